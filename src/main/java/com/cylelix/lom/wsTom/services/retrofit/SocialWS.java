/*
 * Declares the social endpoints for comments, replies, reactions, link previews, notifications,
 * mute settings and mentions, each an RxJava Observable that Retrofit runs when it is subscribed.
 * Typed replies map to the response classes, while calls typed Observable<Object> leave their
 * reply body untyped. Request bodies are plain HashMaps, so the caller chooses their keys, and
 * Retrofit rejects any null path value.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import com.cylelix.lom.wsTom.services.response.CommentsListResponse;
import com.cylelix.lom.wsTom.services.response.GetCommentResponse;
import com.cylelix.lom.wsTom.services.response.GetCommunicationNotifiesResponse;
import com.cylelix.lom.wsTom.services.response.GetLinkPreviewResponse;
import com.cylelix.lom.wsTom.services.response.MentionedUsersResponse;
import com.cylelix.lom.wsTom.services.response.NewCommentResponse;
import com.cylelix.lom.wsTom.services.response.social.ActivityCountersResponse;
import com.cylelix.lom.wsTom.services.response.social.notifications.NotificationsListResponse;
import com.cylelix.lom.wsTom.services.response.social.notifications.UnreadNotificationsCountResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Bodies go through Gson (RetrofitProviderGson).
 */
public interface SocialWS
{
    /**
     * Offset and limit select a slice of an activity's comments; the reply's totalCount lets a
     * caller compare it with how many it already holds.
     */
    @GET("social/activities/{activityId}/comments")
    Observable<CommentsListResponse> commentsList(@Path("activityId") String activityId, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Returns one comment's replies, paged the same way and in the same response type as
     * commentsList.
     */
    @GET("social/comments/{commentId}/replies")
    Observable<CommentsListResponse> repliesCommentList(@Path("commentId") String commentId, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Both posting calls reply with only the new comment's uid and nothing else of the comment.
     */
    @POST("social/activities/{activityId}/comments")
    Observable<NewCommentResponse> postComment(@Path("activityId") String activityId, @Body HashMap<String, Object> request);

    @POST("social/comments/{commentId}/replies")
    Observable<NewCommentResponse> postReplyComment(@Path("commentId") String commentId, @Body HashMap<String, Object> request);

    @DELETE("social/comments/{commentId}")
    Observable<Object> deleteComment(@Path("commentId") String commentId);

    /**
     * A reaction is added by sending it in the body and removed by naming its type in the path,
     * such as the Like type that Comment reads from its counters.
     */
    @POST("social/comments/{commentId}/reactions")
    Observable<Object> postReaction(@Path("commentId") String commentId, @Body HashMap<String, Object> reaction);

    @DELETE("social/comments/{commentId}/reactions/{reactionType}")
    Observable<Object> removeReaction(@Path("commentId") String commentId, @Path("reactionType") String reactionType);

    /**
     * Uses PATCH on the same path where deleteComment uses DELETE and getComment uses GET.
     */
    @PATCH("social/comments/{commentId}")
    Observable<Object> editComment(@Path("commentId") String commentId, @Body HashMap<String, Object> request);

    @GET("social/comments/{commentId}")
    Observable<GetCommentResponse> getComment(@Path("commentId") String commentId);

    /**
     * The body carries the link to preview, and each preview field may come back null.
     */
    @POST("social/link-preview")
    Observable<GetLinkPreviewResponse> getLinkPreview(@Body HashMap<String, Object> request);

    @GET("social/activities/{activityId}/counters")
    Observable<ActivityCountersResponse> getActivityCounters(@Path("activityId") String activityId);

    @GET("social/notifications")
    Observable<NotificationsListResponse> getNotificationsList(@Query("offset") int offset, @Query("limit") int limit);

    @GET("social/notifications/unread-count")
    Observable<UnreadNotificationsCountResponse> getNotificationsUnreadNumber();

    /**
     * Marks one notification by its id; markAllNotificationsAsRead covers every notification, and
     * markAllCommentNotificationsAsRead covers only those of one subject.
     */
    @PATCH("social/notifications/{notificationId}")
    Observable<Object> setNotificationAsRead(@Path("notificationId") String notificationId, @Body HashMap<String, Object> request);

    /**
     * Has the same response type as getComment, so the summary arrives as a Comment whose reply
     * count, last replier and counters fit Comment.mergeSummaryComments.
     */
    @GET("social/comments/{commentId}/summary")
    Observable<GetCommentResponse> getSummaryComment(@Path("commentId") String commentId);

    @PATCH("social/notifications")
    Observable<Object> markAllNotificationsAsRead(@Body HashMap<String, Object> request);

    @PATCH("social/subjects/{subjectId}/notifications")
    Observable<Object> markAllCommentNotificationsAsRead(@Path("subjectId") String subjectId, @Body HashMap<String, Object> request);

    /**
     * Reads a subject's notifies flag; muteCommunication changes it with a PATCH on the same path.
     */
    @GET("social/subjects/{subjectId}/notifies")
    Observable<GetCommunicationNotifiesResponse> getCommunicationNotifies(@Path("subjectId") String subjectId);

    @PATCH("social/subjects/{subjectId}/notifies")
    Observable<Object> muteCommunication(@Path("subjectId") String subjectId, @Body HashMap<String, Object> request);

    /**
     * The query is not marked encoded here, unlike searchFriend in FriendsWS, so Retrofit
     * URL-encodes it.
     */
    @GET("social/activities/{activityId}/mentions")
    Observable<MentionedUsersResponse> getMentionedUsers(@Path("activityId") String activityId, @Query("query") String query);
}
