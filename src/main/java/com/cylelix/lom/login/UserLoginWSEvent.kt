package com.cylelix.lom.login

import org.json.JSONObject

/**
 * The authentication service answered: responseData is its "response" object, to be turned into
 * the logged-in learner by LoginManager.updateInAppUser once the screen allows it.
 */
class UserLoginWSEvent(val responseData: JSONObject?, val afterProfileCreation: Boolean)
