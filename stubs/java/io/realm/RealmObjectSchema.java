package io.realm;

/**
 * Stand-in for Realm's RealmObjectSchema in a migration: addField, renameField and transform are
 * accepted and chain, without effect. The in-memory store keeps the app's Java objects, whose
 * fields are already those of the current model classes, so there are no old rows to convert.
 */
public class RealmObjectSchema {

    /**
     * Called for each object of the class by transform in Realm; here there are none.
     */
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    RealmObjectSchema() {
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        return this;
    }
}
