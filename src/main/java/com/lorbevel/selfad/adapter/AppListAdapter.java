/*
 * Adapts a list of advertisements to list rows, filling each row's name, short description and
 * icon from the advertisement at that position.
 */
package com.lorbevel.selfad.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevel.selfad.R;
import com.lorbevel.selfad.managers.elements.Advertisement;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
	
	/**
	 * Zero means no custom layout was given, and getView then inflates R.layout.selfadbanner.
	 */
	int layoutId = 0;
	List<Advertisement> banners;
	
	public AppListAdapter(List<Advertisement> banners) {
		this.banners = banners;
	}
	
	public AppListAdapter(List<Advertisement> banners, int layoutId) {
		this.banners = banners;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object getItem(int position) {
		return banners.get(position);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed; a recycled one is refilled
		// below. Any custom layout must hold appName, appDescription and appIcon views, or the
		// setText and setImageDrawable calls fail on null.
		if (convertView==null) {
			LayoutInflater li = LayoutInflater.from(parent.getContext());
			if (layoutId == 0) {
				convertView = li.inflate(R.layout.selfadbanner, null);
			}
			else {
				convertView = li.inflate(layoutId, null);
			}
		}
		TextView tv = (TextView) convertView.findViewById(R.id.appName);
		tv.setText(banners.get(position).getName());
		TextView descriptionView = (TextView) convertView.findViewById(R.id.appDescription);
		descriptionView.setText(banners.get(position).getDescription());
		ImageView iv = (ImageView) convertView.findViewById(R.id.appIcon);
		iv.setImageDrawable(banners.get(position).getIconDrawable());
		return convertView;
	}

}
