/*
 * Backs a gallery with one text cell per entry of FilterFactory.NAMES, so a tapped position is the
 * same index that createFilter switches on.
 */
package com.dalvaria.skychanger.filter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Gallery adapter with one cell per filter of FilterFactory, each showing the filter's name.
 */
public class FilterGalleryAdapter extends BaseAdapter {
	private Context context;

	public FilterGalleryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return FilterFactory.NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return FilterFactory.NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, matching the index that createFilter receives.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call builds a fresh cell.
		TextView textView = new TextView(this.context);
		textView.setText(FilterFactory.NAMES[position]);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(Color.DKGRAY);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(12, 0, 12, 0);
		return textView;
	}
}
