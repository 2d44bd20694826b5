/*
 * Bundles a reply count and the last replying author with the comment they belong to.
 */
package com.cylelix.lom.comments.model

import com.cylelix.lom.wsTom.services.response.social.Author
import com.cylelix.lom.wsTom.services.response.social.Comment

data class RepliesSummary(var number: Int, var lastReplier: Author, val comment: Comment)
