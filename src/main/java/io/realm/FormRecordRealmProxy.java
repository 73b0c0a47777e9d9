/*
 * Stores the FormRecord model in a Realm table row. Each realmGet$/realmSet$ accessor reads or
 * writes one column of the row held in proxyState, using the column indices cached in
 * FormRecordColumnInfo. Managed records come from copying Java objects (copyOrUpdate, copy,
 * update), from parsing JSON (createOrUpdateUsingJsonObject, createUsingJsonStream), or from bulk
 * native writes that build no proxies (insert, insertOrUpdate); createDetachedCopy turns a managed
 * record back into a plain object. recordId is the primary key: it is fixed when a row is created,
 * and every create-or-update decision is a lookup on it. A proxy can be used only after
 * realm$injectObjectContext has filled proxyState and columnInfo from the thread-local object
 * context.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;

import io.realm.exceptions.RealmException;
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
 * A managed view of a FormRecord. It extends the model class so callers can hold it as a
 * FormRecord, but every accessor is overridden to read and write the bound database row instead of
 * Java fields. Equality and hashing follow row identity, not field contents.
 */
public class FormRecordRealmProxy extends FormRecord
    implements RealmObjectProxy, FormRecordRealmProxyInterface {

    /**
     * Holds the column index of each FormRecord property for one realm's schema. The indices are
     * looked up by property name, so the same proxy code works whatever physical order the columns
     * have in a given file.
     */
    static final class FormRecordColumnInfo extends ColumnInfo {
        /**
         * Each field is the column index of the property with the matching name, filled in once
         * from the schema. Accessors pass these indices straight to Row and Table calls, so each
         * one must stay paired with the right property name.
         */
        long valuesJsonIndex;
        long filesJsonIndex;
        long formRecordJsonIndex;
        long recordIdIndex;
        long savedTimeIndex;
        long submitTimeIndex;
        long orgIdIndex;
        long userIdIndex;
        long userLoginNameIndex;
        long formCodeIndex;
        long viewCodeIndex;
        long isNewIndex;
        long processInstanceIdIndex;
        long taskIdIndex;
        long appIdIndex;
        long isNewFormIndex;
        long summaryTitleIndex;
        long authorizeInfoIndex;
        long extraValueIndex;
        long isLocalIndex;

        /**
         * super(20) sizes the base info for the 20 columns registered below. Each addColumnDetails
         * call resolves a property name in the "FormRecord" object schema. These names must match
         * the ones declared in createExpectedObjectSchemaInfo, because they are the lookup keys.
         */
        FormRecordColumnInfo(OsSchemaInfo schemaInfo) {
            super(20);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("FormRecord");
            this.valuesJsonIndex = addColumnDetails("valuesJson", objectSchemaInfo);
            this.filesJsonIndex = addColumnDetails("filesJson", objectSchemaInfo);
            this.formRecordJsonIndex = addColumnDetails("formRecordJson", objectSchemaInfo);
            this.recordIdIndex = addColumnDetails("recordId", objectSchemaInfo);
            this.savedTimeIndex = addColumnDetails("savedTime", objectSchemaInfo);
            this.submitTimeIndex = addColumnDetails("submitTime", objectSchemaInfo);
            this.orgIdIndex = addColumnDetails("orgId", objectSchemaInfo);
            this.userIdIndex = addColumnDetails("userId", objectSchemaInfo);
            this.userLoginNameIndex = addColumnDetails("userLoginName", objectSchemaInfo);
            this.formCodeIndex = addColumnDetails("formCode", objectSchemaInfo);
            this.viewCodeIndex = addColumnDetails("viewCode", objectSchemaInfo);
            this.isNewIndex = addColumnDetails("isNew", objectSchemaInfo);
            this.processInstanceIdIndex = addColumnDetails("processInstanceId", objectSchemaInfo);
            this.taskIdIndex = addColumnDetails("taskId", objectSchemaInfo);
            this.appIdIndex = addColumnDetails("appId", objectSchemaInfo);
            this.isNewFormIndex = addColumnDetails("isNewForm", objectSchemaInfo);
            this.summaryTitleIndex = addColumnDetails("summaryTitle", objectSchemaInfo);
            this.authorizeInfoIndex = addColumnDetails("authorizeInfo", objectSchemaInfo);
            this.extraValueIndex = addColumnDetails("extraValue", objectSchemaInfo);
            this.isLocalIndex = addColumnDetails("isLocal", objectSchemaInfo);
        }

        /**
         * The base constructor copies the state it owns from src. copy(src, this) then fills the
         * 20 index fields, which only this subclass declares.
         */
        FormRecordColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a new instance built from this one with the requested mutability, leaving this
         * instance unchanged.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new FormRecordColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to FormRecordColumnInfo, so passing any other ColumnInfo subtype
         * throws ClassCastException. Every index field must be listed here: a field added to the
         * class but left out of this method would keep its zero default in every copy.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final FormRecordColumnInfo src = (FormRecordColumnInfo) rawSrc;
            final FormRecordColumnInfo dst = (FormRecordColumnInfo) rawDst;
            dst.valuesJsonIndex = src.valuesJsonIndex;
            dst.filesJsonIndex = src.filesJsonIndex;
            dst.formRecordJsonIndex = src.formRecordJsonIndex;
            dst.recordIdIndex = src.recordIdIndex;
            dst.savedTimeIndex = src.savedTimeIndex;
            dst.submitTimeIndex = src.submitTimeIndex;
            dst.orgIdIndex = src.orgIdIndex;
            dst.userIdIndex = src.userIdIndex;
            dst.userLoginNameIndex = src.userLoginNameIndex;
            dst.formCodeIndex = src.formCodeIndex;
            dst.viewCodeIndex = src.viewCodeIndex;
            dst.isNewIndex = src.isNewIndex;
            dst.processInstanceIdIndex = src.processInstanceIdIndex;
            dst.taskIdIndex = src.taskIdIndex;
            dst.appIdIndex = src.appIdIndex;
            dst.isNewFormIndex = src.isNewFormIndex;
            dst.summaryTitleIndex = src.summaryTitleIndex;
            dst.authorizeInfoIndex = src.authorizeInfoIndex;
            dst.extraValueIndex = src.extraValueIndex;
            dst.isLocalIndex = src.isLocalIndex;
        }
    }

    /**
     * Column indices for the realm this proxy is bound to. It is assigned only in
     * realm$injectObjectContext, together with proxyState.
     */
    private FormRecordColumnInfo columnInfo;
    /**
     * Holds the owning realm, the bound row, the accept-default-value flag and the excluded field
     * names. It is null until realm$injectObjectContext runs, and that method uses the null check
     * to detect a repeat call.
     */
    private ProxyState<FormRecord> proxyState;

    /**
     * proxyState must already be non-null when this body runs, so realm$injectObjectContext has to
     * have run during construction while a context was set on this thread; otherwise this line
     * throws NullPointerException. Marking construction finished moves every setter from its
     * default-value branch to its checked live-write branch.
     */
    FormRecordRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to whatever BaseRealm.objectContext holds for the current thread. The
     * static methods below fill that context with objectContext.set just before calling the
     * constructor and clear it afterwards. The early return makes later calls no-ops, so the first
     * binding stays in place for the life of the proxy.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (FormRecordColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<FormRecord>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Every getter first calls checkIfValid on the owning realm, so a read on an unusable realm
     * fails there before the row is touched. valuesJson is a nullable string column, so this
     * getter can return null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$valuesJson() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.valuesJsonIndex);
    }

    /**
     * Each setter has two branches. During construction it writes only when the context accepted
     * default values, through the Table-level call whose trailing true marks the write as a
     * default. When acceptDefaultValue is false, as in the update paths, it returns without
     * writing, so constructing a proxy over an existing row leaves the stored values as they were.
     * After construction it checks the realm and writes the value, or null, straight to the row.
     */
    @Override
    public void realmSet$valuesJson(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // valuesJson is declared optional in the schema, so null is stored with an explicit
            // setNull instead of being rejected.
            if (value == null) {
                row.getTable().setNull(columnInfo.valuesJsonIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.valuesJsonIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.valuesJsonIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.valuesJsonIndex, value);
        }
    }

    /**
     * Same read pattern as valuesJson. filesJsonIndex comes from this realm's column info rather
     * than from a fixed position.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$filesJson() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.filesJsonIndex);
    }

    /**
     * Mirrors the valuesJson setter. Null is accepted in both branches because filesJson is not a
     * required column.
     */
    @Override
    public void realmSet$filesJson(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.filesJsonIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.filesJsonIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.filesJsonIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.filesJsonIndex, value);
        }
    }

    /**
     * The string is returned exactly as stored. The proxy never parses or checks the JSON-looking
     * content of this column.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$formRecordJson() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.formRecordJsonIndex);
    }

    /**
     * createOrUpdateUsingJsonObject passes the JSON string straight to this setter. An explicit
     * JSON null therefore stores null, while a missing key never reaches this setter and leaves
     * the column unchanged.
     */
    @Override
    public void realmSet$formRecordJson(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.formRecordJsonIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.formRecordJsonIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.formRecordJsonIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.formRecordJsonIndex, value);
        }
    }

    /**
     * Reads the primary key. recordId is declared nullable, so null is a legal key, and every key
     * lookup in this class branches to findFirstNull for it.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$recordId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.recordIdIndex);
    }

    /**
     * The key is set when the row is created through createObjectInternal or
     * createRowWithPrimaryKey. After that point this setter can only ignore the value or reject
     * it.
     */
    @Override
    public void realmSet$recordId(String value) {
        if (proxyState.isUnderConstruction()) {
            // This is primary key and it has already set when object created. Changing the value is not allowed.
            return;
        }
        // Validity is checked first, so on an unusable realm the caller sees that failure instead
        // of the RealmException below.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'recordId' cannot be changed after object was created.");
    }

    /**
     * savedTime is a required INTEGER column, so it has no null case. The (long) cast on getLong's
     * result does nothing.
     */
    @Override
    public long realmGet$savedTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.savedTimeIndex);
    }

    /**
     * Primitive columns have no null branch, but during construction the value is still dropped
     * when defaults are not accepted. For example, a proxy built by copyOrUpdate over an existing
     * row keeps the stored savedTime even if the model's constructor assigns a value.
     */
    @Override
    public void realmSet$savedTime(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.savedTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.savedTimeIndex, value);
    }

    /**
     * Same required-long pattern as savedTime. Both JSON readers throw on a null submitTime before
     * this accessor could see one.
     */
    @Override
    public long realmGet$submitTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.submitTimeIndex);
    }

    /**
     * The value is written as given, with no range check. Zero, negative or Long.MAX_VALUE values
     * are all stored unchanged.
     */
    @Override
    public void realmSet$submitTime(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.submitTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.submitTimeIndex, value);
    }

    /**
     * A nullable string column. The schema marks it as neither primary key nor indexed; the fourth
     * and fifth builder arguments are false.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$orgId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.orgIdIndex);
    }

    /**
     * In copy and update this setter receives whatever the source object returns, so a null orgId
     * on the source clears orgId on the target row.
     */
    @Override
    public void realmSet$orgId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.orgIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.orgIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.orgIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.orgIdIndex, value);
        }
    }

    /**
     * userId and userLoginName are separate columns, and nothing in this proxy keeps the two
     * consistent with each other.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$userId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.userIdIndex);
    }

    /**
     * The construction branch goes through row.getTable() with row.getIndex(), the Table-level
     * form that carries the default flag. The live branch uses Row.setString, which has no such
     * flag.
     */
    @Override
    public void realmSet$userId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.userIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.userIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.userIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.userIdIndex, value);
        }
    }

    /**
     * Reads userLoginNameIndex after the validity check. Null means the column holds null, not
     * that it is missing.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$userLoginName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.userLoginNameIndex);
    }

    /**
     * Same two-branch string setter. A null passed during construction is still written as a
     * default null when defaults are accepted.
     */
    @Override
    public void realmSet$userLoginName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.userLoginNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.userLoginNameIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.userLoginNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.userLoginNameIndex, value);
        }
    }

    /**
     * formCode is an optional string column with no index in the schema declared below.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$formCode() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.formCodeIndex);
    }

    /**
     * The update path copies this value unconditionally, so the target row ends with exactly the
     * source's formCode, null included.
     */
    @Override
    public void realmSet$formCode(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.formCodeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.formCodeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.formCodeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.formCodeIndex, value);
        }
    }

    /**
     * viewCode is stored and returned as an independent nullable string, with no link to formCode
     * in this class.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$viewCode() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.viewCodeIndex);
    }

    /**
     * Follows the shared setter shape. Unless construction is still under way, the realm is
     * validated before every write.
     */
    @Override
    public void realmSet$viewCode(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.viewCodeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.viewCodeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.viewCodeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.viewCodeIndex, value);
        }
    }

    /**
     * isNew is a nullable STRING column, so this returns a string or null, not a boolean.
     * isNewForm is the boolean column.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$isNew() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.isNewIndex);
    }

    /**
     * Because the column type is string, the JSON paths read it with getString or nextString. A
     * JSON boolean given here is passed along as text on the JSONObject path.
     */
    @Override
    public void realmSet$isNew(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isNewIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.isNewIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isNewIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.isNewIndex, value);
        }
    }

    /**
     * A nullable string read at processInstanceIdIndex. toString prints the literal "null" when it
     * is absent.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$processInstanceId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.processInstanceIdIndex);
    }

    /**
     * Like the other optional strings, null and non-null values take separate Table or Row calls
     * in both branches.
     */
    @Override
    public void realmSet$processInstanceId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.processInstanceIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.processInstanceIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.processInstanceIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.processInstanceIdIndex, value);
        }
    }

    /**
     * taskId has no primary-key or index flags. Only recordId is used to find rows anywhere in
     * this class.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$taskId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.taskIdIndex);
    }

    @Override
    public void realmSet$taskId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.taskIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.taskIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.taskIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.taskIdIndex, value);
        }
    }

    /**
     * appId is an optional string column, read the same way as the other string accessors.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$appId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.appIdIndex);
    }

    @Override
    public void realmSet$appId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.appIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.appIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.appIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.appIdIndex, value);
        }
    }

    /**
     * A required boolean column, so there is no null state to return. The JSON paths reject null
     * instead of storing it.
     */
    @Override
    public boolean realmGet$isNewForm() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isNewFormIndex);
    }

    /**
     * Booleans, like longs, are written without a null branch. During construction the write still
     * depends on acceptDefaultValue.
     */
    @Override
    public void realmSet$isNewForm(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isNewFormIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isNewFormIndex, value);
    }

    /**
     * summaryTitle is an optional string column. toString shows it inline like the other strings.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$summaryTitle() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.summaryTitleIndex);
    }

    @Override
    public void realmSet$summaryTitle(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.summaryTitleIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.summaryTitleIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.summaryTitleIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.summaryTitleIndex, value);
        }
    }

    /**
     * A link column stores a row index in the AuthorizeInfo table. A null link returns null;
     * otherwise realm.get builds an AuthorizeInfo object for the target row, with
     * acceptDefaultValue false and no excluded fields, so building that object leaves its stored
     * row unchanged.
     */
    @Override
    @SuppressWarnings("cast")
    public AuthorizeInfo realmGet$authorizeInfo() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.authorizeInfoIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(AuthorizeInfo.class, proxyState.getRow$realm().getLink(columnInfo.authorizeInfoIndex), false, Collections.<String>emptyList());
    }

    /**
     * During construction the link is skipped when defaults are not accepted or when
     * "authorizeInfo" is excluded. createOrUpdateUsingJsonObject excludes it because the JSON
     * value is applied later. An unmanaged value is first copied into the realm with copyToRealm
     * so there is a row to link to. After construction, null unlinks and any other value goes
     * through checkValidObject before linking.
     */
    @Override
    public void realmSet$authorizeInfo(AuthorizeInfo value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("authorizeInfo")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                // copyToRealm returns a managed copy, and the link is made to that copy's row, not
                // to the caller's original object.
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.authorizeInfoIndex);
                return;
            }
            proxyState.checkValidObject(value);
            // The link stores only the target's row index, which is read from that object's own
            // proxy state.
            row.getTable().setLink(columnInfo.authorizeInfoIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.authorizeInfoIndex);
            return;
        }
        proxyState.checkValidObject(value);
        // Unlike the construction branch, this branch does not copy an unmanaged value first; the
        // value goes straight to checkValidObject.
        proxyState.getRow$realm().setLink(columnInfo.authorizeInfoIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * extraValue is another optional string column, read after the validity check.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$extraValue() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extraValueIndex);
    }

    /**
     * Same two-branch string setter. Both copy and update call it with the source value after the
     * link has been set.
     */
    @Override
    public void realmSet$extraValue(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extraValueIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extraValueIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extraValueIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.extraValueIndex, value);
        }
    }

    /**
     * isLocal is a required boolean column, so it reads false or true and never null.
     */
    @Override
    public boolean realmGet$isLocal() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isLocalIndex);
    }

    /**
     * The last setter that copy, update and createDetachedCopy call for each record. It has the
     * same construction guard as the other primitive setters.
     */
    @Override
    public void realmSet$isLocal(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isLocalIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isLocalIndex, value);
    }

    /**
     * Describes the table this proxy expects: 20 persisted properties and 0 computed ones, in the
     * same order as FIELD_NAMES and the FormRecordColumnInfo constructor. The three booleans after
     * the field type are isPrimaryKey, isIndexed and isRequired.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("FormRecord", 20, 0);
        builder.addPersistedProperty("valuesJson", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("filesJson", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("formRecordJson", RealmFieldType.STRING, false, false, false);
        // recordId is the primary key and is indexed but not required, which is why null keys are
        // searched with findFirstNull throughout.
        builder.addPersistedProperty("recordId", RealmFieldType.STRING, true, true, false);
        // The long and boolean columns are marked required. This matches the JSON readers throwing
        // IllegalArgumentException when they meet null for these fields.
        builder.addPersistedProperty("savedTime", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("submitTime", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("orgId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("userId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("userLoginName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("formCode", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("viewCode", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("isNew", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("processInstanceId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("taskId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("appId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("isNewForm", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("summaryTitle", RealmFieldType.STRING, false, false, false);
        // A link property has no required flag and may hold null. It points to the AuthorizeInfo
        // table by class name.
        builder.addPersistedLinkProperty("authorizeInfo", RealmFieldType.OBJECT, "AuthorizeInfo");
        builder.addPersistedProperty("extraValue", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("isLocal", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    /**
     * Built once when the class loads. getExpectedObjectSchemaInfo returns this same instance on
     * every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Called with the schema read from an open realm, so the indices reflect that file's actual
     * layout.
     */
    public static FormRecordColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new FormRecordColumnInfo(schemaInfo);
    }

    /**
     * The name under which this model appears in the schema, matching the name given to the schema
     * builder and the column-info lookup.
     */
    public static String getSimpleClassName() {
        return "FormRecord";
    }

    /**
     * Wrapped with Collections.unmodifiableList, so callers of getFieldNames cannot change it. The
     * order follows the schema builder.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> field_names = new ArrayList<String>(20);
        field_names.add("valuesJson");
        field_names.add("filesJson");
        field_names.add("formRecordJson");
        field_names.add("recordId");
        field_names.add("savedTime");
        field_names.add("submitTime");
        field_names.add("orgId");
        field_names.add("userId");
        field_names.add("userLoginName");
        field_names.add("formCode");
        field_names.add("viewCode");
        field_names.add("isNew");
        field_names.add("processInstanceId");
        field_names.add("taskId");
        field_names.add("appId");
        field_names.add("isNewForm");
        field_names.add("summaryTitle");
        field_names.add("authorizeInfo");
        field_names.add("extraValue");
        field_names.add("isLocal");
        FIELD_NAMES = Collections.unmodifiableList(field_names);
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates or updates a managed FormRecord from a JSONObject. With update true it first looks
     * for a row by recordId and binds a proxy to it; otherwise, or when nothing matches, it
     * creates a row with the JSON recordId as key. Only keys present in the JSON are applied. For
     * example, with update true, {"recordId":"a","orgId":null} on an existing row "a" sets orgId
     * to null and leaves every other column unchanged.
     */
    public static FormRecord createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Lists the fields that construction must not touch because they are set explicitly below.
        // The capacity is 1 because authorizeInfo is the only candidate.
        final List<String> excludeFields = new ArrayList<String>(1);
        FormRecordRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(FormRecord.class);
            long pkColumnIndex = ((FormRecordColumnInfo) realm.getSchema().getColumnInfo(FormRecord.class)).recordIdIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is also true when the key is absent, so JSON without recordId
            // searches for a row whose key is null.
            if (json.isNull("recordId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("recordId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context is set only around the constructor call. acceptDefaultValue
                    // false stops construction from overwriting stored columns, and clear in the
                    // finally block keeps this binding from reaching the next proxy built on this
                    // thread.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(FormRecord.class), false, Collections.<String> emptyList());
                    obj = new FormRecordRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Excluding authorizeInfo stops the construction-time setter from linking a default
            // value, because the JSON value is applied further down.
            if (json.has("authorizeInfo")) {
                excludeFields.add("authorizeInfo");
            }
            // A new row cannot be created without its key, so this throws. With update true, JSON
            // lacking recordId can still update an existing null-key row through the lookup above
            // instead of reaching this branch.
            if (json.has("recordId")) {
                if (json.isNull("recordId")) {
                    obj = (FormRecordRealmProxy) realm.createObjectInternal(FormRecord.class, null, true, excludeFields);
                } else {
                    obj = (FormRecordRealmProxy) realm.createObjectInternal(FormRecord.class, json.getString("recordId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'recordId'.");
            }
        }

        // Construction has finished by this point, so every setter below takes its live,
        // validity-checked branch.
        final FormRecordRealmProxyInterface objProxy = (FormRecordRealmProxyInterface) obj;
        if (json.has("valuesJson")) {
            if (json.isNull("valuesJson")) {
                objProxy.realmSet$valuesJson(null);
            } else {
                objProxy.realmSet$valuesJson((String) json.getString("valuesJson"));
            }
        }
        if (json.has("filesJson")) {
            if (json.isNull("filesJson")) {
                objProxy.realmSet$filesJson(null);
            } else {
                objProxy.realmSet$filesJson((String) json.getString("filesJson"));
            }
        }
        if (json.has("formRecordJson")) {
            if (json.isNull("formRecordJson")) {
                objProxy.realmSet$formRecordJson(null);
            } else {
                objProxy.realmSet$formRecordJson((String) json.getString("formRecordJson"));
            }
        }
        // Required columns reject an explicit JSON null with IllegalArgumentException. Columns set
        // before the failing key stay set as far as this method is concerned.
        if (json.has("savedTime")) {
            if (json.isNull("savedTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'savedTime' to null.");
            } else {
                // On Android's org.json, getLong accepts numbers and numeric strings and truncates
                // fractions; for example 1.9 becomes 1.
                objProxy.realmSet$savedTime((long) json.getLong("savedTime"));
            }
        }
        if (json.has("submitTime")) {
            if (json.isNull("submitTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'submitTime' to null.");
            } else {
                objProxy.realmSet$submitTime((long) json.getLong("submitTime"));
            }
        }
        if (json.has("orgId")) {
            if (json.isNull("orgId")) {
                objProxy.realmSet$orgId(null);
            } else {
                objProxy.realmSet$orgId((String) json.getString("orgId"));
            }
        }
        if (json.has("userId")) {
            if (json.isNull("userId")) {
                objProxy.realmSet$userId(null);
            } else {
                objProxy.realmSet$userId((String) json.getString("userId"));
            }
        }
        if (json.has("userLoginName")) {
            if (json.isNull("userLoginName")) {
                objProxy.realmSet$userLoginName(null);
            } else {
                objProxy.realmSet$userLoginName((String) json.getString("userLoginName"));
            }
        }
        if (json.has("formCode")) {
            if (json.isNull("formCode")) {
                objProxy.realmSet$formCode(null);
            } else {
                objProxy.realmSet$formCode((String) json.getString("formCode"));
            }
        }
        if (json.has("viewCode")) {
            if (json.isNull("viewCode")) {
                objProxy.realmSet$viewCode(null);
            } else {
                objProxy.realmSet$viewCode((String) json.getString("viewCode"));
            }
        }
        if (json.has("isNew")) {
            if (json.isNull("isNew")) {
                objProxy.realmSet$isNew(null);
            } else {
                objProxy.realmSet$isNew((String) json.getString("isNew"));
            }
        }
        if (json.has("processInstanceId")) {
            if (json.isNull("processInstanceId")) {
                objProxy.realmSet$processInstanceId(null);
            } else {
                objProxy.realmSet$processInstanceId((String) json.getString("processInstanceId"));
            }
        }
        if (json.has("taskId")) {
            if (json.isNull("taskId")) {
                objProxy.realmSet$taskId(null);
            } else {
                objProxy.realmSet$taskId((String) json.getString("taskId"));
            }
        }
        if (json.has("appId")) {
            if (json.isNull("appId")) {
                objProxy.realmSet$appId(null);
            } else {
                objProxy.realmSet$appId((String) json.getString("appId"));
            }
        }
        if (json.has("isNewForm")) {
            if (json.isNull("isNewForm")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isNewForm' to null.");
            } else {
                // getBoolean accepts true and false or the strings "true" and "false" in any case.
                // Other values throw JSONException.
                objProxy.realmSet$isNewForm((boolean) json.getBoolean("isNewForm"));
            }
        }
        if (json.has("summaryTitle")) {
            if (json.isNull("summaryTitle")) {
                objProxy.realmSet$summaryTitle(null);
            } else {
                objProxy.realmSet$summaryTitle((String) json.getString("summaryTitle"));
            }
        }
        if (json.has("authorizeInfo")) {
            if (json.isNull("authorizeInfo")) {
                objProxy.realmSet$authorizeInfo(null);
            } else {
                // The nested object is created or updated by AuthorizeInfoRealmProxy with the same
                // update flag, then linked through the live setter, which runs checkValidObject on
                // it.
                AuthorizeInfo authorizeInfoObj = AuthorizeInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("authorizeInfo"), update);
                objProxy.realmSet$authorizeInfo(authorizeInfoObj);
            }
        }
        if (json.has("extraValue")) {
            if (json.isNull("extraValue")) {
                objProxy.realmSet$extraValue(null);
            } else {
                objProxy.realmSet$extraValue((String) json.getString("extraValue"));
            }
        }
        if (json.has("isLocal")) {
            if (json.isNull("isLocal")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isLocal' to null.");
            } else {
                objProxy.realmSet$isLocal((boolean) json.getBoolean("isLocal"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from an Android JsonReader into a plain FormRecord, then stores it
     * with a single copyToRealm call. Unlike the JSONObject path, it has no update mode. For
     * example, {"recordId":"a","savedTime":5,"x":1} sets recordId to "a" and savedTime to 5, skips
     * the unknown key x, and is then copied into the realm.
     */
    @TargetApi(11)
    public static FormRecord createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Becomes true when the recordId name is seen, even if its value is null. It is checked
        // only after the whole object has been read.
        boolean jsonHasPrimaryKey = false;
        // A new model object, not a proxy, so the setters below run FormRecord's own
        // implementation rather than writing to a row.
        final FormRecord obj = new FormRecord();
        final FormRecordRealmProxyInterface objProxy = (FormRecordRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("valuesJson")) {
                // peek tells a JSON null apart from a string. nextString would fail on a null
                // token, so the null is consumed with skipValue instead.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$valuesJson((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$valuesJson(null);
                }
            } else if (name.equals("filesJson")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$filesJson((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$filesJson(null);
                }
            } else if (name.equals("formRecordJson")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$formRecordJson((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$formRecordJson(null);
                }
            } else if (name.equals("recordId")) {
                // Setting recordId on the plain object is allowed here. The rejection in this
                // class's setter applies only to proxies.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$recordId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$recordId(null);
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("savedTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$savedTime((long) reader.nextLong());
                } else {
                    // The null token is consumed before the throw, leaving the reader just past
                    // it.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'savedTime' to null.");
                }
            } else if (name.equals("submitTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$submitTime((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'submitTime' to null.");
                }
            } else if (name.equals("orgId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$orgId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$orgId(null);
                }
            } else if (name.equals("userId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$userId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$userId(null);
                }
            } else if (name.equals("userLoginName")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$userLoginName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$userLoginName(null);
                }
            } else if (name.equals("formCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$formCode((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$formCode(null);
                }
            } else if (name.equals("viewCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$viewCode((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$viewCode(null);
                }
            } else if (name.equals("isNew")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$isNew((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$isNew(null);
                }
            } else if (name.equals("processInstanceId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$processInstanceId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$processInstanceId(null);
                }
            } else if (name.equals("taskId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$taskId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$taskId(null);
                }
            } else if (name.equals("appId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$appId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$appId(null);
                }
            } else if (name.equals("isNewForm")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$isNewForm((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isNewForm' to null.");
                }
            } else if (name.equals("summaryTitle")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$summaryTitle((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$summaryTitle(null);
                }
            } else if (name.equals("authorizeInfo")) {
                // The nested object is read from the same reader by
                // AuthorizeInfoRealmProxy.createUsingJsonStream. Its result is attached to the
                // plain FormRecord before copyToRealm runs at the end.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$authorizeInfo(null);
                } else {
                    AuthorizeInfo authorizeInfoObj = AuthorizeInfoRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$authorizeInfo(authorizeInfoObj);
                }
            } else if (name.equals("extraValue")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$extraValue((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$extraValue(null);
                }
            } else if (name.equals("isLocal")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$isLocal((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isLocal' to null.");
                }
            } else {
                // Unknown keys are skipped whole, including any nested objects or arrays, so extra
                // fields do not stop parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check runs only after endObject, so the whole object has been consumed from the
        // reader before this fails.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'recordId'.");
        }
        // The plain object's recordId becomes the new row's key. This method never updates an
        // existing row.
        return realm.copyToRealm(obj);
    }

    /**
     * Turns any FormRecord into a managed one in realm. A managed object from the same realm file
     * is returned unchanged, and one owned by another thread is rejected. With update true and a
     * row already keyed by the object's recordId, update overwrites that row; otherwise copy
     * creates a new one. cache maps each source object to its managed result, so shared or cyclic
     * references end up as one row.
     */
    public static FormRecord copyOrUpdate(Realm realm, FormRecord object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // The thread check runs before the path check, so an object from another thread's
            // realm instance is refused even when the file is the same.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same file on the same thread means the object is already managed here. A managed
            // object from a different file falls through and is copied like a plain one.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A hit means this source was already handled earlier in the same operation, for example
        // through a second reference to it.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (FormRecord) cachedRealmObject;
        }

        FormRecord realmObject = null;
        // Starts as the caller's flag and drops to false when no row has the key, which turns an
        // update request into a plain copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(FormRecord.class);
            long pkColumnIndex = ((FormRecordColumnInfo) realm.getSchema().getColumnInfo(FormRecord.class)).recordIdIndex;
            long rowIndex = Table.NO_MATCH;
            String value = ((FormRecordRealmProxyInterface) object).realmGet$recordId();
                    if (value == null) {
                        rowIndex = table.findFirstNull(pkColumnIndex);
                    } else {
                        rowIndex = table.findFirstString(pkColumnIndex, value);
                    }
            if (rowIndex != Table.NO_MATCH) {
                try {
                    // acceptDefaultValue false so building the proxy leaves the stored row as it
                    // is; update then writes the source values. The proxy is cached before update
                    // runs, so references back to this source resolve to it.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(FormRecord.class), false, Collections.<String> emptyList());
                    realmObject = new FormRecordRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a row keyed by newObject's recordId and copies every other field in through the
     * proxy setters. createObjectInternal gets acceptDefaultValue false, so the model
     * constructor's assignments are not written and the values set here are the row's only data
     * besides its key.
     */
    public static FormRecord copy(Realm realm, FormRecord newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
            RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (FormRecord) cachedRealmObject;
        }

        FormRecord realmObject = realm.createObjectInternal(FormRecord.class, ((FormRecordRealmProxyInterface) newObject).realmGet$recordId(), false, Collections.<String>emptyList());
        // Cached before the fields are copied, so a cycle that leads back to newObject gets this
        // row instead of creating a second one.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        FormRecordRealmProxyInterface realmObjectSource = (FormRecordRealmProxyInterface) newObject;
        FormRecordRealmProxyInterface realmObjectCopy = (FormRecordRealmProxyInterface) realmObject;

            // recordId is left out because createObjectInternal already set it, and the proxy
            // setter would throw now that construction has finished.
            realmObjectCopy.realmSet$valuesJson(realmObjectSource.realmGet$valuesJson());
            realmObjectCopy.realmSet$filesJson(realmObjectSource.realmGet$filesJson());
            realmObjectCopy.realmSet$formRecordJson(realmObjectSource.realmGet$formRecordJson());
            realmObjectCopy.realmSet$savedTime(realmObjectSource.realmGet$savedTime());
            realmObjectCopy.realmSet$submitTime(realmObjectSource.realmGet$submitTime());
            realmObjectCopy.realmSet$orgId(realmObjectSource.realmGet$orgId());
            realmObjectCopy.realmSet$userId(realmObjectSource.realmGet$userId());
            realmObjectCopy.realmSet$userLoginName(realmObjectSource.realmGet$userLoginName());
            realmObjectCopy.realmSet$formCode(realmObjectSource.realmGet$formCode());
            realmObjectCopy.realmSet$viewCode(realmObjectSource.realmGet$viewCode());
            realmObjectCopy.realmSet$isNew(realmObjectSource.realmGet$isNew());
            realmObjectCopy.realmSet$processInstanceId(realmObjectSource.realmGet$processInstanceId());
            realmObjectCopy.realmSet$taskId(realmObjectSource.realmGet$taskId());
            realmObjectCopy.realmSet$appId(realmObjectSource.realmGet$appId());
            realmObjectCopy.realmSet$isNewForm(realmObjectSource.realmGet$isNewForm());
            realmObjectCopy.realmSet$summaryTitle(realmObjectSource.realmGet$summaryTitle());

            AuthorizeInfo authorizeInfoObj = realmObjectSource.realmGet$authorizeInfo();
            if (authorizeInfoObj == null) {
                realmObjectCopy.realmSet$authorizeInfo(null);
            } else {
                // The cache maps sources to managed results, so a hit already belongs to this
                // realm and can be linked directly.
                AuthorizeInfo cachedauthorizeInfo = (AuthorizeInfo) cache.get(authorizeInfoObj);
                if (cachedauthorizeInfo != null) {
                    realmObjectCopy.realmSet$authorizeInfo(cachedauthorizeInfo);
                } else {
                    // The nested copyOrUpdate receives the caller's update flag unchanged and
                    // shares the same cache.
                    realmObjectCopy.realmSet$authorizeInfo(AuthorizeInfoRealmProxy.copyOrUpdate(realm, authorizeInfoObj, update, cache));
                }
            }

            realmObjectCopy.realmSet$extraValue(realmObjectSource.realmGet$extraValue());
            realmObjectCopy.realmSet$isLocal(realmObjectSource.realmGet$isLocal());
        return realmObject;
    }

    /**
     * Writes object into realm with native table calls and returns its row index, without creating
     * a proxy. An object already managed by the same realm file just returns its own row index. A
     * recordId already present in the table goes to Table.throwDuplicatePrimaryKeyException. Null
     * strings and a null link are skipped, leaving the new row's column defaults in place.
     */
    public static long insert(Realm realm, FormRecord object, Map<RealmModel,Long> cache) {
        // Only the realm path is compared here. A managed object from a different file is inserted
        // as a new row.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(FormRecord.class);
        long tableNativePtr = table.getNativePtr();
        FormRecordColumnInfo columnInfo = (FormRecordColumnInfo) realm.getSchema().getColumnInfo(FormRecord.class);
        long pkColumnIndex = columnInfo.recordIdIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((FormRecordRealmProxyInterface) object).realmGet$recordId();
        if (primaryKeyValue == null) {
            // A null key is also looked up, so a second object with a null recordId reaches the
            // duplicate branch just as a repeated string key does.
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before the link is written, so a nested reference back to this object resolves
        // to this row index.
        cache.put(object, rowIndex);
        String realmGet$valuesJson = ((FormRecordRealmProxyInterface)object).realmGet$valuesJson();
        if (realmGet$valuesJson != null) {
            // The trailing false marks this as an ordinary write, not a construction default.
            Table.nativeSetString(tableNativePtr, columnInfo.valuesJsonIndex, rowIndex, realmGet$valuesJson, false);
        }
        String realmGet$filesJson = ((FormRecordRealmProxyInterface)object).realmGet$filesJson();
        if (realmGet$filesJson != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filesJsonIndex, rowIndex, realmGet$filesJson, false);
        }
        String realmGet$formRecordJson = ((FormRecordRealmProxyInterface)object).realmGet$formRecordJson();
        if (realmGet$formRecordJson != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.formRecordJsonIndex, rowIndex, realmGet$formRecordJson, false);
        }
        // Long and boolean fields are written unconditionally, because they have no null to skip.
        Table.nativeSetLong(tableNativePtr, columnInfo.savedTimeIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$savedTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.submitTimeIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$submitTime(), false);
        String realmGet$orgId = ((FormRecordRealmProxyInterface)object).realmGet$orgId();
        if (realmGet$orgId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.orgIdIndex, rowIndex, realmGet$orgId, false);
        }
        String realmGet$userId = ((FormRecordRealmProxyInterface)object).realmGet$userId();
        if (realmGet$userId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
        }
        String realmGet$userLoginName = ((FormRecordRealmProxyInterface)object).realmGet$userLoginName();
        if (realmGet$userLoginName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userLoginNameIndex, rowIndex, realmGet$userLoginName, false);
        }
        String realmGet$formCode = ((FormRecordRealmProxyInterface)object).realmGet$formCode();
        if (realmGet$formCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.formCodeIndex, rowIndex, realmGet$formCode, false);
        }
        String realmGet$viewCode = ((FormRecordRealmProxyInterface)object).realmGet$viewCode();
        if (realmGet$viewCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.viewCodeIndex, rowIndex, realmGet$viewCode, false);
        }
        String realmGet$isNew = ((FormRecordRealmProxyInterface)object).realmGet$isNew();
        if (realmGet$isNew != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.isNewIndex, rowIndex, realmGet$isNew, false);
        }
        String realmGet$processInstanceId = ((FormRecordRealmProxyInterface)object).realmGet$processInstanceId();
        if (realmGet$processInstanceId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.processInstanceIdIndex, rowIndex, realmGet$processInstanceId, false);
        }
        String realmGet$taskId = ((FormRecordRealmProxyInterface)object).realmGet$taskId();
        if (realmGet$taskId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.taskIdIndex, rowIndex, realmGet$taskId, false);
        }
        String realmGet$appId = ((FormRecordRealmProxyInterface)object).realmGet$appId();
        if (realmGet$appId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.appIdIndex, rowIndex, realmGet$appId, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isNewFormIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$isNewForm(), false);
        String realmGet$summaryTitle = ((FormRecordRealmProxyInterface)object).realmGet$summaryTitle();
        if (realmGet$summaryTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.summaryTitleIndex, rowIndex, realmGet$summaryTitle, false);
        }

        AuthorizeInfo authorizeInfoObj = ((FormRecordRealmProxyInterface)object).realmGet$authorizeInfo();
        if (authorizeInfoObj != null) {
            // Reuses a row index already assigned to this AuthorizeInfo during the same operation,
            // so one nested object linked from several records is inserted once.
            Long cacheauthorizeInfo = cache.get(authorizeInfoObj);
            if (cacheauthorizeInfo == null) {
                // The nested insert shares the cache, so objects it reaches are tracked in the
                // same map.
                cacheauthorizeInfo = AuthorizeInfoRealmProxy.insert(realm, authorizeInfoObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.authorizeInfoIndex, rowIndex, cacheauthorizeInfo, false);
        }
        String realmGet$extraValue = ((FormRecordRealmProxyInterface)object).realmGet$extraValue();
        if (realmGet$extraValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extraValueIndex, rowIndex, realmGet$extraValue, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isLocalIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$isLocal(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insert. The table, its native pointer and the column info are fetched once and
     * reused for every object. An object already in the cache is skipped, so an instance that
     * appears twice in the iterator is inserted once. Distinct instances with the same recordId
     * still reach the duplicate-key branch. Managed objects of the same file are only recorded in
     * the cache with their own row index.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(FormRecord.class);
        long tableNativePtr = table.getNativePtr();
        FormRecordColumnInfo columnInfo = (FormRecordColumnInfo) realm.getSchema().getColumnInfo(FormRecord.class);
        long pkColumnIndex = columnInfo.recordIdIndex;
        FormRecord object = null;
        while (objects.hasNext()) {
            object = (FormRecord) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((FormRecordRealmProxyInterface) object).realmGet$recordId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$valuesJson = ((FormRecordRealmProxyInterface)object).realmGet$valuesJson();
                if (realmGet$valuesJson != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.valuesJsonIndex, rowIndex, realmGet$valuesJson, false);
                }
                String realmGet$filesJson = ((FormRecordRealmProxyInterface)object).realmGet$filesJson();
                if (realmGet$filesJson != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.filesJsonIndex, rowIndex, realmGet$filesJson, false);
                }
                String realmGet$formRecordJson = ((FormRecordRealmProxyInterface)object).realmGet$formRecordJson();
                if (realmGet$formRecordJson != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.formRecordJsonIndex, rowIndex, realmGet$formRecordJson, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.savedTimeIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$savedTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.submitTimeIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$submitTime(), false);
                String realmGet$orgId = ((FormRecordRealmProxyInterface)object).realmGet$orgId();
                if (realmGet$orgId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.orgIdIndex, rowIndex, realmGet$orgId, false);
                }
                String realmGet$userId = ((FormRecordRealmProxyInterface)object).realmGet$userId();
                if (realmGet$userId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
                }
                String realmGet$userLoginName = ((FormRecordRealmProxyInterface)object).realmGet$userLoginName();
                if (realmGet$userLoginName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userLoginNameIndex, rowIndex, realmGet$userLoginName, false);
                }
                String realmGet$formCode = ((FormRecordRealmProxyInterface)object).realmGet$formCode();
                if (realmGet$formCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.formCodeIndex, rowIndex, realmGet$formCode, false);
                }
                String realmGet$viewCode = ((FormRecordRealmProxyInterface)object).realmGet$viewCode();
                if (realmGet$viewCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.viewCodeIndex, rowIndex, realmGet$viewCode, false);
                }
                String realmGet$isNew = ((FormRecordRealmProxyInterface)object).realmGet$isNew();
                if (realmGet$isNew != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.isNewIndex, rowIndex, realmGet$isNew, false);
                }
                String realmGet$processInstanceId = ((FormRecordRealmProxyInterface)object).realmGet$processInstanceId();
                if (realmGet$processInstanceId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.processInstanceIdIndex, rowIndex, realmGet$processInstanceId, false);
                }
                String realmGet$taskId = ((FormRecordRealmProxyInterface)object).realmGet$taskId();
                if (realmGet$taskId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.taskIdIndex, rowIndex, realmGet$taskId, false);
                }
                String realmGet$appId = ((FormRecordRealmProxyInterface)object).realmGet$appId();
                if (realmGet$appId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.appIdIndex, rowIndex, realmGet$appId, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isNewFormIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$isNewForm(), false);
                String realmGet$summaryTitle = ((FormRecordRealmProxyInterface)object).realmGet$summaryTitle();
                if (realmGet$summaryTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.summaryTitleIndex, rowIndex, realmGet$summaryTitle, false);
                }

                AuthorizeInfo authorizeInfoObj = ((FormRecordRealmProxyInterface)object).realmGet$authorizeInfo();
                if (authorizeInfoObj != null) {
                    Long cacheauthorizeInfo = cache.get(authorizeInfoObj);
                    if (cacheauthorizeInfo == null) {
                        cacheauthorizeInfo = AuthorizeInfoRealmProxy.insert(realm, authorizeInfoObj, cache);
                    }
                    // Same link write as the single-object insert, made through the Table wrapper
                    // instead of the native call, again with the default flag false.
                    table.setLink(columnInfo.authorizeInfoIndex, rowIndex, cacheauthorizeInfo, false);
                }
                String realmGet$extraValue = ((FormRecordRealmProxyInterface)object).realmGet$extraValue();
                if (realmGet$extraValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extraValueIndex, rowIndex, realmGet$extraValue, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isLocalIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$isLocal(), false);
            }
        }
    }

    /**
     * Like insert, but a row that already has the same recordId is reused and overwritten instead
     * of raising a duplicate-key error. Every column is written: null strings become setNull and a
     * null authorizeInfo unlinks, so values left from the old row do not survive. For example, a
     * stored row with orgId "x" updated from an object whose orgId is null ends with orgId null.
     */
    public static long insertOrUpdate(Realm realm, FormRecord object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(FormRecord.class);
        long tableNativePtr = table.getNativePtr();
        FormRecordColumnInfo columnInfo = (FormRecordColumnInfo) realm.getSchema().getColumnInfo(FormRecord.class);
        long pkColumnIndex = columnInfo.recordIdIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((FormRecordRealmProxyInterface) object).realmGet$recordId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        // A row is created only when the key is missing. On an existing row the key column is not
        // rewritten.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$valuesJson = ((FormRecordRealmProxyInterface)object).realmGet$valuesJson();
        if (realmGet$valuesJson != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.valuesJsonIndex, rowIndex, realmGet$valuesJson, false);
        } else {
            // The explicit null clears an existing value; skipping it, as insert does, would keep
            // the old data on an updated row.
            Table.nativeSetNull(tableNativePtr, columnInfo.valuesJsonIndex, rowIndex, false);
        }
        String realmGet$filesJson = ((FormRecordRealmProxyInterface)object).realmGet$filesJson();
        if (realmGet$filesJson != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filesJsonIndex, rowIndex, realmGet$filesJson, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.filesJsonIndex, rowIndex, false);
        }
        String realmGet$formRecordJson = ((FormRecordRealmProxyInterface)object).realmGet$formRecordJson();
        if (realmGet$formRecordJson != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.formRecordJsonIndex, rowIndex, realmGet$formRecordJson, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.formRecordJsonIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.savedTimeIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$savedTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.submitTimeIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$submitTime(), false);
        String realmGet$orgId = ((FormRecordRealmProxyInterface)object).realmGet$orgId();
        if (realmGet$orgId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.orgIdIndex, rowIndex, realmGet$orgId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.orgIdIndex, rowIndex, false);
        }
        String realmGet$userId = ((FormRecordRealmProxyInterface)object).realmGet$userId();
        if (realmGet$userId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userIdIndex, rowIndex, false);
        }
        String realmGet$userLoginName = ((FormRecordRealmProxyInterface)object).realmGet$userLoginName();
        if (realmGet$userLoginName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userLoginNameIndex, rowIndex, realmGet$userLoginName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userLoginNameIndex, rowIndex, false);
        }
        String realmGet$formCode = ((FormRecordRealmProxyInterface)object).realmGet$formCode();
        if (realmGet$formCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.formCodeIndex, rowIndex, realmGet$formCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.formCodeIndex, rowIndex, false);
        }
        String realmGet$viewCode = ((FormRecordRealmProxyInterface)object).realmGet$viewCode();
        if (realmGet$viewCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.viewCodeIndex, rowIndex, realmGet$viewCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.viewCodeIndex, rowIndex, false);
        }
        String realmGet$isNew = ((FormRecordRealmProxyInterface)object).realmGet$isNew();
        if (realmGet$isNew != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.isNewIndex, rowIndex, realmGet$isNew, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isNewIndex, rowIndex, false);
        }
        String realmGet$processInstanceId = ((FormRecordRealmProxyInterface)object).realmGet$processInstanceId();
        if (realmGet$processInstanceId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.processInstanceIdIndex, rowIndex, realmGet$processInstanceId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.processInstanceIdIndex, rowIndex, false);
        }
        String realmGet$taskId = ((FormRecordRealmProxyInterface)object).realmGet$taskId();
        if (realmGet$taskId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.taskIdIndex, rowIndex, realmGet$taskId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.taskIdIndex, rowIndex, false);
        }
        String realmGet$appId = ((FormRecordRealmProxyInterface)object).realmGet$appId();
        if (realmGet$appId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.appIdIndex, rowIndex, realmGet$appId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.appIdIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isNewFormIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$isNewForm(), false);
        String realmGet$summaryTitle = ((FormRecordRealmProxyInterface)object).realmGet$summaryTitle();
        if (realmGet$summaryTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.summaryTitleIndex, rowIndex, realmGet$summaryTitle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.summaryTitleIndex, rowIndex, false);
        }

        AuthorizeInfo authorizeInfoObj = ((FormRecordRealmProxyInterface)object).realmGet$authorizeInfo();
        if (authorizeInfoObj != null) {
            Long cacheauthorizeInfo = cache.get(authorizeInfoObj);
            if (cacheauthorizeInfo == null) {
                // Nested objects go through the insertOrUpdate variant, matching this method's
                // overwrite behavior, and share the cache.
                cacheauthorizeInfo = AuthorizeInfoRealmProxy.insertOrUpdate(realm, authorizeInfoObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.authorizeInfoIndex, rowIndex, cacheauthorizeInfo, false);
        } else {
            // Removes the link to any previously linked AuthorizeInfo row without deleting that
            // row.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.authorizeInfoIndex, rowIndex);
        }
        String realmGet$extraValue = ((FormRecordRealmProxyInterface)object).realmGet$extraValue();
        if (realmGet$extraValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extraValueIndex, rowIndex, realmGet$extraValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extraValueIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isLocalIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$isLocal(), false);
        return rowIndex;
    }

    /**
     * Bulk insertOrUpdate with the same per-object writes. An instance seen twice is written once
     * because of the cache check. Two distinct instances with the same recordId are both written
     * to the same row, and the later one's values remain.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(FormRecord.class);
        long tableNativePtr = table.getNativePtr();
        FormRecordColumnInfo columnInfo = (FormRecordColumnInfo) realm.getSchema().getColumnInfo(FormRecord.class);
        long pkColumnIndex = columnInfo.recordIdIndex;
        FormRecord object = null;
        while (objects.hasNext()) {
            object = (FormRecord) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((FormRecordRealmProxyInterface) object).realmGet$recordId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$valuesJson = ((FormRecordRealmProxyInterface)object).realmGet$valuesJson();
                if (realmGet$valuesJson != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.valuesJsonIndex, rowIndex, realmGet$valuesJson, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.valuesJsonIndex, rowIndex, false);
                }
                String realmGet$filesJson = ((FormRecordRealmProxyInterface)object).realmGet$filesJson();
                if (realmGet$filesJson != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.filesJsonIndex, rowIndex, realmGet$filesJson, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.filesJsonIndex, rowIndex, false);
                }
                String realmGet$formRecordJson = ((FormRecordRealmProxyInterface)object).realmGet$formRecordJson();
                if (realmGet$formRecordJson != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.formRecordJsonIndex, rowIndex, realmGet$formRecordJson, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.formRecordJsonIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.savedTimeIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$savedTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.submitTimeIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$submitTime(), false);
                String realmGet$orgId = ((FormRecordRealmProxyInterface)object).realmGet$orgId();
                if (realmGet$orgId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.orgIdIndex, rowIndex, realmGet$orgId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.orgIdIndex, rowIndex, false);
                }
                String realmGet$userId = ((FormRecordRealmProxyInterface)object).realmGet$userId();
                if (realmGet$userId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.userIdIndex, rowIndex, false);
                }
                String realmGet$userLoginName = ((FormRecordRealmProxyInterface)object).realmGet$userLoginName();
                if (realmGet$userLoginName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userLoginNameIndex, rowIndex, realmGet$userLoginName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.userLoginNameIndex, rowIndex, false);
                }
                String realmGet$formCode = ((FormRecordRealmProxyInterface)object).realmGet$formCode();
                if (realmGet$formCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.formCodeIndex, rowIndex, realmGet$formCode, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.formCodeIndex, rowIndex, false);
                }
                String realmGet$viewCode = ((FormRecordRealmProxyInterface)object).realmGet$viewCode();
                if (realmGet$viewCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.viewCodeIndex, rowIndex, realmGet$viewCode, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.viewCodeIndex, rowIndex, false);
                }
                String realmGet$isNew = ((FormRecordRealmProxyInterface)object).realmGet$isNew();
                if (realmGet$isNew != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.isNewIndex, rowIndex, realmGet$isNew, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isNewIndex, rowIndex, false);
                }
                String realmGet$processInstanceId = ((FormRecordRealmProxyInterface)object).realmGet$processInstanceId();
                if (realmGet$processInstanceId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.processInstanceIdIndex, rowIndex, realmGet$processInstanceId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.processInstanceIdIndex, rowIndex, false);
                }
                String realmGet$taskId = ((FormRecordRealmProxyInterface)object).realmGet$taskId();
                if (realmGet$taskId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.taskIdIndex, rowIndex, realmGet$taskId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.taskIdIndex, rowIndex, false);
                }
                String realmGet$appId = ((FormRecordRealmProxyInterface)object).realmGet$appId();
                if (realmGet$appId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.appIdIndex, rowIndex, realmGet$appId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.appIdIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isNewFormIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$isNewForm(), false);
                String realmGet$summaryTitle = ((FormRecordRealmProxyInterface)object).realmGet$summaryTitle();
                if (realmGet$summaryTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.summaryTitleIndex, rowIndex, realmGet$summaryTitle, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.summaryTitleIndex, rowIndex, false);
                }

                AuthorizeInfo authorizeInfoObj = ((FormRecordRealmProxyInterface)object).realmGet$authorizeInfo();
                if (authorizeInfoObj != null) {
                    Long cacheauthorizeInfo = cache.get(authorizeInfoObj);
                    if (cacheauthorizeInfo == null) {
                        cacheauthorizeInfo = AuthorizeInfoRealmProxy.insertOrUpdate(realm, authorizeInfoObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.authorizeInfoIndex, rowIndex, cacheauthorizeInfo, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.authorizeInfoIndex, rowIndex);
                }
                String realmGet$extraValue = ((FormRecordRealmProxyInterface)object).realmGet$extraValue();
                if (realmGet$extraValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extraValueIndex, rowIndex, realmGet$extraValue, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.extraValueIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isLocalIndex, rowIndex, ((FormRecordRealmProxyInterface)object).realmGet$isLocal(), false);
            }
        }
    }

    /**
     * Builds a plain FormRecord holding a managed record's values, following the authorizeInfo
     * link for at most maxDepth levels. The starting object is at currentDepth and its link is
     * requested at currentDepth + 1. For example, with currentDepth 0 and maxDepth 0, every column
     * is copied, the nested call at depth 1 returns null, and the copy's authorizeInfo is null.
     */
    public static FormRecord createDetachedCopy(FormRecord realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A null source returns null, which is how a null authorizeInfo link stays null on the
        // copy through this same method.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        FormRecord unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (FormRecord) cachedObject.object;
            } else {
                unmanagedObject = (FormRecord) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            unmanagedObject = new FormRecord();
            // Cached before the fields are copied, so a cycle back to this object returns the same
            // plain instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        FormRecordRealmProxyInterface unmanagedCopy = (FormRecordRealmProxyInterface) unmanagedObject;
        FormRecordRealmProxyInterface realmSource = (FormRecordRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$valuesJson(realmSource.realmGet$valuesJson());
        unmanagedCopy.realmSet$filesJson(realmSource.realmGet$filesJson());
        unmanagedCopy.realmSet$formRecordJson(realmSource.realmGet$formRecordJson());
        // recordId is copied here, unlike in copy and update, because the target is a plain
        // object, not a proxy with a fixed key.
        unmanagedCopy.realmSet$recordId(realmSource.realmGet$recordId());
        unmanagedCopy.realmSet$savedTime(realmSource.realmGet$savedTime());
        unmanagedCopy.realmSet$submitTime(realmSource.realmGet$submitTime());
        unmanagedCopy.realmSet$orgId(realmSource.realmGet$orgId());
        unmanagedCopy.realmSet$userId(realmSource.realmGet$userId());
        unmanagedCopy.realmSet$userLoginName(realmSource.realmGet$userLoginName());
        unmanagedCopy.realmSet$formCode(realmSource.realmGet$formCode());
        unmanagedCopy.realmSet$viewCode(realmSource.realmGet$viewCode());
        unmanagedCopy.realmSet$isNew(realmSource.realmGet$isNew());
        unmanagedCopy.realmSet$processInstanceId(realmSource.realmGet$processInstanceId());
        unmanagedCopy.realmSet$taskId(realmSource.realmGet$taskId());
        unmanagedCopy.realmSet$appId(realmSource.realmGet$appId());
        unmanagedCopy.realmSet$isNewForm(realmSource.realmGet$isNewForm());
        unmanagedCopy.realmSet$summaryTitle(realmSource.realmGet$summaryTitle());

        // Deep copy of authorizeInfo
        unmanagedCopy.realmSet$authorizeInfo(AuthorizeInfoRealmProxy.createDetachedCopy(realmSource.realmGet$authorizeInfo(), currentDepth + 1, maxDepth, cache));

        unmanagedCopy.realmSet$extraValue(realmSource.realmGet$extraValue());
        unmanagedCopy.realmSet$isLocal(realmSource.realmGet$isLocal());
        return unmanagedObject;
    }

    /**
     * Overwrites every column of the managed realmObject except recordId with newObject's values,
     * then returns realmObject. The key stays as it is because the row was found by that same key
     * and the proxy setter would reject a change.
     */
    static FormRecord update(Realm realm, FormRecord realmObject, FormRecord newObject, Map<RealmModel, RealmObjectProxy> cache) {
        FormRecordRealmProxyInterface realmObjectTarget = (FormRecordRealmProxyInterface) realmObject;
        FormRecordRealmProxyInterface realmObjectSource = (FormRecordRealmProxyInterface) newObject;
            realmObjectTarget.realmSet$valuesJson(realmObjectSource.realmGet$valuesJson());
            realmObjectTarget.realmSet$filesJson(realmObjectSource.realmGet$filesJson());
            realmObjectTarget.realmSet$formRecordJson(realmObjectSource.realmGet$formRecordJson());
            realmObjectTarget.realmSet$savedTime(realmObjectSource.realmGet$savedTime());
            realmObjectTarget.realmSet$submitTime(realmObjectSource.realmGet$submitTime());
            realmObjectTarget.realmSet$orgId(realmObjectSource.realmGet$orgId());
            realmObjectTarget.realmSet$userId(realmObjectSource.realmGet$userId());
            realmObjectTarget.realmSet$userLoginName(realmObjectSource.realmGet$userLoginName());
            realmObjectTarget.realmSet$formCode(realmObjectSource.realmGet$formCode());
            realmObjectTarget.realmSet$viewCode(realmObjectSource.realmGet$viewCode());
            realmObjectTarget.realmSet$isNew(realmObjectSource.realmGet$isNew());
            realmObjectTarget.realmSet$processInstanceId(realmObjectSource.realmGet$processInstanceId());
            realmObjectTarget.realmSet$taskId(realmObjectSource.realmGet$taskId());
            realmObjectTarget.realmSet$appId(realmObjectSource.realmGet$appId());
            realmObjectTarget.realmSet$isNewForm(realmObjectSource.realmGet$isNewForm());
            realmObjectTarget.realmSet$summaryTitle(realmObjectSource.realmGet$summaryTitle());

            AuthorizeInfo authorizeInfoObj = realmObjectSource.realmGet$authorizeInfo();
            if (authorizeInfoObj == null) {
                realmObjectTarget.realmSet$authorizeInfo(null);
            } else {
                AuthorizeInfo cacheauthorizeInfo = (AuthorizeInfo) cache.get(authorizeInfoObj);
                if (cacheauthorizeInfo != null) {
                    realmObjectTarget.realmSet$authorizeInfo(cacheauthorizeInfo);
                } else {
                    // Passes true instead of a flag because copyOrUpdate calls this method only
                    // after an update was requested and a matching row was found.
                    realmObjectTarget.realmSet$authorizeInfo(AuthorizeInfoRealmProxy.copyOrUpdate(realm, authorizeInfoObj, true, cache));
                }
            }

            realmObjectTarget.realmSet$extraValue(realmObjectSource.realmGet$extraValue());
            realmObjectTarget.realmSet$isLocal(realmObjectSource.realmGet$isLocal());
        return realmObject;
    }

    /**
     * Checks validity first, so an invalid proxy prints "Invalid object" instead of failing in the
     * getters. The linked AuthorizeInfo appears only as its class name or null, so the output
     * never descends into the linked object. The result looks like FormRecord =
     * proxy[{valuesJson:...},...,{isLocal:false}].
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("FormRecord = proxy[");
        stringBuilder.append("{valuesJson:");
        stringBuilder.append(realmGet$valuesJson() != null ? realmGet$valuesJson() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{filesJson:");
        stringBuilder.append(realmGet$filesJson() != null ? realmGet$filesJson() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{formRecordJson:");
        stringBuilder.append(realmGet$formRecordJson() != null ? realmGet$formRecordJson() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recordId:");
        stringBuilder.append(realmGet$recordId() != null ? realmGet$recordId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{savedTime:");
        stringBuilder.append(realmGet$savedTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{submitTime:");
        stringBuilder.append(realmGet$submitTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{orgId:");
        stringBuilder.append(realmGet$orgId() != null ? realmGet$orgId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId() != null ? realmGet$userId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userLoginName:");
        stringBuilder.append(realmGet$userLoginName() != null ? realmGet$userLoginName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{formCode:");
        stringBuilder.append(realmGet$formCode() != null ? realmGet$formCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{viewCode:");
        stringBuilder.append(realmGet$viewCode() != null ? realmGet$viewCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isNew:");
        stringBuilder.append(realmGet$isNew() != null ? realmGet$isNew() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{processInstanceId:");
        stringBuilder.append(realmGet$processInstanceId() != null ? realmGet$processInstanceId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{taskId:");
        stringBuilder.append(realmGet$taskId() != null ? realmGet$taskId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{appId:");
        stringBuilder.append(realmGet$appId() != null ? realmGet$appId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isNewForm:");
        stringBuilder.append(realmGet$isNewForm());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{summaryTitle:");
        stringBuilder.append(realmGet$summaryTitle() != null ? realmGet$summaryTitle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{authorizeInfo:");
        stringBuilder.append(realmGet$authorizeInfo() != null ? "AuthorizeInfo" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extraValue:");
        stringBuilder.append(realmGet$extraValue() != null ? realmGet$extraValue() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isLocal:");
        stringBuilder.append(realmGet$isLocal());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * The static methods call this to reach another proxy's realm and row, for example the row
     * index that a link stores.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes row identity: the realm path, table name and row index, combined with the usual
     * multiplier 31 from a seed of 17. The index is folded with rowIndex ^ (rowIndex >>> 32), so
     * an index such as 5 contributes 5 and only indices of 2^32 or more mix in upper bits. Field
     * values play no part, which keeps this consistent with equals.
     */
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

    /**
     * Two proxies are equal when they are the same class and point at the same row index in the
     * same table of the same realm file, whatever their field values. A plain FormRecord never
     * equals a proxy, because getClass differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FormRecordRealmProxy aFormRecord = (FormRecordRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aFormRecord.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aFormRecord.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aFormRecord.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
