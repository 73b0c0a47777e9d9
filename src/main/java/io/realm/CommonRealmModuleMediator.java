/*
 * Routes each per-model Realm operation for twelve model classes to the generated proxy class for
 * that model. Each method either gets a Class or works one out from an object. It then walks an
 * if/else chain that lists the same twelve classes in the same order and calls the static method
 * of the same name on the matching proxy. A class that matches no branch ends at
 * getMissingProxyClassException. The only shared state is the unmodifiable MODEL_CLASSES set, and
 * newInstance borrows BaseRealm's object context only while it builds one proxy.
 */
package io.realm;

import android.util.JsonReader;

import com.ixderio.common.dict.web.model.CityBean;
import com.ixderio.common.dict.web.model.MyUploadBridgeListBean;
import com.ixderio.common.dict.web.model.MyUploadCityHouseListBean;
import com.ixderio.common.dict.web.model.MyUploadCountryHouseListBean;
import com.ixderio.common.dict.web.model.MyUploadRoadListBean;
import com.ixderio.common.dict.web.model.ProvinceBean;
import com.ixderio.common.dict.web.model.TownBean;
import com.ixderio.common.dict.web.model.UserBridgeTaskBean;
import com.ixderio.common.dict.web.model.UserHouseTaskBean;
import com.ixderio.common.dict.web.model.UserRoadTaskBean;
import com.ixderio.common.dict.web.model.VillageBean;
import com.ixderio.common.dict.web.model.XzqdmBean;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model list is kept in three kinds of place: MODEL_CLASSES, the schema map, and every
 * dispatch chain below. Adding or removing a model means editing all of them together. A class
 * left out of one chain still compiles, but a call through that chain reaches the final else
 * branch and throws the missing-proxy exception at run time.
 */
@RealmModule
class CommonRealmModuleMediator extends RealmProxyMediator {

