/*
 * Shows each map in items as a notice_row with a label and a value, read under the keys "notice"
 * and "date".
 */
package com.valradex.media.cpuzpro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeAdapter2 extends BaseAdapter {
	private ArrayList<HashMap<String, String>> items;
	private Context context;
	/**
	 * Static, so each new adapter replaces the inflater that every instance uses.
	 */
	private static LayoutInflater inflater = null;
	int position = 0;
	public NoticeAdapter2(Context context, ArrayList<HashMap<String, String>> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Reuses a recycled row view when one is given and inflates a new one only otherwise.
		if (convertView == null)
			vi = inflater.inflate(R.layout.notice_row, null);
        TextView date = (TextView) vi.findViewById(R.id.date); 
        TextView notice = (TextView) vi.findViewById(R.id.notice); 
		HashMap<String, String> notices = new HashMap<String, String>();
		// On an empty list the row is returned with whatever text it already had.
		if (!items.isEmpty()) { 
			notices = items.get(position);
			// labels containing '#' are shown highlighted without their first character
			if (notices.get("notice").contains("#")) {
				// For example "#Note" shows as "Note" in bold red.
				notice.setText(notices.get("notice").substring(1));
				notice.setTextColor(Color.RED);
				notice.setTypeface(null, Typeface.BOLD);
			} else {
				// Unmarked rows reset color and typeface, because a recycled view may still carry
				// the red bold style.
				notice.setText(notices.get("notice")); 
				notice.setTextColor(Color.BLACK);
				notice.setTypeface(null, Typeface.NORMAL);
			}
			date.setText(notices.get("date"));
		} 
		return vi; 
	} 

	}
