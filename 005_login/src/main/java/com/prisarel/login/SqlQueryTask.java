/*
 * Runs a SQL-backed task whose subclasses supply the statement step and the per-row handling.
 * execute turns baseQuery into a ConfigSource and hands it to executeStatement. It then checks and
 * validates filter, runs a query on defaultMessages with the filter placed between two table
 * strings, passes each row to processRow while the task is running, and finally calls complete.
 * Message and query text comes from a static nine-entry table that is filled once when the class
 * loads, decrypted on first use of each index and then cached.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class SqlQueryTask extends AbstractDatabaseTask {

	/**
	 * Read only when building the per-row error message; when null, a separate table entry is
	 * printed in its place.
	 */
	protected String tableName;
	protected String baseQuery;
	/**
	 * Must be non-null and non-empty by the time runQuery runs, and is joined directly into the
	 * query text after validate accepts it.
	 */
	protected String filter;

	/**
	 * Index-aligned with encryptedStrings; a null slot means that entry has not been decrypted
	 * yet.
	 */
	private static String[] decryptedStrings;
	private static String[] encryptedStrings;
	private static long tableKey;

	static {
		// Both arrays have nine slots, matching indices 0 to 8 used by lookupString.
		decryptedStrings = new String[9];
		encryptedStrings = new String[9];
		loadEncryptedStrings();
	}

	/**
	 * Leaves filter null, so execute throws IllegalArgumentException unless a subclass sets filter
	 * before execute runs.
	 */
	public SqlQueryTask(LoginPlugin2 plugin, BootstrapRegistry dependencies, String baseQuery) {
		this(plugin, dependencies, baseQuery, null);
	}

	public SqlQueryTask(LoginPlugin2 plugin, BootstrapRegistry dependencies, String baseQuery, @Nullable String filter) {
		// Defaults to asynchronous execution.
		this(plugin, dependencies, baseQuery, filter, true);
	}

	public SqlQueryTask(LoginPlugin2 plugin, BootstrapRegistry dependencies, String baseQuery, @Nullable String filter, boolean async) {
		super(plugin, dependencies, async);
		this.baseQuery = baseQuery;
		this.filter = filter;
	}

	@Override
	protected void execute(MessageSender4 sender) throws SQLException {
		// The order matters: executeStatement runs before the filtered query, and complete is
		// reached only if both steps return without throwing.
		executeStatement(prepareStatement(baseQuery));
		runQuery();
		complete(sender);
	}

	private void runQuery() throws SQLException {
		if (filter == null) {
			// A null filter is rejected before validate, so validate never sees null.
			throw new IllegalArgumentException(lookupString(0, Long.reverse(8919234645117359477L)));
		}
		if (filter.isEmpty()) {
			throw new IllegalArgumentException(lookupString(1, Long.reverse(-1889404460571830923L) ^ Long.reverse(-7061644215716937728L)));
		}
		// Validation happens before the filter is concatenated into the query text.
		validate(filter);
		try (
				QueryResult result = defaultMessages.query(lookupString(2, Long.reverse(8919234645117359477L)) + filter + lookupString(3, Long.reverse(-1889404460571830923L) ^ Long.reverse(-7061644215716937728L)), new Object[]{})
		) {
			ResultSet resultSet = result.getResultSet();
			// Stopping the task ends the loop before the next row, not in the middle of the
			// current one.
			while (resultSet.next() && task.isRunning()) {
				try {
					processRow(resultSet);
				} catch (Exception e) {
					// A failing row is logged together with the mode name and table, and the loop
					// continues with the next row.
					Logger2.error(lookupString(4, Long.reverse(-1889404460571830923L) ^ Long.reverse(-7061644215716937728L)) + getMode.getName() + lookupString(5, Long.reverse(8919234645117359477L)) + (tableName == null ? lookupString(6, Long.reverse(-1889404460571830923L) ^ Long.reverse(-7061644215716937728L)) : tableName + lookupString(7, Long.reverse(8919234645117359477L))) + lookupString(8, Long.reverse(8919234645117359477L)), e, new Object[]{});
				} finally {
					// Counts every row read, including rows whose processing threw.
					rowCount++;
				}
			}
		}
	}

	protected abstract void processRow(ResultSet resultSet) throws SQLException;

	protected ConfigSource prepareStatement(String baseQuery) {
		return new ConfigSource(baseQuery, getContext());
	}

	protected abstract void executeStatement(ConfigSource parsedQuery);

	// Links a call site to the static string decoder named "a"
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(SqlQueryTask.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 75, 68),
							SqlQueryTask.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			// The error message includes the requested name and type so that a failed link can be
			// traced.
			throw new RuntimeException(StringDecoder7.C("", (byte) 75, 67) + name
					+ StringDecoder7.B("", (byte) 75, 66) + type.toString(), e);
		}
	}

	// Decodes a table entry; checked failures pass on unchanged
	private static String lookupString(int index, long key) {
		try {
			return a(index, key);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's key is combined with two fixed values to produce the 64-bit key material.
		long keyBits = key ^ 0x79L ^ 0x14a45473eb69720dL;
		// Each index is decrypted at most once; later calls return the cached string.
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.E("", (byte) 5, 69));
			}
			// The bytes are taken big-endian, so keyBits 0x0102030405060708 gives bytes 01 through
			// 08.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (keyBits >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
			}
			// Mode 2 is Cipher.DECRYPT_MODE, with an all-zero eight-byte IV.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The table entry is Base64-decoded, decrypted, and read back as UTF-8.
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	private static void loadEncryptedStrings() {
		try {
			tableKey = -5860369166581701721L;
			long keyBits = tableKey ^ 0x14a45473eb69720dL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
					StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (keyBits >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// With count set to 1, only case 0 runs, and it fills all nine slots.
			int count = 1;
			for (int step = 0; step < count; step++) {
				switch (step) {
					case 0:
						encryptedStrings[0] = StringDecoder7.A("", (byte) 67, 65);
						encryptedStrings[1] = StringDecoder7.F("", (byte) 67, 70);
						encryptedStrings[2] = StringDecoder7.C("", (byte) 67, 67);
						encryptedStrings[3] = StringDecoder7.F("", (byte) 67, 70);
						encryptedStrings[4] = StringDecoder7.B("", (byte) 67, 66);
						encryptedStrings[5] = StringDecoder7.C("", (byte) 67, 67);
						encryptedStrings[6] = StringDecoder7.E("", (byte) 67, 69);
						encryptedStrings[7] = StringDecoder7.C("", (byte) 67, 67);
						encryptedStrings[8] = StringDecoder7.D("", (byte) 67, 68);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.D("", (byte) 67, 68);
						encryptedStrings[1] = StringDecoder7.F("", (byte) 67, 70);
						encryptedStrings[2] = StringDecoder7.E("", (byte) 67, 69);
						encryptedStrings[3] = StringDecoder7.C("", (byte) 67, 67);
						encryptedStrings[4] = StringDecoder7.C("", (byte) 67, 67);
						encryptedStrings[5] = StringDecoder7.A("", (byte) 67, 65);
						encryptedStrings[6] = StringDecoder7.D("", (byte) 67, 68);
						encryptedStrings[7] = StringDecoder7.C("", (byte) 67, 67);
						encryptedStrings[8] = StringDecoder7.F("", (byte) 67, 70);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.A("", (byte) 67, 65);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.B("", (byte) 67, 66);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			// Any failure here escapes the static initializer, so the class fails to load with
			// ExceptionInInitializerError.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * The unchecked cast to T is erased, so a checked Throwable is rethrown without being
	 * declared; the RuntimeException return type only lets callers write throw sneakyThrow(...).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
