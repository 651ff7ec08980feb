/*
 * Registers the Altermension player data type with the player data store when the plugin enables,
 * then exposes three placeholders that read from that data: level, current mana and maximum mana.
 * Each placeholder returns "LOADING" while no data is loaded for the player. Stored experience is
 * turned into a level by ExpFormatService.
 */
package tech.torletix.arcticglobal.service

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import tech.torletix.arcticglobal.bridge.PlaceholderService
import tech.torletix.arcticglobal.persistent.AltermensionPlayerData

@Component
class AltermensionDataService(
    private val playerDataService: PlayerDataService,
    private val placeholderService: PlaceholderService,
    private val expFormatService: ExpFormatService
) : LifeCycleHook {
    override fun onEnable() {
        playerDataService.register("altermensionplayers", AltermensionPlayerData::class, { AltermensionPlayerData() })

        // The level is not stored; it is worked out from experience through the config table on
        // every lookup.
        placeholderService.invoke("player_level") { playerDataService.getData(it, AltermensionPlayerData::class)?.let { data -> expFormatService.getATLevel(data).toString() } ?: "LOADING" }
        placeholderService.invoke("player_mana") { playerDataService.getData(it, AltermensionPlayerData::class)?.let { data -> data.currentMana.toString() } ?: "LOADING" }
        placeholderService.invoke("player_max_mana") { playerDataService.getData(it, AltermensionPlayerData::class)?.let { data -> data.maxManaCapacity.toString() } ?: "LOADING" }
    }
}
