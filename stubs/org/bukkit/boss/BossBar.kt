// Stand-in for org.bukkit.boss (Spigot API).
package org.bukkit.boss

enum class BarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

enum class BarStyle { SOLID, SEGMENTED_6, SEGMENTED_10, SEGMENTED_12, SEGMENTED_20 }

enum class BarFlag { DARKEN_SKY, PLAY_BOSS_MUSIC, CREATE_FOG }

/**
 * In Spigot an interface; here a plain class.
 */
class BossBar(var title: String, var color: BarColor, var style: BarStyle, vararg flags: BarFlag) {
    private val flags = flags.toMutableSet()

    fun hasFlag(flag: BarFlag) = flag in flags
}
