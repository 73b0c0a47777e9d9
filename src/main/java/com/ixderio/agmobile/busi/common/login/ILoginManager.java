package com.ixderio.agmobile.busi.common.login;

import com.ixderio.agmobile.busi.common.login.method.ILoginMethod;
import com.ixderio.agmobile.busi.common.login.model.Authentication;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.common.Callback1;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;

import java.util.List;

/**
 * 登录管理
 */
public interface ILoginManager {

    /**
     * 获取当前设置
     */
    LoginSettings getSettings();

    /**
     * 获取当前设置，如不存在，则保存$defaultSettings设置并返回此$defaultSettings
     */
    LoginSettings getSettings(LoginSettings defaultSettings);

    /**
     * 保存新的设置，会覆盖旧设置
     */
    void saveSettings(LoginSettings settings);

    /**
     * 获取所有用户
     *
     * @param filterHidden true=过滤掉选择不在历史记录中显示的用户
     */
    List<User> getUsers(boolean filterHidden);

    /**
     * 获取最后登陆的用户
     *
     * @param filterHidden true=过滤掉选择不在历史记录中显示的用户
     * @return 如果不存在，返回null
     */
    User getLastUser(boolean filterHidden);

    /**
     * 保存用户到数据库
     */
    void saveUser(User user);

    /**
     * 登录
     *
     * @param offline true=离线登录
     * @see #isLoginOffline()
     */
    Observable<ApiResult<User>> login(ILoginMethod method, boolean offline);

    /**
     * 获取当前用户所在的组织
     *
     * @param offline true=离线获取
     * @see #isLoginOffline()
     */
    Observable<ApiResult<List<Organization>>> getOrganizations(ILoginMethod method, boolean offline);

    /**
     * 自动登录
     *
     * @return 返回观察者，如果用户未登录，则返回异常
     */
    Observable<User> autoLogin();

    /**
     * 获取当前的登录用户
     */
    User getCurrentUser();

    /**
     * 刷新身份验证信息
     */
    void refreshAuthentication(Authentication authentication);

    /**
     * 设置用户状态监听器
     */
    void setUserStatusListener(Callback1<Void> callback);

    /**
     * 是否离线登录的
     */
    boolean isLoginOffline();

    /**
     * 退出登录
     */
    void logoff();
}
