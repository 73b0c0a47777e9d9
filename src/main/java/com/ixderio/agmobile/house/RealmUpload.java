/*
 * Builds the Realm configuration for an encrypted database file named agmobile.realm under the
 * app's external files directory, combining the default module with four shared modules at schema
 * version 11. When Realm opens a file whose stored version is lower, the migration lambda hands
 * off to migrateSchema. That method walks the schema forward one version at a time and uses the
 * two convert helpers to fill string copies of integer photo group ids. getRealmKey supplies the
 * encryption key, and compactRealm rebuilds the same configuration so it reaches the same file
 * with the same key.
 */
package com.ixderio.agmobile.house;

import com.ixderio.agmobile.busi.bpm.common.model.BusinessBPMRealmModule;
import com.ixderio.agmobile.busi.common.common.model.BusinessCommonRealmModule;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.view.common.model.CommonViewRealmModule;
import com.ixderio.common.CommonRealmModule;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.io.File;
import java.util.Objects;

/**
 * 数据上报模块使用的Realm相关配置
 */
public class RealmUpload {

    /**
     * 配置Realm数据库规则
     */
    public static RealmConfiguration getRealmConfig() {
        // Realm invokes this only when the stored schema version is below the one set on the
        // builder; the lambda just forwards its arguments so the step logic lives in
        // migrateSchema.
        RealmMigration realmMigration = (realm, oldVersion, newVersion) -> {
            migrateSchema(realm, oldVersion, newVersion);
        };
        // The external files path is joined as a string, so the directory is that path plus
        // "/database"; logRealmSize rebuilds the same path by hand and must stay in step with this
        // and the name below.
        File fileDir = new File(AppUtils.getApp().getExternalFilesDir(null) + File.separator + "database");
        // The listed modules must describe the same classes every time the file is opened, or
        // Realm reports a schema mismatch; adding or changing a model class means raising
        // schemaVersion and adding a matching step in migrateSchema.
        return new RealmConfiguration.Builder()
                .directory(fileDir)
                .name("agmobile.realm") // 数据库名
                .modules(
                        Realm.getDefaultModule(),
                        new BusinessBPMRealmModule(),
                        new BusinessCommonRealmModule(),
                        new CommonViewRealmModule(),
                        new CommonRealmModule()
                )
                .encryptionKey(getRealmKey("REPLACE_WITH_KEY")) // 密钥
                .schemaVersion(11) // 版本号
                .migration(realmMigration)
                .build();
    }

