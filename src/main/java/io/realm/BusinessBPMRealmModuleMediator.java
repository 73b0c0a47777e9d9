/*
 * Routes Realm's per-class operations for thirteen model classes to their matching generated proxy
 * classes, acting as the RealmProxyMediator for this module. Each method either receives a model
 * class or derives one from an object, compares it with the thirteen classes in turn and forwards
 * the call to a static method on the matching proxy. When nothing matches, each method throws the
 * missing-proxy exception. MODEL_CLASSES, the schema map and every dispatch chain list the same
 * thirteen classes, so a new model class must be added to all of them at once. Apart from the
 * object context that newInstance fills and clears around proxy construction, no mutable state is
 * shared between calls.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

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
 * The class keeps no instance fields of its own; checkClass and getMissingProxyClassException come
 * from the RealmProxyMediator base, and the static methods it calls belong to the proxy classes.
 */
@RealmModule
class BusinessBPMRealmModuleMediator extends RealmProxyMediator {

    /**
     * The fixed set of model classes this mediator handles, built once when the class loads.
     * getModelClasses returns this same instance, and the unmodifiable wrapper stops any caller
     * from adding or removing a class in the shared copy.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Capacity 13 is only a sizing hint. HashSet rounds it up to 16 buckets with a threshold
        // of 16 × 0.75 = 12, so adding the thirteenth class triggers one resize to 32. Membership
        // is not affected either way.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(13);
        modelClasses.add(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class);
        modelClasses.add(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class);
        modelClasses.add(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class);
        modelClasses.add(com.ixderio.agmobile.busi.bpm.form.model.Element.class);
        modelClasses.add(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class);
        modelClasses.add(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class);
        modelClasses.add(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class);
        modelClasses.add(com.ixderio.agmobile.busi.bpm.form.model.Property.class);
        modelClasses.add(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class);
        modelClasses.add(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class);
        modelClasses.add(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class);
        modelClasses.add(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class);
        modelClasses.add(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class);
        // The set is wrapped only after all thirteen adds, so it is writable only inside this
        // block. Iteration follows HashSet order, not the order of the adds above.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new HashMap on every call, keyed by the same thirteen classes as MODEL_CLASSES.
     * Each value is the expected schema the matching proxy reports, so the caller may change the
     * returned map without affecting later calls.
     */
    @SuppressWarnings("cast")
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // The same sizing arithmetic as for the set applies: 13 becomes 16 buckets with a
        // threshold of 12, so the thirteenth put resizes the table once.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(13);
        infoMap.put(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class, io.realm.DictRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class, io.realm.DictItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class, io.realm.DictTreeItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ixderio.agmobile.busi.bpm.form.model.Element.class, io.realm.ElementRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class, io.realm.FormInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class, io.realm.FormLinkageRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class, io.realm.FormMetaRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ixderio.agmobile.busi.bpm.form.model.Property.class, io.realm.PropertyRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class, io.realm.WidgetModelRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class, io.realm.AuthorizeElementRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class, io.realm.AuthorizeInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class, io.realm.FormRecordRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class, io.realm.ViewInfoRealmProxy.getExpectedObjectSchemaInfo());
        // Every key is put exactly once, so the map holds exactly thirteen entries, one per model
        // class.
        return infoMap;
    }

    /**
     * Returns the column info for one model class by handing schemaInfo to that class's proxy. The
     * chain uses equals on the exact Class object, so a subclass of a listed model class matches
     * no branch and reaches the throw at the end.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The base mediator's argument check runs before any comparison, so the branches below are
        // reached only after it passes.
        checkClass(clazz);

        // Branches are tried in listing order and the first equal class returns at once. The
        // thirteen classes are distinct, so at most one branch can match; the order only changes
        // how many comparisons run, e.g. ViewInfo costs thirteen and Dict one.
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class)) {
            return io.realm.DictRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class)) {
            return io.realm.DictItemRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class)) {
            return io.realm.DictTreeItemRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Element.class)) {
            return io.realm.ElementRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class)) {
            return io.realm.FormInfoRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class)) {
            return io.realm.FormLinkageRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class)) {
            return io.realm.FormMetaRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Property.class)) {
            return io.realm.PropertyRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class)) {
            return io.realm.WidgetModelRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class)) {
            return io.realm.AuthorizeElementRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class)) {
            return io.realm.AuthorizeInfoRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class)) {
            return io.realm.FormRecordRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class)) {
            return io.realm.ViewInfoRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached only when clazz equals none of the thirteen classes. The exception is built by
        // the base class and thrown here, so the method never returns null.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Returns the field-name list reported by the matching proxy. Class checking, branch order and
     * the failure case are the same as in createColumnInfo.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // The proxy's list is returned as it comes back from the proxy; this mediator does not
        // wrap, merge or filter it.
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class)) {
            return io.realm.DictRealmProxy.getFieldNames();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class)) {
            return io.realm.DictItemRealmProxy.getFieldNames();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class)) {
            return io.realm.DictTreeItemRealmProxy.getFieldNames();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Element.class)) {
            return io.realm.ElementRealmProxy.getFieldNames();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class)) {
            return io.realm.FormInfoRealmProxy.getFieldNames();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class)) {
            return io.realm.FormLinkageRealmProxy.getFieldNames();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class)) {
            return io.realm.FormMetaRealmProxy.getFieldNames();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Property.class)) {
            return io.realm.PropertyRealmProxy.getFieldNames();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class)) {
            return io.realm.WidgetModelRealmProxy.getFieldNames();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class)) {
            return io.realm.AuthorizeElementRealmProxy.getFieldNames();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class)) {
            return io.realm.AuthorizeInfoRealmProxy.getFieldNames();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class)) {
            return io.realm.FormRecordRealmProxy.getFieldNames();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class)) {
            return io.realm.ViewInfoRealmProxy.getFieldNames();
        }
        // Same fall-through as createColumnInfo: an unlisted class, for example a subclass of
        // Dict, never equals Dict.class and ends here.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Takes the name from the proxy's static getSimpleClassName rather than from clazz itself, so
     * the value is whatever that proxy defines for its model class.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class)) {
            return io.realm.DictRealmProxy.getSimpleClassName();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class)) {
            return io.realm.DictItemRealmProxy.getSimpleClassName();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class)) {
            return io.realm.DictTreeItemRealmProxy.getSimpleClassName();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Element.class)) {
            return io.realm.ElementRealmProxy.getSimpleClassName();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class)) {
            return io.realm.FormInfoRealmProxy.getSimpleClassName();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class)) {
            return io.realm.FormLinkageRealmProxy.getSimpleClassName();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class)) {
            return io.realm.FormMetaRealmProxy.getSimpleClassName();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Property.class)) {
            return io.realm.PropertyRealmProxy.getSimpleClassName();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class)) {
            return io.realm.WidgetModelRealmProxy.getSimpleClassName();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class)) {
            return io.realm.AuthorizeElementRealmProxy.getSimpleClassName();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class)) {
            return io.realm.AuthorizeInfoRealmProxy.getSimpleClassName();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class)) {
            return io.realm.FormRecordRealmProxy.getSimpleClassName();
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class)) {
            return io.realm.ViewInfoRealmProxy.getSimpleClassName();
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Creates a proxy for clazz bound to a row. The proxy constructors take no arguments, so the
     * realm, row, column info, default-value flag and excluded fields are placed in the object
     * context first and removed again once construction ends.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched once and held in a final local, so the clear in the
        // finally block acts on the same object that set filled.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives as Object and is cast here. A value of any other type raises
            // ClassCastException inside the try, and the finally block still runs clear.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // The class is checked only after the context has been set. A rejected class therefore
            // also passes through the finally clear rather than leaving the context filled.
            checkClass(clazz);

            if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class)) {
                // clazz.cast checks at run time that the new proxy is an instance of the requested
                // model class before returning it as E.
                return clazz.cast(new io.realm.DictRealmProxy());
            }
            if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class)) {
                return clazz.cast(new io.realm.DictItemRealmProxy());
            }
            if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class)) {
                return clazz.cast(new io.realm.DictTreeItemRealmProxy());
            }
            if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Element.class)) {
                return clazz.cast(new io.realm.ElementRealmProxy());
            }
            if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class)) {
                return clazz.cast(new io.realm.FormInfoRealmProxy());
            }
            if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class)) {
                return clazz.cast(new io.realm.FormLinkageRealmProxy());
            }
            if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class)) {
                return clazz.cast(new io.realm.FormMetaRealmProxy());
            }
            if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Property.class)) {
                return clazz.cast(new io.realm.PropertyRealmProxy());
            }
            if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class)) {
                return clazz.cast(new io.realm.WidgetModelRealmProxy());
            }
            if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class)) {
                return clazz.cast(new io.realm.AuthorizeElementRealmProxy());
            }
            if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class)) {
                return clazz.cast(new io.realm.AuthorizeInfoRealmProxy());
            }
            if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class)) {
                return clazz.cast(new io.realm.FormRecordRealmProxy());
            }
            if (clazz.equals(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class)) {
                return clazz.cast(new io.realm.ViewInfoRealmProxy());
            }
            // Thrown from inside the try, so the context is cleared before the exception leaves
            // the method.
            throw getMissingProxyClassException(clazz);
        } finally {
            // Clearing on every exit, normal or exceptional, keeps the row and column data of one
            // construction from being seen by the next user of this context.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set itself rather than a copy, so every call yields the same
     * instance and any attempt to modify it throws UnsupportedOperationException.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Forwards an object to its proxy's copyOrUpdate along with the update flag and the caller's
     * cache map, and returns what the proxy returns. There is no checkClass call because the class
     * is taken from the object itself; a null obj fails with NullPointerException at getClass.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object that implements RealmObjectProxy is mapped to its superclass, while any other
        // object keeps its own class. For example, an unmanaged FormRecord resolves directly to
        // FormRecord.class and matches the FormRecord branch.
        Class clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class)) {
            // The result is cast twice: clazz.cast checks it at run time against the resolved
            // model class, and the outer (E) is an unchecked cast to the caller's type parameter.
            return (E) clazz.cast(DictRealmProxy.copyOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.dict.model.Dict) obj, update, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class)) {
            return (E) clazz.cast(DictItemRealmProxy.copyOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.dict.model.DictItem) obj, update, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class)) {
            return (E) clazz.cast(DictTreeItemRealmProxy.copyOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem) obj, update, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Element.class)) {
            return (E) clazz.cast(ElementRealmProxy.copyOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.Element) obj, update, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class)) {
            return (E) clazz.cast(FormInfoRealmProxy.copyOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormInfo) obj, update, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class)) {
            return (E) clazz.cast(FormLinkageRealmProxy.copyOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormLinkage) obj, update, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class)) {
            return (E) clazz.cast(FormMetaRealmProxy.copyOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormMeta) obj, update, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Property.class)) {
            return (E) clazz.cast(PropertyRealmProxy.copyOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.Property) obj, update, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class)) {
            return (E) clazz.cast(WidgetModelRealmProxy.copyOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.WidgetModel) obj, update, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class)) {
            return (E) clazz.cast(AuthorizeElementRealmProxy.copyOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement) obj, update, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class)) {
            return (E) clazz.cast(AuthorizeInfoRealmProxy.copyOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo) obj, update, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class)) {
            return (E) clazz.cast(FormRecordRealmProxy.copyOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.record.model.FormRecord) obj, update, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class)) {
            return (E) clazz.cast(ViewInfoRealmProxy.copyOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.view.model.ViewInfo) obj, update, cache));
        }
        // Reached when the resolved class is none of the thirteen; an unmanaged instance of a
        // subclass of a model class ends here because getClass returns the subclass.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Writes one object through its proxy's insert and passes the caller's cache map through
     * unchanged. Unlike copyOrUpdate, no object is returned to the caller.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Uses the same class resolution as copyOrUpdate: proxy instances map to their superclass
        // and other objects to their own class. A null object throws NullPointerException here.
        Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        // This is an if/else-if chain, so exactly one proxy insert runs or the final else throws.
        // No branch falls through into another.
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class)) {
            DictRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.dict.model.Dict) object, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class)) {
            DictItemRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.dict.model.DictItem) object, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class)) {
            DictTreeItemRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem) object, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Element.class)) {
            ElementRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.form.model.Element) object, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class)) {
            FormInfoRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormInfo) object, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class)) {
            FormLinkageRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormLinkage) object, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class)) {
            FormMetaRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormMeta) object, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Property.class)) {
            PropertyRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.form.model.Property) object, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class)) {
            WidgetModelRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.form.model.WidgetModel) object, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class)) {
            AuthorizeElementRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement) object, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class)) {
            AuthorizeInfoRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo) object, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class)) {
            FormRecordRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.record.model.FormRecord) object, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class)) {
            ViewInfoRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.view.model.ViewInfo) object, cache);
        } else {
            // Thrown only after all thirteen comparisons fail, before any proxy has been called
            // for this object.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection using a single proxy chosen from its first element. That element
     * goes through the single-object insert, and the remaining elements are passed on the same
     * iterator to that proxy's iterator-based insert.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // Both steps share this one iterator. Because next() has already consumed the first
        // element, the iterator-based insert starts at the second element and the first is not
        // written twice.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // A fresh cache is made per call, sized to the collection, and passed to both the first
        // insert and the iterator insert, so both steps work on the same map. With 5 objects the
        // map is created with capacity 5, which HashMap rounds up to 8 buckets.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything: no proxy is chosen, nothing is thrown and the
        // cache is discarded unused.
        if (iterator.hasNext()) {
            //  peek at the first element to determine the iterator type
            object = iterator.next();
            // Only the first element's class is resolved. Later elements are not examined in this
            // method, so the collection must hold objects of one model class.
            Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();
            // If the first element's class is unknown, the throw happens after that element is
            // consumed but before any later element is touched.
            if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class)) {
                DictRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.dict.model.Dict) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class)) {
                DictItemRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.dict.model.DictItem) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class)) {
                DictTreeItemRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Element.class)) {
                ElementRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.form.model.Element) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class)) {
                FormInfoRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormInfo) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class)) {
                FormLinkageRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormLinkage) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class)) {
                FormMetaRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormMeta) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Property.class)) {
                PropertyRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.form.model.Property) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class)) {
                WidgetModelRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.form.model.WidgetModel) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class)) {
                AuthorizeElementRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class)) {
                AuthorizeInfoRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class)) {
                FormRecordRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.record.model.FormRecord) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class)) {
                ViewInfoRealmProxy.insert(realm, (com.ixderio.agmobile.busi.bpm.view.model.ViewInfo) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // A one-element collection stops after the single insert. Otherwise the same clazz
            // selects the proxy whose iterator insert writes the rest.
            if (iterator.hasNext()) {
                // The branch is picked from clazz again, not from the next element, so every
                // remaining element goes to the proxy chosen for the first.
                if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class)) {
                    DictRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class)) {
                    DictItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class)) {
                    DictTreeItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Element.class)) {
                    ElementRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class)) {
                    FormInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class)) {
                    FormLinkageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class)) {
                    FormMetaRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Property.class)) {
                    PropertyRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class)) {
                    WidgetModelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class)) {
                    AuthorizeElementRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class)) {
                    AuthorizeInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class)) {
                    FormRecordRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class)) {
                    ViewInfoRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Works like the single-object insert but calls each proxy's insertOrUpdate, with the same
     * class resolution and the same caller-owned cache.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // A null obj throws NullPointerException at getClass before any branch is tried.
        Class clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        // Each branch casts obj to the model class it has just confirmed, so the cast always
        // matches the comparison right above it.
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class)) {
            DictRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.dict.model.Dict) obj, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class)) {
            DictItemRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.dict.model.DictItem) obj, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class)) {
            DictTreeItemRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem) obj, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Element.class)) {
            ElementRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.Element) obj, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class)) {
            FormInfoRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormInfo) obj, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class)) {
            FormLinkageRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormLinkage) obj, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class)) {
            FormMetaRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormMeta) obj, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Property.class)) {
            PropertyRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.Property) obj, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class)) {
            WidgetModelRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.WidgetModel) obj, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class)) {
            AuthorizeElementRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement) obj, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class)) {
            AuthorizeInfoRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo) obj, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class)) {
            FormRecordRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.record.model.FormRecord) obj, cache);
        } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class)) {
            ViewInfoRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.view.model.ViewInfo) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Mirrors the collection insert. The first element fixes the proxy and is written through the
     * single-object insertOrUpdate, and the rest of the iterator goes to that proxy's
     * iterator-based insertOrUpdate. An empty collection does nothing.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // A null collection throws NullPointerException here, before the cache is created.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache serves the whole call and is shared by the first-element call and the iterator
        // call.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  peek at the first element to determine the iterator type
            object = iterator.next();
            // The first element alone decides the proxy for the entire collection; later elements
            // are never resolved here.
            Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();
            if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class)) {
                DictRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.dict.model.Dict) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class)) {
                DictItemRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.dict.model.DictItem) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class)) {
                DictTreeItemRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Element.class)) {
                ElementRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.Element) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class)) {
                FormInfoRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormInfo) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class)) {
                FormLinkageRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormLinkage) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class)) {
                FormMetaRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.FormMeta) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Property.class)) {
                PropertyRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.Property) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class)) {
                WidgetModelRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.form.model.WidgetModel) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class)) {
                AuthorizeElementRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class)) {
                AuthorizeInfoRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class)) {
                FormRecordRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.record.model.FormRecord) object, cache);
            } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class)) {
                ViewInfoRealmProxy.insertOrUpdate(realm, (com.ixderio.agmobile.busi.bpm.view.model.ViewInfo) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Entered only when at least a second element exists. The remaining elements are
            // neither re-resolved nor checked against clazz in this method.
            if (iterator.hasNext()) {
                if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class)) {
                    // The same clazz selects the proxy here as in the first-element chain, so both
                    // calls always reach the same proxy class.
                    DictRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class)) {
                    DictItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class)) {
                    DictTreeItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Element.class)) {
                    ElementRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class)) {
                    FormInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class)) {
                    FormLinkageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class)) {
                    FormMetaRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Property.class)) {
                    PropertyRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class)) {
                    WidgetModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class)) {
                    AuthorizeElementRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class)) {
                    AuthorizeInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class)) {
                    FormRecordRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class)) {
                    ViewInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates one object of clazz from a JSONObject by delegating to the matching proxy
     * with the update flag. Any JSONException raised while the proxy reads the object propagates
     * unchanged to the caller.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Unlike the object-based methods, the class here comes from the caller and goes through
        // checkClass first.
        checkClass(clazz);

        // clazz.cast checks the proxy's result against the requested class before returning it as
        // E.
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class)) {
            return clazz.cast(DictRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class)) {
            return clazz.cast(DictItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class)) {
            return clazz.cast(DictTreeItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Element.class)) {
            return clazz.cast(ElementRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class)) {
            return clazz.cast(FormInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class)) {
            return clazz.cast(FormLinkageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class)) {
            return clazz.cast(FormMetaRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Property.class)) {
            return clazz.cast(PropertyRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class)) {
            return clazz.cast(WidgetModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class)) {
            return clazz.cast(AuthorizeElementRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class)) {
            return clazz.cast(AuthorizeInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class)) {
            return clazz.cast(FormRecordRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class)) {
            return clazz.cast(ViewInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        // No JSON is read for an unknown class, because this throw comes only after every
        // comparison has failed and no proxy has been called.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Reads one object of clazz from a streaming JsonReader through the matching proxy; read
     * errors propagate as IOException. The reader is passed as it is, so its position after the
     * call depends on how far the proxy read.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws java.io.IOException {
        // A rejected class fails here, before the reader is touched.
        checkClass(clazz);

        // Unlike createOrUpdateUsingJsonObject, there is no update flag; each proxy receives only
        // the realm and the reader.
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class)) {
            return clazz.cast(DictRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class)) {
            return clazz.cast(DictItemRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class)) {
            return clazz.cast(DictTreeItemRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Element.class)) {
            return clazz.cast(ElementRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class)) {
            return clazz.cast(FormInfoRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class)) {
            return clazz.cast(FormLinkageRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class)) {
            return clazz.cast(FormMetaRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Property.class)) {
            return clazz.cast(PropertyRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class)) {
            return clazz.cast(WidgetModelRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class)) {
            return clazz.cast(AuthorizeElementRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class)) {
            return clazz.cast(AuthorizeInfoRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class)) {
            return clazz.cast(FormRecordRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class)) {
            return clazz.cast(ViewInfoRealmProxy.createUsingJsonStream(realm, reader));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Asks the matching proxy for a copy of realmObject, passing maxDepth and the caller's cache
     * map through unchanged, and returns the result cast to E.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The superclass is taken without the instanceof test used in copyOrUpdate and insert, so
        // realmObject must be a proxy instance whose superclass is one of the thirteen model
        // classes.
        final Class clazz = realmObject.getClass().getSuperclass();

        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.Dict.class)) {
            // The literal 0 is the starting depth for the top object, and maxDepth is forwarded
            // unchanged as the bound the proxy receives.
            return (E) clazz.cast(DictRealmProxy.createDetachedCopy((com.ixderio.agmobile.busi.bpm.dict.model.Dict) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictItem.class)) {
            return (E) clazz.cast(DictItemRealmProxy.createDetachedCopy((com.ixderio.agmobile.busi.bpm.dict.model.DictItem) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem.class)) {
            return (E) clazz.cast(DictTreeItemRealmProxy.createDetachedCopy((com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Element.class)) {
            return (E) clazz.cast(ElementRealmProxy.createDetachedCopy((com.ixderio.agmobile.busi.bpm.form.model.Element) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormInfo.class)) {
            return (E) clazz.cast(FormInfoRealmProxy.createDetachedCopy((com.ixderio.agmobile.busi.bpm.form.model.FormInfo) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class)) {
            return (E) clazz.cast(FormLinkageRealmProxy.createDetachedCopy((com.ixderio.agmobile.busi.bpm.form.model.FormLinkage) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.FormMeta.class)) {
            return (E) clazz.cast(FormMetaRealmProxy.createDetachedCopy((com.ixderio.agmobile.busi.bpm.form.model.FormMeta) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.Property.class)) {
            return (E) clazz.cast(PropertyRealmProxy.createDetachedCopy((com.ixderio.agmobile.busi.bpm.form.model.Property) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.form.model.WidgetModel.class)) {
            return (E) clazz.cast(WidgetModelRealmProxy.createDetachedCopy((com.ixderio.agmobile.busi.bpm.form.model.WidgetModel) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement.class)) {
            return (E) clazz.cast(AuthorizeElementRealmProxy.createDetachedCopy((com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo.class)) {
            return (E) clazz.cast(AuthorizeInfoRealmProxy.createDetachedCopy((com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.record.model.FormRecord.class)) {
            return (E) clazz.cast(FormRecordRealmProxy.createDetachedCopy((com.ixderio.agmobile.busi.bpm.record.model.FormRecord) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ixderio.agmobile.busi.bpm.view.model.ViewInfo.class)) {
            return (E) clazz.cast(ViewInfoRealmProxy.createDetachedCopy((com.ixderio.agmobile.busi.bpm.view.model.ViewInfo) realmObject, 0, maxDepth, cache));
        }
        // Reached when the superclass of realmObject is none of the thirteen classes, so an object
        // that is not a proxy of a listed model ends here instead of being copied.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Returns a constant true; no argument or state affects the result.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
