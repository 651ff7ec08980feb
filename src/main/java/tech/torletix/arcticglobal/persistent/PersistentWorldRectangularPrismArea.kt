/*
 * Pairs a world name with a box-shaped area; both are mutable.
 */
package tech.torletix.arcticglobal.persistent

import dev.reactant.reactant.utils.content.area.RectangularPrismArea
import org.bukkit.util.Vector

class PersistentWorldRectangularPrismArea {
    var worldName: String = ""
    /**
     * Both corners start at the origin.
     */
    var area: RectangularPrismArea = RectangularPrismArea(Vector(), Vector());
}
