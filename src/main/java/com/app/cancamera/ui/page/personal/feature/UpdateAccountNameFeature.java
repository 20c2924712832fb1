/*
 * Feature contract that receives a new account name; UpdateNameView calls it with the trimmed,
 * validated input.
 */
package com.app.cancamera.ui.page.personal.feature;

import com.app.core.app.Feature;

public interface UpdateAccountNameFeature extends Feature {
    void updateAccountName(String accountName);
}
