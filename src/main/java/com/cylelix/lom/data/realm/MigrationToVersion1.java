/*
 * Schema step from version 0 to 1 that adds two fields to the Learner class and sets their value
 * on every existing row.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Learner;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion1 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion1() {
        // Runs only when the stored schema is at version 0.
        super(0);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        schema.get(Learner.REALM_CLASS.getSimpleName())
                .addField("openBadgesStatus", int.class)
                .addField("userNotifiedOfOpenBadgesSyncError", boolean.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("openBadgesStatus", 0);
                        obj.set("userNotifiedOfOpenBadgesSyncError", false);
                    }
                });
    }
}
