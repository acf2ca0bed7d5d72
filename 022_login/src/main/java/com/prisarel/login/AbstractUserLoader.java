/*
 * Loads user rows for a backup task, either for one named user through a SQL query or for
 * everything through a subclass hook. loadData drives the flow: prepareRow, then queryRows or
 * loadAll, then finish. Its error messages and query text come from the resolveString helpers.
 * Each helper links a MutableCallSite once through the bootstrap method c, whose target is a. a
 * decrypts a Base64 entry of encodedStrings and caches it in decodedStrings. The static block
 * sizes both arrays and fills encodedStrings through initStrings before any helper can run.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclasses supply the per-row and full-load logic. Setting the username field before loadData
 * switches from the full load to the single-user query.
 */
public abstract class AbstractUserLoader extends DatabaseTask {protected String username;
    private final String tableName;

    public AbstractUserLoader(BackupFolder folder, TaskConfig config, String tableName, boolean sync) {
        super(folder, config, sync);
        this.tableName = tableName;
    }

    protected abstract void prepareRow(ConnectionChannel messageRecipients);

    @Override
    protected void loadData(CommandSender3 sender) throws IOException, SQLException {
        // The same chunk goes to prepareRow and, when no username is set, to loadAll, so anything
        // prepareRow configures is visible to the full load.
        ConnectionChannel chunk = new ConnectionChannel(tableName, getChannel());
        prepareRow(chunk);
        if (username != null) {
            queryRows();
        } else {
            loadAll(chunk);
        }
        // finish runs only when the chosen load path completes; an IOException or SQLException
        // from either path skips it.
        finish(sender);
    }

    private void queryRows() throws SQLException {
        // The null and empty checks throw before checkUsername or the database is touched. Their
        // messages are resolved from string slots 0 and 1.
        if (username == null) {
            throw new IllegalArgumentException(resolveString0(keyIndex, keyLong ^ keyMask));
        }
        if (username.isEmpty()) {
            throw new IllegalArgumentException(resolveString1(emptyIndex, lengthSalt));
        }
        checkUsername(username);
        // The statement text is slot 2, then the username, then slot 3. emptyArgCount is
        // Integer.reverse(0), which is 0, so no bind arguments are passed. try-with-resources
        // closes the statement even when readRow throws.
        try (SqlQuery stmt = database.prepare(resolveString2(saltIndex & saltMask, tagSalt) + username + resolveString3(tagIndex, seedHigh ^ seedLow), new Object[emptyArgCount])) {
            ResultSet rs = stmt.executeQuery();
            // rs.next() is evaluated first, so a row is advanced even on the pass where
            // plugin.isEnabled() turns false and stops the loop.
            while (rs.next() && plugin.isEnabled()) {
                try {
                    readRow(rs);
                } finally {
                    // In a finally block, so the counter goes up once per row handed to readRow,
                    // even when readRow throws.
                    enabledMask++;
                }
            }
        }
    }

    protected abstract void loadAll(ConnectionChannel chunk) throws IOException;

    protected abstract void readRow(ResultSet rs);

