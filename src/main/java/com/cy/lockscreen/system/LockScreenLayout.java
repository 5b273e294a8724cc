package com.cy.lockscreen.system;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.lockscreen.common.PagedScrollView;
import com.cy.lockscreen.common.StatusBarView;
import com.cy.lockscreen.common.TouchCallback;
import com.cy.lockscreen.util.LockSettings;
import com.cy.lockscreen.util.ScreenMetrics;
import com.cy.lockscreen.util.TimeFormatter;
import com.mj.lockscreen.R;
import com.nineoldandroids.animation.Animator;

/**
 * The lock page: wallpaper, own status bar strip, missed calls and unread messages, and the
 * unlock ring with its targets. Its onTouch serves both the pager (swipe up) and the ring.
 */
public class LockScreenLayout implements TouchCallback, View.OnTouchListener, AnimatorCallback {

    /** Share of the screen height given to the bottom panel. */
    private static final float BOTTOM_PANEL_RATIO = 0.3f;

    private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");
    private static final Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations");

    /** Tasks of the ring's targets, in the order of targetViews: unlock, camera, dialer, messages. */
    private static final int[] TARGET_TASKS = new int[]{2, 3, 4, 6};

    /** Views the pager leaves their touches to. */
    public int[] touchChildIds = new int[]{R.id.lock_ring};

    private Context context;
    private ScreenMetrics metrics;
    RecordItemListener recordListener;
    private LockActionListener actionListener;

    private View rootView;
    private ImageView backgroundImage;
    private View leftPanel;
    private View bottomPanel;
    private LinearLayout recordsLayout;
    private View ringView;
    private View[] targetViews;

    private LockScreenAnimator animator;
    private StatusBarView statusBar;
    private boolean statusBarStarted;
    private boolean light;
    private boolean finished;

    /** Raw Y of the pager's down event. */
    private float downRawY;

    public LockScreenLayout(Context context) {
        this.context = context;
    }

    public void setRecordListener(RecordItemListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setActionListener(LockActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setMetrics(ScreenMetrics metrics) {
        this.metrics = metrics;
    }

    /**
     * Inflates the page at the screen's size. Needs the metrics; the status bar strip is left out
     * while the system status bar is chosen.
     */
    public void initLayout() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_lock_screen, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(metrics.getWidth(), metrics.getHeight()));

        backgroundImage = (ImageView) rootView.findViewById(R.id.lock_bg_img);
        recordsLayout = (LinearLayout) rootView.findViewById(R.id.lock_records);

        ViewGroup topPanel = (ViewGroup) rootView.findViewById(R.id.lock_top_panel);
        if (LockSettings.isShowSysTitle()) {
            ((ViewGroup) rootView).removeView(topPanel);
        } else {
            topPanel.getLayoutParams().height = metrics.getStatusBarHeight();
            statusBar = new StatusBarView(context);
            statusBar.inflateInto(metrics.getStatusBarHeight(), topPanel);
            leftPanel = topPanel;
        }

        bottomPanel = rootView.findViewById(R.id.lock_bottom_panel);
        bottomPanel.getLayoutParams().height = (int) (metrics.getHeight() * BOTTOM_PANEL_RATIO);

        ringView = rootView.findViewById(R.id.lock_ring);
        ringView.setOnTouchListener(this);

        // The targets stay hidden until the ring is pressed.
        View targets = rootView.findViewById(R.id.lock_targets);
        targets.setAlpha(0f);
        targetViews = new View[]{rootView.findViewById(R.id.lock_target_unlock),
                rootView.findViewById(R.id.lock_target_camera),
                rootView.findViewById(R.id.lock_target_phone),
                rootView.findViewById(R.id.lock_target_messages)};

        animator = new LockScreenAnimator(ringView, null, null, rootView.findViewById(R.id.lock_hint), targets, null, null);
        animator.setListener(this);
    }

    public View getRootView() {
        return rootView;
    }

    public ImageView getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * The status bar strip, or null while the system status bar is chosen.
     */
    public View getLeftPanel() {
        return leftPanel;
    }

    public View getBottomPanel() {
        return bottomPanel;
    }

    public boolean isLight() {
        return light;
    }

    /**
     * Screen on: starts the status bar and reloads the records.
     */
    public void startAnimation() {
        if (statusBar != null && !statusBarStarted) {
            statusBar.start();
            statusBarStarted = true;
        }
        loadRecords();
    }

    /**
     * Stops the ring's animation and the status bar.
     */
    public void stopAnimation() {
        animator.stopAnimation();
        if (statusBarStarted) {
            statusBar.stop();
            statusBarStarted = false;
        }
    }

