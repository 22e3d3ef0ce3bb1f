/*
 * Shows the images of the first album folder grouped by date, lets the user check them and returns
 * the checked ones to the caller. Loading goes from the repository through showImages to
 * BatchImageManager, whose callback fills the adapter on the main thread. The checked count behind
 * the import button is kept in step by two paths. The adapter's listener sets it outright. Bus
 * events from the detail screen move it by one and mirror the state into the group that was last
 * opened. The bus registration in onCreate is undone in onDestroy, which also releases the
 * repository.
 */
package com.image.select.batchimport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.zenlenix.utils.ToastUtils
import com.image.select.AlbumRepository
import com.image.select.R
import com.image.select.album.AlbumDetailActivity
import com.image.select.bean.AlbumFolder
import com.image.select.bean.ImageInfo
import com.image.select.callback.AlbumLoadCallback
import com.image.select.utils.AppUtils
import com.yuri.xlog.XLogger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BatchImportActivity : AppCompatActivity() {

    private var checkBox: CheckBox? = null
    private var importButton: Button? = null

    /**
     * Number of images in the loaded folder, shown as the denominator on the import button.
     */
    private var totalCount: Int = 0
    private var checkedCount: Int = 0
    /**
     * Group index of the last item opened in the detail screen; bus events are applied to this
     * group, not to the group the event carries.
     */
    private var outerPosition: Int = 0
    private lateinit var adapter: BatchImportAdapter
    internal lateinit var albumRepository: AlbumRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import)
        this.title = "批量导入"
        val resetButton = findViewById<View>(R.id.tv_submit) as TextView
        resetButton.visibility = View.GONE
        // Registered before any detail screen can be opened, so check events posted from there
        // reach syncCheckboxStatus.
        EventBus.getDefault().register(this)
        initViews()
    }

    private fun initViews() {
        albumRepository = AlbumRepository.getInstance()
        findViewById<RecyclerView>(R.id.rv_batch_import).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_batch_import).layoutManager =
            LinearLayoutManager(this)
        adapter = BatchImportAdapter(this, ArrayList())
        adapter?.setOnItemClickListener(object : BatchImportAdapter.OnItemClickListener {
            override fun onItemClick(groupPosition: Int, childPosition: Int, v: View) {
                // Remembered so that check events coming back from the detail screen can be
                // applied to this group.
                outerPosition = groupPosition
                // Only the tapped group's images are passed on, so childPosition indexes within
                // that group.
                val images = adapter.getImageList(groupPosition)
                val intent = Intent(this@BatchImportActivity, AlbumDetailActivity::class.java)
                intent.putParcelableArrayListExtra(AlbumDetailActivity.EXTRA_IMAGES, images)
                intent.putExtra(AlbumDetailActivity.EXTRA_POSITION, childPosition)
                intent.putExtra("itemposition", childPosition)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this@BatchImportActivity.startActivity(intent)

            }

            override fun onItemCheckChange(count: Int) {
                checkedCount = count
                updateImportButton()
            }

        })
        findViewById<RecyclerView>(R.id.rv_batch_import).adapter = adapter

        findViewById<CheckBox>(R.id.cb_isartwork).isChecked =
            AppUtils.isOriginal(applicationContext, true)
        // The original-image preference is still loaded into the box, but the box is hidden, so
        // the user cannot change it on this screen.
        findViewById<CheckBox>(R.id.cb_isartwork).visibility = View.GONE
        setListeners()
        loadData()

    }

    private fun loadData() {
        albumRepository?.loadFolders(getSupportLoaderManager(), object : AlbumLoadCallback {
            override fun onAlbumsLoaded(list: ArrayList<AlbumFolder>?) {
                // Only the first folder returned is shown; a null list or null image list leaves
                // the screen empty.
                val images = list?.get(0)?.images
                images?.let {
                    showImages(it)
                }

            }

            override fun onNoData() {

                XLogger.e("无数据")
            }

        })
    }

    /**
     * Adjusts the count by one per event instead of recounting, whereas onItemCheckChange sets
     * the absolute count.
     */
    private fun updateCheckedCount(isCheck: Boolean) {
        if (isCheck) {
            checkedCount++
        } else {
            checkedCount--
        }

        updateImportButton()
    }


    @Subscribe
    fun syncCheckboxStatus(event: BatchStatusEvent) {
        // Two things happen for each event: the counter moves by one, and the adapter receives the
        // new state.
        XLogger.e("${event.groupPosition}  ${event.childPosition}  ${event.isChecked}")
        updateCheckedCount(event.isChecked)
        // outerPosition is used in place of event.groupPosition, so the change lands in the group
        // last opened through onItemClick.
        adapter.setChecked(outerPosition, event.childPosition, event.isChecked)

    }


    fun showImages(allImages: ArrayList<ImageInfo>) {
        totalCount = allImages.size
        XLogger.e("${allImages.size}")
        BatchImageManager().classifyImage(
            allImages,
            object : BatchImageManager.BatchCallback {
                override fun onClassifyOver(
                    list: ArrayList<BatchImageInfo>?,
                    totalLength: Long
                ) {
                    // A null list, which the manager sends on error, leaves the adapter unchanged.
                    list?.let {
                        adapter?.setDataList(it)
                        adapter?.notifyDataSetChanged()
                    }
                }
            })
        // Runs before classification finishes, so the button already shows a count such as 0/120
        // while the list is still empty.
        updateImportButton()

    }


    private fun updateImportButton() {
        findViewById<Button>(R.id.btn_import).setText("${checkedCount}/${totalCount} 导入")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        albumRepository.release()
    }

    private fun setListeners() {
        findViewById<CheckBox>(R.id.cb_isartwork).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                findViewById<CheckBox>(R.id.cb_isartwork).isChecked = isChecked

                AppUtils.setOriginal(applicationContext, isChecked)

            }
        })

        findViewById<Button>(R.id.btn_import).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val checkImageInfos = adapter.getAllCheckedItem()
                // With nothing checked, the screen stays open and shows a toast instead of
                // returning an empty result.
                if (checkImageInfos.size == 0) {
                    ToastUtils.show(applicationContext, "请选择图片")
                } else {
                    val intent = Intent()
                    // The caller reads the checked images from the result under this key.
                    intent.putParcelableArrayListExtra("buckimport", checkImageInfos)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
    }
}
