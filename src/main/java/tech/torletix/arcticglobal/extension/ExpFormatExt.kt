/*
 * Converts between experience and level using the format's x and y.
 */
package tech.torletix.arcticglobal.extension

import tech.torletix.arcticglobal.config.ConfigExpFormat

fun ConfigExpFormat.ExpFormat.getLevel(exp: Int): Int {
    // Integer division truncates: exp 250 with y 100 gives level 2.
    return exp / y
}

fun ConfigExpFormat.ExpFormat.getNextLevelExp(level: Int): Int {
    // Level 2 with x 1 and y 100 gives 300.
    return (level + x) * y
}
