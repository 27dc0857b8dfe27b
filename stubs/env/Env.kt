// Stand-in for the server environment settings.
package env

enum class ApiEnv { RELEASE, TEST }

fun isTestEnv(env: ApiEnv) = env == ApiEnv.TEST

class HttpDnsEnv(apiEnv: ApiEnv, region: String)
