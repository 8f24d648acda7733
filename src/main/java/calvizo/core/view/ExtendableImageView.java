/*
 * An ImageView that pans with one finger, pinch-zooms with two, and steps through preset scales on
 * double taps, all by editing one image matrix. onTouchEvent changes the matrix and records the
 * last move step in scrollDelta. After each touch event, constrainMatrix clamps scale and
 * position. A Handler-posted refresh task calls scrollByInertia, which keeps the image sliding at
 * a slowing speed after the finger lifts. onMeasure fits a set bitmap into the view and stores
 * that fit as the first double-tap scale, which constrainMatrix treats as the resting zoom.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.DONUT)
public class ExtendableImageView extends ImageView {

	/**
	 * Touch modes; 0 means no gesture is active, and only then does inertia run.
	 */
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Delay in milliseconds before the refresh task runs, read from the interval attribute.
	 */
	int interval = 20;
	/**
	 * Non-null once a refresh task has been posted; scheduleAnimation posts only while it is null,
	 * and hiding the window clears it.
	 */
	Handler handler = null;
	final Matrix matrix = new Matrix();
	private float currentScale = 1.0F;
	private float minScaleRatio = 1.0F;
	private float maxScaleRatio = 5.0F;
	/**
	 * Share of the speed kept on each inertia step.
	 */
	float decreaseRatio = 0.8F;
	private float lastPointerDistance;
	final PointF lastPoint = new PointF();
	private final PointF scaleCenter = new PointF();
	/**
	 * Last per-event finger movement; after release it becomes the inertia speed.
	 */
	PointF scrollDelta = new PointF();
	int touchMode = 0;
	private int doubleTapIndex = 0;
	private long lastTapTime = 0;
	private long doubleTapInterval = 250;
	/**
	 * onMeasure replaces entry 0 with the fit scale, and constrainMatrix compares against that
	 * entry.
	 */
	private float[] doubleTapScales = { 1, 2, 3 };
	private int scaledWidth = 0;
	private int scaledHeight = 0;
	private Method getXMethod;
	private Method getYMethod;
	private Bitmap bitmap;

	/**
	 * 指を離した後の慣性スクロールを、減衰させながら適用します。
	 */
	final void scrollByInertia() {
		// Runs only with no gesture active, so it never works against a drag or pinch.
		if (touchMode == 0) {
			lastPoint.set(lastPoint.x + scrollDelta.x, lastPoint.y + scrollDelta.y);
			// With decreaseRatio 0.8, a step of 10 px becomes 8, then 6.4, then 5.12, and is
			// zeroed once under 1 px, which ends the slide.
			scrollDelta.set(scrollDelta.x * decreaseRatio, scrollDelta.y * decreaseRatio);
			if (-1.0F < scrollDelta.x && scrollDelta.x < 1.0F) {
				scrollDelta.x = 0;
			}
			if (-1.0F < scrollDelta.y && scrollDelta.y < 1.0F) {
				scrollDelta.y = 0;
			}
			matrix.postTranslate(scrollDelta.x, scrollDelta.y);
			constrainMatrix();
			setImageMatrix(matrix);
		}
	}

	public ExtendableImageView(Context context) {
		super(context);
		readAttributes(null);
	}

	public ExtendableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public ExtendableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attrs) {
		setScaleType(ScaleType.MATRIX);
		if (attrs != null) {
			interval = attrs.getAttributeIntValue(null, "interval", 20);
			decreaseRatio = attrs.getAttributeFloatValue(null, "decreaseRatio", 0.8F);
			minScaleRatio = attrs.getAttributeFloatValue(null, "minScaleRatio", 1.0F);
			maxScaleRatio = attrs.getAttributeFloatValue(null, "maxScaleRatio", 5.0F);
		}
		// Starts the refresh cycle as soon as the view is built.
		scheduleAnimation();
		// MotionEvent.getX(int) and getY(int) are looked up by reflection only on newer versions;
		// on older ones the fields stay null and only the first pointer is read.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			try {
				getXMethod = MotionEvent.class.getMethod("getX", int.class);
				getYMethod = MotionEvent.class.getMethod("getY", int.class);
			} catch (Exception e) {
				// A failed lookup on those versions ends construction with an unchecked exception.
				throw new IllegalStateException(e);
			}
		}
	}

	private void scheduleAnimation() {
		if (handler == null) {
			ImageViewRefreshTask task = new ImageViewRefreshTask(this);
			this.handler = new Handler();
			this.handler.postDelayed(task, interval);
		}
	}

	@SuppressWarnings("deprecation")
	private float getPointerX(MotionEvent event, int index) {
		// Falls back to the primary pointer if reflection is missing or fails; both pinch pointers
		// then read the same point, the distance is 0, and zoom never starts.
		if (getXMethod != null) {
			try {
				return ((Float) getXMethod.invoke(event, index)).floatValue();
			} catch (Exception e) {
			}
		}
		return event.getX();
	}

	@SuppressWarnings("deprecation")
	private float getPointerY(MotionEvent event, int index) {
		if (getYMethod != null) {
			try {
				return ((Float) getYMethod.invoke(event, index)).floatValue();
			} catch (Exception e) {
			}
		}
		return event.getY();
	}

	/**
	 * 拡大率と表示位置を許容範囲内に補正します。
	 */
	final void constrainMatrix() {
		// Only the X scale is read, because each scale change in the shown code applies the same
		// factor to both axes.
		float[] m = new float[9];
		matrix.getValues(m);
		float currentX = m[Matrix.MTRANS_X];
		float currentY = m[Matrix.MTRANS_Y];
		float scale = m[Matrix.MSCALE_X];
		boolean updated = false;
		if (scale < minScaleRatio) {
			scale = minScaleRatio;
			updated = true;
		} else if (scale > maxScaleRatio) {
			scale = maxScaleRatio;
			updated = true;
		}
		// setScale rebuilds the matrix around scaleCenter, the last pinch midpoint, so m is
		// reloaded before its translation is written below.
		if (updated) {
			matrix.setScale(scale, scale, scaleCenter.x, scaleCenter.y);
			matrix.getValues(m);
		}
		updated = false;
		// Content size: the fitted bitmap size from onMeasure, or the view size when no bitmap has
		// been fitted.
		float fixWidth = scaledWidth != 0 ? scaledWidth : this.getWidth();
		float fixHeight = scaledHeight != 0 ? scaledHeight : this.getHeight();

		// Right and bottom edges of the scaled content.
		float newX = currentX + fixWidth * scale;
		float newY = currentY + fixHeight * scale;
		// At the resting scale the image is pinned to the top-left corner.
		if (Float.compare(scale, doubleTapScales[0]) == 0) {
			if (currentX != 0) {
				updated = true;
				currentX = 0;
			}
			if (currentY != 0) {
				updated = true;
				currentY = 0;
			}
		} else if (scale < doubleTapScales[0]) {
			float offset = (1 - scale) * fixWidth;
			if (newX > fixWidth) {
				updated = true;
				currentX = offset;
			}
			if (currentX < 0) {
				updated = true;
				currentX = 0;
			}
			offset = fixHeight * (1 - scale);
			if (newY > fixHeight) {
				updated = true;
				currentY = offset;
			}
			if (currentY < 0) {
				updated = true;
				currentY = 0;
			}
		} else {
			if (currentX > 0) {
				updated = true;
				currentX = 0;
			} else if (newX < fixWidth) {
				updated = true;
				currentX = (1 - scale) * fixWidth;
			}
			if (currentY > 0) {
				updated = true;
				currentY = 0;
			} else if (newY < fixHeight) {
				updated = true;
				currentY = (1 - scale) * fixHeight;
			}
		}
		if (updated) {
			m[Matrix.MTRANS_X] = currentX;
			m[Matrix.MTRANS_Y] = currentY;
			matrix.setValues(m);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The mask strips the pointer index bits so multi-touch actions match the cases.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			long currentTime = System.currentTimeMillis();
			// A second down within doubleTapInterval ms advances through doubleTapScales, zooming
			// around the tap point. lastTapTime is reset, so a third tap starts a new pair.
			// Running past the end returns to entry 0 at the top-left. With scales {fit, 2, 3},
			// double taps go to 2, then 3, then back to fit.
			if (currentTime - lastTapTime < doubleTapInterval) {
				lastTapTime = 0;
				doubleTapIndex++;
				if (doubleTapIndex >= doubleTapScales.length) {
					doubleTapIndex = 0;
					float[] m = new float[9];
					matrix.getValues(m);
					m[Matrix.MTRANS_X] = 0;
					m[Matrix.MTRANS_Y] = 0;
					matrix.setValues(m);
					float scale = doubleTapScales[doubleTapIndex];
					matrix.setScale(scale, scale);
				} else {
					float scale = doubleTapScales[doubleTapIndex];
					matrix.setScale(scale, scale, event.getX(), event.getY());
				}
			} else {
				lastTapTime = currentTime;
				scrollDelta.set(0, 0);
				lastPoint.set(event.getX(), event.getY());
				touchMode = DRAG;
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; the remaining finger does not pan until the
			// next down.
			touchMode = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			float pointerDistance;
			PointF point;
			// A drag follows the single pointer and a zoom follows the midpoint of two, so a pinch
			// also pans.
			if (touchMode == DRAG) {
				point = new PointF(event.getX(), event.getY());
			} else if (touchMode != ZOOM) {
				// With no gesture active the event is not consumed and the matrix is left
				// unchanged.
				return false;
			} else {
				point = new PointF();
				getMidPoint(point, event);
			}
			float dx = point.x - lastPoint.x;
			float dy = point.y - lastPoint.y;
			matrix.postTranslate(dx, dy);
			if (touchMode == ZOOM) {
				pointerDistance = getPointerDistance(event);
				getMidPoint(scaleCenter, event);
				// The factor is the ratio of finger spreads between events: 150 px after 100 px
				// gives 1.5, applied around the current midpoint.
				float scaleFactor = pointerDistance / lastPointerDistance;
				float newScale = currentScale * scaleFactor;
				lastPointerDistance = pointerDistance;
				currentScale = newScale;
				matrix.postScale(scaleFactor, scaleFactor, scaleCenter.x, scaleCenter.y);
			}
			// Saved as the inertia speed for scrollByInertia.
			scrollDelta = new PointF(point.x - lastPoint.x, point.y - lastPoint.y);
			lastPoint.set(point.x, point.y);
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			lastPointerDistance = getPointerDistance(event);
			// A pinch starts only when the fingers are more than 10 px apart, which also keeps the
			// later ratio from dividing by a near-zero distance.
			if (lastPointerDistance > 10) {
				getMidPoint(lastPoint, event);
				touchMode = ZOOM;
			} else {
				lastPoint.set(event.getX(), event.getY());
			}
			break;

		default:
			break;
		}

		// Each event that reaches here, taps included, ends by clamping the matrix and handing it
		// to the view.
		constrainMatrix();

		setImageMatrix(matrix);
		return true;
	}

	private float getPointerDistance(MotionEvent event) {
		float dx = getPointerX(event, 0) - getPointerX(event, 1);
		float dy = getPointerY(event, 0) - getPointerY(event, 1);
		return FloatMath.sqrt(dx * dx + dy * dy);
	}

	private void getMidPoint(PointF point, MotionEvent event) {
		float x = (getPointerX(event, 0) + getPointerX(event, 1)) / 2;
		float y = (getPointerY(event, 0) + getPointerY(event, 1)) / 2;
		point.set(x, y);
	}

	/**
	 * Must hold at least one entry, since constrainMatrix reads index 0; the next measure with a
	 * bitmap overwrites that entry in this same array.
	 */
	public void setDoubleTapScales(float[] doubleTapScales) {
		this.doubleTapScales = doubleTapScales;
	}

	public void setDoubleTapInterval(long doubleTapInterval) {
		this.doubleTapInterval = doubleTapInterval;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			scheduleAnimation();
		} else {
			// Clearing the handler lets scheduleAnimation post a new task when the window is shown
			// again.
			handler = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		handler = null;
		super.finalize();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The fit scale is the smaller of the width and height ratios, so the whole bitmap shows.
		// A 200x100 bitmap in a 400x400 view gives min(2, 4) = 2. If one side measures 1 px or
		// less, the other ratio alone is used.
		if (bitmap != null) {
			int mh = this.getMeasuredHeight();
			int mw = this.getMeasuredWidth();
			int bh = bitmap.getHeight();
			int bw = bitmap.getWidth();
			if (bw > 0 && bh > 0) {
				float newScale = -1;
				if (mw > 1 && mh > 1) {
					newScale = (float) mw / bw;
					float newScale2 = (float) mh / bh;
					if (newScale >= newScale2) {
						newScale = newScale2;
					}
				} else if (mw > 1) {
					newScale = (float) mw / bw;
				} else if (mh > 1) {
					newScale = (float) mh / bh;
				}
				if (newScale > 0) {
					// The zoom limits widen to include the fit scale, so constrainMatrix never
					// pushes a fitted image off that scale.
					if (newScale < minScaleRatio) {
						minScaleRatio = newScale;
					} else if (newScale > maxScaleRatio) {
						maxScaleRatio = newScale;
					}
					if (doubleTapScales.length > 0) {
						doubleTapScales[0] = newScale;
					}
					scaledWidth = (int) (bitmap.getWidth() * newScale);
					scaledHeight = (int) (bitmap.getHeight() * newScale);
					// Fitting again on each measure resets any zoom and pan.
					matrix.setScale(newScale, newScale);
					setImageMatrix(matrix);
				}
			}
		}
	}
}
