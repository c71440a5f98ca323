/*
 * One third-party account bound to the user: platform type, openid and nickname. SharedUser saves
 * the type as its number and reads it back through parseValue.
 */
package com.torvevo.zhuzhou.bean;

import java.io.Serializable;

/**
 * 绑定的第三方账号
 */
public class ThirdPlatform implements Serializable {

    /** 第三方平台，value 为接口的 platformFlag */
    public enum PlatformType {
        /**
         * The numbers do not follow declaration order (QQ is 3, Weibo 2), so saved data must use
         * value(), not ordinal().
         */
        WeiXin(1), QQ(3), Weibo(2);

        private final int value;

        PlatformType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /** 未知的 platformFlag 返回 null */
        public static PlatformType parseValue(int value) {
            // Linear scan over the constants; e.g. 2 gives Weibo, while 0 (what optInt yields for
            // a missing flag) gives null.
            for (PlatformType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    private String openid;
    private String nickname;
    /**
     * Can be null, for example after reading back an unknown flag; User.getFirstValidThirdPlatform
     * skips such entries.
     */
    private PlatformType platformType;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    public void setPlatformType(PlatformType platformType) {
        this.platformType = platformType;
    }
}
