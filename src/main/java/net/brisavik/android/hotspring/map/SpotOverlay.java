/*
 * Manages the pins on a map activity's MapView: it keeps HotelMapOverlayItem objects in its own
 * list, draws a title label above pins, and fills and shows a balloon view for the chosen pin. A
 * tap near a pin goes through ItemizedOverlay's hit test to onTap(int), which on the time-search
 * map returns the pin's position to the caller and elsewhere opens the balloon; a tap away from
 * pins can place a tap marker. selectedIndex is set by showBalloon and read by draw in single
 * mode. Every change to the item list is followed by populate().
 */
package net.brisavik.android.hotspring.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.jws.JwsSettings;
import jp.co.velravik.rs1.androidlib.map.CoordinateConverter;
import jp.co.velravik.rs1.androidlib.map.MillisecondPoint;
import jp.co.velravik.rs1.androidlib.view.WebImageView;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.activity.JalanMapActivity;

public final class SpotOverlay extends ItemizedOverlay<HotelMapOverlayItem> {
	final JalanMapActivity activity;
	private final MapView mapView;
	/**
	 * Index of the pin whose balloon was last filled; draw labels it in single mode.
	 */
	public int selectedIndex;
    public boolean singleMode;

    public boolean addMarkerOnTap;

	private final ArrayList<HotelMapOverlayItem> items;
	private final View balloonView;
	private final WebImageView imageView;
	private final TextView textView;
    private int highlightColor;

    /**
     * ItemizedOverlay calls this and size() from populate() to read the items, so the list must
     * not change without a following populate().
     */
    protected final OverlayItem createItem(int i) {
		return items.get(i);
	}

	public SpotOverlay(Drawable drawable, JalanMapActivity jalanmapactivity, MapView mapview) {
        // boundCenterBottom anchors the default marker's bottom centre on each pin's point.
        super(boundCenterBottom(drawable));
        selectedIndex = 0;
        singleMode = false;
        addMarkerOnTap = true;
        items = new ArrayList<HotelMapOverlayItem>();
		activity = jalanmapactivity;
		mapView = mapview;
		balloonView = jalanmapactivity.findViewById(R.id.map_showbox_1);
		// A ViewStub can be inflated only once and then leaves the layout, so this constructor can
		// run only once per activity layout.
		ViewStub viewstub = (ViewStub)jalanmapactivity.findViewById(R.id.map_showbox_stub);
		viewstub.setLayoutResource(R.layout.map_showbox_body_1);
		View view = viewstub.inflate();
		imageView = (WebImageView)view.findViewById(android.R.id.icon1);
		textView = (TextView)view.findViewById(android.R.id.text1);
        highlightColor = jalanmapactivity.getResources().getColor(R.color.highlight_text);
    }

	public final int size() {
		return items.size();
	}

	protected final boolean onTap(int i) {
        String path1 = "/timesearch/map/present_location";
        HotelMapOverlayItem hotelmapoverlayitem = (HotelMapOverlayItem)getItem(i);
        GeoPoint geopoint = hotelmapoverlayitem.getPoint();
        // On the time-search map a tap picks a location. The pin's point goes back to the caller
        // in millisecond coordinates with RESULT_OK, and this screen closes.
        if (activity.path.equals("/timesearch/map")) {
            JalanOnsenApplication.analyticsTracker.trackPageView(activity.path + "/getlocation");
            MillisecondPoint millisecondpoint = CoordinateConverter.toMillisecondPoint(geopoint.getLatitudeE6(), geopoint.getLongitudeE6());
            Intent intent = new Intent();
            intent.putExtra("path", path1);
            intent.putExtra("latitude", millisecondpoint.latitudeMs);
            intent.putExtra("longitude", millisecondpoint.longitudeMs);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // An item flagged hidesBalloonOnTap closes the balloon instead of opening one.
            if (hotelmapoverlayitem.hidesBalloonOnTap)
                balloonView.setVisibility(View.GONE);
            else {
                JalanOnsenApplication.analyticsTracker.trackPageView(activity.path + "/pin");
                showBalloon(i, true);
            }
        }
        return true;
	}

