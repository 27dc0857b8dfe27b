// Stand-in for the IPv6 switch.
package ipv6

import com.heytap.nearx.taphttp.core.HeyCenter

object IPv6Switcher {
    var center: HeyCenter? = null
    @Volatile var isOn = false
    fun getInstance() = this
    fun attach(center: HeyCenter) { this.center = center }
}
