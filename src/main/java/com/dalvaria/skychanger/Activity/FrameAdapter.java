/*
 * Supplies 25 frame thumbnails to a Gallery: the count and items come from the drawable array, and
 * each row is a new 225x150 ImageView, center-cropped, with a 2-pixel white border where the
 * background shows through the padding.
 */
package com.dalvaria.skychanger.Activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvaria.skychanger.R;

public class FrameAdapter extends BaseAdapter {
	/**
	 * The array order sets the position each thumbnail takes in the gallery.
	 */
	private Integer[] thumbIds = { R.drawable.thumb_frame_1,
			R.drawable.thumb_frame_2, R.drawable.thumb_frame_3,
			R.drawable.thumb_frame_4, R.drawable.thumb_frame_5,
			R.drawable.thumb_frame_6, R.drawable.thumb_frame_7,
			R.drawable.thumb_frame_8, R.drawable.thumb_frame_9,
			R.drawable.thumb_frame_10, R.drawable.thumb_frame_11,
			R.drawable.thumb_frame_12, R.drawable.thumb_frame_13,
			R.drawable.thumb_frame_14, R.drawable.thumb_frame_15,
			R.drawable.thumb_frame_16, R.drawable.thumb_frame_17,
			R.drawable.thumb_frame_18, R.drawable.thumb_frame_19,
			R.drawable.thumb_frame_20, R.drawable.thumb_frame_21,
			R.drawable.thumb_frame_22, R.drawable.thumb_frame_23,
			R.drawable.thumb_frame_24, R.drawable.thumb_frame_25 };

	private Context context;

	public FrameAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return thumbIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id, not a view or bitmap.
		return thumbIds[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call; convertView is not reused.
		ImageView imageView = new ImageView(this.context);

		imageView.setImageResource(thumbIds[position]);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new Gallery.LayoutParams(225, 150));
		imageView.setBackgroundColor(Color.WHITE);
		imageView.setPadding(2, 2, 2, 2);

		return imageView;
	}
}
