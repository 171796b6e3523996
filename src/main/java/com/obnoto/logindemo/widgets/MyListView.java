/*
 * ListView whose first row is a non-selectable header text. Adapter positions therefore start at 1
 * for data rows. The header shows a hint and, once a refresh time is set, that time on a second
 * line.
 */
package com.obnoto.logindemo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉列表:第0行是下拉头,显示提示和最近刷新时间;下拉头不是可选的行
 */
public class MyListView extends ListView {
	protected static final String PULL_HINT = "下拉刷新";
	protected TextView header;
	private String refreshTime = "";

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setPadding(0, 20, 0, 20);
		header.setGravity(android.view.Gravity.CENTER);
		// With null data and isSelectable false, the header sits at position 0 and cannot be
		// clicked or selected.
		addHeaderView(header, null, false);
		setHeaderText(PULL_HINT);
	}

	protected void setHeaderText(String hint) {
		// An empty refreshTime shows only the hint; otherwise the time follows on a new line after
		// "最近更新:".
		header.setText(refreshTime.length() == 0 ? hint : hint + "\n最近更新:" + refreshTime);
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		setHeaderText(PULL_HINT);
	}
}
