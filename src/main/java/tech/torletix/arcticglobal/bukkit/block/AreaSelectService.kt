/*
 * Tracks a two-corner cuboid selection for each online player, made by clicking blocks while
 * holding the item whose RestrictedItem objectId equals TOOL_KEY. Join and quit events create and
 * drop each player's CuboidAreaSelection in a shared map, and interact events write the clicked
 * block's location into it. getSelection reads that map, so it only works for players who joined
 * after onEnable subscribed.
 */
package tech.torletix.arcticglobal.bukkit.block

import dev.reactant.modulardata.modules
import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.extensions.translateChatColor
import dev.reactant.reactant.service.spec.server.EventService

import org.bukkit.entity.Player
import org.bukkit.event.block.Action
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent

import tech.torletix.arcticglobal.persistent.RestrictedItem

@Component
class AreaSelectService(private val eventService: EventService) : LifeCycleHook {
    companion object {
        const val TOOL_KEY = "OOJASTool"
    }

    internal val areaSelectionMap = HashMap<Player, CuboidAreaSelection>()
    override fun onEnable() {
        eventService {
            PlayerJoinEvent::class.observable().subscribe {
                areaSelectionMap[it.player] =
                    CuboidAreaSelection(
                        it.player
                    )
            }
            PlayerQuitEvent::class.observable().subscribe {
                areaSelectionMap.remove(it.player)
            }
            // Left-clicking a block with the tool stores its location as cornerB, while
            // right-clicking stores cornerA; either event is cancelled so the click does not act
            // on the block.
            PlayerInteractEvent::class.observable()
                .filter { it.action == Action.LEFT_CLICK_BLOCK && it.hasItem() && it.item?.modules?.get<RestrictedItem>()?.objectId == TOOL_KEY }
                .subscribe {
                    it.player.sendMessage("&2Selected the first corner".translateChatColor())
                    getSelection(it.player).cornerB = it.clickedBlock?.location
                    it.isCancelled = true
                }
            PlayerInteractEvent::class.observable()
                .filter { it.action == Action.RIGHT_CLICK_BLOCK && it.hasItem() && it.item?.modules?.get<RestrictedItem>()?.objectId == TOOL_KEY }
                .subscribe {
                    getSelection(it.player).cornerA = it.clickedBlock?.location
                    it.player.sendMessage("&2Selected the second corner".translateChatColor())
                    it.isCancelled = true
                }
        }
    }

    /**
     * Throws NullPointerException when the player has no entry, for example a player who was
     * already online before onEnable ran.
     */
    fun getSelection(player: Player) = areaSelectionMap[player]!!
}
