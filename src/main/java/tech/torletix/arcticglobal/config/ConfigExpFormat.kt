/*
 * Holds one nested ExpFormat pair of integers, defaulting x=1 and y=100.
 */
package tech.torletix.arcticglobal.config

class ConfigExpFormat {
    var expFormat = ExpFormat()

    class ExpFormat {
        var x: Int = 1
        var y: Int = 100
    }
}
