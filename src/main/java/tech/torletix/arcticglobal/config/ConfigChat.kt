/*
 * Chat settings: a network-exclusion flag, off by default, and a chat format template.
 */
package tech.torletix.arcticglobal.config

class ConfigChat {
    var excludeChatNetwork = false
    var chatFormat = "&8[&f%vault_prefix%&8] &7%player_name%&7(&e%arctic_nick%&7)%vault_suffix% &9> &7#msg#"
}
