/*
 * Shows a dialog asking whether the user exercised, and on yes records the workout and refreshes
 * the home screen widgets. onCreate resolves strings, opens a DBSmokingHelper and builds the
 * dialog around a MainWorkoutDialog view. The yes handler stores a workout-kind Smoking record
 * with the chosen time, exercise name, minutes and memo, closes the helper, saves the entered
 * values in PreferenceManager and broadcasts a widget update. Yes, no and cancel all finish the
 * activity.
 */
package com.fenvolia.nosmoke.appwidget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;

import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.db.DBSmokingHelper;
import com.fenvolia.nosmoke.db.Smoking;
import com.fenvolia.nosmoke.dialogs.MainWorkoutDialog;
import com.fenvolia.nosmoke.views.QustomDialogBuilder;

import java.util.Calendar;

public class WorkoutDialogActivity extends AppCompatActivity {
  DBSmokingHelper mDatabaseHelper = null;
  MainWorkoutDialog mWorkoutDialog = null;

  String mStringTitle = null;
  String mStringYes = null;
  String mStringNo = null;

  /**
   * Must run before showWorkoutDialog, which reads the title and labels set here.
   */
  private void loadStrings() {
    mStringTitle = getResources().getString(R.string.question_fitness);
    mStringYes = getResources().getString(R.string.yes);
    mStringNo = getResources().getString(R.string.no);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getSupportActionBar().hide();

    loadStrings();

    // Created before the dialog so the yes handler can write through it.
    mDatabaseHelper = new DBSmokingHelper(getDialogContext());

    showWorkoutDialog();
  }

  void showWorkoutDialog() {
    mWorkoutDialog = new MainWorkoutDialog(getDialogContext());
    mWorkoutDialog.setActivity(this);

    QustomDialogBuilder qdb = new QustomDialogBuilder(getDialogContext()).setIcon(R.drawable.ic_exercise_64)
        .setTitleColor("white")
        .setTitleBackgroundColor(getResources().getColor(R.color.workout))
        .setTitle(mStringTitle)
        .setCustomView(mWorkoutDialog);

    qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // All values are read from the custom view at the moment yes is pressed.
        Calendar cal = mWorkoutDialog.getCalendar();
        String type = mWorkoutDialog.getExerciseName();
        String memo = mWorkoutDialog.getMemo();
        int exerciseIndex = mWorkoutDialog.getExerciseNameIndex();
        int mins = mWorkoutDialog.getExerciseTime();

        // The record keeps the exercise by name with its minutes, while the preferences below keep
        // the exercise index.
        Smoking s = new Smoking(Smoking.makeDateTime(cal), Smoking.ACTIVITY_WORKOUT);
        s.setMemo(memo);
        s.setExerciseInfo(type, mins);
        mDatabaseHelper.addInfo(s);
        // Closed right after the single write, since the rest of the handler does not use the
        // database.
        mDatabaseHelper.close();

        PreferenceManager.getInstance().setLastWorkoutMemo(memo);
        PreferenceManager.getInstance().setLastExerciseType(exerciseIndex);
        PreferenceManager.getInstance().setLastExerciseTime(mins);

        // 위젯 업데이트!
        WidgetUpdateIntents.updateWidgets();

        finishAnimated();
      }
    });

    // No closes without storing anything.
    qdb.setNegativeButton(mStringNo, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        finishAnimated();
      }
    });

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
   * Finishes either way; Lollipop and later fade out, which needs overridePendingTransition right
   * after finish().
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
   * Each call builds a new themed wrapper: Holo Light from Honeycomb on, the platform dialog theme
   * before.
   */
  private Context getDialogContext() {
    Context context;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light);
    } else {
      context = new ContextThemeWrapper(this, android.R.style.Theme_Dialog);
    }
    return context;
  }
}
