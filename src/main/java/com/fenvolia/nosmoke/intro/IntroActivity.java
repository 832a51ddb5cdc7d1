/*
 * Runs a five-page swipe intro over five stacked background images and ends in a start button that
 * opens MainActivity. onCreate wires a pager, its circle indicator and the button. Page changes
 * flow from the indicator's listener into selectPage, which cross-fades the backgrounds and shows
 * or hides the button. An intent extra "viewmode" set to "show" turns the screen into a replay:
 * the button never appears and back closes it. The inner adapter fills the activity's five
 * fragment fields once and hands the same instances back for every position.
 */
package com.fenvolia.nosmoke.intro;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvolia.nosmoke.CirclePageIndicator;
import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.PageIndicator;
import com.fenvolia.nosmoke.R;

public class IntroActivity extends FragmentActivity {
	
	IntroPagerAdapter 		mAdapter		= null;
	ViewPager 				mPager			= null;
	PageIndicator 			mIndicator		= null;
	/**
	 * One background per page. selectPage fades the current page's image to 0.43 alpha and its
	 * neighbours to 0, so at most one shows at a time.
	 */
	ImageView				mImageBG1		= null;
	ImageView				mImageBG2		= null;
	ImageView				mImageBG3		= null;
	ImageView				mImageBG4		= null;
	ImageView				mImageBG5		= null;
	
	/**
	 * Created once in the adapter's constructor and returned by getItem, so each position always
	 * maps to the same fragment instance.
	 */
	IntroPageFragment1 		mPageFragment1	= null;
	IntroPageFragment2 		mPageFragment2	= null;
	IntroPageFragment3 		mPageFragment3	= null;
	IntroPageFragment4 		mPageFragment4	= null;
	IntroPageFragment5 		mPageFragment5	= null;
	
	LinearLayout			mButtonStart	= null;
	/**
	 * True only when the launching intent carries "viewmode" = "show". It keeps the start button
	 * off on the last page and lets back close the screen.
	 */
	boolean					mIsViewMode		= false;
	
	/**
	 * Milliseconds for every fade started in selectPage.
	 */
	long TRANSITION_DURATION = 300;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		
		setContentView ( R.layout.activity_intro );
		
		Bundle extras = getIntent().getExtras();
        if ( "show".equals(extras.getString("viewmode")) ) {
        	mIsViewMode = true;
        }
		
		/* Adapter */
		mAdapter = new IntroPagerAdapter( getSupportFragmentManager() );
		
		/* ViewPager */
		mPager = (ViewPager) findViewById ( R.id.pager );
		mPager.setAdapter ( mAdapter );
		mPager.setOffscreenPageLimit ( 5 );			// to keep all the pages loaded
		mPager.setOverScrollMode ( View.OVER_SCROLL_NEVER );
		
		/* Page Indicator */
		mIndicator = (CirclePageIndicator) findViewById ( R.id.indicator );
		mIndicator.setViewPager ( mPager );
		