    /**
     * 升级数据库
     * 进行数据迁移
     */
    private static void migrateSchema(DynamicRealm realm, long oldVersion, long newVersion) {
        // Each block tests oldVersion and then increments it, so a file at version 3 runs the 3→4
        // block, then 4→5, and so on through 10→11 in one call; the blocks must stay in ascending
        // order for this chain to work. schema.get returns null for a class not in the file, and
        // requireNonNull then throws, which fails the open.
        RealmSchema schema = realm.getSchema();
        // 从版本1 到 版本2
        if (oldVersion == 1) {
            // xcdcqk 现场调查情况
            Objects.requireNonNull(schema.get("SubmitBean"))
                    .addField("xcdcqk", String.class);
            // The increment is what lets the next block match within the same call.
            oldVersion++;
        }
        // 从版本2 到 版本3
        if (oldVersion == 2) {
            Objects.requireNonNull(schema.get("SubmitBean"))
                    .addField("photoIds", String.class);
            Objects.requireNonNull(schema.get("FacilityLocalBean"))
                    .addField("photoIds", String.class);
            oldVersion++;
        }
        // 从版本3 到 版本4
        if (oldVersion == 3) {
            // Fields added with int.class are required, so existing rows receive 0 for these group
            // ids.
            Objects.requireNonNull(schema.get("SubmitBean"))
                    .addField("bxyssPhotoGroupId", int.class)
                    .addField("kzgzcsPhotoGroupId", int.class)
                    .addField("ywmxkjlfPhotoGroupId", int.class);
            oldVersion++;
        }
        // 从版本4 到 版本5
        if (oldVersion == 4) {
            // String fields added this way are nullable, so older photos keep null thumbnail paths
            // until they are written.
            Objects.requireNonNull(schema.get("PhotoLocalBean"))
                    .addField("thumbFilePath", String.class)
                    .addField("srcThumbFilePath", String.class);
            Objects.requireNonNull(schema.get("SubmitBean"))
                    .addField("userLoginName", String.class);
            oldVersion++;
        }
        // 从版本5 到 版本6
        if (oldVersion == 5) {
            Objects.requireNonNull(schema.get("SubmitBean"))
                    .addField("deleteBh", String.class);
            oldVersion++;
        }
        // 从版本6 到 版本7
        if (oldVersion == 6) {

            Objects.requireNonNull(schema.get("PhotoLocalBean"))
                    .addField("userId", String.class)
                    .addField("loginName", String.class);
            Objects.requireNonNull(schema.get("FacilityLocalBean")).addField("facilityId", String.class);
            oldVersion++;
        }

        // 从版本7 到 版本8
        if (oldVersion == 7) {

            Objects.requireNonNull(schema.get("SubmitBean"))
                    .addField("originalJson", String.class)
                    .addField("originalFacilityJson", String.class)
                    .addField("originalSectionJson", String.class)
                    .addField("submitJson", String.class)
                    .addField("submitFacilityJson", String.class);

            Objects.requireNonNull(schema.get("FacilityLocalBean")).addField("serialNum", int.class);
            oldVersion++;
        }

        // 从版本8 到 版本9
        if (oldVersion == 8) {

            // transform runs the helper on every existing SubmitBean once the four string fields
            // exist, copying each int id into its _str twin; for example, a photoGroupId of 57
            // becomes "57". It reads photoGroupId, which no step here adds, so that field must
            // already be in the version 8 schema.
            Objects.requireNonNull(schema.get("SubmitBean"))
                    .addField("photoGroupId_str", String.class)
                    .addField("bxyssPhotoGroupId_str", String.class)
                    .addField("kzgzcsPhotoGroupId_str", String.class)
                    .addField("ywmxkjlfPhotoGroupId_str", String.class)
                    .transform(obj ->convertSubmitPhotoGroupIds(obj));
            // This is the same int-to-string copy for facilities, done row by row by
            // convertFacilityPhotoGroupId.
            Objects.requireNonNull(schema.get("FacilityLocalBean")).addField("photoGroupId_str", String.class)
                    .transform(obj ->convertFacilityPhotoGroupId(obj));


            oldVersion++;
        }

        // 从版本9 到 版本10
        if (oldVersion == 9) {
            // renameField keeps each column's stored values and changes only its name, so these
            // list rows carry over without a transform.
            Objects.requireNonNull(schema.get("MyUploadCityHouseListBean"))
                    .renameField("propertyUnit","cqdw")
                    .renameField("surveyResult","cbjl")
                    .renameField("surveyTime","dcsj")
                    .renameField("surveyUserId","dcrId")
                    .renameField("surveyUserName", "dcr")
                    .renameField("buildingName", "jzmc")
                    .renameField("designTime","gzsj");
            Objects.requireNonNull(schema.get("MyUploadCountryHouseListBean"))
                    .renameField("propertyUnit","cqdw")
                    .renameField("surveyResult","cbjl")
                    .renameField("surveyTime","dcsj")
                    .renameField("surveyUserId","dcrId")
                    .renameField("surveyUserName", "dcr")
                    .renameField("buildingName", "jzmc")
                    .renameField("designTime","gzsj");

            Objects.requireNonNull(schema.get("MyUploadRoadListBean"))
                    .renameField("surveyTime","dcsj")
                    .renameField("surveyUserName", "dcr")
                    .renameField("surveyUserId","dcrId");

            // This renames a field created in the 8→9 step, so that step must run first for files
            // older than version 9; gxbh starts as null on existing rows.
            Objects.requireNonNull(schema.get("SubmitBean"))
                    .renameField("ywmxkjlfPhotoGroupId_str","lfbxqxzpGroupId_str")
                    .addField("gxbh", String.class);
            oldVersion++;
        }

        // 从版本10 到 版本11
        if (oldVersion == 10) {

            // Integer.class makes dataLevel nullable, unlike the int.class fields above, so
            // existing rows get null rather than 0.
            Objects.requireNonNull(schema.get("RoadRealBean"))
                    .addField("dataLevel", Integer.class);

            Objects.requireNonNull(schema.get("WatFacInfoBean"))
                    .addField("dataLevel", Integer.class);

            Objects.requireNonNull(schema.get("WatPipeDetailInfoBean"))
                    .addField("dataLevel", Integer.class);
            Objects.requireNonNull(schema.get("BridgeDetailBean"))
                    .addField("dataLevel", Integer.class);

            // No increment follows this last step, so a later version needs its own block after
            // this one and a matching schemaVersion on the builder.
            Objects.requireNonNull(schema.get("SubmitBean"))
                    .addField("province", String.class)
                    .addField("city", String.class)
                    .addField("xzqdm", String.class)
                    .addField("town", String.class)
                    .addField("village", String.class)
                    .addField("dcr", String.class)
                    .addField("jhr", String.class)
                    .addField("reviewStatus", String.class)
                    .addField("mc", String.class)
                    .addField("dlmc", String.class)
                    .addField("fwlx", String.class)
                    .addField("sslb", String.class);
        }


    }


