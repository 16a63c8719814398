/*
 * An indeterminate circular spinner. Each onDraw advances the arc's angles, rotates the canvas,
 * and draws a pie wedge into an offscreen bitmap. It then clears the centre so only a 3 dp ring
 * remains, and copies the bitmap onto the canvas. onDraw always invalidates, so frames run without
 * end, and setRun only decides whether anything is drawn. The colour given as background becomes
 * the arc colour through the overridden setBackgroundColor, while the real background stays
 * transparent.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

public class ProgressBarCircularIndeterminate extends CustomView {

    int arcColor = Color.parseColor("#FAB782");

    private boolean running = true;
    float angleOffset = 0;
    float baseAngle = 0;
    int offsetCount = 0;

    boolean transitioning = false;

    int sweepAngle = 1;
    int startAngle = 0;
    float rotation = 0;
    int minStart = 0;

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
    }

    /*
       设置进度条属性
     */
    protected void setAttributes(AttributeSet attrs) {
        setMinimumHeight(dpToPx(32, getResources()));
        setMinimumWidth(dpToPx(32, getResources()));

        // The android:background attribute is tried first as a resource id, then as a literal
        // colour, and otherwise a default blue is used. Each of these goes through the override,
        // so it ends up in arcColor.
        int backgroundColorId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
        if (backgroundColorId != -1) {
            setBackgroundColor(this.getResources().getColor(backgroundColorId));
        } else {
            int backgroundColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", -1);
            if (backgroundColor != -1) {
                setBackgroundColor(backgroundColor);
            } else {
                setBackgroundColor(Color.parseColor("#1E88E5"));
            }
        }

        // This replaces the 32 dp minimum height set above with 3 dp; the 32 dp minimum width
        // stays.
        setMinimumHeight(dpToPx(3, getResources()));
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            drawFrame(canvas);
        }
        invalidate();
    }

    //绘制加载动画一帧
    private void drawFrame(Canvas canvas) {

        // The sweep grows by 6 per frame while the tail sits at minStart. At 295 (1 + 6×49), the
        // second branch fires in the same frame, and from then on the tail advances 6 while the
        // sweep shrinks 6. This keeps the head fixed at minStart + 295.
        if (startAngle == minStart) {
            sweepAngle += 6;
        }

        if ((sweepAngle >= 290) || (startAngle > minStart)) {
            startAngle += 6;
            sweepAngle -= 6;
        }

        // After 49 shrinking steps, the tail is at minStart + 294 and the sweep is 1. That tail
        // becomes the new minStart, so the next cycle starts where this one ended.
        if (startAngle > minStart + 290) {
            minStart = startAngle;
            startAngle = minStart;
            sweepAngle = 1;
        }

        // The rotation grows by 4 degrees every frame with no wrap-around, and turns the whole arc
        // around the view centre.
        rotation += 4;
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);


        // A new full-size ARGB bitmap is allocated on every frame, so the cut-out below does not
        // erase anything already on the real canvas.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(bitmap);


        Paint arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(arcColor);
        // draw arc
        tempCanvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), startAngle, sweepAngle, true, arcPaint);


        // draw in clear
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR mode erases every pixel under the circle to fully transparent, whatever the paint
        // colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


        // The cleared radius is half the width minus 3 dp. For a 96 px view at density 2, 48 − 6 =
        // 42 px is cleared, leaving a 6 px ring.
        tempCanvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() / 2) - dpToPx(3, getResources()), paint);


        Paint bitmapPaint = new Paint();

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }

    public void setRun(boolean on) {
        running = on;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // The real background is always set transparent. When the view is enabled, the old
        // arcColor is kept as enabledColor before the new colour replaces it. Because
        // CustomView.setEnabled calls this method, toggling enabled changes the arc colour rather
        // than the background.
        super.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        if (isEnabled()) {
            enabledColor = arcColor;
        }
        arcColor = color;
    }

    public int dpToPx(float dp, Resources resources) {
        // The cast truncates the result. For example, 3 dp at density 2.75 is 8.25 px and becomes
        // 8.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int) px;
    }
}
