/*
 * Shows one large photo in a retained fragment, with back, favorite, save-to-gallery and
 * set-as-wallpaper buttons over it. MyCustNetwork loads the image into a Fresco drawee whose
 * ProgressDrawable updates the percent text and, at 100, sets the static ready flag that every
 * action needs. The favorite, save and wallpaper actions each run under the XLargeSubPaging.class
 * monitor and are gated by the per-instance busy flag, which each sets before it starts. Slow work
 * goes to single-thread executors or Fresco subscribers, and results come back as tasks posted to
 * mainHandler. Because the instance is retained, onCreateView reuses the first inflated view and
 * only resets its widgets.
 */
package alpha.hot.women.present.wmpaging;

import app.ads.AdManager;
import app.common.core.ads.interstitial.InterstitialManager;
import app.wallpaper.tasks.FavoriteStateUpdateTask;
import app.wallpaper.tasks.FavoriteUpdateTask;
import app.wallpaper.tasks.DownloadFailedNotifyTask;
import app.wallpaper.tasks.SaveBitmapSubscriber;
import app.wallpaper.tasks.SaveFailedNotifyTask;
import app.wallpaper.tasks.WallpaperDownloadedNotifyTask;
import app.wallpaper.tasks.WallpaperErrorToastTask;
import app.wallpaper.tasks.WallpaperExistsNotifyTask;
import app.wallpaper.tasks.WallpaperSetSubscriber;
import app.lib.core.common.AppConfig;
import app.zoom.DoubleTapZoomListener;

