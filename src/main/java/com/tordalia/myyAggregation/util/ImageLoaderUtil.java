/*
 * Loads a URL into an ImageView through the Universal Image Loader singleton, which must be
 * initialised before either load method runs.
 */
package com.tordalia.myyAggregation.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** Universal Image Loader calls with a placeholder for loading, empty and failed images. */
public class ImageLoaderUtil {

	public static DisplayImageOptions getOptions(int drawableRes) {
		// One drawable covers loading, an empty URL and failure. Images are cached in memory and
		// on disk, decoded as RGB_565 (no alpha, two bytes a pixel) and downsampled by a
		// whole-number factor to fit the view.
		return new DisplayImageOptions.Builder().showImageOnLoading(drawableRes).showImageForEmptyUri(drawableRes)
				.showImageOnFail(drawableRes).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Builds fresh options on each call.
	 */
	public static void loadImage(ImageView imageView, String url, int placeholderRes) {
		ImageLoader.getInstance().displayImage(url, imageView, getOptions(placeholderRes));
	}

	public static void loadImageByOptions(DisplayImageOptions options, ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
