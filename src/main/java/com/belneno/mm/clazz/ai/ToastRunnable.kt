/*
 * Wraps a message so that showing its toast can be posted as a Runnable.
 */
package com.belneno.mm.clazz.ai

import com.zenlenix.utils.ToastUtils

class ToastRunnable : Runnable {
    private val msg: String

    constructor(msg: String) {
        this.msg = msg
    }

    override fun run() {
        ToastUtils.show(msg)
    }
}
