/*
 * Adapts a plain Kotlin function to FragmentManager's back stack listener and calls it on every
 * change.
 */
package com.cylelix.lom

import androidx.fragment.app.FragmentManager

internal class BackStackChangedListenerWrapper(private val function: () -> Unit) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        function()
    }
}
