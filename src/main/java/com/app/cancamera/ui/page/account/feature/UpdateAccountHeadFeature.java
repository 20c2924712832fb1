/*
 * Feature contract with one call, taking no arguments and returning nothing, that updates the
 * account icon.
 */
package com.app.cancamera.ui.page.account.feature;

import com.app.core.app.Feature;

/**
 * UpdateAccountHeadFeature
 */

public interface UpdateAccountHeadFeature extends Feature {

    public void updateIcon();
}
