/*
 * Adapter over a list of MessageBean that shows each item's content in one text view per row and
 * reuses recycled rows.
 */
package com.obnoto.logindemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnoto.logindemo.R;
import com.obnoto.logindemo.bean.MessageBean;

import java.util.List;

/**
 * Lists MessageBean items showing each notice's content in R.id.name.
 */
public class MessageAdapter extends BaseAdapter {
	private List<MessageBean> lists;
	private LayoutInflater inflater;

	public MessageAdapter(Context context, List<MessageBean> lists) {
		// Keeps the caller's list itself, so adding to it and calling notifyDataSetChanged updates
		// the rows.
		this.lists = lists;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public MessageBean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift when items are inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its text is reset below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getContent());
		return convertView;
	}
}
