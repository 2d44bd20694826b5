package com.cylelix.lom.events.comments.mentions

import com.cylelix.lom.wsTom.services.response.social.mentions.MentionUser

/**
 * Event called when the user select a user mention while commenting
 */
class SelectMentionedUserEvent(val mentionedUser: MentionUser)
