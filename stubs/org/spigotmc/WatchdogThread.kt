// Stand-in for Spigot's watchdog (org.spigotmc.WatchdogThread): tick() tells it the server is alive,
// and lastTick is when it last heard so.
package org.spigotmc

class WatchdogThread {
    companion object {
        @Volatile
        @JvmStatic
        var lastTick = 0L

        @JvmStatic
        fun tick() {
            lastTick = System.currentTimeMillis()
        }
    }
}
