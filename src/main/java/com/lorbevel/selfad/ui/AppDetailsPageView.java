/*
 * Fills a swipeable pager with one detail page per advertisement. The constructor reads an
 * optional details_layout attribute, then asks SelfAdManager for advertisements. Each non-null
 * list that arrives on a worker thread is handed to the handler, which builds a DetailsPageAdapter
 * and installs it.
 */
package com.lorbevel.selfad.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.lorbevel.selfad.R;
import com.lorbevel.selfad.adapter.DetailsPageAdapter;
import com.lorbevel.selfad.managers.SelfAdManager;
import com.lorbevel.selfad.managers.elements.Advertisement;

import java.util.List;

/**
 * You can use this view to let the advertisements swipe over the screen
 */
public class AppDetailsPageView extends ViewPager {

	private Handler handler;
	int layoutId;
	
	public AppDetailsPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = this.getContext().obtainStyledAttributes(
				attrs,
				R.styleable.AppDetailsPageView);
		// A value of 0 means no custom layout, so selfaddetails is used.
		layoutId = a.getResourceId(R.styleable.AppDetailsPageView_details_layout, 0);
		a.recycle();

		// The Handler belongs to the thread that builds the view, so the callback, which runs on a
		// worker thread, can post setAdapter back to it.
		handler = new Handler();
		SelfAdManager.getInstance().getAdvertisements(getContext(), new SelfAdManager.OnAdvertisementsReceived() {
			
			@Override
			public void onAdvertisementReceived(final List<Advertisement> advertisements) {
				// A second call can follow when the database was empty; it replaces the adapter,
				// while a null server result keeps the current one.
				if(advertisements != null){
					handler.post(new Runnable() {
						@Override
						public void run() {
							final DetailsPageAdapter adapter;
							if (layoutId == 0){
								adapter = new DetailsPageAdapter(advertisements, R.layout.selfaddetails);
							} else {
								adapter = new DetailsPageAdapter(advertisements, layoutId);
							}
							setAdapter(adapter);
						}
					});
				}
			}
		});
	}

}
