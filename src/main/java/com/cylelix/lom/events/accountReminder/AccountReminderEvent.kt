package com.cylelix.lom.events.accountReminder

/**
 * Shows or hides the account reminder over the main screen.
 */
class AccountReminderEvent(val show: Boolean)
