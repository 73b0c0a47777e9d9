/*
 * Declares how login data is stored on the device and read back. Users, organizations and login
 * settings each have a save method and read methods, and a separate getter supplies a device id.
 */
package com.ixderio.agmobile.busi.common.login.source;

import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.organization.model.Organization;

import java.util.List;

public interface ILoginDataSource {
    /**
     * 保存用户信息
     * @param user 用户信息
     */
    void saveUser(User user);
    /**
     * In LoginDataSource, true returns only users flagged showInHistory, and false returns every
     * user.
     */
    List<User> getAllUsers(boolean showInHistory);
    User getLastUser(boolean showInHistory);


    /**
     * 保存组织信息
     * @param organizations 组织信息
     */
    void saveOrganizations(List<Organization> organizations);
    List<Organization> getAllOrganizations();
    List<Organization> getOrganizationsById(List<String> ids);


    /**
     * 保存登录设置
     * @param loginSettings
     */
    void saveLoginSettings(LoginSettings loginSettings);
    LoginSettings getLoginSettings();

    /**
     * LoginDataSource keeps this value in preferences, so repeated calls return the same id.
     */
    CharSequence getDeviceId();

}
