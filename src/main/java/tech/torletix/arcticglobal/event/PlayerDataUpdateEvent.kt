/*
 * Bukkit event that carries a player's UUID, a table name, a data class, and whether the record
 * was newly created.
 */
package tech.torletix.arcticglobal.event

import java.util.UUID
import kotlin.jvm.JvmStatic
import kotlin.reflect.KClass
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

class PlayerDataUpdateEvent(val uuid: UUID, val tableName: String, val dataClass: KClass<*>, val isCreatedNew: Boolean) : Event() {
    override fun getHandlers(): HandlerList {
        return HANDLER_LIST
    }

    companion object {
        /**
         * One HandlerList is shared by every instance, and both getHandlers and getHandlerList
         * return it.
         */
        private val HANDLER_LIST = HandlerList()

        /**
         * Exposes getHandlerList as a Java static method, which Bukkit looks up for each event
         * class.
         */
        @JvmStatic
        fun getHandlerList(): HandlerList {
            return HANDLER_LIST
        }
    }
}
