package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.Scroller;

import calvizo.core.net.AttributeReader;
import calvizo.core.net.StringUtils;

/**
 * Enhancement of check box.
 * You can specify a background-images, slider-images, on/off descriptions and so on through an attribute.
 * Also you can change background dynamically by coding.<br>
 * 
 * Attributes are
 <table border='1'>
 <tr><td>sliderResId</td><td>required. resource id for slider-image, normal condition.</td></tr>
 <tr><td>draggedSliderResId</td><td>optional. resource id for slider-image, drag condition.</td></tr>
 <tr><td>onTextColor</td><td>optional. text color for on-text.(range of hex decimal format)</td></tr>
 <tr><td>offTextColor</td><td>optional. text color for off-text.(range of hex decimal format)</td></tr>
 <tr><td>offCheckedTextColor</td><td>optional. text color for off-text(checked).(range of hex decimal format)</td></tr>
 <tr><td>onCheckedTextColor</td><td>optional. text color for on-text(checked).(range of hex decimal format)</td></tr>
 <tr><td>onBackgroundResId</td><td>required. resource id for on-text background-image.</td></tr>
 <tr><td>offBackgroundResId</td><td>required. resource id for off-text background-image.</td></tr>
 <tr><td>disabledOnBackgroundResId</td><td>optional. resource id for on-text background-image(disabled).</td></tr>
 <tr><td>disabledOffBackgroundResId</td><td>optional. resource id for off-text background-image(disabled).</td></tr>
 <tr><td>disabledSliderResId</td><td>optional. resource id for slider-image(disabled).</td></tr>
 <tr><td>onText</td><td>optional. text string for on-text</td></tr>
 <tr><td>offText</td><td>optional. text string for off-text</td></tr>
 <tr><td>sliderWidth</td><td>optional. width of slider-image(default : 40)</td></tr>
 <tr><td>textSize</td><td>optional. size number of text.(default : 24)</td></tr>
 <tr><td>drawTextOnTop</td><td>optional. whether draw texts on top(default: true)</td></tr>
 <tr><td>touchMode</td><td>optional. slider sliding behaviour for touched.
 	<table border='1'>
 	<tr><td>1(default)</td><td>switch sliding.</td></tr>
	<tr><td>2</td><td>nothing</td></tr>
	<tr><td>3</td><td>sliding to user requested position.</td></tr>
 	</table>
 </td></tr>
 </table>
 *
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class SlideButton extends CompoundButton {

	/**
	 * TOUCHED means the press began off the slider. DRAGGED means it began on the slider, or has
	 * moved less than 30 px from the press point. DRAGGED_MORE means it has moved 30 px or more.
	 */
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_TOUCHED = 1;
	private static final int TOUCH_STATE_DRAGGED = 2;
	private static final int TOUCH_STATE_DRAGGED_MORE = 3;

	/**
	 * What a release does is decided in onTouchEvent; any other value falls back to NORMAL.
	 */
	static final int SLIDER_TOUCH_MODE_NORMAL = 1;
	static final int SLIDER_TOUCH_MODE_NO_ACTION = 2;
	static final int SLIDER_TOUCH_MODE_GENTLE_DRAGGED = 3;

	/**
	 * lastTouchX moves with every ACTION_MOVE to give the step size. pressX stays at the press
	 * point for the 30 px threshold.
	 */
	float lastTouchX = 0;
	float pressX;

	/** the pixel width of the slider */
	int sliderWidth = 40;
	/** the pixel height of the button*/
	int height;
	/** the pixel width of the button */
	int width;
	/** the pixel x of the slider in the slide button */
	int sliderX;

	int touchState = TOUCH_STATE_NONE;

	boolean textOnTop = true;
	int touchMode = SLIDER_TOUCH_MODE_NORMAL;

	/** background drawable of the slide button when in off state*/
	Drawable offBackground;
	/** background drawable of the slide button when in on state*/
	Drawable onBackground;
	/** the slider displayed in normal state*/
	Drawable slider;
	/** the slider displayed in pressed state*/
	Drawable draggedSlider;

	/** the background drawable of the button when in off state in disabled*/
	Drawable disabledOffBackground;
	/** the background drawable of the button when in on state in disabled*/
	Drawable disabledOnBackground;
	/** the slider drawable in disabled state*/
	Drawable disabledSlider;

	/**
	 * The draw methods resize the drawables only by writing into these Rects, with no setBounds
	 * call. This relies on getBounds returning the drawable's own Rect. When draggedSlider falls
	 * back to slider, both fields hold the same Rect.
	 */
	Rect onBackgroundBounds;
	Rect offBackgroundBounds;
	Rect sliderBounds;
	Rect draggedSliderBounds;
	Rect disabledOnBackgroundBounds;
	Rect disabledOffBackgroundBounds;
	Rect disabledSliderBounds;

	/** paint instance for the text displayed when in off state */
	Paint offPaint;
	/** paint instance for the text displayed when in off state and the button is checked*/
	Paint offCheckedPaint;
	/** half the pixel width of the off state's text */
	int offTextHalfWidth;
	/** the text displayed when in off state */
	String offText;
	/** paint instance for the text displayed when in on state*/
	Paint onPaint;
	/** paint instance for the text displayed when in on state and the button is checked*/
	Paint onCheckedPaint;
	/** half the pixel width of the on state's text*/
	int onTextHalfWidth;
	/** vertical offset of the on state's text center from its baseline*/
	int onTextBaseline;
	/** the text displayed when in on state */
	String onText;

	/** refreshing interval when animating*/
	int interval = 20;
	/** scroller scrolling animation.*/
	Scroller scroller;
	/** the handler taking animation task*/
	Handler handler;
	/** Android context*/
	Context context;
	/** text size of both texts */
	float textSize = 24;

	/**
	 * create an instance with attributes.
	 * @param context Android context
	 * @param attrs attribute loaded from layout xml.
	 */
	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initFromAttributes(context, attrs);
	}

	/**
	 * create an instance with attributes and style.
	 * @param context Android context
	 * @param attrs attribute loaded from layout xml.
	 * @param defStyle default style
	 */
	public SlideButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initFromAttributes(context, attrs);
	}

	/**
	 * create resource instances and initialize fields from an Android attribute.
	 * @param context
	 * @param attrs
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {
		// Attributes are looked up without a namespace. A missing offBackgroundResId,
		// onBackgroundResId or sliderResId throws IllegalStateException.
		this.context = context;
		Resources res = this.context.getResources();

		// background resources
		int offBackgroundResId = attrs.getAttributeResourceValue(null, "offBackgroundResId", 0);
		if (offBackgroundResId == 0) {
			throw new IllegalStateException("offBackgroundResId is not set.");
		}
		offBackground = res.getDrawable(offBackgroundResId);
		int onBackgroundResId = attrs.getAttributeResourceValue(null, "onBackgroundResId", 0);
		if (onBackgroundResId == 0) {
			throw new IllegalStateException("onBackgroundResId is not set.");
		}
		onBackground = res.getDrawable(onBackgroundResId);

		// slider resources
		int sliderResId = attrs.getAttributeResourceValue(null, "sliderResId", 0);
		if (sliderResId == 0) {
			throw new IllegalStateException("sliderResId is not set.");
		}
		slider = res.getDrawable(sliderResId);
		int draggedSliderResId = attrs.getAttributeResourceValue(null, "draggedSliderResId", 0);
		if (draggedSliderResId != 0) {
			draggedSlider = res.getDrawable(draggedSliderResId);
		} else {
			draggedSlider = slider;
		}

		// resources for disabled
		int disabledOffBackgroundResId = attrs.getAttributeResourceValue(null, "disabledOffBackgroundResId", 0);
		if (disabledOffBackgroundResId != 0) {
			disabledOffBackground = res.getDrawable(disabledOffBackgroundResId);
		} else {
			// Loaded again rather than reusing the enabled instance, since desaturate sets the
			// filter on the object it is given.
			disabledOffBackground = desaturate(res.getDrawable(offBackgroundResId));
		}
		int disabledOnBackgroundResId = attrs.getAttributeResourceValue(null, "disabledOnBackgroundResId", 0);
		if (disabledOnBackgroundResId != 0) {
			disabledOnBackground = res.getDrawable(disabledOnBackgroundResId);
		} else {
			disabledOnBackground = desaturate(res.getDrawable(onBackgroundResId));
		}
		int disabledSliderResId = attrs.getAttributeResourceValue(null, "disabledSliderResId", 0);
		if (disabledSliderResId != 0) {
			// Unlike the backgrounds, an explicit disabled slider is desaturated too.
			disabledSlider = desaturate(res.getDrawable(disabledSliderResId));
		} else {
			disabledSlider = desaturate(res.getDrawable(sliderResId));
		}

		// flags
		this.textOnTop = AttributeReader.getBooleanAttribute(res, attrs, "drawTextOnTop", true);

		// width
		String sliderWidth = AttributeReader.getStringAttribute(res, attrs, null, "sliderWidth");
		// A "dip" or "dp" suffix is converted by density, e.g. "20dp" at density 1.5 gives 30 px.
		// A bare number is taken as pixels. Any other suffix reaches Integer.parseInt and throws
		// NumberFormatException.
		if (StringUtils.isNotBlank(sliderWidth) && (sliderWidth.endsWith("dip") || sliderWidth.endsWith("dp"))) {
			sliderWidth = sliderWidth.replace("dip", "");
			sliderWidth = sliderWidth.replace("dp", "");
			this.sliderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(sliderWidth), res.getDisplayMetrics());
		} else if (StringUtils.isNotBlank(sliderWidth)) {
			this.sliderWidth = Integer.parseInt(sliderWidth);
		}

		// action when sliding finished
		this.touchMode = AttributeReader.getIntAttributeOrDefault(res, attrs, "touchMode", SLIDER_TOUCH_MODE_NORMAL);
		switch (this.touchMode) {
		case SLIDER_TOUCH_MODE_NORMAL :
		case SLIDER_TOUCH_MODE_NO_ACTION :
		case SLIDER_TOUCH_MODE_GENTLE_DRAGGED:
			break;
		default :
			this.touchMode = SLIDER_TOUCH_MODE_NORMAL;
		}

		// caching for images bounds
		onBackgroundBounds = onBackground.getBounds();
		offBackgroundBounds = offBackground.getBounds();
		sliderBounds = slider.getBounds();
		draggedSliderBounds = draggedSlider.getBounds();
		disabledOnBackgroundBounds = disabledOnBackground.getBounds();
		disabledOffBackgroundBounds = disabledOffBackground.getBounds();
		disabledSliderBounds = disabledSlider.getBounds();

		// text label
		String textSize = AttributeReader.getStringAttribute(res, attrs, null, "textSize");
		// px, sp, pt and dip are converted, e.g. "12sp" at scaled density 2 gives 24 px; a bare
		// number is pixels. "dp" is not among these suffixes. Absent or blank gives 24 px.
		if (StringUtils.isNotBlank(textSize)) {
			int unit = -1;
			if (textSize.endsWith("px")) {
				unit = TypedValue.COMPLEX_UNIT_PX;
				textSize = textSize.replace("px", "");
			} else if (textSize.endsWith("sp")) {
				unit = TypedValue.COMPLEX_UNIT_SP;
				textSize = textSize.replace("sp", "");
			} else if (textSize.endsWith("pt")) {
				unit = TypedValue.COMPLEX_UNIT_PT;
				textSize = textSize.replace("pt", "");
			} else if (textSize.endsWith("dip")) {
				unit = TypedValue.COMPLEX_UNIT_DIP;
				textSize = textSize.replace("dip", "");
			}
			this.textSize = Float.parseFloat(textSize);
			if (unit != -1) {
				this.textSize = TypedValue.applyDimension(unit, this.textSize, res.getDisplayMetrics());
			}
		} else {
			this.textSize = 24;
		}

		this.offText = AttributeReader.getStringAttribute(res, attrs, null, "offText");
		if (this.offText != null) {
			this.offPaint = new Paint();
			this.offPaint.setAntiAlias(true);
			this.offPaint.setTextSize(this.textSize);
			this.offPaint.setColor(AttributeReader.getIntAttribute(res, attrs, "offTextColor"));
			this.offTextHalfWidth = (int) (this.offPaint.measureText(this.offText) / 2);

			this.offCheckedPaint = new Paint();
			this.offCheckedPaint.setAntiAlias(true);
			this.offCheckedPaint.setTextSize(this.textSize);
			this.offCheckedPaint.setColor(AttributeReader.getIntAttribute(res, attrs, "offCheckedTextColor"));
		}

		this.onText = AttributeReader.getStringAttribute(res, attrs, null, "onText");
		if (this.onText != null) {
			this.onPaint = new Paint();
			this.onPaint.setAntiAlias(true);
			this.onPaint.setTextSize(this.textSize);
			this.onPaint.setColor(AttributeReader.getIntAttribute(res, attrs, "onTextColor"));
			this.onTextHalfWidth = (int) (this.onPaint.measureText(this.onText) / 2);
			Paint.FontMetrics fontMetrics = this.onPaint.getFontMetrics();
			// ascent is negative, e.g. ascent -22 and descent 6 give -8, so drawing at height / 2
			// + 8 centres the text. Both labels use this value, and it stays 0 without onText.
			this.onTextBaseline = (int) ((fontMetrics.ascent + fontMetrics.descent) / 2);

			this.onCheckedPaint = new Paint();
			this.onCheckedPaint.setAntiAlias(true);
			this.onCheckedPaint.setTextSize(this.textSize);
			this.onCheckedPaint.setColor(AttributeReader.getIntAttribute(res, attrs, "onCheckedTextColor"));
		}

		// The CompoundButton constructor already called setChecked before scroller existed; this
		// call positions sliderX. Width is still 0, so an unchecked button gets -sliderWidth until
		// onMeasure.
		this.scroller = new Scroller(this.context);
		this.setChecked(this.isChecked());
		// Shows the initial state without animating.
		this.scroller.forceFinished(true);

		// new Handler() binds to the current thread, which therefore needs a Looper.
		this.scheduleAnimation();
	}

	/**
	 * Measure a control and place the slider according to the checked state.
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each measure pass snaps the slider to its checked end, dropping any drag in progress.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		this.height = this.getMeasuredHeight();
		this.width = this.getMeasuredWidth();

		if (this.isChecked()) {
			this.sliderX = 0;
		} else {
			// e.g. width 200 and slider 40 give 160. Checked means the slider is on the left.
			this.sliderX = this.width - this.sliderWidth;
		}
	}

	/**
	 * Draw a control on windows
	 * @see android.view.View#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas) {
		// super.draw is not called, so only what is painted here appears.
		int sliderX = this.sliderX;
		// While animating, the scroller gives the position. Otherwise sliderX already holds the
		// end point set by setChecked.
		if (!this.scroller.isFinished()) {
			this.scroller.computeScrollOffset();
			sliderX = this.scroller.getCurrX();
		} else {
			sliderX = this.sliderX;
		}

		// The backgrounds meet at the slider centre, e.g. sliderX 160 and width 40 give 180. Off
		// is drawn first so on lies over it.
		int onLeftSide = sliderX + this.sliderWidth / 2;
		if (this.isEnabled()) {
			this.onBackgroundBounds.right = onLeftSide;
			this.onBackgroundBounds.bottom = height;
			this.offBackgroundBounds.left = onLeftSide;
			this.offBackgroundBounds.bottom = height;
			this.offBackgroundBounds.right = width;
			this.offBackground.draw(canvas);
			this.onBackground.draw(canvas);
		} else {
			this.disabledOnBackgroundBounds.right = onLeftSide;
			this.disabledOnBackgroundBounds.bottom = height;
			this.disabledOffBackgroundBounds.left = onLeftSide;
			this.disabledOffBackgroundBounds.bottom = height;
			this.disabledOffBackgroundBounds.right = width;
			this.disabledOffBackground.draw(canvas);
			this.disabledOnBackground.draw(canvas);
		}

		if (this.textOnTop) {
			this.drawSlider(canvas, sliderX);
			this.drawLabels(canvas);
		} else {
			this.drawLabels(canvas);
			this.drawSlider(canvas, sliderX);
		}
	}

	/**
	 * Draw a slider on the canvas
	 * @param canvas where to draw
	 * @param sliderX x-coordinate for draw.
	 */
	private void drawSlider(Canvas canvas, int sliderX) {
		// Shown only after a move of 30 px or more, ahead of the enabled check.
		if (this.touchState == TOUCH_STATE_DRAGGED_MORE) {
			this.draggedSliderBounds.left = sliderX;
			this.draggedSliderBounds.bottom = this.height;
			this.draggedSliderBounds.right = this.sliderWidth + sliderX;
			this.draggedSlider.draw(canvas);
		} else if (this.isEnabled()) {
			this.sliderBounds.left = sliderX;
			this.sliderBounds.bottom = this.height;
			this.sliderBounds.right = this.sliderWidth + sliderX;
			this.slider.draw(canvas);
		} else {
			disabledSliderBounds.left = sliderX;
			disabledSliderBounds.bottom = height;
			disabledSliderBounds.right = sliderWidth + sliderX;
			disabledSlider.draw(canvas);
		}
	}

	/**
	 * Draw a text labels on the canvas
	 * @param canvas where to draw texts
	 */
	private void drawLabels(Canvas canvas) {
		// Uses sliderX, not the animated position, so label paints switch as soon as setChecked
		// runs.
		boolean sliderOnLeft = this.isSliderOnLeft();
		if (this.onText != null) {
			// On text is centred at a quarter of the width and off text at three quarters, e.g. 50
			// and 150 for width 200.
			canvas.drawText(this.onText, this.width / 4 - this.onTextHalfWidth,
					this.height / 2 - this.onTextBaseline, sliderOnLeft ? this.onCheckedPaint : this.onPaint);
		}
		if (this.offText != null) {
			canvas.drawText(this.offText, this.width * 3 / 4 - this.offTextHalfWidth,
					this.height / 2 - this.onTextBaseline, sliderOnLeft ? this.offPaint : this.offCheckedPaint);
		}
	}

	/**
	 * only support an touch event.
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While enabled every event is consumed and super.onTouchEvent is never called, so state
		// changes only through setChecked.
		if (this.isEnabled()) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.lastTouchX = event.getX();
				this.pressX = event.getX();
				// Strict bounds: a press exactly on a slider edge counts as TOUCHED.
				if (this.sliderX < this.lastTouchX && this.lastTouchX < this.sliderX + this.sliderWidth) {
					this.touchState = TOUCH_STATE_DRAGGED;
				} else {
					this.touchState = TOUCH_STATE_TOUCHED;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A press that began off the slider never moves it.
				if (this.touchState != TOUCH_STATE_TOUCHED) {
					// The threshold is 30 raw pixels, not scaled by density. Moving back within 30
					// px returns to DRAGGED.
					if (Math.abs(this.pressX - event.getX()) >= 30.0f) {
						this.touchState = TOUCH_STATE_DRAGGED_MORE;
					} else {
						this.touchState = TOUCH_STATE_DRAGGED;
					}

					// The drag continues from sliderX, which already holds the aborted animation's
					// end point.
					if (!this.scroller.isFinished()) {
						this.scroller.abortAnimation();
					}

					float moveLength = event.getX() - this.lastTouchX;
					this.lastTouchX = event.getX();
					this.sliderX =(int) (this.sliderX + moveLength);
					// Keeps sliderX within 0 .. width - sliderWidth, e.g. 0..160 for width 200.
					if (this.sliderX < 0) {
						this.sliderX = 0;
					} else {
						int maxSliderX = this.width - this.sliderWidth;
						if (this.sliderX > maxSliderX) {
							this.sliderX = maxSliderX;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				switch (this.touchState) {
				case TOUCH_STATE_DRAGGED_MORE :
					if (this.isSliderOnLeft()) {
						this.setChecked(true);
					} else {
						this.setChecked(false);
					}
					break;
				case TOUCH_STATE_TOUCHED :
					// In NO_ACTION, a tap off the slider changes nothing.
					switch (this.touchMode) {
					case SLIDER_TOUCH_MODE_NORMAL :
						this.setChecked(!this.isChecked());
						break;
					case SLIDER_TOUCH_MODE_GENTLE_DRAGGED :
						this.setChecked(!this.isChecked());
						break;
					}
					break;
				case TOUCH_STATE_DRAGGED :
					// A short drag toggles in NO_ACTION and GENTLE_DRAGGED; NORMAL keeps the side
					// the slider is on.
					switch (this.touchMode) {
					case SLIDER_TOUCH_MODE_NO_ACTION :
						this.setChecked(!this.isChecked());
						break;
					case SLIDER_TOUCH_MODE_NORMAL :
						if (this.isSliderOnLeft()) {
							this.setChecked(true);
						} else {
							this.setChecked(false);
						}
						break;
					case SLIDER_TOUCH_MODE_GENTLE_DRAGGED :
						this.setChecked(!this.isChecked());
						break;
					}
				}
				this.touchState = TOUCH_STATE_NONE;
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture changes no state; the slider goes back to its end.
				this.setChecked(this.isChecked());
				this.touchState = TOUCH_STATE_NONE;
				break;
			}
			return true;
		}
		return false;
	}

	/**
	 * Whether this slider is on left side? (half greater of OnImage)
	 * @return true when this slider is on left.
	 */
	private boolean isSliderOnLeft() {
		// Checks whether the slider centre is left of the view centre, doubled to avoid integer
		// halving. Width 200 and slider 40 give true for sliderX below 80.
		return (this.sliderWidth + this.sliderX * 2) < this.width;
	}

	/**
	 * with animation support.
	 * @param checked are you checked? (on?)
	 * @param animate true if should animation when checked.
	 */
	public void setChecked(boolean checked, boolean animate) {
		this.setChecked(checked);

		// With the scroller finished, draw uses sliderX, so the slider jumps to the end point.
		if (!animate) {
			this.scroller.forceFinished(true);
		}
	}

	/**
	 * sets the checked state and starts the slider animation.
	 * {@inheritDoc}
	 */
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Null while the CompoundButton constructor calls setChecked.
		if (this.scroller != null) {
			if (!this.scroller.isFinished()) {
				this.scroller.abortAnimation();
			}
			if (checked) {
				// sliderX takes the end point at once, while draw follows the scroller's current
				// position.
				this.scroller.startScroll(this.sliderX, 0, -this.sliderX, 0);
			} else {
				this.scroller.startScroll(this.sliderX, 0, this.width - this.sliderWidth - this.sliderX, 0);
			}
			this.scroller.computeScrollOffset();
			this.sliderX = this.scroller.getFinalX();
		}
	}

	/**
	 * flag whether on/off texts are displayed on top or bottom of the slider.
	 * @param textOnTop true if texts are on top. (false for bottom)
	 */
	public void setTextOnTop(boolean textOnTop) {
		this.textOnTop = textOnTop;
	}

	/**
	 * Set slider width by parent container's unit.
	 * @param sliderWidth pixel width.
	 */
	public void setSliderWidth(int sliderWidth) {
		// Slider position follows on the next measure.
		this.sliderWidth = sliderWidth;
	}

	/**
	 * Set the delay of the animation task in millis.
	 * @param interval milliseconds between each changing.
	 */
	public void setInterval(int interval) {
		// Read only when scheduleAnimation posts a task.
		this.interval = interval;
	}

	/**
	 * Set how the slide works.
	 * @param touchMode
	 */
	public void setSliderTouchMode(int touchMode) {
		switch (touchMode) {
		case SLIDER_TOUCH_MODE_NORMAL :
		case SLIDER_TOUCH_MODE_NO_ACTION :
		case SLIDER_TOUCH_MODE_GENTLE_DRAGGED :
			this.touchMode = touchMode;
			break;
		default :
			this.touchMode = SLIDER_TOUCH_MODE_NORMAL;
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			this.scheduleAnimation();
		} else {
			// Only the reference is cleared; tasks already posted are not removed. The next
			// VISIBLE posts a new task.
			this.handler = null;
		}
	}

	/**
	 * send animation handler.
	 */
	private void scheduleAnimation() {
		if (this.handler == null) {
			SlideButtonRefreshTask task = new SlideButtonRefreshTask(this);
			this.handler = new Handler();
			this.handler.postDelayed(task, this.interval);
		}
	}

	/**
	 * Saturation 0 turns colours to greyscale. The drawable passed in is mutated (so the filter
	 * stays off the state it shares with other drawables of the same resource), changed and returned.
	 */
	private static Drawable desaturate(Drawable drawable) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		drawable = drawable.mutate();
		drawable.setColorFilter(filter);

		return drawable;
	}
}
