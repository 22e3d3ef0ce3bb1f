/*
 * Shows the app name and the installed version name, and connects SettingViewModel's update events
 * to a toast or VersionUpdateDialog. start is called only after the observers are registered, and
 * checkUpdate(true) runs from the upper row. A null newVersionEvent shows the up-to-date toast. A
 * non-null one opens the dialog, and confirming it opens the download URL.
 */
package com.belneno.mm.mine.setting

import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.fragments.BaseFragment
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.SettingFragmentBinding
import com.belneno.mm.views.dialog.VersionUpdateDialog

/**
 * App name and version with the version check, and logging out. A newer version found by the
 * silent check on opening shows the "new version" mark.
 */
class SettingFragment : BaseFragment() {

    private lateinit var dataBinding: SettingFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding = SettingFragmentBinding.bind(view)
        val viewModel = obtainViewModel(SettingViewModel::class.java)
        dataBinding.viewModel = viewModel
        dataBinding.settingListener = SettingListener()
        dataBinding.nameText.text = getString(R.string.app_name)
        val context = requireContext()
        // The version name comes from the package manager, prefixed with V, for example V1.2.0.
        dataBinding.versionText.text = "V" + context.packageManager.getPackageInfo(context.packageName, 0).versionName
        viewModel.newVersionEvent.observe(this, Observer { update ->
            if (update == null) {
                ToastUtils.show("已是最新版本")
            } else {
                VersionUpdateDialog.newBuilder(context).create()
                        .setVersionUpdate(update)
                        .setOnResultListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.downloadUrl))) }
                        .show(activity)
            }
        })
        // Fallback text when the failure carries no message.
        viewModel.newVersionFailEvent.observe(this, Observer { ToastUtils.show(it ?: "检查更新失败") })
        viewModel.start()
    }

    /**
     * The upper row checks for a new version, the lower row logs out.
     */
    inner class SettingListener {
        fun onClick(view: View) {
            // Quick repeat taps are ignored for both rows.
            if (CommonUtils.isFastClick()) return
            // Any view other than topDivider counts as the lower row and logs out.
            if (view == dataBinding.topDivider) {
                dataBinding.viewModel?.checkUpdate(true)
            } else {
                // The local logout comes first, then the login screen opens.
                CommonUtils.logout()
                CommonUtils.toLogin(context)
            }
        }
    }
}
