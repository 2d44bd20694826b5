package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 22 to 23: a version step without schema change.
 */
public class MigrationToVersion23 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion23() {
        super(22);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
