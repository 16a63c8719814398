/*
 * Turns a touch gesture on a square 3 x 3 grid into a string of cell digits and hands it to the
 * validate listener. onTouchEvent starts a fresh pattern on each press, adds cells through
 * addCellAt on every move, and on lift reports the cell list to the pattern listener and the digit
 * string to the validate listener. The pattern list and the selected grid are kept in step: a cell
 * enters both or neither, and clearPattern empties both. onDraw paints from that state, the
 * display mode and the stealth flag.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.PasswordValidationListener;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view2.StealthLockView;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.listener.PasswordValidateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 pattern pad. The finger joins cells; when it lifts, the pattern is handed on as one
 * character per cell, "1" to "9" row by row (the top row is "123"). In stealth mode the path is
 * not drawn.
 */
public class LockPatternView extends View implements StealthLockView {

    /**
     * Only Wrong changes the drawing, turning the path and selected cells red. Correct and Animate
     * draw alike.
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public static class PatternCell {
        public final int row;
        public final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        void onPatternDetected(List<PatternCell> pattern);
    }

    /**
     * Cells in the order the finger reached them. Each cell appears at most once, because
     * addCellAt checks selected before adding.
     */
    private final List<PatternCell> pattern = new ArrayList<>();
    /**
     * Indexed [row][column]. It mirrors pattern so addCellAt can test in constant time whether a
     * cell is already taken.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = Color.WHITE;
    private int highlightColor = Color.WHITE;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inStealthMode;
    private boolean tactileFeedback;
    private PasswordValidateListener validateListener;
    private PatternListener patternListener;
    private float fingerX;
    private float fingerY;
    protected Drawable normalDrawable;
    protected Drawable selectedDrawable;
    /**
     * When set, replaces highlightColor for the path and selected cells, except in Wrong mode,
     * which is always red.
     */
    protected Integer pathColor;
    /**
     * Stroke width in pixels for the lines between cells.
     */
    protected float pathWidth = 8;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColorResourceId(int colorRes) {
        setNormalColor(getResources().getColor(colorRes));
    }

    public void setHightlightColorResourceId(int colorRes) {
        setHightlightColor(getResources().getColor(colorRes));
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setHightlightColor(int color) {
        highlightColor = color;
        invalidate();
    }

    public void setOnValidatePasswordListener(PasswordValidateListener listener) {
        validateListener = listener;
    }

    @Override
    public void setOnValidatePasswordListener(PasswordValidationListener listener) {
        // Wraps the other listener type with PasswordValidateListener.of, so both kinds end up in
        // the one validateListener field.
        setOnValidatePasswordListener(PasswordValidateListener.of(listener));
    }

    public void setOnPatternListener(PatternListener listener) {
        patternListener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Also resets the display mode to Correct, so a red Wrong state ends whenever the pattern
     * clears. The listener hears onPatternCleared on every clear, including the one at the start
     * of each touch.
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        invalidate();
        if (patternListener != null) {
            patternListener.onPatternCleared();
        }
    }

    public void resetPattern() {
        clearPattern();
    }

    /** The right pattern was entered. */
    @Override
    public void showLock() {
        clearPattern();
    }

    /** A wrong pattern was entered: it shows as wrong, then clears. */
    @Override
    public void hideLock() {
        setDisplayMode(DisplayMode.Wrong);
        // The wrong pattern stays on screen in red for 500 ms before clearPattern empties it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clearPattern();
            }
        }, 500);
    }

    @Override
    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    @Override
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    /** The pattern as one character per cell. */
    private String patternString() {
        StringBuilder sb = new StringBuilder();
        for (PatternCell cell : pattern) {
            // Example: row 1, column 2 gives 1*3 + 2 + 1 = 6. The pattern top-left, centre,
            // bottom-right gives "159".
            sb.append(cell.row * 3 + cell.column + 1);
        }
        return sb.toString();
    }

    private float cellWidth() {
        // Padding is taken off before dividing by three. onMeasure makes the view square, so this
        // width and cellHeight usually match.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // The + 0.5 puts the point in the middle of the cell. With a 300 px width and no padding,
        // column 2 centres at 100 * 2.5 = 250.
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** Adds the cell under the finger, when it is near a cell's centre and not taken yet. */
    private void addCellAt(float x, float y) {
        // The hit radius is 35% of the smaller cell side, e.g. 35 px for 100 px cells. A finger
        // halfway between two centres is 50 px from each, so it selects neither. Only the current
        // touch point is tested, so a fast move that jumps past a cell does not add it.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (!selected[row][column] && Math.hypot(x - centerX(column), y - centerY(row)) <= radius) {
                    selected[row][column] = true;
                    pattern.add(new PatternCell(row, column));
                    if (tactileFeedback) {
                        // One VIRTUAL_KEY pulse for each newly added cell.
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    }
                    if (patternListener != null) {
                        // The listener gets a copy, so changes it makes do not reach the view's
                        // own list.
                        patternListener.onPatternCellAdded(new ArrayList<>(pattern));
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view does not consume the touch, so the event goes on to other views.
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts over: the old pattern and any Wrong display are dropped
                // before the first cell is tested.
                clearPattern();
                if (patternListener != null) {
                    patternListener.onPatternStart();
                }
                addCellAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                addCellAt(fingerX, fingerY);
                // A lift with no cell touched reports nothing, so a stray tap never reaches the
                // validator. A reported pattern stays drawn until the next touch, or until
                // showLock or hideLock clears it.
                if (!pattern.isEmpty()) {
                    if (patternListener != null) {
                        patternListener.onPatternDetected(new ArrayList<>(pattern));
                    }
                    if (validateListener != null) {
                        validateListener.validatePassword(patternString());
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sides take the smaller measured size, so the grid is square and its cells are
        // square too.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot radius is 20% of the smaller cell side. A drawable gets bounds of twice that
        // radius on each side, which is 80% of the cell side.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.2f;
        int lineColor = displayMode == DisplayMode.Wrong ? Color.RED
                : pathColor != null ? pathColor : highlightColor;
        // In stealth mode neither the path nor the selected cells are drawn, so only the plain
        // grid shows while input still works.
        if (!inStealthMode && pattern.size() > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(pathWidth);
            paint.setColor(lineColor);
            // One line for each pair of neighbouring cells, so a single cell draws no line.
            for (int i = 1; i < pattern.size(); i++) {
                PatternCell from = pattern.get(i - 1);
                PatternCell to = pattern.get(i);
                canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = selected[row][column] && !inStealthMode;
                Drawable drawable = on ? selectedDrawable : normalDrawable;
                if (drawable != null) {
                    drawable.setBounds((int) (centerX(column) - radius * 2), (int) (centerY(row) - radius * 2),
                            (int) (centerX(column) + radius * 2), (int) (centerY(row) + radius * 2));
                    drawable.draw(canvas);
                    continue;
                }
                // Without drawables, selected cells are filled dots in the line colour and free
                // cells are 4 px outlines in normalColor.
                paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(on ? lineColor : normalColor);
                canvas.drawCircle(centerX(column), centerY(row), radius, paint);
            }
        }
    }
}
