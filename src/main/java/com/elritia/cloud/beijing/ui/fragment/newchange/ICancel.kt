/*
 * Lets an owner collect the AnyTask instances registered through bind.
 */
package com.elritia.cloud.beijing.ui.fragment.newchange

interface ICancel {
    fun joinDisposable(disposable: AnyTask<*>)
}
