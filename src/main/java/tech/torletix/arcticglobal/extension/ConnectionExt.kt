/*
 * Thin JDBC helpers that prepare a statement, let the caller bind parameters through a lambda,
 * execute it and close the statement afterwards.
 */
package tech.torletix.arcticglobal.extension

import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.ResultSet

fun Connection.executeStatement(statement: String, action: PreparedStatement.() -> Unit = {}) {
    // use closes the statement even if action or execution throws.
    prepareStatement(statement).use { preparedStatement ->
        preparedStatement.action()
        preparedStatement.execute()
    }
}

fun Connection.executeQuery(
    statement: String,
    statementAction: PreparedStatement.() -> Unit = {},
    resultAction: ResultSet.() -> Unit = {}
) {
    // Under JDBC, closing the statement also closes its result set, so resultAction must finish
    // reading rows before this block ends.
    prepareStatement(statement).use { preparedStatement ->
        preparedStatement.statementAction()
        val set = preparedStatement.executeQuery()
        set.resultAction()
    }
}
