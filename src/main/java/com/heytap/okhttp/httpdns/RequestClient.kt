/*
 * Serves the cloud config client's fetches by passing each URL to an IRequestHandler and returning
 * the body it gives back.
 */
package com.heytap.okhttp.httpdns

import com.heytap.nearx.cloudconfig.ICloudHttpClient
import iinterface.IRequestHandler

class RequestClient(private val handler: IRequestHandler) : ICloudHttpClient {
    override fun get(url: String): String = handler.doRequest(url)
}
