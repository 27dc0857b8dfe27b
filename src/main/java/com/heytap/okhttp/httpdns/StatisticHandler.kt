/*
 * Passes cloud config events to the app's statistics callback, dropping them when statistics are
 * off or no callback is set.
 */
package com.heytap.okhttp.httpdns

import com.heytap.nearx.cloudconfig.IStatisticHandler
import com.heytap.nearx.taphttp.statitics.HttpStatConfig

class StatisticHandler(private val statConfig: HttpStatConfig) : IStatisticHandler {
    override fun recordCustomEvent(eventId: String, map: Map<String, String>) {
        if (statConfig.enable) {
            statConfig.statisticCallback?.onEvent(eventId, map)
        }
    }
}
