/*
 * Lets components rewrite outgoing server packets through ProtocolLib using typed wrapper classes.
 * register maps a wrapper's packet type to its class and stores an editing callback under a
 * listener priority. onEnable installs one adapter per priority. For each sent packet whose type
 * has a wrapper with an editor at that priority, the adapter wraps the packet, runs the editor and
 * writes the wrapper's handle back into the event. The top-level functions build wrappers
 * reflectively from a packet container.
 */
package tech.torletix.arcticglobal.bridge

import com.comphenix.packetwrapper.AbstractPacket
import com.comphenix.protocol.PacketType
import com.comphenix.protocol.ProtocolLibrary
import com.comphenix.protocol.ProtocolManager
import com.comphenix.protocol.events.ListenerPriority
import com.comphenix.protocol.events.PacketContainer
import com.comphenix.protocol.events.PacketAdapter
import com.comphenix.protocol.events.PacketEvent
import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import tech.torletix.arcticglobal.ArcticGlobal
import kotlin.reflect.KClass

@Component
class PacketService : LifeCycleHook {
    /**
     * Editors are keyed by priority, then by wrapper class, and registering a class again at the
     * same priority replaces its editor.
     */
    private val priorityModifierMap = hashMapOf<ListenerPriority, HashMap<KClass<out AbstractPacket>, (AbstractPacket) -> Unit>>()
    /**
     * Holds one wrapper class per packet type, so a later register for the same type makes every
     * priority look up the newer class.
     */
    private val classTypeMap = hashMapOf<PacketType, KClass<out AbstractPacket>>()
    val protocolManager: ProtocolManager = ProtocolLibrary.getProtocolManager()

    override fun onEnable() {
        // One adapter per priority, so each editor runs at the priority it was registered with. Each
        // listens to every packet type the server sends, since wrappers may be registered later.
        ListenerPriority.values()
            .map {
                object : PacketAdapter(
                    ArcticGlobal.instance,
                    it,
                    PacketType.values().filter { type -> type.isServer }
                ) {
                    override fun onPacketSending(event: PacketEvent) {
                        val wrapperClass = classTypeMap[event.packetType] ?: return
                        if (!getPriorityMap(it).containsKey(wrapperClass))
                            return

                        val abstractPacket = createAbstractPacket(event.packet, wrapperClass)

                        getPriorityMap(it)[wrapperClass]!!(abstractPacket)

                        // Writing the handle back makes the sent packet reflect the edits,
                        // including a container the editor swapped out.
                        event.packet = abstractPacket.handle
                    }
                }
            }
            .forEach { protocolManager.addPacketListener(it) }
    }

    private fun getPriorityMap(priority: ListenerPriority) = priorityModifierMap.getOrPut(priority) { hashMapOf() }

    fun register(
        priority: ListenerPriority = ListenerPriority.NORMAL,
        wrapperClass: KClass<out AbstractPacket>, editing: (AbstractPacket) -> Unit = {}
    ) {
        // Wrapper classes expose their packet type through a static TYPE field
        classTypeMap[
            wrapperClass.java.getField("TYPE").get(null) as PacketType
        ] = wrapperClass

        getPriorityMap(priority)[wrapperClass] = editing
    }
}

inline fun <reified T : AbstractPacket> createPacket(container: PacketContainer) = createAbstractPacket(container, T::class) as T

/**
 * The wrapper class needs a public constructor that takes a PacketContainer, or getConstructor
 * throws NoSuchMethodException.
 */
fun createAbstractPacket(container: PacketContainer, type: KClass<out AbstractPacket>)
        = type.java.getConstructor(PacketContainer::class.java).newInstance(container) as AbstractPacket
