/*
 * Build-time switch; as a const it is inlined where read.
 */
package config

object TesterOptions {
    const val TESTER_OPTIONS_AVAILABLE = true
}
