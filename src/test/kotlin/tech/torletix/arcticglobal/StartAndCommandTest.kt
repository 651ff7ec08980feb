/*
 * Checks start-up, how player data is kept in MariaDB, and the arcticglobal commands on the shared
 * server. Rows are read straight from the database through TestServer.query, keyed by each player
 * name's offline UUID. sync_complete is the column watched to see whether a player's data has been
 * saved. Config cases overwrite files under plugins/ArcticGlobal and reload, then restore the
 * defaults in finally and reload again. Commands run either from the console or, through the cmd
 * line, as a player.
 */
package tech.torletix.arcticglobal

import dev.reactant.reactant.service.spec.server.EventService
import org.bukkit.Material
import org.bukkit.command.ConsoleCommandSender
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import tech.torletix.arcticglobal.bridge.parsePlaceholder
import tech.torletix.arcticglobal.event.PlayerDataUpdateEvent
import tech.torletix.arcticglobal.network.NetworkService
import tech.torletix.arcticglobal.persistent.AltermensionPlayerData
import tech.torletix.arcticglobal.service.ExpFormatService
import tech.torletix.arcticglobal.service.PlayerDataService
import java.io.File
import java.util.UUID

class StartAndCommandTest {
    @Test
    fun `the plug-in enables its components and writes its five configs`() {
        // Touching the lazy server starts it on first use.
        TestServer.server
        listOf("config", "database", "chatFormat", "altermension", "expFormat").forEach {
            assertTrue(File(TestServer.folder, "plugins/ArcticGlobal/$it.json").isFile, it)
        }
        // With the default config, the sender server is "unknown".
        assertEquals("unknown", component<NetworkService>().newData("id", "").senderServer)
    }

