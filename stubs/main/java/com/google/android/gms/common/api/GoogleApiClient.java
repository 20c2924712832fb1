// Stand-in for Google Play services (com.google.android.gms), which no package registry serves.
// Only what this app uses, and it does nothing: no app indexing takes place.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A client for the APIs it was built with. It never connects.
 */
public class GoogleApiClient {
    private final List<Api> mApis;

    private GoogleApiClient(List<Api> apis) {
        mApis = apis;
    }

    /**
     * Collects the APIs a client is built with.
     */
    public static final class Builder {
        private final List<Api> mApis = new ArrayList<Api>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<Api>(mApis));
        }
    }
}
