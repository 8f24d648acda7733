/*
 * A TextView that shortens its own text. It keeps the caller's full text. On the first draw after
 * that text or the line limit changes, it measures the trimmed text with a StaticLayout at the
 * view's content width. If the text needs more lines than allowed, it cuts the text and appends
 * "...". onTextChanged tells text from outside apart from text the view sets itself by means of
 * the settingText flag. textDirty defers the costly measuring to onDraw.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import calvizo.core.net.AttributeReader;
import calvizo.core.net.StringUtils;

@TargetApi(Build.VERSION_CODES.DONUT)
public class EllipsizingTextView extends TextView {

	/**
	 * Whether the last pass appended "..."; onDraw compares its new result against this to detect
	 * a change.
	 */
	private boolean ellipsized;
	/**
	 * Set when the full text or maxLines changes; onDraw recomputes the shown text only while this
	 * is true.
	 */
	private boolean textDirty;
	private String ellipsizedText;
	private String originalText;
	/**
	 * True while the view calls setText itself, so onTextChanged does not take that text as new
	 * full text.
	 */
	private boolean settingText;
	private boolean squeezeSpace;
	private final List<Object> listeners = new ArrayList<Object>();
	/**
	 * -1 means no limit, and onDraw then skips truncation.
	 */
	private int maxLines = -1;
	private float lineSpacingMultiplier = 1.0f;
	private float lineSpacingExtra = 0.0f;

	public EllipsizingTextView(Context context) {
		super(context);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		Resources r = context.getResources();
		// Reads maxLines from the styled attributes first and falls back to the raw
		// android-namespace value when the styled read gives null.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.maxLines });
		String maxLine = null;
		if (a != null) {
			maxLine = a.getString(0);
			a.recycle();
		}
		if (maxLine == null) {
			maxLine = AttributeReader.getStringAttribute(r, attrs, "http://schemas.android.com/apk/res/android", "maxLines");
		}
		if (StringUtils.isNotBlank(maxLine)) {
			// A value that is not a number makes parseInt throw NumberFormatException from the
			// constructor.
			maxLines = Integer.parseInt(maxLine);
		}

		setSqueezeSpace(attrs.getAttributeBooleanValue(null, "squeezeSpace", false));
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		// Kept here because getMaxLines returns this field; marking the text dirty makes the next
		// draw truncate to the new limit.
		this.maxLines = maxLines;
		textDirty = true;
	}

	@Override
	public int getMaxLines() {
		return maxLines;
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		// Stored because createLayout must measure with the same spacing the view draws with, or
		// the line count would differ.
		this.lineSpacingExtra = add;
		this.lineSpacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		// Ellipsize settings are not respected
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!settingText) {
			// Different text from outside becomes the new full text, and its shortened form is
			// recomputed on the next draw.
			if (originalText == null || !originalText.equals(text)) {
				ellipsizedText = null;
				originalText = text.toString();
				textDirty = true;
			} else {
				// The same full text set again: the cached shortened form is restored without
				// measuring again.
				settingText = true;
				try {
					if (ellipsizedText != null && !ellipsizedText.equals(text)) {
						setText(ellipsizedText);
					}
				} finally {
					settingText = false;
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (textDirty) {
			super.setEllipsize(null);

			String text = null;
			if (squeezeSpace) {
				// Any run of two or more whitespace characters becomes one space, so "a   b\n\nc"
				// becomes "a b c".
				text = originalText != null ? originalText.replaceAll("\\s{2,}", " ").trim() : null;
			} else {
				text = originalText.trim();
			}

			TransformationMethod tm = getTransformationMethod();
			SingleLineTransformationMethod slm;
			boolean ellipsized = false;
			int maxLines;
			// A single-line transformation forces a limit of one line and measures the transformed
			// text, so line breaks count the way the view will show them.
			if (tm == null || !(tm instanceof SingleLineTransformationMethod)) {
				slm = null;
				maxLines = getMaxLines();
			} else {
				slm = (SingleLineTransformationMethod) tm;
				maxLines = 1;
				text = slm.getTransformation(text, this).toString();
			}
			if (maxLines != -1) {
				Layout layout = createLayout(text);
				if (layout.getLineCount() > maxLines) {
					if (slm == null) {
						// Cuts at the end of the last allowed line first, so the shrinking loop
						// starts near the answer; with maxLines 2, the cut falls at the end of
						// line index 1.
						text = text.substring(0, layout.getLineEnd(maxLines - 1)).trim();
					}
					// Drops one character at a time until the text plus "..." fits in maxLines
					// lines; in the single-line case it starts from the whole text.
					while (text != null && text.length() > 0 && createLayout(text + "...").getLineCount() > maxLines) {
						text = text.substring(0, text.length() - 1);
					}
					text = text + "...";
					ellipsized = true;
				}
			}

			// setText here re-enters onTextChanged, and settingText turns that call into a no-op;
			// ellipsizedText records what the view now shows.
			if (!text.equals(getText())) {
				settingText = true;
				try {
					setText(text);
					ellipsizedText = text;
				} finally {
					settingText = false;
				}
			}

			textDirty = false;
			if (ellipsized != this.ellipsized) {
				this.ellipsized = ellipsized;
				for (Object object : listeners) {
				}
			}
		}
		super.onDraw(canvas);
	}

	public void setSqueezeSpace(boolean bool) {
		this.squeezeSpace = bool;
	}

	private Layout createLayout(String text) {
		// Content width leaves out padding; onDraw runs after layout, so getWidth is set when this
		// is called from there.
		final int width = getWidth() - getTotalPaddingLeft() - getTotalPaddingRight();
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
	}

}
