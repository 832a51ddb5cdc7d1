/*
 * Shows a dialog about the effects of not smoking, fed the time elapsed since the stored stop
 * date, and finishes the activity when it closes. onCreate loads the title and button text, then
 * showEffectDialog passes the elapsed milliseconds to a MainEffectDialog view and wraps it in a
 * QustomDialogBuilder. The yes button and cancel both stop the view's animations before finishing.
 */
package com.fenvolia.nosmoke.appwidget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;

import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.dialogs.MainEffectDialog;
import com.fenvolia.nosmoke.views.QustomDialogBuilder;

public class EffectDialogActivity extends AppCompatActivity {
  MainEffectDialog mEffectDialog = null;
   
  String mStringTitle = null;
  String mStringYes = null;
  
  private void loadStrings() {
    mStringTitle = getResources().getString(R.string.nosmoke_effect);
    mStringYes = getResources().getString(R.string.yes);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getSupportActionBar().hide();
    
    loadStrings();
    
    showEffectDialog();
  }

  void showEffectDialog() {
    mEffectDialog = new MainEffectDialog(getDialogContext());
    
    // Elapsed time is now minus the stop date; a stop date one hour ago gives ctm = 3,600,000 ms.
    long startTimeMillis = PreferenceManager.getInstance().getStopDate();
    long ctm = System.currentTimeMillis() - startTimeMillis;
    mEffectDialog.setCurrent(ctm);

    QustomDialogBuilder qdb = new QustomDialogBuilder(getDialogContext())
        .setTitle(mStringTitle)
        .setTitleColor(Color.WHITE)
        .setTitleBackgroundColor(getResources().getColor(R.color.food))
        .setCustomView(mEffectDialog);
    
    qdb.setPositiveButton(mStringYes,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // Animations are stopped here and in onCancel, the only two ways this dialog closes.
            mEffectDialog.cancelAnimations();
            
            finishAnimated();
          }
        }
    );

    qdb.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        mEffectDialog.cancelAnimations();
        
        finishAnimated();
      }
    });
    
    qdb.show();
  }
  
  /**
   * Finishes either way; Lollipop and later also fade out, which needs overridePendingTransition
   * right after finish().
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
   * Each call wraps this activity in a new themed context: Holo Light on Honeycomb and later, the
   * dialog theme otherwise.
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