	/**
	 * Items are tested in list order, and the first one inside the zoom-dependent radius hands the
	 * tap to ItemizedOverlay. The tap-marker branch runs only when no item is that close, and
	 * every path that does not reach super.onTap returns true.
	 */
	public final boolean onTap(GeoPoint geopoint, MapView mapview) {
        double tapLatitude = geopoint.getLatitudeE6() / 1E06;
        double tapLongitude = geopoint.getLongitudeE6() / 1E06;
        for (HotelMapOverlayItem item : items) {
            double itemLatitude = item.getPoint().getLatitudeE6() / 1E06;
            double itemLongitude = item.getPoint().getLongitudeE6() / 1E06;
            float distance[] = new float[1];
            // Writes the distance in metres into distance[0].
            Location.distanceBetween(tapLatitude, tapLongitude, itemLatitude, itemLongitude, distance);
            int zoomLevel = mapview.getZoomLevel();
            // tap radius in metres, growing as the map is zoomed out
            double radius = 200.0;
            if (zoomLevel < 14) {
                // At zoom 10 the radius is (9 + 4) * 6 * 100 + 200 = 8000 m; at zoom 13 it is 4 *
                // 3 * 100 + 200 = 1400 m.
                radius = (Math.pow(13 - zoomLevel, 2.0) + 4.0) * (16 - zoomLevel) * 100.0 + 200.0;
            } else if (zoomLevel > 13 && zoomLevel < 16) {
                // Zoom 14 gives 500 m and zoom 15 gives 350 m; from zoom 16 up the 200 m default
                // stays.
                radius = (16 - zoomLevel) * 1.5 * 100.0 + 200.0;
            }
            if (distance[0] < radius)
                return super.onTap(geopoint, mapview);
        }
        if (addMarkerOnTap) {
            // The earlier tap marker is removed before the new one is added, which keeps at most
            // one on the map as long as tap markers are added only here.
            int i = items.size();
            for (int j = 0; j < i; j++) {
                HotelMapOverlayItem hotelmapoverlayitem = items.get(j);
                if (hotelmapoverlayitem.isTapMarker) {
                    items.remove(j);
                    break;
                }
            }
            HotelMapOverlayItem hotelmapoverlayitem1 = new HotelMapOverlayItem(geopoint, "", "", (byte)0);
            hotelmapoverlayitem1.setMarker(activity.getResources().getDrawable(0x7f0200cb));
            addItem(hotelmapoverlayitem1);
            return true;
        }
        return true;
    }

	public final void draw(Canvas canvas, MapView mapview, boolean shadow) {
        super.draw(canvas, mapview, shadow);
        // In single mode only item 0 and the selected item are labelled, and item 0 is skipped on
        // the onsen area map; otherwise every item is passed to drawLabel.
        if (singleMode) {
            if (!activity.path.equals("/areaserach/onsens/map"))
                drawLabel(canvas, 0);
            drawLabel(canvas, selectedIndex);
        } else {
            int i = size();
            for (int j = 0; j < i; j++)
                drawLabel(canvas, j);
        }
    }

	public final void addItem(HotelMapOverlayItem hotelmapoverlayitem) {
        // A custom marker needs the same bottom-centre bounds as the default one so that it sits
        // on its point.
        if (hotelmapoverlayitem.getMarker(0) != null) {
            Drawable drawable = hotelmapoverlayitem.getMarker(0);
            boundCenterBottom(drawable);
        }
        items.add(hotelmapoverlayitem);
        populate();
    }

	public final void clearItems() {
        items.clear();
        populate();
    }

	private void drawLabel(Canvas canvas, int i) {
        // Items with an empty title get no label.
        if (items.get(i).getTitle().length() == 0)
            return;
        float density = activity.getResources().getDisplayMetrics().density;
        // Text size is 14 dp rounded to pixels: at density 1.5 this is 21.5, cast to 21 px.
        int textSize = (int)((density * 14F) + 0.5F);
        Point point = mapView.getProjection().toPixels(items.get(i).getPoint(), null);
        Paint paints[] = new Paint[2];
        paints[0] = new Paint(Paint.ANTI_ALIAS_FLAG);
        paints[0].setTextSize(textSize);
        paints[0].setColor(Color.WHITE);
        Paint.FontMetrics fontmetrics = paints[0].getFontMetrics();
        float textWidth = paints[0].measureText(items.get(i).getTitle());
        // The text is centred horizontally on the pin, and its baseline sits 50 dp above the pin,
        // which is 75.5 px at density 1.5.
        float left = point.x - textWidth / 2.0F;
        float baseline = point.y - ((density * 50F) + 0.5F);
        paints[1] = new Paint(Paint.ANTI_ALIAS_FLAG);
        paints[1].setTextSize(textSize);
        // Opaque black with alpha 75 of 255 makes the box about 29 % opaque.
        paints[1].setColor(Color.BLACK);
        paints[1].setAlpha(75);
        // Ascent is negative, so boxTop lies above the baseline. The box pads the text by 4 px on each
        // side.
        float boxTop = (baseline + fontmetrics.ascent) - 4F;
        float boxBottom = fontmetrics.descent + baseline + 4F;
        canvas.drawRoundRect(new RectF(left - 4F, boxTop, left + textWidth + 4F, boxBottom), 4F, 4F, paints[1]);
        canvas.drawText(items.get(i).getTitle(), left, baseline, paints[0]);
    }

