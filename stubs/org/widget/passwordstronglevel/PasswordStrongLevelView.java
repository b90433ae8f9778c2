package org.widget.passwordstronglevel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the password strength widget (not served): three bars with the words 弱/中/强 under
 * them; as many bars light up as the level (0 none, 1 weak, 2 medium, 3 strong), in the level's
 * colour.
 */
public class PasswordStrongLevelView extends View {

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_WEAK = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_STRONG = 3;
    private static final int[] LEVEL_COLORS = {0xFFDDDDDD, 0xFFF44336, 0xFFFF9800, 0xFF4CAF50};
    private static final String[] LEVEL_NAMES = {"弱", "中", "强"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level = LEVEL_NONE;

    public PasswordStrongLevelView(Context context) {
        this(context, null);
    }

    public PasswordStrongLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    public int getLevel() {
        return level;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (240 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 4 * getResources().getDisplayMetrics().density;
        float barWidth = (getWidth() - gap * 2) / 3f;
        float barHeight = getHeight() * 0.25f;
        for (int i = 0; i < 3; i++) {
            float left = i * (barWidth + gap);
            paint.setColor(i < level ? LEVEL_COLORS[level] : LEVEL_COLORS[LEVEL_NONE]);
            canvas.drawRect(left, 0, left + barWidth, barHeight, paint);
            paint.setColor(i == level - 1 ? LEVEL_COLORS[level] : 0xFF999999);
            canvas.drawText(LEVEL_NAMES[i], left + barWidth / 2f, getHeight() - paint.descent(), paint);
        }
    }
}
