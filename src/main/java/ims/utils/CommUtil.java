/*
 * Static helpers for an Android app: creating a launcher shortcut, resolving image URIs to file
 * paths, lenient number parsing, byte-size and time formatting, input validation, time-prefixed id
 * generation and parsing, URL normalising, and a network check. Parsing funnels through
 * parseDouble: parseInt, parseLong, parseDayInt and parseRelugarDouble fall back to it, so
 * comma-grouped text still converts and anything unparseable becomes 0. The time helpers build on
 * addZeroPrefix, getCurrentYear and getCurrentMonth. The only shared state is the read-only
 * prefixes array and the per-activity preference flag written by createShortCut.
 */
package ims.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class CommUtil {

    /**
     * Preference key set to true once the shortcut exists or the install broadcast has been sent,
     * so createShortCut broadcasts at most once per stored preferences.
     */
    public static final String HAS_CREATE_SHORTCUT = "hasCreateShortCut";
    public static final String LOCAL_FILE_PREFIX = "file://";
    private static final String TAG = "CommUtil";

    /**
     * 创建桌面快捷方式
     *
     * @param act
     * @param iconResId
     * @param appnameResId
     */
    public static void createShortCut(Activity act, int iconResId, int appnameResId) {
        // getPreferences is scoped to this activity's class, so the flag is tracked separately for
        // each activity that calls this.
        SharedPreferences sp = act.getPreferences(Context.MODE_PRIVATE);
        // The launcher query runs first, so a shortcut that already exists sets the flag even if
        // this app never sent the broadcast.
        if (CommUtil.hasShortcut(act, act.getString(appnameResId))) {
            sp.edit().putBoolean(HAS_CREATE_SHORTCUT, true).commit();
        } else {
            boolean hasCreat = sp.getBoolean(HAS_CREATE_SHORTCUT, false);
            if (!hasCreat) {
                // Installs through the launcher's shortcut broadcast; the flag is written only
                // after sending, and commit writes it synchronously before returning.
                Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                //不允许重复创建
                shortcutintent.putExtra("duplicate", false);
                //需要现实的名称
                shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, act.getString(appnameResId));
                //快捷图片
                Parcelable icon = Intent.ShortcutIconResource.fromContext(act.getApplicationContext(), iconResId);

                shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

                //点击快捷图片，运行的程序主入口  
                Intent main = new Intent(Intent.ACTION_MAIN);
                main.addCategory(Intent.CATEGORY_LAUNCHER);
                // The shortcut reopens the calling activity's own class as a launcher entry point.
                main.setClass(act, act.getClass());
                shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, main);
                //发送广播。OK  
                act.sendBroadcast(shortcutintent);
                sp.edit().putBoolean(HAS_CREATE_SHORTCUT, true).commit();
            }
        }
    }

    /**
     * Returns true only when the launcher's favorites provider returns at least one row whose
     * title equals shortcutName.
     */
    public static boolean hasShortcut(Activity activity, String shortcutName) {
        boolean result = false;
        String url;
        // The launcher settings provider authority is chosen by SDK level: below 8 the older
        // authority, otherwise the launcher2 one.
        if (Build.VERSION.SDK_INT < 8) {
            url = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            url = "content://com.android.launcher2.settings/favorites?notify=true";
        }
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = resolver.query(Uri.parse(url), null, "title=?", new String[]{shortcutName}, null);
        // A null cursor, e.g. when the provider is absent, leaves the result false.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 通过Uri获取Image本地路径
     * @param context
     * @param imageUri
     * @return
     */
    public static String getImgLocalPathByUri(Context context ,Uri imageUri){
        // A null Uri returns null; every other path returns a string, which stays empty if the
        // cursor read throws.
        String imagePath = null;
        if(imageUri == null){
            return imagePath;
        }
        imagePath = "";

        String imagePathTemp="";
        String[] imgProjection = new String[]{ImageColumns._ID, ImageColumns.DATA, ImageColumns.SIZE};
        Cursor imageCursor = MediaStore.Images.Media.query(context.getContentResolver(), imageUri, imgProjection);
        String imagePathValuesTemp;
        try {
            // Only the first row is read; the DATA column holds the file path the media store
            // recorded for the image.
            if (imageCursor != null && imageCursor.moveToNext()) {
                imagePathTemp = imageCursor.getString(imageCursor.getColumnIndexOrThrow(ImageColumns.DATA));
                imagePathValuesTemp = imagePathTemp;
            } else {
                //ContentProvider查询不到时，返回Uri中的地址
                imagePath = imageUri.getPath();
                imagePathValuesTemp = imagePath;
            }
            imagePath=imagePathValuesTemp;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imageCursor != null) {
                imageCursor.close();
            }
        }
        return imagePath;

    }
    /**
     * 变成秒单位
     *
     * @param time
     * @return
     */
    public static int millsec2Sec(long time) {
        // Rounds up to whole seconds: 1500 gives 1.5 and then 2, while -1500 gives -1.5 and ceil
        // makes it -1.
        return (Double.valueOf(Math.ceil(time / 1000.0))).intValue();
    }

    /**
     * 格式化数字大小，以KB、MB、GB为单位
     *
     * @param d
     * @param dot
     * @return
     */
    public static String formatNumber(double d, int dot) {
        // Picks the largest unit the value strictly exceeds, so exactly 1048576 bytes is shown in
        // KB; 1536 with dot 1 gives 1.5KB. Output uses the default locale's grouping and decimal
        // separator.
        String s = null;
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(dot);
        nf.setMaximumFractionDigits(dot);
        if (d > 1024 * 1024 * 1024) {
            s = String.valueOf(nf.format((d / (1024.0 * 1024.0 * 1024.0)))) + "GB";
        } else if (d > 1024 * 1024) {
            s = String.valueOf(nf.format((d / (1024.0 * 1024.0)))) + "MB";
        } else {
            s = String.valueOf(nf.format((d / 1024.0))) + "KB";
        }
        return s;
    }

    public static double parseDouble(String s) {
        double d = 0;
        if (s != null) {
            try {
                // A plain parse is tried first; only on failure are commas stripped, so "1,234.5"
                // yields 1234.5. Null or still-unparseable input yields 0.
                d = Double.parseDouble(s);
            } catch (NumberFormatException nfe) {
                try {
                    String t = s.replaceAll(",", "");
                    d = Double.parseDouble(t);
                } catch (NumberFormatException nfe2) {
                    d = 0;
                }
            }
        }
        return d;
    }

    /**
     * 解析带K、M、G单位的流量值
     *
     * @param s
     * @return
     */
    public static double parseRelugarDouble(String s) {
        // Null or empty input yields 0, and so does text without an uppercase K, M or G: "512" and
        // "5k" both give 0.
        double rec = 0;
        if (s == null || s.equals("")) {
            return rec;
        }
        // K is checked before M and G, and only the text before the first unit letter is parsed:
        // "2.5M" gives 2.5 times 1048576, which is 2621440.
        int index = s.indexOf("K");
        if (index != -1) {
            rec = parseDouble(s.substring(0, index)) * 1024.0;
        } else {
            index = s.indexOf("M");
            if (index != -1) {
                rec = parseDouble(s.substring(0, index)) * 1024.0 * 1024.0;
            } else {
                index = s.indexOf("G");
                if (index != -1) {
                    rec = parseDouble(s.substring(0, index)) * 1024.0 * 1024.0 * 1024.0;
                }
            }
        }
        return rec;
    }

    public static int getMinutesTween(Date date1, Date date2) {
        long mill1 = date1.getTime();
        long mill2 = date2.getTime();
        // Difference date1 minus date2, rounded up to whole minutes: 90000 ms gives 2, and -90000
        // ms gives -1, because ceil moves toward zero for negatives.
        return (int) Math.ceil((mill1 - mill2) * 1.0 / (60 * 1000));
    }

    public static int getMinutesTween(long mill1, long mill2) {
        return (int) Math.ceil((mill1 - mill2) * 1.0 / (60 * 1000));
    }

    public static int getSecondsTween(long mill1, long mill2) {
        // Same rounding as getMinutesTween, in whole seconds: 1001 ms gives 2.
        return (int) Math.ceil((mill1 - mill2) * 1.0 / (1000));
    }

    public static int parseInt(String s) {
        int i = 0;
        if (s != null) {
            try {
                // When the strict integer parse fails, the double fallback truncates: "12.7" gives
                // 12 and "1,000" gives 1000. A value beyond int range, such as "3000000000",
                // saturates to Integer.MAX_VALUE through the int cast.
                i = Integer.parseInt(s);
            } catch (NumberFormatException nfe) {
                i = 0;
                double t = parseDouble(s);
                if (t != 0) {
                    i = (int) t;
                }
            }
        }
        return i;
    }

    public static long parseLong(String s) {
        long i = 0;
        if (s != null) {
            try {
                // Same fallback as parseInt, truncating the double to long.
                i = Long.parseLong(s);
            } catch (NumberFormatException nfe) {
                i = 0;
                double t = parseDouble(s);
                if (t != 0) {
                    i = (long) t;
                }
            }
        }
        return i;
    }

    /**
     * Depth-first: files are deleted and subdirectories recursed into before the directory itself
     * is removed. The result reports only the final delete of objDir, which fails if any child
     * remained.
     */
    public static boolean deleteDir(File objDir) {
        File[] objarySubfs = objDir.listFiles();
        // listFiles is null when objDir is not a readable directory; then nothing is deleted and
        // false is returned.
        if (objarySubfs != null) {
            for (int i = 0; i < objarySubfs.length; i++) {
                if (objarySubfs[i].isFile()) {
                    objarySubfs[i].delete();
                } else {
                    deleteDir(objarySubfs[i]);
                }
            }
            return objDir.delete();
        }
        return false;
    }

    /**
     * 根据UTC时间戳返回标准风格的时间.yyyy-MM-dd HH:mm
     *
     * @param timeStamp
     * @return
     */
    public static String getTime(long timeStamp) {
        // Values below 10^10 are read as seconds and scaled to milliseconds, larger ones as
        // milliseconds. Adding the GMT+8 raw offset and subtracting the device zone's raw offset
        // makes the default-zone formatter print GMT+8 wall time; raw offsets ignore daylight
        // saving.
        long mShiftTime = (timeStamp < 10000000000L ? 1000 : 1) * timeStamp + TimeZone.getTimeZone("GMT+8:00").getRawOffset() - TimeZone.getDefault().getRawOffset();
        String time = getTimeFormat("yyyy-MM-dd HH:mm", mShiftTime);
        // For dates in the current year, substring(5) drops the "yyyy-" prefix, leaving "MM-dd
        // HH:mm".
        if (time != null && time.indexOf(CommUtil.getCurrentYear()) != -1) {
            time = time.substring(5);
        }
        return time;
    }

    public static String getTimeFormat(String format, long time) {
        // Formats in the default time zone and locale; a new formatter is made per call.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(time);
        String str = formatter.format(curDate);
        return str;
    }

    public static String getSeconds(long now, long beg) {
        // Elapsed milliseconds shown as seconds with two decimals: a 1234 ms difference gives
        // "1.23".
        double second = (now - beg) / 1000.0;
        return formatDoubleNumber(second, 2);
    }

    public static String formatDoubleNumber(double d, int dot) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(dot);
        nf.setMaximumFractionDigits(dot);
        return nf.format(d);
    }

    /**
     * 获得指定时间的格式化时间
     *
     * @return
     */
    public static String getCurrentDateTime(Date date) {
        String strTime = null;
        // A null date gives an empty string; if formatting throws, null is returned.
        if (date == null) {
            strTime = "";
            return strTime;
        }
        try {
            DateFormat objMyformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            strTime = objMyformat.format(date);
        } catch (Exception e) {
            System.out.println("CommUtil.getCurrentDateTime" + e);
        }
        return strTime;
    }

    /**
     * 获得当前的格式化时间
     *
     * @return
     */
    public static String getCurrentDateTime() {
        String strTime = null;
        try {
            DateFormat objMyformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            strTime = objMyformat.format(new Date());
        } catch (Exception e) {
            System.out.println("CommUtil.getCurrentDateTime" + e);
        }
        return strTime;
    }

    /**
     * 获得当前的格式化日期
     *
     * @return
     */
    public static String getCurrentDate() {
        String strTime = null;
        try {
            DateFormat objMyformat = new SimpleDateFormat("yyyy-MM-dd");
            strTime = objMyformat.format(new Date());
        } catch (Exception e) {
            System.out.println("CommUtil.getCurrentDateTime" + e);
        }
        return strTime;
    }

    /**
     * 计算从传进来的时间到结束时间的时长，格式为[HH:]mm:ss
     *
     * @param date
     * @param endtime
     * @return
     */

    public static String getDuration(Date date, long endtime) {
        String rec = null;

        if (date == null) {
            rec = "";
            return rec;
        }
        long oldMsec = date.getTime();
        // Elapsed time rounded up to whole seconds, then split: 3725 s is 1 hour, 2 minutes, 5
        // seconds, giving "01:02:05".
        int durationSeconds = (int) Math.ceil((endtime - oldMsec) * 1.0 / 1000);
        int hours = durationSeconds / (60 * 60);
        durationSeconds = durationSeconds % (60 * 60);
        int minutes = durationSeconds / 60;
        durationSeconds = durationSeconds % 60;
        int seconds = durationSeconds;
        StringBuffer sBuffer = new StringBuffer();
        // The hour field appears only when at least one full hour has passed, so shorter spans
        // read "mm:ss".
        if (hours > 0) {
            sBuffer.append(addZeroPrefix(hours));
            sBuffer.append(":");
        }
        sBuffer.append(addZeroPrefix(minutes));
        sBuffer.append(":");
        sBuffer.append(addZeroPrefix(seconds));
        rec = sBuffer.toString();
        return rec;
    }

    /**
     * 小于10时添加"0"前缀
     *
     * @param time
     * @return
     */
    public static String addZeroPrefix(int time) {
        // Pads only single digits: 5 gives "05", while 12 stays "12".
        return time < 10 ? "0" + time : "" + time;
    }

    public static String getSubString(String inStr, int len) {
        if (inStr == null) {
            inStr = "";
        } else if (inStr.length() > len) {
            // The truncated result is exactly len characters, len-2 of the original plus "..":
            // "abcdefgh" with len 5 gives "abc..".
            inStr = inStr.substring(0, (len - 2)) + "..";
        }
        return inStr;
    }

    public static String[] strBreakWithBlank(String str, String delim) {
        if (isBlank(str) || delim == null) {
            return null;
        } else {
            // The delimiter is escaped with a backslash so a single regex metacharacter such as
            // "|" or "." splits literally. Blank input or a null delimiter returns null, not an
            // empty array.
            return str.split("\\" + delim);
        }
    }

    public static int getYear(String dateStr) {
        // Without at least four characters, the current year is returned; otherwise the first four
        // characters are parsed, and non-numeric text yields 0.
        int rec = CommUtil.parseInt(CommUtil.getCurrentYear());
        if (dateStr != null && dateStr.length() >= 4) {
            String year = dateStr.substring(0, 4);
            rec = CommUtil.parseInt(year);
        }
        return rec;
    }

    public static String getDateOfDT(String dt) {
        String date = "";
        if (isBlank(dt)) {
            return date;
        }
        if (dt.length() <= 10) {
            date = dt;
        } else {
            // Keeps the first ten characters, the "yyyy-MM-dd" part of a "yyyy-MM-dd HH:mm:ss"
            // string.
            date = dt.substring(0, 10);
        }
        return date;
    }

    public static int getMonth(String dateStr) {
        int rec = 0;
        if (dateStr != null && dateStr.length() >= 7) {
            // Characters 5 and 6 hold the month in a "yyyy-MM" prefixed string; shorter input
            // falls back to the current month.
            String month = dateStr.substring(5, 7);
            IMLogUtils.v(TAG, "month :" + CommUtil.parseInt(month));
            rec = CommUtil.parseInt(month);
        } else {
            rec = CommUtil.getCurrentMonth();
        }
        return rec;
    }

    public static int parseDayInt(String s) {
        int i = 0;
        if (s != null) {
            try {
                i = Integer.parseInt(s);
                // A literal integer 0 is raised to 1, but fallback values such as "0.0" still come
                // back as 0.
                if (i == 0) {
                    i = 1;
                }
            } catch (NumberFormatException nfe) {
                i = 0;
                double t = parseDouble(s);
                if (t != 0) {
                    i = (int) t;
                }
            }
        }
        return i;
    }

    public static boolean isBlank(String str) {
        if (str == null || str.trim().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * 验证是否是数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // The pattern allows zero digits, so an empty string counts as numeric, while "-1" and
        // "1.5" do not.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 验证是否是手机号码
     *
     * @param str
     * @return 可以为空，
     */
    public static boolean isMobile(String str) {

        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // An empty string is treated as valid; otherwise exactly 11 digits starting with 1 are
        // required.
        if (!"".equals(str)) {
            p = Pattern.compile("1[0-9]{10}"); //匹配
            m = p.matcher(str);
            b = m.matches();
        } else {
            b = true;
        }
        return b;
    }

    /**
     * 验证是否是固定电话
     *
     * @param str
     * @return
     */
    public static boolean isTelephone(String str) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        if (!"".equals(str)) {
            // Accepts an optional 3- or 4-digit area code, optionally followed by a hyphen, then 7
            // or 8 digits; empty input is valid.
            p = Pattern.compile("([0-9]{3,4}-?)?[0-9]{7,8}");
            m = p.matcher(str);
            b = m.matches();
        } else {
            b = true;
        }
        return b;
    }

    public static boolean isEmail(String str) {

        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        if (!"".equals(str)) {
            // The final group repeats, so top-level labels longer than four alphanumerics also
            // match, as 4+2 characters for a six-letter label; empty input is valid.
            p = Pattern.compile("^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$");
            m = p.matcher(str);
            b = m.matches();
        } else {
            b = true;
        }
        return b;
    }

    public static String getShowTime(int totalcount) {
        String rec = "";
        // Converts a count of seconds to "mm:ss": 75 gives "01:15", 605 gives "10:05". Minutes are
        // not capped, so 6000 gives "100:00".
        if (totalcount == 0) {
            return "00:00";
        }
        //mm:ss
        StringBuffer showtime = new StringBuffer();
        // The four branches cover each combination of single- or double-digit minutes and seconds,
        // padding only the single-digit part.
        if (totalcount % 60 < 10 && totalcount / 60 < 10) {
            showtime.append("0").append((totalcount) / 60).append(":0").append(totalcount % 60);
        } else if (totalcount % 60 > 9 && totalcount / 60 < 10) {
            showtime.append("0").append((totalcount) / 60).
                    append(":").
                    append(totalcount % 60);
        } else if (totalcount % 60 < 10 && totalcount / 60 > 9) {
            showtime.append((totalcount) / 60).append(":0").
                    append(totalcount % 60);
        } else {
            showtime.append((totalcount) / 60).append(":").append(totalcount % 60);
        }
        rec = showtime.toString();

        return rec;
    }

    /**
     * 获得当前小时分
     *
     * @return
     */
    public static String getCurrentTime(Date date) {
        String time = "";

        try {
            // Uses the 24-hour "HH:mm" pattern; if formatting throws, the empty string is
            // returned.
            DateFormat myformat = new SimpleDateFormat("HH:mm");
            time = myformat.format(date);

        } catch (Exception e) {
            System.out.println(e);
        }
        return time;
    }

    /**
     * 获得当前年份yyyy
     *
     * @return
     */
    public static String getCurrentYear() {
        String year = null;
        try {
            DateFormat myformat = new SimpleDateFormat("yyyy-MM-dd");
            // Returns null if formatting throws, which callers such as getTime and getYear receive
            // unchanged.
            year = myformat.format(new Date()).substring(0, 4);
        } catch (Exception e) {
            System.out.println(e);
        }
        return year;
    }

    /***
     * 获得当前月份
     *
     * @return
     */
    public static int getCurrentMonth() {
        // Twelve is returned only if the formatting or parse throws.
        int month = 12;
        try {
            DateFormat myformat = new SimpleDateFormat("yyyy-MM-dd");
            month = CommUtil.parseInt(myformat.format(new Date()).substring(5, 7));
        } catch (Exception e) {
            System.out.println(e);
        }
        return month;
    }

    /***
     * 获得当前日期
     *
     * @return
     */
    public static int getCurrentDay() {
        int date = 0;
        try {
            DateFormat myformat = new SimpleDateFormat("yyyy-MM-dd");
            date = CommUtil.parseInt(myformat.format(new Date()).substring(8, 10));
        } catch (Exception e) {
            System.out.println(e);
        }
        return date;
    }

    /**
     * 获得当前的格式时间 添加amp
     *
     * @return
     */
    public static String getHourMinute(int hourOfDay, int minute) {
        StringBuffer rec = new StringBuffer();

        String s = "";
        // Dividing by 6 puts hours 0 to 11 in cases 0 and 1 (AM) and 12 to 23 in cases 2 and 3
        // (PM). Hours of 24 or more get no suffix.
        switch (hourOfDay / 6) {
            case 0:
            case 1:
                s = " AM";
                break;
            case 2:
            case 3:
                //处理12点后
                hourOfDay = hourOfDay == 12 ? hourOfDay : hourOfDay - 12;
                s = " PM";
                break;
            default:
                break;
        }
        // Midnight is shown as 12: (0, 5) gives "12:05 AM".
        rec.append(CommUtil.addZeroPrefix(hourOfDay == 0 ? 12 : hourOfDay)).
                append(":").
                append(CommUtil.addZeroPrefix(minute)).
                append(s);

        return rec.toString();
    }

    /**
     * 确心两个时间的时间差值,outtime 单位为秒
     */
    public static boolean getSecondTween(String date2, int outtime) {
        long mill1 = System.currentTimeMillis();
        // date2 must be a decimal millisecond timestamp; Long.parseLong throws
        // NumberFormatException otherwise. Elapsed whole seconds are truncated before being
        // compared with outtime.
        long mill2 = Long.parseLong(date2);
        return (int) ((mill1 - mill2) / 1000) >= outtime;
    }

    /**
     * 产生long型id
     *
     * @return
     */
    public static long generateLong() {
        // The current time multiplied by a random factor from 0 to 9999.
        return System.currentTimeMillis() * (new Random().nextInt(10000));
    }

    /**
     * 产生生成的guid,可根据不同用处以用不同的值标识type
     *
     * @param type
     * @return
     */
    public static String generate(int type) {
        // Layout is "<millis>-<type><uuid>", with no separator between type and UUID;
        // getcurrentTimeMillis and getCategoryFromGenerateId read it back.
        return new StringBuffer().append(System.currentTimeMillis()).append("-").append(type).
                append(UUID.randomUUID()).toString();
    }

    /**
     * 普通方式产生生成的guid
     *
     * @return
     */
    public static String generate() {

        return new StringBuffer().append(System.currentTimeMillis()).
                append("-").append(UUID.randomUUID()).toString();
    }

    /**
     * 从一个guid中最到当前的时间
     *
     * @param guid
     */
    public static String getcurrentTimeMillis(String guid) {
        String s = null;
        // Returns the text before the first "-", which for generate ids is the creation time in
        // milliseconds; blank input or no dash gives null.
        if (!isBlank(guid)) {
            int index = guid.indexOf("-");
            if (index != -1) {
                s = guid.substring(0, index);
            }
        }
        return s;
    }

    /**
     * 从一个guid中最到当前的值
     *
     * @param guid
     */
    public static int getCategoryFromGenerateId(String guid) {
        int i = 0;
        if (!isBlank(guid)) {
            int index = guid.indexOf("-");
            if (index == -1) {
                return i;
            }
            if ((index + 1) < guid.length()) {
                // Only the single character after the first dash is parsed, so types 0 to 9
                // round-trip. For ids from generate() it reads the UUID's first hex digit, and a
                // letter there falls through parseInt's fallbacks to 0.
                i = parseInt(guid.substring(index + 1, (index + 2)));
            }
        }
        return i;
    }

    /**
     * 简陋判断网络环境是否可用
     */
    public static boolean JudgeNetWorkStatus(Context context) {
        boolean flag = false;
        // False for a null context or when there is no active network; otherwise it reports
        // whether the active network is available.
        if (context == null) {
            return flag;
        }
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conManager.getActiveNetworkInfo();
        if (info != null) {
            flag = info.isAvailable();
        }
        return flag;
    }

    /*******************访问地址传输********************************************/
    /**
     * 解析uri中的K值
     *
     * @param url
     * @return
     */
    public static String getKey(String url) {
        // Takes the second "&"-separated part and removes every "k=" in it: "a=1&k=xyz" gives
        // "xyz". With fewer than two parts, the index error is swallowed and "" is returned.
        String[] ss = url.split("&");
        String s = "";
        try {
            s = ss[1].replace("k=", "");
        } catch (Exception e) {
        }
        return s;
    }

    public static String completeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else if (!url.startsWith("ftp") && !url.startsWith("Ftp") && !URLUtil.isNetworkUrl(url)) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * Checked in order by makeUrl; the first entry is the default scheme added to URLs that have
     * none.
     */
    private static String[] prefixes = {"http://", "https://", "rtsp://"};

    public static final String makeUrl(String url) {
        if (url.startsWith("ftp") || url.startsWith("Ftp")) {
            return url;
        }
        boolean hasPrefix = false;
        for (int i = 0; i < prefixes.length; i++) {
            if (url.regionMatches(true, 0, prefixes[i], 0,
                    prefixes[i].length())) {
                hasPrefix = true;
                if (!url.regionMatches(false, 0, prefixes[i], 0,
                        prefixes[i].length())) {
                    // The prefix matches ignoring case, but we must
                    // make sure the URL starts with all lowercase.
                    url = prefixes[i] + url.substring(prefixes[i].length());
                }
                break;
            }
        }
        return hasPrefix ? url : prefixes[0] + url;
    }

    public static boolean isGifPicture(String strFile) {
        // Matches a ".gif" ending or ".gif&" anywhere, covering URLs with query parameters after
        // the file name; the check ignores case.
        return !TextUtils.isEmpty(strFile) && (strFile.toLowerCase().endsWith(".gif") || strFile.toLowerCase().contains(".gif&"));
    }

    // 新浪微博的gif图需要特殊处理
    public static boolean isGifForWeibo(String image_ext, String url) {
        // A "gif" extension field, in any case, decides first; otherwise the URL itself is
        // checked.
        if (!TextUtils.isEmpty(image_ext)
                && TextUtils.equals(image_ext.toLowerCase(), "gif"))
            return true;
        return isGifPicture(url);
    }

    public static int getIntFromXml(XmlPullParser xmlPull, String key) {
        // Reads the attribute with an empty namespace; a missing, empty or non-integer value
        // yields 0.
        String value = xmlPull.getAttributeValue("", key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