	public final void showBalloon(int i, boolean is_show) {
        // Outside the onsen area map, index 0 never gets a balloon, and a call with is_show false
        // while the balloon is hidden changes nothing. Otherwise the balloon toggles: with is_show
        // true, the already selected pin hides a visible balloon, and every other case shows it.
        // On the onsen area map the balloon is always shown.
        if (!activity.path.equals("/areaserach/onsens/map")) {
            if (i == 0) {
                balloonView.setVisibility(View.GONE);
                return;
            }
            if (balloonView.getVisibility() != View.GONE || is_show) {
                if (selectedIndex != i || balloonView.getVisibility() != View.VISIBLE || !is_show)
                    balloonView.setVisibility(View.VISIBLE);
                else
                    balloonView.setVisibility(View.GONE);
            } else {
                return;
            }
        } else {
            balloonView.setVisibility(View.VISIBLE);
        }
        // The content and selectedIndex are refreshed even when the toggle has just hidden the
        // balloon.
        HotelMapOverlayItem hotelmapoverlayitem = (HotelMapOverlayItem)getItem(i);
        balloonView.setOnClickListener(new BalloonClickListener(this, hotelmapoverlayitem));
        // The master data's picture paths start with "/"; in debuggable builds the JwsSettings base
        // URL (its trailing "/" dropped) replaces the picture host, as in ApiUrl.
        String pictureHost = AppUtils.isDebuggable(activity)
                ? JwsSettings.getBaseUrl(activity, "https://www.onsen-travel.example/").replaceFirst("/$", "")
                : "https://www.onsen-travel.example";
        imageView.setImageUrl((new StringBuilder()).append(pictureHost).append(hotelmapoverlayitem.pictureUrl).toString());
        // The image view is hidden for a null or empty picture path; the URL is set before this
        // check in every case.
        if (hotelmapoverlayitem.pictureUrl == null) {
        	imageView.setVisibility(View.GONE);
        } else if (hotelmapoverlayitem.pictureUrl.length() == 0) {
        	imageView.setVisibility(View.GONE);
        } else {
        	imageView.setVisibility(View.VISIBLE);
        }
        float f = activity.getResources().getDisplayMetrics().density;
        SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder();
        CharSequence charsequence = hotelmapoverlayitem.getTitle();
        spannablestringbuilder.append(charsequence);
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the title's spans do not spread over the
        // newlines and snippet appended after them. The title uses the highlight colour at 13 dp.
        spannablestringbuilder.setSpan(new ForegroundColorSpan(highlightColor), 0, spannablestringbuilder.length(), 33);
        spannablestringbuilder.setSpan(new AbsoluteSizeSpan((int)((f * 13F) + 0.5F)), 0, spannablestringbuilder.length(), 33);
        spannablestringbuilder.append('\n');
        spannablestringbuilder.append('\n');
        // j marks where the snippet starts, after the title and a blank line, so its black 11 dp
        // spans cover only the snippet.
        int j = spannablestringbuilder.length();
        charsequence = hotelmapoverlayitem.getSnippet();
        spannablestringbuilder.append(charsequence);
        spannablestringbuilder.setSpan(new ForegroundColorSpan(-16777216), j, spannablestringbuilder.length(), 33);
        spannablestringbuilder.setSpan(new AbsoluteSizeSpan((int)((f * 11F) + 0.5F)), j, spannablestringbuilder.length(), 33);
        textView.setText(spannablestringbuilder);
        selectedIndex = i;
    }
}
