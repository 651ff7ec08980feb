// Stand-in for Reactant, the framework that loads ArcticGlobal: item stack builders.
package dev.reactant.reactant.utils.content.item

import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.ItemMeta

fun itemStackOf(type: Material, amount: Int = 1, content: ItemStackBuilder.() -> Unit = {}) =
    ItemStack(type, amount).also { ItemStackBuilder(it).content() }

class ItemStackBuilder(val itemStack: ItemStack) {
    /** Edits the stack's meta, as the meta class of its type, and sets it back. */
    @JvmName("typedItemMeta")
    fun <T : ItemMeta> itemMeta(content: T.() -> Unit) {
        @Suppress("UNCHECKED_CAST")
        itemStack.itemMeta = (itemStack.itemMeta as T).apply(content)
    }

    fun itemMeta(content: ItemMeta.() -> Unit) = itemMeta<ItemMeta>(content)
}
