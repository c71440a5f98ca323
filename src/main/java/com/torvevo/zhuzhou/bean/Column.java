/*
 * Column record stored through xUtils in tb_column, where every field with a column annotation is
 * persisted and contents lives only in memory. syncData copies locally saved order and
 * subscription flags onto a column built from server data. compareTo sorts by sort, and equals and
 * hashCode treat columns with the same name as one. The type helpers each compare type against one
 * Type constant.
 */
package com.torvevo.zhuzhou.bean;

import org.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目，订阅状态和排序保存在本地数据库表 tb_column
 */
@Table(name = "tb_column")
public class Column implements Serializable, Comparable<Column> {

    /** type 的取值：服务端栏目与内容类型一致，其余为客户端固定栏目 */
    public static final class Type {
        public static final int NEWS = 0; //新闻
        public static final int GALLERY = 6; //图集
        public static final int VIDEO = 9; //视频
        public static final int VOICE = 11; //音频
        /**
         * The client values start at 100, above the server types 0, 6, 9 and 11, so the two ranges
         * do not collide.
         */
        public static final int LIVE = 100; //电视直播
        public static final int AUDIO = 101; //广播
        public static final int DIAOBO = 102; //点播
        public static final int LIVEROOM = 103; //直播间

        private Type() {
        }
    }

    /**
     * id is the primary key and autoGen is false, so the database never assigns it and every saved
     * column needs its own id.
     */
    @org.xutils.db.annotation.Column(name = "id", isId = true, autoGen = false)
    private int id;
    @org.xutils.db.annotation.Column(name = "name")
    private String name;
    @org.xutils.db.annotation.Column(name = "nodeCode")
    private String nodeCode;
    @org.xutils.db.annotation.Column(name = "type")
    private int type;
    @org.xutils.db.annotation.Column(name = "style")
    private int style;
    @org.xutils.db.annotation.Column(name = "sort")
    private int sort;
    @org.xutils.db.annotation.Column(name = "userSubscribe")
    private boolean userSubscribe;
    @org.xutils.db.annotation.Column(name = "defaultSubscribe")
    private boolean defaultSubscribe;
    @org.xutils.db.annotation.Column(name = "existSubcolumn")
    private boolean existSubcolumn;
    @org.xutils.db.annotation.Column(name = "column_img")
    private String column_img;
    @org.xutils.db.annotation.Column(name = "descrition")
    private String descrition;
    /**
     * Has no annotation, so xUtils does not store it, and a column read from the database has null
     * contents.
     */
    private List<Content> contents;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isUserSubscribe() {
        return userSubscribe;
    }

    public void setIsUserSubscribe(boolean userSubscribe) {
        this.userSubscribe = userSubscribe;
    }

    public boolean isDefaultSubscribe() {
        return defaultSubscribe;
    }

    public void setIsDefaultSubscribe(boolean defaultSubscribe) {
        this.defaultSubscribe = defaultSubscribe;
    }

    public boolean getExistSubcolumn() {
        return existSubcolumn;
    }

    public void setExistSubcolumn(boolean existSubcolumn) {
        this.existSubcolumn = existSubcolumn;
    }

    public String getColumn_img() {
        return column_img;
    }

    public void setColumn_img(String column_img) {
        this.column_img = column_img;
    }

    public String getDescrition() {
        return descrition;
    }

    public void setDescrition(String descrition) {
        this.descrition = descrition;
    }

    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    /**
     * Each helper tests one constant; a type with no constant, such as 1, makes all eight return
     * false.
     */
    public boolean isNewsType() {
        return type == Type.NEWS;
    }

    public boolean isGalleryType() {
        return type == Type.GALLERY;
    }

    public boolean isVideoType() {
        return type == Type.VIDEO;
    }

    public boolean isVoiceType() {
        return type == Type.VOICE;
    }

    public boolean isLiveType() {
        return type == Type.LIVE;
    }

    public boolean isAudioType() {
        return type == Type.AUDIO;
    }

    public boolean isDianBoType() {
        return type == Type.DIAOBO;
    }

    public boolean isLiveRoomType() {
        return type == Type.LIVEROOM;
    }

    /** 用本地保存的同一栏目的订阅状态和排序覆盖本栏目 */
    public void syncData(Column dbColumn) {
        // A null dbColumn, as for a column never saved locally, leaves the server values in place.
        if (dbColumn != null) {
            // Only sort and the two subscription flags are copied; name, type, style and the other
            // fields keep their current values.
            this.sort = dbColumn.sort;
            this.userSubscribe = dbColumn.userSubscribe;
            this.defaultSubscribe = dbColumn.defaultSubscribe;
        }
    }

    /** 按 sort 升序 */
    @Override
    public int compareTo(Column another) {
        // Compares rather than subtracts. Example: sort 3 against 5 gives -1, 5 against 5 gives 0,
        // 7 against 5 gives 1.
        return sort < another.sort ? -1 : (sort == another.sort ? 0 : 1);
    }

    /** 同名即同一栏目（首页按名称查找渌事百科、每刻美拍） */
    @Override
    public boolean equals(Object o) {
        // Compares names only: two columns with different ids but the same name are equal, and two
        // with null names are equal too.
        return o instanceof Column && (name == null ? ((Column) o).name == null : name.equals(((Column) o).name));
    }

    @Override
    public int hashCode() {
        // Hashes the name so that equal columns share a hash; a null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }
}
