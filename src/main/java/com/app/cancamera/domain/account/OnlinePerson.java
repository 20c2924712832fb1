/*
 * Holds a person's name, id, an online flag and three icon download paths, filled from a JSON
 * object whose "image_urls" part is optional. The icon array is read by the Icon.TYPE_* constants.
 */
package com.app.cancamera.domain.account;

import org.json.JSONObject;

public class OnlinePerson {
    String name = "";
    String id = "";
    /**
     * Each slot starts with an empty path, so absent image keys leave "" in place.
     */
    private Icon[] icons = new Icon[]{new Icon("",0),
            new Icon("",1),new Icon("",2)};
    boolean isCurUpline = false;

    /**
     * optString gives "" for a missing name or user_id. Only the image keys that are present
     * overwrite the default paths.
     */
    public OnlinePerson(JSONObject jsonPerson) {
        this.name = jsonPerson.optString("name");
        this.id = jsonPerson.optString("user_id");
        if (jsonPerson.optJSONObject("image_urls") != null) {
            JSONObject jsonImages = jsonPerson.optJSONObject("image_urls");
            if (jsonImages.has("large"))
                icons[Icon.TYPE_LARGE].setDownPath(jsonImages.optString("large"));
            if (jsonImages.has("medium"))
                icons[Icon.TYPE_MIDDLE].setDownPath(jsonImages.optString("medium"));
            if (jsonImages.has("small"))
                icons[Icon.TYPE_SMALL].setDownPath(jsonImages.optString("small"));
        }
    }

    /**
     * Returns "" when the small slot is null, which can happen after setIcons.
     */
    public String getIcon(){
        return icons[Icon.TYPE_SMALL]==null?"":icons[Icon.TYPE_SMALL].getDownPath();
    }


    /**
     * Leaves id as "" and the icons at their empty defaults.
     */
    public OnlinePerson(String name) {
        this.name = name;
    }

    public boolean isCurUpline() {
        return isCurUpline;
    }

    public void setCurUpline(boolean curUpline) {
        isCurUpline = curUpline;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Icon[] getIcons() {
        return icons;
    }

    public void setIcons(Icon[] icons) {
        this.icons = icons;
    }
}
