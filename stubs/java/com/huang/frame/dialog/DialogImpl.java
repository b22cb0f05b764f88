/*
 * Stand-in for the app framework's (com.huang.frame) dialogs, built on Android's AlertDialog.
 */
package com.huang.frame.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class DialogImpl implements IDialog {

	@Override
	public Dialog showDialog(Context context, String title, String msg,
			final DialogCallBack callBack) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callBack.onClick(which);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("确定", listener).setNegativeButton("取消", listener);
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		return builder.show();
	}

	@Override
	public Dialog showItemDialog(Context context, String title, String[] items,
			final DialogCallBack callBack) {
		return new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onClick(which);
					}
				}).show();
	}

	@Override
	public void showToastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
