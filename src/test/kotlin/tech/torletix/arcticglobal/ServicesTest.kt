/*
 * Checks the plug-in's smaller services and helpers on the shared server: area selection and its
 * JSON form, MythicMobs death callbacks, packet wrappers, the Java-facing player data API, the
 * boss-bar builder and the watchdog helper. JoinRecorder is a @Component, so the container builds
 * it and its join handler receives events. WrapperTestChat is registered through PacketService,
 * and the edited packets are read back from the player. Work that touches the world or server
 * state runs inside sync.
 */
package tech.torletix.arcticglobal

import com.comphenix.packetwrapper.AbstractPacket
import com.comphenix.protocol.PacketType
import com.comphenix.protocol.ProtocolLibrary
import com.comphenix.protocol.events.ListenerPriority
import com.comphenix.protocol.events.PacketContainer
import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.extra.parser.GsonJsonParserService
import dev.reactant.reactant.utils.content.area.RectangularPrismArea
import io.lumine.xikage.mythicmobs.MythicMobs
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.World
import org.bukkit.boss.BarColor
import org.bukkit.boss.BarFlag
import org.bukkit.boss.BarStyle
import org.bukkit.entity.LivingEntity
import org.bukkit.event.Cancellable
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.spigotmc.WatchdogThread
import tech.torletix.arcticglobal.bridge.MythicMobService
import tech.torletix.arcticglobal.bridge.PacketService
import tech.torletix.arcticglobal.bukkit.block.AreaSelectService
import tech.torletix.arcticglobal.extension.disableWatchdog
import tech.torletix.arcticglobal.extension.toArea
import tech.torletix.arcticglobal.javaadapter.PlayerDataJavaService
import tech.torletix.arcticglobal.persistent.AltermensionPlayerData
import tech.torletix.arcticglobal.persistent.PersistentWorldRectangularPrismArea
import tech.torletix.arcticglobal.player.bossBarOf
import java.util.function.Consumer
import java.util.function.Supplier

/**
 * Wrapper class for the chat packet type, handed to PacketService by class. Its handle is the
 * packet being sent.
 */
class WrapperTestChat(handle: PacketContainer) : AbstractPacket(handle, TYPE) {
    companion object {
        /**
         * A JVM static field, so TYPE is reachable from the class alone, without building a
         * wrapper.
         */
        @JvmField
        val TYPE = PacketType.Play.Server.CHAT
    }
}

/** A Listener component, which CommonEventRegisterService registers with the server. */
@Component
class JoinRecorder : Listener {
    /**
     * Names of joining players, in join order, over the whole run.
     */
    val joined = mutableListOf<String>()

    @EventHandler
    fun onJoin(event: PlayerJoinEvent) {
        joined += event.player.name
    }
}

class ServicesTest {
    @Test
    fun `the area tool marks two corners in one world`() {
        console("join AreaSteve")
        // The golden axe becomes the area tool through its RestrictedItem objectId.
        console("give AreaSteve GOLDEN_AXE tech.torletix.arcticglobal.persistent.RestrictedItem {\"objectId\":\"OOJASTool\"}")
        // The selection is read once; the clicks below update this same object.
        val selection = sync { component<AreaSelectService>().getSelection(player("AreaSteve")) }
        // A left click sets the first corner, and its event is cancelled.
        assertTrue((console("interact AreaSteve LEFT_CLICK_BLOCK 1 2 3") as Cancellable).isCancelled)
        assertEquals("§2Selected the first corner", player("AreaSteve").messages.last())
        // One corner is not an area yet.
        assertNull(selection.getAreaMarked())
        assertTrue((console("interact AreaSteve RIGHT_CLICK_BLOCK 4 5 6") as Cancellable).isCancelled)
        assertEquals("§2Selected the second corner", player("AreaSteve").messages.last())
        val marked = selection.getAreaMarked()!!
        // The right-click corner's coordinates come first in the expected area.
        assertEquals("world" to RectangularPrismArea(4.0, 5.0, 6.0, 1.0, 2.0, 3.0), marked.world.name to marked.area)
        // Corners in two different worlds give no area.
        selection.cornerA = Location(World("world_nether"), 4.0, 5.0, 6.0)
        assertNull(selection.getAreaMarked())
    }

