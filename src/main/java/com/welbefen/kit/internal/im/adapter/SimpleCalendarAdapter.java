/*
 * Supplies one SimpleMonthView per Calendar in the list, each given the conversation ID and the
 * list of record-day strings. getView builds a new month view on every call and ignores
 * convertView, so each scroll creates fresh views. setConversationID only affects views built
 * after it is called.
 */
package com.welbefen.kit.internal.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welbefen.kit.internal.im.view.SimpleMonthView;

import java.util.Calendar;
import java.util.List;

public class SimpleCalendarAdapter extends BaseAdapter {

	private Context mContext;
	private List<Calendar> list;
	private List<String> recordDatas;
	/**
	 * Stays 0 until setConversationID is called.
	 */
	private int conversationID;

	public SimpleCalendarAdapter(Context context, List<Calendar> list,
			List<String> messageRecordDays) {
		mContext = context;
		this.list = list;
		this.recordDatas = messageRecordDays;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty; getItem and getView still index the list directly.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;

		SimpleMonthView monthView = new SimpleMonthView(mContext,
				list.get(position), conversationID, recordDatas);
		monthView.invalidate();
		v = monthView;
		return v;
	}

	public void setConversationID(int conversationID) {
		this.conversationID = conversationID;
	}

}
