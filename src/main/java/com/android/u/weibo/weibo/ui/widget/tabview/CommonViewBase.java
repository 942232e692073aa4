/*
 * Base for one profile block: a square content area stacked above a single-line title, where a
 * default image and a GridView overlap and only one is visible. getImageOrTagData runs
 * getDataAndProcessBitmap in a background task, then updateView. Subclasses switch between
 * initBlankImage and toShowValueView and shape the grid with setSingleGrid or setMultiGrid before
 * notifyDataSetChanged. The internal adapter then asks setGridViewData for each cell. A click on
 * the block or on any cell calls doClick.
 */
package com.android.u.weibo.weibo.ui.widget.tabview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;

/**
 * 个人主页上的一个标签块: 上面是内容 (无数据时为默认图, 有数据时为一格或多格的表格), 下面是标题; 点击整块执行 doClick.
 * 子类在 getDataAndProcessBitmap 中 (后台线程) 取数据, 在 updateView 中 (界面线程) 显示.
 */
public abstract class CommonViewBase extends LinearLayout {
    /** 内容区的边长 (dp) */
    private static final int CONTENT_SIZE_DP = 90;

    protected ImageView mImageView;
    private final GridView mGridView;
    private final TextView mTitleView;
    /**
     * Side of the square content area in pixels.
     */
    private final int mContentSize;
    /**
     * Number of cells the adapter reports; 0 until setSingleGrid or setMultiGrid runs, so no cell
     * is built before that.
     */
    private int mCount;
    /**
     * Height given to every cell's layout params.
     */
    private int mCellHeight;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object getItem(int position) {
            // Cells carry no item objects; their views come only from setGridViewData.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Fresh layout params go with each call: full column width and the current
            // mCellHeight.
            return setGridViewData(position, convertView,
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellHeight));
        }
    };

    public CommonViewBase(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Example: density 1.5 gives 135 px for the 90 dp side.
        mContentSize = (int) (CONTENT_SIZE_DP * getResources().getDisplayMetrics().density);

        FrameLayout content = new FrameLayout(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        content.addView(mImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mGridView = new GridView(context);
        mGridView.setAdapter(mAdapter);
        // The grid takes touches on its cells, so cell clicks are forwarded to doClick as well.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doClick();
            }
        });
        content.addView(mGridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(mContentSize, mContentSize));

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        // getTitle and, through initBlankImage, getDefaultBitmap are called while this constructor
        // runs, before a subclass constructor body runs, so they must not depend on subclass
        // fields.
        mTitleView.setText(getTitle());
        addView(mTitleView, new LayoutParams(mContentSize, ViewGroup.LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick();
            }
        });
        initBlankImage();
    }

    /** 后台线程中取数据 */
    public abstract void getDataAndProcessBitmap();

    /** 初始标题 */
    public abstract String getTitle();

    /** 无数据时显示的图 */
    protected abstract int getDefaultBitmap();

    /** 是否需要在后台取数据 */
    protected abstract boolean isNeedTask();

    public abstract void doClick();

    public abstract void updateData(Object obj);

    /** 界面线程中按数据刷新显示 */
    public abstract void updateView();

    /** 表格第 position 格的视图 */
    protected abstract View setGridViewData(int position, View convertView, AbsListView.LayoutParams layoutParams);

    public abstract void clearData();

    public void updateTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * 取数据并显示: 需要后台任务的在后台调用 getDataAndProcessBitmap, 完成后 updateView
     */
    public void getImageOrTagData() {
        // A block that needs no task is refreshed straight away on the calling thread.
        if (!isNeedTask()) {
            updateView();
            return;
        }
        // The fetch runs in doInBackground and updateView runs in onPostExecute, after the fetch
        // finishes.
        new NdTinyHttpAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getDataAndProcessBitmap();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                updateView();
            }
        }.execute();
    }

    /** 显示默认图, 隐藏表格 */
    protected void initBlankImage() {
        mImageView.setImageResource(getDefaultBitmap());
        mImageView.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.GONE);
    }

    /** 显示表格, 隐藏默认图 */
    protected void toShowValueView() {
        mImageView.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);
    }

    /** 一格占满内容区 */
    protected void setSingleGrid() {
        mCount = 1;
        // A single cell takes the full height of the content square.
        mCellHeight = mContentSize;
        mGridView.setNumColumns(1);
    }

    /** rows 行 columns 列的表格, 最多显示 max 格 */
    protected void setMultiGrid(int count, int max, int rows, int columns) {
        // Example with a 135 px side: count 3, max 4, rows 2 and columns 2 give 3 cells, each 67
        // px tall (integer division); a count of 6 is capped at 4 cells.
        mCount = Math.min(count, max);
        mCellHeight = mContentSize / rows;
        mGridView.setNumColumns(columns);
    }

    protected void notifyDataSetChanged() {
        // Must follow setSingleGrid or setMultiGrid so the grid rebuilds with the new count and
        // cell height.
        mAdapter.notifyDataSetChanged();
    }
}
