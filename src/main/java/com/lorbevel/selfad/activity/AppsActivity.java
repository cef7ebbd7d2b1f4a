/*
 * Shows the list of advertised apps below an inflated header, with a loading dialog that stays up
 * until the advertisement manager calls back. The activity registers as that manager's listener in
 * onCreate and unregisters in onDestroy. Tapping a row opens its market link, and the Facebook
 * handler opens a web view activity on a fixed page.
 */
package com.lorbevel.selfad.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lorbevel.selfad.Constants;
import com.lorbevel.selfad.R;
import com.lorbevel.selfad.managers.SelfAdManager;
import com.lorbevel.selfad.managers.elements.Advertisement;
import com.lorbevel.selfad.ui.AppListView;
import com.lorbevel.selfad.ui.BannerView;

import java.util.List;

public class AppsActivity extends Activity implements SelfAdManager.OnAdvertisementsReceived {
	
	AppListView listView;
	ProgressDialog progress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Paired with the unregister call in onDestroy, so the listener is removed when the
		// activity goes away.
		SelfAdManager.getInstance().registerOnAdvertisementsReceivedListener(this);
		
		setContentView(R.layout.activity_apps);
		
		listView = (AppListView) findViewById(R.id.appListView);
		listView.setOnBannerItemClickListener(new BannerView.OnBannerClickListener() {
			@Override
			public void onBannerClick(Advertisement banner) {
				// If no installed app handles the market URI, the exception is only printed and
				// the tap does nothing.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse(banner.getMarketLink())));
				}
				catch (ActivityNotFoundException anfe) {
					anfe.printStackTrace();
				}
			}
		});
		
		LayoutInflater inflater = (LayoutInflater) getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.applistview_header, null);
		listView.addHeaderView(v);
		
		progress = ProgressDialog.show(this, null, 
				getString(R.string.loading));
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses here too, in case the activity is destroyed before advertisements arrive while
		// the dialog is still showing.
		progress.dismiss();
		
		SelfAdManager.getInstance().unRegisterOnAdvertisementsReceivedListener(this);
	}
	
	public void facebookPressed(View v) {
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("url", Constants.FACEBOOK_PELSANIA);
		startActivity(i);
	}

	@Override
	public void onAdvertisementReceived(List<Advertisement> advertisements) {
		// The callback may not arrive on the UI thread, so the dialog is dismissed through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progress.dismiss();
			}
		});
		
	}

}
