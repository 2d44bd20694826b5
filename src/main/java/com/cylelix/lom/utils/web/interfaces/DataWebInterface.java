/*
 * Lets a web-based sequence read and save its progress. init loads the stored Sequence for the
 * sequence and training pair into the in-memory currentData map, and init must return true before
 * set, get or send, since they all use that map. set and get store and read values in that map by
 * key, and send posts the saved state to the main thread. There it writes success, score,
 * viewed-card count and a previous result holding location and suspendData, then records an
 * activity. Time spent is counted in whole seconds across active spans that the app's foreground
 * and background hooks open and close.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceWebContent;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class DataWebInterface extends BaseWebInterface {

    private static final String TAG = DataWebInterface.class.getSimpleName();

    // input
    private static final String PROGRESS_KEY = "progress";
    /**
     * Keys seeded by init in currentData; the page reads and overwrites them by the same names,
     * and send parses them back into numbers or booleans.
     */
    private static final String SCORE_KEY = "score";
    private static final String SUCCESS_KEY = "success";
    private static final String TIME_KEY = "time";
    private static final String POINTS_KEY = "points";
    private static final String TOTAL_TIME_KEY = "totalTime";
    private static final String TOTAL_POINTS_KEY = "totalPoints";
    private static final String SESSIONS_COUNT_KEY = "sessionsCount";

    // Previous result
    private static final String LOCATION_KEY = "location";
    /**
     * Restored from the stored previous result by init and written back by send, so the page can
     * resume where it stopped.
     */
    private static final String SUSPEND_DATA_KEY = "suspendData";

    // Data
    Map<String, Object> currentData;
    /**
     * Only the ids are kept, and each persistence step looks the Sequence up again by them.
     */
    private String sequenceID;
    private String trainingID;
    /**
     * Non-null only while an active span is open; accumulateTime closes it.
     */
    private Date lastActiveDate;
    /**
     * Whole seconds summed over every closed active span, and the upper bound on the time send
     * records.
     */
    private long computedDuration;
    /**
     * Set by init, and reported by send as the session start.
     */
    private Date startTime;

    public DataWebInterface(SequenceWebContent webContent) {
        super();
        this.sequenceID = webContent.getUid();
        this.trainingID = webContent.getTraining().getUid();
    }

    @JavascriptInterface
    public boolean init() {
        // This Realm is closed by hand on both return paths.
        Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
        Sequence sequence = Sequence.sequenceForTraining(this.sequenceID, this.trainingID, realm);
        if (sequence == null) {
            realm.close();
            return false;
        }
        this.currentData = new HashMap<>();
        this.currentData.put(DataWebInterface.SCORE_KEY, sequence.getUserScore());
        this.currentData.put(DataWebInterface.SUCCESS_KEY, sequence.isSucceeded());
        this.currentData.put(DataWebInterface.TOTAL_TIME_KEY, sequence.getOverallTimeSpent());
        this.currentData.put(DataWebInterface.TOTAL_POINTS_KEY, sequence.getTotalPoints());
        // TIME_KEY starts at 0 on each init, and in send a 0 means the page never reported a time.
        this.currentData.put(DataWebInterface.TIME_KEY, 0);
        this.currentData.put(DataWebInterface.SESSIONS_COUNT_KEY, sequence.getSessionsCount());
        // Progress is a percentage in double arithmetic, e.g. 3 of 12 cards viewed gives 25.0, and
        // a card count of 0 gives NaN or Infinity.
        this.currentData.put(DataWebInterface.PROGRESS_KEY, ((double) sequence.getViewedCardsCount() / sequence.getCardsCount() * 100));
        ArchivableObject previousResultObject = sequence.getPreviousResult();
        // Filling location and suspendData
        if (previousResultObject instanceof ArchivableMap<?>) {
            ArchivableMap<String> previousResult = (ArchivableMap<String>) previousResultObject;
            this.currentData.put(DataWebInterface.LOCATION_KEY, previousResult.get(DataWebInterface.LOCATION_KEY));
            this.currentData.put(DataWebInterface.SUSPEND_DATA_KEY, previousResult.get(DataWebInterface.SUSPEND_DATA_KEY));
        }
        // init does not open an active span, so time accrues only after
        // applicationGoesToForeground.
        this.resetStartTime();
        realm.close();
        LogUtils.w(TAG, "init");
        return true;
    }

    @JavascriptInterface
    public String set(String input) {
        String key = getStringFromInputJSON("key", input);
        String value = getStringFromInputJSON("value", input);
        // A missing or empty key returns null to the page and leaves the map unchanged.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // The value is always stored as a string, even over a numeric seed such as score.
        this.currentData.put(key, value);
        Map<String, Object> outputMap = new HashMap<>();
        outputMap.put("value", value);
        LogUtils.w(TAG, "Set : " + input + " / Return : " + JSONUtils.javaMapToJSONObject(outputMap).toString());
        return JSONUtils.javaMapToJSONObject(outputMap).toString();
    }

    @JavascriptInterface
    public String get(String input) {
        String key = getStringFromInputJSON("key", input);
        Map<String, Object> outputMap = new HashMap<>();
        // An unknown key still returns an object, with whatever stringFromObject makes of null.
        outputMap.put("value", ValuesUtils.stringFromObject(this.currentData.get(key)));
        LogUtils.w(TAG, "get : " + input + " / Return : " + JSONUtils.javaMapToJSONObject(outputMap).toString());
        return JSONUtils.javaMapToJSONObject(outputMap).toString();
    }

    @JavascriptInterface
    public boolean send() {
        LogUtils.w(TAG, "send session");
        // Closing and reopening the span counts time up to now without ending tracking, e.g.
        // foreground at 0 s and send at 40 s adds 40 and restarts the span at 40 s.
        boolean wasActive = lastActiveDate != null;
        DataWebInterface.this.accumulateTime();
        if (wasActive) {
            lastActiveDate = new Date();
        }
        // We have to deal with UI, we can't do it by ourselves since we are running on the JS thread, so we will post this
        // on the UI thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // send returns true before this runs, and the posted block reads currentData and
        // computedDuration as they are when it executes.
        mainHandler.post(() -> {
            Sequence sequence = Sequence.sequenceForTraining(sequenceID, trainingID);
            Map<String, Object> previousResult = DataWebInterface.this.computePreviousResult(currentData, sequence);
            // One transaction on the shared default Realm covers the previous result, success,
            // score and card counts.
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            sequence.setPreviousResult(new ArchivableMap<>(previousResult));
            //noinspection ConstantConditions
            boolean success = ValuesUtils.booleanFromObject(DataWebInterface.this.currentData.get(DataWebInterface.SUCCESS_KEY));
            double score = ValuesUtils.doubleFromObject(DataWebInterface.this.currentData.get(DataWebInterface.SCORE_KEY));
            double progress = ValuesUtils.doubleFromObject(DataWebInterface.this.currentData.get(DataWebInterface.PROGRESS_KEY));
            sequence.setSucceeded(success);
            sequence.setUserScore(score);
            // Handle card view counts
            long cardViewCount = sequence.getViewedCardsCount();
            // The viewed-card count only ever rises, to the first whole number at or above
            // progress percent of the cards, e.g. 10 cards at 45 gives a target of 4.5, so a count
            // of 2 is raised to 5.
            while (cardViewCount < progress * sequence.getCardsCount() / 100) {
                cardViewCount++;
                sequence.incrementViewedCardsCount();
            }
            double timeSpent = ValuesUtils.doubleFromObject(DataWebInterface.this.currentData.get(DataWebInterface.TIME_KEY));
            // The page's time is kept only when it is non-zero and no larger than the measured
            // duration, e.g. page 120 against measured 90 records 90, while page 60 records 60.
            if (timeSpent == 0 || computedDuration < timeSpent) {
                timeSpent = computedDuration;
            }
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
            // Called after the commit, so the tracker sees the updated sequence. A stored session is
            // only logged.
            if (ActivitiesTracker.INSTANCE.insertActivity(null, sequence, startTime, timeSpent, true, null) != null) {
                LogUtils.w(TAG, "activities tracker: sent successfully for successState:" + success + " / score=" + score + " / progress=" + progress);
            }
        });
        return true;
    }

    // Web interface requirements

    public void applicationGoesToForeground() {
        // Opens an active span that accumulateTime or send will close.
        lastActiveDate = new Date();
    }

    public void applicationGoesToBackground() {
        // Update time for current page
        accumulateTime();
    }

    private void accumulateTime() {
        if (lastActiveDate != null) {
            // Elapsed milliseconds become whole seconds by truncation, e.g. 2500 ms adds 2.
            computedDuration += (int) ((new Date().getTime() - lastActiveDate.getTime()) / 1000.0f);
        }
        // Cleared even when no span was open, so a second call adds nothing.
        lastActiveDate = null;
    }

    private void resetStartTime() {
        startTime = new Date();
    }

    private Map<String, Object> computePreviousResult(Map<String, Object> bridgeValues, Sequence sequence) {
        Map<String, Object> previousResult = new HashMap<>();
        // The timestamp is in whole seconds, and this map replaces any earlier previous result
        // entirely.
        previousResult.put("type", sequence.sequenceType().getValue());
        previousResult.put("timestamp", new Date().getTime() / 1000);
        if (bridgeValues != null) {
            previousResult.put(DataWebInterface.LOCATION_KEY, bridgeValues.get(DataWebInterface.LOCATION_KEY));
            previousResult.put(DataWebInterface.SUSPEND_DATA_KEY, bridgeValues.get(DataWebInterface.SUSPEND_DATA_KEY));
        }
        return previousResult;
    }
}
