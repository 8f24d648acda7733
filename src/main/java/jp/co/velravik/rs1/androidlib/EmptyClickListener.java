/*
 * Dialog click listener with an empty body, for buttons that only dismiss.
 */
package jp.co.velravik.rs1.androidlib;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
