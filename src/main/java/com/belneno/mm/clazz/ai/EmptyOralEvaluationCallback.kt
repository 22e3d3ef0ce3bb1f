/*
 * Supplies an oral evaluation callback that ignores every result, including errors.
 */
package com.belneno.mm.clazz.ai

import com.tencent.taisdk.TAIError
import com.tencent.taisdk.TAIOralEvaluationCallback

object EmptyOralEvaluationCallback : TAIOralEvaluationCallback {
    override fun onResult(error: TAIError?) {
    }
}
