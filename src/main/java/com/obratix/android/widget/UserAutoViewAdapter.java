/*
 * Shows the public list mList as rows. getView reuses a recycled row when one is passed in and
 * otherwise inflates the item layout, then sets the name and a new delete handler. The handler
 * reports the position rather than the name, so the caller edits mList itself and calls
 * notifyDataSetChanged for the rows to follow.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obratix.android.utils.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of remembered account names (layout obratix_item_userauto), each with a delete button
 * that reports its row to the DelOnClickListener.
 */
public class UserAutoViewAdapter extends BaseAdapter {

	public interface DelOnClickListener {
		void delOnClick(View v, int position);
	}

	/**
	 * Callers fill and change this list directly; getCount reads its size each time.
	 */
	public List<String> mList = new ArrayList<String>();
	private final Context context;
	private DelOnClickListener delOnClickListener;

	public UserAutoViewAdapter(Context context) {
		this.context = context;
	}

	public void setDelOnClickListener(DelOnClickListener listener) {
		this.delOnClickListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when an earlier name is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.obratixItemUserAuto, parent, false);
		}
		((TextView) row.findViewById(ResourceIds.ViewIds.obratixIdItemUserautoUser)).setText(mList.get(position));
		// A new listener on every bind makes a recycled row report its current position;
		// delOnClickListener is read at click time, so one set later still applies.
		row.findViewById(ResourceIds.ViewIds.obratixIdItemUseraotuDel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delOnClickListener != null) {
					delOnClickListener.delOnClick(v, position);
				}
			}
		});
		return row;
	}
}
