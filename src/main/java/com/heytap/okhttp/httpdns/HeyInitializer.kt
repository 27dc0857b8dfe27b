/*
 * Builds and wires a HeyCenter for an OkHttp client from a HeyConfig, and separately creates the
 * cloud configuration tied to a center. initHeyCenter registers process-wide services first. It
 * then registers per-center components such as device info, statistics, HTTP DNS and QUIC, and
 * adds a trace interceptor to the builder when tracing is on. The HTTP DNS start and the config
 * init are handed to the executor, so they may still be running when the center is returned.
 * buildCloudConfig expects an IRequestHandler service to be registered already, and initHeyCenter
 * adds one.
 */
package com.heytap.okhttp.httpdns

import android.content.Context
import appinfo.AppInfo
import appinfo.DeviceInfo
import appinfo.StorageNames
import apptrace.AppTrace
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.DefaultConfigParser
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.device.BuildInfo
import com.heytap.nearx.debug.tools.DebugTool
import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.okhttp.extension.util.UrlParserImpl
import com.heytap.nearx.okhttp.trace.TraceConfigService
import com.heytap.nearx.okhttp.trace.TraceInterceptor
import com.heytap.nearx.okhttp3.OkHttpClient
import com.heytap.nearx.tap.QuicComponent
import com.heytap.nearx.tap.TapConfigService
import com.heytap.nearx.tap.TapPolicyService
import com.heytap.nearx.tap.TapRequestHandler
import com.heytap.nearx.tap.TraceSettingFactory
import com.heytap.nearx.tap.Version
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import configs.CommonConfigService
import dnscore.DnsDatabase
import dnscore.HttpDnsCore
import env.ApiEnv
import env.HttpDnsEnv
import env.isTestEnv
import iinterface.IAppInfo
import iinterface.IDeviceInfo
import iinterface.IHttpDns
import iinterface.IRequestHandler
import iinterface.IUrlParser
import iinterface.setDefaultUserAgent
import iinterface.setUnexpectedCallback
import ipv6.IPv6Switcher
import logging.LogLevel
import logging.Logger
import util.ProcessUtils
import util.safeString

object HeyInitializer {
    private val gslbTag: String = "GSLB"
    private val retryUrlTag: String = "RetryUrl"
    private val httpdnsTag: String = "Httpdns"

    private fun buildCloudConfig(productId: String,
                                 region: String,
                                 apiEnv: ApiEnv,
                                 channelId: String,
                                 builderNum: String,
                                 logLevel: LogLevel,
                                 center: HeyCenter,
                                 config: HttpStatConfig): CloudConfig.Builder {
        // The cast throws if no IRequestHandler service is registered; initHeyCenter adds a
        // TapRequestHandler for this.
        val iRequestHandler = HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler
        val requestClient = RequestClient(iRequestHandler)
        return CloudConfig.Builder()
                .productId(productId)
                .configParser(DefaultConfigParser())
                .apiEnv(if (isTestEnv(apiEnv)) Env.TEST else Env.RELEASE)
                .logLevel(logLevel)
                .buildInfo(BuildInfo(channelId, builderNum, region))
                .statisticHandler(StatisticHandler(config), config.getSampleRatio())
                .centerBridge(HeyCenterBridge(center))
                .requestClient(requestClient)
                .adapter(CloudConfigAdapter())
    }

    internal fun createCloudConfig(center: HeyCenter, config: HeyConfig): CloudConfig? {
        val v6Config = config.iPv6Config
        val appTraceConfig = config.appTraceConfig
        val statConfig = config.statConfig
        val apiEnv = config.apiEnv
        val productId = config.cloudProductId
        val region: String = config.cloudRegion
        val logLevel = config.logLevel
        val channelId = config.channelId
        val builderNum = config.builderNum
        val context = center.getContext()
        // A blank product id, even one made only of spaces, means no cloud config: the method
        // returns null and adds no header interceptor or handler.
        val cloudConfig: CloudConfig? = if (productId.isNotBlank()) {
            buildCloudConfig(productId, region, apiEnv, channelId, builderNum,
                    logLevel, center, statConfig).let {
                // Default values for the listed config services come from the IPv6 and app trace
                // settings.
                it.defaultConfigs(DefaultConfigProvider(v6Config, appTraceConfig), CommonConfigService::class.java,
                        TraceConfigService::class.java, TapConfigService::class.java, TapPolicyService::class.java)
                it.build(context)
            }
        } else {
            null
        }

        cloudConfig?.apply {
            center.addResponseHeaderInterceptors(ResponseHeaderInterceptor(this, center, productId))
            center.addRequestHeaderHandle(RequestHeaderHandler(this))
        }
        return cloudConfig
    }

