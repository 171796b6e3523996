/*
 * Adds pull-to-refresh and tap-to-load-more to MyListView. Both start disabled. onTouchEvent
 * tracks a drag that begins while the header row is visible, stretches the header's top padding as
 * the finger moves down, and on release past the header's height calls onRefresh. A footer tap
 * calls onLoadMore. The refreshing and loading flags block repeats until stopRefresh or
 * stopLoadMore clears them.
 */
package com.obnoto.logindemo.widgets.xview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obnoto.logindemo.widgets.MyListView;

/**
 * 可下拉刷新、点击底部加载更多的列表:在顶部下拉超过下拉头的高度后松开调用onRefresh,
 * 点击列表下方的底部调用onLoadMore;stopRefresh和stopLoadMore把它们恢复原样
 */
public class SwipeMenuListView extends MyListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String LOAD_HINT = "点击加载更多";
	private IXListViewListener listener;
	private TextView footer;
	private boolean refreshEnable, loadEnable, refreshing, loading;
	private float downY = -1;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setPadding(0, 30, 0, 30);
		footer.setGravity(android.view.Gravity.CENTER);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while disabled, while a load is still running or with no listener
				// set.
				if (loadEnable && !loading && listener != null) {
					loading = true;
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		// Non-selectable footer, so it sits after the last data row and takes no list selection.
		addFooterView(footer, null, false);
		setPullRefreshEnable(false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		// GONE hides the header row and keeps its list position.
		header.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footer.setText(enable ? LOAD_HINT : "");
	}

	public void stopRefresh() {
		refreshing = false;
		// Restores the padding set in MyListView's constructor, undoing any stretch left by a
		// drag.
		header.setPadding(0, 20, 0, 20);
		setHeaderText(PULL_HINT);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(loadEnable ? LOAD_HINT : "");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// -1 means a drag is not tracked, because the gesture began with the header
				// scrolled away.
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && refreshEnable && !refreshing && ev.getY() > downY) {
					// 下拉时下拉头随手指拉长
					header.setPadding(0, 20 + (int) (ev.getY() - downY) / 2, 0, 20);
					// Since the header grows with the drag, releasing past its height needs about
					// twice its resting height of pull.
					setHeaderText(ev.getY() - downY > header.getHeight() ? "松开刷新" : PULL_HINT);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				float pulled = downY >= 0 ? ev.getY() - downY : 0;
				downY = -1;
				// Only ACTION_UP can start a refresh. A cancelled or short drag falls through to
				// stopRefresh, which resets the header unless a refresh is already running.
				if (ev.getAction() == MotionEvent.ACTION_UP && refreshEnable && !refreshing
						&& pulled > header.getHeight() && listener != null) {
					refreshing = true;
					setHeaderText("正在刷新...");
					listener.onRefresh();
				} else if (!refreshing) {
					stopRefresh();
				}
				break;
		}
		// The event is always passed on, so ordinary scrolling and clicks keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}
}

