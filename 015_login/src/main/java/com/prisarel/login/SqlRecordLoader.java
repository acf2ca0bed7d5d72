/*
 * Loads login records for a plugin task, either by reading every row of a named SQL table or
 * through a query a subclass supplies. loadData opens an EncryptedFileStore session for loginName
 * and passes it to bindStatement. It then runs queryRows when tableName is set, or runQuery when
 * it is not, and ends with finishLoad. queryRows builds its log and query text from string pieces
 * that come from a static Base64 ciphertext table. That text is fetched through lazily resolved,
 * cached call sites whose type is (int, long) to String, the same shape as decryptString.
 */
package com.prisarel.login;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class SqlRecordLoader extends AbstractPluginTask {

    /**
     * Identifies the login whose data is loaded; loadData passes it to the EncryptedFileStore it
     * creates.
     */
    final String loginName;
    /**
     * A null value routes loadData to runQuery. A non-null value routes it to queryRows, which
     * writes the value into log lines and joins it directly into the query text.
     */
    protected String tableName;

    /**
     * Set in initStringTable, then XORed with the same fixed long that decryptString uses to form
     * the DES key bytes.
     */
    static long cipherSeed;
    /**
     * Every derived static below indexes into this array, so initConstants must run before any of
     * them is computed.
     */
    static int[] constants;
    /**
     * The seeds and masks come in pairs that queryRows passes to decodeA through decodeD; the
     * masks are XORed together at the call, not here.
     */
    static int siteSeedA;
    static long keyMaskA;
    static long keyMaskB;
    static int siteSeedB;
    static long keyMaskC;
    static long keyMaskD;
    static int siteSeedC;
    static long keyMaskE;
    static int siteSeedD;
    static long keyMaskF;
    static long keyMaskG;
    /**
     * Length of the Object array passed as query parameters; its elements are all null.
     */
    static int argCount;
    /**
     * Size of the decryptedStrings cache, which decryptString indexes with seedIndex.
     */
    static int stringCount;
    /**
     * Size of encryptedStrings, which initStringTable fills and decryptString reads by the same
     * seedIndex.
     */
    static int stringTableSize;
    static String[] encryptedStrings;
    static String[] decryptedStrings;

    static {
        // The order matters: constants first, then the values derived from it, then the arrays,
        // and the table fill last. Filling the table before the arrays are allocated would fail
        // with a NullPointerException.
        initConstants();
        siteSeedA = constants[0] >>> constants[0] | constants[0] << (constants[0] ^ constants[1]) + constants[2];
        // The same two literals come back for keyMaskC/D and keyMaskE/F, so all three XOR pairs
        // that queryRows builds are equal.
        keyMaskA = Long.reverse(6696237751181089682L);
        keyMaskB = Long.reverse(-4611686018427387904L);
        siteSeedB = (constants[3] >>> constants[4] | constants[3] << -constants[4]) & constants[1];
        keyMaskC = Long.reverse(6696237751181089682L);
        keyMaskD = Long.reverse(-4611686018427387904L);
        siteSeedC = (constants[5] >>> constants[6] | constants[5] << (constants[6] ^ constants[1]) + constants[2]) & constants[1];
        keyMaskE = Long.reverse(6696237751181089682L);
        keyMaskF = Long.reverse(-4611686018427387904L);
        siteSeedD = constants[7] >>> constants[8] | constants[7] << -constants[8];
        keyMaskG = Long.reverse(-7138820304101074030L);
        argCount = Integer.reverse(constants[0]);
        stringCount = Integer.reverse(constants[9]);
        stringTableSize = (constants[10] >>> constants[11] | constants[10] << (constants[11] ^ constants[1]) + constants[2]) & constants[1];
        // Both arrays must exist before initStringTable writes into encryptedStrings.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[stringTableSize];
        initStringTable();
    }

    public SqlRecordLoader(nLogin plugin, LoginConstants3 loginSource, String loginName) {
        super(plugin, loginSource);
        this.loginName = loginName;
    }

    @Override
    protected void loadData(Nameable commandSender) throws SQLException {
        // Each load gets a new session, so nothing in it carries over between calls.
        EncryptedFileStore session = new EncryptedFileStore(loginName, getConfig());
        // Runs before either query path, so subclasses can prepare with the session first.
        bindStatement(session);

        if (tableName != null) {
            queryRows();
        } else {
            runQuery(session);
        }

        // Runs after whichever path was taken; an exception from bindStatement or the query skips
        // it.
        finishLoad(plugin, commandSender);
    }

    /**
     * Subclass hook that receives the session before any query runs.
     */
    protected abstract void bindStatement(EncryptedFileStore session) throws SQLException;

    /**
     * Subclass load path used when tableName is null; it gets the same session that bindStatement
     * received.
     */
    protected abstract void runQuery(EncryptedFileStore session);

    /**
     * Called once per row by queryRows while the plugin stays enabled; the cursor is already on
     * the current row.
     */
    protected abstract void processRow(ResultSet result);

    /**
     * Bootstrap method that looks up a static method of this class by a decoded name and by a
     * descriptor resolved against this class's loader. It adapts the method to invokedType with
     * asType and wraps it in a MutableCallSite. Any failure becomes a RuntimeException whose
     * message carries invokedName and the requested type.
     */
    static Object _1425219248(MethodHandles.Lookup callerClass, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(callerClass.findStatic(SqlRecordLoader.class, StringDecoder7.F("\u052a\u0530\u052c\u052d\u052e\u0534\u0537\u0532\u0536", (byte)61, 70), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0494\u04b6\u04b8\u0498\u04bc\u04db\u04d3\u04e9\u04d5\u04a4\u04e2\u04d8\u04e6\u04e0\u04a9\u04ce\u04f0\u04ef\u04e7\u04ed\u04e7\u04bc", (byte)61, 68), SqlRecordLoader.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.B("\u015c\u0169\u0168\u012b\u016b\u0167\u0162\u016b\u0176\u0165\u0132\u0170\u0174\u016d\u0170\u0176\u0138\u04c6\u04ce\u04bf\u04d0\u04c3\u04cd\u04b6\u04c9\u04d1\u04db\u04dc\u014f", (byte)61, 66)).append(invokedName).append(StringDecoder7.D("\u04a6", (byte)61, 68)).append(invokedType.toString()).toString(), e);
        }
    }

    // Decrypts an entry of the DES-encrypted string table once and caches it.
    private static String decryptString(int seedIndex, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Uses the same fixed long as initStringTable, so keys on the two paths are built the same
        // way from their inputs.
        long derivedKey = offset ^ 3L ^ 0x5a306d92f4cd0e7aL;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string without any cipher work.
        if (decryptedStrings[seedIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.decryptB("\u018d\u018f\u019e\u017b\u0190\u0190\u0192\u017f\u01a1\u019d\u0196\u01a7\u018a\u01a6\u01b8\u01bc\u01bd\u01c3\u01c9\u01c3", (byte)101, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u0565\u0567\u0576", (byte)101, 69));
            } catch (Exception e) {
                // A failed cipher or key-factory lookup becomes an unchecked RuntimeException,
                // because neither lookup exception is declared.
                throw new RuntimeException(StringDecoder7.B("\u01ac\u01b9\u01b8\u017b\u01bb\u01b7\u01b2\u01bb\u01c6\u01b5\u0182\u01c0\u01c4\u01bd\u01c0\u01c6\u0188\u0516\u051e\u050f\u0520\u0513\u051d\u0506\u0519\u0521\u052b\u052c", (byte)101, 66));
            }
            // The key bytes are cut from derivedKey with shifts in exactly the same way as in
            // initStringTable; changing one without the other breaks the match between key and
            // ciphertext.
            byte[] keyBits = new byte[constants[10]];
            keyBits[constants[0]] = (byte)(derivedKey >>> constants[12]);
            for (int i = constants[2]; i < constants[10]; ++i) {
                keyBits[i] = (byte)(derivedKey << i * constants[10] >>> constants[12]);
            }
            cipher.init(constants[13], keyFactory.generateSecret(new DESKeySpec(keyBits)), new IvParameterSpec(new byte[constants[10]]));
            // Steps are Base64-decode the stored entry, decrypt it, then read the bytes as UTF-8;
            // a padding or block-size error passes out through the declared exceptions.
            decryptedStrings[seedIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[seedIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[seedIndex];
    }

    final void queryRows() throws SQLException {
        // Both log calls and the query take their fixed text from decoded table entries and add
        // tableName.
        LogSink.log(decodeA(siteSeedA, keyMaskA ^ keyMaskB), tableName);
        LogSink.warn(decodeB(siteSeedB, keyMaskC ^ keyMaskD), tableName);
        sharedSetL(tableName);
        // The query text is a decoded prefix, then tableName, then a decoded suffix, executed with
        // argCount null parameters.
        QueryExecutor statement = database.executeQuery(decodeD(siteSeedC, keyMaskE ^ keyMaskF) + tableName + decodeC(siteSeedD, keyMaskG), new Object[argCount]);
        Throwable throwable = null;
        try {
            ResultSet rs = statement.resultSet;
            // The loop stops at the last row or as soon as the plugin is disabled, so a disable
            // during the load leaves the remaining rows unread.
            while (rs.next() && plugin.isEnabled()) {
                try {
                    this.processRow(rs);
                } finally {
                    // Counted in a finally block, so a row whose processRow throws still adds to
                    // processedRows.
                    processedRows += 1L;
                }
            }
            return;
        } catch (Throwable throwable2) {
            throwable = throwable2;
            throw throwable2;
        } finally {
            if (statement != null) {
                if (throwable != null) {
                    try {
                        statement.close();
                    } catch (Throwable throwable3) {
                        throwable.addSuppressed(throwable3);
                    }
                } else {
                    statement.close();
                }
            }
        }
    }

    /**
     * Throws any Throwable unchecked, because the generic cast is erased. This lets
     * initStringTable pass checked cipher exceptions out of a static initializer path that
     * declares none.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each cell holds either a resolved value or the LinkageError from resolving it. Slot 0 is
     * decodeA, 1 the bootstrap handle, 2 decodeB, 3 decodeC, 4 decodeD.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object callSite, LinkageError exception) {
            this.value = callSite;
            this.error = exception;
        }

        /**
         * compareAndSet installs an entry only into an empty slot and then returns whatever the
         * slot holds. Threads that race on first use therefore all use the first entry stored, and
         * a stored failure is never retried.
         */
        static CallSiteCache keep(int index, Object callSite, LinkageError exception) {
            cells.compareAndSet(index, null, new CallSiteCache(callSite, exception));
            return cells.get(index);
        }

        /**
         * A cached failure is thrown again on each access, as the same error object.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type). The result must be a CallSite
         * whose target type equals arguments[2], the requested MethodType. Errors pass through
         * unchanged, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle callSite, Object ... arguments) {
            try {
                Object target = callSite.invokeWithArguments(arguments);
                if (!(target instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)target).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return target;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The handle must take at least two parameters, the first a Lookup. Its result is passed
         * through an identity handle of the class in arguments[2], so a value of the wrong type
         * fails there.
         */
        static Object constant(MethodHandle methodHandle2, Object ... arguments) {
            try {
                if (methodHandle2.type().parameterCount() < 2 || methodHandle2.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle2.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError. A cause that is already a
         * LinkageError is returned as it is. Example: a NoSuchMethodException with no cause
         * becomes a NoSuchMethodError with the same message, and its cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            IncompatibleClassChangeError error2 = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error2 = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error2 = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error2 = new NoSuchFieldError(exception.getMessage());
            }
            error2.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error2;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the decode methods for whatever invokeExact
         * throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Fills encryptedStrings at class initialization. Later loop iterations write to the same
     * slots as earlier ones, so the last case reached decides each slot's final text.
     */
    static void initStringTable() {
        try {
            cipherSeed = 5321475017497360186L;
            long rawKey = cipherSeed ^ 0x5a306d92f4cd0e7aL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("\u01bd\u01bf\u01ce\u01ab\u01c0\u01c0\u01c2\u01af\u01d1\u01cd\u01c6\u01d7\u01ba\u01d6\u01e8\u01ec\u01ed\u01f3\u01f9\u01f3", (byte)125, 66));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u01bd\u01bf\u01ce", (byte)125, 66));
            byte[] keyBytes = new byte[constants[10]];
            keyBytes[constants[0]] = (byte)(rawKey >>> constants[12]);
            for (int i = constants[2]; i < constants[10]; ++i) {
                keyBytes[i] = (byte)(rawKey << i * constants[10] >>> constants[12]);
            }
            cipher.init(constants[13], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[10]]));
            for (int i = constants[0]; i < constants[2]; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[constants[0]] = StringDecoder7.A("\u01bd\u01be\u01be\u01b3\u01b2\u01b3\u01ae\u01e3\u01ba\u01b5\u01cd\u01eb\u01b6\u01f8\u01c8\u01f3\u01b8\u01cd\u01d9\u0205\u01f6\u01bf\u01f2\u0201\u01bc\u01d9\u01fc\u0201\u01fa\u01ea\u0203\u0211\u01dc\u01f0\u01fd\u01e1\u01de\u0211\u0206\u0202\u0207\u021b\u0206\u01e1", (byte)125, 65);
                        encryptedStrings[constants[2]] = StringDecoder7.A("\u01bd\u01be\u01be\u01b3\u01b2\u01b3\u01ae\u01e3\u01ba\u01b5\u01cd\u01eb\u01b6\u01f8\u01c8\u01f3\u01b8\u01cd\u01d9\u0205\u01f6\u0207\u01be\u01fd\u01c5\u01eb\u01dc\u0200\u0209\u01cf\u01de\u020f\u01ee\u01d2\u0208\u01e1\u01ce\u020e\u01f3\u020c\u01d5\u01d6\u021a\u01e1", (byte)125, 65);
                        encryptedStrings[constants[13]] = StringDecoder7.E("\u059f\u059e\u05a1\u058f\u05b3\u05ad\u0597\u0589\u05b7\u0574\u059d\u05b6\u05ba\u057f\u0590\u05a2\u0581\u05a4\u05bb\u05a5\u05be\u058f\u058c\u058d", (byte)125, 69);
                        encryptedStrings[constants[14]] = StringDecoder7.C("\u058e\u0565\u0577\u0581\u059d\u059c\u058a\u059f\u059f\u058d\u059d\u0574", (byte)125, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[constants[0]] = StringDecoder7.C("\u0570\u0571\u0571\u0566\u0565\u0566\u0561\u0596\u056d\u0568\u0580\u059e\u0569\u05ab\u057b\u05a6\u056b\u0580\u058c\u05b8\u05a9\u0572\u05a5\u05b4\u056f\u058c\u05af\u05b4\u05ad\u059d\u05b6\u05c4\u0583\u0583\u059e\u05b1\u0596\u05c2\u05ab\u057e\u05cc\u0596\u05c5\u0594", (byte)125, 67);
                        encryptedStrings[constants[2]] = StringDecoder7.B("\u01bd\u01be\u01be\u01b3\u01b2\u01b3\u01ae\u01e3\u01ba\u01b5\u01cd\u01eb\u01b6\u01f8\u01c8\u01f3\u01b8\u01cd\u01d9\u0205\u01f6\u0207\u01be\u01fd\u01c5\u01eb\u01dc\u0200\u0209\u01cf\u01de\u020f\u01f1\u01e8\u01f5\u01f4\u01f0\u01d3\u0216\u0202\u01ea\u01f6\u01fc\u01e1", (byte)125, 66);
                        encryptedStrings[constants[13]] = StringDecoder7.decryptB("\u01df\u01de\u01e1\u01cf\u01f3\u01ed\u01d7\u01c9\u01f7\u01b4\u01dd\u01ee\u01f3\u01da\u01dd\u01ca\u01e3\u01f7\u01c2\u01c0\u01e5\u01e8\u0204\u01d8\u01fc\u01d7\u0200\u01ca\u01fb\u01ee\u01da\u01dc", (byte)125, 66);
                        encryptedStrings[constants[14]] = StringDecoder7.A("\u01eb\u01c5\u01ce\u01ce\u01b1\u01c7\u01ed\u01cd\u01e7\u01ee\u01fa\u01c1", (byte)125, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[constants[0]] = StringDecoder7.A("\u01ae\u01e9\u01c8\u01ae\u01be\u01d4\u01ef\u01c7\u01b6\u01e5\u01cd\u01cb\u01bc\u01d5\u01d6\u01ed\u01ec\u01bd\u01ef\u01f1\u01f0\u01c1\u0204\u01f8\u01f2\u01d4\u01de\u01fc\u01ea\u01fd\u01da\u01ce", (byte)125, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[constants[0]] = StringDecoder7.E("\u05a4\u05a9\u05a4\u05ab\u05a8\u05a7\u0595\u0583\u059a\u0596\u05b0\u05aa\u0596\u057f\u0591\u059e\u0578\u05ae\u05b0\u058f\u059c\u059f\u058c\u058d", (byte)125, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure here, cipher exceptions included, escapes unchecked and so fails class
            // initialization.
            throw rethrow(throwable);
        }
    }

    /**
     * Resolves slot 0 once through the bootstrap handle under its fixed name string; a
     * LinkageError is cached in place of a call site. invokeExact needs the exact (int, long) to
     * String types, which the String cast and primitive arguments supply.
     */
    private static String decodeA(int seedIndex, long offset) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-603534896", stringSiteType()), null);
            } catch (LinkageError exception) {
                cache = CallSiteCache.keep(0, null, exception);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(seedIndex, offset);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap method. Reflective lookup failures are turned into
     * LinkageErrors with failure before caching, so every decode method sees the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SqlRecordLoader.class, "_1425219248", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError exception) {
                cache = CallSiteCache.keep(1, null, exception);
            }
        }
        return (MethodHandle)cache.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape that the bootstrap method must have for
     * findStatic to find it.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Target type every decode call site must report; site compares it against the resolved
     * target.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    /**
     * Same resolve-once-then-invoke pattern as decodeA, using slot 2 and its own name string.
     */
    private static String decodeB(int seedIndex, long offset) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-444071837", stringSiteType()), null);
            } catch (LinkageError exception) {
                cache = CallSiteCache.keep(2, null, exception);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(seedIndex, offset);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern using slot 3; queryRows uses its result as the text after tableName.
     */
    private static String decodeC(int seedIndex, long offset) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1229831668", stringSiteType()), null);
            } catch (LinkageError exception) {
                cache = CallSiteCache.keep(3, null, exception);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(seedIndex, offset);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern using slot 4; queryRows uses its result as the text before tableName.
     */
    private static String decodeD(int seedIndex, long offset) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1006955515", stringSiteType()), null);
            } catch (LinkageError exception) {
                cache = CallSiteCache.keep(4, null, exception);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(seedIndex, offset);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Each entry comes from fixed integer arithmetic or from the length of a decoded string. The
     * static block must call this before it reads any entry.
     */
    static void initConstants() {
        constants = new int[15];
        constants[0] = (126 + 63 - 129 + 72 ^ 58 + 72 - -56 + 10) & (0x68 ^ 9 ^ (0x18 ^ 0x39) ^ -StringDecoder7.D("\u0471", (byte)52, 68).length());
        constants[1] = -StringDecoder7.B("\u0107", (byte)52, 66).length();
        constants[2] = StringDecoder7.A("\u0107", (byte)52, 65).length();
        constants[3] = ~0x1074 & 0x1874;
        constants[4] = 0x26 ^ 0x33 ^ (0x78 ^ 0x66);
        constants[5] = ~0x4e19 & 0x14e19;
        constants[6] = 140 + 22 - 151 + 216 ^ 107 + 18 - -15 + 32;
        constants[7] = -(~0x103 & 0x6b67) & (~0x118c & 0x18007bef);
        constants[8] = 7 ^ 0xd ^ (0x11 ^ 0x20);
        constants[9] = ~0x7c56 & 0x20007c56;
        constants[10] = 0x2a ^ 0x22;
        constants[11] = 6 + 105 - 62 + 80;
        constants[12] = 0xa9 ^ 0x91;
        constants[13] = StringDecoder7.C("\u0471\u0472", (byte)52, 67).length();
        constants[14] = StringDecoder7.E("\u0510\u0511\u0512", (byte)52, 69).length();
    }
}
