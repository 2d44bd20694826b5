package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 25 to 26: a version step without schema change.
 */
public class MigrationToVersion26 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion26() {
        super(25);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
