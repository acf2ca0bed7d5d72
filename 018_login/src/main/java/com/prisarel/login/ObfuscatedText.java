package com.prisarel.login;

import io.netty.util.AttributeKey;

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

public class ObfuscatedText {

    private final int index;
    private final String text;
    private static int siteIndex;
    private static int siteMask;
    private static long keySeed;

    private static String[] decryptedCache;
    private static String[] encodedStrings;
    private static int encodedSize;
    /**
     * The shifts form a rotate right by 27 (91 & 31): 2^27 >>> 27 is 1, and the left part shifts
     * by 5 and overflows to 0, so cacheSize is 1. It is set here, before the static block reads
     * it.
     */
    private static int cacheSize = 134217728 >>> 91 | 134217728 << ~91 + 1;
    private static long cipherKey;

    public static final AttributeKey<ObfuscatedText> attributeKey;

    public ObfuscatedText(int index, String text) {
        this.index = index;
        this.text = text;
    }

    static {
        // Same rotate pattern, by 18: 2^18 >>> 18 is 1 and the left part overflows to 0, so both
        // arrays get one slot and only index 0 is valid.
        encodedSize = 262144 >>> 50 | 262144 << ~50 + 1;
        siteIndex = Integer.reverse(0);
        // Rotating -1 leaves -1 and & ~0 keeps it, so siteMask has all bits set and siteIndex &
        // siteMask below is 0.
        siteMask = (-1 >>> 177 | -1 << ~177 + 1) & ~0;
        keySeed = Long.reverse(-6236045068165820638L);
        // Both arrays must exist before initEncodedStrings writes slot 0 and before decryptAt
        // reads the cache, so attributeKey is built last.
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initEncodedStrings();
        attributeKey = AttributeKeys.attributeKey(decryptAt(siteIndex & siteMask, keySeed));
    }


    public String getText() {
        return this.text;
    }

    public int getIndex() {
        return index;
    }

    private static void initEncodedStrings() {
        try {
            cipherKey = 4968144626653900521L;


            // The same constant is XORed into the key in a, where the caller's key is also XORed
            // with 124.
            long key = cipherKey ^ 0xcb61e65d80c316c0L;


            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));


            byte[] keyBytes = new byte[8];


            // Splits the key big-endian: byte i takes bits 63-8i down to 56-8i, so
            // 0x0102030405060708 gives the bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;


            for (; i < 8; i++) {


                long shifted = key << i * 8;


                keyBytes[i] = (byte) (shifted >>> 56);
            }


            DESKeySpec keySpec = new DESKeySpec(keyBytes);


            // The IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));


            int current = 1;
            for (int scrambledState = 0; scrambledState < current; scrambledState++) {


                switch (scrambledState) {


                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 58, 69);


                        break;
                    case 1:


                        encodedStrings[0] = StringDecoder7.F("", (byte) 58, 70);


                        break;
                    case 2:


                        encodedStrings[0] = StringDecoder7.C("", (byte) 58, 67);


                        break;
                    case 4:


                        encodedStrings[0] = StringDecoder7.A("", (byte) 58, 65);


                        break;
                    default:


                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not, instead of wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Finds a static method of this class by a byte-built name and a descriptor from
     * StringDecoder7.B, adapts it to the requested type with asType, and wraps it in a
     * MutableCallSite. Any lookup or type failure becomes a RuntimeException carrying name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ObfuscatedText.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 108, 66), ObfuscatedText.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 108, 70) + name
                    + StringDecoder7.A("", (byte) 108, 65)
                    + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method, so it keeps this name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {


        // Each call derives the DES key from its key argument, so the same index decrypts
        // correctly only with the matching key.
        long derivedKey = key ^ 124L ^ 0xcb61e65d80c316c0L;


        Cipher cipher;
        SecretKeyFactory keyFactory;

        // A cached entry is returned before any cipher work. An index outside the array's single
        // slot throws ArrayIndexOutOfBoundsException here.
        if (decryptedCache[index] != null) {


            return decryptedCache[index];
        }

        try {


            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));


            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {


            // Lookup failures of cipher or key factory lose their cause and surface as a plain
            // RuntimeException.
            throw new RuntimeException(StringDecoder7.F("", (byte) 14, 70));
        }


        byte[] keyBytes = new byte[8];


        keyBytes[0] = (byte) (derivedKey >>> 56);
        int i = 1;


        for (; i < 8; i++) {


            long shifted = derivedKey << i * 8;


            keyBytes[i] = (byte) (shifted >>> 56);
        }


        DESKeySpec keySpec = new DESKeySpec(keyBytes);


        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));


        // Base64-decodes the stored entry, decrypts it, and reads the bytes as UTF-8. Bad padding
        // or block size propagates as the declared checked exceptions.
        String decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);


        // Later calls for this index return the cached string and skip the cipher entirely.
        decryptedCache[index] = decrypted;


        return decryptedCache[index];
    }

    /**
     * T is inferred as an unchecked type at the call, so checked throwables escape without a
     * throws clause. Writing throw before the call satisfies the compiler's flow checks.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Dynamically linked call into the string decryption through the bootstrap method.
    private static String decryptAt(int index, long key) {
        // Cell 0 holds the linked call site, so bootstrap runs at most once per stored outcome.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // rather than retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape that decryptType gives and site
            // checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle itself.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ObfuscatedText.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // stored and rethrown.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Stores either a resolved value or the LinkageError that replaced it, one instance per cell
     * of cells.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first writer wins. Losers read back the winner's entry, so racing threads
            // all use one outcome.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is thrown on every get, never cleared.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and the produced target must match it
                // exactly.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects bootstraps with fewer than two parameters or without a Lookup first. The
                // result is then passed through identity for the class in arguments[2], which
                // casts it to that type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, IncompatibleClassChangeError by default.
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
            // The cause becomes the original cause, or the exception itself when it has none, so a
            // causeless NoSuchMethodException ends up as the cause of its NoSuchMethodError.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used for failures from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
