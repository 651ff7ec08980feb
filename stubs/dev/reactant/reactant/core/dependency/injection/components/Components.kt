// Stand-in for Reactant, the framework that loads ArcticGlobal: every component of type T.
package dev.reactant.reactant.core.dependency.injection.components

class Components<T>(private val components: List<T>) : Iterable<T> by components
