package com.prisarel.login;
import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Creates the database for a provider type, reads one integer through a query, and keeps a single
 * version value stored in a row.
 */
public class CallSiteStrings {

	// Builds the database for the provider type: a connection pool for the remote types, a file for the local one
	public static Database createDatabase(AccountManager3 provider, ProviderType type, boolean store) {
		// JDBC and MYSQL share the pool path. FILE uses a file in the data folder. Any other type
		// ends at the exception after the switch.
		switch (type) {
			case JDBC:
			case MYSQL:
				QueryBuilder settings = provider.getSettingsReader();
				TableSchema poolProps = ConnectionPoolFactory.fromReader(settings, type);
				// The extra pool properties go in before any open call, so the pool is built with
				// them. With store false the reader's properties are used unchanged.
				if (store) {
					poolProps.getProperties().put(firstPoolPropertyName(firstPoolPropertyNameId, firstPoolPropertyNameKey), firstPoolPropertyValue(firstPoolPropertyValueId, firstPoolPropertyValueKey));
					poolProps.getProperties().put(secondPoolPropertyName(secondPoolPropertyNameId, secondPoolPropertyNameKey ^ secondPoolPropertyNameMask), secondPoolPropertyValue(secondPoolPropertyValueId, secondPoolPropertyValueKey ^ secondPoolPropertyValueMask));
					poolProps.getProperties().put(thirdPoolPropertyName(thirdPoolPropertyNameId, thirdPoolPropertyNameKey), thirdPoolPropertyValue(thirdPoolPropertyValueId, thirdPoolPropertyValueKey ^ thirdPoolPropertyValueMask));
				}
				String poolName = null;
				// The primary section wins when either of its two keys exists. The secondary key
				// is checked only when neither is present.
				if (settings.hasKey(primarySectionPath(primarySectionPathId, primarySectionPathKey ^ primarySectionPathMask)) || settings.hasKey(primarySectionAltPath(primarySectionAltPathId, primarySectionAltPathKey ^ primarySectionAltPathMask))) {
					poolName = primarySection(primarySectionId, primarySectionKey ^ primarySectionMask);
				} else if (settings.hasKey(secondarySectionPath(secondarySectionPathId, secondarySectionPathKey))) {
					poolName = secondarySection(secondarySectionId & secondarySectionIdMask, secondarySectionKey);
				}
				if (poolName == null) {
					if (settings.getFlag(poolFlagPath(poolFlagPathId, poolFlagPathKey), poolFlagDefault != 0)) {
						return ConnectionPoolFactory.open(provider, type, poolProps, null);
					}
				} else {
					String configSection = poolName + poolSectionSuffix(poolSectionSuffixId, poolSectionSuffixKey ^ poolSectionSuffixMask);
					// Per-pool tuning applies only when the section key exists. Otherwise the pool
					// opens with no customiser.
					if (settings.hasKey(configSection)) {
						return ConnectionPoolFactory.open(provider, type, poolProps, config -> {
							config.setMaximumPoolSize(settings.getInt(configSection + maximumPoolSizePath(maximumPoolSizePathId, maximumPoolSizePathKey ^ maximumPoolSizePathMask), maximumPoolSizeDefault));
							config.setMinimumIdle(settings.getInt(configSection + minimumIdlePath(minimumIdlePathId, minimumIdlePathKey ^ minimumIdlePathMask), minimumIdleDefault));
							// The default is minutes converted to milliseconds, then narrowed to
							// int. For example, 1 minute gives 60000. The cast wraps above about
							// 35791 minutes, past Integer.MAX_VALUE ms.
							config.setMaxLifetime(settings.getInt(configSection + maxLifetimePath(maxLifetimePathId, maxLifetimePathKey), (int) TimeUnit.MINUTES.toMillis(maxLifetimeMinutes)));
							// Same narrowing as above: seconds become milliseconds, so the default
							// must stay under about 2147483 seconds.
							config.setConnectionTimeout(settings.getInt(configSection + connectionTimeoutPath(connectionTimeoutPathId & connectionTimeoutPathIdMask, connectionTimeoutPathKey), (int) TimeUnit.SECONDS.toMillis(connectionTimeoutSeconds)));
						});
					}
				}
				return ConnectionPoolFactory.open(provider, type, poolProps, null);
			case FILE:
				return PropertiesLoader.create(provider, new File(provider.getDataFolder(), databaseFileName(databaseFileNameId, databaseFileNameKey)), new Properties());
		}
		throw new IllegalArgumentException(unsupportedTypeMessage(unsupportedTypeMessageId, unsupportedTypeMessageKey) + type);
	}

