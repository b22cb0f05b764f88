/*
 * Stand-in for the app framework's (com.huang.frame) dialog answer: the button
 * (DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE) or the picked item's position.
 */
package com.huang.frame.dialog;

public interface DialogCallBack {
	void onClick(int which);
}
