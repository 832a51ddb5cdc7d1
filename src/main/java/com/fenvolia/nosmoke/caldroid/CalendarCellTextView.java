/*
 * Draws one day cell of a calendar grid as a text view with colored circles behind its number, and
 * turns a tap on the cell into a grid item click. The owner sets the activity kind, the action,
 * today and selection flags; onDraw then paints a filled circle for a recorded activity and rings
 * for selection and today, and draws the text on top. On touch up the cell reports itself to a
 * SelectDateListener and plays a scale animation. Only when that animation ends does it pass the
 * stored position and id to the DateGridFragment.
 */
package com.fenvolia.nosmoke.caldroid;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.db.Smoking;

public class CalendarCellTextView extends TextView implements View.OnTouchListener {

	/**
	 * Length in milliseconds of the touch-up scale animation, so the fragment click arrives about
	 * this long after the finger lifts.
	 */
	private static final long ANIMATION_DURATION = 200L;
	
	/**
	 * Instance initializers run right after the superclass constructor returns and before init, so
	 * these colors are already resolved when init and onDraw use them.
	 */
	int mWorkoutColor 		= getResources().getColor( R.color.workout );
	int mDrinkingColor 		= getResources().getColor( R.color.drinking );
	int mSmokingColor 		= getResources().getColor( R.color.smoking );
	int mTodayStrokeColor   = getResources().getColor( R.color.calendar_today );
	int mTodayColor   = getResources().getColor( R.color.calendar_today );

	
	boolean mHasAction = false;
	boolean mIsToday = false;
	boolean mIsSelected = false;
	
	/**
	 * Picks the fill color in onDraw; a value matching none of the three known codes leaves the
	 * paint with the color it last had, which starts as the workout color.
	 */
	int	mActivity = Smoking.ACTIVITY_SMOKING;
	
	Paint mActionPaint 	= null;
	Paint mTodayPaint 	= null;
	Paint mSelectedPaint= null;

	SelectDateListener mSelectedListener = null;

	private DateGridFragment mFragment;
	private long mId;
	private int mPosition;

	float mX = 0;
	float mY = 0;
	float mRadius = 0;
	
	/**
	 * Set by ACTION_CANCEL and cleared only by the next ACTION_DOWN; the animation end handler
	 * reads it to decide whether to click.
	 */
	boolean mCancelFlag = false;
	
	/**
	 * Holds this view so the anonymous animator listener can hand the cell itself to the fragment.
	 */
	CalendarCellTextView mThis = null;

	public CalendarCellTextView(Context context) {
		super(context);
		init( context );
	}
	
