/*
 * Base activity that checks the server for a higher version code and fetches a localized
 * description. It then asks the user, downloads the APK behind a progress dialog, and opens the
 * system installer. Control flows checkVersion → getDesc → showUpdateDialog → downloadApk →
 * updateProgress → install. Each step passes along the version and download path. Network and
 * download subscriptions share compositeDisposable, which onDestroy disposes after stopping all
 * downloads. Subclasses call checkVersion and may override onIsLatestVersion.
 */
package com.norrerix.gps_kotlin.update

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import com.norrerix.gps_kotlin.BuildConfig
import com.norrerix.gps_kotlin.Constant
import com.norrerix.gps_kotlin.GApplication
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.network.NetworkErr
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.LocaleUtil
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import org.jetbrains.anko.alert
import org.jetbrains.anko.toast
import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.core.Succeed
import zlc.season.rxdownload3.helper.logi
import java.io.File

/**
 * 更新功能
 * 1.检测新版本
 * 2.获取更新描述
 * 3.弹出更新提示对话框
 * 4.点击更新，下载安装包
 * 5.刷新进度条，
 * 6.下载成功自动安装，失败则提示
 */
abstract class UpdateActivity : BaseActivity() {
    /**
     * Collects every subscription this activity starts so onDestroy can dispose them together.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Fallback download URL, used when the server's update element has no u element.
     */
    private val url by lazy {
        getString(R.string.apkPath)
    }
    /**
     * Built only when a download first starts. It is not cancelable because only updateProgress
     * dismisses it, on success or failure.
     */
    private val dialog: ProgressDialog by lazy {
        val tempDialog = ProgressDialog(this)
        tempDialog.setMessage(getString(R.string.download_downloading))
        tempDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        tempDialog.setCancelable(false)
        tempDialog
    }

    /**
     * Compares only against BuildConfig.VERSION_CODE. For example, server 12 and app 11 go on to
     * getDesc, while server 11 or lower calls onIsLatestVersion. If RetrofitClient.client is null,
     * nothing happens.
     */
    protected fun checkVersion() {
        RetrofitClient.client?.checkUpdate()
                ?.compose(RxUtil.applySchedulers())
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(
                        onNext = {
                            if (it.version > BuildConfig.VERSION_CODE)
                                getDesc(it.version, it.apkPath ?: url)
                            else
                                onIsLatestVersion()
                        },
                        onError = {
                            if (it is NetworkErr) {
                                RxUtil.checkLoginExpired(it)
                                toast(it.errMsg)
                            } else {
                                // Errors other than NetworkErr get one generic network message.
                                toast(GApplication.context.getString(R.string.network_error))
                            }
                        }
                )
    }

    /**
     * 已最新版本
     */
    protected open fun onIsLatestVersion() {
        toast(getString(R.string.about_version_new))
    }

    /**
     * 获取新版本描述
     */
    private fun getDesc(updateVersion: Int, apkPath: String) {
        // Carries the version and path forward so the dialog can name the file and start the
        // download.
        RetrofitClient.client?.getUpdateDescription()
                ?.compose(RxUtil.applySchedulers())
                ?.doOnSubscribe(RxUtil.addToComposite(compositeDisposable))
                ?.subscribeBy(
                        onNext = {
                            showUpdateDialog(updateVersion, it, apkPath)
                        },
                        onError = {
                            if (it is NetworkErr) {
                                RxUtil.checkLoginExpired(it)
                                toast(it.errMsg)
                            } else {
                                toast(GApplication.context.getString(R.string.network_error))
                            }
                        }
                )
    }

    /**
     * 显示升级对话框
     */
    private fun showUpdateDialog(updateVersion: Int, updateDesc: UpdateDesc?, apkPath: String) {
        // Uses the entry whose language matches LocaleUtil.serviceLanguage, ignoring case, or else
        // the first entry. Each of its d lines becomes one line of text. With no entries, the
        // dialog still shows, with empty text.
        val content = StringBuilder()
        (updateDesc?.desc?.firstOrNull {
            it.language.equals(LocaleUtil.serviceLanguage, true)
        } ?: updateDesc?.desc?.firstOrNull())?.desc?.forEach {
            content.append("$it\n")
        }
        alert(content.toString(), getString(R.string.download_tip)) {
            positiveButton(getString(R.string.download_download)) {
                // For example, version 12 gives "v_12.apk", saved under Constant.DIR.UPDATE, where
                // install later looks for it.
                downloadApk("v_$updateVersion.apk", apkPath)
            }
            negativeButton(getString(R.string.cancel)) { }
            isCancelable = false
        }.show()
    }

    /**
     * 下载安装包
     */
    internal fun downloadApk(apkName: String, apkPath: String) {
        logi("downloadApk: $apkPath")
        // Subscribes to the mission's status stream before start() begins the transfer. Statuses
        // arrive on the main thread because they update the dialog.
        compositeDisposable.add(RxDownload.create(Mission(apkPath, apkName, Constant.DIR.UPDATE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateProgress(apkName, it)
                })
        start(apkPath)
        // Keeps a repeat call from showing the dialog twice.
        if (!dialog.isShowing)
            dialog.show()
    }

    /**
     * 下载进度更新
     */
    private fun updateProgress(apkName: String, status: Status) {
        // Long sizes are cut to Int by toInt, which keeps only the low 32 bits.
        dialog.max = status.totalSize.toInt()
        dialog.progress = status.downloadSize.toInt()
        // Other statuses only move the bar.
        when (status) {
            is Succeed -> {
                dialog.dismiss()
                install(apkName)
            }
            is Failed -> {
                dialog.dismiss()
                toast(getString(R.string.download_fail))
            }
        }
    }

    /**
     * 开始下载
     */
    private fun start(apkPath: String) {
        RxDownload.start(apkPath).subscribe()
    }

    /**
     * 停止下载
     */
    private fun stop() {
        // Stops every RxDownload mission, not just the one this activity started.
        RxDownload.stopAll().subscribe()
    }

    /**
     * 安装
     */
    private fun install(apkName: String) {
        logi("install")
        // Same directory and file name that downloadApk passed to Mission. If the file is missing,
        // nothing happens.
        val apkFile = File(Constant.DIR.UPDATE + apkName)
        logi("install" + apkFile.absolutePath)
        if (apkFile.exists()) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            var apkUri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(this, BuildConfig.AUTHORITY, apkFile)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                apkUri = Uri.fromFile(apkFile)
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Downloads are stopped first so they do not keep running after the activity is gone.
        stop()
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

}
