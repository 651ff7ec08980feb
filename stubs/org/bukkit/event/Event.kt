// Stand-in for org.bukkit.event (Spigot API): the events ArcticGlobal handles. The stand-in's
// PluginManager keeps every handler itself, so a HandlerList holds nothing.
package org.bukkit.event

abstract class Event(val isAsynchronous: Boolean = false) {
    open fun getHandlers() = HandlerList()
}

class HandlerList

interface Cancellable {
    var isCancelled: Boolean
}

interface Listener

enum class EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }

@Target(AnnotationTarget.FUNCTION)
annotation class EventHandler(val priority: EventPriority = EventPriority.NORMAL, val ignoreCancelled: Boolean = false)
