/*
 * Sets up app-wide services when the process starts. It records the package name in AppConfig and
 * builds a Fresco pipeline config whose cache keys come from the shared ImageCacheKeyFactory. It
 * then initializes Fresco, Flurry analytics with logging on, and the Audience Network ads SDK. Any
 * exception falls back to Fresco with its default settings.
 */
package alpha.hot.women;

import app.lib.core.common.AppConfig;
import app.zoom.ImageCacheKeyFactory;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.flurry.android.FlurryAgent;

public class MyCustApplication extends Application {

    @Override
    public void onCreate() {

        super.onCreate();

        try {
            AppConfig.packageName = this.getPackageName();
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(this);
            ImageCacheKeyFactory factory;
            // Creates the factory lazily under the class lock, so every reader of
            // ImageCacheKeyFactory.instance gets this one object.
            synchronized (ImageCacheKeyFactory.class) {
                if (ImageCacheKeyFactory.instance == null) {
                    ImageCacheKeyFactory.instance = new ImageCacheKeyFactory(AppConfig.packageName);
                }
                factory = ImageCacheKeyFactory.instance;
            }
            builder.setCacheKeyFactory(factory);

            Fresco.initialize(this, builder.build());
            new FlurryAgent.Builder().withLogEnabled(true).build(this, "FLURRY_API_KEY");
            AudienceNetworkAds.initialize(this);
        } catch (Exception e) {
            Fresco.initialize(this);
            e.printStackTrace();
        }
    }
}
