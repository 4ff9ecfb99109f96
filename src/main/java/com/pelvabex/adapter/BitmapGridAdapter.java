/*
 * Feeds a grid with one ImageView per bitmap, in list order. Every cell is given the width and
 * height of the first bitmap.
 */
package com.pelvabex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class BitmapGridAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<Bitmap> bitmaps;

	private final int itemWidth;
	private final int itemHeight;

	public BitmapGridAdapter(Context context, ArrayList<Bitmap> bitmaps) {
		super();
		this.context = context;
		this.bitmaps = bitmaps;

		// The list must hold at least one bitmap when the adapter is built, because this size is
		// fixed here for all cells.
		itemWidth = bitmaps.get(0).getWidth();
		itemHeight = bitmaps.get(0).getHeight();
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views can be cast straight to ImageView because this adapter only ever creates
		// ImageViews.
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
		}
		view.setImageBitmap(bitmaps.get(position));
		return view;
	}
}