    /**
     * Returns null for a null config or for shared preferences that cannot be opened, and throws
     * IllegalArgumentException when the config has no context. Services added before the
     * preferences read stay registered even when null is returned.
     */
    fun initHeyCenter(builder: OkHttpClient.Builder, config: HeyConfig?): HeyCenter? {
        if (config == null) {
            return null
        }
        require(config.context != null) { "ensure you have set correct application Context !!" }
        val logger = Logger(config.logLevel)
        config.logHook?.let { logger.setLogHook(it) }
        val heyCenter = HeyCenter(config.context, logger)
        logger.info("HeyTap init", "config is $config")
        // These services are added on HeyCenter statically, not on this instance, unlike the
        // components registered further down with regComponent.
        HeyCenter.addService(IUrlParser::class.java, UrlParserImpl())
        HeyCenter.addService(IRequestHandler::class.java, TapRequestHandler(null))
        HeyCenter.addService(IAppInfo::class.java, AppInfo(config.context, logger))
        // An empty appId is used unchanged, and any other appId gets an underscore prefix; for
        // example, appId 42 gives the suffix _42.
        val dbFileSuffix = if (config.appId.isEmpty()) config.appId else "_" + config.appId
        val storageNames = StorageNames(config.context, logger, config.appId)
        val spConfig = try {
            config.context.getSharedPreferences(storageNames.spName(), Context.MODE_PRIVATE)
        } catch (e: Throwable) {
            logger.warn("HeyTap init", safeString(e.message))
            return null
        }
        val deviceInfo = DeviceInfo(config.context, logger, safeString(config.heyTapId),
                config.allUseGlsbKey, spConfig)
        heyCenter.regComponent(IDeviceInfo::class.java, deviceInfo)
        val database = DnsDatabase.create(config.context, heyCenter.getLogger(), storageNames.dbName(), dbFileSuffix)
        if (config.statConfig.enable) {
            heyCenter.regComponent(HttpStatHelper::class.java,
                    HttpStatHelper(heyCenter, config.statConfig, spConfig, deviceInfo))
        }
        // The same executor runs both init tasks below and is also handed to HttpDnsCore.
        val executorService = config.threadPool ?: HeyCenter.getIOExcPool()
        val ipv6Switcher = IPv6Switcher.getInstance()
        // The switcher instance is fetched in every case because ConfigInitTask receives it, but
        // it is attached to the center only when the IPv6 config asks for it.
        if (config.iPv6Config.useIpv6Switcher) {
            ipv6Switcher.attach(heyCenter)
        }
        val appTrace: AppTrace? = if (config.appTraceConfig.enable()) {
            val traceSettings = TraceSettingFactory.create(config.cloudProductId, logger)
            val trace = AppTrace(traceSettings)
            // keep only one trace interceptor on the builder
            val iterator = builder.interceptors().iterator()
            while (iterator.hasNext()) {
                if (iterator.next() is TraceInterceptor) {
                    iterator.remove()
                }
            }
            builder.addInterceptor(TraceInterceptor(logger, trace))
            trace
        } else {
            null
        }
        val httpDnsConfig = config.httpDnsConfig
        // The HTTP DNS core is built when either the HTTP DNS config or the external DNS config is
        // enabled.
        if (httpDnsConfig.enable() || config.extDnsConf.enable()) {
            val dnsEnv = HttpDnsEnv(config.apiEnv, httpDnsConfig.region())
            val httpDnsCore = HttpDnsCore(heyCenter, dnsEnv, httpDnsConfig, config.extDnsConf, database,
                    spConfig, appTrace, executorService)
            // The init task is queued before the core is registered, so it may run before or after
            // regComponent; it uses only the core it was given.
            executorService.execute(InitTask(httpDnsCore, config, heyCenter, database, spConfig, appTrace,
                    executorService, logger))
            heyCenter.regComponent(IHttpDns::class.java, httpDnsCore)
        }
        // QUIC set-up errors are logged and swallowed, which leaves the center usable without
        // QUIC.
        if (config.enableQuic) {
            try {
                heyCenter.regComponent(QuicComponent::class.java, QuicComponent())
            } catch (e: Throwable) {
                logger.warn("HeyTap init", safeString(e.message))
            }
        }
        executorService.execute(ConfigInitTask(config, heyCenter, ipv6Switcher, logger))
        // A null or empty configured user agent falls back to the library's version user agent.
        val defUserAgent = if (config.defUserAgent.isNullOrEmpty()) {
            Version.userAgent()
        } else {
            config.defUserAgent
        }
        setDefaultUserAgent(heyCenter, defUserAgent)
        config.unexpectedCallback?.let { setUnexpectedCallback(heyCenter, it) }
        // The debug tool starts only in the main process, and only when it is enabled.
        if (ProcessUtils.isMainProcess()) {
            if (DebugTool.isEnabled()) {
                DebugTool.start()
            }
        }
        return heyCenter
    }
}
