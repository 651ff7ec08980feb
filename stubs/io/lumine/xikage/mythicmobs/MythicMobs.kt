// Stand-in for MythicMobs: a mob of any id spawns as a living entity at the location.
package io.lumine.xikage.mythicmobs

import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.Entity
import org.bukkit.entity.LivingEntity

class MythicMobs private constructor() {
    val apiHelper = BukkitAPIHelper()

    companion object {
        private val instance = MythicMobs()

        @JvmStatic
        fun inst() = instance
    }
}

class BukkitAPIHelper {
    fun spawnMythicMob(mobType: String, location: Location): Entity = Bukkit.getServer().spawn(LivingEntity(mobType, location))
}
