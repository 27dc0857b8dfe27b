/*
 * Writes the cloud config's product id and current version into each request's header, for example
 * "p:2" for product p at version 2. The value is read on every call, so an update shows up at
 * once.
 */
package com.heytap.okhttp.httpdns

import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.taphttp.core.IRequestHeaderHandle

class RequestHeaderHandler(private val cloudConfig: CloudConfig) : IRequestHeaderHandle {
    override fun handle(url: String, headers: MutableMap<String, String>) {
        headers[HEADER] = "${cloudConfig.productId()}:${cloudConfig.version}"
    }

    companion object {
        const val HEADER = "TAP-CLOUD-CONFIG"
    }
}
