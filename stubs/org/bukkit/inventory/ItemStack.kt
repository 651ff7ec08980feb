// Stand-in for org.bukkit.inventory (Spigot API): item stacks, their meta and a player's inventory.
package org.bukkit.inventory

import org.bukkit.Material
import org.bukkit.inventory.meta.BookMeta
import org.bukkit.inventory.meta.ItemMeta

class ItemStack(var type: Material, var amount: Int = 1) {
    private var meta: ItemMeta? = null

    /** A stack without meta of its own hands out a new meta for its type (none for air). */
    var itemMeta: ItemMeta?
        get() = meta ?: when (type) {
            Material.AIR -> null
            Material.WRITTEN_BOOK -> BookMeta()
            else -> ItemMeta()
        }
        set(value) {
            meta = value
        }

    fun hasItemMeta() = meta != null

    override fun toString() = "$type x$amount" + (meta?.let { " $it" } ?: "")
}

class PlayerInventory {
    val contents = arrayOfNulls<ItemStack>(36)
    var heldItemSlot = 0

    fun getItem(index: Int) = contents[index]

    fun setItem(index: Int, item: ItemStack?) {
        contents[index] = item
    }

    val itemInMainHand: ItemStack get() = getItem(heldItemSlot) ?: ItemStack(Material.AIR)

    fun setItemInMainHand(item: ItemStack?) = setItem(heldItemSlot, item)

    fun clear() = contents.fill(null)
}
