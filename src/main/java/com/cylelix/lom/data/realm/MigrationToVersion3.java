package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 2 to 3: a version step without schema change.
 */
public class MigrationToVersion3 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion3() {
        super(2);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
