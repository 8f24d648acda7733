/*
 * Loads and shows the details of one lodging. onCreate reads the hotel code, picture URL and three
 * condition objects from the launching Intent, builds an ordered request map, looks up every view
 * and attaches the click listeners. When the network is available it starts a ProgressTask with a
 * fresh HotelSearchHandler, and the task hands that handler back to onResult. onResult keeps the
 * first hotel as hotelDetail and calls updateViews, which fills or hides each section from that
 * one object. onActivityResult re-runs the search on the same request map when request code 1, 2
 * or 3 returns RESULT_OK, and finish cancels any running task before the screen closes.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.commons.UrlUtil;
import jp.co.velravik.rs1.androidlib.jws.callback.OnResultListener;
import net.brisavik.android.commons.ui.WebImageAdapter;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.condition.HotelCondition;
import net.brisavik.android.hotspring.condition.PlanCondition;
import net.brisavik.android.hotspring.condition.SearchCondition;
import net.brisavik.android.hotspring.model.SearchParams;
import net.brisavik.android.hotspring.parser.HotelSearchHandler;
import net.brisavik.android.hotspring.parser.ProgressTask;
import net.brisavik.android.hotspring.util.TaxUpdater;

/**
 * 宿詳細 アクティビティ.
 */
public final class HotelDetailActivity extends AbstractActivity implements OnResultListener {

    /**
     * The search that is running or last started. Every new search calls cancelTask first and then
     * replaces this field, so at most one task here reports to onResult.
     */
    private ProgressTask<HotelSearchHandler> hotelTask;
    /**
     * Insertion-ordered parameters for the search request. The same map is reused for every
     * search, so h_id, pict_size, xml_ptn and tax_disp_flg set in onCreate stay in place when
     * onActivityResult adds a new condition's entries.
     */
    private LinkedHashMap<String, String> requestParams;
    /**
     * Set to -1 in onCreate. It is package-private, so other classes in this package, such as the
     * listeners built with this activity, can reach it.
     */
    int selectedIndex;

    /**
     * Read once in onCreate from the TaxUpdater rule "rst0110". It sets both the tax_disp_flg
     * request value and whether a prefix string comes before the price in updateViews.
     */
    private boolean taxIncluded;
    private ViewSwitcher contentSwitcher;
    private TextView hotelNameText;
    private TextView breadcrumbText;
    private ViewSwitcher pictureSwitcher;
    private Gallery pictureGallery;
    TextView photoCaptionText;
    private Button photoButton;
    private TextView priceText;
    private View ratingContainer;
    private RatingBar ratingBar;
    private TextView reviewCountText;
    private TextView conditionDateText;
    private TextView conditionPeopleText;
    private TextView conditionBudgetText;
    private View captionRow;
    private TextView captionText;
    private View addressRow;
    private TextView addressLabel;
    private TextView addressText;
    private ImageView mapIcon;
    private View accessSection;
    private TextView accessSummaryText;
    private LinearLayout featureContainer;
    private TextView accessInfoText;
    private View limoSection;
    private TextView limoText;
    private TextView limoNoteText;
    private View parkingRow;
    private TextView parkingText;
    private TextView westernRoomCountText;
    private TextView japaneseRoomCountText;
    private TextView japaneseWesternRoomCountText;
    private TextView otherRoomCountText;
    private TextView totalRoomCountText;
    private TextView singleRoomCountText;
    private TextView doubleRoomCountText;
    private TextView twinRoomCountText;
    private TextView suiteCountText;
    private View buildingSection;
    private TextView buildingFirstName;
    private TextView buildingFirstCount;
    private TextView buildingSecondName;
    private TextView buildingSecondCount;
    private TextView buildingThirdName;
    private TextView buildingThirdCount;
    private TextView buildingCountText;
    private View roomNoteSection;
    private TextView roomNoteText;
    private View roomFacilitySection;
    private TextView roomFacilityText;
    private View internetSection;
    private TextView internetText;
    private TextView connectionText;
    private TextView rentalPcText;
    private TextView connectionFeeText;
    private TextView internetNoteText;
    private View bathSection;
    private TableRow onsenNameRow;
    private TextView onsenNameText;
    private TableRow onsenFeatureRow;
    private TextView onsenFeatureText;
    private TableRow openAirBathRow;
    private TextView openAirBathText;
    private View bathCountSection;
    private TextView charteredOpenAirBathManText;
    private TextView charteredOpenAirBathWomanText;
    private TextView charteredOpenAirBathMixedText;
    private TextView indoorBathManText;
    private TextView indoorBathWomanText;
    private TextView indoorBathMixedText;
    private TextView saunaManText;
    private TextView saunaWomanText;
    private TextView saunaMixedText;
    private TableRow otherBathRow;
    private TextView otherBathText;
    private TableRow bathUsageRow;
    private TextView bathUsageText;

    private TextView handTowelText;
    private TextView bodySoapText;
    private TextView dryerText;
    private TextView warmWaterToiletText;
    private TextView toothbrushText;
    private TextView soapText;
    private TextView featherFutonText;
    private TextView combText;
    private TextView bathTowelText;
    private TextView yukataText;
    private TextView razorText;
    private TextView separateBathToiletText;
    private TextView separateBathToiletLabel;
    private TextView shampooText;
    private TextView pajamaText;
    private TextView showerCapText;
    private TextView bathSaltText;
    private TextView bathSaltLabel;
    private TextView rinseText;
    private TextView bathrobeText;
    private TextView cottonSwabText;
    private TableRow pajamaRow;
    private TextView pajamaPantsText;
    private TextView pajamaShirtText;
    private TableRow showerRow;
    private TextView separateShowerText;

    private View facilitySection;
    private TextView facilitiesText;
    private TextView facilityNotesText;
    private View leisureSection;
    private TextView leisureText;
    private TextView creditCardText;
    private View checkInSection;
    private TextView checkInTimeText;
    private TextView checkOutTimeText;
    private View amenityNoteRow;
    private TextView amenityNoteText;
    private View mapButtonRow;

    /**
     * hotelCode and pictureUrl come from the launching Intent in onCreate. pictureUrl is copied
     * onto each detail that onResult receives.
     */
    String hotelCode;
    String pictureUrl;
    /**
     * Null until the first successful response. onCreate's offline branch, onResult's failure
     * branch and updateViews all treat null as "nothing to show yet".
     */
    SearchParams hotelDetail;
    /**
     * Never null after onCreate, which falls back to a new instance. onActivityResult replaces it,
     * and updateViews uses it to fill the three condition summary rows.
     */
    SearchCondition searchCondition;
    /**
     * hotelCondition and planCondition fall back to new instances when the Intent lacks them. They
     * are not added to the request in this class.
     */
    HotelCondition hotelCondition;
    PlanCondition planCondition;

