/*
 * Holds the string keys under which options and navigation data are written and read, so the code
 * that fills a bundle and the code that reads it use the same names.
 */
package com.cylelix.lom.utils

object OptionsBundleKeys
{
	const val AUTH_TOKEN = "authToken"
	const val INSTANCE = "instance"
	const val HOOK = "hook"

	const val REGISTRATION = "registration"
	const val PROFILE_CREATION = "profileCreation"
	const val AUTO_LOGIN = "autoLogin"

	const val SCHEME = "scheme"
	const val AUTHORITY = "authority"
	const val PATH = "path"
	const val CODE = "code"

	const val TRAINING_ID = "training"
	// Shares the value "activity" with SOCIAL_ACTIVITY_ID, so within one bundle the two keys read
	// and write the same entry.
	const val SEQUENCE_ID = "activity"
	const val TYPE = "options_type"
	const val DUEL_ID = "options_duel_id"
	const val TYPE_DUEL_RESPONSE = "options_type_duel_response"
	const val TYPE_DUEL_START = "options_type_duel_start"
	const val ORIGIN_FROM_LOGIN = "options_origin_from_login"
	const val ORIGIN = "options_origin"
	const val OPPONENT_DATA = "options_opponent_data"

	const val TYPE_QRCODE = "qrCode"
	const val TYPE_SHOW_CONTENT = "showContent"
	const val TYPE_SHOW_COMMUNICATION = "showcommunication"
	const val COMMENT_ID = "comment"

	const val NAME = "name"

	const val COMMUNICATION_ID = "communication"
	const val SOCIAL_ACTIVITY_ID = "activity"
}
