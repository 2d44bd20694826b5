package com.cylelix.lom.wsTom.services.response.social.mentions

/**
 * Rows shown in the mention list instead of learners; errorMessage is a localization key.
 */
enum class MentionErrorType(val errorMessage: String) {
    NOT_FOUND("wall.comments.input.mentions.notFound")
}
