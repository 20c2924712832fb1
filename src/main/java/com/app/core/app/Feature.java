package com.app.core.app;

/**
 * Marker for a service that a controller or the application offers to the rest of the app. Every
 * *Feature interface extends it, and ManagedContextBase.queryFeature looks implementations up.
 */
public interface Feature {
}
