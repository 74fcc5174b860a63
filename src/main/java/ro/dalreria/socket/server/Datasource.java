/*
 * Builds a Hikari connection pool on the first getConnection call, using the settings in
 * Constante, and then hands out pooled connections.
 */
package ro.dalreria.socket.server;

import java.sql.Connection;
import java.sql.SQLException;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import ro.dalreria.socket.constante.Constante;

/**
 * Pool de conexiuni la baza de date, construit la prima cerere din setarile din Constante.
 */
public class Datasource {

	private static HikariDataSource dataSource;

	/**
	 * Synchronized so that concurrent first calls build only one pool. If building the pool
	 * throws, the field stays null and the next call tries again. Callers must close each
	 * Connection to return it to the pool.
	 */
	public static synchronized Connection getConnection() throws SQLException {
		if (dataSource == null) {
			HikariConfig config = new HikariConfig();
			config.setJdbcUrl(Constante.JDBC_URL);
			config.setUsername(Constante.DATABASE_USERNAME);
			config.setPassword(Constante.DATABASE_PASSWORD);
			config.setMaximumPoolSize(Constante.MAX_POOL_SIZE);
			config.setConnectionTimeout(Constante.CONNECTION_TIMEOUT);
			dataSource = new HikariDataSource(config);
		}
		return dataSource.getConnection();
	}
}
