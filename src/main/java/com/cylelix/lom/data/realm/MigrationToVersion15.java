package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 14 to 15: a version step without schema change.
 */
public class MigrationToVersion15 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion15() {
        super(14);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
