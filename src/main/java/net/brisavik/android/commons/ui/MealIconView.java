/*
 * Shows either a text label or an icon for a meal label string. setupViews adds the TextView as
 * child 0 and the ImageView as child 1. setText always updates the text, then shows the icon child
 * only when the string equals one of four fixed labels, each mapped to its own drawable; any other
 * string clears the image and shows the text child.
 */
package net.brisavik.android.commons.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import net.brisavik.android.commons.R;

/**
 * 食事アイコン表示のViewSwitcher
 *
 * 食事アイコンが有る時はImageViewを表示。
 * 食事アイコンが無い時はTextViewを表示。
 */
public final class MealIconView extends ViewSwitcher {
	private TextView mealText;
	private ImageView mealIcon;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public MealIconView(Context context) {
		super(context);
		setupViews(context);
	}
	public MealIconView(Context context, AttributeSet attr) {
		super(context,attr);
		setupViews(context);
	}
	/**
	 * Both constructors call this. The indexes 0 and 1 given to addView are the ones setText
	 * passes to setDisplayedChild, so the order of these two additions must not change.
	 */
	private void setupViews(Context context) {
		this.mealText = new TextView(context);
		// Size is in scaled pixels, so it follows the user's font size setting.
		this.mealText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		this.mealText.setTextColor(Color.BLACK);
        {
        	// LayoutParams here resolves to FrameLayout.LayoutParams, which ViewSwitcher inherits,
        	// so the gravity field centres the child vertically.
        	LayoutParams lp = new FrameLayout.LayoutParams(
	        		FrameLayout.LayoutParams.WRAP_CONTENT,
	                FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
			addView(this.mealText, 0, lp);
        }
		this.mealIcon = new ImageView(context);
        {
	        LayoutParams lp = new FrameLayout.LayoutParams(
	        		FrameLayout.LayoutParams.WRAP_CONTENT,
	        		FrameLayout.LayoutParams.WRAP_CONTENT);
	        lp.gravity = Gravity.CENTER_VERTICAL;
        	addView(this.mealIcon, 1, lp);
        }
	}

	/**
	 * 設定された値に基づいて食事アイコンを設定する。
	 */
	public final void setText(String text) {
		this.mealText.setText(text);
		// Each matched label sets its drawable before switching to child 1, so the icon is already
		// current when it becomes visible.
		if ("\u98df\u4e8b\u306a\u3057".equals(text)) {
			this.mealIcon.setImageResource(R.drawable.ic_meal_none);
			setDisplayedChild(1);
		} else if ("\u671d\u306e\u307f".equals(text)) {
			this.mealIcon.setImageResource(R.drawable.ic_meal_morning);
			setDisplayedChild(1);
		} else if ("\u5915\u306e\u307f".equals(text)) {
			this.mealIcon.setImageResource(R.drawable.ic_meal_dinner);
			setDisplayedChild(1);
		} else if ("\u671d/\u5915\u3042\u308a".equals(text)) {
			this.mealIcon.setImageResource(R.drawable.ic_meal_morning_dinner);
			setDisplayedChild(1);
		} else {
			// Resource id 0 clears the drawable, so an earlier meal icon is not left behind the
			// text child.
			this.mealIcon.setImageResource(0);
			setDisplayedChild(0);
		}
	}
}
