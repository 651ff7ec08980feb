// Stand-in for PlaceholderAPI's expansion base class.
package me.clip.placeholderapi.expansion

import me.clip.placeholderapi.PlaceholderAPI
import org.bukkit.entity.Player

abstract class PlaceholderExpansion {
    abstract fun getIdentifier(): String
    abstract fun getAuthor(): String
    abstract fun getVersion(): String

    open fun onPlaceholderRequest(player: Player, identifier: String): String? = null

    /**
     * Always true in this stub, unlike PlaceholderAPI, where registering can fail.
     */
    fun register(): Boolean {
        PlaceholderAPI.expansions[getIdentifier().lowercase()] = this
        return true
    }
}
