/*
 * Binds a list of string maps to rows of the sensorlist_row layout for a ListView. getCount
 * follows the list size, and getView fills each row's notice and type views from the map at that
 * position, reusing recycled rows when given one.
 */
package com.valradex.media.cpuzpro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SensorListAdapter extends BaseAdapter {

    int index = 0;

    private Context context;
    private ArrayList<HashMap<String, String>> items;
    /**
     * Static, so every constructor call replaces the inflater shared by all instances of this
     * adapter.
     */
    private static LayoutInflater inflater = null;

    public SensorListAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row map; code needing the data reads the
        // list directly by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        // Only inflate when the ListView hands over no recycled row; otherwise the old row's views
        // are refilled below.
        if(convertView == null) {
            vi = inflater.inflate(R.layout.sensorlist_row, null);
        }

        TextView type = (TextView)vi.findViewById(R.id.type);
        TextView notice = (TextView)vi.findViewById(R.id.notice);
        ImageView image=(ImageView)vi.findViewById(R.id.attachment);

        HashMap<String, String> map = this.items.get(position);

        // A leading '#' marks an entry to be highlighted
        if(map.get("notice").contains("#")) {
            // substring(1) drops the first character, so "#Low" displays as "Low".
            notice.setText(map.get("notice").substring(1));
            notice.setTextColor(Color.RED);
            notice.setTypeface(null, Typeface.BOLD);
        } else {
            notice.setText(map.get("notice"));
            notice.setTextColor(Color.BLACK);
            notice.setTypeface(null, Typeface.NORMAL);
        }
        type.setText(map.get("date"));
        return vi;
    }
}
