/*
 * Shows a Fresco image that can be dragged and zoomed, and keeps the app's record of where that
 * image sits on screen. Touches go first to a GestureDetector whose listener forwards to a
 * swappable tap listener, then to the TransformController, and onDraw paints the image under the
 * controller's matrix. When a final image arrives, the transform resets and the controller is
 * enabled. pictureChanged then measures the image at zoom 1 and the view bounds, and
 * updateImageRect copies the mapped rect, scale and unscaled width into AppConfig. Every later
 * transform change from the controller repeats that copy and redraws.
 */
package alpha.hot.women.xlarge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.lib.core.common.AppConfig;
import app.zoom.DelegatingGestureListener;
import app.zoom.Flingable;
import app.zoom.TransformController;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * The big picture: drawn under its TransformController's transform, which a drag moves and a
 * double tap zooms. It keeps AppConfig.imageRect, imageScale and imageWidth current, so that
 * setting the wallpaper takes the part on the screen.
 */
public class XLargeDraweeView extends SimpleDraweeView {

    /**
     * GestureController.onTransformChanged casts its flingableListener to this type, so any
     * listener set on the controller must implement it.
     */
    public interface TransformListener extends Flingable.FlingableListener {
        void onTransformChanged(Matrix transform);
    }

    public final TransformController transformController = new TransformController();
    public final DelegatingGestureListener tapListener = new DelegatingGestureListener();
    public final GestureDetector gestureDetector;

    /**
     * Registered on each AbstractDraweeController given to setController, so every newly loaded
     * picture starts unzoomed and is measured again.
     */
    public final BaseControllerListener<ImageInfo> imageListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // Reset before pictureChanged, so that updateImageRect maps imageBounds through the
            // identity: imageRect then equals imageBounds and imageScale is 1.
            transformController.transform.reset();
            // Enabling here is what lets pictureChanged read the image bounds, and what lets drags
            // and updateImageRect take effect at all.
            transformController.enabled = true;
            pictureChanged();
        }
    };

    public XLargeDraweeView(Context context) {
        this(context, null);
    }

    public XLargeDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The detector is built once; setTapListener swaps only the delegate, so the tap handling
        // can change without a new detector.
        gestureDetector = new GestureDetector(context, tapListener);
        // Each drag or zoom step lands here, keeping AppConfig in step with what is drawn.
        transformController.flingableListener = new TransformListener() {
            @Override
            public void onTransformChanged(Matrix transform) {
                updateImageRect();
                invalidate();
            }
        };
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapListener.delegate = listener;
    }

    public TransformController getTransformController() {
        return transformController;
    }

    @Override
    public void setController(DraweeController controller) {
        super.setController(controller);
        // Only this controller type accepts listeners; any other controller gets no reset or
        // re-measure when its image loads.
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(imageListener);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes viewBounds, which limitTranslation uses to centre or clamp the
        // picture.
        pictureChanged();
    }

    /** The picture or the view changed: measure the picture at zoom 1 again. */
    public void pictureChanged() {
        // Until a final image is set, imageBounds keeps its last value; viewBounds is still
        // updated below.
        if (transformController.enabled) {
            getHierarchy().getActualImageBounds(transformController.imageBounds);
        }
        transformController.viewBounds.set(0, 0, getWidth(), getHeight());
        updateImageRect();
    }

    public void updateImageRect() {
        if (!transformController.enabled) return;
        // With imageBounds (0,100,1080,700) and a transform of scale 2 then translate (-540,-400),
        // imageRect becomes (-540,-200,1620,1000).
        transformController.transform.mapRect(AppConfig.imageRect, transformController.imageBounds);
        // The scale is uniform, so MSCALE_X alone gives the zoom.
        AppConfig.imageScale = transformController.getScale();
        AppConfig.imageWidth = transformController.imageBounds.width();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An event the detector consumes, such as a handled double tap, never reaches the
        // controller.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // The controller's onTouchEvent returns true for every event, so it consumes all events
        // the detector lets through.
        return transformController.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring confines the matrix to this view's own drawing, leaving the canvas
        // as it was for whatever draws after it.
        int saved = canvas.save();
        canvas.concat(transformController.transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
