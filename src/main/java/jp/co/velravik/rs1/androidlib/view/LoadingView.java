/*
 * Shows a white panel with a large indeterminate spinner and an optional message centered side by
 * side. Every constructor builds the layout in code through init. The message comes from the
 * styled text attribute when XML attributes are given. Both setText overloads hide the label when
 * there is nothing to show, so the spinner alone stays centered.
 */
package jp.co.velravik.rs1.androidlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.velravik.rs1.androidlib.R;
import jp.co.velravik.rs1.androidlib.commons.DensityUtil;

public class LoadingView extends RelativeLayout {

	private TextView messageView;

	private ProgressBar progressBar;

	public LoadingView(final Context context) {
		super(context);
		this.init(context, null);
	}

	public LoadingView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs);
	}

	public LoadingView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.init(context, attrs);
	}

	private void init(final Context context, final AttributeSet attrs) {
		this.setBackgroundColor(Color.WHITE);
		// Gravity on the RelativeLayout centers its single row child both horizontally and
		// vertically.
		this.setGravity(Gravity.CENTER);

		final LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.setGravity(Gravity.CENTER_VERTICAL);
		this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		this.progressBar.setIndeterminate(true);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		l.addView(this.progressBar, p);
		this.messageView = new TextView(context);
		this.messageView.setTextColor(Color.BLACK);
		this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
		this.messageView.setShadowLayer(1.0f, 0, 1.0f, Color.WHITE);
		p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Adds a 2 dp gap between spinner and text, converted to pixels for the screen density.
		p.leftMargin = DensityUtil.dpToPx(context, 2);
		l.addView(this.messageView, p);

		this.addView(l, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		if(attrs != null) {
			// getString returns null when the attribute is absent, which hides the label. Calling
			// recycle after the read returns the array to the system pool.
			final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.jp_co_velravik_rs1_androidlib_view_LoadingView);
			this.setText(ta.getString(R.styleable.jp_co_velravik_rs1_androidlib_view_LoadingView_text));
			ta.recycle();
		} else {
			// Without attributes, the label starts hidden.
			this.setText(null);
		}
	}

	public void setText(final int resId) {
		this.messageView.setText(resId);
		// Resource id 0 hides the label; any other id shows it.
		if(resId == 0) {
			this.messageView.setVisibility(View.GONE);
		} else {
			this.messageView.setVisibility(View.VISIBLE);
		}
	}

	public void setText(final CharSequence text) {
		this.messageView.setText(text);
		// Null or zero-length text hides the label with GONE, so it takes no space beside the
		// spinner.
		if(text == null || text.length() <= 0) {
			this.messageView.setVisibility(View.GONE);
		} else {
			this.messageView.setVisibility(View.VISIBLE);
		}
	}
}
