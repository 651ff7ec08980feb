// Stand-in for org.bukkit.event.entity (Spigot API).
package org.bukkit.event.entity

import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.inventory.ItemStack

open class EntityDeathEvent(open val entity: LivingEntity, val drops: MutableList<ItemStack>, var droppedExp: Int) : Event()

/**
 * Unlike Spigot's PlayerDeathEvent, this one carries no death message and no new level or
 * experience settings.
 */
class PlayerDeathEvent(override val entity: Player, drops: MutableList<ItemStack>, droppedExp: Int) :
    EntityDeathEvent(entity, drops, droppedExp) {
    var keepInventory = false
    var keepLevel = false
}
