/*
 * Gives every RecyclerView item the same margin on all four sides: half the horizontal gap on the
 * left and right, and half the vertical gap on the top and bottom. Two neighbouring items together
 * therefore show the full gap. Spacing is given in dp and converted to pixels once, in the
 * constructor.
 */
package com.nordevik.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spaceHorizontal;
    private int spaceVertical;

    // 构造方法
    public GridSpaceItemDecoration(int spaceHorizontal, int spaceVertical, Context c) {
        // Stored in pixels, so getItemOffsets does no conversion on each layout pass.
        this.spaceHorizontal = PixelUtil.dipToPx(spaceHorizontal, c);
        this.spaceVertical = PixelUtil.dipToPx(spaceVertical, c);
    }

    /**
     * 获取item的偏移量
     *
     * @param outRect：在item内容周围建立偏移量，用于绘制装饰，
     * 使用父RecyclerView的layoutmanager调整屏幕外的分离区域，这是一个左，上，右，下类型。相当于margin
     * @param view：获取偏移量的子视图。
     * @param parent：RecyclerView这个decotation装饰品已经被添加到它里面了。
     * @param state：RecyclerView的当前状态。
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int totalcount = parent.getAdapter().getItemCount();
        //所有子视图四周各留一半间距
        outRect.top = spaceVertical / 2;
        outRect.bottom = spaceVertical / 2;
        outRect.left = spaceHorizontal / 2;
        outRect.right = spaceHorizontal / 2;
    }

}
