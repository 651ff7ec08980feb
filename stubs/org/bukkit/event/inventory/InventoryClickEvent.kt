// Stand-in for org.bukkit.event.inventory.InventoryClickEvent (Spigot API).
package org.bukkit.event.inventory

import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.inventory.ItemStack

/**
 * Unlike Spigot, currentItem cannot be replaced here, whereas Spigot's setCurrentItem changes the
 * clicked slot's item.
 */
class InventoryClickEvent(val whoClicked: Player, val slot: Int, val currentItem: ItemStack?) : Event(), Cancellable {
    override var isCancelled = false
}
