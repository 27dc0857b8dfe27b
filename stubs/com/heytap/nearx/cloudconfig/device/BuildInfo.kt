// Stand-in for the cloud config client's build description.
package com.heytap.nearx.cloudconfig.device

class BuildInfo(channelId: String, builderNum: String, region: String)
