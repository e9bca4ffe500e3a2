package com.dalvaria.skychanger.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * Builds the filter for a cell of the filter gallery. Position 0 is the plain filter, and every
 * other position has a filter class of its own.
 */
public class FilterFactory {
	/**
	 * Order is the gallery order and must match the cases below: 1 grayscale, 2 sepia, 3 invert.
	 */
	static final String[] NAMES = { "Normal", "Grayscale", "Sepia", "Invert" };

	/**
	 * Returns a new filter on each call; any position outside 1 to 3 gives the plain filter.
	 */
	public static GPUImageFilter createFilter(Context context, int position) {
		switch (position) {
		case 1:
			return new GPUImageGrayscaleFilter();
		case 2:
			return new GPUImageSepiaFilter();
		case 3:
			return new GPUImageColorInvertFilter();
		default:
			return new GPUImageFilter();
		}
	}
}
