package com.cylelix.lom.events.wechat

/**
 * Result of the WeChat authorisation: the code to log in with, empty when none was obtained.
 */
class WeChatLoginCodeEvent(val code: String?)
