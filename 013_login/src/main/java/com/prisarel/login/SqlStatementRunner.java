/*
 * Wraps one SQL string and its parameter array and runs them through a SqlExecutor as an insert, a
 * query, a boolean statement or an update count. executeInsert opens its own DatabaseSession,
 * prepares the statement with a generated-keys flag taken from a static field, binds parameters
 * through the executor and reads back one key column. Its error messages come from call sites that
 * are linked lazily into Linkage slots. Those sites bootstrap through c to a static decryptor,
 * which turns Base64 DES ciphertext held in titleConstructor into text and caches it in
 * decodedStrings.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Runs one SQL statement with its bound parameters through an executor.
 */
public class SqlStatementRunner {

    /**
     * These numeric fields are all set in the static block; executeInsert uses them as the
     * generated-keys flag, the key column index and the arguments passed to joinStrings and
     * lookupString.
     */
    private static int decryptSeedIndex;
    private static long seedLong;

    private static int encryptedStrings;

    private static long encodedStrings;

    private static int methodNameIndex;
    private static int staysParamIndex;
    private static int keyLong;


    private static long stringKeySeed;
    private static int fadeOutParamIndex;
    private static long fadeInParamIndex;

    /**
     * decodedStrings caches decrypted text by slot and is sized by fadeOutParamIndex;
     * titleConstructor holds the encoded entries and is sized by methodNameIndex.
     */
    private static String[] decodedStrings;
    private static String[] titleConstructor;

    /**
     * The params array reference is stored without copying, so later changes the caller makes to
     * that array affect every execution.
     */
    private final String sql;

    private final Object[] params;

    static {
        decryptSeedIndex = 8388608 >>> 119 | 8388608 << -119;
        encryptedStrings = 0 >>> 171 | 0 << ~171 + 1;
        methodNameIndex = 64 >>> 165 | 64 << ~165 + 1;
        encodedStrings = Long.reverse(-7586657681051587406L);
        seedLong = Long.reverse(-2882303761517117440L);
        staysParamIndex = 8388608 >>> 151 | 8388608 << ~151 + 1;
        keyLong = 128 >>> 103 | 128 << -103;
        fadeOutParamIndex = 268435456 >>> 251 | 268435456 << -251;
        fadeInParamIndex = Long.reverse(5671939621927152818L);

        // Both arrays must exist before initStrings runs, because initStrings writes into
        // titleConstructor.
        decodedStrings = new String[fadeOutParamIndex];
        titleConstructor = new String[methodNameIndex];
        initStrings();
    }

