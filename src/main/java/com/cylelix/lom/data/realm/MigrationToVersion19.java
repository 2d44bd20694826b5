package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 18 to 19: a version step without schema change.
 */
public class MigrationToVersion19 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion19() {
        super(18);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
