/*
 * Shows a slider puzzle captcha in a centered dialog at nine tenths of the screen width. A
 * RequestProxy given through setRequestProxy fetches a puzzle when the dialog opens and on
 * refresh. onGetAsyncSuccess stores the images, token and secret key, unlocks the slider and
 * attaches the drag listener. Releasing the slider sends its x offset through checkSlide.
 * onCheckAsyncSuccess hands an encrypted token to the results listener and closes the dialog after
 * 1.5 s, while onCheckAsyncFailure marks the failure and loads a new puzzle.
 */
package com.evlarel.agmobile.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlarel.agmobile.captcha.model.CaptchaGetIt;
import com.evlarel.agmobile.captcha.model.Point;
import com.evlarel.agmobile.captcha.utils.AESUtil;
import com.evlarel.agmobile.captcha.utils.ImageUtil;

public class BlockPuzzleDialog extends Dialog {

    private Context mContext;

    /**
     * Created with the dialog, so it posts to the looper of the constructing thread, and the
     * delayed dismiss runs there.
     */
    private Handler handler = new Handler();

    private TextView deleteView;
    private ImageView refreshView;
    private DragImageView dragImageView;

    /**
     * Token and key come from the last successful fetch and are reused by checkSlide and by the
     * success encoding, so each reload replaces them.
     */
    private String originalImageBase64, jigsawImageBase64, token, key;

    private OnResultsListener resultsListener;

    private RequestProxy requestProxy;

    public BlockPuzzleDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        setContentView(R.layout.dialog_block_puzzle);

        getWindow().setGravity(Gravity.CENTER);//可以设置显示的位置
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The context must be an Activity or this cast throws. The width set here replaces the
        // MATCH_PARENT width set above: a 1080 px wide display gives 1080 * 9 / 10 = 972 px.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        android.view.ViewGroup.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth() * 9 / 10;
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) p);

        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Does nothing unless setRequestProxy was called before the dialog is first shown.
        loadCaptcha();
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
    }

    private void initView() {
        deleteView = findViewById(R.id.tv_delete);
        refreshView = findViewById(R.id.tv_refresh);
        dragImageView = findViewById(R.id.dragView);

        // Until a puzzle arrives, the default drawable fills both images and the slider stays
        // locked, so no check can be sent before a token exists.
        Bitmap bg = ImageUtil.getBitmap(getContext(), R.drawable.bg_default);
        dragImageView.setUp(bg, bg);
        dragImageView.setSeekBarMovable(false);
    }

    private void loadCaptcha() {
        if(requestProxy!=null){
            requestProxy.getAsync("blockPuzzle");
        }
    }

    public void onGetAsyncSuccess(CaptchaGetIt captchaGetIt) {
        originalImageBase64 = captchaGetIt.getOriginalImageBase64();
        jigsawImageBase64 = captchaGetIt.getJigsawImageBase64();
        token = captchaGetIt.getToken();
        key = captchaGetIt.getSecretKey();

        dragImageView.setUp(ImageUtil.base64ToBitmap(originalImageBase64), ImageUtil.base64ToBitmap(jigsawImageBase64));
        dragImageView.setSeekBarMovable(true);
        setupDragListener();
    }

    public void onGetAsyncFailure(Throwable t, String errMsg) {
        // Keeps the slider locked after a failed fetch; the user sees only the error text.
        dragImageView.setSeekBarMovable(false);
        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
    }

    private void checkSlide(double x) {
        Point point = new Point();
        // Only x follows the drag; y is always sent as the constant 5.0.
        point.setY(5.0);
        point.setX(x);
        if(requestProxy!=null) {
            requestProxy.checkAsync(point, "blockPuzzle", token, key);
        }
    }

    public void onCheckAsyncSuccess(CaptchaGetIt captchaGetIt) {
        dragImageView.ok();

        // The dialog closes 1.5 s later so the success state set by ok() stays visible. isShowing
        // skips the dismiss if the close button has already been used.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    if (isShowing()) {
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);
        if (resultsListener != null) {
            // The result is the token followed by "---", encrypted with the secret key from the
            // same fetch. The listener gets it at once, before the delayed dismiss.
            String captchaVerification = token + "---";
            captchaVerification = AESUtil.encode(captchaVerification, key);
            resultsListener.onResultsClick(captchaVerification);
        }
    }

    public void onCheckAsyncFailure(Throwable t, String errMsg) {
        dragImageView.fail();
        // A failed check always fetches a fresh puzzle, and that fetch replaces the token and key.
        loadCaptcha();
    }

    private void setupDragListener() {
        //验证滑动块是否正确
        dragImageView.setDragListenner(arg -> {
            checkSlide(arg);
        });
    }

    public void setOnResultsListener(OnResultsListener onResultsListener) {
        this.resultsListener = onResultsListener;
    }

    public interface OnResultsListener {
        void onResultsClick(String s);
    }

    public RequestProxy getRequestProxy() {
        return requestProxy;
    }

    public void setRequestProxy(RequestProxy requestProxy) {
        this.requestProxy = requestProxy;
    }
}
