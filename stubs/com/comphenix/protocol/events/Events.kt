// Stand-in for ProtocolLib's packet events: a packet is its type and its fields in order.
package com.comphenix.protocol.events

import com.comphenix.protocol.PacketType
import org.bukkit.plugin.Plugin

enum class ListenerPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }

class PacketContainer(val type: PacketType, vararg fields: Any?) {
    val modifier = fields.toMutableList()

    override fun toString() = "${type.name}$modifier"
}

class PacketEvent(var packet: PacketContainer) {
    val packetType get() = packet.type
}

abstract class PacketAdapter(plugin: Plugin, val priority: ListenerPriority, val types: Iterable<PacketType>) {
    constructor(plugin: Plugin, priority: ListenerPriority, vararg types: PacketType) : this(plugin, priority, types.asList())

    open fun onPacketSending(event: PacketEvent) {}
}
