package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 13 to 14: a version step without schema change.
 */
public class MigrationToVersion14 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion14() {
        super(13);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
