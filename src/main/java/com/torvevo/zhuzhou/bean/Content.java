/*
 * Holds one item of server-delivered content (news, galleries, videos, audio, lotteries, votes,
 * surveys, live rooms, promotions and outside links) as a single serializable bean with plain
 * accessors for its fields. The nested Type enum turns the numeric content code into a label, a
 * pair of tag resources and a flag that decides which of two ids getId reports. The two int
 * setters and the enum setter each write contentType and type together, so the two stay in step.
 * Image getters pick a URL by type, falling back from the BaseContent image to the first entry of
 * images. setIconType and setIconTypeWhite draw the type's label tag onto a TextView and hide it
 * for news.
 */
package com.torvevo.zhuzhou.bean;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;

import java.io.Serializable;
import java.util.List;

import org.xutils.x;

/**
 * Shareable is met by mapping title, subtitle and image onto BaseContent values, with the image
 * going through this class's fallback getImgUrl. Because the class is Serializable, every
 * non-transient field is written when the object is serialized, including the nested lists of
 * Image, Ad, Comment, Vote, Segment and child Content objects.
 */
public class Content extends BaseContent implements Shareable, Serializable {
    /**
     * Raw numeric type code from the service. It is written only together with type by the three
     * type setters. getContentType returns it unchanged even when valueOf fell back, so a code of
     * 13 stays 13 here while type becomes NEWS.
     */
    @Deprecated
    private int contentType;
    /**
     * Returned by getId for any item whose type is null or does not use the real id, and by
     * getCountID for items that are not special content.
     */
    private int contentId;
    private String text;  //新闻正文
    /**
     * The first element feeds the image fallbacks in the URL getters, while getImgUrl(int) can
     * read any index.
     */
    private List<Image> images; //图片列表
    private String startDate;  //抽奖时间
    private String endDate;
    private int raffleType;  //抽奖方式
    /**
     * These numeric forms are the same values as the RAFFlEFORM_ constants declared below.
     */
    private int raffleForm; //抽奖形式 1 摇一摇 2刮刮乐 3转盘 4砸金蛋
    private String award;  //奖项
    private boolean isDraw; //是否参与抽奖
    private boolean isMemberInfo; //是否判断个人信息
    private List<Ad> ads; //推广列表
    private String nodeCode;
    private int nodeUserId;
    private int resourceId;
    private String resourceUrl;
    private int commentCount;
    /**
     * getImgUrl4_3 returns this for every GALLERY item, with no fallback when it is empty.
     */
    private String smallResourceUrl; //小图
    /**
     * Searched by getCommentById; null is treated as having no comments.
     */
    private List<Comment> topComments;  //热门评论列表
    private String linkUrl;
    private Ad ad; //广告
    private Survey survey;  //问卷
    private int imgCount;
    private String source;
    private int coins;
    private String code; // 展示json的类型
    private String awardRule; // 中奖规则

    /**
     * Public as well as exposed through getReplayUrl and setReplayUrl, so it can change without
     * going through the setter.
     */
    public String replayUrl; // 直播回看

    private String rootJson; //根content的json
    /**
     * Selects countId over contentId in getCountID.
     */
    private boolean isSpecialContent;

    /**
     * Every constant shares the same background drawable and colour resource, so tag views differ
     * between types only in label text. isUseRealId is true for ACTIVITY, LOTTERY, VOTE, LIVEROOM,
     * AD, SURVEY and EXPLICIKLINK, and false for NEWS, GALLERY, SPECIAL, VIDEO and VOICE.
     */
    public enum Type implements Serializable {
        ACTIVITY(1, "活动", true, R.drawable.shape_icon_type_base, R.color.icon_type_color),
        LOTTERY(2, "抽奖", true,  R.drawable.shape_icon_type_base, R.color.icon_type_color),
        VOTE(3, "投票", true,  R.drawable.shape_icon_type_base, R.color.icon_type_color),
        LIVEROOM(4, "直播间", true,  R.drawable.shape_icon_type_base, R.color.icon_type_color),
        NEWS(5, "新闻", false,  R.drawable.shape_icon_type_base, R.color.icon_type_color),
        GALLERY(6, "图集", false,  R.drawable.shape_icon_type_base, R.color.icon_type_color),
        SPECIAL(7, "专题", false,  R.drawable.shape_icon_type_base, R.color.icon_type_color),
        AD(8, "推广", true,  R.drawable.shape_icon_type_base, R.color.icon_type_color),
        VIDEO(9, "视频", false,  R.drawable.shape_icon_type_base, R.color.icon_type_color),
        SURVEY(10, "问卷调查", true,  R.drawable.shape_icon_type_base, R.color.icon_type_color),
        VOICE(11, "音频", false,  R.drawable.shape_icon_type_base, R.color.icon_type_color),
        EXPLICIKLINK(12, "外链", true,  R.drawable.shape_icon_type_base, R.color.icon_type_color);

