/*
 * Collects boss bar settings, then build() hands them to Bukkit to create the bar.
 */
package tech.torletix.arcticglobal.player

import org.bukkit.Bukkit
import org.bukkit.boss.BarColor
import org.bukkit.boss.BarFlag
import org.bukkit.boss.BarStyle
import org.bukkit.boss.BossBar

class BossBarBuilder(
    val title: String
) {
    var color: BarColor = BarColor.WHITE
    var style: BarStyle = BarStyle.SOLID
    var flags: List<BarFlag> = listOf()
    fun build(): BossBar {
        // Flags are spread as varargs, so an empty list adds none.
        return Bukkit.createBossBar(
            title,
            color,
            style,
            *flags.toTypedArray()
        )
    }
}
