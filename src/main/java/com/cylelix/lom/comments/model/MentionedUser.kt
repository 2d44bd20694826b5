/*
 * Pairs a mentioned learner's id and display name with mutable start and end indexes.
 */
package com.cylelix.lom.comments.model

data class MentionedUser(var startIndex: Int, var endIndex: Int,
                         val learnerId: String, val displayName: String)
