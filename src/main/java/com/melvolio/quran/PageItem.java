package com.melvolio.quran;

/**
 * One Mushaf page of the HafiziActivity pager: where its image is loaded from, and whether that
 * place is the bundled assets.
 */
public class PageItem {
    private boolean asset;
    private String uri;

    public void setAsset(boolean asset) {
        this.asset = asset;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
