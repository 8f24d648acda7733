/*
 * A centered loading indicator: a small indeterminate spinner with an optional label beside it,
 * built in code as one horizontal row. The background and label colors come from the raw
 * android:background and android:textColor attribute strings when these are present; otherwise
 * grey defaults apply. The setText overloads change the label and hide it when it is empty.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calvizo.core.net.StringUtils;

@TargetApi(Build.VERSION_CODES.DONUT)
public class LoadingView extends RelativeLayout {

	private TextView textView;

	public LoadingView(Context context) {
		super(context);
		init(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// The raw string must be a color literal that Color.parseColor accepts, such as "#98989C";
		// a resource reference makes parseColor throw IllegalArgumentException.
		String backgroundColor = attrs == null ? "#98989C" : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background");
		if (StringUtils.isBlank(backgroundColor)) {
			backgroundColor = "#98989C";
		}
		setBackgroundColor(Color.parseColor(backgroundColor));
		// Gravity on this layout centers the row within the view.
		setGravity(Gravity.CENTER);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		bar.setIndeterminate(true);
		// The spinner is added first, so it sits left of the label.
		layout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		String textColor = attrs == null ? "#2F343C" : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor");
		if (StringUtils.isBlank(textColor)) {
			textColor = "#2F343C";
		}
		textView = new TextView(context);
		textView.setTextColor(Color.parseColor(textColor));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		textView.setShadowLayer(1, 0, 1, Color.WHITE);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 2 dp converted to pixels and rounded: at density 1.5 this is (int) 3.5 = 3 px.
		lParams.leftMargin = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
		layout.addView(textView, lParams);
		// The row wraps its content, so spinner and label are centered together.
		addView(layout, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setText(int stringId) {
		textView.setText(stringId);
		// An id of 0 is treated as no label and hides it; any other id shows it.
		if (stringId == 0) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
		}
	}

	public void setText(CharSequence text) {
		textView.setText(text);
		// Null or empty text hides the label, which leaves the spinner centered on its own.
		if (text == null || text.length() <= 0) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
		}
	}
}
