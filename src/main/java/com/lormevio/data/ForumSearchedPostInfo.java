package com.lormevio.data;

/**
 * A post found by the forum search; a history entry keeps the keyword in previewContent.
 */
public class ForumSearchedPostInfo {
    public String articleId;
    public String previewContent;

    public ForumSearchedPostInfo(String articleId, String previewContent) {
        this.articleId = articleId;
        this.previewContent = previewContent;
    }
}
