package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 6 to 7: a version step without schema change.
 */
public class MigrationToVersion7 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion7() {
        super(6);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
