// Stand-in for Reactant, the framework that loads ArcticGlobal: the container that finds the plug-in's
// @Component classes, builds each one once with what its constructor asks for, and runs their
// life cycle.
package dev.reactant.reactant.core

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleControlAction
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.core.component.lifecycle.LifeCycleInspector
import dev.reactant.reactant.core.dependency.injection.Inject
import dev.reactant.reactant.core.dependency.injection.components.Components
import dev.reactant.reactant.extra.config.type.SharedConfig
import java.io.File
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
annotation class ReactantPlugin(val servicePackages: Array<String>)

class ReactantContainer(plugin: Any, private val folder: File) {
    private val componentClasses = (plugin.javaClass.getAnnotation(ReactantPlugin::class.java).servicePackages + "dev.reactant.reactant")
        .flatMap(::scan).filter { it.isAnnotationPresent(Component::class.java) }.distinct()

    /** Every component, in the order it was built: dependencies first. */
    private val built = LinkedHashMap<Class<*>, Any>()
    private val configs = HashMap<String, SharedConfig<*>>()

    fun <T : Any> get(type: KClass<T>): T = type.java.cast(resolve(type.java, null))

    fun enable() {
        componentClasses.forEach(::build)
        built.values.filterIsInstance<LifeCycleHook>().forEach { it.onEnable() }
        built.values.filterIsInstance<LifeCycleInspector>().forEach { it.afterBulkActionComplete(LifeCycleControlAction.Initialize) }
    }

    fun disable() = built.values.reversed().filterIsInstance<LifeCycleHook>().forEach { it.onDisable() }

    /** The classes in the package's folders on the class path. */
    private fun scan(packageName: String): List<Class<*>> {
        val path = packageName.replace('.', '/')
        return javaClass.classLoader.getResources(path).toList().filter { it.protocol == "file" }.flatMap { url ->
            val root = File(url.toURI())
            root.walk().filter { it.name.endsWith(".class") }.map {
                "$packageName.${it.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.')}"
            }.toList()
        }.map { Class.forName(it, false, javaClass.classLoader) }
    }

    private fun build(type: Class<*>): Any = built[type] ?: type.constructors.filter { !it.isSynthetic }.maxBy { it.parameterCount }
        .let { constructor ->
            constructor.newInstance(*constructor.genericParameterTypes.mapIndexed { i, parameter ->
                resolve(parameter, constructor.parameterAnnotations[i].filterIsInstance<Inject>().firstOrNull())
            }.toTypedArray())
        }.also { built[type] = it }

    /** Configs by their @Inject path under the server's folder, Components<T> as every component of type T. */
    private fun resolve(type: Type, inject: Inject?): Any {
        val raw = (type as? ParameterizedType)?.rawType as? Class<*> ?: type as Class<*>
        val argument = (type as? ParameterizedType)?.actualTypeArguments?.get(0) as? Class<*>
        return when {
            inject != null -> configs.getOrPut(inject.name) { SharedConfig(File(folder, inject.name), argument!!) }
            raw == Components::class.java -> Components(componentClasses.filter { argument!!.isAssignableFrom(it) }.map(::build))
            else -> build(componentClasses.single { raw.isAssignableFrom(it) })
        }
    }
}
