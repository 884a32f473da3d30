package com.lormevio.data;

/** One discover banner: its image URL, the link it opens and its title. */
public class GjjHomeEntryItemData {
    private String img;
    private String link;
    private String title;

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
