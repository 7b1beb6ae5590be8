/*
 * Shows a dialog that lists the map apps found among four navigation packages and, on a tap,
 * passes the start point and the destination to the matching NavigationMapUtil launcher. The init
 * block runs initView and then initData. initView builds and shows a separate AlertDialog, and
 * initData then fills that dialog's views. All visible work goes through mDialog rather than
 * through this Dialog. The destination comes from data when it is present, and otherwise from
 * endLat, endLng and endName.
 */
package com.renlelia.liantao.module.home.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.MapEntity
import com.renlelia.liantao.business.model.store.StoreInfoResponse
import com.renlelia.liantao.business.util.NavigationMapUtil
import com.renlelia.liantao.module.home.adapter.MapDialogAdapter
import com.quanetra.common.utils.Utils

class MapDialog(

    mActivity: Activity,

    var sName: String?,

    var latitude: String?,

    var longitude: String?,

    var data: StoreInfoResponse?,

    val endName: String? = null,

    val endLat: String? = null,

    val endLng: String? = null

) : Dialog(mActivity) {

    /**
     * Set in init because the constructor parameter of the same name is not a property.
     */
    var mActivity: Activity

    /**
     * The AlertDialog that is actually on screen. It is already showing when initView returns, and
     * it is dismissed by Cancel or after a map app is launched.
     */
    lateinit var mDialog: Dialog

    lateinit var recyclerView: RecyclerView

    lateinit var title: TextView

    lateinit var webMap: TextView

    lateinit var tvCancel: TextView

    /**
     * Candidate package names, filled in initData. The list is rebuilt only once, because initData
     * runs only from init.
     */
    var packages: ArrayList<String> = ArrayList<String>()

    val BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap"  //百度地图包名

    val AUTONAVI_PACKAGENAME = "com.autonavi.minimap"//高德地图包名

    val QQMAP_PACKAGENAME = "com.tencent.map"  //腾讯地图包名

    val GOOGLEMAP_PACKAGENAME = "com.google.android.apps.maps" //谷歌地图包名

    /**
     * initView must come first: initData writes to the lateinit recyclerView and webMap, which
     * would throw if they were not yet assigned.
     */
    init {
        this.mActivity = mActivity
        initView()
        initData()
    }

    fun initView() {
        val inflate = LayoutInflater.from(mActivity).inflate(R.layout.dialog_map, null)
        // The dialog is shown before its content is set. The inflated layout then replaces the
        // content, and the window width is fixed at 300dp converted to pixels.
        mDialog = AlertDialog.Builder(mActivity, R.style.CommonDialog).show()
        mDialog.setContentView(inflate)
        mDialog.setCancelable(true)
        mDialog.setCanceledOnTouchOutside(true)
        val window = mDialog.window!!
        val attributes = window.attributes
        attributes.width = SizeUtils.dp2px(300f)
        window.attributes = attributes
        recyclerView = inflate.findViewById(R.id.recycler_view)
        title = inflate.findViewById(R.id.title)
        webMap = inflate.findViewById(R.id.webMap)
        tvCancel = inflate.findViewById(R.id.tvCancel)
        tvCancel.setOnClickListener { mDialog.dismiss() }
        // With storeName "A" the title reads "前往-A". If both data and endName are null, the
        // template prints "前往-null".
        title.setText(
            "前往-${data?.storeName ?: endName}"
        )
    }

    private fun initData() {

        packages.add(AUTONAVI_PACKAGENAME)
        packages.add(QQMAP_PACKAGENAME)
        packages.add(BAIDUMAP_PACKAGENAME)
        packages.add(GOOGLEMAP_PACKAGENAME)
        val checkInstalledPackage = Utils.checkInstalledPackage(mActivity, packages)
        val entities = ArrayList<MapEntity>()
        // Entries follow the order that checkInstalledPackage returns. The first MapEntity value
        // is the type key that mapClick later switches on. Names matching no constant are skipped.
        for (s in checkInstalledPackage) {
            if (s == AUTONAVI_PACKAGENAME) {
                entities.add(MapEntity(0, "高德地图"))
            } else if (s == QQMAP_PACKAGENAME) {
                entities.add(MapEntity(1, "腾讯地图"))
            } else if (s == BAIDUMAP_PACKAGENAME) {
                entities.add(MapEntity(2, "百度地图"))
            } else if (s == GOOGLEMAP_PACKAGENAME) {
                entities.add(MapEntity(3, "谷歌地图"))
            }
        }
        // Route parameters used for Google Maps navigation
        val map = HashMap<String, String>()
        // Kotlin's toString on a null String? gives "null", so a missing start coordinate reaches
        // Google Maps as that text.
        map[NavigationMapUtil.FROME_LONGITUDE] = longitude.toString()
        map[NavigationMapUtil.FROME_LATITUDE] = latitude.toString()
        // Store coordinates take priority over endLat. The outer toString turns a null fallback
        // into "null" as well.
        map[NavigationMapUtil.GCJO2_LAT] =
            (data?.latitude?.toString() ?: endLat).toString()
        map[NavigationMapUtil.GCJO2_LNG] =
            (data?.longitude?.toString() ?: endLng).toString()
        map[NavigationMapUtil.DESTINATION] =
            (data?.storeName ?: endName).toString()


        // With no recognised app installed, the list is hidden and a text message is shown in its
        // place.
        if (entities.isEmpty()) {
            recyclerView.visibility = View.GONE
            webMap.visibility = View.VISIBLE
            webMap.text = "您还未安装地图软件"
        } else {
            recyclerView.visibility = View.VISIBLE
            webMap.visibility = View.GONE
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            val adapter =
                MapDialogAdapter(mActivity, entities, object : MapDialogAdapter.Listener {
                    // Types 0 to 2 pass the raw start values and sName along with the destination.
                    // Only type 3 uses the prebuilt map. Any other type launches nothing, but the
                    // dialog is still dismissed.
                    override fun mapClick(type: Int) {
                        when (type) {
                            0 -> {
                                NavigationMapUtil.openGaoDeNavi(
                                    mActivity,
                                    latitude,
                                    longitude,
                                    sName,
                                    (data?.latitude?.toString() ?: endLat).toString(),
                                    (data?.longitude?.toString() ?: endLng).toString(),
                                    data?.storeName ?: endName
                                )
                            }
                            1 -> {
                                NavigationMapUtil.openTencentMap(
                                    mActivity,
                                    latitude,
                                    longitude,
                                    sName,
                                    (data?.latitude?.toString() ?: endLat).toString(),
                                    (data?.longitude?.toString() ?: endLng).toString(),
                                    data?.storeName ?: endName
                                )
                            }
                            2 -> {
                                NavigationMapUtil.openBaiDuNavi(
                                    mActivity,
                                    latitude,
                                    longitude,
                                    sName,
                                    (data?.latitude?.toString() ?: endLat).toString(),
                                    (data?.longitude?.toString() ?: endLng).toString(),
                                    data?.storeName ?: endName
                                )
                            }
                            3 -> {
                                NavigationMapUtil.startNaviGoogle(mActivity, map)
                            }
                        }
                        // Dismisses after every tap, whatever the result of the launch.
                        mDialog.dismiss()
                    }
                })
            recyclerView.adapter = adapter
        }
    }
}
