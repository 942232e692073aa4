/*
 * Copies a per-product JSON configuration asset into static settings that the rest of the program
 * reads directly, and reads a version-history XML asset into a list of strings. initConfigContent
 * reads the whole asset through readFileFromAssets and parses it as JSON. It fills
 * XYExtentConfig's public fields by reflection, using each field's name as the JSON key, then sets
 * a fixed list of Configuration and ChatConfiguration values under keys from ConfigConst.
 * getVersionResume takes its asset path from XYExtentConfig.MAIN_VERSION_HISTORY, a public String
 * field that the reflection loop also reaches, so the two methods' call order matters.
 */
package com.nd.android.u.cloud.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Xml;

import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.controller.ChatConfiguration;
import com.nd.android.u.controller.utils.JSONObjecthelper;
import com.product.android.business.config.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于区别产品解析，配置信息工具类
 * 从appStrConfig -》XYExtentConfig
 */
public class InitDiffProductUtils {

    /**
     * 将appStrConfig里的数据存到XYExtentConfig里去，后续在程序中根据需要直接获得XYExtentConfig里的值
     */
    public static void initConfigContent(Context context) {
        // Failures only print a stack trace and the method returns normally; a missing asset or
        // text that is not valid JSON leaves every setting as it was.
        try {
            //appStrConfig放在assets文件夹下，只为了拿到该Context对象
            String content = readFileFromAssets(context, "appStrConfig", "UTF-8");
            // A null or empty file skips all assignments, since readFileFromAssets returns null
            // when it has nothing to read.
            if (!TextUtils.isEmpty(content)) {
                JSONObject contentJson = new JSONObject(content);
                if (contentJson != null) {
                    // getFields yields only public fields, inherited ones included; the Class
                    // passed to set is ignored for static fields.
                    Field[] fields = XYExtentConfig.class.getFields();
                    if (fields != null) {
                        // The try wraps the whole loop, not each field, so one field that cannot
                        // be set ends the loop for all later fields, while the fixed assignments
                        // below still run.
                        try {
                            for (Field field : fields) {
                                String propertyName = field.getName();
                                Class<?> propertyType = field.getType();
                                // Only String, int or Integer, long or Long, and boolean or
                                // Boolean fields are filled; fields of any other type keep their
                                // value. For example, a String field named FOO receives the JSON
                                // value under the key "FOO".
                                if (propertyType.equals(String.class)) {
                                    String stringValue = JSONObjecthelper.getString(contentJson, propertyName);
                                    field.set(XYExtentConfig.class, stringValue);
                                } else if (propertyType.equals(Integer.class) || propertyType.getName().equals("int")) {
                                    int intValue = JSONObjecthelper.getInt(contentJson, propertyName);
                                    field.set(XYExtentConfig.class, intValue);
                                } else if (propertyType.equals(Long.class) || propertyType.getName().equals("long")) {
                                    long longValue = JSONObjecthelper.getLong(contentJson, propertyName);
                                    field.set(XYExtentConfig.class, longValue);
                                } else if (propertyType.equals(Boolean.class) || propertyType.getName().equals("boolean")) {
                                    // Booleans are stored as numbers in the JSON: 1 gives true,
                                    // and any other number, such as 0 or 2, gives false.
                                    int intValue = JSONObjecthelper.getInt(contentJson, propertyName);
                                    boolean booleanValue = intValue == 1;
                                    field.set(XYExtentConfig.class, booleanValue);
                                }
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                    // These assignments run after the reflection loop whether or not it finished.
                    // Each key is a ConfigConst constant whose text equals its own name, so the
                    // JSON must use exactly those names.
                    Configuration.CLOUNDID = JSONObjecthelper.getString(contentJson, ConfigConst.WEIBO_CLOUND_ID);
                    Configuration.WEIBO_APP_KEY = JSONObjecthelper.getString(contentJson, ConfigConst.WEIBO_APP_KEY);
                    Configuration.WEIBO_SINA_API_KEY = JSONObjecthelper.getString(contentJson, ConfigConst.WEIBO_SINA_API_KEY);
                    Configuration.WEIBO_APP_SECRET = JSONObjecthelper.getString(contentJson, ConfigConst.WEIBO_APP_SECRET);
                    Configuration.TWEET_SERVER_URL = JSONObjecthelper.getString(contentJson, ConfigConst.WEIBO_SERVER_URL);
                    Configuration.FLOWER_SERVER_URL = JSONObjecthelper.getString(contentJson, ConfigConst.WEIBO_FLOWER_SERVER_URL);
                    Configuration.ALBUMAPPNAME = JSONObjecthelper.getString(contentJson, ConfigConst.WEIBO_ALBUMAPPNAME);
                    Configuration.ALBUM_SERVICE_URL = JSONObjecthelper.getString(contentJson, ConfigConst.ALBUM_SERVER_URL);

                    // Numeric settings such as the unit id and app ids are read as ints, so the
                    // JSON must hold them as numbers under these keys.
                    Configuration.DEFAULTUNITID = JSONObjecthelper.getInt(contentJson, ConfigConst.MAIN_DEFAULT_UNITID);
                    Configuration.DOWNLOAD_PATH = JSONObjecthelper.getString(contentJson, ConfigConst.MAIN_DOWNLOAD_PATH);
                    Configuration.LOGIN_API_SERVICE_URL = JSONObjecthelper.getString(contentJson, ConfigConst.MAIN_LOGIN_API_SERVICE_URL);

                    Configuration.OASERVICEURL = JSONObjecthelper.getString(contentJson, ConfigConst.MAIN_OA_SERVER);
                    Configuration.OAP_APPID = JSONObjecthelper.getInt(contentJson, ConfigConst.MAIN_OAP_APPID);
                    Configuration.OAPSERVICEURL = JSONObjecthelper.getString(contentJson, ConfigConst.MAIN_OAP_SERVER);
                    Configuration.OAPSERVICEURL_HTTPS = JSONObjecthelper.getString(contentJson, ConfigConst.MAIN_OAP_SERVER_HTTPS);
                    Configuration.PATH = JSONObjecthelper.getString(contentJson, ConfigConst.MAIN_PATH);

                    Configuration.SUGGESTPRODID = JSONObjecthelper.getString(contentJson, ConfigConst.MAIN_SUGGESTPRODID);
                    Configuration.SUGGESTPRODNAME = JSONObjecthelper.getString(contentJson, ConfigConst.MAIN_SUGGESTPRODNAME);
                    Configuration.MYPRODUCT = JSONObjecthelper.getString(contentJson, ConfigConst.MAIN_UPGRADE_PRODUCT);
                    Configuration.OFFICIALWEBSITE_URL = JSONObjecthelper.getString(contentJson, ConfigConst.MAIN_UPGRADE_URL);

                    // Chat settings are written to fields of the shared ChatConfiguration.INSTANCE
                    // object rather than to static fields.
                    ChatConfiguration.INSTANCE.LBS_IP = JSONObjecthelper.getString(contentJson, ConfigConst.CHAT_LBS_IP);
                    ChatConfiguration.INSTANCE.LBS_IP_PORT = JSONObjecthelper.getInt(contentJson, ConfigConst.CHAT_LBS_IP_PORT);
                    ChatConfiguration.INSTANCE.LBS_URL = JSONObjecthelper.getString(contentJson, ConfigConst.CHAT_LBS_URL);
                    ChatConfiguration.INSTANCE.LBS_PORT = JSONObjecthelper.getInt(contentJson, ConfigConst.CHAT_LBS_PORT);
                    ChatConfiguration.INSTANCE.SHARE_FILE_SERVICE_URL = JSONObjecthelper.getString(contentJson, ConfigConst.CHAT_SHARE_FILE_SERVICE_URL);
                    ChatConfiguration.INSTANCE.PUBLIC_NUMBER_URL = JSONObjecthelper.getString(contentJson, ConfigConst.CHAT_PUBLIC_NUMBER_URL);
                    Configuration.ACTION_KEEPALIVE = JSONObjecthelper.getString(contentJson, ConfigConst.CHAT_ACTION_KEEPALIVE);
                    Configuration.CONTACT_SENIOR_APPID = JSONObjecthelper.getInt(contentJson, ConfigConst.CONTACT_SENIOR_APPID);
                    Configuration.SENIOR_SYSTEM_SERVER_URL = JSONObjecthelper.getString(contentJson, ConfigConst.SENIOR_SYSTEM_SERVER_URL);
                    // These three flags follow the same rule as the reflected booleans: only the
                    // number 1 turns a feature on.
                    Configuration.NEED_SCHOOL_NEWS_HOMEPAGE = JSONObjecthelper.getInt(contentJson, ConfigConst.NEED_SCHOOL_NEWS_HOMEPAGE) == 1;
                    Configuration.CONTACT_NEED_NEW_JUNIOR = JSONObjecthelper.getInt(contentJson, ConfigConst.CONTACT_NEED_NEW_JUNIOR) == 1;
                    Configuration.NEED_UNICOMFLOW = JSONObjecthelper.getInt(contentJson, ConfigConst.NEED_UNICOMFLOW)==1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a whole asset into one string in the given charset. It returns null when the context
     * is null or the name is empty, and it throws IOException when the asset cannot be opened.
     */
    private static String readFileFromAssets(Context context, String fileName, String encoding) throws IOException {
        String content = null;
        if (context != null && !TextUtils.isEmpty(fileName)) {
            AssetManager am = context.getAssets();

            // 获取文件的字节数
            InputStream inputStream = am.open(fileName);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The buffer size comes from available() and is filled by a single read call before
            // being decoded with the requested encoding.
            int lenght = inputStream.available();

            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            inputStream.read(buffer);
            content = EncodingUtils.getString(buffer, encoding);
            output.close();
            inputStream.close();
        }

        return content;
    }

    /**
     * Names of the JSON keys for the settings assigned outside the reflection loop; each
     * constant's value is its own name. Renaming a constant's value changes the key the asset must
     * contain.
     */
    class ConfigConst {
        private static final String CHAT_LBS_IP = "CHAT_LBS_IP";
        private static final String CHAT_LBS_IP_PORT = "CHAT_LBS_IP_PORT";
        private static final String CHAT_LBS_URL = "CHAT_LBS_URL";
        private static final String CHAT_LBS_PORT = "CHAT_LBS_PORT";
        private static final String CHAT_SHARE_FILE_SERVICE_URL = "CHAT_SHARE_FILE_SERVICE_URL";
        private static final String CHAT_PUBLIC_NUMBER_URL = "CHAT_PUBLIC_NUMBER_URL";
        private static final String CHAT_ACTION_KEEPALIVE = "CHAT_ACTION_KEEPALIVE";
        private static final String ALBUM_SERVER_URL = "ALBUM_SERVER_URL";
        private static final String WEIBO_APP_KEY = "WEIBO_APP_KEY";
        private static final String WEIBO_SINA_API_KEY = "WEIBO_SINA_API_KEY";
        private static final String WEIBO_APP_SECRET = "WEIBO_APP_SECRET";
        private static final String WEIBO_SERVER_URL = "WEIBO_SERVER_URL";
        private static final String WEIBO_FLOWER_SERVER_URL = "WEIBO_FLOWER_SERVER_URL";
        private static final String WEIBO_ALBUMAPPNAME = "WEIBO_ALBUMAPPNAME";
        private static final String WEIBO_CLOUND_ID = "WEIBO_CLOUND_ID";

        private static final String MAIN_DOWNLOAD_PATH = "MAIN_DOWNLOAD_PATH";
        private static final String MAIN_PATH = "MAIN_PATH";
        private static final String MAIN_DEFAULT_UNITID = "MAIN_DEFAULT_UNITID";
        private static final String MAIN_SUGGESTPRODID = "MAIN_SUGGESTPRODID";
        private static final String MAIN_SUGGESTPRODNAME = "MAIN_SUGGESTPRODNAME";
        private static final String MAIN_UPGRADE_URL = "MAIN_UPGRADE_URL";
        private static final String MAIN_UPGRADE_PRODUCT = "MAIN_UPGRADE_PRODUCT";
        private static final String MAIN_OA_SERVER = "MAIN_OA_SERVER";
        private static final String MAIN_OAP_SERVER = "MAIN_OAP_SERVER";
        private static final String MAIN_OAP_SERVER_HTTPS = "MAIN_OAP_SERVER_HTTPS";
        private static final String MAIN_OAP_APPID = "MAIN_OAP_APPID";
        private static final String MAIN_LOGIN_API_SERVICE_URL = "MAIN_LOGIN_API_SERVICE_URL";
        private static final String MAIN_CRASH_APPID = "MAIN_CRASH_APPID";

        private static final String TEACHER_CURRICULUM_APPID = "TEACHER_CURRICULUM_APPID";
        private static final String TEACHER_CURRICULUM_CODE = "TEACHER_CURRICULUM_CODE";
        private static final String STUDENT_CURRICULUM_APPID = "STUDENT_CURRICULUM_APPID";
        private static final String STUDENT_CURRICULUM_CODE = "STUDENT_CURRICULUM_CODE";

        private static final String SENIOR_SYSTEM_SERVER_URL = "SENIOR_SYSTEM_SERVER_URL";
        private static final String CONTACT_SENIOR_APPID = "CONTACT_SENIOR_APPID";
        private static final String NEED_SCHOOL_NEWS_HOMEPAGE = "NEED_SCHOOL_NEWS_HOMEPAGE";
        private static final String CONTACT_NEED_NEW_JUNIOR = "CONTACT_NEED_NEW_JUNIOR";
        private static final String NEED_UNICOMFLOW = "NEED_UNICOMFLOW";
    }

    /**
     * 读取产品版本历史信息，返回各条目内容
     * @param context 仅在读取xml时使用
     */
    public static ArrayList<String> getVersionResume(Context context) {
        // The asset path is read when this method is called, so it reflects any value
        // initConfigContent has already assigned to that field.
        String filePath = XYExtentConfig.MAIN_VERSION_HISTORY;
        String encoding = "UTF-8";
        // The pull parser reads the stream as UTF-8, set at 192, and walks it one event at a time.
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        try {
            ArrayList<String> datas = new ArrayList<String>();
            AssetManager am = context.getAssets();
            InputStream inputStream = am.open(filePath);
            parser.setInput(inputStream, encoding); // 设置输入流 并指明编码方式
            // The loop stops at END_DOCUMENT. Every event other than a start tag is passed over by
            // the parser.next call at the bottom.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    // nextText returns the text of the item and leaves the parser on its end tag,
                    // which the next call then steps past. An item that holds a child element
                    // makes nextText throw, and that is caught below.
                    if (parser.getName().equals("item")) {
                        // Two-character backslash-n sequences in the XML text become real line
                        // breaks, so "first\nsecond" in the file yields "first" and "second" on
                        // two lines.
                        String content = parser.nextText().replace("\\n", "\n");
                        datas.add(content);
                    }
                    break;
                }
                parser.next();
            }
            inputStream.close();
            return datas;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null means the asset could not be opened or parsed, as distinct from an empty list,
        // which means the file parsed but held no item elements.
        return null;
    }

}
