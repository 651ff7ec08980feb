/*
 * Settings component holding one mob identifier, which defaults to the text unknown.
 */
package tech.torletix.arcticglobal.config.component

class ConfigMythicMob {
    var mobId = "unknown"
}
