/*
 * Shows the About screen with the app version, a version-introduction web page, an update check
 * and a hotline call. It extends UpdateActivity, which supplies the checkVersion() call bound to
 * the check-version text. initView must run after setContentView, because the synthetic view
 * references need the inflated layout.
 */
package com.norrerix.gps_kotlin.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.norrerix.gps_kotlin.BuildConfig
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.update.UpdateActivity
import com.norrerix.gps_kotlin.utils.LocaleUtil

import kotlinx.android.synthetic.main.activity_about.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class AboutActivity : UpdateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initView()
    }

    private fun initView() {
        toolbar_title.text = getString(R.string.about_app)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        toolbar.setNavigationOnClickListener { finish() }
        text_version.text = "V${BuildConfig.VERSION_NAME}"
        text_introduce.onClick {
            // The first format argument is the locale tag, for example language "en" plus country
            // "US" giving "en-US". The second is the introduceVersion string.
            val url = String.format(getString(R.string.newVersionIntroduce), LocaleUtil.language + "-" + LocaleUtil.country,
                    getString(R.string.introduceVersion))
            startActivity<WebActivity>(
                    WebActivity.TITLE to getString(R.string.version_info),
                    WebActivity.URL to url)
        }
        text_check_version.onClick { checkVersion() }
        text_consumer_hotline.onClick { callCustom() }
    }

    private fun callCustom() {
        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than
        // placing the call directly.
        val callIntent = Intent(Intent.ACTION_VIEW)
        callIntent.data = Uri.parse("tel:" + getString(R.string.consumer_hotline_number))
        startActivity(callIntent)
    }
}
