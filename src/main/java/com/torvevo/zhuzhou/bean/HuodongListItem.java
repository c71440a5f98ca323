/*
 * Carries one activity's listing data: name, time span, subject, form, cover picture, status
 * values and its sponsors, with plain accessors only. Times and status stay as the strings
 * received; nothing here parses or compares them, so any date check or ordering belongs to the
 * caller.
 */
package com.torvevo.zhuzhou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动列表项
 */
public class HuodongListItem implements Serializable {
    private int id;
    private String activityName;
    private String startTime;
    private String endTime;
    private String subject;
    private String form;
    private String pictureUrl;
    /**
     * status is a String while checkStatus is an int; they are separate fields and nothing here
     * relates one to the other.
     */
    private String status;
    private int checkStatus;
    /**
     * Each sponsor entry carries its own link and thumbnail; the list stays null until set.
     */
    private List<SponsorUrlListItem> sponsorUrlList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public List<SponsorUrlListItem> getSponsorUrlList() {
        return sponsorUrlList;
    }

    public void setSponsorUrlList(List<SponsorUrlListItem> sponsorUrlList) {
        this.sponsorUrlList = sponsorUrlList;
    }
}
