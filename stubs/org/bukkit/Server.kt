// Stand-in for the Spigot server that hosts ArcticGlobal (not a Minecraft server): it loads the
// plug-in from plugin.yml with Reactant's stand-in, runs a main thread that ticks 20 times a second,
// keeps the players, worlds and commands, and fires the events a player's client would cause.
package org.bukkit

import dev.reactant.reactant.core.ReactantContainer
import io.reactivex.rxjava3.schedulers.Schedulers
import org.bukkit.command.CommandSender
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.player.AsyncPlayerChatEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.plugin.PluginDescriptionFile
import org.bukkit.plugin.PluginManager
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.plugin.messaging.Messenger
import org.spigotmc.WatchdogThread
import java.io.File
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.min

class Server(val folder: File) {
    val pluginManager = PluginManager()
    val messenger = Messenger()
    val onlinePlayers = CopyOnWriteArrayList<Player>()
    val worlds = listOf(World("world"))
    val ops: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val commands = ConcurrentHashMap<String, (CommandSender, Array<String>) -> Unit>()
    lateinit var plugin: JavaPlugin
    lateinit var reactant: ReactantContainer

    private val main = Executors.newSingleThreadScheduledExecutor { Thread(it, "Server thread").apply { isDaemon = true } }
    private val chatThread = Executors.newSingleThreadExecutor { Thread(it, "Async Chat Thread").apply { isDaemon = true } }
    private val mainThread = main.submit(Callable { Thread.currentThread() }).get()
    val mainThreadScheduler = Schedulers.from(main)

    class TickTask(var due: Long, val period: Long, val run: () -> Unit) {
        @Volatile
        var cancelled = false
    }

    private val tasks = ArrayList<TickTask>()
    private var currentTick = 0L

    init {
        Bukkit.current = this
    }

    /** Starts ticking and enables the plug-in that plugin.yml names, then Reactant's components. */
    fun start() {
        main.scheduleAtFixedRate({ runCatching { tick() }.onFailure { it.printStackTrace() } }, 50, 50, TimeUnit.MILLISECONDS)
        sync {
            val yml = javaClass.classLoader.getResource("plugin.yml")!!.readText().lines()
                .filter { ": " in it }.associate { it.substringBefore(": ").trim() to it.substringAfter(": ").trim() }
            plugin = Class.forName(yml["main"]).getDeclaredConstructor().newInstance() as JavaPlugin
            plugin.description = PluginDescriptionFile(yml["name"]!!, yml["version"]!!, yml["authors"]!!.trim('[', ']').split(", "))
            plugin.onEnable()
            reactant = ReactantContainer(plugin, folder).apply { enable() }
            println("Enabled ${plugin.description.name} ${plugin.description.version}")
        }
    }

    fun stop() = sync {
        reactant.disable()
        plugin.onDisable()
    }

    private fun tick() {
        currentTick++
        WatchdogThread.tick()
        for (task in tasks.filter { it.due <= currentTick }) {
            if (task.period > 0) task.due += task.period else tasks -= task
            if (!task.cancelled) task.run()
        }
    }

    /** Runs the task on the main thread after [delay] ticks, then every [period] ticks if it is > 0. */
    fun runTaskTimer(delay: Long, period: Long, run: () -> Unit) = TickTask(0, period, run).also { task ->
        main.execute { task.due = currentTick + delay; tasks += task }
    }

    fun cancel(task: TickTask) {
        task.cancelled = true
        main.execute { tasks -= task }
    }

    fun runTask(run: () -> Unit) = main.execute { runCatching(run).onFailure { it.printStackTrace() } }

    /** Runs [task] on the main thread and waits for its result. */
    fun <T> sync(task: () -> T): T = if (Thread.currentThread() == mainThread) task() else try {
        main.submit(Callable(task)).get()
    } catch (e: ExecutionException) {
        throw e.cause!!
    }

    fun <T : Event> callEvent(event: T) = event.also { pluginManager.callEvent(it) }

    fun broadcastMessage(message: String): Int {
        println("[Broadcast] $message")
        onlinePlayers.forEach { it.sendMessage(message) }
        return onlinePlayers.size
    }

    fun dispatchCommand(sender: CommandSender, commandLine: String): Boolean {
        val words = commandLine.trim().removePrefix("/").split(Regex("\\s+"))
        val command = commands[words[0].lowercase()]
        if (command == null) sender.sendMessage("Unknown command. Type \"/help\" for help.")
        command?.invoke(sender, words.drop(1).toTypedArray())
        return command != null
    }

    /** A player's UUID comes from the name, so it is the same on every join. */
    fun join(name: String): PlayerJoinEvent {
        val player = Player(name, Location(worlds[0], 0.0, 64.0, 0.0), UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray()))
        onlinePlayers += player
        return callEvent(PlayerJoinEvent(player))
    }

    fun quit(player: Player) = callEvent(PlayerQuitEvent(player)).also { onlinePlayers -= player }

    /** Chat is fired off the main thread, as in Spigot; what no handler cancels goes to the recipients. */
    fun chat(player: Player, message: String): AsyncPlayerChatEvent = chatThread.submit(Callable {
        callEvent(AsyncPlayerChatEvent(true, player, message, onlinePlayers.toMutableSet())).also { event ->
            if (!event.isCancelled) event.recipients.forEach { it.sendMessage("<${player.name}> ${event.message}") }
        }
    }).get()

    /** A dying player drops the inventory and experience unless a handler keeps them. */
    fun kill(entity: LivingEntity): EntityDeathEvent {
        if (entity !is Player) return callEvent(EntityDeathEvent(entity, mutableListOf(), 0)).also { entity.world?.entities?.remove(entity) }
        val event = callEvent(PlayerDeathEvent(entity, entity.inventory.contents.filterNotNull().toMutableList(), min(entity.level * 7, 100)))
        if (!event.keepInventory) entity.inventory.clear()
        if (!event.keepLevel) entity.level = 0
        entity.health = 20.0
        return event
    }

    fun spawn(entity: LivingEntity) = entity.also { it.world!!.entities += it }
}
