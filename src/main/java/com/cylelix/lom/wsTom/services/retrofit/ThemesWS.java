package com.cylelix.lom.wsTom.services.retrofit;

/**
 * The app calls no Themes web service yet; RetrofitProvider keeps its proxy current.
 */
public interface ThemesWS
{
}
