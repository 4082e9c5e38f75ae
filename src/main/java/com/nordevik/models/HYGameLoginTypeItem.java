/*
 * Plain data holder for one login option: a label, a type code, and a background given either as a
 * resource id or as a drawable.
 */
package com.nordevik.models;

import android.graphics.drawable.Drawable;

public class HYGameLoginTypeItem {
    public String name;
    public int type;
    public int bgImage;
    public Drawable bgDrawable;
}
