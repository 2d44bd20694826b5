/*
 * Joins a training to a live session and sends the sessions played in it.
 * askLiveSessionCodeForTraining reads a code in a dialog and passes it to registerLearner, which
 * calls the server, stores the returned session id and code on the training, and posts
 * LiveSessionCodeEvent. syncLiveSession marks the held-back live sessions as uploadable and starts
 * the session upload.
 */
package com.cylelix.lom.utils.liveSession;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.lom.data.SessionDataManager;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmSession;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.LiveSessionCodeEvent;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.wsTom.services.api.LiveSession;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

/**
 * Joining a training's live session with the code the trainer gives, and sending the sessions
 * played in it.
 */
public class LiveSessionUtils {

    private LiveSessionUtils() {
    }

    /**
     * Asks for the code and registers the learner; success runs once the training holds the live
     * session, cancel when the user gives up or the code is refused.
     */
    public static void askLiveSessionCodeForTraining(Context context, Training training, Runnable success, Runnable cancel) {
        // Single-line text field that capitalises as the user types.
        EditText codeEditText = new EditText(context);
        codeEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        codeEditText.setSingleLine(true);

        new AlertDialog.Builder(context)
                .setTitle(LocalizationManager.localizedString("LiveSession.code.title"))
                .setMessage(LocalizationManager.localizedString("LiveSession.code.message"))
                .setView(codeEditText)
                .setPositiveButton(LocalizationManager.localizedString("globals.validate"), (dialog, which) -> {
                    // The code is trimmed, and a blank code runs cancel without any server call.
                    String code = codeEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        cancel.run();
                    } else {
                        registerLearner(training, code, success, cancel);
                    }
                })
                .setNegativeButton(LocalizationManager.localizedString("globals.cancel"), (dialog, which) -> cancel.run())
                .setOnCancelListener(dialog -> cancel.run())
                .show();
    }

    private static void registerLearner(Training training, String code, Runnable success, Runnable cancel) {
        // The session id is read from response.id of the server result. The code and id are
        // written in one Realm transaction, and the event is posted only after the commit so
        // listeners read the stored values.
        LiveSession.registerLearner(training, code).subscribe(result -> {
            String liveSessionId = result.getJSONObject("response").getString("id");
            Realm realm = RealmManager.sharedInstance().getDefaultRealm();
            realm.beginTransaction();
            training.setLiveSessionCode(code);
            training.setLiveSessionId(liveSessionId);
            realm.commitTransaction();

            EventBus.getDefault().post(new LiveSessionCodeEvent());
            success.run();
        }, error -> {
            // A 404 means the server refused the code; any other error is shown as a network
            // problem. Both end in cancel.
            if (error instanceof HttpException && ((HttpException) error).code() == 404) {
                AlertsUtils.alertInfo(LocalizationManager.localizedString("LiveSession.code.unknown.message"));
            } else {
                AlertsUtils.networkError();
            }
            cancel.run();
        });
    }

    /**
     * Sessions played in a live session are kept back when recorded; this releases them to the
     * upload.
     */
    public static void syncLiveSession(Context context) {
        // Selects sessions that have a live session id and are still blocked, and frees them all
        // in one commit before calling uploadData, so the upload sees them.
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        for (RealmSession row : realm.where(Session.REALM_CLASS).isNotNull("liveSessionId").equalTo("canBeUploaded", false).findAll()) {
            new Session(row).setCanBeUploaded(true);
        }
        realm.commitTransaction();

        SessionDataManager.sharedInstance().uploadData();
    }
}
