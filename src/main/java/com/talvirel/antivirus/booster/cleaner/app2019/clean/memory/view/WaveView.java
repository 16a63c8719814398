/*
 * A custom view whose only state is a level and two paints. setLevel, called by WaveAnimator, and
 * the colour and visibility setters all invalidate. onDraw paints the back wave and then the front
 * wave over it, each as a filled path from the wave line down to the bottom edge.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water that fills the view from the bottom up to its level (0 to 1), drawn as two waves: the
 * front one in the first colour, the one behind in the second.
 */
public class WaveView extends View {

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean showWave = true;
    /**
     * At 0 nothing is drawn, and at 1 the wave line sits at the top edge. No setter clamps it.
     */
    private float level;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWaveColor(Color.parseColor("#40ffffff"), Color.parseColor("#20ffffff"));
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaveColor(int frontColor, int backColor) {
        frontPaint.setColor(frontColor);
        backPaint.setColor(backColor);
        invalidate();
    }

    float getLevel() {
        return level;
    }

    void setLevel(float level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showWave || level <= 0) {
            return;
        }
        // The back wave is drawn first so the front one covers it. It is shifted half a period, so
        // its crests sit under the front wave's troughs.
        drawWave(canvas, backPaint, 0.5f);
        drawWave(canvas, frontPaint, 0f);
    }

    private void drawWave(Canvas canvas, Paint paint, float phase) {
        float width = getWidth();
        float height = getHeight();
        // Example: a height of 400 and a level of 0.25 centre the wave line at y = 300.
        float top = height * (1 - level);
        // The wave swings 3% of the height above and below the line, which is 12 px for a 400 px
        // view.
        float amplitude = height * 0.03f;
        path.reset();
        path.moveTo(0, height);
        // Points step by 4 px. The last one can fall short of the right edge, and the lineTo at
        // the full width covers the gap.
        for (int x = 0; x <= width; x += 4) {
            // x / width runs from 0 to 1, so exactly one sine period spans the view's width.
            double angle = 2 * Math.PI * (x / width + phase);
            path.lineTo(x, (float) (top + amplitude * Math.sin(angle)));
        }
        path.lineTo(width, height);
        // The path starts at the bottom left and ends at the bottom right, so closing it fills
        // everything under the wave line.
        path.close();
        canvas.drawPath(path, paint);
    }
}
