/*
 * Maps MyUploadCityHouseListBean objects onto a Realm table of 44 columns: 34 nullable strings,
 * nine required integers and one required double. The schema and the column names are set out
 * three times, in the same order: in the expected schema built when the class loads, in the
 * FIELD_NAMES list, and in the column-index lookups of the nested ColumnInfo class. A managed
 * instance gets its Realm, row and column indices from realm$injectObjectContext. After that, each
 * realmGet$/realmSet$ pair reads or writes one column of that row. Static helpers bring data in
 * from a JSONObject, from a JsonReader, by copying an unmanaged instance or by raw native row
 * inserts, and createDetachedCopy turns a row back into an unmanaged bean.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.ixderio.common.dict.web.model.MyUploadCityHouseListBean;

import io.realm.internal.ColumnInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed subclass of the bean whose accessors go to the native row held in proxyState, not to
 * Java fields, using the column indices in columnInfo. An instance is usable only after
 * realm$injectObjectContext has filled both fields. Equality and hashing use Realm path, table
 * name and row index, not field values.
 */
public class MyUploadCityHouseListBeanRealmProxy extends MyUploadCityHouseListBean
    implements RealmObjectProxy, MyUploadCityHouseListBeanRealmProxyInterface {

    /**
     * Holds the native column index of each persisted property, found by name in the live schema.
     * Accessors therefore depend on the stored table, not on the order of declarations in this
     * class. A proxy receives its instance through the object context in
     * realm$injectObjectContext, and the two copy methods clone all 44 indices.
     */
    static final class MyUploadCityHouseListBeanColumnInfo extends ColumnInfo {
        /**
         * Index of the dcr column. Like every field below, it is set once when the indices are
         * resolved and is read on every accessor call for its property.
         */
        long dcrColumnIndex;
        long addressColumnIndex;
        long orgNameColumnIndex;
        long cityColumnIndex;
        long bhColumnIndex;
        /**
         * The houseType column holds a required INTEGER, so this index is used with
         * getLong/setLong, never with the string calls.
         */
        long houseTypeColumnIndex;
        long fwbhColumnIndex;
        long filePathColumnIndex;
        long photoColumnIndex;
        long dcrIdColumnIndex;
        long isAddColumnIndex;
        long xzqdmColumnIndex;
        long usflColumnIndex;
        long dcsjColumnIndex;
        /**
         * The dcsj index is also used with the long calls, but its accessors keep all 64 bits
         * rather than narrowing to int.
         */
        long provinceColumnIndex;
        long fwlbColumnIndex;
        long bzColumnIndex;
        long cbjlColumnIndex;
        long taskIdColumnIndex;
        long objectidColumnIndex;
        /**
         * The only index used with getDouble/setDouble: fwmj is the one DOUBLE column.
         */
        long fwmjColumnIndex;
        long statusColumnIndex;
        long cqdwColumnIndex;
        long mqsfldColumnIndex;
        long mqsflbColumnIndex;
        long qtjglxColumnIndex;
        long czfwjglxColumnIndex;
        long sfszcgColumnIndex;
        long dscsColumnIndex;
        long jzsfldColumnIndex;
        long gzsjColumnIndex;
        long mcColumnIndex;
        long jzsflbColumnIndex;
        long ywwyglColumnIndex;
        long fwytColumnIndex;
        long gdColumnIndex;
        long ywlfbxqxColumnIndex;
        long buildTimeColumnIndex;
        long jgsjColumnIndex;
        long qtfwytColumnIndex;
        long householdsColumnIndex;
        long jzmcColumnIndex;
        long sfkzjgColumnIndex;
        long rkColumnIndex;

        /**
         * Resolves every column index against the schema entry named MyUploadCityHouseListBean.
         * Each lookup is by exact name, so the strings below must stay identical to those in
         * createExpectedObjectSchemaInfo and FIELD_NAMES.
         */
        MyUploadCityHouseListBeanColumnInfo(OsSchemaInfo schemaInfo) {
            // 44 equals the number of addColumnDetails calls that follow. Adding or removing a
            // property means changing this count together with the 44 in
            // createExpectedObjectSchemaInfo and in the FIELD_NAMES capacity.
            super(44);
            // Looks up the object schema by the same class name that getSimpleClassName returns
            // and that the Builder in createExpectedObjectSchemaInfo declares.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("MyUploadCityHouseListBean");
            // addColumnDetails returns the column index of the named property, and that index is
            // cached in the matching field for the accessors.
            this.dcrColumnIndex = addColumnDetails("dcr", objectSchemaInfo);
            this.addressColumnIndex = addColumnDetails("address", objectSchemaInfo);
            this.orgNameColumnIndex = addColumnDetails("orgName", objectSchemaInfo);
            this.cityColumnIndex = addColumnDetails("city", objectSchemaInfo);
            this.bhColumnIndex = addColumnDetails("bh", objectSchemaInfo);
            this.houseTypeColumnIndex = addColumnDetails("houseType", objectSchemaInfo);
            this.fwbhColumnIndex = addColumnDetails("fwbh", objectSchemaInfo);
            this.filePathColumnIndex = addColumnDetails("filePath", objectSchemaInfo);
            this.photoColumnIndex = addColumnDetails("photo", objectSchemaInfo);
            this.dcrIdColumnIndex = addColumnDetails("dcrId", objectSchemaInfo);
            this.isAddColumnIndex = addColumnDetails("isAdd", objectSchemaInfo);
            this.xzqdmColumnIndex = addColumnDetails("xzqdm", objectSchemaInfo);
            this.usflColumnIndex = addColumnDetails("usfl", objectSchemaInfo);
            this.dcsjColumnIndex = addColumnDetails("dcsj", objectSchemaInfo);
            this.provinceColumnIndex = addColumnDetails("province", objectSchemaInfo);
            this.fwlbColumnIndex = addColumnDetails("fwlb", objectSchemaInfo);
            this.bzColumnIndex = addColumnDetails("bz", objectSchemaInfo);
            this.cbjlColumnIndex = addColumnDetails("cbjl", objectSchemaInfo);
            this.taskIdColumnIndex = addColumnDetails("taskId", objectSchemaInfo);
            this.objectidColumnIndex = addColumnDetails("objectid", objectSchemaInfo);
            this.fwmjColumnIndex = addColumnDetails("fwmj", objectSchemaInfo);
            this.statusColumnIndex = addColumnDetails("status", objectSchemaInfo);
            this.cqdwColumnIndex = addColumnDetails("cqdw", objectSchemaInfo);
            this.mqsfldColumnIndex = addColumnDetails("mqsfld", objectSchemaInfo);
            this.mqsflbColumnIndex = addColumnDetails("mqsflb", objectSchemaInfo);
            this.qtjglxColumnIndex = addColumnDetails("qtjglx", objectSchemaInfo);
            this.czfwjglxColumnIndex = addColumnDetails("czfwjglx", objectSchemaInfo);
            this.sfszcgColumnIndex = addColumnDetails("sfszcg", objectSchemaInfo);
            this.dscsColumnIndex = addColumnDetails("dscs", objectSchemaInfo);
            this.jzsfldColumnIndex = addColumnDetails("jzsfld", objectSchemaInfo);
            this.gzsjColumnIndex = addColumnDetails("gzsj", objectSchemaInfo);
            this.mcColumnIndex = addColumnDetails("mc", objectSchemaInfo);
            this.jzsflbColumnIndex = addColumnDetails("jzsflb", objectSchemaInfo);
            this.ywwyglColumnIndex = addColumnDetails("ywwygl", objectSchemaInfo);
            this.fwytColumnIndex = addColumnDetails("fwyt", objectSchemaInfo);
            this.gdColumnIndex = addColumnDetails("gd", objectSchemaInfo);
            this.ywlfbxqxColumnIndex = addColumnDetails("ywlfbxqx", objectSchemaInfo);
            this.buildTimeColumnIndex = addColumnDetails("buildTime", objectSchemaInfo);
            this.jgsjColumnIndex = addColumnDetails("jgsj", objectSchemaInfo);
            this.qtfwytColumnIndex = addColumnDetails("qtfwyt", objectSchemaInfo);
            this.householdsColumnIndex = addColumnDetails("households", objectSchemaInfo);
            this.jzmcColumnIndex = addColumnDetails("jzmc", objectSchemaInfo);
            this.sfkzjgColumnIndex = addColumnDetails("sfkzjg", objectSchemaInfo);
            this.rkColumnIndex = addColumnDetails("rk", objectSchemaInfo);
        }

        /**
         * Copy constructor. The base constructor takes src and the mutability flag. Then copy(src,
         * this) fills the 44 index fields, which exist only in this subclass and so can't be set
         * by the base class.
         */
        MyUploadCityHouseListBeanColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a new instance carrying the same indices. The mutable flag is passed unchanged
         * to the base constructor through the copy constructor.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new MyUploadCityHouseListBeanColumnInfo(this, mutable);
        }

        /**
         * Copies every index field from src to dst. Both arguments must be instances of this
         * subclass, or the casts throw ClassCastException. A new index field must also be added to
         * this list, or copies keep a default or stale value for it.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final MyUploadCityHouseListBeanColumnInfo src = (MyUploadCityHouseListBeanColumnInfo) rawSrc;
            final MyUploadCityHouseListBeanColumnInfo dst = (MyUploadCityHouseListBeanColumnInfo) rawDst;
            dst.dcrColumnIndex = src.dcrColumnIndex;
            dst.addressColumnIndex = src.addressColumnIndex;
            dst.orgNameColumnIndex = src.orgNameColumnIndex;
            dst.cityColumnIndex = src.cityColumnIndex;
            dst.bhColumnIndex = src.bhColumnIndex;
            dst.houseTypeColumnIndex = src.houseTypeColumnIndex;
            dst.fwbhColumnIndex = src.fwbhColumnIndex;
            dst.filePathColumnIndex = src.filePathColumnIndex;
            dst.photoColumnIndex = src.photoColumnIndex;
            dst.dcrIdColumnIndex = src.dcrIdColumnIndex;
            dst.isAddColumnIndex = src.isAddColumnIndex;
            dst.xzqdmColumnIndex = src.xzqdmColumnIndex;
            dst.usflColumnIndex = src.usflColumnIndex;
            dst.dcsjColumnIndex = src.dcsjColumnIndex;
            dst.provinceColumnIndex = src.provinceColumnIndex;
            dst.fwlbColumnIndex = src.fwlbColumnIndex;
            dst.bzColumnIndex = src.bzColumnIndex;
            dst.cbjlColumnIndex = src.cbjlColumnIndex;
            dst.taskIdColumnIndex = src.taskIdColumnIndex;
            dst.objectidColumnIndex = src.objectidColumnIndex;
            dst.fwmjColumnIndex = src.fwmjColumnIndex;
            dst.statusColumnIndex = src.statusColumnIndex;
            dst.cqdwColumnIndex = src.cqdwColumnIndex;
            dst.mqsfldColumnIndex = src.mqsfldColumnIndex;
            dst.mqsflbColumnIndex = src.mqsflbColumnIndex;
            dst.qtjglxColumnIndex = src.qtjglxColumnIndex;
            dst.czfwjglxColumnIndex = src.czfwjglxColumnIndex;
            dst.sfszcgColumnIndex = src.sfszcgColumnIndex;
            dst.dscsColumnIndex = src.dscsColumnIndex;
            dst.jzsfldColumnIndex = src.jzsfldColumnIndex;
            dst.gzsjColumnIndex = src.gzsjColumnIndex;
            dst.mcColumnIndex = src.mcColumnIndex;
            dst.jzsflbColumnIndex = src.jzsflbColumnIndex;
            dst.ywwyglColumnIndex = src.ywwyglColumnIndex;
            dst.fwytColumnIndex = src.fwytColumnIndex;
            dst.gdColumnIndex = src.gdColumnIndex;
            dst.ywlfbxqxColumnIndex = src.ywlfbxqxColumnIndex;
            dst.buildTimeColumnIndex = src.buildTimeColumnIndex;
            dst.jgsjColumnIndex = src.jgsjColumnIndex;
            dst.qtfwytColumnIndex = src.qtfwytColumnIndex;
            dst.householdsColumnIndex = src.householdsColumnIndex;
            dst.jzmcColumnIndex = src.jzmcColumnIndex;
            dst.sfkzjgColumnIndex = src.sfkzjgColumnIndex;
            dst.rkColumnIndex = src.rkColumnIndex;
        }
    }

    /**
     * Built once when the class loads and returned by getExpectedObjectSchemaInfo. It is
     * initialized before the static block below, so createExpectedObjectSchemaInfo must not read
     * FIELD_NAMES, which is still null at that moment.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Per-instance column indices, null until realm$injectObjectContext runs. The field has no
     * initializer, because Java runs initializers after the superclass constructor returns, and
     * one would overwrite any value assigned during superclass construction.
     */
    private MyUploadCityHouseListBeanColumnInfo columnInfo;
    /**
     * Holds the Realm, the row, the default-value flag and the excluded field names for this
     * managed object. The constructor and every accessor dereference it, so it must be set before
     * first use.
     */
    private ProxyState<MyUploadCityHouseListBean> proxyState;
    /**
     * Property names in schema order, 44 entries, wrapped as unmodifiable so that callers of
     * getFieldNames can't change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // A starting capacity of 44 fits all names without the ArrayList resizing while they are
        // added.
        List<String> fieldNames = new ArrayList<>(44);
        fieldNames.add("dcr");
        fieldNames.add("address");
        fieldNames.add("orgName");
        fieldNames.add("city");
        fieldNames.add("bh");
        fieldNames.add("houseType");
        fieldNames.add("fwbh");
        fieldNames.add("filePath");
        fieldNames.add("photo");
        fieldNames.add("dcrId");
        fieldNames.add("isAdd");
        fieldNames.add("xzqdm");
        fieldNames.add("usfl");
        fieldNames.add("dcsj");
        fieldNames.add("province");
        fieldNames.add("fwlb");
        fieldNames.add("bz");
        fieldNames.add("cbjl");
        fieldNames.add("taskId");
        fieldNames.add("objectid");
        fieldNames.add("fwmj");
        fieldNames.add("status");
        fieldNames.add("cqdw");
        fieldNames.add("mqsfld");
        fieldNames.add("mqsflb");
        fieldNames.add("qtjglx");
        fieldNames.add("czfwjglx");
        fieldNames.add("sfszcg");
        fieldNames.add("dscs");
        fieldNames.add("jzsfld");
        fieldNames.add("gzsj");
        fieldNames.add("mc");
        fieldNames.add("jzsflb");
        fieldNames.add("ywwygl");
        fieldNames.add("fwyt");
        fieldNames.add("gd");
        fieldNames.add("ywlfbxqx");
        fieldNames.add("buildTime");
        fieldNames.add("jgsj");
        fieldNames.add("qtfwyt");
        fieldNames.add("households");
        fieldNames.add("jzmc");
        fieldNames.add("sfkzjg");
        fieldNames.add("rk");
        // From here on, any add or remove on FIELD_NAMES throws UnsupportedOperationException. The
        // same list object is handed to every caller.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState has no initializer, so this constructor needs realm$injectObjectContext to have
     * run before its body. Otherwise the call below throws NullPointerException. Once construction
     * is marked finished, setters stop using the default-value path and take the checked write
     * path.
     */
    MyUploadCityHouseListBeanRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the Realm and row described by the current object context. The early
     * return makes repeated calls harmless: once proxyState exists, later calls keep the first
     * binding and never read the context again.
     */
    @Override
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // Everything the proxy needs is taken from the object context at this moment, so the
        // context must already describe this object. Its column info must belong to this class, or
        // the cast on the next line throws ClassCastException.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (MyUploadCityHouseListBeanColumnInfo) context.getColumnInfo();
        // The ProxyState is created around this proxy before any of its parts are set, so the
        // setter calls below fill one shared state object.
        this.proxyState = new ProxyState<MyUploadCityHouseListBean>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether setter calls made while the object is still under construction
        // write to the row or are ignored.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // The excluded field names are copied into proxyState together with the other context
        // values.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads dcr from the bound row. checkIfValid runs first, so a read through an invalid Realm
     * instance fails with an exception before the native row is touched. A stored null comes back
     * as null, because the column was declared nullable.
     */
    @Override
    public String realmGet$dcr() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.dcrColumnIndex);
    }

    /**
     * Writes dcr in one of two modes. While proxyState reports the object is under construction,
     * the value goes through the Table with a trailing true that marks it as a default value, or
     * is dropped when defaults aren't accepted. After construction it goes through the Row after a
     * validity check.
     */
    @Override
    public void realmSet$dcr(String value) {
        if (proxyState.isUnderConstruction()) {
            // When the context disallows default values, any assignment made during construction
            // is skipped and the row keeps what it already holds.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The Table-level setters need the row index to be passed in, so it is taken from the
            // bound Row here rather than writing through the Row itself.
            Row row = proxyState.getRow$realm();
            // Null goes to setNull and any other value to setString. The column accepts null
            // because it is declared not required.
            if (value == null) {
                row.getTable().setNull(columnInfo.dcrColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.dcrColumnIndex, row.getIndex(), value, true);
            }
            // Returning here keeps construction-time writes off the checked path below, which
            // would otherwise write the same value a second time.
            return;
        }
        // After construction, every write through this setter checks the Realm first, so writing
        // through an invalid instance throws instead of reaching native code.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dcrColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.dcrColumnIndex, value);
        }
    }

    /**
     * Reads the address text, or null, from the row again on every call. Nothing is cached in the
     * proxy, so a value changed in the row is seen on the next read.
     */
    @Override
    public String realmGet$address() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.addressColumnIndex);
    }

    /**
     * Same two-mode write as the dcr setter. An empty string is stored as an empty string through
     * setString, which is a different cell value from null, which goes through setNull.
     */
    @Override
    public void realmSet$address(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.addressColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.addressColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.addressColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.addressColumnIndex, value);
        }
    }

    /**
     * Returns orgName through the index cached in columnInfo. The index was resolved by name, so
     * the result doesn't depend on where the column sits in the table.
     */
    @Override
    public String realmGet$orgName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.orgNameColumnIndex);
    }

    /**
     * During construction with defaults rejected, a call such as realmSet$orgName("x") returns
     * without writing, and the cell keeps its current value. Outside construction, null clears the
     * cell.
     */
    @Override
    public void realmSet$orgName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.orgNameColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.orgNameColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.orgNameColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.orgNameColumnIndex, value);
        }
    }

    /**
     * Reads city after the validity check. proxyState must be bound, or the first dereference
     * throws NullPointerException before any Realm call.
     */
    @Override
    public String realmGet$city() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.cityColumnIndex);
    }

    /**
     * This method opens no write transaction, so outside construction the caller must already be
     * inside one for the Row write to be accepted. Null becomes a null cell.
     */
    @Override
    public void realmSet$city(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.cityColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.cityColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cityColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.cityColumnIndex, value);
        }
    }

    /**
     * Returns the bh string, or null when the cell holds null. bh is one of the nullable STRING
     * columns declared in createExpectedObjectSchemaInfo.
     */
    @Override
    public String realmGet$bh() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.bhColumnIndex);
    }

    /**
     * Writes bh with the same rules as the other string setters: the default-value path while
     * under construction, then the checked Row path with a null branch.
     */
    @Override
    public void realmSet$bh(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.bhColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.bhColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.bhColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.bhColumnIndex, value);
        }
    }

    /**
     * Reads the INTEGER column and narrows it to int with a plain cast, keeping only the low 32
     * bits. A stored 4294967297 would come back as 1. Values written through realmSet$houseType
     * start as int, so they round-trip exactly.
     */
    @Override
    public int realmGet$houseType() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.houseTypeColumnIndex);
    }

    /**
     * houseType is required, so there is no null branch. The int is widened to long for storage,
     * so -1 is stored as -1L and reads back as -1.
     */
    @Override
    public void realmSet$houseType(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Under construction, the int is passed straight to Table.setLong, which widens it.
            // The trailing true marks the write as a default value.
            row.getTable().setLong(columnInfo.houseTypeColumnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // The explicit (long) cast matches the widening done above. Both paths store the same
        // number.
        proxyState.getRow$realm().setLong(columnInfo.houseTypeColumnIndex, (long) value);
    }

    /**
     * Returns fwbh as stored, with null kept as null, after confirming the Realm instance is still
     * valid.
     */
    @Override
    public String realmGet$fwbh() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.fwbhColumnIndex);
    }

    /**
     * Nullable string setter for fwbh. Writing the same value twice leaves the same content, and
     * null clears the cell through setNull.
     */
    @Override
    public void realmSet$fwbh(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fwbhColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.fwbhColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fwbhColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fwbhColumnIndex, value);
        }
    }

    /**
     * Reads filePath as a plain string. This method does nothing with the text beyond returning
     * it.
     */
    @Override
    public String realmGet$filePath() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.filePathColumnIndex);
    }

    /**
     * Stores filePath exactly as given, with the same null and construction-time handling as the
     * other string setters.
     */
    @Override
    public void realmSet$filePath(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.filePathColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.filePathColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.filePathColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.filePathColumnIndex, value);
        }
    }

    /**
     * Reads photo as an int narrowed from the stored long. Only the low 32 bits survive the cast.
     */
    @Override
    public int realmGet$photo() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.photoColumnIndex);
    }

    /**
     * Required integer setter for photo. No null is possible, and 0 is stored as 0 like any other
     * number.
     */
    @Override
    public void realmSet$photo(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.photoColumnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.photoColumnIndex, (long) value);
    }

    /**
     * Returns dcrId, which is kept as a nullable string, not a number, so values such as leading
     * zeros are kept exactly as written.
     */
    @Override
    public String realmGet$dcrId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.dcrIdColumnIndex);
    }

    /**
     * Writes dcrId. Null and non-null go to different Row calls, because setString is used only
     * for non-null text.
     */
    @Override
    public void realmSet$dcrId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dcrIdColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.dcrIdColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dcrIdColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.dcrIdColumnIndex, value);
        }
    }

    /**
     * Reads isAdd as an int narrowed from the stored long.
     */
    @Override
    public int realmGet$isAdd() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.isAddColumnIndex);
    }

    /**
     * isAdd is a required INTEGER, and any int is accepted here. This setter does not limit the
     * range, so 2 or -5 are stored as given.
     */
    @Override
    public void realmSet$isAdd(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.isAddColumnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.isAddColumnIndex, (long) value);
    }

    /**
     * Returns the xzqdm text or null, read from the row on every call.
     */
    @Override
    public String realmGet$xzqdm() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.xzqdmColumnIndex);
    }

    /**
     * Nullable string setter for xzqdm, following the construction and post-construction paths
     * described for dcr.
     */
    @Override
    public void realmSet$xzqdm(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.xzqdmColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.xzqdmColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.xzqdmColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.xzqdmColumnIndex, value);
        }
    }

    /**
     * Reads usfl as an int narrowed from the stored long.
     */
    @Override
    public int realmGet$usfl() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.usflColumnIndex);
    }

    /**
     * Required integer setter for usfl. The value is widened to long on both paths.
     */
    @Override
    public void realmSet$usfl(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.usflColumnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.usflColumnIndex, (long) value);
    }

    /**
     * dcsj is the only 64-bit integer property. getLong is returned without narrowing, so the
     * whole long range round-trips; the cast to long changes nothing.
     */
    @Override
    public long realmGet$dcsj() {
        proxyState.getRealm$realm().checkIfValid();
        // Unlike the int properties, no narrowing happens here, so a stored 4294967296 is returned
        // unchanged.
        return (long) proxyState.getRow$realm().getLong(columnInfo.dcsjColumnIndex);
    }

    /**
     * Stores the full long for dcsj. No null branch, since the column is required.
     */
    @Override
    public void realmSet$dcsj(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.dcsjColumnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.dcsjColumnIndex, (long) value);
    }

    /**
     * Returns province, or null when unset, after the validity check.
     */
    @Override
    public String realmGet$province() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.provinceColumnIndex);
    }

    /**
     * Nullable string setter for province. Construction-time writes are marked as defaults, or
     * skipped when defaults are not accepted.
     */
    @Override
    public void realmSet$province(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.provinceColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.provinceColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.provinceColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.provinceColumnIndex, value);
        }
    }

    /**
     * Reads fwlb from the row; a null cell yields null.
     */
    @Override
    public String realmGet$fwlb() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.fwlbColumnIndex);
    }

    /**
     * Writes fwlb, with null going to setNull, on the construction or the checked path.
     */
    @Override
    public void realmSet$fwlb(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fwlbColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.fwlbColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fwlbColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fwlbColumnIndex, value);
        }
    }

    /**
     * Returns the bz string, or null, from the bound row.
     */
    @Override
    public String realmGet$bz() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.bzColumnIndex);
    }

    /**
     * String setter for bz with the usual null branch. Outside construction a write transaction
     * must already be open.
     */
    @Override
    public void realmSet$bz(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.bzColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.bzColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.bzColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.bzColumnIndex, value);
        }
    }

    /**
     * Reads cbjl as a nullable string.
     */
    @Override
    public String realmGet$cbjl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.cbjlColumnIndex);
    }

    /**
     * Stores cbjl. An empty string and null give different cell values: empty text versus a null
     * cell.
     */
    @Override
    public void realmSet$cbjl(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.cbjlColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.cbjlColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cbjlColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.cbjlColumnIndex, value);
        }
    }

    /**
     * Returns taskId as text. It is a string column, so no numeric conversion happens on read.
     */
    @Override
    public String realmGet$taskId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.taskIdColumnIndex);
    }

    /**
     * Writes taskId as given. Comparing or validating the id is left to callers.
     */
    @Override
    public void realmSet$taskId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.taskIdColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.taskIdColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.taskIdColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.taskIdColumnIndex, value);
        }
    }

    /**
     * Reads objectid narrowed from long to int. Only the low 32 bits are kept.
     */
    @Override
    public int realmGet$objectid() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.objectidColumnIndex);
    }

    /**
     * Required integer setter for objectid. Nothing here enforces uniqueness, since the schema
     * declares no primary key or index.
     */
    @Override
    public void realmSet$objectid(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.objectidColumnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.objectidColumnIndex, (long) value);
    }

    /**
     * Reads the DOUBLE column fwmj; the cast is a no-op. The column is required, so a value is
     * always there and there is no null case.
     */
    @Override
    public double realmGet$fwmj() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.fwmjColumnIndex);
    }

    /**
     * Stores fwmj as a double on both paths, without rounding.
     */
    @Override
    public void realmSet$fwmj(double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Table.setDouble with a trailing true: a construction-time default value for fwmj.
            row.getTable().setDouble(columnInfo.fwmjColumnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // The checked path writes the same double through the Row.
        proxyState.getRow$realm().setDouble(columnInfo.fwmjColumnIndex, (double) value);
    }

    /**
     * Reads status narrowed from long to int.
     */
    @Override
    public int realmGet$status() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.statusColumnIndex);
    }

    /**
     * Required integer setter for status. Any int, including negatives, is stored as given.
     */
    @Override
    public void realmSet$status(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.statusColumnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.statusColumnIndex, (long) value);
    }

    /**
     * Returns cqdw, or null, read fresh from the row.
     */
    @Override
    public String realmGet$cqdw() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.cqdwColumnIndex);
    }

    /**
     * Nullable string setter for cqdw on the two usual paths.
     */
    @Override
    public void realmSet$cqdw(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.cqdwColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.cqdwColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cqdwColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.cqdwColumnIndex, value);
        }
    }

    /**
     * Reads mqsfld as a nullable string.
     */
    @Override
    public String realmGet$mqsfld() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mqsfldColumnIndex);
    }

    /**
     * Writes mqsfld, with a null branch through setNull.
     */
    @Override
    public void realmSet$mqsfld(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mqsfldColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mqsfldColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mqsfldColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mqsfldColumnIndex, value);
        }
    }

    /**
     * Reads mqsflb as a nullable string.
     */
    @Override
    public String realmGet$mqsflb() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mqsflbColumnIndex);
    }

    /**
     * Writes mqsflb with the same rules as mqsfld: defaults during construction, checked writes
     * afterwards.
     */
    @Override
    public void realmSet$mqsflb(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mqsflbColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mqsflbColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mqsflbColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mqsflbColumnIndex, value);
        }
    }

    /**
     * Returns qtjglx, or null.
     */
    @Override
    public String realmGet$qtjglx() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.qtjglxColumnIndex);
    }

    /**
     * Nullable string setter for qtjglx.
     */
    @Override
    public void realmSet$qtjglx(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.qtjglxColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.qtjglxColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.qtjglxColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.qtjglxColumnIndex, value);
        }
    }

    /**
     * Returns czfwjglx, or null, after the validity check.
     */
    @Override
    public String realmGet$czfwjglx() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.czfwjglxColumnIndex);
    }

    /**
     * Nullable string setter for czfwjglx. Outside construction, the Row write needs an open
     * transaction.
     */
    @Override
    public void realmSet$czfwjglx(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.czfwjglxColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.czfwjglxColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.czfwjglxColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.czfwjglxColumnIndex, value);
        }
    }

    /**
     * Reads sfszcg. It is stored as a string, so any text is returned as written, with no boolean
     * conversion.
     */
    @Override
    public String realmGet$sfszcg() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.sfszcgColumnIndex);
    }

    /**
     * Writes sfszcg as text, or as a null cell.
     */
    @Override
    public void realmSet$sfszcg(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sfszcgColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.sfszcgColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sfszcgColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.sfszcgColumnIndex, value);
        }
    }

    /**
     * Reads dscs narrowed from long to int.
     */
    @Override
    public int realmGet$dscs() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.dscsColumnIndex);
    }

    /**
     * Required integer setter for dscs, widened to long on both paths.
     */
    @Override
    public void realmSet$dscs(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.dscsColumnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.dscsColumnIndex, (long) value);
    }

    /**
     * Returns jzsfld, or null.
     */
    @Override
    public String realmGet$jzsfld() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.jzsfldColumnIndex);
    }

    /**
     * Nullable string setter for jzsfld.
     */
    @Override
    public void realmSet$jzsfld(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.jzsfldColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.jzsfldColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.jzsfldColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.jzsfldColumnIndex, value);
        }
    }

    /**
     * Reads gzsj as a string column. Its content is returned unparsed.
     */
    @Override
    public String realmGet$gzsj() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.gzsjColumnIndex);
    }

    /**
     * Stores gzsj text as given, or clears it when null.
     */
    @Override
    public void realmSet$gzsj(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.gzsjColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.gzsjColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.gzsjColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.gzsjColumnIndex, value);
        }
    }

    /**
     * Returns the mc string, or null.
     */
    @Override
    public String realmGet$mc() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mcColumnIndex);
    }

    /**
     * Nullable string setter for mc, on the same two paths as the other strings.
     */
    @Override
    public void realmSet$mc(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mcColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mcColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mcColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mcColumnIndex, value);
        }
    }

    /**
     * Reads jzsflb as a nullable string.
     */
    @Override
    public String realmGet$jzsflb() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.jzsflbColumnIndex);
    }

    /**
     * Writes jzsflb, with null going through setNull.
     */
    @Override
    public void realmSet$jzsflb(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.jzsflbColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.jzsflbColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.jzsflbColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.jzsflbColumnIndex, value);
        }
    }

    /**
     * Reads ywwygl narrowed from long to int.
     */
    @Override
    public int realmGet$ywwygl() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.ywwyglColumnIndex);
    }

    /**
     * Required integer setter for ywwygl. There is no null branch, because the schema marks it as
     * required.
     */
    @Override
    public void realmSet$ywwygl(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.ywwyglColumnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.ywwyglColumnIndex, (long) value);
    }

    /**
     * Returns fwyt, or null.
     */
    @Override
    public String realmGet$fwyt() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.fwytColumnIndex);
    }

    /**
     * Nullable string setter for fwyt.
     */
    @Override
    public void realmSet$fwyt(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fwytColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.fwytColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fwytColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fwytColumnIndex, value);
        }
    }

    /**
     * Returns the gd string, or null.
     */
    @Override
    public String realmGet$gd() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.gdColumnIndex);
    }

    /**
     * Nullable string setter for gd.
     */
    @Override
    public void realmSet$gd(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.gdColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.gdColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.gdColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.gdColumnIndex, value);
        }
    }

    /**
     * Reads ywlfbxqx as a nullable string.
     */
    @Override
    public String realmGet$ywlfbxqx() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.ywlfbxqxColumnIndex);
    }

    /**
     * Writes ywlfbxqx, with the null branch and construction handling shared by every string
     * setter here.
     */
    @Override
    public void realmSet$ywlfbxqx(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ywlfbxqxColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.ywlfbxqxColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ywlfbxqxColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.ywlfbxqxColumnIndex, value);
        }
    }

    /**
     * buildTime is a STRING column, so its text is returned as stored, with no date parsing.
     */
    @Override
    public String realmGet$buildTime() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.buildTimeColumnIndex);
    }

    /**
     * Stores buildTime as plain text; no format is checked.
     */
    @Override
    public void realmSet$buildTime(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.buildTimeColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.buildTimeColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.buildTimeColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.buildTimeColumnIndex, value);
        }
    }

    /**
     * Reads jgsj as a nullable string.
     */
    @Override
    public String realmGet$jgsj() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.jgsjColumnIndex);
    }

    /**
     * Nullable string setter for jgsj.
     */
    @Override
    public void realmSet$jgsj(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.jgsjColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.jgsjColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.jgsjColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.jgsjColumnIndex, value);
        }
    }

    /**
     * Returns qtfwyt, or null.
     */
    @Override
    public String realmGet$qtfwyt() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.qtfwytColumnIndex);
    }

    /**
     * Nullable string setter for qtfwyt.
     */
    @Override
    public void realmSet$qtfwyt(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.qtfwytColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.qtfwytColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.qtfwytColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.qtfwytColumnIndex, value);
        }
    }

    /**
     * households is stored as a string, not a number, so the getter returns text and callers parse
     * it themselves.
     */
    @Override
    public String realmGet$households() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.householdsColumnIndex);
    }

    /**
     * Writes households as text. Non-numeric text is accepted, because the column is a string.
     */
    @Override
    public void realmSet$households(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.householdsColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.householdsColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.householdsColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.householdsColumnIndex, value);
        }
    }

    /**
     * Returns jzmc, or null.
     */
    @Override
    public String realmGet$jzmc() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.jzmcColumnIndex);
    }

    /**
     * Nullable string setter for jzmc.
     */
    @Override
    public void realmSet$jzmc(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.jzmcColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.jzmcColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.jzmcColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.jzmcColumnIndex, value);
        }
    }

    /**
     * Reads sfkzjg as a nullable string.
     */
    @Override
    public String realmGet$sfkzjg() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.sfkzjgColumnIndex);
    }

    /**
     * Nullable string setter for sfkzjg.
     */
    @Override
    public void realmSet$sfkzjg(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sfkzjgColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.sfkzjgColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sfkzjgColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.sfkzjgColumnIndex, value);
        }
    }

    /**
     * Returns the rk string, or null. It is the last of the 44 properties in schema order.
     */
    @Override
    public String realmGet$rk() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.rkColumnIndex);
    }

    /**
     * Nullable string setter for rk, the last accessor pair in this class.
     */
    @Override
    public void realmSet$rk(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.rkColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.rkColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.rkColumnIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.rkColumnIndex, value);
        }
    }

    /**
     * Declares the table this class expects: its name, 44 persisted properties and no computed
     * ones. In each addPersistedProperty call the three booleans are primary key, indexed and
     * required, in that order. No property is a primary key or indexed, strings are optional and
     * numbers are required. The calls follow the same order as FIELD_NAMES and the ColumnInfo
     * lookups.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The final 0 is the number of computed properties; this class declares none.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("MyUploadCityHouseListBean", 44, 0);
        // Strings pass false for required, so the column accepts null. That is why every string
        // setter has a null branch.
        builder.addPersistedProperty("dcr", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("address", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("orgName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("city", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("bh", RealmFieldType.STRING, false, false, false);
        // Integer properties pass true for required, so null is rejected. That is why both JSON
        // readers throw IllegalArgumentException when such a key holds null.
        builder.addPersistedProperty("houseType", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("fwbh", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("filePath", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("photo", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("dcrId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("isAdd", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("xzqdm", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("usfl", RealmFieldType.INTEGER, false, false, true);
        // dcsj is an INTEGER like the int properties. The width of the Java field decides that it
        // is accessed as a long.
        builder.addPersistedProperty("dcsj", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("province", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("fwlb", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("bz", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cbjl", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("taskId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("objectid", RealmFieldType.INTEGER, false, false, true);
        // fwmj is the only DOUBLE property, and it is required like the integers.
        builder.addPersistedProperty("fwmj", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("status", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("cqdw", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("mqsfld", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("mqsflb", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("qtjglx", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("czfwjglx", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("sfszcg", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("dscs", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("jzsfld", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("gzsj", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("mc", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("jzsflb", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ywwygl", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("fwyt", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("gd", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ywlfbxqx", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("buildTime", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("jgsj", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("qtfwyt", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("households", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("jzmc", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("sfkzjg", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("rk", RealmFieldType.STRING, false, false, false);
        // The built schema info is what the static field above holds for the life of the class.
        return builder.build();
    }

    /**
     * Returns the instance built when the class loaded. Every call gets the same object.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds column indices against the schema the caller supplies. That schema must contain an
     * entry named MyUploadCityHouseListBean, because the constructor looks it up by that name.
     */
    public static MyUploadCityHouseListBeanColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MyUploadCityHouseListBeanColumnInfo(schemaInfo);
    }

    /**
     * The name used for the schema lookup in ColumnInfo and in the Builder; all three must stay
     * equal.
     */
    public static String getSimpleClassName() {
        return "MyUploadCityHouseListBean";
    }

    /**
     * Returns the shared unmodifiable list, so every caller gets the same instance and any add or
     * remove throws UnsupportedOperationException.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a managed object first, then applies JSON keys one by one through the realmSet$
     * methods. Only keys present in json are touched: a missing key leaves the cell as the new row
     * holds it, and JSON null clears a string cell. JSON null on a numeric key throws
     * IllegalArgumentException after earlier keys were already written. Runs inside the caller's
     * write transaction, and keys outside the 44 names are ignored because only those names are
     * checked.
     */
    public static MyUploadCityHouseListBean createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
        boolean update) throws JSONException {
        // No fields are excluded; the immutable empty list only needs to be passed on.
        final List<String> excludeFields = Collections.<String> emptyList();
        // The true argument is the accept-default-value flag for the new proxy. The row is added
        // by this call, before any key is read.
        MyUploadCityHouseListBean obj = realm.createObjectInternal(MyUploadCityHouseListBean.class, true, excludeFields);
        // The cast succeeds because the managed object is a proxy that implements this interface.
        final MyUploadCityHouseListBeanRealmProxyInterface objProxy = (MyUploadCityHouseListBeanRealmProxyInterface) obj;
        // has() and isNull() are checked separately, so a key that is present but holds JSON null
        // is written as a real null, not read as a value.
        if (json.has("dcr")) {
            if (json.isNull("dcr")) {
                objProxy.realmSet$dcr(null);
            } else {
                objProxy.realmSet$dcr((String) json.getString("dcr"));
            }
        }
        if (json.has("address")) {
            if (json.isNull("address")) {
                objProxy.realmSet$address(null);
            } else {
                objProxy.realmSet$address((String) json.getString("address"));
            }
        }
        if (json.has("orgName")) {
            if (json.isNull("orgName")) {
                objProxy.realmSet$orgName(null);
            } else {
                objProxy.realmSet$orgName((String) json.getString("orgName"));
            }
        }
        if (json.has("city")) {
            if (json.isNull("city")) {
                objProxy.realmSet$city(null);
            } else {
                objProxy.realmSet$city((String) json.getString("city"));
            }
        }
        if (json.has("bh")) {
            if (json.isNull("bh")) {
                objProxy.realmSet$bh(null);
            } else {
                objProxy.realmSet$bh((String) json.getString("bh"));
            }
        }
        // houseType is required, so an explicit null is rejected instead of stored. The new row
        // already exists at this point, and keys checked earlier have already been written.
        if (json.has("houseType")) {
            if (json.isNull("houseType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'houseType' to null.");
            } else {
                // getInt throws JSONException when the value can't be read as an int, for example
                // a word such as abc.
                objProxy.realmSet$houseType((int) json.getInt("houseType"));
            }
        }
        if (json.has("fwbh")) {
            if (json.isNull("fwbh")) {
                objProxy.realmSet$fwbh(null);
            } else {
                objProxy.realmSet$fwbh((String) json.getString("fwbh"));
            }
        }
        if (json.has("filePath")) {
            if (json.isNull("filePath")) {
                objProxy.realmSet$filePath(null);
            } else {
                objProxy.realmSet$filePath((String) json.getString("filePath"));
            }
        }
        // The same null rejection as houseType, for the required photo column.
        if (json.has("photo")) {
            if (json.isNull("photo")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'photo' to null.");
            } else {
                objProxy.realmSet$photo((int) json.getInt("photo"));
            }
        }
        if (json.has("dcrId")) {
            if (json.isNull("dcrId")) {
                objProxy.realmSet$dcrId(null);
            } else {
                objProxy.realmSet$dcrId((String) json.getString("dcrId"));
            }
        }
        if (json.has("isAdd")) {
            if (json.isNull("isAdd")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isAdd' to null.");
            } else {
                objProxy.realmSet$isAdd((int) json.getInt("isAdd"));
            }
        }
        if (json.has("xzqdm")) {
            if (json.isNull("xzqdm")) {
                objProxy.realmSet$xzqdm(null);
            } else {
                objProxy.realmSet$xzqdm((String) json.getString("xzqdm"));
            }
        }
        if (json.has("usfl")) {
            if (json.isNull("usfl")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'usfl' to null.");
            } else {
                objProxy.realmSet$usfl((int) json.getInt("usfl"));
            }
        }
        // dcsj is read with getLong, so values beyond the int range, such as 4294967296, are kept
        // whole.
        if (json.has("dcsj")) {
            if (json.isNull("dcsj")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'dcsj' to null.");
            } else {
                objProxy.realmSet$dcsj((long) json.getLong("dcsj"));
            }
        }
        if (json.has("province")) {
            if (json.isNull("province")) {
                objProxy.realmSet$province(null);
            } else {
                objProxy.realmSet$province((String) json.getString("province"));
            }
        }
        if (json.has("fwlb")) {
            if (json.isNull("fwlb")) {
                objProxy.realmSet$fwlb(null);
            } else {
                objProxy.realmSet$fwlb((String) json.getString("fwlb"));
            }
        }
        if (json.has("bz")) {
            if (json.isNull("bz")) {
                objProxy.realmSet$bz(null);
            } else {
                objProxy.realmSet$bz((String) json.getString("bz"));
            }
        }
        if (json.has("cbjl")) {
            if (json.isNull("cbjl")) {
                objProxy.realmSet$cbjl(null);
            } else {
                objProxy.realmSet$cbjl((String) json.getString("cbjl"));
            }
        }
        if (json.has("taskId")) {
            if (json.isNull("taskId")) {
                objProxy.realmSet$taskId(null);
            } else {
                objProxy.realmSet$taskId((String) json.getString("taskId"));
            }
        }
        // objectid is required, so null throws here; a present number is narrowed to int by
        // getInt.
        if (json.has("objectid")) {
            if (json.isNull("objectid")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'objectid' to null.");
            } else {
                objProxy.realmSet$objectid((int) json.getInt("objectid"));
            }
        }
        // fwmj is read with getDouble, so an integer such as 120 is stored as 120.0.
        if (json.has("fwmj")) {
            if (json.isNull("fwmj")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fwmj' to null.");
            } else {
                objProxy.realmSet$fwmj((double) json.getDouble("fwmj"));
            }
        }
        // status is another required integer: null throws, anything else goes through getInt.
        if (json.has("status")) {
            if (json.isNull("status")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
            } else {
                objProxy.realmSet$status((int) json.getInt("status"));
            }
        }
        if (json.has("cqdw")) {
            if (json.isNull("cqdw")) {
                objProxy.realmSet$cqdw(null);
            } else {
                objProxy.realmSet$cqdw((String) json.getString("cqdw"));
            }
        }
        if (json.has("mqsfld")) {
            if (json.isNull("mqsfld")) {
                objProxy.realmSet$mqsfld(null);
            } else {
                objProxy.realmSet$mqsfld((String) json.getString("mqsfld"));
            }
        }
        if (json.has("mqsflb")) {
            if (json.isNull("mqsflb")) {
                objProxy.realmSet$mqsflb(null);
            } else {
                objProxy.realmSet$mqsflb((String) json.getString("mqsflb"));
            }
        }
        if (json.has("qtjglx")) {
            if (json.isNull("qtjglx")) {
                objProxy.realmSet$qtjglx(null);
            } else {
                objProxy.realmSet$qtjglx((String) json.getString("qtjglx"));
            }
        }
        if (json.has("czfwjglx")) {
            if (json.isNull("czfwjglx")) {
                objProxy.realmSet$czfwjglx(null);
            } else {
                objProxy.realmSet$czfwjglx((String) json.getString("czfwjglx"));
            }
        }
        if (json.has("sfszcg")) {
            if (json.isNull("sfszcg")) {
                objProxy.realmSet$sfszcg(null);
            } else {
                objProxy.realmSet$sfszcg((String) json.getString("sfszcg"));
            }
        }
        if (json.has("dscs")) {
            if (json.isNull("dscs")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'dscs' to null.");
            } else {
                objProxy.realmSet$dscs((int) json.getInt("dscs"));
            }
        }
        if (json.has("jzsfld")) {
            if (json.isNull("jzsfld")) {
                objProxy.realmSet$jzsfld(null);
            } else {
                objProxy.realmSet$jzsfld((String) json.getString("jzsfld"));
            }
        }
        if (json.has("gzsj")) {
            if (json.isNull("gzsj")) {
                objProxy.realmSet$gzsj(null);
            } else {
                objProxy.realmSet$gzsj((String) json.getString("gzsj"));
            }
        }
        if (json.has("mc")) {
            if (json.isNull("mc")) {
                objProxy.realmSet$mc(null);
            } else {
                objProxy.realmSet$mc((String) json.getString("mc"));
            }
        }
        if (json.has("jzsflb")) {
            if (json.isNull("jzsflb")) {
                objProxy.realmSet$jzsflb(null);
            } else {
                objProxy.realmSet$jzsflb((String) json.getString("jzsflb"));
            }
        }
        if (json.has("ywwygl")) {
            if (json.isNull("ywwygl")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'ywwygl' to null.");
            } else {
                objProxy.realmSet$ywwygl((int) json.getInt("ywwygl"));
            }
        }
        if (json.has("fwyt")) {
            if (json.isNull("fwyt")) {
                objProxy.realmSet$fwyt(null);
            } else {
                objProxy.realmSet$fwyt((String) json.getString("fwyt"));
            }
        }
        if (json.has("gd")) {
            if (json.isNull("gd")) {
                objProxy.realmSet$gd(null);
            } else {
                objProxy.realmSet$gd((String) json.getString("gd"));
            }
        }
        if (json.has("ywlfbxqx")) {
            if (json.isNull("ywlfbxqx")) {
                objProxy.realmSet$ywlfbxqx(null);
            } else {
                objProxy.realmSet$ywlfbxqx((String) json.getString("ywlfbxqx"));
            }
        }
        if (json.has("buildTime")) {
            if (json.isNull("buildTime")) {
                objProxy.realmSet$buildTime(null);
            } else {
                objProxy.realmSet$buildTime((String) json.getString("buildTime"));
            }
        }
        if (json.has("jgsj")) {
            if (json.isNull("jgsj")) {
                objProxy.realmSet$jgsj(null);
            } else {
                objProxy.realmSet$jgsj((String) json.getString("jgsj"));
            }
        }
        if (json.has("qtfwyt")) {
            if (json.isNull("qtfwyt")) {
                objProxy.realmSet$qtfwyt(null);
            } else {
                objProxy.realmSet$qtfwyt((String) json.getString("qtfwyt"));
            }
        }
        if (json.has("households")) {
            if (json.isNull("households")) {
                objProxy.realmSet$households(null);
            } else {
                objProxy.realmSet$households((String) json.getString("households"));
            }
        }
        if (json.has("jzmc")) {
            if (json.isNull("jzmc")) {
                objProxy.realmSet$jzmc(null);
            } else {
                objProxy.realmSet$jzmc((String) json.getString("jzmc"));
            }
        }
        if (json.has("sfkzjg")) {
            if (json.isNull("sfkzjg")) {
                objProxy.realmSet$sfkzjg(null);
            } else {
                objProxy.realmSet$sfkzjg((String) json.getString("sfkzjg"));
            }
        }
        // The last key checked. Required keys that were absent keep the value the new row started
        // with, and the managed object is returned as is.
        if (json.has("rk")) {
            if (json.isNull("rk")) {
                objProxy.realmSet$rk(null);
            } else {
                objProxy.realmSet$rk((String) json.getString("rk"));
            }
        }
        return obj;
    }

    /**
     * Parses one JSON object from reader into a new unmanaged bean, then copies it into realm with
     * a single copyToRealm call at the end. Nothing touches the Realm before that step, so an
     * exception while parsing leaves no row from this call. Keys may come in any order, unknown
     * keys are skipped with their whole value, and a repeated key overwrites the earlier one.
     * TargetApi(11) marks the use of android.util.JsonReader, which Android added at API level 11.
     */
    @TargetApi(11)
    public static MyUploadCityHouseListBean createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // An unmanaged instance made with plain new, so no row exists yet while the fields are
        // filled.
        MyUploadCityHouseListBean obj = new MyUploadCityHouseListBean();
        final MyUploadCityHouseListBeanRealmProxyInterface objProxy = (MyUploadCityHouseListBeanRealmProxyInterface) obj;
        // beginObject expects the next token to start an object and throws otherwise, so the
        // caller must place the reader on the object.
        reader.beginObject();
        // Loops until the closing brace. Each pass consumes exactly one name and its value, which
        // keeps the reader in step.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("dcr")) {
                // peek() looks at the value without consuming it, so a null can be consumed with
                // skipValue and any other value read with nextString. nextString also accepts a
                // number token and returns its text, so 12 becomes "12".
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$dcr((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$dcr(null);
                }
            } else if (name.equals("address")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$address((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$address(null);
                }
            } else if (name.equals("orgName")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$orgName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$orgName(null);
                }
            } else if (name.equals("city")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$city((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$city(null);
                }
            } else if (name.equals("bh")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$bh((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$bh(null);
                }
            } else if (name.equals("houseType")) {
                // For required numbers the null test comes first. skipValue consumes the null
                // before the exception is thrown, so the rest of the stream is not parsed.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'houseType' to null.");
                } else {
                    // nextInt also accepts a quoted number such as "3". A value that isn't an
                    // exact int, such as 3.5, makes it throw NumberFormatException.
                    objProxy.realmSet$houseType((int) reader.nextInt());
                }
            } else if (name.equals("fwbh")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$fwbh((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$fwbh(null);
                }
            } else if (name.equals("filePath")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$filePath((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$filePath(null);
                }
            } else if (name.equals("photo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'photo' to null.");
                } else {
                    objProxy.realmSet$photo((int) reader.nextInt());
                }
            } else if (name.equals("dcrId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$dcrId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$dcrId(null);
                }
            } else if (name.equals("isAdd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isAdd' to null.");
                } else {
                    objProxy.realmSet$isAdd((int) reader.nextInt());
                }
            } else if (name.equals("xzqdm")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$xzqdm((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$xzqdm(null);
                }
            } else if (name.equals("usfl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'usfl' to null.");
                } else {
                    objProxy.realmSet$usfl((int) reader.nextInt());
                }
            } else if (name.equals("dcsj")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'dcsj' to null.");
                } else {
                    // nextLong keeps the full 64-bit range for dcsj, unlike the nextInt reads used
                    // for the other integers.
                    objProxy.realmSet$dcsj((long) reader.nextLong());
                }
            } else if (name.equals("province")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$province((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$province(null);
                }
            } else if (name.equals("fwlb")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$fwlb((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$fwlb(null);
                }
            } else if (name.equals("bz")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$bz((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$bz(null);
                }
            } else if (name.equals("cbjl")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cbjl((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$cbjl(null);
                }
            } else if (name.equals("taskId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$taskId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$taskId(null);
                }
            } else if (name.equals("objectid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'objectid' to null.");
                } else {
                    objProxy.realmSet$objectid((int) reader.nextInt());
                }
            } else if (name.equals("fwmj")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'fwmj' to null.");
                } else {
                    // nextDouble reads fwmj; both 120 and "120" yield 120.0.
                    objProxy.realmSet$fwmj((double) reader.nextDouble());
                }
            } else if (name.equals("status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
                } else {
                    objProxy.realmSet$status((int) reader.nextInt());
                }
            } else if (name.equals("cqdw")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cqdw((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$cqdw(null);
                }
            } else if (name.equals("mqsfld")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mqsfld((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mqsfld(null);
                }
            } else if (name.equals("mqsflb")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mqsflb((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mqsflb(null);
                }
            } else if (name.equals("qtjglx")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$qtjglx((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$qtjglx(null);
                }
            } else if (name.equals("czfwjglx")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$czfwjglx((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$czfwjglx(null);
                }
            } else if (name.equals("sfszcg")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$sfszcg((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$sfszcg(null);
                }
            } else if (name.equals("dscs")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'dscs' to null.");
                } else {
                    objProxy.realmSet$dscs((int) reader.nextInt());
                }
            } else if (name.equals("jzsfld")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$jzsfld((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$jzsfld(null);
                }
            } else if (name.equals("gzsj")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$gzsj((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$gzsj(null);
                }
            } else if (name.equals("mc")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mc((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mc(null);
                }
            } else if (name.equals("jzsflb")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$jzsflb((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$jzsflb(null);
                }
            } else if (name.equals("ywwygl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'ywwygl' to null.");
                } else {
                    objProxy.realmSet$ywwygl((int) reader.nextInt());
                }
            } else if (name.equals("fwyt")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$fwyt((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$fwyt(null);
                }
            } else if (name.equals("gd")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$gd((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$gd(null);
                }
            } else if (name.equals("ywlfbxqx")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ywlfbxqx((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ywlfbxqx(null);
                }
            } else if (name.equals("buildTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$buildTime((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$buildTime(null);
                }
            } else if (name.equals("jgsj")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$jgsj((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$jgsj(null);
                }
            } else if (name.equals("qtfwyt")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$qtfwyt((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$qtfwyt(null);
                }
            } else if (name.equals("households")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$households((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$households(null);
                }
            } else if (name.equals("jzmc")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$jzmc((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$jzmc(null);
                }
            } else if (name.equals("sfkzjg")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$sfkzjg((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$sfkzjg(null);
                }
            } else if (name.equals("rk")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$rk((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$rk(null);
                }
            } else {
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace, leaving the caller's reader just past this object.
        reader.endObject();
        // Returns the managed copy, not obj. copyToRealm needs the caller to be inside a write
        // transaction on realm.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed object in realm for object, creating one only when needed. An object
     * already managed by a Realm on this thread with the same path is returned as is. One copied
     * earlier in this operation comes from cache, and anything else goes to copy. An object
     * managed on another thread is refused with IllegalArgumentException.
     */
    public static MyUploadCityHouseListBean copyOrUpdate(Realm realm, MyUploadCityHouseListBean object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Only proxies bound to a Realm take this branch. Unmanaged beans go on to the cache
        // lookup.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // Threads are compared before paths, so even an object from the same file is refused
            // when its Realm instance belongs to another thread.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same file: the object is already stored there, so no copy is made. An object from a
            // different file on this thread is copied.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps source objects to managed copies made earlier in the same operation, so one
        // source gives one row however often it is reached.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (MyUploadCityHouseListBean) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row and fills all 44 fields from newObject through the accessor
     * interface. This works for plain beans and for proxies of another Realm alike. Needs an open
     * write transaction on realm.
     */
    public static MyUploadCityHouseListBean copy(Realm realm, MyUploadCityHouseListBean newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (MyUploadCityHouseListBean) cachedRealmObject;
        } else {
            final List<String> excludeFields = Collections.<String> emptyList();
            // false is the accept-default-value flag: the new proxy ignores setter calls made
            // while it is still under construction, so only the explicit copies below reach the
            // row.
            MyUploadCityHouseListBean realmObject = realm.createObjectInternal(MyUploadCityHouseListBean.class, false, excludeFields);
            // The entry is added before any field is copied, so a later lookup of newObject in the
            // same operation finds this row instead of creating another.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            MyUploadCityHouseListBeanRealmProxyInterface realmObjectSource = (MyUploadCityHouseListBeanRealmProxyInterface) newObject;
            MyUploadCityHouseListBeanRealmProxyInterface realmObjectCopy = (MyUploadCityHouseListBeanRealmProxyInterface) realmObject;
            // Field-by-field copy in schema order. Each setter checks the Realm's validity, and
            // null strings become null cells.
            realmObjectCopy.realmSet$dcr(realmObjectSource.realmGet$dcr());
            realmObjectCopy.realmSet$address(realmObjectSource.realmGet$address());
            realmObjectCopy.realmSet$orgName(realmObjectSource.realmGet$orgName());
            realmObjectCopy.realmSet$city(realmObjectSource.realmGet$city());
            realmObjectCopy.realmSet$bh(realmObjectSource.realmGet$bh());
            // Required numbers are copied as read. A plain bean gives its field value; a proxy
            // source gives the narrowed or full value from its own row.
            realmObjectCopy.realmSet$houseType(realmObjectSource.realmGet$houseType());
            realmObjectCopy.realmSet$fwbh(realmObjectSource.realmGet$fwbh());
            realmObjectCopy.realmSet$filePath(realmObjectSource.realmGet$filePath());
            realmObjectCopy.realmSet$photo(realmObjectSource.realmGet$photo());
            realmObjectCopy.realmSet$dcrId(realmObjectSource.realmGet$dcrId());
            realmObjectCopy.realmSet$isAdd(realmObjectSource.realmGet$isAdd());
            realmObjectCopy.realmSet$xzqdm(realmObjectSource.realmGet$xzqdm());
            realmObjectCopy.realmSet$usfl(realmObjectSource.realmGet$usfl());
            realmObjectCopy.realmSet$dcsj(realmObjectSource.realmGet$dcsj());
            realmObjectCopy.realmSet$province(realmObjectSource.realmGet$province());
            realmObjectCopy.realmSet$fwlb(realmObjectSource.realmGet$fwlb());
            realmObjectCopy.realmSet$bz(realmObjectSource.realmGet$bz());
            realmObjectCopy.realmSet$cbjl(realmObjectSource.realmGet$cbjl());
            realmObjectCopy.realmSet$taskId(realmObjectSource.realmGet$taskId());
            realmObjectCopy.realmSet$objectid(realmObjectSource.realmGet$objectid());
            realmObjectCopy.realmSet$fwmj(realmObjectSource.realmGet$fwmj());
            realmObjectCopy.realmSet$status(realmObjectSource.realmGet$status());
            realmObjectCopy.realmSet$cqdw(realmObjectSource.realmGet$cqdw());
            realmObjectCopy.realmSet$mqsfld(realmObjectSource.realmGet$mqsfld());
            realmObjectCopy.realmSet$mqsflb(realmObjectSource.realmGet$mqsflb());
            realmObjectCopy.realmSet$qtjglx(realmObjectSource.realmGet$qtjglx());
            realmObjectCopy.realmSet$czfwjglx(realmObjectSource.realmGet$czfwjglx());
            realmObjectCopy.realmSet$sfszcg(realmObjectSource.realmGet$sfszcg());
            realmObjectCopy.realmSet$dscs(realmObjectSource.realmGet$dscs());
            realmObjectCopy.realmSet$jzsfld(realmObjectSource.realmGet$jzsfld());
            realmObjectCopy.realmSet$gzsj(realmObjectSource.realmGet$gzsj());
            realmObjectCopy.realmSet$mc(realmObjectSource.realmGet$mc());
            realmObjectCopy.realmSet$jzsflb(realmObjectSource.realmGet$jzsflb());
            realmObjectCopy.realmSet$ywwygl(realmObjectSource.realmGet$ywwygl());
            realmObjectCopy.realmSet$fwyt(realmObjectSource.realmGet$fwyt());
            realmObjectCopy.realmSet$gd(realmObjectSource.realmGet$gd());
            realmObjectCopy.realmSet$ywlfbxqx(realmObjectSource.realmGet$ywlfbxqx());
            realmObjectCopy.realmSet$buildTime(realmObjectSource.realmGet$buildTime());
            realmObjectCopy.realmSet$jgsj(realmObjectSource.realmGet$jgsj());
            realmObjectCopy.realmSet$qtfwyt(realmObjectSource.realmGet$qtfwyt());
            realmObjectCopy.realmSet$households(realmObjectSource.realmGet$households());
            realmObjectCopy.realmSet$jzmc(realmObjectSource.realmGet$jzmc());
            realmObjectCopy.realmSet$sfkzjg(realmObjectSource.realmGet$sfkzjg());
            realmObjectCopy.realmSet$rk(realmObjectSource.realmGet$rk());
            // The managed copy is returned; the caller keeps newObject as a separate object.
            return realmObject;
        }
    }

    /**
     * Writes one row straight through native table calls and returns its row index, without
     * creating a proxy. Null string fields are skipped, so those cells keep what a new row holds,
     * while numbers are always written. An object already managed by a Realm with this path is not
     * copied; its existing row index is returned.
     */
    public static long insert(Realm realm, MyUploadCityHouseListBean object, Map<RealmModel,Long> cache) {
        // Only the Realm path is compared here, not the thread.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // The native table pointer and column indices are fetched once and reused for every cell
        // write below.
        Table table = realm.getTable(MyUploadCityHouseListBean.class);
        long tableNativePtr = table.getNativePtr();
        MyUploadCityHouseListBeanColumnInfo columnInfo = (MyUploadCityHouseListBeanColumnInfo) realm.getSchema().getColumnInfo(MyUploadCityHouseListBean.class);
        // createRow appends an empty row and returns its index. The cache then maps object to that
        // index for the caller.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        // Each string is read once into a local, so the null test and the write use the same
        // value.
        String realmGet$dcr = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dcr();
        if (realmGet$dcr != null) {
            // The final false is the default-value flag: these writes are real values, not
            // defaults.
            Table.nativeSetString(tableNativePtr, columnInfo.dcrColumnIndex, rowIndex, realmGet$dcr, false);
        }
        String realmGet$address = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$address();
        if (realmGet$address != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.addressColumnIndex, rowIndex, realmGet$address, false);
        }
        String realmGet$orgName = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$orgName();
        if (realmGet$orgName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.orgNameColumnIndex, rowIndex, realmGet$orgName, false);
        }
        String realmGet$city = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$city();
        if (realmGet$city != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cityColumnIndex, rowIndex, realmGet$city, false);
        }
        String realmGet$bh = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$bh();
        if (realmGet$bh != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bhColumnIndex, rowIndex, realmGet$bh, false);
        }
        // Required integer: written without a null test, with the int widened to long.
        Table.nativeSetLong(tableNativePtr, columnInfo.houseTypeColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$houseType(), false);
        String realmGet$fwbh = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwbh();
        if (realmGet$fwbh != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fwbhColumnIndex, rowIndex, realmGet$fwbh, false);
        }
        String realmGet$filePath = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$filePath();
        if (realmGet$filePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filePathColumnIndex, rowIndex, realmGet$filePath, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.photoColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$photo(), false);
        String realmGet$dcrId = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dcrId();
        if (realmGet$dcrId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dcrIdColumnIndex, rowIndex, realmGet$dcrId, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.isAddColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$isAdd(), false);
        String realmGet$xzqdm = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$xzqdm();
        if (realmGet$xzqdm != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.xzqdmColumnIndex, rowIndex, realmGet$xzqdm, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.usflColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$usfl(), false);
        // dcsj is passed as a full long, with no narrowing on the way in.
        Table.nativeSetLong(tableNativePtr, columnInfo.dcsjColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dcsj(), false);
        String realmGet$province = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$province();
        if (realmGet$province != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.provinceColumnIndex, rowIndex, realmGet$province, false);
        }
        String realmGet$fwlb = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwlb();
        if (realmGet$fwlb != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fwlbColumnIndex, rowIndex, realmGet$fwlb, false);
        }
        String realmGet$bz = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$bz();
        if (realmGet$bz != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bzColumnIndex, rowIndex, realmGet$bz, false);
        }
        String realmGet$cbjl = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$cbjl();
        if (realmGet$cbjl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cbjlColumnIndex, rowIndex, realmGet$cbjl, false);
        }
        String realmGet$taskId = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$taskId();
        if (realmGet$taskId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.taskIdColumnIndex, rowIndex, realmGet$taskId, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.objectidColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$objectid(), false);
        // fwmj goes through nativeSetDouble, since it is the one double column.
        Table.nativeSetDouble(tableNativePtr, columnInfo.fwmjColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwmj(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.statusColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$status(), false);
        String realmGet$cqdw = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$cqdw();
        if (realmGet$cqdw != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cqdwColumnIndex, rowIndex, realmGet$cqdw, false);
        }
        String realmGet$mqsfld = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$mqsfld();
        if (realmGet$mqsfld != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mqsfldColumnIndex, rowIndex, realmGet$mqsfld, false);
        }
        String realmGet$mqsflb = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$mqsflb();
        if (realmGet$mqsflb != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mqsflbColumnIndex, rowIndex, realmGet$mqsflb, false);
        }
        String realmGet$qtjglx = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$qtjglx();
        if (realmGet$qtjglx != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.qtjglxColumnIndex, rowIndex, realmGet$qtjglx, false);
        }
        String realmGet$czfwjglx = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$czfwjglx();
        if (realmGet$czfwjglx != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.czfwjglxColumnIndex, rowIndex, realmGet$czfwjglx, false);
        }
        String realmGet$sfszcg = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$sfszcg();
        if (realmGet$sfszcg != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sfszcgColumnIndex, rowIndex, realmGet$sfszcg, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.dscsColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dscs(), false);
        String realmGet$jzsfld = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jzsfld();
        if (realmGet$jzsfld != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.jzsfldColumnIndex, rowIndex, realmGet$jzsfld, false);
        }
        String realmGet$gzsj = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$gzsj();
        if (realmGet$gzsj != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.gzsjColumnIndex, rowIndex, realmGet$gzsj, false);
        }
        String realmGet$mc = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$mc();
        if (realmGet$mc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mcColumnIndex, rowIndex, realmGet$mc, false);
        }
        String realmGet$jzsflb = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jzsflb();
        if (realmGet$jzsflb != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.jzsflbColumnIndex, rowIndex, realmGet$jzsflb, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.ywwyglColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$ywwygl(), false);
        String realmGet$fwyt = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwyt();
        if (realmGet$fwyt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fwytColumnIndex, rowIndex, realmGet$fwyt, false);
        }
        String realmGet$gd = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$gd();
        if (realmGet$gd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.gdColumnIndex, rowIndex, realmGet$gd, false);
        }
        String realmGet$ywlfbxqx = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$ywlfbxqx();
        if (realmGet$ywlfbxqx != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ywlfbxqxColumnIndex, rowIndex, realmGet$ywlfbxqx, false);
        }
        String realmGet$buildTime = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$buildTime();
        if (realmGet$buildTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.buildTimeColumnIndex, rowIndex, realmGet$buildTime, false);
        }
        String realmGet$jgsj = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jgsj();
        if (realmGet$jgsj != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.jgsjColumnIndex, rowIndex, realmGet$jgsj, false);
        }
        String realmGet$qtfwyt = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$qtfwyt();
        if (realmGet$qtfwyt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.qtfwytColumnIndex, rowIndex, realmGet$qtfwyt, false);
        }
        String realmGet$households = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$households();
        if (realmGet$households != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.householdsColumnIndex, rowIndex, realmGet$households, false);
        }
        String realmGet$jzmc = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jzmc();
        if (realmGet$jzmc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.jzmcColumnIndex, rowIndex, realmGet$jzmc, false);
        }
        String realmGet$sfkzjg = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$sfkzjg();
        if (realmGet$sfkzjg != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sfkzjgColumnIndex, rowIndex, realmGet$sfkzjg, false);
        }
        String realmGet$rk = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$rk();
        if (realmGet$rk != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.rkColumnIndex, rowIndex, realmGet$rk, false);
        }
        // The index of the row just created.
        return rowIndex;
    }

    /**
     * Batch form of insert: walks objects once and writes a new row for each object not yet in
     * cache. An object seen earlier in this batch, or in an earlier call sharing the cache, is
     * skipped, so [a, a] produces one row. Objects already managed by a Realm with this path get
     * their existing row index recorded instead of a new row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        // Table and column info are looked up once before the loop, so each object costs only its
        // native writes.
        Table table = realm.getTable(MyUploadCityHouseListBean.class);
        long tableNativePtr = table.getNativePtr();
        MyUploadCityHouseListBeanColumnInfo columnInfo = (MyUploadCityHouseListBeanColumnInfo) realm.getSchema().getColumnInfo(MyUploadCityHouseListBean.class);
        MyUploadCityHouseListBean object = null;
        while (objects.hasNext()) {
            // Each element is cast to this bean type; an element of another class throws
            // ClassCastException here.
            object = (MyUploadCityHouseListBean) objects.next();
            // Checking the cache first is what drops duplicates within the batch.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // The existing row's index is recorded, and continue skips all writes for this
                    // object.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // A new row for an unmanaged or foreign object. Its index goes into the cache
                // before the cells are written, so a duplicate later in the iterator is skipped.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$dcr = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dcr();
                if (realmGet$dcr != null) {
                    // As in the single insert, a null string is skipped rather than written as
                    // null.
                    Table.nativeSetString(tableNativePtr, columnInfo.dcrColumnIndex, rowIndex, realmGet$dcr, false);
                }
                String realmGet$address = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$address();
                if (realmGet$address != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.addressColumnIndex, rowIndex, realmGet$address, false);
                }
                String realmGet$orgName = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$orgName();
                if (realmGet$orgName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.orgNameColumnIndex, rowIndex, realmGet$orgName, false);
                }
                String realmGet$city = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$city();
                if (realmGet$city != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cityColumnIndex, rowIndex, realmGet$city, false);
                }
                String realmGet$bh = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$bh();
                if (realmGet$bh != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bhColumnIndex, rowIndex, realmGet$bh, false);
                }
                // Required numbers are written without a null test, exactly as in the
                // single-object insert.
                Table.nativeSetLong(tableNativePtr, columnInfo.houseTypeColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$houseType(), false);
                String realmGet$fwbh = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwbh();
                if (realmGet$fwbh != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fwbhColumnIndex, rowIndex, realmGet$fwbh, false);
                }
                String realmGet$filePath = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$filePath();
                if (realmGet$filePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.filePathColumnIndex, rowIndex, realmGet$filePath, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.photoColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$photo(), false);
                String realmGet$dcrId = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dcrId();
                if (realmGet$dcrId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dcrIdColumnIndex, rowIndex, realmGet$dcrId, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.isAddColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$isAdd(), false);
                String realmGet$xzqdm = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$xzqdm();
                if (realmGet$xzqdm != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.xzqdmColumnIndex, rowIndex, realmGet$xzqdm, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.usflColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$usfl(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.dcsjColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dcsj(), false);
                String realmGet$province = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$province();
                if (realmGet$province != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.provinceColumnIndex, rowIndex, realmGet$province, false);
                }
                String realmGet$fwlb = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwlb();
                if (realmGet$fwlb != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fwlbColumnIndex, rowIndex, realmGet$fwlb, false);
                }
                String realmGet$bz = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$bz();
                if (realmGet$bz != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bzColumnIndex, rowIndex, realmGet$bz, false);
                }
                String realmGet$cbjl = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$cbjl();
                if (realmGet$cbjl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cbjlColumnIndex, rowIndex, realmGet$cbjl, false);
                }
                String realmGet$taskId = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$taskId();
                if (realmGet$taskId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.taskIdColumnIndex, rowIndex, realmGet$taskId, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.objectidColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$objectid(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.fwmjColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwmj(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.statusColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$status(), false);
                String realmGet$cqdw = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$cqdw();
                if (realmGet$cqdw != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cqdwColumnIndex, rowIndex, realmGet$cqdw, false);
                }
                String realmGet$mqsfld = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$mqsfld();
                if (realmGet$mqsfld != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mqsfldColumnIndex, rowIndex, realmGet$mqsfld, false);
                }
                String realmGet$mqsflb = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$mqsflb();
                if (realmGet$mqsflb != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mqsflbColumnIndex, rowIndex, realmGet$mqsflb, false);
                }
                String realmGet$qtjglx = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$qtjglx();
                if (realmGet$qtjglx != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.qtjglxColumnIndex, rowIndex, realmGet$qtjglx, false);
                }
                String realmGet$czfwjglx = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$czfwjglx();
                if (realmGet$czfwjglx != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.czfwjglxColumnIndex, rowIndex, realmGet$czfwjglx, false);
                }
                String realmGet$sfszcg = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$sfszcg();
                if (realmGet$sfszcg != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sfszcgColumnIndex, rowIndex, realmGet$sfszcg, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.dscsColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dscs(), false);
                String realmGet$jzsfld = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jzsfld();
                if (realmGet$jzsfld != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.jzsfldColumnIndex, rowIndex, realmGet$jzsfld, false);
                }
                String realmGet$gzsj = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$gzsj();
                if (realmGet$gzsj != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.gzsjColumnIndex, rowIndex, realmGet$gzsj, false);
                }
                String realmGet$mc = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$mc();
                if (realmGet$mc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mcColumnIndex, rowIndex, realmGet$mc, false);
                }
                String realmGet$jzsflb = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jzsflb();
                if (realmGet$jzsflb != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.jzsflbColumnIndex, rowIndex, realmGet$jzsflb, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.ywwyglColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$ywwygl(), false);
                String realmGet$fwyt = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwyt();
                if (realmGet$fwyt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fwytColumnIndex, rowIndex, realmGet$fwyt, false);
                }
                String realmGet$gd = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$gd();
                if (realmGet$gd != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.gdColumnIndex, rowIndex, realmGet$gd, false);
                }
                String realmGet$ywlfbxqx = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$ywlfbxqx();
                if (realmGet$ywlfbxqx != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ywlfbxqxColumnIndex, rowIndex, realmGet$ywlfbxqx, false);
                }
                String realmGet$buildTime = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$buildTime();
                if (realmGet$buildTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.buildTimeColumnIndex, rowIndex, realmGet$buildTime, false);
                }
                String realmGet$jgsj = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jgsj();
                if (realmGet$jgsj != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.jgsjColumnIndex, rowIndex, realmGet$jgsj, false);
                }
                String realmGet$qtfwyt = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$qtfwyt();
                if (realmGet$qtfwyt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.qtfwytColumnIndex, rowIndex, realmGet$qtfwyt, false);
                }
                String realmGet$households = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$households();
                if (realmGet$households != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.householdsColumnIndex, rowIndex, realmGet$households, false);
                }
                String realmGet$jzmc = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jzmc();
                if (realmGet$jzmc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.jzmcColumnIndex, rowIndex, realmGet$jzmc, false);
                }
                String realmGet$sfkzjg = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$sfkzjg();
                if (realmGet$sfkzjg != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sfkzjgColumnIndex, rowIndex, realmGet$sfkzjg, false);
                }
                String realmGet$rk = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$rk();
                if (realmGet$rk != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.rkColumnIndex, rowIndex, realmGet$rk, false);
                }
            }
        }
    }

    /**
     * Like insert, but every string is written explicitly, with null written through
     * nativeSetNull, so each of the 44 cells gets a value from object. No property is a primary
     * key, so there is no existing row to find: apart from the early return for objects already
     * managed in this Realm file, each call creates a new row.
     */
    public static long insertOrUpdate(Realm realm, MyUploadCityHouseListBean object, Map<RealmModel,Long> cache) {
        // The same early return as insert: an object already managed by a Realm with this path
        // returns its own row index, and nothing is written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(MyUploadCityHouseListBean.class);
        long tableNativePtr = table.getNativePtr();
        MyUploadCityHouseListBeanColumnInfo columnInfo = (MyUploadCityHouseListBeanColumnInfo) realm.getSchema().getColumnInfo(MyUploadCityHouseListBean.class);
        // A fresh row, recorded in cache before its cells are filled.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$dcr = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dcr();
        if (realmGet$dcr != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dcrColumnIndex, rowIndex, realmGet$dcr, false);
        } else {
            // This else branch is what sets it apart from insert: a null field becomes an explicit
            // null cell instead of leaving the cell untouched.
            Table.nativeSetNull(tableNativePtr, columnInfo.dcrColumnIndex, rowIndex, false);
        }
        String realmGet$address = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$address();
        if (realmGet$address != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.addressColumnIndex, rowIndex, realmGet$address, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.addressColumnIndex, rowIndex, false);
        }
        String realmGet$orgName = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$orgName();
        if (realmGet$orgName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.orgNameColumnIndex, rowIndex, realmGet$orgName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.orgNameColumnIndex, rowIndex, false);
        }
        String realmGet$city = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$city();
        if (realmGet$city != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cityColumnIndex, rowIndex, realmGet$city, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cityColumnIndex, rowIndex, false);
        }
        String realmGet$bh = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$bh();
        if (realmGet$bh != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bhColumnIndex, rowIndex, realmGet$bh, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bhColumnIndex, rowIndex, false);
        }
        // Required integers are written the same way as in insert.
        Table.nativeSetLong(tableNativePtr, columnInfo.houseTypeColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$houseType(), false);
        String realmGet$fwbh = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwbh();
        if (realmGet$fwbh != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fwbhColumnIndex, rowIndex, realmGet$fwbh, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fwbhColumnIndex, rowIndex, false);
        }
        String realmGet$filePath = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$filePath();
        if (realmGet$filePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filePathColumnIndex, rowIndex, realmGet$filePath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.filePathColumnIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.photoColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$photo(), false);
        String realmGet$dcrId = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dcrId();
        if (realmGet$dcrId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dcrIdColumnIndex, rowIndex, realmGet$dcrId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dcrIdColumnIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.isAddColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$isAdd(), false);
        String realmGet$xzqdm = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$xzqdm();
        if (realmGet$xzqdm != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.xzqdmColumnIndex, rowIndex, realmGet$xzqdm, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.xzqdmColumnIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.usflColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$usfl(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.dcsjColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dcsj(), false);
        String realmGet$province = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$province();
        if (realmGet$province != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.provinceColumnIndex, rowIndex, realmGet$province, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.provinceColumnIndex, rowIndex, false);
        }
        String realmGet$fwlb = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwlb();
        if (realmGet$fwlb != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fwlbColumnIndex, rowIndex, realmGet$fwlb, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fwlbColumnIndex, rowIndex, false);
        }
        String realmGet$bz = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$bz();
        if (realmGet$bz != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bzColumnIndex, rowIndex, realmGet$bz, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bzColumnIndex, rowIndex, false);
        }
        String realmGet$cbjl = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$cbjl();
        if (realmGet$cbjl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cbjlColumnIndex, rowIndex, realmGet$cbjl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cbjlColumnIndex, rowIndex, false);
        }
        String realmGet$taskId = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$taskId();
        if (realmGet$taskId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.taskIdColumnIndex, rowIndex, realmGet$taskId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.taskIdColumnIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.objectidColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$objectid(), false);
        // fwmj is written as a double, like the other required values, without a null branch.
        Table.nativeSetDouble(tableNativePtr, columnInfo.fwmjColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwmj(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.statusColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$status(), false);
        String realmGet$cqdw = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$cqdw();
        if (realmGet$cqdw != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cqdwColumnIndex, rowIndex, realmGet$cqdw, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cqdwColumnIndex, rowIndex, false);
        }
        String realmGet$mqsfld = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$mqsfld();
        if (realmGet$mqsfld != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mqsfldColumnIndex, rowIndex, realmGet$mqsfld, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mqsfldColumnIndex, rowIndex, false);
        }
        String realmGet$mqsflb = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$mqsflb();
        if (realmGet$mqsflb != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mqsflbColumnIndex, rowIndex, realmGet$mqsflb, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mqsflbColumnIndex, rowIndex, false);
        }
        String realmGet$qtjglx = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$qtjglx();
        if (realmGet$qtjglx != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.qtjglxColumnIndex, rowIndex, realmGet$qtjglx, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.qtjglxColumnIndex, rowIndex, false);
        }
        String realmGet$czfwjglx = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$czfwjglx();
        if (realmGet$czfwjglx != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.czfwjglxColumnIndex, rowIndex, realmGet$czfwjglx, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.czfwjglxColumnIndex, rowIndex, false);
        }
        String realmGet$sfszcg = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$sfszcg();
        if (realmGet$sfszcg != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sfszcgColumnIndex, rowIndex, realmGet$sfszcg, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sfszcgColumnIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.dscsColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dscs(), false);
        String realmGet$jzsfld = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jzsfld();
        if (realmGet$jzsfld != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.jzsfldColumnIndex, rowIndex, realmGet$jzsfld, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.jzsfldColumnIndex, rowIndex, false);
        }
        String realmGet$gzsj = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$gzsj();
        if (realmGet$gzsj != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.gzsjColumnIndex, rowIndex, realmGet$gzsj, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.gzsjColumnIndex, rowIndex, false);
        }
        String realmGet$mc = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$mc();
        if (realmGet$mc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mcColumnIndex, rowIndex, realmGet$mc, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mcColumnIndex, rowIndex, false);
        }
        String realmGet$jzsflb = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jzsflb();
        if (realmGet$jzsflb != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.jzsflbColumnIndex, rowIndex, realmGet$jzsflb, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.jzsflbColumnIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.ywwyglColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$ywwygl(), false);
        String realmGet$fwyt = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwyt();
        if (realmGet$fwyt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fwytColumnIndex, rowIndex, realmGet$fwyt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fwytColumnIndex, rowIndex, false);
        }
        String realmGet$gd = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$gd();
        if (realmGet$gd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.gdColumnIndex, rowIndex, realmGet$gd, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.gdColumnIndex, rowIndex, false);
        }
        String realmGet$ywlfbxqx = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$ywlfbxqx();
        if (realmGet$ywlfbxqx != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ywlfbxqxColumnIndex, rowIndex, realmGet$ywlfbxqx, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ywlfbxqxColumnIndex, rowIndex, false);
        }
        String realmGet$buildTime = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$buildTime();
        if (realmGet$buildTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.buildTimeColumnIndex, rowIndex, realmGet$buildTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.buildTimeColumnIndex, rowIndex, false);
        }
        String realmGet$jgsj = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jgsj();
        if (realmGet$jgsj != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.jgsjColumnIndex, rowIndex, realmGet$jgsj, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.jgsjColumnIndex, rowIndex, false);
        }
        String realmGet$qtfwyt = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$qtfwyt();
        if (realmGet$qtfwyt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.qtfwytColumnIndex, rowIndex, realmGet$qtfwyt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.qtfwytColumnIndex, rowIndex, false);
        }
        String realmGet$households = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$households();
        if (realmGet$households != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.householdsColumnIndex, rowIndex, realmGet$households, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.householdsColumnIndex, rowIndex, false);
        }
        String realmGet$jzmc = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jzmc();
        if (realmGet$jzmc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.jzmcColumnIndex, rowIndex, realmGet$jzmc, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.jzmcColumnIndex, rowIndex, false);
        }
        String realmGet$sfkzjg = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$sfkzjg();
        if (realmGet$sfkzjg != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sfkzjgColumnIndex, rowIndex, realmGet$sfkzjg, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sfkzjgColumnIndex, rowIndex, false);
        }
        String realmGet$rk = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$rk();
        if (realmGet$rk != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.rkColumnIndex, rowIndex, realmGet$rk, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.rkColumnIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same cache-based skipping of duplicates and
     * already-managed objects as the batch insert. Null strings are written as explicit null
     * cells.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(MyUploadCityHouseListBean.class);
        long tableNativePtr = table.getNativePtr();
        MyUploadCityHouseListBeanColumnInfo columnInfo = (MyUploadCityHouseListBeanColumnInfo) realm.getSchema().getColumnInfo(MyUploadCityHouseListBean.class);
        MyUploadCityHouseListBean object = null;
        while (objects.hasNext()) {
            object = (MyUploadCityHouseListBean) objects.next();
            // Objects already in cache, from this batch or an earlier call, are skipped entirely.
            if(!cache.containsKey(object)) {
                // A managed object in a Realm with this path records its own row index and gets no
                // new row.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$dcr = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dcr();
                if (realmGet$dcr != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dcrColumnIndex, rowIndex, realmGet$dcr, false);
                } else {
                    // Explicit null, the same as in the single-object insertOrUpdate.
                    Table.nativeSetNull(tableNativePtr, columnInfo.dcrColumnIndex, rowIndex, false);
                }
                String realmGet$address = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$address();
                if (realmGet$address != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.addressColumnIndex, rowIndex, realmGet$address, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.addressColumnIndex, rowIndex, false);
                }
                String realmGet$orgName = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$orgName();
                if (realmGet$orgName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.orgNameColumnIndex, rowIndex, realmGet$orgName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.orgNameColumnIndex, rowIndex, false);
                }
                String realmGet$city = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$city();
                if (realmGet$city != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cityColumnIndex, rowIndex, realmGet$city, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cityColumnIndex, rowIndex, false);
                }
                String realmGet$bh = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$bh();
                if (realmGet$bh != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bhColumnIndex, rowIndex, realmGet$bh, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bhColumnIndex, rowIndex, false);
                }
                // Required numbers are written as read from the object, widened where needed.
                Table.nativeSetLong(tableNativePtr, columnInfo.houseTypeColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$houseType(), false);
                String realmGet$fwbh = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwbh();
                if (realmGet$fwbh != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fwbhColumnIndex, rowIndex, realmGet$fwbh, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fwbhColumnIndex, rowIndex, false);
                }
                String realmGet$filePath = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$filePath();
                if (realmGet$filePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.filePathColumnIndex, rowIndex, realmGet$filePath, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.filePathColumnIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.photoColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$photo(), false);
                String realmGet$dcrId = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dcrId();
                if (realmGet$dcrId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dcrIdColumnIndex, rowIndex, realmGet$dcrId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dcrIdColumnIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.isAddColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$isAdd(), false);
                String realmGet$xzqdm = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$xzqdm();
                if (realmGet$xzqdm != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.xzqdmColumnIndex, rowIndex, realmGet$xzqdm, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.xzqdmColumnIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.usflColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$usfl(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.dcsjColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dcsj(), false);
                String realmGet$province = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$province();
                if (realmGet$province != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.provinceColumnIndex, rowIndex, realmGet$province, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.provinceColumnIndex, rowIndex, false);
                }
                String realmGet$fwlb = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwlb();
                if (realmGet$fwlb != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fwlbColumnIndex, rowIndex, realmGet$fwlb, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fwlbColumnIndex, rowIndex, false);
                }
                String realmGet$bz = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$bz();
                if (realmGet$bz != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bzColumnIndex, rowIndex, realmGet$bz, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bzColumnIndex, rowIndex, false);
                }
                String realmGet$cbjl = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$cbjl();
                if (realmGet$cbjl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cbjlColumnIndex, rowIndex, realmGet$cbjl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cbjlColumnIndex, rowIndex, false);
                }
                String realmGet$taskId = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$taskId();
                if (realmGet$taskId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.taskIdColumnIndex, rowIndex, realmGet$taskId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.taskIdColumnIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.objectidColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$objectid(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.fwmjColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwmj(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.statusColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$status(), false);
                String realmGet$cqdw = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$cqdw();
                if (realmGet$cqdw != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cqdwColumnIndex, rowIndex, realmGet$cqdw, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cqdwColumnIndex, rowIndex, false);
                }
                String realmGet$mqsfld = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$mqsfld();
                if (realmGet$mqsfld != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mqsfldColumnIndex, rowIndex, realmGet$mqsfld, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mqsfldColumnIndex, rowIndex, false);
                }
                String realmGet$mqsflb = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$mqsflb();
                if (realmGet$mqsflb != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mqsflbColumnIndex, rowIndex, realmGet$mqsflb, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mqsflbColumnIndex, rowIndex, false);
                }
                String realmGet$qtjglx = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$qtjglx();
                if (realmGet$qtjglx != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.qtjglxColumnIndex, rowIndex, realmGet$qtjglx, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.qtjglxColumnIndex, rowIndex, false);
                }
                String realmGet$czfwjglx = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$czfwjglx();
                if (realmGet$czfwjglx != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.czfwjglxColumnIndex, rowIndex, realmGet$czfwjglx, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.czfwjglxColumnIndex, rowIndex, false);
                }
                String realmGet$sfszcg = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$sfszcg();
                if (realmGet$sfszcg != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sfszcgColumnIndex, rowIndex, realmGet$sfszcg, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sfszcgColumnIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.dscsColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$dscs(), false);
                String realmGet$jzsfld = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jzsfld();
                if (realmGet$jzsfld != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.jzsfldColumnIndex, rowIndex, realmGet$jzsfld, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.jzsfldColumnIndex, rowIndex, false);
                }
                String realmGet$gzsj = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$gzsj();
                if (realmGet$gzsj != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.gzsjColumnIndex, rowIndex, realmGet$gzsj, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.gzsjColumnIndex, rowIndex, false);
                }
                String realmGet$mc = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$mc();
                if (realmGet$mc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mcColumnIndex, rowIndex, realmGet$mc, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mcColumnIndex, rowIndex, false);
                }
                String realmGet$jzsflb = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jzsflb();
                if (realmGet$jzsflb != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.jzsflbColumnIndex, rowIndex, realmGet$jzsflb, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.jzsflbColumnIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.ywwyglColumnIndex, rowIndex, ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$ywwygl(), false);
                String realmGet$fwyt = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$fwyt();
                if (realmGet$fwyt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fwytColumnIndex, rowIndex, realmGet$fwyt, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fwytColumnIndex, rowIndex, false);
                }
                String realmGet$gd = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$gd();
                if (realmGet$gd != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.gdColumnIndex, rowIndex, realmGet$gd, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.gdColumnIndex, rowIndex, false);
                }
                String realmGet$ywlfbxqx = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$ywlfbxqx();
                if (realmGet$ywlfbxqx != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ywlfbxqxColumnIndex, rowIndex, realmGet$ywlfbxqx, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ywlfbxqxColumnIndex, rowIndex, false);
                }
                String realmGet$buildTime = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$buildTime();
                if (realmGet$buildTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.buildTimeColumnIndex, rowIndex, realmGet$buildTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.buildTimeColumnIndex, rowIndex, false);
                }
                String realmGet$jgsj = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jgsj();
                if (realmGet$jgsj != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.jgsjColumnIndex, rowIndex, realmGet$jgsj, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.jgsjColumnIndex, rowIndex, false);
                }
                String realmGet$qtfwyt = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$qtfwyt();
                if (realmGet$qtfwyt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.qtfwytColumnIndex, rowIndex, realmGet$qtfwyt, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.qtfwytColumnIndex, rowIndex, false);
                }
                String realmGet$households = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$households();
                if (realmGet$households != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.householdsColumnIndex, rowIndex, realmGet$households, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.householdsColumnIndex, rowIndex, false);
                }
                String realmGet$jzmc = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$jzmc();
                if (realmGet$jzmc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.jzmcColumnIndex, rowIndex, realmGet$jzmc, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.jzmcColumnIndex, rowIndex, false);
                }
                String realmGet$sfkzjg = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$sfkzjg();
                if (realmGet$sfkzjg != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sfkzjgColumnIndex, rowIndex, realmGet$sfkzjg, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sfkzjgColumnIndex, rowIndex, false);
                }
                String realmGet$rk = ((MyUploadCityHouseListBeanRealmProxyInterface)object).realmGet$rk();
                if (realmGet$rk != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.rkColumnIndex, rowIndex, realmGet$rk, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.rkColumnIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged bean that holds the current values of realmObject and is no longer tied
     * to any row. Beyond maxDepth the result is null. An object already copied at the same or a
     * shallower depth is returned from cache without being refilled.
     */
    public static MyUploadCityHouseListBean createDetachedCopy(MyUploadCityHouseListBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: currentDepth 3 with maxDepth 2 returns null, and a null realmObject returns
        // null at any depth.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        MyUploadCityHouseListBean standaloneObject;
        if (cachedObject == null) {
            // First visit: a new unmanaged bean, registered with the current depth so that later
            // visits can reuse it.
            standaloneObject = new MyUploadCityHouseListBean();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, standaloneObject));
        } else {
            // Reuse the cached object; refill it only when it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (MyUploadCityHouseListBean)cachedObject.object;
            }
            // Reached again at a shallower depth: the same bean is refilled below, and the
            // recorded depth is lowered so deeper revisits return early.
            standaloneObject = (MyUploadCityHouseListBean)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        // The plain bean is written through the accessor interface. Values are read through
        // realmGet$, which on a proxy checks the Realm before each read.
        MyUploadCityHouseListBeanRealmProxyInterface standaloneObjectProxy = (MyUploadCityHouseListBeanRealmProxyInterface) standaloneObject;
        MyUploadCityHouseListBeanRealmProxyInterface realmObjectSource = (MyUploadCityHouseListBeanRealmProxyInterface) realmObject;
        // All 44 values are copied, the required numbers included. The class has no link fields,
        // so depth only matters for the guard and the cache.
        standaloneObjectProxy.realmSet$dcr(realmObjectSource.realmGet$dcr());
        standaloneObjectProxy.realmSet$address(realmObjectSource.realmGet$address());
        standaloneObjectProxy.realmSet$orgName(realmObjectSource.realmGet$orgName());
        standaloneObjectProxy.realmSet$city(realmObjectSource.realmGet$city());
        standaloneObjectProxy.realmSet$bh(realmObjectSource.realmGet$bh());
        standaloneObjectProxy.realmSet$houseType(realmObjectSource.realmGet$houseType());
        standaloneObjectProxy.realmSet$fwbh(realmObjectSource.realmGet$fwbh());
        standaloneObjectProxy.realmSet$filePath(realmObjectSource.realmGet$filePath());
        standaloneObjectProxy.realmSet$photo(realmObjectSource.realmGet$photo());
        standaloneObjectProxy.realmSet$dcrId(realmObjectSource.realmGet$dcrId());
        standaloneObjectProxy.realmSet$isAdd(realmObjectSource.realmGet$isAdd());
        standaloneObjectProxy.realmSet$xzqdm(realmObjectSource.realmGet$xzqdm());
        standaloneObjectProxy.realmSet$usfl(realmObjectSource.realmGet$usfl());
        standaloneObjectProxy.realmSet$dcsj(realmObjectSource.realmGet$dcsj());
        standaloneObjectProxy.realmSet$province(realmObjectSource.realmGet$province());
        standaloneObjectProxy.realmSet$fwlb(realmObjectSource.realmGet$fwlb());
        standaloneObjectProxy.realmSet$bz(realmObjectSource.realmGet$bz());
        standaloneObjectProxy.realmSet$cbjl(realmObjectSource.realmGet$cbjl());
        standaloneObjectProxy.realmSet$taskId(realmObjectSource.realmGet$taskId());
        standaloneObjectProxy.realmSet$objectid(realmObjectSource.realmGet$objectid());
        standaloneObjectProxy.realmSet$fwmj(realmObjectSource.realmGet$fwmj());
        standaloneObjectProxy.realmSet$status(realmObjectSource.realmGet$status());
        standaloneObjectProxy.realmSet$cqdw(realmObjectSource.realmGet$cqdw());
        standaloneObjectProxy.realmSet$mqsfld(realmObjectSource.realmGet$mqsfld());
        standaloneObjectProxy.realmSet$mqsflb(realmObjectSource.realmGet$mqsflb());
        standaloneObjectProxy.realmSet$qtjglx(realmObjectSource.realmGet$qtjglx());
        standaloneObjectProxy.realmSet$czfwjglx(realmObjectSource.realmGet$czfwjglx());
        standaloneObjectProxy.realmSet$sfszcg(realmObjectSource.realmGet$sfszcg());
        standaloneObjectProxy.realmSet$dscs(realmObjectSource.realmGet$dscs());
        standaloneObjectProxy.realmSet$jzsfld(realmObjectSource.realmGet$jzsfld());
        standaloneObjectProxy.realmSet$gzsj(realmObjectSource.realmGet$gzsj());
        standaloneObjectProxy.realmSet$mc(realmObjectSource.realmGet$mc());
        standaloneObjectProxy.realmSet$jzsflb(realmObjectSource.realmGet$jzsflb());
        standaloneObjectProxy.realmSet$ywwygl(realmObjectSource.realmGet$ywwygl());
        standaloneObjectProxy.realmSet$fwyt(realmObjectSource.realmGet$fwyt());
        standaloneObjectProxy.realmSet$gd(realmObjectSource.realmGet$gd());
        standaloneObjectProxy.realmSet$ywlfbxqx(realmObjectSource.realmGet$ywlfbxqx());
        standaloneObjectProxy.realmSet$buildTime(realmObjectSource.realmGet$buildTime());
        standaloneObjectProxy.realmSet$jgsj(realmObjectSource.realmGet$jgsj());
        standaloneObjectProxy.realmSet$qtfwyt(realmObjectSource.realmGet$qtfwyt());
        standaloneObjectProxy.realmSet$households(realmObjectSource.realmGet$households());
        standaloneObjectProxy.realmSet$jzmc(realmObjectSource.realmGet$jzmc());
        standaloneObjectProxy.realmSet$sfkzjg(realmObjectSource.realmGet$sfkzjg());
        standaloneObjectProxy.realmSet$rk(realmObjectSource.realmGet$rk());
        // The returned bean shares no state with the row, so later changes to either don't show in
        // the other.
        return standaloneObject;
    }

    /**
     * Renders every property as a {name:value} pair inside "MyUploadCityHouseListBean =
     * proxy[...]", separated by commas, for example proxy[{dcr:null},{address:...},...,{rk:null}].
     * An object that is no longer valid prints Invalid object instead of reading the row.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Without this guard, the getters below would run their validity checks and row reads on
        // an object that is no longer valid.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("MyUploadCityHouseListBean = proxy[");
        stringBuilder.append("{dcr:");
        // Null strings are printed as the text null; other strings appear without quotes.
        stringBuilder.append(realmGet$dcr() != null ? realmGet$dcr() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{address:");
        stringBuilder.append(realmGet$address() != null ? realmGet$address() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{orgName:");
        stringBuilder.append(realmGet$orgName() != null ? realmGet$orgName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{city:");
        stringBuilder.append(realmGet$city() != null ? realmGet$city() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bh:");
        stringBuilder.append(realmGet$bh() != null ? realmGet$bh() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{houseType:");
        // Required numbers are appended directly; StringBuilder prints ints in decimal.
        stringBuilder.append(realmGet$houseType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fwbh:");
        stringBuilder.append(realmGet$fwbh() != null ? realmGet$fwbh() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{filePath:");
        stringBuilder.append(realmGet$filePath() != null ? realmGet$filePath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{photo:");
        stringBuilder.append(realmGet$photo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dcrId:");
        stringBuilder.append(realmGet$dcrId() != null ? realmGet$dcrId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isAdd:");
        stringBuilder.append(realmGet$isAdd());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{xzqdm:");
        stringBuilder.append(realmGet$xzqdm() != null ? realmGet$xzqdm() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{usfl:");
        stringBuilder.append(realmGet$usfl());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dcsj:");
        // dcsj is appended as a long, so large values print in full.
        stringBuilder.append(realmGet$dcsj());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{province:");
        stringBuilder.append(realmGet$province() != null ? realmGet$province() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fwlb:");
        stringBuilder.append(realmGet$fwlb() != null ? realmGet$fwlb() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bz:");
        stringBuilder.append(realmGet$bz() != null ? realmGet$bz() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cbjl:");
        stringBuilder.append(realmGet$cbjl() != null ? realmGet$cbjl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{taskId:");
        stringBuilder.append(realmGet$taskId() != null ? realmGet$taskId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{objectid:");
        stringBuilder.append(realmGet$objectid());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fwmj:");
        // fwmj prints in Java's double format, so 120 appears as 120.0.
        stringBuilder.append(realmGet$fwmj());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(realmGet$status());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cqdw:");
        stringBuilder.append(realmGet$cqdw() != null ? realmGet$cqdw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mqsfld:");
        stringBuilder.append(realmGet$mqsfld() != null ? realmGet$mqsfld() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mqsflb:");
        stringBuilder.append(realmGet$mqsflb() != null ? realmGet$mqsflb() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{qtjglx:");
        stringBuilder.append(realmGet$qtjglx() != null ? realmGet$qtjglx() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{czfwjglx:");
        stringBuilder.append(realmGet$czfwjglx() != null ? realmGet$czfwjglx() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sfszcg:");
        stringBuilder.append(realmGet$sfszcg() != null ? realmGet$sfszcg() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dscs:");
        stringBuilder.append(realmGet$dscs());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{jzsfld:");
        stringBuilder.append(realmGet$jzsfld() != null ? realmGet$jzsfld() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gzsj:");
        stringBuilder.append(realmGet$gzsj() != null ? realmGet$gzsj() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mc:");
        stringBuilder.append(realmGet$mc() != null ? realmGet$mc() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{jzsflb:");
        stringBuilder.append(realmGet$jzsflb() != null ? realmGet$jzsflb() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ywwygl:");
        stringBuilder.append(realmGet$ywwygl());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fwyt:");
        stringBuilder.append(realmGet$fwyt() != null ? realmGet$fwyt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gd:");
        stringBuilder.append(realmGet$gd() != null ? realmGet$gd() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ywlfbxqx:");
        stringBuilder.append(realmGet$ywlfbxqx() != null ? realmGet$ywlfbxqx() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{buildTime:");
        stringBuilder.append(realmGet$buildTime() != null ? realmGet$buildTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{jgsj:");
        stringBuilder.append(realmGet$jgsj() != null ? realmGet$jgsj() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{qtfwyt:");
        stringBuilder.append(realmGet$qtfwyt() != null ? realmGet$qtfwyt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{households:");
        stringBuilder.append(realmGet$households() != null ? realmGet$households() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{jzmc:");
        stringBuilder.append(realmGet$jzmc() != null ? realmGet$jzmc() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sfkzjg:");
        stringBuilder.append(realmGet$sfkzjg() != null ? realmGet$sfkzjg() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{rk:");
        stringBuilder.append(realmGet$rk() != null ? realmGet$rk() : "null");
        stringBuilder.append("}");
        // Closing bracket after the last pair; there is no trailing comma.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the binding state read by copyOrUpdate, insert and insertOrUpdate to find this
     * object's Realm and row. It is null before realm$injectObjectContext runs.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes by location, not content: realm path, table name and row index combined with the
     * 17/31 scheme, matching the three tests in equals. Example: rowIndex 4294967301 has high word
     * 1, so rowIndex ^ (rowIndex >>> 32) is 4294967300, and the int cast keeps 4.
     */
    @Override
    public int hashCode() {
        // Reads proxyState without a validity check. The proxy must be bound, or this line throws
        // NullPointerException.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        // A null name contributes 0 instead of throwing.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits, so both halves of it affect the hash.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same class and point at the same row of the same
     * table in a Realm file with the same path. Field values are not compared, so two rows with
     * identical content are unequal, and two separate proxy instances for one row are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means an unmanaged bean never equals a proxy, even with the same
        // values.
        if (o == null || getClass() != o.getClass()) return false;

        MyUploadCityHouseListBeanRealmProxy aMyUploadCityHouseListBean = (MyUploadCityHouseListBeanRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aMyUploadCityHouseListBean.proxyState.getRealm$realm().getPath();
        // Null-safe path comparison: equal when both are null or both hold the same text.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aMyUploadCityHouseListBean.proxyState.getRow$realm().getTable().getName();
        // The table names are compared with the same null-safe rule as the paths.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index decides last: the same file and table but a different row gives false.
        if (proxyState.getRow$realm().getIndex() != aMyUploadCityHouseListBean.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
