// Stand-in for the DNS result types.
package dnstype

enum class DnsType(private val value: Int) {
    TYPE_LOCAL(0), TYPE_HTTP(1);

    fun value() = value
}
