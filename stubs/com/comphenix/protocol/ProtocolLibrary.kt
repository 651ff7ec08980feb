// Stand-in for ProtocolLib: a packet sent to a player passes every PacketAdapter's onPacketSending,
// lowest priority first, and the packet the adapters leave in the event reaches the player.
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
        listeners.sortedBy { it.priority }.forEach { it.onPacketSending(event) }
        player.receive(event.packet)
    }
}

data class PacketType(val name: String)
