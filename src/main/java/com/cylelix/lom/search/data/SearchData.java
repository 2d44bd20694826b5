package com.cylelix.lom.search.data;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of a search on the server: the articles (communications) and the trainings of the
 * learner's catalogue whose content holds the query.
 */
public class SearchData {

    /**
     * An article found by the search; the timestamp is in seconds.
     */
    public static class ArticleData {
        private final String uid;
        private final String title;
        private final int views;
        private final long timestamp;
        private final String image;

        ArticleData(JSONObject json) {
            uid = json.optString("id", json.optString("uid"));
            title = json.optString("title");
            views = json.optInt("views");
            timestamp = json.optLong("timestamp");
            image = json.optString("image", null);
        }

        public String getUid() {
            return uid;
        }

        public String getTitle() {
            return title;
        }

        public int getViews() {
            return views;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getImage() {
            return image;
        }
    }

    private final List<ArticleData> articles = new ArrayList<>();
    private final List<Training> trainings = new ArrayList<>();

    /**
     * Reads the "response" of the search web service. Trainings that are not in the local
     * catalogue are left out.
     */
    public SearchData(JSONObject response) {
        JSONArray articlesJSON = response.optJSONArray("articles");
        for (int i = 0; articlesJSON != null && i < articlesJSON.length(); i++) {
            articles.add(new ArticleData(articlesJSON.optJSONObject(i)));
        }
        JSONArray trainingsJSON = response.optJSONArray("trainings");
        for (int i = 0; trainingsJSON != null && i < trainingsJSON.length(); i++) {
            JSONObject trainingJSON = trainingsJSON.optJSONObject(i);
            Training training = (Training) EntitiesFactory.entityForUID("Training", trainingJSON.optString("uid", trainingJSON.optString("id")));
            if (training != null) {
                trainings.add(training);
            }
        }
    }

    public List<ArticleData> getArticles() {
        return articles;
    }

    public List<Training> getTrainings() {
        return trainings;
    }

    public boolean isEmpty() {
        return articles.isEmpty() && trainings.isEmpty();
    }
}
