package com.torvevo.zhuzhou.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {
    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern
            .compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Under 1024 gives "0kb", the text UserSettingActivity takes for no cache (an emptied disk
     * cache keeps only its small journal); 3584 gives "3.50KB", 5242880 gives "5.00MB".
     */
    public static String byteToKbOrMb(long bytes) {
        if (bytes < 1024) {
            return "0kb";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024f);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024f * 1024 * 1024));
    }

    /**
     * Keeps the date part of "yyyy-MM-dd HH:mm:ss"; other text is returned as it is.
     */
    public static String cutDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        int space = time.indexOf(' ');
        return space > 0 ? time.substring(0, space) : time;
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatData(long millis) {
        return new SimpleDateFormat(FULL_PATTERN, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDataM(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(int millis) {
        int totalSeconds = Math.max(millis, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as 刚刚 / N分钟前 / N小时前 / N天前, or the date after a week.
     * Text in another form is returned as it is.
     */
    public static String getHumanizationTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat(FULL_PATTERN, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 7 * day) {
            return diff / day + "天前";
        }
        return cutDate(time);
    }

    /**
     * The verify code as sent to the O2O server: Base64 (no wrap) of its UTF-8 bytes.
     */
    public static String getStoreEnCryptCode(String code) {
        try {
            return Base64.encodeToString(code.trim().getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (java.io.UnsupportedEncodingException e) {
            return code;
        }
    }

    /**
     * The day before yesterday, yesterday and today, in that order.
     */
    public static List<Date> getThreeDaysDate() {
        List<Date> dates = new ArrayList<Date>();
        for (int offset = -2; offset <= 0; offset++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, offset);
            dates.add(calendar.getTime());
        }
        return dates;
    }

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isAllMobileNumber(String number) {
        return number != null && MOBILE.matcher(number.trim()).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm"; any other text is returned as it is.
     */
    public static String transferFormat(String time) {
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
            return time;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    .format(new Date(Long.parseLong(time)));
        } catch (NumberFormatException e) {
            return time;
        }
    }

	/** Copies a picked video to the cache directory (a file Uri is used as it is); its local path, or null. */
	public static String copyToCache(Context context, Uri uri, String prefix) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = new File(context.getCacheDir(), prefix + System.currentTimeMillis() + ".mp4");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
