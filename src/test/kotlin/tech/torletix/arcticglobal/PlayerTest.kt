/*
 * Checks the player-side services on the shared server: placeholders, mana regain, experience and
 * levels, death rules, the slot-8 menu item, the personal info book and the action bar. Each case
 * uses its own player name so data from other cases doesn't mix in. Data changes go through edit
 * and reads go through data, both on the server thread. Timed behaviour is checked with await, or
 * with sleeps just past one or two seconds.
 */
package tech.torletix.arcticglobal

import dev.reactant.modulardata.modules
import net.md_5.bungee.api.chat.BaseComponent
import net.md_5.bungee.api.chat.TextComponent
import org.bukkit.Material
import org.bukkit.event.Cancellable
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.player.PlayerExpChangeEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.BookMeta
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import tech.torletix.arcticglobal.bridge.parsePlaceholder
import tech.torletix.arcticglobal.persistent.AltermensionPlayerData
import tech.torletix.arcticglobal.persistent.RestrictedItem
import tech.torletix.arcticglobal.player.PlayerActionBarDisplayService
import tech.torletix.arcticglobal.player.PlayerBookService
import tech.torletix.arcticglobal.service.ExpFormatService

class PlayerTest {
    /**
     * Joins every page of a book into one plain-text string. Component formatting is dropped, but
     * § codes written into the text itself stay.
     */
    private fun text(item: ItemStack) = (item.itemMeta as BookMeta).spigot().pages.joinToString("") { TextComponent.toPlainText(*it) }

    @Test
    fun `placeholders come from the player's data and wait for it`() {
        val placeholders = "%arctic_nick%|%arctic_player_level%|%arctic_player_mana%|%arctic_player_max_mana%"
        console("join PhSteve")
        // Before the data loads, the nick placeholder reads INIT and the numeric ones read
        // LOADING.
        assertEquals("INIT|LOADING|LOADING|LOADING", sync { placeholders.parsePlaceholder(player("PhSteve")) })
        awaitData("PhSteve")
        edit("PhSteve") { it.ingameName = "Ph"; it.experience = 250; it.currentMana = 10 }
        // 250 experience gives level 2 under the default expFormat; max mana is 10 here.
        assertEquals("Ph|2|10|10", sync { placeholders.parsePlaceholder(player("PhSteve")) })
    }

    @Test
    fun `mana rises each second by base and bonus up to the capacity`() {
        joinLoaded("ManaSteve")
        edit("ManaSteve") { it.currentMana = 0; it.additionManaRegainPerSec = 2 }
        // Starting from 0 with a bonus of 2, one tick gives 3, so the base regain is 1 per second.
        await { data("ManaSteve").currentMana != 0 }
        assertEquals(3, data("ManaSteve").currentMana)
        // 9 plus 3 would pass the cap, so after two ticks mana must sit at exactly 10.
        edit("ManaSteve") { it.currentMana = 9 }
        Thread.sleep(2100)
        assertEquals(10, data("ManaSteve").currentMana)
    }

    @Test
    fun `experience goes to the player data and sets the level`() {
        joinLoaded("ExpSteve")
        // The vanilla gain is zeroed: the 250 points go to the data and totalExperience stays 0.
        assertEquals(0, (console("exp ExpSteve 250") as PlayerExpChangeEvent).amount)
        assertEquals(250 to 0, data("ExpSteve").experience to player("ExpSteve").totalExperience)
        val expFormat = component<ExpFormatService>()
        // With the default y=100, 250 gives level 2 with 300 next, and 300 gives level 3 with 400
        // next. This fits level = experience / 100.
        assertEquals(2 to 300, expFormat.getATLevel(data("ExpSteve")) to expFormat.getATNextLevelExp(data("ExpSteve")))
        assertEquals(3 to 400, AltermensionPlayerData(experience = 300).let { expFormat.getATLevel(it) to expFormat.getATNextLevelExp(it) })
    }

