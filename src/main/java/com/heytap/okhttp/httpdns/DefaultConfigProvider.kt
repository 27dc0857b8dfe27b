/*
 * Gives each listed service type its starting key-value pairs, with booleans written as "true" or
 * "false".
 */
package com.heytap.okhttp.httpdns

import com.heytap.nearx.cloudconfig.IDefaultConfigProvider
import com.heytap.nearx.okhttp.extension.AppTraceConfig
import com.heytap.nearx.okhttp.extension.IPv6Config
import com.heytap.nearx.okhttp.trace.TraceConfigService
import com.heytap.nearx.tap.TapConfigService

/**
 * Defaults from the local settings until the cloud sends its own. Other services start empty.
 */
class DefaultConfigProvider(private val v6Config: IPv6Config,
                            private val appTraceConfig: AppTraceConfig) : IDefaultConfigProvider {
    /**
     * Matching uses Class equality, so a subclass or any other type, including one that implements
     * a listed interface, gets an empty map.
     */
    override fun defaults(service: Class<*>): Map<String, String> = when (service) {
        TapConfigService::class.java -> mapOf(IPV6_KEY to v6Config.useIpv6Switcher.toString())
        TraceConfigService::class.java -> mapOf("trace_enable" to appTraceConfig.enable().toString())
        else -> emptyMap()
    }

    companion object {
        /**
         * ConfigInitTask reads the switch under this same key, so both sides must keep it.
         */
        const val IPV6_KEY = "ipv6_switch"
    }
}
