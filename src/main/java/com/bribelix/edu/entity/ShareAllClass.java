/*
 * Holds one share request: a title, a summary, a link URL, an image URL and a type code. The
 * fields are set only in the constructor and are then read through getters, with no setters.
 */
package com.bribelix.edu.entity;

// 分享内容：标题、摘要、链接、图片、类型（IMG为图片）
public class ShareAllClass {
    private String title;
    private String summary;
    private String runURL;
    private String imgURL;
    private String typeCode;

    public ShareAllClass(String title, String summary, String runURL, String imgURL, String typeCode) {
        this.title = title;
        this.summary = summary;
        this.runURL = runURL;
        this.imgURL = imgURL;
        this.typeCode = typeCode;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getRunURL() {
        return runURL;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
