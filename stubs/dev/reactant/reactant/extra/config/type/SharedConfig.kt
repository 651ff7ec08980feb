// Stand-in for Reactant, the framework that loads ArcticGlobal: one config a path, shared by all who
// inject it; a missing file is written from the class's defaults as JSON.
package dev.reactant.reactant.extra.config.type

import com.google.gson.GsonBuilder
import dev.reactant.reactant.service.spec.config.Config
import io.reactivex.rxjava3.core.Completable
import java.io.File

class SharedConfig<T : Any>(private val file: File, private val type: Class<T>) : Config<T> {
    private val gson = GsonBuilder().setPrettyPrinting().create()
    override var content: T = load()

    override fun refresh(): Completable = Completable.fromRunnable { content = load() }

    private fun load(): T {
        if (!file.exists()) {
            file.parentFile.mkdirs()
            file.writeText(gson.toJson(type.getDeclaredConstructor().newInstance()))
        }
        return gson.fromJson(file.readText(), type)
    }
}
