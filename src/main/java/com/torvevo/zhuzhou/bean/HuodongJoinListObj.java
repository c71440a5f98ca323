/*
 * Holds one page of activity entries as read from a response: the entry list, a total count, an
 * entry type and the ids already voted for, with plain accessors and no logic.
 */
package com.torvevo.zhuzhou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动作品列表（由 Gson 按字段名解析）；voteApplyFormIds 为已投票作品 id，逗号分隔
 */
public class HuodongJoinListObj implements Serializable {
    private int applyFormType;
    /**
     * Kept apart from applyFormList; nothing here keeps it equal to that list's size.
     */
    private int count;
    /**
     * Held as the raw string; nothing here splits it, so callers split on commas themselves.
     */
    private String voteApplyFormIds;
    private List<ApplyFormListItem> applyFormList;

    public int getApplyFormType() {
        return applyFormType;
    }

    public void setApplyFormType(int applyFormType) {
        this.applyFormType = applyFormType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getVoteApplyFormIds() {
        return voteApplyFormIds;
    }

    public void setVoteApplyFormIds(String voteApplyFormIds) {
        this.voteApplyFormIds = voteApplyFormIds;
    }

    public List<ApplyFormListItem> getApplyFormList() {
        return applyFormList;
    }

    public void setApplyFormList(List<ApplyFormListItem> applyFormList) {
        this.applyFormList = applyFormList;
    }
}
