package com.ak.torch.videoplayer.view;

/**
 * 组件的选中状态
 */
public interface Selectable {

    /**
     * Named apart from View.isSelected, so the framework's own selected state stays separate.
     */
    boolean isComponentSelected();

    void setComponentSelected(boolean selected);
}