        /**
         * The wire code accepted by valueOf(int) and copied into Content.contentType by
         * setType(Type).
         */
        private int value;
        private String label;

        /**
         * The constructor argument always replaces this initial value.
         */
        private boolean isUseRealId = false;

        private int iconResId, colorResId;

        Type(final int value, final String label, boolean isUseRealId, final int iconResId, final int colorResId) {
            this.value = value;
            this.label = label;
            this.isUseRealId = isUseRealId;
            this.iconResId = iconResId;
            this.colorResId = colorResId;
        }

        public int value() {
            return value;
        }

        public String label() {
            return label;
        }

        /**
         * Read by Content.getId: true makes it return BaseContent's id, false makes it return
         * contentId.
         */
        public boolean isUseRealId() {
            return isUseRealId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getColorResId() {
            return colorResId;
        }

        /**
         * Only the code and label are printed; the resource ids and the id flag are left out.
         */
        @Override
        public String toString() {
            return "Type{" +
                    "value=" + value +
                    ", label='" + label + '\'' +
                    '}';
        }



        /**
         * Sits beside the enum's built-in valueOf(String) and maps the codes 1 to 12 to their
         * constants. Any other code falls back to NEWS, whether it is 0 from an unset field, a
         * negative number or a new code such as 13, so such items behave as news and get no type
         * tag.
         */
        public static Type valueOf(final int value) {
            switch (value) {
                case 1:
                    return ACTIVITY;
                case 2:
                    return LOTTERY;
                case 3:
                    return VOTE;
                case 4:
                    return LIVEROOM;
                case 5:
                    return NEWS;
                case 6:
                    return GALLERY;
                case 7:
                    return SPECIAL;
                case 8:
                    return AD;
                case 9:
                    return VIDEO;
                case 10:
                    return SURVEY;
                case 11:
                    return VOICE;
                case 12:
                    return EXPLICIKLINK;
                default:
                    return NEWS;
            }
        }
    }

    /**
     * Null until one of the type setters runs; getId and both tag methods check for null before
     * using it.
     */
    private Type type;

    /**
     * The constant groups here reuse the same small numbers (EC and SingleSelect are both 1, SHAKE
     * and RAFFlEFORM_ZHUAN are both 3). A field's value can therefore only be compared against the
     * constants of the group that field belongs to.
     */
    public static final int EC = 1; //电子投票
    public static final int MultiSelect = 2; //多选题
    public static final int SingleSelect = 1; //单选题
    public static final int Fill = 3; //填空题
    public static final int Ask = 4; //问答题
    public static final int Judge = 5; //判断题
    private String details;

    /**
     * These equal the private live status codes further down, so getStatus can be compared against
     * either set.
     */
    public static final int AlreadyOver=3;//已结束
    public static final int InProgress=2;//进行中
    public static final int NotStarted=1;//未开始

    public static final int TRIP = 5; //行程查询
    public static final int SHAKE = 3;  //摇一摇
    /**
     * The RAFFlEFORM_ values are the codes stored in raffleForm.
     */
    public static final int RAFFlEFORM_ZHUAN = 3; //转盘
    public static final int RAFFlEFORM_ZA = 4; //砸金蛋
    public static final int RAFFlEFORM_YAOYAO = 1; //摇一摇
    public static final int RAFFlEFORM_GUA = 2; //刮刮乐
    public static final int LOTTERY_LIST = 1; //领奖列表
    public static final int LOTTERY_FREE = 2; //免费礼品
    public static final int POINT_SHOP = 4;
    public static final int EVEN_SQUARE = 2; //活动家
    public static final int LOTTRY_BIND = 3; //绑定抽奖
    public static final int WEIZHANG_CHECK = 6;

