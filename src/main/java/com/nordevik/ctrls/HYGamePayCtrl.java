/*
 * Validates a purchase, places the order with the backend through HYGameWebApi, and later checks
 * whether that order was paid. createOrder stops at the first empty required field and reports it
 * through cb.onFailed. Otherwise it sends the access token and user id held in HYGameSettings
 * along with the order fields, and passes the server's order id to cb.onSuccess. checkOrderSuccess
 * takes that server order id and counts only a response with success true and code 201 as paid. It
 * then notifies the game through HYGameImp's pay callback before calling cb.onSuccess.
 */
package com.nordevik.ctrls;

import android.app.Activity;
import android.util.Log;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGamePayCtrl {
    public static HYGamePayCtrl model;
    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static HYGamePayCtrl instance() {
        if (model == null) {
            model = new HYGamePayCtrl();
        }
        return model;
    }

    /**
     * Fields are checked in a fixed order and the first empty one ends the call, so the caller
     * gets a single failure message; orderId and product_ext are sent without any check.
     */
    public void createOrder(final Activity activity, String product_price, int product_num, String product_name, String product_id, String orderId, String server_id, String product_ext, String role_id, String role_name, final HYGameCommonResult cb)
    {
        String pay_type = "sjpay";
        // extra joins the pay type, price and count with colons; for example, price "6" and count
        // 1 give "sjpay:6:1".
        String extra = pay_type + ":" + product_price + ":" + product_num;
        String package_name = activity.getPackageName();
        // All checks run before the network call, so a rejected request never reaches the server.
        if (HYGameUtils.checkEmpty(product_price)) {
            cb.onFailed("价格不能为空");
            return;
        }
        if (HYGameUtils.checkEmpty(product_name)) {
            cb.onFailed("商品名不能为空");
            return;
        }
        if (HYGameUtils.checkEmpty(product_id)) {
            cb.onFailed("商品id不能为空");
            return;
        }
        if (HYGameUtils.checkEmpty(server_id)) {
            cb.onFailed("服务器id不能为空");
            return;
        }
        if (HYGameUtils.checkEmpty(role_id)) {
            cb.onFailed("角色id不能为空");
            return;
        }
        if (HYGameUtils.checkEmpty(role_name)) {
            cb.onFailed("角色名不能为空");
            return;
        }
        HYGameWebApi.getInstance().nordevikCreateOrder(
                activity,
                HYGameSettings.instance().accessToken,
                HYGameSettings.instance().hyUserId,
                product_name,
                product_id,
                product_price,
                orderId,
                server_id,
                pay_type,
                extra,
                product_ext,
                role_id,
                role_name,
                new HYGameWebResult() {
                    @Override
                    public void result(String res) {
                        // A null response is reported with the string resource
                        // nordevik_hosturl_error rather than a server message.
                        if (res == null) {
                            cb.onFailed(HYGameRes.instance().getString(activity, "nordevik_hosturl_error"));
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(res);
                            // optBoolean yields false when the key is missing, so a reply without
                            // success counts as failure, and its msg (empty if absent) is passed
                            // on.
                            if (!json.optBoolean("success")) {
                                cb.onFailed(json.optString("msg"));
                                return;
                            }
                            // This server-side order id is the value that checkOrderSuccess later
                            // expects as hyOrderId.
                            String hyOrderId = json.optJSONObject("data").optString("order_id");
                            cb.onSuccess(hyOrderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cb.onFailed("JSONException");
                        }
                    }
                }
        );
    }

    public void checkOrderSuccess(final Activity activity, String hyOrderId, final HYGameCommonResult cb) {
        HYGameWebApi.getInstance().nordevikCheckOrder(
                activity,
                hyOrderId,
                new HYGameWebResult() {
                    @Override
                    public void result(String res) {
                        if (res == null) {
                            cb.onFailed(HYGameRes.instance().getString(activity, "nordevik_hosturl_error"));
                            return;
                        }
                        Log.d("kxd", "checkOrderSuccess res = " + res);
                        try {
                            JSONObject obj = new JSONObject(res);
                            // Both conditions must hold, and optInt gives 0 for a missing code; a
                            // successful call with code 200, for example, is still reported as not
                            // paid.
                            if (!obj.optBoolean("success") || obj.optInt("code") != 201) {
                                cb.onFailed(obj.optString("msg"));
                                return;
                            }
                            // The game-wide pay callback gets code "0" as a string to mark
                            // success, and it is called before the caller's own cb.
                            JSONObject cb_json = new JSONObject();
                            cb_json.put("code", "0");   // 0代表支付成功
                            cb_json.put("msg", "close web pay");
                            HYGameImp.instance().getHYGameCb().onPaySuccess(cb_json);
                            cb.onSuccess(HYGameRes.instance().getString(activity, "nordevik_function_success"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cb.onFailed("JSONException");
                        }
                    }
                }
        );
    }
}
