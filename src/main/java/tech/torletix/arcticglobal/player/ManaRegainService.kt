/*
 * Raises each online player's stored mana once every 20 ticks after the component is enabled. Each
 * interval is flat-mapped into the players online at that moment, and each player's data is
 * changed through PlayerDataService.edit. The config's base rate is read on every regain rather
 * than stored here.
 */
package tech.torletix.arcticglobal.player

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.core.dependency.injection.Inject
import dev.reactant.reactant.extra.config.type.SharedConfig
import dev.reactant.reactant.service.spec.server.SchedulerService
import io.reactivex.rxjava3.kotlin.toObservable
import org.bukkit.Bukkit
import tech.torletix.arcticglobal.config.ConfigAltermension
import tech.torletix.arcticglobal.persistent.AltermensionPlayerData
import tech.torletix.arcticglobal.service.PlayerDataService
import kotlin.math.min

@Component
class ManaRegainService(
    private val schedulerService: SchedulerService,
    private val playerDataService: PlayerDataService,
    @Inject("plugins/ArcticGlobal/altermension.json")
    private val config: SharedConfig<ConfigAltermension>
): LifeCycleHook {
    override fun onEnable() {
        // Every 20 ticks, regain mana for each online player, capped at their capacity
        schedulerService.interval(20L)
            .flatMap{ Bukkit.getOnlinePlayers().toObservable() }
            .subscribe { player ->
                playerDataService.edit(player, AltermensionPlayerData::class) {
                    // Example: capacity 10, mana 8, base 1 and extra 2 give min(10, 11) = 10; mana
                    // already above capacity is lowered to the capacity.
                    it.currentMana = min(it.maxManaCapacity, it.currentMana + config.content.baseManaRegainPerSec + it.additionManaRegainPerSec)
                }
            }
    }
}
