/*
 * Maps the FormLinkage model onto a Realm table with three nullable string columns and one list of
 * links to RealmStringPair rows. Instances are managed views: realm$injectObjectContext binds a
 * realm, a row and the column indices, and each accessor then reads or writes that row directly.
 * The setters take a separate path while the object is still being constructed. Static helpers
 * build the expected schema and the column lookup, create objects from a JSONObject or a
 * JsonReader, copy unmanaged objects into a realm, insert rows in bulk, and produce detached
 * unmanaged copies. The copy, insert and detach helpers share a caller-supplied identity cache, so
 * an object reached twice maps to one row or one copy.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.ixderio.agmobile.busi.bpm.form.model.FormLinkage;
import com.ixderio.agmobile.common.lib.database.model.RealmStringPair;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy subclass of FormLinkage whose getters and setters are redirected to a database row instead
 * of plain fields, once a context has been injected.
 */
@SuppressWarnings("all")
public class FormLinkageRealmProxy extends com.ixderio.agmobile.busi.bpm.form.model.FormLinkage
    implements RealmObjectProxy, FormLinkageRealmProxyInterface {

    /**
     * Holds the native column index of each persisted field, resolved once per schema, so
     * accessors address columns by number rather than by name on every call.
     */
    static final class FormLinkageColumnInfo extends ColumnInfo {
        long formIdColumn;
        long formCodeColumn;
        long orgIdColumn;
        long relativeElementsColumn;

        /**
         * Resolves each column by name from the "FormLinkage" object schema; the 4 passed to the
         * superclass matches the four columns registered here, so adding a field means raising
         * both.
         */
        FormLinkageColumnInfo(OsSchemaInfo schemaInfo) {
            super(4);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("FormLinkage");
            this.formIdColumn = addColumnDetails("formId", objectSchemaInfo);
            this.formCodeColumn = addColumnDetails("formCode", objectSchemaInfo);
            this.orgIdColumn = addColumnDetails("orgId", objectSchemaInfo);
            this.relativeElementsColumn = addColumnDetails("relativeElements", objectSchemaInfo);
        }

        /**
         * Copy constructor: takes every index from src through copy, so src must be a
         * FormLinkageColumnInfo or the casts there throw ClassCastException.
         */
        FormLinkageColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Produces an independent instance with the same indices, flagged mutable or not as the
         * caller asks.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new FormLinkageColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final FormLinkageColumnInfo src = (FormLinkageColumnInfo) rawSrc;
            final FormLinkageColumnInfo dst = (FormLinkageColumnInfo) rawDst;
            dst.formIdColumn = src.formIdColumn;
            dst.formCodeColumn = src.formCodeColumn;
            dst.orgIdColumn = src.orgIdColumn;
            dst.relativeElementsColumn = src.relativeElementsColumn;
        }
    }

    /**
     * Built once when the class loads and handed out by getExpectedObjectSchemaInfo for comparison
     * with the table on disk.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;

    // Names of all persisted fields, in schema order
    static {
        // The order matches the schema builder and the column info below.
        List<String> fieldNames = new ArrayList<String>(4);
        fieldNames.add("formId");
        fieldNames.add("formCode");
        fieldNames.add("orgId");
        fieldNames.add("relativeElements");
        // Wrapped unmodifiable so callers of getFieldNames cannot alter the shared static list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indices used by every accessor; null until realm$injectObjectContext runs, so no
     * accessor may be called before that.
     */
    private FormLinkageColumnInfo columnInfo;
    /**
     * Realm, row and construction flags for this object; its null check is what makes
     * realm$injectObjectContext take effect only once.
     */
    private ProxyState<com.ixderio.agmobile.busi.bpm.form.model.FormLinkage> proxyState;
    /**
     * Lazily built wrapper around the native link list, returned again by later reads of
     * relativeElements.
     */
    private RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair> relativeElementsRealmList;

    /**
     * proxyState must already have been set by realm$injectObjectContext when this runs; marking
     * construction finished switches every setter from its construction path to normal row writes.
     */
    FormLinkageRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Already injected: returning here keeps the existing realm, row and column info instead
        // of replacing them.
        if (this.proxyState != null) {
            return;
        }
        // Copies the realm, row, column info, default-value flag and excluded fields out of the
        // shared object context, which the creating code must have filled before this proxy is
        // built.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (FormLinkageColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.ixderio.agmobile.busi.bpm.form.model.FormLinkage>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$formId() {
        // Checks that the realm is still usable before the row is touched; a null column comes
        // back as a null String.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.formIdColumn);
    }

    @Override
    public void realmSet$formId(String value) {
        // During construction, writes go straight to the table through the row index; when default
        // values are not accepted the value is dropped and the column keeps what it already holds.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.formIdColumn, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.formIdColumn, row.getIndex(), value, true);
            return;
        }

        // After construction the realm is checked, then a null value clears the column rather than
        // storing an empty string.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.formIdColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.formIdColumn, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$formCode() {
        // Same validity check and direct row read as realmGet$formId, on the formCode column.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.formCodeColumn);
    }

    @Override
    public void realmSet$formCode(String value) {
        // Same construction-time and null handling as realmSet$formId, applied to the formCode
        // column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.formCodeColumn, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.formCodeColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.formCodeColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.formCodeColumn, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$orgId() {
        // Same validity check and direct row read as realmGet$formId, on the orgId column.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.orgIdColumn);
    }

    @Override
    public void realmSet$orgId(String value) {
        // Same construction-time and null handling as realmSet$formId, applied to the orgId
        // column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.orgIdColumn, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.orgIdColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.orgIdColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.orgIdColumn, value);
    }

    @Override
    public RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair> realmGet$relativeElements() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (relativeElementsRealmList != null) {
            return relativeElementsRealmList;
        } else {
            // Only the first call wraps the native list for this column, so repeated reads return
            // the same RealmList instance for this proxy.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.relativeElementsColumn);
            relativeElementsRealmList = new RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair>(com.ixderio.agmobile.common.lib.database.model.RealmStringPair.class, osList, proxyState.getRealm$realm());
            return relativeElementsRealmList;
        }
    }

    @Override
    public void realmSet$relativeElements(RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair> value) {
        // Unlike the string setters, the construction path here does not return after preparing
        // the value; it falls through to the shared write below.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // A field named in excludeFields, as createOrUpdateUsingJsonObject does when its JSON
            // carries relativeElements, is left untouched while the object is being built.
            if (proxyState.getExcludeFields$realm().contains("relativeElements")) {
                return;
            }
            // An unmanaged list is rebuilt with managed items: null or already managed items are
            // kept, every other item is copied in with copyToRealm, because only managed rows can
            // be linked. The cast to Realm requires this object to belong to a Realm instance.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair> original = value;
                value = new RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair>();
                for (com.ixderio.agmobile.common.lib.database.model.RealmStringPair item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Both the construction path and ordinary calls end here, so a list prepared above is
        // stored exactly like one assigned later.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.relativeElementsColumn);
        // Example: the stored list holds 3 links and value has 3 items, so slot i is overwritten
        // with item i's row; with 2 items instead, the list is emptied and 2 rows appended. A null
        // value takes the second branch and just empties the list.
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, we need to set each element directly in case individual database operators.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.ixderio.agmobile.common.lib.database.model.RealmStringPair linkedObject = value.get(i);
                // Rejects items that cannot be linked from this row before their proxy state is
                // read; the cast to RealmObjectProxy that follows depends on the item being
                // managed.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.ixderio.agmobile.common.lib.database.model.RealmStringPair linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Declares the four persisted properties in the same order as FIELD_NAMES and the column info:
     * three string columns with every flag false, and a LIST property linking to the
     * RealmStringPair table. The 4 given to the builder is that property count.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("FormLinkage", 4, 0);
        builder.addPersistedProperty("formId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("formCode", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("orgId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("relativeElements", RealmFieldType.LIST, "RealmStringPair");
        return builder.build();
    }

    /**
     * Returns the single instance built at class load rather than a new one per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh column lookup from the given schema; the result holds indices valid for that
     * schema only.
     */
    public static FormLinkageColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new FormLinkageColumnInfo(schemaInfo);
    }

    /**
     * Returns the shared unmodifiable list, in schema order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Table name used for this model, matching the name given to the schema builder and the column
     * info.
     */
    public static String getSimpleClassName() {
        return "FormLinkage";
    }

    /**
     * Creates a new managed FormLinkage and sets only the keys present in the JSON: an absent key
     * keeps its default, while an explicit JSON null stores null. The update flag is only
     * forwarded to the nested RealmStringPair creation.
     */
    @SuppressWarnings("cast")
    public static com.ixderio.agmobile.busi.bpm.form.model.FormLinkage createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // relativeElements is excluded from construction-time defaults when the JSON supplies it,
        // so the list ends up built only from the JSON array below.
        final List<String> excludeFields = new ArrayList<String>(1);
        if (json.has("relativeElements")) {
            excludeFields.add("relativeElements");
        }
        // The true argument lets construction-time default values be written, which the excluded
        // list then narrows.
        com.ixderio.agmobile.busi.bpm.form.model.FormLinkage obj = realm.createObjectInternal(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class, true, excludeFields);
        final FormLinkageRealmProxyInterface objProxy = (FormLinkageRealmProxyInterface) obj;
        if (json.has("formId")) {
            if (json.isNull("formId")) {
                objProxy.realmSet$formId(null);
            } else {
                objProxy.realmSet$formId((String) json.getString("formId"));
            }
        }
        if (json.has("formCode")) {
            if (json.isNull("formCode")) {
                objProxy.realmSet$formCode(null);
            } else {
                objProxy.realmSet$formCode((String) json.getString("formCode"));
            }
        }
        if (json.has("orgId")) {
            if (json.isNull("orgId")) {
                objProxy.realmSet$orgId(null);
            } else {
                objProxy.realmSet$orgId((String) json.getString("orgId"));
            }
        }
        if (json.has("relativeElements")) {
            if (json.isNull("relativeElements")) {
                objProxy.realmSet$relativeElements(null);
            } else {
                // Clears whatever the list already holds, then creates one RealmStringPair per
                // array element in order; an element that is not a JSON object makes getJSONObject
                // throw JSONException.
                objProxy.realmGet$relativeElements().clear();
                JSONArray array = json.getJSONArray("relativeElements");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    com.ixderio.agmobile.common.lib.database.model.RealmStringPair realmStringPair = RealmStringPairRealmProxy.createOrUpdateUsingJsonObject(realm, item, update);
                    objProxy.realmGet$relativeElements().add(realmStringPair);
                }
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into an unmanaged FormLinkage, then copies it into the realm, so the
     * FormLinkage row itself is only created after the whole object has been read.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static com.ixderio.agmobile.busi.bpm.form.model.FormLinkage createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.ixderio.agmobile.busi.bpm.form.model.FormLinkage obj = new com.ixderio.agmobile.busi.bpm.form.model.FormLinkage();
        final FormLinkageRealmProxyInterface objProxy = (FormLinkageRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("formId")) {
                // A JSON null has to be consumed with skipValue before null is stored, otherwise
                // the reader would still sit on the null token when the next name is read.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$formId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$formId(null);
                }
            } else if (name.equals("formCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$formCode((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$formCode(null);
                }
            } else if (name.equals("orgId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$orgId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$orgId(null);
                }
            } else if (name.equals("relativeElements")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$relativeElements(null);
                } else {
                    // Starts from a new empty list even for an empty array, so [] stores an empty
                    // list while a JSON null stores null.
                    objProxy.realmSet$relativeElements(new RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each array element is read by the RealmStringPair stream reader, which
                        // leaves the reader positioned at the next element or the closing bracket.
                        com.ixderio.agmobile.common.lib.database.model.RealmStringPair item = RealmStringPairRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$relativeElements().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Keys this model does not know are skipped together with their whole value,
                // nested objects and arrays included.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The unmanaged object and its list are copied into the realm in one step, and the managed
        // copy is returned instead of obj.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns the object itself when it is already managed by a realm at the same path, rejects
     * objects from a realm on another thread with IllegalArgumentException, and otherwise reuses a
     * copy made earlier in this operation or makes a new one via copy.
     */
    public static com.ixderio.agmobile.busi.bpm.form.model.FormLinkage copyOrUpdate(Realm realm, com.ixderio.agmobile.busi.bpm.form.model.FormLinkage object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy) cachedRealmObject).realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same thread and same file: the object is already in place and nothing is copied.
                // A managed object from another file on this thread falls through and is copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies, so one object referenced from
        // several places is copied only once per operation.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.ixderio.agmobile.busi.bpm.form.model.FormLinkage) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static com.ixderio.agmobile.busi.bpm.form.model.FormLinkage copy(Realm realm, com.ixderio.agmobile.busi.bpm.form.model.FormLinkage newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.ixderio.agmobile.busi.bpm.form.model.FormLinkage) cachedRealmObject;
        } else {
            // rejectDefaultValues is true because all fields will be initialized below.
            com.ixderio.agmobile.busi.bpm.form.model.FormLinkage realmObject = realm.createObjectInternal(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class, false, Collections.<String>emptyList());
            // Registered in the cache before any field is filled, so a link that leads back to
            // newObject while the list is copied resolves to this row instead of starting another
            // copy.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            final FormLinkageRealmProxyInterface realmObjectSource = (FormLinkageRealmProxyInterface) newObject;
            final FormLinkageRealmProxyInterface realmObjectCopy = (FormLinkageRealmProxyInterface) realmObject;
            realmObjectCopy.realmSet$formId(realmObjectSource.realmGet$formId());
            realmObjectCopy.realmSet$formCode(realmObjectSource.realmGet$formCode());
            realmObjectCopy.realmSet$orgId(realmObjectSource.realmGet$orgId());
            RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair> relativeElementsList = realmObjectSource.realmGet$relativeElements();
            // A null source list leaves the new row's list as created; a non-null one replaces its
            // contents item by item, reusing cached copies so a RealmStringPair shared by several
            // lists maps to one row.
            if (relativeElementsList != null) {
                RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair> relativeElementsRealmList = realmObjectCopy.realmGet$relativeElements();
                relativeElementsRealmList.clear();
                for (int i = 0; i < relativeElementsList.size(); i++) {
                    com.ixderio.agmobile.common.lib.database.model.RealmStringPair item = relativeElementsList.get(i);
                    com.ixderio.agmobile.common.lib.database.model.RealmStringPair cacherelativeElements = (com.ixderio.agmobile.common.lib.database.model.RealmStringPair) cache.get(item);
                    if (cacherelativeElements != null) {
                        relativeElementsRealmList.add(cacherelativeElements);
                    } else {
                        relativeElementsRealmList.add(RealmStringPairRealmProxy.copyOrUpdate(realm, item, update, cache));
                    }
                }
            }
            return realmObject;
        }
    }

    /**
     * Writes the object as a new row without building proxies and returns its row index; an object
     * already managed by this same realm returns its existing index and nothing is written.
     */
    public static long insert(Realm realm, com.ixderio.agmobile.busi.bpm.form.model.FormLinkage object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class);
        long tableNativePtr = table.getNativePtr();
        FormLinkageColumnInfo columnInfo = (FormLinkageColumnInfo) realm.getSchema().getColumnInfo(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class);
        long rowIndex = OsObject.createRow(table);
        // Recorded before the links are written, so a nested insert that meets this object again
        // links to this row rather than inserting a second one.
        cache.put(object, rowIndex);
        String realmGet$formId = ((FormLinkageRealmProxyInterface)object).realmGet$formId();
        // A null string is skipped, leaving the new row's column at its initial value;
        // insertOrUpdate writes the null explicitly instead.
        if (realmGet$formId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.formIdColumn, rowIndex, realmGet$formId, false);
        }
        String realmGet$formCode = ((FormLinkageRealmProxyInterface)object).realmGet$formCode();
        if (realmGet$formCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.formCodeColumn, rowIndex, realmGet$formCode, false);
        }
        String realmGet$orgId = ((FormLinkageRealmProxyInterface)object).realmGet$orgId();
        if (realmGet$orgId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.orgIdColumn, rowIndex, realmGet$orgId, false);
        }

        RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair> relativeElementsList = ((FormLinkageRealmProxyInterface) object).realmGet$relativeElements();
        // Each linked item is inserted at most once: a cached row index is reused, otherwise the
        // item is inserted recursively and its new index appended.
        if (relativeElementsList != null) {
            OsList relativeElementsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.relativeElementsColumn);
            for (com.ixderio.agmobile.common.lib.database.model.RealmStringPair relativeElementsItem : relativeElementsList) {
                Long cacheItemIndexrelativeElements = cache.get(relativeElementsItem);
                if (cacheItemIndexrelativeElements == null) {
                    cacheItemIndexrelativeElements = RealmStringPairRealmProxy.insert(realm, relativeElementsItem, cache);
                }
                relativeElementsOsList.addRow(cacheItemIndexrelativeElements);
            }
        }

        return rowIndex;
    }

    /**
     * Same per-object work as the single insert, but table, native pointer and column info are
     * fetched once for the whole iterator, and objects already in the cache are skipped, so an
     * object repeated in the iterator yields one row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class);
        long tableNativePtr = table.getNativePtr();
        FormLinkageColumnInfo columnInfo = (FormLinkageColumnInfo) realm.getSchema().getColumnInfo(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class);
        com.ixderio.agmobile.busi.bpm.form.model.FormLinkage object = null;
        while (objects.hasNext()) {
            object = (com.ixderio.agmobile.busi.bpm.form.model.FormLinkage) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Objects already managed by this realm are only recorded with their existing
                    // row index, so later links to them resolve without a new row.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$formId = ((FormLinkageRealmProxyInterface)object).realmGet$formId();
                if (realmGet$formId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.formIdColumn, rowIndex, realmGet$formId, false);
                }
                String realmGet$formCode = ((FormLinkageRealmProxyInterface)object).realmGet$formCode();
                if (realmGet$formCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.formCodeColumn, rowIndex, realmGet$formCode, false);
                }
                String realmGet$orgId = ((FormLinkageRealmProxyInterface)object).realmGet$orgId();
                if (realmGet$orgId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.orgIdColumn, rowIndex, realmGet$orgId, false);
                }

                RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair> relativeElementsList = ((FormLinkageRealmProxyInterface) object).realmGet$relativeElements();
                if (relativeElementsList != null) {
                    OsList relativeElementsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.relativeElementsColumn);
                    for (com.ixderio.agmobile.common.lib.database.model.RealmStringPair relativeElementsItem : relativeElementsList) {
                        Long cacheItemIndexrelativeElements = cache.get(relativeElementsItem);
                        if (cacheItemIndexrelativeElements == null) {
                            cacheItemIndexrelativeElements = RealmStringPairRealmProxy.insert(realm, relativeElementsItem, cache);
                        }
                        relativeElementsOsList.addRow(cacheItemIndexrelativeElements);
                    }
                }

            }
        }
    }

    /**
     * Like insert, but null strings are written explicitly and the link list is reconciled instead
     * of only appended to. A new row is created for each object not managed by this realm; no
     * existing row is looked up.
     */
    public static long insertOrUpdate(Realm realm, com.ixderio.agmobile.busi.bpm.form.model.FormLinkage object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class);
        long tableNativePtr = table.getNativePtr();
        FormLinkageColumnInfo columnInfo = (FormLinkageColumnInfo) realm.getSchema().getColumnInfo(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$formId = ((FormLinkageRealmProxyInterface)object).realmGet$formId();
        if (realmGet$formId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.formIdColumn, rowIndex, realmGet$formId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.formIdColumn, rowIndex, false);
        }
        String realmGet$formCode = ((FormLinkageRealmProxyInterface)object).realmGet$formCode();
        if (realmGet$formCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.formCodeColumn, rowIndex, realmGet$formCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.formCodeColumn, rowIndex, false);
        }
        String realmGet$orgId = ((FormLinkageRealmProxyInterface)object).realmGet$orgId();
        if (realmGet$orgId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.orgIdColumn, rowIndex, realmGet$orgId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.orgIdColumn, rowIndex, false);
        }

        // The row was created just above, so its list starts empty: a non-empty source list takes
        // the append branch, and an empty source list leaves it empty on either branch.
        OsList relativeElementsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.relativeElementsColumn);
        RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair> relativeElementsList = ((FormLinkageRealmProxyInterface) object).realmGet$relativeElements();
        if (relativeElementsList != null && relativeElementsList.size() == relativeElementsOsList.size()) {
            // For lists of equal lengths, we need to set each element directly in case individual database operators.
            int objects = relativeElementsList.size();
            for (int i = 0; i < objects; i++) {
                com.ixderio.agmobile.common.lib.database.model.RealmStringPair relativeElementsItem = relativeElementsList.get(i);
                Long cacheItemIndexrelativeElements = cache.get(relativeElementsItem);
                if (cacheItemIndexrelativeElements == null) {
                    // Nested items go through insertOrUpdate as well, so their nulls and lists are
                    // written the same way as this object's.
                    cacheItemIndexrelativeElements = RealmStringPairRealmProxy.insertOrUpdate(realm, relativeElementsItem, cache);
                }
                relativeElementsOsList.setRow(i, cacheItemIndexrelativeElements);
            }
        } else {
            relativeElementsOsList.removeAll();
            if (relativeElementsList != null) {
                for (com.ixderio.agmobile.common.lib.database.model.RealmStringPair relativeElementsItem : relativeElementsList) {
                    Long cacheItemIndexrelativeElements = cache.get(relativeElementsItem);
                    if (cacheItemIndexrelativeElements == null) {
                        cacheItemIndexrelativeElements = RealmStringPairRealmProxy.insertOrUpdate(realm, relativeElementsItem, cache);
                    }
                    relativeElementsOsList.addRow(cacheItemIndexrelativeElements);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate with the table lookups done once per call and the same
     * cache-based skipping of repeated or already managed objects.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class);
        long tableNativePtr = table.getNativePtr();
        FormLinkageColumnInfo columnInfo = (FormLinkageColumnInfo) realm.getSchema().getColumnInfo(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage.class);
        com.ixderio.agmobile.busi.bpm.form.model.FormLinkage object = null;
        while (objects.hasNext()) {
            object = (com.ixderio.agmobile.busi.bpm.form.model.FormLinkage) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$formId = ((FormLinkageRealmProxyInterface)object).realmGet$formId();
                if (realmGet$formId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.formIdColumn, rowIndex, realmGet$formId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.formIdColumn, rowIndex, false);
                }
                String realmGet$formCode = ((FormLinkageRealmProxyInterface)object).realmGet$formCode();
                if (realmGet$formCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.formCodeColumn, rowIndex, realmGet$formCode, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.formCodeColumn, rowIndex, false);
                }
                String realmGet$orgId = ((FormLinkageRealmProxyInterface)object).realmGet$orgId();
                if (realmGet$orgId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.orgIdColumn, rowIndex, realmGet$orgId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.orgIdColumn, rowIndex, false);
                }

                OsList relativeElementsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.relativeElementsColumn);
                RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair> relativeElementsList = ((FormLinkageRealmProxyInterface) object).realmGet$relativeElements();
                if (relativeElementsList != null && relativeElementsList.size() == relativeElementsOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly in case individual database operators.
                    int size = relativeElementsList.size();
                    for (int i = 0; i < size; i++) {
                        com.ixderio.agmobile.common.lib.database.model.RealmStringPair relativeElementsItem = relativeElementsList.get(i);
                        Long cacheItemIndexrelativeElements = cache.get(relativeElementsItem);
                        if (cacheItemIndexrelativeElements == null) {
                            cacheItemIndexrelativeElements = RealmStringPairRealmProxy.insertOrUpdate(realm, relativeElementsItem, cache);
                        }
                        relativeElementsOsList.setRow(i, cacheItemIndexrelativeElements);
                    }
                } else {
                    relativeElementsOsList.removeAll();
                    if (relativeElementsList != null) {
                        for (com.ixderio.agmobile.common.lib.database.model.RealmStringPair relativeElementsItem : relativeElementsList) {
                            Long cacheItemIndexrelativeElements = cache.get(relativeElementsItem);
                            if (cacheItemIndexrelativeElements == null) {
                                cacheItemIndexrelativeElements = RealmStringPairRealmProxy.insertOrUpdate(realm, relativeElementsItem, cache);
                            }
                            relativeElementsOsList.addRow(cacheItemIndexrelativeElements);
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, following links down to maxDepth, where the
     * caller's object is normally at depth 0; returns null past maxDepth or for a null input.
     */
    public static com.ixderio.agmobile.busi.bpm.form.model.FormLinkage createDetachedCopy(com.ixderio.agmobile.busi.bpm.form.model.FormLinkage realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
        com.ixderio.agmobile.busi.bpm.form.model.FormLinkage unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new com.ixderio.agmobile.busi.bpm.form.model.FormLinkage();
            // The cache records the shallowest depth at which each source object was copied,
            // together with its unmanaged copy.
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.ixderio.agmobile.busi.bpm.form.model.FormLinkage) cachedObject.object;
            }
            unmanagedObject = (com.ixderio.agmobile.busi.bpm.form.model.FormLinkage) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        final FormLinkageRealmProxyInterface unmanagedCopy = (FormLinkageRealmProxyInterface) unmanagedObject;
        final FormLinkageRealmProxyInterface realmSource = (FormLinkageRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$formId(realmSource.realmGet$formId());
        unmanagedCopy.realmSet$formCode(realmSource.realmGet$formCode());
        unmanagedCopy.realmSet$orgId(realmSource.realmGet$orgId());

        // Deep copy of relativeElements
        if (currentDepth == maxDepth) {
            // At the depth limit links are not followed, so the copy's list is null rather than
            // empty; with maxDepth 0 the caller gets the three strings only.
            unmanagedCopy.realmSet$relativeElements(null);
        } else {
            RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair> managedrelativeElementsList = realmSource.realmGet$relativeElements();
            RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair> unmanagedrelativeElementsList = new RealmList<com.ixderio.agmobile.common.lib.database.model.RealmStringPair>();
            // The list is attached to the copy before it is filled, and each item is copied one
            // level deeper through the same cache, so shared items become one unmanaged object.
            unmanagedCopy.realmSet$relativeElements(unmanagedrelativeElementsList);
            int nextDepth = currentDepth + 1;
            int size = managedrelativeElementsList.size();
            for (int i = 0; i < size; i++) {
                com.ixderio.agmobile.common.lib.database.model.RealmStringPair item = RealmStringPairRealmProxy.createDetachedCopy(managedrelativeElementsList.get(i), nextDepth, maxDepth, cache);
                unmanagedrelativeElementsList.add(item);
            }
        }

        return unmanagedObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An object that is no longer valid prints this fixed text instead of reading a row that
        // cannot be used.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example output: FormLinkage =
        // proxy[{formId:a},{formCode:null},{orgId:b},{relativeElements:RealmList<RealmStringPair>[2]}].
        StringBuilder stringBuilder = new StringBuilder("FormLinkage = proxy[");
        stringBuilder.append("{formId:");
        stringBuilder.append(realmGet$formId() != null ? realmGet$formId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{formCode:");
        stringBuilder.append(realmGet$formCode() != null ? realmGet$formCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{orgId:");
        stringBuilder.append(realmGet$orgId() != null ? realmGet$orgId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{relativeElements:");
        // Only the list size is printed, not its items, so printing does not walk the linked rows.
        stringBuilder.append("RealmList<RealmStringPair>[").append(realmGet$relativeElements().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes this object's realm and row to other code, as copyOrUpdate and insert do when
     * deciding whether an object is already managed.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Hashes the realm path, table name and row index, the same three values equals compares,
        // so equal proxies get equal hashes. Example: row index 5 folds to 5, while index 2^32
        // folds to 1 because the high word is XORed into the low word.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another FormLinkageRealmProxy can be equal; an unmanaged FormLinkage holding the
        // same field values never is.
        if (o == null || getClass() != o.getClass()) return false;

        FormLinkageRealmProxy aFormLinkage = (FormLinkageRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aFormLinkage.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely: two null paths count as equal, one null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aFormLinkage.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same realm file and table, so identity comes down to the row index; field values are
        // never compared.
        if (proxyState.getRow$realm().getIndex() != aFormLinkage.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
