/*
 * Remembers whether the app has been used before, using one boolean in the "IsfirstUse"
 * preferences. IsFirst reads it and returns true when it was never written; setUsed stores false,
 * so later IsFirst calls return false.
 */
package com.ralralio.wheretopark.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class FirstUseManager
{
	private static FirstUseManager instance;

	public static FirstUseManager getInstance()
	{
		if (null == instance)
			synchronized (FirstUseManager.class)
			{
				instance = new FirstUseManager();
			}

		return instance;
	}

	public boolean IsFirst(Context context)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences("IsfirstUse",
				Activity.MODE_PRIVATE);
		boolean bFirst = mySharedPreferences.getBoolean("ISFIRST", true);
		return bFirst;
	}

	public void setUsed(Context context)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences("IsfirstUse",
				Activity.MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();
		editor.putBoolean("ISFIRST", false);
		// commit writes before returning, so an IsFirst call right after this sees false.
		editor.commit();
	}

}
