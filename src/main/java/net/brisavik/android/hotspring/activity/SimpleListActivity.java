/*
 * Shows the strings passed in the intent's "strings" extra, one row each, and hands item taps to
 * SimpleListItemClickListener.
 */
package net.brisavik.android.hotspring.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import net.brisavik.android.hotspring.R;

/**
 * 簡単な文字列リストを表示する画面。
 */
public final class SimpleListActivity
  extends AbstractListActivity
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.simple_list);
    
    ArrayList<String> strings = getIntent().getStringArrayListExtra("strings");
    // Each string goes into android.R.id.text1 of a simple_list_item row.
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item, android.R.id.text1, strings);
    setListAdapter(adapter);
    getListView().setOnItemClickListener(new SimpleListItemClickListener(this));
  }
}
