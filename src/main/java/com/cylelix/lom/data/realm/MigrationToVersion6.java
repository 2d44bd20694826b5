package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 5 to 6: a version step without schema change.
 */
public class MigrationToVersion6 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion6() {
        super(5);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
