/*
 * Shows the fifteen design thumbnails held in drawable resources as 150 by 150 pixel squares.
 * Their grid position is the only key, because getItem and getItemId return nothing useful. New
 * cells get their size and centre-crop scaling once, and recycled cells keep those settings and
 * only swap the image.
 */
package com.dalvaria.skychanger.Text;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvaria.skychanger.R;

public class PresetAdapter extends BaseAdapter {
    private Context context;
 
    public PresetAdapter(Context c) {
    context = c;
    }
 
	/**
	 * Order matters: position n shows the nth drawable, and getCount is this array's length,
	 * fifteen here.
	 */
	public Integer[] thumbnails = { 
			R.drawable.pre_desing_1,
			R.drawable.pre_desing_2,
			R.drawable.pre_desing_3, 
			R.drawable.pre_desing_4,
			R.drawable.pre_desing_5,
			R.drawable.pre_desing_6, 
			R.drawable.pre_desing_7,
			R.drawable.pre_desing_8,
			R.drawable.pre_desing_9, 
			R.drawable.pre_desing_10,
			R.drawable.pre_desing_11,
			R.drawable.pre_desing_12, 
			R.drawable.pre_desing_13,
			R.drawable.pre_desing_14,
			R.drawable.pre_desing_15};    
    public int getCount() {
    return thumbnails.length;
    }
 
    /**
     * Returns null for every position; code that handles a click must map the position back to
     * thumbnails itself.
     */
    public Object getItem(int position) {
    return null;
    }
 
    public long getItemId(int position) {
    return 0;
    }
 
    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
    ImageView imageView;
    // Layout params and scale type are set only on fresh views; a recycled convertView already has
    // them from its first creation.
    if (convertView == null) {  // if it's not recycled, initialize some attributes
        imageView = new ImageView(context);
        // AbsListView params, so the parent is expected to be a GridView or ListView; a 150 by 150
        // pixel cell with CENTER_CROP fills the square and cuts off any overflow.
        imageView.setLayoutParams(new AbsListView.LayoutParams(150, 150));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
    } else {
        imageView = (ImageView) convertView;
    }
    imageView.setImageResource(thumbnails[position]);
    return imageView;
    }
}