    @Override
    public void onResult(Object obj) {
        // The task is expected to pass back the HotelSearchHandler it was created with. Any other
        // object type would fail this cast with a ClassCastException.
        HotelSearchHandler handler = (HotelSearchHandler) obj;

        // A response fails if the status is anything other than 200 or the hotel list is null or
        // empty. For example, status 200 with zero hotels takes this branch.
        if ((handler.statusCode != 200) || (handler.hotels == null) || handler.hotels.size() == 0) {
            // Status 503 gets its own message, shown with the application context. Every other
            // failure uses the generic message with this activity as the context.
            if (503 == handler.statusCode) {
                AppUtils.showToast(getApplicationContext(), 2131165237);
            } else {
                AppUtils.showToast(this, 2131165230);
            }

            // The screen closes only when nothing has loaded yet. If a later re-search fails, the
            // earlier detail stays on screen with its old values.
            if (hotelDetail == null) {
                finish();
            }

            return;
        }

        // 検索結果を更新
        hotelDetail = handler.hotels.get(0);
        // The Intent's picture URL overrides the one in the parsed hotel. If the extra was
        // missing, this is the default set in onCreate.
        hotelDetail.pictureUrl = pictureUrl;

        // Only the first hotel in the response is displayed. Any further hotels are ignored.
        updateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView. Moving this call
        // below the next line would throw at runtime.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(2130903050);

        // 税表示フラグを取得
        taxIncluded = TaxUpdater.create(this).hasTaxRule("rst0110");

        // リクエストパラメータを設定
        requestParams = new LinkedHashMap<String, String>(12);
        // Reset on every creation of the activity.
        selectedIndex = -1;

        // 各種パラメータを取得
        Intent intent = getIntent();
        // hotelCode can be null if the extra is missing. It still goes into the map as h_id.
        hotelCode = intent.getStringExtra("hotel_code");
        // Defaults the picture URL when the extra is missing, so onResult never copies a null from
        // here.
        pictureUrl = UrlUtil.valueOrDefault(intent.getStringExtra("hotel_picture_url"), "");
        requestParams.put("h_id", hotelCode);

        // 検索条件を取得
        searchCondition = intent.getParcelableExtra("search_condition");
        // Without a condition in the Intent, a new SearchCondition is used only for the summary
        // rows. Its parameters are not added, so the first request carries just h_id, pict_size,
        // xml_ptn and tax_disp_flg.
        if (searchCondition == null) {
            searchCondition = new SearchCondition();
        } else {
            // Any entries that putParams writes go into the shared map. onActivityResult calls it
            // again on the same map, so a new condition overwrites entries with the same keys.
            searchCondition.putParams(requestParams);
        }

        // 画面サイズに応じて画像サイズを設定
        int screenDimension = AppUtils.getMinScreenDimension(this);
        // The picture size code comes from the smaller screen side, in pixels. For example, 720
        // gives "5", 400 gives "4", and 320 gives "3", because 320 is not greater than 320.
        if (screenDimension > 480) {
            requestParams.put("pict_size", "5");
        } else if (screenDimension > 320) {
            requestParams.put("pict_size", "4");
        } else {
            requestParams.put("pict_size", "3");
        }

        // The request sends a fixed xml_ptn value of "2".
        requestParams.put("xml_ptn", "2");

        // 内税外税切り替えパラメータを設定
        requestParams.put("tax_disp_flg", taxIncluded ? "1" : "0");

        // Both optional conditions are only replaced with defaults here. They do not change
        // requestParams.
        hotelCondition = intent.getParcelableExtra("hotel_condition");
        if (hotelCondition == null) {
            hotelCondition = new HotelCondition();
        }

        planCondition = intent.getParcelableExtra("plan_condition");
        if (planCondition == null) {
            planCondition = new PlanCondition();
        }

        // Viewの定義
        contentSwitcher = (ViewSwitcher) findViewById(2131361943);
        // Every view is looked up once, after setContentView has inflated the layout. updateViews
        // assumes all these fields are non-null.
        hotelNameText = (TextView) findViewById(2131361944);
        breadcrumbText = (TextView) findViewById(2131361945);
        pictureSwitcher = (ViewSwitcher) findViewById(2131361946);
        pictureGallery = (Gallery) findViewById(2131361947);
        photoCaptionText = (TextView) findViewById(2131361948);
        photoButton = (Button) findViewById(2131361949);
        priceText = (TextView) findViewById(2131361950);
        ratingContainer = findViewById(2131361951);
        ratingBar = (RatingBar) findViewById(2131361952);
        reviewCountText = (TextView) findViewById(2131361953);
        conditionDateText = (TextView) findViewById(2131361821);
        conditionPeopleText = (TextView) findViewById(2131361823);
        conditionBudgetText = (TextView) findViewById(2131361825);
        captionRow = findViewById(2131361956);
        captionText = (TextView) findViewById(2131361957);
        addressRow = findViewById(2131361958);
        addressLabel = (TextView) findViewById(2131361959);
        addressText = (TextView) findViewById(2131361960);
        mapIcon = (ImageView) findViewById(2131361961);
        accessSection = findViewById(2131361962);
        accessSummaryText = (TextView) findViewById(2131361963);
        featureContainer = (LinearLayout) findViewById(2131361964);
        accessInfoText = (TextView) findViewById(2131361965);
        limoSection = findViewById(2131361966);
        limoText = (TextView) findViewById(2131361967);
        limoNoteText = (TextView) findViewById(2131361968);
        parkingRow = findViewById(2131361969);
        parkingText = (TextView) findViewById(2131361844);
        westernRoomCountText = (TextView) findViewById(2131361970);
        japaneseRoomCountText = (TextView) findViewById(2131361971);
        japaneseWesternRoomCountText = (TextView) findViewById(2131361972);
        otherRoomCountText = (TextView) findViewById(2131361973);
        totalRoomCountText = (TextView) findViewById(2131361974);
        singleRoomCountText = (TextView) findViewById(2131361975);
        doubleRoomCountText = (TextView) findViewById(2131361976);
        twinRoomCountText = (TextView) findViewById(2131361977);
        suiteCountText = (TextView) findViewById(2131361978);
        buildingSection = findViewById(2131361979);
        buildingFirstName = (TextView) findViewById(2131361980);
        buildingFirstCount = (TextView) findViewById(2131361983);
        buildingSecondName = (TextView) findViewById(2131361981);
        buildingSecondCount = (TextView) findViewById(2131361984);
        buildingThirdName = (TextView) findViewById(2131361982);
        buildingThirdCount = (TextView) findViewById(2131361985);
        buildingCountText = (TextView) findViewById(2131361986);
        roomNoteSection = findViewById(2131361987);
        roomNoteText = (TextView) findViewById(2131361988);
        roomFacilitySection = findViewById(2131361989);
        roomFacilityText = (TextView) findViewById(2131361990);
        internetSection = findViewById(2131361991);
        internetText = (TextView) findViewById(2131361992);
        connectionText = (TextView) findViewById(2131361993);
        rentalPcText = (TextView) findViewById(2131361994);
        connectionFeeText = (TextView) findViewById(2131361995);
        internetNoteText = (TextView) findViewById(2131361996);
        bathSection = findViewById(2131361997);
        onsenNameRow = (TableRow) findViewById(2131361998);
        onsenNameText = (TextView) findViewById(2131361999);
        onsenFeatureRow = (TableRow) findViewById(2131362000);
        onsenFeatureText = (TextView) findViewById(2131362001);
        openAirBathRow = (TableRow) findViewById(2131362002);
        openAirBathText = (TextView) findViewById(2131362003);
        bathCountSection = findViewById(2131362004);
        charteredOpenAirBathManText = (TextView) findViewById(2131362005);
        charteredOpenAirBathWomanText = (TextView) findViewById(2131362006);
        charteredOpenAirBathMixedText = (TextView) findViewById(2131362007);
        indoorBathManText = (TextView) findViewById(2131362008);
        indoorBathWomanText = (TextView) findViewById(2131362009);
        indoorBathMixedText = (TextView) findViewById(2131362010);
        saunaManText = (TextView) findViewById(2131362011);
        saunaWomanText = (TextView) findViewById(2131362012);
        saunaMixedText = (TextView) findViewById(2131362013);
        otherBathRow = (TableRow) findViewById(2131362014);
        otherBathText = (TextView) findViewById(2131362015);
        bathUsageRow = (TableRow) findViewById(2131362016);
        bathUsageText = (TextView) findViewById(2131362017);

        handTowelText = (TextView) findViewById(2131362018);
        bodySoapText = (TextView) findViewById(2131362019);
        dryerText = (TextView) findViewById(2131362020);
        warmWaterToiletText = (TextView) findViewById(2131362021);
        toothbrushText = (TextView) findViewById(2131362022);
        soapText = (TextView) findViewById(2131362023);
        featherFutonText = (TextView) findViewById(2131362024);
        combText = (TextView) findViewById(2131362025);
        bathTowelText = (TextView) findViewById(2131362026);
        yukataText = (TextView) findViewById(2131362027);
        razorText = (TextView) findViewById(2131362028);
        separateBathToiletText = (TextView) findViewById(2131362029);
        separateBathToiletLabel = (TextView) findViewById(2131362030);
        shampooText = (TextView) findViewById(2131362031);
        pajamaText = (TextView) findViewById(2131362032);
        showerCapText = (TextView) findViewById(2131362033);
        bathSaltText = (TextView) findViewById(2131362034);
        bathSaltLabel = (TextView) findViewById(2131362035);
        rinseText = (TextView) findViewById(2131362036);
        bathrobeText = (TextView) findViewById(2131362037);
        cottonSwabText = (TextView) findViewById(2131362038);
        pajamaRow = (TableRow) findViewById(2131362039);
        pajamaPantsText = (TextView) findViewById(2131362040);
        pajamaShirtText = (TextView) findViewById(2131362041);
        showerRow = (TableRow) findViewById(2131362042);
        separateShowerText = (TextView) findViewById(2131362043);

        facilitySection = findViewById(2131362044);
        facilitiesText = (TextView) findViewById(2131362045);
        facilityNotesText = (TextView) findViewById(2131362046);
        leisureSection = findViewById(2131362047);
        leisureText = (TextView) findViewById(2131362048);
        creditCardText = (TextView) findViewById(2131362049);
        checkInSection = findViewById(2131362050);
        checkInTimeText = (TextView) findViewById(2131362051);
        checkOutTimeText = (TextView) findViewById(2131362052);
        amenityNoteRow = findViewById(2131362053);
        amenityNoteText = (TextView) findViewById(2131362054);
        mapButtonRow = findViewById(2131362055);

        // Listenerの定義
        pictureGallery.setOnItemSelectedListener(new HotelDetailSpinnerListener(this));
        // Each listener is given this activity. It can then use the package-private fields, such
        // as hotelDetail, hotelCode and the condition objects.
        photoButton.setOnClickListener(new HotelDetailPhotoClickListener(this));
        ratingContainer.setOnClickListener(new HotelRatingClickListener(this));
        // The three condition rows, the plan list row and the travel mode control get listeners
        // whose views are looked up here without being stored.
        findViewById(2131361820).setOnClickListener(new HotelDayRoomsClickListener(this));
        findViewById(2131361822).setOnClickListener(new HotelPerPersonClickListener(this));
        findViewById(2131361824).setOnClickListener(new HotelBudgetClickListener(this));
        findViewById(2131361955).setOnClickListener(new HotelPlanListClickListener(this));
        // updateViews disables this row when coordinates are missing, and a disabled view does not
        // respond to clicks, so the map listener only fires for hotels with a latitude and
        // longitude.
        addressRow.setOnClickListener(new HotelMapClickListener(this));
        findViewById(2131362056).setOnClickListener(new HotelTravelModeClickListener(this));

        // 通信できない場合
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            // No network means no request is sent. The screen closes after the alert unless a
            // detail is already held, in which case the content child is shown.
            if (hotelDetail == null) {
                // 表示するデータもない場合
                AppUtils.showAlert(this, 2131165239);
                // Going through the overridden finish also runs cancelTask, although no task has
                // been started on this path.
                finish();
            } else {
                // 保持しているデータを表示
                contentSwitcher.setDisplayedChild(1);
            }
        } else {
            // 検索リクエストを送信
            cancelTask();

            // Each search gets a new task and a new handler, so results from an earlier, cancelled
            // task never share state with the new one.
            hotelTask = new ProgressTask<HotelSearchHandler>(this, new HotelSearchHandler());
            // The listener is set before execute so that the result reaches onResult.
            hotelTask.listener = this;
            // The map passed here is the field itself, so its contents at execute time are what
            // the task receives.
            hotelTask.execute(requestParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page view is recorded on every resume, including the first one after onCreate.
        JalanOnsenApplication.analyticsTracker.trackPageView("/yadodetails");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed returns change nothing, and updateViews is not called for them.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
        // Request codes 1, 2 and 3 are handled the same way. The returned Intent must carry a
        // search_condition extra, because putParams is called on it directly.
        case 1:
        case 2:
        case 3:
            // 検索条件を更新し、その条件で再検索する
            searchCondition = data.getParcelableExtra("search_condition");
            searchCondition.putParams(requestParams);
            // The previous search is stopped before its replacement starts, so a late result from
            // the old condition cannot overwrite the new one.
            cancelTask();
            hotelTask = new ProgressTask<HotelSearchHandler>(this, new HotelSearchHandler());
            hotelTask.listener = this;
            hotelTask.execute(requestParams);
            break;
        default:
            // 処理なし
            break;
        }

        // This runs right after the new search starts and before its response arrives. The
        // condition rows show the new condition at once, while the other sections keep the earlier
        // detail until onResult redraws them. It also runs for OK results with other request
        // codes.
        updateViews();
    }

