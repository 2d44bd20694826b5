package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 10 to 11: a version step without schema change.
 */
public class MigrationToVersion11 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion11() {
        super(10);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
