/*
 * Ad banner that checks for a connected network when it is created. Only when one is found does it
 * add itself to the given layout, request an ad and show the layout; otherwise it hides the
 * layout.
 */
package net.pelsania.kidsgames.UI;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import net.pelsania.kidsgames.interfaces.Constants;

public class CustomAdView extends AdView implements Constants {

	private Context context;

	public CustomAdView(Activity activity, AdSize adSize, String adUnitId,
			RelativeLayout target) {
		super(activity, adSize, adUnitId);
		context = activity.getApplicationContext();
		// Without a connected network the view is never added or loaded, and the container is
		// hidden.
		if (isNetworkConnected()) {
			target.addView(this);
			loadAd(new AdRequest());
			target.setVisibility(View.VISIBLE);
		} else {
			target.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false when there is no active network or the active one is not connected, as when
	 * the device is offline.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			return false;
		}
		return true;
	}

}
