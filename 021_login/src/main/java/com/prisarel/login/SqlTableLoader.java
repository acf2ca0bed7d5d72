/*
 * Loads account data for a login session through one of two paths: a plain table read or a
 * subclass-defined query. load() builds a ConfigSource and lets the subclass prepare it. If that
 * leaves table set, queryRows() reads every row of that table into readRow(). Otherwise
 * executeQuery() runs, and complete(sender) always follows. The SQL fragments and error messages
 * come from an encrypted string table decrypted on demand. The call sites that reach the decryptor
 * are linked lazily and cached in CallSiteLinkage.
 */
package com.prisarel.login;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class SqlTableLoader extends AbstractLoader {

    /**
     * Table name that selects the row-reading path; a subclass can set it before load() checks it,
     * for example in prepareQuery().
     */
    protected String table;
    private final String query;

    public SqlTableLoader(Session session, AccountInfo accountInfo, String query, boolean updateCache) {
        super(session, accountInfo, updateCache);
        this.query = query;
    }

    /**
     * Runs prepareQuery() before the table check, so whatever the subclass sets there decides the
     * path. complete(sender) is reached only if neither path throws.
     */
    @Override
    protected void load(CommandSender3 sender) throws IOException, SQLException {
        ConfigSource src = new ConfigSource(query, getContext());
        prepareQuery(src);

        if (table != null) {
            queryRows();
        } else {
            executeQuery(src);
        }
        complete(sender);
    }

    protected abstract void prepareQuery(ConfigSource src);
    protected abstract void executeQuery(ConfigSource src) throws IOException;
    protected abstract void readRow(ResultSet resultSet);

    /**
     * Validates the table name, then selects from it and feeds each row to readRow(). Stops early
     * once indexN reports it is no longer running.
     */
    private void queryRows() throws SQLException {
		// A null or empty name is rejected with IllegalArgumentException before prepareTable() or
		// any SQL runs.
		if (table == null) {
			throw new IllegalArgumentException(linkedString0(sizeC, keyI ^ keyM));
		}

		if (table.isEmpty()) {
			throw new IllegalArgumentException(linkedString1(sizeN, keyP ^ keyQ));
		}

		prepareTable(table);
        // The statement is a decrypted prefix, the raw table name and a decrypted suffix. The name
        // goes straight into the SQL text rather than being bound as a parameter.
        String sqlQuery = linkedString2(sizeR, keyS ^ keyV) + table + linkedString3(keyW & sizeY, keyAa);
        // try-with-resources closes the QueryResult even when readRow() or next() throws.
        try (QueryResult queryResult = limitC.query(sqlQuery, new Object[sizeAe])) {
			ResultSet resultSet = queryResult.getResultSet();
			while (resultSet.next() && indexN.isRunning()) {
                try {
                    readRow(resultSet);
                } finally {
                    // Sits in finally, so rowCount also counts a row whose readRow() threw.
                    rowCount++;
                }
			}
		}
	}

	private static int cacheSize = Integer.reverse(536870912);
	private static int encryptedSize = 0x10000000 >>> 218 | 0x10000000 << -218;
	/**
	 * Per-index cache of decrypted strings; a null slot means the string has not been decrypted
	 * yet.
	 */
	private static String[] decryptedCache = new String[cacheSize];
	/**
	 * Base64 ciphertexts read by a(). initEncryptedStrings() writes indices 0 to 3, so the array
	 * must hold at least four slots.
	 */
	private static String[] encryptedStrings = new String[encryptedSize];
	private static long keyF;
	/**
	 * Runs from the static block at the end of the class, after both arrays above are allocated by
	 * their earlier field initializers. It builds a DES key from keyF and fills encryptedStrings.
	 * Any failure is rethrown unchecked, so class initialization fails.
	 */
	private static void initEncryptedStrings() {
		try {
			keyF = -5134339071930736471L;
			long k = keyF ^ 0x1968c99c85ff1027L;
			Cipher decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
			byte[] longBytes = new byte[8];
			// Splits k into eight big-endian bytes: k << 8n >>> 56 isolates byte n. For example, k
			// = 0x0102030405060708 gives bytes 01 through 08.
			longBytes[0] = (byte) (k >>> 56);
			longBytes[1] = (byte) (k << 8 >>> 56);
			longBytes[2] = (byte) (k << 16 >>> 56);
			longBytes[3] = (byte) (k << 24 >>> 56);
			longBytes[4] = (byte) (k << 32 >>> 56);
			longBytes[5] = (byte) (k << 40 >>> 56);
			longBytes[6] = (byte) (k << 48 >>> 56);
			longBytes[7] = (byte) (k << 56 >>> 56);
			DESKeySpec desKey = new DESKeySpec(longBytes);
			SecretKey secKey = factory.generateSecret(desKey);
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			decipher.init(Cipher.DECRYPT_MODE, secKey, iv);
			int ec = 1;
			// The switch picks which set of assignments runs for each c below ec.
			for (int c = 0; c < ec; c++) {
				switch (c) {
					case 0:
						encryptedStrings[0] = StringDecoder7.F("",(byte) 68,70);
						encryptedStrings[1] = StringDecoder7.E("",(byte) 68,69);
						encryptedStrings[2] = StringDecoder7.A("",(byte) 68,65);
						encryptedStrings[3] = StringDecoder7.E("",(byte) 68,69);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.F("",(byte) 68,70);
						encryptedStrings[1] = StringDecoder7.F("",(byte) 68,70);
						encryptedStrings[2] = StringDecoder7.B("",(byte) 68,66);
						encryptedStrings[3] = StringDecoder7.C("",(byte) 68,67);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.F("",(byte) 68,70);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.D("",(byte) 68,68);
						break;
					default:
						break;
				}
			}
		} catch (Throwable t) {
			// rethrow() throws t itself and never returns. The leading throw only satisfies the
			// compiler.
			throw rethrow(t);
		}
	}

	// Bootstrap for the string call sites: links them to the decrypting method below.
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			// asType() adapts the found handle to the type the caller asked for, so the call
			// site's target has exactly that type. site() later checks this.
			return new MutableCallSite(lookup.findStatic(SqlTableLoader.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 22, 69),
							SqlTableLoader.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			// Every failure, checked or not, becomes a RuntimeException carrying the site name and
			// requested type.
			throw new RuntimeException(StringDecoder7.E("", (byte) 22, 69) + name
					+ StringDecoder7.A("", (byte) 22, 65) + type.toString(), e);
		}
	}

	// Looked up by name from the bootstrap; decrypts and caches the string at the given index.
	private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The incoming key is mixed with two constants before use. Each caller's argument
		// therefore differs from the raw DES key bytes.
		k = k ^ 63 ^ 0x1968c99c85ff1027L;
		// Decrypts only on the first request for an index; later requests return the cached
		// String.
		if (decryptedCache[index] == null) {
			Cipher decipher;
			SecretKeyFactory factory;
			try {
				decipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.F("",(byte) 31,70));
			}
			byte[] longBytes = new byte[8];
			longBytes[0] = (byte) (k >>> 56);
			longBytes[1] = (byte) (k << 8 >>> 56);
			longBytes[2] = (byte) (k << 16 >>> 56);
			longBytes[3] = (byte) (k << 24 >>> 56);
			longBytes[4] = (byte) (k << 32 >>> 56);
			longBytes[5] = (byte) (k << 40 >>> 56);
			longBytes[6] = (byte) (k << 48 >>> 56);
			longBytes[7] = (byte) (k << 56 >>> 56);
			DESKeySpec desKey = new DESKeySpec(longBytes);
			SecretKey secKey = factory.generateSecret(desKey);
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			decipher.init(Cipher.DECRYPT_MODE, secKey, iv);
			// The stored text is Base64-decoded, then DES-decrypted with the derived key and a
			// zero IV, then read as UTF-8.
			decryptedCache[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),StandardCharsets.UTF_8);
		}
		return decryptedCache[index];
	}

	private static long keyI = Long.reverse(-7708169540272325347L);
	private static long keyM = Long.reverse(0xfc00000000000000L);
	private static int sizeC = Integer.reverse(0x00000000);
	private static long keyP = Long.reverse(-7708169540272325347L);
	private static long keyQ = Long.reverse(0xfc00000000000000L);
	private static int sizeN = (1 >>> 32 | 1 << ~32 + 1) & ~0;

	private static long keyS = Long.reverse(-7708169540272325347L);
	private static long keyV = Long.reverse(0xfc00000000000000L);
	private static int sizeR = Integer.reverse(0x40000000);
	private static int keyW = Integer.reverse(0xc0000000);
	private static long keyAa = Long.reverse(7568040395768397085L);
	private static int sizeY = 0xffffffff >>> 101 | 0xffffffff << -101;
	private static int sizeAe = 0 >>> 176 | 0 << ~176+1;

	/**
	 * Rethrows any Throwable without declaring it. T is inferred as an unchecked type at the call
	 * site, so checked exceptions pass through as they are.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Links the call site in cell 0 on first use, then calls its target with (index, key). A
	 * cached LinkageError is rethrown on every later call instead of retrying.
	 */
	private static String linkedString0(int i, long s) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the static types to match (int, long)String exactly, hence the
			// String cast and the primitive arguments.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, s);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Resolves the bootstrap method handle once and shares it through cell 1. A reflective lookup
	 * failure is converted to a LinkageError and cached like any other linkage error.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(1,
						MethodHandles.lookup().findStatic(SqlTableLoader.class, "", bootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Matches the signature of bootstrap(): (Lookup, String, MethodType)Object.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Shape of every string call site, (int, long)String, matching the parameters of a().
	 */
	private static MethodType stringSiteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Same linking scheme as linkedString0, using cell 2.
	 */
	private static String linkedString1(int i, long s) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, s);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same linking scheme as linkedString0, using cell 3.
	 */
	private static String linkedString2(int i, long s) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, s);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same linking scheme as linkedString0, using cell 4.
	 */
	private static String linkedString3(int i, long s) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, s);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	static {
		initEncryptedStrings();
	}


	// Lazily linked call sites and handles; a linkage failure is stored and rethrown on every use.
	private static final class CallSiteLinkage {
		/**
		 * Five slots: 0, 2, 3 and 4 hold the string call sites and 1 holds the bootstrap handle.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(5);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Only the first value stored in a slot is kept. Racing threads all get back whichever
		 * entry won the compareAndSet, so every caller shares one site or one error.
		 */
		static CallSiteLinkage keep(int i, Object value, LinkageError error) {
			cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
			return cells.get(i);
		}

		/**
		 * Throws the stored error on every call, so a failed link fails the same way each time.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
		 * target type equals args[2], otherwise ClassCastException or WrongMethodTypeException is
		 * raised. Errors pass through unchanged; any other throwable becomes a
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable failure) {
				throw new BootstrapMethodError(failure);
			}
		}

		/**
		 * Accepts only a bootstrap with at least two parameters whose first is a Lookup. It passes
		 * the result through an identity handle of the class in args[2], which converts the value
		 * to that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable failure) {
				throw new BootstrapMethodError(failure);
			}
		}

		/**
		 * Maps a reflective exception to the matching LinkageError subclass, with
		 * IncompatibleClassChangeError as the default. A LinkageError cause is returned as it is.
		 * Otherwise the new error's cause is the exception's own cause, or the exception when it
		 * has none.
		 */
		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(exception.getMessage());
			}
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}

		/**
		 * Same unchecked rethrow as rethrow(): callers write throw pass(t), and the original
		 * throwable propagates unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
			throw (T) exception;
		}
	}
}
