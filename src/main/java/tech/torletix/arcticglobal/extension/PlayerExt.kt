/*
 * Shows a message in the player's action bar through Spigot's BungeeCord chat component API.
 */
package tech.torletix.arcticglobal.extension

import net.md_5.bungee.api.ChatMessageType
import net.md_5.bungee.api.chat.ComponentBuilder
import org.bukkit.entity.Player

fun Player.sendActionBar(message: String) = spigot().sendMessage(ChatMessageType.ACTION_BAR, *ComponentBuilder(message).create())
