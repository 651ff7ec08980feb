/*
 * Turns a stored world name and prism area into a live WorldArea.
 */
package tech.torletix.arcticglobal.extension

import dev.reactant.reactant.utils.content.area.RectangularPrismArea
import dev.reactant.reactant.utils.content.area.WorldArea
import org.bukkit.Bukkit
import tech.torletix.arcticglobal.persistent.PersistentWorldRectangularPrismArea

fun PersistentWorldRectangularPrismArea.toArea(): WorldArea<RectangularPrismArea> {
    // Looks up the world by name at call time, and the !! throws if no world with that name is
    // loaded.
    return this.area.toWorldArea(Bukkit.getWorld(this.worldName)!!)
}
