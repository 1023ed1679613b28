package com.ak.torch.core.request2;

import java.util.Comparator;

/**
 * cpm 从高到低
 */
final class AdSortComparator implements Comparator<Integer> {

    @Override
    public int compare(Integer o1, Integer o2) {
        // Reversed natural order puts higher cpm first; null values throw.
        return o2.compareTo(o1);
    }
}