	public CalendarCellTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init( context );
	}	
	public CalendarCellTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init( context );
	}
	
	public void setActivity( int activity )
	{
		mActivity = activity;
	}
	
	public void setChecked( boolean checked )
	{
		mHasAction = checked;
	}
	
	public void setToday()
	{
		mIsToday = true;
	}
	
	/**
	 * Only this setter invalidates, so the selection ring changes at once; setChecked, setActivity
	 * and setToday show on the next draw.
	 */
	public void setTouchSelected( boolean selected )
	{
		mIsSelected = selected;
		invalidate();
	}
	
	public void setSelectedListener( SelectDateListener listener )
	{
		mSelectedListener = listener;
	}
	
	void init( Context context )
	{
		mThis = this;

		mActionPaint 	= new Paint();
		mActionPaint.setAntiAlias(true);
		
		mActionPaint.setStyle( Paint.Style.FILL_AND_STROKE );
		mActionPaint.setStrokeWidth( 1.f );
		mActionPaint.setColor( mWorkoutColor );
		
		mTodayPaint 	= new Paint();
		mTodayPaint.setAntiAlias(true);
		mTodayPaint.setStyle( Paint.Style.STROKE );
		mTodayPaint.setStrokeWidth( 4.f );
		mTodayPaint.setColor( mTodayStrokeColor );
		
		mSelectedPaint 	= new Paint();
		mSelectedPaint.setAntiAlias(true);
		mSelectedPaint.setStyle( Paint.Style.STROKE );
		mSelectedPaint.setStrokeWidth( 4.f );
		mSelectedPaint.setColor( getResources().getColor( R.color.gray_333 ) );
		
		
		// The cell listens to its own touches, which is how taps reach onTouch below.
		setOnTouchListener( this );
		
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	
    @Override
    protected void onDraw(Canvas canvas) {
    	// The radius is half the smaller side: a 100 by 80 cell gives cx 50, cy 40 and r 40, so
    	// the action circle has radius 30 and the rings radius 36, all inside the cell.
    	float r = 0;
    	float cx = getWidth()/2.0f;
		float cy = getHeight()/2.0f;
		
		if( cx > cy )
			r = cy;
		else
			r = cx;
		
    	if( mHasAction )
    	{
    		// activity codes: 3 = exercise, 4 = drinking, 1 = smoking
    		if( mActivity == Smoking.ACTIVITY_WORKOUT )
    			mActionPaint.setColor( mWorkoutColor );
    		else if( mActivity == Smoking.ACTIVITY_DRINKING )
    			mActionPaint.setColor( mDrinkingColor );
    		else if( mActivity == Smoking.ACTIVITY_SMOKING )
    			mActionPaint.setColor( mSmokingColor );
    		
    		
    		
    		setTextColor(Color.WHITE);
    		
    		canvas.drawCircle(cx, cy, r-10, mActionPaint);
			
    	}
    	
    	// When the cell is both selected and today, the today ring is drawn at the same radius
    	// over the gray selection ring, so only the today color shows.
    	if(mIsSelected)
    	{
			canvas.drawCircle(cx, cy, r-4, mSelectedPaint);
			setTypeface(null,Typeface.BOLD);
    		if( mIsToday )
			{
				canvas.drawCircle(cx, cy, r-4, mTodayPaint);
				if( mHasAction )
					setTextColor(Color.WHITE);
				else
					setTextColor(mTodayStrokeColor);
			}
    	}
    	else if( mIsToday )
		{
			setTextColor(mTodayStrokeColor);
			setTypeface(null,Typeface.BOLD);
		}
    	else
    		setTypeface(null,Typeface.NORMAL);
		
		// Called after the circles so the day number is painted over them.
		super.onDraw(canvas);
    }

    @Override
	public boolean onTouch(View v, MotionEvent event) {
    
    	// Returns true for down, up and cancel, consuming them, and false for any other action
    	// such as a move.
    	boolean retValue = true;
    	
    	if( event.getAction() == MotionEvent.ACTION_DOWN )
    	{
    		mX = event.getX();
    		mY = event.getY();
    		mCancelFlag = false;
    	}
    	else if( event.getAction() == MotionEvent.ACTION_UP )
    	{
    		mX = event.getX();
    		mY = event.getY();
    		
    		// The listener hears of the selection at once, while the fragment click waits for the
    		// animation to end.
    		if( mSelectedListener != null )
    			mSelectedListener.onCalendarCellSelected( mThis );	
    		
    		startTouchUpAnimation();
    	}
    	else if( event.getAction() == MotionEvent.ACTION_CANCEL )
    	{
    		// A cancelled gesture still plays the animation but suppresses the click.
    		mCancelFlag = true;
    		
    		startTouchUpAnimation();
    	}
    	else
    		retValue = false;
    	
    	return retValue;
    }
    
    void startTouchUpAnimation()
    {
    	AnimatorSet set = new AnimatorSet();
    	
    	// Both axes grow together from 60 percent to full size; the overshoot interpolator lets
    	// the scale pass 1.0 briefly before settling.
    	ObjectAnimator anim1 = ObjectAnimator.ofFloat( this, "scaleX", 0.6f, 1.0f );

		ObjectAnimator anim2 = ObjectAnimator.ofFloat( this, "scaleY", 0.6f, 1.0f );
		
		set.playTogether(anim1, anim2);
    	
    	
    	set.setDuration( ANIMATION_DURATION );
    	set.setInterpolator(new OvershootInterpolator());
    	
    	set.addListener( new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// a cancelled touch only animates, it does not click the cell
				if( !mCancelFlag )
					mFragment.performItemClick(mThis, mPosition, mId);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
    	set.start();
    	
    }
    
    /**
     * Must be set before a touch ends uncancelled, because onAnimationEnd passes these exact
     * values to performItemClick.
     */
    public void setGridFragment( DateGridFragment fragment, int position, long id )
    {
    	mFragment = fragment;
    	mPosition = position;
    	mId = id;
	}
}
