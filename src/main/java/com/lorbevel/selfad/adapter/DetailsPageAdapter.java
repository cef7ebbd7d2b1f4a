/*
 * Builds one full-detail page per advertisement for a ViewPager. Each page is inflated from the
 * given layout and filled with the icon, name, long description, up to two screenshots and an
 * install button that opens the market link. instantiateItem adds the page view to the pager and
 * returns that same view as the page key. isViewFromObject matches that key by identity, and
 * destroyItem removes the view again.
 */
package com.lorbevel.selfad.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevel.selfad.R;
import com.lorbevel.selfad.managers.elements.Advertisement;

import java.util.List;

public class DetailsPageAdapter extends PagerAdapter {
	
	private List<Advertisement> advertisements;
	/**
	 * Layout resource for every page. It must contain appIcon, appName, appDescription and
	 * appButton, plus appScreen1 and appScreen2 when screenshots exist.
	 */
	private int resId;

	public DetailsPageAdapter(List<Advertisement> advertisements, int layout) {
		this.advertisements = advertisements;
		resId = layout;
	}
	
	@Override
	public int getCount() {
		return advertisements.size();
	}


	@Override
	public Object instantiateItem(View collection, int position) {
		LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(resId, null);
		ImageView icon = (ImageView) view.findViewById(R.id.appIcon);
		icon.setImageDrawable(advertisements.get(position).getIconDrawable());
		TextView tv = (TextView) view.findViewById(R.id.appName);
		tv.setText(advertisements.get(position).getName());
		TextView descriptionView = (TextView) view.findViewById(R.id.appDescription);
		descriptionView.setText(advertisements.get(position).getLongDescription());
		// Only the first two screenshots are shown. With one, only appScreen1 is set; with three,
		// the third is ignored; with none, both views keep their layout defaults.
		Drawable[] screens = advertisements.get(position).getAppScreenShots();
		if (screens.length > 0) {
			ImageView firstScreen = (ImageView) view.findViewById(R.id.appScreen1);
			firstScreen.setImageDrawable(screens[0]);
		}
		if (screens.length > 1) {
			ImageView secondScreen = (ImageView) view.findViewById(R.id.appScreen2);
			secondScreen.setImageDrawable(screens[1]);
		}
		Button button = (Button) view.findViewById(R.id.appButton);
		button.setOnClickListener(new View.OnClickListener() {
			
			// Captured when the page is built, so each button opens its own page's advertisement.
			private Advertisement ad = advertisements.get(position);
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse(ad.getMarketLink()));
				// If no installed app can open the market link, the click does nothing.
				try {
					collection.getContext().startActivity(intent);
				}
				catch (ActivityNotFoundException anfe) {
					anfe.printStackTrace();
				}
			}
		});
		((ViewPager) collection).addView(view, 0);
	    return view;
	}


	@Override
	public void destroyItem(View container, int position, Object object) {
	    ((ViewPager) container).removeView((View) object);
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Parcelable saveState() {
	    return null;
	}

}
