package com.nordevik.adapters;

import android.content.Context;

public class PixelUtil {

    public static int dipToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
