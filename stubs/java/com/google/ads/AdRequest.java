/*
 * Stand-in for the AdMob ad request (ad services are not rebuilt here): an empty request.
 */
package com.google.ads;

public class AdRequest {
}
