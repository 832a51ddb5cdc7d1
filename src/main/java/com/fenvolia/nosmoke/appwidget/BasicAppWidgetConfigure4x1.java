/*
 * Lets the user style a 4x1 home-screen widget with a live preview drawn over the current
 * wallpaper. The preview shows a rounded background in the chosen RGB color and alpha percentage,
 * one of three text colors with matching icons, and one of six update intervals picked from
 * bubbles. onCreate first reads the widget id and its saved color, text color and interval from
 * WidgetPreferenceManager into the m-fields, then wires the views, so loadPreferences has to run
 * before the setup methods that draw from those fields. Every control writes back into the same
 * fields and redraws the preview. Tapping OK stores the fields for the widget id, requests a
 * widget refresh, schedules its alarm after a delay and returns the id with RESULT_OK.
 */
package com.fenvolia.nosmoke.appwidget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.Utils;

public class BasicAppWidgetConfigure4x1 extends AppCompatActivity
{
    ImageView mImageViewRefersh = null;
    ImageView mImageViewConfiguration= null;
    ImageView mImageViewCigs = null;
    ImageView mImageViewBackground = null;
    TextView mTextViewColorText = null;
    SeekBar mSeekBarRed = null;
    SeekBar mSeekBarGreen = null;
    SeekBar mSeekBarBlue = null;
    TextView mTextViewAlpha = null;
    SeekBar mSeekBarAlpha = null;
    ImageView mImageViewCheckWhite = null;
    ImageView mImageViewCheckGray = null;
    ImageView mImageViewCheckBlack = null;
    TextView mTextViewWidgetResolution = null;
    TextView mTextViewWidgetYear = null;
    TextView mTextViewWidgetYearD= null;
    TextView mTextViewWidgetDay = null;
    TextView mTextViewWidgetDayD = null;
    TextView mTextViewWidgetHour= null;
    TextView mTextViewWidgetHourD= null;
    TextView mTextViewWidgetMin= null;
    TextView mTextViewWidgetMinD = null;
    TextView mTextViewWidgetSec = null;
    TextView mTextViewWidgetCigs = null;
    ImageView mImageViewBubble1S = null;
    ImageView mImageViewBubble10S = null;
    ImageView mImageViewBubble30S = null;
    ImageView mImageViewBubble1M = null;
    ImageView mImageViewBubble30M = null;
    ImageView mImageViewBubble1H = null;

    TextView mTextViewBubble1S = null;
    TextView mTextViewBubble10S = null;
    TextView mTextViewBubble30S = null;
    TextView mTextViewBubble1M = null;
    TextView mTextViewBubble30M = null;
    TextView mTextViewBubble1H = null;

    /**
     * Background color channels. Values read from a saved color fall in 0..255 from
     * Color.red/green/blue and are later fed to Color.argb; they stay black when the intent has no
     * extras.
     */
    int mRed = 0;
    int mGreen = 0;
    int mBlue = 0;
    /**
     * Opacity is kept as a percentage, not a byte; it is scaled by 2.55 only when an ARGB color is
     * built, so 100 means fully opaque.
     */
    int mAlpha = 100;
    /**
     * Text color used when the intent carries no extras; updateTextColor only recognizes the three
     * resource colors, so if this equals none of them no check mark is shown.
     */
    int mTextColor = 0xfff5f5f5;
    /**
     * Chosen refresh period in milliseconds; among the controls only selectBubble changes it.
     */
    long mUpdateInterval = UPDATE_INTERVAL_1S;
    /**
     * Id of the widget being configured; updateColor and showAppWidget key their
     * WidgetPreferenceManager calls on it.
     */
    int mAppWidgetId;

    LinearLayout mLinearLayoutRoot = null;

    private AdView mAdView = null;
    private boolean mIsAttached = false;

    private String mStringPro = "";
    private String mStringOK = "";

    /**
     * Refresh periods in milliseconds offered by the six bubbles, indexed 0 to 5 in this order by
     * selectBubble and updateInterval; for example 1800000 ms is 30 minutes.
     */
    private static final long UPDATE_INTERVAL_1S = 1000;
    private static final long UPDATE_INTERVAL_10S = 10000;
    private static final long UPDATE_INTERVAL_30S = 30000;
    private static final long UPDATE_INTERVAL_1M = 60000;
    private static final long UPDATE_INTERVAL_30M = 1800000;
    private static final long UPDATE_INTERVAL_1H = 3600000;

