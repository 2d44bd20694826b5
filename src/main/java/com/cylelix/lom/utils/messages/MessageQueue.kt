package com.cylelix.lom.utils.messages

import org.greenrobot.eventbus.EventBus

/**
 * Messages waiting to be shown to the learner. The main screen shows them one at a time, last
 * posted first, when the screen in front allows popups.
 */
class MessageQueue private constructor() {

    private val messages = ArrayList<MessageDescription>()

    /**
     * Posted when a message is queued.
     */
    class MessageEnqueuedEvent

    /**
     * Asks the main screen to show the queued messages even where popups are not allowed.
     */
    class ForceMessageEnqueuedEvent

    fun postMessage(message: MessageDescription) {
        synchronized(messages) { messages.add(message) }
        EventBus.getDefault().post(MessageEnqueuedEvent())
    }

    fun peekLastMessage(): MessageDescription? = synchronized(messages) { messages.lastOrNull() }

    fun popLastMessage() {
        synchronized(messages) {
            if (messages.isNotEmpty()) {
                messages.removeAt(messages.size - 1)
            }
        }
    }

    companion object {
        private val instance = MessageQueue()

        @JvmStatic
        fun sharedInstance(): MessageQueue = instance
    }
}
