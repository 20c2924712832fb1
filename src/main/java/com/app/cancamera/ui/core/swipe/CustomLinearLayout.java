/*
 * A LinearLayout that carries a free-form string tag, layoutID, read and written through accessors
 * or the public field.
 */
package com.app.cancamera.ui.core.swipe;

import android.content.Context;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public String getLayoutID() {
        return layoutID;
    }
    public void setLayoutID(String layoutID) {
        this.layoutID = layoutID;
    }
    /**
     * Starts empty rather than null, so getLayoutID never returns null unless a caller sets null.
     */
    public String layoutID = "";
}
