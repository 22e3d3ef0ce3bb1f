/*
 * Orders quiz contents by ascending numeric module. A non-numeric module makes toInt throw.
 */
package com.belneno.mm.clazz.ai

import com.zenlenix.net.bean.QuizContent

object ModuleComparator : Comparator<QuizContent> {
    override fun compare(p0: QuizContent, p1: QuizContent): Int {
        val module1 = p0.module.toInt()
        val module2 = p1.module.toInt()
        return module1 - module2
    }
}
