/*
 * Stores and reads login data. Users, organizations and settings go through a CommonSynDao, the
 * last user is read from the Realm singleton, and the device id is kept in shared preferences.
 * getInstance lazily builds one shared instance, and destroyInstance drops it so the next call
 * builds a new one. The device id survives that reset because it lives in preferences rather than
 * in the instance.
 */
package com.ixderio.agmobile.busi.common.login.source;

import android.content.Context;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.database.CommonSynDao;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class LoginDataSource implements ILoginDataSource {
    /**
     * Volatile so that the double-checked lock in getInstance cannot hand another thread a partly
     * built instance.
     */
    protected static volatile LoginDataSource INSTANCE;
    protected CommonSynDao mDao;
    protected SharedPreferencesUtil mSpUtil;

    protected static String SP_KEY_DEVICE_ID = "LOGIN_SP_KEY_DEVICE_ID";

    /**
     * getInstance uses this constructor, which sets up only the DAO. Every data method needs the
     * DAO except getLastUser and getDeviceId.
     */
    public LoginDataSource()
    {
        mDao = new CommonSynDao();
    }

    /**
     * Sets up only the preferences helper and leaves mDao unset.
     */
    public LoginDataSource(Context context)
    {
        mSpUtil = new SharedPreferencesUtil(context);
    }

    public static void destroyInstance(){
        INSTANCE=null;

    }

    public static LoginDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized (LoginDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LoginDataSource();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void saveUser(User user) {
        mDao.update(user);
    }

    @Override
    public List<User> getAllUsers(boolean showInHistory) {
        // With the flag set, only users whose showInHistory field is true are returned. Without
        // it, no filter is applied, so users flagged false come back too.
        if(showInHistory){
            RealmQuery query = mDao.getQuery(User.class);
            query.equalTo("showInHistory",true);
           return  mDao.getEntityByQuery(query);

        }
        return mDao.queryAll(User.class);
    }

    @Override
    public User getLastUser(boolean showInHistory) {
        Realm realm= RealmSingleton.getInstance().getRealm();
        realm.beginTransaction();
        RealmQuery<User> query = realm.where(User.class);
        if (showInHistory) {
            query.equalTo("showInHistory", true);
        }
        // Newest login comes first: for times 100 and 200, the user with 200 is at index 0.
        RealmResults<User> users = query.findAll().sort("lastLoginTime", Sort.DESCENDING);
        realm.commitTransaction();
        // Copies the results out of Realm so the caller gets plain objects. An empty result gives
        // null.
        List<User> list=realm.copyFromRealm(users);
        if(list.isEmpty()){
            return null;
        }else{
            return  list.get(0);
        }

    }

    @Override
    public void saveOrganizations(List<Organization> organizations) {
        mDao.update(organizations);
    }

    @Override
    public List<Organization> getAllOrganizations() {
        return mDao.queryAll(Organization.class);
    }

    /**
     * 根据组织Id列表来获取组织信息
     * @param ids
     * @return
     */
    @Override
    public List<Organization> getOrganizationsById(List<String> ids) {
        HashMap<String,String> map = new HashMap<>();
        List<Organization> result = new ArrayList<>();
        // Each id is looked up on its own, and the single orgId entry in the map is overwritten
        // each time. The result therefore follows the order of ids, and ids with no match are
        // skipped. The ids list must not be null.
        for (String id : ids) {
            map.put("orgId",id);
            RealmModel org = mDao.queryFirst(Organization.class,map);
            if(org!=null){
                result.add((Organization) org);
            }
        }
        return result;
    }

    @Override
    public void saveLoginSettings(LoginSettings loginSettings) {
        mDao.update(loginSettings);
    }

    @Override
    public LoginSettings getLoginSettings() {
        HashMap<String,String> map = new HashMap<>();
        // Looks up settings with an id filter of "1" and returns the first match, or null if none
        // is found.
        map.put("id",1+"");
        List<LoginSettings> loginSettingses = mDao.query(LoginSettings.class,map);
        if(loginSettingses != null && loginSettingses.size() > 0){
            return loginSettingses.get(0);
        }
        return null;
    }

    @Override
    public CharSequence getDeviceId() {
        // The shared instance is made without a context, so it opens the preferences on first use.
        if (mSpUtil == null) {
            mSpUtil = new SharedPreferencesUtil(AppUtils.getApp());
        }
        String deviceId = mSpUtil.getString(SP_KEY_DEVICE_ID,"");
        // An empty value means no id has been saved yet, so a random UUID is created and stored.
        // Later calls, even on a new instance, read that stored value back.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            mSpUtil.setString(SP_KEY_DEVICE_ID,deviceId);
        }
        return deviceId;
    }
}
