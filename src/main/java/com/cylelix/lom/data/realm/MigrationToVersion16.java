package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 15 to 16: a version step without schema change.
 */
public class MigrationToVersion16 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion16() {
        super(15);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
