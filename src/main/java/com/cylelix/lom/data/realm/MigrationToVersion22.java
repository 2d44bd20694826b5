package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 21 to 22: a version step without schema change.
 */
public class MigrationToVersion22 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion22() {
        super(21);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
