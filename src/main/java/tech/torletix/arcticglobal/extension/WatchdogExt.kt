/*
 * Runs a block while a background thread calls Spigot's watchdog tick every 50 ms, stopping when
 * the block ends.
 */
package tech.torletix.arcticglobal.extension

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Keeps feeding Spigot's watchdog while [content] runs.
 */
fun disableWatchdog(content: () -> Unit) {
    // Resolved reflectively at run time; this throws ClassNotFoundException where the class is
    // absent.
    val watchDogClass = Class.forName("org.spigotmc.WatchdogThread")

    val disposable = Observable
        .interval(50, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.newThread())
        .subscribe { watchDogClass.getMethod("tick").invoke(null) }

    try {
        content()
    } finally {
        // In finally, so ticking stops even if content throws.
        disposable.dispose()
    }
}
