// Stand-in for org.bukkit.plugin.messaging (Spigot API) and the network's proxy: what a player sends
// on a channel reaches, on the main thread, every listener registered for that channel on every
// server of the network; here this server is the only one.
package org.bukkit.plugin.messaging

import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.plugin.Plugin
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

interface PluginMessageListener {
    fun onPluginMessageReceived(channel: String, player: Player, message: ByteArray)
}

class Messenger {
    private val outgoing = ConcurrentHashMap.newKeySet<String>()
    private val incoming = ConcurrentHashMap<String, CopyOnWriteArrayList<PluginMessageListener>>()

    fun registerOutgoingPluginChannel(plugin: Plugin, channel: String) {
        outgoing += channel
    }

    fun registerIncomingPluginChannel(plugin: Plugin, channel: String, listener: PluginMessageListener) {
        incoming.getOrPut(channel) { CopyOnWriteArrayList() } += listener
    }

    fun send(player: Player, channel: String, message: ByteArray) {
        require(channel in outgoing) { "Channel $channel is not registered for outgoing messages" }
        Bukkit.getServer().runTask { incoming[channel]?.forEach { it.onPluginMessageReceived(channel, player, message) } }
    }
}
