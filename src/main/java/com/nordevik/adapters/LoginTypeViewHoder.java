/*
 * Holds the three views of one login-type cell (container, icon and label), which
 * HYGameLoginTypeAdapter fills on each bind. The views are looked up by resource name once per
 * holder.
 */
package com.nordevik.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordevik.tools.HYGameRes;

class LoginTypeViewHoder extends RecyclerView.ViewHolder {
    public RelativeLayout nordevik_login_type_view;
    public ImageView nordevik_login_type_item_iv;
    public TextView nordevik_login_type_item_tv;

    /**
     * Leaves all three view fields unset. The adapter builds holders only through the Activity
     * constructor below.
     */
    public LoginTypeViewHoder(View itemView) {
        super(itemView);

    }

    public LoginTypeViewHoder(Activity ac, View itemView) {
        super(itemView);
        nordevik_login_type_view = itemView.findViewById(HYGameRes.instance().getId(ac, "nordevik_login_type_view"));
        nordevik_login_type_item_iv = itemView.findViewById(HYGameRes.instance().getId(ac, "nordevik_login_type_item_iv"));
        nordevik_login_type_item_tv = itemView.findViewById(HYGameRes.instance().getId(ac, "nordevik_login_type_item_tv"));
    }
}
