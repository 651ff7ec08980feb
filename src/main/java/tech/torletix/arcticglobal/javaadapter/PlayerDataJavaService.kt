/*
 * Lets Java callers use PlayerDataService by converting Java Class objects to Kotlin classes and
 * Java functional interfaces to Kotlin lambdas. Each call is passed straight to the service.
 */
package tech.torletix.arcticglobal.javaadapter

import dev.reactant.reactant.core.component.Component
import org.bukkit.entity.Player
import tech.torletix.arcticglobal.service.PlayerDataService
import java.util.function.Consumer
import java.util.function.Supplier

@Component
class PlayerDataJavaService(
    private val playerDataService: PlayerDataService
) {
    /**
     * The supplier is wrapped in a lambda, so PlayerDataService decides when it is called.
     */
    fun register(tableName: String, dataClass: Class<out Any>, dataSupplier: Supplier<Any>) {
        playerDataService.register(tableName, dataClass.kotlin, { dataSupplier.get() })
    }

    fun <T : Any> getData(player: Player, dataClass: Class<T>): T? {
        return playerDataService.getData(player, dataClass.kotlin)
    }

    /**
     * This maps to the service's edit. The Consumer returns nothing, so changes must be made to
     * the data object in place.
     */
    fun <T : Any> modify(player: Player, dataClass: Class<T>, modifier: Consumer<T>) {
        playerDataService.edit(player, dataClass.kotlin, { modifier.accept(it) })
    }
}
