// Stand-in for the cloud config client's build description.
package com.heytap.nearx.cloudconfig.device

class BuildInfo(val channelId: String, val builderNum: String, val region: String)
