/*
 * Shows an image fetched by URL inside a ViewSwitcher, with a progress indicator as child 0 and
 * the image as child 1. setImageUrl first shows child 0, then picks a source: the no-image
 * drawable for a null URL, a file in a shared images cache directory named after the URL's hash,
 * or a network load through ImageFileLoader when that file is absent and the network is up.
 * Synchronous paths switch to child 1 at once, while asynchronous loads switch when
 * ImageLoadCallback's applyBitmap succeeds.
 */
package jp.co.velravik.rs1.androidlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import java.io.File;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.R;
import jp.co.velravik.rs1.androidlib.image.ImageDownloadTask;
import jp.co.velravik.rs1.androidlib.image.ImageFileLoader;

public class WebImageView extends ViewSwitcher {

	/**
	 * Static, so every instance shares it; each setup call reassigns it to the same application
	 * cache path.
	 */
	private static File imageCacheDir;

	private ImageView imageView;

	private ProgressBar progressBar;

	private Drawable noImageDrawable;

	/**
	 * True only when the scaleType attribute is 0; it selects the asynchronous path for cached
	 * files.
	 */
	private boolean fitCenter;

	public WebImageView(final Context context) {
		super(context);
		this.setup(context, null);
	}

	public WebImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.setup(context, attrs);
	}

	private synchronized void setup(final Context context, final AttributeSet attrs) {

		// load disk cache folder
		WebImageView.imageCacheDir = new File(context.getApplicationContext().getCacheDir().getAbsolutePath()
				+ File.separatorChar + "images");

		// A failed mkdirs is only logged, and loading still uses the same directory.
		if(!WebImageView.imageCacheDir.exists()) {
			if(WebImageView.imageCacheDir.mkdirs()) {
				Log.d("WebImageView", "enabled write through to " + WebImageView.imageCacheDir.getAbsolutePath());
			} else {
				Log.w("WebImageView", "Failed creating disk cache directory " + WebImageView.imageCacheDir.getAbsolutePath());
			}
		}

		TypedArray typedArray = null;
		if(attrs != null) {
			typedArray = context.obtainStyledAttributes(attrs, R.styleable.jp_co_velravik_rs1_androidlib_view_WebImageView);
			this.noImageDrawable = typedArray
					.getDrawable(R.styleable.jp_co_velravik_rs1_androidlib_view_WebImageView_noimage);
		}

		int progressBarStyle = android.R.attr.progressBarStyle;
		Drawable progressDrawable = null;
		if(typedArray != null) {
			progressBarStyle = typedArray.getInt(R.styleable.jp_co_velravik_rs1_androidlib_view_WebImageView_velravikProgressBarStyle,
					android.R.attr.progressBarStyle);
			progressDrawable = typedArray.getDrawable(R.styleable.jp_co_velravik_rs1_androidlib_view_WebImageView_progressDrawable);
		}

		// A style value of 0 still creates a default-styled bar but hides it, so nothing is
		// visible while loading.
		if(progressBarStyle != 0) {
			this.progressBar = new ProgressBar(context, null, progressBarStyle);
		} else {
			this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
			this.progressBar.setVisibility(View.GONE);
		}
		this.progressBar.setIndeterminate(true);
		if(progressDrawable == null) {
			progressDrawable = this.progressBar.getIndeterminateDrawable();
		} else {
			this.progressBar.setIndeterminateDrawable(progressDrawable);
			if(progressDrawable instanceof AnimationDrawable) {
				((AnimationDrawable) progressDrawable).start();
			}
		}
		// The bar is sized to the drawable's intrinsic size. A drawable without one reports -1,
		// which the layout reads as MATCH_PARENT.
		final FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(progressDrawable.getIntrinsicWidth(), progressDrawable.getIntrinsicHeight());
		progressParams.gravity = Gravity.CENTER;
		this.addView(this.progressBar, 0, progressParams);

		this.imageView = new ImageView(context);

		if(typedArray != null) {
			final int scaleType = typedArray.getInt(R.styleable.jp_co_velravik_rs1_androidlib_view_WebImageView_scaleType, -1);
			// Attribute values map to scale types. Value 3 and an absent attribute (-1) fall to
			// the default case, which also uses FIT_CENTER but leaves fitCenter false.
			switch(scaleType) {
				case 0:
					this.fitCenter = true;
					this.imageView.setScaleType(ScaleType.FIT_CENTER);
					break;
				case 1:
					this.imageView.setScaleType(ScaleType.FIT_XY);
					break;
				case 2:
					this.imageView.setScaleType(ScaleType.FIT_START);
					break;
				case 4:
					this.imageView.setScaleType(ScaleType.FIT_END);
					break;
				case 5:
					this.imageView.setScaleType(ScaleType.CENTER);
					break;
				case 6:
					this.imageView.setScaleType(ScaleType.CENTER_CROP);
					break;
				case 7:
					this.imageView.setScaleType(ScaleType.CENTER_INSIDE);
					break;
				default:
					this.imageView.setScaleType(ScaleType.FIT_CENTER);
					break;
			}
		}
		final FrameLayout.LayoutParams imageParams =
				new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageParams.gravity = Gravity.CENTER;
		this.addView(this.imageView, 1, imageParams);

		if(typedArray != null) {
			typedArray.recycle();
		}
	}

	@Override
	public void reset() {
		super.reset();
		// super.reset hides every child, so child 0 is shown again explicitly to display the
		// progress bar.
		this.setDisplayedChild(0);
	}

	/**
	 * The drawable is read only by later setImageUrl calls with a null URL; 0 clears it.
	 */
	public void setNoImage(final int resid) {
		if(resid == 0) {
			this.noImageDrawable = null;
		} else {
			this.noImageDrawable = this.getResources().getDrawable(resid);
		}
	}

	public void setNoImage(final Drawable drawable) {
		this.noImageDrawable = drawable;
	}

	public void setScaleType(final ScaleType scaleType) {
		this.imageView.setScaleType(scaleType);
	}

	public void setImageUrl(final String url) {
		this.reset();

		this.imageView.setTag(url);
		if(url == null) {
			this.imageView.setImageDrawable(this.noImageDrawable);
			this.setDisplayedChild(1);
		} else {
			// The file name is the URL hash in hex, e.g. hash 6699 gives "1a2b" and hash -1 gives
			// "ffffffff".
			final File bitmapFile = new File(WebImageView.imageCacheDir, Integer.toHexString(url.hashCode()));
			if(bitmapFile.exists()) {
				if(this.fitCenter) {
					ImageFileLoader.load(new ImageLoadCallback(url, this.imageView), bitmapFile, false, this.getLayoutParams());
				} else {
					this.setImageBitmap(ImageFileLoader.loadBitmap(bitmapFile));
				}
			} else {
				if(AppUtils.isNetworkAvailable(this.getContext())) {
					// Passes true here where the cached branch passes false. Without a network, a
					// null bitmap is shown instead.
					ImageFileLoader.load(new ImageLoadCallback(url, this.imageView), bitmapFile, true, this.getLayoutParams());
				} else {
					this.setImageBitmap(null);
				}
			}
		}
	}

	/**
	 * Switching to child 1 replaces the progress view with the image even when the bitmap is null.
	 */
	private void setImageBitmap(final Bitmap b) {
		this.imageView.setImageBitmap(b);
		this.setDisplayedChild(1);
	}

	private final class ImageLoadCallback extends ImageDownloadTask {

		public ImageLoadCallback(final String url, final ImageView imageView) {
			super(url, imageView);
		}

		@Override
		public final boolean applyBitmap(final Bitmap bitmap) {
			final boolean ret = super.applyBitmap(bitmap);
			// Only a successful apply reveals the image; otherwise the progress child stays
			// displayed.
			if(ret) {
				WebImageView.this.setDisplayedChild(1);
			}
			return ret;
		}
	}
}
