/*
 * Cancel handler of the delete-bookmark dialog: it only dismisses the dialog, so the bookmark
 * stays. The owner reference is never read.
 */
package net.brisavik.android.hotspring.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener{
    final BookmarkLongClickListener owner;

    CancelDialogListener(final BookmarkLongClickListener owner){
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
