package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 20 to 21: a version step without schema change.
 */
public class MigrationToVersion21 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion21() {
        super(20);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
