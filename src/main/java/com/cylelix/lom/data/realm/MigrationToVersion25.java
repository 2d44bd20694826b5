package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 24 to 25: a version step without schema change.
 */
public class MigrationToVersion25 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion25() {
        super(24);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
