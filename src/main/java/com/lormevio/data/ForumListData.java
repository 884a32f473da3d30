package com.lormevio.data;

/** A forum post in the home list, as the server sends it. */
public class ForumListData {
    public String articleId;
    public String content;
    public String nickName;
    public String cityTag;
    public String createTime;
}
