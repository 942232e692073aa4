/*
 * Builds the horizontal row of profile blocks under a user's home page. getInstance packs uid,
 * uapUid, whose and userInfo into the arguments, and onCreate reads them back. onCreateView
 * creates each CommonViewBase block in display order, lays the blocks out with a margin and starts
 * each block's data load. The update methods let the host push fresh data into the kept block
 * references, for example after returning from another screen. PhotoView and BlackListView are
 * inner blocks that read this fragment's ids.
 */
package com.android.u.weibo.weibo.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.bean.UserPageInfo;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.ui.widget.tabview.CommonViewBase;
import com.android.u.weibo.weibo.ui.widget.tabview.FansView;
import com.android.u.weibo.weibo.ui.widget.tabview.FollowView;
import com.android.u.weibo.weibo.ui.widget.tabview.HiddenLoveView;
import com.android.u.weibo.weibo.ui.widget.tabview.LotHistoryView;
import com.android.u.weibo.weibo.ui.widget.tabview.PersonalInfoView;
import com.android.u.weibo.weibo.ui.widget.tabview.PersonalityTagView;
import com.android.u.weibo.weibo.ui.widget.tabview.SendFlowerView;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.product.android.commonInterface.album.Image;
import com.product.android.commonInterface.contact.BlackListPerson;
import com.product.android.commonInterface.contact.TagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页下方的标签块: 个人资料、相册、关注、粉丝、个性标签、送花; 自己的主页另有中奖记录、黑名单和暗恋.
 * whose: 0 自己的主页, 1 别人的主页.
 */
public class HomePageTabFragment extends Fragment {
    /**
     * mWhose is compared with this; only the owner's page gets the extra blocks.
     */
    private static final int MINE = 0;
    /**
     * Caps both the number of photos fetched and the number of grid cells shown.
     */
    private static final int MAX_PHOTO = 4;

    private long mUid;
    private long mUapUid;
    private int mWhose;
    private UserPageInfo mUserInfo;

    private PersonalInfoView mPersonalInfoView;
    private FansView mFansView;
    private PersonalityTagView mTagView;
    private PhotoView mPhotoView;
    private BlackListView mBlackListView;
    /**
     * Filled again on each onCreateView; its order is the left-to-right order of the blocks.
     */
    private final List<CommonViewBase> mViews = new ArrayList<CommonViewBase>();

