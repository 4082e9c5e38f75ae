/*
 * Shows login-type entries as fixed-size 76 by 26 dp cells, each with a background drawable, an
 * icon and a label. A tap on the icon or the label is reported to a listener by adapter position.
 * The layout and view ids are looked up by name at run time through HYGameRes with the Activity.
 * setOnItemClickListener must be called before any tap, because the click runnables read the field
 * only when they fire.
 */
package com.nordevik.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nordevik.interfaces.HYGameOnItemClickListener;
import com.nordevik.models.HYGameLoginTypeItem;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.tools.HYGameRes;

import java.util.List;

public class HYGameLoginTypeAdapter extends RecyclerView.Adapter<LoginTypeViewHoder> {
    private List<HYGameLoginTypeItem> loginTypeList = null;
    private Activity ac;
    private HYGameOnItemClickListener onItemClickListener;

    public HYGameLoginTypeAdapter(Activity ac, List<HYGameLoginTypeItem> loginTypeList) {
        this.ac = ac;
        this.loginTypeList = loginTypeList;
    }

    @Override
    public LoginTypeViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the view itself. The layout id is
        // resolved from its resource name.
        View groupItemView = LayoutInflater.from(ac).inflate(HYGameRes.instance().getLayoutId(ac, "nordevik_login_type_item"), parent, false);
        return new LoginTypeViewHoder(ac, groupItemView);
    }

    @Override
    public void onBindViewHolder(final LoginTypeViewHoder holder, final int position) {
        // Overrides the size from the inflated XML on every bind, so each cell is always 76 x 26
        // dp whatever the layout file says.
        ViewGroup.LayoutParams layoutParams =  holder.itemView.getLayoutParams();
        layoutParams.width = convertDpToPixel(76);
        layoutParams.height = convertDpToPixel(26);
        holder.itemView.setLayoutParams(layoutParams);
        HYGameLoginTypeItem loginTypeItem = loginTypeList.get(position);
        holder.nordevik_login_type_view.setBackgroundDrawable(loginTypeItem.bgDrawable);
        holder.nordevik_login_type_item_iv.setBackgroundResource(loginTypeItem.bgImage);
        holder.nordevik_login_type_item_tv.setText(loginTypeItem.name);
        // The label and the icon fire the same callback, with the position captured when this
        // holder was bound.
        HYGameClickTool.bind(holder.nordevik_login_type_item_tv, new Runnable()  {
            @Override
            public void run() {
                onItemClickListener.onClicked(position);
            }
        }, true);
        HYGameClickTool.bind(holder.nordevik_login_type_item_iv, new Runnable()  {
            @Override
            public void run() {
                onItemClickListener.onClicked(position);
            }
        }, true);
    }

    @Override
    public int getItemCount() {
        return this.loginTypeList.size();
    }

    public void setOnItemClickListener(HYGameOnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Uses the system display density rather than the Activity's resources. At density 2.0, 76 dp
     * gives 152 px. The cast truncates, so at 1.5 a value of 25 gives 37.5, which becomes 37.
     */
    private int convertDpToPixel(int value){
        return (int)(value * Resources.getSystem().getDisplayMetrics().density);
    }
}
