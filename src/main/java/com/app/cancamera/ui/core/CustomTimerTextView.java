/*
 * Verification-code button that counts down on the main thread after a successful click. A click
 * asks OnTextViewClickListener; a true answer disables the view and schedules a delayed message
 * whose handler calls onTimer. onTimer updates the text and reschedules itself once per second
 * until time reaches 0, then re-enables the view with a retry label. setResetStatus cancels
 * pending messages and restores the initial label.
 */
package com.app.cancamera.ui.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.utils.CanHomeTimer;

/**
 * 获取验证码定时器
 */
public class CustomTimerTextView extends TextView implements CanHomeTimer {
    private OnTextViewClickListener listener;
    public static final int TIMERID = 1;
    public static final long GETCODE_TIME = 1000;
    public Handler mHandler;
    /**
     * Seconds left; reset to 30 on each accepted click and decremented once per tick.
     */
    int time = 30;
    /**
     * True from an accepted click until the countdown ends or setResetStatus runs.
     */
    boolean isSend = false;

    public boolean isSend() {
        return isSend;
    }

    public void setOnTextViewOnClickListener(OnTextViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnTextViewClickListener {
        boolean onClick();
    }

    /**
     * This constructor creates no Handler and no click listener, so startTimer and killTimer do
     * nothing for views built this way.
     */
    public CustomTimerTextView(Context context) {
        super(context);
    }

    public CustomTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                if (null != msg) {
                    onTimer(msg.what);
                }
            }
        };
        setPadding(25, 25, 25, 25);
        setText(getResources().getString(R.string.account_view_register_get_code));
        // Starts disabled; the caller must call setCanOnClick to allow the first request.
        // setOnClickListener below makes the view clickable again, but setEnabled(false) still
        // blocks clicks.
        setCanNotOnClick();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    boolean isClick = listener.onClick();
                    // A false return leaves the view and the countdown untouched.
                    if (isClick) {
                        setCanNotOnClick();
                        isSend = true;
                        time = 30;
                        startTimer(TIMERID, 1000);
                    }
                }
            }
        });
    }

    public void setCanOnClick() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.general__color_FFFFFF));
        setClickable(true);
        setEnabled(true);
    }

    public void setResetStatus() {
        isSend = false;
        killTimer(TIMERID);
        setCanOnClick();
        setText(getResources().getString(R.string.account_view_register_get_code));
    }

    public void setCanNotOnClick() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.general__color_969696));
        setClickable(false);
        setEnabled(false);
    }

    @Override
    public void startTimer(int timerID, long delayMillis) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(timerID, delayMillis);
        }
    }

    @Override
    public void killTimer(int timerID) {
        if (mHandler != null) {
            // Removes pending ticks with this id; time keeps its value, and the next accepted
            // click resets it to 30.
            mHandler.removeMessages(timerID);
        }
    }

    @Override
    public void onTimer(int timerID) {
        if (timerID == TIMERID){
            setCanNotOnClick();
            String src = getResources().getString(R.string.account_view_register_timer);
            String final_src = String.format(src, String.valueOf(time));
            setText(final_src);
            // Trace: the first tick, 1 s after the click, shows 30, then 29 and so on. The tick
            // showing 0 is immediately replaced by the retry label, about 31 s after the click.
            if (time == 0) {
                isSend = false;
                setCanOnClick();
                setText(getResources().getString(R.string.get_code_retry));
            } else {
                time--;
                startTimer(TIMERID, 1000);
            }
        }

    }
}
