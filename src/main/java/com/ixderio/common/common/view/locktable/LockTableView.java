/*
 * Shows a table whose head row and first column can stay fixed while the body scrolls. The caller
 * chains the setters, then calls show(), which builds the info lines, the head row and a list of
 * body rows inside the container. refresh() re-measures the column widths and redraws the head
 * row. The adapter fills each body row through fillRow, the same method the head row uses. Every
 * row keeps its other cells in its own sideways scroller. All those scrollers are kept in
 * mScrollViews, and a shared mScrollX keeps them in line: scrolling one row moves all the others
 * to the same offset.
 */
package com.ixderio.common.common.view.locktable;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rmondjone.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A table whose first row (the column heads) and first column (the row names) stay in place while
 * the rest scrolls: the body rows are a list scrolling up and down, and all rows scroll sideways
 * together. Configure it with the setters, then show() draws it into the container. Sizes are in
 * dp, text sizes in sp, colours are colour resources.
 */
public class LockTableView {

    /**
     * Called for taps on the locked first cell. Its position counts the head row as row 0.
     */
    public interface OnLockItemClickListenter {
        /**
         * @param position the row's index in the table data; 0 is the head row
         */
        void onItemClick(View view, int position);
    }

    public interface OnItemClickListenter {
        void onItemClick(View item, int position);
    }

    public interface OnItemLongClickListenter {
        void onItemLongClick(View item, int position);
    }

    public interface OnTableViewListener {
        void onTableViewScrollChange(int x, int y);
    }

    public interface OnTableViewRangeListener {
        void onLeft(HorizontalScrollView view);

        void onRight(HorizontalScrollView view);
    }

    public interface OnLoadingListener {
        void onRefresh(XRecyclerView view, ArrayList<ArrayList<String>> tableDatas);

        void onLoadMore(XRecyclerView view, ArrayList<ArrayList<String>> tableDatas);
    }

    private final Context mContext;
    private final LinearLayout mContainer;
    /**
     * Row 0 is the head row when mLockFristRow is set. Rows may have different lengths.
     */
    private ArrayList<ArrayList<String>> mTableDatas;

    /**
     * When set, cell 0 of each row sits outside the scroller and stays in place. When cleared,
     * every cell scrolls.
     */
    private boolean mLockFristColumn = true;
    /**
     * When set, data row 0 is drawn in mHeadRow above the list and the list starts at row 1. When
     * cleared, row 0 is the first list item, still styled as the head.
     */
    private boolean mLockFristRow = true;
    private int mMaxColumnWidth = 100;
    private int mMinColumnWidth = 60;
    private int mMinRowHeight = 40;
    private int mMaxRowHeight = 60;
    private int mTextViewSize = 14;
    private int mFristRowBackGroudColor = android.R.color.white;
    private int mTableHeadTextColor = android.R.color.black;
    private int mTableContentTextColor = android.R.color.black;
    private int mLockTableContentTextColor = android.R.color.black;
    private int mCellPadding;
    private String mNullableString = "";
    private int mItemSelectorColor = android.R.color.transparent;

    private OnLockItemClickListenter mOnLockItemClickListenter;
    private OnItemClickListenter mOnItemClickListenter;
    private OnItemLongClickListenter mOnItemLongClickListenter;
    private OnTableViewListener mTableViewListener;
    private OnTableViewRangeListener mTableViewRangeListener;
    private OnLoadingListener mOnLoadingListener;

    private TextView mHeadInfo1View;
    private TextView mHeadInfo2View;
    private String mHeadInfo1;
    private String mHeadInfo2;
    private LinearLayout mHeadRow;
    private XRecyclerView mTableScrollView;
    /**
     * The scrollers of every row now built, including the head row's. They are the targets of
     * changeAllScrollView.
     */
    private final List<HorizontalScrollView> mScrollViews = new ArrayList<>();
    /**
     * The sideways offset, in pixels, that every scroller is kept at. New and rebound rows start
     * from it.
     */
    private int mScrollX;
    /**
     * Pixel widths indexed by data column, including column 0. Filled by measureColumns and empty
     * until the first refresh.
     */
    private int[] mColumnWidths = new int[0];

    public LockTableView(Context context, LinearLayout container, ArrayList<ArrayList<String>> tableDatas) {
        mContext = context;
        mContainer = container;
        mTableDatas = tableDatas;
    }

    public LockTableView setLockFristColumn(boolean lock) {
        mLockFristColumn = lock;
        return this;
    }

