/*
 * Puts a block-puzzle captcha in front of the inherited login whenever the device is connected and
 * the app is not in offline mode. The dialog fetches puzzles and checks answers through a request
 * proxy, which forwards both calls to the verify repository and reports each outcome back to the
 * same dialog. Once the dialog reports a result, the parent login runs. In offline mode, or with
 * no connection, the parent login runs at once and no captcha is shown.
 */
package com.ixderio.agmobile.house;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixderio.agmobile.common.lib.net.NetConnectionUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.mine.source.VerifyRepository;
import com.evlarel.agmobile.captcha.BlockPuzzleDialog;
import com.evlarel.agmobile.captcha.RequestProxy;
import com.evlarel.agmobile.captcha.model.CaptchaGetIt;
import com.evlarel.agmobile.captcha.model.Point;

public class LoginVerifyActivity extends JSLoginActivity {

    private BlockPuzzleDialog captchaDialog;
    private VerifyRepository verifyRepository;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository must exist before the proxy below is used, because both proxy methods
        // call it.
        verifyRepository = new VerifyRepository();
        //验证码
        captchaDialog = new BlockPuzzleDialog(this);
        // The dialog has no other way to fetch or check a puzzle, so the proxy must be set before
        // show() is first called in login().
        captchaDialog.setRequestProxy(new RequestProxy() {
            @Override
            public void getAsync(String getUrl) {
                // A successful response hands its data to the dialog. Both an unsuccessful
                // response and a thrown error end in the failure callback, so every request gets
                // an answer.
                verifyRepository.getCaptcha(getUrl)
                        .subscribe((ApiResult<CaptchaGetIt> captcha) -> {
                            if (captcha.isSuccess()) {
                                captchaDialog.onGetAsyncSuccess(captcha.getData());
                            } else {
                                captchaDialog.onGetAsyncFailure(null, "获取验证码失败");
                            }
                        }, (Throwable e) -> {
                            e.printStackTrace();
                            captchaDialog.onGetAsyncFailure(e, "获取验证码失败");
                        });
            }

            @Override
            public void checkAsync(Point point, String checkUrl, String token, String A) {
                // Forwards the user's point, the token and the extra value A unchanged to the
                // repository. Results are reported the same way as for fetching.
                verifyRepository.checkCaptcha(checkUrl, token, point, A)
                        .subscribe((ApiResult<CaptchaGetIt> verifyResult) -> {
                            if (verifyResult.isSuccess()) {
                                captchaDialog.onCheckAsyncSuccess(verifyResult.getData());
                            } else {
                                captchaDialog.onCheckAsyncFailure(null, "获取验证码失败");
                            }
                        }, (Throwable e) -> {
                            e.printStackTrace();
                            captchaDialog.onCheckAsyncFailure(e, "获取验证码失败");
                        });
            }
        });
        // The listener is the only route from a solved puzzle to the actual login.
        captchaDialog.setOnResultsListener((String coordinateEndcode) -> onCaptchaResult(coordinateEndcode));
    }

    @Override
    protected void login() {
        //离线模式不校验身份，直接登录
        if (NetConnectionUtil.isConnected(this) && !HouseUrlManager.OFFLINE) {
            captchaDialog.show();
        } else {
            super.login();
        }
    }

    /**
     * The encoded coordinates are not read here. Reaching this callback is what lets the parent
     * login go ahead.
     */
    private void onCaptchaResult(String coordinateEndcode) {
        //通过结果编码，进行登录
        super.login();
    }
}
