package com.cylelix.lom.events

/**
 * Event sent when the recommendation quiz is completed
 */
class CompletedRecommendationQuizEvent
