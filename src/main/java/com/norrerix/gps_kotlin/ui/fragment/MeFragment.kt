/*
 * Shows the account page, shaped by the "type" argument that newInstance stores: type 2 sets the
 * team look and hides the money, avatar and alarm items, and type 3 asks the presenter for account
 * info. For type 3, each start also requests the first car's image. Rows open other activities on
 * click. The presenter reports back through showErrMsg, onGetAccountInfo and onGetCarImageSuccess,
 * which write into the views.
 */
package com.norrerix.gps_kotlin.ui.fragment

import android.support.v7.widget.GridLayout
import android.view.View
import com.squareup.picasso.Picasso
import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.Glob
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseFragment
import com.norrerix.gps_kotlin.mvp.contract.MeContract
import com.norrerix.gps_kotlin.mvp.model.BizModel
import com.norrerix.gps_kotlin.mvp.model.bean.Car
import com.norrerix.gps_kotlin.mvp.model.bean.CarImage
import com.norrerix.gps_kotlin.mvp.model.bean.FundAccount
import com.norrerix.gps_kotlin.mvp.presenter.MePresenter
import com.norrerix.gps_kotlin.ui.AboutActivity
import com.norrerix.gps_kotlin.ui.ActivitiesActivity
import com.norrerix.gps_kotlin.ui.AlarmSettingActivity
import com.norrerix.gps_kotlin.ui.FeedbackActivity
import com.norrerix.gps_kotlin.ui.IndentActivity
import com.norrerix.gps_kotlin.ui.ProfileInfoActivity
import com.norrerix.gps_kotlin.ui.SettingActivity
import com.norrerix.gps_kotlin.ui.WebActivity
import com.norrerix.gps_kotlin.ui.dialog.SignOutDialogFragment
import com.norrerix.gps_kotlin.utils.LocaleUtil
import com.norrerix.gps_kotlin.utils.bindArgument
import kotlinx.android.synthetic.main.fragment_me.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

/**
 * “我的”页面，按团队或个人类型初始化
 */
class MeFragment : BaseFragment(), MeContract.View {
    override fun getInflateLayout(): Int = R.layout.fragment_me
    /**
     * Read from the arguments under "type"; any value other than 2 or 3 leaves the layout as
     * inflated.
     */
    private val type: Int by bindArgument("type")
    private val presenter = MePresenter(this)
    private val signOutDialogFragment = SignOutDialogFragment()

    //当前账号下的第一辆车
    private val accountCar: Car? by lazy {
        Glob.teamAndCar?.cars?.firstOrNull()
    }

    override fun initView() {
        when (type) {
            2 -> initTeam()
            3 -> initPerson()
        }

        image_headview.onClick {
            accountCar?.let {
                startActivity<ProfileInfoActivity>("carId" to it.carId)
            }
        }
        layout_about.onClick { startActivity<AboutActivity>() }
        layout_alarm_setting.onClick { startActivity<AlarmSettingActivity>() }
        layout_feedback.onClick { startActivity<FeedbackActivity>() }
        // The locale tag joins language and country, e.g. "en" and "US" give "en-US", and is
        // formatted into the help URL resource.
        layout_q_and_a.onClick {
            startActivity<WebActivity>(
                    WebActivity.TITLE to getString(R.string.FAQ),
                    WebActivity.URL to getString(R.string.tbitHelp, "${LocaleUtil.language}-${LocaleUtil.country}"))
        }//问题解答
        layout_setting.onClick { startActivity<SettingActivity>() }
        layout_message.onClick { startActivity<ActivitiesActivity>() }

        // Only the visibility depends on authorizeBiz; the click listener below is attached either
        // way.
        if (BizModel.authorizeBiz()) {
            layout_indent.visibility = View.VISIBLE
        }
        layout_indent.setOnClickListener {
            startActivity<IndentActivity>()//订单
        }
        button_logout.onClick {
            // Stops a second show of the same dialog instance on repeated taps, since a fragment
            // cannot be added twice.
            if (!signOutDialogFragment.isAdded && !signOutDialogFragment.isResumed) {
                signOutDialogFragment.show(childFragmentManager, null)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the image is requested again each time the page returns to view.
        accountCar?.let {
            if (type == 3)
                presenter.getCarImage(it.carId)
        }
    }

    companion object {
        fun newInstance(type: Int) =
                MeFragment().apply {
                    arguments = bundleOf("type" to type)
                }
    }

    override fun showErrMsg(message: String) {
        toast(message)
    }

    override fun onGetAccountInfo(fundAccount: FundAccount) {
        text_money.text = fundAccount.account.toString()
    }

    override fun onGetCarImageSuccess(carImage: CarImage) {
        // Using the current drawable as placeholder keeps the old avatar visible while the new one
        // loads.
        Picasso.with(GApplication.context).load(carImage.imageURL)
                .placeholder(image_headview.drawable)
                .into(image_headview)
    }

    private fun initTeam() {
        layout_upper.setBackgroundResource(R.drawable.team_bg)
        layout_money.visibility = View.GONE
        image_headview.visibility = View.GONE
        layout_alarm_setting.visibility = View.GONE
        (layout_alarm_setting.layoutParams as GridLayout.LayoutParams).columnSpec =
                GridLayout.spec(GridLayout.UNDEFINED, 0)
    }

    private fun initPerson() {
        presenter.getAccountInfo()
    }
}
