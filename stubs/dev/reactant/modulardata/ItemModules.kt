// Stand-in for Reactant's modular data: objects kept on an item as JSON in its meta's persistent
// data, one a class.
package dev.reactant.modulardata

import com.google.gson.Gson
import org.bukkit.inventory.ItemStack

val ItemStack.modules get() = ItemModules(this)

class ItemModules(private val item: ItemStack) {
    inline fun <reified T : Any> get(): T? = get(T::class.java)

    fun <T : Any> get(type: Class<T>): T? = item.itemMeta?.persistentDataContainer?.get(type.name)?.let { Gson().fromJson(it, type) }

    fun upsertModule(module: Any) {
        item.itemMeta = item.itemMeta!!.apply { persistentDataContainer[module.javaClass.name] = Gson().toJson(module) }
    }
}
