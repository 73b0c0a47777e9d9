/*
 * Routes every Realm proxy operation for this module's one model class, Template, to the static
 * methods of TemplateRealmProxy. The schema, field-name, class-name, JSON and newInstance calls
 * receive the class directly. The copy, insert and detached-copy calls first work out the model
 * class from the object itself. Each method compares the resolved class with Template.class and
 * either delegates or throws the exception built by getMissingProxyClassException. The only shared
 * state is the unmodifiable MODEL_CLASSES set, filled once at class load, and the object context
 * that newInstance sets and clears around building a proxy.
 */
package io.realm;

import android.util.JsonReader;

import com.ixderio.agmobile.common.view.template.Template;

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
 * A RealmProxyMediator implementation that acts as a facade for all Realm proxy classes in this module.
 */
@RealmModule
@SuppressWarnings("cast")
class CommonViewRealmModuleMediator extends RealmProxyMediator {

    /**
     * Holds exactly one entry, Template.class; getModelClasses returns this same instance on every
     * call rather than a copy.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(1);
        modelClasses.add(Template.class);
        // Wrapped as unmodifiable so callers of getModelClasses cannot add or remove classes from
        // the set all calls share; the underlying HashSet is never exposed.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A new map is built on each call, with a single entry pairing Template with the schema
        // TemplateRealmProxy expects, so a caller changing the returned map does not affect later
        // calls.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(1);
        infoMap.put(Template.class, TemplateRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        checkClass(clazz);

        if (clazz.equals(Template.class)) {
            return TemplateRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached for any class other than Template once checkClass has returned; the base class
        // builds the exception and it is thrown here.
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(Template.class)) {
            return TemplateRealmProxy.getFieldNames();
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(Template.class)) {
            return TemplateRealmProxy.getSimpleClassName();
        }
        throw getMissingProxyClassException(clazz);
    }

    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz,
                                                Object baseRealm,
                                                Row row,
                                                ColumnInfo columnInfo,
                                                boolean acceptDefaultValue,
                                                List<String> excludeFields) {
        // The shared object context is filled before the proxy is constructed, so the realm, row,
        // column info, default-value flag and excluded fields are already in place when new
        // TemplateRealmProxy() runs.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass runs inside the try, so if it throws, the finally block still clears the
            // context that was just set.
            checkClass(clazz);

            if (clazz.equals(Template.class)) {
                // clazz.cast returns the new proxy typed as the caller's E; this branch is entered
                // only when clazz is Template.class.
                return clazz.cast(new TemplateRealmProxy());
            }
            throw getMissingProxyClassException(clazz);
        } finally {
            // Runs on both success and failure, so values set for this call are not left in the
            // context for the next object created through it.
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * The object resolves to its superclass when it is a RealmObjectProxy and to its own class
     * otherwise; a plain Template, for example, resolves to Template.class directly and reaches
     * TemplateRealmProxy.copyOrUpdate with the caller's update flag and cache unchanged.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy)
            ? obj.getClass().getSuperclass()
            : obj.getClass());

        if (clazz.equals(Template.class)) {
            return clazz.cast(TemplateRealmProxy.copyOrUpdate(realm, (Template) obj, update, cache));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Resolves the class the same way as copyOrUpdate, then hands the object and the caller's
     * cache, keyed by model object with Long values, to TemplateRealmProxy.insert.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy)
            ? object.getClass().getSuperclass()
            : object.getClass());

        if (clazz.equals(Template.class)) {
            TemplateRealmProxy.insert(realm, (Template) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache, presized to the collection size, is shared by the single insert of the first
        // element and the bulk insert of the rest, so both calls see the same entries.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // With an empty collection nothing is inserted and no exception is thrown.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy)
                ? object.getClass().getSuperclass()
                : object.getClass());

            // Only the first element's class is checked, so the collection is expected to hold a
            // single model type; later elements are not inspected here before being passed on.
            if (clazz.equals(Template.class)) {
                TemplateRealmProxy.insert(realm, (Template) object, cache);
                // The iterator already stands past the first element: for [a, b, c], a goes
                // through the single insert and the iterator, now at b, carries b and c to the
                // bulk insert; for a one-element collection the bulk call is skipped.
                if (iterator.hasNext()) {
                    if (clazz.equals(Template.class)) {
                        TemplateRealmProxy.insert(realm, iterator, cache);
                    } else {
                        throw getMissingProxyClassException(clazz);
                    }
                }
            } else {
                throw getMissingProxyClassException(clazz);
            }
        }
    }

    /**
     * Same class resolution as the single-object insert; only the TemplateRealmProxy method
     * differs, insertOrUpdate instead of insert.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy)
            ? obj.getClass().getSuperclass()
            : obj.getClass());

        if (clazz.equals(Template.class)) {
            TemplateRealmProxy.insertOrUpdate(realm, (Template) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // As in the bulk insert, one presized cache is shared by the first element and the
        // remaining ones.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy)
                ? object.getClass().getSuperclass()
                : object.getClass());

            // Routing is decided by the first element alone: for [a, b], a is passed to the
            // single-object insertOrUpdate and b reaches the iterator overload.
            if (clazz.equals(Template.class)) {
                TemplateRealmProxy.insertOrUpdate(realm, (Template) object, cache);
                if (iterator.hasNext()) {
                    if (clazz.equals(Template.class)) {
                        TemplateRealmProxy.insertOrUpdate(realm, iterator, cache);
                    } else {
                        throw getMissingProxyClassException(clazz);
                    }
                }
            } else {
                throw getMissingProxyClassException(clazz);
            }
        }
    }

    /**
     * The JSON object and update flag go straight to TemplateRealmProxy; a JSONException raised
     * there reaches the caller unchanged.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
            throws JSONException {
        checkClass(clazz);

        if (clazz.equals(Template.class)) {
            return clazz.cast(TemplateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * One object is read from the stream; an IOException from the reader propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(Template.class)) {
            return clazz.cast(TemplateRealmProxy.createUsingJsonStream(realm, reader));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Unlike the other object-based methods, the class is always taken from the superclass without
     * an instanceof check, so realmObject must be a proxy instance. A plain Template would resolve
     * to Template's own superclass, fail the comparison and throw.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(Template.class)) {
            // Copying starts at depth 0, with maxDepth as the bound and the caller's cache map
            // passed through.
            return clazz.cast(TemplateRealmProxy.createDetachedCopy((Template) realmObject, 0, maxDepth, cache));
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public boolean transformerApplied() {
        // Returns true on every call without consulting any state.
        return true;
    }
}
