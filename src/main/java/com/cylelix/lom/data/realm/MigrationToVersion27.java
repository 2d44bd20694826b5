package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 26 to 27: a version step without schema change.
 */
public class MigrationToVersion27 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion27() {
        super(26);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
