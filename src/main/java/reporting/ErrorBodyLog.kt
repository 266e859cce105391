/*
 * Error-log body; default Gson omits userId when null.
 */
package reporting

class ErrorBodyLog(
    val app: String,
    val level: String,
    val message: String,
    val userId: String?,
)
