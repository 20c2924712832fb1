/*
 * Lets other code ask the cover screen to go away.
 */
package com.app.cancamera.welcome;

import com.app.cancamera.CanCameraFrameFeature;

/**
 * 封面
 * 
 */
public interface SplashFeature extends CanCameraFrameFeature {
    public void dismissSplash();
}