    /**
     * The offline-mode UUID Bukkit gives a name: a name-based UUID of "OfflinePlayer:" followed by
     * the name.
     */
    private fun uuid(name: String) = UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray()).toString()

    /**
     * Returns the row's sync_complete as a string, or null when the player has no row in that
     * table.
     */
    private fun syncFlag(name: String, table: String = "altermensionplayers") = TestServer.query("SELECT sync_complete FROM $table WHERE uuid = ?", uuid(name))

    @Test
    fun `player data is created on a first join and comes back from MariaDB`() {
        val uuid = uuid("DataSteve")
        val events = mutableListOf<PlayerDataUpdateEvent>()
        component<EventService>().on(PlayerDataUpdateEvent::class).filter { it.uuid.toString() == uuid && it.tableName == "altermensionplayers" }.subscribe { events += it }
        joinLoaded("DataSteve")
        // The first join creates the record and fires one update event marked as new.
        assertTrue(events.single().isCreatedNew)
        // While the player is online, the row stays at sync_complete 0.
        assertEquals("0", syncFlag("DataSteve"))
        console("exp DataSteve 250")
        console("quit DataSteve")
        // Quitting saves the data and sets the flag to 1.
        await { syncFlag("DataSteve") == "1" }
        joinLoaded("DataSteve")
        assertFalse(events.last().isCreatedNew)
        assertEquals(250, data("DataSteve").experience)
        // The stored JSON holds the experience field.
        assertEquals("250", TestServer.query("SELECT JSON_VALUE(datajson, '$.experience') FROM altermensionplayers WHERE uuid = ?", uuid))
        // onDisable saves DataSteve, who rejoined, and sets the flag back to 1.
        sync { component<PlayerDataService>().onDisable() }
        assertEquals("1", syncFlag("DataSteve"))
    }

    class QuestData(var done: Int = 0)

    @Test
    fun `a quit before the data loaded or with a table not loaded leaves the rows and later saves alone`() {
        /**
         * Registers a second table, questplayers, with QuestData as the default record.
         */
        sync { component<PlayerDataService>()("questplayers") { QuestData() } }
        console("join QuickSteve")
        console("quit QuickSteve")
        /**
         * Leaves time for any save to run; none must, since the data never loaded.
         */
        Thread.sleep(3500)
        assertEquals(listOf(null, null), listOf("altermensionplayers", "questplayers").map { syncFlag("QuickSteve", it) })
        /**
         * LockSteve's questplayers row starts with sync_complete 0.
         */
        TestServer.query("INSERT INTO questplayers VALUES (?, '{}', 0)", uuid("LockSteve"))
        joinLoaded("LockSteve")
        console("quit LockSteve")
        /**
         * A later player must still be saved normally.
         */
        joinLoaded("SaveSteve")
        console("quit SaveSteve")
        await { syncFlag("SaveSteve") == "1" }
    }

    @Test
    fun `arcticglobal and arctic show the usage`() {
        listOf("arcticglobal", "arctic").forEach {
            console(it)
            val usage = ConsoleCommandSender.messages.last()
            // Both names print the same usage, listing the reload, nick and texture subcommands.
            assertTrue(usage.startsWith("Usage: arcticglobal") && listOf("reload", "nick", "texture").all { sub -> sub in usage }, usage)
        }
    }

    @Test
    fun `reload re-reads the configs and needs its permission`() {
        val configs = listOf("chatFormat", "config", "expFormat").associateWith { File(TestServer.folder, "plugins/ArcticGlobal/$it.json") }
        val defaults = configs.mapValues { it.value.readText() }
        try {
            // #msg# in the format is replaced by the message.
            configs["chatFormat"]!!.writeText("""{"chatFormat": "[R] #msg#"}""")
            configs["config"]!!.writeText("""{"server": "lobby"}""")
            // With y=50, experience 100 gives level 2.
            configs["expFormat"]!!.writeText("""{"expFormat": {"x": 1, "y": 50}}""")
            console("arcticglobal reload")
            assertEquals("Reload complete", ConsoleCommandSender.messages.last())
            assertEquals("lobby", component<NetworkService>().newData("id", "").senderServer)
            assertEquals(2, component<ExpFormatService>().getATLevel(AltermensionPlayerData(experience = 100)))
            joinLoaded("ReloadSteve")
            console("chat ReloadSteve hi")
            await { "[R] hi" in player("ReloadSteve").messages }
            // Without op, a player lacks arcticglobal.reload.
            console("cmd ReloadSteve arcticglobal reload")
            assertEquals("You don't have the permission arcticglobal.reload", player("ReloadSteve").messages.last())
        } finally {
            configs.forEach { (name, file) -> file.writeText(defaults[name]!!) }
            console("arcticglobal reload")
        }
    }

    @Test
    fun `nick sets the nick of a loaded player and refuses the others`() {
        console("op NickAdmin")
        joinLoaded("NickAdmin")
        joinLoaded("NickSteve")
        // The nick is every argument after the name, joined with spaces.
        console("cmd NickAdmin arcticglobal nick NickSteve Ice Fox")
        assertEquals("Ice Fox", sync { "%arctic_nick%".parsePlaceholder(player("NickSteve")) })
        console("cmd NickAdmin arcticglobal nick Nobody Fox")
        assertEquals("Player Nobody not found", player("NickAdmin").messages.last())
        // Joined but not yet loaded, so nick refuses with "not init yet".
        console("join NickLate")
        console("cmd NickAdmin arcticglobal nick NickLate Fox")
        assertEquals("PlayerData NickLate not init yet", player("NickAdmin").messages.last())
    }

    @Test
    fun `texture changes the held item and refuses what it can't change`() {
        console("op TexSteve")
        console("join TexSteve")
        val messages = player("TexSteve").messages
        console("give TexSteve DIAMOND_SWORD tech.torletix.arcticglobal.persistent.RestrictedItem {\"objectId\":\"sword\"}")
        // The held sword becomes stone with custom model data 5.
        console("cmd TexSteve arcticglobal texture stone 5")
        val item = player("TexSteve").inventory.itemInMainHand
        assertEquals(Material.STONE to 5, item.type to item.itemMeta!!.getCustomModelData())
        // An unknown type name is refused.
        console("cmd TexSteve arcticglobal texture nothing 5")
        assertEquals("Type nothing not found", messages.last())
        console("give TexSteve STICK")
        console("cmd TexSteve arcticglobal texture stone 5")
        assertEquals("You must hold an item or the item has no item meta", messages.last())
        assertNull(player("TexSteve").inventory.itemInMainHand.itemMeta!!.getCustomModelData())
        // The console holds no item, so texture is refused.
        console("arcticglobal texture stone 5")
        assertEquals("You must hold an item", ConsoleCommandSender.messages.last())
    }
}
