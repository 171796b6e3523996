/*
 * Ticker text view that shows one string of its list at a time. setData resets to the first item
 * and, for two or more items, starts a self-reposting runnable that moves to the next item every
 * INTERVAL milliseconds and wraps at the end. A click reports the index on screen and the view
 * itself to the listener. Detaching from the window cancels the pending step.
 */
package com.obnoto.logindemo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动公告栏:逐条显示数据,每隔几秒换下一条;点击时把当前条的位置和控件交给监听器
 */
public class BaseScollTextView extends TextView {
	public interface OnItemClickListener {
		void onItemClick(int position, TextView textView);
	}

	private static final long INTERVAL = 3000;
	private List<String> data = new ArrayList<String>();
	private int position;
	private OnItemClickListener listener;

	/**
	 * Each run advances and schedules the next, so the loop runs until removeCallbacks. With 3
	 * items at position 2 it shows (2+1)%3 = 0.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			show((position + 1) % data.size());
			postDelayed(this, INTERVAL);
		}
	};

	public BaseScollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before any setData the reported position is 0.
				if (listener != null) {
					listener.onItemClick(position, BaseScollTextView.this);
				}
			}
		});
	}

	/**
	 * Expects at least one item, since show(0) reads the first. Pending steps are removed first,
	 * so repeated calls never run two loops at once.
	 */
	public void setData(List<String> data) {
		this.data = data;
		removeCallbacks(next);
		show(0);
		// A single item is shown without scheduling, which also keeps the modulo away from a size
		// of zero.
		if (data.size() > 1) {
			postDelayed(next, INTERVAL);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	private void show(int position) {
		this.position = position;
		setText(data.get(position));
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