    /**
     * Fixed set of the twelve model classes this mediator can route. Built once when the class
     * loads and returned as the same instance by getModelClasses.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The initial capacity of 12 equals the number of classes added below. A thirteenth entry
        // would still work, because the HashSet just grows.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(12);
        modelClasses.add(CityBean.class);
        modelClasses.add(MyUploadBridgeListBean.class);
        modelClasses.add(MyUploadCityHouseListBean.class);
        modelClasses.add(MyUploadCountryHouseListBean.class);
        modelClasses.add(MyUploadRoadListBean.class);
        modelClasses.add(ProvinceBean.class);
        modelClasses.add(TownBean.class);
        modelClasses.add(UserBridgeTaskBean.class);
        modelClasses.add(UserHouseTaskBean.class);
        modelClasses.add(UserRoadTaskBean.class);
        modelClasses.add(VillageBean.class);
        modelClasses.add(XzqdmBean.class);
        // Wrapping the set as unmodifiable lets getModelClasses hand out the shared instance. Any
        // caller that tries add or remove gets UnsupportedOperationException instead of changing
        // the routing list for everyone.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(12);
        infoMap.put(CityBean.class, CityBeanRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MyUploadBridgeListBean.class, MyUploadBridgeListBeanRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MyUploadCityHouseListBean.class, MyUploadCityHouseListBeanRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MyUploadCountryHouseListBean.class, MyUploadCountryHouseListBeanRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MyUploadRoadListBean.class, MyUploadRoadListBeanRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ProvinceBean.class, ProvinceBeanRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(TownBean.class, TownBeanRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserBridgeTaskBean.class, UserBridgeTaskBeanRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserHouseTaskBean.class, UserHouseTaskBeanRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserRoadTaskBean.class, UserRoadTaskBeanRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(VillageBean.class, VillageBeanRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(XzqdmBean.class, XzqdmBeanRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Class-keyed methods run the base-class checkClass guard before any equals comparison.
        // The class argument is therefore examined before it is matched against the twelve models.
        checkClass(clazz);

        if (clazz.equals(CityBean.class)) {
            return CityBeanRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MyUploadBridgeListBean.class)) {
            return MyUploadBridgeListBeanRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MyUploadCityHouseListBean.class)) {
            return MyUploadCityHouseListBeanRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MyUploadCountryHouseListBean.class)) {
            return MyUploadCountryHouseListBeanRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MyUploadRoadListBean.class)) {
            return MyUploadRoadListBeanRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ProvinceBean.class)) {
            return ProvinceBeanRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TownBean.class)) {
            return TownBeanRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserBridgeTaskBean.class)) {
            return UserBridgeTaskBeanRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserHouseTaskBean.class)) {
            return UserHouseTaskBeanRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserRoadTaskBean.class)) {
            return UserRoadTaskBeanRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(VillageBean.class)) {
            return VillageBeanRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(XzqdmBean.class)) {
            return XzqdmBeanRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached only when clazz equals none of the twelve models listed above. The exception
            // built by the base class is thrown rather than returned, so no null ColumnInfo ever
            // reaches the caller.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(CityBean.class)) {
            return CityBeanRealmProxy.getFieldNames();
        } else if (clazz.equals(MyUploadBridgeListBean.class)) {
            return MyUploadBridgeListBeanRealmProxy.getFieldNames();
        } else if (clazz.equals(MyUploadCityHouseListBean.class)) {
            return MyUploadCityHouseListBeanRealmProxy.getFieldNames();
        } else if (clazz.equals(MyUploadCountryHouseListBean.class)) {
            return MyUploadCountryHouseListBeanRealmProxy.getFieldNames();
        } else if (clazz.equals(MyUploadRoadListBean.class)) {
            return MyUploadRoadListBeanRealmProxy.getFieldNames();
        } else if (clazz.equals(ProvinceBean.class)) {
            return ProvinceBeanRealmProxy.getFieldNames();
        } else if (clazz.equals(TownBean.class)) {
            return TownBeanRealmProxy.getFieldNames();
        } else if (clazz.equals(UserBridgeTaskBean.class)) {
            return UserBridgeTaskBeanRealmProxy.getFieldNames();
        } else if (clazz.equals(UserHouseTaskBean.class)) {
            return UserHouseTaskBeanRealmProxy.getFieldNames();
        } else if (clazz.equals(UserRoadTaskBean.class)) {
            return UserRoadTaskBeanRealmProxy.getFieldNames();
        } else if (clazz.equals(VillageBean.class)) {
            return VillageBeanRealmProxy.getFieldNames();
        } else if (clazz.equals(XzqdmBean.class)) {
            return XzqdmBeanRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(CityBean.class)) {
            return CityBeanRealmProxy.getSimpleClassName();
        } else if (clazz.equals(MyUploadBridgeListBean.class)) {
            return MyUploadBridgeListBeanRealmProxy.getSimpleClassName();
        } else if (clazz.equals(MyUploadCityHouseListBean.class)) {
            return MyUploadCityHouseListBeanRealmProxy.getSimpleClassName();
        } else if (clazz.equals(MyUploadCountryHouseListBean.class)) {
            return MyUploadCountryHouseListBeanRealmProxy.getSimpleClassName();
        } else if (clazz.equals(MyUploadRoadListBean.class)) {
            return MyUploadRoadListBeanRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ProvinceBean.class)) {
            return ProvinceBeanRealmProxy.getSimpleClassName();
        } else if (clazz.equals(TownBean.class)) {
            return TownBeanRealmProxy.getSimpleClassName();
        } else if (clazz.equals(UserBridgeTaskBean.class)) {
            return UserBridgeTaskBeanRealmProxy.getSimpleClassName();
        } else if (clazz.equals(UserHouseTaskBean.class)) {
            return UserHouseTaskBeanRealmProxy.getSimpleClassName();
        } else if (clazz.equals(UserRoadTaskBean.class)) {
            return UserRoadTaskBeanRealmProxy.getSimpleClassName();
        } else if (clazz.equals(VillageBean.class)) {
            return VillageBeanRealmProxy.getSimpleClassName();
        } else if (clazz.equals(XzqdmBean.class)) {
            return XzqdmBeanRealmProxy.getSimpleClassName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> light_excludeFields) {
        // The context comes from BaseRealm.objectContext. Because it is fetched once at the top,
        // the set and clear calls below act on the same context object.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context must be filled before the proxy is constructed so the proxy can pick up
            // the realm, row and column info during construction. baseRealm arrives as Object and
            // is cast to BaseRealm here, so a value of another type throws ClassCastException
            // inside the try.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, light_excludeFields);
            // The check sits inside the try, after set, so the finally block still clears the
            // context even if checkClass throws.
            checkClass(clazz);

            if (clazz.equals(CityBean.class)) {
                // clazz.cast accepts a CityBeanRealmProxy as a CityBean, which means each proxy is
                // a subclass of its model. The object-keyed methods below rely on this when they
                // step up to the superclass.
                return clazz.cast(new CityBeanRealmProxy());
            } else if (clazz.equals(MyUploadBridgeListBean.class)) {
                return clazz.cast(new MyUploadBridgeListBeanRealmProxy());
            } else if (clazz.equals(MyUploadCityHouseListBean.class)) {
                return clazz.cast(new MyUploadCityHouseListBeanRealmProxy());
            } else if (clazz.equals(MyUploadCountryHouseListBean.class)) {
                return clazz.cast(new MyUploadCountryHouseListBeanRealmProxy());
            } else if (clazz.equals(MyUploadRoadListBean.class)) {
                return clazz.cast(new MyUploadRoadListBeanRealmProxy());
            } else if (clazz.equals(ProvinceBean.class)) {
                return clazz.cast(new ProvinceBeanRealmProxy());
            } else if (clazz.equals(TownBean.class)) {
                return clazz.cast(new TownBeanRealmProxy());
            } else if (clazz.equals(UserBridgeTaskBean.class)) {
                return clazz.cast(new UserBridgeTaskBeanRealmProxy());
            } else if (clazz.equals(UserHouseTaskBean.class)) {
                return clazz.cast(new UserHouseTaskBeanRealmProxy());
            } else if (clazz.equals(UserRoadTaskBean.class)) {
                return clazz.cast(new UserRoadTaskBeanRealmProxy());
            } else if (clazz.equals(VillageBean.class)) {
                return clazz.cast(new VillageBeanRealmProxy());
            } else if (clazz.equals(XzqdmBean.class)) {
                return clazz.cast(new XzqdmBeanRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally runs on every exit path: a normal return, a checkClass failure,
            // or the missing-proxy throw. The next newInstance call therefore never sees the row
            // or realm from this one.
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // The class is derived from the object, not passed in. For a managed CityBean the runtime
        // class is CityBeanRealmProxy, whose superclass is CityBean.class, so the first branch
        // matches. For a plain new CityBean(), getClass() already returns CityBean.class and the
        // same branch matches.
        if (clazz.equals(CityBean.class)) {
            return clazz.cast(CityBeanRealmProxy.copyOrUpdate(realm, (CityBean) obj, update, cache));
        } else if (clazz.equals(MyUploadBridgeListBean.class)) {
            return clazz.cast(MyUploadBridgeListBeanRealmProxy.copyOrUpdate(realm, (MyUploadBridgeListBean) obj, update, cache));
        } else if (clazz.equals(MyUploadCityHouseListBean.class)) {
            return clazz.cast(MyUploadCityHouseListBeanRealmProxy.copyOrUpdate(realm, (MyUploadCityHouseListBean) obj, update, cache));
        } else if (clazz.equals(MyUploadCountryHouseListBean.class)) {
            return clazz.cast(MyUploadCountryHouseListBeanRealmProxy.copyOrUpdate(realm, (MyUploadCountryHouseListBean) obj, update, cache));
        } else if (clazz.equals(MyUploadRoadListBean.class)) {
            return clazz.cast(MyUploadRoadListBeanRealmProxy.copyOrUpdate(realm, (MyUploadRoadListBean) obj, update, cache));
        } else if (clazz.equals(ProvinceBean.class)) {
            return clazz.cast(ProvinceBeanRealmProxy.copyOrUpdate(realm, (ProvinceBean) obj, update, cache));
        } else if (clazz.equals(TownBean.class)) {
            return clazz.cast(TownBeanRealmProxy.copyOrUpdate(realm, (TownBean) obj, update, cache));
        } else if (clazz.equals(UserBridgeTaskBean.class)) {
            return clazz.cast(UserBridgeTaskBeanRealmProxy.copyOrUpdate(realm, (UserBridgeTaskBean) obj, update, cache));
        } else if (clazz.equals(UserHouseTaskBean.class)) {
            return clazz.cast(UserHouseTaskBeanRealmProxy.copyOrUpdate(realm, (UserHouseTaskBean) obj, update, cache));
        } else if (clazz.equals(UserRoadTaskBean.class)) {
            return clazz.cast(UserRoadTaskBeanRealmProxy.copyOrUpdate(realm, (UserRoadTaskBean) obj, update, cache));
        } else if (clazz.equals(VillageBean.class)) {
            return clazz.cast(VillageBeanRealmProxy.copyOrUpdate(realm, (VillageBean) obj, update, cache));
        } else if (clazz.equals(XzqdmBean.class)) {
            return clazz.cast(XzqdmBeanRealmProxy.copyOrUpdate(realm, (XzqdmBean) obj, update, cache));
        } else {
            // An object whose derived class is not one of the twelve ends here, for example an
            // unmanaged instance of a subclass of a model. Its getClass() returns the subclass,
            // which no branch names.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(CityBean.class)) {
            CityBeanRealmProxy.insert(realm, (CityBean) object, cache);
        } else if (clazz.equals(MyUploadBridgeListBean.class)) {
            MyUploadBridgeListBeanRealmProxy.insert(realm, (MyUploadBridgeListBean) object, cache);
        } else if (clazz.equals(MyUploadCityHouseListBean.class)) {
            MyUploadCityHouseListBeanRealmProxy.insert(realm, (MyUploadCityHouseListBean) object, cache);
        } else if (clazz.equals(MyUploadCountryHouseListBean.class)) {
            MyUploadCountryHouseListBeanRealmProxy.insert(realm, (MyUploadCountryHouseListBean) object, cache);
        } else if (clazz.equals(MyUploadRoadListBean.class)) {
            MyUploadRoadListBeanRealmProxy.insert(realm, (MyUploadRoadListBean) object, cache);
        } else if (clazz.equals(ProvinceBean.class)) {
            ProvinceBeanRealmProxy.insert(realm, (ProvinceBean) object, cache);
        } else if (clazz.equals(TownBean.class)) {
            TownBeanRealmProxy.insert(realm, (TownBean) object, cache);
        } else if (clazz.equals(UserBridgeTaskBean.class)) {
            UserBridgeTaskBeanRealmProxy.insert(realm, (UserBridgeTaskBean) object, cache);
        } else if (clazz.equals(UserHouseTaskBean.class)) {
            UserHouseTaskBeanRealmProxy.insert(realm, (UserHouseTaskBean) object, cache);
        } else if (clazz.equals(UserRoadTaskBean.class)) {
            UserRoadTaskBeanRealmProxy.insert(realm, (UserRoadTaskBean) object, cache);
        } else if (clazz.equals(VillageBean.class)) {
            VillageBeanRealmProxy.insert(realm, (VillageBean) object, cache);
        } else if (clazz.equals(XzqdmBean.class)) {
            XzqdmBeanRealmProxy.insert(realm, (XzqdmBean) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache capacity is taken from the collection size, one expected entry per element. An
        // empty collection still allocates the map but never uses it.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // With an empty collection this test is false and the method returns without touching the
        // realm. No model class is resolved, so no missing-proxy exception can occur either.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element is routed exactly as in the single-object insert. If its class is
            // unknown, the throw happens before the iterator is advanced any further.
            if (clazz.equals(CityBean.class)) {
                CityBeanRealmProxy.insert(realm, (CityBean) object, cache);
            } else if (clazz.equals(MyUploadBridgeListBean.class)) {
                MyUploadBridgeListBeanRealmProxy.insert(realm, (MyUploadBridgeListBean) object, cache);
            } else if (clazz.equals(MyUploadCityHouseListBean.class)) {
                MyUploadCityHouseListBeanRealmProxy.insert(realm, (MyUploadCityHouseListBean) object, cache);
            } else if (clazz.equals(MyUploadCountryHouseListBean.class)) {
                MyUploadCountryHouseListBeanRealmProxy.insert(realm, (MyUploadCountryHouseListBean) object, cache);
            } else if (clazz.equals(MyUploadRoadListBean.class)) {
                MyUploadRoadListBeanRealmProxy.insert(realm, (MyUploadRoadListBean) object, cache);
            } else if (clazz.equals(ProvinceBean.class)) {
                ProvinceBeanRealmProxy.insert(realm, (ProvinceBean) object, cache);
            } else if (clazz.equals(TownBean.class)) {
                TownBeanRealmProxy.insert(realm, (TownBean) object, cache);
            } else if (clazz.equals(UserBridgeTaskBean.class)) {
                UserBridgeTaskBeanRealmProxy.insert(realm, (UserBridgeTaskBean) object, cache);
            } else if (clazz.equals(UserHouseTaskBean.class)) {
                UserHouseTaskBeanRealmProxy.insert(realm, (UserHouseTaskBean) object, cache);
            } else if (clazz.equals(UserRoadTaskBean.class)) {
                UserRoadTaskBeanRealmProxy.insert(realm, (UserRoadTaskBean) object, cache);
            } else if (clazz.equals(VillageBean.class)) {
                VillageBeanRealmProxy.insert(realm, (VillageBean) object, cache);
            } else if (clazz.equals(XzqdmBean.class)) {
                XzqdmBeanRealmProxy.insert(realm, (XzqdmBean) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The iterator has already moved past the first element, so the proxy's iterator
            // method receives only the remaining elements. They all go to the proxy chosen for the
            // first element, so the collection is expected to hold one model type. For three
            // CityBean objects, one goes through the single-object insert and two through
            // CityBeanRealmProxy's iterator insert.
            if (iterator.hasNext()) {
                if (clazz.equals(CityBean.class)) {
                    CityBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MyUploadBridgeListBean.class)) {
                    MyUploadBridgeListBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MyUploadCityHouseListBean.class)) {
                    MyUploadCityHouseListBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MyUploadCountryHouseListBean.class)) {
                    MyUploadCountryHouseListBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MyUploadRoadListBean.class)) {
                    MyUploadRoadListBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ProvinceBean.class)) {
                    ProvinceBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TownBean.class)) {
                    TownBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserBridgeTaskBean.class)) {
                    UserBridgeTaskBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserHouseTaskBean.class)) {
                    UserHouseTaskBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserRoadTaskBean.class)) {
                    UserRoadTaskBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(VillageBean.class)) {
                    VillageBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(XzqdmBean.class)) {
                    XzqdmBeanRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(CityBean.class)) {
            CityBeanRealmProxy.insertOrUpdate(realm, (CityBean) obj, cache);
        } else if (clazz.equals(MyUploadBridgeListBean.class)) {
            MyUploadBridgeListBeanRealmProxy.insertOrUpdate(realm, (MyUploadBridgeListBean) obj, cache);
        } else if (clazz.equals(MyUploadCityHouseListBean.class)) {
            MyUploadCityHouseListBeanRealmProxy.insertOrUpdate(realm, (MyUploadCityHouseListBean) obj, cache);
        } else if (clazz.equals(MyUploadCountryHouseListBean.class)) {
            MyUploadCountryHouseListBeanRealmProxy.insertOrUpdate(realm, (MyUploadCountryHouseListBean) obj, cache);
        } else if (clazz.equals(MyUploadRoadListBean.class)) {
            MyUploadRoadListBeanRealmProxy.insertOrUpdate(realm, (MyUploadRoadListBean) obj, cache);
        } else if (clazz.equals(ProvinceBean.class)) {
            ProvinceBeanRealmProxy.insertOrUpdate(realm, (ProvinceBean) obj, cache);
        } else if (clazz.equals(TownBean.class)) {
            TownBeanRealmProxy.insertOrUpdate(realm, (TownBean) obj, cache);
        } else if (clazz.equals(UserBridgeTaskBean.class)) {
            UserBridgeTaskBeanRealmProxy.insertOrUpdate(realm, (UserBridgeTaskBean) obj, cache);
        } else if (clazz.equals(UserHouseTaskBean.class)) {
            UserHouseTaskBeanRealmProxy.insertOrUpdate(realm, (UserHouseTaskBean) obj, cache);
        } else if (clazz.equals(UserRoadTaskBean.class)) {
            UserRoadTaskBeanRealmProxy.insertOrUpdate(realm, (UserRoadTaskBean) obj, cache);
        } else if (clazz.equals(VillageBean.class)) {
            VillageBeanRealmProxy.insertOrUpdate(realm, (VillageBean) obj, cache);
        } else if (clazz.equals(XzqdmBean.class)) {
            XzqdmBeanRealmProxy.insertOrUpdate(realm, (XzqdmBean) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection does nothing here as well. No map entries, class lookup or proxy
        // calls happen.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(CityBean.class)) {
                CityBeanRealmProxy.insertOrUpdate(realm, (CityBean) object, cache);
            } else if (clazz.equals(MyUploadBridgeListBean.class)) {
                MyUploadBridgeListBeanRealmProxy.insertOrUpdate(realm, (MyUploadBridgeListBean) object, cache);
            } else if (clazz.equals(MyUploadCityHouseListBean.class)) {
                MyUploadCityHouseListBeanRealmProxy.insertOrUpdate(realm, (MyUploadCityHouseListBean) object, cache);
            } else if (clazz.equals(MyUploadCountryHouseListBean.class)) {
                MyUploadCountryHouseListBeanRealmProxy.insertOrUpdate(realm, (MyUploadCountryHouseListBean) object, cache);
            } else if (clazz.equals(MyUploadRoadListBean.class)) {
                MyUploadRoadListBeanRealmProxy.insertOrUpdate(realm, (MyUploadRoadListBean) object, cache);
            } else if (clazz.equals(ProvinceBean.class)) {
                ProvinceBeanRealmProxy.insertOrUpdate(realm, (ProvinceBean) object, cache);
            } else if (clazz.equals(TownBean.class)) {
                TownBeanRealmProxy.insertOrUpdate(realm, (TownBean) object, cache);
            } else if (clazz.equals(UserBridgeTaskBean.class)) {
                UserBridgeTaskBeanRealmProxy.insertOrUpdate(realm, (UserBridgeTaskBean) object, cache);
            } else if (clazz.equals(UserHouseTaskBean.class)) {
                UserHouseTaskBeanRealmProxy.insertOrUpdate(realm, (UserHouseTaskBean) object, cache);
            } else if (clazz.equals(UserRoadTaskBean.class)) {
                UserRoadTaskBeanRealmProxy.insertOrUpdate(realm, (UserRoadTaskBean) object, cache);
            } else if (clazz.equals(VillageBean.class)) {
                VillageBeanRealmProxy.insertOrUpdate(realm, (VillageBean) object, cache);
            } else if (clazz.equals(XzqdmBean.class)) {
                XzqdmBeanRealmProxy.insertOrUpdate(realm, (XzqdmBean) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Runs only when at least a second element exists, so a one-element collection makes a
            // single proxy call. The chain repeats the twelve-way dispatch because clazz is only a
            // local Class value, not a handle on the proxy.
            if (iterator.hasNext()) {
                if (clazz.equals(CityBean.class)) {
                    CityBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MyUploadBridgeListBean.class)) {
                    MyUploadBridgeListBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MyUploadCityHouseListBean.class)) {
                    MyUploadCityHouseListBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MyUploadCountryHouseListBean.class)) {
                    MyUploadCountryHouseListBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MyUploadRoadListBean.class)) {
                    MyUploadRoadListBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ProvinceBean.class)) {
                    ProvinceBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TownBean.class)) {
                    TownBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserBridgeTaskBean.class)) {
                    UserBridgeTaskBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserHouseTaskBean.class)) {
                    UserHouseTaskBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserRoadTaskBean.class)) {
                    UserRoadTaskBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(VillageBean.class)) {
                    VillageBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(XzqdmBean.class)) {
                    XzqdmBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // checkClass runs before any JSON is read. An unsupported class therefore fails before the
        // realm is touched.
        checkClass(clazz);

        if (clazz.equals(CityBean.class)) {
            return clazz.cast(CityBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MyUploadBridgeListBean.class)) {
            return clazz.cast(MyUploadBridgeListBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MyUploadCityHouseListBean.class)) {
            return clazz.cast(MyUploadCityHouseListBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MyUploadCountryHouseListBean.class)) {
            return clazz.cast(MyUploadCountryHouseListBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MyUploadRoadListBean.class)) {
            return clazz.cast(MyUploadRoadListBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ProvinceBean.class)) {
            return clazz.cast(ProvinceBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TownBean.class)) {
            return clazz.cast(TownBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserBridgeTaskBean.class)) {
            return clazz.cast(UserBridgeTaskBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserHouseTaskBean.class)) {
            return clazz.cast(UserHouseTaskBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserRoadTaskBean.class)) {
            return clazz.cast(UserRoadTaskBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(VillageBean.class)) {
            return clazz.cast(VillageBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(XzqdmBean.class)) {
            return clazz.cast(XzqdmBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
            throws IOException {
        checkClass(clazz);

        if (clazz.equals(CityBean.class)) {
            return clazz.cast(CityBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MyUploadBridgeListBean.class)) {
            return clazz.cast(MyUploadBridgeListBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MyUploadCityHouseListBean.class)) {
            return clazz.cast(MyUploadCityHouseListBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MyUploadCountryHouseListBean.class)) {
            return clazz.cast(MyUploadCountryHouseListBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MyUploadRoadListBean.class)) {
            return clazz.cast(MyUploadRoadListBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ProvinceBean.class)) {
            return clazz.cast(ProvinceBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TownBean.class)) {
            return clazz.cast(TownBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserBridgeTaskBean.class)) {
            return clazz.cast(UserBridgeTaskBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserHouseTaskBean.class)) {
            return clazz.cast(UserHouseTaskBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserRoadTaskBean.class)) {
            return clazz.cast(UserRoadTaskBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(VillageBean.class)) {
            return clazz.cast(VillageBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(XzqdmBean.class)) {
            return clazz.cast(XzqdmBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This method always takes the superclass, without the instanceof test used above, so
        // realmObject is expected to be a proxy. A plain CityBean would yield its own superclass
        // rather than CityBean.class, match no branch, and end at the missing-proxy throw.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(CityBean.class)) {
            // The starting depth passed is 0, the root level, and maxDepth is forwarded as the
            // limit. With maxDepth 1, the root's direct references are visited at depth 1 and
            // nothing deeper.
            return clazz.cast(CityBeanRealmProxy.createDetachedCopy((CityBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MyUploadBridgeListBean.class)) {
            return clazz.cast(MyUploadBridgeListBeanRealmProxy.createDetachedCopy((MyUploadBridgeListBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MyUploadCityHouseListBean.class)) {
            return clazz.cast(MyUploadCityHouseListBeanRealmProxy.createDetachedCopy((MyUploadCityHouseListBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MyUploadCountryHouseListBean.class)) {
            return clazz.cast(MyUploadCountryHouseListBeanRealmProxy.createDetachedCopy((MyUploadCountryHouseListBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MyUploadRoadListBean.class)) {
            return clazz.cast(MyUploadRoadListBeanRealmProxy.createDetachedCopy((MyUploadRoadListBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ProvinceBean.class)) {
            return clazz.cast(ProvinceBeanRealmProxy.createDetachedCopy((ProvinceBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TownBean.class)) {
            return clazz.cast(TownBeanRealmProxy.createDetachedCopy((TownBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserBridgeTaskBean.class)) {
            return clazz.cast(UserBridgeTaskBeanRealmProxy.createDetachedCopy((UserBridgeTaskBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserHouseTaskBean.class)) {
            return clazz.cast(UserHouseTaskBeanRealmProxy.createDetachedCopy((UserHouseTaskBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserRoadTaskBean.class)) {
            return clazz.cast(UserRoadTaskBeanRealmProxy.createDetachedCopy((UserRoadTaskBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(VillageBean.class)) {
            return clazz.cast(VillageBeanRealmProxy.createDetachedCopy((VillageBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(XzqdmBean.class)) {
            return clazz.cast(XzqdmBeanRealmProxy.createDetachedCopy((XzqdmBean) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        // The value is fixed here and not computed from any other member of this class.
        return true;
    }
}