    private static void initStrings() {
        try {
            runtimeKey = 3152186656037316343L;
            // The key bytes are the eight bytes of this long, most significant first.
            long key = runtimeKey ^ 0xd0b1656e34ebda69L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {68, 60 + 9, 27 + 56, 32 + 15, 42 + 25, 66, 5 + 62,
                    14 + 33, 52 + 28, 12 + 63, 58 + 9, 45 + 38, 7 + 46, 37 + 43, 12 + 85, 67 + 33, 65 + 35, 52 + 53,
                    4 + 106, 59 + 44}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {49 + 19, 44 + 25, 83}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyData.length; i++) {
                // Shifting left by i*8 and then right by 56 keeps byte i counted from the top. For
                // example, i = 1 keeps bits 55..48 of key.
                keyData[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // With varsUsed at 1, the loop takes only case 0, which fills encodedStrings slots 0
            // to 3. Those entries must be Base64 text because a Base64-decodes them before
            // decrypting.
            int varsUsed = 1;
            for (int i = 0; i < varsUsed; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u00e7\u00c6\u00e4\u00d9\u00c3\u00d6\u00e6\u00de\u0100\u00ca\u00cb\u00de\u00ca\u00e9\u00df\u00e9\u0108\u0105\u00cc\u010f\u00d7\u00e9\u0118\u0118\u00d7\u00f4\u0102\u0102\u0122\u00f1\u0115\u00e1\u011c\u0115\u011a\u00e5\u0114\u0125\u0126\u00e1\u00eb\u0127\u0112\u00f7",
                                (byte) 8, 65);
                        encodedStrings[1] = StringDecoder7.E("\u051c\u04fb\u0519\u050e\u04f8\u050b\u051b\u0513\u0535\u04ff\u0500\u0513\u04ff\u051e\u0514\u051e\u053d\u053a\u0501\u0544\u050c\u051e\u054c\u050f\u0530\u050e\u0517\u054e\u054e\u0528\u054e\u0556\u0515\u0519\u0550\u055a\u0556\u0533\u0540\u054f\u055f\u0547\u0555\u052c",
                                (byte) 8, 69);
                        encodedStrings[2] = StringDecoder7.B("\u00be\u00ea\u00ca\u0101\u00f9\u00fb\u00e9\u00e1\u00c2\u00dd\u0108\u00ce\u00ff\u010c\u0101\u010e\u00d0\u00f0\u00e7\u0108\u00e6\u011b\u00e2\u00e3",
                                (byte) 8, 66);
                        encodedStrings[3] = StringDecoder7.A("\u00e2\u00fd\u00f4\u00eb\u00e4\u00c8\u00fe\u00da\u00e3\u00c8\u00f2\u00d7",
                                (byte) 8, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u00e7\u00c6\u00e4\u00d9\u00c3\u00d6\u00e6\u00de\u0100\u00ca\u00cb\u00de\u00ca\u00e9\u00df\u00e9\u0108\u0105\u00cc\u010f\u00d7\u00e9\u0118\u0118\u00d7\u00f4\u0102\u0102\u0122\u00f1\u0115\u00e1\u0107\u00fb\u00e6\u011e\u00fe\u00eb\u00f8\u00fe\u00fe\u00ff\u0112\u00f7",
                                (byte) 8, 65);
                        encodedStrings[1] = StringDecoder7.F("\u051c\u04fb\u0519\u050e\u04f8\u050b\u051b\u0513\u0535\u04ff\u0500\u0513\u04ff\u051e\u0514\u051e\u053d\u053a\u0501\u0544\u050c\u051e\u054c\u050f\u0530\u050e\u0517\u054e\u054e\u0528\u054e\u0556\u052d\u0528\u053a\u055c\u0541\u054a\u0559\u054c\u0563\u0533\u0522\u052c",
                                (byte) 8, 70);
                        encodedStrings[2] = StringDecoder7.B("\u00be\u00ea\u00ca\u0101\u00f9\u00fb\u00e9\u00e1\u00c2\u00dd\u010a\u00df\u00ca\u0112\u00c8\u00ec\u00d8\u0112\u00ed\u00fa\u0118\u00dc\u00ea\u00d9\u00e9\u00ec\u0114\u0111\u00f2\u00e3\u00e4\u00f6",
                                (byte) 8, 66);
                        encodedStrings[3] = StringDecoder7.B("\u00f8\u00fe\u00c2\u00c2\u00d5\u00fb\u00ef\u00d8\u0106\u00db\u00cd\u00d7",
                                (byte) 8, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u00e9\u00d3\u00c3\u00fb\u00e4\u00fa\u0107\u00df\u00f9\u00dd\u00e6\u00cd\u00ec\u0101\u0114\u0111\u00d5\u00ec\u011a\u00e3\u0105\u00e5\u011d\u00f9\u00ff\u010d\u0103\u0103\u0123\u00fe\u0117\u00ff",
                                (byte) 8, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u00e9\u0108\u0106\u00e8\u010c\u00e8\u00d8\u00cd\u010e\u00ee\u0108\u00d1\u00e2\u00eb\u0108\u00e5\u0114\u00ec\u00ef\u00d9\u00d4\u00e5\u00e2\u00e3",
                                (byte) 8, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, including checked cryptographic exceptions, escapes the static
            // initializer unchanged. It then surfaces as an ExceptionInInitializerError for the
            // class.
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without a throws clause. The
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Caches one link result per slot, either a value or the LinkageError raised while linking.
     * The five cells are used as follows: slots 0, 2, 3 and 4 for the resolveString call sites and
     * slot 1 for the bootstrap handle.
     */
    private final static class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(5);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {

            this.value = value;
            this.error = error;

        }

        static CallSiteLinkage keep(int c, Object v, LinkageError e) {

            // compareAndSet stores only into an empty cell, so when threads race, the first stored
            // result wins. Every caller then reads that same object back.
            cells.compareAndSet(c, null, new CallSiteLinkage(v, e));

            return cells.get(c);

        }

        Object get() {

            // A failed link keeps its error, so every later use of the slot rethrows the same
            // error instead of retrying.
            if (error != null) {

                throw error;

            }

            return value;

        }

        static Object site(MethodHandle m, Object ... a) {

            try {

                Object s = m.invokeWithArguments(a);

                if (!(s instanceof CallSite)) {

                    throw new ClassCastException();

                }

                // a[2] is the requested call site type, so the bootstrap must return a CallSite
                // whose target type matches it exactly. Otherwise a WrongMethodTypeException is
                // raised here.
                if (!((CallSite) s).getTarget().type().equals(a[2])) {

                    throw new WrongMethodTypeException();

                }

                return s;

            } catch (Error e) {

                throw e;

            } catch (Throwable t) {

                throw new BootstrapMethodError(t);

            }

        }

        static Object constant(MethodHandle m, Object ... a) {

            try {

                // Requires at least two parameters with a Lookup first. The result is then passed
                // through identity of type a[2], which throws if it is not an instance of that
                // class.
                if (m.type().parameterCount() < 2 || m.type().parameterType(0) != MethodHandles.Lookup.class) {

                    throw new BootstrapMethodError();

                }

                return MethodHandles.identity((Class<?>) a[2]).invoke(m.invokeWithArguments(a));

            } catch (Error e) {

                throw e;

            } catch (Throwable t) {

                throw new BootstrapMethodError(t);

            }

        }

        static LinkageError failure(ReflectiveOperationException e) {

            // An existing LinkageError cause is returned as is. Otherwise the default is
            // IncompatibleClassChangeError, replaced by a more specific error for the three
            // matching reflective exception types.
            if (e.getCause() instanceof LinkageError) {

                return (LinkageError) e.getCause();

            }

            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());

            if (e instanceof IllegalAccessException) {

                failure = new IllegalAccessError(e.getMessage());

            }

            if (e instanceof NoSuchMethodException) {

                failure = new NoSuchMethodError(e.getMessage());

            }

            if (e instanceof NoSuchFieldException) {

                failure = new NoSuchFieldError(e.getMessage());

            }

            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself.
            failure.initCause(e.getCause() == null ? e : e.getCause());

            return failure;

        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {

            throw (T) t;

        }

    }
    private static String resolveString0(int a0, long a1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // Links slot 0 on first use with the bootstrap handle and the site type (int,
                // long) returning String. A LinkageError is cached so later calls fail the same
                // way.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument and return types to match the site type exactly. That
            // is why the (String) cast sits on the call and the arguments stay int and long.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // Slot 1 caches the handle of c. A reflective failure is converted by failure into
                // a LinkageError and cached like any other linkage error.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractUserLoader.class, "\u0063", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        // Matches the signature of c: a Lookup, a String and a MethodType, returning Object.
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        Class<?>[] params = new Class<?>[2];
        params[0] = int.class;
        params[1] = long.class;
        return MethodType.methodType(String.class, params);
    }

    private static String resolveString1(int a0, long a1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                // Same pattern as resolveString0, with a different site name and cache slot 2.
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString2(int a0, long a1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                // Same pattern, cache slot 3.
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString3(int a0, long a1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                // Same pattern, cache slot 4.
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Bootstrap method; found reflectively by its name "c"
    private static Object c(MethodHandles.Lookup callerLookup, String siteName, MethodType callSiteType) {

        try {

            // The target method's type is parsed from a descriptor string decoded at run time.
            // asType then adapts the handle to the (int, long) to String type that site checks
            // against.
            MethodHandle handle = callerLookup.findStatic(AbstractUserLoader.class, new String(new byte[] { 0x61 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00b7\u00d9\u00db\u00bb\u00df\u00fe\u00f6\u010c\u00f8\u00c7\u0105\u00fb\u0109\u0103\u00cc\u00f1\u0113\u0112\u010a\u0110\u010a\u00df", (byte) 8, 65), AbstractUserLoader.class.getClassLoader())).asType(callSiteType);

            return new MutableCallSite(handle);

        } catch (Exception e) {

            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the site name and type. site does not wrap it because it is already unchecked.
            throw new RuntimeException(StringDecoder7.A("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0443\u045a\u0467\u0449\u044c\u044e\u0464\u046e\u0450\u0468\u00e4", (byte) 8, 65) + siteName + StringDecoder7.E("\u04fe", (byte) 8, 69) + callSiteType.toString(), e);

        }

    }

    // Decrypts a cached string; the bootstrap method finds it by its name "a"
    private static String a(int i, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The two XORs turn the caller's key into the decryption key. The key bytes are then laid
        // out most significant first, as in initStrings.
        key ^= 5L;
        key ^= 0xd0b1656e34ebda69L;
        // Each slot is decrypted at most once per successful call and then served from
        // decodedStrings. The index must be below cacheSize, which is 4, or the array access
        // throws.
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {37 + 31, 8 + 61, 48 + 35, 16 + 31, 67, 16 + 50, 67,
                        23 + 24, 75 + 5, 60 + 15, 62 + 5, 60 + 23, 19 + 34, 27 + 53, 5 + 92, 16 + 84, 77 + 23, 7 + 98,
                        87 + 23, 73 + 30}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {41 + 27, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u0437\u044e\u045b\u043d\u0440\u0442\u0458\u0462\u0444\u045c",
                        (byte) 2, 66));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int j = 1; j < keyData.length; ++j) keyData[j] = (byte) (key << j * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted with an all-zero IV, and read as UTF-8.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    private static long seedHigh;
    /**
     * keyLong and seedHigh reverse the same constant, and so do keyMask and seedLow. As a result,
     * the keys passed for slots 0 and 3 are equal.
     */
    private static long keyLong = Long.reverse(-1196502503256261164L);
    private static long lengthSalt;
    private static String[] encodedStrings;
    /**
     * Shifting 0 in either direction leaves 0, so keyIndex selects slot 0.
     */
    private static int keyIndex = 0 >>> 168 | 0 << -168;
    private static int tagIndex;
    /**
     * Shift counts are taken mod 32, so 124 becomes 28 and -124 becomes 4. That gives 2^28 >>> 28
     * = 1, while 2^28 << 4 overflows to 0, so emptyIndex is 1.
     */
    private static int emptyIndex = (268435456 >>> 124 | 268435456 << ~124 + 1) & ~0;
    private static int saltIndex;
    private static long tagSalt;
    private static int cacheSize;
    private static long seedLow;
    private static long runtimeKey;
    private static int encodedSize;
    private static String[] decodedStrings;
    private static int saltMask;
    private static long keyMask = Long.reverse(-6917529027641081856L);
    private static int emptyArgCount;
    static {
        // lengthSalt and tagSalt reverse the same constant, so slots 1 and 2 receive the same key
        // argument.
        lengthSalt = Long.reverse(5721026524384820692L);
        // Reversing 2^30 moves its bit to position 1, giving 2. saltMask is all ones, so saltIndex
        // & saltMask stays 2.
        saltIndex = Integer.reverse(1073741824);
        saltMask = (-1 >>> 220 | -1 << -220) & ~0;
        tagSalt = Long.reverse(5721026524384820692L);
        // -1073741824 has only bits 31 and 30 set. Reversing moves them to bits 0 and 1, giving 3.
        tagIndex = Integer.reverse(-1073741824);
        seedHigh = Long.reverse(-1196502503256261164L);
        seedLow = Long.reverse(-6917529027641081856L);
        emptyArgCount = Integer.reverse(0);
        // Reversing 2^29 gives 4. The shift pair for encodedSize uses counts 13 and 19 (mod 32),
        // giving 2^15 >>> 13 = 4, while the left shift overflows to 0. Both arrays therefore hold
        // four slots.
        cacheSize = Integer.reverse(536870912);
        encodedSize = 32768 >>> 141 | 32768 << -141;
        // Both arrays must exist before initStrings writes into encodedStrings, and before a reads
        // or writes either of them.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }
}
