/*
 * Converts NetworkServerData to and from a JSON object using Gson's streaming reader and writer,
 * and exposes that converter alongside the class it handles through the TypeAdapterPair
 * properties. read() and write() use the same four keys, so an object written here reads back with
 * the same values, and a JSON null maps to a null value in both directions. On input, missing
 * fields fall back to empty strings (null for the target server) and unknown keys are skipped.
 */
package tech.torletix.arcticglobal.typeadapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.dependency.layers.SystemLevel
import dev.reactant.reactant.extra.parser.gsonadapters.TypeAdapterPair
import tech.torletix.arcticglobal.network.NetworkServerData
import java.lang.reflect.Type

@Component
class NetworkServerDataTypeAdapterPair : TypeAdapterPair, SystemLevel {

    class NetworkServerDataTypeAdapter : TypeAdapter<NetworkServerData?>() {
        override fun read(reader: JsonReader): NetworkServerData? {
            // Peeking first keeps a top-level JSON null away from beginObject(), which would throw
            // on it.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            } else {
                reader.beginObject()
                var dataId: String = ""
                var targetServer: String? = null
                var senderServer: String = ""
                var dataString: String = ""

                // Keys may arrive in any order, and each match overwrites its variable, so a
                // duplicated key keeps its last value.
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "dataId" -> {
                            dataId = reader.nextString()
                        }
                        "targetServer" -> {
                            // write() gives a missing target server as a JSON null.
                            targetServer = if (reader.peek() == JsonToken.NULL) reader.nextNull().let { null } else reader.nextString()
                        }
                        "senderServer" -> {
                            senderServer = reader.nextString()
                        }
                        "dataString" -> {
                            dataString = reader.nextString()
                        }
                        else -> {
                            // skipValue() consumes the whole value of an unknown key, nested
                            // objects included, so the next iteration starts on a name again.
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
                // A JSON object with none of the four keys still yields an instance, built from
                // empty strings and a null target server.
                return NetworkServerData(dataId, senderServer, targetServer, dataString)
            }
        }

        override fun write(writer: JsonWriter, data: NetworkServerData?) {
            if (data == null) {
                writer.nullValue()
            } else {
                writer.beginObject()
                writer.name("dataId").value(data.dataId)
                writer.name("senderServer").value(data.senderServer)
                writer.name("targetServer").value(data.targetServer)
                writer.name("dataString").value(data.dataString)
                writer.endObject()
            }
        }
    }

    /**
     * type and typeAdapter together pair this adapter with the class it serializes.
     */
    override val type: Type = NetworkServerData::class.java
    override val typeAdapter: Any = NetworkServerDataTypeAdapter()
}
