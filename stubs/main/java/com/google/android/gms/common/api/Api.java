// Stand-in for Google Play services (com.google.android.gms), which no package registry serves.
// Only what this app uses, and it does nothing: no app indexing takes place.
package com.google.android.gms.common.api;

/**
 * Names one API that a GoogleApiClient can be built with.
 */
public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
