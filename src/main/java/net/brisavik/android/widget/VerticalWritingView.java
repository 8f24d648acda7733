/*
 * Draws the kakugen string as vertical text on white, in columns running right to left, at a fixed
 * 330 by 350 px. onDraw picks a start column and column step from the length, then steps down
 * about 35 px per glyph. Small kana, punctuation, tilde, long vowel mark and ellipsis get their
 * own offsets or shapes, and a new column starts at a full-width space or the bottom limit.
 */
package net.brisavik.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import net.brisavik.android.hotspring.R;

/**
 * 文字列を縦書きで描画するView
 */
public final class VerticalWritingView extends View {
    /** 縦書きで表示する文字列 */
    private String kakugen;
    /** チルダBitmap */
    private Bitmap tildeBitmap;

    // 横幅
    private int measuredWidth = 330;
    // 縦幅
    private int measuredHeight = 350;
    
    public VerticalWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without a kakugen attribute this is null, and onDraw needs a non-null string.
        this.kakugen = attrs.getAttributeValue(null, "kakugen");
        // Decoded once here; onDraw draws it in place of each ～.
        tildeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stroke);
    }
    
    /**
     * 表示する文字列を変更する
     */
    public void setKakugen(String kakugen) {
        // The new text is used on the next onDraw.
        this.kakugen = kakugen;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        int textSize = 33;
        int marginTop = 60; 	// 上部マージン

        // 文の長さを判定
        int stringXPos;
        int len = kakugen.length();
        // Longer text starts further right and uses narrower columns. Up to 21 chars start at x
        // 260 and step 100, 22 to 28 start at 275 and step 85, and longer ones start at 290 and
        // step 70; 25 chars give columns at 275, 190, 105 and 20.
        if(len <= 21){
            stringXPos = 260;
        } else if (len <= 28) {
            stringXPos = 275;
        } else {
            stringXPos = 290;
        }

        // 背景を塗りつぶす
        canvas.drawColor(Color.WHITE);

        // 描画設定
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // The size is density plus 33, rounded: at density 2.0, (int) 35.5 gives 35 px.
        paint.setTextSize((int) (density + textSize + 0.5f)); // (pixel)
        paint.setTypeface(Typeface.SERIF); // 明朝にする
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);

        // 一文字ずつ描画
        for (int i = 0; i < len; i++) {
            // substring takes one UTF-16 unit per step.
            String str = kakugen.substring(i, i + 1);

            // A full-width space draws nothing and does not advance, but the wrap check below
            // still starts a new column.
            if (str.equals("　")) {
                // 全角スペースは何もしない
            } else if (str.equals("ゃ") || str.equals("ゅ") ||
                       str.equals("ょ") || str.equals("っ") ||
                       str.equals("ぁ")) {
                // これは右側に寄せる
                canvas.drawText(str, stringXPos+5, marginTop-5, paint);
                marginTop += 35;
            } else if (str.equals("、") || str.equals("。")) {
                // これは右上に寄せる
                canvas.drawText(str, stringXPos+25, marginTop-9, paint); 
                marginTop += 35;
            } else if(str.equals("～")) {
                canvas.drawBitmap(tildeBitmap, stringXPos+12, marginTop-25, paint);   
                marginTop += 35;
            } else if(str.equals("ー")) {
                // The long vowel mark becomes a vertical 25 px line drawn with the 3 px stroke
                // width.
                canvas.drawLine(stringXPos+18, marginTop-25, stringXPos+18, marginTop, paint);
                marginTop += 35;
            } else if(str.equals("…")) {
                // The three dots share one x position, each 12 px below the last.
                for (int j = 0; j < 3; j++) {
                    canvas.drawPoint(stringXPos+18, marginTop-15, paint);
                    marginTop += 12;
                }
                marginTop += 34;
            } else {
                canvas.drawText(str, stringXPos, marginTop, paint);
                marginTop += 35;
            }
            
            // 改行処理
            if (len <= 21) {
                // A column wraps on a full-width space or when marginTop reaches 340, which is
                // 60 + 8 × 35. This means at most eight glyph steps per column. "…" advances
                // 3 × 12 + 34 = 70, two steps, so in the last slot it passes 340 (375).
                if (str.equals("　") || marginTop >= 340) {
                    marginTop = 60;
                    stringXPos -= 100;
                }
            } else if (len <= 28) {
                // Same 340 bottom limit as above, with an 85 px column step.
                if (str.equals("　") || marginTop >= 340) {
                    marginTop = 60;
                    stringXPos -= 85;
                }
            } else {
                if (str.equals("　") || marginTop >= 340) {
                    marginTop = 60;
                    stringXPos -= 70;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed and ignores the parent's measure specs.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
