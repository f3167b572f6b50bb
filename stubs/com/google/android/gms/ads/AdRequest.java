/*
 * Stand-in for the Google Mobile Ads AdRequest, which no package registry serves: the ad service
 * is not rebuilt. Only the members the app calls; a request carries no settings.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
