package com.cy.lockscreen.common;

import android.app.Activity;

/**
 * Base of the app's pages.
 */
public class BaseLockActivity extends Activity {
}
