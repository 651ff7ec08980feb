// Stand-in for PacketWrapper's base class: a typed view over a ProtocolLib packet.
package com.comphenix.packetwrapper

import com.comphenix.protocol.PacketType
import com.comphenix.protocol.events.PacketContainer

abstract class AbstractPacket(val handle: PacketContainer, val type: PacketType)
