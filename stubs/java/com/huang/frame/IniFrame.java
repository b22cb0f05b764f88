/*
 * Stand-in for the app framework's (com.huang.frame) start-up: keeps the application context
 * for the framework's helpers, makes the app's data folder and binds the framework's defaults.
 */
package com.huang.frame;

import android.content.Context;

import com.huang.frame.dialog.DialogImpl;
import com.huang.frame.dialog.IDialog;
import com.huang.frame.ioc.Instance;
import com.huang.frame.ioc.Ioc;

import java.io.File;

public class IniFrame {

	private static Context context;

	public static void init(Context ctx, String path) {
		context = ctx.getApplicationContext();
		new File(path).mkdirs();
		Ioc.bind(DialogImpl.class).to(IDialog.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
	}

	public static Context getContext() {
		return context;
	}
}
