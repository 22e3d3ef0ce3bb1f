/*
 * Builds and shows a single-choice course dialog through chained setters. show reads the course
 * list and the selected id at call time. A tap dismisses the dialog and passes the tapped course
 * to the listener.
 */
package com.belneno.mm.homework.unsub

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import com.zenlenix.callback.ResultCallback
import com.zenlenix.net.bean.HomeworkUnsubmitCourseBean

/**
 * 选择课程的单选对话框，选中后回调所选课程
 */
class CourseSelectDialogBuilder private constructor(private val context: Context?) {

    companion object {
        fun with(context: Context?) = CourseSelectDialogBuilder(context)
    }

    private var courses: List<HomeworkUnsubmitCourseBean> = emptyList()
    private var selectedCourseId = 0
    private var listener: ResultCallback<HomeworkUnsubmitCourseBean>? = null

    /**
     * Clears the courses and the selection but leaves the listener as it was.
     */
    fun setup(): CourseSelectDialogBuilder {
        courses = emptyList()
        selectedCourseId = 0
        return this
    }

    fun setCourses(courses: List<HomeworkUnsubmitCourseBean>?): CourseSelectDialogBuilder {
        this.courses = courses ?: emptyList()
        return this
    }

    fun setSelectedCourseId(courseProductId: Int): CourseSelectDialogBuilder {
        selectedCourseId = courseProductId
        return this
    }

    fun setOnResultListener(listener: ResultCallback<HomeworkUnsubmitCourseBean>): CourseSelectDialogBuilder {
        this.listener = listener
        return this
    }

    fun show(fragment: Fragment) {
        // Falls back to the fragment's context; when both contexts are null, nothing is shown.
        val ctx = context ?: fragment.context ?: return
        val names = courses.map { it.courseProductName ?: "" }.toTypedArray()
        // indexOfFirst gives -1 when the selected id is not among the courses, which leaves no
        // item pre-checked.
        val checked = courses.indexOfFirst { it.courseProductId == selectedCourseId }
        AlertDialog.Builder(ctx)
                .setTitle("选择课程")
                .setSingleChoiceItems(names, checked) { dialog, which ->
                    dialog.dismiss()
                    listener?.onResult(courses[which])
                }
                .setNegativeButton("取消", null)
                .show()
    }
}
