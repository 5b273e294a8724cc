package com.cy.lockscreen.system;

import android.net.Uri;
import android.view.View;

/**
 * Hands a tap on a record row to the layout's RecordItemListener.
 */
class RecordClickListener implements View.OnClickListener {

    final LockScreenLayout layout;
    private Uri uri;
    private long id;
    private String number;

    RecordClickListener(LockScreenLayout layout, Uri uri, long id, String number) {
        this.layout = layout;
        this.uri = uri;
        this.id = id;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        if (layout.recordListener != null) {
            layout.recordListener.onRecordClick(uri, id, number);
        }
    }
}
