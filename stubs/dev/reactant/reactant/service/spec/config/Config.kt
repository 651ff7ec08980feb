// Stand-in for Reactant, the framework that loads ArcticGlobal: a config file's content.
package dev.reactant.reactant.service.spec.config

import io.reactivex.rxjava3.core.Completable

interface Config<T> {
    var content: T

    /** Reads the file again. */
    fun refresh(): Completable
}
