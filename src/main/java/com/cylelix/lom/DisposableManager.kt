/*
 * Contract for an object that takes one or more Disposables to manage.
 */
package com.cylelix.lom

import io.reactivex.disposables.Disposable

interface DisposableManager {
    fun manageObservable(vararg disposable: Disposable)
}
