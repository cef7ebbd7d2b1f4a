/*
 * Stand-in for the AdMob banner sizes (ad services are not rebuilt here): only the size the app
 * asks for.
 */
package com.google.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
