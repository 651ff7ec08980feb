// Stand-in for Reactant, the framework that loads ArcticGlobal: & colour codes, through bungeecord-chat.
package dev.reactant.reactant.extensions

import net.md_5.bungee.api.ChatColor

fun String.translateChatColor(): String = ChatColor.translateAlternateColorCodes('&', this)

fun String.stripChatColor(): String? = ChatColor.stripColor(this)
