/*
 * Fetches the users that a search query may mention on a social activity and publishes the result
 * as LiveData. The fetch returns an Observable whose side effects run only when a caller
 * subscribes.
 */
package com.cylelix.lom.comments

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.wsTom.services.api.Social
import com.cylelix.lom.wsTom.services.response.MentionedUsersResponse
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionErrorType
import io.reactivex.Observable

class MentionUserViewModel : ViewModel() {

    // region variables

    val mentionedUsers = MutableLiveData<ArrayList<Any>>(ArrayList())

    // endregion

    // region requests

    fun retrieveMentionedUsers(socialActivityId: String, query : String): Observable<MentionedUsersResponse> {
        return Social.getMentionedUsers(socialActivityId,query)
                .doOnError{
                    LogUtils.e("getMentionedUsersWS ON ERROR : ${it.message}")
                    it.printStackTrace()
                    AlertsUtils.networkError()
                }
                .doOnNext {
                    LogUtils.i("getMentionedUsersWS ON NEXT")
                    val data = arrayListOf<Any>()
                    data.addAll(it.response)
                    // An empty response becomes a one-item list holding NOT_FOUND, so observers
                    // can tell "no matches" from the initial empty list.
                    if (data.isEmpty()) data.add(MentionErrorType.NOT_FOUND)
                    // Setting value directly requires this callback to run on the main thread.
                    mentionedUsers.value = data
                }
    }

    // endregion
}
