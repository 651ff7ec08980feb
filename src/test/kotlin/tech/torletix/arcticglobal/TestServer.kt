/*
 * Shares one server across the whole run and gives the tests short helpers around it. The server
 * starts lazily on first use. Before it starts, its folder is wiped, the database config is copied
 * in and the player tables are dropped, so each run begins empty. Helpers run their work on the
 * server thread through sync, and await polls a condition there until it holds or ten seconds
 * pass.
 */
package tech.torletix.arcticglobal

import com.google.gson.Gson
import org.bukkit.Bukkit
import org.bukkit.Server
import org.bukkit.entity.Player
import org.spigotmc.console
import tech.torletix.arcticglobal.config.ConfigDatabase
import tech.torletix.arcticglobal.persistent.AltermensionPlayerData
import tech.torletix.arcticglobal.service.PlayerDataService
import java.io.File
import java.sql.DriverManager

/** One stand-in server for the whole test run, in target/test-server, on the MariaDB of stubs/mariadb.sh. */
object TestServer {
    val folder = File("target/test-server")
    /**
     * Read from the server folder, so query can reach MariaDB before the server starts.
     */
    val database: ConfigDatabase = Gson().fromJson(File("server/plugins/ArcticGlobal/database.json").readText(), ConfigDatabase::class.java)
    val server: Server by lazy {
        // Wipes the previous run's files, keeping only the database.json copied next.
        folder.deleteRecursively()
        File("server/plugins/ArcticGlobal/database.json").copyTo(File(folder, "plugins/ArcticGlobal/database.json"))
        // Drops both tables so every player joins as new.
        query("DROP TABLE IF EXISTS altermensionplayers, questplayers")
        Server(folder).apply { start() }
    }

    /**
     * Opens a new connection for each call and binds every value as a string, in order. Returns
     * the first column of the first row, or null when there is no row or the statement gives no
     * result set.
     */
    fun query(sql: String, vararg values: String) = DriverManager.getConnection(database.jdbcURL, database.user, database.password).use { c ->
        c.prepareStatement(sql).apply { values.forEachIndexed { i, v -> setString(i + 1, v) } }.let { if (it.execute()) it.resultSet.let { r -> if (r.next()) r.getString(1) else null } else null }
    }
}

fun console(line: String) = TestServer.server.console(line)

inline fun <reified T : Any> component() = TestServer.server.reactant.get(T::class)

fun <T> sync(task: () -> T) = TestServer.server.sync(task)

/**
 * Polls every 20 ms on the server thread and fails with "timed out" after 10 s.
 */
fun await(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!sync(condition)) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/**
 * Throws if the player isn't online.
 */
fun player(name: String): Player = Bukkit.getPlayer(name)!!

fun edit(name: String, change: (AltermensionPlayerData) -> Unit) =
    sync { component<PlayerDataService>().edit(player(name), AltermensionPlayerData::class, change) }

/**
 * Fails if the data isn't loaded yet; call awaitData or joinLoaded first.
 */
fun data(name: String) = sync { component<PlayerDataService>().getData<AltermensionPlayerData>(player(name))!! }

fun awaitData(name: String) = await { component<PlayerDataService>().getData<AltermensionPlayerData>(player(name)) != null }

/** Joins and waits until the player's data has loaded. */
fun joinLoaded(name: String): Player {
    console("join $name")
    awaitData(name)
    return player(name)
}
