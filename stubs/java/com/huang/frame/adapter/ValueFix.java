/*
 * Stand-in for the app framework's (com.huang.frame) value converter, which BaseValueFixer
 * implements: turns a value into its shown form by type, and names image display options.
 */
package com.huang.frame.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public interface ValueFix {

	Object fix(Object object, String type);

	DisplayImageOptions imageOptions(String type);
}
