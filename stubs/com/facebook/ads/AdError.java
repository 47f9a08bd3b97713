/*
 * Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): there is no ad
 * network here, so nothing ever loads.
 */
package com.facebook.ads;

public class AdError {
}
