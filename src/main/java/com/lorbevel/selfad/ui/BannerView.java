/*
 * Shows one randomly chosen advertisement as icon, name and description, and stays hidden until
 * one arrives. The constructor inflates the banner_layout attribute's layout or the default into
 * itself and looks up three child views by id. It then asks SelfAdManager for advertisements. Each
 * callback with a non-empty list picks a banner on the worker thread and posts the view update to
 * the handler. Touch releases report the current banner to an optional click listener.
 */
package com.lorbevel.selfad.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbevel.selfad.R;
import com.lorbevel.selfad.managers.SelfAdManager;
import com.lorbevel.selfad.managers.elements.Advertisement;

import java.util.List;
import java.util.Random;

/**
 * Displays the actual banner. <br/>
 * If your app sends banner clicks to your server,
 * you 'd have to setup an OnBannerClickListener 
 */
public class BannerView extends LinearLayout {

	private Handler handler;
	private ImageView icon;
	private TextView name;
	private TextView description;
	private Advertisement banner;
	private OnBannerClickListener listener;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		handler = new Handler();
		
		TypedArray a = this.getContext().obtainStyledAttributes(attrs,
				R.styleable.BannerView);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A value of 0 selects the selfadbanner layout.
		int layoutId = a.getResourceId(R.styleable.BannerView_banner_layout, 0);
		a.recycle();
		if (layoutId == 0) {
			inflater.inflate(R.layout.selfadbanner, this);
		} else {
			inflater.inflate(layoutId, this);
		}
		
		// A custom layout has to contain views with the ids appIcon, appName and appDescription,
		// because the posted update writes to all three.
		icon = (ImageView) findViewById(R.id.appIcon);
		name = (TextView) findViewById(R.id.appName);
		description = (TextView) findViewById(R.id.appDescription);
		
		// Null or empty lists never reach setVisibility, so without banners the view takes no
		// space.
		this.setVisibility(View.GONE);
		
		SelfAdManager.getInstance().getAdvertisements(getContext(), new SelfAdManager.OnAdvertisementsReceived() {
			
			@Override
			public void onAdvertisementReceived(final List<Advertisement> advertisements) {
				Random r = new Random();
				if(advertisements != null && !advertisements.isEmpty()){
					// A random pick is made on each callback that brings banners.
					banner = advertisements.get(r.nextInt(advertisements.size()));
					if(banner != null){
						handler.post(new Runnable(){

							@Override
							public void run() {
								// getIconDrawable decodes the icon file on its first call and
								// caches the result in the advertisement, so later calls for the
								// same banner reuse it.
								icon.setImageDrawable(banner.getIconDrawable());
								name.setText(banner.getName());
								description.setText(banner.getDescription());
								setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}
		});
		
	}
	
	/**
	 * Returns the actually displayed advertisement banner (Object)
	 * @return actually displayed banner
	 */
	public Advertisement getActiveBanner(){
		return banner;
	}
	
	public void setOnBannerClickListener(OnBannerClickListener listener){
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		int action = evt.getAction();
		// Only the release of a touch counts as a click. If no banner has arrived yet, the
		// listener receives null.
		if (action == MotionEvent.ACTION_UP && listener != null) {
				listener.onBannerClick(banner);
		}
		// Returning true for every event keeps this view as the target of the whole gesture, so
		// ACTION_UP is delivered after ACTION_DOWN.
		return true;
	}

	public interface OnBannerClickListener{
		public void onBannerClick(Advertisement banner);
	}
	
	
}
