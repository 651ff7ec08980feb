/*
 * Removes Bukkit chat color codes from a string.
 */
package tech.torletix.arcticglobal.extension

import org.bukkit.ChatColor

fun String.stripColor(): String? = ChatColor.stripColor(this)
