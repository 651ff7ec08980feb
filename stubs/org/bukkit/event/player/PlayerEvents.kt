// Stand-in for org.bukkit.event.player (Spigot API).
package org.bukkit.event.player

import org.bukkit.block.Block
import org.bukkit.entity.Item
import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.block.Action
import org.bukkit.inventory.ItemStack

abstract class PlayerEvent(val player: Player, async: Boolean = false) : Event(async)

class PlayerJoinEvent(player: Player) : PlayerEvent(player)

class PlayerQuitEvent(player: Player) : PlayerEvent(player)

class AsyncPlayerChatEvent(async: Boolean, player: Player, var message: String, val recipients: MutableSet<Player>) :
    PlayerEvent(player, async), Cancellable {
    override var isCancelled = false
}

class PlayerDropItemEvent(player: Player, val itemDrop: Item) : PlayerEvent(player), Cancellable {
    override var isCancelled = false
}

class PlayerInteractEvent(player: Player, val action: Action, val item: ItemStack?, val clickedBlock: Block?) :
    PlayerEvent(player), Cancellable {
    /**
     * In this stub this is a plain flag. In Spigot, cancelling also denies use of the block and
     * the item.
     */
    override var isCancelled = false

    fun hasItem() = item != null
}

class PlayerExpChangeEvent(player: Player, var amount: Int) : PlayerEvent(player)
