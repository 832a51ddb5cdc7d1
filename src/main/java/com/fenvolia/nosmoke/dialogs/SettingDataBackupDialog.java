/*
 * Offers two targets, Dropbox and local storage, for either backing up or restoring data.
 * mIsRestore chooses the direction. It starts false, and setRestoreMode turns it on for good. The
 * flag is read only when a row is tapped, so it can be set any time after construction and before
 * the user taps. The Dropbox row passes the direction to MainActivity and starts authentication;
 * the local row calls Utils directly.
 */
package com.fenvolia.nosmoke.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.Utils;

public class SettingDataBackupDialog extends LinearLayout {
	
	LinearLayout mLinearLayoutDropBox = null;
	LinearLayout mLinearLayoutLocal = null;
	private boolean mIsRestore = false;
	
	public SettingDataBackupDialog(Context context) {
		super(context);
		init(context);
	}

	public SettingDataBackupDialog(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public SettingDataBackupDialog(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * There is no call back to backup mode; a backup needs a new instance.
	 */
	public void setRestoreMode()
	{
		mIsRestore = true;
	}
	
	void init(Context context)
	{
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)context.getSystemService(infService);
		LinearLayout someThing = (LinearLayout)li.inflate(R.layout.setting_data_backup_dialog,
				this, true);
		
		mLinearLayoutDropBox = (LinearLayout) someThing.findViewById(R.id.ll_backup_dropbox);
		mLinearLayoutLocal = (LinearLayout) someThing.findViewById(R.id.ll_backup_local);
		
		mLinearLayoutDropBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mIsRestore == false )
				{
					// initDropBox gets the direction flag (false here, true in the restore branch)
					// before startDropBoxAuth, so MainActivity knows the mode before
					// authentication begins.
					MainActivity.getActivity().initDropBox(false);
					MainActivity.getActivity().startDropBoxAuth();
				}
				else
				{
					MainActivity.getActivity().initDropBox(true);
					MainActivity.getActivity().startDropBoxAuth();
				}
			}
		});
		
		mLinearLayoutLocal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mIsRestore == false )
				{		
					Utils.backup();
				}
				else
				{
					// Only the restore branch calls setDirty(true) on MainActivity; a local backup
					// does not touch the flag.
					Utils.restore();
					MainActivity.getActivity().setDirty(true);
				}
			}
		});
	}
}
