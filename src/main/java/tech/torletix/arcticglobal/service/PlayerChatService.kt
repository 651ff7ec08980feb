/*
 * Handles chat on two paths. If a player has a pending one-shot action, it takes that player's
 * next chat line. Otherwise the message is formatted from config and sent over the network
 * service, whose "chat" handler broadcasts what it receives. chatMap is the state shared by
 * registerAction and both event subscriptions. The config decides whether the network path is used
 * at all.
 */
package tech.torletix.arcticglobal.service

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.core.dependency.injection.Inject
import dev.reactant.reactant.extensions.stripChatColor
import dev.reactant.reactant.extensions.translateChatColor
import dev.reactant.reactant.service.spec.config.Config
import dev.reactant.reactant.service.spec.server.EventService
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.player.AsyncPlayerChatEvent
import tech.torletix.arcticglobal.bridge.PlaceholderService
import tech.torletix.arcticglobal.bridge.parsePlaceholder
import tech.torletix.arcticglobal.config.ConfigChat
import tech.torletix.arcticglobal.network.NetworkService
import tech.torletix.arcticglobal.persistent.AltermensionPlayerData
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

@Component
class PlayerChatService(
    private val eventService: EventService,
    internal val networkService: NetworkService,
    private val playerDataService: PlayerDataService,
    private val placeholderService: PlaceholderService,
    @Inject(name = "plugins/ArcticGlobal/chatFormat.json")
    internal val config: Config<ConfigChat>
) : LifeCycleHook {
    /**
     * Holds at most one pending action per player, because a later registerAction replaces an
     * earlier one. It is a concurrent map because AsyncPlayerChatEvent is usually fired off the
     * main server thread.
     */
    internal val chatMap = ConcurrentHashMap<UUID, (Player, String) -> Unit>()
    override fun onEnable() {
        eventService.invoke {
            // A registered action consumes the player's next chat message
            this.eventService.on(AsyncPlayerChatEvent::class, false, EventPriority.NORMAL)
                .filter { chatMap.containsKey(it.player.uniqueId) }
                .subscribe { event ->
                    val action = chatMap[event.player.uniqueId]!!
                    // The action runs on the thread that fired the chat event, not necessarily the
                    // main server thread.
                    action.invoke(event.player, event.message)
                    event.isCancelled = true
                    // Removing the entry after the action runs makes each registered action fire
                    // for only one message.
                    chatMap.remove(event.player.uniqueId)
                }
            // Skips cancelled events, so a line that the action above took is not sent as chat.
            this.eventService.on(AsyncPlayerChatEvent::class, true, EventPriority.NORMAL)
                .filter { !chatMap.containsKey(it.player.uniqueId) }
                .subscribe { event ->
                    val msg = event.message.translateChatColor()
                    // Players with arctic.vip keep their translated colour codes. Everyone else
                    // has colour stripped, so a coloured line reaches the network as plain text.
                    val message = if (event.player.hasPermission("arctic.vip")) {
                        msg
                    } else {
                        msg.stripChatColor()!!
                    }
                    // With excludeChatNetwork set, nothing is dispatched and the event is not
                    // cancelled, so the message is shown locally as ordinary chat.
                    if (!config.content.excludeChatNetwork) {
                        // Placeholders in the format are resolved for the sender before #msg# is
                        // replaced. Because of this order, placeholder-like text typed by a player
                        // is never expanded.
                        val data = networkService.newData(
                            "chat",
                            config.content.chatFormat.parsePlaceholder(event.player).replace("#msg#", message).translateChatColor()
                        )
                        networkService.dispatchMessage(data, event.player)
                        // Cancelling stops the plain local display, so the line is shown only
                        // through the network "chat" handler.
                        event.isCancelled = true
                    }
                }
        }
        // Gives the stored in-game name, or "INIT" while the player's data is not loaded.
        placeholderService.invoke("nick") { playerDataService.getData(it, AltermensionPlayerData::class)?.ingameName ?: "INIT" }
        // This flag is read once here, so a reload can change the send path above without adding
        // or removing this receiving handler.
        if (!config.content.excludeChatNetwork) {
            networkService.invoke("chat") {
                Bukkit.broadcastMessage(it.dataString)
            }
        }
    }

    /**
     * The action receives the player and the raw, untranslated message text.
     */
    fun registerAction(player: Player,action: (Player, String) -> Unit) {
        chatMap[player.uniqueId] = action
    }

    internal fun blockingReload() {
        // Blocks the calling thread until the config refresh completes.
        config.refresh().blockingAwait()
    }
}
