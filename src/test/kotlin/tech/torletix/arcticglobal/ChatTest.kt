/*
 * Drives chat through the shared server's console commands and checks what each player's message
 * list receives. Formatted lines arrive later than the command, so most checks poll with await.
 * The excludeChatNetwork case rewrites chatFormat.json and reloads, then restores the default in
 * finally so later tests see the usual format. The last case feeds NetworkService both a
 * dispatched message and a raw plugin message, and expects each to reach the handler registered
 * for dataId "test".
 */
package tech.torletix.arcticglobal

import com.google.common.io.ByteStreams
import dev.reactant.reactant.extensions.translateChatColor
import dev.reactant.reactant.extra.parser.GsonJsonParserService
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import tech.torletix.arcticglobal.network.NetworkServerData
import tech.torletix.arcticglobal.network.NetworkService
import tech.torletix.arcticglobal.service.PlayerChatService
import java.io.File

class ChatTest {
    /**
     * Builds the expected chat line. The %...% placeholders stay literal in what players receive
     * here, and only the & colour codes are translated.
     */
    private fun line(nick: String, message: String) =
        "&8[&f%vault_prefix%&8] &7%player_name%&7(&e$nick&7)%vault_suffix% &9> &7$message".translateChatColor()

    @Test
    fun `chat is formatted, keeps colours only for arctic vip and is shown when it comes back`() {
        joinLoaded("ChatSteve")
        console("join ChatAlex")
        edit("ChatSteve") { it.ingameName = "Ice" }
        // The plug-in cancels the vanilla chat event, and the formatted line comes later, so the
        // next line polls for it.
        assertTrue((console("chat ChatSteve hello &cworld") as org.bukkit.event.Cancellable).isCancelled)
        await { line("Ice", "hello world") in player("ChatAlex").messages }
        // The sender gets exactly one line, and without the colour right the &c code is stripped
        // from the message.
        assertEquals(listOf(line("Ice", "hello world")), player("ChatSteve").messages)
        console("op ChatSteve")
        console("chat ChatSteve hello &cworld")
        // After op, the same message keeps its §c colour.
        await { line("Ice", "hello §cworld") in player("ChatAlex").messages }
    }

    @Test
    fun `excludeChatNetwork keeps chat off the network and shows it on this server`() {
        val file = File(TestServer.folder, "plugins/ArcticGlobal/chatFormat.json")
        val default = file.readText()
        joinLoaded("MuteSteve")
        try {
            file.writeText("""{"excludeChatNetwork": true}""")
            console("arcticglobal reload")
            // With the network excluded, the event is left uncancelled, so vanilla chat shows
            // "<MuteSteve> quiet".
            assertFalse((console("chat MuteSteve quiet") as org.bukkit.event.Cancellable).isCancelled)
            // Gives any networked copy time to arrive, so the single-element check below proves
            // none came.
            Thread.sleep(300)
            assertEquals(listOf("<MuteSteve> quiet"), player("MuteSteve").messages)
        } finally {
            // Restores the file and reloads so other tests run with the default chat format.
            file.writeText(default)
            console("arcticglobal reload")
        }
    }

    @Test
    fun `a registered action takes the next chat line and only that one`() {
        joinLoaded("ReplySteve")
        val replies = mutableListOf<String>()
        // The action receives the raw message text and, going by the expectations below, only for
        // the next chat line.
        component<PlayerChatService>().registerAction(player("ReplySteve")) { _, message -> replies += message }
        console("chat ReplySteve secret")
        console("chat ReplySteve visible")
        // Once the second line is visible, the first has been handled.
        await { player("ReplySteve").messages.any { "visible" in it } }
        assertEquals(listOf("secret"), replies)
        // The consumed line is never broadcast, not even to its sender.
        assertTrue(player("ReplySteve").messages.none { "secret" in it })
    }

    @Test
    fun `network data with and without a target server reaches the action for its dataId`() {
        val network = component<NetworkService>()
        val received = mutableListOf<NetworkServerData>()
        // Registers the handler for dataId "test"; both messages below must reach it in send
        // order.
        network.invoke("test") { received += it }
        console("join NetSteve")
        val targeted = network.newData("test", "to lobby", "lobby")
        network.dispatchMessage(targeted, player("NetSteve"))
        // The other end may write the null target server, as the adapter itself does.
        val untargeted = network.newData("test", "to all")
        val json = component<GsonJsonParserService>().gson.getAdapter(NetworkServerData::class.java).toJson(untargeted)
        // This is the layout onPluginMessageReceived reads: the sub-channel name, then the data as
        // JSON, each as a UTF string.
        val message = ByteStreams.newDataOutput().apply { writeUTF(NetworkService.SUB_CHANNEL); writeUTF(json) }.toByteArray()
        // Delivered on the server thread, as a real plugin message would be.
        sync { network.onPluginMessageReceived(NetworkService.SUB_CHANNEL, player("NetSteve"), message) }
        await { received.size == 2 }
        assertEquals(listOf(targeted, untargeted), received)
    }
}
