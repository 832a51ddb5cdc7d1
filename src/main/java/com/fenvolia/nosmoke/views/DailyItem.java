/*
 * One row in the daily record list, bound to a single Smoking record. setItemInfo stores the
 * record, picks the activity icon and fills the text fields from the record's formatted getters.
 * The delete icon hands this row and its record to the ItemDeleteListener set through
 * setOnDeleteListener. DailyListView uses that callback to ask for confirmation and remove the
 * row.
 */
package com.fenvolia.nosmoke.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.db.Smoking;

public class DailyItem extends LinearLayout {

    Smoking mSmoking = null;
    /**
     * Lets the anonymous click handler pass the row itself, because inside that handler "this" is
     * the listener.
     */
    DailyItem mThis = null;

    /**
     * Stays null until setOnDeleteListener is called; a delete tap before then does nothing.
     */
    ItemDeleteListener mDeleteListener = null;

    ImageView mImageViewMode = null;
    ImageView mImageViewDelete = null;
    TextView mTextViewType = null;
    TextView mTextViewMemo = null;
    TextView mTextViewTime = null;
    TextView mTextViewActivity = null;
    TextView mTextViewAmount = null;
    LinearLayout mLinearLayout = null;

    public DailyItem(Context context) {
        super(context);
        init(context);
    }

    public DailyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DailyItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Must follow construction, because the views it writes to are looked up in init. It can be
     * called again to refresh the row after an edit.
     */
    public void setItemInfo(Smoking smoking) {
        mSmoking = smoking;

        changeMode(smoking.getActivity());

        mTextViewType.setText(smoking.getActivityString());
        mTextViewMemo.setText(smoking.getMemo());
        mTextViewTime.setText(smoking.getTimeString());
        mTextViewActivity.setText(smoking.getSubActivityString());
        mTextViewAmount.setText(smoking.getAmountString());
    }

    public Smoking getItemInfo() {
        return mSmoking;
    }

    void init(Context context) {
        String inflateService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(inflateService);
        // Because the layout attaches to this view, inflate returns this view and the lookups
        // below search its new children.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.statistics_list_item, this, true);

        mThis = this;

        mImageViewMode = (ImageView) linearLayout.findViewById(R.id.iv_item_image);
        mImageViewDelete = (ImageView) linearLayout.findViewById(R.id.iv_item_delete);
        mTextViewType = (TextView) linearLayout.findViewById(R.id.tv_item_name);
        mTextViewMemo = (TextView) linearLayout.findViewById(R.id.tv_item_memo);
        mTextViewTime = (TextView) linearLayout.findViewById(R.id.tv_item_time);
        mTextViewActivity = (TextView) linearLayout.findViewById(R.id.tv_item_activity);
        mTextViewAmount = (TextView) linearLayout.findViewById(R.id.tv_item_amount);
        mLinearLayout = (LinearLayout) linearLayout.findViewById(R.id.bll_item);

        mImageViewDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeleteListener != null) {
                    // Sends the record stored at the last setItemInfo call, so the listener can
                    // delete exactly what the row shows.
                    mDeleteListener.onDeleteItem(mThis, mSmoking);
                }
            }
        });
    }

    /**
     * Only the three known activity codes change the icon; any other value leaves the previous or
     * layout-default image in place.
     */
    void changeMode(int mode) {
        if (mode == Smoking.ACTIVITY_SMOKING) {
            mImageViewMode.setImageResource(R.drawable.ic_item_smoking);
        } else if (mode == Smoking.ACTIVITY_DRINKING) {
            mImageViewMode.setImageResource(R.drawable.ic_item_drinking);
        } else if (mode == Smoking.ACTIVITY_WORKOUT) {
            mImageViewMode.setImageResource(R.drawable.ic_item_exercise);
        }
    }

    public void setOnDeleteListener(ItemDeleteListener listener) {
        mDeleteListener = listener;
    }
}
