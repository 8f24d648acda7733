package calvizo.core.view;

import java.lang.reflect.Method;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import calvizo.core.net.AttributeReader;

/**
 * Create an instance of a subclass of View. This view is recommended if that view to use shadow.
 * The attributes shadowWidth, shadowColor, shadowRadius, shadowDx, and shadowDy are available as resource attributes. 
<pre><{@link ShadowImageView} ...
    r2view:src="@drawable/pictures"
    r2view:shadowWidth="15"
    r2view:shadowColor="#ffff0000"
    r2view:shadowRadius="6.0"
    r2view:shadowDx="3.0"
    r2view:shadowDy="3.0" /></pre>
 *
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class ShadowImageView extends ImageView {

	/**
	 * Cached copy of the current drawable and its intrinsic size. setImageDrawable keeps them in
	 * step, and onMeasure sets the sizes to -1 when there is no drawable.
	 */
	Drawable drawable;
	Matrix imageMatrix;
	boolean legacySdk;

	int imageWidth;
	int imageHeight;

	int left;
	int right;
	int top;
	int bottom;

	int scrollX;
	int scrollY;

	int paddingLeft;
	int paddingTop;
	int paddingRight;
	int paddingBottom;

	boolean adjustViewBounds;

	Paint shadowPaint;

	/**
	 * These defaults stay unless a setter gets a value other than -1, which every setter but
	 * setShadowColor treats as "keep the current value" (-1 is opaque white as a colour int).
	 */
	int shadowWidth = 15;
	int defaultShadowColor = Color.BLACK;
	int shadowColor = defaultShadowColor;
	float shadowRadius = 6.0f;
	float shadowDx = 10.0f;
	float shadowDy = 10.0f;

	private final int maxWidth = Integer.MAX_VALUE;
	private final int maxHeight = Integer.MAX_VALUE;

	/**
	 * create an instance without attributes.
	 */
	public ShadowImageView(Context context) {
		super(context);
		applyShadowPadding();
	}

	/**
	 * create an instance with attributes.
	 */
	public ShadowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShadowParams(attrs);
		// Runs after setShadowParams so the padding uses the shadow width from attributes; the
		// shadow width is added to the layout's right and bottom padding.
		applyShadowPadding();
	}

	/**
	 * create an instance with a default style and attributes.
	 */
	public ShadowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setShadowParams(attrs);
		applyShadowPadding();
		// Only this constructor sets the flag; the other two leave it false. When true, onMeasure
		// takes the aspect-adjusted size as is instead of resolving it against the spec again.
		legacySdk = context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/**
	 * Integer attributes default to -1, which the setters ignore, so the field initialisers stay
	 * in force.
	 */
	protected void setShadowParams(AttributeSet attrs) {
		Resources resources = getResources();
		setShadowWidth(AttributeReader.getIntAttributeOrDefault(resources, attrs, "shadowWidth",-1));
		setShadowColor(AttributeReader.getIntAttributeOrDefault(resources, attrs, "shadowColor", shadowColor));
		setShadowRadius(AttributeReader.getFloatAttribute(resources, attrs, "shadowRadius"));
		setShadowDx(AttributeReader.getFloatAttribute(resources, attrs, "shadowDx"));
		setShadowDy(AttributeReader.getFloatAttribute(resources, attrs, "shadowDy"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawables without an intrinsic size report -1 and still go on to draw.
		if (drawable == null || imageWidth == 0 || imageHeight == 0) {
			return;
		}

		imageMatrix = getImageMatrix();
		// Fast path with no matrix and no left or top offset: the drawable is drawn as is and no
		// shadow is painted.
		if (imageMatrix == null && paddingTop == 0 && paddingLeft == 0) {
			drawable.draw(canvas);
		} else {
			// restoreToCount below undoes the translate, the concat and both setMatrix calls in
			// one step.
			int saveCount = canvas.getSaveCount();
			canvas.save();

			canvas.translate(paddingLeft, paddingTop);

			float[] values = new float[9];
			if (imageMatrix != null) {
				canvas.concat(imageMatrix);
			}
			canvas.getMatrix().getValues(values);
			float scaleX = values[Matrix.MSCALE_X];
			float scaleY = values[Matrix.MSCALE_Y];

			Matrix noScalingMatrix = new Matrix();
			Rect rect = drawable.copyBounds();
			if (!rect.isEmpty()){
				// When scaled down the shadow takes the displayed size, e.g. intrinsic 200 at
				// scale 0.5 gives 100. Otherwise it takes the measured size less shadowWidth, e.g.
				// 300 - 15 = 285. Both are in screen pixels because the scale is reset to 1 before
				// drawing.
				float drawableWidth = drawable.getIntrinsicWidth()  * scaleX;
				float drawableHeight = drawable.getIntrinsicHeight() * scaleY;
				// shrink (w/o padding size)
				if (scaleX < 1) {
					drawableWidth = drawableWidth;
				} else {
					drawableWidth = getMeasuredWidth() - shadowWidth;
				}
				if (scaleY < 1) {
					drawableHeight = drawableHeight;
				} else {
					drawableHeight = getMeasuredHeight() - shadowWidth;
				}
				canvas.getMatrix().getValues(values);
				// Scale set to 1 while translation and skew are kept, so the rectangle sits at the
				// image position in pixel units.
				values[Matrix.MSCALE_X] = 1;
				values[Matrix.MSCALE_Y] = 1;
				noScalingMatrix.setValues(values);
				canvas.setMatrix(noScalingMatrix);
				// Drawn before the drawable so the drawable paints over it. shadowPaint is created
				// in onMeasure, so this relies on a measure pass or setShadowPaint having run
				// first.
				canvas.drawRect(rect.left, rect.top, rect.left + drawableWidth, rect.top + drawableHeight, shadowPaint);
				canvas.getMatrix().getValues(values);
			}

			// Puts the original scale back on the current translation so the drawable gets the
			// image matrix.
			values[Matrix.MSCALE_X] = scaleX;
			values[Matrix.MSCALE_Y] = scaleY;
			noScalingMatrix.setValues(values);
			canvas.setMatrix(noScalingMatrix);

			drawable.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	/**
	 * @return the shadow's paint
	 */
	public Paint getShadowPaint() {
		return shadowPaint;
	}

	/**
	 * set a shadow's paint
	 * @param newPaint
	 */
	public void setShadowPaint(Paint newPaint) {
		// The shadow layer is set only when onMeasure creates the paint, so a paint given here is
		// used as is.
		this.shadowPaint = newPaint;
	}

	/**
	 * @return the shadow's width that is used to draw a shadow.
	 */
	public int getShadowWidth() {
		return shadowWidth;
	}

	/**
	 * set the shadow's width to be used to draw a shadow.
	 * @param width
	 */
	public void setShadowWidth(int width) {
		// Padding is applied only at construction, so a later width does not change it.
		if (width != -1)
			this.shadowWidth = width;
	}

	/**
	 * @return The color of the shadow is accepted as Color class's integer value.
	 */
	public int getShadowColor() {
		return shadowColor;
	}

	/**
	 * set the color of the shadow.
	 * @param color
	 */
	public void setShadowColor(int color) {
		this.shadowColor = color;
	}

	/**
	 * @return The radius of the shadow.
	 */
	public float getShadowRadius() {
		return shadowRadius;
	}

	/**
	 * set the radius of the shadow to be used to draw a shadow.
	 * @param radius
	 */
	public void setShadowRadius(float radius) {
		if (radius != -1.0f)
		this.shadowRadius = radius;
	}

	/**
	 * @return The x-offset of the shadow.
	 */
	public float getShadowDx() {
		return shadowDx;
	}

	/**
	 * set the x-offset of the shadow.
	 * @param dx
	 */
	public void setShadowDx(float dx) {
		if (dx != -1.0f)
		this.shadowDx = dx;
	}

	/**
	 * @return The y-offset of the shadow.
	 */
	public float getShadowDy() {
		return shadowDy;
	}

	/**
	 * set the y-offset of the shadow.
	 * @param dy
	 */
	public void setShadowDy(float dy) {
		if (dy != -1.0f)
		this.shadowDy = dy;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		boolean resizeWidth = false;
		boolean resizeHeight = false;
		float desiredAspect = 0.0f;

		int w;
		int h;

		if (drawable == null) {
			imageWidth = -1;
			imageHeight = -1;
			h = 0;
			w = 0;
		} else {
			w = imageWidth;
			h = imageHeight;
			// Clamping to 1 keeps the aspect ratio finite for sizes of -1 or 0.
			if (w <= 0) {
				w = 1;
			}
			if (h <= 0) {
				h = 1;
			}

			// We are allowed to change the view's width
			if (adjustViewBounds) {
				resizeWidth = widthSpecMode != MeasureSpec.EXACTLY;
				resizeHeight = heightSpecMode != MeasureSpec.EXACTLY;

				// e.g. a 200x100 drawable gives 2.0.
				desiredAspect = (float) w / (float) h;
			}
		}

		int widthSize;
		int heightSize;

		if (resizeWidth || resizeHeight) {
			/* If we get here, it means we want to resize to match the
			drawables aspect ratio, and we have the freedom to change at
			least one dimension.
			 */

			// Get the max possible width given our constraints
			widthSize = resolveAdjustedSize(w + paddingLeft + paddingRight, maxWidth, widthMeasureSpec);

			// Get the max possible height given our constraints
			heightSize = resolveAdjustedSize(h + paddingTop + paddingBottom, maxHeight, heightMeasureSpec);

			if (desiredAspect != 0.0f) {
				float actualAspect = (float) (widthSize - paddingLeft - paddingRight) / (heightSize - paddingTop - paddingBottom);

				if ((Math.abs(actualAspect - desiredAspect) > 0.0000001)) {

					boolean done = false;

					// Try adjusting width to be proportional to height
					if (resizeWidth) {
						// e.g. aspect 2.0 with 115 px of content height and 15 px horizontal
						// padding gives 245. Width is tried first; height changes only when width
						// may not.
						int newWidth = (int) (desiredAspect * (heightSize - paddingTop - paddingBottom)) + paddingLeft + paddingRight;

						/* Allow the width to outgrow its original estimate if height is fixed.*/
						if (!resizeHeight && !legacySdk) {
							widthSize = resolveAdjustedSize(newWidth, maxWidth, widthMeasureSpec);
						} else {
							widthSize = newWidth;
						}

						done = true;
					}

					// Try adjusting height to be proportional to width
					if (!done && resizeHeight) {
						int newHeight = (int) ((widthSize - paddingLeft - paddingRight) / desiredAspect) + paddingTop + paddingBottom;

						/* Allow the height to outgrow its original estimate if width is fixed.*/
						if (!resizeWidth && !legacySdk) {
							heightSize = resolveAdjustedSize(newHeight, maxHeight, heightMeasureSpec);
						} else {
							heightSize = newHeight;
						}
					}
				}
			}
		} else {
			w += paddingLeft + paddingRight;
			h += paddingTop + paddingBottom;

			w = Math.max(w, getSuggestedMinimumWidth());
			h = Math.max(h, getSuggestedMinimumHeight());

			widthSize = resolveMeasuredSize(w, widthMeasureSpec);
			heightSize = resolveMeasuredSize(h, heightMeasureSpec);
		}

		if (this.shadowPaint == null) {
			this.shadowPaint = new Paint();

			// Hardware-accelerated drawing does not render shadow layers on shapes on many
			// releases, so the view switches to a software layer. Reflection keeps the class
			// loadable where setLayerType does not exist. A failure is only logged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
					Method setLayerType = View.class.getMethod("setLayerType", int.class, Paint.class);
					setLayerType.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
				} catch (Exception e) {
					Log.w("r2core", "Failed to create an instance: " + e.getMessage());
				}
			}

			// Shadow values are read once; later setter calls do not reach an existing paint.
			this.shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		}

		// Cached for the next measure and for onDraw; this pass has already used the previous
		// values.
		paddingTop = getPaddingTop();
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();

		// These come from the previous layout pass, since layout follows measure.
		left = getLeft();
		top = getTop();
		right = getRight();
		bottom = getBottom();

		scrollX = getScrollX();
		scrollY = getScrollY();

		setMeasuredDimension(widthSize, heightSize);
	}

	private void applyShadowPadding() {
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();
		super.setPadding(paddingLeft, paddingTop, paddingRight + shadowWidth, paddingBottom + shadowWidth);
		paddingRight += this.shadowWidth;
		paddingBottom += this.shadowWidth;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		// ImageView shows every bitmap through one reused drawable, so its size is read again.
		this.drawable = null;
		super.setImageBitmap(bm);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setImageResource(int resId) {
		// ImageView sets this drawable without calling setImageDrawable.
		super.setImageResource(resId);
		setImageDrawable(getDrawable());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		setImageDrawable(getDrawable());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Setting the same drawable again keeps the cached size, and so does a null drawable.
		// onDraw returns early on null anyway.
		if (this.drawable != drawable) {
			this.drawable = drawable;

			if (this.drawable != null) {
				imageHeight = this.drawable.getIntrinsicHeight();
				imageWidth = this.drawable.getIntrinsicWidth();
			}
		}
	}

	/**
	 * maxSize is Integer.MAX_VALUE here, so only the spec limits the result.
	 */
	private static int resolveAdjustedSize(int desiredSize, int maxSize, int measureSpec) {
		int result = desiredSize;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize =  MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			/* Parent says we can be as big as we want. Just don't be larger
			than max size imposed on ourselves.
			 */
			result = Math.min(desiredSize, maxSize);
			break;
		case MeasureSpec.AT_MOST:
			// Parent says we can be as big as we want, up to specSize. Don't be larger than specSize, and don't be larger than the max size imposed on ourselves.
			result = Math.min(Math.min(desiredSize, specSize), maxSize);
			break;
		case MeasureSpec.EXACTLY:
			// No choice. Do what we are told.
			result = specSize;
			break;
		}
		return result;
	}

	/**
	 * UNSPECIFIED keeps the size. Under AT_MOST, a size over the limit returns the limit with
	 * MEASURED_STATE_TOO_SMALL set, e.g. 300 under AT_MOST 200 gives 200 plus the flag.
	 */
	private static int resolveMeasuredSize(int size, int measureSpec) {
		int result = size;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.AT_MOST:
			// Too small for the desired size: take the spec size and flag it as too small.
			if (specSize < size) {
				result = specSize | MEASURED_STATE_TOO_SMALL;
			}
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAdjustViewBounds(boolean adjustViewBounds) {
		super.setAdjustViewBounds(adjustViewBounds);
		// ImageView keeps its flag private, so a copy is held for onMeasure.
		this.adjustViewBounds = adjustViewBounds;
	}

}
