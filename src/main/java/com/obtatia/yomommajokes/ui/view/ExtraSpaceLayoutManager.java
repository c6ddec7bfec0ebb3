/*
 * LinearLayoutManager that asks RecyclerView to lay out a fixed number of extra pixels beyond the
 * visible area, so nearby items are prepared before they scroll into view. The one-argument
 * constructor means vertical, not reversed, 300.
 */
package com.obtatia.yomommajokes.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ExtraSpaceLayoutManager extends LinearLayoutManager {

    private int extraSpace = 300;

    public ExtraSpaceLayoutManager(Context context) {
        this(context, LinearLayoutManager.VERTICAL, false, 300);
    }

    public ExtraSpaceLayoutManager(Context context, int orientation, boolean reverseLayout, int extraSpace) {
        super(context, orientation, reverseLayout);
        this.extraSpace = extraSpace;
    }

    /**
     * Returns the same value whatever the scroll state.
     */
    @Override
    protected int getExtraLayoutSpace(final RecyclerView.State state) {
        return extraSpace;
    }
}
