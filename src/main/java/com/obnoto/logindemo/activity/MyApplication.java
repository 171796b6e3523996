/*
 * Keeps the single Application reachable through a static field set in onCreate, plus a list that
 * screens join from their own onCreate. exit finishes every listed activity and empties the list.
 */
package com.obnoto.logindemo.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口:保存每个打开的Activity,退出时统一关闭
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	// 加入Activity管理
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有Activity,退出应用
	public void exit(Context context) {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Entries are only removed here, so finished screens stay listed until exit.
		activityList.clear();
	}
}
