/*
 * Lists the goods offered for a business number and car and lets the user buy one. The flow runs
 * confirm dialog, then addIndent, then onAddIndentSuccess, then pay, then onPayResult, and each
 * step waits for the presenter to call back through GoodsContract.View. A loading indicator is
 * shown before each request and dismissed in the matching success callback or in showErrMsg. A
 * successful payment returns RESULT_OK to the caller and closes the screen.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.widget.TextView
import android.widget.Toast

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.GoodsAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.custom.RecyclerViewForEmpty
import com.norrerix.gps_kotlin.mvp.contract.GoodsContract
import com.norrerix.gps_kotlin.mvp.model.bean.Goods
import com.norrerix.gps_kotlin.mvp.presenter.GoodsPresenter
import com.norrerix.gps_kotlin.utils.bindExtra

import org.jetbrains.anko.startActivityForResult
import android.app.Activity

class GoodsActivity : BaseActivity(), GoodsContract.View {
    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_BIZ_NO = "EXTRA_BIZ_NO"
        private const val EXTRA_CAR_ID = "EXTRA_CAR_ID"

        /**
         * The caller gets RESULT_OK for requestCode only after a successful payment. Backing out
         * with the navigation icon finishes without setting a result.
         */
        fun start(activity: Activity, requestCode: Int, title: String, bizNO: String, carId: Int) {
            activity.startActivityForResult<GoodsActivity>(
                    requestCode,
                    EXTRA_TITLE to title,
                    EXTRA_BIZ_NO to bizNO,
                    EXTRA_CAR_ID to carId
            )
        }
    }

    private val goodsTitle: String by bindExtra(EXTRA_TITLE)
    private val bizNO: String by bindExtra(EXTRA_BIZ_NO)
    private val carId: Int by bindExtra(EXTRA_CAR_ID)

    /**
     * Created with this activity as its view, so all results arrive through the override methods
     * below.
     */
    private val presenter = GoodsPresenter(this)

    private val adapter = GoodsAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods)
        findViewById<TextView>(R.id.toolbar_title).text = goodsTitle
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<RecyclerViewForEmpty>(R.id.rcv_goods).adapter = adapter
        findViewById<RecyclerViewForEmpty>(R.id.rcv_goods).layoutManager = LinearLayoutManager(this)
        // A click passes only the item's id onward, and that id is what the order is later placed
        // for.
        adapter.onItemClickListener = { showBuyGoodsDialog(it.id) }
        getGoodsByBizNo()
    }

    override fun onDestroy() {
        presenter.onStop()
        super.onDestroy()
    }

    private fun getGoodsByBizNo() {
        showLoading(false)
        presenter.getGoodsByBizNo(bizNO, carId)
    }

    override fun onGetGoodsSuccess(goodsList: List<Goods>) {
        dismissLoading()
        adapter.datas = goodsList
        adapter.notifyDataSetChanged()
    }

    private fun showBuyGoodsDialog(goodsId: Int) {
        // The dialog cannot be cancelled, so only OK starts an order and only Cancel closes it
        // without one.
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.dialog_tip)
                .setPositiveButton(R.string.ok, { _, _ ->
                    addIndent(goodsId)
                })
                .setNegativeButton(R.string.cancel, { paramDialogInterface, _ ->
                    paramDialogInterface.dismiss()
                })
                .setMessage(R.string.buy_goods_tip)
                .show()
    }

    private fun addIndent(goodsId: Int) {
        showLoading(false)
        presenter.addIndent(goodsId, carId)
    }

    override fun onAddIndentSuccess(order: String) {
        dismissLoading()
        pay(order)
    }

    /**
     * No loading indicator is shown here; the one from addIndent was already dismissed in
     * onAddIndentSuccess.
     */
    private fun pay(order: String) {
        presenter.pay(this, order, true)
    }

    override fun onPayResult(success: Boolean, message: String) {
        // The payment message is shown as a toast whether payment succeeded or failed; only
        // success sets the result and finishes.
        showErrMsg(message)
        if (success) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun showErrMsg(message: String) {
        // Dismissing here also ends any loading left open by a failed request, since failures
        // report through this method.
        dismissLoading()
        val toast = Toast.makeText(this@GoodsActivity, message, Toast.LENGTH_SHORT)
        toast.show()
    }

}
