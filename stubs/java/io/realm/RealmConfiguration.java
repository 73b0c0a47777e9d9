package io.realm;

import java.io.File;

/**
 * Stand-in for Realm's RealmConfiguration: names the in-memory store (directory + name) that
 * Realm.getInstance opens, and carries the schema version and migration it checks there. The
 * encryption key and modules are kept but change nothing: the store lives in memory only.
 */
public class RealmConfiguration {

    private final File directory;
    private final String name;
    private final byte[] encryptionKey;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final Object[] modules;

    private RealmConfiguration(Builder builder) {
        directory = builder.directory;
        name = builder.name;
        encryptionKey = builder.encryptionKey;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        modules = builder.modules;
    }

    /**
     * Configurations with the same directory and name share one store within the process.
     */
    String storeKey() {
        return directory == null ? name : new File(directory, name).getAbsolutePath();
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    RealmMigration getMigration() {
        return migration;
    }

    public static class Builder {

        private File directory;
        private String name = "default.realm";
        private byte[] encryptionKey;
        private long schemaVersion;
        private RealmMigration migration;
        private Object[] modules;

        public Builder() {
        }

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            Object[] all = new Object[additionalModules.length + 1];
            all[0] = baseModule;
            System.arraycopy(additionalModules, 0, all, 1, additionalModules.length);
            this.modules = all;
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            this.encryptionKey = key;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
