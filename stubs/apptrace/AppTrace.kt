// Stand-in for the app trace module.
package apptrace

class TraceSettings(val productId: String)

class AppTrace(val settings: TraceSettings)
