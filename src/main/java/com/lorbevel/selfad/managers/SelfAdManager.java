package com.lorbevel.selfad.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorbevel.selfad.Constants;
import com.lorbevel.selfad.database.BannerDatabase;
import com.lorbevel.selfad.managers.elements.Advertisement;
import com.lorbevel.selfad.network.NetworkManager;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This control class tries to get actual advertisement informations from database and/or server. You have to register for OnAdvertisementsReceived
 * events to get the advertisements Object. The banner will deliver either database content or the result of network request.
 * @see {@link #getAdvertisements(Context, OnAdvertisementsReceived)}
 */
public class SelfAdManager {
	
	private final static String VERSION_PREFERENCES_NAME = "selfAdActualVersion";
	private final static String LANGUAGE_PREFERENCES_NAME = "selfAdActualLanguage";
	/**
	 * Monitor for both the database read in getAdvertisements and the server download. As an
	 * interned string literal it is the same object for every SelfAdManager instance.
	 */
	private final static String DOWNLOADING_LOCK = "downloading_lock";
	private static SelfAdManager instance = null;
	/**
	 * The current app id of the app. -3 means not set
	 */
	private String currentAppId = Constants.DEFAULT_APP_ID;
	private String platformID = Constants.DEFAULT_PLATFORM;
	private String languageID = Constants.DEFAULT_LANGUAGE;
	
	/**
	 * Listeners are called on worker threads while others register from the UI thread, so each
	 * change copies the list and a call goes through the list as it stood.
	 */
	private List<OnAdvertisementsReceived> onAdvertisementsReceivedListeners = new CopyOnWriteArrayList<>();
	
    private SelfAdManager(){
		
	}
	
	/**
	 * Returns the single instance of SelfAdManager
	 * @return instance of SelfAdManager
	 */
	public static SelfAdManager getInstance(){
		if(instance == null){
			instance = new SelfAdManager();
		}
		return instance;
	}
	
	/**
	 * Call this when no more event will occur
	 * @param context
	 */
	public void close(Context context){
		BannerDatabase.getInstance(context).close();
		// After this, getInstance builds a fresh manager, so the app id, platform, language and
		// registered listeners go back to their defaults.
		instance = null;
	}
	
	/**
	 * Please call this when your app is starting
	 * @param context
	 */
	public void start(final Context context){
		// Runs off the calling thread because the download does network and file I/O. It passes
		// the stored version, or "-1" if none is stored yet.
		Thread thread = new Thread(){
			@Override
			public void run(){
				getBannersFromServer(context, getVersion(context));
			}
		};
		thread.start();
	}
	/**
	 * You will get the advertisement informations as List of Advertisement Objects
	 */
	public interface OnAdvertisementsReceived{
		/** 
		 * @param advertisements The list of available advertisements
		 * */
		public void onAdvertisementReceived(List<Advertisement> advertisements);
	}
	
	/**
	 * Be informed when advertisement is received
	 * @param adListener the class waiting for an event
	 */
	public void registerOnAdvertisementsReceivedListener(OnAdvertisementsReceived adListener){
		// Null is ignored. Duplicates are detected by reference (==), not by equals().
		if(adListener != null){
			for(OnAdvertisementsReceived temp : onAdvertisementsReceivedListeners){
				if(adListener == temp){
					return;
				}
			}
			onAdvertisementsReceivedListeners.add(adListener);
		}
	}
	
	
	/**
	 * Stop being informed when advertisement is received
	 * @param adListener the class waiting for an event
	 */
	public void unRegisterOnAdvertisementsReceivedListener(OnAdvertisementsReceived adListener){
		onAdvertisementsReceivedListeners.remove(adListener);
	}
	
	/**
	 * Null entries are skipped. This runs on the worker thread, so listeners are called off the UI
	 * thread.
	 */
	private void triggerOnAdvertisementsReceivedListeners(List<Advertisement> advertisements){
		for(OnAdvertisementsReceived temp : onAdvertisementsReceivedListeners){
			if(temp != null){
				temp.onAdvertisementReceived(advertisements);
			}
		}
	}
	
	
	/**
	 * Retrieves values from local database and/or web server.<br/>
	 * The listener first gets the content of the local database. If the database holds
	 * no advertisements yet, the listener is informed again with the result of the server request.
	 * @param context
	 * @param listener
	 */
	public void getAdvertisements(final Context context, final OnAdvertisementsReceived listener){
		
		Thread thread = new Thread(){
			@Override
			public void run(){
				// Holding the lock makes this read wait for a running download, so it sees the
				// database only after the download has finished.
				synchronized (DOWNLOADING_LOCK){
					List<Advertisement> banners = BannerDatabase.getInstance(context).getBanners(context);
					listener.onAdvertisementReceived(banners);
					triggerOnAdvertisementsReceivedListeners(banners);
					// An empty database informs the listener a second time, with the server result
					// (null on failure).
					if(banners == null || banners.size() == 0){
						Thread newVersionThread = new Thread(){
							@Override
							public void run(){
								// "-1" asks for a full reload. This thread blocks on
								// DOWNLOADING_LOCK until the enclosing block exits.
								List<Advertisement> banners = getBannersFromServer(context, "-1");
								listener.onAdvertisementReceived(banners);
							}
						};
						newVersionThread.start();	
					}
				}
			}
		};
		thread.start();
	}
	
	/**
	 * @param context the application context
	 * @return the version value
	 */
	public String getVersion(Context context){
		// "-1" is returned when nothing is stored yet; it is the same value used to force a full
		// reload.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(VERSION_PREFERENCES_NAME, "-1");
	}

	private void setVersion(Context context, String version){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(VERSION_PREFERENCES_NAME, version);
		// commit() writes synchronously; the callers here run on background threads.
		editor.commit();
	}
	private void setActualLanguage(Context context, String lang){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(LANGUAGE_PREFERENCES_NAME, lang);
		editor.commit();
	}
	
	public String getActualLanguage(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE_PREFERENCES_NAME, "");
	}
	
	private List<Advertisement> getBannersFromServer(Context context, String version){
		synchronized (DOWNLOADING_LOCK){
			try {
				boolean noErrorOccured = true;
				
				// Read once, so the language sent to the server is the one stored afterwards, even
				// if setLanguageId runs during the download.
				String requestedLanguage = languageID;
				String currentLanguage = getActualLanguage(context);
				String newVersion = version;
				// a changed language requires a full reload
				if(!requestedLanguage.equals(currentLanguage)){
					newVersion = "-1";
				}
				String response = NetworkManager.getBanners(newVersion, currentAppId, platformID, requestedLanguage);
				
				JSONObject root = new JSONObject(response);
				
				JSONArray arr = root.getJSONArray(Constants.APPS_JSON);
				List<Advertisement> banners = new LinkedList<>();
				// The same bannerImages directory that the Context constructor of Advertisement
				// resolves file names against.
				File basePicturePath = new File(context.getFilesDir() + Constants.IMAGES_DIRECTORY);
				if(!basePicturePath.exists()){
					basePicturePath.mkdirs();
				}
				for(int i = 0; i < arr.length(); i++){
					try {
						JSONObject app = arr.getJSONObject(i);
						// Each icon is saved under a name taken from the current time in
						// milliseconds.
						File iconFile = NetworkManager.downloadImage(app.getString(Advertisement.PICTURE), basePicturePath.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png");
						
						// Screenshots are not downloaded here, so banners from the server carry an
						// empty picture array.
						File screenShotFiles[] = new File[0];
						Advertisement banner = new Advertisement(app.getString(Advertisement.ID), app.getString(Advertisement.NAME), app.getString(Advertisement.DESCRIPTION), app.getString(Advertisement.LONG_DESCRIPTION), app.getString(Advertisement.MARKET_LINK), iconFile, screenShotFiles);
						
						banners.add(banner);
					} catch(Exception e){
						noErrorOccured = false;
					}
				}
				// The database is replaced even when some items failed, so it may hold a partial
				// list.
				BannerDatabase.getInstance(context).replaceWithNew(context, banners);
				// Version and language are stored only when every item parsed. Otherwise the next
				// start asks again with the old version.
				if(noErrorOccured){
					setVersion(context, root.getString(Constants.VERSION_JSON));
					setActualLanguage(context, requestedLanguage);
				}
				return banners;
			} catch (Exception e) {
			}
		}
		// Network or JSON failures end here; callers pass this null on to listeners.
		return null;
	}
	
	/**
	 * Sets the appId of the current app, so it get's excluded
	 * @param id
	 */
	public void setCurrentAppId(String id){
		currentAppId = id;
	}

	/**
	 * Sets the platformID of the current app (Android for example) so it only delivers platform compatible apps
	 * @param platform
	 */
	public void setPlatformId(Constants.Platforms platform){
		// The platform's numeric value is sent as a string.
		platformID = ""+platform.getValue();
	}
	
	/**
	 * Sets the language Id of the desired language displayed to the user so the advertisement
	 * informations are sent with descriptions in the preferred language
	 * @param language
	 */
	public void setLanguageId(Constants.BannerLanguages language){
		// The enum constant's toString() is what is sent to the server.
		languageID = ""+language;
	}
}
