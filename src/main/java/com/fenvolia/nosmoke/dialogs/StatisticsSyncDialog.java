/*
 * A view that syncs health data. A tap on the sync row replaces any existing HealthManager with a
 * new one, registers this view as its listener and connects. When the connection succeeds, the
 * view requests the user profile and today's exercise. Results arrive in onResult, which animates
 * a check mark, stores the data through HealthSync and shows a toast; a failed connection only
 * shows a toast. The manager is the shared state, and disconnect releases it.
 */
package com.fenvolia.nosmoke.dialogs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.shealth.HealthListener;
import com.fenvolia.nosmoke.shealth.HealthManager;
import com.fenvolia.nosmoke.shealth.HealthSync;

public class StatisticsSyncDialog extends LinearLayout implements HealthListener {
	public static final String TAG = "StatisticsSyncDialog";
	
	/**
	 * Kept from construction for the connect call, string lookups and toasts in the callbacks.
	 */
	Context 			mContext = null;
	LinearLayout		mLinearLayoutSyncHealth = null;
	ImageView			mImageViewCheck = null;	
	HealthManager		mHealthManager = null;
	
    public StatisticsSyncDialog(Context context) {
        super(context);
        init(context);
    }

    public StatisticsSyncDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatisticsSyncDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
	/**
	 * Does nothing until a first sync has created a manager.
	 */
	public void disconnect() {
		if(mHealthManager != null)
			mHealthManager.disconnect();
	}
	
	void init(Context context) {
		mContext = context;
		
    	String infService = Context.LAYOUT_INFLATER_SERVICE;
    	LayoutInflater li = (LayoutInflater)context.getSystemService(infService);
    	
    	int resource = R.layout.statistics_sync_dialog;
    	LinearLayout root = (LinearLayout)li.inflate(resource, this, true);
    	
    	mLinearLayoutSyncHealth = (LinearLayout)root.findViewById(R.id.ll_sync_shealth);
    	mImageViewCheck = (ImageView)root.findViewById(R.id.iv_sync_check);
    	
    	mLinearLayoutSyncHealth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sync();
			}
		}); 	
    }
	
	private void sync() {
		// Each tap disconnects the previous manager, if any, and creates a new one.
		disconnect();
		mHealthManager = new HealthManager();
		// The listener is registered before connect so that the connection outcome reaches
		// onConnected or onConnectFailed here.
		mHealthManager.setOnConnectedListener(this);
		mHealthManager.connect(mContext);
	}

	@Override
	public void onConnected() {
		// mHealthManager was assigned in sync before connect, so it is set here; the data asked
		// for below comes back through onResult.
		Log.i(TAG, "---* onConnected()");
		
		mHealthManager.getHealthUserProfile();	
		mHealthManager.readTodayExercise();
	}

	@Override
	public void onConnectFailed() {
		// The failed manager is kept, and the next tap disconnects it before creating a new one.
		Log.i(TAG, "---* onConnectFailed()");
		
		Toast.makeText(mContext, 
				mContext.getResources().getString(R.string.shealth_sync_failed), 
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResult(Cursor cursor) {
		Log.i(TAG, "---* onResult()");
		
		mImageViewCheck.setAlpha(1.0f);
		
        AnimatorSet as = new AnimatorSet();
        // The check grows from 60% to full size over 200 ms; the overshoot interpolator briefly
        // takes it past full size before it settles.
        ObjectAnimator ax = ObjectAnimator.ofFloat(mImageViewCheck, "scaleX", .6f, 1f);
        ObjectAnimator ay = ObjectAnimator.ofFloat(mImageViewCheck, "scaleY", .6f, 1f);
        as.playTogether(ax, ay);
        as.setDuration(200);
        as.setInterpolator(new OvershootInterpolator());
        as.start();
		
		/*
		 * store the synced health data
		 */
		HealthSync.sync(mContext, cursor);
		
		// The completion toast is shown after HealthSync.sync returns, so it follows the storing
		// step.
		Toast.makeText(mContext, 
				mContext.getResources().getString(R.string.shealth_sync_completed), 
				Toast.LENGTH_LONG).show();
	}
}
