package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 12 to 13: a version step without schema change.
 */
public class MigrationToVersion13 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion13() {
        super(12);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