    /**
     * Values go into the arguments Bundle, so they are available again when the fragment is
     * recreated.
     */
    public static HomePageTabFragment getInstance(long uid, long uapUid, int whose, UserPageInfo userInfo) {
        HomePageTabFragment fragment = new HomePageTabFragment();
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putLong("uapUid", uapUid);
        args.putInt("whose", whose);
        args.putSerializable("userInfo", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mUid = args.getLong("uid");
        mUapUid = args.getLong("uapUid");
        mWhose = args.getInt("whose");
        mUserInfo = (UserPageInfo) args.getSerializable("userInfo");
        // A missing userInfo becomes an empty UserPageInfo, so the blocks never receive null.
        if (mUserInfo == null) {
            mUserInfo = new UserPageInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        // Cleared first, so a recreated view does not keep the blocks of an earlier one.
        mViews.clear();
        mPersonalInfoView = new PersonalInfoView(context, mWhose, mUid, mUserInfo);
        mViews.add(mPersonalInfoView);
        mPhotoView = new PhotoView(context);
        mViews.add(mPhotoView);
        mViews.add(new FollowView(context, mUid, mUserInfo));
        mFansView = new FansView(context, mUid, mUserInfo);
        mViews.add(mFansView);
        mTagView = new PersonalityTagView(context, this, mUid);
        mViews.add(mTagView);
        mViews.add(new SendFlowerView(context, mWhose, mUid));
        // Lottery history and the blacklist appear only on one's own page; HiddenLoveView also
        // needs GlobalSetting.gIsNeedSecretLove.
        if (mWhose == MINE) {
            mViews.add(new LotHistoryView(context));
            mBlackListView = new BlackListView(context);
            mViews.add(mBlackListView);
            if (GlobalSetting.gIsNeedSecretLove) {
                mViews.add(new HiddenLoveView(context));
            }
        }

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 4 dp in pixels; for example, density 2.0 gives 8 px on every side.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (CommonViewBase view : mViews) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(view, lp);
            // Loading starts only after the block has been added to the row.
            view.getImageOrTagData();
        }
        scroll.addView(row);
        return scroll;
    }

    public void updatePersonalInfo() {
        // Block references are null until onCreateView runs, so earlier update calls are ignored;
        // mBlackListView stays null on someone else's page, so updateBalckList does nothing there.
        if (mPersonalInfoView != null) {
            mPersonalInfoView.updateData(null);
        }
    }

    /** op 1: 刚关注了此人, 0: 刚取消关注; fans 为最新粉丝数 */
    public void updateFollower(int op, int fans) {
        if (mFansView != null) {
            mFansView.updateFans(op, fans);
        }
    }

    public void updateTagList(ArrayList<TagInfo> tagList) {
        if (mTagView != null) {
            mTagView.updateData(tagList);
        }
    }

    public void updateImageList(ArrayList<Image> imageList) {
        if (mPhotoView != null) {
            mPhotoView.updateData(imageList);
        }
    }

    public void updateBalckList(ArrayList<BlackListPerson> blackList) {
        if (mBlackListView != null) {
            mBlackListView.updateData(blackList);
        }
    }

    /** 相册: 最近的几张照片, 点击进入相册 */
    private class PhotoView extends CommonViewBase {
        private ArrayList<Image> mImages;

        PhotoView(Context context) {
            super(context);
        }

        @Override
        public void getDataAndProcessBitmap() {
            // Runs in the background task started by getImageOrTagData and fetches at most
            // MAX_PHOTO images.
            mImages = WeiboCallOtherModel.getImage(mUapUid, mUid, MAX_PHOTO);
        }

        @Override
        public String getTitle() {
            return getResources().getString(R.string.photo);
        }

        @Override
        protected int getDefaultBitmap() {
            return R.drawable.no_header;
        }

        @Override
        protected boolean isNeedTask() {
            return true;
        }

        @Override
        public void doClick() {
            WeiboCallOtherModel.doPhoto(HomePageTabFragment.this, mUapUid, mUid, 1002);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void updateData(Object obj) {
            // obj is expected to be an ArrayList of Image.
            mImages = (ArrayList<Image>) obj;
            updateView();
        }

        @Override
        public void updateView() {
            // Example: no images gives the default picture; 1 image fills the square as a single
            // cell; 3 images give a 2 by 2 grid with 3 cells; 6 images are capped at 4 cells.
            if (mImages == null || mImages.isEmpty()) {
                initBlankImage();
                return;
            }
            toShowValueView();
            if (mImages.size() == 1) {
                setSingleGrid();
            } else {
                setMultiGrid(mImages.size(), MAX_PHOTO, 2, 2);
            }
            notifyDataSetChanged();
        }

        @Override
        protected View setGridViewData(int position, View convertView, AbsListView.LayoutParams layoutParams) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(1, 1, 1, 1);
            }
            imageView.setLayoutParams(layoutParams);
            // Each cell shows the image's 160-size url.
            WeiboCallOtherModel.showAlbumSmallImage(mImages.get(position).getUrl_160(), imageView);
            return imageView;
        }

        @Override
        public void clearData() {
            if (mImages != null)
                mImages.clear();
        }
    }

    /** 黑名单: 标题显示人数, 点击进入黑名单管理 */
    private class BlackListView extends CommonViewBase {
        private int mCount;

        BlackListView(Context context) {
            super(context);
        }

        @Override
        public void getDataAndProcessBitmap() {
            ArrayList<Long> list = WeiboCallOtherModel.getBlackLists();
            // A null list counts as zero people.
            mCount = list == null ? 0 : list.size();
        }

        @Override
        public String getTitle() {
            return getResources().getString(R.string.myblacklist);
        }

        @Override
        protected int getDefaultBitmap() {
            return R.drawable.no_header;
        }

        @Override
        protected boolean isNeedTask() {
            return true;
        }

        @Override
        public void doClick() {
            WeiboCallOtherModel.doBlackList(HomePageTabFragment.this, 1003);
        }

        @Override
        public void updateData(Object obj) {
            // Only the size of the list is kept.
            mCount = obj == null ? 0 : ((ArrayList<?>) obj).size();
            updateView();
        }

        @Override
        public void updateView() {
            // The count is appended directly to the title, for example the title text followed by
            // 3.
            updateTitle(getResources().getString(R.string.myblacklist) + mCount);
        }

        @Override
        protected View setGridViewData(int position, View convertView, AbsListView.LayoutParams layoutParams) {
            // The grid never shows cells for this block: its cell count in CommonViewBase stays 0
            // because BlackListView never configures the grid, so this is never called.
            return convertView;
        }

        @Override
        public void clearData() {
            mCount = 0;
        }
    }
}
