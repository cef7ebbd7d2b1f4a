/*
 * Constructing the helper at once reports an app launch to AppRater with store 0 and no product
 * details, so construction alone triggers the rating logic.
 */
package net.pelsania.kidsgames.utils;

import android.content.Context;

import net.pelsania.kidsgames.UI.AppRater;
import net.pelsania.kidsgames.interfaces.Constants;

public class AppRaterHelper implements Constants
{
	private Context context;

	public AppRaterHelper(Context context)
	{
		this.context = context;
		rateMyApp(0, null);
	}
	
    private void rateMyApp(int store, String product_details)
    {
    	AppRater.appLaunched(context, store, product_details);
    }
}
