// Stand-in for org.bukkit.inventory.meta (Spigot API).
package org.bukkit.inventory.meta

import net.md_5.bungee.api.chat.BaseComponent

open class ItemMeta {
    private var displayName: String? = null
    private var customModelData: Int? = null

    /** Data that other plug-ins keep on the item, by key. */
    val persistentDataContainer = HashMap<String, String>()

    fun setDisplayName(name: String?) {
        displayName = name
    }

    fun getDisplayName() = displayName

    fun setCustomModelData(data: Int?) {
        customModelData = data
    }

    /**
     * In this stub this is null when unset. Spigot returns an int and throws unless
     * hasCustomModelData().
     */
    fun getCustomModelData() = customModelData

    override fun toString() = "{name=$displayName, model=$customModelData, data=$persistentDataContainer}"
}

class BookMeta : ItemMeta() {
    var author: String? = null
    var title: String? = null
    private val componentPages = arrayListOf<Array<BaseComponent>>()

    fun spigot() = Spigot()

    inner class Spigot {
        val pages: List<Array<BaseComponent>> get() = componentPages

        fun addPage(vararg pages: Array<BaseComponent>) {
            componentPages += pages
        }
    }
}
