/*
 * Shows a quit-smoking dashboard. It displays the time elapsed since the last recorded cigarette
 * and drink, money and time saved or lost, a status message and a beating heart that change with
 * elapsed time, today's totals, and a two-page pager with a greeting card and lifespan bars.
 * onCreateView calls init, which loads strings and preferences, opens the database helper, finds
 * the views, builds the pager, starts a java.util.Timer whose task posts a once-per-second tick to
 * the UI thread, and then loads today's totals. Each tick redraws both timers and, when mDirty is
 * set or enough time has passed, runs updateInfo for the status, bulletin, cigarette count and
 * heart. The three buttons open dialogs whose confirm handlers write a record to the database,
 * update preferences and the in-memory totals, and set the dirty flags.
 */
package com.fenvolia.nosmoke.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.fenvolia.nosmoke.CirclePageIndicator;
import com.fenvolia.nosmoke.ExifUtil;
import com.fenvolia.nosmoke.MainApplication;
import com.fenvolia.nosmoke.PageIndicator;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.db.DBSmokingHelper;
import com.fenvolia.nosmoke.db.Smoking;
import com.fenvolia.nosmoke.dialogs.MainDrinkingDialog;
import com.fenvolia.nosmoke.dialogs.MainEffectDialog;
import com.fenvolia.nosmoke.dialogs.MainSmokingDialog;
import com.fenvolia.nosmoke.dialogs.MainWorkoutDialog;
import com.fenvolia.nosmoke.views.LifeSpanView;
import com.fenvolia.nosmoke.views.QustomDialogBuilder;
import com.fenvolia.nosmoke.views.TimerView;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainFragment extends Fragment {
	/**
	 * Taken from the container in onCreateView.
	 */
	private Context mContext = null;

	/**
	 * Null while stopped; startTimer creates a new Timer only when this is null.
	 */
	Timer mTimer = null;
	/**
	 * Built once in initTimer and scheduled by startTimer.
	 */
	TimerTask mTimerTask = null;
	/**
	 * Epoch milliseconds of the stored stop date, reloaded by resetTimer; elapsed smoke-free time
	 * is the current time minus this value.
	 */
	long mStartTimeMillis = 0;
	/**
	 * Epoch milliseconds of the stored drinking-free start; set by resetTimer and by the drinking
	 * confirm handler.
	 */
	long mDrinkingTimeMillis = 0;
	/**
	 * Elapsed value passed to the last updateInfo; each tick compares the new elapsed value with
	 * it to throttle the heavy refresh.
	 */
	long mPreviousTimeMillis = 0;
	TimerView mTimerView = null;
	TimerView mTimerViewDrinking = null;

	TextView mTextViewCigs = null;

	TextView mTextViewStatus = null;
	FrameLayout mLinearLayoutStatus = null;
	LinearLayout mLinearLayoutStatusSmokeFree = null;
	LinearLayout mLinearLayoutStatusDrinkFree = null;
	ImageView mImageViewStatusHeart = null;
	AnimatorSet mHeartAnimatorSet = null;
	/**
	 * Records which heart animation is running, so updateHeartMode rebuilds it only when elapsed
	 * time crosses the 20-minute mark.
	 */
	boolean mIsHeartFastMode = false;
	/**
	 * True shows the smoke-free panel, false shows the drink-free panel; loaded from and saved to
	 * PreferenceManager.
	 */
	boolean mIsSmokeFreeMode = true;

	/**
	 * Last cigarette count written to mTextViewCigs, so updateCigs touches the view only when the
	 * count changes.
	 */
	long mCigs = 0;

	TextView mTextLostPrice = null;
	TextView mTextLostTime = null;
	TextView mTextSavePrice = null;
	TextView mTextSaveTime = null;

	TextView mTextViewTodaySmoking = null;
	int mSmokeCount = 0;
	/**
	 * Today's cigarettes, loaded from the database by updateButtonInfo and increased by each
	 * confirmed smoking record.
	 */
	int mSmokingCount = 0;
	ImageView mImageViewSmoking = null;

	TextView mTextViewTodayGlass = null;
	TextView mTextViewTodayBottle = null;
	int mBeerCount = 0;
	int mBottleCount = 0;
	int mGlassCount = 0;
	ImageView mImageViewDrinking = null;

	TextView mTextViewTodayWorkout = null;
	int mFitnessCount = 0;
	int mExerciseMinutes = 0;
	ImageView mImageViewWorkout = null;

	DBSmokingHelper mDB = null;

	ViewPager mPagerMessage = null;
	PagerAdapter mPagerAdapter = null;
	PageIndicator mPageIndicator = null;

	/**
	 * Forces updateInfo on the next tick regardless of the 10-second throttle; the tick clears it
	 * after the refresh.
	 */
	boolean mDirty = false;
	/**
	 * Set after any smoking, drinking or workout record; only setDirtyToday changes it, and
	 * isDirtyToday exposes it to callers.
	 */
	boolean mDirtyToday = false;
	/**
	 * Set by stopTimer and cleared by startTimer; while true, ticks still redraw the timers but
	 * skip updateInfo.
	 */
	boolean mBackPressed = false;
	View mPagerToday = null;
	View mPagerLifeSpan = null;
	/**
	 * Last page chosen in the pager; updateAgeInfo starts the bar animations only when this is 1.
	 */
	int mPagerPosition = 0;

	TextView mTextViewDate = null;
	TextView mTextViewName = null;
	TextView mTextViewResolution = null;
	ImageView mImageViewBG = null;

	TextView mTextViewLifeSpan = null;
	LifeSpanView mViewAverage = null;
	LifeSpanView mViewCurrent = null;
	LifeSpanView mViewFuture = null;

	String mStringDay = null;
	String mStringSir = null;
	String mStringMan = null;
	String mStringWoman = null;
	String mStringSmoke = null;
	String mStringYes = null;
	String mStringNo = null;
	String mStringBeer = null;
	String mStringFitness = null;
	String mStringMinute = null;
	String mStringNoSmokeEffect = null;
	String mStringOk = null;
	String mStringPro = null;

	private AdView mAdView = null;

	/**
	 * Minimum elapsed-time step, in milliseconds, between two heavy refreshes when nothing is
	 * dirty.
	 */
	private static final long UPDATE_CHECKTIME = 10000;

	MainSmokingDialog mMainSmokingDialog = null;
	MainDrinkingDialog mMainDrinkingDialog = null;
	MainWorkoutDialog mMainWorkoutDialog = null;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		mContext = container.getContext();

		init(view);
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onPause() {
		// Pauses the ad view, when one is set, before the fragment pauses.
		if (mAdView != null) {
			mAdView.pause();
		};
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		};
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Uses the slow heart once more than 20 minutes (1,200,000 ms) have elapsed and the fast heart
	 * before that. For example, at 5 minutes the fast red heart runs; the first tick after 20
	 * minutes switches it to slow. The mode field makes repeated calls on the same side no-ops.
	 */
	void updateHeartMode(long timeMillis) {
		if (timeMillis > 20 * 60 * 1000) {
			if (mIsHeartFastMode) {
				changeHeartAnimationMode(false);
				mIsHeartFastMode = false;
			}
		}
		else {
			if (!mIsHeartFastMode) {
				changeHeartAnimationMode(true);
				mIsHeartFastMode = true;
			}
		}
	}

	/**
	 * Cancels any running set first so two beats never run on the same view. It then builds a new
	 * pair of scale animators that grow the heart by 20% and back: 450 ms per beat with the red
	 * image in fast mode, and 900 ms with the normal image in slow mode.
	 */
	void changeHeartAnimationMode(boolean isFast) {
		if (mHeartAnimatorSet != null) {
			mHeartAnimatorSet.cancel();
			mHeartAnimatorSet = null;
		}

		mHeartAnimatorSet = new AnimatorSet();
		ObjectAnimator ax = null;
		ObjectAnimator ay = null;

		if (isFast) {
			mImageViewStatusHeart.setImageResource(R.drawable.ic_heart_red);
			ax = ObjectAnimator.ofFloat(mImageViewStatusHeart, "scaleX", 1.0f, 1.2f, 1.0f);
			ay = ObjectAnimator.ofFloat(mImageViewStatusHeart, "scaleY", 1.0f, 1.2f, 1.0f);
			ax.setDuration(450);
			ay.setDuration(450);
		}
		else {
			mImageViewStatusHeart.setImageResource(R.drawable.ic_heart);
			ax = ObjectAnimator.ofFloat(mImageViewStatusHeart, "scaleX", 1.0f, 1.2f, 1.0f);
			ay = ObjectAnimator.ofFloat(mImageViewStatusHeart, "scaleY", 1.0f, 1.2f, 1.0f);
			ax.setDuration(900);
			ay.setDuration(900);
		}
		// Infinite repeat keeps the heart beating until the next mode change cancels the set.
		ax.setRepeatCount(ObjectAnimator.INFINITE);
		ay.setRepeatCount(ObjectAnimator.INFINITE);

		// Playing X and Y together scales evenly; the overshoot interpolator makes the pulse
		// bounce past 1.2 before settling.
		mHeartAnimatorSet.playTogether(ax, ay);
		mHeartAnimatorSet.setInterpolator(new OvershootInterpolator());
		mHeartAnimatorSet.start();
	}

	/**
	 * Slides the two status panels stacked in the same FrameLayout over 200 ms. true drops the
	 * smoke-free panel from above into place and pushes the drink-free panel down out of view;
	 * false does the reverse with the drink-free panel.
	 */
	void changeSmokeFreeMode(boolean mode) {
		if (mode) {
			// Height is read at call time, after layout, so the slide distance matches the
			// measured panel.
			int height = mLinearLayoutStatusDrinkFree.getHeight();
			mLinearLayoutStatusSmokeFree.setTranslationY(-height);

			AnimatorSet as = new AnimatorSet();
			ObjectAnimator a0 = ObjectAnimator.ofFloat(mLinearLayoutStatusDrinkFree, "translationY", height);
			ObjectAnimator a1 = ObjectAnimator.ofFloat(mLinearLayoutStatusSmokeFree, "translationY", 0.0f);
			as.playTogether(a0, a1);
			as.setDuration(200);
			as.setInterpolator(new DecelerateInterpolator());
			as.start();
		}
		else {
			int height = mLinearLayoutStatusDrinkFree.getHeight();
			mLinearLayoutStatusDrinkFree.setTranslationY(-height);

			AnimatorSet as = new AnimatorSet();
			ObjectAnimator a0 = ObjectAnimator.ofFloat(mLinearLayoutStatusDrinkFree, "translationY", 0.0f);
			ObjectAnimator a1 = ObjectAnimator.ofFloat(mLinearLayoutStatusSmokeFree, "translationY", height);
			as.playTogether(a0, a1);
			as.setDuration(200);
			as.setInterpolator(new DecelerateInterpolator());
			as.start();
		}
	}

	/**
	 * Finds the status views, adds the drink-free panel into the status frame, positions both
	 * panels for the saved mode, and makes a tap on the frame toggle between them.
	 */
	void initStatus(View view) {
		mTextViewCigs = (TextView) view.findViewById(R.id.textViewCigs);
		mTextViewStatus = (TextView) view.findViewById(R.id.textViewStatus);
		mLinearLayoutStatus = (FrameLayout) view.findViewById(R.id.linearLayoutStatus);
		mLinearLayoutStatusSmokeFree = (LinearLayout) view.findViewById(R.id.ll_status_smokefree);

		LayoutInflater inf = (LayoutInflater) view.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent and then added to the FrameLayout, so both panels occupy the
		// same frame and only their translation decides which one shows.
		mLinearLayoutStatusDrinkFree = (LinearLayout) inf.inflate(R.layout.main_status_ex, null);
		mLinearLayoutStatus.addView(mLinearLayoutStatusDrinkFree);

		// A fixed 300 px offset is used because panel heights are not yet measured while
		// onCreateView is running.
		if (!mIsSmokeFreeMode) {
			mLinearLayoutStatusSmokeFree.setTranslationY(-300);
			mLinearLayoutStatusDrinkFree.setTranslationY(0);
		}
		else {
			mLinearLayoutStatusSmokeFree.setTranslationY(0);
			mLinearLayoutStatusDrinkFree.setTranslationY(-300);
		}

		mLinearLayoutStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the field and the stored preference are flipped, so the chosen panel is
				// restored the next time the fragment is created.
				if (mIsSmokeFreeMode) {
					changeSmokeFreeMode(false);
					mIsSmokeFreeMode = false;
					PreferenceManager.getInstance().setSmokeFreeMode(false);
				}
				else {
					changeSmokeFreeMode(true);
					mIsSmokeFreeMode = true;
					PreferenceManager.getInstance().setSmokeFreeMode(true);
				}
			}
		});
	}

	/**
	 * The task ticks once per second on the Timer thread and hops to the UI thread to touch views.
	 * The display timers refresh every tick. The heavier updateInfo runs only when something
	 * marked the fragment dirty or when at least UPDATE_CHECKTIME (10 s) of elapsed time has
	 * passed since the last refresh. It does not run after stopTimer has set mBackPressed, until
	 * startTimer clears it.
	 */
	void initTimer(View view) {
		// The task below is created here but only scheduled by startTimer.
		mTimerView = (TimerView) view.findViewById(R.id.timerView);
		mTimerViewDrinking = (TimerView) view.findViewById(R.id.timerViewDrinking);

		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// View updates must run on the UI thread, so the Timer thread only posts this
				// runnable.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						long ctm = System.currentTimeMillis() - mStartTimeMillis;
						long ctmd = System.currentTimeMillis() - mDrinkingTimeMillis;
						mTimerView.setTimeMillis(ctm);
						mTimerViewDrinking.setTimeMillis(ctmd);
						// Example: with UPDATE_CHECKTIME at 10,000 and a last refresh at 30,000 ms
						// elapsed, a tick at 39,000 skips the refresh and a tick at 40,000 runs
						// it, unless mDirty forced one sooner.
						if ((mDirty || ctm - mPreviousTimeMillis >= UPDATE_CHECKTIME) && !mBackPressed) {
							updateInfo(ctm);
							mPreviousTimeMillis = ctm;
							mDirty = false;
						}
					}
				});
			}
		};
	}

	/**
	 * Caches the resource strings once so the one-second ticks and the dialogs do not repeatedly
	 * look them up.
	 */
	void loadStrings() {
		mStringDay = getResources().getString(R.string.space_days);
		mStringMinute = getResources().getString(R.string.space_minutes);
		mStringSir = getResources().getString(R.string.sir);
		mStringMan = getResources().getString(R.string.average_lifespan_man);
		mStringWoman = getResources().getString(R.string.average_lifespan_woman);
		mStringSmoke = getResources().getString(R.string.question_smoke);
		mStringYes = getResources().getString(R.string.yes);
		mStringNo = getResources().getString(R.string.no);
		mStringBeer = getResources().getString(R.string.question_beer);
		mStringFitness = getResources().getString(R.string.question_fitness);
		mStringNoSmokeEffect = getResources().getString(R.string.nosmoke_effect);
		mStringOk = getResources().getString(R.string.ok);
		mStringPro = getResources().getString(R.string.purchase_dialog_title);
	}

	void loadPreferences() {
		mIsSmokeFreeMode = PreferenceManager.getInstance().getSmokeFreeMode();
	}

	/**
	 * Order matters. Strings and preferences load first because initStatus reads mIsSmokeFreeMode.
	 * The pager adapter must exist before startTimer, because the forced first tick runs
	 * updateInfo, which reaches the heart view that the adapter creates.
	 */
	void init(View view) {
		loadStrings();
		loadPreferences();

		mDB = new DBSmokingHelper(view.getContext());

		initStatus(view);
		initBullentin(view);
		initButtons(view);
		initTimer(view);

		mPagerMessage = (ViewPager) view.findViewById(R.id.pagerMessage);
		// The adapter constructor inflates both pages, finds their views, starts the slow heart
		// and fills in the greeting card.
		mPagerAdapter = new MessagePagerAdapter(view.getContext());
		mPagerMessage.setAdapter(mPagerAdapter);
		// A limit of 2 keeps both pages alive, so the views stored in fields stay attached while
		// the user swipes.
		mPagerMessage.setOffscreenPageLimit(2);
		mPagerMessage.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
		mPagerMessage.setHorizontalFadingEdgeEnabled(false);

		mPageIndicator = (CirclePageIndicator) view.findViewById(R.id.subPageIndicator);
		mPageIndicator.setViewPager(mPagerMessage);
		mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override public void onPageSelected(int position) {
				mPagerPosition = position;
				// Page 1 holds the lifespan bars, which are refreshed and animated each time that
				// page is chosen.
				if (position == 1) {
					updateAgeInfo();
				}
			}
			@Override public void onPageScrollStateChanged(int state) {}
		});

		mTextViewTodaySmoking = (TextView) view.findViewById(R.id.tv_main_today_smoking);
		mTextViewTodayBottle = (TextView) view.findViewById(R.id.tv_main_today_bottle);
		mTextViewTodayGlass = (TextView) view.findViewById(R.id.tv_main_today_glass);
		mTextViewTodayWorkout = (TextView) view.findViewById(R.id.tv_main_today_workout);
		mImageViewBG = (ImageView) view.findViewById(R.id.iv_main_bg);

		updateBackgroundImage();
		// Runs after all views are found, because the forced first tick runs at once on the UI
		// thread and updates the status, bulletin and cigarette views.
		startTimer();
		// Loads today's totals from the database after their text views are found;
		// updateButtonInfo does nothing while mTextViewTodaySmoking is null.
		updateButtonInfo();
	}

	public void updateBackgroundImage() {
		String imagePath = PreferenceManager.getInstance().getImagePath();
		setBackgroundImage(imagePath);
	}

	/**
	 * When the image exceeds the target in either dimension, divides the shorter side of the image
	 * by the matching target side and rounds. Example: a 4000x3000 image with a 1080x1920 target
	 * gives width > height, so round(3000/1920) = round(1.5625) = 2. Otherwise it returns 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
				inSampleSize = width > height ? Math.round((float)height / (float)reqHeight)
						: Math.round((float)width / (float)reqWidth);
		}
		return inSampleSize;
	}

	/**
	 * Shows the image at the stored path, decoded in two passes to limit memory: the first pass
	 * reads only its size, and the second decodes it with a sample size. The built-in card image
	 * is used for an empty path, a missing file, a failed decode or an exception, and an exception
	 * also shows a toast.
	 */
	void setBackgroundImage(String path) {
		if (!path.isEmpty()) {
			try {
				File imgFile = new File(path);
				if (imgFile.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight
					// and returns no bitmap.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

					int targetWidth = mImageViewBG.getWidth();
					int targetHeight = mImageViewBG.getHeight();

					// A zero width means the view has not been laid out yet, so the display size
					// is used as the target instead.
					if (targetWidth == 0) {
						Point size = new Point(0, 0);
						getActivity().getWindowManager().getDefaultDisplay().getSize(size);
						targetWidth = size.x;
						targetHeight = size.y;
					}

					// Sampling is applied only when the image is wider than the target; otherwise
					// the default sample size of 1 decodes it at full size.
					if (options.outWidth > targetWidth) {
						options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
						Log.i("Smokenote", String.format("--- inSampleSize : %d", options.inSampleSize));
					}

					options.inJustDecodeBounds = false;
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

					if (myBitmap != null) {
						// 이미지 로테이션 보정
						Bitmap bitmap1 = ExifUtil.rotateBitmap(imgFile.getAbsolutePath(), myBitmap);
						try {
							mImageViewBG.setImageBitmap(bitmap1);
						}
						catch (Exception e) {
							Log.i("Smokes", String.format("--- exception : %s", e.getMessage()));
						}
					} else {
						mImageViewBG.setImageResource(R.drawable.img_card1);
					}
				}
				else {
					mImageViewBG.setImageResource(R.drawable.img_card1);
				}
			}
			catch (Exception e) {
				Context context = MainApplication.getContext();
				Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				mImageViewBG.setImageResource(R.drawable.img_card1);
			}
		}
		else {
			mImageViewBG.setImageResource(R.drawable.img_card1);
		}
	}

	/**
	 * Fills in the greeting page with the long-format date, the nickname plus the suffix from
	 * resources, and the resolution, each in its stored colour. The null checks let this run even
	 * before the adapter has found the views.
	 */
	public void updateTodayInfo() {
		Calendar cal = Calendar.getInstance();
		Date today = cal.getTime();
		DateFormat dateFormat = DateFormat.getDateInstance( DateFormat.LONG );

		if (mTextViewDate != null) {
			mTextViewDate.setText( dateFormat.format( today ) );
			mTextViewDate.setTextColor(PreferenceManager.getInstance().getNicknameColor());
		}
		if (mTextViewName != null) {
			mTextViewName.setText( PreferenceManager.getInstance().getNickname() + mStringSir);
			mTextViewName.setTextColor(PreferenceManager.getInstance().getNicknameColor());
		}
		if (mTextViewResolution != null) {
			mTextViewResolution.setText(PreferenceManager.getInstance().getResolution());
			mTextViewResolution.setTextColor(PreferenceManager.getInstance().getResolutionColor());
		}

		// The greeting may follow a changed setting, so the next tick also refreshes the rest of
		// the dashboard.
		mDirty = true;
	}

	/**
	 * Fills in the three lifespan bars only while page 1 is showing. Example: average 80, expected
	 * 5 and age 40 give an average bar of 80, a current bar of 75 and etm = 80 - 5 - 40 = 35; the
	 * future bar is 40 plus what getFutureExpectedAge returns for 35.
	 */
	public void updateAgeInfo() {
		if (mTextViewLifeSpan != null && mPagerMessage.getCurrentItem() == 1) {
			if (PreferenceManager.getInstance().getGender()) {
				mTextViewLifeSpan.setText(mStringMan);
			}
			else {
				mTextViewLifeSpan.setText(mStringWoman);
			}

			int expColor = getResources().getColor(R.color.lifespan_background);
			int avgColor = getResources().getColor(R.color.lifespan_average);
			int curColor = getResources().getColor(R.color.lifespan_expected);
			int futColor = getResources().getColor(R.color.lifespan_future);

			float avgAge = PreferenceManager.getInstance().getAverageAge();
			mViewAverage.setAge(avgAge);
			mViewAverage.setColor(avgColor, expColor);

			float expAge = PreferenceManager.getInstance().getExpectedAge();
			mViewCurrent.setAge(avgAge - expAge);
			mViewCurrent.setColor(curColor, expColor);

			float age = PreferenceManager.getInstance().getAge();
			float etm = avgAge - expAge - age;
			float fue = PreferenceManager.getInstance().getFutureExpectedAge(etm);

			mViewFuture.setAge(age + fue);
			mViewFuture.setColor(futColor, expColor);

			// Animations start only after page 1 has been chosen, so a call while mPagerPosition
			// is still 0 fills the bars without animating them.
			if (mPagerPosition == 1) {
				mViewAverage.startAnimation();
				mViewCurrent.startAnimation();
				mViewFuture.startAnimation();
			}
		}
	}


	/**
	 * Writes the value at once as plain decimal text.
	 */
	void startTextAnimation(TextView textView, int val, long delay) {
		textView.setText(String.format("%d", val));
	}

	/**
	 * Wires the smoking, drinking and workout buttons. Each click builds a new dialog view and
	 * keeps it in a field so the confirm handler can read the user's entries back.
	 */
	void initButtons(View view) {
		mImageViewSmoking = (ImageView) view.findViewById(R.id.buttonSmoke);
		mImageViewSmoking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainSmokingDialog = new MainSmokingDialog(mImageViewSmoking.getContext(), false);
				QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutStatus.getContext())
						.setIcon(R.drawable.ic_smoking_64)
						.setTitleColor("white")
						.setTitleBackgroundColor(getResources().getColor(R.color.smoking))
						.setTitle(mStringSmoke)
						.setCustomView(mMainSmokingDialog);

				qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final Calendar calendar = mMainSmokingDialog.getCalendar();
						final String memo =mMainSmokingDialog.getMemo();
						int smokingCount = mMainSmokingDialog.getSmokingCount();
						// record type 1: smoking
						Smoking s = new Smoking(Smoking.makeDateTime(calendar), Smoking.ACTIVITY_SMOKING);
						s.setMemo(memo);
						s.setSmokingInfo(smokingCount);
						mDB.addInfo(s);
						// The chosen smoking time becomes the new stop date, which resetTimer
						// copies into mStartTimeMillis so the smoke-free timer restarts from that
						// moment.
						PreferenceManager.getInstance().setStopDate(calendar.getTimeInMillis());
						mSmokingCount += smokingCount;
						startTextAnimation(mTextViewTodaySmoking, mSmokingCount, 100);
						// Forces the status, bulletin and heart to be recomputed on the next tick
						// for the new, shorter elapsed time.
						mDirty = true;
						setDirtyToday(true);

						resetTimer();
						PreferenceManager.getInstance().setLastSmokingMemo(memo);
						PreferenceManager.getInstance().setLastSmokingCount(smokingCount);
					}
				});

				qdb.setNegativeButton(mStringNo, null);
				qdb.show();
			}
		});

		mImageViewDrinking = (ImageView) view.findViewById(R.id.buttonBeer);
		mImageViewDrinking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainDrinkingDialog = new MainDrinkingDialog(mImageViewDrinking.getContext());
				QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutStatus.getContext())
						.setIcon(R.drawable.ic_drinking_64)
						.setTitleColor("white")
						.setTitleBackgroundColor(getResources().getColor(R.color.drinking))
						.setTitle(mStringBeer)
						.setCustomView(mMainDrinkingDialog);

				qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final Calendar calendar = mMainDrinkingDialog.getCalendar();
						final String memo =mMainDrinkingDialog.getMemo();
						final String alcohol = mMainDrinkingDialog.getAlcoholTypeName();
						final int alcoholTypeIndex = mMainDrinkingDialog.getAlcoholTypeIndex();
						final int bottleCount = mMainDrinkingDialog.getBottleCount();
						final int glassCount = mMainDrinkingDialog.getGlassCount();
						// record type 4: drinking
						Smoking s = new Smoking(Smoking.makeDateTime(calendar), Smoking.ACTIVITY_DRINKING);
						s.setMemo(memo);
						s.setDrinkingInfo(alcohol, bottleCount, glassCount);
						mDB.addInfo(s);

						mBottleCount += bottleCount;
						mGlassCount += glassCount;
						mTextViewTodayBottle.setText(String.format("%d", mBottleCount));
						mTextViewTodayGlass.setText(String.format("%d", mGlassCount));

						// Storing the chosen time and also copying it into mDrinkingTimeMillis
						// restarts the drinking timer on the next tick without calling resetTimer.
						PreferenceManager.getInstance().setDrinkingFreeTime(calendar.getTimeInMillis());
						mDrinkingTimeMillis = calendar.getTimeInMillis();

						// The last entries are saved so the next dialog can show them again.
						PreferenceManager.getInstance().setLastDrinkingMemo(memo);
						PreferenceManager.getInstance().setLastAlcoholType(alcoholTypeIndex);
						PreferenceManager.getInstance().setLastBottleCount(bottleCount);
						PreferenceManager.getInstance().setLastGlassCount(glassCount);

						setDirtyToday(true);
					}
				});

				qdb.setNegativeButton(mStringNo, null);
				qdb.show();
			}
		});

		// This lookup replaces the view that init later finds with a different id, so the workout
		// total goes to whichever view init finds last.
		mTextViewTodayWorkout = (TextView) view.findViewById(R.id.textViewFitness);
		mImageViewWorkout = (ImageView) view.findViewById(R.id.buttonFitness);
		mImageViewWorkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainWorkoutDialog = new MainWorkoutDialog(mImageViewWorkout.getContext());
				QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutStatus.getContext())
							.setIcon(R.drawable.ic_exercise_64)
							.setTitleColor("white")
							.setTitleBackgroundColor(getResources().getColor(R.color.workout))
							.setTitle(mStringFitness)
							.setCustomView(mMainWorkoutDialog);

				qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final Calendar calendar = mMainWorkoutDialog.getCalendar();
						final String name = mMainWorkoutDialog.getExerciseName();
						final String memo =mMainWorkoutDialog.getMemo();
						final int exerciseTypeIndex = mMainWorkoutDialog.getExerciseNameIndex();
						final int exerciseTime = mMainWorkoutDialog.getExerciseTime();
						// record type 3: exercise
						Smoking s = new Smoking(Smoking.makeDateTime(calendar), Smoking.ACTIVITY_WORKOUT);
						s.setMemo(memo);
						s.setExerciseInfo(name, exerciseTime);
						mDB.addInfo(s);
						// Only today's minutes are kept in memory; the workout does not change
						// mDirty or any timer.
						mExerciseMinutes += exerciseTime;
						startTextAnimation(mTextViewTodayWorkout, mExerciseMinutes, 100);

						PreferenceManager.getInstance().setLastWorkoutMemo(memo);
						PreferenceManager.getInstance().setLastExerciseType(exerciseTypeIndex);
						PreferenceManager.getInstance().setLastExerciseTime(exerciseTime);

						setDirtyToday(true);
					}
				});

				qdb.setNegativeButton(mStringNo, null);
				qdb.show();
			}
		});
	}

	/**
	 * Formats the amount with the currency rules of the locale stored in PreferenceManager.
	 */
	String getPriceText(float price) {
		Locale lo = PreferenceManager.getInstance().getCurrency();
		NumberFormat defaultFormat = NumberFormat.getCurrencyInstance (lo);
		return defaultFormat.format(price);
	}

	/**
	 * Formats a duration as whole days plus total minutes, with hours folded into the minutes.
	 * Example: 93,900,000 ms is 1 day with 6,300,000 ms left, giving hour 2 and minute 5, so the
	 * minutes become 125 and the result is the day count followed by " 125" and the minute suffix.
	 */
	private String getTimeText(long time) {
		String text = "";
		long day = time / (1000 * 60 * 60 * 24);
		long dayr = time % (1000 * 60 * 60 * 24);
		long hour = dayr / (1000 * 60 * 60);
		long minute = (dayr % (1000 * 60 * 60)) / (1000 * 60);
		if (day > 0) {
			text = String.format("%d%s", day, mStringDay);
		}

		if (hour > 0) {
			minute += hour * 60;
		}

		if (minute >= 0) {
			text += String.format(" %d%s", minute, mStringMinute);
		}
		return text;
	}

	void updateSavePrice(float price) {
		mTextSavePrice.setText(getPriceText(price));
	}

	void updateSaveTime(long time) {
		mTextSaveTime.setText(getTimeText(time));
	}

	/**
	 * The long amount is widened to float and formatted as currency.
	 */
	void updateLostPrice(long price) {
		mTextLostPrice.setText(getPriceText(price));
	}

	void updateLostTime(long time) {
		mTextLostTime.setText(getTimeText(time));
	}

	/**
	 * Finds the four bulletin text views and fills them once, before the first tick.
	 */
	void initBullentin(View view) {
		mTextSavePrice = (TextView) view.findViewById(R.id.textViewSavePrice);
		mTextSaveTime = (TextView) view.findViewById(R.id.textViewSaveTime);
		mTextLostPrice = (TextView) view.findViewById(R.id.textViewLostPrice);
		mTextLostTime = (TextView) view.findViewById(R.id.textViewLostTime);

		long ctm = System.currentTimeMillis() - mStartTimeMillis;
		updateBullentin(ctm);
	}

	/**
	 * Saved money is elapsed seconds times a per-second rate, split at a fixed calendar cut-off
	 * when the stop date falls before it: time up to the cut-off uses the old rate and time after
	 * it uses the new rate. Example: a stop date 10 days before the cut-off and 15 days elapsed
	 * give 864,000 s at the old rate plus 432,000 s at the new rate.
	 */
	void updateBullentin(long timemillis) {
		long second = timemillis / 1000;
		float secondPrice = PreferenceManager.getInstance().getUnitForSavePrice();
		float secondPriceOld = PreferenceManager.getInstance().getUnitForSavePriceOld();
		float minuteTime = PreferenceManager.getInstance().getUnitForSaveTime();

		long stopDate = PreferenceManager.getInstance().getStopDate();
		Calendar cal2014 = Calendar.getInstance();
		cal2014.set(2015, Calendar.JANUARY, 1, 0, 0, 1);
		float savePrice = 0.0f;

		if (stopDate < cal2014.getTimeInMillis()) {
			long diff2014 = cal2014.getTimeInMillis() - stopDate;
			long diffAfter2015 = timemillis - diff2014;

			diff2014 /= 1000;
			diffAfter2015 /= 1000;

			savePrice = diff2014 * secondPriceOld + diffAfter2015 * secondPrice;
		}
		else {
			savePrice = second * secondPrice;
		}

		updateSavePrice(savePrice);

		updateLostPrice(PreferenceManager.getInstance().getLostPriceEx());
		// Saved time is elapsed seconds times the stored unit, truncated to long and formatted by
		// getTimeText.
		float saveTime = second * minuteTime;
		updateSaveTime((long) saveTime);
		// The lost figures come straight from preferences and do not depend on elapsed time.
		updateLostTime(PreferenceManager.getInstance().getLostTime());
	}

	/**
	 * The heavy refresh run from the tick when dirty or throttled; every part reads the same
	 * elapsed value, so all views agree.
	 */
	void updateInfo(long timeMillis) {
		updateInfoStatus(timeMillis);
		updateBullentin(timeMillis);
		updateCigs(timeMillis);
		updateHeartMode(timeMillis);
	}

	/**
	 * The count is elapsed milliseconds divided by the stored unit, rounded down. Example: a unit
	 * of 1,800,000 and 5 hours elapsed (18,000,000 ms) give 10. The unit must be positive for the
	 * division.
	 */
	void updateCigs(long timeMillis) {
		long unit = PreferenceManager.getInstance().getUnitForCount();
		long cigs = timeMillis / unit;
		if (mCigs != cigs) {
			String text = String.format("%d", cigs);
			mTextViewCigs.setText(text);
			mCigs = cigs;
		}
	}

	/**
	 * Picks one of ten messages by elapsed time, with thresholds at 20 and 48 minutes, at 24, 48
	 * and 72 hours, at 30 and 360 days, and at 5 and 10 times 360 days. Example: 30 hours falls
	 * between 24 and 48 hours and shows level4_msgs.
	 */
	void updateInfoStatus(long timemillis) {
		if (timemillis < 20 * 60 * 1000) {
			mTextViewStatus.setText(getResources().getString(R.string.level1_msgs));
		}
		else if (timemillis < 48 * 60 * 1000) {
			mTextViewStatus.setText(getResources().getString(R.string.level2_msgs));
		}
		else if (timemillis < 24 * 60 * 60 * 1000) {
			mTextViewStatus.setText(getResources().getString(R.string.level3_msgs));
		}
		else if (timemillis < 48 * 60 * 60 * 1000) {
			mTextViewStatus.setText(getResources().getString(R.string.level4_msgs));
		}
		else if (timemillis < 72 * 60 * 60 * 1000) {
			mTextViewStatus.setText(getResources().getString(R.string.level5_msgs));
		}
		else if (timemillis < 30 * 24 * 60 * 60 * 1000L) {
			mTextViewStatus.setText(getResources().getString(R.string.level6_msgs));
		}
		else if (timemillis < 360 * 24 * 60 * 60 * 1000L) {
			mTextViewStatus.setText(getResources().getString(R.string.level7_msgs));
		}
		else if (timemillis < 5 * 360 * 24 * 60 * 60 * 1000L) {
			mTextViewStatus.setText(getResources().getString(R.string.level8_msgs));
		}
		else if (timemillis < 10 * 360 * 24 * 60 * 60 * 1000L) {
			mTextViewStatus.setText(getResources().getString(R.string.level9_msgs));
		}
		else {
			mTextViewStatus.setText(getResources().getString(R.string.level10_msgs));
		}
	}

	/**
	 * Reloads today's smoking count, bottle and glass counts and exercise minutes from the
	 * database into the fields and views, replacing the in-memory sums built up by the confirm
	 * handlers.
	 */
	public void updateButtonInfo() {
		if (mTextViewTodaySmoking != null) {
			mSmokingCount = mDB.getTodaySmokingCount();
			if (mTextViewTodaySmoking != null) {
				mTextViewTodaySmoking.setText(String.format("%d", mSmokingCount));
			}
			mBottleCount = mDB.getTodayBottleCount();
			mGlassCount = mDB.getTodayGlassCount();
			if (mTextViewTodayBottle != null) {
				mTextViewTodayBottle.setText(String.format("%d",  mBottleCount));
			}
			if (mTextViewTodayGlass != null) {
				mTextViewTodayGlass.setText(String.format("%d",  mGlassCount));
			}
			mExerciseMinutes = mDB.getTodayExerciseMinutes();
			if (mTextViewTodayWorkout != null) {
				mTextViewTodayWorkout.setText(String.format("%d",  mExerciseMinutes));
			}
		}
	}

	/**
	 * Reloads the start times first so even the forced first tick measures from the stored dates.
	 * Scheduling waits 1000 ms before the first tick, so the task is also run once directly, with
	 * mDirty set, to fill the views at once.
	 */
	void startTimer() {
		resetTimer();
		if (mTimer == null) {
			mBackPressed = false;
			mTimer = new Timer();
			mTimer.schedule(mTimerTask, 1000, 1000);
			mDirty = true;

			mTimerTask.run();	// 강제로 수행
		}
	}

	/**
	 * A cancelled Timer cannot be used again, so it is dropped and the next startTimer makes a new
	 * one. mBackPressed also blocks any UI-thread update that was already posted.
	 */
	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mStartTimeMillis = 0;
			mBackPressed = true;
		}
	}

	/**
	 * Copies both stored start times into the fields the tick subtracts from; called on start and
	 * after a smoking record changes the stop date.
	 */
	public void resetTimer() {
		mStartTimeMillis = PreferenceManager.getInstance().getStopDate();
		mDrinkingTimeMillis = PreferenceManager.getInstance().getDrinkingFreeTime();
	}

	/**
	 * Closes the database helper and stops the timer, so no tick runs against views that are being
	 * torn down.
	 */
	@Override
	public void onDestroyView() {
		mDB.close();
		stopTimer();
		super.onDestroyView();
	}

	/**
	 * Serves exactly two prebuilt pages: position 0 is the greeting card with the heart, and
	 * position 1 is the lifespan bars. Both are inflated once in the constructor and reused, so
	 * their child views can stay in fragment fields.
	 */
	private class MessagePagerAdapter extends PagerAdapter {
		LayoutInflater mInflater = null;
		public MessagePagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);

			mPagerToday = mInflater.inflate(R.layout.main_pager_board1, null);
			mTextViewDate = (TextView) mPagerToday.findViewById(R.id.textViewDate);
			mTextViewName = (TextView) mPagerToday.findViewById(R.id.textViewName);
			mTextViewResolution = (TextView) mPagerToday.findViewById(R.id.tv_widget_resolution);

			mImageViewStatusHeart = (ImageView) mPagerToday.findViewById(R.id.iv_status_heart);
			// Starts the slow heart; mIsHeartFastMode starts false, which matches, so the first
			// update under 20 minutes switches to the fast heart.
			changeHeartAnimationMode(false);
			mImageViewStatusHeart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String title = mStringNoSmokeEffect;
					final String okStr = mStringOk;
					final MainEffectDialog dialogNoSmoke = new MainEffectDialog(mLinearLayoutStatus.getContext());
					// The dialog is given the smoke-free time elapsed at the moment of the tap.
					long ctm = System.currentTimeMillis() - mStartTimeMillis;
					dialogNoSmoke.setCurrent(ctm);

					QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutStatus.getContext())
							.setTitle(title)
							.setTitleColor(Color.WHITE)
							.setTitleBackgroundColor(getResources().getColor(R.color.food))
							.setCustomView(dialogNoSmoke);
					qdb.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// Both the OK button and cancelling stop the dialog's animations, so
							// neither way of closing leaves them running.
							dialogNoSmoke.cancelAnimations();
						}
					});
					qdb.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialogNoSmoke.cancelAnimations();
						}
					});
					qdb.show();
				}
			});

			mPagerLifeSpan = mInflater.inflate(R.layout.main_pager_board2, null);
			mTextViewLifeSpan = (TextView) mPagerLifeSpan.findViewById(R.id.textViewLifeSpan);
			mViewAverage = (LifeSpanView) mPagerLifeSpan.findViewById(R.id.lifeSpanAverage);
			mViewCurrent = (LifeSpanView) mPagerLifeSpan.findViewById(R.id.lifeSpanCurrent);
			mViewFuture = (LifeSpanView) mPagerLifeSpan.findViewById(R.id.lifeSpanFuture);

			// Runs here because the greeting views have just been found.
			updateTodayInfo();
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			View view = null;
			if (position== 0) {
				view = mPagerToday;
			} else if (position == 1) {
				view = mPagerLifeSpan;
			}
			((ViewPager) pager).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}

	/**
	 * Tells callers whether a record was added since the flag was last cleared with
	 * setDirtyToday(false).
	 */
	public boolean isDirtyToday() {
		return mDirtyToday;
	}

	public void setDirtyToday(boolean mDirtyToday) {
		this.mDirtyToday = mDirtyToday;
	}
}
