package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 9 to 10: a version step without schema change.
 */
public class MigrationToVersion10 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion10() {
        super(9);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
