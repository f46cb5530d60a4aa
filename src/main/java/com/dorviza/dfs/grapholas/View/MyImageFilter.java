package com.dorviza.dfs.grapholas.View;

/**
 * Filter over one image of w by h pixels held in one int array.
 */
public interface MyImageFilter {
	/**
	 * Color/alpha modification method.
	 * 
	 * @param w - width
	 * @param h - height
	 * @param imagePixels - linear array of new color/alpha pixels
	 * @return imagePixels modified Pixels
	 */
	int[] filter(int w, int h, int[] imagePixels);
}
