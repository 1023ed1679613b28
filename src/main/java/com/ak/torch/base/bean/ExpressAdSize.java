/*
 * Holds an express ad's size in dp and converts it to px through DimenUtils. A height of
 * AUTO_HEIGHT (0) means automatic height.
 */
package com.ak.torch.base.bean;

import com.ak.base.utils.DimenUtils;

public class ExpressAdSize {

	private int width, height;

	public final static int AUTO_HEIGHT = 0;

	/**
	 * @param width  单位:dp
	 * @param height 单位:dp
	 */
	public ExpressAdSize(int width, int height) {
		this.width = width;
		//自适应高度
		this.height = AUTO_HEIGHT;
	}

	/**
	 * 单位为px
	 */
	public int getHeightPx() {
		// Auto height is returned as 0 in px, not converted, so callers can tell it apart from a
		// fixed height.
		if (height == AUTO_HEIGHT) {
			return AUTO_HEIGHT;
		}
		return DimenUtils.dpToPx(height);
	}

	/**
	 * 单位为px
	 */
	public int getWidthPx() {
		return DimenUtils.dpToPx(width);
	}

	/**
	 * 单位为dp
	 */
	public int getHeightDp() {
		return height == AUTO_HEIGHT ? AUTO_HEIGHT : height;
	}

	/**
	 * 单位为dp
	 */
	public int getWidthDp() {
		return width;
	}

}
