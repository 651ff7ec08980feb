/*
 * Hooks experience-change events once enabled and routes each amount through
 * PlayerDataService.edit into persistent data.
 */
package tech.torletix.arcticglobal.player

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.service.spec.server.EventService
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerExpChangeEvent
import tech.torletix.arcticglobal.persistent.AltermensionPlayerData
import tech.torletix.arcticglobal.service.PlayerDataService

@Component
class PlayerExperienceService(private val eventService: EventService, private val dataService: PlayerDataService) : LifeCycleHook {
    override fun onEnable() {
        eventService.invoke {
            // LOWEST priority runs this handler before other listeners, so later listeners see an
            // amount of zero.
            PlayerExpChangeEvent::class.observable(eventPriority = EventPriority.LOWEST).subscribe { e ->
                // Gained experience goes to the player data instead of the vanilla level
                dataService.edit(e.player, AltermensionPlayerData::class) {
                    it.experience += e.amount
                }
                // Zeroing happens after the edit, so an orb worth 7 adds 7 to the stored value and
                // 0 to the vanilla bar.
                e.amount = 0
            }
        }
    }
}
