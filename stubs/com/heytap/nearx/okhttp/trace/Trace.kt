// Stand-in for the HTTP client's trace module.
package com.heytap.nearx.okhttp.trace

import apptrace.AppTrace
import com.heytap.nearx.okhttp3.Interceptor
import logging.Logger

interface TraceConfigService

class TraceInterceptor(logger: Logger, trace: AppTrace) : Interceptor
