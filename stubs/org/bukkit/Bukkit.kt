// Stand-in for the Spigot server API (org.bukkit): only the members ArcticGlobal calls, each doing its
// plain work on the stand-in server (Server.kt).
package org.bukkit

import org.bukkit.boss.BarColor
import org.bukkit.boss.BarFlag
import org.bukkit.boss.BarStyle
import org.bukkit.boss.BossBar
import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import org.bukkit.util.Vector
import java.util.concurrent.CopyOnWriteArrayList

object Bukkit {
    internal lateinit var current: Server

    fun getServer() = current
    fun getPluginManager() = current.pluginManager
    fun getMessenger() = current.messenger
    fun getOnlinePlayers(): Collection<Player> = current.onlinePlayers
    /**
     * This stub matches exact names only, ignoring case. Spigot's getPlayer also accepts a unique
     * name prefix.
     */
    fun getPlayer(name: String) = current.onlinePlayers.firstOrNull { it.name.equals(name, true) }
    /**
     * This stub matches names with case, unlike Spigot, which ignores case.
     */
    fun getWorld(name: String) = current.worlds.firstOrNull { it.name == name }
    fun broadcastMessage(message: String) = current.broadcastMessage(message)
    fun createBossBar(title: String, color: BarColor, style: BarStyle, vararg flags: BarFlag) = BossBar(title, color, style, *flags)
}

class World(val name: String) {
    val entities = CopyOnWriteArrayList<Entity>()
}

class Location(val world: World?, val x: Double, val y: Double, val z: Double) {
    fun toVector() = Vector(x, y, z)
}

enum class Material {
    AIR, STONE, STICK, GUNPOWDER, WRITTEN_BOOK, DIAMOND_SWORD, GOLDEN_AXE;

    val isAir get() = this == AIR
}

object ChatColor {
    fun stripColor(input: String?): String? = net.md_5.bungee.api.ChatColor.stripColor(input)
}
