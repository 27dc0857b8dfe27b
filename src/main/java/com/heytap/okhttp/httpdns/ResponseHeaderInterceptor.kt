/*
 * Starts a cloud config update when a response header offers a newer version for this product, and
 * logs a failed update instead of letting it escape.
 */
package com.heytap.okhttp.httpdns

import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.core.IResponseHeaderInterceptor
import util.safeString

/**
 * Updates from a "productId,version,url" header of this product; others are skipped.
 */
class ResponseHeaderInterceptor(private val cloudConfig: CloudConfig,
                                private val center: HeyCenter,
                                private val productId: String) : IResponseHeaderInterceptor {
    override fun intercept(url: String, headers: Map<String, String>) {
        val parts = headers[RequestHeaderHandler.HEADER]?.split(",", limit = 3) ?: return
        if (parts.size < 3 || parts[0] != productId) return
        // A non-numeric version such as "x" is ignored rather than thrown.
        val version = parts[1].toIntOrNull() ?: return
        try {
            cloudConfig.checkUpdate(version, parts[2])
        } catch (e: Exception) {
            center.getLogger().warn("CloudConfig", "update to $version failed: ${safeString(e.message)}")
        }
    }
}
