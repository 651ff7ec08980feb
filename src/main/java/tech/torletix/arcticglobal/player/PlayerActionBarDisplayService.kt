/*
 * Keeps per-player action bar text keyed by source object and repaints it for every online player
 * on a repeating scheduler interval. Join and quit events create and drop each player's source
 * map, and an absolute message, while set, takes the place of the combined texts.
 */
package tech.torletix.arcticglobal.player

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.extensions.translateChatColor
import dev.reactant.reactant.service.spec.server.EventService
import dev.reactant.reactant.service.spec.server.SchedulerService
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import tech.torletix.arcticglobal.extension.sendActionBar

@Component
class PlayerActionBarDisplayService(
        private val schedulerService: SchedulerService,
        private val eventService: EventService
) : LifeCycleHook {
    private val absoluteMessage = HashMap<Player, String>()
    /**
     * Per-source texts; update and remove do nothing for a player without an entry, and only a
     * join seen after onEnable creates one.
     */
    private val actionMessageMap: HashMap<Player, HashMap<Any, String>> = hashMapOf()

    override fun onEnable() {
        eventService.invoke {
            PlayerJoinEvent::class.observable().subscribe { actionMessageMap[it.player] = hashMapOf() }
            PlayerQuitEvent::class.observable().subscribe { actionMessageMap.remove(it.player) }
        }
        schedulerService.interval(1).subscribe {
            for (player in Bukkit.getOnlinePlayers()) {
                // A blank bar goes out first, so a player with no entry or no sources ends up with
                // a cleared bar.
                player.sendActionBar(" ")
                // An absolute message replaces all combined action messages
                if (absoluteMessage.containsKey(player)) {
                    player.sendActionBar(absoluteMessage[player]!!.translateChatColor())
                } else {
                    // Texts from all sources are colour-translated and joined with single spaces
                    // in HashMap order, which need not match the order they were added.
                    actionMessageMap[player]?.values?.joinToString(" ") { it.translateChatColor() }?.let { player.sendActionBar(it) }
                }
            }

        }
    }

    fun update(player: Player, from: Any, message: String) {
        actionMessageMap[player]?.set(from, message)
    }

    fun remove(player: Player, from: Any) {
        actionMessageMap[player]?.remove(from)
    }

    fun absolute(player: Player, absolute: String) {
        absoluteMessage[player] = absolute
    }

    fun removeAbsolute(player: Player) {
        absoluteMessage.remove(player)
    }
}
