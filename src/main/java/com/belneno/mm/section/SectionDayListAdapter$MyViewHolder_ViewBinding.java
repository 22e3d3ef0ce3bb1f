/*
 * Looks up each view of a section-day row by resource id and stores it in the matching
 * MyViewHolder field, then clears those fields again on unbind. The constructor runs on the UI
 * thread with the inflated row as source. Every lookup goes through findRequiredView, so a layout
 * that lacks one of the ids fails at construction with a message naming the field. The holder is
 * kept in target so that unbind can null the same fields, and unbind can run only once because a
 * second call throws.
 */
package com.belneno.mm.section;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belneno.app.R;
import com.belneno.mm.views.RoundCornerImageView;

public class SectionDayListAdapter$MyViewHolder_ViewBinding implements Unbinder {
	/**
	 * Holder being populated; set to null once unbind has run, which is how a repeated unbind is
	 * detected.
	 */
	private SectionDayListAdapter.MyViewHolder target;

	@UiThread
	public SectionDayListAdapter$MyViewHolder_ViewBinding(SectionDayListAdapter.MyViewHolder target, View source) {
		this.target = target;

		target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_section_day_image, "field 'imageView'", ImageView.class);
		target.textView = Utils.findRequiredViewAsType(source, R.id.tv_section_day_title, "field 'textView'", TextView.class);
		target.checkToolView = Utils.findRequiredViewAsType(source, R.id.tv_section_day_check_tools, "field 'checkToolView'", TextView.class);
		target.completeView = Utils.findRequiredViewAsType(source, R.id.iv_section_day_complete, "field 'completeView'", ImageView.class);
		target.helpView = Utils.findRequiredViewAsType(source, R.id.tv_section_study_progress, "field 'helpView'", TextView.class);
		target.homeworkView = Utils.findRequiredViewAsType(source, R.id.iv_homework_status, "field 'homeworkView'", ImageView.class);
		target.homeworkComplete = Utils.findRequiredViewAsType(source, R.id.iv_section_homework_complete, "field 'homeworkComplete'", ImageView.class);
		target.progressHomeworkLayout = Utils.findRequiredViewAsType(source, R.id.progress_homework, "field 'progressHomeworkLayout'",
				RelativeLayout.class);
		target.homeworkLayout = Utils.findRequiredViewAsType(source, R.id.homework_bg, "field 'homeworkLayout'", ConstraintLayout.class);
		target.homeworkTitle = Utils.findRequiredViewAsType(source, R.id.tv_homework_title, "field 'homeworkTitle'", TextView.class);
		target.latestView = Utils.findRequiredViewAsType(source, R.id.tv_section_day_latest, "field 'latestView'", TextView.class);
		// maskView is declared as a plain View, so this lookup does no type cast, unlike the other
		// fields.
		target.maskView = Utils.findRequiredView(source, R.id.iv_image_mask, "field 'maskView'");
		target.lockView = Utils.findRequiredViewAsType(source, R.id.iv_section_lock, "field 'lockView'", ImageView.class);
		target.lockTimeView = Utils.findRequiredViewAsType(source, R.id.tv_section_lock_time, "field 'lockTimeView'", TextView.class);
		target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", RelativeLayout.class);
		// Casts to the custom RoundCornerImageView class, so the layout must declare that exact
		// view type at p_cover_iv or the lookup fails.
		target.mProgressImageView = Utils.findRequiredViewAsType(source, R.id.p_cover_iv, "field 'mProgressImageView'", RoundCornerImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// Copies the field into a local before clearing it, so the holder's fields can still be
		// nulled after this.target is reset.
		SectionDayListAdapter.MyViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling every view reference means the holder no longer keeps this row's views
		// reachable.
		target.imageView = null;
		target.textView = null;
		target.checkToolView = null;
		target.completeView = null;
		target.helpView = null;
		target.homeworkView = null;
		target.homeworkComplete = null;
		target.progressHomeworkLayout = null;
		target.homeworkLayout = null;
		target.homeworkTitle = null;
		target.latestView = null;
		target.maskView = null;
		target.lockView = null;
		target.lockTimeView = null;
		target.progressLayout = null;
		target.mProgressImageView = null;
	}
}
