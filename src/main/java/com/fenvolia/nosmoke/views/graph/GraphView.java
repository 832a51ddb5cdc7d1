/*
 * Draws a seven-column line chart of smoking, glass or exercise data, chosen by mGraphMode, over a
 * labelled grid. setGraphData stores the arrays and picks a scale level from MAX_COUNT using the
 * largest value. It then calls startAnimation, which runs mAnimatorIndex from 0 to 120 over 500 ms
 * and invalidates on every step. drawChart uses that index to reveal the line through a dash phase
 * and adds point markers once the index is above zero. drawGrid reads mSmokingData, so the data
 * must be set before the view draws.
 */
package com.fenvolia.nosmoke.views.graph;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.fenvolia.nosmoke.R;

import java.text.DateFormatSymbols;

public class GraphView extends LinearLayout {
    public static final int GRAPHMODE_FITNESS = 0;
    public static final int GRAPHMODE_BEER = 1;
    public static final int GRAPHMODE_SMOKE = 2;

    private static final long ANIMATION_DURATION = 500;
    private static final float PAD = 10;
    /**
     * Scale levels for the top of the chart. The grid always has six row steps, so the unit is the
     * level divided by 6: 6→1, 12→2, 30→5, 60→10, 120→20.
     */
    private static final int[] MAX_COUNT = {6,12,30,60,120};

    PathMeasure mPathMeasure;

    private float FONT_SIZE = 30;
    String[] mWeekString = DateFormatSymbols.getInstance().getShortWeekdays();
    /**
     * Pixel margin at the top and right of the grid box.
     */
    float MARGIN = 50;

    GraphData[] mSmokingData;
    GraphData[] mBottleData;
    GraphData[] mGlassData;
    GraphData[] mExerciseData;
    int mMaxLevel = 0;
    ValueAnimator mAnimator = null;
    int mUnitValue = 1;
    int mAnimatorIndex = 0;

    Paint mGridInsidePaint = new Paint();
    Paint mGridOutsidePaint= new Paint();
    Paint mTextPaint= new Paint();
    Paint mLinePaint= new Paint();
    Paint mWhitePaint = new Paint();
    int mGraphMode = GRAPHMODE_SMOKE;

    String mStringBottle;
    String mStringGlass;
    String mStringEA;


    public GraphView(Context context) {
        super(context);
        init(context);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    void loadStrings()
    {
        mStringBottle = getResources().getString(R.string.bottle);
        mStringGlass = getResources().getString(R.string.glass);
        mStringEA = getResources().getString(R.string.ea);
    }

    public void init(Context context)
    {
        loadStrings();
        // 작은글자를 위한 폰트사이즈 설정
        FONT_SIZE = getPixels(TypedValue.COMPLEX_UNIT_SP, 14);
        
        // Grid Paint Setting
        mGridInsidePaint.setColor(Color.rgb(233, 233, 233));
        mGridInsidePaint.setStrokeWidth(2);
        mGridOutsidePaint.setColor(Color.rgb(202,202,202));
        mGridOutsidePaint.setStrokeWidth(5);
        mGridOutsidePaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(Color.rgb(126, 126, 126));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(FONT_SIZE);

        // Line Paint Setting
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.rgb(251,183,144));
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(3);

        mWhitePaint.setColor(Color.rgb(255,255,255));

        // for calling onDraw
        setWillNotDraw(false);
        invalidate();

    }

    /**
     * Restarts the animation so the newly selected line draws in from the start.
     */
    public void setGraphMode(int mode)
    {
        mGraphMode = mode;
        startAnimation();
    }

    public void setGraphData(GraphData[] smokingDatas, GraphData[] bottleDatas, GraphData[] glassDatas, GraphData[] exerciseDatas)
    {
        mSmokingData = smokingDatas;
        mBottleData = bottleDatas;
        mGlassData = glassDatas;
        mExerciseData  = exerciseDatas;

        // 최대값 검사
        double max = 0;

        // The loops read every element, so the smoking, glass and exercise arrays must be
        // non-null; the bottle data is not scanned.
        for(GraphData g : mSmokingData) {
            if(g.getY() > max) {
                max = g.getY();
            }
        }

        for(GraphData g : mGlassData) {
            if(g.getY() > max) {
                max = g.getY();
            }
        }

        // Dividing by 60 matches what drawChart plots in fitness mode.
        for(GraphData g : mExerciseData) {
            // 분으로 계산
            double  v = g.getY() / 60;
            if(v > max) {
                max = v;
            }
        }

        // 최대값과 비교해서 단계와 단위 계산
        int i = 0;
        // A maximum above 120 matches no level and keeps the largest one.
        mMaxLevel = MAX_COUNT.length - 1;
        // Picks the first level at least as large as the maximum. For example, a maximum of 25
        // skips 6 and 12, takes 30 (level 2) and gives unit 5. A maximum of 0 gives level 0 and
        // unit 1.
        for(int m : MAX_COUNT) {
            if(max <= m){
                mMaxLevel = i;
                break;
            }
            i++;
        }
        mUnitValue =  MAX_COUNT[mMaxLevel] / 6 ;


        startAnimation();
    }

