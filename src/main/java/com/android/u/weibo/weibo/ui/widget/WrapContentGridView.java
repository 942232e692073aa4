/*
 * Shows a post's images in a grid that grows to fit all its rows, and opens a full-screen viewer
 * when a cell is tapped. bindImageData walks the post's images and builds three things: a display
 * URL list, an original-image URL list and per-image scale factors. It sizes the grid from the
 * screen width or from the image's fitted size, then hands everything to initData, which picks the
 * column count and cell size and sets the TweetImageAdapter. A tap passes the captured lists and
 * scales to startTweetFlowImageActivity, which starts the panorama viewer or
 * TweetFlowImageActivity. The static helpers resizerTweetImage and resizerImageview fit an image
 * into a 240-pixel box.
 */
package com.android.u.weibo.weibo.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.ImageExtraInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.WbImage;
import com.android.u.weibo.weibo.business.parser.TopicInfoParser;
import com.android.u.weibo.weibo.ui.activity.TweetFlowImageActivity;
import com.android.u.weibo.weibo.ui.adapter.TweetImageAdapter;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.android.u.weibo.weibo.utils.WeiboUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示图片GridView
 */
public class WrapContentGridView extends GridView {


    public WrapContentGridView(Context context) {
        super(context);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When the height is WRAP_CONTENT, the grid is measured with an AT_MOST spec of nearly
     * unbounded size. GridView then measures every row instead of one screen's worth, so the grid
     * can sit inside a scrolling parent. Integer.MAX_VALUE >> 2 is used because a MeasureSpec
     * keeps its mode in the top two bits, which leaves 30 bits for the size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 绑定图片数据
     * @param activity               activity
     * @param topicinfo              消息基本信息
     * @param isDetail               消息详情
     * @param wxdoInfoLayoutMargin   布局位置数据
     * @return  源图像list（大图，长按保存使用）
     */
    public ArrayList<String> bindImageData(final Activity activity, final TopicInfo topicinfo, final boolean isDetail,final int wxdoInfoLayoutMargin){
        // Stays null when the post has no images, so callers get null rather than an empty list
        // and the grid is left as it was.
        ArrayList<String> originalList = null;
        if (topicinfo.image != null && !topicinfo.image.isEmpty()) {
            // list holds what each cell shows and originalList holds the full-size URL per image.
            // Each branch below adds exactly one entry to each list, so both stay index-aligned
            // with topicinfo.image, and startTweetFlowImageActivity relies on that alignment.
            final ArrayList<String> list = new ArrayList<String>();
            originalList = new ArrayList<String>();
            ArrayList<ImageExtraInfo> extList = new ArrayList<ImageExtraInfo>();
            // After the loop, width and height hold the last processed image's size, clamped for
            // the first image in list view; for a single image they size the grid.
            int width = 0 ,height =0;
            int floats = topicinfo.image.size();
            final float[] image_scales = new float[floats];
            // Height-to-width ratio used for the single-image detail layout. Only the non-local,
            // non-isOnlySina branch updates it; otherwise it stays 1.0 and the height equals the
            // width.
            float o_height_scale = 1.0f;
            for (int i= 0,size = topicinfo.image.size();i<size;i++) {
                WbImage wbImage = topicinfo.image.get(i);

                ImageExtraInfo imageExtraInfo = new ImageExtraInfo();
                imageExtraInfo.copyByImageInfo(wbImage);
                extList.add(imageExtraInfo);
                String curl = wbImage.image_original;
                originalList.add(TextUtils.isEmpty(curl) ? "" : curl);

                // Local posts show the original file path itself, or an empty string when it is
                // missing.
                if(WeiboUtil.isLocalTopic(topicinfo)){
                    curl = wbImage.image_original;
                    if (TextUtils.isEmpty(curl)) {
                        curl = "";
                    }
                    list.add(curl);
                }else if(!topicinfo.isOnlySina){
                    String surl;
                    width = wbImage.image_width;
                    height = wbImage.image_height;
                    // Example: a 480x320 image gives result {240,160,240,160}, so its scale is
                    // 480/240 = 2.0, and as the first image in list view its cell becomes 240x160.
                    int[] result = resizerTweetImage(width,height);
                    image_scales[i] = (float)width/result[2];
                    // Only the first image in list view takes the clamped size; in detail view
                    // width and height keep the original dimensions.
                    if(!isDetail && (0==i)){
                        width = result[0];
                        height = result[1];
                    }
                    o_height_scale = (float)height/(float)width;
                    // 小图直接使用原图
                    if (width < 240 && height < 240) {
                        surl = wbImage.image_original;
                        if (TextUtils.isEmpty(surl)) {
                            surl = curl;
                        }
                        list.add(surl);
                    } else {
                        // Larger images use the thumbnail, falling back to the original URL when
                        // no thumbnail is set.
                        surl = wbImage.image_thumb;
                        if (TextUtils.isEmpty(surl)) {
                            surl = curl;
                        }
                        list.add(surl);
                    }
                }else{
                    String surl;
                    // No scaling is computed in the isOnlySina case: detail view shows the
                    // middle-size image and list view the thumbnail, each falling back to the
                    // original URL.
                    if (isDetail){
                        surl = wbImage.image_middle;
                    } else {
                        surl = wbImage.image_thumb;
                    }
                    curl = wbImage.image_original;
                    if (TextUtils.isEmpty(surl)) {
                        surl = curl;
                    }
                    list.add(surl);
                    curl = wbImage.image_original;
                    if (TextUtils.isEmpty(curl)) {
                        curl = "";
                    }
                    // In this branch the entry added earlier for this image is set again, so
                    // originalList stays as long as list.
                    originalList.set(i, curl);
                    image_scales[0] = 1.0f;
                }

            }

            // Screen metrics are read so that detail view can size the grid from the display
            // width.
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            d.getMetrics(dm);
            boolean bLocal = WeiboUtil.isLocalTopic(topicinfo);
            // 本地图片
            if (bLocal&&1==list.size()){
                String filePath = list.get(0);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;//此参数可以只获取图片大小，速度快
                BitmapFactory.decodeFile(filePath, options);
                width = options.outWidth;
                height = options.outHeight;
                int[] result = resizerTweetImage(width,height);
                image_scales[0] = (float)width/result[2];
                width = result[0];
                height = result[1];
            }
            if(isDetail){
                // Detail width is the screen width less five ui_margin units per
                // wxdoInfoLayoutMargin; e.g. a 1080 px screen, a 10 px margin and a factor of 1
                // give 1080 - 50 = 1030.
                int detailWidth = dm.widthPixels - (int)activity.getResources().getDimension(R.dimen.ui_margin)*5*wxdoInfoLayoutMargin;
                if(originalList.size()==1){
                    // An image of known width narrower than half the detail width keeps its own
                    // width instead of being stretched, and its height follows from
                    // o_height_scale.
                    if(width>0&&width<(detailWidth>>1)){
                        detailWidth = width;
                    }
                    width = detailWidth;
                    height = (int)((float)width*o_height_scale);
                    // Detail view feeds the adapter the original URLs, while list view feeds it
                    // the smaller display URLs.
                    initData(activity,originalList,extList, width,height,bLocal,isDetail);
                }else{
                    initData(activity,originalList,extList, detailWidth,height,bLocal,isDetail);
                }
            }else{
                initData(activity, list, extList, width, height,bLocal,isDetail);
            }
            setVisibility(View.VISIBLE);
            // The listener captures originalList, list and image_scales, so later taps use the
            // data from this bind.
            final ArrayList<String> listData = originalList;
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    startTweetFlowImageActivity(activity, topicinfo, listData, list, position, image_scales);

                }
            });
        }
        return originalList;

    }

    /**
     * 大图切换展示滑动图集
     * @param activity    主activity
     * @param topicinfo   主聚合微博数据
     * @param urlList     图片地址
     * @param position    点击位置
     * @param image_scales 图片比例
     */
    protected void startTweetFlowImageActivity(Activity activity,TopicInfo topicinfo,ArrayList<String> urlList,ArrayList<String> thumblr,int position, float[] image_scales) {
        // Looks for the first image whose image_type is 1. If one is found, it builds a one-item
        // list for the panorama viewer from that image's id and from the entries at the same index
        // in thumblr and urlList. The loop stops at the first match, so count never passes 1.
        if (urlList != null || (topicinfo != null && topicinfo.image != null && !topicinfo.image.isEmpty())) {
            Intent intent = new Intent();
            boolean bPanorama = false;
            List<WbImage> image = null;
            int count = 0;
            for(int i = 0,size = topicinfo.image.size();i<size;i++){
                if(1==topicinfo.image.get(i).image_type){
                    bPanorama = true;
                    WbImage mImage = new WbImage();
                    mImage.id = topicinfo.image.get(i).id;
                    mImage.image_thumb = thumblr.get(i);
                    mImage.image_original = urlList.get(i);
                    if(0==count){
                        image = new ArrayList<WbImage>();
                    }
                    count++;
                    image.add(mImage);
                    break;
                }
            }
            // The post is passed as a JSON string; if serialization throws, an empty string is
            // sent instead.
            if (topicinfo != null){
                String topicInfoStr = "";
                try {
                    JSONObject json = new TopicInfoParser().toJSONObject(topicinfo);
                    topicInfoStr = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("topicinfo", topicInfoStr);
            }
            // Both targets start with request code 1012. The panorama viewer gets only the tapped
            // position, while TweetFlowImageActivity also gets the URL list and the scale array
            // when they are present.
            if(bPanorama){
                intent.putExtra("image_position", position);
                WeiboActivityUtils.toPanonamaGL(activity, intent, image, 1012);
            }else{
                intent.setClass(activity, TweetFlowImageActivity.class);
                intent.putExtra("position", position);
                if (urlList != null) {
                    intent.putStringArrayListExtra("urls", urlList);
                }
                if (image_scales != null) {
                    intent.putExtra("scales", image_scales);
                }
                activity.startActivityForResult(intent, 1012);
            }

        }
    }

    /**
     * Reuses the grid's current adapter if there is one, so binding again replaces its data
     * instead of creating a second adapter.
     */
    public void initData(Context context, ArrayList<String> images, ArrayList<ImageExtraInfo> imageExtraInfos, int imageWidth, int imageHeight,boolean bLocalImg,boolean isDetail) {
        TweetImageAdapter adapter = (TweetImageAdapter) this.getAdapter();
        if (null == adapter) {
            adapter = new TweetImageAdapter(context);
        }
        adapter.setData(images,imageExtraInfos);
        adapter.setIsLocalImg(bLocalImg);
        // The default cell size is thumbnail_width in list view and thumbnail_high in detail view;
        // it is used whenever no positive size is given.
        int	defaultImageSize = (int) context.getResources().getDimension(R.dimen.thumbnail_width);
        if(isDetail){
            defaultImageSize = (int) context.getResources().getDimension(R.dimen.thumbnail_high);
        }
        if (imageWidth > 0) {
            getLayoutParams().width = imageWidth;
        } else {
            getLayoutParams().width = defaultImageSize;
        }
        // A single image gets one column sized to the given width and height, or a default square
        // when either one is not positive.
        if (images.size() == 1) {
            if (imageWidth > 0 && imageHeight > 0) {
                adapter.setImgSize(imageWidth, imageHeight);
            } else {
                adapter.setImgSize(defaultImageSize, defaultImageSize);
            }
            setNumColumns(1);

        } else if (images.size() == 4) {
            // Four images form a 2x2 grid. In detail view the grid is two-thirds of the given
            // width; otherwise it is two cells plus one spacing, e.g. 80 px cells with 4 px
            // spacing give 164 px.
            adapter.setImgSize(defaultImageSize, defaultImageSize);
            setNumColumns(2);
            if(isDetail){
                getLayoutParams().width = (imageWidth/3)*2;
            }else{
                getLayoutParams().width = (int) (defaultImageSize * 2 + context.getResources().getDimension(R.dimen.thumbnail_spacing));
            }
        } else {
            // Any other count uses three columns. In list view the width is three cells plus two
            // spacings (e.g. 248 px); detail view keeps the width set above.
            adapter.setImgSize(defaultImageSize, defaultImageSize);
            setNumColumns(3);
            if(!isDetail){
                getLayoutParams().width = (int) (defaultImageSize * 3 + context.getResources().getDimension(R.dimen.thumbnail_spacing) * 2);
            }
        }

        // The adapter is set last so the grid lays out with the new data, sizes and column count.
        this.setAdapter(adapter);
    }

    /**
     * 计算微博图片宽高
     * @param width     图片原始宽
     * @param height    图片原始高
     * @return          数组[宽，高，缩放后宽，缩放后高]
     */
    public static int[] resizerTweetImage(int width,int height){
        // The fitted size goes into slots 2 and 3. Slots 0 and 1 take, per axis, the smaller of
        // the original and fitted sizes, so no side is enlarged; e.g. 1000x50 fits to 240x70,
        // giving {240,50,240,70}.
        int[] size = new int[4];
        int[] result = resizerImageview(width,height);
        size[2] = result[0];
        size[3] = result[1];
        width = width>result[0]?result[0]:width;
        height = height>result[1]?result[1]:height;
        size[0] = width;
        size[1] = height;
        return size;
    }

    /**
     * Images whose sides are both at most 240 are returned unchanged. Otherwise the longer side
     * becomes 240 and the shorter one is scaled in proportion with integer truncation. When the
     * side ratio reaches 24/7 (about 3.43), the shorter side is fixed at 70 instead. Examples:
     * 480x320 gives 240x160, 300x600 gives 120x240, and 1000x200 gives 240x70.
     */
    public static int[] resizerImageview(int width, int height) {
        final int max_length = 240;
        final int min_length = 70;
        float flag = 24 * 1.0f / 7;
        int[] result = { width, height };
        if (width > max_length || height > max_length) {
            if (height > width) {
                float height_width_scale = 1.0f * height / width;
                if (height_width_scale < flag) {
                    result[0] = max_length * width / height;
                    result[1] = max_length;
                } else {
                    result[1] = max_length;
                    result[0] = min_length;
                }
            } else {
                float width_height_scale = 1.0f * width / height;
                if (width_height_scale < flag) {
                    result[1] = max_length * height / width;
                    result[0] = max_length;
                } else {
                    result[1] = min_length;
                    result[0] = max_length;
                }
            }
        }
        return result;
    }
}
