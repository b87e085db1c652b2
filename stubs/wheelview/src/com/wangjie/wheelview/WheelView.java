/*
 * Stand-in for the third-party wheel picker com.wangjie.wheelview.WheelView (not served by any
 * registry): only the members the app calls. A vertical list of items with `offset` blank rows
 * above and below; a tap selects an item, which is highlighted and scrolled to the middle.
 */
package com.wangjie.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView {

    /** Told the selected position (counted with the blank rows above) and its item. */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private static final int ROW_HEIGHT_DP = 40;

    private final LinearLayout rows;
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex;
    private OnWheelViewListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        rows.removeAllViews();
        int rowHeight = (int) (ROW_HEIGHT_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < offset; i++) rows.addView(row("", -1, rowHeight));
        for (int i = 0; i < items.size(); i++) rows.addView(row(items.get(i), i, rowHeight));
        for (int i = 0; i < offset; i++) rows.addView(row("", -1, rowHeight));
        setSeletion(0);
    }

    private TextView row(String text, int index, int height) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        if (index >= 0) tv.setOnClickListener(v -> select(index, true));
        return tv;
    }

    /** Selects the item at position (0 = first item), without telling the listener. */
    public void setSeletion(int position) {
        select(position, false);
    }

    private void select(int position, boolean notify) {
        if (position < 0 || position >= items.size()) return;
        selectedIndex = position;
        for (int i = 0; i < items.size(); i++) {
            TextView tv = (TextView) rows.getChildAt(i + offset);
            tv.setTextColor(i == position ? Color.BLACK : Color.GRAY);
            tv.setTextSize(i == position ? 20 : 16);
        }
        int rowHeight = (int) (ROW_HEIGHT_DP * getResources().getDisplayMetrics().density);
        post(() -> smoothScrollTo(0, position * rowHeight));
        if (notify && listener != null) listener.onSelected(position + offset, items.get(position));
    }

    /** The selected item's position in the list given to setItems. */
    public int getSeletedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }
}
