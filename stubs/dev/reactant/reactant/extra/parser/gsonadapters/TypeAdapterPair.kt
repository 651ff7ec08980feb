// Stand-in for Reactant, the framework that loads ArcticGlobal: a Gson type adapter and the type it serves.
package dev.reactant.reactant.extra.parser.gsonadapters

import java.lang.reflect.Type

interface TypeAdapterPair {
    val type: Type
    val typeAdapter: Any
}
