/*
 * Sends and receives JSON-encoded NetworkServerData over the arcticglobal:main plugin messaging
 * channel, carried through an online player's connection. Callers build a message with newData,
 * send it with dispatchMessage, and register handlers by dataId with invoke. Each incoming message
 * is decoded and passed to the handler stored for its dataId. The channels are registered in
 * onEnable, which must run before any sending or receiving.
 */
package tech.torletix.arcticglobal.network

import com.google.common.io.ByteStreams
import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.core.dependency.injection.Inject
import dev.reactant.reactant.extra.config.type.SharedConfig
import dev.reactant.reactant.extra.parser.GsonJsonParserService
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.plugin.messaging.PluginMessageListener
import tech.torletix.arcticglobal.ArcticGlobal
import tech.torletix.arcticglobal.config.ArcticGlobalConfig
import java.io.ByteArrayInputStream
import java.io.DataInputStream

@Component
class NetworkService(
    private val gsonJsonParserService: GsonJsonParserService,
    @Inject("plugins/ArcticGlobal/config.json")
    private val config: SharedConfig<ArcticGlobalConfig>
) : LifeCycleHook,
    PluginMessageListener {

    /**
     * Holds one handler per dataId: a later invoke replaces the earlier handler, and messages
     * whose id has no handler are dropped.
     */
    private val actionResponseMap = HashMap<String, (NetworkServerData) -> Unit>()

    override fun onEnable() {
        Bukkit.getMessenger().registerOutgoingPluginChannel(ArcticGlobal.instance, SUB_CHANNEL)
        Bukkit.getMessenger().registerIncomingPluginChannel(ArcticGlobal.instance, SUB_CHANNEL, this)
        ArcticGlobal.log.info("Registered plugin message channel: $SUB_CHANNEL")
    }

    override fun onPluginMessageReceived(channel: String, player: Player, message: ByteArray) {
        if (channel != SUB_CHANNEL) return
        val byteArrayInputStream = ByteArrayInputStream(message)
        val dataInputStream = DataInputStream(byteArrayInputStream)
        // skip the sub-channel header
        dataInputStream.readUTF()
        // The second UTF string is the JSON body, matching the layout written by dispatchMessage.
        val rawData = dataInputStream.readUTF()
        val networkServerData = gsonJsonParserService.gson.fromJson(rawData, NetworkServerData::class.java)
        actionResponseMap[networkServerData.dataId]?.invoke(networkServerData)
        dataInputStream.close()
        byteArrayInputStream.close()
    }

    fun dispatchMessage(data: NetworkServerData, player: Player) {
        val out = ByteStreams.newDataOutput()
        out.writeUTF(SUB_CHANNEL)
        out.writeUTF(gsonJsonParserService.gson.toJson(data))
        // Plugin messages travel through a player's connection, so a player must be online to
        // send.
        player.sendPluginMessage(ArcticGlobal.instance, SUB_CHANNEL, out.toByteArray())
    }

    fun newData(dataId: String, dataString: String, targetServer: String? = null): NetworkServerData {
        // senderServer is filled in from the configured server name.
        return NetworkServerData(dataId, config.content.server, targetServer, dataString)
    }

    fun invoke(dataId: String, action: (NetworkServerData) -> Unit) {
        actionResponseMap[dataId] = action
    }

    companion object {
        @JvmStatic
        val SUB_CHANNEL = "arcticglobal:main"
    }
}
