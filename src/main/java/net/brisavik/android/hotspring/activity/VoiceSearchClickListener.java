/*
 * Starts the platform speech recognizer for free-form speech, with at most 10 results and a prompt
 * string, under request code 10. SearchBar.onActivityResult handles the result, and devices
 * without a recognizer get an alert instead.
 */
package net.brisavik.android.hotspring.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import jp.co.velravik.rs1.androidlib.AppUtils;
import net.brisavik.android.hotspring.R;

final class VoiceSearchClickListener implements View.OnClickListener {
    final SearchBar searchBar;

    VoiceSearchClickListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final void onClick(View view) {
        try {
            // The request is started from the search bar's activity, so that activity's
            // onActivityResult must pass the result on to the SearchBar.
            searchBar.activity.startActivityForResult(
                    new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                            .putExtra(
                                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                            .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10)
                            .putExtra(
                                RecognizerIntent.EXTRA_PROMPT,
                                searchBar.activity.getString(R.string.speak_to_search_prompt)),
                    10);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException means no app can handle the speech intent, so an alert is
            // shown and nothing is launched.
            AppUtils.showAlert(searchBar.activity, R.string.voice_search_failed_message);
        }
    }
}
