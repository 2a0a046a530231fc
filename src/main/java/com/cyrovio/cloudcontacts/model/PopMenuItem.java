/*
 * Pairs a resource id with a text for one popup menu entry. Both are fixed after construction,
 * since there are no setters.
 */
package com.cyrovio.cloudcontacts.model;

public class PopMenuItem {

    private int resourceId;

    private String content;

    /**
     * Leaves resourceId at 0 and content null.
     */
    public PopMenuItem() {

    }

    public PopMenuItem(int resourceId, String content) {
        this.resourceId = resourceId;
        this.content = content;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "PopMenuItem [resourceId=" + resourceId + ", content=" + content + "]";
    }

}
