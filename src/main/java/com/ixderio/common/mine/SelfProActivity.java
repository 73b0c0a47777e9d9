/*
 * Shows a form where the logged-in user views and edits their own profile and can optionally set a
 * new password. initArguments picks the form and opens a loading dialog. onFormLoaded fills the
 * widgets from shared preferences, attaches live password-strength and ID-card checks, and locks
 * the form when offline. submit validates the input, asks for confirmation, and checks the typed
 * old password against the stored MD5 hash before it calls updateUserInfo. If a new password was
 * entered, resetPassword is called next. The newPasswordStrong flag, the progress dialog and
 * currentUser are shared between the text watchers, submit and the network callbacks.
 */
package com.ixderio.common.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.Role;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.form.AgFormActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.MD5Util;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.util.SfzUtils;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.mine.model.UserInfo;
import com.ixderio.common.mine.source.UserInfoRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.realm.RealmList;

import java.util.regex.Pattern;

public class SelfProActivity extends AgFormActivity {
    /**
     * Created in initArguments, and created again in the confirm handler if it is null, so both
     * network calls always have an instance.
     */
    private UserInfoRepository userInfoRepository;
    /**
     * Created on each confirmed submit. Whichever callback ends the update or reset chain
     * dismisses it, so it stays visible across both requests.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts true so that an untouched new-password field does not block submit.
     * checkPasswordStrength rewrites it on every edit of the "wechatId" widget.
     */
    private boolean newPasswordStrong = true;
    /**
     * Read from the intent extra "oldPassWordStrong", which defaults to true. When it is false,
     * submit refuses to continue until a new password is typed.
     */
    private boolean oldPasswordStrong;
    /**
     * Assigned in the confirm handler before any request starts. resetPassword reads it, so
     * resetPassword must only run after that assignment.
     */
    private User currentUser;
    /**
     * Created in loadUserInfoIntoForm. submit and both response handlers read and write through
     * it, so onFormLoaded must have run before a submit.
     */
    private SharedPreferencesUtil sharedPreferencesUtil;
    private View view_net_error;

    /**
     * The loading dialog shown here stays up until the end of onFormLoaded, which dismisses it
     * once the widgets are filled and wired.
     */
    @Override
    protected void initArguments() {
        super.initArguments();
        ProgressDialogUtil.showProgressDialog(this, false);
        mFormCode = "FORM_SELFPRO";
        mIsCheckForm = false;
        mTitleText = "用户信息修改";
        userInfoRepository = new UserInfoRepository();
        // A missing extra counts as a strong old password, so no new password is forced.
        oldPasswordStrong = getIntent().getBooleanExtra("oldPassWordStrong",true);
    }

