package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 7 to 8: a version step without schema change.
 */
public class MigrationToVersion8 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion8() {
        super(7);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
