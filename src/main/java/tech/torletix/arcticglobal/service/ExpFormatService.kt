/*
 * Turns a player's stored experience into a level, and that level into the experience needed for
 * the next one, using the expFormat table from the injected JSON config.
 */
package tech.torletix.arcticglobal.service

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.dependency.injection.Inject
import dev.reactant.reactant.service.spec.config.Config
import tech.torletix.arcticglobal.config.ConfigExpFormat
import tech.torletix.arcticglobal.extension.getLevel
import tech.torletix.arcticglobal.extension.getNextLevelExp
import tech.torletix.arcticglobal.persistent.AltermensionPlayerData

@Component
class ExpFormatService(
    @Inject(name = "plugins/ArcticGlobal/expFormat.json")
    val config: Config<ConfigExpFormat>
) {
    fun getATLevel(data: AltermensionPlayerData): Int {
        return config.content.expFormat.getLevel(data.experience)
    }
    fun getATNextLevelExp(data: AltermensionPlayerData): Int {
        // This first finds the current level and then asks the same table for that level's
        // threshold, so both values come from one config.
        return config.content.expFormat.getNextLevelExp(getATLevel(data))
    }
}
