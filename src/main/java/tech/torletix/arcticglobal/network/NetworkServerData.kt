/*
 * This is the message body that is serialized to JSON for the plugin channel; targetServer may be
 * null.
 */
package tech.torletix.arcticglobal.network

data class NetworkServerData(
    var dataId: String,
    var senderServer: String,
    var targetServer: String?,
    var dataString: String
)
