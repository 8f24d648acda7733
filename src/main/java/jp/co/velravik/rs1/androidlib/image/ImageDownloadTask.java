/*
 * Handler that receives a decoded bitmap from ImageFileLoader and sets it on an ImageView, only if
 * the view's tag still equals this task's URL. A view that was reused for another URL keeps its
 * current image. After a successful apply, the view reference is dropped.
 */
package jp.co.velravik.rs1.androidlib.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class ImageDownloadTask extends Handler {

    public final String url;

    private ImageView imageView;

    public ImageDownloadTask(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // ImageFileLoader sends only what 0; other codes are ignored.
        case 0:
            Bundle data = msg.getData();
            Bitmap bitmap = data.getParcelable(
                    "com.orangesignal.android.commons.bitmap");
            applyBitmap(bitmap);
            break;
        }
    }

    public boolean applyBitmap(Bitmap bitmap) {
        if (url.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
            imageView = null;
            return true;
        }
        return false;
    }
}
