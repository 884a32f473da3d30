package com.lormevio.busevents;

/** The loan page's address and title, as the app config gives them. */
public class WebPageEvent {
    private String url;
    private final String title;

    public WebPageEvent(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }
}
