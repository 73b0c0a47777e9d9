/*
 * A borderless, undimmed square dialog shown while a voice recording is in progress. Once its
 * views are bound, a background thread cycles seven level images every 300 ms and posts each
 * change to the UI thread through the attached activity. The `recording` flag is shared between
 * that thread and the caller: setCancelSendState, stopUpdataUIThread and the two dismiss helpers
 * clear it, which ends the loop after its current sleep. onAttach must have stored the activity
 * before the thread's first update, because updateRateImage relies on it.
 */
package com.ixderio.agmobile.busi.bpm.view.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;

public class VoiceDialogFragment extends DialogFragment {
    private Thread animationThread;
    private Activity activity;
    private ImageView recordImage, rateImage;
    private TextView tvText;

    /**
     * Animation frames in display order; runRateAnimation walks indexes 0 to 6 and then wraps back
     * to 0.
     */
    private int rateImages[] = {R.mipmap.v1, R.mipmap.v2, R.mipmap.v3, R.mipmap.v4, R.mipmap.v5, R.mipmap.v6, R.mipmap.v7};

    /**
     * Loop condition for the animation thread, written from the UI side and read by that thread.
     * It starts true so the loop runs as soon as the thread starts. Setting it true again after
     * the loop has ended does not restart the animation; only startAnimation creates a new thread.
     */
    private boolean recording = true;

    public void setRecord(boolean recording) {
        this.recording = recording;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Drops the title bar before the layout is attached, so the window shows only the inflated
        // layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the layout's own root size is not applied; onStart sizes
        // the window instead.
        View view = inflater.inflate(R.layout.voice_dialog, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tvText = view.findViewById(R.id.tv_text);
        recordImage = (ImageView) view.findViewById(R.id.record_img);
        rateImage = (ImageView) view.findViewById(R.id.rate_img);
        // Started only after the three views are bound, because every frame update writes to
        // rateImage.
        startAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Transparent background without dimming
        Window window = getDialog().getWindow();
        Drawable d = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(d);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
        // Square dialog sized relative to the screen width
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics windowMetrics = new DisplayMetrics();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            display.getMetrics(windowMetrics);
            // Both sides come from the screen width, so the window is square; for example, a 1080
            // px wide screen gives a 378 x 378 px window.
            dialog.getWindow().setLayout((int) (windowMetrics.widthPixels * 0.35),
                    (int) (windowMetrics.widthPixels * 0.35));

        }
    }

    public void setCancelSendState() {
        // Clearing the flag ends the frame loop, so no later frame overwrites the hidden level
        // image.
        recording = false;
        tvText.setText("松开手指，取消录音");
        recordImage.setImageResource(R.mipmap.cancel);
        rateImage.setVisibility(View.GONE);
        tvText.setBackgroundColor(Color.parseColor("#FFB73535"));

    }

    public void startAnimation() {
        animationThread = new Thread() {
            @Override
            public void run() {
                runRateAnimation();
            }
        };
        animationThread.start();
    }

    private void runRateAnimation() {
        int i = 0;

        // The flag is checked only between iterations, so one frame that is already sleeping can
        // still be posted after the flag is cleared. The index runs 0,1,…,6,0, so the seven frames
        // repeat every 2.1 s.
        while (recording) {
            try {
                Thread t = new Thread();
                // Thread.sleep is static, so this pauses the animation thread itself and not the
                // new Thread object.
                t.sleep(300);
                updateRateImage(i);
                if (i == 6) {
                    i = 0;
                } else {
                    i++;
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop carries on for as long as recording
                // stays true.
                e.printStackTrace();
            }
        }
    }

    private void updateRateImage(final int index) {
        // Views may only be changed on the main thread, so each frame is handed to the activity's
        // UI queue.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rateImage.setImageResource(rateImages[index]);
            }
        });
    }

    public void stopUpdataUIThread() {
        recording = false;
    }

    @Override
    public void onAttach(Activity ac) {
        super.onAttach(ac);
        activity = ac;
    }

    public void setImgAndHide() {
        if (recordImage != null)
            recordImage.setImageResource(R.mipmap.voice_to_short);
        if (rateImage != null)
            rateImage.setVisibility(View.GONE);
        if (tvText != null)
            tvText.setText("说话时间太短");
        // The Handler binds to the calling thread's looper, so this must be called from a looper
        // thread such as the UI thread. The short-recording message stays visible for 500 ms
        // before the dialog closes and the loop flag is cleared.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dismiss();
                stopUpdataUIThread();
            }
        }, 500);
    }

    public void changeDialogCancel(boolean whetherCancel) {
        // Passing false does nothing, so there is no way back from the cancel state to the
        // recording look.
        if (whetherCancel) {
            setCancelSendState();

        }
    }

    public void hideDialogAndStopThread() {
        dismiss();
        stopUpdataUIThread();
    }
}
