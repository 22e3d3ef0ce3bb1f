/*
 * Packs each screen's parameter object into a new Bundle under one key and reads it back, so an
 * intent or fragment argument carries exactly one parameter. Each reader falls back to a freshly
 * constructed default when the Bundle is null, has no entry, or holds an object of another type,
 * so callers never get null.
 */
package com.belneno.mm.activity

import android.os.Bundle
import com.belneno.mm.lesson.LessonListFragment
import com.belneno.mm.level.LevelListFragment
import com.belneno.mm.section.SectionListFragment

/**
 * Carries the screen parameter objects in a Bundle (intent extras or fragment arguments) under
 * one key. A Bundle without the parameter gives a fresh default one.
 */
object BundleUtils {

    private const val KEY_PARAM = "extra_param"

    fun getSectionBundle(param: SectionListFragment.SectionParam): Bundle {
        return Bundle().apply { putSerializable(KEY_PARAM, param) }
    }

    fun getSectionParam(bundle: Bundle?): SectionListFragment.SectionParam {
        // as? turns an object of another type into null, which the elvis replaces, e.g. reading a
        // Bundle built by getLessonBundle gives a new default SectionParam.
        return bundle?.getSerializable(KEY_PARAM) as? SectionListFragment.SectionParam
                ?: SectionListFragment.SectionParam()
    }

    fun getLessonBundle(param: LessonListFragment.LessonListParam): Bundle {
        return Bundle().apply { putSerializable(KEY_PARAM, param) }
    }

    fun getLessonParam(bundle: Bundle?): LessonListFragment.LessonListParam {
        return bundle?.getSerializable(KEY_PARAM) as? LessonListFragment.LessonListParam
                ?: LessonListFragment.LessonListParam()
    }

    fun getLevelBundle(param: LevelListFragment.LevelParam): Bundle {
        return Bundle().apply { putSerializable(KEY_PARAM, param) }
    }

    fun getLevelParam(bundle: Bundle?): LevelListFragment.LevelParam {
        return bundle?.getSerializable(KEY_PARAM) as? LevelListFragment.LevelParam
                ?: LevelListFragment.LevelParam()
    }
}
