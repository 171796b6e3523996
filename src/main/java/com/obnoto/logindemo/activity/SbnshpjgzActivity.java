/*
 * Shows a fixed rules layout and registers itself with MyApplication so that exit finishes it.
 */
package com.obnoto.logindemo.activity;

import android.os.Bundle;

import com.obnoto.logindemo.R;

/**
 * @describe 社保年审核评价规则页面
 */
public class SbnshpjgzActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbnshpjgz);
		MyApplication.getInstance().addActivity(this);
	}
}