    @Test
    fun `a dead player keeps inventory and level and drops nothing`() {
        console("join DieSteve")
        console("give DieSteve STONE")
        sync { player("DieSteve").level = 5 }
        val event = console("die DieSteve") as PlayerDeathEvent
        // Death keeps inventory and level, and leaves no drops and no dropped experience.
        assertEquals(listOf(true, true, 0, 0), listOf(event.keepInventory, event.keepLevel, event.drops.size, event.droppedExp))
        assertEquals(5, player("DieSteve").level)
        assertEquals(Material.STONE, player("DieSteve").inventory.getItem(0)!!.type)
    }

    @Test
    fun `the book item stays in slot 8 and opens the menu book`() {
        console("join BookSteve")
        val book = player("BookSteve").inventory.getItem(8)!!
        // The menu item is gunpowder with custom model data 38, tagged as RestrictedItem "book".
        assertEquals(Material.GUNPOWDER, book.type)
        assertEquals(38, book.itemMeta!!.getCustomModelData())
        assertEquals("book", book.modules.get<RestrictedItem>()!!.objectId)
        console("give BookSteve STICK")
        // Clicks are cancelled only on slot 8; an ordinary item in slot 0 moves freely.
        assertFalse((console("click BookSteve 0") as Cancellable).isCancelled)
        assertTrue((console("click BookSteve 8") as Cancellable).isCancelled)
        console("give BookSteve STICK")
        // Dropping is blocked only while slot 8 is selected.
        assertFalse((console("drop BookSteve") as Cancellable).isCancelled)
        console("select BookSteve 8")
        assertTrue((console("drop BookSteve") as Cancellable).isCancelled)
        // Right-clicking with the book is cancelled and opens the menu book instead.
        assertTrue((console("interact BookSteve RIGHT_CLICK_AIR") as Cancellable).isCancelled)
        val menu = (player("BookSteve").openBook!!.itemMeta as BookMeta).spigot().pages[0]
        assertTrue(menu.any { it.clickEvent?.value == "/wiki pinfo" } && "★ 個人資料" in text(player("BookSteve").openBook!!))
        // After more than a second, the untouched item is still the same instance, not a
        // replacement.
        Thread.sleep(1100)
        assertSame(book, player("BookSteve").inventory.getItem(8))
        // Emptying slot 8 makes the plug-in put a new gunpowder item back.
        sync { player("BookSteve").inventory.setItem(8, null) }
        await { player("BookSteve").inventory.getItem(8)?.type == Material.GUNPOWDER }
    }

    @Test
    fun `personal info shows name, level, exp bar and its hover`() {
        joinLoaded("InfoSteve")
        edit("InfoSteve") { it.ingameName = "Info"; it.experience = 250 }
        val book = sync { component<PlayerBookService>().personalInfo(player("InfoSteve")) }
        // 250 experience shows as level 2 next to the nick, in the book's § colours.
        assertTrue("§c§lInfo §5§lLv.2" in text(book), text(book))
        val bar = (book.itemMeta as BookMeta).spigot().pages[0].first { "█" in it.toPlainText() }
        // The bar has 12 blocks: 9 dark purple and 3 light purple for 250 of 300 experience.
        assertEquals("§5${"█".repeat(9)}§d${"█".repeat(3)}", bar.toPlainText().trim())
        // Hovering the bar shows the raw numbers.
        @Suppress("DEPRECATION")
        assertEquals("250/300", TextComponent.toPlainText(*bar.hoverEvent.value as Array<BaseComponent>))
    }

    @Test
    fun `the action bar shows the combined or the absolute message`() {
        console("join BarSteve")
        val bar = component<PlayerActionBarDisplayService>()
        val shown = { expected: String -> await { player("BarSteve").actionBar == expected } }
        // A part keyed "mana" makes up the combined message while no absolute message is set.
        sync { bar.update(player("BarSteve"), "mana", "&bMana") }
        shown("§bMana")
        // An absolute message replaces the combined one while it is set.
        sync { bar.absolute(player("BarSteve"), "&cStop") }
        shown("§cStop")
        // With the absolute message and the only part removed, the bar becomes empty.
        sync { bar.removeAbsolute(player("BarSteve")); bar.remove(player("BarSteve"), "mana") }
        shown("")
    }
}
