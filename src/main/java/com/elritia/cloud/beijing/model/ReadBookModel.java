/*
 * Holds one book entry with the same string-only fields as GanDajiModel, plus author. pubId is
 * text, and appLink and pcLink are independent links. Each field is a plain get/set pair with no
 * validation, and nothing is derived.
 */
package com.elritia.cloud.beijing.model;

public class ReadBookModel {

    /**
     * Set separately from pcLink. Neither link is filled in from the other.
     */
    private String appLink;

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    /**
     * A String, like GanDajiModel's pubId, not the int used in NoticeModel.
     */
    private String pubId;
    private String title;
    private String beginTime;
    private String poster;
    private String resType;

    private String desc;
    private String appPoster;
    private String pcLink;
    /**
     * Stored unparsed next to beginTime. No format is assumed.
     */
    private String pubTime;

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getPubId() {
        return pubId;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getPcLink() {
        return pcLink;
    }

    public void setPcLink(String pcLink) {
        this.pcLink = pcLink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAppPoster() {
        return appPoster;
    }

    public void setAppPoster(String appPoster) {
        this.appPoster = appPoster;
    }


    /**
     * Declared after the shared fields. It is the only field that GanDajiModel lacks.
     */
    private String author;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
