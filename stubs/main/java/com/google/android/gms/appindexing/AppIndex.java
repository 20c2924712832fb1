// Stand-in for Google Play services (com.google.android.gms), which no package registry serves.
// Only what this app uses, and it does nothing: no app indexing takes place.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/**
 * The app indexing API, for GoogleApiClient.Builder.addApi.
 */
public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");

    private AppIndex() {
    }
}
