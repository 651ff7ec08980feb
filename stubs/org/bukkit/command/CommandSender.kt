// Stand-in for org.bukkit.command (Spigot API): who runs a command.
package org.bukkit.command

interface CommandSender {
    val name: String
    fun sendMessage(message: String)
    fun hasPermission(name: String): Boolean
}

/** The server console, which holds every permission. */
object ConsoleCommandSender : CommandSender {
    override val name = "CONSOLE"
    override fun sendMessage(message: String) = println("[CONSOLE] $message")
    override fun hasPermission(name: String) = true
}