    @Test
    fun `a stored area goes to JSON and back into its world`() {
        val gson = component<GsonJsonParserService>().gson
        val stored = PersistentWorldRectangularPrismArea().apply { worldName = "world"; area = RectangularPrismArea(1.0, 2.0, 3.0, 4.0, 5.0, 6.0) }
        val json = gson.toJson(stored)
        // The corners are stored as fields x0 through z1.
        assertTrue(""""x0":1.0""" in json && """"z1":6.0""" in json, json)
        // toArea looks the world up by its stored name.
        val area = gson.fromJson(json, PersistentWorldRectangularPrismArea::class.java).toArea()
        assertEquals(Bukkit.getWorld("world") to stored.area, area.world to area.area)
        // A JSON null reads back as null, not as an empty area.
        assertNull(gson.fromJson("null", RectangularPrismArea::class.java))
    }

    @Test
    fun `a MythicMobs death runs its callback once`() {
        val deaths = mutableListOf<LivingEntity>()
        val location = Location(Bukkit.getWorld("world"), 0.0, 64.0, 0.0)
        // Only this mob carries the callback; the plain MythicMobs spawn below has none.
        val mob = sync { component<MythicMobService>().spawnMythicMob("SkeletonKing", location) { deaths += it } }
        val other = sync { MythicMobs.inst().apiHelper.spawnMythicMob("Zombie", location) as LivingEntity }
        assertTrue(mob in location.world!!.entities)
        // The second hit on the dead mob must not run the callback again, and the other mob's
        // death must not run it at all.
        sync { other.damage(100.0); mob.damage(100.0); mob.damage(100.0) }
        assertEquals(listOf(mob), deaths)
    }

    @Test
    fun `a registered packet wrapper edits its packets only`() {
        console("join PacketSteve")
        // The handler replaces the first field of each chat packet's handle.
        sync { component<PacketService>().register(ListenerPriority.HIGH, WrapperTestChat::class) { it.handle.modifier[0] = "edited" } }
        val manager = ProtocolLibrary.getProtocolManager()
        sync { manager.sendServerPacket(player("PacketSteve"), PacketContainer(WrapperTestChat.TYPE, "hello")) }
        sync { manager.sendServerPacket(player("PacketSteve"), PacketContainer(PacketType.Play.Server.TITLE, "hello")) }
        // Only the chat packet is edited; the title packet reaches the player unchanged.
        assertEquals(listOf("Chat[edited]", "Title[hello]"), player("PacketSteve").packets.map { it.toString() })
    }

    @Test
    fun `java callers register, read and modify player data, and listener components get events`() {
        val java = component<PlayerDataJavaService>()
        // Registered before the first join, so the supplier builds JavaSteve's new record.
        java.register("altermensionplayers", AltermensionPlayerData::class.java, Supplier { AltermensionPlayerData(unlockedRecipes = mutableListOf("java")) })
        joinLoaded("JavaSteve")
        assertEquals(listOf("java"), data("JavaSteve").unlockedRecipes)
        // getData must read back what modify set.
        sync { java.modify(player("JavaSteve"), AltermensionPlayerData::class.java, Consumer { it.experience = 42 }) }
        assertEquals(42, sync { java.getData(player("JavaSteve"), AltermensionPlayerData::class.java)!!.experience })
        // JoinRecorder got the join because the container built it as a component.
        assertTrue("JavaSteve" in component<JoinRecorder>().joined)
    }

    @Test
    fun `bossBarOf builds the bar it describes`() {
        // The builder block sets colour, style and flags, and only the listed flags are on.
        val bar = bossBarOf("Boss") { color = BarColor.RED; style = BarStyle.SEGMENTED_10; flags = listOf(BarFlag.DARKEN_SKY) }
        assertEquals(listOf("Boss", BarColor.RED, BarStyle.SEGMENTED_10, true, false), listOf(bar.title, bar.color, bar.style, bar.hasFlag(BarFlag.DARKEN_SKY), bar.hasFlag(BarFlag.CREATE_FOG)))
    }

    @Test
    fun `disableWatchdog feeds the watchdog while the content blocks the main thread, and no longer`() {
        // The watchdog counts as fed if its last tick is less than 200 ms old.
        val fed = { System.currentTimeMillis() - WatchdogThread.lastTick < 200 }
        val results = sync {
            var fedDuring = false
            // The content blocks the main thread for 500 ms, and the watchdog must stay fed
            // meanwhile.
            disableWatchdog {
                Thread.sleep(500)
                fedDuring = fed()
            }
            // This blocks again outside the helper, so the feeding must have stopped.
            Thread.sleep(500)
            val fedAfter = fed()
            // A failing content must still end the feeding, which is checked after another 500 ms.
            runCatching { disableWatchdog { error("the content failed") } }
            Thread.sleep(500)
            listOf(fedDuring, fedAfter, fed())
        }
        assertEquals(listOf(true, false, false), results)
    }
}
