/*
 * A ListView that draws its adapter's section labels as a vertical index along the right edge and
 * jumps to a section when one is tapped. setAdapter caches the sections when the adapter is a
 * SectionIndexer, and draw paints them top to bottom over the list, highlighting selectedIndex. A
 * tap on a label stores the target position on ACTION_DOWN and scrolls there on ACTION_UP. A
 * wrapped scroll listener keeps selectedIndex following the first visible item.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

@TargetApi(Build.VERSION_CODES.DONUT)
public class SearchIndexListView extends ListView {

	/**
	 * Set together with sections in setAdapter: both are non-null or both null.
	 */
	SectionIndexer sectionIndexer;
	private Object[] sections;
	private int viewWidth;
	/**
	 * Serves as the label size and also as the pixel width of the index column.
	 */
	private int indexTextSize = 24;
	private Paint selectedPaint;
	private Paint normalPaint;
	int rightPadding = 10;
	private int topMargin = 10;
	/**
	 * -1 when no index tap is waiting for ACTION_UP.
	 */
	private int pendingPosition = -1;
	private int touchMargin = 5;
	int selectedIndex = 0;

	public SearchIndexListView(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public SearchIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public SearchIndexListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Without attributes (a view made in code) the defaults below apply.
		Resources r = context.getResources();
		// The value is passed to getDimension as a resource id; -1 means absent, and 24 px is
		// kept.
		int fontSizeDimension = attrs == null ? -1 : attrs.getAttributeIntValue(null, "indexTextFontSize", -1);
		// The paints use the exact dimension, while the layout arithmetic uses the rounded pixel
		// size.
		float paintTextSize = fontSizeDimension == -1 ? 24f : r.getDimension(fontSizeDimension);
		indexTextSize = fontSizeDimension == -1 ? 24 : r.getDimensionPixelSize(fontSizeDimension);
		// With no selected color given, -1 is used, which as an ARGB int is opaque white.
		int selectionIndexColor = attrs == null ? -1 : attrs.getAttributeIntValue(null, "selectedIndexTextColor", -1);
		int indexTextColor = attrs == null ? 0xFF999999 : attrs.getAttributeIntValue(null, "indexTextColor", 0xFF999999);
		selectedPaint = new Paint();
		selectedPaint.setAntiAlias(true);
		selectedPaint.setTextSize(paintTextSize);
		selectedPaint.setColor(selectionIndexColor);
		normalPaint = new Paint();
		normalPaint.setAntiAlias(true);
		normalPaint.setTextSize(paintTextSize);
		normalPaint.setColor(indexTextColor);
		// Installs the wrapper with no inner listener, so index tracking works even if no listener
		// is ever set.
		setOnScrollListener(null);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof SectionIndexer) {
			sectionIndexer = (SectionIndexer) adapter;
			// Sections are read once here; later changes to the adapter's sections show only after
			// setAdapter runs again.
			sections = sectionIndexer.getSections();
		} else {
			sectionIndexer = null;
			sections = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawn after the list, so the labels sit on top of the items.
		super.draw(canvas);
		// Label i has its baseline at (i + 1) * step; size 24 and margin 10 give baselines 34, 68
		// and 102 px, with x = width - 24 - 10.
		int x = viewWidth - indexTextSize - rightPadding;
		int step = indexTextSize + topMargin;
		for (int i = 0; sections != null && i < sections.length; i++) {
			String text = sections[i].toString();
			float y = i + 1;
			Paint p = selectedIndex == i ? selectedPaint : normalPaint;
			canvas.drawText(text, x, y * step, p);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			float touchedX = ev.getX();
			int x = viewWidth - indexTextSize - rightPadding;
			// The hit column runs from x - touchMargin to x + indexTextSize.
			if (!(touchedX < x - touchMargin) && !(touchedX > x + indexTextSize)) {
				float touchedY = ev.getY();
				int step = indexTextSize + topMargin;
				int y = step;
				for (int i = 0; sections != null && i < sections.length; i++) {
					// Each label's band runs from its baseline minus the text size to its baseline
					// plus touchMargin; the second label, with baseline 68, catches y from 44 to
					// 73.
					if (y - indexTextSize <= touchedY && touchedY <= y + touchMargin) {
						pendingPosition = sectionIndexer.getPositionForSection(i);
						// The down is consumed, so the list neither scrolls nor selects an item;
						// the jump waits for ACTION_UP.
						return true;
					}
					y += step;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pendingPosition >= 0) {
				if (sectionIndexer != null) {
					// The highlight is recomputed from the position, so it lands on the section
					// that really holds it.
					selectedIndex = sectionIndexer.getSectionForPosition(pendingPosition);
				}
				setSelection(pendingPosition);
				pendingPosition = -1;
				return true;
			}
			break;
		default:
			break;
		}
		// Touches outside the index, and ups with no tap waiting, go to normal list handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Each listener, null included, is wrapped so the index highlight keeps tracking scrolls.
		super.setOnScrollListener(new ScrollListenerWrapper(l));
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	public void setTouchMargin(int touchMargin) {
		this.touchMargin = touchMargin;
	}

	/**
	 * Passes scroll callbacks to the wrapped listener and then updates the owning list's
	 * highlighted section.
	 */
	final static class ScrollListenerWrapper implements OnScrollListener {

		OnScrollListener wrappedListener;

		ScrollListenerWrapper(final OnScrollListener listener) {
			this.wrappedListener = listener;
		}

		@Override
		public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
			final OnScrollListener listener = wrappedListener;
			if (listener != null) {
				listener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
			final OnScrollListener listener = wrappedListener;
			if (listener != null) {
				listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			// Updates only while the list is not at its end: 100 items with 10 shown from index 90
			// sum to 100, which is not less than 100, so the highlight stays as last set.
			if (firstVisibleItem + visibleItemCount < totalItemCount) {
				SearchIndexListView listView = (SearchIndexListView) view;
				if (listView.sectionIndexer != null) {
					listView.selectedIndex = listView.sectionIndexer.getSectionForPosition(firstVisibleItem);
				}
			}
		}
	}

}