    @Override
    public void finish() {
        // 動作中の通信処理があるなら停止
        cancelTask();

        // The task is cancelled before the screen closes on every path that goes through finish(),
        // including the failure exits in onCreate and onResult.
        super.finish();

    }

    /**
     * 宿詳細の内容を画面に反映する.
     */
    private void updateViews() {
        // Counts building entries in the loop further down. It is reset there before use.
        int count = 0;
        // Scale used to turn dp into pixels. At density 2.0, the 15 dp review count becomes
        // (int)(15 × 2.0 + 0.5) = 30 px.
        float density = getResources().getDisplayMetrics().density;

        // Every view that an earlier call may have filled is reset first, because updateViews runs
        // again after each response and after onActivityResult. Without the reset, building rows
        // and "○"/"有料" marks from earlier data would stay on screen.
        buildingSection.setVisibility(View.GONE);
        buildingFirstName.setVisibility(View.GONE);
        buildingFirstCount.setVisibility(View.GONE);
        buildingSecondName.setVisibility(View.GONE);
        buildingSecondCount.setVisibility(View.GONE);
        buildingThirdName.setVisibility(View.GONE);
        buildingThirdCount.setVisibility(View.GONE);

        // アメニティの初期値を設定する
        handTowelText.setText("×");
        bodySoapText.setText("×");
        dryerText.setText("×");
        warmWaterToiletText.setText("×");
        toothbrushText.setText("×");
        soapText.setText("×");
        featherFutonText.setText("×");
        combText.setText("×");
        bathTowelText.setText("×");
        yukataText.setText("×");
        razorText.setText("×");
        shampooText.setText("×");
        pajamaText.setText("×");
        showerCapText.setText("×");
        rinseText.setText("×");
        bathrobeText.setText("×");
        cottonSwabText.setText("×");
        pajamaPantsText.setText("×");
        pajamaShirtText.setText("×");
        separateShowerText.setText("×");

        // The two label texts set here also act as switches for the amenity loop further down.
        // "バストイレ別" and "入浴剤" only get a "○" when their label is non-empty, so this block must run
        // before that loop. When highClass is false, both labels are cleared and those two
        // items are ignored even if the hotel lists them.
        if (hotelDetail != null && hotelDetail.highClass) {
            separateBathToiletText.setText("×");
            separateBathToiletLabel.setText("バストイレ別");
            bathSaltText.setText("×");
            bathSaltLabel.setText("入浴剤");
            // The pajama and shower rows appear only for highClass hotels. Their marks are still
            // set by the amenity loop in every case, but stay hidden here.
            pajamaRow.setVisibility(View.VISIBLE);
            showerRow.setVisibility(View.VISIBLE);

        } else {
            separateBathToiletText.setText("");
            separateBathToiletLabel.setText("");
            bathSaltText.setText("");
            bathSaltLabel.setText("");
            pajamaRow.setVisibility(View.GONE);
            showerRow.setVisibility(View.GONE);
        }

        // Everything in this block needs a loaded detail. When hotelDetail is null, only the photo
        // button, the row backgrounds and the condition summary rows below are updated.
        if (hotelDetail != null) {

            // コンテンツを表示
            contentSwitcher.setDisplayedChild(1);

            // 宿名
            hotelNameText.setText(hotelDetail.hotelName);
            // パンくず
            breadcrumbText.setText(new StringBuffer().append(hotelDetail.prefecture).append(" > ")
                    .append(hotelDetail.largeArea).append(" > ").append(hotelDetail.smallArea).toString());
            // pictures must not be null. Child 0 holds the gallery; child 1 is shown instead
            // when there are no pictures.
            if (!hotelDetail.pictures.isEmpty()) {
                pictureSwitcher.setDisplayedChild(0);
                // A new adapter is set on every redraw, so the gallery shows exactly the current
                // detail's pictures.
                pictureGallery.setAdapter(new WebImageAdapter(this, hotelDetail.pictures));
            } else {
                pictureSwitcher.setDisplayedChild(1);
            }

            // 料金
            if (UrlUtil.isEmpty(hotelDetail.roomRate)) {
                priceText.setText(getString(2131165445));
            } else {
                // The DecimalFormat pattern joins up to three resource strings. The tax prefix and
                // a space come first only when taxIncluded is set.
                StringBuilder format = new StringBuilder();

                if (taxIncluded) {
                    format.append(getString(2131165392) + " ");
                }

                format.append(getString(2131165258)).append(getString(2131165349));
                DecimalFormat df = new DecimalFormat(format.toString());
                // roomRate must parse as an int. A value such as "12000" is formatted through the
                // pattern built above.
                priceText.setText(df.format(Integer.parseInt(hotelDetail.roomRate)));
            }

            // 評価
            try {
                // The score is parsed through BigDecimal. A value such as "4.3" sets 4.3 stars,
                // while a null or non-numeric score throws and falls into the catch.
                ratingBar.setRating(new BigDecimal(hotelDetail.reviewScore).floatValue());
                ratingBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // INVISIBLE hides the stars but keeps their space, so the review count beside them
                // does not shift.
                ratingBar.setVisibility(View.INVISIBLE);
            }

            // With no count, the text is hidden but keeps its space, matching the rating bar.
            if (UrlUtil.isEmpty(hotelDetail.reviewCount)) {
                reviewCountText.setVisibility(View.INVISIBLE);
            } else {
                // 件数部分の色とサイズ
                final int argb = Color.RED;
                // The size of the count in dp. It is converted to pixels with density before it is
                // given to AbsoluteSizeSpan, which takes pixels.
                final int dp = 15;

                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append("クチコミ");
                int last = sb.length();
                sb.append(hotelDetail.reviewCount);
                // Both spans cover only the count appended after "クチコミ". SPAN_EXCLUSIVE_EXCLUSIVE
                // keeps them from spreading onto the "件" appended next. With reviewCount "12", the
                // text is "クチコミ12件" and the spans cover characters 4 to 6.
                sb.setSpan(new ForegroundColorSpan(argb), last, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Adding 0.5 before the cast rounds to the nearest pixel. At density 1.5, 15 × 1.5
                // + 0.5 = 23.0 gives 23 px.
                sb.setSpan(new AbsoluteSizeSpan((int) (dp * density + 0.5f)), last, sb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append("件");
                reviewCountText.setText(sb);
                reviewCountText.setVisibility(View.VISIBLE);
            }

            // The caption row hides entirely when there is no caption.
            if (UrlUtil.isEmpty(hotelDetail.caption)) {
                captionRow.setVisibility(View.GONE);
            } else {
                captionRow.setVisibility(View.VISIBLE);
                captionText.setText(hotelDetail.caption);
            }

            // mapButtonRow is only changed inside the else-branch below, so when address is empty
            // it keeps whatever visibility it had. The background choice at the end of this method
            // reads that visibility.
            if (UrlUtil.isEmpty(hotelDetail.address)) {
                addressRow.setVisibility(View.GONE);
            } else {
                // ラベル
                addressRow.setVisibility(View.VISIBLE);
                // The label is built by String.format from a resource pattern and postCode.
                addressLabel.setText(String.format(getString(2131165275), hotelDetail.postCode));
                addressText.setText(hotelDetail.address);

                // Map access needs both coordinates. The enabled state, the map icon and the map
                // button row all follow that single check.
                if ((hotelDetail.latitude != null) && (hotelDetail.longitude != null)) {
                    addressRow.setEnabled(true);
                    mapIcon.setVisibility(View.VISIBLE);
                    mapButtonRow.setVisibility(View.VISIBLE);
                } else {
                    addressRow.setEnabled(false);
                    // INVISIBLE keeps the icon's space, so the address text does not move when the
                    // map is unavailable.
                    mapIcon.setVisibility(View.INVISIBLE);
                    mapButtonRow.setVisibility(View.GONE);
                }
            }

            // The access summary is one of the three parts that decide, further down, whether the
            // access section shows.
            if (UrlUtil.isEmpty(hotelDetail.accessSummary)) {
                accessSummaryText.setVisibility(View.GONE);
            } else {
                accessSummaryText.setVisibility(View.VISIBLE);
                accessSummaryText.setText(hotelDetail.accessSummary);
            }

            // 特徴アイコン
            featureContainer.removeAllViews();
            // A new LayoutParams object is made for each icon, so no two views share one instance.
            LinearLayout.LayoutParams lp = null;
            // A null or empty list hides the container. Items that match none of the four strings
            // add no icon, so the container can be visible and still empty.
            if ((hotelDetail.locations != null) && (hotelDetail.locations.size() != 0)) {
                featureContainer.setVisibility(View.VISIBLE);
                for (String item : hotelDetail.locations) {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = (int) (0.5f + density);

                    // Only these four exact strings produce icons, and icons appear in the order
                    // of the list.
                    if ("駅から徒歩5分以内".equals(item)) {
                        ImageView iv = new ImageView(this);
                        iv.setImageResource(net.brisavik.android.commons.R.drawable.ic_feature_06);
                        featureContainer.addView(iv, lp);
                    } else if ("ビーチまで徒歩5分以内".equals(item)) {
                        ImageView iv = new ImageView(this);
                        iv.setImageResource(net.brisavik.android.commons.R.drawable.ic_feature_08);
                        featureContainer.addView(iv, lp);
                    } else if ("ゲレンデまで徒歩5分以内".equals(item)) {
                        ImageView iv = new ImageView(this);
                        iv.setImageResource(net.brisavik.android.commons.R.drawable.ic_feature_07);
                        featureContainer.addView(iv, lp);
                    } else if ("コンビニまで徒歩5分以内".equals(item)) {
                        ImageView iv = new ImageView(this);
                        iv.setImageResource(net.brisavik.android.commons.R.drawable.ic_feature_09);
                        featureContainer.addView(iv, lp);
                    }
                }
            } else {
                featureContainer.setVisibility(View.GONE);
            }

            // toDisplayText must return a non-null string. An empty result hides the access info
            // text.
            String text = hotelDetail.toDisplayText();
            if (text.length() > 0) {
                accessInfoText.setVisibility(View.VISIBLE);
                accessInfoText.setText(text);
            } else {
                accessInfoText.setVisibility(View.GONE);
            }

            // This check reads the three visibilities set just above, so it must stay after those
            // decisions.
            if ((accessSummaryText.getVisibility() == View.GONE) && (featureContainer.getVisibility() == View.GONE)
                    && (accessInfoText.getVisibility() == View.GONE)) {
                accessSection.setVisibility(View.GONE);
            } else {
                accessSection.setVisibility(View.VISIBLE);
            }

            // The limo text and limo note are decided separately. Together they decide the limo
            // section below.
            if (UrlUtil.isEmpty(hotelDetail.limo)) {
                limoText.setVisibility(View.GONE);
            } else {
                limoText.setVisibility(View.VISIBLE);
                limoText.setText(hotelDetail.limo);
            }

            if (UrlUtil.isEmpty(hotelDetail.limoNote)) {
                limoNoteText.setVisibility(View.GONE);
            } else {
                limoNoteText.setVisibility(View.VISIBLE);
                limoNoteText.setText(hotelDetail.limoNote);
            }

            // The limo section hides only when both the limo and limo note texts are hidden.
            if ((limoText.getVisibility() == View.GONE) && (limoNoteText.getVisibility() == View.GONE)) {
                limoSection.setVisibility(View.GONE);
            } else {
                limoSection.setVisibility(View.VISIBLE);
            }

            // The parking row hides when the parking text is empty.
            if (UrlUtil.isEmpty(hotelDetail.parking)) {
                parkingRow.setVisibility(View.GONE);
            } else {
                parkingRow.setVisibility(View.VISIBLE);
                parkingText.setText(hotelDetail.parking);
            }

            // 基本情報
            final String emptyInfoText = getString(2131165318);
            // Room counts never hide. A missing count shows the shared empty-info string instead.
            westernRoomCountText.setText(UrlUtil.valueOrDefault(hotelDetail.westernRoomCount, emptyInfoText));
            japaneseRoomCountText.setText(UrlUtil.valueOrDefault(hotelDetail.japaneseRoomCount, emptyInfoText));
            japaneseWesternRoomCountText.setText(UrlUtil.valueOrDefault(hotelDetail.japaneseWesternRoomCount, emptyInfoText));
            otherRoomCountText.setText(UrlUtil.valueOrDefault(hotelDetail.otherRoomCount, emptyInfoText));
            totalRoomCountText.setText(UrlUtil.valueOrDefault(hotelDetail.totalRoomCount, emptyInfoText));
            singleRoomCountText.setText(UrlUtil.valueOrDefault(hotelDetail.singleRoomCount, emptyInfoText));
            doubleRoomCountText.setText(UrlUtil.valueOrDefault(hotelDetail.doubleRoomCount, emptyInfoText));
            twinRoomCountText.setText(UrlUtil.valueOrDefault(hotelDetail.twinRoomCount, emptyInfoText));
            suiteCountText.setText(UrlUtil.valueOrDefault(hotelDetail.suiteCount, emptyInfoText));

            // 棟数（先頭3件まで表示）
            if (!UrlUtil.isEmpty(hotelDetail.buildingCount)) {
                // count is reset here, so the loop numbers entries from zero on each redraw.
                count = 0;
                buildingSection.setVisibility(View.VISIBLE);
                // A count of "3" is shown as "3棟".
                buildingCountText.setText(hotelDetail.buildingCount + "棟");
                // Only the first three entries are shown, in the map's iteration order; later
                // entries still advance count but fall into the default case. An empty value shows
                // emptyInfoText instead of a count with "棟". The section is shown whenever buildingCount
                // is set, even if buildings is empty.
                for (Map.Entry<String, String> entry : hotelDetail.buildings.entrySet()) {
                    // Entry positions 0, 1 and 2 fill the first, second and third rows. The rows
                    // were hidden at the top of this method, so rows without an entry stay hidden.
                    switch (count) {
                    case 0:
                        buildingFirstName.setVisibility(View.VISIBLE);
                        buildingFirstCount.setVisibility(View.VISIBLE);
                        buildingFirstName.setText(entry.getKey());
                        if (UrlUtil.isEmpty(entry.getValue())) {
                            buildingFirstCount.setText(emptyInfoText);
                        } else {
                            buildingFirstCount.setText(entry.getValue() + "棟");
                        }
                        break;
                    case 1:
                        buildingSecondName.setVisibility(View.VISIBLE);
                        buildingSecondCount.setVisibility(View.VISIBLE);
                        buildingSecondName.setText(entry.getKey());
                        if (UrlUtil.isEmpty(entry.getValue())) {
                            buildingSecondCount.setText(emptyInfoText);
                        } else {
                            buildingSecondCount.setText(entry.getValue() + "棟");
                        }
                        break;
                    case 2:
                        buildingThirdName.setVisibility(View.VISIBLE);
                        buildingThirdCount.setVisibility(View.VISIBLE);
                        buildingThirdName.setText(entry.getKey());
                        if (UrlUtil.isEmpty(entry.getValue())) {
                            buildingThirdCount.setText(emptyInfoText);
                        } else {
                            buildingThirdCount.setText(entry.getValue() + "棟");
                        }
                        break;
                    default:
                        // 処理なし
                        break;
                    }
                    // count keeps rising past 2, but those values only reach the default case.
                    count++;
                }
            }

            // The room note section hides when the note is empty.
            if (UrlUtil.isEmpty(hotelDetail.roomNote)) {
                roomNoteSection.setVisibility(View.GONE);
            } else {
                roomNoteSection.setVisibility(View.VISIBLE);
                roomNoteText.setText(hotelDetail.roomNote);
            }

            // The room facility section hides when there is no facility text.
            if (UrlUtil.isEmpty(hotelDetail.roomFacilities)) {
                roomFacilitySection.setVisibility(View.GONE);
            } else {
                roomFacilitySection.setVisibility(View.VISIBLE);
                roomFacilityText.setText(hotelDetail.roomFacilities);
            }

            // The four detail texts below are updated only when availability is present. When it is
            // empty, the whole section is hidden and those texts keep their earlier contents.
            if (UrlUtil.isEmpty(hotelDetail.availability)) {
                internetSection.setVisibility(View.GONE);
            } else {
                internetSection.setVisibility(View.VISIBLE);
                internetText.setText(hotelDetail.availability);

                // 接続方法
                if (UrlUtil.isEmpty(hotelDetail.connectionMethod)) {
                    connectionText.setVisibility(View.GONE);
                } else {
                    connectionText.setVisibility(View.VISIBLE);
                    // The connection method is shown with a fixed "[接続方法] " prefix. The note
                    // further down uses "[補足] ".
                    connectionText.setText("[接続方法] " + hotelDetail.connectionMethod);
                }
                if (UrlUtil.isEmpty(hotelDetail.rentalPc)) {
                    rentalPcText.setVisibility(View.GONE);
                } else {
                    rentalPcText.setVisibility(View.VISIBLE);
                    rentalPcText.setText(hotelDetail.rentalPc);
                }
                if (UrlUtil.isEmpty(hotelDetail.connectionFee)) {
                    connectionFeeText.setVisibility(View.GONE);
                } else {
                    connectionFeeText.setVisibility(View.VISIBLE);
                    connectionFeeText.setText(hotelDetail.connectionFee);
                }
                if (UrlUtil.isEmpty(hotelDetail.internetNote)) {
                    internetNoteText.setVisibility(View.GONE);
                } else {
                    internetNoteText.setVisibility(View.VISIBLE);
                    internetNoteText.setText("[補足] " + hotelDetail.internetNote);
                }
            }

            // Each of the three onsen rows hides on its own. Together with the rows below, they
            // decide whether the bath section shows.
            if (UrlUtil.isEmpty(hotelDetail.onsenAreaName)) {
                onsenNameRow.setVisibility(View.GONE);
            } else {
                onsenNameRow.setVisibility(View.VISIBLE);
                onsenNameText.setText(hotelDetail.onsenAreaName);
            }

            if (UrlUtil.isEmpty(hotelDetail.onsenFeature)) {
                onsenFeatureRow.setVisibility(View.GONE);
            } else {
                onsenFeatureRow.setVisibility(View.VISIBLE);
                onsenFeatureText.setText(hotelDetail.onsenFeature);
            }

            if (UrlUtil.isEmpty(hotelDetail.openAirBath)) {
                openAirBathRow.setVisibility(View.GONE);
            } else {
                openAirBathRow.setVisibility(View.VISIBLE);
                openAirBathText.setText(hotelDetail.openAirBath);
            }

            // "0" is both the fallback for a missing key and the value checked in the all-zero
            // test below.
            final String defaultCount = "0";

            // charteredOpenAirBaths, indoorBaths and saunas must not be null. A key that is absent
            // falls back to "0" through valueOrDefault.
            HashMap<String, String> bathCounts = hotelDetail.charteredOpenAirBaths;
            charteredOpenAirBathManText.setText(UrlUtil.valueOrDefault(bathCounts.get("Man"), defaultCount));
            charteredOpenAirBathWomanText.setText(UrlUtil.valueOrDefault(bathCounts.get("Woman"), defaultCount));
            charteredOpenAirBathMixedText.setText(UrlUtil.valueOrDefault(bathCounts.get("Mixed"), defaultCount));

            bathCounts = hotelDetail.indoorBaths;
            indoorBathManText.setText(UrlUtil.valueOrDefault(bathCounts.get("Man"), defaultCount));
            indoorBathWomanText.setText(UrlUtil.valueOrDefault(bathCounts.get("Woman"), defaultCount));
            indoorBathMixedText.setText(UrlUtil.valueOrDefault(bathCounts.get("Mixed"), defaultCount));

            bathCounts = hotelDetail.saunas;
            saunaManText.setText(UrlUtil.valueOrDefault(bathCounts.get("Man"), defaultCount));
            saunaWomanText.setText(UrlUtil.valueOrDefault(bathCounts.get("Woman"), defaultCount));
            saunaMixedText.setText(UrlUtil.valueOrDefault(bathCounts.get("Mixed"), defaultCount));

            // The check compares the displayed text, not numbers. If all nine counts read "0",
            // whether sent by the server or filled in as fallback, the count table hides. A value
            // such as "00" would keep it visible.
            if (charteredOpenAirBathManText.getText().toString().equals(defaultCount)
                    && charteredOpenAirBathWomanText.getText().toString().equals(defaultCount)
                    && charteredOpenAirBathMixedText.getText().toString().equals(defaultCount)
                    && indoorBathManText.getText().toString().equals(defaultCount)
                    && indoorBathWomanText.getText().toString().equals(defaultCount)
                    && indoorBathMixedText.getText().toString().equals(defaultCount)
                    && saunaManText.getText().toString().equals(defaultCount)
                    && saunaWomanText.getText().toString().equals(defaultCount)
                    && saunaMixedText.getText().toString().equals(defaultCount)) {
                bathCountSection.setVisibility(View.GONE);
            } else {
                bathCountSection.setVisibility(View.VISIBLE);
            }

            // otherBaths must not be null. Items are joined with "・", so ["a", "b", "c"] becomes
            // "a・b・c".
            if (hotelDetail.otherBaths.size() == 0) {
                // An empty list hides the row. A list of ["a", "b", "c"] shows "a・b・c".
                otherBathRow.setVisibility(View.GONE);
            } else {
                otherBathRow.setVisibility(View.VISIBLE);
                StringBuffer sb = new StringBuffer();
                for (String item : hotelDetail.otherBaths) {
                    if (sb.length() > 0) {
                        sb.append("・");
                    }
                    sb.append(item);
                }
                otherBathText.setText(sb);
            }

            // The usage condition row is the last of the six inputs to the bath section check
            // below.
            if (UrlUtil.isEmpty(hotelDetail.bathUsageCondition)) {
                bathUsageRow.setVisibility(View.GONE);
            } else {
                bathUsageRow.setVisibility(View.VISIBLE);
                bathUsageText.setText(hotelDetail.bathUsageCondition);
            }

            // The bath section is shown if any one of its six rows is shown, including
            // bathCountSection, which is decided just above, so that decision must stay before this
            // check.
            if ((onsenNameRow.getVisibility() == View.GONE) && (onsenFeatureRow.getVisibility() == View.GONE)
                    && (openAirBathRow.getVisibility() == View.GONE) && (bathCountSection.getVisibility() == View.GONE)
                    && (otherBathRow.getVisibility() == View.GONE) && (bathUsageRow.getVisibility() == View.GONE)) {
                bathSection.setVisibility(View.GONE);
            } else {
                bathSection.setVisibility(View.VISIBLE);
            }

            // アメニティ情報
            for (String item : hotelDetail.amenities) {
                // amenities must not be null. Each item must match a string exactly to set one
                // mark, and items that match nothing change nothing. If both the free and the paid
                // form appear, the later one in the list wins, so "浴衣" followed by "浴衣（有料）" shows
                // "有料".
                if ("ハンドタオル".equals(item)) {
                    handTowelText.setText("○");
                } else if ("ハンドタオル（有料）".equals(item)) {
                    handTowelText.setText("有料");
                } else if ("ボディソープ".equals(item)) {
                    bodySoapText.setText("○");
                } else if ("ボディソープ（有料）".equals(item)) {
                    bodySoapText.setText("有料");
                } else if ("ドライヤー".equals(item)) {
                    dryerText.setText("○");
                } else if ("ドライヤー（有料）".equals(item)) {
                    dryerText.setText("有料");
                } else if ("温水洗浄トイレ".equals(item)) {
                    warmWaterToiletText.setText("○");
                } else if ("温水洗浄トイレ（有料）".equals(item)) {
                    warmWaterToiletText.setText("有料");
                } else if ("歯ブラシ・歯磨き粉".equals(item)) {
                    toothbrushText.setText("○");
                } else if ("歯ブラシ・歯磨き粉（有料）".equals(item)) {
                    toothbrushText.setText("有料");
                } else if ("石けん".equals(item)) {
                    soapText.setText("○");
                } else if ("石けん（有料）".equals(item)) {
                    soapText.setText("有料");
                } else if ("羽毛布団".equals(item)) {
                    featherFutonText.setText("○");
                } else if ("羽毛布団（有料）".equals(item)) {
                    featherFutonText.setText("有料");
                } else if ("くし・ブラシ".equals(item)) {
                    combText.setText("○");
                } else if ("くし・ブラシ（有料）".equals(item)) {
                    combText.setText("有料");
                } else if ("バスタオル".equals(item)) {
                    bathTowelText.setText("○");
                } else if ("バスタオル（有料）".equals(item)) {
                    bathTowelText.setText("有料");
                } else if ("浴衣".equals(item)) {
                    yukataText.setText("○");
                } else if ("浴衣（有料）".equals(item)) {
                    yukataText.setText("有料");
                } else if ("髭剃り".equals(item)) {
                    razorText.setText("○");
                } else if ("髭剃り（有料）".equals(item)) {
                    razorText.setText("有料");
                } else if ("バストイレ別".equals(item) && (separateBathToiletLabel.getText().length() > 0)) {
                    separateBathToiletText.setText("○");
                } else if ("シャンプー(ﾘﾝｽｲﾝｼｬﾝﾌﾟｰ含む)".equals(item)) {
                    shampooText.setText("○");
                } else if ("シャンプー(ﾘﾝｽｲﾝｼｬﾝﾌﾟｰ含む)（有料）".equals(item)) {
                    shampooText.setText("有料");
                } else if ("パジャマ".equals(item)) {
                    pajamaText.setText("○");
                } else if ("パジャマ（有料）".equals(item)) {
                    pajamaText.setText("有料");
                } else if ("シャワーキャップ".equals(item)) {
                    showerCapText.setText("○");
                } else if ("シャワーキャップ（有料）".equals(item)) {
                    showerCapText.setText("有料");
                } else if ("入浴剤".equals(item) && (bathSaltLabel.getText().length() > 0)) {
                    bathSaltText.setText("○");
                } else if ("リンス".equals(item)) {
                    rinseText.setText("○");
                } else if ("リンス（有料）".equals(item)) {
                    rinseText.setText("有料");
                } else if ("バスローブ".equals(item)) {
                    bathrobeText.setText("○");
                } else if ("バスローブ（有料）".equals(item)) {
                    bathrobeText.setText("有料");
                } else if ("綿棒".equals(item)) {
                    cottonSwabText.setText("○");
                } else if ("綿棒（有料）".equals(item)) {
                    cottonSwabText.setText("有料");
                } else if ("パジャマ(ズボンつき)".equals(item)) {
                    pajamaPantsText.setText("○");
                } else if ("パジャマ(シャツ)".equals(item)) {
                    pajamaShirtText.setText("○");
                } else if ("シャワー独立".equals(item)) {
                    separateShowerText.setText("○");
                }
            }

            // The section hides only when both lists are empty; each text inside hides when its
            // own list is empty. facilities are joined with "・", and facilitiesNotes are placed one per
            // line.
            if ((hotelDetail.facilities.size() == 0) && (hotelDetail.facilitiesNotes.size() == 0)) {
                // facilities and facilitiesNotes must not be null, because size is called on both.
                facilitySection.setVisibility(View.GONE);
            } else {
                facilitySection.setVisibility(View.VISIBLE);

                StringBuffer joined = new StringBuffer();
                for (String item : hotelDetail.facilities) {
                    if (joined.length() > 0) {
                        joined.append("・");
                    }
                    joined.append(item);
                }
                // The length check catches a facilities list that is empty while facilitiesNotes
                // is not. With ["bar", "pool"], the text shows "bar・pool".
                if (joined.length() == 0) {
                    facilitiesText.setVisibility(View.GONE);
                } else {
                    facilitiesText.setVisibility(View.VISIBLE);
                    facilitiesText.setText(joined);
                }

                // Notes get a new buffer and are joined with line breaks, so ["x", "y"] shows as
                // two lines.
                joined = new StringBuffer();
                for (String note : hotelDetail.facilitiesNotes) {
                    if (joined.length() > 0) {
                        joined.append("\n");
                    }
                    joined.append(note);
                }
                if (joined.length() == 0) {
                    facilityNotesText.setVisibility(View.GONE);
                } else {
                    facilityNotesText.setVisibility(View.VISIBLE);
                    facilityNotesText.setText(joined);
                }
            }

            // leisureServices are joined with "・" in the same way as otherBaths.
            if (hotelDetail.leisureServices.size() == 0) {
                // leisureServices must not be null. An empty list hides the whole leisure section.
                leisureSection.setVisibility(View.GONE);
            } else {
                leisureSection.setVisibility(View.VISIBLE);
                StringBuffer joined = new StringBuffer();
                for (String item : hotelDetail.leisureServices) {
                    if (joined.length() > 0) {
                        joined.append("・");
                    }
                    joined.append(item);
                }
                leisureText.setText(joined);
            }

            // クレジットカード
            creditCardText.setText(UrlUtil.valueOrDefault(hotelDetail.creditCardNote, "現地ではクレジットカードのお支払いはできません"));

            // A missing check-in or check-out time shows "－". These rows are always visible once a
            // detail has loaded.
            checkInTimeText.setText(UrlUtil.valueOrDefault(hotelDetail.checkInTime, "－"));
            checkOutTimeText.setText(UrlUtil.valueOrDefault(hotelDetail.checkOutTime, "－"));

            // amenityNoteRow's visibility set here is read by the background choice below.
            if (UrlUtil.isEmpty(hotelDetail.amenityNote)) {
                amenityNoteRow.setVisibility(View.GONE);
            } else {
                amenityNoteRow.setVisibility(View.VISIBLE);
                amenityNoteText.setText(hotelDetail.amenityNote);
            }
        }

        // 情報有無で変化するViewの設定
        if ((hotelDetail != null) && !hotelDetail.picturesByCategory.isEmpty()) {
            // This is decided outside the null check, so the photo button stays hidden until a
            // detail has loaded.
            photoButton.setVisibility(View.VISIBLE);
        } else {
            // This also hides the button when a detail has loaded but picturesByCategory is empty.
            photoButton.setVisibility(View.GONE);
        }

        // 末尾に表示される行の背景を切り替える
        if (mapButtonRow.getVisibility() == View.VISIBLE) {
            // When the map button row is visible, it takes the end-of-list resource, the same one
            // the final branch gives checkInSection, and the rows above it take the other
            // resource.
            checkInSection.setBackgroundResource(2130837768);
            amenityNoteRow.setBackgroundResource(2130837768);
            mapButtonRow.setBackgroundResource(2130837766);
        } else if (amenityNoteRow.getVisibility() == View.VISIBLE) {
            // When only the amenity note row is visible below checkInSection, that note row takes
            // the end-of-list resource instead.
            checkInSection.setBackgroundResource(2130837768);
            amenityNoteRow.setBackgroundResource(2130837766);
        } else {
            // Neither lower row is visible, so checkInSection itself takes the end-of-list
            // background. When hotelDetail is null, these visibilities come from the layout or
            // from the previous call.
            checkInSection.setBackgroundResource(2130837766);
        }

        // The condition rows are filled even when hotelDetail is null. searchCondition is never
        // null after onCreate, so these calls need no check.
        Resources res = getResources();
        conditionDateText.setText(searchCondition.getShortSummary(res, false));
        conditionPeopleText.setText(searchCondition.getPeopleSummary(res));
        conditionBudgetText.setText(searchCondition.getPriceSummary(res));
    }

    /**
     * 動作中の通信処理を停止する.
     */
    private void cancelTask() {
        // This does nothing before the first search or when the task is already cancelled, so
        // finish and each new search can call it freely. cancel(true) also asks the task to
        // interrupt its work.
        if ((hotelTask != null) && !hotelTask.isCancelled()) {
            hotelTask.cancel(true);
        }
    }
}
