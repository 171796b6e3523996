/*
 * Shows a list of Dwwsbgqk records, one row per record, with only the name filled in. The list
 * view asks for the row count, the item and the row view, and each call reads the same shared list
 * reference. Callers swap in new data through refreshData. Rows handed back for reuse keep their
 * holder in the view tag, so the name TextView is looked up once per inflated row.
 */
package com.obnoto.logindemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnoto.logindemo.R;
import com.obnoto.logindemo.bean.Dwwsbgqk;

import java.util.List;

public class DwwsbgqkAdapter extends BaseAdapter {
	private boolean mBusy = false;
	private List<Dwwsbgqk> lists;
	private LayoutInflater inflater;
	private Context context;

	public DwwsbgqkAdapter(Context context, List<Dwwsbgqk> lists) {
		super();
		this.lists = lists;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public void refreshData(List<Dwwsbgqk> mlist) {
		// Keeps the caller's list object rather than a copy; the list view redraws only after the
		// notify call that follows.
		this.lists = mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Dwwsbgqk getItem(int position) {
		// Gives null for a null or empty list; for a position past the end of a non-empty list,
		// List.get throws instead.
		return lists != null && lists.size() != 0 ? lists.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever refreshData changes the order or
		// length of the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hand hand = null;
		final Dwwsbgqk item = getItem(position);
		if (convertView == null) {
			hand = new Hand();
			// Inflated with no parent, so layout params on the root of list_item are not applied.
			convertView = inflater.inflate(R.layout.list_item, null);
			hand.name = (TextView) convertView.findViewById(R.id.name);
		} else {
			hand = (Hand) convertView.getTag();
		}
		hand.name.setText(item.getName());
		convertView.setTag(hand);
		return convertView;
	}

	private class Hand {
		private TextView name;
	}

}
