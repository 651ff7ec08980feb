// Stand-in for Reactant, the framework that loads ArcticGlobal: timers that count the server's ticks on
// its main thread.
package dev.reactant.reactant.service.spec.server

import dev.reactant.reactant.core.component.Component
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import org.bukkit.Bukkit

@Component
class SchedulerService {
    val mainThreadScheduler get() = Bukkit.getServer().mainThreadScheduler

    fun interval(ticks: Long): Observable<Long> = Observable.create { emitter ->
        var count = 0L
        val task = Bukkit.getServer().runTaskTimer(ticks, ticks) { emitter.onNext(count++) }
        emitter.setCancellable { Bukkit.getServer().cancel(task) }
    }

    fun timer(ticks: Long): Completable = Completable.create { emitter ->
        val task = Bukkit.getServer().runTaskTimer(ticks, 0) { emitter.onComplete() }
        emitter.setCancellable { Bukkit.getServer().cancel(task) }
    }
}
