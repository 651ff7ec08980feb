// Stand-in for ProtocolLib: a packet sent to a player passes the onPacketSending of every PacketAdapter
// that listens to its type, lowest priority first, and the packet the adapters leave in the event
// reaches the player.
package com.comphenix.protocol

import com.comphenix.protocol.events.PacketAdapter
import com.comphenix.protocol.events.PacketContainer
import com.comphenix.protocol.events.PacketEvent
import org.bukkit.entity.Player
import java.util.concurrent.CopyOnWriteArrayList

object ProtocolLibrary {
    private val protocolManager = ProtocolManager()

    fun getProtocolManager() = protocolManager
}

class ProtocolManager {
    private val listeners = CopyOnWriteArrayList<PacketAdapter>()

    fun addPacketListener(listener: PacketAdapter) {
        listeners += listener
    }

    fun sendServerPacket(player: Player, packet: PacketContainer) {
        val event = PacketEvent(packet)
        listeners.filter { event.packetType in it.types }.sortedBy { it.priority }.forEach { it.onPacketSending(event) }
        player.receive(event.packet)
    }
}

data class PacketType(val name: String, val isServer: Boolean) {
    object Play {
        object Server {
            @JvmField
            val CHAT = PacketType("Chat", true)
            @JvmField
            val TITLE = PacketType("Title", true)
        }
    }

    companion object {
        @JvmStatic
        fun values(): Iterable<PacketType> = listOf(Play.Server.CHAT, Play.Server.TITLE)
    }
}
