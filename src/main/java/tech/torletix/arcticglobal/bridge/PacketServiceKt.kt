@file:JvmName("PacketServiceKt")

package tech.torletix.arcticglobal.bridge

import com.comphenix.packetwrapper.AbstractPacket
import com.comphenix.protocol.events.PacketContainer
import kotlin.reflect.KClass

inline fun <reified T : AbstractPacket> createPacket(container: PacketContainer) = createAbstractPacket(container, T::class) as T

/**
 * Throws NoSuchMethodException unless the wrapper has a public constructor taking a
 * PacketContainer.
 */
fun createAbstractPacket(container: PacketContainer, type: KClass<out AbstractPacket>)
        = type.java.getConstructor(PacketContainer::class.java).newInstance(container) as AbstractPacket
