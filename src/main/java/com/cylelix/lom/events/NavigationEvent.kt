package com.cylelix.lom.events

import androidx.fragment.app.Fragment

import com.cylelix.lom.data.model.impl.Sequence

/**
 * Event sent to the root activity for navigation
 */
class NavigationEvent {

    // region Properties

    enum class NavigationEventType {
        Pop, Push, Modal, OpenUrl, Sequence, Document, Home, Add, Drawer
    }

    val eventType: NavigationEventType?
    val backStackCode: String?
    var fragment: Fragment? = null
    /**
     * The factories set at most one of fragment, openUrl and sequence. Which one depends on
     * eventType; the other two stay null.
     */
    var openUrl: String? = null
    var sequence: Sequence? = null
    /**
     * Only popNavigationEvent can make this true. Every other factory passes false.
     */
    val isPopBackStackInclusive: Boolean

    // endregion

    constructor(eventType: NavigationEventType?, backStackCode: String?, isPopBackStackInclusive: Boolean) {
        this.eventType = eventType
        this.backStackCode = backStackCode
        this.isPopBackStackInclusive = isPopBackStackInclusive
    }

    // region Initializers

    companion object {

        fun homeNavigationEvent(): NavigationEvent {
            return NavigationEvent(NavigationEventType.Home, null, false)
        }

        /**
         * Event to pop a chapter or the given fragment (on top of the navigation controller or home controller)
         */
        @JvmOverloads
        fun popNavigationEvent(backStackCode: String ? = null, inclusive: Boolean = false): NavigationEvent {
            // Both arguments default to null and false, so a bare call builds a Pop with no back
            // stack code that is not inclusive. @JvmOverloads exposes those defaults to Java
            // callers.
            return NavigationEvent(NavigationEventType.Pop, backStackCode, inclusive)
        }

        /**
         * Event to push a modal on top of the navigation controller or home controller
         */
        fun pushModalEvent(fragment: Fragment): NavigationEvent {
            return NavigationEvent(NavigationEventType.Modal, null, false).apply {
                this.fragment = fragment
            }
        }

        /**
         * Event to add a fragment on top of the navigation controller or home controller
         */
        fun addNavigationEvent(fragment: Fragment): NavigationEvent {
            return NavigationEvent(NavigationEventType.Add, null, false).apply {
                this.fragment = fragment
            }
        }

        /**
         * Event to push a fragment on top of the navigation controller or home controller
         */
        fun pushNavigationEvent(fragment: Fragment): NavigationEvent {
            return NavigationEvent(NavigationEventType.Push, null, false).apply {
                this.fragment = fragment
            }
        }

        /**
         * Unlike the Fragment overloads, this one uses the Sequence type and fills sequence, so
         * fragment stays null.
         */
        fun pushNavigationEvent(sequence: Sequence): NavigationEvent {
            return NavigationEvent(NavigationEventType.Sequence, null, false).apply {
                this.sequence = sequence
            }
        }

        fun pushNavigationEventOpenUrl(openUrl: String): NavigationEvent {
            return NavigationEvent(NavigationEventType.OpenUrl, null, false).apply {
                this.openUrl = openUrl
            }
        }


        /**
         * Event to push a fragment on top of the navigation controller or home controller with a navigation code
         */
        fun pushNavigationEvent(fragment: Fragment, backStackCode: String): NavigationEvent {
            // This is the only factory that attaches a back stack code to a Push. Every other push
            // passes null.
            return NavigationEvent(NavigationEventType.Push, backStackCode, false).apply {
                this.fragment = fragment
            }
        }

        /**
         * Drawer events carry a fragment but no back stack code.
         */
        fun drawerNavigationEvent(fragment: Fragment): NavigationEvent {
            return NavigationEvent(NavigationEventType.Drawer, null, false).apply {
                this.fragment = fragment
            }
        }
    }

    // endregion



}
