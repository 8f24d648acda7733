package net.brisavik.android.hotspring.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.commons.DensityUtil;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;

/**
 * バージョン情報画面用Activity
 * 
 */
public final class AboutActivity extends AbstractActivity {

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final int dipMargin = 10;
		// The pixel value that DensityUtil returns for 10 is computed once. It is reused for the
		// content padding, the top margin of the link buttons and all four margins of the close
		// button, so changing dipMargin moves all of them together.
		final int nPaddingSize = DensityUtil.dpToPx(getApplicationContext(), dipMargin);

		final LinearLayout layoutRoot = new LinearLayout(this);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		layoutRoot.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutRoot.setBackgroundResource(R.drawable.bg_xgradient);
		final ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		final LinearLayout layoutContent = new LinearLayout(this);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		layoutContent.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutContent.setPadding(nPaddingSize, nPaddingSize, nPaddingSize, nPaddingSize);

		/* ロゴ */
		final ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.about_logo);
		layoutContent.addView(img, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		/* バージョン情報 */
		final TextView txView = new TextView(this);
		txView.setTextColor(Color.BLACK);
		txView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		final StringBuffer versionInfoBuf = new StringBuffer();
		// The leading newline separates the version line from the logo above it. The version name
		// is read at runtime, so the text follows the installed package.
		versionInfoBuf.append("\n").append("バージョン　").append(AppUtils.getVersionName(getApplicationContext()));
		txView.setText(versionInfoBuf.toString());
		layoutContent.addView(txView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		/* 説明文 */
		final TextView description = new TextView(this);
		// Web URLs anywhere in the description text become tappable links.
		description.setAutoLinkMask(Linkify.WEB_URLS);
		description.setTextColor(Color.BLACK);
		description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		description.setText("\n"
		        + "■じゃらんnetの温泉アプリについて\n"
		        + "　このアプリでは、「じゃらんnet」に掲載されている温泉情報と宿泊施設の情報が検索できます。\n"
		        + "※このアプリ自体での宿予約はできません。宿予約からはPCサイトへ遷移します。\n"
		        + "\n"
		        + "■音声検索について\n"
		        + "　宿名検索および地図から検索するで、音声検索を利用する場合は別途「Google音声検索」が必要となります。\n"
		        + "\n"
		        + "■「じゃらんnet」とは\n"
		        + "　「じゃらんnet」は（株）エグザンプルが提供する宿泊予約サイトです。2万軒以上の宿泊施設の予約ができます。\n"
		        + "　じゃらんnetでは、全国10万件の観光スポット、旅行・おでかけした人のクチコミなど、国内旅行に関する情報が満載です。\n"
		        + "　お出かけ・お泊まり・出張の際にはぜひご利用ください。");
		layoutContent.addView(description, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		scrollView.addView(layoutContent, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layoutRoot.addView(scrollView);
		/* ご予約方法などへのリンクボタン */
		final LinearLayout.LayoutParams paramsLink = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// One LayoutParams object is shared by all three link buttons, so a change to it affects
		// every one of them. Only a top margin is set, which stacks the buttons with a gap between
		// them.
		paramsLink.setMargins(0, nPaddingSize, 0, 0);

		final Button btnLinkR = new Button(this);
		btnLinkR.setBackgroundResource(net.brisavik.android.commons.R.drawable.btn_red);
		btnLinkR.setText(R.string.info_link_r_net);
		btnLinkR.setTextColor(this.getResources().getColor(R.color.white));
		// The buttons are added to layoutContent even though it was already placed in the scroll
		// view, so they appear at the end of the scrolling content rather than fixed on screen.
		layoutContent.addView(btnLinkR, paramsLink);

		/* ご予約方法などへのリンクボタン */
		final Button btnLink = new Button(this);
		btnLink.setBackgroundResource(net.brisavik.android.commons.R.drawable.btn_red);
		btnLink.setText(R.string.info_link_guide);
		btnLink.setTextColor(this.getResources().getColor(R.color.white));
		layoutContent.addView(btnLink, paramsLink);

		/* ライセンス */
		final Button btnLicenses = new Button(this);
		btnLicenses.setBackgroundResource(net.brisavik.android.commons.R.drawable.btn_red);
		btnLicenses.setText(R.string.info_link_licenses);
		btnLicenses.setTextColor(this.getResources().getColor(R.color.white));
		layoutContent.addView(btnLicenses, paramsLink);

		/* コピーライト */
		final ImageView imgCopyright = new ImageView(this);
		imgCopyright.setImageResource(net.brisavik.android.commons.R.drawable.copyright);
		layoutRoot.addView(imgCopyright, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		/* Topへ戻るボタン */
		final Button btnClose = new Button(this);
		btnClose.setBackgroundResource(net.brisavik.android.commons.R.drawable.btn_black);
		btnClose.setText("このアプリのトップへ戻る");
		btnClose.setTypeface(null, Typeface.BOLD);
		final LinearLayout.LayoutParams paramsInfoClose = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramsInfoClose.setMargins(nPaddingSize, nPaddingSize, nPaddingSize, nPaddingSize);
		layoutRoot.addView(btnClose, paramsInfoClose);

		setContentView(layoutRoot);

		/* イベントリスナ登録 */
		img.setOnClickListener(new AboutJwsClickListener(this));
		btnClose.setOnClickListener(new AboutCloseClickListener(this));
		btnLinkR.setOnClickListener(new AboutLinkClickListener(this));
		btnLink.setOnClickListener(new AboutAltLinkClickListener(this));
		btnLicenses.setOnClickListener(new AboutLicensesClickListener(this));
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// The page view is sent on every resume, so returning to this screen from another screen
		// counts again.
		JalanOnsenApplication.analyticsTracker.trackPageView("/info");
	}
};
