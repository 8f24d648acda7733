/*
 * A FrameLayout that stacks an image view under a centred progress view and fills the image from a
 * URI when the layout becomes visible. onVisibilityChanged first looks the bitmap up in a
 * process-wide ImageCache keyed by URI and max width. On a miss it shows the progress view and
 * runs a LoadTask through AsyncTaskExecutors, falling back to a ShowRetryTask thread when the
 * executor rejects it. The task reports through a CallbackAdapter, which calls showBitmap to set
 * the image, optionally through a transition drawable, and to hide the progress view. The loaded
 * and loadTask fields gate reloading: a load starts only while nothing is loaded and no task is
 * pending.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.concurrent.RejectedExecutionException;

import calvizo.core.cache.Cache;
import calvizo.core.cache.FileCache.CompressedBitmap;
import calvizo.core.cache.ImageCache;
import calvizo.core.cache.SoftCache;
import calvizo.core.net.AttributeReader;
import calvizo.core.net.DebugMode;
import calvizo.core.net.DisplayUtils;
import calvizo.core.net.StringUtils;
import calvizo.core.task.AsyncTaskExecutors;
import calvizo.core.task.ImageLoadTask;
import calvizo.core.task.CacheTask;
import calvizo.core.task.CacheTask.ResultHandler;
import calvizo.core.task.CacheTask.ResultListener;

@TargetApi(Build.VERSION_CODES.DONUT)
public class WebImageView extends FrameLayout {

	/**
	 * Shown centred over the image while a load runs: an ImageView with the progressResId drawable
	 * if that attribute is set, otherwise a ProgressBar created in initViews.
	 */
	View progressView;
	/**
	 * Visibility given to the progress view in initViews: GONE or VISIBLE for the attribute values
	 * gone and visible, INVISIBLE for any other or absent value.
	 */
	int progressVisibility;
	ImageView imageView;
	/**
	 * Drawable resource shown when there is no URI or no bitmap; 0 means the image is cleared
	 * instead.
	 */
	int defaultImageId = 0;
	/**
	 * Pending load; while non-null, onVisibilityChanged starts no new load, and showBitmap sets it
	 * back to null.
	 */
	LoadTask loadTask;
	String uri;
	private ImageCache cache;
	/**
	 * Cache expiry in milliseconds handed to each LoadTask; the constructors set six hours,
	 * 6*60*60*1000 = 21,600,000.
	 */
	long maxAge;
	/**
	 * Set once an image or the default for a URI has been shown; setUri leaves it as is, so a URI
	 * is fetched only while this is false.
	 */
	boolean loaded;
	/**
	 * Upper bound in pixels on decoded width and part of the cache key; initViews caps it at the
	 * larger of the display's real height and its width.
	 */
	protected int maxImageWidth;
	boolean extendable;
	boolean hasShadowImage;
	private TransitionListener transitionListener;
	private LoadListener loadListener;
	private ErrorListener errorListener;
	private CallbackAdapter callback;
	private boolean usePreferredConfig;
	/**
	 * One ImageCache for every instance, created lazily; volatile so the double-checked lock in
	 * getSharedCache publishes a fully built cache.
	 */
	private static volatile ImageCache sharedCache;
	private static final Object cacheLock = new Object();

	@Deprecated
	Bitmap.CompressFormat compressFormat;
	@Deprecated
	int quality;
	/**
	 * @deprecated This value is changed by maxImageWidth.
	 * Use maxImageWidth instead.
	 */
	@Deprecated
	protected int legacyMaxImageWidth;
	/**
	 * Passed to each LoadTask; null unless setImageCacheListener or setImageConverter was called.
	 */
	ImageLoadTask.DecodeOptions decodeOptions;

	/**
	 * No attribute set is available here, so the fields readAttributes would fill are given their
	 * defaults directly, and a plain ImageView is used.
	 */
	public WebImageView(Context context) {
		super(context);
		this.defaultImageId = 0;
		this.maxAge = 6 * 60 * 60 * 1000;
		this.loaded = false;
		this.extendable = false;
		this.hasShadowImage = false;
		this.usePreferredConfig = true;
		// As readAttributes without a progressVisibility attribute.
		this.progressVisibility = View.INVISIBLE;
		this.imageView = new ImageView(context);
		this.cache = getSharedCache(context);
		this.initViews(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.defaultImageId = 0;
		this.maxAge = 6 * 60 * 60 * 1000;
		this.loaded = false;
		this.extendable = false;
		this.hasShadowImage = false;
		this.usePreferredConfig = true;
		// Must run before createImageView, because extendable and hasShadowImage choose the image
		// view class.
		this.readAttributes(context, attrs);
		this.imageView = createImageView(context, attrs, 0);
		this.initViews(context);
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.defaultImageId = 0;
		this.maxAge = 6 * 60 * 60 * 1000;
		this.loaded = false;
		this.extendable = false;
		this.hasShadowImage = false;
		this.usePreferredConfig = true;
		this.readAttributes(context, attrs);
		this.imageView = createImageView(context, attrs, defStyle);
		this.initViews(context);
	}

	/**
	 * extendable takes precedence over hasShadowImage when both are true.
	 */
	private ImageView createImageView(final Context context, final AttributeSet attrs, int defStyle) {
		if(this.extendable) {
			return new ExtendableImageView(context, attrs, defStyle);
		} else if(this.hasShadowImage) {
			return new ShadowImageView(context, attrs, defStyle);
		} else {
			return new ImageView(context, attrs, defStyle);
		}
	}

	/**
	 * The unsynchronized read skips the lock once the cache exists; the second check inside the
	 * lock stops two threads that both saw null from each creating a cache.
	 */
	private static ImageCache getSharedCache(final Context context) {
		if(sharedCache == null) {
			synchronized(cacheLock) {
				if(sharedCache == null) {
					// The application context keeps the shared cache from holding on to the
					// context of whichever view created it.
					sharedCache = new ImageCache(context.getApplicationContext());
				}
			}
		}
		return sharedCache;
	}

	/**
	 * Attributes are read without a namespace; compressFormat png gives PNG, any other value gives
	 * JPEG, and quality defaults to 100.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		String format = attrs.getAttributeValue(null, "compressFormat");
		if("png".equals(format)) {
			this.compressFormat = Bitmap.CompressFormat.PNG;
		} else {
			this.compressFormat = Bitmap.CompressFormat.JPEG;
		}
		this.quality = attrs.getAttributeIntValue(null, "quality", 100);
		this.cache = getSharedCache(context);
		this.extendable = attrs.getAttributeBooleanValue(null, "extendable", false);
		this.hasShadowImage = AttributeReader.getBooleanAttribute(this.getResources(), attrs, "hasShadowImage", false);
		// maxImageWidth is still 0 here, so an absent attribute leaves 0, which initViews replaces
		// with the display limit.
		this.maxImageWidth = attrs.getAttributeIntValue(null, "maxImageWidth", this.maxImageWidth);
		this.legacyMaxImageWidth = this.maxImageWidth;
		this.usePreferredConfig = attrs.getAttributeBooleanValue(null, "usePreferredConfig", this.usePreferredConfig);
		// A non-zero resource makes an ImageView the progress view, so initViews creates no
		// ProgressBar.
		int resId = attrs.getAttributeResourceValue(null, "progressResId", 0);
		if(resId != 0) {
			ImageView progressImageView = new ImageView(context);
			progressImageView.setImageResource(resId);
			this.progressView = progressImageView;
		}
		String visibility = attrs.getAttributeValue(null, "progressVisibility");
		if("gone".equals(visibility)) {
			this.progressVisibility = View.GONE;
		} else if("visible".equals(visibility)) {
			this.progressVisibility = View.VISIBLE;
		} else {
			this.progressVisibility = View.INVISIBLE;
		}
	}

	/**
	 * Called last by each constructor, after imageView and any custom progress view exist.
	 */
	private void initViews(Context context) {
		if(this.progressView == null) {
			this.progressView = new ProgressBar(context);
		}
		this.progressView.setVisibility(this.progressVisibility);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		this.progressView.setLayoutParams(lp);

		lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.imageView.setLayoutParams(lp);

		// Adding the image first draws the progress view on top of it.
		this.addView(imageView);
		this.addView(progressView);

		this.callback = new CallbackAdapter(this);

		// Takes the larger of the real height and the display width so either orientation is
		// covered; on a 1080x2340 display this is 2340, so an attribute of 800 stays 800 and 0
		// becomes 2340.
		int realWidth = Math.max(DisplayUtils.getRealHeight(context), DisplayUtils.getDisplay(context).getWidth());
		this.maxImageWidth = (this.maxImageWidth > 0)? Math.min(realWidth, this.maxImageWidth) : realWidth;
		this.legacyMaxImageWidth = this.maxImageWidth;
		if(DebugMode.isDebug()) Log.d("r2core", "Max image width :" + this.maxImageWidth);
	}

	/**
	 * Records the task before running it for the current uri; onVisibilityChanged catches a
	 * RejectedExecutionException from this call.
	 */
	protected final void startLoad() {
		LoadTask loadTask = (LoadTask) new LoadTask(this.cache, this.usePreferredConfig, this.maxImageWidth, this.callback)
				.setDecodeOptions(this.decodeOptions)
				.setExpiry(this.maxAge);
		this.loadTask = loadTask;

		AsyncTaskExecutors.wrap(loadTask).execute(new String[]{this.uri});
	}

	/**
	 * A null bitmap shows the default image and leaves loaded false, so a later visibility change
	 * loads again; in both cases the pending task is cleared and the progress view hidden.
	 */
	final void showBitmap(Bitmap bitmap, boolean transit) {
		if(bitmap == null) {
			this.showDefaultImage();
		} else {
			// With transit false and a transition listener, the listener's drawable from the
			// progress view's drawable to the loaded one is shown, unless the progress view yields
			// no drawable.
			if(this.transitionListener == null || transit || this.progressView == null) {
				this.imageView.setImageBitmap(bitmap);
			} else {
				Drawable drawable;
				if(this.progressView instanceof ImageView) {
					drawable = ((ImageView)this.progressView).getDrawable();
				} else {
					// A progress view that is not an ImageView has no drawable, so its drawing
					// cache is captured as a bitmap instead.
					this.progressView.setDrawingCacheEnabled(true);
					drawable = new BitmapDrawable(this.getResources(), this.progressView.getDrawingCache());
				}
				if(drawable == null) {
					this.imageView.setImageBitmap(bitmap);
				} else {
					this.imageView.setImageDrawable(this.transitionListener.getTransitionDrawable(
							drawable, new BitmapDrawable(this.getContext().getResources(), bitmap)));
				}
			}
			this.loaded = true;
		}
		this.loadTask = null;
		this.progressView.setVisibility(View.INVISIBLE);
	}

	protected final void showDefaultImage() {
		// With id 0 the image is cleared; a missing resource is caught and also clears it, logging
		// only in debug mode.
		if(this.defaultImageId == 0) {
			this.imageView.setImageBitmap(null);
		} else {
			try {
				this.imageView.setImageDrawable(this.getResources().getDrawable(this.defaultImageId));
				if(this.progressView.getVisibility() != View.INVISIBLE) {
					this.progressView.setVisibility(View.INVISIBLE);
				}
			} catch(Resources.NotFoundException e) {
				this.imageView.setImageBitmap(null);
				if(DebugMode.isDebug()) Log.w("r2core", "showDefaultImage.NotFoundException", e);
			}
		}
	}

	/**
	 * Only stores the URI; loading happens in onVisibilityChanged, and LoadTask.deliverResult
	 * drops results once the URI here has changed.
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return this.uri;
	}

	public void setDefaultImageId(int defaultImageId) {
		this.defaultImageId = defaultImageId;
	}

	public void setMaxAge(long maxAgeMillis) {
		this.maxAge = maxAgeMillis;
	}

	/**
	 * Unlike the attribute, this value is not capped by the display size, and it changes the cache
	 * key of later loads.
	 */
	public void setMaxImageWidth(int maxWidth) {
		this.maxImageWidth = maxWidth;
		this.legacyMaxImageWidth = this.maxImageWidth;
	}

	public int getMaxImageWidth() {
		return this.maxImageWidth;
	}

	@Deprecated
	public Cache<Bitmap> getCache() {
		return new SoftCache<Bitmap>();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Acts only when becoming VISIBLE with nothing loaded and no task pending; any other
		// change leaves the image as it is.
		if(visibility == View.VISIBLE && !this.loaded && this.loadTask == null) {
			// Clears any earlier image before the lookup.
			this.imageView.setImageBitmap(null);
			if(this.loadTask != null) {
				this.loadTask.cancel(true);
				this.loadTask = null;
			}
			this.loaded = false;
			if(this.uri == null) {
				// With no URI the default image counts as loaded, so later visibility changes do
				// nothing.
				this.showDefaultImage();
				this.loaded = true;
			} else {
				if(DebugMode.isDebug()) Log.d("r2core",
						"WebImageView#show uri:" + this.uri + " usePreferredConfig:" + Boolean.toString(this.usePreferredConfig));

				// Synchronous lookup; the key is built from both the URI and the max width.
				CompressedBitmap bitmap = this.cache.getBitmap(
						ImageCache.generateKey(this.uri, this.maxImageWidth), this.usePreferredConfig);

				if(bitmap != null) {
					// A cache hit is shown at once, with no transition.
					this.showBitmap(bitmap.bitmap, true);
					this.loaded = true;
				} else {
					// The progress view stays visible until showBitmap hides it.
					this.progressView.setVisibility(View.VISIBLE);
					try {
						this.startLoad();
					} catch(RejectedExecutionException e) {
						ShowRetryTask task = new ShowRetryTask(this);
						try {
							new Thread(task).start();
						} catch(Exception e1) {
							if(DebugMode.isDebug()) Log.w("r2core", "show image retry error", e1);
						}
					}
				}
			}
		}
	}

	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * @deprecated Use setImageCacheListener instead.
	 */
	@Deprecated
	public void setImageConverter(LegacyImageCache imageConverter) {
		this.setImageCacheListener(imageConverter);
	}

	public void setImageCacheListener(final ImageLoadTask.DecodeOptions options) {
		// Takes effect on the next startLoad, not on a load already running.
		this.decodeOptions = options;
	}

	public void setProgressDrawable(final Drawable drawable) {
		// Has effect only when the progress view is a ProgressBar, not an ImageView from
		// progressResId.
		if(this.progressView instanceof ProgressBar) {
			((ProgressBar)this.progressView).setProgressDrawable(drawable);
		}
	}

	/**
	 * @deprecated Use setOnTransitionListener instead.
	 */
	@Deprecated
	public void setTransitionListener(LegacyTransitionListener transitionListener) {
		this.transitionListener = transitionListener;
	}

	public void setOnTransitionListener(TransitionListener transitionListener) {
		this.transitionListener = transitionListener;
	}

	public void setOnLoadListener(LoadListener listener) {
		this.loadListener = listener;
	}

	@Deprecated
	public void setOnErrorListener(ErrorListener listener) {
		this.setOnLoadErrorListener(listener);
	}

	public void setOnLoadErrorListener(ErrorListener listener) {
		this.errorListener = listener;
	}

	/**
	 * Listener for transition of an image.
	 */
	public interface TransitionListener {
		/**
		 * @param from the progress view's drawable
		 * @param to the loaded image
		 * @return drawable shown in place of the loaded image
		 */
		Drawable getTransitionDrawable(Drawable from, Drawable to);
	}

	/**
	 * @deprecated Use TransitionListener
	 */
	@Deprecated
	public interface LegacyTransitionListener extends TransitionListener {
	}

	public interface LoadListener {
	}

	public interface ErrorListener {
	}

	/**
	 * @deprecated Use setImageCacheListener
	 */
	@Deprecated
	public static final class LegacyImageCache extends ImageLoadTask.DecodeOptions {
	}

	/**
	 * Hands the same CallbackAdapter to the superclass three times, as its result listener, error
	 * listener and result handler.
	 */
	private static final class LoadTask extends ImageLoadTask {

		private LoadTask(ImageCache cache, boolean usePreferredConfig, int maxImageWidth, CallbackAdapter callback) {
			super(cache, maxImageWidth, usePreferredConfig, callback, callback, callback);
		}

		// only delivers the result if the view still shows the requested uri
		@Override
		protected final void deliverResult(final CompressedBitmap result) {
			// The view is reached through the handler cast to CallbackAdapter; when the URIs
			// differ no callback runs, so showBitmap is not called for this result.
			if(StringUtils.equal(((CallbackAdapter)this.resultHandler).view.uri, this.key)) {
				super.deliverResult(result);
			}
		}

		@Override
		protected final void onPostExecute(CompressedBitmap result) {
			// Sends the background result through the URI check above rather than straight to the
			// callbacks.
			this.deliverResult(result);
		}
	}

	/**
	 * Turns task callbacks into showBitmap calls on its view; LoadTask.deliverResult also reads
	 * its view field.
	 */
	private static final class CallbackAdapter implements ResultListener, CacheTask.ErrorListener, ResultHandler {
		final WebImageView view;

		private CallbackAdapter(WebImageView view) {
			this.view = view;
		}

		@Override
		public final void onFailed() {
			// As a null bitmap: the default image, no spinner, and a new load when shown again.
			this.view.showBitmap(null, true);
			ErrorListener listener = this.view.errorListener;
			if(listener != null) {
				// the listener declares no callbacks
			}
		}

		@Override
		public final void onLoaded(final Object resultData) {
			final CompressedBitmap cb = (CompressedBitmap)resultData;
			// Shown without a transition, like a cache hit.
			this.view.showBitmap(cb.bitmap, true);
			LoadListener listener = this.view.loadListener;
			if(listener != null) {
				// the listener declares no callbacks
			}
		}

		@Override
		public final void onReady(final Object resultData) {
			final CompressedBitmap cb = (CompressedBitmap)resultData;
			// transit false lets a transition listener, if one is set, blend the progress view's
			// drawable into the loaded image.
			this.view.showBitmap(cb.bitmap, false);
			LoadListener listener = this.view.loadListener;
			if(listener != null) {
				// the listener declares no callbacks
			}
		}
	}
}