    public LockTableView setLockFristRow(boolean lock) {
        mLockFristRow = lock;
        return this;
    }

    public LockTableView setMaxColumnWidth(int dp) {
        mMaxColumnWidth = dp;
        return this;
    }

    public LockTableView setMinColumnWidth(int dp) {
        mMinColumnWidth = dp;
        return this;
    }

    public LockTableView setMinRowHeight(int dp) {
        mMinRowHeight = dp;
        return this;
    }

    public LockTableView setMaxRowHeight(int dp) {
        mMaxRowHeight = dp;
        return this;
    }

    public LockTableView setTextViewSize(int sp) {
        mTextViewSize = sp;
        return this;
    }

    public LockTableView setFristRowBackGroudColor(int colorRes) {
        mFristRowBackGroudColor = colorRes;
        return this;
    }

    public LockTableView setTableHeadTextColor(int colorRes) {
        mTableHeadTextColor = colorRes;
        return this;
    }

    public LockTableView setTableContentTextColor(int colorRes) {
        mTableContentTextColor = colorRes;
        return this;
    }

    /**
     * The text colour of the locked first column; applies at once to a shown table.
     */
    public LockTableView setLockTableContentTextColor(int colorRes) {
        mLockTableContentTextColor = colorRes;
        if (mTableScrollView != null) {
            // Rebinding every visible row redraws the locked cells with the new colour. Before
            // show() there is no list yet, so only the field changes.
            mTableScrollView.getAdapter().notifyDataSetChanged();
        }
        return this;
    }

    public LockTableView setCellPadding(int dp) {
        mCellPadding = dp;
        return this;
    }

    /**
     * Shown in place of an empty cell.
     */
    public LockTableView setNullableString(String text) {
        mNullableString = text;
        return this;
    }

    public LockTableView setOnLockItemClickListenter(OnLockItemClickListenter listener) {
        mOnLockItemClickListenter = listener;
        return this;
    }

    public LockTableView setOnItemClickListenter(OnItemClickListenter listener) {
        mOnItemClickListenter = listener;
        return this;
    }

    public LockTableView setOnItemLongClickListenter(OnItemLongClickListenter listener) {
        mOnItemLongClickListenter = listener;
        return this;
    }

    /**
     * The background colour of a row while it is pressed.
     */
    public LockTableView setOnItemSeletor(int colorRes) {
        mItemSelectorColor = colorRes;
        return this;
    }

    public LockTableView setTableViewListener(OnTableViewListener listener) {
        mTableViewListener = listener;
        return this;
    }

    public LockTableView setTableViewRangeListener(OnTableViewRangeListener listener) {
        mTableViewRangeListener = listener;
        return this;
    }

    public LockTableView setOnLoadingListener(OnLoadingListener listener) {
        mOnLoadingListener = listener;
        return this;
    }

    public XRecyclerView getTableScrollView() {
        return mTableScrollView;
    }

