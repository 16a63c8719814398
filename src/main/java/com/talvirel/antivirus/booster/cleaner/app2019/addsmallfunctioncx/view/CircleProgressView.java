/*
 * Draws a progress ring with a centered percentage into a fixed 300 by 300 bitmap and returns it.
 * setColorSelector must be called before draw, which asks the selector whether to use the orange
 * or the blue progress color. draw reuses one bitmap, clearing it first, so every call returns the
 * same Bitmap object with new contents.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;

/**
 * 圆形进度视图
 */

public class CircleProgressView {
    private final Context context;
    private final Paint paint;
    private final RectF bounds;
    private int maxProgress = 100;
    private final int ringStrokeWidth = 18;
    private final int textStrokeWidth = 2;
    private int progress = 30;
    private Bitmap bitmap;
    private ColorSelector colorSelector;
    private boolean highlight;
    private String bottomText;
    private String topText;

    public CircleProgressView(Context context) {
        this.context = context;
        bounds = new RectF();
        paint = new Paint();
        // ARGB_8888 has an alpha channel, so the area cleared in draw stays transparent around the
        // ring.
        bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    //画图 返回Bitmap
    public Bitmap draw() {
        //承载画布的可变位图
        Canvas canvas = new Canvas(bitmap);
        //清空canvas
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(154, 154, 154));
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(ringStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        //构造正方形区域
        bounds.left = ringStrokeWidth >> 1;
        bounds.top = ringStrokeWidth >> 1;
        bounds.right = 300 - (ringStrokeWidth >> 1);
        bounds.bottom = 300 - (ringStrokeWidth >> 1);
        //绘制背景圆环
        canvas.drawArc(bounds, -90, 360, false, paint);
        // true picks orange and false picks blue; highlight is never set here, so the selector
        // always receives false.
        if (colorSelector.select(highlight)) {
            paint.setColor(Color.rgb(255, 97, 0));
        } else {
            paint.setColor(Color.rgb(25, 160, 227));
        }
        //绘制进度圆环
        canvas.drawArc(bounds, -90, ((float) progress / maxProgress) * 360, false, paint);
        paint.setStrokeWidth(textStrokeWidth);
        String text = progress + "%";
        paint.setTextSize(100);

        final int textWidth = (int) paint.measureText(text, 0, text.length());
        //以填充风格绘制text
        paint.setStyle(Paint.Style.FILL);

        //改变text位置
        canvas.drawText(text, 150 - textWidth / 2, 183, paint);

        // Skipped when topText is null or empty.
        if (!TextUtils.isEmpty(topText)) {
            paint.setStrokeWidth(2);
            paint.setTextSize(50);
            paint.setColor(Color.rgb(153, 153, 153));

            final int textWidth2 = (int) paint.measureText(topText, 0, topText.length());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(topText, 150 - textWidth2 / 2, 100, paint);
        }

        // No color is set here, so bottomText uses the paint's last color: grey if topText was
        // drawn, otherwise the progress color.
        if (!TextUtils.isEmpty(bottomText)) {
            paint.setStrokeWidth(2);
            paint.setTextSize(50);
            final int textWidth3 = (int) paint.measureText(bottomText, 0, bottomText.length());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(bottomText, 150 - textWidth3 / 2, 250, paint);
        }
        return bitmap;
    }

    public void setColorSelector(ColorSelector colorSelector) {
        this.colorSelector = colorSelector;
    }

    public interface ColorSelector {
        boolean select(boolean highlight);
    }
}
