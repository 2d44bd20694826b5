package com.cylelix.lom.wsTom.services.response.social.mentions

/**
 * Explanations shown in the mention list; descriptionMessage is a localization key.
 */
enum class MentionDescriptionType(val descriptionMessage: String) {
    HELP("wall.comments.input.mentions.help")
}
