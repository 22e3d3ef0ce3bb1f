/*
 * Hosts the poster-share screen: it sets the title and builds a `PosterShareFragment` from the
 * launching intent's extras, which `createFragment` reads.
 */
package com.belneno.mm.mine

import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

class PosterShareActivity : BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        titleText = "海报分享"
    }

    /**
     * Missing extras, or a null intent, fall back to 0 for the numeric values, "0" for
     * `awardStatus` (read as a string) and an empty string for `babyHead`.
     */
    override fun createFragment(): Fragment {
        val babyId = intent?.getIntExtra("extra_baby_id", 0)  ?: 0
        val courseId = intent?.getIntExtra("extra_course_id", 0)  ?: 0
        val courseProductId = intent?.getIntExtra("extra_course_product_id", 0)  ?: 0
        val lessonId = intent?.getIntExtra("extra_lesson_id", 0)  ?: 0
        val goodsId = intent?.getIntExtra("extra_goods_id", 0)  ?: 0
        val awardStatus = intent?.getStringExtra("awardStatus")  ?: "0"
        val money = intent?.getIntExtra("money", 0)  ?: 0
        val babyHead = intent?.getStringExtra("babyHead") ?: ""
        return PosterShareFragment.newInstance(babyId, courseId, courseProductId, lessonId, goodsId, awardStatus,money, babyHead)
    }

}
