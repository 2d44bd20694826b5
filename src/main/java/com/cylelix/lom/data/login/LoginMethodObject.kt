/*
 * Pairs a LoginMethod with optional string data, and looks up entries in the list from
 * LoginManager's shared instance. Each lookup scans that list in order and stops at the first
 * entry whose type matches.
 */
package com.cylelix.lom.data.login

import com.cylelix.lom.data.types.LoginMethod
import com.cylelix.lom.utils.LoginManager

/**
 * Class containing a type and a possible data which can be used for the type.
 */
class LoginMethodObject(
    var type: LoginMethod = LoginMethod.NONE,
    var data: String?
) {

    companion object {
        const val TYPE_KEY = "type"
        const val DATA_KEY = "data"

        fun containSpecificLoginMethodIntoList(loginMethod: LoginMethod): Boolean {
            LoginManager.sharedInstance().loginMethods().forEach{loginMethodObject ->
                if (loginMethodObject.type == loginMethod) return true
            }

            return false
        }


        /**
         * With duplicate types, only the first matching entry is returned. Returns null when none
         * match or the list is empty.
         */
        fun getLoginMethodObjectFromList(loginMethod: LoginMethod): LoginMethodObject? {
            LoginManager.sharedInstance().loginMethods().forEach{loginMethodObject ->
                if (loginMethodObject.type == loginMethod) return loginMethodObject
            }
            return null
        }
    }
}