    private void loadStrings()
    {
        mStringPro = getResources().getString(R.string.purchase_dialog_title);
        mStringOK = getResources().getString(R.string.ok);
    }

    /**
     * Starts from INVALID_APPWIDGET_ID and, only when the launching intent has extras, replaces
     * the id and overwrites the color, text color and interval fields with the values saved for
     * that id; without extras the field defaults stay.
     */
    void loadPreferences()
    {
        mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            int color = WidgetPreferenceManager.getInstance().getWidgetColor(mAppWidgetId);
            int textColor = WidgetPreferenceManager.getInstance().getWidgetTextColor(mAppWidgetId);
            long updateInterval = WidgetPreferenceManager.getInstance().getWidgetUpdateInterval(mAppWidgetId);

            // The saved ARGB int is split into channels so each seek bar can drive one of them on
            // its own.
            mRed = Color.red(color);
            mGreen = Color.green(color);
            mBlue = Color.blue(color);

            // Alpha is kept as a percentage (0..100), rounded so that a saved alpha loads as its percent
            mAlpha = Math.round((float) Color.alpha(color) * (1.0f / 2.55f));

            mTextColor = textColor;
            mUpdateInterval = updateInterval;
        }
    }

    private void setupLiteVersion(final Context context)
    {
        // ****************************************************************
        // ************** Setup Banner AD *********************************
        // ****************************************************************
        mAdView = new AdView(context);
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        mAdView.setAdSize(AdSize.BANNER);

        mAdView.setAdListener(new AdListener()
        {

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();

                if (!mIsAttached)
                {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int count = mLinearLayoutRoot.getChildCount();

                    mLinearLayoutRoot.addView(mAdView, count, params);
                    mIsAttached = true;
                }
            }
        });

        AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Order matters: preferences fill the fields before setupTopLayout caches the preview text
     * views, and both precede setupBottomLayout, whose updateTextColor call recolors those views
     * and whose updateColor call reads mAppWidgetId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appwidget_configure4x1);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);

        loadStrings();
        loadPreferences();
        setupTopLayout();
        setupBottomLayout();
        // setupLayoutBubble also runs at the end of setupBottomLayout; this second run looks up
        // the same views, reselects the bubble for mUpdateInterval and replaces each click
        // listener with an equivalent one.
        setupLayoutBubble();
    }

    /**
     * Wires the OK button to showAppWidget, caches the preview's text views for later recoloring
     * and sets the current wallpaper as the image behind the preview.
     */
    void setupTopLayout()
    {
        TextView textViewOK = (TextView) findViewById(R.id.tv_widget_config_ok);
        textViewOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showAppWidget();
            }
        });

        // These cached views are the ones updateWidgetTextColor recolors, so updateTextColor must
        // not run before this method.
        mTextViewWidgetResolution = (TextView) findViewById(R.id.tv_widget_resolution);
        mTextViewWidgetYear = (TextView) findViewById(R.id.tv_widget_years);
        mTextViewWidgetYearD = (TextView) findViewById(R.id.tv_widget_years_divider);
        mTextViewWidgetDay= (TextView) findViewById(R.id.tv_widget_days);
        mTextViewWidgetDayD = (TextView) findViewById(R.id.tv_widget_days_divider);
        mTextViewWidgetHour= (TextView) findViewById(R.id.tv_widget_hours);
        mTextViewWidgetHourD= (TextView) findViewById(R.id.tv_widget_hours_divider);
        mTextViewWidgetMin= (TextView) findViewById(R.id.tv_widget_minutes);
        mTextViewWidgetMinD = (TextView) findViewById(R.id.tv_widget_minutes_divider);
        mTextViewWidgetSec = (TextView) findViewById(R.id.tv_widget_seconds);
        mTextViewWidgetCigs = (TextView) findViewById(R.id.tv_widget_cigs);

        ImageView wallpaper = (ImageView) findViewById(R.id.iv_widget_config_wallpaper);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable drawable = wallpaperManager.getDrawable();
        wallpaper.setImageDrawable(drawable);
    }

    /**
     * Binds the color, alpha and text-color controls, draws the preview from the loaded fields,
     * and attaches listeners that keep the fields and preview in step.
     */
    void setupBottomLayout()
    {
        // mImageViewBackground receives the bitmap built in updateColor; the three icons are the
        // ones updateWidgetTextColor swaps per text color.
        mImageViewBackground = (ImageView) findViewById(R.id.iv_widget_background);
        mImageViewRefersh = (ImageView) findViewById(R.id.iv_widget_refresh);
        mImageViewConfiguration = (ImageView) findViewById(R.id.iv_widget_configuration);
        mImageViewCigs = (ImageView) findViewById(R.id.iv_widget_cigs);

        mTextViewColorText = (TextView) findViewById(R.id.tv_widget_config_color_text);
        mSeekBarRed = (SeekBar) findViewById(R.id.sb_widget_red);
        mSeekBarGreen = (SeekBar) findViewById(R.id.sb_widget_green);
        mSeekBarBlue = (SeekBar) findViewById(R.id.sb_widget_blue);

        mTextViewAlpha = (TextView) findViewById(R.id.tv_widget_config_alpha_text);
        mSeekBarAlpha = (SeekBar) findViewById(R.id.sb_widget_alpha);

        mImageViewCheckWhite = (ImageView) findViewById(R.id.iv_widget_config_color_white);
        mImageViewCheckGray = (ImageView) findViewById(R.id.iv_widget_config_color_gray);
        mImageViewCheckBlack = (ImageView) findViewById(R.id.iv_widget_config_color_black);

        // Draws the preview once from the loaded values; the seek bars get their positions next,
        // before any listener is attached, so these setProgress calls do not write back into the
        // fields or redraw again.
        updateColor(mAlpha, mRed, mGreen, mBlue);

        mSeekBarRed.setProgress(mRed);
        mSeekBarGreen.setProgress(mGreen);
        mSeekBarBlue.setProgress(mBlue);

        mSeekBarAlpha.setProgress(mAlpha);

        // Each channel listener stores its new value and redraws from all four fields, so moving
        // one bar keeps the other channels as they were.
        mSeekBarRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                mRed = progress;
                updateColor(mAlpha, mRed, mGreen, mBlue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        mSeekBarGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                mGreen = progress;
                updateColor(mAlpha, mRed, mGreen, mBlue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        mSeekBarBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                mBlue = progress;
                updateColor(mAlpha, mRed, mGreen, mBlue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        // Alpha progress is the percentage itself; the byte value is derived only inside
        // updateColor and showAppWidget.
        mSeekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                mAlpha = progress;
                updateColor(mAlpha, mRed, mGreen, mBlue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        // Marks the check for the loaded text color and recolors the preview text and icons;
        // setupTopLayout has already cached those views.
        updateTextColor(mTextColor);

        // Each swatch sets one of the three resource colors; updateTextColor recognizes exactly
        // these values by comparing against the same resources.
        mImageViewCheckWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextColor = getResources().getColor(R.color.lighter_gray);
                updateTextColor(mTextColor);
            }
        });

        mImageViewCheckGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextColor = getResources().getColor(R.color.gray_aaa);
                updateTextColor(mTextColor);
            }
        });

        mImageViewCheckBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextColor = getResources().getColor(R.color.gray_333);
                updateTextColor(mTextColor);
            }
        });

        setupLayoutBubble();

    }

    /**
     * Binds the six interval bubbles and their labels, selects the one matching mUpdateInterval,
     * and maps each bubble to an index from 0 (1 s) to 5 (1 h) for selectBubble.
     */
    private void setupLayoutBubble() {
        mImageViewBubble1S = (ImageView) findViewById(R.id.iv_widget_config_bubble_1s);
        mImageViewBubble10S = (ImageView) findViewById(R.id.iv_widget_config_bubble_10s);
        mImageViewBubble30S= (ImageView) findViewById(R.id.iv_widget_config_bubble_30s);
        mImageViewBubble1M = (ImageView) findViewById(R.id.iv_widget_config_bubble_1m);
        mImageViewBubble30M = (ImageView) findViewById(R.id.iv_widget_config_bubble_30m);
        mImageViewBubble1H = (ImageView) findViewById(R.id.iv_widget_config_bubble_1h);

        mTextViewBubble1S = (TextView) findViewById(R.id.tv_widget_config_bubble_1s);
        mTextViewBubble10S = (TextView) findViewById(R.id.tv_widget_config_bubble_10s);
        mTextViewBubble30S = (TextView) findViewById(R.id.tv_widget_config_bubble_30s);
        mTextViewBubble1M = (TextView) findViewById(R.id.tv_widget_config_bubble_1m);
        mTextViewBubble30M = (TextView) findViewById(R.id.tv_widget_config_bubble_30m);
        mTextViewBubble1H = (TextView) findViewById(R.id.tv_widget_config_bubble_1h);

        // Runs before the listeners are set so the saved interval already shows as selected when
        // the screen opens.
        updateInterval(mUpdateInterval);

        mImageViewBubble1S.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(0);
            }
        });

        mImageViewBubble10S.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(1);
            }
        });

        mImageViewBubble30S.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(2);
            }
        });

        mImageViewBubble1M.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(3);
            }
        });

        mImageViewBubble30M.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(4);
            }
        });

        mImageViewBubble1H.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(5);
            }
        });
    }

    /**
     * Translates a period in milliseconds to its bubble index; a value equal to none of the six
     * constants selects nothing and leaves mUpdateInterval as it was, so that value is saved
     * unchanged on OK.
     */
    private void updateInterval(long update_interval) {
        if (update_interval == UPDATE_INTERVAL_1S) {
            selectBubble(0);
        }else if(update_interval == UPDATE_INTERVAL_10S) {
            selectBubble(1);
        }else if(update_interval == UPDATE_INTERVAL_30S) {
            selectBubble(2);
        }else if(update_interval == UPDATE_INTERVAL_1M) {
            selectBubble(3);
        }else if(update_interval == UPDATE_INTERVAL_30M) {
            selectBubble(4);
        }else if(update_interval == UPDATE_INTERVAL_1H) {
            selectBubble(5);
        }
    }

    /**
     * Walks all six bubbles: the one at select_num is selected with a white label and sets
     * mUpdateInterval, every other one is deselected with a dark gray label. An index outside 0..5
     * deselects all six and leaves mUpdateInterval untouched.
     */
    private void selectBubble(int select_num) {
        if(select_num == 0) {
            mImageViewBubble1S.setSelected(true);
            mTextViewBubble1S.setTextColor(Color.WHITE);
            mUpdateInterval = UPDATE_INTERVAL_1S;
        } else {
            mImageViewBubble1S.setSelected(false);
            mTextViewBubble1S.setTextColor(Color.DKGRAY);
        }
        if(select_num == 1) {
            mImageViewBubble10S.setSelected(true);
            mTextViewBubble10S.setTextColor(Color.WHITE);
            mUpdateInterval = UPDATE_INTERVAL_10S;
        } else {
            mImageViewBubble10S.setSelected(false);
            mTextViewBubble10S.setTextColor(Color.DKGRAY);
        }
        if(select_num == 2) {
            mImageViewBubble30S.setSelected(true);
            mTextViewBubble30S.setTextColor(Color.WHITE);
            mUpdateInterval = UPDATE_INTERVAL_30S;
        } else {
            mImageViewBubble30S.setSelected(false);
            mTextViewBubble30S.setTextColor(Color.DKGRAY);
        }
        if(select_num == 3) {
            mImageViewBubble1M.setSelected(true);
            mTextViewBubble1M.setTextColor(Color.WHITE);
            mUpdateInterval = UPDATE_INTERVAL_1M;
        } else {
            mImageViewBubble1M.setSelected(false);
            mTextViewBubble1M.setTextColor(Color.DKGRAY);
        }
        if(select_num == 4) {
            mImageViewBubble30M.setSelected(true);
            mTextViewBubble30M.setTextColor(Color.WHITE);
            mUpdateInterval = UPDATE_INTERVAL_30M;
        } else {
            mImageViewBubble30M.setSelected(false);
            mTextViewBubble30M.setTextColor(Color.DKGRAY);
        }
        if(select_num == 5) {
            mImageViewBubble1H.setSelected(true);
            mTextViewBubble1H.setTextColor(Color.WHITE);
            mUpdateInterval = UPDATE_INTERVAL_1H;
        } else {
            mImageViewBubble1H.setSelected(false);
            mTextViewBubble1H.setTextColor(Color.DKGRAY);
        }
    }

    /**
     * Builds the ARGB color from a percentage alpha and draws it as a rounded-rectangle bitmap
     * sized to the widget dimensions stored for mAppWidgetId, then refreshes the channel and
     * percent labels.
     */
    void updateColor(int alpha, int red, int green, int blue)
    {
        int argb = 0;
        // Percent to byte by truncation: 50 gives 127.5, cut to 127, and loadPreferences divides
        // back by 2.55 and rounds, so 127 reads back as 50; truncation loses under one byte, less
        // than 0.4 percent, so rounding restores the percent.
        int alphaByte = (int) (alpha * 2.55f);
        argb = Color.argb(alphaByte, red, green, blue);

        int width = WidgetPreferenceManager.getInstance().getWidgetWidth(mAppWidgetId);
        int height = WidgetPreferenceManager.getInstance().getWidgetHeight(mAppWidgetId);
        // Corner radius of 7 dp converted to pixels by Utils for the preview bitmap.
        int radius = Utils.getPixels(TypedValue.COMPLEX_UNIT_DIP, 7.0f);
        Bitmap bitmap =
                Utils.getRoundRectColorBitmap(width, height, radius, argb);
        mImageViewBackground.setImageBitmap(bitmap);

        String strColorInfo = String.format("R:%d, G:%d, B:%d",
                red, green, blue);
        mTextViewColorText.setText(strColorInfo);

        // The doubled percent sign prints a literal one, so an alpha of 40 shows as 40%.
        strColorInfo = String.format("%d%%", alpha);
        mTextViewAlpha.setText(strColorInfo);
    }

    /**
     * Shows the check for whichever of the three resource colors equals textColor, hides the other
     * two, recolors the preview through updateWidgetTextColor, and pops the shown check with a
     * scale animation.
     */
    void updateTextColor(int textColor)
    {
        // Defaults to the white check, so when textColor matches none of the three colors every
        // check is hidden, the preview keeps its current colors and the hidden white check is
        // still animated.
        View viewTarget = mImageViewCheckWhite;

        if(textColor == getResources().getColor(R.color.lighter_gray)) {
            mImageViewCheckWhite.setAlpha(1.0f);
            updateWidgetTextColor(getResources().getColor(R.color.lighter_gray));
        }
        else {
            mImageViewCheckWhite.setAlpha(0.0f);
        }

        if(textColor == getResources().getColor(R.color.gray_aaa)) {
            viewTarget = mImageViewCheckGray;
            mImageViewCheckGray.setAlpha(1.0f);
            updateWidgetTextColor(getResources().getColor(R.color.gray_aaa));
        }
        else {
            mImageViewCheckGray.setAlpha(0.0f);
        }

        if(textColor == getResources().getColor(R.color.gray_333)) {
            viewTarget = mImageViewCheckBlack;
            mImageViewCheckBlack.setAlpha(1.0f);
            updateWidgetTextColor(getResources().getColor(R.color.gray_333));
        }
        else {
            mImageViewCheckBlack.setAlpha(0.0f);
        }

        // Scales the target from 60% to full size on both axes over 200 ms; OvershootInterpolator
        // briefly passes full size before settling back.
        AnimatorSet as = new AnimatorSet();

        ObjectAnimator ax = ObjectAnimator.ofFloat(viewTarget,
                "scaleX", 0.6f, 1.0f);

        ObjectAnimator ay = ObjectAnimator.ofFloat(viewTarget,
                "scaleY", 0.6f, 1.0f);

        as.playTogether(ax, ay);
        as.setDuration(200);
        as.setInterpolator(new OvershootInterpolator());

        as.start();
    }

    /**
     * Applies textColor to every cached preview text view, then swaps the refresh, configuration
     * and cigarette icons to the variant for that color; any color other than the three resource
     * colors recolors the text but leaves the icons as they were.
     */
    void updateWidgetTextColor(int textColor) {
        mTextViewWidgetResolution.setTextColor(textColor);
        mTextViewWidgetYear.setTextColor(textColor);
        mTextViewWidgetYearD.setTextColor(textColor);
        mTextViewWidgetDay.setTextColor(textColor);
        mTextViewWidgetDayD.setTextColor(textColor);
        mTextViewWidgetHour.setTextColor(textColor);
        mTextViewWidgetHourD.setTextColor(textColor);
        mTextViewWidgetMin.setTextColor(textColor);
        mTextViewWidgetMinD.setTextColor(textColor);
        mTextViewWidgetSec.setTextColor(textColor);
        mTextViewWidgetCigs.setTextColor(textColor);
        if(textColor == getResources().getColor(R.color.lighter_gray)) {
            mImageViewRefersh.setImageResource(R.drawable.ic_refresh_widget);
            mImageViewConfiguration.setImageResource(R.drawable.ic_configuration_widget);
            mImageViewCigs.setImageResource(R.drawable.ic_cigs48_white);
        }else if(textColor == getResources().getColor(R.color.gray_aaa)){
            mImageViewRefersh.setImageResource(R.drawable.ic_refresh_widget_gray);
            mImageViewConfiguration.setImageResource(R.drawable.ic_configuration_widget_gray);
            mImageViewCigs.setImageResource(R.drawable.ic_cigs48_gray);
        }else if(textColor == getResources().getColor(R.color.gray_333)){
            mImageViewRefersh.setImageResource(R.drawable.ic_refresh_widget_black);
            mImageViewConfiguration.setImageResource(R.drawable.ic_configuration_widget_black);
            mImageViewCigs.setImageResource(R.drawable.ic_cigs48);
        }
    }

    /**
     * Runs on OK. Reads the widget id from the intent again; without extras nothing is saved and
     * the activity stays open with the RESULT_CANCELED set in onCreate.
     */
    private void showAppWidget()
    {
        mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            // Same percent-to-byte conversion as updateColor, so the stored color matches the
            // preview.
            int alphaByte = (int) (mAlpha * 2.55f);
            int argb = Color.argb(alphaByte, mRed, mGreen, mBlue);
            WidgetPreferenceManager.getInstance().setWidgetColor(mAppWidgetId, argb);
            WidgetPreferenceManager.getInstance().setWidgetTextColor(mAppWidgetId, mTextColor);
            WidgetPreferenceManager.getInstance().setWidgetUpdateInterval(mAppWidgetId, mUpdateInterval);
            // All four values are written before the update broadcast below is sent.
            WidgetPreferenceManager.getInstance().setInitedWidgetLayout(mAppWidgetId, false);

    	    // It is the responsibility of the configuration activity to update the app widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

            // A bare RemoteViews of the 4x1 layout with no fields set; updateAppWidget pushes it
            // to the host below.
            RemoteViews rv = new RemoteViews(getPackageName(), R.layout.appwidget_4x1);

            // A Handler created here posts to the main thread's looper; the runnable still runs 2
            // s later even though finish() is called first, using this activity as the Context and
            // the id in mAppWidgetId.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Start the periodic widget updates after 2s
	                BasicAppWidgetProvider4x1.enableAlarm(BasicAppWidgetConfigure4x1.this, mAppWidgetId);
                }
            }, 2000);

            // Explicit broadcast to BasicAppWidgetProvider4x1 with ACTION_APPWIDGET_UPDATE and the
            // single widget id under EXTRA_APPWIDGET_ID.
            Intent refresh_intent = new Intent(this, BasicAppWidgetProvider4x1.class);
            refresh_intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            refresh_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            sendBroadcast(refresh_intent);

            appWidgetManager.updateAppWidget(mAppWidgetId, rv);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // RESULT_OK with the id replaces the RESULT_CANCELED set in onCreate, which tells the
            // widget host to keep the placed widget.
            setResult(RESULT_OK, resultValue);
            finish();
        }
    }
}
