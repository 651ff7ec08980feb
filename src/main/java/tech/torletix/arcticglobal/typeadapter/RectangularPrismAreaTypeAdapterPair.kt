/*
 * Converts Reactant's RectangularPrismArea to and from a flat JSON object of six numbers using
 * Gson's streaming API, and exposes the adapter with its target class through the TypeAdapterPair
 * properties. write() stores the area's x1, y1, z1 under the keys x0, y0, z0 and its x2, y2, z2
 * under x1, y1, z1. read() collects those keys and passes them to the constructor as the three 0
 * values followed by the three 1 values. A JSON null round-trips as a null area.
 */
package tech.torletix.arcticglobal.typeadapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.dependency.layers.SystemLevel
import dev.reactant.reactant.extra.parser.gsonadapters.TypeAdapterPair
import dev.reactant.reactant.utils.content.area.RectangularPrismArea
import java.lang.reflect.Type

@Component
class RectangularPrismAreaTypeAdapterPair : TypeAdapterPair, SystemLevel {

    class RectangularPrismAreaTypeAdapter : TypeAdapter<RectangularPrismArea?>() {
        override fun read(reader: JsonReader): RectangularPrismArea? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            } else {
                reader.beginObject()
                // Any coordinate absent from the object stays 0.0, so an empty object {} builds an
                // area from six zeros.
                var x0: Double = 0.0
                var x1: Double = 0.0
                var y0: Double = 0.0
                var y1: Double = 0.0
                var z0: Double = 0.0
                var z1: Double = 0.0

                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "x0" -> {
                            // nextDouble() also accepts a numeric string such as "1.5" and throws
                            // on a value that is not a number.
                            x0 = reader.nextDouble()
                        }
                        "x1" -> {
                            x1 = reader.nextDouble()
                        }
                        "y0" -> {
                            y0 = reader.nextDouble()
                        }
                        "y1" -> {
                            y1 = reader.nextDouble()
                        }
                        "z0" -> {
                            z0 = reader.nextDouble()
                        }
                        "z1" -> {
                            z1 = reader.nextDouble()
                        }
                        else -> {
                            // Unknown keys are consumed whole by skipValue(), so extra fields in
                            // the JSON do not break parsing.
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
                // For example, {"x0":1,"y0":2,"z0":3,"x1":4,"y1":5,"z1":6} becomes
                // RectangularPrismArea(1.0, 2.0, 3.0, 4.0, 5.0, 6.0).
                return RectangularPrismArea(x0, y0, z0, x1, y1, z1)
            }
        }

        override fun write(writer: JsonWriter, data: RectangularPrismArea?) {
            if (data == null) {
                writer.nullValue()
            } else {
                writer.beginObject()
                // Each key takes the property one index higher; an area with x1 = 1.0 and x2 = 4.0
                // writes "x0":1.0 and "x1":4.0, the names read() looks for.
                writer.name("x0").value(data.x1)
                writer.name("y0").value(data.y1)
                writer.name("z0").value(data.z1)
                writer.name("x1").value(data.x2)
                writer.name("y1").value(data.y2)
                writer.name("z1").value(data.z2)
                writer.endObject()
            }
        }
    }

    override val type: Type = RectangularPrismArea::class.java
    /**
     * The property type is inferred from the adapter instance rather than declared.
     */
    override val typeAdapter = RectangularPrismAreaTypeAdapter()
}
