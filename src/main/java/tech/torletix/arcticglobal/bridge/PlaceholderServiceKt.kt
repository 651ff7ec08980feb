@file:JvmName("PlaceholderServiceKt")

package tech.torletix.arcticglobal.bridge

import me.clip.placeholderapi.PlaceholderAPI

import org.bukkit.entity.Player

/**
 * Resolves every PlaceholderAPI placeholder in this text for the given player.
 */
fun String.parsePlaceholder(player: Player): String = PlaceholderAPI.setPlaceholders(player, this)
