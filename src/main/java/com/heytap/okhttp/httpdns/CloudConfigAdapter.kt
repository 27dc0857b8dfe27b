/*
 * Parses "key = value" lines into a map, splitting each line at its first '=' and trimming both
 * sides; lines without '=' are dropped, and a repeated key keeps its last value.
 */
package com.heytap.okhttp.httpdns

import com.heytap.nearx.cloudconfig.IConfigAdapter

class CloudConfigAdapter : IConfigAdapter {
    override fun parse(body: String): Map<String, String> = body.lines()
            .filter { it.contains('=') }
            .associate { it.substringBefore('=').trim() to it.substringAfter('=').trim() }
}
