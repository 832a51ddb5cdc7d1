/*
 * Draws a filled bar whose width tracks an age in years, with a text label showing that age.
 * setLifeSpan turns a duration in milliseconds into whole 365-day years, and setAge sets the age
 * directly; both update the label at once. startAnimation moves mRatio from 0 to 100 over one
 * second. Each step counts the label up toward the age and invalidates the view so onDraw repaints
 * the bar. At full ratio an age of 100 fills the whole width.
 */
package com.fenvolia.nosmoke.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolia.nosmoke.R;

public class LifeSpanView extends LinearLayout {
    private static final int ANIMATION_DURATION = 1000;
    private static final long DAY_UNIT = 24 * 60 * 60 * 1000;
    TextView mTextView = null;
    long mLifeSpan = 0;
    float mAge = 0;
    float mRatio = 0;
    int mBackgroundColor = Color.rgb(255,255,255);
    int mColor = Color.rgb(87,183,219);
    Paint mPaint = null;
    /**
     * Resolved in a field initializer, which runs after the superclass constructor and before
     * init.
     */
    String mStringAge = getResources().getString(R.string.age);

    public LifeSpanView(Context context) {
        super(context);
        init(context);
    }

    public LifeSpanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LifeSpanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    void init(Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.main_lifespan,this,true);

        mTextView = (TextView)layout.findViewById(R.id.textViewAge);
        mPaint = new Paint();
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
        setBackgroundColor(mBackgroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float wu = width / 100.0f;
        float wa = wu * mAge;
        // Bar width is width × age/100 × ratio/100. For example, width 500, age 80 and ratio 100
        // give wu 5, wa 400 and right 400. An age above 100 draws past the view's right edge.
        int right = (int) (wa * mRatio / 100.0f);
        canvas.drawRect(0,0,right ,height,mPaint);
    }

    public void setColor(int color,int backgroundColor)
    {
        mColor = color;
        mBackgroundColor = backgroundColor;
        mPaint.setColor(mColor);
        setBackgroundColor(mBackgroundColor);
    }

    public void setLifeSpan(long lifespan)
    {
        mLifeSpan = lifespan;
        // Integer division drops the fraction. For example, 63072000000 ms / 365 / 86400000 gives
        // 2, so the label shows "2.0" followed by the age string.
        long year = mLifeSpan/365/DAY_UNIT;
        mAge = (int) year;
        mTextView.setText(String.format("%2.1f%s",mAge,mStringAge));
    }

    public void setAge(float age)
    {
        mAge = age;
        mTextView.setText(String.format("%2.1f%s",mAge, mStringAge));

    }

    public void startAnimation()
    {
        // The animated value is a percentage that onDraw and the label both scale by.
        ValueAnimator animation = ValueAnimator.ofFloat(0, 100);
        animation.setDuration(ANIMATION_DURATION);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float)animation.getAnimatedValue();
                mRatio = value;
                // The label counts up with the bar. For example, age 80 at ratio 50 shows 40.0.
                float age = (mAge * mRatio) / 100.0f;
                mTextView.setText(String.format("%2.1f%s",age, mStringAge));
                mTextView.invalidate();
                // Repaints the bar through onDraw using the new mRatio.
                LifeSpanView.this.invalidate();
            }
        });
        animation.start();
    }
}
