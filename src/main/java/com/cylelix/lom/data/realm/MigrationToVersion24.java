package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 23 to 24: a version step without schema change.
 */
public class MigrationToVersion24 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion24() {
        super(23);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
