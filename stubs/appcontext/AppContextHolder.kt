// Stand-in for the holder of the application context.
package appcontext

import android.content.Context
import logging.Logger

object AppContextHolder {
    var context: Context? = null
    fun init(context: Context?, logger: Logger) { this.context = context }
}
