package com.app.cancamera.domain.site;

/**
 * The room a device stands in: the room id and its name.
 */
public class SiteLabel {
    private String id;
    private String label;

    public SiteLabel(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }
}
