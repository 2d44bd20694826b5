/*
 * Forwards each social call (comments, replies, reactions, link previews, activity counters,
 * notifications, muting and mention lookup) to a Retrofit interface and hands back its Observable
 * unchanged. The service field is lateinit and is set only by updateService, so that method must
 * run before any other call here, or Kotlin throws UninitializedPropertyAccessException. No
 * threading, retry, caching or error mapping is added at this level. Request bodies are passed on
 * as the same HashMap the caller built.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.wsTom.RetrofitProviderGson
import com.cylelix.lom.wsTom.services.response.CommentsListResponse
import com.cylelix.lom.wsTom.services.response.GetCommentResponse
import com.cylelix.lom.wsTom.services.response.GetCommunicationNotifiesResponse
import com.cylelix.lom.wsTom.services.response.GetLinkPreviewResponse
import com.cylelix.lom.wsTom.services.response.MentionedUsersResponse
import com.cylelix.lom.wsTom.services.response.NewCommentResponse
import com.cylelix.lom.wsTom.services.response.social.ActivityCountersResponse
import com.cylelix.lom.wsTom.services.response.social.notifications.NotificationsListResponse
import com.cylelix.lom.wsTom.services.response.social.notifications.UnreadNotificationsCountResponse
import com.cylelix.lom.wsTom.services.retrofit.SocialWS

import io.reactivex.Observable

import java.util.HashMap

object Social : RetrofitService {
    /**
     * Replaced wholesale on each updateService call, so calls made afterwards use the newest
     * Retrofit instance.
     */
    private lateinit var service: SocialWS

    /**
     * Offset and limit are forwarded without checks, so zero or negative values reach the service
     * as given.
     */
    fun commentsList(activityID: String, offset: Int, limit: Int): Observable<CommentsListResponse> {
        return service.commentsList(activityID, offset, limit)
    }

    fun repliesCommentList(
        commentIdentifier: String,
        offset: Int,
        limit: Int,
    ): Observable<CommentsListResponse> {
        return service.repliesCommentList(commentIdentifier, offset, limit)
    }

    /**
     * Delegates to postComment on the interface; only the method name differs at this level.
     */
    fun newComment(activityID: String, commentCreateRequest: HashMap<String, Any>): Observable<NewCommentResponse> {
        return service.postComment(activityID, commentCreateRequest)
    }

    fun newReplyComment(
        commentIdentifier: String,
        commentCreateRequest: HashMap<String, Any>,
    ): Observable<NewCommentResponse> {
        return service.postReplyComment(commentIdentifier, commentCreateRequest)
    }

    /**
     * The body is typed as Any, so callers can only tell success from failure, not read a parsed
     * result.
     */
    fun deleteComment(commentIdentifier: String): Observable<Any> {
        return service.deleteComment(commentIdentifier)
    }

    fun postReaction(
        commentIdentifier: String,
        reactionType: HashMap<String, Any>,
    ): Observable<Any> {
        return service.postReaction(commentIdentifier, reactionType)
    }

    /**
     * Unlike postReaction, which sends a map body, the reaction to remove is given as a plain
     * String.
     */
    fun removeReaction(
        commentIdentifier: String,
        reactionType: String,
    ): Observable<Any> {
        return service.removeReaction(commentIdentifier, reactionType)
    }

    fun editComment(
        commentIdentifier: String,
        commentCreateRequest: HashMap<String, Any>,
    ): Observable<Any> {
        return service.editComment(commentIdentifier, commentCreateRequest)
    }

    fun getComment(commentIdentifier: String): Observable<GetCommentResponse> {
        return service.getComment(commentIdentifier)
    }

    fun getLinkPreview(linkRequest: HashMap<String, Any>): Observable<GetLinkPreviewResponse> {
        return service.getLinkPreview(linkRequest)
    }

    /**
     * The parameter name is spelled as it stands in the interface call below.
     */
    fun getActivityCounters(activityIdentifer: String): Observable<ActivityCountersResponse> {
        return service.getActivityCounters(activityIdentifer)
    }

    fun getNotificationsList(offset: Int, limit: Int): Observable<NotificationsListResponse> {
        return service.getNotificationsList(offset, limit)
    }

    fun getNotificationsUnreadNumber(): Observable<UnreadNotificationsCountResponse> {
        return service.getNotificationsUnreadNumber()
    }

    /**
     * The map is sent as-is as the partial update, so its keys decide which fields change.
     */
    fun setNotificationAsRead(
        notificationIdentifier: String,
        notificationPartialUpdateRequest: HashMap<String, Any>,
    ): Observable<Any> {
        return service.setNotificationAsRead(notificationIdentifier, notificationPartialUpdateRequest)
    }

    /**
     * Returns the same response type as getComment but goes through a separate interface method.
     */
    fun getSummaryComment(commentIdentifier: String): Observable<GetCommentResponse> {
        return service.getSummaryComment(commentIdentifier)
    }

    fun markAllNotificationsAsRead(notificationPartialUpdateRequest: HashMap<String, Any>): Observable<Any> {
        return service.markAllNotificationsAsRead(notificationPartialUpdateRequest)
    }

    fun markAllCommentNotificationsAsRead(
        subjectIdentifier: String,
        notificationPartialUpdateRequest: HashMap<String, Any>,
    ): Observable<Any> {
        return service.markAllCommentNotificationsAsRead(subjectIdentifier, notificationPartialUpdateRequest)
    }

    /**
     * Delegates to getCommunicationNotifies; the public name differs from the interface name.
     */
    fun getCommunicationNotifyStatus(subjectIdentifier: String): Observable<GetCommunicationNotifiesResponse> {
        return service.getCommunicationNotifies(subjectIdentifier)
    }

    fun muteCommunication(
        subjectIdentifier: String,
        notificationPartialUpdateRequest: HashMap<String, Any>,
    ): Observable<Any> {
        return service.muteCommunication(subjectIdentifier, notificationPartialUpdateRequest)
    }

    fun getMentionedUsers(
        socialActivityId: String,
        query: String,
    ): Observable<MentionedUsersResponse> {
        return service.getMentionedUsers(socialActivityId, query)
    }

    /**
     * Builds a new SocialWS from RetrofitProviderGson, so a changed provider setup takes effect on
     * the next call.
     */
    override fun updateService() {
        this.service = RetrofitProviderGson.create(SocialWS::class.java)
    }
}