    /**
     * Draws the table into the container, replacing what the container held.
     */
    public LockTableView show() {
        // The scrollers of the old views are dropped too, since those views are discarded.
        mContainer.removeAllViews();
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mScrollViews.clear();

        // The info views start hidden. setInfo shows each one only when its text is non-empty.
        mHeadInfo1View = infoView();
        mHeadInfo2View = infoView();
        setInfo(mHeadInfo1View, mHeadInfo1);
        setInfo(mHeadInfo2View, mHeadInfo2);
        mContainer.addView(mHeadInfo1View);
        mContainer.addView(mHeadInfo2View);

        mHeadRow = new LinearLayout(mContext);
        mContainer.addView(mHeadRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The list gets a height of 0 with weight 1, so it fills the container's height left below
        // the info lines and the head row.
        mTableScrollView = new XRecyclerView(mContext);
        mTableScrollView.setLayoutManager(new LinearLayoutManager(mContext));
        mTableScrollView.setAdapter(new RowAdapter());
        // Refresh and load-more are passed on with the list and the current data list, so the
        // listener can change that data and then call setTableDatas.
        mTableScrollView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (mOnLoadingListener != null) {
                    mOnLoadingListener.onRefresh(mTableScrollView, mTableDatas);
                }
            }

            @Override
            public void onLoadMore() {
                if (mOnLoadingListener != null) {
                    mOnLoadingListener.onLoadMore(mTableScrollView, mTableDatas);
                }
            }
        });
        mContainer.addView(mTableScrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // refresh needs both mHeadRow and the list, so it runs last.
        refresh();
        return this;
    }

    /**
     * Before show() this only stores the data, because refresh returns early while mHeadRow is
     * null.
     */
    public void setTableDatas(ArrayList<ArrayList<String>> tableDatas) {
        mTableDatas = tableDatas;
        refresh();
    }

    /**
     * New data with two lines of text above the head row (e.g. what the counts are of).
     */
    public void setTableDatas(ArrayList<ArrayList<String>> tableDatas, String headInfo1, String headInfo2) {
        mTableDatas = tableDatas;
        mHeadInfo1 = headInfo1;
        mHeadInfo2 = headInfo2;
        if (mHeadInfo1View != null) {
            setInfo(mHeadInfo1View, headInfo1);
            setInfo(mHeadInfo2View, headInfo2);
        }
        refresh();
    }

    /**
     * Scrolls every row sideways to x pixels.
     */
    public void changeAllScrollView(int x) {
        // Stored first, so that onRowScrolled, which each scrollTo below triggers again, sees the
        // same x and stops there instead of looping.
        mScrollX = x;
        for (HorizontalScrollView view : mScrollViews) {
            view.scrollTo(x, 0);
        }
    }

    private void refresh() {
        if (mHeadRow == null) {
            return;
        }
        measureColumns();
        // The head row's old scroller is removed from mScrollViews before its views go, so later
        // scrolls do not reach a detached view.
        for (int i = 0; i < mHeadRow.getChildCount(); i++) {
            mScrollViews.remove(mHeadRow.getChildAt(i));
        }
        mHeadRow.removeAllViews();
        // The head row is hidden when the first row is not locked or there is no data.
        if (mLockFristRow && mTableDatas != null && !mTableDatas.isEmpty()) {
            fillRow(mHeadRow, 0);
            mHeadRow.setVisibility(View.VISIBLE);
        } else {
            mHeadRow.setVisibility(View.GONE);
        }
        mTableScrollView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Each column is as wide as its longest text, within the minimum and maximum width.
     */
    private void measureColumns() {
        int columns = 0;
        if (mTableDatas != null) {
            for (List<String> row : mTableDatas) {
                // The column count is the length of the longest row, so a short row does not
                // narrow the table.
                columns = Math.max(columns, row.size());
            }
        }
        mColumnWidths = new int[columns];
        Paint paint = new Paint();
        // Text is measured in pixels at the same sp size the cells use, so the comparison below is
        // all in pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextViewSize, mContext.getResources().getDisplayMetrics()));
        for (int c = 0; c < columns; c++) {
            float widest = 0;
            for (List<String> row : mTableDatas) {
                if (c < row.size()) {
                    widest = Math.max(widest, paint.measureText(text(row.get(c))));
                }
            }
            // Example with the default limits of 60 and 100 dp and no padding: a column whose
            // widest text is 30 dp wide gets 60 dp, and one at 150 dp is cut to 100 dp. Empty
            // cells are measured as the nullable string.
            int width = (int) widest + 2 * dp(mCellPadding);
            mColumnWidths[c] = Math.max(dp(mMinColumnWidth), Math.min(dp(mMaxColumnWidth), width));
        }
    }

    /**
     * Fills a row view with the cells of the given data row: the locked first cell, then a
     * scroller with the other cells.
     */
    private void fillRow(LinearLayout rowView, int position) {
        rowView.removeAllViews();
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        List<String> row = mTableDatas.get(position);
        boolean head = position == 0;
        int first = 0;
        // The locked cell is made only for a non-empty row. Otherwise first stays 0 and every cell
        // goes into the scroller.
        if (mLockFristColumn && !row.isEmpty()) {
            TextView lock = cell(row.get(0), 0, head, true);
            // The tap on the locked cell goes to its own listener, with the data row position.
            lock.setOnClickListener(v -> {
                if (mOnLockItemClickListenter != null) {
                    mOnLockItemClickListenter.onItemClick(v, position);
                }
            });
            rowView.addView(lock);
            first = 1;
        }
        HorizontalScrollView scroller = new HorizontalScrollView(mContext);
        scroller.setHorizontalScrollBarEnabled(false);
        LinearLayout cells = new LinearLayout(mContext);
        // The loop starts after the locked cell, so cell 0 is not shown twice. The column index c
        // is passed so each cell gets its own column's width.
        for (int c = first; c < row.size(); c++) {
            cells.addView(cell(row.get(c), c, head, false));
        }
        scroller.addView(cells);
        scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) -> onRowScrolled(scroller, x, y));
        mScrollViews.add(scroller);
        // The scroll is posted because HorizontalScrollView limits scrollTo to its child's width,
        // and the child has no width until it has been laid out. Posting lets a new row line up
        // with the others after layout.
        scroller.post(() -> scroller.scrollTo(mScrollX, 0));
        rowView.addView(scroller, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Only data row 0 gets the head background, whether it sits in mHeadRow or in the list.
        if (head) {
            rowView.setBackgroundColor(ContextCompat.getColor(mContext, mFristRowBackGroudColor));
        }
    }

    private void onRowScrolled(HorizontalScrollView source, int x, int y) {
        // Scrolls caused by changeAllScrollView come back here with x equal to mScrollX and end at
        // this check.
        if (x == mScrollX) {
            return;
        }
        changeAllScrollView(x);
        if (mTableViewListener != null) {
            mTableViewListener.onTableViewScrollChange(x, y);
        }
        if (mTableViewRangeListener != null) {
            // The range listener hears onLeft at offset 0, and onRight once the source row cannot
            // scroll further right.
            if (x == 0) {
                mTableViewRangeListener.onLeft(source);
            } else if (!source.canScrollHorizontally(1)) {
                mTableViewRangeListener.onRight(source);
            }
        }
    }

    private TextView cell(String value, int column, boolean head, boolean locked) {
        TextView view = new TextView(mContext);
        view.setText(text(value));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextViewSize);
        view.setMinHeight(dp(mMinRowHeight));
        view.setMaxHeight(dp(mMaxRowHeight));
        int padding = dp(mCellPadding);
        view.setPadding(padding, padding, padding, padding);
        // The head colour wins over the locked-column colour, and the locked colour over the body
        // colour.
        int color = head ? mTableHeadTextColor : locked ? mLockTableContentTextColor : mTableContentTextColor;
        view.setTextColor(ContextCompat.getColor(mContext, color));
        // A column index outside the measured widths gets the minimum width.
        int width = column < mColumnWidths.length ? mColumnWidths[column] : dp(mMinColumnWidth);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private TextView infoView() {
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextViewSize);
        view.setTextColor(ContextCompat.getColor(mContext, mTableHeadTextColor));
        view.setVisibility(View.GONE);
        return view;
    }

    private static void setInfo(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the line, so it takes no height.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private String text(String value) {
        // Both null and empty cells show mNullableString.
        return TextUtils.isEmpty(value) ? mNullableString : value;
    }

    private int dp(int dp) {
        // The cast truncates the result, so a fraction of a pixel is dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * The body rows; with the head row locked above, the list starts at the first data row.
     */
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int offset() {
            // While the head row is locked, list index 0 shows data row 1.
            return mLockFristRow ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(mContext);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            // Example: with the head locked, list index 2 binds data row 3. This position is the
            // one the click listeners receive.
            int position = index + offset();
            LinearLayout row = (LinearLayout) holder.itemView;
            // The row's old scroller is dropped before the row is filled anew.
            for (int i = 0; i < row.getChildCount(); i++) {
                mScrollViews.remove(row.getChildAt(i));
            }
            fillRow(row, position);
            // A tap on the locked cell goes to that cell's own listener. A tap anywhere else in
            // the row reaches this one.
            row.setOnClickListener(v -> {
                if (mOnItemClickListenter != null) {
                    mOnItemClickListenter.onItemClick(v, position);
                }
            });
            // The long press counts as handled only when there is a listener. Otherwise it returns
            // false, so the system does not treat it as used.
            row.setOnLongClickListener(v -> {
                if (mOnItemLongClickListenter != null) {
                    mOnItemLongClickListenter.onItemLongClick(v, position);
                    return true;
                }
                return false;
            });
            // The row shows the selector colour on touch-down and goes transparent on any later
            // action, including moves. Returning false lets clicks and long clicks still happen.
            row.setOnTouchListener((v, event) -> {
                v.setBackgroundColor(event.getAction() == android.view.MotionEvent.ACTION_DOWN
                        ? ContextCompat.getColor(mContext, mItemSelectorColor) : 0);
                return false;
            });
        }

        @Override
        public int getItemCount() {
            // Example: 5 data rows with the head locked give 4 items. Data with a single row, or
            // empty data, gives 0 instead of a negative count.
            return mTableDatas == null ? 0 : Math.max(0, mTableDatas.size() - offset());
        }
    }
}
