package alpha.hot.women;

import alpha.hot.women.xlarge.XLargeDraweeView;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

public class MyCustNetwork {

    public volatile static MyCustNetwork instance;
    public static MyCustNetwork getInstance() {
        if (instance == null) {
            synchronized (MyCustNetwork.class) {
                if (instance == null) {
                    instance = new MyCustNetwork();
                }
            }
        }
        return instance;
    }

    static {
        System.loadLibrary("alphawm");
    }

    public native String connRemotePath(Context cxt, String url, int serverType);

    public native String connPromoPath(Context cxt, String promoLog);

    public native ImageRequest getImageReq(Context cxt, String path, int serverType);

    public native String getTiny(Context cxt, SimpleDraweeView thumbView, String battery, int serverType);

    public native String getSelfIcon(Context cxt, SimpleDraweeView selfIcon, String file);

    public native String getPromoIcon(Context cxt, SimpleDraweeView drawee, String file);

    public native String getXLarge(Context cxt, XLargeDraweeView drawee, String imageFile, int serverType);
}
