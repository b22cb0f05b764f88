/*
 * Stand-in for the app framework's (com.huang.frame) dialog service; DialogImpl is bound to it.
 */
package com.huang.frame.dialog;

import android.app.Dialog;
import android.content.Context;

public interface IDialog {

	Dialog showDialog(Context context, String title, String msg, DialogCallBack callBack);

	Dialog showItemDialog(Context context, String title, String[] items, DialogCallBack callBack);

	void showToastShort(Context context, String msg);
}
