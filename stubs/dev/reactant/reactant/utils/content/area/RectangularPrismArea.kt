// Stand-in for Reactant, the framework that loads ArcticGlobal: a box between two corners, kept as
// given, and an area paired with its world.
package dev.reactant.reactant.utils.content.area

import org.bukkit.World
import org.bukkit.util.Vector

data class RectangularPrismArea(val x1: Double, val y1: Double, val z1: Double, val x2: Double, val y2: Double, val z2: Double) {
    constructor(corner1: Vector, corner2: Vector) : this(corner1.x, corner1.y, corner1.z, corner2.x, corner2.y, corner2.z)

    fun toWorldArea(world: World) = WorldArea(world, this)
}

class WorldArea<T>(val world: World, val area: T)
