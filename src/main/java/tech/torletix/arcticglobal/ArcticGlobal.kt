/*
 * Plugin entry point that publishes itself as a static instance when enabled and shares one log4j
 * logger; Reactant scans the listed package for components.
 */
package tech.torletix.arcticglobal

import dev.reactant.reactant.core.ReactantPlugin
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import org.bukkit.plugin.java.JavaPlugin

@ReactantPlugin(servicePackages = ["tech.torletix.arcticglobal"])
class ArcticGlobal : JavaPlugin() {
    companion object {
        @JvmStatic
        lateinit var instance: ArcticGlobal
        @JvmStatic
        val log: Logger = LogManager.getLogger("ArcticGlobal")
    }

    override fun onEnable() {
        // Reading instance before this runs throws UninitializedPropertyAccessException.
        instance = this;
    }
}
