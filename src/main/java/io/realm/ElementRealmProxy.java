/*
 * Binds the Element model to its database table: each realmGet$ or realmSet$ accessor reads or
 * writes one column of the row held in proxyState, using column indices looked up once in
 * ElementColumnInfo. Static helpers bring whole objects in from a JSONObject, from a streaming
 * JsonReader, by copying an unmanaged object graph, or by inserting rows directly through native
 * table calls; createDetachedCopy goes the other way and builds unmanaged copies down to a depth
 * limit. widget is a single link to a WidgetModel row and elements is a list of links back into
 * this same table, so every copy and insert helper recurses through WidgetModelRealmProxy and
 * through itself. An identity map passed to those helpers records each object already handled,
 * which keeps shared or cyclic references pointing at one row. An instance must have
 * realm$injectObjectContext run before its constructor body, because the constructor and every
 * accessor use proxyState.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.WidgetModel;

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
 * 表单Element的Realm代理类，用于将数据库的存取转换为对Java对象的操作
 */
public class ElementRealmProxy extends Element
        implements RealmObjectProxy, ElementRealmProxyInterface {

    /**
     * Holds the column index of each of the 13 Element properties, resolved by name against the
     * live schema so that accessors never look a column up by name. The two copy methods must list
     * the same fields as the constructor; a field left out of copy(src, dst) would keep its
     * default 0 in copies and point its accessors at column index 0.
     */
    static final class ElementColumnInfo extends ColumnInfo {
        long elementIdColumn;
        long elementCodeColumn;
        long elementNameColumn;
        long pageNameColumn;
        long pageSortNoColumn;
        long groupIdColumn;
        long groupNameColumn;
        long canSummonColumn;
        long summonerColumn;
        long summonTagColumn;
        long groupSortNoColumn;
        long widgetColumn;
        long elementsColumn;

        ElementColumnInfo(OsSchemaInfo schemaInfo) {
            // The count passed to the base constructor matches the 13 addColumnDetails calls
            // below.
            super(13);
            // Looks up the "Element" class in the given schema; each addColumnDetails call returns
            // the index under which the named property is stored there, so these names must match
            // the ones used in buildSchemaInfo.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Element");
            this.elementIdColumn = addColumnDetails("elementId", objectSchemaInfo);
            this.elementCodeColumn = addColumnDetails("elementCode", objectSchemaInfo);
            this.elementNameColumn = addColumnDetails("elementName", objectSchemaInfo);
            this.pageNameColumn = addColumnDetails("pageName", objectSchemaInfo);
            this.pageSortNoColumn = addColumnDetails("pageSortNo", objectSchemaInfo);
            this.groupIdColumn = addColumnDetails("groupId", objectSchemaInfo);
            this.groupNameColumn = addColumnDetails("groupName", objectSchemaInfo);
            this.canSummonColumn = addColumnDetails("canSummon", objectSchemaInfo);
            this.summonerColumn = addColumnDetails("summoner", objectSchemaInfo);
            this.summonTagColumn = addColumnDetails("summonTag", objectSchemaInfo);
            this.groupSortNoColumn = addColumnDetails("groupSortNo", objectSchemaInfo);
            this.widgetColumn = addColumnDetails("widget", objectSchemaInfo);
            this.elementsColumn = addColumnDetails("elements", objectSchemaInfo);
        }

        /**
         * Snapshot constructor: the base class takes its own state and the mutable flag from src,
         * then copy(src, this) fills in the 13 index fields.
         */
        ElementColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ElementColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ElementColumnInfo src = (ElementColumnInfo) rawSrc;
            final ElementColumnInfo dst = (ElementColumnInfo) rawDst;
            dst.elementIdColumn = src.elementIdColumn;
            dst.elementCodeColumn = src.elementCodeColumn;
            dst.elementNameColumn = src.elementNameColumn;
            dst.pageNameColumn = src.pageNameColumn;
            dst.pageSortNoColumn = src.pageSortNoColumn;
            dst.groupIdColumn = src.groupIdColumn;
            dst.groupNameColumn = src.groupNameColumn;
            dst.canSummonColumn = src.canSummonColumn;
            dst.summonerColumn = src.summonerColumn;
            dst.summonTagColumn = src.summonTagColumn;
            dst.groupSortNoColumn = src.groupSortNoColumn;
            dst.widgetColumn = src.widgetColumn;
            dst.elementsColumn = src.elementsColumn;
        }
    }

    /**
     * Column indices for this proxy's table, taken from the object context in
     * realm$injectObjectContext and read by every accessor.
     */
    private ElementColumnInfo columnInfo;
    /**
     * Holds the Realm and Row this proxy is bound to, plus the construction-time flags; null until
     * realm$injectObjectContext runs.
     */
    private ProxyState<Element> proxyState;
    /**
     * Lazily built wrapper for the elements link list; once created, the same instance is returned
     * by every later realmGet$elements call on this proxy.
     */
    private RealmList<Element> elementsCache;

    /**
     * Built once at class load by buildSchemaInfo; static initializers run in text order, so
     * buildSchemaInfo must not read fieldNameList, which is only assigned in the static block
     * below.
     */
    private static final OsObjectSchemaInfo expectedSchemaInfo = buildSchemaInfo();

    private static final List<String> fieldNameList;

    static {
        // Names are listed in the same order as the properties in buildSchemaInfo and
        // ElementColumnInfo, and the list is wrapped read-only so callers of getFieldNames cannot
        // change it.
        List<String> fieldNames = new ArrayList<>(13);
        fieldNames.add("elementId");
        fieldNames.add("elementCode");
        fieldNames.add("elementName");
        fieldNames.add("pageName");
        fieldNames.add("pageSortNo");
        fieldNames.add("groupId");
        fieldNames.add("groupName");
        fieldNames.add("canSummon");
        fieldNames.add("summoner");
        fieldNames.add("summonTag");
        fieldNames.add("groupSortNo");
        fieldNames.add("widget");
        fieldNames.add("elements");
        fieldNameList = Collections.unmodifiableList(fieldNames);
    }

    ElementRealmProxy() {
        // proxyState is dereferenced here, so realm$injectObjectContext must already have run on
        // this instance; marking construction finished switches every setter from the
        // default-value path to the normal checked write.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was prepared for the Element table; a context holding any
        // other ColumnInfo type fails here with ClassCastException.
        this.columnInfo = (ElementColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue and excludeFields are consulted only by setters while the proxy is
        // still under construction; see realmSet$elementId and realmSet$widget.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$elementId() {
        // Validates the Realm before touching the row, so a read on a closed or invalid instance
        // fails at this check; the string is then read straight from the bound row with no field
        // cached on the proxy.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.elementIdColumn);
    }

    @Override
    public void realmSet$elementId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.elementIdColumn, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.elementIdColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.elementIdColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.elementIdColumn, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$elementCode() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.elementCodeColumn);
    }

    @Override
    public void realmSet$elementCode(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.elementCodeColumn, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.elementCodeColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.elementCodeColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.elementCodeColumn, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$elementName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.elementNameColumn);
    }

    @Override
    public void realmSet$elementName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.elementNameColumn, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.elementNameColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.elementNameColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.elementNameColumn, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$pageName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.pageNameColumn);
    }

    @Override
    public void realmSet$pageName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.pageNameColumn, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.pageNameColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.pageNameColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.pageNameColumn, value);
    }

    @Override
    public int realmGet$pageSortNo() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.pageSortNoColumn);
    }

    @Override
    public void realmSet$pageSortNo(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.pageSortNoColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // The int is widened to long without loss, so any int value round-trips through the
        // getter.
        proxyState.getRow$realm().setLong(columnInfo.pageSortNoColumn, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$groupId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.groupIdColumn);
    }

    @Override
    public void realmSet$groupId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.groupIdColumn, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.groupIdColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.groupIdColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.groupIdColumn, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$groupName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.groupNameColumn);
    }

    @Override
    public void realmSet$groupName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.groupNameColumn, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.groupNameColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.groupNameColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.groupNameColumn, value);
    }

    @Override
    public boolean realmGet$canSummon() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.canSummonColumn);
    }

    @Override
    public void realmSet$canSummon(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.canSummonColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.canSummonColumn, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$summoner() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.summonerColumn);
    }

    @Override
    public void realmSet$summoner(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.summonerColumn, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.summonerColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.summonerColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.summonerColumn, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$summonTag() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.summonTagColumn);
    }

    @Override
    public void realmSet$summonTag(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.summonTagColumn, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.summonTagColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.summonTagColumn);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.summonTagColumn, value);
    }

    @Override
    public int realmGet$groupSortNo() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.groupSortNoColumn);
    }

    @Override
    public void realmSet$groupSortNo(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.groupSortNoColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.groupSortNoColumn, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public WidgetModel realmGet$widget() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.widgetColumn)) {
            return null;
        }
        return (WidgetModel) proxyState.getRealm$realm().get(WidgetModel.class,
                proxyState.getRow$realm().getLink(columnInfo.widgetColumn),
                false,
                Collections.<String>emptyList());
    }

    @Override
    public void realmSet$widget(WidgetModel value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("widget")) {
                return;
            }
            if (value != null) {
                boolean isManaged = RealmObject.isManaged(value);
                if (!isManaged) {
                    // The cast to Realm assumes this proxy belongs to a Realm rather than another
                    // BaseRealm subtype; the managed copy replaces value so its row index can be
                    // read below.
                    value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
                }
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.widgetColumn);
                return;
            }
            proxyState.checkValidObject(value);
            // Written through the table with the default flag set, matching the construction path
            // of the scalar setters.
            row.getTable().setLink(columnInfo.widgetColumn, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.widgetColumn);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.widgetColumn, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<Element> realmGet$elements() {
        // The first call wraps the row's OsList for the elements column in a RealmList and stores
        // it in elementsCache; later calls return that same instance, so every caller shares one
        // list object backed by the row.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (elementsCache != null) {
            return elementsCache;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.elementsColumn);
            elementsCache = new RealmList<Element>(Element.class, osList, proxyState.getRealm$realm());
            return elementsCache;
        }
    }

    @Override
    public void realmSet$elements(RealmList<Element> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("elements")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<Element> original = value;
                // A new list is built instead of writing into original, so the caller's own list
                // object is not modified.
                value = new RealmList<Element>();
                for (Element element : original) {
                    if (element == null || RealmObject.isManaged(element)) {
                        value.add(element);
                    } else {
                        value.add(realm.copyToRealm(element));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        // This is a fresh OsList over the column, separate from elementsCache.
        OsList links = proxyState.getRow$realm().getModelList(columnInfo.elementsColumn);
        // When sizes match, each slot is overwritten in place with setRow; otherwise the list is
        // emptied and rebuilt with addRow. Example: with 3 stored links, a 3-item value gives
        // three setRow calls, a 2-item value gives removeAll then two addRow calls, and null just
        // empties the list.
        if (value != null && value.size() == links.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                // checkValidObject runs on each item before its row index is read; outside
                // construction an unmanaged item reaching here is not copied in first.
                proxyState.checkValidObject(linkedObject);
                links.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            links.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                links.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Describes the expected Element table: 13 persisted properties and 0 computed ones, matching
     * the 13 calls below. Strings are declared with the last flag false, while the two ints and
     * the boolean have it true; the JSON loaders reject null for exactly those three fields.
     * widget is a single link to WidgetModel and elements is a list of links to Element itself,
     * which is why the copy helpers recurse into this class.
     */
    private static OsObjectSchemaInfo buildSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Element", 13, 0);
        builder.addPersistedProperty("elementId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("elementCode", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("elementName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("pageName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("pageSortNo", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("groupId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("groupName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("canSummon", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("summoner", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("summonTag", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("groupSortNo", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedLinkProperty("widget", RealmFieldType.OBJECT, "WidgetModel");
        builder.addPersistedLinkProperty("elements", RealmFieldType.LIST, "Element");
        return builder.build();
    }

    @SuppressWarnings("cast")
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        // Returns the instance built at class load, so every caller gets the same object.
        return expectedSchemaInfo;
    }

    public static ElementColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        // Resolves column indices against the given schema, which must contain an "Element" class
        // because the constructor looks it up by that name.
        return new ElementColumnInfo(schemaInfo);
    }

    @SuppressWarnings("cast")
    public static String getSimpleClassName() {
        // Table-level name of this model, the same string used in buildSchemaInfo and
        // ElementColumnInfo.
        return "Element";
    }

    @SuppressWarnings("cast")
    public static List<String> getFieldNames() {
        // Returns the unmodifiable list built in the static block; attempts to change it throw
        // UnsupportedOperationException.
        return fieldNameList;
    }

    /**
     * Creates a new managed Element and fills it from json. Only keys present in json are applied;
     * an absent key leaves whatever the row got at creation, while an explicit JSON null clears a
     * nullable field and throws IllegalArgumentException for pageSortNo, canSummon and
     * groupSortNo. widget and elements are built recursively, and update is only passed on to
     * those nested calls.
     */
    public static Element createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // When json carries widget or elements, those names are excluded so the setters run during
        // creation skip them; this method sets them itself from the JSON further down. The
        // capacity of 2 fits both names.
        final List<String> excludeFields = new ArrayList<String>(2);
        if (json.has("widget")) {
            excludeFields.add("widget");
        }
        if (json.has("elements")) {
            excludeFields.add("elements");
        }
        Element obj = realm.createObjectInternal(Element.class, true, excludeFields);

        // obj is used through the interface, so each call below goes to the proxy's
        // post-construction setters and writes straight to the new row.
        final ElementRealmProxyInterface objProxy = (ElementRealmProxyInterface) obj;
        if (json.has("elementId")) {
            if (json.isNull("elementId")) {
                objProxy.realmSet$elementId(null);
            } else {
                objProxy.realmSet$elementId((String) json.getString("elementId"));
            }
        }
        if (json.has("elementCode")) {
            if (json.isNull("elementCode")) {
                objProxy.realmSet$elementCode(null);
            } else {
                objProxy.realmSet$elementCode((String) json.getString("elementCode"));
            }
        }
        if (json.has("elementName")) {
            if (json.isNull("elementName")) {
                objProxy.realmSet$elementName(null);
            } else {
                objProxy.realmSet$elementName((String) json.getString("elementName"));
            }
        }
        if (json.has("pageName")) {
            if (json.isNull("pageName")) {
                objProxy.realmSet$pageName(null);
            } else {
                objProxy.realmSet$pageName((String) json.getString("pageName"));
            }
        }
        // Required field: a JSON null is rejected with IllegalArgumentException rather than
        // stored; canSummon and groupSortNo below follow the same rule.
        if (json.has("pageSortNo")) {
            if (json.isNull("pageSortNo")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'pageSortNo' to null.");
            } else {
                objProxy.realmSet$pageSortNo((int) json.getInt("pageSortNo"));
            }
        }
        if (json.has("groupId")) {
            if (json.isNull("groupId")) {
                objProxy.realmSet$groupId(null);
            } else {
                objProxy.realmSet$groupId((String) json.getString("groupId"));
            }
        }
        if (json.has("groupName")) {
            if (json.isNull("groupName")) {
                objProxy.realmSet$groupName(null);
            } else {
                objProxy.realmSet$groupName((String) json.getString("groupName"));
            }
        }
        if (json.has("canSummon")) {
            if (json.isNull("canSummon")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'canSummon' to null.");
            } else {
                objProxy.realmSet$canSummon((boolean) json.getBoolean("canSummon"));
            }
        }
        if (json.has("summoner")) {
            if (json.isNull("summoner")) {
                objProxy.realmSet$summoner(null);
            } else {
                objProxy.realmSet$summoner((String) json.getString("summoner"));
            }
        }
        if (json.has("summonTag")) {
            if (json.isNull("summonTag")) {
                objProxy.realmSet$summonTag(null);
            } else {
                objProxy.realmSet$summonTag((String) json.getString("summonTag"));
            }
        }
        if (json.has("groupSortNo")) {
            if (json.isNull("groupSortNo")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'groupSortNo' to null.");
            } else {
                objProxy.realmSet$groupSortNo((int) json.getInt("groupSortNo"));
            }
        }
        if (json.has("widget")) {
            if (json.isNull("widget")) {
                objProxy.realmSet$widget(null);
            } else {
                // The nested JSON object becomes its own WidgetModel row through
                // WidgetModelRealmProxy, and the returned object is then linked from this row.
                WidgetModel widgetObj = WidgetModelRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("widget"), update);
                objProxy.realmSet$widget(widgetObj);
            }
        }
        if (json.has("elements")) {
            if (json.isNull("elements")) {
                objProxy.realmSet$elements(null);
            } else {
                // The list is cleared first, then each array entry becomes a new Element through a
                // recursive call and is appended in array order, so an empty array leaves an empty
                // list. Example: an array of two objects yields two new rows linked at positions 0
                // and 1.
                objProxy.realmGet$elements().clear();
                JSONArray array = json.getJSONArray("elements");
                for (int i = 0; i < array.length(); i++) {
                    Element item = createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$elements().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a new Element that is not bound to any row, then
     * stores it in the Realm in one step with copyToRealm. Unknown keys are skipped with
     * skipValue; JSON null clears nullable fields and throws IllegalArgumentException for
     * pageSortNo, canSummon and groupSortNo after consuming the null token. The reader must be
     * positioned at the start of an object and is left just past its end.
     */
    @TargetApi(11)
    @SuppressWarnings("cast")
    public static Element createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // obj is a plain Element rather than a proxy bound to a row, and it is only stored through
        // the copyToRealm call at the end.
        final Element obj = new Element();
        final ElementRealmProxyInterface objProxy = (ElementRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("elementId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$elementId((String) reader.nextString());
                } else {
                    // skipValue consumes the null token so the reader stays in step for the next
                    // name.
                    reader.skipValue();
                    objProxy.realmSet$elementId(null);
                }
            } else if (name.equals("elementCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$elementCode((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$elementCode(null);
                }
            } else if (name.equals("elementName")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$elementName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$elementName(null);
                }
            } else if (name.equals("pageName")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$pageName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$pageName(null);
                }
            } else if (name.equals("pageSortNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token is consumed before throwing, leaving the reader past the
                    // value.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'pageSortNo' to null.");
                } else {
                    objProxy.realmSet$pageSortNo((int) reader.nextInt());
                }
            } else if (name.equals("groupId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$groupId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$groupId(null);
                }
            } else if (name.equals("groupName")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$groupName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$groupName(null);
                }
            } else if (name.equals("canSummon")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'canSummon' to null.");
                } else {
                    objProxy.realmSet$canSummon((boolean) reader.nextBoolean());
                }
            } else if (name.equals("summoner")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$summoner((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$summoner(null);
                }
            } else if (name.equals("summonTag")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$summonTag((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$summonTag(null);
                }
            } else if (name.equals("groupSortNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'groupSortNo' to null.");
                } else {
                    objProxy.realmSet$groupSortNo((int) reader.nextInt());
                }
            } else if (name.equals("widget")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$widget(null);
                } else {
                    // The same reader is handed to WidgetModelRealmProxy, which reads the whole
                    // nested object before control returns here.
                    WidgetModel widgetObj = WidgetModelRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$widget(widgetObj);
                }
            } else if (name.equals("elements")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$elements(null);
                } else {
                    // A fresh list is set first so the loop below has a list to append to.
                    objProxy.realmSet$elements(new RealmList<Element>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each item comes from a recursive call that ends in its own copyToRealm,
                        // so it is already managed; when obj is copied at the end, copyOrUpdate
                        // returns such same-path items as they are instead of copying them again.
                        Element item = ElementRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$elements().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Names not in the schema are skipped together with their values, so extra keys in
                // the input are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Copies obj and everything linked from it into the Realm and returns the managed result;
        // obj itself stays as it was.
        return realm.copyToRealm(obj);
    }

    /**
     * Entry point for copying one Element into realm. A proxy attached to a Realm on another
     * thread is rejected; one attached to a Realm with the same path is returned as is. Otherwise
     * the identity cache is consulted, so an object met earlier in the same graph maps to the copy
     * already made, and only new objects reach copy.
     */
    public static Element copyOrUpdate(Realm realm, Element object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy cachedProxy = (RealmObjectProxy) object;
            if (cachedProxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = cachedProxy.realmGet$proxyState().getRealm$realm();
                // The thread check comes before the path check, so even a proxy from the same file
                // opened on another thread throws.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other"
                            + " threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedProxy = cache.get(object);
        if (cachedProxy != null) {
            return (Element) cachedProxy;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row with default values disabled and no excluded fields, then copies every
     * field from newObject through the accessors. The new proxy is put into cache before any field
     * is copied, so a cycle back to newObject, such as an element listed in its own elements,
     * resolves to this copy instead of recursing without end.
     */
    public static Element copy(Realm realm, Element newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Element) cachedRealmObject;
        }

        final Element realmObject = realm.createObjectInternal(Element.class, false, Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);

        final ElementRealmProxyInterface realmObjectSource = (ElementRealmProxyInterface) newObject;
        final ElementRealmProxyInterface realmObjectCopy = (ElementRealmProxyInterface) realmObject;

        // The new proxy has finished construction, so these setters take the direct-write path to
        // the row.
        realmObjectCopy.realmSet$elementId(realmObjectSource.realmGet$elementId());
        realmObjectCopy.realmSet$elementCode(realmObjectSource.realmGet$elementCode());
        realmObjectCopy.realmSet$elementName(realmObjectSource.realmGet$elementName());
        realmObjectCopy.realmSet$pageName(realmObjectSource.realmGet$pageName());
        realmObjectCopy.realmSet$pageSortNo(realmObjectSource.realmGet$pageSortNo());
        realmObjectCopy.realmSet$groupId(realmObjectSource.realmGet$groupId());
        realmObjectCopy.realmSet$groupName(realmObjectSource.realmGet$groupName());
        realmObjectCopy.realmSet$canSummon(realmObjectSource.realmGet$canSummon());
        realmObjectCopy.realmSet$summoner(realmObjectSource.realmGet$summoner());
        realmObjectCopy.realmSet$summonTag(realmObjectSource.realmGet$summonTag());
        realmObjectCopy.realmSet$groupSortNo(realmObjectSource.realmGet$groupSortNo());

        WidgetModel widgetObj = realmObjectSource.realmGet$widget();
        if (widgetObj == null) {
            realmObjectCopy.realmSet$widget(null);
        } else {
            // A widget already copied in this call tree is reused from cache; otherwise
            // WidgetModelRealmProxy.copyOrUpdate decides between reuse and copy.
            WidgetModel cachewidget = (WidgetModel) cache.get(widgetObj);
            if (cachewidget != null) {
                realmObjectCopy.realmSet$widget(cachewidget);
            } else {
                realmObjectCopy.realmSet$widget(WidgetModelRealmProxy.copyOrUpdate(realm, widgetObj, update, cache));
            }
        }

        RealmList<Element> elementsList = realmObjectSource.realmGet$elements();
        // The new row's list is cleared and refilled in source order; a null source list leaves
        // the new row's list as it was created.
        if (elementsList != null) {
            RealmList<Element> elementsRealmList = realmObjectCopy.realmGet$elements();
            elementsRealmList.clear();
            for (int i = 0; i < elementsList.size(); i++) {
                Element elementTemp = elementsList.get(i);
                Element elementCache = (Element) cache.get(elementTemp);
                if (elementCache != null) {
                    elementsRealmList.add(elementCache);
                } else {
                    // Going through copyOrUpdate rather than copy keeps the thread and same-path
                    // checks for each child.
                    elementsRealmList.add(ElementRealmProxy.copyOrUpdate(realm, elementTemp, update, cache));
                }
            }
        }

        return realmObject;
    }

    /**
     * Writes object as a new row with native setters, creating no proxy for it. An object already
     * managed by a Realm with the same path is not written; its existing row index is returned.
     * Null strings are left unset, while the int and boolean fields are always written; the return
     * value is the new row index.
     */
    public static long insert(Realm realm, Element object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            // No data is written for an object already stored in this Realm, so its stored values
            // stay as they are.
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Element.class);
        long tableNativePtr = table.getNativePtr();
        // Column indices come from the Realm's schema, since no proxy exists for the new row.
        ElementColumnInfo columnInfo = (ElementColumnInfo) realm.getSchema().getColumnInfo(Element.class);
        long rowIndex = OsObject.createRow(table);
        // Recording the index before writing fields lets a child element that points back to
        // object find this row in cache instead of inserting it again.
        cache.put(object, rowIndex);
        String realmGet$elementId = ((ElementRealmProxyInterface)object).realmGet$elementId();
        if (realmGet$elementId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.elementIdColumn, rowIndex, realmGet$elementId, false);
        }
        String realmGet$elementCode = ((ElementRealmProxyInterface)object).realmGet$elementCode();
        if (realmGet$elementCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.elementCodeColumn, rowIndex, realmGet$elementCode, false);
        }
        String realmGet$elementName = ((ElementRealmProxyInterface)object).realmGet$elementName();
        if (realmGet$elementName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.elementNameColumn, rowIndex, realmGet$elementName, false);
        }
        String realmGet$pageName = ((ElementRealmProxyInterface)object).realmGet$pageName();
        if (realmGet$pageName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pageNameColumn, rowIndex, realmGet$pageName, false);
        }
        // Required fields are written without a null check, since primitives cannot be null.
        Table.nativeSetLong(tableNativePtr, columnInfo.pageSortNoColumn, rowIndex, ((ElementRealmProxyInterface)object).realmGet$pageSortNo(), false);
        String realmGet$groupId = ((ElementRealmProxyInterface)object).realmGet$groupId();
        if (realmGet$groupId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.groupIdColumn, rowIndex, realmGet$groupId, false);
        }
        String realmGet$groupName = ((ElementRealmProxyInterface)object).realmGet$groupName();
        if (realmGet$groupName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.groupNameColumn, rowIndex, realmGet$groupName, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.canSummonColumn, rowIndex, ((ElementRealmProxyInterface)object).realmGet$canSummon(), false);
        String realmGet$summoner = ((ElementRealmProxyInterface)object).realmGet$summoner();
        if (realmGet$summoner != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.summonerColumn, rowIndex, realmGet$summoner, false);
        }
        String realmGet$summonTag = ((ElementRealmProxyInterface)object).realmGet$summonTag();
        if (realmGet$summonTag != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.summonTagColumn, rowIndex, realmGet$summonTag, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.groupSortNoColumn, rowIndex, ((ElementRealmProxyInterface)object).realmGet$groupSortNo(), false);

        WidgetModel widgetObj = ((ElementRealmProxyInterface)object).realmGet$widget();
        if (widgetObj != null) {
            // cache maps source objects to row indices, so a WidgetModel shared by several
            // elements is inserted once and linked from each of them.
            Long cachewidget = cache.get(widgetObj);
            if (cachewidget == null) {
                cachewidget = WidgetModelRealmProxy.insert(realm, widgetObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.widgetColumn, rowIndex, cachewidget, false);
        }

        RealmList<Element> elementsList = ((ElementRealmProxyInterface) object).realmGet$elements();
        if (elementsList != null) {
            // Items are appended in source order, each inserted recursively unless cache already
            // holds its row index.
            OsList elementsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.elementsColumn);
            for (Element elementsItem : elementsList) {
                Long cacheItemIndexelements = cache.get(elementsItem);
                if (cacheItemIndexelements == null) {
                    cacheItemIndexelements = ElementRealmProxy.insert(realm, elementsItem, cache);
                }
                elementsOsList.addRow(cacheItemIndexelements);
            }
        }

        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, its native pointer and the column info are fetched once for
     * the whole batch. Objects already in cache, whether earlier in the iterator or inserted as
     * children of an earlier one, are skipped, so a repeated object is not inserted twice.
     * Same-Realm managed objects are recorded with their existing index and not rewritten. Every
     * other object is written field by field as in single insert, with children going through the
     * single-object insert.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Element.class);
        long tableNativePtr = table.getNativePtr();
        ElementColumnInfo columnInfo = (ElementColumnInfo) realm.getSchema().getColumnInfo(Element.class);
        Element object = null;
        while (objects.hasNext()) {
            // The cast assumes every item is an Element; any other RealmModel throws
            // ClassCastException here.
            object = (Element) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                // Cached before its fields and children are written, for the same back-reference
                // reason as in single insert.
                cache.put(object, rowIndex);
                String realmGet$elementId = ((ElementRealmProxyInterface)object).realmGet$elementId();
                if (realmGet$elementId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.elementIdColumn, rowIndex, realmGet$elementId, false);
                }
                String realmGet$elementCode = ((ElementRealmProxyInterface)object).realmGet$elementCode();
                if (realmGet$elementCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.elementCodeColumn, rowIndex, realmGet$elementCode, false);
                }
                String realmGet$elementName = ((ElementRealmProxyInterface)object).realmGet$elementName();
                if (realmGet$elementName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.elementNameColumn, rowIndex, realmGet$elementName, false);
                }
                String realmGet$pageName = ((ElementRealmProxyInterface)object).realmGet$pageName();
                if (realmGet$pageName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.pageNameColumn, rowIndex, realmGet$pageName, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.pageSortNoColumn, rowIndex, ((ElementRealmProxyInterface)object).realmGet$pageSortNo(), false);
                String realmGet$groupId = ((ElementRealmProxyInterface)object).realmGet$groupId();
                if (realmGet$groupId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.groupIdColumn, rowIndex, realmGet$groupId, false);
                }
                String realmGet$groupName = ((ElementRealmProxyInterface)object).realmGet$groupName();
                if (realmGet$groupName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.groupNameColumn, rowIndex, realmGet$groupName, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.canSummonColumn, rowIndex, ((ElementRealmProxyInterface)object).realmGet$canSummon(), false);
                String realmGet$summoner = ((ElementRealmProxyInterface)object).realmGet$summoner();
                if (realmGet$summoner != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.summonerColumn, rowIndex, realmGet$summoner, false);
                }
                String realmGet$summonTag = ((ElementRealmProxyInterface)object).realmGet$summonTag();
                if (realmGet$summonTag != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.summonTagColumn, rowIndex, realmGet$summonTag, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.groupSortNoColumn, rowIndex, ((ElementRealmProxyInterface)object).realmGet$groupSortNo(), false);

                WidgetModel widgetObj = ((ElementRealmProxyInterface)object).realmGet$widget();
                if (widgetObj != null) {
                    Long cachewidget = cache.get(widgetObj);
                    if (cachewidget == null) {
                        cachewidget = WidgetModelRealmProxy.insert(realm, widgetObj, cache);
                    }
                    table.setLink(columnInfo.widgetColumn, rowIndex, cachewidget, false);
                }

                RealmList<Element> elementsList = ((ElementRealmProxyInterface) object).realmGet$elements();
                if (elementsList != null) {
                    OsList elementsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.elementsColumn);
                    for (Element elementsItem : elementsList) {
                        Long cacheItemIndexelements = cache.get(elementsItem);
                        if (cacheItemIndexelements == null) {
                            cacheItemIndexelements = ElementRealmProxy.insert(realm, elementsItem, cache);
                        }
                        elementsOsList.addRow(cacheItemIndexelements);
                    }
                }

            }
        }
    }

    /**
     * Same flow as insert, but null fields are written explicitly: null strings become setNull and
     * a missing widget nullifies the link. Each unmanaged object still gets a new row from
     * createRow. Nested widgets and elements go through insertOrUpdate on both proxies.
     */
    public static long insertOrUpdate(Realm realm, Element object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Element.class);
        long tableNativePtr = table.getNativePtr();
        ElementColumnInfo columnInfo = (ElementColumnInfo) realm.getSchema().getColumnInfo(Element.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$elementId = ((ElementRealmProxyInterface)object).realmGet$elementId();
        if (realmGet$elementId != null) {
            // The else branch writes null explicitly, where insert leaves the cell untouched.
            Table.nativeSetString(tableNativePtr, columnInfo.elementIdColumn, rowIndex, realmGet$elementId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.elementIdColumn, rowIndex, false);
        }
        String realmGet$elementCode = ((ElementRealmProxyInterface)object).realmGet$elementCode();
        if (realmGet$elementCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.elementCodeColumn, rowIndex, realmGet$elementCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.elementCodeColumn, rowIndex, false);
        }
        String realmGet$elementName = ((ElementRealmProxyInterface)object).realmGet$elementName();
        if (realmGet$elementName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.elementNameColumn, rowIndex, realmGet$elementName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.elementNameColumn, rowIndex, false);
        }
        String realmGet$pageName = ((ElementRealmProxyInterface)object).realmGet$pageName();
        if (realmGet$pageName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pageNameColumn, rowIndex, realmGet$pageName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pageNameColumn, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.pageSortNoColumn, rowIndex, ((ElementRealmProxyInterface)object).realmGet$pageSortNo(), false);
        String realmGet$groupId = ((ElementRealmProxyInterface)object).realmGet$groupId();
        if (realmGet$groupId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.groupIdColumn, rowIndex, realmGet$groupId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.groupIdColumn, rowIndex, false);
        }
        String realmGet$groupName = ((ElementRealmProxyInterface)object).realmGet$groupName();
        if (realmGet$groupName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.groupNameColumn, rowIndex, realmGet$groupName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.groupNameColumn, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.canSummonColumn, rowIndex, ((ElementRealmProxyInterface)object).realmGet$canSummon(), false);
        String realmGet$summoner = ((ElementRealmProxyInterface)object).realmGet$summoner();
        if (realmGet$summoner != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.summonerColumn, rowIndex, realmGet$summoner, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.summonerColumn, rowIndex, false);
        }
        String realmGet$summonTag = ((ElementRealmProxyInterface)object).realmGet$summonTag();
        if (realmGet$summonTag != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.summonTagColumn, rowIndex, realmGet$summonTag, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.summonTagColumn, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.groupSortNoColumn, rowIndex, ((ElementRealmProxyInterface)object).realmGet$groupSortNo(), false);

        WidgetModel widgetObj = ((ElementRealmProxyInterface)object).realmGet$widget();
        if (widgetObj != null) {
            Long cachewidget = cache.get(widgetObj);
            if (cachewidget == null) {
                cachewidget = WidgetModelRealmProxy.insertOrUpdate(realm, widgetObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.widgetColumn, rowIndex, cachewidget, false);
        } else {
            // Clears the link when the source has no widget, rather than skipping it as insert
            // does.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.widgetColumn, rowIndex);
        }

        OsList elementsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.elementsColumn);
        RealmList<Element> elementsList = ((ElementRealmProxyInterface) object).realmGet$elements();
        // elementsOsList belongs to the row just created, so its size is that row's current list
        // size; equal sizes overwrite slots with setRow, otherwise the list is emptied and rebuilt
        // in source order, and a null source list leaves it empty.
        if (elementsList != null && elementsList.size() == elementsOsList.size()) {
            int objects = elementsList.size();
            for (int i = 0; i < objects; i++) {
                Element elementsItem = elementsList.get(i);
                Long cacheItemIndexelements = cache.get(elementsItem);
                if (cacheItemIndexelements == null) {
                    cacheItemIndexelements = ElementRealmProxy.insertOrUpdate(realm, elementsItem, cache);
                }
                elementsOsList.setRow(i, cacheItemIndexelements);
            }
        } else {
            elementsOsList.removeAll();
            if (elementsList != null) {
                for (Element elementsItem : elementsList) {
                    Long cacheItemIndexelements = cache.get(elementsItem);
                    if (cacheItemIndexelements == null) {
                        cacheItemIndexelements = ElementRealmProxy.insertOrUpdate(realm, elementsItem, cache);
                    }
                    elementsOsList.addRow(cacheItemIndexelements);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate with the same skip rules as the bulk insert: cached objects are
     * passed over and same-Realm managed ones are recorded by their existing row index. Fields are
     * written with explicit nulls, and children go through the single-object insertOrUpdate.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Element.class);
        long tableNativePtr = table.getNativePtr();
        ElementColumnInfo columnInfo = (ElementColumnInfo) realm.getSchema().getColumnInfo(Element.class);
        Element object = null;
        while (objects.hasNext()) {
            object = (Element) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$elementId = ((ElementRealmProxyInterface)object).realmGet$elementId();
                if (realmGet$elementId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.elementIdColumn, rowIndex, realmGet$elementId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.elementIdColumn, rowIndex, false);
                }
                String realmGet$elementCode = ((ElementRealmProxyInterface)object).realmGet$elementCode();
                if (realmGet$elementCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.elementCodeColumn, rowIndex, realmGet$elementCode, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.elementCodeColumn, rowIndex, false);
                }
                String realmGet$elementName = ((ElementRealmProxyInterface)object).realmGet$elementName();
                if (realmGet$elementName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.elementNameColumn, rowIndex, realmGet$elementName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.elementNameColumn, rowIndex, false);
                }
                String realmGet$pageName = ((ElementRealmProxyInterface)object).realmGet$pageName();
                if (realmGet$pageName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.pageNameColumn, rowIndex, realmGet$pageName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.pageNameColumn, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.pageSortNoColumn, rowIndex, ((ElementRealmProxyInterface)object).realmGet$pageSortNo(), false);
                String realmGet$groupId = ((ElementRealmProxyInterface)object).realmGet$groupId();
                if (realmGet$groupId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.groupIdColumn, rowIndex, realmGet$groupId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.groupIdColumn, rowIndex, false);
                }
                String realmGet$groupName = ((ElementRealmProxyInterface)object).realmGet$groupName();
                if (realmGet$groupName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.groupNameColumn, rowIndex, realmGet$groupName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.groupNameColumn, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.canSummonColumn, rowIndex, ((ElementRealmProxyInterface)object).realmGet$canSummon(), false);
                String realmGet$summoner = ((ElementRealmProxyInterface)object).realmGet$summoner();
                if (realmGet$summoner != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.summonerColumn, rowIndex, realmGet$summoner, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.summonerColumn, rowIndex, false);
                }
                String realmGet$summonTag = ((ElementRealmProxyInterface)object).realmGet$summonTag();
                if (realmGet$summonTag != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.summonTagColumn, rowIndex, realmGet$summonTag, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.summonTagColumn, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.groupSortNoColumn, rowIndex, ((ElementRealmProxyInterface)object).realmGet$groupSortNo(), false);

                WidgetModel widgetObj = ((ElementRealmProxyInterface)object).realmGet$widget();
                if (widgetObj != null) {
                    Long cachewidget = cache.get(widgetObj);
                    if (cachewidget == null) {
                        cachewidget = WidgetModelRealmProxy.insertOrUpdate(realm, widgetObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.widgetColumn, rowIndex, cachewidget, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.widgetColumn, rowIndex);
                }

                OsList elementsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.elementsColumn);
                RealmList<Element> elementsList = ((ElementRealmProxyInterface) object).realmGet$elements();
                if (elementsList != null && elementsList.size() == elementsOsList.size()) {
                    // Named objectsSize because the name objects is already taken by the iterator
                    // parameter of this method.
                    int objectsSize = elementsList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        Element elementsItem = elementsList.get(i);
                        Long cacheItemIndexelements = cache.get(elementsItem);
                        if (cacheItemIndexelements == null) {
                            cacheItemIndexelements = ElementRealmProxy.insertOrUpdate(realm, elementsItem, cache);
                        }
                        elementsOsList.setRow(i, cacheItemIndexelements);
                    }
                } else {
                    elementsOsList.removeAll();
                    if (elementsList != null) {
                        for (Element elementsItem : elementsList) {
                            Long cacheItemIndexelements = cache.get(elementsItem);
                            if (cacheItemIndexelements == null) {
                                cacheItemIndexelements = ElementRealmProxy.insertOrUpdate(realm, elementsItem, cache);
                            }
                            elementsOsList.addRow(cacheItemIndexelements);
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds an unmanaged Element from a managed one, following links down to maxDepth, where
     * depth counts links from the starting object. Returns null past maxDepth or for a null input.
     * At maxDepth the scalars are still copied but elements is set to null. Example with maxDepth
     * 1: the root at depth 0 gets its scalars, a widget copy requested at depth 1 and a list of
     * child copies at depth 1; each child gets its scalars, elements null, and whatever
     * WidgetModelRealmProxy.createDetachedCopy returns for depth 2.
     */
    public static Element createDetachedCopy(Element realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Check if object is already cached
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Element unmanagedObject;
        // cache maps each managed object to its copy and the smallest depth it was copied at. A
        // hit at the same or a shallower depth is returned as is; a hit from a deeper depth is
        // refilled, because being reached closer to the root leaves more levels to copy. Example:
        // copied first at depth 2 and then met at depth 1, the same object is refilled and its
        // minDepth drops to 1.
        if (cachedObject == null) {
            // Object is not cached. Create a new instance
            unmanagedObject = new Element();
            // Add the copy to cache before recursing into properties. This ensures cyclic refs
            // do not trigger an infinite recursive call.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Check if object is up to date
            if (currentDepth >= cachedObject.minDepth) {
                return (Element) cachedObject.object;
            } else {
                unmanagedObject = (Element) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        }
        final ElementRealmProxyInterface unmanagedCopy = (ElementRealmProxyInterface) unmanagedObject;
        final ElementRealmProxyInterface realmSource = (ElementRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$elementId(realmSource.realmGet$elementId());
        unmanagedCopy.realmSet$elementCode(realmSource.realmGet$elementCode());
        unmanagedCopy.realmSet$elementName(realmSource.realmGet$elementName());
        unmanagedCopy.realmSet$pageName(realmSource.realmGet$pageName());
        unmanagedCopy.realmSet$pageSortNo(realmSource.realmGet$pageSortNo());
        unmanagedCopy.realmSet$groupId(realmSource.realmGet$groupId());
        unmanagedCopy.realmSet$groupName(realmSource.realmGet$groupName());
        unmanagedCopy.realmSet$canSummon(realmSource.realmGet$canSummon());
        unmanagedCopy.realmSet$summoner(realmSource.realmGet$summoner());
        unmanagedCopy.realmSet$summonTag(realmSource.realmGet$summonTag());
        unmanagedCopy.realmSet$groupSortNo(realmSource.realmGet$groupSortNo());

        // Deep copy of widget
        unmanagedCopy.realmSet$widget(WidgetModelRealmProxy.createDetachedCopy(realmSource.realmGet$widget(), currentDepth + 1, maxDepth, cache));

        // Deep copy of elements
        if (currentDepth == maxDepth) {
            // A list cut off by the depth limit becomes null, which keeps it distinct from a
            // source list that is simply empty and becomes an empty RealmList below.
            unmanagedCopy.realmSet$elements(null);
        } else {
            RealmList<Element> managedelementsList = realmSource.realmGet$elements();
            RealmList<Element> unmanagedelementsList = new RealmList<Element>();
            unmanagedCopy.realmSet$elements(unmanagedelementsList);
            int nextDepth = currentDepth + 1;
            int size = managedelementsList.size();
            for (int i = 0; i < size; i++) {
                // Children at maxDepth come back with their own elements set to null, and a null
                // item in the source list comes back as null and keeps its position.
                Element item = ElementRealmProxy.createDetachedCopy(managedelementsList.get(i), nextDepth, maxDepth, cache);
                unmanagedelementsList.add(item);
            }
        }

        return unmanagedObject;
    }

    @Override
    @SuppressWarnings("cast")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Element = proxy[");
        stringBuilder.append("{elementId:");
        stringBuilder.append(realmGet$elementId() != null ? realmGet$elementId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{elementCode:");
        stringBuilder.append(realmGet$elementCode() != null ? realmGet$elementCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{elementName:");
        stringBuilder.append(realmGet$elementName() != null ? realmGet$elementName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pageName:");
        stringBuilder.append(realmGet$pageName() != null ? realmGet$pageName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pageSortNo:");
        stringBuilder.append(realmGet$pageSortNo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{groupId:");
        stringBuilder.append(realmGet$groupId() != null ? realmGet$groupId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{groupName:");
        stringBuilder.append(realmGet$groupName() != null ? realmGet$groupName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{canSummon:");
        stringBuilder.append(realmGet$canSummon());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{summoner:");
        stringBuilder.append(realmGet$summoner() != null ? realmGet$summoner() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{summonTag:");
        stringBuilder.append(realmGet$summonTag() != null ? realmGet$summonTag() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{groupSortNo:");
        stringBuilder.append(realmGet$groupSortNo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{widget:");
        stringBuilder.append(realmGet$widget() != null ? "WidgetModel" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{elements:");
        // realmGet$elements builds and caches the list wrapper if no earlier call has done so.
        stringBuilder.append("RealmList<Element>[").append(realmGet$elements().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Exposes the binding to other proxies and helpers, which read the Realm and the row index
        // from it, for example when linking this object from another row.
        return proxyState;
    }

    @Override
    public int hashCode() {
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
        if (o == null || getClass() != o.getClass()) return false;

        ElementRealmProxy aElement = (ElementRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aElement.proxyState.getRealm$realm().getPath();
        // Null-safe comparison of paths: two null paths count as equal, and a null on only one
        // side makes the objects unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aElement.proxyState.getRow$realm().getTable().getName();
        // Table names are compared with the same null-safe rule as the paths above.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        return proxyState.getRow$realm().getIndex() == aElement.proxyState.getRow$realm().getIndex();
    }
}