    /**
     * Runs after the form definition is loaded. It fills the widgets, hides the save button so
     * submit is the only action, and attaches the text watchers. Offline mode only disables the
     * form; the watchers are still attached.
     */
    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        loadUserInfoIntoForm();
        btn_save.setVisibility(View.GONE);
        view_net_error = findViewById(R.id.view_net_error);
        // In offline mode the error banner is shown with a message, form state 3 is set and the
        // submit button is disabled, so no update can be sent.
        if (HouseUrlManager.OFFLINE) {
            view_net_error.setVisibility(View.VISIBLE);
            TextView tv_error = (TextView) view_net_error.findViewById(com.ixderio.common.R.id.tv_error);
            view_net_error.findViewById(com.ixderio.common.R.id.iv_error).setVisibility(View.GONE);
            tv_error.setText("现在为离线模式，不能进行用户信息修改");
            mFormPresenter.setFormState(3);
            btn_submit.setEnabled(false);
        }
        // The null check is kept because getWidget may return null when the form has no
        // "userDescribe" widget.
        if (!HouseUrlManager.IS_COUNTRY_FORM) {
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget("userDescribe");
            if (baseFormWidget != null)
                baseFormWidget.setRequiredVisiable(false);
        }
        // The "wechatId" widget is the new-password field. It is assumed to exist and to be a
        // TagAGEditText, otherwise this cast or getView fails.
        final TagAGEditText passwordEditText = (TagAGEditText) mFormPresenter.getWidget("wechatId").getView();
        passwordEditText.setTvTagColor(Color.RED);
        // The hint text must stay in step with the two regular expressions chosen in
        // checkPasswordStrength by the same IS_FORCE_PASSWROD flag.
        if (HouseUrlManager.IS_FORCE_PASSWROD) {
            passwordEditText.setTvTag("(密码至少8位，必须含有大写字母、小写字母、特殊符号和数字)", true);
        } else {
            passwordEditText.setTvTag("(密码至少8位，必须含有一个大写字母、一个小写字母和一位数字)", true);
        }
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke re-runs the strength check, so newPasswordStrong always reflects
                // the current text when submit reads it.
                checkPasswordStrength(passwordEditText, charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        final TagAGEditText idCardEditText = (TagAGEditText) mFormPresenter.getWidget("dingtalkId").getView();
        idCardEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any exception during the check is caught and turned into a format-error tag, so
                // typing a malformed value does not crash the screen.
                try {
                    checkIdCardText(idCardEditText, charSequence.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    idCardEditText.setTvTag("身份证号格式错误",true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Closes the dialog opened in initArguments.
        ProgressDialogUtil.dismissProgressDialog();
    }

    /**
     * Joins the current user's org role codes with no separator and turns them into a display
     * title. formatRoleNames matches codes by substring, so no separator is needed. Null roles
     * fall back to the fixed "其他角色" title, and null entries in the list are skipped.
     */
    private void loadUserInfoIntoForm() {
        RealmList<Role> roles = LoginManager.getInstance().getCurrentUser().getRole();
        StringBuilder sb = new StringBuilder();
        if (roles != null) {
            for (Role role : roles) {
                if (role == null) {
                    continue;
                }
                sb.append(role.getOrgRoleCode());
            }
        } else {
            sb.append("其他角色");
        }

        String roleTitle = roles != null ? formatRoleNames(sb.toString()) : "其他角色";
        sharedPreferencesUtil = new SharedPreferencesUtil(this);
        // These preference keys are shared with the success handler in submit; the "moible" key
        // must be spelled the same in both places.
        mFormPresenter.getWidget("loginName").setValue(sharedPreferencesUtil.getString("loginName", ""));
        mFormPresenter.getWidget("userName").setValue(sharedPreferencesUtil.getString("userName", ""));
        // "dingtalkId" carries the ID-card number and "dingtalkAccount" carries the mobile number,
        // as the UserInfo mapping in submit also shows.
        mFormPresenter.getWidget("dingtalkId").setValue(sharedPreferencesUtil.getString("idCardNo", ""));
        mFormPresenter.getWidget("dingtalkAccount").setValue(sharedPreferencesUtil.getString("moible", ""));
        mFormPresenter.getWidget("userDescribe").setValue(sharedPreferencesUtil.getString("userDescribe", ""));
        mFormPresenter.getWidget("orgAllPath").setValue(sharedPreferencesUtil.getString("orgAllPath", ""));
        mFormPresenter.getWidget("orgRole").setValue(roleTitle);
    }

    /**
     * Builds a comma-separated role title by testing the joined codes for substrings. Each matched
     * group appends "," plus its name, and the leading comma is removed at the end. Example:
     * "admin-houseadmin-road" matches "admin" but not "admin-role", which gives the detail
     * "、房屋、道路". Its first character is dropped and the result becomes "行政管理员(房屋、道路)". If nothing
     * matches, for example an empty role list, the result is "". Any exception returns "其他角色".
     */
    private String formatRoleNames(String roleCodes) {
        try {
            String formatRole = "";
            if (roleCodes == null) {
                return "其他角色";
            }

            if (roleCodes.contains("admin")) {
                String adminFormatedName = "";
                // An "admin-role" code gives the bare title with no detail list, even if specific
                // admin codes are also present.
                if (roleCodes.contains("admin-role")) {//全部类型
                    adminFormatedName += "行政管理员";
                    formatRole += "," + adminFormatedName;
                } else {//专项管理员
                    adminFormatedName += "行政管理员";
                    String adminDetailName = "";
                    if (roleCodes.contains("admin-house")) {//房屋
                        adminDetailName += "、房屋";
                    }
                    if (roleCodes.contains("admin-road")) {//道路
                        adminDetailName += "、道路";
                    }

                    if (roleCodes.contains("admin-bridge")) {//桥梁
                        adminDetailName += "、桥梁";
                    }

                    if (roleCodes.contains("admin-water")) {//供水
                        adminDetailName += "、供水";
                    }
                    // Each detail segment starts with "、", so substring(1) removes the first
                    // separator before the list is wrapped in parentheses.
                    if (adminDetailName.length() > 0) {
                        adminDetailName = adminDetailName.substring(1);
                        adminFormatedName += "(" + adminDetailName + ")";
                    }
                    formatRole += "," + adminFormatedName;
                }
            }

            if (roleCodes.contains("yhpcadmgr")) {
                String adminFormatedName = "";
                if (roleCodes.contains("yhpcadmgr-role")) {//全部类型
                    adminFormatedName += "排查行政管理员";
                    formatRole += "," + adminFormatedName;
                } else {//专项管理员
                    adminFormatedName += "排查行政管理员";
                    String adminDetailName = "";
                    if (roleCodes.contains("yhpcadmgr-house")) {//房屋
                        adminDetailName += "、房屋";
                    }
                    if (roleCodes.contains("yhpcadmgr-road")) {//道路
                        adminDetailName += "、道路";
                    }

                    if (roleCodes.contains("yhpcadmgr-bridge")) {//桥梁
                        adminDetailName += "、桥梁";
                    }

                    if (roleCodes.contains("yhpcadmgr-water")) {//供水
                        adminDetailName += "、供水";
                    }
                    if (adminDetailName.length() > 0) {
                        adminDetailName = adminDetailName.substring(1);
                        adminFormatedName += "(" + adminDetailName + ")";
                    }
                    formatRole += "," + adminFormatedName;
                }
            }

            // In this group and the ones after it, the "-role" code is checked last and overwrites
            // any specific details with all four categories.
            if (roleCodes.contains("district")) {
                String districtFormatedName = "";
                districtFormatedName += "管理员";
                String districtDetailName = "";
                if (roleCodes.contains("district-house")) {//房屋
                    districtDetailName += "、房屋";
                }
                if (roleCodes.contains("district-road")) {//道路
                    districtDetailName += "、道路";
                }

                if (roleCodes.contains("district-bridge")) {//桥梁
                    districtDetailName += "、桥梁";
                }

                if (roleCodes.contains("district-water")) {//供水
                    districtDetailName += "、供水";
                }
                if (roleCodes.contains("district-role")) {//全部类型
                    districtDetailName = "、房屋、道路、桥梁、供水";
                }
                if (districtDetailName.length() > 0) {
                    districtDetailName = districtDetailName.substring(1);
                    districtFormatedName += "(" + districtDetailName + ")";
                }
                formatRole += "," + districtFormatedName;
            }

            if (roleCodes.contains("survey")) {
                String surveyFormatedName = "";
                surveyFormatedName += "调查员";
                String surveyDetailName = "";
                if (roleCodes.contains("survey-house")) {//房屋
                    surveyDetailName += "、房屋";
                }
                if (roleCodes.contains("survey-road")) {//道路
                    surveyDetailName += "、道路";
                }

                if (roleCodes.contains("survey-bridge")) {//桥梁
                    surveyDetailName += "、桥梁";
                }

                if (roleCodes.contains("survey-water")) {//供水
                    surveyDetailName += "、供水";
                }
                if (roleCodes.contains("survey-role")) {//全部类型
                    surveyDetailName = "、房屋、道路、桥梁、供水";
                }
                if (surveyDetailName.length() > 0) {
                    surveyDetailName = surveyDetailName.substring(1);
                    surveyFormatedName += "(" + surveyDetailName + ")";
                }
                formatRole += "," + surveyFormatedName;
            }

            // "yhpcordinary" also contains "ordinary", so the inner test decides the title. When
            // both kinds of code are present, only the "排查普通用户" entry is produced.
            if (roleCodes.contains("ordinary")) {
                if (roleCodes.contains("yhpcordinary")) {
                    String yhpcordinaryFormatedName = "";
                    yhpcordinaryFormatedName += "排查普通用户";
                    String yhpcordinaryDetailName = "";
                    if (roleCodes.contains("yhpcordinary-house")) {//房屋
                        yhpcordinaryDetailName += "、房屋";
                    }
                    if (roleCodes.contains("yhpcordinary-road")) {//道路
                        yhpcordinaryDetailName += "、道路";
                    }

                    if (roleCodes.contains("yhpcordinary-bridge")) {//桥梁
                        yhpcordinaryDetailName += "、桥梁";
                    }

                    if (roleCodes.contains("yhpcordinary-water")) {//供水
                        yhpcordinaryDetailName += "、供水";
                    }
                    if (roleCodes.contains("yhpcordinary-role")) {//全部类型
                        yhpcordinaryDetailName = "、房屋、道路、桥梁、供水";
                    }
                    if (yhpcordinaryDetailName.length() > 0) {
                        yhpcordinaryDetailName = yhpcordinaryDetailName.substring(1);
                        yhpcordinaryFormatedName += "(" + yhpcordinaryDetailName + ")";
                    }
                    formatRole += "," + yhpcordinaryFormatedName;
                } else {
                    String ordinaryFormatedName = "";
                    ordinaryFormatedName += "普通用户";
                    String ordinaryDetailName = "";
                    if (roleCodes.contains("ordinary-house")) {//房屋
                        ordinaryDetailName += "、房屋";
                    }
                    if (roleCodes.contains("ordinary-road")) {//道路
                        ordinaryDetailName += "、道路";
                    }

                    if (roleCodes.contains("ordinary-bridge")) {//桥梁
                        ordinaryDetailName += "、桥梁";
                    }

                    if (roleCodes.contains("ordinary-water")) {//供水
                        ordinaryDetailName += "、供水";
                    }
                    if (roleCodes.contains("ordinary-role")) {//全部类型
                        ordinaryDetailName = "、房屋、道路、桥梁、供水";
                    }
                    if (ordinaryDetailName.length() > 0) {
                        ordinaryDetailName = ordinaryDetailName.substring(1);
                        ordinaryFormatedName += "(" + ordinaryDetailName + ")";
                    }
                    formatRole += "," + ordinaryFormatedName;
                }
            }

            if (roleCodes.contains("check")) {
                String checkFormatedName = "";
                checkFormatedName += "核查员";
                String checkDetailName = "";
                if (roleCodes.contains("check-house")) {//房屋
                    checkDetailName += "、房屋";
                }
                if (roleCodes.contains("check-road")) {//道路
                    checkDetailName += "、道路";
                }

                if (roleCodes.contains("check-bridge")) {//桥梁
                    checkDetailName += "、桥梁";
                }

                if (roleCodes.contains("check-water")) {//供水
                    checkDetailName += "、供水";
                }
                if (roleCodes.contains("check-role")) {//全部类型
                    checkDetailName = "、房屋、道路、桥梁、供水";
                }
                if (checkDetailName.length() > 0) {
                    checkDetailName = checkDetailName.substring(1);
                    checkFormatedName += "(" + checkDetailName + ")";
                }
                formatRole += "," + checkFormatedName;
            }

            if (roleCodes.contains("yhpcqc")) {
                String yhpcqcFormatedName = "";
                yhpcqcFormatedName += "质量管理员";
                String yhpcqcDetailName = "";
                if (roleCodes.contains("yhpcqc-house")) {//房屋
                    yhpcqcDetailName += "、房屋";
                }
                if (roleCodes.contains("yhpcqc-road")) {//道路
                    yhpcqcDetailName += "、道路";
                }

                if (roleCodes.contains("yhpcqc-bridge")) {//桥梁
                    yhpcqcDetailName += "、桥梁";
                }

                if (roleCodes.contains("yhpcqc-water")) {//供水
                    yhpcqcDetailName += "、供水";
                }
                if (roleCodes.contains("yhpcqc-role")) {//全部类型
                    yhpcqcDetailName = "、房屋、道路、桥梁、供水";
                }
                if (yhpcqcDetailName.length() > 0) {
                    yhpcqcDetailName = yhpcqcDetailName.substring(1);
                    yhpcqcFormatedName += "(" + yhpcqcDetailName + ")";
                }
                formatRole += "," + yhpcqcFormatedName;
            } else if (roleCodes.contains("qc")) {
                String qcFormatedName = "";
                qcFormatedName += "检核员";
                String qcDetailName = "";
                if (roleCodes.contains("qc-house")) {//房屋
                    qcDetailName += "、房屋";
                }
                if (roleCodes.contains("qc-road")) {//道路
                    qcDetailName += "、道路";
                }

                if (roleCodes.contains("qc-bridge")) {//桥梁
                    qcDetailName += "、桥梁";
                }

                if (roleCodes.contains("qc-water")) {//供水
                    qcDetailName += "、供水";
                }
                if (roleCodes.contains("qc-role")) {//全部类型
                    qcDetailName = "、房屋、道路、桥梁、供水";
                }
                if (qcDetailName.length() > 0) {
                    qcDetailName = qcDetailName.substring(1);
                    qcFormatedName += "(" + qcDetailName + ")";
                }
                formatRole += "," + qcFormatedName;
            }

            // For "screen" and "paichaguanli", only the "-house" and "-role" codes are examined.
            if (roleCodes.contains("screen")) {
                String screenFormatedName = "";
                screenFormatedName += "排查员";
                String paichaDetailName = "";
                if (roleCodes.contains("screen-house")) {//房屋
                    paichaDetailName += "、房屋";
                }
                if (roleCodes.contains("screen-role")) {//全部类型
                    paichaDetailName = "、房屋、道路、桥梁、供水";
                }
                if (paichaDetailName.length() > 0) {
                    paichaDetailName = paichaDetailName.substring(1);
                    screenFormatedName += "(" + paichaDetailName + ")";
                }
                formatRole += "," + screenFormatedName;
            }
            if (roleCodes.contains("paichaguanli")) {
                String screenFormatedName = "";
                screenFormatedName += "排查管理员";
                String paichaDetailName = "";
                if (roleCodes.contains("paichaguanli-house")) {//房屋
                    paichaDetailName += "、房屋";
                }
                if (roleCodes.contains("paichaguanli-role")) {//全部类型
                    paichaDetailName = "、房屋、道路、桥梁、供水";
                }
                if (paichaDetailName.length() > 0) {
                    paichaDetailName = paichaDetailName.substring(1);
                    screenFormatedName += "(" + paichaDetailName + ")";
                }
                formatRole += "," + screenFormatedName;
            }

            // This role is added as a fixed title with no category detail.
            if (roleCodes.contains("yhpc-inspector")) {
                formatRole += "," + "自建房核查员";
            }

            // Removes the leading comma left by the first appended entry. If nothing was appended,
            // the empty string is returned as it is.
            if (formatRole.length() > 0) {
                formatRole = formatRole.substring(1);
            }
            return formatRole;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "其他角色";
    }

    /**
     * The checks run in this order: form validation, the old-password-weak rule, new-password
     * strength, then the ID card. Only after all of them pass is the confirmation dialog shown;
     * each failure shows a toast and returns.
     */
    @Override
    protected void submit() {
        if (!validate()) {
            return;
        }
        // A weak old password, as reported by the caller, makes a new password mandatory.
        if (!oldPasswordStrong&&TextUtils.isEmpty(String.valueOf(mFormPresenter.getWidget("wechatId").getValue()))) {
            ToastUtil.shortToast(SelfProActivity.this, "原密码强度弱请重设新密码");
            return;
        }
        // Strength only blocks submit when a new password was actually typed; an empty field
        // leaves the password unchanged.
        if (!newPasswordStrong && StringUtil.isNotNull(String.valueOf(mFormPresenter.getWidget("wechatId").getValue()))) {
            ToastUtil.shortToast(SelfProActivity.this, "新密码强度弱，重设新密码");
            return;
        }
        TagAGEditText idCardEditText = (TagAGEditText) mFormPresenter.getWidget("dingtalkId").getView();
        // The ID card is checked again here because the watcher only runs on edits, and a
        // prefilled value may never have been checked.
        if (!checkIdCardText(idCardEditText, idCardEditText.getValue())) {
            ToastUtil.shortToast(SelfProActivity.this, "请输入正确的身份证号");
            return;
        }
        // All the work happens in the positive listener. The negative listener does nothing, which
        // just closes the dialog.
        DialogUtil.MessageBox(this, "提醒", "是否更新当前用户信息？", new DialogInterface.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The "wechat" widget holds the old password. Its MD5 must equal the hash stored
                // under "userPassWord", and a mismatch stops the flow before any request is sent.
                if (!StringUtil.isTwoStringEqual(MD5Util.Md5Encrypt(String.valueOf(mFormPresenter.getWidget("wechat").getValue())), sharedPreferencesUtil.getString("userPassWord", ""))) {
                    ToastUtil.shortToast(SelfProActivity.this, "原密码错误请重新输入!");
                    return;
                }
                currentUser = LoginManager.getInstance().getCurrentUser();
                // The display name comes from the "userName" widget. The user id and login name
                // come from the logged-in user, so the login name cannot be changed here.
                final UserInfo userInfo = new UserInfo();
                userInfo.setNickName(String.valueOf(mFormPresenter.getWidget("userName").getValue()));
                userInfo.setUserId(currentUser.getUserId());
                userInfo.setUserName(currentUser.getLoginName());
                userInfo.setMobile(String.valueOf(mFormPresenter.getWidget("dingtalkAccount").getValue()));
                userInfo.setIdCardNo(String.valueOf(mFormPresenter.getWidget("dingtalkId").getValue()));
                userInfo.setOldLoginPwd(String.valueOf(mFormPresenter.getWidget("wechat").getValue()));
                userInfo.setUserDescribe(String.valueOf(mFormPresenter.getWidget("userDescribe").getValue()));
                // The new password is set only when it was typed. The success handler tests the
                // same field to decide whether resetPassword runs.
                if (StringUtil.isNotNull(String.valueOf(mFormPresenter.getWidget("wechatId").getValue()))) {
                    userInfo.setNewLoginPwd(String.valueOf(mFormPresenter.getWidget("wechatId").getValue()));
                }
                //重显示进度条，然后进行请求
                progressDialog = new ProgressDialog(SelfProActivity.this);
                progressDialog.setMessage("提交中");
                progressDialog.show();
                if (userInfoRepository == null) {
                    userInfoRepository = new UserInfoRepository();
                }
                // Results are delivered on the main thread because both handlers dismiss the
                // dialog, show toasts and finish the activity.
                userInfoRepository.updateUserInfo(userInfo)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult<String>>() {
                            @Override
                            public void accept(ApiResult<String> result) throws Exception {
                                // The profile values are written to preferences before the
                                // password step. A later reset failure therefore still leaves the
                                // updated profile stored locally.
                                if (result != null && result.isSuccess()) {
                                    sharedPreferencesUtil.setString("loginName", userInfo.getUserName());
                                    sharedPreferencesUtil.setString("userName", userInfo.getNickName());
                                    sharedPreferencesUtil.setString("idCardNo", userInfo.getIdCardNo());
                                    sharedPreferencesUtil.setString("moible", userInfo.getMobile());
                                    sharedPreferencesUtil.setString("userDescribe", userInfo.getUserDescribe());
                                    // The password reset is chained only after the profile update
                                    // succeeds. In that case the progress dialog stays open, and
                                    // resetPassword closes it.
                                    if (StringUtil.isNotNull(String.valueOf(mFormPresenter.getWidget("wechatId").getValue()))) {
                                        userInfo.setNewLoginPwd(String.valueOf(mFormPresenter.getWidget("wechatId").getValue()));
                                        resetPassword(userInfo);
                                    } else {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        ToastUtil.shortToast(SelfProActivity.this, "用户信息修改成功!");
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                } else {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // On a failed result the message from the server is shown and
                                    // the activity stays open, so the user can retry.
                                    ToastUtil.shortToast(SelfProActivity.this, "用户信息修改失败:" + result.getMessage());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A transport or stream error ends the chain: the dialog is closed
                                // and a generic failure toast is shown.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                throwable.printStackTrace();
                                ToastUtil.shortToast(SelfProActivity.this, "用户信息修改失败!");
                            }
                        });
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

    }

    /**
     * Second request of the submit chain, only called after a successful profile update. On
     * success it stores the MD5 of the new password under "userPassWord", so the next old-password
     * check matches.
     */
    @SuppressLint("CheckResult")
    private void resetPassword(final UserInfo userInfo) {
        userInfoRepository.resetPassword(userInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<String>>() {
                    @Override
                    public void accept(ApiResult<String> result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            sharedPreferencesUtil.setString("userPassWord", MD5Util.Md5Encrypt(userInfo.getNewLoginPwd()));
                            // When "isRemenber" is set, the saved user record gets the new plain
                            // password through LoginManager.saveUser; otherwise only the hash is
                            // updated.
                            if (sharedPreferencesUtil.getBoolean("isRemenber", false)) {
                                currentUser.setLoginPwd(userInfo.getNewLoginPwd());
                                LoginManager.getInstance().saveUser(currentUser);
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastUtil.shortToast(SelfProActivity.this, "用户信息和密码修改成功!");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The profile is already saved at this point, so the message reports
                            // the profile as changed and the password change as failed, and the
                            // activity stays open.
                            ToastUtil.shortToast(SelfProActivity.this, "用户信息修改成功密码修改失败!");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        throwable.printStackTrace();
                        ToastUtil.shortToast(SelfProActivity.this, "用户信息修改成功密码修改失败!");
                    }
                });
    }


    /**
     * Runs the form's own validation first. Then, only when a new password was typed, it must
     * equal the confirmation field "wechatId2"; an empty new password skips the comparison.
     */
    public boolean validate() {
        if (!mFormPresenter.validate()) {
            return false;
        }
        String wechatId = String.valueOf(mFormPresenter.getWidget("wechatId").getValue());
        String wechatId2 = String.valueOf(mFormPresenter.getWidget("wechatId2").getValue());
        if (StringUtil.isNotNull(wechatId) && !StringUtil.isTwoStringEqual(wechatId, wechatId2)) {
            ToastUtil.shortToast(this, "修改密码与确认密码不一致，请重新输入");
            return false;
        }
        return true;
    }

    /***
     * 校验身份证号，并在输入框上显示校验结果
     *
     * @param content
     * @return
     */
    private boolean checkIdCardText(TagAGEditText tagAGEditText, String content) {
        // An empty result from SfzUtils.checkSFZ means the ID card is valid, and the tag is
        // cleared. A non-empty result is the error text, which is shown in red.
        String sfzCheckResult = SfzUtils.checkSFZ(content);
        if (StringUtil.isEmpty(sfzCheckResult)) {
            tagAGEditText.setTvTagColor(Color.RED);
            tagAGEditText.setTvTag("", false);
            return true;
        } else {
            tagAGEditText.setTvTagColor(Color.RED);
            tagAGEditText.setTvTag(sfzCheckResult, true);
            return false;
        }
    }

    /**
     * 校验身份证号码的校验位
     *
     * @param idCard
     * @return
     */
    public static boolean checkIDCard(String idCard) {
        char[] aIDCard = idCard.toCharArray();
        int nFactorA_Total = 0;//第一段权值乘积和

        //十七位元算
        for (int i = 0; i < aIDCard.length - 1; i++) {
            nFactorA_Total = (int) (nFactorA_Total + Integer.parseInt(String.valueOf(aIDCard[i])) *
                    (Math.pow(2, 17 - i) % 11));
        }

        String checkCode = String.valueOf(aIDCard[17]).toUpperCase();
        String currentCheckCode = "";
        // The sum mod 11 maps 0 to "1", 1 to "0", 2 to "X", and any other remainder r to 12 - r.
        // For example, r = 3 gives "9" and r = 10 gives "2". The comparison upper-cases the input,
        // so a lowercase "x" also matches.
        switch (nFactorA_Total % 11) {
            case 0:
                currentCheckCode = "1";
                break;
            case 1:
                currentCheckCode = "0";
                break;
            case 2:
                currentCheckCode = "X";
                break;
            default:
                currentCheckCode = (12 - nFactorA_Total % 11) + "";
        }
        return checkCode.equals(currentCheckCode);
    }

    /***
     * 密码强度为弱则不能提交，这里为标记
     * @param content
     * @return
     */
    private boolean checkPasswordStrength(TagAGEditText tagAGEditText, String content) {
        // Pattern.matches must match the whole string, so the length bounds apply to the full
        // text. The forced rule needs a digit, an upper-case letter, a lower-case letter and a
        // non-alphanumeric character within 8 to 30 characters. The other rule needs a lower-case
        // letter, an upper-case letter and a digit with at least 8 characters. "Abcdefg1" passes
        // the second rule but fails the first, because it has no symbol.
        String reg;
        if (HouseUrlManager.IS_FORCE_PASSWROD) {
            reg = "(?=.*[0-9])(?=.*[A-Z])(?=.*[a-z])(?=.*[^a-zA-Z0-9]).{8,30}";
        } else {
            reg = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).{8,}";
        }
        if (Pattern.matches(reg, content)) {
            tagAGEditText.setTvTagColor(Color.GREEN);
            tagAGEditText.setTvTag("当前密码强度:强", true);
            newPasswordStrong = true;
            return true;
        } else {
            tagAGEditText.setTvTagColor(Color.RED);
            tagAGEditText.setTvTag("新密码强度弱，重设新密码", true);
            newPasswordStrong = false;
            return false;
        }
    }
}
