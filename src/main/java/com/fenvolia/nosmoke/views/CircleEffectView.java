/*
 * Ring-shaped progress indicator with a percentage label from an inflated layout at its centre.
 * setPercent stores the target value, and startAnimation then animates from 0 up to that target.
 * Each animation frame updates the label text and redraws, and onDraw paints a gray full circle
 * with a coloured arc on top whose length follows the animated value.
 */
package com.fenvolia.nosmoke.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolia.nosmoke.R;

public class CircleEffectView extends LinearLayout {
    TextView mTextView = null;

    Paint mPaintOutline = null;
    Paint mPaintStroke = null;
    /**
     * Target on a 0–100 scale; it is read only when startAnimation builds the animator, so set it
     * first.
     */
    double mPercent = 0;
    /**
     * Current frame value that onDraw turns into an arc length.
     */
    float mAnimatedPercent = 0;

    ValueAnimator mAnimator = null;

    public CircleEffectView(Context context) {
        super(context);
        init(context);
    }

    public CircleEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setPercent(double percent) {
        mPercent = percent;
    }

    public void startAnimation(long duration, long delay) {
        // Builds a new animator on every call, so cancelAnimation only stops the one started most
        // recently.
        mAnimator = ValueAnimator.ofFloat(0, (float) mPercent);
        mAnimator.setDuration(duration);
        mAnimator.setStartDelay(delay);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                mAnimatedPercent = v;
                // The label shows the integer part only, for example 42.7 becomes "42%".
                mTextView.setText(String.format("%d%%", (int) mAnimatedPercent));
                invalidate();
            }
        });

        mAnimator.start();
    }

    public void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    void init(Context context) {
        LinearLayout linearLayout = null;

        // LinearLayout is a ViewGroup and skips onDraw by default; without this line the ring
        // would never paint.
        setWillNotDraw(false);

        String inflateService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(inflateService);
        // Attaching to this view makes inflate return this view itself, which is why the result
        // can be cast to LinearLayout.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.main_effect_circle_item, this, true);

        mTextView = (TextView) linearLayout.findViewById(R.id.tv_circle_percentage);

        mPaintOutline = new Paint();
        mPaintOutline.setAntiAlias(true);
        mPaintOutline.setStyle(Paint.Style.STROKE);
        mPaintOutline.setStrokeWidth(7);
        mPaintOutline.setColor(getResources().getColor(R.color.gray_ddd));

        mPaintStroke = new Paint();
        mPaintStroke.setAntiAlias(true);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(7);
        mPaintStroke.setColor(getResources().getColor(R.color.food));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The oval is inset by this many pixels on every side so the 7-pixel stroke is not clipped
        // at the view edges.
        float padding = 10.0f;
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float gap = padding;
        float originX = 0;
        float originY = 0;

        RectF oval = new RectF(
                originX + gap,
                originY + gap,
                viewWidth - (originX + gap),
                viewHeight - (originY + gap));

        // Sweeps from -90 degrees, which is the top, all the way round to draw the background
        // track.
        canvas.drawArc(oval, -90, 360, false, mPaintOutline);

        // Maps the 0–100 value to degrees, for example 25 becomes 90 degrees, a quarter turn
        // clockwise from the top.
        float sweep = (360 * mAnimatedPercent) / 100.0f;
        canvas.drawArc(oval, -90, sweep, false, mPaintStroke);
    }
}
