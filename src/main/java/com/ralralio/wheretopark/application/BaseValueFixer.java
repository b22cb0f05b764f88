/*
 * Implements the frame's ValueFix to turn raw values into display strings, keyed by a type name,
 * and to hand out image loader options by name. The constructor fills a static map with a
 * "default" and a "round" option set, replacing the map on each instantiation. imageOptions falls
 * back to "default" for unknown or null keys. MyBaseApplication binds this class as a singleton
 * ValueFix.
 */
package com.ralralio.wheretopark.application;

import android.graphics.Bitmap;

import com.huang.frame.adapter.ValueFix;
import com.huang.frame.db.DhDB;
import com.huang.frame.ioc.annotation.Inject;
import com.huang.frame.util.ToolsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.tools.Tool;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @describe: 按类型转换显示的值，并提供几种图片显示参数
 */
public class BaseValueFixer implements ValueFix {

	/**
	 * Static, so it stays null until the first instance is constructed.
	 */
	public static DisplayImageOptions optionsHeadRound;
	public static Map<String, DisplayImageOptions> imageOptions;

	@Inject
	DhDB db;

	public BaseValueFixer() {
		// 初始化图片参数
		imageOptions = new HashMap<String, DisplayImageOptions>();

		// default options
		DisplayImageOptions optionsDefault = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.ico_loading_error)
				.cacheOnDisk(true).build();
		// The default set caches on disk but not in memory, and shows the error drawable only for
		// an empty URI.
		imageOptions.put("default", optionsDefault);

		// round options
		optionsHeadRound = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ico_loading_error)
				.showImageOnLoading(R.drawable.ico_loading_error)
				.showImageOnFail(R.drawable.ico_loading_error)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				// One displayer is kept, so this one rounds and then fades in as
				// FadeInBitmapDisplayer(100) does: not for an image from the memory cache.
				.displayer(new RoundedBitmapDisplayer(80) {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						super.display(bitmap, imageAware, loadedFrom);
						if (loadedFrom != LoadedFrom.MEMORY_CACHE)
							FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), 100);
					}
				}).cacheInMemory(true)
				.cacheOnDisk(true).build();
		imageOptions.put("round", optionsHeadRound);
	}

	@Override
	public Object fix(Object object, String type) {
		if (object == null)
			return null;// 使用默认值
		if ("distance".equals(type)) {
			// Parses the text as a double, so non-numeric input throws NumberFormatException. The
			// value passes through Tool.DoubleToInt and gets 米 appended.
			return Tool.DoubleToInt(Double.valueOf(object.toString())) + "米";
		} else if ("time".equals(type)) {
			// The value must be epoch milliseconds as text. A non-integer string throws
			// NumberFormatException before any formatting.
			return ToolsUtil.getFormatTime(new Date(Long.parseLong(object.toString())), 0);
		} else if ("endtime".equals(type)) {
			return object == null ? "" : "至  "
					+ ToolsUtil.getFormatTime(new Date(Long.parseLong(object.toString())), 4);
		}
		// Any other type, including a null type, falls back to the object's plain string.
		return object.toString();
	}

	@Override
	public DisplayImageOptions imageOptions(String type) {
		// HashMap.get with an unknown or null key returns null, which triggers the "default"
		// fallback.
		DisplayImageOptions option = imageOptions.get(type);
		if (option == null)
			option = imageOptions.get("default");
		return option;
	}
}
