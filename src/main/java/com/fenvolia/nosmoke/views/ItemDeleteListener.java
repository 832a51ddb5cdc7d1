/*
 * Callback a row uses to pass its view and record for deletion.
 */
package com.fenvolia.nosmoke.views;

import android.view.View;

import com.fenvolia.nosmoke.db.Smoking;

public interface ItemDeleteListener {
    public void onDeleteItem(View view, Smoking smoking);
}
