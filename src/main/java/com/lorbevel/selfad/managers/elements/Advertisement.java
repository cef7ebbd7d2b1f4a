package com.lorbevel.selfad.managers.elements;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lorbevel.selfad.Constants;

import java.io.File;

/**
 * This file manages and packages every Information about a single app, like description information, market link, app screenshots, ...
 */
public class Advertisement {
	
	/**
	 * Database/JSON ID
	 */
	public final static String ID = "id";
	/**
	 * Database/JSON Name (AppName)
	 */
	public final static String NAME = "name";
	
	/**
	 * Database/JSON Description
	 */
	public final static String DESCRIPTION = "description";
	
	/**
	 * Database/JSON longDescription
	 */
	public final static String LONG_DESCRIPTION = "long_description";
	
	/**
	 * Database/JSON MarketLink
	 */
	public final static String MARKET_LINK = "market_link";
	
	/**
	 * Database/JSON Picture-Link
	 */
	public final static String PICTURE = "picture";
	
	/** 
	 * Database Picture-Links
	 */
	public final static String PICTURES = "pictures";
	
	/**
	 * Set only by the constructors; there are no setters.
	 */
	private String id, name, description, longDescription, marketLink;
	
	private File icon;
	/**
	 * Decoded lazily from icon and cached.
	 */
	private Drawable iconDrawable;
	private File[] pictures;
	
	/**
	 * General Constructor
	 * @param iconPath the local path of the downloaded icon
	 * @param applicationPicturePaths an array of local paths of the downloaded pictures (dimensions unspecified)
	 */
	public Advertisement(String id, String name, String description, String longDescription, String marketLink, File iconPath, File[] applicationPicturePaths){
		this.id = id;
		this.name = name;
		this.description = description;
		this.marketLink = marketLink;
		this.longDescription = longDescription;
		// The array is kept as passed; the server download passes an empty one.
		this.pictures = applicationPicturePaths;
		this.icon = iconPath;
	}
	
	/**
	 * Constructor with automatic picturepath resolution
	 * @param context context to resolve Directories
	 * @param iconPath the file name of the downloaded icon
	 * @param applicationPicturePaths an array of file names of the downloaded pictures (dimensions unspecified)
	 */
	public Advertisement(Context context, String id, String name, String description, String longDescription, String marketLink, String iconPath, String[] applicationPicturePaths){
		this.id = id;
		this.name = name;
		this.description = description;
		this.marketLink = marketLink;
		this.longDescription = longDescription;
		// File names are resolved under filesDir/bannerImages, the directory the downloader writes
		// to. applicationPicturePaths must not be null; an empty array gives no pictures.
		this.icon = new File(context.getFilesDir().getAbsolutePath() + Constants.IMAGES_DIRECTORY + iconPath);
		pictures = new File[applicationPicturePaths.length];
		for(int i = 0; i < applicationPicturePaths.length; i++){
			this.pictures[i] = new File(context.getFilesDir().getAbsolutePath() + Constants.IMAGES_DIRECTORY + applicationPicturePaths[i]);
		}
	}

	/**
	 * @return the app name as it was sent (displayable)
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the description text as it was sent (not necessarily displayable)
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @return the icon file
	 */
	public File getIconFile(){
		return icon;
	}

	/**
	 * @return the Drawable if the icon path points towards a file
	 */
	public Drawable getIconDrawable() {
		// createFromPath returns null for a missing or undecodable file, so in that case decoding
		// is tried again on the next call.
		if (iconDrawable == null){
			iconDrawable = Drawable.createFromPath(icon.getAbsolutePath());
		}
		return iconDrawable;
	}
	
	/**
	 * @return the app id as it was sent
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the link to the app in the store
	 */
	public String getMarketLink() {
		return marketLink;
	}
	
	/**
	 * @return Drawables for the Application pictures
	 */
	public Drawable[] getAppScreenShots(){
		// Decodes new Drawables on every call without caching. It needs a non-null pictures array.
		Drawable ret[] = new Drawable[pictures.length];
		for(int i = 0; i < ret.length; i++){
			ret[i] = Drawable.createFromPath(pictures[i].getAbsolutePath());
		}
		return ret;
	}
	
	/**
	 * @return fileObjects for the Application pictures
	 */
	public File[] getAppScreenShotFiles(){
		return pictures;
	}

	/**
	 * @return the long description as it was sent (not necessarily displayable)
	 */
	public String getLongDescription() {
		return longDescription;
	}
}
