package com.cylelix.lom.data.realm;

import io.realm.RealmSchema;

/**
 * Migrates schema 3 to 4: a version step without schema change.
 */
public class MigrationToVersion4 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion4() {
        super(3);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
    }
}
