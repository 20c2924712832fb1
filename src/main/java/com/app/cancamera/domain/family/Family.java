/*
 * Models one family entry built from a server JSON object: its control id, name, membership level,
 * type and three icon download paths. The JSON constructor fills the icons through parseIcon and
 * reads the other fields with optString, so missing keys become empty strings. isAdmin and
 * isIpcFam then derive roles from level and type.
 */
package com.app.cancamera.domain.family;

import com.app.cancamera.domain.account.Icon;

import java.util.Arrays;

import org.json.JSONObject;

public class Family {
    String id = "";
    String name = "";
    String iconDownPath = "";
    String level = "";
    /**
     * Three icon slots indexed by Icon.TYPE_SMALL, TYPE_MIDDLE and TYPE_LARGE. parseIcon writes
     * into these existing objects, so an array passed to setIcons must also cover those indexes.
     */
    Icon[] icons = new Icon[]{new Icon("", 0), new Icon("", 0), new Icon("", 0)};
    String type = "";
    boolean isIpcFam = false;

    public Family() {
    }

    public Family(JSONObject familyJson) {
        // A null object leaves every string field at its empty default.
        if (familyJson != null) {
            parseIcon(familyJson);
            id = familyJson.optString("control_id");
            name = familyJson.optString("name");
            level = familyJson.optString("level");
            type = familyJson.optString("type");
        }
    }
    public boolean isIpcFam(){
        return "2".equals(type);
    }
    public String getType(){
        return type;
    }
    public void setType(String type){
        this.type = type;
    }
    public void setIcons(Icon[] icons) {
        this.icons = icons;
    }

    public Icon[] getIcons() {
        return icons;
    }

    public boolean isAdmin() {
        return level.equals("1");
    }

    public String getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "Family{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", iconDownPath='" + iconDownPath + '\'' + ", level='" + level + '\'' + ", icons=" + Arrays.toString(icons) + '}';
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void parseIcon(JSONObject familyHttpJson) {
        JSONObject iconJson = familyHttpJson.optJSONObject("image_id");

        // Without an "image_id" object the icons keep their current paths. A present object that
        // lacks one size key sets that path to an empty string.
        if (iconJson != null) {
            icons[Icon.TYPE_SMALL].setDownPath(iconJson.optString("small"));
            icons[Icon.TYPE_MIDDLE].setDownPath(iconJson.optString("medium"));
            icons[Icon.TYPE_LARGE].setDownPath(iconJson.optString("large"));
        }
    }

    public String getIconDownPath() {
        return icons[Icon.TYPE_SMALL] == null ? "" : icons[Icon.TYPE_SMALL].getDownPath();
    }

    public void setIconDownPath(String iconDownPath) {
        this.iconDownPath = iconDownPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
