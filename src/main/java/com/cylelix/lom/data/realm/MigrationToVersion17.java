package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 16 to 17: a version step without schema change.
 */
public class MigrationToVersion17 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion17() {
        super(16);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
