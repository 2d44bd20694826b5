package com.cylelix.lom.wsTom.services.retrofit;

/**
 * The app calls no UserAvatar web service yet; RetrofitProvider keeps its proxy current.
 */
public interface UserAvatarWS
{
}
