/*
 * Provides one shared ResultCallback that ignores every result it receives.
 */
package com.belneno.mm.section

import com.zenlenix.callback.ResultCallback

class NoOpResultCallback : ResultCallback<Int> {

    override fun onResult(integer: Int?) {}

    companion object {
        val INSTANCE = NoOpResultCallback()
    }
}
