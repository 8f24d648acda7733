/*
 * Empty abstract ContentProvider base; subclasses implement every abstract provider method.
 */
package jp.co.velravik.rs1.androidlib;

import android.content.ContentProvider;

public abstract class SearchRecentSuggestionsProvider extends ContentProvider {

}
