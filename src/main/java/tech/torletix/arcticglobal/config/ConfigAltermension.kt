/*
 * Settings holder with one integer, baseManaRegainPerSec, which defaults to 1.
 */
package tech.torletix.arcticglobal.config

class ConfigAltermension {
    var baseManaRegainPerSec: Int = 1
}
