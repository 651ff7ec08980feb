// Stand-in for Reactant, the framework that loads ArcticGlobal: server events as Rx streams. A
// stream's handler is registered with the server's PluginManager while it is subscribed.
package dev.reactant.reactant.service.spec.server

import dev.reactant.reactant.core.component.Component
import io.reactivex.rxjava3.core.Observable
import org.bukkit.Bukkit
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.plugin.PluginManager
import kotlin.reflect.KClass

@Component
class EventService {
    fun <T : Event> on(eventClass: KClass<T>, ignoreCancelled: Boolean = false, eventPriority: EventPriority = EventPriority.NORMAL): Observable<T> =
        Observable.create { emitter ->
            val handler = Bukkit.getPluginManager().register(PluginManager.Handler(eventClass.java, eventPriority, ignoreCancelled) {
                emitter.onNext(eventClass.java.cast(it))
            })
            emitter.setCancellable { Bukkit.getPluginManager().unregister(handler) }
        }

    operator fun invoke(registering: Registering.() -> Unit) = Registering(this).registering()

    class Registering(val eventService: EventService) {
        fun <T : Event> KClass<T>.observable(ignoreCancelled: Boolean = false, eventPriority: EventPriority = EventPriority.NORMAL) =
            eventService.on(this, ignoreCancelled, eventPriority)
    }
}
