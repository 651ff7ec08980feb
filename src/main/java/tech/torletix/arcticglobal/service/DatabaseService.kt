/*
 * Holds one JDBC connection to a MySQL database and stores one JSON document per key, each with a
 * sync flag, in tables registered at runtime. The connection is opened when the component is
 * constructed, replaced in onEnable and closed in onDisable. Invoking the service with a table and
 * key column records the pair in tableMap and creates the table. After that, extractData, saveData
 * and setSync read or write rows by key value. Table and column names are placed directly into the
 * SQL text, while key values and data are bound as parameters.
 */
package tech.torletix.arcticglobal.service

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.core.dependency.injection.Inject
import dev.reactant.reactant.service.spec.config.Config
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import tech.torletix.arcticglobal.ArcticGlobal
import tech.torletix.arcticglobal.config.ConfigDatabase
import tech.torletix.arcticglobal.extension.executeQuery
import tech.torletix.arcticglobal.extension.executeStatement
import java.sql.Connection
import java.sql.DriverManager

@Component
class DatabaseService(@Inject(name = "plugins/ArcticGlobal/database.json") private val dbConfig: Config<ConfigDatabase>) :
    LifeCycleHook {
    @JvmField
    var connection: Connection = createConnection()

    private val tableMap = HashMap<String, DatabaseTableData>()

    override fun onEnable() {
        tryConnect()
    }

    override fun onDisable() {
        if (!connection.isClosed)
            connection.close()
        ArcticGlobal.log.info("Closed database connection")
    }

    /**
     * Blocks the caller until the table exists. Registering the same name again overwrites the map
     * entry, and IF NOT EXISTS makes the second create do nothing.
     */
    internal operator fun invoke(tableName: String, primaryKey: String) {
        tableMap[tableName] = DatabaseTableData(tableName, primaryKey)
        Completable.fromRunnable {
            createTable(tableName, primaryKey)
        }.blockingAwait()
    }

    // Reconnects first if the connection has been closed
    fun getConnection(): Connection {
        if (connection.isClosed)
            tryConnect()
        return connection
    }

    private fun tryConnect() {
        // Loads the MySQL driver class before DriverManager is asked for a connection; this throws
        // ClassNotFoundException if the driver is not on the classpath.
        Class.forName("com.mysql.jdbc.Driver")
        Completable.fromRunnable {
            // Closes the connection being replaced, such as the one the constructor opened.
            connection.close()
            connection = createConnection()
        }.doOnComplete {
            ArcticGlobal.log.info("Connected to mysql database")
        }.blockingAwait()
    }

    fun extractData(
        tableName: String,
        primaryKey: String,
        providedPrimaryKey: String
    ): Observable<DatabaseObject> {
        // Nothing runs until subscription. Each subscriber runs the query again and receives
        // either exactly one object followed by completion, or an error.
        return Observable.create { emitter ->
            runCatching {
                var dataString: String? = null
                var syncComplete = false
                var requireUpdate = false
                connection.executeQuery(
                    "SELECT * from $tableName WHERE $primaryKey = ?",
                    { setString(1, providedPrimaryKey) }
                ) {
                    // The key column is the table's primary key, so at most one row matches; if
                    // none matches, dataString stays null.
                    while (next()) {
                        dataString = getString("datajson")
                        syncComplete = getBoolean("sync_complete")
                    }
                }
                // A null also comes from a row that setSync created without datajson. Such a key
                // reads back as "{}" with shouldCreateNew true, even though sync_complete is set.
                if (dataString == null)
                    requireUpdate = true
                DatabaseObject(providedPrimaryKey, dataString ?: "{}", syncComplete, requireUpdate)
            }.onSuccess {
                emitter.onNext(it)
                emitter.onComplete()
            }.onFailure {
                emitter.onError(it)
            }
        }
    }

    /**
     * The argument order differs from extractData, because the key value comes before the key
     * column name. Every save through here marks the row as synced.
     */
    fun saveData(
        tableName: String,
        providedPrimaryKey: String,
        primaryKey: String,
        dataString: String
    ): Completable {
        return Completable.create { emitter ->
            runCatching {
                saveData(tableName, primaryKey, DatabaseObject(providedPrimaryKey, dataString, true))
            }.onSuccess {
                emitter.onComplete()
            }.onFailure {
                emitter.onError(it)
            }
        }
    }

    internal fun setSync(
        tableName: String,
        primaryKey: String,
        providedPrimaryKey: String,
        syncCompleted: Boolean
    ) {
        // This upsert touches only sync_complete: a new row gets a NULL datajson, and an existing
        // row keeps its data.
        connection.executeStatement(
            "INSERT INTO $tableName ($primaryKey, sync_complete) VALUES (?, ?) ON DUPLICATE KEY UPDATE sync_complete = VALUES(sync_complete)"
        ) {
            setString(1, providedPrimaryKey)
            setBoolean(2, syncCompleted)
        }
    }

    fun isConnected(): Boolean {
        return !connection.isClosed
    }

    fun isTableRegistered(tableName: String): Boolean {
        return tableMap.containsKey(tableName)
    }

    fun getTableData(tableName: String): DatabaseTableData? {
        return tableMap[tableName]
    }

    private fun createConnection(): Connection {
        return DriverManager.getConnection(
            dbConfig.content.jdbcURL,
            dbConfig.content.user,
            dbConfig.content.password
        )
    }

    private fun createTable(tableName: String, tableContentSql: String, primaryKey: String) {
        connection.executeStatement("CREATE TABLE IF NOT EXISTS $tableName ($tableContentSql, PRIMARY KEY ($primaryKey))")
    }

    private fun createTable(tableName: String, primaryKey: String) {
        // Every registered table gets this fixed layout: a key of up to 100 characters, the JSON
        // document and the sync flag.
        createTable(tableName, "$primaryKey VARCHAR(100), datajson JSON, sync_complete BOOL", primaryKey)
    }

    /**
     * REPLACE deletes any row with the same key and then inserts this one, so all three columns
     * are overwritten together.
     */
    private fun saveData(tableName: String, primaryKey: String, dbObject: DatabaseObject) {
        connection.executeStatement(
            "REPLACE INTO $tableName ($primaryKey, datajson, sync_complete) VALUES (?, ?, ?)"
        ) {
            setString(1, dbObject.providedPrimaryKey)
            setString(2, dbObject.dataString)
            setBoolean(3, dbObject.syncComplete)
        }
    }

    /**
     * shouldCreateNew is set to true only by extractData, when no data was found for the key.
     */
    data class DatabaseObject(
        var providedPrimaryKey: String,
        var dataString: String,
        var syncComplete: Boolean,
        var shouldCreateNew: Boolean = false,
    )

    data class DatabaseTableData(
        var tableName: String,
        var primaryKey: String
    )

}
