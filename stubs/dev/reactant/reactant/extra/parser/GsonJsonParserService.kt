// Stand-in for Reactant, the framework that loads ArcticGlobal: a Gson with every TypeAdapterPair
// component registered.
package dev.reactant.reactant.extra.parser

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.dependency.injection.components.Components
import dev.reactant.reactant.extra.parser.gsonadapters.TypeAdapterPair

@Component
class GsonJsonParserService(typeAdapterPairs: Components<TypeAdapterPair>) {
    val gson: Gson = GsonBuilder().apply { typeAdapterPairs.forEach { registerTypeAdapter(it.type, it.typeAdapter) } }.create()
}
