// Stand-in for the app trace module.
package apptrace

class TraceSettings(productId: String)

class AppTrace(settings: TraceSettings)
