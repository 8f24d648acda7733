/*
 * Editor action listener that runs the search bar's search with no path suffix and returns its
 * result to the text view.
 */
package net.brisavik.android.hotspring.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {
    final SearchBar searchBar;

    SearchActionListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event comes from an IME action such as the search key, so the search runs at
        // once.
        if (null == event) {
            return searchBar.search(null);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            // For a hardware Enter only the key-up runs the search, so one press searches once.
            // Every other event returns true as handled.
            return searchBar.search(null);
        }
        return true;
    }
}