    /**
     * Uses getRealId rather than getId, so the Top always carries BaseContent's id, even for types
     * whose getId reports contentId. It is paired with the raw contentType code rather than the
     * mapped enum.
     */
    public Top toTop(){
        Top top = new Top();
        top.setContentId(getRealId());
        top.setContentType(getContentType());
        return top;
    }

    @Override
    public String getShareTitle() {
        return getTitle();
    }

    /**
     * Goes through this class's getImgUrl, so a share image still exists when only the images list
     * holds a picture.
     */
    @Override
    public String getShareImg() {
        return getImgUrl();
    }

    @Override
    public String getShareUrl() {
        return super.getShareUrl();
    }

    @Override
    public String getShareSubTitle() {
        return getSubtitle();
    }

    /**
     * Prefers BaseContent's image URL and takes the first entry of images only when that URL is
     * null or empty. For example, a base URL of "" with images [a, b] yields a's URL. With no base
     * URL and a null or empty list, the result stays null or empty.
     */
    @Override
    public String getImgUrl() {
        String result = super.getImgUrl();
        if (TextUtils.isEmpty(result) && nonEmptyList(getImages())) {
            result = getImages().get(0).getImgUrl();
        }
        return result;
    }

    /**
     * Takes a raw List so it serves every element type; null and size 0 both count as empty.
     */
    private boolean nonEmptyList(final List list) {
        return list != null && list.size() > 0;
    }

    /**
     * Starts from BaseContent's URL directly rather than the overridden getImgUrl. A GALLERY item
     * always returns smallResourceUrl, even when that is null, with no fallback. Other types
     * follow the same base-then-first-image rule as getImgUrl.
     */
    public String getImgUrl4_3() {
        String result = super.getImgUrl();
        if (getType() == Type.GALLERY) {//小图
            result = getSmallResourceUrl();
        } else if (TextUtils.isEmpty(result) && nonEmptyList(getImages())) {
            result = getImages().get(0).getImgUrl();
        }
        return result;
    }

    /**
     * Unlike the other image getters, this tries the type-specific source first: focusResourceUrl
     * for GALLERY, otherwise the first image's big URL. Only if that is null or empty does it fall
     * back to getImgUrl. Example: a NEWS item with base URL "b" and a first image whose big URL is
     * empty returns "b"; with a non-empty big URL it returns that URL instead of "b".
     */
    public String getImgUrlBig() {
        String result = null;
        if (getType() == Type.GALLERY) {//大图
            result = getFocusResourceUrl();
        } else if (nonEmptyList(getImages())) {
            result = getImages().get(0).getImgUrlBig();
        }
        if (TextUtils.isEmpty(result)) {
            result = getImgUrl();
        }
        return result;
    }

    /**
     * Same shape as getImgUrl4_3, but a GALLERY item returns focusResourceUrl, again with no
     * fallback when that is empty.
     */
    public String getImgUrl16_9() {
        String result = super.getImgUrl();
        if (getType() == Type.GALLERY) {//大图
            result = getFocusResourceUrl();
        } else if (TextUtils.isEmpty(result) && nonEmptyList(getImages())) {
            result = getImages().get(0).getImgUrl();
        }
        return result;
    }

    /**
     * Returns null for a null or empty list and for any index outside 0 to size-1. With three
     * images, index 3 and index -1 both give null while index 2 gives the third URL. There is no
     * base-URL fallback here.
     */
    public String getImgUrl(final int index) {
        String result = null;
        if (getImages() != null && !getImages().isEmpty()) {
            if (getImages().size() > index && index >= 0) {
                result = getImages().get(index).getImgUrl();
            }
        }
        return result;
    }

    /**
     * Special content is counted by the separately set countId and everything else by contentId.
     * This choice is independent of the type-based one made in getId.
     */
    @Override
    public int getCountID() {
        return isSpecialContent() ? getCountId() : getContentId();
    }

    /**
     * Written only through setCountId and read by getCountID when isSpecialContent is true.
     */
    private int countId;

    public int getCountId() {
        return countId;
    }

