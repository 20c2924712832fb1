/*
 * Feature contract that takes a new phone number together with the number it replaces.
 */
package com.app.cancamera.ui.page.personal.feature;

import com.app.core.app.Feature;

public interface UpdatePhoneNumFeature extends Feature {
    void updatePhoneNum(String phoneNum, String originPhoneNum);
}
