/* Stand-in for the Umeng share SDK (not served): a link card (URL, title, description, thumbnail). */
package com.umeng.socialize.media;

public class UMWeb {

    private String title;
    private String description;

    public UMWeb(String url) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
    }
}
