/*
 * Adapts a list of maps, each holding "notice" and "date" strings, into notice_row list items. Row
 * views are reused when the list passes one back, and each notice is styled by its first
 * character.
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

public class NoticeAdapter extends BaseAdapter {
	
	private Context						context;
	private ArrayList<HashMap<String, String>>	notices;
	private LayoutInflater				inflater	= null;
	
	int	rowIndex	= 0;
	
	public NoticeAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		
		this.context = context;
		notices = data;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public int getCount() {
		
		return notices.size();
	}
	
	@Override
	public Object getItem(int position) {
		
		// Returns the position itself rather than the map stored there.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(int position, View vi, ViewGroup parent) {
		
		if (position != notices.size()) {
			
			// A recycled row is reused as is, so every field and style is set again below.
			if (vi == null)
				vi = inflater.inflate(R.layout.notice_row, null);
			
			TextView noticeDate = (TextView) vi.findViewById(R.id.date);
			TextView noticeText = (TextView) vi.findViewById(R.id.notice);
			
			HashMap<String, String> tmpNotices = new HashMap<String, String>();
			
			if (!notices.isEmpty()) {
				tmpNotices = notices.get(position);
				
				// notices marked with a leading '#' are highlighted
				if (tmpNotices.get("notice").startsWith("#")) {
					noticeText.setText(tmpNotices.get("notice").substring(1));
					noticeText.setTextColor(Color.RED);
					noticeText.setTypeface(null, Typeface.BOLD);
				} else {
					
					noticeText.setText(tmpNotices.get("notice"));
					// The colour and typeface are reset here because a recycled row may still
					// carry the highlighted style.
					noticeText.setTextColor(Color.BLACK);
					noticeText.setTypeface(null, Typeface.NORMAL);
					
				}
				
				noticeDate.setText(tmpNotices.get("date"));
				
			}
		}
		return vi;
	}
}
