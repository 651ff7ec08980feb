/*
 * Builds a BossBar from a title by applying a builder block.
 */
package tech.torletix.arcticglobal.player

import org.bukkit.boss.BossBar

fun bossBarOf(title: String, factory: BossBarBuilder.() -> Unit): BossBar = BossBarBuilder(title).apply(factory).build()
