/*
 * Shows a monthly summary for three activity kinds (workout, drinking and smoking), each with a
 * day count and an amount. On construction it inflates the calendar_monthly layout into itself. It
 * then looks up each category's frame and text views once and keeps them in fields. Taps on a
 * category frame go to a StatisticsButtonListener set through setOnButtonListener, and updateCount
 * later writes formatted totals into the text views.
 */
package com.fenvolia.nosmoke.caldroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.views.StatisticsButtonListener;

/**
 * 월별 현황 레이아웃
 */
public class MonthlyView extends LinearLayout {
    FrameLayout mFrameLayoutWorkout     = null;
    FrameLayout mFrameLayoutDrinking    = null;
    FrameLayout mFrameLayoutSmoking     = null;

    ImageView   mImageViewWorkout       = null;
    ImageView   mImageViewDrinking      = null;
    ImageView   mImageViewSmoking       = null;

    TextView    mTextViewWorkoutDay     = null;
    TextView    mTextViewDrinkingDay    = null;
    TextView    mTextViewSmokingDay     = null;

    TextView    mTextViewWorkoutCount   = null;
    TextView    mTextViewDrinkingCount  = null;
    TextView    mTextViewSmokingCount   = null;

    String mWorkoutDayString = "";
    String mDrinkingDayString = "";
    String mSmokingDayString = "";
    StatisticsButtonListener mListener = null;

    /**
     * Unit labels are read from resources once per instance, before init runs, and reused by every
     * updateCount call.
     */
    String mStringMinute = getResources().getString(R.string.minutes);
    String mStringBottle = getResources().getString(R.string.bottle);
    String mStringGlass = getResources().getString(R.string.glass);
    String mStringEA = getResources().getString(R.string.ea);

    public MonthlyView(Context context) {
        super(context);

        init(context);
    }
    public MonthlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonthlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnButtonListener(StatisticsButtonListener listener) {
        mListener = listener;
    }

    /**
     * Every constructor ends here, so the subview and all field lookups exist before any public
     * method can be called.
     */
    void init( Context context )
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated without a parent, so it gets no layout params from its XML root.
        // Explicit match-parent width and wrap-content height are set before addView so it spans
        // this view horizontally.
        View subView = inflater.inflate( R.layout.calendar_monthly, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        subView.setLayoutParams(param);

        addView( subView );

        setupLayout( subView );
    }

    /**
     * Views are looked up in the inflated subview rather than through this view, and the results
     * are cached for updateCount.
     */
    void setupLayout( View view )
    {
        mFrameLayoutWorkout     = (FrameLayout)view.findViewById( R.id.fl_exercise );
        mFrameLayoutDrinking    = (FrameLayout)view.findViewById( R.id.fl_beer );
        mFrameLayoutSmoking     = (FrameLayout)view.findViewById( R.id.fl_smoke );

        mImageViewWorkout   = (ImageView)view.findViewById( R.id.iv_calendar_workout );
        mImageViewDrinking  = (ImageView)view.findViewById( R.id.iv_calendar_drinking );
        mImageViewSmoking   = (ImageView)view.findViewById( R.id.iv_calendar_smoking );
        mTextViewWorkoutDay     = (TextView)view.findViewById( R.id.tv_monthly_fitness_day );
        mTextViewDrinkingDay    = (TextView)view.findViewById( R.id.tv_monthly_beer_day );
        mTextViewSmokingDay     = (TextView)view.findViewById( R.id.tv_monthly_smoke_day );
        mTextViewWorkoutCount   = (TextView)view.findViewById( R.id.textViewFitness );
        mTextViewDrinkingCount  = (TextView)view.findViewById( R.id.textViewBeer );
        mTextViewSmokingCount   = (TextView)view.findViewById( R.id.textViewSmoke );

        // Each click handler reads mListener at tap time, so a listener set later is picked up and
        // taps before setOnButtonListener do nothing.
        mFrameLayoutWorkout.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mListener != null )
                    mListener.onButtonExercise();
            }
        } );

        mFrameLayoutDrinking.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mListener != null )
                    mListener.onButtonDrinking();
            }
        } );

        mFrameLayoutSmoking.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mListener != null )
                    mListener.onButtonSmoking();
            }
        } );
    }

    /**
     * Day counts are written as bare numbers and amounts with localized units: drinkingBottles 2
     * and drinkingGlasses 3 give the text 2, the bottle label, 3, the glass label, separated by
     * spaces. String.format uses the default locale for the digits.
     */
    public void updateCount( int workoutDays, int drinkingDays, int smokingDays, int workoutMinutes, int drinkingBottles, int drinkingGlasses, int smokingCounts )
    {
        // The day strings are also kept in fields, so they still hold the last values after the
        // call.
        mWorkoutDayString = String.format( "%d", workoutDays );
        mDrinkingDayString = String.format( "%d", drinkingDays );
        mSmokingDayString = String.format( "%d", smokingDays );

        String workoutString = String.format( "%d %s", workoutMinutes, mStringMinute );
        String drinkingString = String.format( "%d %s %d %s", drinkingBottles, mStringBottle, drinkingGlasses, mStringGlass );
        String smokingString = String.format( "%d %s", smokingCounts, mStringEA);

        // Amounts and day counts go to separate text views in each category frame.
        mTextViewWorkoutCount.setText(workoutString);
        mTextViewDrinkingCount.setText(drinkingString);
        mTextViewSmokingCount.setText(smokingString);

        mTextViewWorkoutDay.setText(mWorkoutDayString);
        mTextViewDrinkingDay.setText(mDrinkingDayString);
        mTextViewSmokingDay.setText(mSmokingDayString);
    }
}
