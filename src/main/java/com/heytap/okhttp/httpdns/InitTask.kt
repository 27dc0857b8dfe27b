/*
 * Runs the deferred HTTP DNS start-up on a background executor. The core is started only in the
 * main process, while the app context holder is set up in every process. HeyInitializer queues
 * this task right after building the core.
 */
package com.heytap.okhttp.httpdns

import android.content.SharedPreferences
import appcontext.AppContextHolder
import apptrace.AppTrace
import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.taphttp.core.HeyCenter
import dnscore.DnsDatabase
import dnscore.HttpDnsCore
import logging.Logger
import util.ProcessUtils
import java.util.concurrent.ExecutorService

internal class InitTask(private val httpDnsCore: HttpDnsCore,
                        private val config: HeyConfig,
                        private val center: HeyCenter,
                        private val dnsStore: DnsDatabase,
                        private val preferences: SharedPreferences,
                        private val appTrace: AppTrace?,
                        private val executor: ExecutorService,
                        private val logger: Logger) : Runnable {
    override fun run() {
        if (ProcessUtils.isMainProcess()) {
            httpDnsCore.start()
        }

        AppContextHolder.init(config.context, logger)
    }

}