    public void drawGrid(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();
        // The left width unit holds the row labels and the bottom height unit holds the column
        // labels; the box runs from width_unit to width - MARGIN.
        float width_unit = (width - MARGIN ) / 7;
        float height_unit = (height - MARGIN ) / 7;

        // Draw V Grid
        for(int i = 1;i  < 8;i++)
        {
            // Seven vertical lines at width_unit × 1 to 7. Each is labelled with the x of
            // mSmokingData[i-1], so that array needs at least seven entries.
            canvas.drawLine(width_unit * i,MARGIN,width_unit * i,height - height_unit,mGridInsidePaint );

            if(i != 8) {
                String text = String.format("%d", (int)mSmokingData[i - 1].getX());
                canvas.drawText(text, (i) * width_unit, (height - height_unit) + FONT_SIZE + PAD, mTextPaint);
            }
        }

        // Draw H Grid
        for(int i = 0;i < 7;i++)
        {
            // Seven horizontal lines from MARGIN downward, labelled from 6 × unit at the top to 0
            // at the bottom. For example, unit 5 gives 30, 25, … 0.
            canvas.drawLine(width_unit,MARGIN + i * height_unit,width - MARGIN,MARGIN + i * height_unit,mGridInsidePaint);
            String text = String.format("%d ",(6- i) * mUnitValue);
            canvas.drawText(text,width_unit - FONT_SIZE - PAD,MARGIN + i * height_unit + PAD,mTextPaint);
        }

        canvas.drawRect(width_unit,MARGIN,width-MARGIN,height-height_unit ,mGridOutsidePaint);
    }

    public void drawChart(Canvas canvas,GraphData[] graphData) {
        int width = getWidth();
        int height = getHeight();
        int index = 0;

        float width_unit = (width - MARGIN ) / 7;
        float height_area = (height - MARGIN ) / 7;
        // Pixels per value unit across the plot height. For example, height 750 and MARGIN 50 give
        // height_area 100, and level 30 gives (750 − 50 − 100)/30 = 20, so a value of 10 sits at y
        // = 650 − 200 = 450.
        float height_unit = (height - MARGIN - height_area) / MAX_COUNT[mMaxLevel];

        Path path = new Path();

        // Point n sits at x = width_unit × (n+1), on the grid's vertical lines. Fewer than two
        // points give an empty path.
        for(int n = 0; n < graphData.length -1;n++) {
            GraphData g = graphData[n];
            GraphData ng = graphData[n+1];
            double y = g.getY();
            double ny = ng.getY();

            if(mGraphMode == GRAPHMODE_FITNESS) {
                y/=60;
                ny/=60;
            }

            float sx = width_unit  + (index * width_unit);
            float sy = (height - height_area) - (float)(height_unit * y);

            float ex = width_unit  + ((index +1)* width_unit);
            float ey = (height - height_area) - (float)(height_unit * ny);

            if(n == 0) {
                path.moveTo(sx,sy);
            }
            path.lineTo(ex,ey);
            index++;
        }

        mPathMeasure = new PathMeasure(path, false);
        int frame = 30;

        float length = mPathMeasure.getLength();
        float frameLength = mPathMeasure.getLength() / frame;

        // Dash pattern of one length on and one length off. The phase falls from length (index 0,
        // line hidden) to 0 (index 120, fully drawn). For example, index 60 shows the first half
        // of the line.
        float val = length*((120-mAnimatorIndex)/120f);
        PathEffect effect = new DashPathEffect(new float[]{length, length}, val);
        // The effect stays on the shared mLinePaint, which the marker rings below also use.
        mLinePaint.setPathEffect(effect);

        canvas.drawPath(path,mLinePaint);

        // Draw Marker
        index = 0;

        if(mAnimatorIndex > 0) {
            for (int m = 0; m < graphData.length; m++) {
                GraphData g = graphData[m];
                double y = g.getY();

                if(mGraphMode == GRAPHMODE_FITNESS) {
                    y/=60;
                }

                float sx = width_unit + (index * width_unit);
                float sy = (height - height_area) - (float) (height_unit * y);

                // A 10 px stroked circle covered by a 9 px white fill leaves a ring in the line
                // colour.
                canvas.drawCircle(sx, sy, 10, mLinePaint);
                canvas.drawCircle(sx, sy, 9, mWhitePaint);

                index++;
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawGrid(canvas);

        // The line colour is reset on each draw, since mLinePaint is shared by all three modes.
        if(mGraphMode == GRAPHMODE_SMOKE) {
            mLinePaint.setColor(Color.rgb(185,50,33));
            drawChart(canvas,mSmokingData);
        }

        if(mGraphMode == GRAPHMODE_BEER) {
            mLinePaint.setColor(Color.rgb(242,177,92));
            drawChart(canvas,mGlassData);
        }

        if(mGraphMode == GRAPHMODE_FITNESS) {
            mLinePaint.setColor(Color.rgb(75,102,158));
            drawChart(canvas,mExerciseData);
        }

        super.onDraw(canvas);
    }

    void startAnimation()
    {
        // 여기에서 애니메이션으로 라인을 Draw 해야 된다.
        mAnimatorIndex = 0;
        // The 0 to 120 range matches the divisor in drawChart; if one changes, the other must too.
        // An animation still running is cancelled, so only one writes mAnimatorIndex.
        if (mAnimator != null) mAnimator.cancel();
        // Range 0 to 120, the scale drawChart divides by.
        ValueAnimator va = mAnimator = ValueAnimator.ofInt(0, 120);
        va.setDuration(ANIMATION_DURATION);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();
                mAnimatorIndex = value;
                invalidate();
            }
        });

        va.start();


    }

    /**
     * Converts a size in the given unit to pixels using the system display metrics, and truncates
     * to an int.
     */
    int getPixels(int unit,float size)
    {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int)TypedValue.applyDimension(unit,size,metrics);
    }
}
