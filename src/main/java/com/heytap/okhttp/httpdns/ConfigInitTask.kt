/*
 * Builds the center's cloud config, then sets the shared IPv6 switch from it and logs the product
 * and the switch state.
 */
package com.heytap.okhttp.httpdns

import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.taphttp.core.HeyCenter
import ipv6.IPv6Switcher
import logging.Logger

internal class ConfigInitTask(private val config: HeyConfig,
                              private val center: HeyCenter,
                              private val ipv6Switcher: IPv6Switcher,
                              private val logger: Logger) : Runnable {
    override fun run() {
        val cloudConfig = HeyInitializer.createCloudConfig(center, config)
        // A missing config or key falls back to the local IPv6 setting, but toBoolean is true only
        // for "true" in any letter case, so a present value such as "1" turns the switch off.
        ipv6Switcher.isOn = cloudConfig?.getConfig(DefaultConfigProvider.IPV6_KEY)?.toBoolean()
                ?: config.iPv6Config.useIpv6Switcher
        logger.info("HeyTap init", "cloud config ${cloudConfig?.productId()}, ipv6 ${ipv6Switcher.isOn}")
    }
}
