/*
 * Lazily created singleton that shows and hides a floating age-rating icon. showAgeTipsIcon reads
 * the tips JSON from HYGameImp and stores the icon URL, content URL and position in fields. It
 * then builds and shows an HYGameAgeTipsIcon on the UI thread. hideAgeTipsIcon dismisses the icon
 * on the UI thread and clears the reference, so ageTipsIcon is only touched on that thread.
 */
package com.nordevik.tools;

import android.app.Activity;

import com.nordevik.utils.HYGameImp;
import com.nordevik.views.HYGameAgeTipsIcon;

import org.json.JSONObject;

public class HYGameAgeTipsModel {
    public static HYGameAgeTipsModel model = null;
    public static HYGameAgeTipsModel instance() {
        if (model == null) {
            model = new HYGameAgeTipsModel();
        }
        return model;
    }
    private String iconUrl;
    private String contentUrl;
    private Double x;
    private Double y;
    private HYGameAgeTipsIcon ageTipsIcon = null;

    public void showAgeTipsIcon(Activity activity) {
        JSONObject ageApproprivateTips = HYGameImp.instance().getAgeApproprivateTips();
        // Nothing is shown unless the tips object exists and its "success" flag is true;
        // optBoolean treats a missing flag as false.
        if (ageApproprivateTips == null || !ageApproprivateTips.optBoolean("success")) return;
        JSONObject data = ageApproprivateTips.optJSONObject("data");
        iconUrl = data.optString("icon");
        contentUrl = data.optString("content_url");
        // optDouble yields NaN when a coordinate is missing or not numeric.
        x = data.optDouble("pos_x");
        y = data.optDouble("pos_y");
        // The view is created and shown on the UI thread; the runnable reads the fields set just
        // above.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ageTipsIcon = new HYGameAgeTipsIcon(activity, iconUrl, contentUrl, x, y);
                ageTipsIcon.show();
            }
        });
    }

    public void hideAgeTipsIcon(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checking isShowing makes a second hide call harmless, and clearing the field
                // lets a later show create a fresh icon.
                if (ageTipsIcon != null && ageTipsIcon.isShowing()) {
                    ageTipsIcon.dismiss();
                    ageTipsIcon = null;
                }
            }
        });
    }

}
