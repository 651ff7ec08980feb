// Stand-in for org.bukkit.plugin (Spigot API): plug-ins, their description and the plugin manager,
// which keeps every event handler of the stand-in server and calls them.
package org.bukkit.plugin

import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import java.util.concurrent.CopyOnWriteArrayList

interface Plugin {
    val description: PluginDescriptionFile
}

class PluginDescriptionFile(val name: String, val version: String, val authors: List<String>)

class PluginManager {
    class Handler(val type: Class<*>, val priority: EventPriority, val ignoreCancelled: Boolean, val call: (Event) -> Unit)

    private val handlers = CopyOnWriteArrayList<Handler>()

    fun register(handler: Handler) = handler.also { handlers += it }

    fun unregister(handler: Handler) = handlers.remove(handler)

    /** Handlers of the event's class or a superclass run by priority, then in the order they came. */
    fun callEvent(event: Event) {
        handlers.sortedBy { it.priority }.forEach {
            if (it.type.isInstance(event) && !(it.ignoreCancelled && (event as? Cancellable)?.isCancelled == true)) it.call(event)
        }
    }

    fun registerEvents(listener: Listener, plugin: Plugin) {
        listener.javaClass.methods.filter { it.isAnnotationPresent(EventHandler::class.java) }.forEach { method ->
            val annotation = method.getAnnotation(EventHandler::class.java)
            register(Handler(method.parameterTypes[0], annotation.priority, annotation.ignoreCancelled) { method.invoke(listener, it) })
        }
    }
}