	/**
	 * Every term is a shift of 0, so this always starts at 0.
	 */
	private static int cachedVersion = (0 >>> 213 | 0 << ~213 + 1) & ~0;

	/**
	 * Returns the first column of the first row only. No row or any exception gives
	 * intQueryFallback instead.
	 */
	public int fetchInt() {
		String keyPart = Settings.keyPartA.build(new Object[keyPartArgCount]);
		try {
			// Try-with-resources closes the result before the fallback return, including when
			// next() or getInt throws.
			try (final QueryResult result = database.query(intQueryPrefix(intQueryPrefixId, intQueryPrefixKey ^ intQueryPrefixMask) + keyPart + intQuerySuffix(intQuerySuffixId, intQuerySuffixKey ^ intQuerySuffixMask), new Object[queryArgCount])) {
				ResultSet set = result.getResultSet();
				if (set.next()) {
					return set.getInt(resultColumn);
				}
			}
		} catch (Exception e) {
			// The key part is appended so the report shows which query failed.
			ErrorReporter.report(intQueryError(intQueryErrorId, intQueryErrorKey) + keyPart, e);
		}
		return intQueryFallback;
	}

	public boolean hasTable() {
		return session.getBoolean(firstFlagPath(firstFlagPathId & firstFlagPathIdMask, firstFlagPathKey), firstFlagDefault != 0);
	}

	public boolean hasColumn() {
		return session.getBoolean(secondFlagPath(secondFlagPathId & secondFlagPathIdMask, secondFlagPathKey), secondFlagDefault != 0);
	}

	// Inserts the row when nothing is stored yet, updates it when the stored value differs
	public void saveVersion(int i) throws IOException, SQLException {
		Integer stored = readStoredValue();
		// Null means no row exists yet, so the value is inserted. An equal stored value writes
		// nothing.
		if (stored == null) {
			String statementSql = insertVersionSql(insertVersionSqlId, insertVersionSqlKey);
			Object[] formatArgs = new Object[insertFormatArgCount];
			formatArgs[insertFirstArgIndex] = Settings.keyPartF.build(new Object[insertFirstBuildArgCount]);
			formatArgs[insertSecondArgIndex] = Settings.passwordDefault.build(new Object[insertSecondBuildArgCount]);
			formatArgs[insertThirdArgIndex] = Settings.secondArgIndex.build(new Object[insertThirdBuildArgCount]);
			// Table and column names are formatted into the SQL text. The row name and the data
			// are bound as parameters, so String.format must leave the parameter markers intact.
			try (PreparedStatementHandle handle = database.prepare(String.format(statementSql, formatArgs), new Object[insertStatementArgCount])) {
				// Both branches serialise the int the same way, so the stored blob keeps one
				// format for whatever reads it back.
				byte[] data = ResourceStreamReader.writeBytes(source -> source.writeInt(i));
				PreparedStatement ps = handle.getStatement();
				// The set calls bind by index, so their order does not matter. Only
				// insertNameParam and insertDataParam must match the marker positions in the SQL.
				ps.setString(insertNameParam, insertRowName(insertRowNameId, insertRowNameKey));
				ps.setBytes(insertDataParam, data);
				ps.execute();
			}
		} else if (stored != i) {
			// Reached only when stored is non-null and differs from i. Comparing Integer with int
			// unboxes it, so values are compared, not references.
			String statementSql = updateVersionSql(updateVersionSqlId, updateVersionSqlKey ^ updateVersionSqlMask);
			Object[] formatArgs = new Object[updateFormatArgCount];
			formatArgs[updateFirstArgIndex] = Settings.keyPartF.build(new Object[updateFirstBuildArgCount]);
			formatArgs[updateSecondArgIndex] = Settings.passwordDefault.build(new Object[updateSecondBuildArgCount]);
			formatArgs[updateThirdArgIndex] = Settings.secondArgIndex.build(new Object[updateThirdBuildArgCount]);
			try (PreparedStatementHandle handle = database.prepare(String.format(statementSql, formatArgs), new Object[updateStatementArgCount])) {
				byte[] data = ResourceStreamReader.writeBytes(source -> source.writeInt(i));
				PreparedStatement ps = handle.getStatement();
				// Data is bound before the name here, the reverse of the insert. That is fine
				// because the indices, not the call order, place them.
				ps.setBytes(updateDataParam, data);
				ps.setString(updateNameParam, updateRowName(updateRowNameId, updateRowNameKey ^ updateRowNameMask));
				ps.execute();
			}
		}
	}

