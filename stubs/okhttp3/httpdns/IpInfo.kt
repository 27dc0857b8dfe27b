// Stand-in for the DNS answer type.
package okhttp3.httpdns

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class IpInfo(host: String, val dnsType: Int, inetAddress: InetAddress?, val inetAddressList: CopyOnWriteArrayList<InetAddress>?)
