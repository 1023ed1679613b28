package com.ak.base.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 匹配 cpu0、cpu1 … 目录
 */
final class CpuDirFilter implements FileFilter {

    private static final Pattern CPU = Pattern.compile("cpu\\d+");

    @Override
    public boolean accept(File file) {
        // Matches the whole name: cpu0 and cpu12 pass, cpufreq and cpuidle do not.
        return CPU.matcher(file.getName()).matches();
    }
}