    /**
     * Stops everything; later calls do nothing.
     */
    public void finish(boolean fromUser) {
        if (!finished) {
            finished = true;
            stopAnimation();
        }
    }

    /**
     * Lists the new missed calls, then the unread messages, each newest first.
     */
    private void loadRecords() {
        recordsLayout.removeAllViews();
        ContentResolver resolver = context.getContentResolver();
        boolean use12Hour = LockSettings.isIs12HourTime();

        Cursor calls = resolver.query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE},
                CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "1"},
                CallLog.Calls.DATE + " DESC");
        if (calls != null) {
            try {
                while (calls.moveToNext()) {
                    String number = calls.getString(calls.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
                    long date = calls.getLong(calls.getColumnIndexOrThrow(CallLog.Calls.DATE));
                    long id = calls.getLong(calls.getColumnIndexOrThrow(CallLog.Calls._ID));
                    addRecord(context.getString(R.string.lock_record_call, number,
                            TimeFormatter.formatRelativeTime(context, date, use12Hour)),
                            CallLog.Calls.CONTENT_URI, id, number);
                }
            } finally {
                calls.close();
            }
        }

        Cursor messages = resolver.query(SMS_INBOX_URI,
                new String[]{"thread_id", "address", "date"},
                "read=?", new String[]{"0"}, "date DESC");
        if (messages != null) {
            try {
                while (messages.moveToNext()) {
                    String address = messages.getString(messages.getColumnIndexOrThrow("address"));
                    long date = messages.getLong(messages.getColumnIndexOrThrow("date"));
                    long threadId = messages.getLong(messages.getColumnIndexOrThrow("thread_id"));
                    addRecord(context.getString(R.string.lock_record_message, address,
                            TimeFormatter.formatRelativeTime(context, date, use12Hour)),
                            CONVERSATIONS_URI, threadId, address);
                }
            } finally {
                messages.close();
            }
        }
    }

    private void addRecord(String text, Uri uri, long id, String number) {
        TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_lock_record_item, recordsLayout, false);
        row.setText(text);
        row.setOnClickListener(new RecordClickListener(this, uri, id, number));
        recordsLayout.addView(row);
    }

    /**
     * v is the ring for its own touches, otherwise the pager.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == ringView) {
            onRingTouch(v, event);
        } else {
            onPageTouch(v, event);
        }
        return true;
    }

    /**
     * A swipe up released further than the pager's maxlength unlocks.
     */
    private void onPageTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = event.getRawY();
                actionListener.onLockScreenTouch(v, -1);
                break;
            case MotionEvent.ACTION_UP:
                if (downRawY - event.getRawY() > ((PagedScrollView) v).getMaxlength()) {
                    actionListener.onLockScreenTouch(v, 1);
                    actionListener.onIntentTask(-1);
                }
                actionListener.onLockScreenTouch(v, 4);
                break;
            case MotionEvent.ACTION_CANCEL:
                actionListener.onLockScreenTouch(v, 4);
                break;
        }
    }

    /**
     * Pressing shows the targets; releasing on one runs its task, elsewhere hides them again.
     */
    private void onRingTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                actionListener.onLockScreenTouch(v, -1);
                animator.startClickAnimation();
                break;
            case MotionEvent.ACTION_UP:
                int task = findTarget(event.getRawX(), event.getRawY());
                if (task != 0) {
                    actionListener.onLockScreenTouch(v, 1);
                    actionListener.onIntentTask(task);
                } else {
                    animator.startCancelAnimation();
                }
                actionListener.onLockScreenTouch(v, 4);
                break;
            case MotionEvent.ACTION_CANCEL:
                animator.startCancelAnimation();
                actionListener.onLockScreenTouch(v, 4);
                break;
        }
    }

    /**
     * The task of the target under the screen point, or 0 when none is.
     */
    private int findTarget(float rawX, float rawY) {
        for (int i = 0; i < targetViews.length; i++) {
            if (PagedScrollView.contains(targetViews[i], rawX, rawY)) {
                return TARGET_TASKS[i];
            }
        }
        return 0;
    }

    /**
     * The ring's click run (in true) lights the background, its cancel run darkens it.
     */
    @Override
    public void onStart(Animator animator, boolean in) {
        light = in;
        actionListener.onBackgroundChanged(in);
    }

    @Override
    public void onEnd(Animator animator, boolean in) {
    }

    @Override
    public void onCancel(Animator animator, boolean in) {
    }

    @Override
    public void onRepeat(Animator animator, boolean in) {
    }
}
