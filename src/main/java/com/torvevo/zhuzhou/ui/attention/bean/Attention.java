/*
 * Holds the data for one column on the attention screen: id, name, image, description, a content
 * kind, a layout style and the contents it lists. The attention adapter compares the style value
 * with style_code_1 to style_code_3 to choose a row layout, while the Type enum and the is...Type
 * checks classify the column's content. The string constants hold JSON addresses for the service
 * columns, each with a trailing Chinese comment naming the service.
 */
package com.torvevo.zhuzhou.ui.attention.bean;

import com.torvevo.zhuzhou.bean.Content;

import java.util.List;

public class Attention {
    /**
     * Style code for the top recommendation row; codes 2 and 3 below select the grid row and the
     * titled section row.
     */
    public static final int style_code_1 = 1;
    private String column_img;
    private String descrition;
    public static final int style_code_2 = 2;
    public static final int style_code_3 = 3;


    private int id;
    private String name;
    /**
     * May be null, and then every is...Type check returns false.
     */
    private Type type;
    /**
     * Holds one of the style_code values; the adapter uses it directly as the RecyclerView view
     * type, so other values get no row layout.
     */
    private int style;
    /**
     * Items shown inside this column's row, passed as a whole to the row's grid adapter or to the
     * top holder.
     */
    private List<Content> contents;

    //栏目类型
    public static final String SeCar = "http://www.service-host.example/zzxgd/share/json/ershouche.json";// 二手车
    public static final String ViolationQuery = "http://www.service-host.example/zzxgd/share/json/weizhangchaxun.json";// 违章查询
    public static final String BuyHouse = "http://www.service-host.example/zzxgd/share/json/maifang.json";// 买房
    public static final String Bussin = "http://www.service-host.example/zzxgd/share/json/shangquan.json";// 商圈
    public static final String SocialsecurityQuery = "http://www.service-host.example/zzxgd/share/json/shebaochaxun.json";// 社保缴费查询
    public static final String Recruit = "http://www.service-host.example/zzxgd/share/json/zhaopin.json";// 招聘
    public static final String LOTTERY = "http://www.service-host.example/zzxgd/share/json/caipiao.json";// 彩票
    public static final String EXPRESS = "http://www.service-host.example/zzxgd/share/json/kuaidi.json";// 快递
    public static final String Train = "http://www.service-host.example/zzxgd/share/json/huoche.json";// 火车
    public static final String LonBus = "http://www.service-host.example/zzxgd/share/json/changtuqiche.json";// 长途汽车
    public static final String ZuHouse = "http://www.service-host.example/zzxgd/share/json/zufang.json";// 租房
    public static final String Moive = "http://www.service-host.example/zzxgd/share/json/yingxun.json";// 电影
    public static final String AIR_PLANE = "http://www.service-host.example/zzxgd/share/json/hangban.json";// 航班
    public static final String HOMEMARKING = "http://www.service-host.example/zzxgd/share/json/jiazheng.json";// 家政
    public static final String Accumulationfund = "http://www.service-host.example/zzxgd/share/json/gongjijin.json";// 公积金
    public static final String OIL = "http://www.service-host.example/zzxgd/share/json/youjia.json";// 油价
    public static final String AIR = "http://www.service-host.example/zzxgd/share/json/kongqi.json";// 空气
    public static final String Water = "";// 水质
    public static final String Naturalgas = "";// 天然气
    public static final String Electricity = "";// 水电
    public static final String Map = "http://www.service-host.example/zzxgd/share/json/ditu.json";// 地图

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

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    /**
     * Content kinds. Six of the eight have an is...Type helper below; GROUPBUY and SELLER have to
     * be checked through getType.
     */
    public static enum Type {
        NEWS, VIDEO, LIVE, AUDIO, LIVEROOM, GALLERY, GROUPBUY, SELLER
    }

    /**
     * Comparing enum constants with == is enough and also tolerates null: a column with no type
     * yields false.
     */
    public boolean isNewsType() {
        return type == Type.NEWS;
    }

    public boolean isLiveType() {
        return type == Type.LIVE;
    }

    public boolean isLiveRoomType() {
        return type == Type.LIVEROOM;
    }

    public boolean isAudioType() {
        return type == Type.AUDIO;
    }

    public boolean isVideoType() {
        return type == Type.VIDEO;
    }

    public boolean isGalleryType() {
        return type == Type.GALLERY;
    }

}
