/*
 * Builds the data settings screen with four actions: back up, restore, clear today's records and
 * clear all records. init loads strings, inflates the layout into this view, creates a
 * DBSmokingHelper and wires each row to open a QustomDialogBuilder dialog. Backup and restore each
 * embed a new SettingDataBackupDialog, and the restore one is switched with setRestoreMode. The
 * two clear actions ask yes or no. On yes, they delete through the shared helper and then mark
 * MainActivity dirty.
 */
package com.fenvolia.nosmoke.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.db.DBSmokingHelper;
import com.fenvolia.nosmoke.views.QustomDialogBuilder;

import java.util.Calendar;

public class SettingDataDialog extends LinearLayout {

	LinearLayout mLinearLayoutBackup = null;
	LinearLayout mLinearLayoutRestore = null;
	LinearLayout mLinearLayoutToday = null;
	LinearLayout mLinearLayoutDelete = null;
	/**
	 * Created once in init and shared by both delete callbacks, so every confirmation on this
	 * screen goes through the same helper.
	 */
	DBSmokingHelper mDatabaseHelper = null;
	private LinearLayout mLinearLayoutRoot = null;
	private AdView mAdView = null;
	/**
	 * Starts false and becomes true once the ad view has been added to the root layout.
	 */
	private boolean mIsAttached = false;

	String mStringRemoveToday = null;
	String mStringRemoveDB = null;
	String mStringYes = null;
	String mStringOK = null;
	String mStringNo = null;

	public SettingDataDialog(Context context) {
		super(context);
		init(context);
	}

	public SettingDataDialog(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public SettingDataDialog(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * Caches the confirmation titles and button labels that the click listeners read later.
	 */
	void loadStrings()
	{
		mStringRemoveToday = getResources().getString(R.string.data_question_clear_today);
		mStringRemoveDB = getResources().getString(R.string.data_question_clear_all_record);
		mStringYes = getResources().getString(R.string.yes);
		mStringNo = getResources().getString(R.string.no);
		mStringOK = getResources().getString(R.string.ok);
	}

	// Loads a banner ad and appends it to the root layout once it arrives.
	private void setupLiteVersion(Context context)
	{
		mAdView = new AdView(context);
		mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// onAdLoaded can fire again when the same AdView refreshes. Adding a view that
				// already has a parent throws, so the flag lets the view be inserted only once.
				if( mIsAttached == false )
				{
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					// Inserting at index count, which is one past the last child, puts the ad
					// below every existing child.
					int count = mLinearLayoutRoot.getChildCount();
					mLinearLayoutRoot.addView(mAdView, count, params);
					mIsAttached = true;
				}
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	void init(Context context)
	{
		// Strings are loaded first; getResources already works here because the super constructor
		// has run.
		loadStrings();

		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)context.getSystemService(infService);
		LinearLayout someThing = (LinearLayout)li.inflate(R.layout.setting_data_dialog, this, true);

		// The helper is built from the same context that was passed to the constructor.
		mDatabaseHelper = new DBSmokingHelper(context);

		mLinearLayoutBackup = (LinearLayout) someThing.findViewById(R.id.ll_data_backup);
		mLinearLayoutRestore = (LinearLayout) someThing.findViewById(R.id.ll_data_restore);
		mLinearLayoutBackup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new backup view, so its restore flag always starts false. The
				// OK button has no listener; the actual work happens when a row inside the
				// embedded view is tapped.
				SettingDataBackupDialog backupLayoutDialog = new SettingDataBackupDialog(mLinearLayoutBackup.getContext());
				QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutBackup.getContext())
						.setTitle(getResources().getString(R.string.data_backup_title))
						.setTitleColor(Color.WHITE).setTitleBackgroundColor(getResources().getColor(R.color.workout))
						.setCustomView(backupLayoutDialog);			

				qdb.setPositiveButton(mStringOK, null);
				qdb.show();
			}
		});

		mLinearLayoutRestore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingDataBackupDialog restoreLayoutDialog = new SettingDataBackupDialog(mLinearLayoutRestore.getContext());
				// Setting restore mode right after construction makes sure it is in place before
				// the user can tap either row.
				restoreLayoutDialog.setRestoreMode();
				QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutRestore.getContext())
						.setTitle(getResources().getString(R.string.data_restore_title))
						.setTitleColor(Color.WHITE).setTitleBackgroundColor(getResources().getColor(R.color.workout))
						.setCustomView(restoreLayoutDialog);			

				qdb.setPositiveButton(mStringOK, null);
				qdb.show();
			}
		});
		
		mLinearLayoutToday = (LinearLayout) someThing.findViewById(R.id.buttonLLToday);
		mLinearLayoutToday.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutToday.getContext())
						.setTitle(mStringRemoveToday)
						.setTitleColor(Color.WHITE).setTitleBackgroundColor(getResources().getColor(R.color.workout))
						.setCustomView(R.layout.setting_data_today_dialog, mLinearLayoutToday.getContext());			
				qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The current moment from Calendar.getInstance is passed to deleteToday
						// along with -1.
						Calendar cal = Calendar.getInstance();
						mDatabaseHelper.deleteToday(cal, -1);
						// The flag is set only in the yes callback, after the delete returns;
						// choosing no leaves both the database and the flag unchanged.
						MainActivity.getActivity().setDirty(true);
					}
				});
				qdb.setNegativeButton(mStringNo, null);
				qdb.show();
			}
		});
		
		mLinearLayoutDelete = (LinearLayout) someThing.findViewById(R.id.buttonLLRemove);
		mLinearLayoutDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutDelete.getContext())
						.setTitle(mStringRemoveDB)
						.setTitleColor(Color.WHITE).setTitleBackgroundColor(getResources().getColor(R.color.smoking))
						.setCustomView(R.layout.setting_data_clearall_dialog, mLinearLayoutDelete.getContext());			
				qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs inside the button callback on the UI thread, as does deleteToday
						// above, and is followed by the same dirty flag.
						mDatabaseHelper.deleteAll();
						MainActivity.getActivity().setDirty(true);
					}
				});
				qdb.setNegativeButton(mStringNo, null);
                qdb.show();
			}
		});
	}
}
