package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 19 to 20: a version step without schema change.
 */
public class MigrationToVersion20 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion20() {
        super(19);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