    /**
     * Called through transform during the 8→9 step, so all four int fields must exist on
     * SubmitBean at that point. String.valueOf gives the decimal text: 0 becomes "0", so rows that
     * never had a group id get "0", not null.
     */
    private static void convertSubmitPhotoGroupIds(DynamicRealmObject obj) {
        obj.setString("photoGroupId_str", String.valueOf(obj.getInt("photoGroupId")));
        obj.setString("bxyssPhotoGroupId_str", String.valueOf(obj.getInt("bxyssPhotoGroupId")));
        obj.setString("kzgzcsPhotoGroupId_str", String.valueOf(obj.getInt("kzgzcsPhotoGroupId")));
        obj.setString("ywmxkjlfPhotoGroupId_str", String.valueOf(obj.getInt("ywmxkjlfPhotoGroupId")));

    }


    /**
     * Copies the decimal text of photoGroupId into photoGroupId_str for facilities; for example,
     * 12 becomes "12".
     */
    private static void convertFacilityPhotoGroupId(DynamicRealmObject obj) {
        String photoGroupId = String.valueOf(obj.getInt("photoGroupId"));
        obj.setString("photoGroupId_str", photoGroupId);

    }



    /**
     * 生成密钥
     */
    public static byte[] getRealmKey(String key) {
        // 密钥是64长度的字节数组
        String keyStr = "";
        // Repeats the input four times, so the returned length is four times the input's encoded
        // byte length; only a 16-byte input gives the 64 bytes that Realm requires for an
        // encryption key.
        for (int i = 0; i < 4; i++) {
            keyStr += key;
        }
        // getBytes() uses the platform default charset, so a non-ASCII character can take several
        // bytes and change the key length.
        return keyStr.getBytes();
    }

    /**
     * 压缩数据库
     */
    public static void compactRealm() {
        // Takes a fresh config from getRealmConfig so the file, key and modules match; Realm
        // compacts only when no instance of that file is open.
        Realm.compactRealm(RealmUpload.getRealmConfig());
    }

    public static void logRealmSize(String tag) {
        // Uses the same directory and file name that getRealmConfig sets, and the method returns
        // early when the file is absent.
        File realmFile = new File(AppUtils.getApp().getExternalFilesDir(null) + File.separator + "database/agmobile.realm");
        if (!realmFile.exists()) {
            return;
        }
    }
}
