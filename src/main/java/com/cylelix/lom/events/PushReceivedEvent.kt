package com.cylelix.lom.events

/**
 * A push message for the screen in front: its data, such as "message" and "link".
 */
class PushReceivedEvent(val data: Map<String, String>)
