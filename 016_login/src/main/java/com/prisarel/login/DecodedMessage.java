/*
 * Holds a message of three text parts and a ConnectionMode, and renders it in toString by
 * interleaving them with five fixed text pieces stored in encrypted form. Each piece is fetched by
 * a private text method that builds a MutableCallSite through bootstrap once, keeps it in a shared
 * CallSiteLinkage cell, and invokes its target with an int index and a long key. Method a decrypts
 * the Base64 entry of encodedStrings for that index with a DES key derived from the long, and
 * memoizes the result in decodedCache. The static initializer must size both arrays before
 * loadEncodedStrings fills them.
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

public class DecodedMessage {
    private static long keyPartA;
    private static int intKeyC;
    private static int intMask;
    /**
     * Plaintext per index, filled on first request by a(); a null slot means the entry is not yet
     * decrypted.
     */
    private static String[] decodedCache;
    private static long keyLongC;
    private static int cacheSize;
    /**
     * Base64 ciphertexts indexed like decodedCache; a() reads them only after loadEncodedStrings
     * has run in the static initializer.
     */
    private static String[] encodedStrings;
    private final String tail;
    private static int intKeyB;
    private static int encodedSize;
    /**
     * Both shifts act on zero, so this is 0; toString passes it, masked by intMask, as the first
     * index.
     */
    private static int intBase = 0 >>> 186 | 0 << ~186 + 1;
    private final ConnectionMode settings;
    private static long keyPartF;
    private static long keyPartH;
    private static int intKeyD;
    private static long cipherKey;
    private static long keyPartG;
    private final String head;
    private static long keyPartC;
    private final String middle;
    private static int intKeyE;
    private static long keyPartB;
    private static long keyPartD;
    private static int intKeyA;

    static {
        // Integer.reverse(-1) is -1, so masking with intMask leaves a value unchanged.
        intMask = Integer.reverse(-1);
        keyPartG = Long.reverse(-100367527885789980L);
        // Reversing MIN_VALUE moves its single top bit to bit 0, giving 1.
        intKeyA = Integer.reverse(Integer.MIN_VALUE);
        keyPartA = Long.reverse(-5864975050920024860L);
        keyPartB = Long.reverse(5764607523034234880L);
        // A rotation: 180 mod 32 is 20 and -180 mod 32 is 12, so 2^21 >>> 20 gives 2 while the
        // left shift pushes the bit out, leaving 2.
        intKeyB = 2097152 >>> 180 | 2097152 << ~180 + 1;
        // keyPartC and keyLongC reverse the same input as keyPartA, and keyPartD and keyPartF the
        // same input as keyPartB, so toString passes equal longs for indices 1, 2 and 3; keyPartG
        // and keyPartH likewise match for indices 0 and 4.
        keyPartC = Long.reverse(-5864975050920024860L);
        keyPartD = Long.reverse(5764607523034234880L);
        // 0xC0000000 reversed is 3; likewise intKeyD becomes 4 and intKeyE -1, so toString passes
        // the indices 0 to 4.
        intKeyC = Integer.reverse(-1073741824);
        keyLongC = Long.reverse(-5864975050920024860L);
        keyPartF = Long.reverse(5764607523034234880L);
        intKeyD = Integer.reverse(536870912);
        intKeyE = Integer.reverse(-1);
        keyPartH = Long.reverse(-100367527885789980L);
        // -1610612736 is 0xA0000000, whose reversal is 5: one slot for each text piece in
        // toString.
        cacheSize = Integer.reverse(-1610612736);
        encodedSize = Integer.reverse(-1610612736);
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        // Must follow the array allocation above, because it writes into encodedStrings.
        loadEncodedStrings();
    }

    // Fills the table of encrypted strings; the cipher set up here is not used afterwards.
    private static void loadEncodedStrings() {
        try {
            cipherKey = 2820456815533676917L;
            long key = cipherKey ^ 0xf5f10968c50cac46L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        // Only pass 0 runs, so these five assignments fill every slot of
                        // encodedStrings.
                        encodedStrings[0] = StringDecoder7.A("", (byte) 1, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 1, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 1, 66);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 1, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 1, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 1, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 1, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 1, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 1, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 1, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 1, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 1, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including checked crypto exceptions, escapes unchanged through rethrow
            // and aborts class initialization.
            throw DecodedMessage.rethrow(thrown);
        }
    }

    // Bootstrap of the string call sites: links them to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the site asked for, so the target matches
            // the shape CallSiteLinkage.site checks.
            return new MutableCallSite(lookup.findStatic(DecodedMessage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 102, 66), DecodedMessage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message names the requested site name and type, and the original exception is
            // kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 102, 67) + name + StringDecoder7.D("", (byte) 102, 68) + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        // Order is fixed: piece 0, head, piece 1, middle, piece 2, tail, piece 3, settings, piece
        // 4; the int arguments work out to 0 to 4 and select the matching cache slots. Null fields
        // appear as "null" through string concatenation.
        return DecodedMessage.textBeforeHead(intBase & intMask, keyPartG) + this.getHead() + DecodedMessage.textAfterHead(intKeyA, keyPartA ^ keyPartB) + this.getMiddle() + DecodedMessage.textAfterMiddle(intKeyB, keyPartC ^ keyPartD) + this.getTail() + DecodedMessage.textAfterTail(intKeyC, keyLongC ^ keyPartF) + this.getSettings() + DecodedMessage.textAfterSettings(intKeyD & intKeyE, keyPartH);
    }

    // Looked up by name from the bootstrap method; decrypts one string and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with 0xA and a fixed constant before being split into the
        // eight DES key bytes.
        long mixedKey = key ^ 0xAL ^ 0xf5f10968c50cac46L;
        // Later calls for the same index return the cached string; an index outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 82, 65));
            }
            byte[] keyBytes = new byte[8];
            // Big-endian split: byte 0 is the top 8 bits, and for i = 1 the shift left by 8 then
            // right by 56 keeps bits 48 to 55.
            keyBytes[0] = (byte)(mixedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted and read as UTF-8; if doFinal throws,
            // the slot stays null and a later call tries again.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    public ConnectionMode getSettings() {
        return this.settings;
    }

    /**
     * Stores the four parts as given, without checks.
     */
    public DecodedMessage(String head, String middle, String tail, ConnectionMode settings) {
        this.head = head;
        this.middle = middle;
        this.tail = tail;
        this.settings = settings;
    }

    /**
     * Uses cell 0 of CallSiteLinkage.cells; the other text methods repeat this pattern with cells
     * 2 to 5, while cell 1 holds the bootstrap handle.
     */
    private static String textBeforeHead(int first, long second) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        // The first call builds the site; keep publishes it with compareAndSet, so when two
        // threads race, both use whichever site was stored first.
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(DecodedMessage.bootstrapHandle(), MethodHandles.lookup(), "", DecodedMessage.siteType()), null);
            } catch (LinkageError linkageError) {
                // A linkage failure is stored as well, so each later call rethrows the same error
                // from get() instead of retrying.
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape that siteType and the asType
            // in bootstrap provide; anything thrown is passed on unwrapped.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Throws any Throwable, checked or not, without declaring it; the RuntimeException return type
     * only lets callers write throw rethrow(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Resolves the bootstrap handle once and caches it in cell 1; failure() turns reflective
     * exceptions into the matching LinkageError, so they can be cached like the other linkage
     * errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DecodedMessage.class, "", DecodedMessage.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the parameter list that bootstrap declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String: the shape every text method invokes and site verifies.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as textBeforeHead but on cell 2; toString passes index 1 here.
     */
    private static String textAfterHead(int first, long second) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(DecodedMessage.bootstrapHandle(), MethodHandles.lookup(), "", DecodedMessage.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3; toString passes index 2.
     */
    private static String textAfterMiddle(int first, long second) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(DecodedMessage.bootstrapHandle(), MethodHandles.lookup(), "", DecodedMessage.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4; toString passes index 3.
     */
    private static String textAfterTail(int first, long second) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(DecodedMessage.bootstrapHandle(), MethodHandles.lookup(), "", DecodedMessage.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5; toString passes index 4.
     */
    private static String textAfterSettings(int first, long second) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(DecodedMessage.bootstrapHandle(), MethodHandles.lookup(), "", DecodedMessage.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    public String getMiddle() {
        return this.middle;
    }

    public String getHead() {
        return this.head;
    }

    public String getTail() {
        return this.tail;
    }

    /**
     * Memoizes one linkage result per cell, either the resolved value or the LinkageError met
     * while resolving it, and never replaces it once set.
     */
    private static final class CallSiteLinkage {
        /**
         * Six cells: 0 and 2 to 5 for the text call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first entry stored for a cell survives; reading the cell back gives a losing
         * caller the winner's entry.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on each call, so a failed link fails the same way every time.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Calls bootstrap with (lookup, name, type) and rejects a result that is not a CallSite or
         * whose target type differs from arguments[2]. Errors pass through as they are, and other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the default
         * IncompatibleClassChangeError gives way to the type that matches the exception, and its
         * cause is set to the underlying cause, or to the exception if there is none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
         * The same unchecked rethrow as DecodedMessage.rethrow, used by the text methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }

}
