/*
 * Supplies Fresco's cache keys, building each from a rewritten source address instead of the raw
 * URI. Encoded keys hold only that address. Bitmap keys add the resize, rotation and decode
 * options, and post-processed keys also add the postprocessor's key and class name. Requests whose
 * addresses differ only in the host prefix therefore share cache entries.
 */
package app.zoom;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 *
 * Custom cache key, replaces the hostname with a fixed host.
 */

public class ImageCacheKeyFactory implements CacheKeyFactory {

    /**
     * Shared instance that MyCustApplication creates under the class lock and passes to the
     * pipeline config.
     */
    public volatile static ImageCacheKeyFactory instance;
    /**
     * Replacement host written into every rewritten key; MyCustApplication passes the package
     * name.
     */
    public String host;

    public ImageCacheKeyFactory(String s) {
        this.host = s;
    }

    @Override
    public CacheKey getBitmapCacheKey(ImageRequest imageRequest, Object callerContext) {

        return new BitmapMemoryCacheKey(buildCacheUrl(imageRequest.getSourceUri()),
                imageRequest.getResizeOptions(),
                imageRequest.getRotationOptions(),
                imageRequest.getImageDecodeOptions(),
                null,
                null,
                callerContext);
    }

    @Override
    public CacheKey getPostprocessedBitmapCacheKey(ImageRequest imageRequest, Object callerContext) {

        CacheKey customKey = null;
        String postProcessorName = null;
        Postprocessor postprocessor = imageRequest.getPostprocessor();
        if (postprocessor != null) {
            customKey = postprocessor.getPostprocessorCacheKey();
            postProcessorName = postprocessor.getClass().getName();
        }

        return new BitmapMemoryCacheKey(buildCacheUrl(imageRequest.getSourceUri()),
                imageRequest.getResizeOptions(),
                imageRequest.getRotationOptions(),
                imageRequest.getImageDecodeOptions(),
                customKey,
                postProcessorName,
                callerContext);
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest imageRequest, Object callerContext) {
        final Uri sourceUri = imageRequest.getSourceUri();
        return new SimpleCacheKey(buildCacheUrl(sourceUri));
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest imageRequest, Uri sourceUri,
                                       Object callerContext) {
        return new SimpleCacheKey(buildCacheUrl(sourceUri));
    }

    public String buildCacheUrl(Uri sourceUri) {
        String imageFile = sourceUri.toString();
        int i = imageFile.indexOf(".");
        if (i != -1) {
            imageFile = "http://" + this.host + imageFile.substring(i + 4);
        }
        return imageFile;
    }
}
