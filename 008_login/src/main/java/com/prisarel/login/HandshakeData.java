/*
 * Builds the Netty attribute key for HandshakeData at class load and defines the index-and-text
 * pair stored under it. The static initializer sizes two one-slot string tables and runs
 * initTable, which fills the encrypted slot. It then calls linkString with slot 0 and seedKey.
 * linkString gets a handle to the bootstrap c, lets it build a MutableCallSite over a static
 * method of this class, and invokes that call site. a Base64-decodes and DES-decrypts a slot with
 * a key derived from its seed, caching the plaintext. CallSiteLinker keeps the handle and the call
 * site in two atomic cells so each is linked once, failures included.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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

/**
 * The handshake's protocol version and host, kept on the channel under attributeKey (renamed from
 * CipherStrings: 015's CipherStrings, another class, holds that name). Holds one decrypted string per
 * slot, loaded through a call site linked on first use; instances
 * only pair an index with text.
 */
public class HandshakeData {

    /**
     * Base64 ciphertext per slot, filled by initTable and read by a at the same index, so a slot
     * passed to a must be below both table lengths.
     */
    private static String[] encryptedStrings;
    public static final AttributeKey<HandshakeData> attributeKey;
    private static long seedKey;
    /**
     * Shift counts use only their low five bits. 255 gives 31, so MIN_VALUE >>> 31 is 1. ~255 + 1
     * is -255, whose low bits give 1, so MIN_VALUE << 1 is 0. The result is 1, the length of
     * decryptedStrings.
     */
    private static int cacheSize = (Integer.MIN_VALUE) >>> 255 | (Integer.MIN_VALUE) << ~255 + 1;
    private final String text;
    private static long desKey;
    /**
     * A null entry means the slot has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private final int index;
    private static int siteSeed;
    /**
     * Integer.reverse moves the sign bit to bit 0, so tableSize is 1.
     */
    private static int tableSize = Integer.reverse(Integer.MIN_VALUE);

    static {
        // reverse(0) is 0, the slot that linkString passes on below.
        siteSeed = Integer.reverse(0);
        seedKey = Long.reverse(-2593900150258054694L);
        // The tables must exist and initTable must have run before linkString, because decryption
        // reads encryptedStrings and writes decryptedStrings. attributeKey is final and is
        // assigned last.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initTable();
        attributeKey = AttributeKeys.attributeKey(linkString(siteSeed, seedKey));
    }

    public int getIndex() {
        return index;
    }

    // Bootstrap method; found by name through linkHandle()
    private static Object c(Lookup caller, String name, MethodType type) {
        try {
            // Finds a static method of this class by the name and descriptor built here and adapts
            // it with asType to the requested type, so the target type matches exactly. It then
            // wraps the result in a MutableCallSite. Any failure becomes a RuntimeException whose
            // message ends with the requested name and type.
            return new MutableCallSite(caller.findStatic(HandshakeData.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f8\u051a\u051c\u04fc\u0520\u053f\u0537\u054d\u0539\u0508\u0546\u053c\u054a\u0544\u050d\u0532\u0554\u0553\u054b\u0551\u054b\u0520", (byte) 20, 69), HandshakeData.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u010a\u0117\u0116\u00d9\u0119\u0115\u0110\u0119\u0124\u0113\u00e0\u011e\u0122\u011b\u011e\u0124\u00e6\u0469\u0480\u046e\u0461\u0464\u047f\u0484\u0462\u0486\u0464\u047c\u00fd", (byte) 20, 66) + name + StringDecoder7.C("\u042b", (byte) 20, 67) + type.toString(), exception);
        }
    }

    public String getText() {
        return text;
    }

