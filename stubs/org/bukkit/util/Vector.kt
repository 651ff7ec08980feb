// Stand-in for org.bukkit.util.Vector (Spigot API).
package org.bukkit.util

data class Vector(val x: Double = 0.0, val y: Double = 0.0, val z: Double = 0.0)
