/*
 * Saves whether the privacy policy was agreed, as the boolean policy_agreed in the private
 * hy_policy_info preferences, and reads it back. Both methods open the preferences with the given
 * activity on first use and cache them. getPolicyStatus returns false until savePolicyStatus has
 * stored a value.
 */
package com.nordevik.ctrls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class HYGamePolicyController {

    public static HYGamePolicyController model;

    private String sp_file_name = "hy_policy_info";
    private SharedPreferences sp_privacy;

    public static HYGamePolicyController instance() {
        if (model == null) {
            model = new HYGamePolicyController();
        }
        return model;
    }

    public void savePolicyStatus(Activity activity, boolean status) {
        if (sp_privacy == null) {
            sp_privacy = activity.getSharedPreferences(sp_file_name, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor ed = sp_privacy.edit();
        ed.putBoolean("policy_agreed", status).commit();
    }

    public boolean getPolicyStatus(Activity activity) {
        if (sp_privacy == null) {
            sp_privacy = activity.getSharedPreferences(sp_file_name, Context.MODE_PRIVATE);
        }
        return sp_privacy.getBoolean("policy_agreed", false);
    }
}
