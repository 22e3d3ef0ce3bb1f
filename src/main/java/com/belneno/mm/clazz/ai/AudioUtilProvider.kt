/*
 * Lets callers obtain the shared AudioUtil.instance through a plain function-type supplier.
 */
package com.belneno.mm.clazz.ai

import com.belneno.mm.activity.AudioUtil

object AudioUtilProvider : () -> AudioUtil {
    override fun invoke(): AudioUtil {
        return getAudioUtil()
    }

    fun getAudioUtil(): AudioUtil {
        return AudioUtil.instance
    }
}
