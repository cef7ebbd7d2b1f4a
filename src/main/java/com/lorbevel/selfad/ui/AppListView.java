package com.lorbevel.selfad.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorbevel.selfad.R;
import com.lorbevel.selfad.adapter.AppListAdapter;
import com.lorbevel.selfad.managers.SelfAdManager;
import com.lorbevel.selfad.managers.elements.Advertisement;

import java.util.List;

/**
 * This view displays all recommended apps as ListItems. React to clicks on their items by registering
 * to the OnBannerItemClick Event
 */
public class AppListView extends ListView implements AdapterView.OnItemClickListener{
	
	private Handler handler;
	private BannerView.OnBannerClickListener listener;
	private int layoutId;
	private List<Advertisement> banners;
	
	public AppListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = this.getContext().obtainStyledAttributes(
				attrs,
				R.styleable.AppListView);
		// A value of 0 selects the adapter's default layout.
		layoutId = a.getResourceId(R.styleable.AppListView_listItem_layout, 0);
		a.recycle();
		
		handler = new Handler();
		SelfAdManager.getInstance().getAdvertisements(getContext(), new SelfAdManager.OnAdvertisementsReceived() {
			
			@Override
			public void onAdvertisementReceived(final List<Advertisement> advertisements) {
				// Null keeps the existing adapter, items and list.
				if(advertisements != null){
					// Stored on the worker thread before the adapter is posted. onItemClick
					// indexes into this list.
					banners = advertisements;
					handler.post(new Runnable() {
						@Override
						public void run() {
							final AppListAdapter adapter;
							if (layoutId == 0){
								adapter = new AppListAdapter(advertisements);
							} else {
								adapter = new AppListAdapter(advertisements, layoutId);
							}
							setAdapter(adapter);
						}
					});
				}
			}
		});
		// Item clicks are translated into OnBannerClickListener calls in onItemClick.
		setOnItemClickListener(this);
	}

	/**
	 * Sets a listener on this view which is called on BannerItemClicks
	 * @param listener
	 */
	public void setOnBannerItemClickListener(BannerView.OnBannerClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null){
			// Header views shift positions, e.g. with 1 header, position 3 maps to banner 2.
			// Negative values are header clicks and are ignored.
			int bannerPosition = position - getHeaderViewsCount();
			if(bannerPosition >= 0){
				listener.onBannerClick(banners.get(bannerPosition));
			}
		}
	}

	public List<Advertisement> getBanners() {
		return banners;
	}

}
