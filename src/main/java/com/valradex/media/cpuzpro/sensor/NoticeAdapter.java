/*
 * Binds a list of maps to rows of the notice_row layout, reading each row's value under key date
 * and its label under key notice.
 */
package com.valradex.media.cpuzpro.sensor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valradex.media.cpuzpro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeAdapter extends BaseAdapter {

	// Declare Variables
	int selectedIndex = 0;
	  private Context context;
	  private ArrayList<HashMap<String, String>> rows;
	  private static LayoutInflater inflater = null;
	public NoticeAdapter (Context mContext, ArrayList<HashMap<String, String>> row)
	{
		context = mContext;
		// Stores the caller's list itself, so the owner can change it and then call
		// notifyDataSetChanged to redraw.
		rows = row;
		 // LayoutInflater to call external xml layout
	      
	        inflater = (LayoutInflater)context.
	                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	 
	@Override
	public int getCount() {
		
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position, not the row map; the click listeners read the shown TextViews
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		 
		 if (view == null) {
			 
			 // A recycled view is reused with its text overwritten below; only a null one is
			 // inflated.
			 view = inflater.inflate(R.layout.notice_row ,null );
	        }
		   TextView date;
		   TextView notice;
		   
		   
		   date = (TextView) view.findViewById(R.id.date);
		   notice = (TextView) view.findViewById(R.id.notice);
		   

		   HashMap<String, String> temp = rows.get(position);
		   
		   // a leading marker character highlights the label
		   if(temp.get("notice").contains("#"))
		   {
			   notice.setText(temp.get("notice").substring(1));
			   notice.setTextColor(Color.RED);
			   notice.setTypeface(null,Typeface.BOLD);
		   }
		   else
		   {
			   notice.setText(temp.get("notice"));
			   notice.setTextColor(Color.BLACK);
			   notice.setTypeface(null,Typeface.NORMAL);
		   }
           date.setText(temp.get("date"));
	        return view;
	}

}
