/*
 * Keeps one data object per registered table for each online player, loading them from
 * DatabaseService when the player joins and writing them back as JSON when the player quits or the
 * plug-in disables. register fills registeredDataMap, which the join pipeline reads at join time,
 * so a table registered after a player joined is not loaded for that player. On join each table is
 * fetched on the IO scheduler after a timer wait and marked unsynced. It is then created or
 * deserialized on the main thread, stored in playerDataMap and announced with a
 * PlayerDataUpdateEvent. Callers read and mutate the stored objects through getData and edit, and
 * those same objects are serialized on save.
 */
package tech.torletix.arcticglobal.service

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.core.dependency.injection.Inject
import dev.reactant.reactant.extra.config.type.SharedConfig
import dev.reactant.reactant.extra.parser.GsonJsonParserService
import dev.reactant.reactant.service.spec.server.EventService
import dev.reactant.reactant.service.spec.server.SchedulerService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.kotlin.toObservable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID
import kotlin.reflect.KClass
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import tech.torletix.arcticglobal.ArcticGlobal
import tech.torletix.arcticglobal.config.ArcticGlobalConfig
import tech.torletix.arcticglobal.event.PlayerDataUpdateEvent
import tech.torletix.arcticglobal.extension.callEvent

@Component
class PlayerDataService(
    private val eventService: EventService,
    private val schedulerService: SchedulerService,
    private val databaseService: DatabaseService,
    private val gsonJsonParserService: GsonJsonParserService,
    @Inject(name = "plugins/ArcticGlobal/config.json")
    private val config: SharedConfig<ArcticGlobalConfig>
) : LifeCycleHook {
    /**
     * Keyed by table id; the pair holds the data class and the factory used when the database asks
     * for a new row.
     */
    private val registeredDataMap = HashMap<String, Pair<KClass<*>, () -> Any>>()
    /**
     * Per-player store with one instance per data class; hasData checks only the outer key, so a
     * player counts as loaded once any single table arrives.
     */
    private val playerDataMap = HashMap<UUID, HashMap<KClass<*>, Any>>()
    private val disposableMap = HashMap<UUID, CompositeDisposable>()

    override fun onEnable() {
        eventService {
            PlayerJoinEvent::class.observable(false, EventPriority.HIGHEST)
                .filter { !hasData(it.player) }
                .doOnNext { ArcticGlobal.log.info("Loading player data for ${it.player.name}") }
                .flatMap { e ->
                    registeredDataMap.keys.map { it to e.player }.toObservable()
                }
                .flatMap { pair ->
                    disposableMap.getOrPut(pair.second.uniqueId) { CompositeDisposable() }
                    // delayed lookup; its subscription is tracked per player in disposableMap
                    schedulerService.timer(10L).repeat(5L).andThen(Observable.just(pair))
                        .doOnSubscribe {
                            disposableMap[pair.second.uniqueId]?.add(it)
                        }
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    // The lookup runs on the IO scheduler, keeping database access off the main
                    // thread.
                    databaseService.extractData(it.first, "uuid", it.second.uniqueId.toString())
                        .map { d -> ExtractedPlayerData(it.first, d, it.second.uniqueId) }
                }
                .filter { it.dbObject.syncComplete || it.dbObject.shouldCreateNew }
                .map {
                    // Marks the row as in use while the player holds it; a row left false fails
                    // the filter above on the next join, which is why the quit and disable saves
                    // must run.
                    databaseService.setSync(it.tableName, "uuid", it.playerUUID.toString(), false)
                    it
                }
                .observeOn(schedulerService.mainThreadScheduler)
                .subscribeBy {
                    // The lookup cannot miss while the table name came from registeredDataMap's
                    // keys at join time.
                    val pair = registeredDataMap[it.tableName]!!
                    // A new row gets the factory's object; otherwise Gson parses dataString into
                    // the registered class, so a "stats" table bound to Stats::class yields a
                    // Stats instance.
                    playerDataMap.getOrPut(it.playerUUID) { HashMap() }[pair.first] =
                        if (it.dbObject.shouldCreateNew) pair.second() else gsonJsonParserService.gson.fromJson(
                            it.dbObject.dataString,
                            pair.first.java
                        )

                    // The last argument tells listeners whether the object was freshly created
                    // rather than loaded.
                    callEvent(PlayerDataUpdateEvent(it.playerUUID, it.tableName, pair.first, it.dbObject.shouldCreateNew))

                    ArcticGlobal.log.info("Inserted data: ${it.playerUUID} ${it.tableName}")

                    disposableMap[it.playerUUID]?.dispose()
                }

            PlayerQuitEvent::class.observable(false, EventPriority.HIGHEST)
                // Cancels the loads still waiting for their timers, also for a player with no data yet.
                .doOnNext { disposableMap.remove(it.player.uniqueId)?.dispose() }
                .filter { hasData(it.player) }
                .doOnNext { ArcticGlobal.log.info("Saving player data for ${it.player.name}") }
                .flatMap {
                    // Must run before the removal below, because generateTableData reads the
                    // player's map with !!.
                    val data = tableDataToSave(it.player)
                    // After removal hasData is false, so a rejoin reloads from the database.
                    playerDataMap.remove(it.player.uniqueId)
                    data.toList().toObservable()
                }
                .observeOn(Schedulers.io())
                .flatMapCompletable{
                    ArcticGlobal.log.info("Saved data for ${it.playerUUID} ${it.tableName}")
                    // Each table's save is its own Completable; flatMapCompletable subscribes to
                    // them together on the IO scheduler.
                    databaseService.saveData(it.tableName, it.playerUUID.toString(), "uuid", it.dataString)
                }
                .subscribe()
        }
    }

    /**
     * A stop disables the plug-in before its players quit, so the data of those still online is
     * saved here; otherwise their rows would keep sync_complete false and never load again.
     */
    override fun onDisable() {
        // blockingAwait makes each write finish on the calling thread before the next starts and
        // before onDisable returns.
        Bukkit.getOnlinePlayers().filter { hasData(it) }
            .flatMap { tableDataToSave(it) }
            .forEach { databaseService.saveData(it.tableName, it.playerUUID.toString(), "uuid", it.dataString).blockingAwait() }
    }

    fun hasData(player: Player) = hasData(player.uniqueId)

    fun hasData(uuid: UUID) = playerDataMap.containsKey(uuid)

    fun getDataMap(player: Player) = getDataMap(player.uniqueId)
    fun getDataMap(uuid: UUID) = playerDataMap[uuid]

    /**
     * The cast holds because the join path stores each value under its own registered class.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getData(player: Player, clazz: KClass<T>): T? = getDataMap(player)?.get(clazz) as T?

    inline fun <reified T : Any> getData(player: Player): T? = getData(player, T::class)

    /**
     * Mutates the stored object in place; when the player has no object of that class, edit is
     * never called.
     */
    fun <T : Any> edit(player: Player, modifyClass: KClass<T>, edit: (T) -> Unit) =
        with(getData(player, modifyClass)) {
            if (this != null) {
                edit(this)
                getDataMap(player)?.put(modifyClass, this)
            }
        }

    inline fun <reified T : Any> edit(player: Player, noinline modify: (T) -> Unit) {
        edit(player, T::class, modify)
    }

    fun register(dataId: String, dataClass: KClass<*>, creating: () -> Any) {
        // Registering an id again replaces its class and factory.
        registeredDataMap[dataId] = dataClass to creating

        // Passes the table id and the "uuid" key column to databaseService's invoke operator.
        databaseService(dataId, "uuid")
    }

    /**
     * playerDataService("stats") { Stats() } registers Stats::class with that factory.
     */
    inline operator fun <reified T : Any> invoke(dataId: String, noinline creating: () -> T) {
        register(dataId, T::class, creating)
    }

    /**
     * Returns one JSON string per registered table, or throws when the player lacks any of those
     * classes or has no map at all.
     */
    private fun generateTableData(player: Player): List<PlayerTableData> {
        val tableContents = registeredDataMap.mapValues { it.value.first }
        val dataMap = getDataMap(player)!!
        return tableContents
            .mapValues { entry ->
                dataMap[entry.value]?.let { value -> gsonJsonParserService.gson.toJson(value, entry.value.java) }
                    ?: throw IllegalStateException("Table data ${entry.key} not found for player ${player.name}")
            }
            .toList().map { PlayerTableData(it.first, player.uniqueId, it.second) }
    }

    /**
     * A player with a table missing is logged and not saved, so one player stops no other save.
     */
    private fun tableDataToSave(player: Player) = runCatching { generateTableData(player) }
        .onFailure { e -> ArcticGlobal.log.error(e.message) }
        .getOrDefault(listOf())

    private data class PlayerTableData(val tableName: String, val playerUUID: UUID, val dataString: String)
    private data class ExtractedPlayerData(
        val tableName: String,
        val dbObject: DatabaseService.DatabaseObject,
        val playerUUID: UUID
    )
}
