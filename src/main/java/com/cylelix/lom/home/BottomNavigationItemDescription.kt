package com.cylelix.lom.home

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

import com.cylelix.lom.R
import com.cylelix.lom.apps.AppsFragment
import com.cylelix.lom.catalog.CatalogFragment
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.profile.ProfileV2Fragment
import com.cylelix.lom.search.SearchFragment
import com.cylelix.lom.trainingDetail.QuizRecommendationTrainingDetailFragment
import com.cylelix.lom.trainingDetail.TrainingDetailFragment
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.wall.WallFragment

/**
 * The tabs of the main screen: the key naming them in the configuration's tab bar, their icon and
 * the screen each one opens.
 */
enum class BottomNavigationItemDescription(val key: String, @DrawableRes val iconId: Int) : BottomNavigationController.FragmentProvider {
    WALL("wall", R.drawable.ic_tab_wall) {
        override fun buildFragment(): Fragment = WallFragment.newInstance()
    },
    TRAININGS("trainings", R.drawable.ic_tab_trainings) {
        override fun buildFragment(): Fragment {
            if (ConfigurationManager.get().multiTrainings) {
                return CatalogFragment.newInstance()
            }
            // A single-training app shows its training here, as NavigationUtils.showTraining does.
            val training = Training.currentTraining()
            return if (training.isRecommendationQuizEnabled) {
                QuizRecommendationTrainingDetailFragment.newInstance(training)
            } else {
                TrainingDetailFragment.newInstance(training)
            }
        }
    },
    SEARCH("search", R.drawable.ic_tab_search) {
        override fun buildFragment(): Fragment = SearchFragment.newInstance()
    },
    PROFILE("profile", R.drawable.ic_tab_profile) {
        override fun buildFragment(): Fragment = ProfileV2Fragment.newInstance()
    },
    APPS("apps", R.drawable.ic_tab_apps) {
        override fun buildFragment(): Fragment = AppsFragment.newInstance()
    };

    companion object {
        /**
         * The tab named by a configuration key (case ignored); an unknown key is a configuration
         * error.
         */
        fun getForKey(key: String): BottomNavigationItemDescription =
                values().firstOrNull { it.key.equals(key, ignoreCase = true) }
                        ?: throw IllegalArgumentException("Unknown tab bar key: $key")
    }
}
