package com.ralralio.wheretopark.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * activity堆栈管理: the open activities, oldest first. BaseFragmentAtivity adds each one on create
 * and removes it in finish().
 */
public class ActivityTack {

	private static ActivityTack tack = new ActivityTack();
	private final List<Activity> activityList = new ArrayList<Activity>();

	public static ActivityTack getInstanse() {
		return tack;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 退出应用: finishes every activity held. */
	public void exit() {
		// finish() calls back into removeActivity, so walk a copy.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * Finishes the activities above the newest one of the given class; nothing when none of that
	 * class is held.
	 */
	public void popUntilActivity(Class<?> clazz) {
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).getClass().equals(clazz)) {
				for (Activity above : new ArrayList<Activity>(activityList.subList(i + 1, activityList.size()))) {
					above.finish();
				}
				return;
			}
		}
	}
}
