/*
 * Value object for one entry submitted to an activity, holding the member, support count, media
 * lists and the activity's name, time and status. It has only plain accessors. Gson sets the
 * private fields directly, so the field names, not the accessor names, decide which keys are read.
 */
package com.torvevo.zhuzhou.bean;

import com.torvevo.zhuzhou.ui.huodong.bean.PicObj;
import com.torvevo.zhuzhou.ui.huodong.bean.VidObj;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动报名作品（由 Gson 按字段名解析）
 */
public class ApplyFormListItem implements Serializable {
    /**
     * Defaults to 0 when the key is absent.
     */
    private int applyFormId;
    private String applyFormTitle;
    private String applyFormProfile;
    /**
     * applyFormStatus is an int while activityStatus is a String; neither is derived from the
     * other.
     */
    private int applyFormStatus;
    private String applyTime;
    /**
     * Kept beside applyTime with no conversion here; setting one leaves the other unchanged.
     */
    private String applyTimeStr;
    private String memberNickName;
    private String memberProfile;
    /**
     * Stored as given, 0 when unset; nothing here counts supports.
     */
    private int supportCount;
    /**
     * Starts as an empty list, so an item made with new never has null pictures until a setter
     * replaces it. Serializing the item also writes each PicObj, which must therefore be
     * serializable.
     */
    private List<PicObj> pictures = new ArrayList<PicObj>();
    /**
     * No initializer, so video is null until set, even though pictures starts empty.
     */
    private List<VidObj> video;
    private String activityName;
    private String activityTime;
    private String activityStatus;

    public int getApplyFormId() {
        return applyFormId;
    }

    public void setApplyFormId(int applyFormId) {
        this.applyFormId = applyFormId;
    }

    public String getApplyFormTitle() {
        return applyFormTitle;
    }

    public void setApplyFormTitle(String applyFormTitle) {
        this.applyFormTitle = applyFormTitle;
    }

    public String getApplyFormProfile() {
        return applyFormProfile;
    }

    public void setApplyFormProfile(String applyFormProfile) {
        this.applyFormProfile = applyFormProfile;
    }

    public int getApplyFormStatus() {
        return applyFormStatus;
    }

    public void setApplyFormStatus(int applyFormStatus) {
        this.applyFormStatus = applyFormStatus;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getApplyTimeStr() {
        return applyTimeStr;
    }

    public void setApplyTimeStr(String applyTimeStr) {
        this.applyTimeStr = applyTimeStr;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    public String getMemberProfile() {
        return memberProfile;
    }

    public void setMemberProfile(String memberProfile) {
        this.memberProfile = memberProfile;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public List<PicObj> getPictures() {
        return pictures;
    }

    public void setPictures(List<PicObj> pictures) {
        this.pictures = pictures;
    }

    public List<VidObj> getVideo() {
        return video;
    }

    public void setVideo(List<VidObj> video) {
        this.video = video;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }
}
