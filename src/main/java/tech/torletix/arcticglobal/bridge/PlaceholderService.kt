/*
 * Exposes values to PlaceholderAPI under the identifier arctic. Other code registers a per-player
 * factory by invoking this service with a key, and after a lifecycle bulk action completes, an
 * expansion is registered that looks up the requested key and runs its factory for the player. The
 * top-level extension passes a string to PlaceholderAPI so those placeholders get filled in.
 */
package tech.torletix.arcticglobal.bridge

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleControlAction
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.core.component.lifecycle.LifeCycleInspector

import me.clip.placeholderapi.PlaceholderAPI
import me.clip.placeholderapi.expansion.PlaceholderExpansion

import org.bukkit.entity.Player

import tech.torletix.arcticglobal.ArcticGlobal

@Component
class PlaceholderService : LifeCycleHook, LifeCycleInspector {
    private val placeholderMap = HashMap<String, (Player) -> String>();

    override fun afterBulkActionComplete(action: LifeCycleControlAction) {
        object : PlaceholderExpansion() {
            override fun getVersion() = ArcticGlobal.instance.description.version
            override fun getAuthor() = ArcticGlobal.instance.description.authors.joinToString(" ")
            override fun getIdentifier() = "arctic"

            override fun onPlaceholderRequest(player: Player, identifier: String): String? {
                // Unknown keys return null, which leaves that placeholder unresolved.
                if (placeholderMap.containsKey(identifier))
                    return placeholderMap[identifier]!!(player)
                return null
            }
        }.register()
    }

    /**
     * Registering the same key again replaces the earlier factory.
     */
    operator fun invoke(placeholder: String, factory: (player: Player) -> String) {
        this.placeholderMap[placeholder] = factory
    }
}

fun String.parsePlaceholder(player: Player): String = PlaceholderAPI.setPlaceholders(player, this)
