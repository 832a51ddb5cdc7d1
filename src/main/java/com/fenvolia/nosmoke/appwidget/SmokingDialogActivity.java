/*
 * Shows a dialog asking whether the user smoked, and on yes records the entry and refreshes the
 * home screen widgets. onCreate resolves strings, opens a DBSmokingHelper and builds the dialog
 * around a MainSmokingDialog view. The yes handler resets the stop date to now, stores a
 * smoking-kind Smoking record with the chosen time, memo and count, remembers the memo and count
 * in PreferenceManager and broadcasts a widget update. Yes, no and cancel all finish the activity.
 */
package com.fenvolia.nosmoke.appwidget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.db.DBSmokingHelper;
import com.fenvolia.nosmoke.db.Smoking;
import com.fenvolia.nosmoke.dialogs.MainSmokingDialog;
import com.fenvolia.nosmoke.views.QustomDialogBuilder;

import java.util.Calendar;

public class SmokingDialogActivity extends AppCompatActivity {
  /**
   * Set only in loadInterstitial, whose listener shows the ad once it has loaded.
   */
  private InterstitialAd mInterstitial;

  /**
   * Opened in onCreate with the themed dialog context; the yes handler writes the new record
   * through it.
   */
  DBSmokingHelper mDatabaseHelper = null;
  MainSmokingDialog mSmokingDialog = null;
  
  private String mStringInterstitial = null;
  String mStringTitle = null;
  String mStringYes = null;
  String mStringNo = null;
  /**
   * Must run before showSmokeDialog, which reads the title and button labels set here.
   */
  private void loadStrings() {
    mStringInterstitial = getResources().getString(R.string.ad_interstitial_id);    
    mStringTitle = getResources().getString(R.string.question_smoke);
    mStringYes = getResources().getString(R.string.yes);
    mStringNo = getResources().getString(R.string.no);
  }

  private void loadInterstitial() {
    mInterstitial = new InterstitialAd(this);
    mInterstitial.setAdUnitId(mStringInterstitial);
    mInterstitial.setAdListener(new AdListener() {
      public void onAdLoaded() {
        mInterstitial.show();
      }
      
      public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
      }
    });
    AdRequest request = new AdRequest.Builder().build();
    mInterstitial.loadAd(request);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    getSupportActionBar().hide();

    loadStrings();
    
    // Created before the dialog so it is ready when yes is pressed.
    mDatabaseHelper = new DBSmokingHelper(getDialogContext());

    showSmokeDialog();
  }

  void showSmokeDialog() {
    // false: a new entry, not an edit of a stored one.
    mSmokingDialog = new MainSmokingDialog(getDialogContext(), false);
    mSmokingDialog.setActivity(this);

    QustomDialogBuilder qdb = new QustomDialogBuilder(getDialogContext())
        .setIcon(R.drawable.ic_smoking_64)
        .setTitleColor("white")
        .setTitleBackgroundColor(getResources().getColor(R.color.smoking))
        .setTitle(mStringTitle)
        .setCustomView(mSmokingDialog);

    qdb.setPositiveButton(mStringYes,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // 다시 금연 시작 시간 바꿈.
            PreferenceManager.getInstance().setStopDate(System.currentTimeMillis());
            
            // The record's time comes from the dialog's calendar, while the stop date above uses
            // the current clock.
            Calendar calendar = mSmokingDialog.getCalendar();
            String memo = mSmokingDialog.getMemo();
            int smokingCount = mSmokingDialog.getSmokingCount();

            // Stores the count with the record; the same memo and count are then kept as the last
            // values entered.
            Smoking s = new Smoking(Smoking.makeDateTime(calendar), Smoking.ACTIVITY_SMOKING);
            s.setMemo(memo);
            s.setSmokingInfo(smokingCount);
            mDatabaseHelper.addInfo(s);
            
            PreferenceManager.getInstance().setLastSmokingMemo(memo);
            PreferenceManager.getInstance().setLastSmokingCount(smokingCount);
            
            // 위젯 업데이트!
            WidgetUpdateIntents.updateWidgets();
            
            finishAnimated();
          }
        }
    );
                
    // No closes without writing anything or changing the stop date.
    qdb.setNegativeButton(mStringNo,
      new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          finishAnimated();
        }
      }
    );

    // Back or touching outside behaves like no.
    qdb.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        finishAnimated();
      }
    });
    
    qdb.show();
  }
  
  /**
   * Finishes in both branches; only Lollipop and later add a fade, and overridePendingTransition
   * has to follow finish() directly.
   */
  private void finishAnimated() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      finish();
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    } else {
      finish();
    }
  }

  /**
   * Returns a new wrapper per call: Holo Light from Honeycomb on, the platform dialog theme
   * before.
   */
  private Context getDialogContext() {
    Context context;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      context = new ContextThemeWrapper(this,
          android.R.style.Theme_Holo_Light);
    } else {
      context = new ContextThemeWrapper(this,
          android.R.style.Theme_Dialog);
    }
    return context;
  }
}
