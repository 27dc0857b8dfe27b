// Stand-in for the app and device information services.
package appinfo

import android.content.*
import iinterface.*
import logging.Logger

class AppInfo(context: Context, logger: Logger) : IAppInfo
class DeviceInfo(context: Context, logger: Logger, heyTapId: String, allUseGlsbKey: Boolean, prefs: SharedPreferences) : IDeviceInfo

class StorageNames(context: Context, logger: Logger, private val appId: String) {
    fun spName() = "httpdns_sp_$appId"
    fun dbName() = "httpdns_db_$appId"
}
