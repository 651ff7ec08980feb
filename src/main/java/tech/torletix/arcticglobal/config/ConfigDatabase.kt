/*
 * Database connection settings, with defaults for a JDBC URL, a user and a password.
 */
package tech.torletix.arcticglobal.config

class ConfigDatabase {
    var jdbcURL = "jdbc:mysql://localhost:3306/minecraft?useSSL=true"
    var user = "root"
    var password = "changeme"
}