    public void setCountId(int countId) {
        this.countId = countId;
    }

    /**专题中的id和类型*/
    private int essType;//1 投票 2抽奖 3 问卷
    private int essID;
    private boolean isEssContent;//是否是专题内部信息

    public boolean isEssContent() {
        return isEssContent;
    }

    public void setIsEssContent(boolean isEssContent) {
        this.isEssContent = isEssContent;
    }

    public int getEssType() {
        return essType;
    }

    public void setEssType(int essType) {
        this.essType = essType;
    }

    public int getEssID() {
        return essID;
    }

    public void setEssID(int essID) {
        this.essID = essID;
    }

    public String getAwardRule() {
        return awardRule;
    }

    public void setAwardRule(String awardRule) {
        this.awardRule = awardRule;
    }

    /**
     * Only stored and returned through getIsHome and setIsHome.
     */
    private boolean isHome;

    public boolean getIsHome() {
        return isHome;
    }
    public void setIsHome(boolean isHome) {
        this.isHome = isHome;
    }
    /**
     * Returns an ID. This ID might not actually be the ID returned by the service.
     * <ul>
     * <li>PLESE use getRealId() to get the ID returned by the service.
     * <p>
     * <p><strong>DO NOT USE THIS METHOD UNLESS you know what this means.</strong>
     */
    @Override
    public int getId() {
        // Example: a NEWS item with contentId 42 and BaseContent id 7 returns 42, while a LOTTERY
        // item with the same values returns 7. An item whose type was never set also returns 42.
        return (getType() == null || !getType().isUseRealId()) ? getContentId() : super.getId();
    }

