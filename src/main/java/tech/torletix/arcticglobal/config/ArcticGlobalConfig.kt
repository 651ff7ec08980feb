/*
 * Global settings holder whose one field, server, defaults to the text unknown.
 */
package tech.torletix.arcticglobal.config

class ArcticGlobalConfig {
    var server: String = "unknown"
}
