/*
 * Fills a grid or list with font previews: each cell is a square white TextView showing "Aa" in
 * black, drawn in one font. The font file names come from the FontFamily string-array resource,
 * and each is loaded from the app's assets when its cell is bound. The constructor stores those
 * names in a static array, so whichever adapter was built last decides the list for every user of
 * that field.
 */
package com.dalvaria.skychanger.Text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvaria.skychanger.R;

public class FontAdapter extends BaseAdapter {
	
	/**
	 * Supplies both the resources read in the constructor and the assets and TextView creation
	 * used when cells are bound.
	 */
	Context context;

    //font file names with extensions
	public static String[] fontFamilies;
	/**
	 * Holds only the view most recently bound by getView, not one view per row.
	 */
	public TextView previewView;
	public Typeface typeface;
	 
	/**
	 * The string array must exist as R.array.FontFamily; each entry is a file path relative to the
	 * assets folder.
	 */
	public FontAdapter(Context c)
	{
		context=c;
		Resources res =c.getResources();
        fontFamilies = res.getStringArray(R.array.FontFamily);
        
	}
 
	@Override
	public int getCount() {
		// Follows the static array, so a later FontAdapter with another Context changes this count
		// too.
		return fontFamilies.length;
	}
 
	@Override
	public Object getItem(int position) {
		// Items are not exposed; callers identify a font by position and look it up in
		// fontFamilies.
		return null;
	}
 
	@Override
	public long getItemId(int position) {
		return 0;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {    //no view re-use, so create a new one
            previewView = new TextView(context);
        } else {    //re-use the view passed into the method
            previewView = (TextView)convertView;
        }

        // Creates a new Typeface from the asset on every bind, including when a recycled view is
        // bound again.
        typeface = Typeface.createFromAsset(context.getAssets(), fontFamilies[position]);
        previewView.setTypeface(typeface);
        previewView.setText("Aa");
        previewView.setPadding(6, 6, 6, 6);
        previewView.setTextColor(Color.BLACK);
        previewView.setBackgroundColor(Color.WHITE);
        previewView.setGravity(Gravity.CENTER);
        previewView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Width and height are raw pixels, so a cell is 100 by 100 pixels whatever the screen
        // density.
        previewView.setWidth(100);
        previewView.setHeight(100);
        
        return previewView;
    }
}
