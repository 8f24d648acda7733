package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view which has a strikethrough line that can be specified by attributes (line_color, stroke_width).
 *
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class StrikableTextView extends TextView {
	/** whether or not to strikethrough */
	boolean strikeLine = false;
	/** stroke color of the line in strikethrough */
	int lineColor;
	/** stroke width of the line in strikethrough */
	float strokeWidth;

	/**
	 * create an instance of this class with an Android context object.
	 * @param context Android context object
	 */
	public StrikableTextView(Context context) {
		// Without attributes, lineColor is 0 (fully transparent) and strokeWidth 0 (a hairline).
		super(context);
	}

	/**
	 * create an instance of this class with an Android context object and an attribute set
	 * @param context Android context object
	 * @param attrs attribute set
	 */
	public StrikableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(attrs);
	}

	/**
	 * create an instance of this class with an Android context object, an attribute set, and a style name
	 * @param context Android context object
	 * @param attrs attribute set
	 * @param style a style name to be loaded from resources
	 */
	public StrikableTextView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		initFromAttributes(attrs);
	}

	/**
	 * load attributes and set properties to this class's members.
	 * @param attrs
	 */
	private void initFromAttributes(AttributeSet attrs) {
		String lineColor = attrs.getAttributeValue(null, "line_color");
		if (lineColor == null) {
			this.lineColor = Color.WHITE;
		} else {
			// parseColor throws IllegalArgumentException on an unknown colour. An absent value
			// gives opaque white, and stroke width defaults to 1.
			this.lineColor = Color.parseColor(lineColor);
		}
		this.strokeWidth = attrs.getAttributeFloatValue(null, "stroke_width", 1);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line appears only after setStrikeLine(true). The setters do not invalidate, so
		// changes show at the next draw.
		if (this.strikeLine) {
			Paint paint = new Paint();
			paint.setColor(this.lineColor);
			paint.setStrokeWidth(this.strokeWidth);

			// Just over half the height, e.g. 36 / 1.8 = 20. The line spans the full width,
			// padding included.
			int lineY = (int) (this.getHeight() / 1.8);
			canvas.drawLine(0, lineY, this.getWidth(), lineY, paint);
		}
	}

	/**
	 * set stroke color for this text view's strikethrough line.
	 * @param lineColor set color
	 */
	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	/**
	 * set stroke width for this text view's strikethrough line.
	 * @param strokeWidth set stroke width.
	 */
	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	/**
	 * whether or not strikethrough for this text view's strikethrough line.
	 * @param strikeLine true for strikethrough
	 */
	public void setStrikeLine(boolean strikeLine) {
		this.strikeLine = strikeLine;
	}

}