    private static void initTable() {
        try {
            desKey = 6598495345518903302L;
            // The key is the constant XORed with a fixed mask, and the same mask is used in a.
            long key = (desKey ^ 0x9F9CA5AF4FB68A03L);
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (45 + 24), (byte) (21 + 62), (byte) (28 + 19), (byte) (35 + 32), (byte) (65 + 1), (byte) (45 + 22), (byte) (43 + 4), (byte) (74 + 6), (byte) (40 + 35), (byte) (32 + 35), (byte) (6 + 77), (byte) (27 + 26), (byte) (16 + 64), (byte) (16 + 81), (byte) (86 + 14), (byte) (63 + 37), (byte) (103 + 2), 110, (byte) (13 + 90)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (40 + 28), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by 8 * i drops the higher bytes and >>> 56 keeps the next one. For
                // key 0x0102030405060708 and i = 1 this gives 0x02, so the bytes run most
                // significant first.
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, matching the setup in
            // a.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the body runs only for i = 0, so case 0 supplies
            // encryptedStrings[0].
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("\u0442\u0465\u0483\u0442\u047f\u0473\u0442\u0465\u048e\u046f\u0467\u0465\u0487\u0463\u048b\u044a\u0486\u048c\u0457\u0496\u0450\u0469\u0478\u0485\u0466\u0498\u0480\u04a1\u047c\u0470\u049a\u0497", (byte) 29, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("\u0442\u0465\u0483\u0442\u047f\u0473\u0442\u0465\u048e\u046f\u0467\u0465\u0487\u0463\u048b\u044a\u0486\u048c\u0457\u0496\u0450\u0466\u0459\u046d\u0453\u0487\u047b\u0489\u045e\u048c\u0482\u045e", (byte) 29, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("\u00e8\u011c\u00ed\u00ec\u0110\u0137\u0125\u010f\u012e\u010c\u010b\u00f9\u0108\u0134\u012c\u011f\u0136\u0123\u0144\u0135\u0133\u0135\u010c\u010d", (byte) 29, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("\u0504\u052e\u050c\u0521\u052b\u0548\u054f\u0533\u0513\u0544\u0538\u0521", (byte) 29, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // A checked exception escapes unchanged through rethrow. Since this runs during class
            // initialization, a non-Error throwable reaches callers as
            // ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches a string; found by name from the bootstrap method c
    private static String a(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's seed, so the same slot decrypted with another seed gets
        // another key. The key is computed even when the slot is already cached.
        long key = (seed ^ 0x3DL ^ 0x9F9CA5AF4FB68A03L);
        // Only the first call for a slot decrypts, and later calls return the cached text.
        if (decryptedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (55 + 14), (byte) (41 + 42), (byte) (33 + 14), (byte) (9 + 58), (byte) (10 + 56), (byte) (23 + 44), (byte) (31 + 16), 80, (byte) (57 + 18), (byte) (3 + 64), (byte) (35 + 48), (byte) (46 + 7), (byte) (7 + 73), (byte) (43 + 54), (byte) (58 + 42), (byte) (30 + 70), 105, (byte) (70 + 40), (byte) (35 + 68)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (14 + 54), (byte) (16 + 53), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0496\u04a3\u04a2\u0465\u04a5\u04a1\u049c\u04a5\u04b0\u049f\u046c\u04aa\u04ae\u04a7\u04aa\u04b0\u0472\u07f5\u080c\u07fa\u07ed\u07f0\u080b\u0810\u07ee\u0812\u07f0\u0808", (byte) 42, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Malformed Base64 throws IllegalArgumentException and bad padding throws
            // BadPaddingException, and either leaves the slot null for a later attempt.
            decryptedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[slot];
    }

    public HandshakeData(int index, String text) {
        this.index = index;
        this.text = text;
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking. Cell 0 keeps the call
     * site from linkString and cell 1 keeps the bootstrap handle from linkHandle.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first stored holder win, and a thread that loses
            // the race returns the winner's holder, so all callers share one result.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown again on every call, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, a name and the expected MethodType. The result
                // must be a CallSite whose target type equals that MethodType, which invokeExact
                // in linkString relies on.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap whose first parameter is Lookup and which takes at least
                // two parameters. identity on arguments[2] then casts the bootstrap's result to
                // that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError already carried as the cause is returned as it is. Otherwise
            // IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
            // matching errors, and anything else maps to IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the inner cause when present, else the reflective exception itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // The unchecked cast to T lets a checked throwable be thrown without being declared.
            // The RuntimeException return type only lets callers write throw pass(...).
            throw (T) error;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        // Works the same way as CallSiteLinker.pass.
        throw (T) cause;
    }

    private static String linkString(int dynamicIndex, long value) {
        // On first use, runs the bootstrap from linkHandle with this class's lookup, a name and
        // linkType. It caches the resulting call site, or the LinkageError, in cell 0.
        CallSiteLinker bootstrap = CallSiteLinker.cells.get(0);
        if (bootstrap == null) {
            try {
                bootstrap = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkType()), null);
            } catch (LinkageError e) {
                bootstrap = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static type (int, long) -> String to match the target exactly,
            // hence the String cast and the primitive arguments.
            return (String) ((CallSite) bootstrap.get()).getTarget().invokeExact(dynamicIndex, value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        // Cell 1 caches the handle to c. A reflective failure is turned into the matching
        // LinkageError and cached just as a success would be.
        CallSiteLinker handle = CallSiteLinker.cells.get(1);
        if (handle == null) {
            try {
                handle = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(HandshakeData.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                handle = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                handle = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) handle.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameters (Lookup, String, MethodType) and the Object return of c.
        return MethodType.methodType(Object.class, new Class[]{Lookup.class, String.class, MethodType.class});
    }

    private static MethodType linkType() {
        // The type that site checks the target against and that linkString invokes with.
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }
}
