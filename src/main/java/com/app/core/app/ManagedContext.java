package com.app.core.app;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the ManagedContextBase behind a Context, such as the one a view was created with.
 */
public final class ManagedContext {

    private ManagedContext() {
    }

    /**
     * Unwraps context wrappers until a ManagedContextBase is found. Returns null for a null context
     * or one with no managed activity behind it, such as the application.
     */
    public static ManagedContextBase of(Context context) {
        Context each = context;
        while (each != null) {
            if (each instanceof ManagedContextBase) {
                return (ManagedContextBase) each;
            }
            if (!(each instanceof ContextWrapper)) {
                break;
            }
            Context base = ((ContextWrapper) each).getBaseContext();
            if (base == each) {
                break;
            }
            each = base;
        }
        return null;
    }
}