    private static void initStrings() {
        try {
            stringKeySeed = 5563764196742753641L;
            // The DES key is the seed XORed with a fixed mask; the same mask is applied again in
            // a.
            long key = stringKeySeed ^ 0xbc9f8c067d6aa9afL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (8 + 61),
                    (byte) (37 + 46), (byte) (37 + 10), (byte) (32 + 35), (byte) (50 + 16), (byte) (12 + 55),
                    (byte) (31 + 16), (byte) (3 + 77), (byte) (14 + 61), (byte) (12 + 55), (byte) (76 + 7),
                    (byte) (11 + 42), 80, (byte) (14 + 83), (byte) (34 + 66), (byte) (74 + 26), (byte) (36 + 69),
                    (byte) (89 + 21), (byte) (14 + 89)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (18 + 65)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are taken most significant first; for example, with inc = 1 the value is
            // shifted left by 8 and then right by 56, which leaves bits 48 to 55 as the second
            // byte.
            keyBytes[0] = (byte) (key >>> 56);
            for (int inc = 1; inc < 8; inc++)
                keyBytes[inc] = (byte) (key << inc * 8 >>> 56);
            java.security.Key k = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(new byte[8]));
            // Because count is 1, the loop runs only with i = 0, so only the first case assigns
            // entries.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        titleConstructor[0] = StringDecoder7.B("\u017c\u018f\u01b4\u01a4\u0194\u01b3\u0197\u01a1\u01bf\u0192\u01a2\u019f\u01ca\u01ad\u01c0\u01c5\u01c2\u01be\u01cb\u018d\u01b2\u01c5\u01d2\u018e\u01d4\u01a7\u01a9\u0191\u01dc\u01bc\u01ac\u019d\u01dd\u01b8\u01b9\u01bf\u01d0\u01ba\u01bf\u01db\u01b9\u01a8\u01aa\u01b7\u01c5\u01c4\u01d9\u01a8\u01bb\u01da\u01c0\u01b2\u01bf\u01eb\u01d0\u01cd\u01f5\u01d6\u01b3\u01c9\u01ed\u01e5\u01f7\u01fd", (byte) 100, 66);
                        titleConstructor[1] = StringDecoder7.F("\u0555\u0568\u058d\u057d\u056d\u058c\u0570\u057a\u0598\u056b\u057d\u055e\u056e\u05a5\u057b\u0561\u0596\u057f\u0569\u0596\u05a1\u05a9\u058d\u05a8\u0563\u05b3\u05ab\u05a6\u05a5\u0595\u0569\u0583\u05b9\u058a\u05aa\u058b\u05b3\u05a6\u0575\u0577\u057f\u0590\u0599\u05bb\u05b6\u05b4\u0584\u057a\u05bf\u0599\u0593\u05bd\u05a4\u05a6\u0593\u0594", (byte) 100, 70);
                        break;
                    case 1:
                        titleConstructor[0] = StringDecoder7.B("\u017c\u018f\u01b4\u01a4\u0194\u01b3\u0197\u01a1\u01bf\u0192\u01a2\u019f\u01ca\u01ad\u01c0\u01c5\u01c2\u01be\u01cb\u018d\u01b2\u01c5\u01d2\u018e\u01d4\u01a7\u01a9\u0191\u01dc\u01bc\u01ac\u019d\u01dd\u01b8\u01b9\u01bf\u01d0\u01ba\u01bf\u01db\u01b9\u01a8\u01aa\u01b7\u01c5\u01c4\u01d9\u01a8\u01bb\u01da\u01c0\u01b2\u01bf\u01f2\u01df\u01e9\u01d5\u01ea\u01ee\u01da\u01c7\u01d5\u01f8\u01f0", (byte) 100, 66);
                        titleConstructor[1] = StringDecoder7.F("\u0555\u0568\u058d\u057d\u056d\u058c\u0570\u057a\u0598\u056b\u057d\u055e\u056e\u05a5\u057b\u0561\u0596\u057f\u0569\u0596\u05a1\u05a9\u058d\u05a8\u0563\u05b3\u05ab\u05a6\u05a5\u0595\u0569\u0583\u05b9\u058a\u05aa\u058b\u05b3\u05a6\u0575\u0577\u057f\u0590\u0597\u058e\u0583\u059b\u05c2\u057f\u05c6\u05bd\u05aa\u058a\u059c\u05a6\u0593\u0594", (byte) 100, 70);
                        break;
                    case 2:
                        titleConstructor[0] = StringDecoder7.E("\u058a\u0553\u0588\u0587\u059c\u058b\u056d\u0573\u0557\u058f\u0563\u0564\u056f\u0558\u056f\u05a7\u0579\u055c\u05a5\u057b\u0564\u0576\u0573\u0574", (byte) 100, 69);
                        break;
                    case 4:
                        titleConstructor[0] = StringDecoder7.A("\u0172\u01a2\u018d\u018d\u0184\u01b9\u0182\u019b\u019e\u01a0\u01c4\u018f", (byte) 100, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Every failure, including checked crypto exceptions, leaves unchanged through the
            // generic rethrow, so class initialization fails and the JVM wraps any non-Error
            // throwable in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    public SqlStatementRunner(String sql, Object[] params) {
        this.sql = sql;
        this.params = params;
    }

    // --- Actions ---

    /**
     * Executes the statement as an update and returns the first generated key.
     *
     * @return the auto-generated key
     */
    public long executeInsert(SqlExecutor db) throws SQLException {
        // Try-with-resources closes the statement and then the session, even when one of the
        // checks below throws.
        try (DatabaseSession session = db.builder();
             PreparedStatement stmt = session.getConnection().prepareStatement(sql, decryptSeedIndex)) {
            db.bindParameters(stmt, params);

            int affectedRows = stmt.executeUpdate();
            // A zero row count ends in a RuntimeException whose message ends with that count, here
            // 0.
            if (affectedRows == 0) {
                throw new RuntimeException(joinStrings(encryptedStrings, encodedStrings ^ seedLong) + affectedRows);
            }
            ResultSet rs = stmt.getGeneratedKeys();
            // If the driver returns no generated-key row, an SQLException is thrown instead of
            // returning a default value.
            if (!rs.next()) {
                throw new SQLException(lookupString(keyLong, fadeInParamIndex));
            }
            // The key is read as a long from column staysParamIndex of the first row.
            return rs.getLong(staysParamIndex);
        }
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int index, long secretKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two fixed XOR masks turn the caller's value into the DES key, which is then split
        // into bytes exactly as in initStrings.
        secretKey ^= 0x1bL;
        secretKey ^= 0xbc9f8c067d6aa9afL;
        // Only the first request for an index decrypts. The check is not synchronized, so
        // concurrent first calls can each decrypt, but they write identical text because the
        // inputs are the same.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (13 + 56), (byte) (29 + 54), 47,
                        (byte) (46 + 21), (byte) (59 + 7), (byte) (8 + 59), (byte) (43 + 4), (byte) (70 + 10),
                        (byte) (42 + 33), (byte) (14 + 53), (byte) (6 + 77), (byte) (45 + 8), (byte) (75 + 5),
                        (byte) (52 + 45), (byte) (46 + 54), (byte) (38 + 62), (byte) (101 + 4), (byte) (7 + 103),
                        (byte) (40 + 63)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (14 + 55), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is wrapped in a RuntimeException
                // instead of escaping as a checked exception.
                throw new RuntimeException(StringDecoder7.B("\u0182\u018f\u018e\u0151\u0191\u018d\u0188\u0191\u019c\u018b\u0158\u0196\u019a\u0193\u0196\u019c\u015e\u04f6\u04f0\u04f7\u04f4\u04fb\u04f5\u04fc\u04f2\u04d8", (byte) 80, 66));
            }
            byte[] secretKeyBytes = new byte[8];
            secretKeyBytes[0] = (byte) (secretKey >>> 56);
            for (int inc = 1; inc < 8; inc++)
                secretKeyBytes[inc] = (byte) (secretKey << inc * 8 >>> 56);
            java.security.Key key1 = factory.generateSecret(new DESKeySpec(secretKeyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key1, new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted with a zero IV and read as UTF-8; a bad
            // padding or block size propagates as the declared checked exception.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(titleConstructor[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Runs the statement as a query through the given executor.
     */
    @CheckReturnValue
    public BaseRepository<ResultSet> executeQuery(SqlExecutor db) throws SQLException {
        // The executor's result is returned as is, and @CheckReturnValue marks ignoring it as a
        // mistake.
        return db.executeQuery(sql, params);
    }

    /**
     * Runs the statement through the given executor and returns its boolean result.
     */
    public boolean executeBoolean(SqlExecutor db) throws SQLException {
        // Unboxing throws NullPointerException if the executor yields null, and ClassCastException
        // if it yields a non-Boolean.
        return (Boolean) db.executeBoolean(sql, params).get();
    }

    /**
     * Runs the statement through the given executor and returns its integer result.
     */
    public int executeInt(SqlExecutor db) throws SQLException {
        // Goes through executeUpdate, so the int is whatever that call produces; the same unboxing
        // failures as executeBoolean apply.
        return (Integer) db.executeUpdate(sql, params).get();
    }

    // Bootstrap for the string call sites; links them to the static decryption method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type)
    {
        try {
            {
                // Looks up a static method of this class whose name and descriptor are built at
                // runtime, adapts it to the requested type with asType, and wraps it in a
                // MutableCallSite.
                return
                        new MutableCallSite(lookup.findStatic(SqlStatementRunner.class, new String(new byte[]{97},
                                StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                                StringDecoder7.D("\u040a\u042c\u042e\u040e\u0432\u0451\u0449\u045f\u044b\u041a\u0458\u044e\u045c\u0456\u041f\u0444\u0466\u0465\u045d\u0463\u045d\u0432", (byte) 15, 68),
                                SqlStatementRunner.class.getClassLoader())).asType(type));
            }
        } catch (Exception e) {
            // On any lookup failure the message carries the requested name and type, and the cause
            // is kept.
            throw new RuntimeException(StringDecoder7.A("\u0100\u010d\u010c\u00cf\u010f\u010b\u0106\u010f\u011a\u0109\u00d6\u0114\u0118\u0111\u0114\u011a\u00dc\u0474\u046e\u0475\u0472\u0479\u0473\u047a\u0470\u0456\u00f1", (byte) 15, 65) + name + StringDecoder7.C("\u041c", (byte) 15, 67) + type.toString(), e);
        }
    }

    private static  <T extends Throwable>  RuntimeException rethrow(Throwable t) throws T
    {
        // The unchecked cast is erased, so any Throwable, checked or not, propagates unwrapped;
        // the RuntimeException return type lets callers write throw rethrow(t).
        throw (T) t;
    }

    private static String joinStrings(int count, long index)
    {
        // Slot 0 caches this call site, so linking happens at most once and later calls go
        // straight to the invocation.
        Linkage callSite = Linkage.slots.get(0);
        if (callSite == null)
        {
            try
            {
                callSite = Linkage.link(0, Linkage.invoke(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError brokenLink)
            {
                // A LinkageError is stored in the slot, so every later call rethrows that same
                // error rather than retrying.
                callSite = Linkage.link(0, null, brokenLink);
            }
        }
        try
        {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // Linkage.invoke has already checked against decryptType.
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(count, index);
        } catch (Throwable hiddenThrowable)
        {
            throw Linkage.rethrow(hiddenThrowable);
        }
    }

    private static MethodHandle bootstrapHandle()
    {
        // Slot 1 caches the handle to the bootstrap method c, which both string call sites share.
        Linkage callSite = Linkage.slots.get(1);
        if (callSite == null)
        {
            try
            {
                callSite = Linkage.link(1, MethodHandles.lookup().findStatic(SqlStatementRunner.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException brokenLink)
            {
                // Reflection failures are converted into a matching LinkageError so they can be
                // cached like link errors.
                callSite = Linkage.link(1, null, Linkage.failure(brokenLink));
            } catch (LinkageError brokenLink)
            {
                callSite = Linkage.link(1, null, brokenLink);
            }
        }
        return (MethodHandle)callSite.get();
    }

    private static MethodType bootstrapType()
    {
        // This must match c's signature exactly, or findStatic fails.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType()
    {
        // This is the type each string call site must expose: an int slot and a long key in, a
        // String out.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String lookupString(int count, long index)
    {
        // This mirrors joinStrings but uses slot 2 and a different call-site name.
        Linkage callSite = Linkage.slots.get(2);
        if (callSite == null)
        {
            try
            {
                callSite = Linkage.link(2, Linkage.invoke(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError brokenLink)
            {
                callSite = Linkage.link(2, null, brokenLink);
            }
        }
        try
        {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(count, index);
        } catch (Throwable hiddenThrowable)
        {
            throw Linkage.rethrow(hiddenThrowable);
        }
    }


    /**
     * Holds either a linked result or the LinkageError raised while linking, stored in one of the
     * three slots.
     */
    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> slots = new AtomicReferenceArray<>(3);

        final Object get;

        final LinkageError threw;

        Linkage(Object result, LinkageError threw)
        {
            this.get = result;
            this.threw = threw;
        }

        static Linkage link(int index, Object args, LinkageError failure)
        {
            Linkage s = new Linkage(args, failure);
            // compareAndSet keeps the first Linkage stored in a slot, and a thread that loses the
            // race returns the winner's entry, so all callers share one outcome per slot.
            slots.compareAndSet(index, null, s);
            return slots.get(index);
        }

        Object get()
        {
            // A stored error is rethrown on every access, so a failed link never yields a null
            // target.
            if (threw != null)
                throw threw;
            return get;
        }

        static Object invoke(MethodHandle target, Object ...args)
        {
            try
            {
                Object c = target.invokeWithArguments(args);
                // The bootstrap must return a CallSite whose target type equals args[2], the
                // MethodType the caller passed after the lookup and the name.
                if (!(c instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)c).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return c;
            } catch (Error e)
            {
                // Errors such as the type checks above pass through unchanged; any other throwable
                // is wrapped in BootstrapMethodError.
                throw e;
            } catch (Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        static Object load(MethodHandle target, Object ...args)
        {
            try
            {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(target.invokeWithArguments(args));
            } catch (Error e)
            {
                throw e;
            } catch (Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        static  LinkageError failure(ReflectiveOperationException e)
        {
            // A cause that is already a LinkageError is returned unchanged. Otherwise the
            // exception type picks the error class, with the later checks overriding the default
            // IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            LinkageError f = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                f = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                f = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                f = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when there is one; otherwise it is the
            // reflection exception itself.
            f.initCause(e.getCause() != null ? e.getCause() : e);
            return f;
        }

        static  <T extends Throwable>  RuntimeException rethrow(Throwable t) throws T
        {
            throw (T) t;
        }

    }
}
