/*
 * Serializable model of one poll: its texts and image, counters, status flags, single or multiple
 * choice type, and its options as VoteItem objects. Only getAllVoteItemImgs does any work. It
 * walks voteItems in order and gathers the non-empty option image addresses, skipping null options
 * and options without an image.
 */
package com.torvevo.zhuzhou.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票
 */
public class Vote implements Serializable {

    /**
     * Single or multiple choice; each constant carries the Chinese display label that getLabel
     * returns.
     */
    public enum Type {
        single("单选"), multiple("多选");

        private final String label;

        Type(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    private int id;
    private String title;
    private String image;
    private String desc;
    private String question;
    private int total;
    private int count;
    private int status;
    private Type type;
    private boolean allowVote;
    private boolean userVoted;
    private int drawRaffleId;
    private int multiselectNumber;
    /**
     * Options in display order. This may be null, which getAllVoteItemImgs treats as no options.
     */
    private List<VoteItem> voteItems;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean isAllowVote() {
        return allowVote;
    }

    public void setIsAllowVote(boolean allowVote) {
        this.allowVote = allowVote;
    }

    public boolean isUserVoted() {
        return userVoted;
    }

    public void setIsUserVoted(boolean userVoted) {
        this.userVoted = userVoted;
    }

    public int getDrawRaffleId() {
        return drawRaffleId;
    }

    public void setDrawRaffleId(int drawRaffleId) {
        this.drawRaffleId = drawRaffleId;
    }

    public int getMultiselectNumber() {
        return multiselectNumber;
    }

    public void setMultiselectNumber(int multiselectNumber) {
        this.multiselectNumber = multiselectNumber;
    }

    public List<VoteItem> getVoteItems() {
        return voteItems;
    }

    public void setVoteItems(List<VoteItem> voteItems) {
        this.voteItems = voteItems;
    }

    /** 所有带图片选项的图片地址，按选项顺序 */
    public ArrayList<String> getAllVoteItemImgs() {
        // A new list is built on each call, so a caller can change it without touching voteItems.
        ArrayList<String> imgs = new ArrayList<String>();
        if (voteItems != null) {
            for (VoteItem item : voteItems) {
                // An option counts only if it is non-null and its image is non-null and non-empty.
                // For example, options with images "a", null and "" give a list holding just "a".
                if (item != null && item.getImage() != null && item.getImage().length() > 0) {
                    imgs.add(item.getImage());
                }
            }
        }
        // Empty, never null, when voteItems is null or no option has an image.
        return imgs;
    }
}
