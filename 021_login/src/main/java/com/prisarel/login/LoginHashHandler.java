/*
 * Imports a login account by hashing its password with a primary salt and, when one is configured,
 * a second salt, then passing both hashes to the inherited addAccount. One comparison string used
 * during import is kept Base64-encoded and encrypted in a static table. It is decrypted on first
 * use by a, which is reached through a lazily linked MutableCallSite whose bootstrap is c.
 * CallSiteLinkage holds the bootstrap handle and the call site in a two-slot atomic array, so
 * linking happens once and any linkage error is stored and rethrown on every later call. The
 * static initializer must size the arrays before initEncodedStrings fills the table.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginHashHandler extends AbstractLoginBroadcaster {
    /**
     * Evaluates to 1: the shift distances 95 and -95 are masked to 31 and 1, so MIN_VALUE >>> 31
     * gives 1 and MIN_VALUE << 1 gives 0; this sizes decodedCache.
     */
    private static int decodedSize = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << -95) & ~0;
    /**
     * Reversing the lone top bit of MIN_VALUE gives 1, the length of encodedTable.
     */
    private static int encodedSize2 = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Both shifts of 0 give 0, so importAccount asks a for table index 0.
     */
    private static int seed = 0 >>> 54 | 0 << ~54 + 1;
    private static String[] decodedCache;
    private static String[] encodedTable;
    private static long keyMaterial;
    /**
     * keyHigh2 and keyLow2 are XORed together in importAccount to form the long passed to a.
     */
    private static long keyHigh2 = Long.reverse(-4323455642275676160L);
    private static long keyLow2 = Long.reverse(-1189171992260100976L);
    private final String primarySalt;
    private final String secondarySalt;

    static {
        decodedCache = new String[decodedSize];
        encodedTable = new String[encodedSize2];
        // Runs only after both arrays exist, because it writes encodedTable[0].
        initEncodedStrings();
    }

    // Bootstrap that binds a call site to the static decoder method "a"; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String expectedName, MethodType expectedType) {
        try {
            // The target's descriptor comes from StringDecoder7.E and is resolved with this
            // class's loader; asType adapts the handle to the type requested by createSite, which
            // then checks the site's type against decodeType.
            return new MutableCallSite(lookup.findStatic(LoginHashHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u050e\u0530\u0532\u0512\u0536\u0555\u054d\u0563\u054f\u051e\u055c\u0552\u0560\u055a\u0523\u0548\u056a\u0569\u0561\u0567\u0561\u0536", (byte)42, 69), LoginHashHandler.class.getClassLoader())).asType(expectedType));
        }
        catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message ends
            // with the requested name and type.
            throw new RuntimeException(StringDecoder7.C("\u0496\u04a3\u04a2\u0465\u04a5\u04a1\u049c\u04a5\u04b0\u049f\u046c\u04aa\u04ae\u04a7\u04aa\u04b0\u0472\u07d7\u0804\u07ff\u0809\u07f1\u0802\u07f2\u080c\u0801\u0487", (byte)42, 67) + expectedName + StringDecoder7.D("\u046d", (byte)42, 68) + expectedType.toString(), e);
        }
    }

    // Decrypts and caches an entry of the encoded string table; looked up by name from the bootstrap.
    private static String a(int index, long keyMaterialArg) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with two constants to give the 64-bit key source; the slot is
        // filled only when empty, so each index is decrypted at most once after a successful call.
        // An index of 1 or more throws ArrayIndexOutOfBoundsException here because both arrays
        // hold one entry.
        long keyCombined = keyMaterialArg ^ 35L ^ 0xFF6242B14E8F6316L;
        if (LoginHashHandler.decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), 69, (byte) (56 + 27),
                        (byte) (11 + 36), (byte) (46 + 21), (byte) (27 + 39), (byte) (27 + 40), (byte) (9 + 38), 80,
                        (byte) (40 + 35), (byte) (65 + 2), (byte) (40 + 43), (byte) (6 + 47), (byte) (43 + 37),
                        (byte) (6 + 91), (byte) (42 + 58), (byte) (88 + 12), (byte) (90 + 15), (byte) (13 + 97),
                        (byte) (28 + 75)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (9 + 59), 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Failure to obtain either the cipher or the key factory aborts with an unchecked
                // exception rather than one of the declared checked ones.
                throw new RuntimeException(StringDecoder7.B("\u0158\u0165\u0164\u0127\u0167\u0163\u015e\u0167\u0172\u0161\u012e\u016c\u0170\u0169\u016c\u0172\u0134\u0499\u04c6\u04c1\u04cb\u04b3\u04c4\u04b4\u04ce\u04c3", (byte)59, 66));
            }
            // Splits keyCombined big-endian into eight bytes: shifting left by i*8 and then
            // unsigned right by 56 isolates byte i from the top, so 0x0102030405060708 yields 01
            // 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyCombined >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keyCombined << i * 8 >>> 56);
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte IV.
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text; its decoded bytes are decrypted and the plaintext is
            // read as UTF-8.
            String string = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
            LoginHashHandler.decodedCache[index] = string;
        }
        return LoginHashHandler.decodedCache[index];
    }

    /**
     * Stores the key material and fills encodedTable; any throwable, checked or not, is rethrown
     * unchanged through rethrowUnchecked and so fails class initialization.
     */
    private static void initEncodedStrings() {
        try {
            keyMaterial = 665545409085374199L;
            long keyCombined = keyMaterial ^ 0xFF6242B14E8F6316L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (54 + 14), (byte) (35 + 34),
                    (byte) (80 + 3), (byte) (34 + 13), (byte) (54 + 13), 66, (byte) (33 + 34), (byte) (22 + 25),
                    (byte) (42 + 38), (byte) (29 + 46), (byte) (54 + 13), (byte) (32 + 51), (byte) (32 + 21),
                    (byte) (10 + 70), (byte) (88 + 9), 100, (byte) (50 + 50), (byte) (65 + 40), (byte) (51 + 59),
                    (byte) (45 + 58)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (9 + 60), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyCombined >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keyCombined << i * 8 >>> 56);
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            // The loop makes a single pass with i equal to 0, so case 0 supplies the table's one
            // entry.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        LoginHashHandler.encodedTable[0] = StringDecoder7.A("\u0190\u016e\u01b8\u018b\u01b3\u01b5\u01bc\u0195\u01bc\u017e\u0177\u0185", (byte)95, 65);
                        break;
                    }
                    case 1: {
                        LoginHashHandler.encodedTable[0] = StringDecoder7.C("\u0520\u0504\u0529\u054b\u0509\u054b\u0546\u0524\u0549\u0523\u054b\u051a", (byte)95, 67);
                        break;
                    }
                    case 2: {
                        LoginHashHandler.encodedTable[0] = StringDecoder7.A("\u0176\u018b\u01a0\u0176\u0175\u01bb\u01a9\u01b4\u019e\u01a0\u019c\u0185", (byte)95, 65);
                        break;
                    }
                    case 4: {
                        LoginHashHandler.encodedTable[0] = StringDecoder7.F("\u0595\u0586\u055e\u0588\u0562\u0594\u0553\u056a\u0598\u0598\u057f\u0557\u056e\u0579\u057a\u059b\u059a\u05a1\u05a6\u0576\u05a0\u05a7\u056e\u056f", (byte)95, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw LoginHashHandler.rethrowUnchecked(throwable);
        }
    }

    /**
     * Matches c's parameters and Object return, so findStatic in bootstrapHandle resolves it
     * exactly.
     */
    private static MethodType bootstrapType() {
        Class[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    /**
     * Returns the handle to c from slot 1, looking it up on first use; a lookup failure is turned
     * into a LinkageError, stored, and thrown by get now and on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginHashHandler.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * (int, long) to String is the shape of a; createSite requires the call site's target to have
     * exactly this type, and invokeExact in invokeDecoder relies on it.
     */
    private static MethodType decodeType() {
        Class[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * Links slot 0 once by running the bootstrap with this class's lookup, a name argument and
     * decodeType, then calls the site's current target with the index and key long.
     */
    private static String invokeDecoder(int n, long l) {
        CallSiteLinkage call = CallSiteLinkage.cells.get(0);
        if (call == null) {
            try {
                call = CallSiteLinkage.keep(0, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            }
            catch (LinkageError e) {
                call = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // The String cast and the exact int and long arguments are required by invokeExact;
            // any exception from a, including its checked crypto exceptions, is rethrown as is.
            return (String)((CallSite)call.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * requestKey and algorithm go to the base class; secondarySalt may be null, in which case
     * importAccount stores no second hash.
     */
    public LoginHashHandler(PluginHost2 host, DefaultValues values, String requestKey, String algorithm, String primarySalt, String secondarySalt) {
        super(host, values, requestKey, algorithm);
        this.primarySalt = primarySalt;
        this.secondarySalt = secondarySalt;
    }

    /**
     * The generic cast lets a checked throwable leave a method that does not declare it; the
     * RuntimeException return type only lets callers write throw so flow analysis sees the path
     * end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }

    @Override
    protected void importAccount(SettingsReader reader, String username, String password) {
        // The primary hash is always computed and stored.
        String salted = reader.hash(password + this.primarySalt);
        String salted2 = null;
        if (this.secondarySalt != null) {
            salted2 = reader.hash(password + this.secondarySalt);
            // If the second hash equals the string decrypted from table index 0, it is discarded
            // and the account is stored with the primary hash alone.
            if (LoginHashHandler.invokeDecoder(seed, keyLow2 ^ keyHigh2).equals(salted2)) {
                salted2 = null;
            }
        }
        this.addAccount(username, salted, salted2, null);
        // importedCount is inherited and rises on each call, whether or not a second hash was
        // kept.
        importedCount += 1L;
    }

    /**
     * Write-once holder for a linked value or the error that prevented linking; slot 0 holds the
     * call site and slot 1 the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first value stored in a slot; reading the slot back gives a
         * caller that lost a race the winner's result rather than its own.
         */
        static CallSiteLinkage keep(int n, Object object, LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, error));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap handle with lookup, name and type, and accepts the result only if it is
         * a CallSite whose target type equals objectArray[2]; Errors pass through and other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object createSite(MethodHandle constant, Object ... objectArray) {
            try {
                Object object = constant.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle whose first of at least two parameters is Lookup, invokes it, and
         * passes the result through an identity handle for the class in objectArray[2], which
         * casts it to that class.
         */
        static Object constant(MethodHandle constant, Object ... objectArray) {
            try {
                if (constant.type().parameterCount() < 2 || constant.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(constant.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * their Error counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Chains the original cause when there is one, else the reflective exception itself,
            // so the stack trace leads back to the failed lookup.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, used by invokeDecoder.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
