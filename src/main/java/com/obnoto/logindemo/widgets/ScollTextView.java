/*
 * Behaves exactly as BaseScollTextView and only passes its layout attributes through.
 */
package com.obnoto.logindemo.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页公告栏,布局中使用的滚动控件
 */
public class ScollTextView extends BaseScollTextView {

	public ScollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