import alpha.hot.women.MyCustNetwork;
import alpha.hot.women.MyCustTool;
import alpha.hot.women.R;
import alpha.hot.women.xlarge.XLargeDraweeView;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XLargeSubPaging extends Fragment
{
    public int position;
    public int requestCode;
	public boolean helperStarted = false;
	public AdManager adManager;
    /**
     * Names both the server path big/ plus photoName and the saved file photoName plus .jpg.
     */
    public String photoName;

    public  FrameLayout backLayout;
	public  FrameLayout wpLayout;
	public  FrameLayout downloadLayout;
	public  FrameLayout favoriteLayout;

    public XLargeDraweeView bigPhoto;
    public ProgressBar bigProgress;
    public TextView progressText;

	public  ImageView favoriteIcon;
	public  ImageView downloadIcon;
	public  ProgressBar downloadProgress;
	public  ImageView wpIcon;
	public  ProgressBar wpProgress;
    public SimpleDraweeView bottomLayout;

    /**
     * Bound to the main looper in the constructor, so tasks posted from executor or pipeline
     * threads run on the UI thread; onDestroy drops whatever is still queued.
     */
    public Handler mainHandler;
    public View rootView;
    public boolean favoritedAtOpen = false;
    public boolean favorited = false;
    /**
     * Set by the favorite, save and wallpaper actions before they start work; while it is true
     * those actions return without doing anything, so a second tap during an operation is ignored.
     */
    public boolean busy = false;
    public boolean wpRequested = false;

    /**
     * Static, so one value is shared by every instance of this fragment; ProgressDrawable sets it
     * when loading reaches 100 percent, and all three actions do nothing while it is false.
     */
    public static boolean ready = false;
    public static volatile XLargeSubPaging instance;
	public static int storagePermissionCode = 0;

    public XLargeSubPaging()
    {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Shared by the four button layouts wired in onCreateView and dispatched on the clicked view's
     * id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.button_back_layout:
                    Activity activity = getActivity();
                    if(activity != null)
					{
                        // An interstitial is tried only when the manager is enabled and the AdMob
                        // setting is above zero, even when only the fbLoaded slot would be used.
                        // Order 1 tries the fbLoaded slot first (message 5) and falls back to
                        // admobLoaded (message 3); any other order reverses that. For example,
                        // order 1 with fb on but not loaded and AdMob loaded sends 3.
                        if(InterstitialManager.enabled && AppConfig.settings.profitInterstitialAdmobOn > 0)
                        {
                            InterstitialManager im = InterstitialManager.getInstance(activity);
                            if(im.ready) {
                                if(AppConfig.settings.profitInterstitialOrder == 1) {
                                    if (AppConfig.settings.profitInterstitialFbOn > 0 && im.fbLoaded) {
										im.handler.sendEmptyMessage(5);
                                    } else if (AppConfig.settings.profitInterstitialAdmobOn > 0 && im.admobLoaded) {
										im.handler.sendEmptyMessage(3);
                                    }
                                } else { // default is AdMob primary
                                    if (AppConfig.settings.profitInterstitialAdmobOn > 0 && im.admobLoaded) {
										im.handler.sendEmptyMessage(3);
                                    } else if (AppConfig.settings.profitInterstitialFbOn > 0 && im.fbLoaded) {
										im.handler.sendEmptyMessage(5);
                                    }
                                }
                            }
                        }
                        // The activity finishes whether or not a message was sent, including when
                        // the manager is not ready.
                        activity.finish();
                    }
                    break;
                case R.id.button_favorite_layout:
                    toggleFavorite(XLargeSubPaging.this, true);
                    break;
                case R.id.button_download_layout:
                    startDownload(XLargeSubPaging.this, true, false);
                    break;
                case R.id.button_wp_layout:
                {
                    setAsWallpaper(XLargeSubPaging.this, "sed", true);
                    // addStar runs only on the first wallpaper tap for this instance, on a one-off
                    // executor whose shutdown lets the queued task finish and then ends the
                    // thread; without a context it is skipped and wpRequested still stays set.
                    if (! wpRequested)
                    {
                        wpRequested = true;
						final Context context = getContext();
						if(context != null)
						{
							ExecutorService executor = Executors.newSingleThreadExecutor();
							executor.execute(new Runnable() {
								@Override
								public void run() {
									MyCustTool.getInstance().addStar(context, photoName);
								}
							});
							executor.shutdown();
						}
                    }
                    break;
                }
            }
        }
    };

	/**
	 * Being static synchronized, this locks XLargeSubPaging.class, the same monitor saveToGallery
	 * and fetchWallpaper hold, so the three never overlap. The icon and favorited flip at once,
	 * before FavoriteUpdateTask runs in the background; this method leaves busy set.
	 */
	synchronized public static void toggleFavorite(XLargeSubPaging pg, boolean needToast)
	{
		if (ready && ! pg.busy)
		{
			pg.busy = true;
			boolean was = pg.favoriteIcon.isSelected();
			pg.favoriteIcon.setSelected(! was);
			pg.favorited = ! was;

			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(new FavoriteUpdateTask(pg, needToast));
			executor.shutdown();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

        // Loading uses the same big/ path that saveToGallery and fetchWallpaper request later.
        MyCustNetwork.getInstance().getXLarge(getContext(), bigPhoto, ("big/" + photoName), AppConfig.serverType);

        // The progress image is a ProgressDrawable, so level changes during loading drive the
        // percent text and the ready flag.
        ProgressDrawable pd = new ProgressDrawable();
        GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(getResources())
                .setProgressBarImage(pd)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .build();
        bigPhoto.setHierarchy(gdh);

		// 更新收藏状态
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new FavoriteStateUpdateTask(this));
		executor.shutdown();
	}

	/**
	 * Delegates to fetchWallpaper on the given fragment, which holds the ready and busy checks.
	 */
	public static void setAsWallpaper(XLargeSubPaging pg, String scene, boolean retryIfNotReady)
	{
		pg.fetchWallpaper();
	}

	public static void startDownload(XLargeSubPaging pg, boolean tryToast, boolean tryWp)
	{
		pg.saveToGallery();
	}

	/**
	 * Copies the full-size image into the public Pictures directory as photoName plus .jpg. It
	 * prefers the encoded file already in Fresco's main disk cache; without one it fetches the
	 * decoded image and leaves the save to SaveBitmapSubscriber. Nothing happens unless ready is
	 * true and busy is false.
	 */
	public final void saveToGallery()
	{
		synchronized (XLargeSubPaging.class)
		{
		File file = null;
        try
        {
            File tmpFile = null;
			final Context context = getContext();
            if(ready && ! busy)
            {
                busy = true;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					// Request code 0 is matched in
					// onRequestPermissionsResult, which calls this method again once the user
					// grants access.
					if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						storagePermissionCode = 0;
						ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionCode);
					}
					else
					{
						downloadIcon.setVisibility(View.GONE);
						downloadProgress.setVisibility(View.VISIBLE);
						String sdcardPath = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_PICTURES).getPath();
						String pictureName = photoName + ".jpg";
						file = new File(sdcardPath);
						if (!file.exists())
							file.mkdirs();

						file = new File(sdcardPath, pictureName);
						// An existing file of the same name ends the save with
						// WallpaperExistsNotifyTask and leaves it untouched.
						if (file.exists())
						{
							mainHandler.post(new WallpaperExistsNotifyTask(this));
							busy = false;
							return;
						}
						else
						{
							file.createNewFile();
						}

						ImageRequest imgRqst = MyCustNetwork.getInstance().getImageReq(context, "big/" + photoName, AppConfig.serverType);
						// The main file cache is indexed by the encoded cache key, built here with
						// this fragment as caller context; on a hit the cached resource is cast to
						// FileBinaryResource to reach its file on disk.
						CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imgRqst, this);
						boolean isInCache = cacheKey != null && ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);
						if (isInCache)
							tmpFile = ((FileBinaryResource)ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey)).getFile();
						if (tmpFile != null)
						{
							try (FileInputStream inStream = new FileInputStream(tmpFile);
								 FileOutputStream outStream = new FileOutputStream(file))
							{
								// Copies in 1 KB chunks until read returns -1 at end of stream;
								// try-with-resources closes both streams, also when a write fails.
								byte[] buf = new byte[1024];
								int size;
								while ((size = inStream.read(buf)) > 0)
									outStream.write(buf, 0, size);
							}

							// let the media scanner pick up the new file
							Activity activity = getActivity();
							// When the fragment has no activity the scan is skipped, but the file
							// is still saved and the success notice still posted.
							if(activity != null)
							{
								Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								mediaScanIntent.setData(Uri.fromFile(file));
								activity.sendBroadcast(mediaScanIntent);
							}

							mainHandler.post(new WallpaperDownloadedNotifyTask(this));
							busy = false;
						}
						else
						{
							// CallerThreadExecutor runs the subscriber's callbacks on whichever
							// thread delivers the result; the subscriber gets the directory and
							// file name rather than the File object.
							Fresco.getImagePipeline().fetchDecodedImage(imgRqst, this).subscribe(new SaveBitmapSubscriber(this, sdcardPath, pictureName), CallerThreadExecutor.getInstance());
							// SaveBitmapSubscriber clears busy once the save ends.
							return;
						}
					}
                }
                else
                {
                    // Without mounted external storage only DownloadFailedNotifyTask is posted and
                    // no permission is asked for.
                    mainHandler.post(new DownloadFailedNotifyTask(this));
                }
                // This runs after every branch above but the asynchronous fetch, including the
                // permission request.
                busy = false;
            }
        }
        catch(Exception ex)
        {
            // Any exception, including I/O while copying, clears busy so the buttons can be used
            // again, removes the unfinished picture and posts the failure notice.
            busy = false;
            // file may still hold the Pictures directory if the failure came before it was
            // reassigned to the picture, and the isFile check keeps that directory from being
            // deleted.
            if (file != null && file.isFile())
                file.delete();
            mainHandler.post(new SaveFailedNotifyTask(this)); // 这个消息仅表示发生异常
            ex.printStackTrace();
        }
		}
	}

    /**
     * Fetches the decoded full-size image and leaves applying it to WallpaperSetSubscriber, with
     * callbacks on the delivering thread. Under the class monitor it does nothing unless ready is
     * true and busy is false, and it swaps the wallpaper icon for its progress bar first. Only a
     * failure thrown while starting the fetch is handled here: it posts WallpaperErrorToastTask
     * and clears busy.
     */
    public final void fetchWallpaper()
    {
      synchronized (XLargeSubPaging.class)
      {
        try
        {
            if(ready && ! busy)
            {
                busy = true;
                wpIcon.setVisibility(View.GONE);
                wpProgress.setVisibility(View.VISIBLE);

            	final Context context = getContext();
                ImageRequest imgRqst = MyCustNetwork.getInstance().getImageReq(context, "big/" + photoName, AppConfig.serverType);
                Fresco.getImagePipeline().fetchDecodedImage(imgRqst, this).subscribe(new WallpaperSetSubscriber(this), CallerThreadExecutor.getInstance());
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            mainHandler.post(new WallpaperErrorToastTask(this));
            busy = false;
        }
      }
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // Retaining keeps this object, and with it rootView and the other view fields, across
        // configuration changes, which is what lets onCreateView reuse the view.
        setRetainInstance(true);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        // On reuse the old view is first detached, since a view that still has a parent cannot be
        // added to the new container; the widgets are then put back to their before-loading state.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);

            progressText.setText("0%");
            progressText.setVisibility(View.VISIBLE);
            bigProgress.setVisibility(View.VISIBLE);

            favoriteIcon.setSelected(false);
            downloadIcon.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
            wpIcon.setVisibility(View.VISIBLE);
            wpProgress.setVisibility(View.GONE);

            // btn_bg_xlarge is the before-loading background; ProgressDrawable switches it to
            // btn_bg_xlarge_tm at 100 percent.
            bottomLayout.setBackgroundResource(R.drawable.btn_bg_xlarge);
        }
		else
        {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.sub_paging_x_large, container, false);

            bigPhoto = rootView.findViewById(R.id.bigPhoto);
            bigPhoto.setTapListener(new DoubleTapZoomListener(bigPhoto));

            backLayout = rootView.findViewById(R.id.button_back_layout);
            backLayout.setOnClickListener(clickListener);
            wpLayout = rootView.findViewById(R.id.button_wp_layout);
            wpLayout.setOnClickListener(clickListener);
            downloadLayout = rootView.findViewById(R.id.button_download_layout);
            downloadLayout.setOnClickListener(clickListener);
            favoriteLayout = rootView.findViewById(R.id.button_favorite_layout);
            favoriteLayout.setOnClickListener(clickListener);

            favoriteIcon = rootView.findViewById(R.id.button_add_fav);

            downloadIcon = rootView.findViewById(R.id.button_download);
            downloadProgress = rootView.findViewById(R.id.button_download_progressbar);
            wpIcon = rootView.findViewById(R.id.button_wp);
            wpProgress = rootView.findViewById(R.id.button_wp_progressbar);

            bigProgress = rootView.findViewById(R.id.bigPhoto_progress);
            progressText = rootView.findViewById(R.id.bigPhoto_progress_txt);

            bottomLayout = rootView.findViewById(R.id.big_bottom_layout);
        }

        return rootView;
    }

	@Override
	public void onDestroy()
	{
		if (mainHandler != null) {
            // A null token removes every pending runnable and message, so notice tasks still
            // queued do not run after destroy.
            mainHandler.removeCallbacksAndMessages(null);
        }
		if(adManager != null)
		{
			adManager.destroyAds();
		}
		super.onDestroy();
	}

    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a grant of the first result for request code 0 retries the save; a denial, an empty
		// result array or any other code does nothing.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			switch (requestCode)
			{
				case 0:
					saveToGallery();
					break;
			}
		}
	}

    @Override
    public void onResume()
    {
        super.onResume();
        // helperStarted is set before the checks, so the ad manager is created at most once per
        // instance and is not tried again on a later resume if context or rootView was null the
        // first time.
        if(! helperStarted)
        {
            helperStarted = true;
			Context context = getContext();
			if(context != null)
			{
				if(rootView != null)
				{
					adManager = new AdManager(context, rootView, 5);
					adManager.loadAds();
				}
			}
        }
    }

    /**
     * Used as the drawee's progress image, whose level Fresco raises over the standard Drawable
     * range of 0 to 10000 as the image loads.
     */
    public class ProgressDrawable extends AnimationDrawable {
        @Override
        public boolean onLevelChange(final int level) {
            // Dividing by 100 maps the level to a percent: level 5000 gives 50 and 10000 gives
            // 100. The update is posted to mainHandler so the view changes run on the UI thread.
            final int percent = (int) ((float)level / 100);   //当前进度
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    XLargeSubPaging.this.progressText.setText(percent + "%");   //这个设置进度
                    // At 100 percent the static ready flag turns on the actions in every instance,
                    // the progress views hide and the bottom bar takes its loaded background.
                    if (percent >= 100) {
                        ready = true;
                        XLargeSubPaging.this.progressText.setVisibility(View.GONE);
                        XLargeSubPaging.this.bigProgress.setVisibility(View.GONE);
                        XLargeSubPaging.this.bottomLayout.setBackgroundResource(R.drawable.btn_bg_xlarge_tm);
                    }
                }
            });

            return super.onLevelChange(level);
        }
    }
}
