/*
 * Hands every injected Listener component to Bukkit's plugin manager on enable, so listener
 * classes only need to be components to receive events.
 */
package tech.torletix.arcticglobal.javaadapter

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.core.dependency.injection.components.Components
import org.bukkit.Bukkit
import org.bukkit.event.Listener
import tech.torletix.arcticglobal.ArcticGlobal

@Component
class CommonEventRegisterService(
    private val components: Components<Listener>
) : LifeCycleHook {

    override fun onEnable() {
        components.forEach {
            // Each listener is registered with the main plugin instance as its owner.
            Bukkit.getPluginManager().registerEvents(it, ArcticGlobal.instance)
        }
    }
}
