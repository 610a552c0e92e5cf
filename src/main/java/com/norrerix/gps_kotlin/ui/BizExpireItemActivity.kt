/*
 * Lists business items handed over by the caller and opens GoodsActivity for the one tapped. start
 * puts the list into the Intent. onCreate reads it back, gives it to a BizExpireItemAdapter and
 * sets a click callback. A tap goes further only if the item's bizNo is one of three known codes
 * that map to a title string; otherwise it does nothing.
 */
package com.norrerix.gps_kotlin.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.BizExpireItemAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.model.bean.BizExpireItem
import com.norrerix.gps_kotlin.utils.bindExtra
import kotlinx.android.synthetic.main.activity_biz_expire_item.*
import org.jetbrains.anko.startActivity

class BizExpireItemActivity : BaseActivity() {

    /**
     * Read from the Intent under the private key that start fills.
     */
    private val bizExpireItems: List<BizExpireItem> by bindExtra(EXTRA_BIZ_EXPIRE_ITEMS)
    private val adapter = BizExpireItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_biz_expire_item)
        toolbar_title.text = getString(R.string.biz_expire_title)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener { finish() }
        // The click callback passes the tapped item to goToGoodsActivity.
        adapter.datas = bizExpireItems
        adapter.onItemClickListener = { goToGoodsActivity(it) }
        rcv_item.adapter = adapter
        rcv_item.layoutManager = LinearLayoutManager(this)
    }

    private fun goToGoodsActivity(bizExpireItem: BizExpireItem) {
        // An item with a null bizNo is ignored.
        val objNo = bizExpireItem.bizNo ?: return
        // Unknown codes also stop here without opening anything. For example, XMKJ-XUBAO passes
        // and uses the renewal-insurance string as the title.
        val objNoTitle = getBizTitle(objNo) ?: return
        val carId = bizExpireItem.carId
        GoodsActivity.start(this, 0, objNoTitle, objNo, carId)
    }

    private fun getBizTitle(bizNo: String): String? {
        // Exact, case-sensitive match; null tells the caller to stop.
        val title = when (bizNo) {
            "XMKJ-XUSIM" -> getString(R.string.renewal_fee)
            "XMKJ-XUBAO" -> getString(R.string.renewal_insurance)
            "XMKJ-TZBAOFEI" -> getString(R.string.adjust_insurance)
            else -> null
        }
        return title
    }

    companion object {

        private const val EXTRA_BIZ_EXPIRE_ITEMS = "EXTRA_BIZ_EXPIRE_ITEMS"

        /**
         * The extra key is private, so callers outside this class supply the list only through
         * this method.
         */
        fun start(context: Context, bizExpireItems : List<BizExpireItem>) {
            context.startActivity<BizExpireItemActivity>(EXTRA_BIZ_EXPIRE_ITEMS to bizExpireItems)
        }
    }
}
