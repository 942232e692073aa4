/*
 * Shows an album's pictures in the base photo pager, fetched PAGE_SIZE at a time by album id and
 * offset. getDataInBackGround fetches the page at offset picIndex. executeInUi stores its Image
 * objects and either builds the pager for the first page or appends URLs for later pages. loadMore
 * moves the offset on when the last item is reached, and setContent draws the caption, position
 * and date from the stored images.
 */
package com.nd.android.u.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.nd.android.u.news.R;
import com.nd.android.u.news.newsInterfaceImpl.NewsCallOtherModel;
import com.nd.android.u.news.ui.activity.base.PhotoBaseActivity;
import com.product.android.commonInterface.album.Image;
import com.product.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageListActivity extends PhotoBaseActivity {
    private final String COUNT_FROM_WEB = "count_from_web";
    private final String PAGE_OFFSET = "page_offset";
    public static final int PAGE_SIZE = 10;
    private int countFromWeb;
    private long albumId;
    private List<Image> imageList = new ArrayList<Image>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read before super.onCreate, so albumId is already set if the base class fetches during
        // creation; a missing extra gives 0.
        albumId = intent.getLongExtra("album_key", 0);

        super.onCreate(savedInstanceState);
        setActivityTitle(intent.getStringExtra("album_name"));
        setTailGone();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        int currentItem = getmViewPager().getCurrentItem();
        urlList = (ArrayList<String>) adapter.getUrlList();
        outState.putInt("news_pic_index", currentItem);
        outState.putInt(PAGE_OFFSET, picIndex);
        outState.putStringArrayList("news_pic_info", urlList);
        outState.putInt(COUNT_FROM_WEB, countFromWeb);
        super.onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // picIndex holds the saved pager position while setViewPager and super run, and only
        // afterwards takes the saved page offset that loadMore continues from.
        picIndex = savedInstanceState.getInt("news_pic_index");
        urlList = savedInstanceState.getStringArrayList("news_pic_info");
        countFromWeb = savedInstanceState.getInt(COUNT_FROM_WEB);
        setViewPager("gallery");
        super.onRestoreInstanceState(savedInstanceState);
        picIndex = savedInstanceState.getInt(PAGE_OFFSET);
    }

    @Override
    public void setFootViewVisibility() {
        //不需要下载和分享等评论
    }

    @Override
    public void setContent(int position) {
        if(imageList != null){
            int size = imageList.size();
            // A position past the loaded images, such as 12 with 10 held, shows an empty caption
            // with the held count as the total.
            if(size <= position){
                tvDate.setText("");
                setNewsContent("", position+1, size);
            }else{
                Image image = imageList.get(position);
                setNewsContent(image.getPicDesc(), position + 1, image.getTotalSize());
                // getCreateDt is treated as seconds and multiplied by 1000 to give the
                // milliseconds that Date expects.
                setNewsDate(TimeUtils.formatDate(new Date(image.getCreateDt() * 1000L), TimeUtils.DATE_FORMATTER_YMD) + "  " + image.getUserName());
            }
        }
    }

    @Override
    public Object getDataInBackGround() {
        return NewsCallOtherModel.getImageByAlbumId(albumId, picIndex, PAGE_SIZE);
    }

    @Override
    public void executeInUi(Object object) {
        if(object == null || !(object instanceof List)){
            return;
        }
        // This local list holds only the current page; appending it to the field lets setContent
        // index across all pages.
        List<Image> imageList = (List<Image>)object;
        this.imageList.addAll(imageList);
        urlList = new ArrayList<String>();
        countFromWeb = imageList.size();
        // countFromWeb keeps this page's size for loadMore; an empty page stops here and adds
        // nothing to the pager.
        if(countFromWeb == 0){
            return;
        }
        for (int i = 0; i < countFromWeb; i++) {
            urlList.add(imageList.get(i).getUrl_480AppSid());
        }
        // Offset 0 means the first page, so the pager is built; later pages are appended to the
        // adapter.
        if (picIndex == 0) {
            setViewPager("gallery");
            setContent(picIndex);
        } else {
            adapter.addUrlList(urlList);
        }
    }

    @Override
    public void loadMore(int position) {
        int listsize = adapter.getCount();
        if (position == listsize - 1) {
            // Only the last item triggers loading (position 9 of 10). A short page, such as 7 of
            // 10, means the album is used up, so a toast shows instead of a fetch.
            if (countFromWeb < PAGE_SIZE) {
                Toast.makeText(this,
                        getResources().getString(R.string.get_album_pic_fail), 300).show();
                return;
            }
            // Otherwise the offset moves on one page, from 0 to 10, before the next fetch.
            picIndex += PAGE_SIZE;
            executeTask();
        }
    }
}
