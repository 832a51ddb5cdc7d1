/*
 * Shows a dialog asking whether the user drank, and on yes records the entry and refreshes the
 * home screen widgets. onCreate resolves the strings, opens a DBSmokingHelper and builds the
 * dialog around a MainDrinkingDialog view. The yes handler turns the view's values into a
 * drinking-kind Smoking record, writes it to the database, saves the entered values in
 * PreferenceManager and broadcasts a widget update. Yes, no and cancel all end by finishing the
 * activity, so the activity lasts only as long as its dialog.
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
import com.fenvolia.nosmoke.dialogs.MainDrinkingDialog;
import com.fenvolia.nosmoke.views.QustomDialogBuilder;

import java.util.Calendar;

public class DrinkingDialogActivity extends AppCompatActivity {
  /**
   * Assigned only inside loadInterstitial, whose listener shows the ad as soon as loading
   * completes.
   */
  private InterstitialAd mInterstitial;

  /**
   * Opened in onCreate and closed by the yes handler once the record is stored.
   */
  DBSmokingHelper mDatabaseHelper = null;
  MainDrinkingDialog mDrinkingDialog = null;
  
  private String mStringInterstitial = null;
  private String mStringTitle = null;
  private String mStringYes = null;
  private String mStringNo = null;
  /**
   * Resolves the visible strings once; it must run before showDrinkingDialog reads the title and
   * button labels.
   */
  private void loadStrings() {
    mStringInterstitial = getResources().getString(R.string.ad_interstitial_id);    
    mStringTitle = getResources().getString(R.string.question_beer);
    mStringYes = getResources().getString(R.string.yes);
    mStringNo = getResources().getString(R.string.no);
  }

  private void loadInterstitial() {
    mInterstitial = new InterstitialAd(this);
    mInterstitial.setAdUnitId(mStringInterstitial);
    // Showing is deferred to onAdLoaded because loading is asynchronous; a failed load only passes
    // on to the base listener.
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
    
    // Created before the dialog exists because the yes handler writes through this helper.
    mDatabaseHelper = new DBSmokingHelper(getDialogContext());
    
    showDrinkingDialog();
  }

  void showDrinkingDialog() {
    mDrinkingDialog = new MainDrinkingDialog(getDialogContext());
    mDrinkingDialog.setActivity(this);

    QustomDialogBuilder qdb = new QustomDialogBuilder(getDialogContext())
        .setIcon(R.drawable.ic_drinking_64)
        .setTitleColor("white")
        .setTitleBackgroundColor(getResources().getColor(R.color.drinking))
        .setTitle(mStringTitle)
        .setCustomView(mDrinkingDialog);
    
    qdb.setPositiveButton(mStringYes,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // 다시 금주 시작 시간 바꿈.
            PreferenceManager.getInstance().setDrinkingFreeTime(System.currentTimeMillis());
            
            // The record's time comes from the dialog's calendar, while the drinking-free time
            // above uses the current clock, so a backdated entry still restarts the count from
            // now.
            Calendar calendar = mDrinkingDialog.getCalendar();
            String memo = mDrinkingDialog.getMemo();
            String alcoholTypeName = mDrinkingDialog.getAlcoholTypeName();
            int alcoholTypeIndex = mDrinkingDialog.getAlcoholTypeIndex();
            int bottleCount = mDrinkingDialog.getBottleCount();
            int glassCount = mDrinkingDialog.getGlassCount();

            // The record keeps the alcohol type by name, whereas the preferences below keep its
            // index.
            Smoking s = new Smoking(Smoking.makeDateTime(calendar), Smoking.ACTIVITY_DRINKING);
            s.setMemo(memo);
            s.setDrinkingInfo(alcoholTypeName, bottleCount, glassCount);
            mDatabaseHelper.addInfo(s);
            
            // Each field just entered is saved as the last value used for it.
            PreferenceManager.getInstance().setLastDrinkingMemo(memo);
            PreferenceManager.getInstance().setLastAlcoholType(alcoholTypeIndex);
            PreferenceManager.getInstance().setLastBottleCount(bottleCount);
            PreferenceManager.getInstance().setLastGlassCount(glassCount);
            
            // 위젯 업데이트!
            WidgetUpdateIntents.updateWidgets();

            // Closed after the write and the widget broadcast, as the last use of the helper
            // before the activity finishes.
            mDatabaseHelper.close();
            
            finishAnimated();
          }
        }
    );
    
    qdb.setNegativeButton(mStringNo,
      new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          finishAnimated();
        }
      }
    );
    
    qdb.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        finishAnimated();
      }
    });

    qdb.show();
  }
  
  /**
   * Both branches finish; only Lollipop and later add a fade, and overridePendingTransition must
   * come right after finish() to apply to this exit.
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
   * Returns a new theme wrapper on each call, Holo Light from Honeycomb on and the platform dialog
   * theme before it, for both the custom view and the builder.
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
