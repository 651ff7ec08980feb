/*
 * Makes every player death keep inventory and level while dropping no experience or items.
 */
package tech.torletix.arcticglobal.player

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.service.spec.server.EventService
import org.bukkit.event.entity.PlayerDeathEvent

@Component
class PlayerDeathService(private val eventService: EventService) : LifeCycleHook {
    override fun onEnable() {
        eventService.invoke {
            PlayerDeathEvent::class.observable().subscribe {
                it.keepInventory = true
                it.keepLevel = true
                it.droppedExp = 0
                // Drops are emptied too, since keepInventory alone leaves the drop list filled and
                // the kept items would also fall.
                it.drops.clear()
            }
        }
    }
}
