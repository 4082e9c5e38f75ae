// Stand-in for the WeChat app and the SJ box app (host programs that are not here): installed on the device as Android
// would list them, each answers the login request the game sent it, as that app does.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;

import org.robolectric.util.ReflectionHelpers;

public class LoginApps {

    static final String WECHAT = "com.tencent.mm";
    static final String BOX_SCHEME = "com.sjbox.az";

    /** WeChat (signed with the certificate the WeChat SDK checks) and the box app (opens com.sjbox.az:// links). */
    static void install(Context context) throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        Class<?> sdk = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm");
        wechat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(sdk, "WX_APP_SIGNATURE"))};
        shadowOf(context.getPackageManager()).installPackage(wechat);
        ComponentName box = new ComponentName("com.sjbox.az", "com.sjbox.az.GameLoginActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(BOX_SCHEME);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(box);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(box, filter);
    }

    /** The newest request the app sent to other apps that this test picks, or null. */
    static Intent last(List<Intent> sent, boolean wechat) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent intent = sent.get(i);
            boolean toWechat = intent.getComponent() != null && WECHAT.equals(intent.getComponent().getPackageName());
            boolean toBox = intent.getData() != null && BOX_SCHEME.equals(intent.getData().getScheme());
            if (wechat ? toWechat : toBox) {
                return intent;
            }
        }
        return null;
    }

    /** WeChat's answer to a SendAuth request: the user agrees (WeChat hands out code) or cancels ("cancel"). */
    static void wechatAnswer(Context context, Intent request, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        if (code.equals("cancel")) {
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        } else {
            resp.code = code;
        }
        resp.state = request.getStringExtra("_wxapi_sendauth_req_state");
        resp.transaction = request.getStringExtra("_wxapi_basereq_transaction");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.content = "weixin://sendresp?appid=" + Uri.parse(request.getStringExtra("_mmessage_content")).getQueryParameter("appid");
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        }, args);
    }

    /** The box app's way back to the game: the request's link with code and user_id (each left out when null). */
    static Intent boxAnswer(Intent request, String code, String userId) {
        Uri.Builder uri = request.getData().buildUpon();
        if (code != null) {
            uri.appendQueryParameter("code", code);
        }
        if (userId != null) {
            uri.appendQueryParameter("user_id", userId);
        }
        return new Intent(Intent.ACTION_VIEW, uri.build());
    }
}
