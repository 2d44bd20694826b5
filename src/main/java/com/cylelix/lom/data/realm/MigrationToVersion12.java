package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 11 to 12: a version step without schema change.
 */
public class MigrationToVersion12 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion12() {
        super(11);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
