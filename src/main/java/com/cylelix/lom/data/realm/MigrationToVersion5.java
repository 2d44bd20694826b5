package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 4 to 5: a version step without schema change.
 */
public class MigrationToVersion5 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion5() {
        super(4);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
