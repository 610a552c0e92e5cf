/*
 * Shows the user's orders in a RecyclerView wrapped in a load-more adapter, with an empty-state
 * layout. The presenter fetches orders and calls back with either a list and a last-page flag or
 * an error message. The first load shows a loading indicator; loads started by the wrapper do not,
 * and stop once the last page is reported. The presenter is stopped when the activity is
 * destroyed.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.IndentAdapter
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.mvp.contract.IndentContract
import com.norrerix.gps_kotlin.mvp.model.bean.Indent
import com.norrerix.gps_kotlin.mvp.presenter.IndentPresenter
import com.norrerix.tbituser.adapter.wrapper.LoadMoreWrapper
import kotlinx.android.synthetic.main.activity_indent.*

class IndentActivity: BaseActivity(),IndentContract.View {


    private val presenter=  IndentPresenter(this)
    // Set by each successful load and read by onLoadMore to stop further requests after the final
    // page.
    private var lastLoaded = false
    private val adapter = IndentAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_indent)

        toolbar_title.text = getString(R.string.indent_title)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        rcv_indent.layoutManager = LinearLayoutManager(this)
        rcv_indent.adapter = loadMoreWrapper(adapter)
        // Inflated against the list for layout params but not attached; the list shows it when
        // there is no data.
        val emptyView = layoutInflater.inflate(R.layout.layout_no_indent,rcv_indent,false)
        rcv_indent.setEmptyView(emptyView)

        loadIndent()
    }


    override fun onDestroy() {
        // The presenter is stopped before the activity finishes tearing down.
        presenter.onStop()
        super.onDestroy()
    }

    private fun loadMoreWrapper(adapter:RecyclerView.Adapter<out RecyclerView.ViewHolder>):LoadMoreWrapper<out RecyclerView.ViewHolder>{
        val loadMoreAdapter = LoadMoreWrapper(adapter)
        loadMoreAdapter.setOnLoadMoreListener {
            onLoadMore()
        }
        return loadMoreAdapter
    }

    /**
     * 加载更多
     */
    private fun onLoadMore(){
        if(!lastLoaded){
            loadIndent(false)
        }
    }

    /**
     * 加载订单
     */
    private fun loadIndent(showLoading:Boolean = true){
        // The default true is used for the first load in onCreate; load-more passes false so
        // scrolling does not pop a loading indicator.
        if(showLoading)
            showLoading(false)
        presenter.loadIndent()
    }

    override fun onLoadIndentSuccess(indents: List<Indent>, lastLoaded: Boolean) {
        // A footer layout of 0 is passed once the last page arrives; otherwise the load-more item
        // layout stays as the footer.
        dismissLoading()
        (rcv_indent.adapter as? LoadMoreWrapper<*>)?.setLoadMoreView(
                if(lastLoaded)
                    0
                else
                    R.layout.layout_load_more_item)
        //设置数据
        adapter.datas = indents
        // The list is replaced with the given orders rather than appended, then fully redrawn.
        adapter.notifyDataSetChanged()


        this.lastLoaded = lastLoaded
    }

    override fun showErrMsg(message: String) {
        // lastLoaded is left unchanged on error, so a later load-more can retry.
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }


}
