/*
 * Spawns MythicMobs mobs and runs a callback once when each of those mobs dies. spawnMythicMob
 * stores the callback in a map keyed by the spawned entity. The death subscription set up in
 * onEnable finds the entry, invokes it and then removes it, so a callback runs at most once.
 */
package tech.torletix.arcticglobal.bridge

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.service.spec.server.EventService
import io.lumine.xikage.mythicmobs.MythicMobs
import org.bukkit.Location
import org.bukkit.entity.LivingEntity
import org.bukkit.event.entity.EntityDeathEvent

@Component
class MythicMobService(private val eventService: EventService) : LifeCycleHook {
    private val deathMap: HashMap<LivingEntity, (LivingEntity) -> Unit> = hashMapOf()
    override fun onEnable() {
        eventService.invoke {
            // Only deaths of mobs spawned through this service trigger their callback
            EntityDeathEvent::class
                .observable()
                .filter { deathMap.containsKey(it.entity) }
                .subscribe {
                    deathMap[it.entity]!!(it.entity)
                    // Removal comes after the call, so a callback that reads or replaces this
                    // entity's entry still sees it while it runs.
                    deathMap.remove(it.entity)
                }
        }
    }

    /**
     * With the default no-op onDeath, the mob is still tracked and its entry is cleared on death.
     */
    fun spawnMythicMob(
        id: String,
        location: Location,
        onDeath: (LivingEntity) -> Unit = {}
    ): LivingEntity {
        val livingEntity =
            MythicMobs
                .inst()
                .apiHelper
                .spawnMythicMob(id, location) as LivingEntity

        deathMap[livingEntity] = onDeath

        return livingEntity;
    }
}
