/*
 * Registers a newly built CloudConfig on the center under the CloudConfig type, which is where the
 * center's getComponent calls find it.
 */
package com.heytap.okhttp.httpdns

import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.ICenterBridge
import com.heytap.nearx.taphttp.core.HeyCenter

class HeyCenterBridge(private val center: HeyCenter) : ICenterBridge {
    override fun register(cloudConfig: CloudConfig) = center.regComponent(CloudConfig::class.java, cloudConfig)
}
