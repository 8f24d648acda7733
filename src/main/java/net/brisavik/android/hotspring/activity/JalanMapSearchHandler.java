package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.view.inputmethod.InputMethodManager;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import jp.co.velravik.rs1.androidlib.AppUtils;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.map.HotelMapOverlayItem;

/**
 * Search bar handler for the map screen. It geocodes the typed text and marks the first hit.
 */
final class JalanMapSearchHandler extends SearchBar {

    /**
     * Holds the map activity given as the first constructor argument. The second argument only
     * goes to SearchBar.
     */
    private final JalanMapActivity mapActivity;

    private final Resources resources;

    /**
     * 「検索」イベントハンドラを構築します。
     * @param mapActivity 「じゃらん広域マップ」Activity。
     * @param activity 検索バーを持つ Activity。
     * @param resources マーカー画像の取得に使うリソース。
     */
    JalanMapSearchHandler(final JalanMapActivity mapActivity, Activity activity, final Resources resources) {
        super(activity, android.R.id.text1);
        this.mapActivity = mapActivity;
        this.resources = resources;
    }

    @Override
    public final boolean search(final String pathSuffix) {
        // Offline, an alert is shown and true is returned. An empty keyword shows an alert and
        // returns false.
        if (!AppUtils.isNetworkAvailable(mapActivity.getApplicationContext())) {
            AppUtils.showAlert(activity, R.string.error_unavalable_offline);
            return true;
        }
        if (this.searchField.getText().length() == 0) {
            AppUtils.showAlert(activity, R.string.search_error_unset_keyword);
            return false;
        } else {
            // ウィンドウの View からソフトキーボードを隠す
            final InputMethodManager inputMethodManager = (InputMethodManager)
                    mapActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The field's window is this screen's window, focused or not (after a voice pick nothing
            // may have focus).
            inputMethodManager.hideSoftInputFromWindow(
                    searchField.getWindowToken(), 0);

            // A null pathSuffix is tracked as "/fw", and any other as "/fw/voicesearch". The
            // suffix itself is never sent.
            if (pathSuffix == null) {
                JalanOnsenApplication.analyticsTracker.trackPageView("/fw");
            } else {
                JalanOnsenApplication.analyticsTracker.trackPageView(new StringBuffer()
                        .append("/fw").append("/voicesearch").toString());
            }

            // ジオコーディングを開始
            final Geocoder geocoder = new Geocoder(mapActivity, Locale.JAPAN);
            List<Address> addressList = null;
            try {
                // The text view's content is geocoded, not pathSuffix. Up to 10 addresses
                // are requested, but only the first is used.
                addressList = geocoder.getFromLocationName(
                        mapActivity.searchText.getText().toString(), 10);
            } catch (final IOException ioe) {
                // 処理しない (addressList が null のまま)
            }

            // 結果があれば
            if (addressList != null && addressList.size() > 0) {
                // 緯度と経度を取得
                final Double lat = addressList.get(0).getLatitude()  * 1e6;
                // Degrees are scaled to micro-degrees and truncated by intValue, e.g. 35.25
                // becomes 35250000.
                final Double lng = addressList.get(0).getLongitude() * 1e6;
                final GeoPoint geoPoint = new GeoPoint(lat.intValue(), lng.intValue());

                // オーバーレイをリセットして、検索結果の位置を登録
                mapActivity.overlay.clearItems();
                final HotelMapOverlayItem item
                    = new HotelMapOverlayItem(geoPoint, "", "", (byte) 0);
                item.setMarker(resources.getDrawable(R.drawable.spot_icon));
                mapActivity.overlay.addItem(item);

                // 検索結果の位置にアニメーションを開始
                mapActivity.animateToPoint(geoPoint, 14);
            }
        }
        // An IOException or an empty result also returns true, and the map stays unchanged.
        return true;
    }

}
