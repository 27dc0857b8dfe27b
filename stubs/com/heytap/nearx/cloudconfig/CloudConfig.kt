// Stand-in for the cloud config client: keeps keys and values, updated from a url that a response names.
package com.heytap.nearx.cloudconfig

import android.content.Context
import com.heytap.nearx.cloudconfig.device.BuildInfo
import logging.LogLevel
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

enum class Env { TEST, RELEASE }
class DefaultConfigParser
fun interface ICloudHttpClient { fun get(url: String): String }
fun interface IStatisticHandler { fun recordCustomEvent(eventId: String, map: Map<String, String>) }
fun interface ICenterBridge { fun register(cloudConfig: CloudConfig) }
fun interface IConfigAdapter { fun parse(body: String): Map<String, String> }
fun interface IDefaultConfigProvider { fun defaults(service: Class<*>): Map<String, String> }

class CloudConfig private constructor() {
    private val configs = ConcurrentHashMap<String, String>()
    private var productId = ""
    private var sampleRatio = 0
    private lateinit var statisticHandler: IStatisticHandler
    private lateinit var requestClient: ICloudHttpClient
    private lateinit var adapter: IConfigAdapter
    var version = 0
        private set

    fun productId() = productId
    fun getConfig(key: String): String? = configs[key]

    @Synchronized
    fun checkUpdate(version: Int, url: String) {
        if (version <= this.version) return
        configs.putAll(adapter.parse(requestClient.get(url)))
        this.version = version
        if (Random.nextInt(100) >= sampleRatio) return
        statisticHandler.recordCustomEvent("cloud_config_update", mapOf("productId" to productId, "version" to "$version"))
    }

    class Builder {
        private val config = CloudConfig()
        private lateinit var centerBridge: ICenterBridge

        fun productId(id: String) = apply { config.productId = id }
        fun configParser(parser: DefaultConfigParser) = this
        fun apiEnv(env: Env) = this
        fun logLevel(level: LogLevel) = this
        fun buildInfo(info: BuildInfo) = this
        fun statisticHandler(handler: IStatisticHandler, ratio: Int) = apply { config.statisticHandler = handler; config.sampleRatio = ratio }
        fun centerBridge(bridge: ICenterBridge) = apply { centerBridge = bridge }
        fun requestClient(client: ICloudHttpClient) = apply { config.requestClient = client }
        fun adapter(adapter: IConfigAdapter) = apply { config.adapter = adapter }
        fun defaultConfigs(provider: IDefaultConfigProvider, vararg services: Class<*>) =
                apply { services.forEach { config.configs.putAll(provider.defaults(it)) } }
        fun build(context: Context) = config.also { centerBridge.register(it) }
    }
}
