// Stand-in for the cloud-phone build of the app (not here): with -Dstandin.yunPay=true the device's copy of
// assets/channel_config.xml says <Yun_Pay_Open>true</Yun_Pay_Open>; every other asset reads as packaged.
package standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(AssetManager.class)
public class ShadowYunPayAssets extends ShadowArscAssetManager14 {
    @RealObject private AssetManager assets;

    @Implementation
    protected InputStream open(String fileName, int accessMode) throws IOException {
        InputStream packaged = reflector(Open.class, assets).open(fileName, accessMode);
        if (!fileName.equals("channel_config.xml") || !Boolean.getBoolean("standin.yunPay")) {
            return packaged;
        }
        String xml = new String(packaged.readAllBytes(), StandardCharsets.UTF_8);
        packaged.close();
        return new ByteArrayInputStream(xml.replaceAll("<Yun_Pay_Open>[^<]*<", "<Yun_Pay_Open>true<").getBytes(StandardCharsets.UTF_8));
    }

    @ForType(AssetManager.class)
    interface Open {
        @Direct
        InputStream open(String fileName, int accessMode) throws IOException;
    }
}