	private static int updateStatementArgCount;
	private static String[] cachedStrings;
	private static int insertFirstBuildArgCount;
	private static long secondPoolPropertyValueKey;
	private static int primarySectionId;
	private static long minimumIdlePathMask;
	private static int extraStringId;
	private static int insertThirdBuildArgCount;
	private static int keyPartArgCount;
	private static int updateThirdBuildArgCount;
	private static int firstPoolPropertyValueId;
	private static long firstFlagPathKey;
	private static int databaseFileNameId;
	private static int resultColumn;
	private static long intQueryErrorKey;
	private static int insertSecondBuildArgCount;
	private static long insertVersionSqlKey;
	private final Database database;
	private static long secondPoolPropertyNameKey;
	private static int extraStringIdMask;
	private static int firstFlagPathId;
	private static long extraStringKey;
	private static int minimumIdleDefault;
	private static long updateRowNameMask;
	private static int queryArgCount;
	private static int maximumPoolSizePathId;
	private static long poolSectionSuffixMask;
	private static int firstFlagPathIdMask;
	private static int updateFirstArgIndex;
	private static int updateDataParam;
	private static int secondPoolPropertyValueId;
	private static int firstFlagDefault;
	private static int thirdPoolPropertyValueId;
	private static int updateFormatArgCount;
	private static int secondPoolPropertyNameId;
	private static long insertRowNameKey;
	private static long thirdPoolPropertyValueKey;
	private static int updateRowNameId;
	private static long intQueryPrefixMask;
	private static int connectionTimeoutPathId;
	private static long updateRowNameKey;
	private static long primarySectionMask;
	private static int updateSecondBuildArgCount;
	private static int maximumPoolSizeDefault;
	private static long firstPoolPropertyNameKey;
	private static long unsupportedTypeMessageKey;
	private static int poolSectionSuffixId;
	private static long poolFlagPathKey;
	private static long primarySectionAltPathMask;
	private static long firstPoolPropertyValueKey;
	private static long primarySectionPathKey;
	private static long poolSectionSuffixKey;
	private static int insertSecondArgIndex;
	private static int insertVersionSqlId;
	private static int intQueryPrefixId;
	private static long minimumIdlePathKey;
	private static int secondFlagPathId;
	private static int intQueryFallback;
	private static long intQueryPrefixKey;
	private static long thirdPoolPropertyNameKey;
	private static long databaseFileNameKey;
	private static int secondFlagDefault;
	private static long secondarySectionKey;
	private static int updateThirdArgIndex;
	private static long secondarySectionPathKey;
	private static long maxLifetimeMinutes;
	private static long maximumPoolSizePathKey;
	private static long primarySectionKey;
	private static long primarySectionPathMask;
	private static int intQueryErrorId;
	private static long updateVersionSqlMask;
	private static int maxLifetimePathId;
	private static long maxLifetimePathKey;
	private static long intQuerySuffixKey;
	private static long thirdPoolPropertyValueMask;
	private static int secondarySectionPathId;
	private static long secondPoolPropertyValueMask;
	private static int intQuerySuffixId;
	private static int updateVersionSqlId;
	private static int connectionTimeoutPathIdMask;
	private static int insertStatementArgCount;
	private static long connectionTimeoutSeconds;
	private static long maximumPoolSizePathMask;
	private static long updateVersionSqlKey;
	private static int insertRowNameId;
	private static long connectionTimeoutPathKey;
	private static long secondFlagPathKey;
	private static int thirdPoolPropertyNameId;
	private static int updateFirstBuildArgCount;
	private static int insertDataParam;
	private static int primarySectionPathId;
	private static int minimumIdlePathId;
	private static int firstPoolPropertyNameId;
	private static int updateSecondArgIndex;
	private static int insertFirstArgIndex;
	private static long primarySectionAltPathKey;
	private static int insertFormatArgCount;
	private static int primarySectionAltPathId;
	private static int insertNameParam;
	private static int unsupportedTypeMessageId;
	private static int secondFlagPathIdMask;
	private static int secondarySectionIdMask;
	private static int insertThirdArgIndex;
	private static int poolFlagDefault;
	private static long intQuerySuffixMask;
	private static int secondarySectionId;
	private static long secondPoolPropertyNameMask;
	private final SessionTracker session;
	private static int poolFlagPathId;
	private static int updateNameParam;

}
