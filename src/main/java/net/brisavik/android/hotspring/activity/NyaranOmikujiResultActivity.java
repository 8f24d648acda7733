/*
 * Shows an omikuji result: a random fortune rank with a saying, plus one randomly chosen hot
 * spring read from the local database. onCreate draws three random numbers, then fills the rank
 * text and the vertically written saying. It looks up landmark number N joined with its onsen row,
 * and then looks up the prefecture name for that row. spaCode, prefectureCode and prefectureName
 * are kept in package-private fields. The detail button's OmikujiResultDetailListener receives
 * this activity. All database resources are opened and closed inside onCreate.
 */
package net.brisavik.android.hotspring.activity;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Random;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.widget.VerticalWritingView;

public final class NyaranOmikujiResultActivity extends AbstractActivity {

    /** 格言 */
    VerticalWritingView kakugenView;

    /** フォーチュンテキスト */
    TextView fortuneText;

    String spaCode;

    String prefectureCode;

    String prefectureName;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.omikuji_result);

        kakugenView = (VerticalWritingView) findViewById(R.id.tate_writing_kakugen);
        fortuneText = (TextView) findViewById(R.id.zyuuyon_anim_kekka);

        final Random random = new Random();

        // 運勢の数値を決める
        final int num = random.nextInt(101);

        // 格言のバリエーションを決める
        final int lucky = random.nextInt(5);

        // 表示する温泉地の番号を決める
        final int landmarkNumber = random.nextInt(69) + 1;

        // 運勢を当てはめる
        if (num == 100) {
            final Resources res = getResources();
            final float scale = res.getDisplayMetrics().density;
            // The size is 30 plus the density plus 0.5, truncated. For density 2.0 that is
            // (int)32.5 = 32, and setTextSize(float) treats it as sp.
            final int pixels = (int)(30 + scale + 0.5f);
            fortuneText.setText("にゃん吉");
            fortuneText.setTextSize(pixels);

            kakugenView.setKakugen("にゃにゃにゃんと、にゃん吉にゃ～、　特に意味はにゃいのだ！");

            final TextView messageView2 = (TextView) findViewById(R.id.omikuji_result_message_view2);
            // This sums the same terms in a different order, so it equals pixels.
            final int pixels2 = (int)(scale + 30 + 0.5f);
            messageView2.setTextSize(pixels2);

        } else if (num <= 15) {

            fortuneText.setText("末 吉");

            if (lucky == 0) {
                kakugenView.setKakugen("ムムム…　まぁまぁのお出かけ運なにょだ～。");
            } else if (lucky == 1) {
                kakugenView.setKakugen("ムムム…　こんにゃ時は出かけるに限るにょだ～♪");
            } else if (lucky == 2) {
                kakugenView.setKakugen("きっと、いいことがあるにょだ！きっとあるにょだ！");
            } else if (lucky == 3) {
                kakugenView.setKakugen("末の吉なにょだ。でも吉にはかわりにゃいにょだ！");
            } else if (lucky == 4) {
                kakugenView.setKakugen("スエー吉なにょだ～ほにゃ～。むにゃ～。");
            }

        } else if (num <= 40) {

            fortuneText.setText("吉");

            if (lucky == 0) {
                kakugenView.setKakugen("まぁまぁのお出かけ運なにょだ～。");
            } else if (lucky == 1) {
                kakugenView.setKakugen("こんにゃ時は出かけるに限るにょだ♪");
            } else if (lucky == 2) {
                kakugenView.setKakugen("いいことがあるにょだ！きっと、あるにょだ！");
            } else if (lucky == 3) {
                kakugenView.setKakugen("ノーマルにゃ吉なにょだ。シンプルイズベストなにょだ！");
            } else if (lucky == 4) {
                kakugenView.setKakugen("チキチキ吉なにょだ～。ぱにゃ～！");
            }

        } else if (num <= 62) {

            fortuneText.setText("小 吉");

            if (lucky == 0) {
                kakugenView.setKakugen("小さいけど、おでかけ運が、いいにょだ～。");
            } else if (lucky == 1) {
                kakugenView.setKakugen("にゃ～、　出かけると、きっといいことがあるにょだ♪");
            } else if (lucky == 2) {
                kakugenView.setKakugen("小さくてもいいことがあるにょだ！探しにでかけるにょだ♪");
            } else if (lucky == 3) {
                kakugenView.setKakugen("小吉にゃ、小さくても吉なにょだ。温泉に行くしか、にゃ～いにょだ。");
            } else if (lucky == 4) {
                kakugenView.setKakugen("しょ～吉にゃ～しょ～にゃ～。きっといいことがあるにょだ♪");
            }

        } else if (num <= 82) {

            fortuneText.setText("中 吉");

            if (lucky == 0) {
                kakugenView.setKakugen("にゃんとも、　おでかけ運が、いいにょだ～。");
            } else if (lucky == 1) {
                kakugenView.setKakugen("ついてるの時は、出かけるしかにゃいにょだ♪");
            } else if (lucky == 2) {
                kakugenView.setKakugen("よいにょだ、　とにかく、中ぐらいに、よいにょだ！");
            } else if (lucky == 3) {
                kakugenView.setKakugen("中吉にゃ、　きっと温泉に行くしか、にゃ～いにょだ。");
            } else if (lucky == 4) {
                kakugenView.setKakugen("ちゅ～吉にゃ～そんな名前のネズミが、昔いたにょだ～。");
            }

        } else if (num <= 97) {

            fortuneText.setText("大 吉");

            if (lucky == 0) {
                kakugenView.setKakugen("にゃんと、　とってもおでかけ運が、いいにょだ～。");
            } else if (lucky == 1) {
                kakugenView.setKakugen("こんにゃについてるの時は、出かけるしかにゃいにょだ♪");
            } else if (lucky == 2) {
                kakugenView.setKakugen("すごいにょだ、とにかく、すごいにょだ！");
            } else if (lucky == 3) {
                kakugenView.setKakugen("すごい大吉にゃ、温泉に行くしか、にゃ～いにょだ。");
            } else if (lucky == 4) {
                kakugenView.setKakugen("だ～い吉にゃ～すごいにょだ。きっといいことがあるにょだ♪");
            }

        } else if (num == 98 || num == 99) {

            fortuneText.setText("超大吉");

            if (lucky == 0) {
                kakugenView.setKakugen("にゃんと、　超とってもおでかけ運が、いいにょだ～。");
            } else if (lucky == 1) {
                kakugenView.setKakugen("こんにゃに超ついてる時は、出かけるしかにゃいにょだ♪");
            } else if (lucky == 2) {
                kakugenView.setKakugen("ものすごいにょだ、とにかく、すごいにょだ！");
            } else if (lucky == 3) {
                kakugenView.setKakugen("大吉を超えた　大吉にゃ、　温泉に行くしか、にゃ～いにょだ。");
            } else if (lucky == 4) {
                kakugenView.setKakugen("ちょ～大吉にゃ～ちょ～すごいにょだ。必ずいいことがあるにょだ♪");
            }
        }

        // The inner finally closes the cursor, and the outer finally closes the database, even if
        // a view lookup or query throws.
        final SQLiteDatabase database = new DatabaseHelper(getApplicationContext()).getReadableDatabase();

        try {
            final TextView guideTitleText = ((TextView) findViewById(R.id.guidelist_propertyname_txtview));
            final TextView catchDescriptionText = (TextView) findViewById(R.id.guidelist_promotionname_txtview);

            final Cursor cursor = database.rawQuery("SELECT landmark.large_spa_code AS _id, landmark.catche, landmark.kuji_info, onsen.large_spa_name, onsen.prefecture_code FROM landmark INNER JOIN onsen ON landmark.large_spa_code = onsen.large_spa_code WHERE landmark.number = ? ",
                    new String[] { String.valueOf(landmarkNumber) });

            try {
                // When no landmark has this number, the three texts are hidden, and spaCode,
                // prefectureCode and prefectureName stay null for the detail listener.
                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    // Column 0 is landmark.large_spa_code aliased as _id, and column 4 is
                    // onsen.prefecture_code.
                    spaCode = cursor.getString(0);
                    prefectureCode = cursor.getString(4);

                    final Cursor prefectureNameCursor = database.rawQuery("SELECT prefecture_name FROM prefecture WHERE prefecture_code = ? ",
                            new String[] { prefectureCode });

                    // If no prefecture row matches, prefectureName keeps its earlier value, which
                    // is null on a fresh activity.
                    if (prefectureNameCursor.getCount() > 0) {
                        prefectureNameCursor.moveToFirst();

                        prefectureName = prefectureNameCursor.getString(0);
                    }
                    prefectureNameCursor.close();

                    // 温泉名
                    guideTitleText.setText("[ " + cursor.getString(3) + " ]");

                    // キャッチコピー
                    if (cursor.getString(1).length() > 1) {
                        catchDescriptionText.setText(cursor.getString(1));
                    } else {
                        catchDescriptionText.setVisibility(View.GONE);
                    }

                    // 説明
                    final TextView locationDescriptionView = (TextView) findViewById(R.id.guidelist_property_location_txtview);
                    // Column 2 is kuji_info, shown as the location description.
                    locationDescriptionView.setText(cursor.getString(2));
                } else {
                    guideTitleText.setVisibility(View.GONE);
                    catchDescriptionText.setVisibility(View.GONE);

                    final TextView locationDescriptionView = (TextView) findViewById(R.id.guidelist_property_location_txtview);
                    locationDescriptionView.setVisibility(View.GONE);
                }
            } finally {
                cursor.close();
            }
        } finally {
            database.close();
        }

        // 詳細ボタン
        final View detailButton = findViewById(R.id.onsen_profile_detail_button);
        // The listener is built after the query, so it can read the spa and prefecture fields
        // filled above.
        detailButton.setOnClickListener(new OmikujiResultDetailListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // アナリティクス処理
        JalanOnsenApplication.analyticsTracker.trackPageView("omikuji_result");
    }
}
