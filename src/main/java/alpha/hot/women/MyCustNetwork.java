/*
 * Builds request addresses from string resources, then either fetches text over HTTP or hands
 * image addresses to Fresco drawee views. The server is chosen by an index into the server_urls
 * array, so the same relative path can target different hosts. Promo and icon addresses always use
 * the single promo_url.
 */
package alpha.hot.women;

import alpha.hot.women.xlarge.XLargeDraweeView;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyCustNetwork {

    public volatile static MyCustNetwork instance;
    /**
     * Double-checked locking: the volatile field makes the instance created inside the lock
     * visible to threads that skip the lock.
     */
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

    // the addresses are the settings server_urls and promo_url in res/values/strings.xml
    public static String server(Context cxt, int serverType) {
        // serverType is used as an array index, so a value outside the array's range throws
        // ArrayIndexOutOfBoundsException.
        return cxt.getResources().getStringArray(R.array.server_urls)[serverType];
    }

    // the body of a GET, or null when the server answers with an error
    public static String get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Connect and read each time out after ten seconds, which raises SocketTimeoutException to
        // the caller.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Only status 200 yields a body; any other code, including other 2xx codes, gives
            // null, and the finally block disconnects on both paths.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? MyCustTool.readString(connection.getInputStream()) : null;
        } finally {
            connection.disconnect();
        }
    }

    public String connRemotePath(Context cxt, String url, int serverType) throws IOException {
        return get(server(cxt, serverType) + url);
    }

    public String connPromoPath(Context cxt, String promoLog) throws IOException {
        return get(cxt.getString(R.string.promo_url) + promoLog);
    }

    public ImageRequest getImageReq(Context cxt, String path, int serverType) {
        return ImageRequest.fromUri(server(cxt, serverType) + path);
    }

    public String getTiny(Context cxt, SimpleDraweeView thumbView, String file, int serverType) {
        // Thumbnails are requested from the tiny/ folder of the chosen server, and the full
        // address is returned so the caller can reuse it.
        String address = server(cxt, serverType) + "tiny/" + file;
        thumbView.setImageURI(address);
        return address;
    }

    public String getSelfIcon(Context cxt, SimpleDraweeView selfIcon, String file) {
        return getPromoIcon(cxt, selfIcon, file);
    }

    public String getPromoIcon(Context cxt, SimpleDraweeView drawee, String file) {
        String address = cxt.getString(R.string.promo_url) + "icon/" + file;
        drawee.setImageURI(address);
        return address;
    }

    public String getXLarge(Context cxt, XLargeDraweeView drawee, String imageFile, int serverType) {
        ImageRequest request = getImageReq(cxt, imageFile, serverType);
        drawee.setImageRequest(request);
        return request.getSourceUri().toString();
    }
}
