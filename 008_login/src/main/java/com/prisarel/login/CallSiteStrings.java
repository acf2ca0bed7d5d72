/*
 * Sets up and uses a database. createDatabase opens a connection pool for JDBC and MySQL,
 * optionally tuned from a named settings section, or a file store for FILE; the constructor keeps
 * the result alongside a session tracker taken from the provider. createTables runs its statements
 * only for tables that the existence checks report missing, then records a version through
 * saveVersion, which compares against readStoredValue to insert, update or leave the stored row
 * alone. saveSalt reads a salt row or inserts fresh SecureRandom bytes and passes them to a
 * MessageChannel; flushSession hands a loaded or created key pair to CallSiteStrings2, and reset
 * and flushStorage write session flags and save them. SQL text, settings keys and messages come at
 * run time from static methods taking an int and a long; the shown ones link a call site once,
 * keep the site or its LinkageError in an atomic cell table, and invoke the site's target.
 * decryptString keeps its own per-index cache of decrypted strings.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Base64;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class CallSiteStrings {

    private static int intField01;

    private static int intField02;

    private static long longField01;

    private static int keyOffset;

    private static long longField02;

    /**
     * Cache of plaintext indexed by the same id as encryptedStrings. decryptString fills a slot
     * the first time an id is asked for and returns that slot afterwards, whatever key a later
     * call passes.
     */
    private static String[] cachedStrings;

    private static long longField03;

    private static long longField04;

    private static int paramTotalA;

    private static long longField05;

    private static int intField03;

    private static int intField04;

    private static long longField06;

    private static int paramCountA;

    private static int intField05;

    private static long longField07;

    private static long longField08;

    private static int blobIndex;

    private static long longField09;

    private static int argIndexB;

    private static long longField10;

    private static long longField11;

    private static int intField06;

    private static int forceFlag;

    private static long longField12;

    private static long statementKey;

    private static int intField07;

    private static long longField13;

    private static long longField14;

    private static long longField15;

    private static int intField08;

    private static int intField09;

    private static int intField10;

    private static int intField11;

    private static int intField12;

    private static int intField13;

    private static int intField14;

    private static int argIndexC;

    private static long keyPartE;

    private static int intField15;

    private static int intField16;

    private static int intField17;

    private static int intField18;

    private static long longField16;

    private static long longField17;

    private static long longField18;

    private static int intField19;

    private static int errorSiteId;

    private static int intField20;

    private static long longField19;

    private final LoginHandler handler;

    private static long longField20;

    private static long longField21;

    private static int intField21;

    private static int intField22;

    private static int intField23;

    private static int intField24;

    private static long longField22;

    private static int intField25;

    private static int intField26;

    private static long longField23;

    private static int intField27;

    private static int intField28;

    private static long longField24;

    private static int intField29;

    private static long longField25;

    private static int intField30;

    private static long longField26;

    private static int intField31;

    private static int intField32;

    private static long longField27;

    private static int intField33;

    private static int intField34;

    private static long longField28;

    private static int intField35;

    private static int intField36;

    private static long longField29;

    private static long longField30;

    private static int intField37;

    private static long longField31;

    private static int intField38;

    private static String[] secondaryStrings;

    private static int intField39;

    private static int intField40;

    private static int intField41;

    private static int intField42;

    private static long longField32;

    private static long longField33;

    private static int intField43;

    private static int intField44;

    private static long longField34;

    private static int intField45;

    private static long longField35;

    private static long longField36;

    private static int intField46;

    private static long longField37;

    private static int intField47;

    private static long longField38;

    private static int intField48;

    private static int intField49;

    private static long longField39;

    private static int intField50;

    private static int intField51;

    private static int intField52;

    private static int intField53;

    private static int intField54;

    private static int intField55;

    private static int intField157;

    private static long longField40;

    private static long longField41;

    private static long longField42;

    private static int intField158;

    private static long longField43;

    private static int intField159;

    private static long longField44;

    private static int intField160;

    private static int intField161;

    private static long longField45;

    private static int intField162;

    private static long longField46;

    private static int intField163;

    private static long longField47;

    private static int intField164;

    private static int intField165;

    private static long longField48;

    private static long longField49;

    private static int intField166;

    private static long longField145;

    private static long longField146;

    private static long longField147;

    private static long longField148;

    /**
     * The initializer folds to 0: 0 >>> 213 and 0 << (~213 + 1) are both 0, their OR is 0, and 0 &
     * ~0 stays 0.
     */
    private static int cachedVersion = (0 >>> 213 | 0 << ~213 + 1) & ~0;

    private static long longField50;

    private static long longField51;

    private static int argCountC;

    private static int intField56;

    private static int keyIndex;

    private static long longField52;

    private static long longField53;

    private static int intField57;

    private static long longField54;

    private static long longField55;

    private static int intField58;

    private static int intField59;

    private static long longField56;

    private static long longField57;

    private static long longField58;

    private static long longField59;

    private static int argIndexF;

    private static long longField60;

    private static int argCountD;

    private static int intField60;

    private static long longField61;

    private static long paramSeedA;

    private static long longField62;

    private static int intField61;

    private static int intField62;

    private static long longField63;

    private static long longField64;

    private static long paramSeedB;

    private static int flagN;

    private static long longField65;

    private static int intField63;

    private static int intField64;

    private static long longField66;

    private static long longField67;

    private static long longField68;

    /**
     * Length of a newly generated salt in saveSalt. The byte array is created with this size, so a
     * negative value throws NegativeArraySizeException; with 16, SecureRandom fills 16 bytes.
     */
    private static int saltLength;

    private static int intField167;

    private static int intField168;

    private static long longField69;

    private static int intField65;

    private static int intField66;

    private static int intField67;

    private static long longField70;

    private static int argCountE;

    private static int intField68;

    private static int argCountF;

    private static long longField71;

    private static int argCountG;

    private static int intField69;

    private static int paramIndexB;

    private static long longField72;

    private static int intField70;

    private static long longField73;

    private static int intField71;

    private static int intField72;

    private static long longField74;

    private static long longField75;

    private static long cSeed;

    private static long longField150;

    private static int formatSiteId;

    private static long longField76;

    private static int intField169;

    private static long longField149;

    private static int intField73;

    private static int intField74;

    private static long longField77;

    private static long longField78;

    private static int formatSiteB;

    private static long longField79;

    private static int intField75;

    private static int intField76;

    private static int intField77;

    public static final int FLAGS;

    private static long longField80;

    private static long failSeedB;

    private static long longField81;

    private static int intField78;

    private static long longField82;

    private static long longField156;

    private static int intField79;

    private static int paramCountB;

    private static int argCountH;

    private static long longField83;

    private static long longField84;

    private static long longField85;

    private static int secondDefault;

    private static long longField86;

    private static long longField87;

    private static int intField80;

    private static int intField81;

    private static int argCountI;

    private static int intField82;

    private static int intField83;

    private static long longField88;

    private static int intField84;

    private static long longField89;

    private static long longField90;

    private static long longField91;

    private static long longField92;

    private static int intField85;

    private static int failSiteId;

    private static int intField86;

    private static int statementSiteId;

    private static int intField88;

    private static int intField89;

    private static long longField93;

    private static int paramSiteC;

    private static long longField94;

    private static long longField95;

    private static long longField96;

    private static int intField87;

    private static long longField97;

    private static long longField153;

    private static long longField154;

    private static long longField155;

    private static int intField90;

    private static long longField98;

    private static long longField99;

    private static int intField91;

    private static int intField92;

    private static int intField93;

    private static long longField100;

    private static long longField101;

    /**
     * Read only as a flag by flushStorage, where any non-zero value is stored as true and 0 as
     * false.
     */
    private static int cursor;

    private static long longField102;

    private static int argIndexG;

    private static long longField103;

    private static long longField104;

    private static long longField152;

    private static int argIndexH;

    private static int maskC;

    private static int intField94;

    private static long longField105;

    private static int intField95;

    private static int argCountJ;

    private static int intField96;

    private static long longField106;

    private static int intField97;

    private static int intField98;

    private static int intField99;

    private static int intField100;

    private static int intField101;

    private static long longField107;

    private static int intField102;

    private static long longField108;

    private static long longField109;

    private static long longField110;

    private static long longField111;

    private static int intField103;

    private static int argIndexI;

    private static int intField104;

    private static long longField112;

    private static long longField113;

    private static int intField105;

    private static int intField106;

    private static long longField114;

    /**
     * JDBC column index, counted from 1, from which saveSalt reads an existing salt.
     */
    private static int saltColumn;

    private static int intField107;

    private static int intField108;

    private static long longField115;

    private static int intField109;

    private static long longField116;

    private static long longField117;

    private static int intField110;

    private static int intField111;

    private static long longField118;

    private static int intField112;

    private static int intField113;

    private static int intField114;

    private static int intField115;

    private static int maskD;

    private static int errorSiteB;

    private static int intField116;

    private static long longField119;

    private static long longField120;

    private static long longField121;

    private static long longField122;

    private static long longField123;

    private static int intField117;

    private static int intField118;

    private static int paramSiteD;

    private static long longField124;

    private static long longField125;

    private static long longField126;

    private static long secondArgIndex;

    private static int intField119;

    private static int statementIndex;

    private static int intField120;

    private static int intField121;

    private static int intField122;

    private static int intField123;

    private static long longField127;

    private static int intField124;

    private static int intField125;

    private static int intField126;

    private static long longField128;

    private static int intField127;

    private static long longField129;

    private static int intField128;

    private static int intField129;

    private static int intField130;

    private static int intField131;

    private static int intField132;

    private static long longField151;

    private static int intField133;

    private static int intField134;

    private static long longField130;

    private static long longField131;

    private static long longField132;

    private static int intField135;

    private static int intField136;

    private static int intField137;

    private static int intField138;

    private static long longField133;

    private static long longField134;

    private static int intField139;

    private static long longField135;

    private static int intField140;

    private static long longField136;

    private static long longField137;

    private static int intField141;

    private static int intField142;

    private static int intField143;

    private static int intField144;

    private static int intField145;

    private static int tField;

    /**
     * Long.reverse mirrors the 64 bits of the literal, so bit 0 of the literal becomes bit 63 of
     * the field. startupKeyA is built by the same expression and holds the same value.
     */
    private static long keySeed = Long.reverse(-389580945229356632L);

    private static long longField138;

    private static long longField139;

    private static long longField140;

    private static int argIndexJ;

    private static int intField146;

    private static int intField147;

    private static int intField148;

    private static long longField141;

    private static int intField149;

    private static int intField150;

    private static long longField142;

    private static int intField151;

    private static int intField152;

    private static int intField153;

    private static long longField143;

    private static int argCountK;

    private static long longField144;

    private final LoginStorage storage;

    private static long seedH;

    private static int intField154;

    private static int intField155;

    private static long seedI;

    private static int intField156;


    // ---- from the piece CallSiteStrings.2.java ----


	// Builds the database for the provider type: a connection pool for the remote types, a file for the local one
	public static Database createDatabase(AccountManager3 provider, ProviderType type, boolean store) {
		// A null type makes this enum switch throw NullPointerException. An enum value without a
		// case leaves the switch and reaches the IllegalArgumentException at the end.
		switch (type) {
			// JDBC falls through to MYSQL, so both build a pooled database from the same settings
			// reader.
			case JDBC:
			case MYSQL:
				QueryBuilder settings = provider.getSettingsReader();
				// Pool properties are read first so the store branch can add to them before any
				// open call receives poolProps.
				TableSchema poolProps = ConnectionPoolFactory.fromReader(settings, type);
				// With store true, three name/value pairs are put into the pool's property map
				// before any pool is opened.
				if (store) {
					poolProps.getProperties().put(firstPoolPropertyName(firstPoolPropertyNameId, firstPoolPropertyNameKey), firstPoolPropertyValue(firstPoolPropertyValueId, firstPoolPropertyValueKey));
					// Each key argument is formed here before the string method runs: some are
					// XORed with a mask field and others are passed directly.
					poolProps.getProperties().put(secondPoolPropertyName(secondPoolPropertyNameId, secondPoolPropertyNameKey ^ secondPoolPropertyNameMask), secondPoolPropertyValue(secondPoolPropertyValueId, secondPoolPropertyValueKey ^ secondPoolPropertyValueMask));
					poolProps.getProperties().put(thirdPoolPropertyName(thirdPoolPropertyNameId, thirdPoolPropertyNameKey), thirdPoolPropertyValue(thirdPoolPropertyValueId, thirdPoolPropertyValueKey ^ thirdPoolPropertyValueMask));
				}
				// poolName stays null unless one of the section keys below exists.
				String poolName = null;
				// Either of the two primary keys selects the primary section. The secondary key is
				// checked only in the else branch, so it loses when both are present.
				if (settings.hasKey(primarySectionPath(primarySectionPathId, primarySectionPathKey ^ primarySectionPathMask)) || settings.hasKey(primarySectionAltPath(primarySectionAltPathId, primarySectionAltPathKey ^ primarySectionAltPathMask))) {
					poolName = primarySection(primarySectionId, primarySectionKey ^ primarySectionMask);
				} else if (settings.hasKey(secondarySectionPath(secondarySectionPathId, secondarySectionPathKey))) {
					// The section id is masked before the call; for example 0b1011 & 0b0110 gives
					// 0b0010.
					poolName = secondarySection(secondarySectionId & secondarySectionIdMask, secondarySectionKey);
				}
				// Without a section name, pool tuning is skipped entirely and only the flag
				// decides which open call runs.
				if (poolName == null) {
					// A true flag returns here. A false one falls through to the open call after
					// the if/else, which also passes a null customizer.
					if (settings.getFlag(poolFlagPath(poolFlagPathId, poolFlagPathKey), poolFlagDefault != 0)) {
						return ConnectionPoolFactory.open(provider, type, poolProps, null);
					}
				} else {
					// The section key is the section name followed by a fixed suffix. Each pool
					// setting is then read as that key plus its own path; for instance name "p",
					// suffix "s" and path "t" read the key "pst".
					String configSection = poolName + poolSectionSuffix(poolSectionSuffixId, poolSectionSuffixKey ^ poolSectionSuffixMask);
					// The customizer is applied only when that section key exists; otherwise
					// control reaches the plain open call below.
					if (settings.hasKey(configSection)) {
						// The lambda captures settings and configSection and reads from them when
						// the factory invokes it, not at this line.
						return ConnectionPoolFactory.open(provider, type, poolProps, config -> {
							// Each getInt returns its default when the key is absent. Pool size
							// and minimum idle take their int defaults directly.
							config.setMaximumPoolSize(settings.getInt(configSection + maximumPoolSizePath(maximumPoolSizePathId, maximumPoolSizePathKey ^ maximumPoolSizePathMask), maximumPoolSizeDefault));
							config.setMinimumIdle(settings.getInt(configSection + minimumIdlePath(minimumIdlePathId, minimumIdlePathKey ^ minimumIdlePathMask), minimumIdleDefault));
							// Lifetime and timeout defaults are kept in minutes and seconds,
							// converted to milliseconds, and narrowed to int to match getInt's
							// default parameter.
							config.setMaxLifetime(settings.getInt(configSection + maxLifetimePath(maxLifetimePathId, maxLifetimePathKey), (int) TimeUnit.MINUTES.toMillis(maxLifetimeMinutes)));
							// The path id is masked before use: id 0b1101 with mask 0b0111 gives
							// 0b0101, that is 5.
							config.setConnectionTimeout(settings.getInt(configSection + connectionTimeoutPath(connectionTimeoutPathId & connectionTimeoutPathIdMask, connectionTimeoutPathKey), (int) TimeUnit.SECONDS.toMillis(connectionTimeoutSeconds)));
						});
					}
				}
				// Reached when there is no section name and the flag is false, or when a section
				// name exists but its key is missing.
				return ConnectionPoolFactory.open(provider, type, poolProps, null);
			case FILE:
				// FILE keeps data in a file under the provider's data folder, starting from a new,
				// empty Properties object.
				return PropertiesLoader.create(provider, new File(provider.getDataFolder(), databaseFileName(databaseFileNameId, databaseFileNameKey)), new Properties());
		}
		// Reached only for a type without a case above; the message ends with the type's toString.
		throw new IllegalArgumentException(unsupportedTypeMessage(unsupportedTypeMessageId, unsupportedTypeMessageKey) + type);
	}


	/**
	 * Runs a single lookup and returns the int at resultColumn of the first row, or
	 * intQueryFallback when there is no row or the query fails.
	 */
	public int fetchInt() {
		// keyPart is built outside the try, so a failure in build reaches the caller instead of
		// being reported. The array passed holds keyPartArgCount null slots.
		String keyPart = Settings.keyPartA.build(new Object[keyPartArgCount]);
		try {
			// The SQL is plain concatenation of prefix, keyPart and suffix, and the parameter
			// array holds queryArgCount nulls. Try-with-resources closes the QueryResult on the
			// return path and on the exception path.
			try (final QueryResult result = database.query(intQueryPrefix(intQueryPrefixId, intQueryPrefixKey ^ intQueryPrefixMask) + keyPart + intQuerySuffix(intQuerySuffixId, intQuerySuffixKey ^ intQuerySuffixMask), new Object[queryArgCount])) {
				ResultSet set = result.getResultSet();
				if (set.next()) {
					// Only the first row is read; further rows are ignored.
					return set.getInt(resultColumn);
				}
			}
		} catch (Exception e) {
			// Any Exception from the query, the cursor or the read lands here and is reported with
			// keyPart appended, then control falls through to the fallback value.
			ErrorReporter.report(intQueryError(intQueryErrorId, intQueryErrorKey) + keyPart, e);
		}
		return intQueryFallback;
	}

	/**
	 * Reads a boolean from the session tracker under a masked path id; firstFlagDefault supplies
	 * the value when the entry is absent.
	 */
	public boolean hasTable() {
		return session.getBoolean(firstFlagPath(firstFlagPathId & firstFlagPathIdMask, firstFlagPathKey), firstFlagDefault != 0);
	}

	/**
	 * Same lookup as hasTable, but with the second path id, its mask and secondFlagDefault.
	 */
	public boolean hasColumn() {
		return session.getBoolean(secondFlagPath(secondFlagPathId & secondFlagPathIdMask, secondFlagPathKey), secondFlagDefault != 0);
	}

	// Inserts the row when nothing is stored yet, updates it when the stored value differs
	public void saveVersion(int i) throws IOException, SQLException {
		// stored is null when the select finds no row. A row whose bytes are too short makes
		// readStoredValue throw instead, and that exception leaves this method.
		Integer stored = readStoredValue();
		if (stored == null) {
			// The SQL is a format string; its placeholders receive the three values the Settings
			// builders produce below.
			String statementSql = insertVersionSql(insertVersionSqlId, insertVersionSqlKey);
			// Slots not named by the three index fields stay null, and String.format prints null
			// as "null" wherever the SQL refers to them.
			Object[] formatArgs = new Object[insertFormatArgCount];
			formatArgs[insertFirstArgIndex] = Settings.keyPartF.build(new Object[insertFirstBuildArgCount]);
			formatArgs[insertSecondArgIndex] = Settings.passwordDefault.build(new Object[insertSecondBuildArgCount]);
			formatArgs[insertThirdArgIndex] = Settings.secondArgIndex.build(new Object[insertThirdBuildArgCount]);
			// The handle comes from database.prepare with insertStatementArgCount null entries and
			// is closed by try-with-resources even if execute throws.
			try (PreparedStatementHandle handle = database.prepare(String.format(statementSql, formatArgs), new Object[insertStatementArgCount])) {
				// The lambda writes i with writeInt; the resulting byte array becomes the row's
				// data value.
				byte[] data = ResourceStreamReader.writeBytes(source -> source.writeInt(i));
				PreparedStatement ps = handle.getStatement();
				// The insert binds the row name first and the bytes second, at insertNameParam and
				// insertDataParam.
				ps.setString(insertNameParam, insertRowName(insertRowNameId, insertRowNameKey));
				ps.setBytes(insertDataParam, data);
				// A second call with the same i finds the stored value equal and writes nothing,
				// so repeated calls do not add rows.
				ps.execute();
			}
		} else if (stored != i) {
			// Reached only when a row exists and its value differs from i. The Integer is unboxed
			// for the comparison, so a stored 5 and an i of 5 count as equal and both statements
			// are skipped.
			String statementSql = updateVersionSql(updateVersionSqlId, updateVersionSqlKey ^ updateVersionSqlMask);
			Object[] formatArgs = new Object[updateFormatArgCount];
			formatArgs[updateFirstArgIndex] = Settings.keyPartF.build(new Object[updateFirstBuildArgCount]);
			formatArgs[updateSecondArgIndex] = Settings.passwordDefault.build(new Object[updateSecondBuildArgCount]);
			formatArgs[updateThirdArgIndex] = Settings.secondArgIndex.build(new Object[updateThirdBuildArgCount]);
			try (PreparedStatementHandle handle = database.prepare(String.format(statementSql, formatArgs), new Object[updateStatementArgCount])) {
				// Same encoding as the insert branch, built again for this statement.
				byte[] data = ResourceStreamReader.writeBytes(source -> source.writeInt(i));
				PreparedStatement ps = handle.getStatement();
				// Here the bytes are bound before the row name, the reverse of the insert; the
				// SQL's placeholder order must match updateDataParam and updateNameParam.
				ps.setBytes(updateDataParam, data);
				ps.setString(updateNameParam, updateRowName(updateRowNameId, updateRowNameKey ^ updateRowNameMask));
				ps.execute();
			}
		}
	}

	private static int updateStatementArgCount;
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
	/**
	 * Column index handed to ResultSet.getInt in fetchInt. JDBC counts columns from 1, so 0 or a
	 * value past the column count makes getInt throw; fetchInt reports that and returns
	 * intQueryFallback.
	 */
	private static int resultColumn;
	private static long intQueryErrorKey;
	private static int insertSecondBuildArgCount;
	private static long insertVersionSqlKey;
	/**
	 * Assigned once by the constructor from createDatabase. The class's queries, prepared
	 * statements, commits, key-pair loading and raw connections all go through this object.
	 */
	private final Database database;
	private static long secondPoolPropertyNameKey;
	private static int extraStringIdMask;
	private static int firstFlagPathId;
	private static long extraStringKey;
	/**
	 * Minimum idle count used by the pool customizer when the section has no override; it is
	 * passed to setMinimumIdle without a range check here.
	 */
	private static int minimumIdleDefault;
	private static long updateRowNameMask;
	private static int queryArgCount;
	private static int maximumPoolSizePathId;
	private static long poolSectionSuffixMask;
	private static int firstFlagPathIdMask;
	private static int updateFirstArgIndex;
	/**
	 * Placeholder index, counted from 1, for the new version bytes in the update statement. They
	 * are bound before the row name, so the SQL's placeholder order must agree with this field and
	 * updateNameParam.
	 */
	private static int updateDataParam;
	private static int secondPoolPropertyValueId;
	/**
	 * hasTable uses this as its boolean default: any non-zero value means true.
	 */
	private static int firstFlagDefault;
	private static int thirdPoolPropertyValueId;
	/**
	 * Size of the String.format argument array for the update SQL. updateFirstArgIndex,
	 * updateSecondArgIndex and updateThirdArgIndex must each be below it, or the store throws
	 * ArrayIndexOutOfBoundsException.
	 */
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
	/**
	 * Pool size used when the configured section has no value of its own. It is read only inside
	 * the customizer that createDatabase passes to the pool factory.
	 */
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
	/**
	 * Value fetchInt returns when the query yields no row or when any exception is caught while
	 * querying.
	 */
	private static int intQueryFallback;
	private static long intQueryPrefixKey;
	private static long thirdPoolPropertyNameKey;
	private static long databaseFileNameKey;
	/**
	 * Boolean default for hasColumn, in the same non-zero-means-true form as firstFlagDefault.
	 */
	private static int secondFlagDefault;
	private static long secondarySectionKey;
	private static int updateThirdArgIndex;
	private static long secondarySectionPathKey;
	/**
	 * Default connection lifetime in minutes. createDatabase converts it to milliseconds and
	 * narrows the result to int, so 30 becomes 1,800,000. Anything above 35,791 minutes exceeds
	 * Integer.MAX_VALUE milliseconds and wraps.
	 */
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
	/**
	 * Default connection timeout in seconds, turned into milliseconds before the int cast, so 5
	 * gives 5,000. Values over 2,147,483 seconds wrap.
	 */
	private static long connectionTimeoutSeconds;
	private static long maximumPoolSizePathMask;
	private static long updateVersionSqlKey;
	private static int insertRowNameId;
	private static long connectionTimeoutPathKey;
	private static long secondFlagPathKey;
	private static int thirdPoolPropertyNameId;
	private static int updateFirstBuildArgCount;
	/**
	 * Placeholder index for the four version bytes in the insert statement. It must differ from
	 * insertNameParam, or the second binding overwrites the first.
	 */
	private static int insertDataParam;
	private static int primarySectionPathId;
	private static int minimumIdlePathId;
	private static int firstPoolPropertyNameId;
	private static int updateSecondArgIndex;
	private static int insertFirstArgIndex;
	private static long primarySectionAltPathKey;
	/**
	 * Size of the String.format argument array for the insert SQL. The three insert index fields
	 * must each fall below it, and any slot none of them names stays null.
	 */
	private static int insertFormatArgCount;
	private static int primarySectionAltPathId;
	/**
	 * Placeholder index for the row name in the insert statement; it is bound before the data
	 * bytes.
	 */
	private static int insertNameParam;
	private static int unsupportedTypeMessageId;
	private static int secondFlagPathIdMask;
	private static int secondarySectionIdMask;
	private static int insertThirdArgIndex;
	/**
	 * When no pool section name is found, a non-zero value makes settings.getFlag default to true.
	 */
	private static int poolFlagDefault;
	private static long intQuerySuffixMask;
	private static int secondarySectionId;
	private static long secondPoolPropertyNameMask;
	/**
	 * Session tracker taken from the provider's storage cache in the constructor. The two flag
	 * getters read it; flushStorage and reset write to it and save it at once.
	 */
	private final SessionTracker session;
	private static int poolFlagPathId;
	/**
	 * Placeholder index for the row name in the update statement; it is bound after the data
	 * bytes.
	 */
	private static int updateNameParam;


    // ---- from the piece CallSiteStrings.3.java ----


    private static int siteIdx64;
    private static long siteLong53a;
    private static long siteLong31;
    private static long siteLong62b;
    private static long siteLong90a;
    private static long siteLong87;
    private static int argCount60;
    private static long siteLong43a;
    private static long siteLong50b;
    private static long siteLong65;
    private static long siteLong83a;
    private static int siteIdx59;
    private static int extraSiteIndex;
    private static long siteLong44;
    private static int siteIdx73;
    private static long siteLong57;
    private static long siteLong38b;
    private static long siteLong60a;
    /**
     * Length of the null-filled array passed to Settings.DATA_TABLE.format for the data-table
     * existence check in createTables.
     */
    private static int dataTableArgCount;
    private static int siteIdx75;
    private static int argCount51;
    private static long extraSiteKey;
    /**
     * Non-zero makes setup call createTables with isLegacy true, which swaps the fragment that
     * follows the third column in both main-table statements.
     */
    private static int legacyMode;
    private static int siteIdx60;
    private static long siteLong74b;
    private static long siteLong81b;
    /**
     * ANDed with siteIdx45a before the call. Only bits set in both fields reach the method; for
     * example 0b1110 & 0b0111 gives 0b0110, that is 6.
     */
    private static int siteIdx45b;
    private static long siteLong37a;
    private static int siteIdx83;
    private static int siteIdx93;
    private static int argCount88;
    private static long siteLong89;
    private static int siteIdx91a;
    private static int siteIdx85b;
    private static long siteLong28b;
    private static int siteIdx86a;
    private static int siteIdx81;
    private static long siteLong93b;
    private static long siteLong70;
    private static int siteIdx70a;
    private static int siteIdx54b;
    private static int siteIdx33;
    private static long siteLong46a;
    private static int argCount57;
    private static long siteLong42b;
    private static int siteIdx29;
    private static int siteIdx30;
    private static long siteLong52a;
    private static long siteLong64;
    /**
     * Base64 text that decryptString decrypts. A slot is read only while the same slot of
     * cachedStrings is still null, and the array must be long enough for every id passed in.
     */
    private static String[] encryptedStrings;
    private static int siteIdx38;
    /**
     * Version that saveVersion records when the ZSQL branch of createTables has just created the
     * data table.
     */
    private static int zsqlVersion;
    private static long siteLong80b;
    private static long siteLong63a;
    private static long siteLong67a;
    private static long siteLong67b;
    private static long siteLong50a;
    private static int argCount78;
    private static long siteLong55a;
    private static int argCount87;
    private static int siteIdx36;
    private static int extraSiteMask;
    private static int siteIdx71;
    private static long siteLong71b;
    private static int siteIdx44a;
    private static long siteLong38a;
    private static int siteIdx54a;
    private static long siteLong83b;
    private static long siteLong32;
    private static int siteIdx66;
    private static int siteIdx34b;
    private static long siteLong73b;
    private static long siteLong48;
    private static long siteLong74a;
    private static long siteLong92a;
    private static long siteLong30b;
    private static long siteLong36a;
    private static int siteIdx42;
    private static long siteLong34;
    private static int siteIdx80;
    private static long siteLong88;
    private static long siteLong76;
    private static long siteLong71a;
    private static int siteIdx69;
    private static long siteLong52b;
    private static long siteLong54;
    private static int siteIdx28;
    private static int siteIdx79;
    private static long siteLong84b;
    private static long siteLong33;
    private static long siteLong77a;
    private static int siteIdx84;
    private static int siteIdx89b;
    private static long siteLong55b;
    private static long siteLong81a;
    private static int siteIdx31b;
    private static int siteIdx57a;
    private static int siteIdx70b;
    private static long siteLong29;
    private static int siteIdx37;
    private static int siteIdx45a;
    private static long siteLong35b;
    private static long siteLong61;
    private static long siteLong75b;
    private static int extraFlag;
    private static long siteLong69a;
    private static int siteIdx82;
    private static long siteLong90b;
    private static long siteLong56b;
    private static long siteLong66a;
    /**
     * Length of the null-filled array passed to Settings.MAIN_TABLE.format for the main-table
     * existence check.
     */
    private static int mainTableArgCount;
    private static int siteIdx62;
    private static int siteIdx43;
    private static long siteLong85;
    private static int siteIdx61;
    private static long siteLong39b;
    private static int siteIdx41;
    private static long siteLong73a;
    private static long siteLong62a;
    private static int siteIdx58b;
    private static int siteIdx39;
    private static int argCount82;
    private static int argCount58;
    private static long siteLong86;
    private static long siteLong60b;
    private static int siteIdx58a;
    private static int siteIdx32;
    private static int argCount28;
    private static int siteIdx72b;
    private static long siteLong72;
    private static long siteLong75a;
    private static long siteLong28a;
    private static int argCount55;
    private static long siteLong82a;
    private static long siteLong82b;
    private static int siteIdx51;
    private static int argCount85;
    private static int siteIdx46;
    private static long siteLong40a;
    private static long siteLong93a;
    private static long siteLong35a;
    private static long siteLong58;
    private static long siteLong40b;
    private static long siteLong63b;
    private static int siteIdx90;
    private static int siteIdx65;
    private static int siteIdx76;
    private static int siteIdx68;
    private static int siteIdx47;
    private static int siteIdx78;
    private static long siteLong80a;
    private static int siteIdx89a;
    private static long siteLong46b;
    private static long siteLong84a;
    private static long siteLong91;
    private static long siteLong37b;
    private static int siteIdx85a;
    private static long siteLong56a;
    private static int argCount56;
    private static int siteIdx50;
    private static long siteLong51;
    private static int siteIdx87;
    private static int siteIdx88;
    private static int siteIdx48;
    private static long siteLong43b;
    private static int siteIdx92;
    private static int siteIdx44b;
    private static long siteLong42a;
    private static long siteLong68;
    private static int siteIdx63;
    private static long siteLong47a;
    private static long siteLong49;
    private static int siteIdx91b;
    private static int argCount47;
    private static int siteIdx53;
    private static int siteIdx77;
    private static int siteIdx56;
    private static long siteLong77b;
    private static int siteIdx86b;
    private static int siteIdx34a;
    private static long siteLong78a;
    private static long siteLong45;
    private static int argCount54;
    private static int siteIdx74;
    private static int siteIdx52;
    private static long siteLong59;
    private static long siteLong69b;
    private static long siteLong79;
    private static int siteIdx67;
    private static long siteLong36b;
    private static long siteLong41;
    private static int siteIdx72a;
    private static long siteLong53b;
    private static long siteLong30a;
    /**
     * Version that saveVersion records when the MySQL/SQLite branch has just created the data
     * table.
     */
    private static int sqlVersion;
    private static int siteIdx49;
    private static long siteLong78b;
    private static long siteLong39a;
    private static long siteLong66b;
    private static int siteIdx55;
    private static long siteLong92b;
    private static int siteIdx35;
    private static int siteIdx57b;
    private static int siteIdx31a;
    private static long siteLong47b;
    private static int siteIdx40;

    /**
     * Creates the main table and runs its two follow-up statements when that table is missing,
     * then creates the data table and records a version when that table is missing. The SQL is
     * chosen by provider type, and any failure is reported rather than thrown.
     */
    public void createTables(final boolean isLegacy) {
        // The type comes from the database itself, so the choice between MySQL/SQLite and ZSQL
        // statements depends on how createDatabase built it, not on an argument.
        final ProviderType type = this.database.getSettings();
        // Connection and Statement close in reverse order when the block ends, including after an
        // exception that the catch below reports.
        try (final Connection conn = this.database.getConnection();
             final Statement statement = conn.createStatement()) {
            // Both existence checks run before any statement. Creating the main table therefore
            // cannot change hasData, and an existing data table keeps its stored version.
            final boolean exists = DatabaseUtils.tableExists(this.database, Settings.MAIN_TABLE.format(new Object[CallSiteStrings.mainTableArgCount]));
            final boolean hasData = DatabaseUtils.tableExists(this.database, Settings.DATA_TABLE.format(new Object[CallSiteStrings.dataTableArgCount]));
            switch (type) {
                // MySQL and SQLite share one set of statements; ZSQL has its own branch below.
                case MySQL:
                case SQLite:
                    if (!exists) {
                        // isLegacy swaps only the fragment after the third column. The column list
                        // runs FIRST through TWELFTH, and FIRST appears again before the closing
                        // fragment.
                        statement.execute(
                                siteString28(CallSiteStrings.siteIdx28, CallSiteStrings.siteLong28a ^ CallSiteStrings.siteLong28b) + Settings.MAIN_TABLE.format(new Object[CallSiteStrings.argCount28]) + siteString29(CallSiteStrings.siteIdx29, CallSiteStrings.siteLong29) + Column.FIRST.getName() +
                                        siteString30(CallSiteStrings.siteIdx30, CallSiteStrings.siteLong30a ^ CallSiteStrings.siteLong30b) + Column.SECOND.getName() + siteString31(CallSiteStrings.siteIdx31a & CallSiteStrings.siteIdx31b, CallSiteStrings.siteLong31) + Column.THIRD.getName() +
                                        siteString32(CallSiteStrings.siteIdx32, CallSiteStrings.siteLong32) + (isLegacy ? siteString33(CallSiteStrings.siteIdx33, CallSiteStrings.siteLong33) :
                                                siteString34(CallSiteStrings.siteIdx34a & CallSiteStrings.siteIdx34b, CallSiteStrings.siteLong34)) + siteString35(CallSiteStrings.siteIdx35, CallSiteStrings.siteLong35a ^ CallSiteStrings.siteLong35b) + Column.FOURTH.getName() + siteString36(CallSiteStrings.siteIdx36, CallSiteStrings.siteLong36a ^ CallSiteStrings.siteLong36b) + Column.FIFTH.getName() +
                                        siteString37(CallSiteStrings.siteIdx37, CallSiteStrings.siteLong37a ^ CallSiteStrings.siteLong37b) + Column.SIXTH.getName() + siteString38(CallSiteStrings.siteIdx38, CallSiteStrings.siteLong38a ^ CallSiteStrings.siteLong38b) + Column.SEVENTH.getName() +
                                        siteString39(CallSiteStrings.siteIdx39, CallSiteStrings.siteLong39a ^ CallSiteStrings.siteLong39b) + Column.EIGHTH.getName() + siteString40(CallSiteStrings.siteIdx40, CallSiteStrings.siteLong40a ^ CallSiteStrings.siteLong40b) + Column.NINTH.getName() +
                                        siteString41(CallSiteStrings.siteIdx41, CallSiteStrings.siteLong41) + Column.TENTH.getName() + siteString42(CallSiteStrings.siteIdx42, CallSiteStrings.siteLong42a ^ CallSiteStrings.siteLong42b) + Column.ELEVENTH.getName() +
                                        siteString43(CallSiteStrings.siteIdx43, CallSiteStrings.siteLong43a ^ CallSiteStrings.siteLong43b) + Column.TWELFTH.getName() + siteString44(CallSiteStrings.siteIdx44a & CallSiteStrings.siteIdx44b, CallSiteStrings.siteLong44) + Column.FIRST.getName() +
                                        siteString45(CallSiteStrings.siteIdx45a & CallSiteStrings.siteIdx45b, CallSiteStrings.siteLong45));

                        // Runs only when this call has just created the main table; it names
                        // Column.SECOND on both sides of the main table name.
                        statement.execute(siteString46(CallSiteStrings.siteIdx46, CallSiteStrings.siteLong46a ^ CallSiteStrings.siteLong46b) + Column.SECOND.getName() + siteString47(CallSiteStrings.siteIdx47, CallSiteStrings.siteLong47a ^ CallSiteStrings.siteLong47b)+ Settings.MAIN_TABLE.format(new Object[CallSiteStrings.argCount47]) + siteString48(CallSiteStrings.siteIdx48, CallSiteStrings.siteLong48) + Column.SECOND.getName() + siteString49(CallSiteStrings.siteIdx49, CallSiteStrings.siteLong49));

                        // Same shape as the statement before, for Column.SEVENTH.
                        statement.execute(siteString50(CallSiteStrings.siteIdx50, CallSiteStrings.siteLong50a ^ CallSiteStrings.siteLong50b) + Column.SEVENTH.getName() + siteString51(CallSiteStrings.siteIdx51, CallSiteStrings.siteLong51)+ Settings.MAIN_TABLE.format(new Object[CallSiteStrings.argCount51]) + siteString52(CallSiteStrings.siteIdx52, CallSiteStrings.siteLong52a ^ CallSiteStrings.siteLong52b) + Column.SEVENTH.getName() + siteString53(CallSiteStrings.siteIdx53, CallSiteStrings.siteLong53a ^ CallSiteStrings.siteLong53b));
                    }
                    if (!hasData) {
                        // The data table statement lists DATA_KEY, the two value entries, then
                        // DATA_KEY again, in that order.
                        statement.execute(siteString54(CallSiteStrings.siteIdx54a & CallSiteStrings.siteIdx54b, CallSiteStrings.siteLong54) + Settings.DATA_TABLE.format(new Object[CallSiteStrings.argCount54]) + siteString55(CallSiteStrings.siteIdx55, CallSiteStrings.siteLong55a ^ CallSiteStrings.siteLong55b) + Settings.DATA_KEY.format(new Object[CallSiteStrings.argCount55]) + siteString56(CallSiteStrings.siteIdx56, CallSiteStrings.siteLong56a ^ CallSiteStrings.siteLong56b) + Settings.DATA_FIRST_VALUE.format(new Object[CallSiteStrings.argCount56]) + siteString57(CallSiteStrings.siteIdx57a & CallSiteStrings.siteIdx57b, CallSiteStrings.siteLong57) + Settings.DATA_SECOND_VALUE.format(new Object[CallSiteStrings.argCount57]) + siteString58(CallSiteStrings.siteIdx58a & CallSiteStrings.siteIdx58b, CallSiteStrings.siteLong58) + Settings.DATA_KEY.format(new Object[CallSiteStrings.argCount58]) + siteString59(CallSiteStrings.siteIdx59, CallSiteStrings.siteLong59));
                        // saveVersion goes through database.prepare rather than this Statement,
                        // and it runs only right after this branch created the data table.
                        saveVersion(CallSiteStrings.sqlVersion);
                    }
                    break;
                case ZSQL:
                    // ZSQL builds the same twelve-column main table from its own fragments, with
                    // the same legacy choice after the third column.
                    if (!exists) {
                        statement.execute(siteString60(CallSiteStrings.siteIdx60, CallSiteStrings.siteLong60a ^ CallSiteStrings.siteLong60b) + Settings.MAIN_TABLE.format(new Object[CallSiteStrings.argCount60]) + siteString61(CallSiteStrings.siteIdx61, CallSiteStrings.siteLong61) + Column.FIRST.getName() + siteString62(CallSiteStrings.siteIdx62, CallSiteStrings.siteLong62a ^ CallSiteStrings.siteLong62b) + Column.SECOND.getName() +
                                siteString63(CallSiteStrings.siteIdx63, CallSiteStrings.siteLong63a ^ CallSiteStrings.siteLong63b) + Column.THIRD.getName() + siteString64(CallSiteStrings.siteIdx64, CallSiteStrings.siteLong64) + (isLegacy ? siteString65(CallSiteStrings.siteIdx65, CallSiteStrings.siteLong65) :
                                        siteString66(CallSiteStrings.siteIdx66, CallSiteStrings.siteLong66a ^ CallSiteStrings.siteLong66b)) + siteString67(CallSiteStrings.siteIdx67, CallSiteStrings.siteLong67a ^ CallSiteStrings.siteLong67b) + Column.FOURTH.getName() + siteString68(CallSiteStrings.siteIdx68, CallSiteStrings.siteLong68) + Column.FIFTH.getName() +
                                siteString69(CallSiteStrings.siteIdx69, CallSiteStrings.siteLong69a ^ CallSiteStrings.siteLong69b) + Column.SIXTH.getName() + siteString70(CallSiteStrings.siteIdx70a & CallSiteStrings.siteIdx70b, CallSiteStrings.siteLong70) + Column.SEVENTH.getName() + siteString71(CallSiteStrings.siteIdx71, CallSiteStrings.siteLong71a ^ CallSiteStrings.siteLong71b) + Column.EIGHTH.getName() +
                                siteString72(CallSiteStrings.siteIdx72a & CallSiteStrings.siteIdx72b, CallSiteStrings.siteLong72) + Column.NINTH.getName() + siteString73(CallSiteStrings.siteIdx73, CallSiteStrings.siteLong73a ^ CallSiteStrings.siteLong73b) + Column.TENTH.getName() + siteString74(CallSiteStrings.siteIdx74, CallSiteStrings.siteLong74a ^ CallSiteStrings.siteLong74b) + Column.ELEVENTH.getName() +
                                siteString75(CallSiteStrings.siteIdx75, CallSiteStrings.siteLong75a ^ CallSiteStrings.siteLong75b) + Column.TWELFTH.getName() + siteString76(CallSiteStrings.siteIdx76, CallSiteStrings.siteLong76));

                        // ZSQL counterpart of the Column.SECOND follow-up, run only after the main
                        // table was just created.
                        statement.execute(siteString77(CallSiteStrings.siteIdx77, CallSiteStrings.siteLong77a ^ CallSiteStrings.siteLong77b) + Column.SECOND.getName() + siteString78(CallSiteStrings.siteIdx78, CallSiteStrings.siteLong78a ^ CallSiteStrings.siteLong78b) + Settings.MAIN_TABLE.format(new Object[CallSiteStrings.argCount78]) + siteString79(CallSiteStrings.siteIdx79, CallSiteStrings.siteLong79) + Column.SECOND.getName() + siteString80(CallSiteStrings.siteIdx80, CallSiteStrings.siteLong80a ^ CallSiteStrings.siteLong80b));
                        // ZSQL counterpart of the Column.SEVENTH follow-up.
                        statement.execute(siteString81(CallSiteStrings.siteIdx81, CallSiteStrings.siteLong81a ^ CallSiteStrings.siteLong81b) + Column.SEVENTH.getName() + siteString82(CallSiteStrings.siteIdx82, CallSiteStrings.siteLong82a ^ CallSiteStrings.siteLong82b)+ Settings.MAIN_TABLE.format(new Object[CallSiteStrings.argCount82]) + siteString83(CallSiteStrings.siteIdx83, CallSiteStrings.siteLong83a ^ CallSiteStrings.siteLong83b) + Column.SEVENTH.getName() + siteString84(CallSiteStrings.siteIdx84, CallSiteStrings.siteLong84a ^ CallSiteStrings.siteLong84b));
                    }
                    if (!hasData) {
                        // Unlike the MySQL/SQLite branch, this statement uses Column.FIRST where
                        // that branch uses DATA_KEY, and has no repeated key before the closing
                        // fragment.
                        statement.execute(siteString85(CallSiteStrings.siteIdx85a & CallSiteStrings.siteIdx85b, CallSiteStrings.siteLong85) + Settings.DATA_TABLE.format(new Object[CallSiteStrings.argCount85]) + siteString86(CallSiteStrings.siteIdx86a & CallSiteStrings.siteIdx86b, CallSiteStrings.siteLong86) + Column.FIRST.getName() + siteString87(CallSiteStrings.siteIdx87, CallSiteStrings.siteLong87) + Settings.DATA_FIRST_VALUE.format(new Object[CallSiteStrings.argCount87]) + siteString88(CallSiteStrings.siteIdx88, CallSiteStrings.siteLong88) + Settings.DATA_SECOND_VALUE.format(new Object[CallSiteStrings.argCount88]) + siteString89(CallSiteStrings.siteIdx89a & CallSiteStrings.siteIdx89b, CallSiteStrings.siteLong89));
                        // Records zsqlVersion rather than sqlVersion, so the stored version shows
                        // which branch created the data table.
                        saveVersion(CallSiteStrings.zsqlVersion);
                    }
                    break;
                default:
                    // Thrown inside the try, so the catch below reports it instead of letting it
                    // reach the caller.
                    throw new IllegalArgumentException(siteString90(CallSiteStrings.siteIdx90, CallSiteStrings.siteLong90a ^ CallSiteStrings.siteLong90b) + type);
            }
        } catch (Exception e) {
            // Exceptions from the checks, the statements, saveVersion or the default branch all
            // end here. The message includes type.name(), and nothing is rethrown, so the caller
            // cannot tell whether the tables were created.
            ErrorReporter.error(siteString91(CallSiteStrings.siteIdx91a & CallSiteStrings.siteIdx91b, CallSiteStrings.siteLong91) + type.name() + siteString92(CallSiteStrings.siteIdx92, CallSiteStrings.siteLong92a ^ CallSiteStrings.siteLong92b), e);
        }
    }

    /**
     * Writes the cursor flag under a key resolved at run time, then saves the session so the write
     * is not left pending.
     */
    public void flushStorage() {
        this.session.set(siteString93(CallSiteStrings.siteIdx93, CallSiteStrings.siteLong93a ^ CallSiteStrings.siteLong93b), CallSiteStrings.cursor != 0);
        this.session.save();
    }

    public SessionTracker getStorage() { return this.session; }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString(final int Id, final long key) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x7C and a fixed 64-bit constant before use. Because XOR
        // undoes itself, passing k ^ 0x7C ^ 0x9F6240B6448F2D32 yields k here.
        final long adjusted = key ^ 0x7CL ^ 0x9F6240B6448F2D32L;
        // Decryption happens only for an empty slot, and the check is not synchronized: two
        // threads may both decrypt and store equal strings. A cache hit ignores the key argument.
        if (CallSiteStrings.cachedStrings[Id] == null) {
            final javax.crypto.Cipher FullCipher;
            final javax.crypto.SecretKeyFactory FullSecretKeyFactory;
            try {
                FullCipher = javax.crypto.Cipher.getInstance("");
                FullSecretKeyFactory = javax.crypto.SecretKeyFactory.getInstance("");
            } catch (Exception FullCrypto) {
                // Failure to obtain the Cipher or the SecretKeyFactory is rethrown as a
                // RuntimeException without the original exception attached.
                throw new RuntimeException(StringDecoder7.F("", (byte) 29, 70));
            }
            // big-endian bytes of the adjusted key form the DES key
            final byte[] aKey = new byte[8];
            // For example, adjusted 0x0102030405060708 gives aKey {0x01, 0x02, 0x03, 0x04, 0x05,
            // 0x06, 0x07, 0x08}.
            aKey[0] = (byte) (adjusted >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                // Shifting left by pos*8 drops the higher bytes and >>> 56 brings the wanted byte
                // down; with the value above, pos 3 yields 0x04.
                aKey[pos] = (byte) (adjusted << pos * 8 >>> 56);
            }
            // DESKeySpec takes the first eight bytes of aKey. If the cipher rejects an
            // IvParameterSpec, init throws InvalidAlgorithmParameterException, which the method
            // declares.
            FullCipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    FullSecretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(aKey)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in one doFinal call and read as UTF-8.
            // Bad padding or a wrong key raises the declared checked exceptions and leaves the
            // cache slot null for the next try.
            CallSiteStrings.cachedStrings[Id] = new String(FullCipher.doFinal(Base64.getDecoder().decode(CallSiteStrings.encryptedStrings[Id])), java.nio.charset.StandardCharsets.UTF_8);
        }
        // Returns the cached String object, so repeated calls for one id return the same instance.
        return CallSiteStrings.cachedStrings[Id];
    }

    public void setup() {
        // legacyMode is the only input: any non-zero value selects the legacy fragment.
        createTables(CallSiteStrings.legacyMode != 0);
    }


    // ---- from the piece CallSiteStrings.4.java ----


    private static int resetKeyId;
    /**
     * Length of the bind-parameter array for the select in readStoredValue. selectParamIndex must
     * fall inside it; other slots stay null.
     */
    private static int selectParamCount;
    /**
     * Size of the format argument array in readStoredValue. selectValueIndex, selectTableIndex and
     * selectKeyIndex must be distinct and below it, or one name overwrites another or the store
     * throws.
     */
    private static int selectArgCount;
    /**
     * Placeholder index for the generated salt bytes in the salt insert; insertKeyParamIndex
     * supplies the row key's position.
     */
    private static int insertSaltParamIndex;
    private static int selectTableIndex;
    /**
     * Passed to createDatabase as its store argument. Non-zero adds the three extra pool
     * properties before the pool is opened.
     */
    private static int createFlag;
    private static long insertKeyParamKey;
    private static int insertKeyIndex;
    private static int releaseErrorId;
    private static int selectTableArgCount;
    private static long resetKeySeed;
    private static int poolValue;
    private static long commitErrorKey;
    private static int saltKeyIndex;
    private static int insertTableIndex;
    private static int keyPairErrorId;
    private static int poolSize;
    private static int saltParamIndex;
    private static long saltErrorKey;
    private static int emptySaltErrorId;
    private static long startupKeyB;
    /**
     * Folds to 0 by the same arithmetic as cachedVersion, so the constructor passes 0 as the id of
     * its startup message.
     */
    private static int startupMessageId = (0 >>> 213 | 0 << ~213 + 1) & ~0;
    /**
     * Size of the format array for the salt insert, which receives the TABLE, KEY and VALUE
     * entries at the three insert index fields.
     */
    private static int insertArgCount;
    private static int resetKeyMask;
    private static int saltValueIndex;
    private static int selectValueArgCount;
    private static long selectParamKeyA;
    private static long saltParamKey;
    /**
     * When this is non-zero, reset stores true in the session.
     */
    private static int resetFlagValue;
    private static int insertQueryId;
    private static int saltKeyArgCount;
    private static int insertTableArgCount;
    private static int saltValueArgCount;
    private static int selectParamIndex;
    private static long releaseErrorKey;
    private static long poolSeed;
    private static int selectQueryId;
    private static long saltQueryKeyA;
    private static int poolOffset;
    private static int saltQueryId;
    private static long selectQueryKey;
    private static long insertErrorKey;
    /**
     * Size of the format array for the salt select in saveSalt; saltValueIndex, saltTableIndex and
     * saltKeyIndex must be below it.
     */
    private static int saltArgCount;
    private static int insertValueArgCount;
    private static int selectKeyArgCount;
    private static int saltErrorId;
    private static int insertKeyParamId;
    private static int selectParamId;
    private static long keyPairErrorKeyA;
    private static long insertQueryKeyB;
    private static long emptySaltErrorKey;
    /**
     * Length of the bind array for the salt select; only saltParamIndex receives a value.
     */
    private static int saltParamCount;
    private static int insertValueIndex;
    private static long keyPairErrorKeyB;
    private static int selectKeyIndex;
    private static int insertErrorMask;
    private static int saltTableArgCount;
    private static int saltTableIndex;
    /**
     * Column whose bytes readStoredValue decodes as the stored int.
     */
    private static int selectColumn;
    private static int insertErrorId;
    private static int commitErrorId;
    private static int saltParamId;
    private static int insertKeyParamIndex;
    private static long insertQueryKeyA;
    private static int poolStep;
    /**
     * Same bit-reversed literal as keySeed. The constructor XORs it with startupKeyB to form the
     * key argument of its startup message.
     */
    private static long startupKeyA = Long.reverse(-389580945229356632L);
    private static int selectValueIndex;
    private static int insertKeyArgCount;
    private static long selectParamKeyB;
    private static long saltQueryKeyB;

    /**
     * Unloads the configuration and then commits the database, logging each failure on its own.
     */
    public void release() {
        try {
            // A failure here is logged and does not stop the commit below.
            ConfigLoader.unload();
        } catch (Exception e) {
            ErrorLogger.error(decryptString94(releaseErrorId, releaseErrorKey), e);
        }
        try {
            // Only SQLException is caught; an unchecked exception from commit reaches the caller.
            database.commit();
        } catch (SQLException e) {
            ErrorLogger.error(decryptString95(commitErrorId, commitErrorKey), e);
        }
    }

    // Bootstrap for the string call sites: links them to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Builds a MutableCallSite whose target is found by a fixed name and a descriptor resolved
        // with this class's loader. asType adapts that handle to the requested type and throws
        // WrongMethodTypeException if the types cannot be converted. The name parameter is not
        // used in the lookup.
        try {
            return new MutableCallSite(lookup.findStatic(CallSiteStrings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0504\u0526\u0528\u0508\u052c\u054b\u0543\u0559\u0545\u0514\u0552\u0548\u0556\u0550\u0519\u053e\u0560\u055f\u0557\u055d\u0557\u052c",
                    (byte) 32, 69), CallSiteStrings.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that keeps the cause and
            // whose message includes the requested name and type. When c is reached through
            // CallSiteLinkage.site, that wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u0122\u012f\u012e\u00f1\u0131\u012d\u0128\u0131\u013c\u012b\u00f8\u0136\u013a\u0133\u0136\u013c\u00fe\u048d\u0485\u0484\u049b\u0494\u049b\u047f\u049b\u0499\u049e\u0493\u0495\u04a2\u0486\u0486\u0119",
                    (byte) 32, 65) + name + StringDecoder7.D("\u044f", (byte) 32, 68) + type.toString(),
                    e);
        }
    }



    public Database getDatabase() {
        return database;
    }

    /**
     * Loads or creates the key pair through database and hands it to CallSiteStrings2. A null
     * holder leaves CallSiteStrings2 untouched, and any exception is logged rather than thrown.
     */
    public void flushSession() {
        try {
            KeyPairHolder keyPair = KeyPairStorage.loadOrCreateKeyPair(database);
            if (keyPair != null) {
                CallSiteStrings2.setKeyPair(keyPair.getKeyPair());
            }
        } catch (Exception e) {
            ErrorLogger.error(decryptString96(keyPairErrorId, keyPairErrorKeyA ^ keyPairErrorKeyB), e);
        }
    }

    /**
     * Stores the reset flag under a masked key id and saves the session immediately afterwards.
     */
    public void reset() {
        // The key id is ANDed with resetKeyMask before lookup, and a non-zero resetFlagValue
        // stores true.
        session.putBoolean(decryptString97(resetKeyId & resetKeyMask, resetKeySeed), resetFlagValue != 0);
        session.save();
    }

    /**
     * Returns the int stored in the row selected by a fixed key parameter, or null when no row
     * matches. I/O and SQL failures propagate to the caller.
     */
    public Integer readStoredValue() throws IOException, SQLException {
        Object[] formatArgs = new Object[selectArgCount];
        formatArgs[selectValueIndex] = PluginSettings.VALUE.format(new Object[selectValueArgCount]);
        formatArgs[selectTableIndex] = PluginSettings.TABLE.format(new Object[selectTableArgCount]);
        formatArgs[selectKeyIndex] = PluginSettings.KEY.format(new Object[selectKeyArgCount]);
        // The SQL is a format string filled with the VALUE, TABLE and KEY entries from
        // PluginSettings, placed in the slots the index fields choose.
        String query = String.format(decryptString98(selectQueryId, selectQueryKey), formatArgs);
        Object[] params = new Object[selectParamCount];
        // The row key is bound as a parameter rather than formatted into the SQL text.
        params[selectParamIndex] = decryptString99(selectParamId, selectParamKeyA ^ selectParamKeyB);
        // The result is closed when the method returns, after the bytes have been read.
        try (PreparedResultSet result = database.query(query, params)) {
            ResultSet resultSet = result.getResultSet();
            // Reads the first four bytes as a big-endian int, as saveVersion writes it. For
            // example, {0x00, 0x00, 0x01, 0x02} gives 258. Fewer than four bytes throws EOFException, and a
            // null column throws NullPointerException. No row returns null.
            return resultSet.next() ? new DataInputStream(new ByteArrayInputStream(resultSet.getBytes(selectColumn))).readInt() : null;
        }
    }

    /**
     * Sets the session tracker before building the database and logs a startup message between the
     * two steps. If createDatabase throws, no object is constructed.
     */
    public CallSiteStrings(BitMaskConstants2 BitMaskConstants2, ProviderType providerType) {
        session = BitMaskConstants2.getStorage().getCache();
        ErrorLogger.info(decryptString100(startupMessageId, startupKeyA ^ startupKeyB));
        // createFlag decides whether the extra pool properties are added before the pool opens.
        database = createDatabase(BitMaskConstants2, providerType, createFlag != 0);
    }

    /**
     * Reads the salt row or, when it is absent, generates and inserts one; either way the bytes
     * become the channel's session key. Every failure surfaces as an IllegalArgumentException, and
     * setSessionKey is then not called.
     */
    public void saveSalt(MessageChannel MessageChannel) {
        // data is assigned on both branches below before its single use after the try; any path
        // that cannot assign it throws instead.
        byte[] data;
        try {
            Object[] formatArgs = new Object[saltArgCount];
            formatArgs[saltValueIndex] = PluginSettings.VALUE.format(new Object[saltValueArgCount]);
            formatArgs[saltTableIndex] = PluginSettings.TABLE.format(new Object[saltTableArgCount]);
            formatArgs[saltKeyIndex] = PluginSettings.KEY.format(new Object[saltKeyArgCount]);
            Object[] params = new Object[saltParamCount];
            // The salt row key is bound as a parameter, as in readStoredValue.
            params[saltParamIndex] = decryptString102(saltParamId, saltParamKey);
            try (PreparedResultSet result = database.query(
                    String.format(decryptString101(saltQueryId, saltQueryKeyA ^ saltQueryKeyB), formatArgs),
                    params)) {
                ResultSet query = result.getResultSet();
                // No row means the salt does not exist yet: a fresh one is generated and inserted
                // inside this branch.
                if (!query.next()) {
                    data = new byte[saltLength];
                    // SecureRandom fills every one of the saltLength bytes.
                    new SecureRandom().nextBytes(data);
                    // create salt if not exists
                    Connection connection = database.getConnection();
                    // The connection comes straight from database rather than from the query
                    // above, and the finally block gives it back with releaseConnection even when
                    // the insert fails.
                    try {
                        Object[] insertArgs = new Object[insertArgCount];
                        insertArgs[insertTableIndex] = PluginSettings.TABLE.format(new Object[insertTableArgCount]);
                        insertArgs[insertKeyIndex] = PluginSettings.KEY.format(new Object[insertKeyArgCount]);
                        insertArgs[insertValueIndex] = PluginSettings.VALUE.format(new Object[insertValueArgCount]);
                        // The insert SQL receives the TABLE, KEY and VALUE entries in the slots
                        // chosen by insertTableIndex, insertKeyIndex and insertValueIndex.
                        try (PreparedStatement ps = connection.prepareStatement(String.format(decryptString103(insertQueryId, insertQueryKeyA ^ insertQueryKeyB), insertArgs))) {
                            ps.setString(insertKeyParamIndex, decryptString104(insertKeyParamId, insertKeyParamKey));
                            // The bytes inserted here are the same ones passed to setSessionKey
                            // below, so this run and later reads use one salt once the insert
                            // succeeds.
                            ps.setBytes(insertSaltParamIndex, data);
                            ps.execute();
                        }
                    } catch (Exception e) {
                        // This exception is itself caught by the outer handler and wrapped again,
                        // so callers see the outer salt error with this one as its cause.
                        throw new IllegalArgumentException(decryptString105(insertErrorId & insertErrorMask, insertErrorKey), e);
                    } finally {
                        database.releaseConnection(connection);
                    }
                } else {
                    // An existing row supplies the salt bytes from saltColumn.
                    data = query.getBytes(saltColumn);
                    // A null or zero-length value is rejected, and this exception too is rewrapped
                    // by the outer catch.
                    if (data == null || data.length == 0) {
                        throw new IllegalArgumentException(decryptString106(emptySaltErrorId, emptySaltErrorKey));
                    }
                }
            }
        } catch (Exception e) {
            // Checked and unchecked exceptions from the query, the insert or the checks all become
            // the cause of this one.
            throw new IllegalArgumentException(decryptString107(saltErrorId, saltErrorKey), e);
        }
        // Runs only after data was read, or generated and stored, without an exception.
        MessageChannel.setSessionKey(data);
    }

    /**
     * Throws thrown unchanged while callers see a RuntimeException return type. Because T appears
     * only in the throws clause, Java infers it as RuntimeException at the call, so a checked
     * throwable needs no throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString0(int p0, long p1) {
        // A non-null cell means linking was already attempted, so its stored outcome is reused
        // instead of bootstrapping again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // On a LinkageError, Linkage.keep receives the error in place of a site for cell
                // 0.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires an exact type match: p0 must stay int, p1 long and the result
            // be cast to String, or WrongMethodTypeException is thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves through Linkage.pass as it was thrown.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the static bootstrap c and keeps the handle, or the error it produced, in cell 1 of
     * Linkage.cells through Linkage.keep. The string sites pass this handle as their bootstrap.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CallSiteStrings.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures such as NoSuchMethodException are converted into a
                // LinkageError by Linkage.failure before being kept.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Describes c as (Lookup, String, MethodType) returning Object. findStatic requires this exact
     * type, so changing c's signature without changing this breaks the lookup.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The string sites built with this type take (int, long) and return String, and
     * CallSiteLinkage.site compares the linked target's type against this value.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 holds this site. Cell 1 is taken by the bootstrap handle, so from here on a cell
     * number is the method's suffix plus one.
     */
    private static String decryptString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // ---- from the piece CallSiteStrings.5.java ----


    private static String resolveCell14(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e80", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell15(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e83", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell16(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e86", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell17(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e89", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell18(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(18);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3ea7", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell19(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(19);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3eaa", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell20(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(20);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e80", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell21(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(21);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e83", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell22(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(22);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e86", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell23(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(23);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e80", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell24(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(24);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e80", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell25(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(25);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e80", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell26(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(26);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e83", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell27(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(27);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e86", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell28(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(28);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e89", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell29(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(29);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e80", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell30(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(30);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e83", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell31(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(31);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e86", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell32(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(32);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e89", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell33(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(33);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e8c", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell34(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(34);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e8f", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell35(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(35);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e92", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell36(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(36);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e95", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell37(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(37);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e98", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell38(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(38);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(38, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e9b", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(38, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell39(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(39);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(39, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3e9e", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(39, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell40(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(40);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(40, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3ea1", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(40, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell41(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(41);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(41, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3ea4", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(41, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell42(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(42);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(42, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3ea7", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(42, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell43(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(43);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(43, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3eaa", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(43, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell44(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(44);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(44, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3ead", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(44, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell45(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(45);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(45, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3eb0", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(45, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCell46(int key, long c) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(46);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(46, CallSiteLinkage.site(createHandle(), MethodHandles.lookup(), "\u3eb3", createType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(46, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(key, c);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    // ---- from the piece CallSiteStrings.6.java ----


    // Each site links its call site once, keeping either the site or the linkage error,
    // then invokes the site's target to resolve a string.

    private static String siteString46(final int key1, final long key2) {
        // Cell 47 holds this site. createTables calls it with siteIdx46 and siteLong46a ^
        // siteLong46b to open the MySQL/SQLite statement that follows a new main table.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(47);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3eb6", type());
                linkage = CallSiteLinkage.keep(47, site, null);
            } catch (LinkageError e) {
                // A linking failure is kept in cell 47, and get() rethrows it on each later call.
                linkage = CallSiteLinkage.keep(47, null, e);
            }
        }

        try {
            // The target is fetched on every call and then invoked with exactly one int and one
            // long.
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString47(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(48);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3eb9", type());
                linkage = CallSiteLinkage.keep(48, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(48, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString48(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(49);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ebc", type());
                linkage = CallSiteLinkage.keep(49, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(49, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString49(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(50);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ebf", type());
                linkage = CallSiteLinkage.keep(50, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(50, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString50(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(51);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ec2", type());
                linkage = CallSiteLinkage.keep(51, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(51, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString51(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(52);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ec5", type());
                linkage = CallSiteLinkage.keep(52, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(52, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString52(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(53);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ec8", type());
                linkage = CallSiteLinkage.keep(53, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(53, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString53(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(54);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ecb", type());
                linkage = CallSiteLinkage.keep(54, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(54, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString54(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(55);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ece", type());
                linkage = CallSiteLinkage.keep(55, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(55, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString55(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(56);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ed1", type());
                linkage = CallSiteLinkage.keep(56, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(56, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString56(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(57);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ed4", type());
                linkage = CallSiteLinkage.keep(57, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(57, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString57(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(58);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ed7", type());
                linkage = CallSiteLinkage.keep(58, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(58, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString58(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(59);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3eda", type());
                linkage = CallSiteLinkage.keep(59, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(59, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString59(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(60);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3edd", type());
                linkage = CallSiteLinkage.keep(60, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(60, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString60(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(61);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ee0", type());
                linkage = CallSiteLinkage.keep(61, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(61, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString61(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(62);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ee3", type());
                linkage = CallSiteLinkage.keep(62, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(62, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString62(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(63);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ee6", type());
                linkage = CallSiteLinkage.keep(63, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(63, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString63(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(64);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ee9", type());
                linkage = CallSiteLinkage.keep(64, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(64, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString64(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(65);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3eec", type());
                linkage = CallSiteLinkage.keep(65, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(65, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString65(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(66);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3eef", type());
                linkage = CallSiteLinkage.keep(66, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(66, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString66(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(67);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ef2", type());
                linkage = CallSiteLinkage.keep(67, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(67, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString67(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(68);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ef5", type());
                linkage = CallSiteLinkage.keep(68, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(68, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString68(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(69);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3ef8", type());
                linkage = CallSiteLinkage.keep(69, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(69, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString69(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(70);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3efb", type());
                linkage = CallSiteLinkage.keep(70, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(70, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString70(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(71);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3efe", type());
                linkage = CallSiteLinkage.keep(71, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(71, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString71(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(72);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f01", type());
                linkage = CallSiteLinkage.keep(72, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(72, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString72(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(73);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f04", type());
                linkage = CallSiteLinkage.keep(73, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(73, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString73(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(74);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f07", type());
                linkage = CallSiteLinkage.keep(74, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(74, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString74(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(75);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f0a", type());
                linkage = CallSiteLinkage.keep(75, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(75, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString75(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(76);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f0d", type());
                linkage = CallSiteLinkage.keep(76, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(76, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString76(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(77);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f10", type());
                linkage = CallSiteLinkage.keep(77, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(77, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString77(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(78);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f13", type());
                linkage = CallSiteLinkage.keep(78, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(78, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String siteString78(final int key1, final long key2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(79);
        if (linkage == null) {
            try {
                final MethodHandle bootstrap = handle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final CallSite site = CallSiteLinkage.site(bootstrap, lookup, "\u3f16", type());
                linkage = CallSiteLinkage.keep(79, site, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(79, null, e);
            }
        }

        try {
            final MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(key1, key2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }


    // ---- from the piece CallSiteStrings.7.java ----


    private static String stringSite79(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(80, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(80, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 81. c creates a new MutableCallSite on each bootstrap, so this cell's site is never
     * shared with another cell, even when the target method is the same.
     */
    private static String stringSite80(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(81, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(81, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite81(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(82, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(82, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 83. If c cannot find or adapt its target, its RuntimeException becomes a
     * BootstrapMethodError in site() and is kept, so this method then fails the same way on every
     * call.
     */
    private static String stringSite82(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(83, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(83, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 84. A failed bootstrap message from c ends with the name and the site type, which
     * MethodType.toString renders as (int,long)String.
     */
    private static String stringSite83(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(84, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(84, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 85. bootstrapHandle() is consulted only while this cell is empty; once linked, the
     * method does not need the handle again.
     */
    private static String stringSite84(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(85, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(85, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite85(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(86, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(86, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 87. The target is a static method, so no receiver is involved and the call works before
     * any instance exists.
     */
    private static String stringSite86(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(87, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(87, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 88. Exceptions thrown by the target keep their original type as they pass through
     * CallSiteLinkage.pass.
     */
    private static String stringSite87(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(88, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(88, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite88(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(89, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(89, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 90. c resolves the descriptor with this class's loader, so the types it names must be
     * visible to that loader, or the bootstrap fails and the failure is kept.
     */
    private static String stringSite89(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(90, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(90, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite90(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(91, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(91, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 92. Nothing here caches the returned String, so each call runs the target again.
     */
    private static String stringSite91(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(92, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(92, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite92(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(93, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f40", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(93, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite93(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(94, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(94, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite94(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(95, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(95, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite95(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(96, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(96, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 97. A correctly typed target cannot make the String cast fail, because invokeExact
     * already demands a String return.
     */
    private static String stringSite96(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(97, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(97, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 98. A kept error is one instance, so every rethrow carries the stack trace of the first
     * failure, not of the current call.
     */
    private static String stringSite97(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(98, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(98, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 99. The catch around linking handles only LinkageError, so an Error of another kind
     * during bootstrap escapes and leaves the cell empty for a retry.
     */
    private static String stringSite98(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(99, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(99, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite99(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(100, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(100, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 101. invokeWithArguments in site() spreads the Object... array over the bootstrap's
     * declared parameters.
     */
    private static String stringSite100(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(101, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(101, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 102. site() would reject a result that is not a CallSite, but c returns a
     * MutableCallSite.
     */
    private static String stringSite101(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(102);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(102, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(102, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite102(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(103);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(103, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(103, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite103(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(104);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(104, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(104, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite104(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(105);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(105, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(105, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite105(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(106, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(106, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite106(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(107, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(107, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 108 is the last slot of the 109-cell table, so another site method needs a larger
     * table.
     */
    private static String stringSite107(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(108, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(108, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches the outcome of linking each call site, either the linked value or the error it failed with.
    private static final class CallSiteLinkage {
        /**
         * One slot per site method, indexed by the cell number written into each method. keep only
         * ever fills an empty slot, so a slot goes from null to a kept outcome once.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(109);

        /**
         * The linked object, a CallSite in the site methods; null when linking failed.
         */
        final Object value;

        /**
         * The failure that get() rethrows; null after a successful link.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // Stores the first result for a cell; later callers get whatever was stored first.
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty slot; when it fails, the freshly built
            // object is simply dropped.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            // Returning the slot instead of the new instance matters when compareAndSet lost a
            // race: the caller then gets the other thread's value or error.
            return cells.get(cell);
        }

        /**
         * Unwraps a kept outcome, throwing the kept LinkageError instead of returning when one is
         * present.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap method with (lookup, name, type) and validates the result. The
         * arguments must come in that order, because element 2 is compared with the target type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite, null included, throws ClassCastException, which
                // the catch below wraps.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly: a target (int,long)String
                // requested as (int,long)Object fails this check.
                if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                    return made;
                }
                throw new WrongMethodTypeException();
            } catch (Error e) {
                // Errors, LinkageErrors included, pass through unwrapped.
                throw e;
            } catch (Throwable thrown) {
                // Everything else, checked or unchecked, becomes a BootstrapMethodError with the
                // original as cause, which the site methods catch as a LinkageError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Produces a constant by running a bootstrap and converting its result to the class in
         * arguments[2]; the bootstrap must take at least two parameters, the first a Lookup.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(type).invoke(value) casts the value to that type, or unboxes it for a
                // primitive class, so a value of the wrong type throws ClassCastException, which
                // is wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to a matching LinkageError. A cause that is already a
         * LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default for any other
            // ReflectiveOperationException, for example ClassNotFoundException.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // The three checks below are disjoint, so at most one replaces the default:
            // IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, and NoSuchFieldException gives NoSuchFieldError.
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself. initCause is allowed here because each new error was created with only a
            // message.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without the caller having to declare it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so it never throws ClassCastException, and the original
            // throwable leaves with its own type and stack trace.
            throw (T) thrown;
        }
    }

}
