/*
 * Gives web content read access to the training catalog and communications as JSON strings. Each
 * bridge method opens a Realm from the shared default configuration, finds entities through
 * EntitiesFactory or model query helpers, turns each into a map and serializes it with JSONUtils.
 * Every method except getCategories catches any exception and answers "{}", so the page gets an
 * empty object instead of an error, even where success would give an array. The two communication
 * methods first call the synchronous Wall or Home retrieval helpers with the same Realm, then read
 * the stored Communication entities.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.webkit.JavascriptInterface;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.wsTom.services.api.Home;
import com.cylelix.lom.wsTom.services.api.Wall;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppContentWebInterface extends BaseWebInterface {

    private static final String TAG = AppContentWebInterface.class.getSimpleName();

    // input
    private static final String PARAMETER_PAGE = "page";
    /**
     * Keys read from the JSON string the page passes in: getCommunications reads page and
     * pageSize, and the single-entity lookups read id.
     */
    private static final String PARAMETER_PAGE_SIZE = "pageSize";
    private static final String PARAMETER_ID = "id";

    // API

    @JavascriptInterface
    public String getCategories() {
        // Only top-level categories are collected, and the result is a JSON array, empty when none
        // exist.
        List<Object> result = new ArrayList<>();
        Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
        for (TrainingCategory category : TrainingCategory.topLevelTrainingCategories(realm)) {
            result.add(category.convertToMap());
        }
        // The Realm is closed only after every category has been turned into a map, because the
        // maps are built from objects tied to this instance.
        realm.close();
        return JSONUtils.javaListToJSONArray(result).toString();
    }

    @JavascriptInterface
    public String getCategory(String input) {
        String categoryId = getStringFromInputJSON(PARAMETER_ID, input);
        // The try-with-resources closes the Realm on both return paths and on exceptions, and the
        // simple class name is the entity type key passed to the factory.
        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
            TrainingCategory category = (TrainingCategory) EntitiesFactory.entityForUID(TrainingCategory.class.getSimpleName(), categoryId, realm);

            if (category != null) {
                return JSONUtils.javaMapToJSONObject(category.convertToMap()).toString();
            } else {
                // An unknown id and a thrown exception both give "{}", so the page cannot tell
                // them apart.
                return "{}";
            }
        } catch (Exception exception) {
            return "{}";
        }
    }

    @JavascriptInterface
    public String getTrainingCourse(String input) {
        String trainingId = getStringFromInputJSON(PARAMETER_ID, input);
        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
            Training training = (Training) EntitiesFactory.entityForUID(Training.class.getSimpleName(), trainingId, realm);
            if (training != null) {
                return JSONUtils.javaMapToJSONObject(training.convertToMap()).toString();
            } else {
                return "{}";
            }
        } catch (Exception exception) {
            return "{}";
        }
    }

    @JavascriptInterface
    public String getTrainingCoursesForLearner() {
        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
            List<Object> trainingsList = new ArrayList<>();
            // Success gives an array of every training, but the catch below gives "{}", so page
            // code must accept both shapes.
            for (Training training : Training.allTrainings(realm)) {
                trainingsList.add(training.convertToMap());
            }
            return JSONUtils.javaListToJSONArray(trainingsList).toString();
        } catch (Exception exception) {
            return "{}";
        }
    }

    @JavascriptInterface
    public String getTrainingCoursesForCategory(String input) {
        String categoryId = getStringFromInputJSON(PARAMETER_ID, input);
        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
            TrainingCategory category = (TrainingCategory) EntitiesFactory.entityForUID(TrainingCategory.class.getSimpleName(), categoryId, realm);
            if (category != null) {
                List<Object> trainingsList = new ArrayList<>();
                // Only the trainings attached to this category are listed, through
                // getTrainings().list().
                for (Training training : category.getTrainings().list()) {
                    trainingsList.add(training.convertToMap());
                }
                return JSONUtils.javaListToJSONArray(trainingsList).toString();
            } else {
                return "{}";
            }
        } catch (Exception exception) {
            return "{}";
        }
    }

    @JavascriptInterface
    public String getCommunications(String input) {
        // Whatever getIntFromInputJSON yields for a missing key is passed unchanged to the
        // retrieval call.
        int page = getIntFromInputJSON(PARAMETER_PAGE, input);
        int pageSize = getIntFromInputJSON(PARAMETER_PAGE_SIZE, input);
        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
            // The synchronous retrieval blocks this bridge call until WallData comes back, and its
            // uids choose which stored communications are returned.
            Wall.WallData data = Wall.retrieveAndInsertCommunicationsSynchronous(page, pageSize, false, true, realm);
            if (data != null) {
                // The response is {pageCount, pageSize, count, page, list}, and the paging fields
                // echo what Wall returned, not the page's input.
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("pageCount", data.pageCount);
                dataMap.put("pageSize", data.pageSize);
                dataMap.put("count", data.count);
                dataMap.put("page", data.page);
                List<Communication> communications = EntitiesFactory.entitiesForUIDs(Communication.class.getSimpleName(), data.uids, realm);
                List<Object> resultList = new ArrayList<>();
                for (Communication c : communications) {
                    // Communications are converted with the Realm passed in, unlike trainings and
                    // categories.
                    resultList.add(c.convertToMap(realm));
                }
                dataMap.put("list", resultList);
                // Placeholders are resolved on the whole serialized string, so one in any
                // communication field is replaced.
                return StringUtils.resolvedStringPlaceholdersInContent(JSONUtils.javaMapToJSONObject(dataMap).toString());
            } else {
                return "{}";
            }
        } catch (Exception exception) {
            return "{}";
        }
    }

    @JavascriptInterface
    public String getFeaturedCommunications() {
        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
            // Featured items and plugins are both refreshed before the featured communications are
            // read, and a failure in either ends in "{}".
            Home.INSTANCE.refreshFeaturedSynchronous(realm);
            Home.INSTANCE.refreshPluginsSynchronous(realm);

            List<Object> resultList = new ArrayList<>();
            List<Communication> communications = EntitiesFactory.entitiesForRealmObjects(Communication.featuredCommunications(realm));
            for (Communication c : communications) {
                resultList.add(c.convertToMap(realm));
            }

            // This response is a bare array with no paging fields.
            return StringUtils.resolvedStringPlaceholdersInContent(JSONUtils.javaListToJSONArray(resultList).toString());
        } catch (Exception exception) {
            return "{}";
        }
    }
}
