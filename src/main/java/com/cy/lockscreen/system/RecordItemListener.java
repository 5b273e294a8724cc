package com.cy.lockscreen.system;

import android.net.Uri;

/**
 * Receives a tap on a missed call or unread message row.
 */
public interface RecordItemListener {
    void onRecordClick(Uri uri, long id, String number);
}
