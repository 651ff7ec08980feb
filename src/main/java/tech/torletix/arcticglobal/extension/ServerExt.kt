/*
 * Fires an event synchronously through the plugin manager.
 */
package tech.torletix.arcticglobal.extension

import org.bukkit.Bukkit
import org.bukkit.event.Event

inline fun <reified T: Event> callEvent(event: T): T {
    Bukkit.getServer().pluginManager.callEvent(event)
    // The same instance is returned so listeners' changes, such as cancellation, can be read.
    return event
}
