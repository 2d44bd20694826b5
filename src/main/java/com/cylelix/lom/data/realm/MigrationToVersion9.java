package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 8 to 9: a version step without schema change.
 */
public class MigrationToVersion9 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion9() {
        super(8);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
