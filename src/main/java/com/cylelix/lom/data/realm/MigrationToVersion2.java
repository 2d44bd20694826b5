package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 1 to 2: a version step without schema change.
 */
public class MigrationToVersion2 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion2() {
        super(1);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
