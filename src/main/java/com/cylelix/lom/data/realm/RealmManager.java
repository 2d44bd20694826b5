/*
 * Holds the app's single Realm database. initialize creates the shared instance and, on first
 * launch, copies a bundled default.realm from the assets into the files directory. Opening is a
 * separate step, through openRealms or openDefaultRealm, which builds a cached configuration at
 * schema version 28. That configuration carries a migration that brings an older file forward one
 * version at a time. Each RealmManagerMigration step runs only when the current version equals its
 * start version, then returns the next version, so the ordered chain advances only as far as
 * needed. The delete methods close the open Realm before removing the file.
 */
package com.cylelix.lom.data.realm;

import android.content.Context;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.AssetsManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.io.File;
import java.io.InputStream;

public class RealmManager {
    /**
     * Must equal the version the last migration in the chain ends at, which is 28 for
     * MigrationToVersion28.
     */
    private static final int REALM_SCHEMA_VERSION = 28;
    private static final String REALM_NAME = "default.realm";
    private static final String TAG = RealmManager.class.getSimpleName();

    /**
     * Null until initialize runs.
     */
    static RealmManager sharedInstance;
    private Realm defaultRealm;
    private RealmConfiguration defaultRealmConfiguration;
    

    public static void initialize(Context context) {
        sharedInstance = new RealmManager();
        // Copies only when the file is absent, so an existing database is not replaced by the
        // bundled one.
        File file = new File(context.getFilesDir(), REALM_NAME);

        // Copy the bundled database on first launch
        if (!file.exists()) {
            try {
                InputStream inputStream = AssetsManager.Companion.sharedInstance().inputStreamForFile(REALM_NAME);

                FileUtils.copyFile(inputStream, file);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Removes a partly written copy after a failure, so no truncated file is left to
                // open.
                file.delete();
            }
        }
    }
    public static RealmManager sharedInstance()
    {
        return sharedInstance;
    }
    private RealmManager() {
    }

    public Realm getDefaultRealm() {
        // Null before openDefaultRealm and after closeDefaultRealm.
        return defaultRealm;
    }

    public void openRealms() {
        openDefaultRealm();
    }

    public void closeRealms() {
        defaultRealm.close();
    }

    public void deleteRealms() {
        // Realm refuses to delete a file that still has open instances, so the open one is closed
        // first.
        if (defaultRealm != null) closeDefaultRealm();
        Realm.deleteRealm(defaultRealmConfiguration());
        LogUtils.d(TAG, "Default REALM deleted");
    }


    // region Default DB
    public void openDefaultRealm() {
        defaultRealm = Realm.getInstance(defaultRealmConfiguration());
        LogUtils.d(TAG, "Default REALM opened");
    }

    public void closeDefaultRealm() {
        defaultRealm.close();
        defaultRealm = null;
    }

    public void deleteDefaultRealm() {
        if (defaultRealm != null) closeDefaultRealm();
        Realm.deleteRealm(defaultRealmConfiguration());
    }

    public RealmConfiguration defaultRealmConfiguration() {
        // Built once and reused, so every open and delete uses the same name, version and
        // migration.
        if (defaultRealmConfiguration == null) {
            defaultRealmConfiguration = new RealmConfiguration.Builder()
                    .schemaVersion(REALM_SCHEMA_VERSION)
                    .name(REALM_NAME)
                    .migration(migration)
                    .build();
        }
        return defaultRealmConfiguration;
    }

    // Each migration only runs when the current version matches its start version
    private RealmMigration migration = (realm, oldVersion, newVersion) -> {
        LogUtils.d(TAG, "DATABASE MIGRATION FROM v" + oldVersion + " to v" + newVersion);
        RealmSchema schema = realm.getSchema();

        // Steps must stay in ascending order, since each one fires only once the version has
        // reached its start. For example, a file at version 27 passes through every earlier step
        // unchanged, and MigrationToVersion28 moves it to 28.
        long currentVersion = oldVersion;

        currentVersion = new MigrationToVersion1().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion2().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion3().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion4().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion5().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion6().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion7().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion8().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion9().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion10().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion11().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion12().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion13().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion14().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion15().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion16().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion17().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion18().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion19().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion20().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion21().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion22().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion23().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion24().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion25().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion26().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion27().migrateFrom(currentVersion, schema);
        currentVersion = new MigrationToVersion28().migrateFrom(currentVersion, schema);

        LogUtils.d(TAG, "DATABASE MIGRATION COMPLETED : v" + currentVersion);
    };

    public abstract static class RealmManagerMigration {

        /**
         * The schema version this step upgrades from; the step leads to startVersion + 1.
         */
        protected long startVersion;

        public RealmManagerMigration(int schemaVersion) {
            startVersion = schemaVersion;
        }

        protected abstract void onMigration(RealmSchema schema);

        protected void logSuccess(long version) {
            LogUtils.d(TAG, "----> Database migration from v" + version + " to v" + (version + 1) + " successful");
        }

        /**
         * Returns the version unchanged when it does not match, so the caller can pass it straight
         * to the next step.
         */
        public long migrateFrom(long version, RealmSchema schema) {
            long currentVersion = version;
            if (startVersion == currentVersion) {
                onMigration(schema);
                logSuccess(currentVersion);
                // The increment assumes each step moves the schema exactly one version.
                currentVersion++;
            }
            return currentVersion;
        }
    }
}