    /**
     * Always BaseContent's id, whatever the type; toTop relies on this.
     */
    public int getRealId() {
        return super.getId();
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRelatedVideoPlayUrl() {
        return relatedVideoPlayUrl;
    }

    public void setRelatedVideoPlayUrl(String relatedVideoPlayUrl) {
        this.relatedVideoPlayUrl = relatedVideoPlayUrl;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getTopCount() {
        return topCount;
    }

    public void setTopCount(int topCount) {
        this.topCount = topCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<Vote> getVotes() {
        return votes;
    }

    public void setVotes(List<Vote> votes) {
        this.votes = votes;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public Survey getSurvey() {
        return survey;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }

    public String getFocusResourceUrl() {
        return focusResourceUrl;
    }

    public void setFocusResourceUrl(String focusResourceUrl) {
        this.focusResourceUrl = focusResourceUrl;
    }

    public String getSmallResourceUrl() {
        return smallResourceUrl;
    }

    public void setSmallResourceUrl(String smallResourceUrl) {
        this.smallResourceUrl = smallResourceUrl;
    }

    /**
     * Returns null for a null or empty id, a null topComments list, or no match. The scan stops at
     * the first comment whose id equals the argument, so with duplicate ids the earlier one wins.
     * Because equals is called on the argument, a comment with a null id simply does not match.
     */
    public Comment getCommentById(final String commentId) {
        Comment result = null;
        if (!TextUtils.isEmpty(commentId)) {
            final List<Comment> list = getTopComments();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    final Comment comment = list.get(i);
                    if (commentId.equals(comment.getId())) {
                        result = comment;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public List<Comment> getTopComments() {
        return topComments;
    }

    public void setTopComments(List<Comment> topComments) {
        this.topComments = topComments;
    }

    /**
     * Matches against each item's getId, so the id passed must be the type-dependent one:
     * contentId for a related NEWS item, BaseContent's id for a related LOTTERY item. A null list
     * or no match gives null, and the first match wins.
     */
    public Content getRelatedContentById(int id) {
        Content content = null;
        if (relatedContents != null) {
            for (int i = 0; i < relatedContents.size(); i++) {
                Content item = relatedContents.get(i);
                if (item.getId() == id) {
                    content = item;
                    break;
                }
            }
        }
        return content;
    }

    public List<Content> getRelatedContents() {
        return relatedContents;
    }

    public void setRelatedContents(List<Content> relatedContents) {
        this.relatedContents = relatedContents;
    }

    /**
     * May differ from type.value() when the stored code was unknown to valueOf.
     */
    @Override
    public int getContentType() {
        return contentType;
    }

    public Type getType() {
        return type;
    }

    /**
     * Stores the enum and copies its code. A null argument sets type to null and then throws a
     * NullPointerException from type.value(), leaving contentType as it was.
     */
    public void setType(Type type) {
        this.type = type;
        this.contentType = type.value();
    }

    /**
     * Identical in effect to setContentType. Both keep contentType and type in step, with unknown
     * codes mapped to NEWS in type only.
     */
    public void setType(int contentType) {
        this.contentType = contentType;
        this.type = Type.valueOf(contentType);
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
        this.type = Type.valueOf(contentType);

    }

    /**
     * A null type returns without touching the view, so a reused view keeps whatever label and
     * visibility it had before.
     */
    public void setIconType(TextView tvName) {
        Type type = getType();
        if (type != null) {
            int iconResId = type.getIconResId();
            // Every constant carries the same positive drawable id, so NEWS, including unknown
            // codes mapped to it, is in practice the only hidden case.
            if (iconResId > 0 && type != Type.NEWS) {
                tvName.setText(type.label());
                tvName.setBackgroundResource(type.getIconResId());
                tvName.setTextColor(type.getColorResId());
                // Resolves the colour resource into a colour value through the application
                // Resources obtained from x.app().
                tvName.setTextColor(x.app().getResources().getColor(type.getColorResId()));
                tvName.setVisibility(View.VISIBLE);
            } else {
                // 新闻类型，不显示标签
                tvName.setVisibility(View.GONE);
            }
        }
    }

    /*白色样式的类型标签，新闻类型不显示*/
    public void setIconTypeWhite(TextView tvName) {
        // Same visibility rule as setIconType, including leaving the view untouched on a null
        // type, but it ignores the type's own drawable and colour in favour of a fixed white
        // style.
        Type type = getType();
        if (type != null) {
            int iconResId = type.getIconResId();
            if (iconResId > 0 && type != Type.NEWS) {
                tvName.setText(type.label());
                tvName.setBackgroundResource(R.drawable.shape_icon_type_white);
                tvName.setTextColor(x.app().getResources().getColor(R.color.white));
                tvName.setVisibility(View.VISIBLE);
            } else {
                // 新闻类型，不显示标签
                tvName.setVisibility(View.GONE);
            }
        }
    }

    public String getRootJson() {
        return rootJson;
    }

    public void setRootJson(String rootJson) {
        this.rootJson = rootJson;
    }

    public boolean isSpecialContent() {
        return isSpecialContent;
    }

    public void setIsSpecialContent(boolean isSpecialContent) {
        this.isSpecialContent = isSpecialContent;
    }

    private String startTime;
    private String endTime;
    /**
     * Compared against the live status codes by the three iSLive checks.
     */
    private int status;
    private int partCount;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPartCount() {
        return partCount;
    }

    public void setPartCount(int partCount) {
        this.partCount = partCount;
    }

    /**
     * Status codes for live items, equal to NotStarted, InProgress and AlreadyOver above. Any
     * other status, including the default 0, makes all three iSLive checks false.
     */
    private static final int statusNotStart = 1;
    private static final int statusLive = 2;
    public static final int statusComplete = 3;

    public boolean iSLiveNotStart() {
        return status == statusNotStart;
    }

    public boolean iSLivePlay() {
        return status == statusLive;
    }

    public boolean iSLiveComplete() {
        return status == statusComplete;
    }

    /**
     * Serves as the upper bound in IsFlagInvolvement.
     */
    private int participantsNumber;

    public int getParticipantsNumber() {
        return participantsNumber;
    }

    public void setParticipantsNumber(int participantsNumber) {
        this.participantsNumber = participantsNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getRaffleType() {
        return raffleType;
    }

    public void setRaffleType(int raffleType) {
        this.raffleType = raffleType;
    }

    public int getRaffleForm() {
        return raffleForm;
    }

    public void setRaffleForm(int raffleForm) {
        this.raffleForm = raffleForm;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public int getNodeUserId() {
        return nodeUserId;
    }

    public void setNodeUserId(int nodeUserId) {
        this.nodeUserId = nodeUserId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public int getBackgroundMusicId() {
        return backgroundMusicId;
    }

    public void setBackgroundMusicId(int backgroundMusicId) {
        this.backgroundMusicId = backgroundMusicId;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getSurplusTimes() {
        return surplusTimes;
    }

    public void setSurplusTimes(int surplusTimes) {
        this.surplusTimes = surplusTimes;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getAwardid() {
        return awardid;
    }

    public void setAwardid(String awardid) {
        this.awardid = awardid;
    }

    public String getAwardId() {
        return awardId;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public int getAwardNum() {
        return awardNum;
    }

    public void setAwardNum(int awardNum) {
        this.awardNum = awardNum;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    /**
     * Static helper for any list of Content: true when the list is non-null and non-empty, without
     * inspecting its elements.
     */
    public static boolean notNullContent(List<Content> mList) {
        return mList != null && mList.size() > 0;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    /**
     * Same emptiness rule as notNullContent, applied to this item's segments.
     */
    public boolean hasSegments() {
        return segments != null && segments.size() > 0;
    }

    /*背景音乐*/
    private int backgroundMusicId;
    /*剩余抽奖/投票次数*/
    private int surplusTimes;
    /*中奖结果:中奖：1、未中奖：0*/
    private int result;
    /**
     * awardid and awardId are two independent fields with their own accessors; writing one never
     * changes the other.
     */
    private String awardid;
    private String awardId;
    private String awardName;
    private int awardNum;
    private int awardType;
    /*专辑图片（横向）*/
    private String focusResourceUrl;

    private String duration;

    public List<Content> getmBackersList() {
        return mBackersList;
    }

    public void setmBackersList(List<Content> mBackersList) {
        this.mBackersList = mBackersList;
    }

    /**
     * Holds child Content objects that are only stored and returned here.
     */
    private List<Content> mBackersList;

    private String description;
    private int playCount;
    private int topCount;

    private List<Vote> votes;

    /**
     * Searched by getRelatedContentById. Each element is a full Content, so its own type setting
     * decides which id it matches on.
     */
    private List<Content> relatedContents;

    private List<Segment> segments;


    public int getRelatedRaffleChance() {
        return relatedRaffleChance;
    }

    public void setRelatedRaffleChance(int relatedRaffleChance) {
        this.relatedRaffleChance = relatedRaffleChance;
    }

    public int getRelatedVoteId() {
        return relatedVoteId;
    }

    public void setRelatedVoteId(int relatedVoteId) {
        this.relatedVoteId = relatedVoteId;
    }

    public int getRelatedVoteRaffleId() {
        return relatedVoteRaffleId;
    }

    public void setRelatedVoteRaffleId(int relatedVoteRaffleId) {
        this.relatedVoteRaffleId = relatedVoteRaffleId;
    }

    public int getRelatedRaffleId() {
        return relatedRaffleId;
    }

    public void setRelatedRaffleId(int relatedRaffleId) {
        this.relatedRaffleId = relatedRaffleId;
    }

    /**
     * These related ids and the chance count are plain values set from outside; nothing in this
     * class derives them.
     */
    private int relatedRaffleChance;
    private int relatedVoteId;
    private int relatedVoteRaffleId;
    private int relatedRaffleId;
    private String relatedVideoPlayUrl;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getLottery_type() {
        return lottery_type;
    }

    public void setLottery_type(int lottery_type) {
        this.lottery_type = lottery_type;
    }

    public boolean isDraw() {
        return isDraw;
    }

    public void setIsDraw(boolean isDraw) {
        this.isDraw = isDraw;
    }

    private String mainbodyName;

    public String getMainbodyName() {
        return mainbodyName;
    }

    public void setMainbodyName(String mainbodyName) {
        this.mainbodyName = mainbodyName;
    }

    private int lottery_type;

    /**
     * Child Content items held as-is; no lookup or filtering is done on them here.
     */
    private List<Content> classifyContents;

    public List<Content> getClassifyContents() {
        return classifyContents;
    }

    public void setClassifyContents(List<Content> classifyContents) {
        this.classifyContents = classifyContents;
    }

    private int focusPictureId;

    private String focusPicUrl;

    public int getFocusPictureId() {
        return focusPictureId;
    }

    public void setFocusPictureId(int focusPictureId) {
        this.focusPictureId = focusPictureId;
    }

    public String getFocusPicUrl() {
        return focusPicUrl;
    }

    public void setFocusPicUrl(String focusPicUrl) {
        this.focusPicUrl = focusPicUrl;
    }

    /**
     * Compared with participantsNumber by IsFlagInvolvement; the default 0 makes that check false.
     */
    private int involvementNumber;

    public int getInvolvementNumber() {
        return involvementNumber;
    }

    public void setInvolvementNumber(int involvementNumber) {
        this.involvementNumber = involvementNumber;
    }

    /**
     * True only when involvementNumber is non-zero and does not exceed participantsNumber. For
     * example, 20 of 30 gives true, 50 of 30 gives false, and 0 gives false whatever the
     * participant count.
     */
    public boolean IsFlagInvolvement() {
        return getInvolvementNumber() != 0 && getInvolvementNumber() <= getParticipantsNumber();
    }

    private boolean isMultiagent;

    public boolean isMultiagent() {
        return isMultiagent;
    }

    public void setIsMultiagent(boolean isMultiagent) {
        this.isMultiagent = isMultiagent;
    }

    private boolean isSubmitDraw;
    private int relatedSubmitDrawid;
    private String relatedSubmitDrawName;
    private int submitRaffleType;

    public boolean isSubmitDraw() {
        return isSubmitDraw;
    }

    public void setIsSubmitDraw(boolean isSubmitDraw) {
        this.isSubmitDraw = isSubmitDraw;
    }

    public int getRelatedSubmitDrawid() {
        return relatedSubmitDrawid;
    }

    public void setRelatedSubmitDrawid(int relatedSubmitDrawid) {
        this.relatedSubmitDrawid = relatedSubmitDrawid;
    }

    public String getRelatedSubmitDrawName() {
        return relatedSubmitDrawName;
    }

    public void setRelatedSubmitDrawName(String relatedSubmitDrawName) {
        this.relatedSubmitDrawName = relatedSubmitDrawName;
    }

    public int getSubmitRaffleType() {
        return submitRaffleType;
    }

    public void setSubmitRaffleType(int submitRaffleType) {
        this.submitRaffleType = submitRaffleType;
    }

    private boolean isGrade;

    public boolean isGrade() {
        return isGrade;
    }

    public void setIsGrade(boolean isGrade) {
        this.isGrade = isGrade;
    }

    private boolean isGradeDraw;

    public boolean isGradeDraw() {
        return isGradeDraw;
    }

    public void setIsGradeDraw(boolean isGradeDraw) {
        this.isGradeDraw = isGradeDraw;
    }

    private int drawMingrade;

    public int getDrawMingrade() {
        return drawMingrade;
    }

    public void setDrawMingrade(int drawMingrade) {
        this.drawMingrade = drawMingrade;
    }

    private int relatedGradeDrawid;
    private String relatedGradeDrawName;
    private int gradeRaffleType;

    public int getRelatedGradeDrawid() {
        return relatedGradeDrawid;
    }

    public void setRelatedGradeDrawid(int relatedGradeDrawid) {
        this.relatedGradeDrawid = relatedGradeDrawid;
    }

    public String getRelatedGradeDrawName() {
        return relatedGradeDrawName;
    }

    public void setRelatedGradeDrawName(String relatedGradeDrawName) {
        this.relatedGradeDrawName = relatedGradeDrawName;
    }

    public int getGradeRaffleType() {
        return gradeRaffleType;
    }

    public void setGradeRaffleType(int gradeRaffleType) {
        this.gradeRaffleType = gradeRaffleType;
    }

    private boolean isSubmittedAnswer;

    public boolean isSubmittedAnswer() {
        return isSubmittedAnswer;
    }

    public void setIsSubmittedAnswer(boolean isSubmittedAnswer) {
        this.isSubmittedAnswer = isSubmittedAnswer;
    }


    /**
     * Starts false until setIsdefult is called.
     */
    private boolean isdefult = false;

    public boolean isdefult() {
        return isdefult;
    }

    public void setIsdefult(boolean isdefult) {
        this.isdefult = isdefult;
    }

    private int questionnaireId;

    public int getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(int questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    private boolean supportPicture;

    public boolean isSupportPicture() {
        return supportPicture;
    }

    public void setSupportPicture(boolean supportPicture) {
        this.supportPicture = supportPicture;
    }

    private boolean isAnswer;

    public boolean isAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(boolean isAnswer) {
        this.isAnswer = isAnswer;
    }

    private int mostOptions;

    public int getMostOptions() {
        return mostOptions;
    }

    public void setMostOptions(int mostOptions) {
        this.mostOptions = mostOptions;
    }

    private int maxWordcount;

    public int getMaxWordcount() {
        return maxWordcount;
    }

    public void setMaxWordcount(int maxWordcount) {
        this.maxWordcount = maxWordcount;
    }

    private int minWordcount;

    public int getMinWordcount() {
        return minWordcount;
    }

    public void setMinWordcount(int minWordcount) {
        this.minWordcount = minWordcount;
    }

    private int dataResourceid;
    private String dataPath;

    public int getDataResourceid() {
        return dataResourceid;
    }

    public void setDataResourceid(int dataResourceid) {
        this.dataResourceid = dataResourceid;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    private int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    private String fillingTitle;

    public String getFillingTitle() {
        return fillingTitle;
    }

    public void setFillingTitle(String fillingTitle) {
        this.fillingTitle = fillingTitle;
    }

    private String fillingJson;

    public String getFillingJson() {
        return fillingJson;
    }

    public void setFillingJson(String fillingJson) {
        this.fillingJson = fillingJson;
    }

    private String questChar;

    public String getQuestChar() {
        return questChar;
    }

    public void setQuestChar(String questChar) {
        this.questChar = questChar;
    }

    private int anwserNum;

    public int getAnwserNum() {
        return anwserNum;
    }

    public void setAnwserNum(int anwserNum) {
        this.anwserNum = anwserNum;
    }

    public boolean isMemberInfo() {
        return isMemberInfo;
    }

    public void setIsMemberInfo(boolean isMemberInfo) {
        this.isMemberInfo = isMemberInfo;
    }

    private int questionAnswerId;

    public int getQuestionAnswerId() {
        return questionAnswerId;
    }

    public void setQuestionAnswerId(int questionAnswerId) {
        this.questionAnswerId = questionAnswerId;
    }

    private int raffleId;

    public int getRaffleId() {
        return raffleId;
    }

    public void setRaffleId(int raffleId) {
        this.raffleId = raffleId;
    }

    private boolean isDrawRaffle;

    public boolean isDrawRaffle() {
        return isDrawRaffle;
    }

    public void setIsDrawRaffle(boolean isDrawRaffle) {
        this.isDrawRaffle = isDrawRaffle;
    }


    /**
     * These int flags default to 0 and are only stored and returned here; isOrganizationCode below
     * follows the same pattern.
     */
    private int isMemberName = 0;
    private int isMemberPhone = 0;
    private int isOrganization = 0;
    private int isDepartment = 0;

    public int getIsMemberName() {
        return isMemberName;
    }

    public void setIsMemberName(int isMemberName) {
        this.isMemberName = isMemberName;
    }

    public int getIsMemberPhone() {
        return isMemberPhone;
    }

    public void setIsMemberPhone(int isMemberPhone) {
        this.isMemberPhone = isMemberPhone;
    }

    public int getIsOrganization() {
        return isOrganization;
    }

    public void setIsOrganization(int isOrganization) {
        this.isOrganization = isOrganization;
    }

    public int getIsDepartment() {
        return isDepartment;
    }

    public void setIsDepartment(int isDepartment) {
        this.isDepartment = isDepartment;
    }

    private int isOrganizationCode = 0;

    public int getIsOrganizationCode() {
        return isOrganizationCode;
    }

    public void setIsOrganizationCode(int isOrganizationCode) {
        this.isOrganizationCode = isOrganizationCode;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Ignores every field of this object and only tests whether the given code equals 1.
     */
    public boolean isTrueShowView(int contentType) {
        return (contentType == 1);
    }

    /**
     * replayUrl is also a public field, so this getter may return a value written directly rather
     * than through setReplayUrl.
     */
    public String getReplayUrl() {
        return replayUrl;
    }

    public void setReplayUrl(String replayUrl) {
        this.replayUrl = replayUrl;
    }
}
