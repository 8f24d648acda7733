/*
 * Base class for a search field with voice input. The constructor wires the voice button and the
 * field's editor action, and subclasses supply search. Voice results come back in two steps:
 * request 10 returns recognizer candidates, which are shown in SimpleListActivity under request
 * 11. The chosen string is then put into the field and searched with the /voicesearch suffix.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import net.brisavik.android.hotspring.R;

abstract class SearchBar {
    final EditText searchField;
    final Activity activity;

    public SearchBar(Activity activity, int searchViewId) {
        this.activity = activity;
        // The voice button is found by a fixed id, so every layout that uses this class must
        // contain that view.
        activity.findViewById(R.id.search_menu_voice_image).setOnClickListener(new VoiceSearchClickListener(this));
        this.searchField = (EditText) activity.findViewById(searchViewId);
        this.searchField.setOnEditorActionListener(new SearchActionListener(this));
    }

    public abstract boolean search(final String pathSuffix);

    /**
     * The owning activity must forward its onActivityResult here. Results other than RESULT_OK and
     * other request codes are ignored.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 10:
                activity.startActivityForResult(
                        new Intent(activity, SimpleListActivity.class).putStringArrayListExtra(
                                "strings",
                                data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)),
                        11);
                break;
            case 11:
                searchField.setText(data.getStringExtra("string"));
                search("/voicesearch");
                break;
            default:
                break;
            }
        }
    }

}
