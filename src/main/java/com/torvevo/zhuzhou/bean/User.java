/*
 * Holds the logged-in user as one shared instance that fills itself from SharedPreferences on
 * first use through SharedUser.readInto. getInstance creates the object, then loads saved data
 * once the App context exists; logout wipes both the in-memory fields and the saved file. Bound
 * third-party accounts sit in a list where addBindThirdPlatform keeps one entry per platform type,
 * and getFirstValidThirdPlatform picks a usable one. Sex maps gender text to the numbers the
 * server uses.
 */
package com.torvevo.zhuzhou.bean;

import android.content.Context;
import android.text.TextUtils;

import com.torvevo.zhuzhou.base.App;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录用户（单例），由 SharedUser 保存在 SharedPreferences 中
 */
public class User implements Serializable {

    /** 性别，value 为接口的 gender：1 男 2 女 3 未知 */
    public enum Sex {
        MALE(1), FEMALE(2), UNKNOWN(3);

        private final int value;

        Sex(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /** 解析第三方平台返回的性别（"男"/"女"、"m"/"f"、"1"/"2"） */
        public static Sex parse(String gender) {
            // A null gender matches none of these tests and falls to UNKNOWN; "M" also counts as
            // male because of equalsIgnoreCase.
            if ("男".equals(gender) || "m".equalsIgnoreCase(gender) || "1".equals(gender)) {
                return MALE;
            } else if ("女".equals(gender) || "f".equalsIgnoreCase(gender) || "2".equals(gender)) {
                return FEMALE;
            }
            return UNKNOWN;
        }
    }

    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static User instance;
    /**
     * Set only once saved data has actually been read, and never reset, so the load happens at
     * most once per process.
     */
    private static boolean loaded;

    private int userId;
    private String phone;
    private String username;
    private String password;
    private String gender;
    private String photoUrl;
    private String pictureId;
    private String email;
    private String province;
    private String city;
    private String county;
    private String invitationCode;
    private String inviterInvitationCode;
    private String shareUlr;
    private boolean logined;
    private boolean thirdPartyUser;
    private List<ThirdPlatform> bindThirdPlatforms;

    /** 应用启动后首次调用时从本地读取保存的登录信息 */
    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        // Loading is separate from creation: while App.getInstance() is null an empty User is
        // returned and the next call tries again.
        if (!loaded) {
            Context context = App.getInstance();
            if (context != null) {
                loaded = true;
                // readInto is used rather than SharedUser.readUserInfo, since that method itself
                // calls getInstance.
                new SharedUser(context).readInto(instance);
            }
        }
        return instance;
    }

    public static boolean isAlreadyLogined() {
        // Goes through getInstance, so the first call also loads saved data.
        return getInstance().isLogined();
    }

    /** 退出登录：清除内存中和本地保存的用户信息 */
    public static void logout(Context context) {
        // getInstance may load saved data first, which is then cleared at once; fields end as
        // null, not the "" that readInto would set.
        getInstance().clearUserInfo();
        // With a null context only memory is cleared; the saved file stays and is read again in
        // the next process, since loaded stays true in this one.
        if (context != null) {
            new SharedUser(context).clearUserInfo();
        }
    }

    public void clearUserInfo() {
        userId = 0;
        phone = null;
        username = null;
        password = null;
        gender = null;
        photoUrl = null;
        pictureId = null;
        email = null;
        province = null;
        city = null;
        county = null;
        invitationCode = null;
        inviterInvitationCode = null;
        shareUlr = null;
        logined = false;
        thirdPartyUser = false;
        bindThirdPlatforms = null;
    }

    public boolean isBindPhone() {
        // TextUtils.isEmpty covers both the null left by clearUserInfo and the "" left by
        // readInto.
        return !TextUtils.isEmpty(phone);
    }

    public void addBindThirdPlatform(ThirdPlatform platform) {
        if (platform == null) {
            return;
        }
        // Created on demand so a user with no bindings can keep a null list.
        if (bindThirdPlatforms == null) {
            bindThirdPlatforms = new ArrayList<ThirdPlatform>();
        }
        // Removing first makes a re-bind replace the old entry: adding a new QQ account to
        // [WeiXin, QQ(old)] yields [WeiXin, QQ(new)].
        removeBindThirdPlatform(platform.getPlatformType());
        bindThirdPlatforms.add(platform);
    }

    public void removeBindThirdPlatform(ThirdPlatform.PlatformType platformType) {
        if (bindThirdPlatforms != null) {
            // Walks backwards so remove(i) doesn't shift unvisited items; null entries are dropped
            // too, and a null platformType also removes entries whose type is null.
            for (int i = bindThirdPlatforms.size() - 1; i >= 0; i--) {
                ThirdPlatform platform = bindThirdPlatforms.get(i);
                if (platform == null || platform.getPlatformType() == platformType) {
                    bindThirdPlatforms.remove(i);
                }
            }
        }
    }

    /** 第一个平台类型已知且有 openid 的第三方账号，没有时为 null */
    public ThirdPlatform getFirstValidThirdPlatform() {
        if (bindThirdPlatforms != null) {
            for (ThirdPlatform platform : bindThirdPlatforms) {
                // Entries with an unknown type (as read back from an unmapped flag) or an empty
                // openid are passed over.
                if (platform != null && platform.getPlatformType() != null
                        && !TextUtils.isEmpty(platform.getOpenid())) {
                    return platform;
                }
            }
        }
        return null;
    }

    public List<ThirdPlatform> getBindThirdPlatforms() {
        return bindThirdPlatforms;
    }

    public void setBindThirdPlatforms(List<ThirdPlatform> bindThirdPlatforms) {
        // Keeps the given list itself, so later add and remove calls change the caller's list as
        // well.
        this.bindThirdPlatforms = bindThirdPlatforms;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setIsLogined(boolean logined) {
        this.logined = logined;
    }

    public boolean isThirdPartyUser() {
        return thirdPartyUser;
    }

    public void setThirdPartyUser(boolean thirdPartyUser) {
        this.thirdPartyUser = thirdPartyUser;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getInviterInvitationCode() {
        return inviterInvitationCode;
    }

    public void setInviterInvitationCode(String inviterInvitationCode) {
        this.inviterInvitationCode = inviterInvitationCode;
    }

    public String getShareUlr() {
        return shareUlr;
    }

    public void setShareUlr(String shareUlr) {
        this.shareUlr = shareUlr;
    }
}
