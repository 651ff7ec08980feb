// Stand-in for org.bukkit.plugin.java.JavaPlugin (Spigot API): the server sets the description from
// plugin.yml before it calls onEnable.
package org.bukkit.plugin.java

import org.bukkit.plugin.Plugin
import org.bukkit.plugin.PluginDescriptionFile

open class JavaPlugin : Plugin {
    override lateinit var description: PluginDescriptionFile

    open fun onEnable() {}

    open fun onDisable() {}
}
