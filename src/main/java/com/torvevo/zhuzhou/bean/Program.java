/*
 * Describes one schedule entry and turns its text start time and duration into milliseconds so
 * callers can tell whether it is on air or still upcoming. getStartTimeFormatMS and getDurationMS
 * return 0 on empty or unparsable input, and isPlaying and isUnplayProgram compare those two
 * values with the current clock. The rest is plain accessors for ids, params, channel and streams.
 */
package com.torvevo.zhuzhou.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 节目单中的节目；startTime 形如 "yyyy-MM-dd HH:mm:ss"（也接受只有时分的当天时间），duration 为秒数或 "HH:mm:ss"
 */
public class Program implements Serializable {
    private String programid;
    private String localProgramID;
    private String name;
    private String startTime;
    private String duration;
    private String params;
    private String mobileParams;
    private String countParams;
    private int index;
    private Channel channel;
    private List<Stream> streamList;

    public String getProgramid() {
        return programid;
    }

    public void setProgramid(String programid) {
        this.programid = programid;
    }

    public String getLocalProgramID() {
        return localProgramID;
    }

    public void setLocalProgramID(String localProgramID) {
        this.localProgramID = localProgramID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getMobileParams() {
        return mobileParams;
    }

    public void setMobileParams(String mobileParams) {
        this.mobileParams = mobileParams;
    }

    public String getCountParams() {
        return countParams;
    }

    public void setCountParams(String countParams) {
        this.countParams = countParams;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public List<Stream> getStreamList() {
        return streamList;
    }

    public void setStreamList(List<Stream> streamList) {
        this.streamList = streamList;
    }

    /** 开始时间的毫秒值，无法解析时为 0 */
    public long getStartTimeFormatMS() {
        if (TextUtils.isEmpty(startTime)) {
            return 0;
        }
        // Trimmed so surrounding spaces don't make every pattern fail.
        String time = startTime.trim();
        // Full date-time patterns are tried first, with seconds before without; a value with a
        // date and only hours and minutes fails the first and matches the second.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String pattern : patterns) {
            try {
                // A new SimpleDateFormat is made for each attempt, and parsing uses the device's
                // default time zone.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        // Time-only values fall back to these patterns and are placed on today's date.
        String[] clock = {"HH:mm:ss", "HH:mm"};
        for (String pattern : clock) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
                // c starts as the current moment so only its date part survives; t exists only to
                // read the parsed clock fields.
                Calendar c = Calendar.getInstance();
                Calendar t = Calendar.getInstance();
                t.setTime(date);
                c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
                c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
                c.set(Calendar.SECOND, t.get(Calendar.SECOND));
                // Milliseconds are zeroed so the result lands on the whole second, e.g. "20:15"
                // gives today at 20:15:00.000.
                c.set(Calendar.MILLISECOND, 0);
                return c.getTimeInMillis();
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        // No pattern matched; isPlaying treats this 0 as an unknown start.
        return 0;
    }

    /** 时长的毫秒值 */
    public long getDurationMS() {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        try {
            // Each colon part is folded in base 60: "01:30:00" gives 1, then 1*60+30=90, then
            // 90*60+0=5400 seconds, returned as 5400000 ms; a bare "90" means 90 seconds.
            String[] parts = duration.trim().split(":");
            long seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
            return seconds * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 正在播出 */
    public boolean isPlaying() {
        long start = getStartTimeFormatMS();
        long now = System.currentTimeMillis();
        // start > 0 rejects unparsable start times; a zero duration leaves an empty window, so
        // such a program is never reported as playing.
        return start > 0 && start <= now && now < start + getDurationMS();
    }

    /** 尚未播出（可预约） */
    public boolean isUnplayProgram() {
        // An unparsable start gives 0, which is not in the future, so such a program reads as not
        // upcoming.
        return getStartTimeFormatMS() > System.currentTimeMillis();
    }
}
