/*
 * Reads an entry's stored string and an optional second string from a config section and registers
 * them, nulling the second when it equals a string decrypted at runtime. The static initializer
 * sizes the ciphertext and plaintext tables and then fills the ciphertext table through
 * initTables. loadEntry reaches the decrypting method a through callDecryptString, which builds a
 * MutableCallSite once via the bootstrap method c. CallLinkage keeps the bootstrap handle and the
 * call site in two atomic cells, so linking happens once and a linking error is rethrown on every
 * later call.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedAuthenticator extends AbstractAuthenticator {

    /**
     * Appended to the entry suffix to form the config key whose string is registered as the
     * entry's main value.
     */
    private final String primarySalt;
    /**
     * When null, loadEntry skips the second lookup and register receives null for it.
     */
    private final String secondarySalt;

    /**
     * Set in initTables and XORed with a fixed mask to form the key the cipher there is
     * initialized with.
     */
    private static long keyBits;
    private static int keyIndex;
    private static int cacheSize;
    private static int encryptedCount;
    private static long seedBits;
    private static long seedMask;
    /**
     * Indexed in step with decryptedCache: this holds Base64 ciphertext, decryptedCache the UTF-8
     * plaintext once a has produced it.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedCache;

    static {
        // Integer.MIN_VALUE has only bit 31 set, and reversing moves it to bit 0, giving 1, so
        // each table has one slot.
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        // Reversing 0 gives 0, so loadEntry asks for slot 0.
        keyIndex = Integer.reverse(0);
        seedBits = Long.reverse(28192909864619537L);
        seedMask = Long.reverse(-8646911284551352320L);
        // The tables must exist before initTables runs, since it writes into encryptedStrings
        // directly.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initTables();
    }

    // Decrypts and caches one string; looked up by this name from the call-site bootstrap.
    private static String a(int index, long indexMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache is keyed by index alone, so once a slot is filled later calls return it
        // whatever mask they pass.
        long key = indexMask ^ 0x11L ^ 0xa41053e53baf84ffL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                        68, (byte) (40 + 29), (byte) (40 + 43), (byte) (37 + 10), (byte) (37 + 30),
                        (byte) (33 + 33), (byte) (30 + 37), (byte) (28 + 19), (byte) (37 + 43), (byte) (38 + 37),
                        (byte) (49 + 18), 83, (byte) (49 + 4), (byte) (37 + 43), (byte) (81 + 16),
                        (byte) (66 + 34), (byte) (84 + 16), (byte) (70 + 35), (byte) (11 + 99), (byte) (21 + 82)
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        68, (byte) (65 + 4), 83
                }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u011c\u0129\u0128\u00eb\u012b\u0127\u0122\u012b\u0136\u0125\u00f2\u0130\u0134\u012d\u0130\u0136\u00f8\u047f\u0487\u0482\u0460\u0488\u0491\u048a\u0484\u0472", (byte) 0x1d, 0x42));
            }
            // Unpacks the 64-bit key big-endian: byte 0 is the top 8 bits, and for k = 1 the left
            // shift by 8 drops the top byte so >>> 56 keeps bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) ((key << k * 8) >>> 56);
            }
            // A new 8-byte IV array is made for each decryption, and DESKeySpec reads the first 8
            // bytes of keyBytes as the key.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and stores the UTF-8 result, so later
            // calls for this index skip the cipher.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Call-site bootstrap; resolved by this name in bootstrapHandle.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method whose name is one byte long by a descriptor string, then
            // adapts it with asType to the requested type; CallLinkage.site later checks that this
            // target type equals the one requested.
            return new MutableCallSite(lookup.findStatic(EncryptedAuthenticator.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04ca\u04ec\u04ee\u04ce\u04f2\u0511\u0509\u051f\u050b\u04da\u0518\u050e\u051c\u0516\u04df\u0504\u0526\u0525\u051d\u0523\u051d\u04f2", (byte) 79, 67), EncryptedAuthenticator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure is rethrown with the requested name and type added to the message
            // and the original exception kept as cause.
            throw new RuntimeException(StringDecoder7.C("\u0505\u0512\u0511\u04d4\u0514\u0510\u050b\u0514\u051f\u050e\u04db\u0519\u051d\u0516\u0519\u051f\u04e1\u0868\u0870\u086b\u0849\u0871\u087a\u0873\u086d\u085b\u04f6", (byte) 79, 67) + name + StringDecoder7.D("\u04dc", (byte) 79, 68) + type.toString(), e);
        }
    }

    public EncryptedAuthenticator(AuthConfig authConfig, AuthStorage authStorage, String str, String str2, String primarySalt, String secondarySalt) {
        // str and str2 go to the superclass unchanged.
        super(authConfig, authStorage, str, str2);
        this.primarySalt = primarySalt;
        this.secondarySalt = secondarySalt;
    }

    private static void initTables() {
        try {
            keyBits = -8614729014296959488L;
            // Derives the key the same way as a does, from keyBits in place of a caller's mask.
            long key = keyBits ^ 0xa41053e53baf84ffL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (13 + 55), (byte) (18 + 51), (byte) (68 + 15), (byte) (31 + 16), (byte) (7 + 60),
                    (byte) (56 + 10), (byte) (28 + 39), (byte) (31 + 16), (byte) (73 + 7), (byte) (16 + 59),
                    (byte) (25 + 42), (byte) (18 + 65), (byte) (34 + 19), (byte) (57 + 23), (byte) (35 + 62),
                    (byte) (15 + 85), 100, (byte) (91 + 14), (byte) (29 + 81), 103
            }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    68, 69, (byte) (5 + 78)
            }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs once with idx 0, storing slot 0's ciphertext.
            int count = 1;
            for (int idx = 0; idx < count; idx++) {
                switch (idx) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u04ff\u04fa\u0502\u0533\u050f\u0524\u052c\u04ed\u04f0\u0511\u0516\u04ff", (byte) 86, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u04e9\u04ed\u0531\u0523\u0508\u0535\u0530\u0537\u0537\u04f7\u0506\u04ff", (byte) 86, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0177\u0191\u0191\u017f\u0176\u01aa\u017c\u01aa\u0177\u019e\u01a6\u01ae\u0178\u01ac\u01a2\u01ad\u01b5\u01b0\u0193\u0180\u016e\u0181\u017e\u017f", (byte) 86, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u050c\u0520\u0500\u051f\u0501\u0514\u04f3\u0528\u04f0\u0526\u04f9\u04ff", (byte) 86, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Throws the original throwable unchanged, so a checked failure here surfaces from
            // class initialization without being wrapped by this method.
            throw rethrow(t);
        }
    }

    @Override
    protected void loadEntry(ConfigSection section, String path, String suffix) {
        // The main value comes from the key formed by the suffix plus primarySalt.
        String str = section.getString(suffix + primarySalt);
        String keySalt = null;
        if (secondarySalt != null) {
            keySalt = section.getString(suffix + secondarySalt);
            // Compares against slot 0's plaintext, decrypted with the mask seedBits ^ seedMask; a
            // match makes the registered second value null.
            if (callDecryptString(keyIndex, seedBits ^ seedMask).equals(keySalt)) {
                keySalt = null;
            }
        }
        register(path, str, keySalt, null);
        // Counted for every entry, including those whose second value was nulled.
        loadedCount += 1L;
    }

    /**
     * The cast to T is unchecked and erased, so the throwable is thrown as is, checked or not; the
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callDecryptString(int index, long indexMask) {
        // Cell 0 holds the call site; on first use it is built by invoking c with this class's
        // lookup, a fixed name and the type (int, long) String.
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // The error is stored so each later call rethrows it from get instead of linking
                // again.
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types: an int, a long and a cast to String match
            // decryptType, and any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, indexMask);
        } catch (Throwable thrown) {
            // Checked exceptions from a pass through unchanged.
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to c, looked up once with bootstrapType.
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedAuthenticator.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before storing.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's declared shape: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallLinkage {

        /**
         * Cell 0 holds the call site for a, cell 1 the bootstrap handle for c.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(2);

        final Object value;

        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result when threads race, and the cell is
            // reread so every caller gets that one winner.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] must be the requested MethodType; a result that is not a CallSite or whose
         * target type differs is rejected, Errors pass through and any other throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap taking at least two parameters with a Lookup first, then passes
         * its result through an identity handle of the class in arguments[2] so it is converted to
         * that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the error type follows the exception
         * class, defaulting to IncompatibleClassChangeError, with the cause set to the original
         * cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as the outer rethrow method.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
