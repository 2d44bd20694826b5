package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 17 to 18: a version step without schema change.
 */
public class MigrationToVersion18 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion18() {
        super(17);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
