/*
 * Holds the two corners a player picks and turns them into a world-bound rectangular prism area
 * once both are set and lie in the same world.
 */
package tech.torletix.arcticglobal.bukkit.block

import dev.reactant.reactant.utils.content.area.RectangularPrismArea
import dev.reactant.reactant.utils.content.area.WorldArea

import org.bukkit.Location
import org.bukkit.entity.Player

class CuboidAreaSelection(val player: Player) {
    public var cornerA: Location? = null
    public var cornerB: Location? = null
    public fun getAreaMarked(): WorldArea<RectangularPrismArea>? {
        if (cornerA == null || cornerB == null)
            return null
        if (!isSameWorld()) return null
        return RectangularPrismArea(cornerA!!.toVector(), cornerB!!.toVector()).toWorldArea(cornerA!!.world!!)
    }

    /**
     * Worlds are compared by name only, and the area is then built in cornerA's world.
     */
    fun isSameWorld() = cornerA?.world?.name == cornerB?.world?.name
}
