/*
 * Fetches the forecast JSON for a city code over HTTP, checks it by parsing, caches it in
 * NdWeiboDatabase, and falls back to the cached JSON when the download or the parse fails.
 * fromJson turns the JSON into the weather text and a low~high temperature string. kind() maps
 * that text to one of four categories, which choose both the icon and the cover drawable.
 */
package com.android.u.weibo.weibo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.db.NdWeiboDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市天气 (按中国天气网的城市代码取 {"weatherinfo":{"weather","temp1","temp2"}}); 取到后存入 user_last_weather,
 * 取不到时用上次存的.
 */
public class Weather {
    private static final String WEATHER_URL = "http://www.weather.com.cn/data/cityinfo/";

    private String mForecastWeather;
    private String mForecastTemp;

    /**
     * 在后台线程中调用; 网络和本地都没有时返回 null
     */
    public static Weather syncGetWeather(Context context, String cityCode) {
        NdWeiboDatabase db = NdWeiboDatabase.getInstance(context);
        String json = null;
        try {
            json = download(WEATHER_URL + cityCode + ".html");
            // Parsed only to check the reply: a body that is not the expected JSON throws here, so
            // it never replaces the cached copy.
            fromJson(json);
            db.setWeatherInfo(cityCode, json);
        } catch (IOException e) {
            json = db.getWeatherJsonByCitycode(cityCode);
        } catch (JSONException e) {
            json = db.getWeatherJsonByCitycode(cityCode);
        }
        // Reached with either the fresh body or the cached one; null or empty means neither was
        // available.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return fromJson(json);
        } catch (JSONException e) {
            return null;
        }
    }

    static Weather fromJson(String json) throws JSONException {
        JSONObject info = new JSONObject(json).getJSONObject("weatherinfo");
        Weather weather = new Weather();
        weather.mForecastWeather = info.getString("weather");
        // Low comes before high: temp2 "18℃" and temp1 "25℃" give "18℃~25℃". optString yields an
        // empty string for a missing key, whereas a missing "weather" key throws on the line
        // above.
        weather.mForecastTemp = info.optString("temp2") + "~" + info.optString("temp1");
        return weather;
    }

    private static String download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // A reply other than 200 becomes an IOException, so syncGetWeather falls back to the
            // cache.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("weather http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Copies the body in 1 KB chunks until end of stream, then decodes the whole of it as
            // UTF-8.
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    public String getForecastWeather() {
        return mForecastWeather;
    }

    public String getForecastTemp() {
        return mForecastTemp;
    }

    /** 天气图标: 雪、雨、云/阴、晴 */
    public int getWeatherResourceId() {
        switch (kind()) {
            case 0: return R.drawable.weather_snow;
            case 1: return R.drawable.weather_rain;
            case 2: return R.drawable.weather_cloudy;
            default: return R.drawable.weather_sunny;
        }
    }

    /** 主页封面, 随天气变化 */
    public int getCoverResourceId() {
        switch (kind()) {
            case 0: return R.drawable.weather_cover_snow;
            case 1: return R.drawable.weather_cover_rain;
            case 2: return R.drawable.weather_cover_cloudy;
            default: return R.drawable.weather_cover_sunny;
        }
    }

    private int kind() {
        // The tests run in order, so a text containing both the snow and the rain character counts
        // as snow (0). Anything with no matched character, including null, counts as sunny (3).
        String w = mForecastWeather == null ? "" : mForecastWeather;
        if (w.contains("雪")) return 0;
        if (w.contains("雨")) return 1;
        if (w.contains("云") || w.contains("阴") || w.contains("雾")) return 2;
        return 3;
    }
}