		/* Start Button */
		mButtonStart = (LinearLayout) findViewById ( R.id.ll_intro_start );	
		// The button starts hidden and unclickable, the same state selectPage(0) sets. Only the
		// last page reveals it.
		mButtonStart.setAlpha(0);
		mButtonStart.setEnabled(false);
		mButtonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the main screen with a cross-fade, then finishes so the intro is not left
				// on the back stack.
				Intent i = new Intent (IntroActivity.this, MainActivity.class);
				startActivity(i);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}
		});
		
		/* background images */
		mImageBG1 = (ImageView) findViewById ( R.id.imageView1 );
		mImageBG2 = (ImageView) findViewById ( R.id.imageView2 );
		mImageBG3 = (ImageView) findViewById ( R.id.imageView3 );
		mImageBG4 = (ImageView) findViewById ( R.id.imageView4 );
		mImageBG5 = (ImageView) findViewById ( R.id.imageView5 );
		
		
		// Registered on the indicator, which is bound to the pager above. It keeps the dots in
		// step and then runs the background and button transition for the new page.
		mIndicator.setOnPageChangeListener ( new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}	
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				mIndicator.setCurrentItem(position);
				
				selectPage(position);
			}
		});
	}
	
	/**
	 * Each branch fades in its own page's background and fades out the images of the pages on
	 * either side. For example, index 4 fades image 4 to 0 and image 5 to 0.43, and outside view
	 * mode it fades the button to full alpha and enables it. Pages 1 and 2 leave the button alone;
	 * only 0 and 3 hide it and only 4 shows it.
	 */
	private void selectPage(int index) {
		if ( index== 0 ) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(mImageBG1, "alpha", 0.43f);
			anim.setDuration(TRANSITION_DURATION);
			anim.start();
			
			ObjectAnimator animB2 = ObjectAnimator.ofFloat(mImageBG2, "alpha", 0.0f);
			animB2.setDuration(TRANSITION_DURATION);
			animB2.start();
			
			// Page 0 hides the button at once, with no fade, unlike page 3.
			mButtonStart.setAlpha(0);
			mButtonStart.setEnabled(false);
		}
		if ( index== 1 ) {
			ObjectAnimator animB1 = ObjectAnimator.ofFloat(mImageBG1, "alpha", 0.0f);
			animB1.setDuration(TRANSITION_DURATION);
			animB1.start();
			
			ObjectAnimator animB2 = ObjectAnimator.ofFloat(mImageBG2, "alpha", 0.43f);
			animB2.setDuration(TRANSITION_DURATION);
			animB2.start();
			
			ObjectAnimator animB3 = ObjectAnimator.ofFloat(mImageBG3, "alpha", 0.0f);
			animB3.setDuration(TRANSITION_DURATION);
			animB3.start();
		}
		if ( index== 2 ) {
			ObjectAnimator animB2 = ObjectAnimator.ofFloat(mImageBG2, "alpha", 0.0f);
			animB2.setDuration(TRANSITION_DURATION);
			animB2.start();
			
			ObjectAnimator animB3 = ObjectAnimator.ofFloat(mImageBG3, "alpha", 0.43f);
			animB3.setDuration(TRANSITION_DURATION);
			animB3.start();
			
			ObjectAnimator animB4 = ObjectAnimator.ofFloat(mImageBG4, "alpha", 0.0f);
			animB4.setDuration(TRANSITION_DURATION);
			animB4.start();
		}
		if ( index== 3 ) {
			ObjectAnimator animB3 = ObjectAnimator.ofFloat(mImageBG3, "alpha", 0.0f);
			animB3.setDuration(TRANSITION_DURATION);
			animB3.start();
			
			ObjectAnimator animB4 = ObjectAnimator.ofFloat(mImageBG4, "alpha", 0.43f);
			animB4.setDuration(TRANSITION_DURATION);
			animB4.start();
			
			ObjectAnimator animB5 = ObjectAnimator.ofFloat(mImageBG5, "alpha", 0.0f);
			animB5.setDuration(TRANSITION_DURATION);
			animB5.start();
			
			// Page 3 fades the button out but disables it immediately, so a tap during the fade
			// does nothing.
			ObjectAnimator anim = ObjectAnimator.ofFloat(mButtonStart, "alpha", 0.0f);
			anim.setDuration(TRANSITION_DURATION);
			anim.start();
			mButtonStart.setEnabled(false);
		}
		if ( index== 4 ) {
			ObjectAnimator animB4 = ObjectAnimator.ofFloat(mImageBG4, "alpha", 0.0f);
			animB4.setDuration(TRANSITION_DURATION);
			animB4.start();
			
			ObjectAnimator animB5 = ObjectAnimator.ofFloat(mImageBG5, "alpha", 0.43f);
			animB5.setDuration(TRANSITION_DURATION);
			animB5.start();	
			
			// In view mode the last page shows only its background.
			if ( !mIsViewMode ) {
				ObjectAnimator anim = ObjectAnimator.ofFloat(mButtonStart, "alpha", 1.0f);
				anim.setDuration(TRANSITION_DURATION);
				anim.start();
				mButtonStart.setEnabled(true);
			}
		}
	}
	
    @Override
    public void onBackPressed() {
    	// Outside view mode super is never called, so back is swallowed and the first-run intro
    	// can only be left through the start button.
    	if (mIsViewMode) {
        	finish();
        }
    }
	
	private class IntroPagerAdapter extends FragmentStatePagerAdapter {
	    
		public IntroPagerAdapter ( FragmentManager fm ) {
			super ( fm );
			
			mPageFragment1 = new IntroPageFragment1();
			mPageFragment2 = new IntroPageFragment2();
			mPageFragment3 = new IntroPageFragment3();
			mPageFragment4 = new IntroPageFragment4();
			mPageFragment5 = new IntroPageFragment5();
		}
		
		@Override 
		public Fragment getItem ( int position ) {
			
			Fragment fragment = null;
			
			if ( position == 0 ) {
				fragment = mPageFragment1;
			} else if ( position == 1 ) {
				fragment = mPageFragment2;
			} else if ( position == 2 ) {
				fragment = mPageFragment3;
			} else if ( position == 3 ) {
				fragment = mPageFragment4;
			} else if ( position == 4 ) {
				fragment = mPageFragment5;
			}

			return fragment;
		}
		
		@Override 
		public int getCount() {
			// Must match the five fragment fields, the five background images and the five
			// branches in selectPage.
			return 5;
		}
		
	};
}
