/*
 * Shows a full-screen translucent about dialog. It displays the application's version name and a
 * link to a web page taken from a string resource. Once the first layout pass has measured the
 * cloud area, the chooser block is placed so that it starts below the cloud area, with margins of
 * 50 on each side and a width equal to its own measured width.
 */
package net.pelsania.kidsgames.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import net.pelsania.kidsgames.R;

public class AboutDialog extends Dialog {

	private LinearLayout chooserLayout;
	private RelativeLayout cloudLayout;
	private Context myContext;
	private TextView version;
	private TextView url;
		
	public AboutDialog(Context _context) {
		super(_context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.myContext = _context;
		setContentView(R.layout.dialog_about);	
		
		// The translucent theme alone does not size the window, so it is stretched to fill the
		// screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// Runs after setContentView, because the lookups by id need the inflated layout.
		initializeComponents();
	}

	private void initializeComponents() {
		
		cloudLayout = (RelativeLayout) findViewById(R.id.dialog_about_cloud_layout);
		chooserLayout = (LinearLayout) findViewById(R.id.dialog_about_chooser_layout);
		
		version = (TextView) findViewById(R.id.about_version_code);	
		version.setText(getVersion());
		
		url = (TextView) findViewById(R.id.about_webpage);
		setAsLink(url, myContext.getResources().getString(R.string.about_webpage));
		
		setLayout();
	}
	
	/**
	 * Get the, as in Manifest, defined version name of the application.
	 * @return	Version name of current application
	 */
	private String getVersion() {
		
		// An empty string is returned when the package lookup fails.
		String version = "";
		
		try {
			PackageInfo pInfo = myContext.getPackageManager().getPackageInfo(myContext.getPackageName(), 0);			
			version = pInfo.versionName;
			
		} catch (PackageManager.NameNotFoundException e) {			
		}
				
		return version;
	}
	
	private void setAsLink(TextView view, String s) {
		
		Pattern pattern = Pattern.compile(s);		
		Linkify.addLinks(view, pattern, "http://");
		view.setText(Html.fromHtml("<a href='http://" + s + "'>http://" + s + "</a>"));
	}
		
	private void setLayout() {
				
		// Sizes are only known after layout, so placement waits for the first layout pass. The
		// listener then removes itself.
		ViewTreeObserver vto = cloudLayout.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override 
                public void onGlobalLayout() { 
                    cloudLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Uses pixel values: for a cloud area measured at 200 high, the chooser gets a
                    // top margin of 200 and a top padding of 100. Its width is its own measured
                    // width.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(chooserLayout.getMeasuredWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT); 
                    lp.setMargins(50, cloudLayout.getMeasuredHeight(), 50, 0);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    
                    chooserLayout.setLayoutParams(lp);
                    chooserLayout.setPadding(0, cloudLayout.getMeasuredHeight() / 2, 0, 0);                    
                } 
            }); 	
	}
}
