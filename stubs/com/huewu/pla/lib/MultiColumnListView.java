// Stand-in for the PLA multi-column list library (not served on Maven Central): a list that lays its adapter's items out in columns.
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AbsListView;

/**
 * Items fill rows left to right in this stub, so each row is as tall as its tallest cell; the
 * library instead places each item in whichever column is shortest, so its columns are staggered.
 */
public class MultiColumnListView extends PLA_AbsListView {

    private static final int DEFAULT_COLUMN_NUMBER = 2;

    private int mColumnNumber = DEFAULT_COLUMN_NUMBER;
    private ListAdapter mItemAdapter;
    private RowAdapter mRowAdapter;
    private OnItemClickListener mOnItemClickListener;
    private OnScrollListener mOnScrollListener;

    public MultiColumnListView(Context context) {
        super(context);
        init(null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("plaColumnNumber".equals(attrs.getAttributeName(i))) {
                    mColumnNumber = Math.max(1, attrs.getAttributeIntValue(i, DEFAULT_COLUMN_NUMBER));
                }
            }
        }
        setDivider(null);
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(MultiColumnListView.this, scrollState);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleRow, int visibleRowCount, int totalRowCount) {
                if (mOnScrollListener != null) {
                    int first = toItemPosition(firstVisibleRow, false);
                    int count = visibleRowCount == 0 ? 0
                            : toItemPosition(firstVisibleRow + visibleRowCount - 1, true) - first + 1;
                    mOnScrollListener.onScroll(MultiColumnListView.this, first, count, getCount());
                }
            }
        });
    }

    /** Turns a row of the list into the position of its first (or last) item. */
    private int toItemPosition(int row, boolean lastOfRow) {
        int headers = getHeaderViewsCount();
        if (row < headers) {
            return row;
        }
        int items = mItemAdapter == null ? 0 : mItemAdapter.getCount();
        int dataRows = mRowAdapter == null ? 0 : mRowAdapter.getCount();
        int r = row - headers;
        if (r < dataRows) {
            return headers + (lastOfRow ? Math.min((r + 1) * mColumnNumber, items) - 1 : r * mColumnNumber);
        }
        return headers + items + (r - dataRows);
    }

    /** Headers, items and footers, counted one by one. */
    @Override
    public int getCount() {
        return getHeaderViewsCount() + (mItemAdapter == null ? 0 : mItemAdapter.getCount()) + getFooterViewsCount();
    }

    /** The items between the headers and the footers, one by one, as the library's list hands them out. */
    @Override
    public ListAdapter getAdapter() {
        final ListAdapter rows = super.getAdapter();
        if (rows == null || mItemAdapter == null) {
            return rows;
        }
        return new BaseAdapter() {
            public int getCount() {
                return MultiColumnListView.this.getCount();
            }

            /** The item's position in the items, or -1 and the row of a header or footer. */
            private int item(int position, int[] row) {
                int headers = getHeaderViewsCount();
                int items = mItemAdapter.getCount();
                row[0] = position < headers ? position : headers + mRowAdapter.getCount() + position - headers - items;
                return position < headers || position >= headers + items ? -1 : position - headers;
            }

            public Object getItem(int position) {
                int[] row = new int[1];
                int i = item(position, row);
                return i >= 0 ? mItemAdapter.getItem(i) : rows.getItem(row[0]);
            }

            public long getItemId(int position) {
                int[] row = new int[1];
                int i = item(position, row);
                return i >= 0 ? mItemAdapter.getItemId(i) : rows.getItemId(row[0]);
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                int[] row = new int[1];
                int i = item(position, row);
                return i >= 0 ? mItemAdapter.getView(i, convertView, parent) : rows.getView(row[0], convertView, parent);
            }
        };
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mItemAdapter != null && mRowAdapter != null) {
            mItemAdapter.unregisterDataSetObserver(mRowAdapter.mObserver);
        }
        mItemAdapter = adapter;
        mRowAdapter = adapter == null ? null : new RowAdapter(adapter);
        super.setAdapter(mRowAdapter);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** Groups the items into rows of mColumnNumber cells. */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter mItems;
        final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        RowAdapter(ListAdapter items) {
            mItems = items;
            items.registerDataSetObserver(mObserver);
        }

        public int getCount() {
            return (mItems.getCount() + mColumnNumber - 1) / mColumnNumber;
        }

        public Object getItem(int row) {
            return mItems.getItem(row * mColumnNumber);
        }

        public long getItemId(int row) {
            return row;
        }

        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout rowView;
            if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == mColumnNumber) {
                rowView = (LinearLayout) convertView;
            } else {
                rowView = new LinearLayout(getContext());
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                for (int c = 0; c < mColumnNumber; c++) {
                    rowView.addView(new FrameLayout(getContext()), new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                }
            }
            for (int c = 0; c < mColumnNumber; c++) {
                FrameLayout cell = (FrameLayout) rowView.getChildAt(c);
                final int position = row * mColumnNumber + c;
                if (position >= mItems.getCount()) {
                    cell.removeAllViews();
                    cell.setOnClickListener(null);
                    cell.setClickable(false);
                    continue;
                }
                Integer type = Integer.valueOf(mItems.getItemViewType(position));
                View old = cell.getChildCount() > 0 && type.equals(cell.getTag()) ? cell.getChildAt(0) : null;
                View itemView = mItems.getView(position, old, cell);
                if (itemView != old) {
                    cell.removeAllViews();
                    if (itemView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) itemView.getParent()).removeView(itemView);
                    }
                    cell.addView(itemView);
                }
                cell.setTag(type);
                final View clicked = itemView;
                cell.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(MultiColumnListView.this, clicked,
                                    getHeaderViewsCount() + position, mItems.getItemId(position));
                        }
                    }
                });
            }
            return rowView;
        }
    }
}
