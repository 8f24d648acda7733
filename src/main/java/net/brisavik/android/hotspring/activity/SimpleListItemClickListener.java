/*
 * Returns the tapped list item to the calling screen as RESULT_OK under the "string" extra, then
 * closes the list. The item must be a String, or the cast throws.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * シンプルリストの項目選択時のリスナです。
 */
final class SimpleListItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * コンストラクタです。
     * 
     * @param activity シンプルリスト表示画面
     */
    SimpleListItemClickListener(SimpleListActivity activity) {
        this.activity = activity;
    }

    private final SimpleListActivity activity;

    /* (非 Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 値を返却してActivity終了
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("string", (String)parent.getItemAtPosition(position)));
        // setResult comes before finish so that the result is delivered when the screen closes.
        activity.finish();
    }
}
