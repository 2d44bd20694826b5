package com.cylelix.lom.utils.databaseGeneration;

import android.content.Context;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;

import java.io.File;

/**
 * POPULATE builds: fills the freshly created default realm and writes it out as the
 * "default.realm" the application ships in its assets and copies on first launch.
 */
public class DatabaseGeneration
{
    private static final String TAG = DatabaseGeneration.class.getSimpleName();
    private static final String GENERATED_DATABASE_NAME = "default.realm";

    private DatabaseGeneration()
    {
    }

    /**
     * @return false when the database could not be filled or written
     */
    public static boolean generateDatabase(Context context)
    {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        try
        {
            // The learner row the application expects from its first launch on.
            realm.executeTransaction(Learner::currentLearner);
            File destination = new File(context.getExternalFilesDir(null), GENERATED_DATABASE_NAME);
            realm.writeCopyTo(destination);
            LogUtils.d(TAG, "Database written to " + destination);
            return true;
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "Database generation failed: " + e);
            return false;
        }
    }
}
