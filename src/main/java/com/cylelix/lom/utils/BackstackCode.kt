package com.cylelix.lom.utils

/**
 * Names of the back stack entries that navigation can go back to.
 */
object BackstackCode {
    const val TRAINING_DETAIL = "TrainingDetail"
    const val COMMUNICATION_LIST = "CommunicationList"
    const val CATALOG = "Catalog"
    const val WALL = "Wall"
    const val SEARCH = "Search"
    const val PROFILE = "Profile"
    const val APPS = "Apps"
    const val PUBLISHER = "Publisher"
    const val PUBLISHER_CONTACT = "PublisherContact"
}
