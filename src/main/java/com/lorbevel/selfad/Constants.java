/*
 * Collects the fixed values the ad code shares: numeric platform ids, two-letter banner language
 * codes, server and endpoint URLs, HTTP query parameter names, JSON keys and a local image folder.
 */
package com.lorbevel.selfad;

public class Constants {
	public enum Platforms {
		ANDROID(0),
		IOS(1),
		WINDOWS_PHONE(2),
		NOOK(3),
		KINDLE(4);

		private final int id;
		private Platforms(int id) { this.id = id; }
		public int getValue() { return id; }
	}
	
	public enum BannerLanguages {
		ENGLISH {
			public String toString() {
				return "en";
			}
		}, HUNGARIAN {
			public String toString() {
				return "hu";
			}
		}
	}
	
	/**
	 * String concatenation turns ANDROID's id 0 into the text "0", which is the form a query
	 * parameter value takes.
	 */
	public static final String DEFAULT_PLATFORM = "" + Platforms.ANDROID.getValue();
	/**
	 * Concatenation calls the overridden toString, so this holds "en" rather than the enum name
	 * ENGLISH.
	 */
	public static final String DEFAULT_LANGUAGE = "" + BannerLanguages.ENGLISH;
	public static final int SERVER_TIMEOUT = 10000; /* 10 sec */
	
	public static final String SERVER = "http://ads.example/apps/main.php";
	public static final String BANNER_ENDPOINT = SERVER+"?p=banner&screen=1";
	public static final String DEFAULT_APP_ID = "-3";
	public static final String APPS_JSON = "apps";
	public static final String IMAGES_DIRECTORY = "/bannerImages/";
	
	public static final String APPID_PARAMETER = "appid";
	public static final String PLATFORM_PARAMETER = "platform";
	public static final String LANGUAGE_PARAMETER = "lang";
	public static final String VERSION_PARAMETER = "version";
	
	public static final String VERSION_JSON = "version";
	public static final String FACEBOOK_PELSANIA = "http://fanpage.example/page";
}
