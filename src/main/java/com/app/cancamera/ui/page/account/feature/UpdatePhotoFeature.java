/*
 * Feature contract for taking a photo or picking one from the gallery; each call receives the
 * ImageView it targets.
 */
package com.app.cancamera.ui.page.account.feature;

import android.widget.ImageView;

import com.app.core.app.Feature;

/**
 * UpdatePhotoFeature
 */

public interface UpdatePhotoFeature extends Feature{

    public void takePhoto(ImageView headIcon);
    public void selectGallery(ImageView headIcon);

}
