// Stand-in for PlaceholderAPI: %identifier_name% is filled by the expansion registered under that
// identifier; placeholders no expansion answers stay as they are.
package me.clip.placeholderapi

import me.clip.placeholderapi.expansion.PlaceholderExpansion
import org.bukkit.entity.Player
import java.util.concurrent.ConcurrentHashMap

object PlaceholderAPI {
    internal val expansions = ConcurrentHashMap<String, PlaceholderExpansion>()
    private val placeholder = Regex("%([^%_]+)_([^%]+)%")

    fun setPlaceholders(player: Player, text: String) = placeholder.replace(text) {
        expansions[it.groupValues[1].lowercase()]?.onPlaceholderRequest(player, it.groupValues[2]) ?: it.value
    }
}
