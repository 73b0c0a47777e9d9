package com.evlarel.agmobile.captcha;

import com.evlarel.agmobile.captcha.model.Point;

/**
 * The host's requests for the block puzzle: getAsync fetches a puzzle of the given captcha type,
 * checkAsync checks where the piece was dropped. Each answers through the dialog's
 * onGetAsync... and onCheckAsync... methods.
 */
public interface RequestProxy {

    void getAsync(String captchaType);

    void checkAsync(Point point, String captchaType, String token, String secretKey);
}
