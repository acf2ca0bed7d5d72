/*
 * Forwards configuration values to the inherited dispatcher, and holds the machinery that supplies
 * the string the secondary value is compared against. dispatch reads a primary and an optional
 * secondary value whose keys are built from a caller suffix. It clears the secondary when it
 * equals a string from siteCall, then calls dispatchTo and counts the call. siteCall links a
 * MutableCallSite once through the Linkage cells, and a decrypts and caches entries of
 * encodedStrings. The static initializer must size both string arrays and fill encodedStrings
 * before any dispatch runs.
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

public class AbstractPlugin extends AbstractMessageDispatcher {

    /**
     * Appended to the caller's suffix in dispatch to form the key of the value that is always
     * read.
     */
    private final String primarySuffix;
    /**
     * May be null, in which case dispatch reads no second value and passes null in its place.
     */
    private final String secondarySuffix;

    public AbstractPlugin(AuthContext service, ConfigHolder config, String key, String label, String primarySuffix, String secondarySuffix) {
        super(service, config, key, label);
        this.primarySuffix = primarySuffix;
        this.secondarySuffix = secondarySuffix;
    }

    // Decrypts and caches an encoded string; resolved by name from the call site bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two constants here; the outer constant matches the one in
        // initEncryptedStrings, so both derive key bytes the same way.
        long key = seed ^ 0x36L ^ 0xe9aaa2c0525232d7L;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 45, 70));
            }
            // Splits the long into eight key bytes, most significant first: byte i is the value
            // shifted left by 8*i and then right by 56, so for i = 1 the second-highest byte lands
            // in the low eight bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded before decryption, and the result is read as
            // UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Runs from the static initializer after encodedStrings is allocated; it sets keyLong and
     * fills encodedStrings[0].
     */
    private static void initEncryptedStrings() {
        try {
            keyLong = 7377844279816583384L;
            long key = keyLong ^ 0xe9aaa2c0525232d7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i = 0, so only the first case executes.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 52, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 52, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 52, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 52, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked crypto exceptions included, escapes unwrapped and so fails
            // class initialization.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Casts to a type variable that erases to Throwable, so a checked exception can be rethrown
     * without being declared; the return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Both shifts of 0 give 0, so zeroInt is 0 and dispatch asks siteCall for index 0.
     */
    private static int zeroInt = 0 >>> 187 | 0 << ~187 + 1;

    private static String[] encodedStrings;

    private static long keyLong;

    /**
     * Combined with keySeed by XOR in dispatch to form the seed passed to siteCall.
     */
    private static long keyMask = Long.reverse(1954203033293997670L);

    private static int encodedCount;

    private static String[] decodedStrings;

    private static int decodedCount;

    private static long keySeed;

    static {
        keySeed = Long.reverse(7782220156096217088L);
        // Integer.reverse of 0x80000000 moves the single top bit to bit 0, giving 1, so each array
        // holds one entry.
        decodedCount = Integer.reverse(-0x80000000);
        encodedCount = Integer.reverse(-0x80000000);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run after the arrays above exist, since it writes encodedStrings[0].
        initEncryptedStrings();
    }

    private static MethodType siteType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Cell 1 holds the bootstrap handle, found by findStatic with bootstrapType; a failed lookup
     * is stored as a LinkageError and rethrown by get on every later call.
     */
    private static MethodHandle siteHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.store(1, MethodHandles.lookup().findStatic(AbstractPlugin.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException throwable) {
                linkage = Linkage.store(1, null, Linkage.toLinkageError(throwable));
            } catch (LinkageError linkageError) {
                linkage = Linkage.store(1, null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Cell 0 holds the call site, linked once from the cell 1 handle with siteType; invokeExact
     * needs the exact (int, long) to String signature, which the argument and cast types here
     * supply.
     */
    private static String siteCall(int id, long hash) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.store(0, Linkage.link(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.store(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable thrown) {
            // Throwables from the target, checked ones included, propagate unchanged.
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Wraps a static method of this class in a MutableCallSite after adapting it with asType to
     * the requested type; a lookup failure becomes a RuntimeException carrying the name and the
     * type.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractPlugin.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 89, 68), AbstractPlugin.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 89, 69) + name + StringDecoder7.D("", (byte) 89, 68) + type.toString(), exception);
        }
    }

    @Override
    protected void dispatch(ConfigReader cfg, String chatColor2, String suffix) {
        // The config key is the caller's suffix followed by primarySuffix.
        String guiS = cfg.readValue(suffix + this.primarySuffix);
        String getKey = null;
        if (this.secondarySuffix != null) {
            getKey = cfg.readValue(suffix + this.secondarySuffix);
            // A secondary value equal to the string from siteCall index 0 is treated as absent and
            // forwarded as null.
            if (siteCall(zeroInt, keyMask ^ keySeed).equals(getKey))
                getKey = null;
        }
        dispatchTo(chatColor2, guiS, getKey, null);
        // Counted only after dispatchTo returns, so a call that throws is not counted.
        dispatchCount += 1L;
    }

    private static final class Linkage {

        /**
         * Two slots: index 0 holds the linked call site and index 1 the bootstrap handle; each is
         * set at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage store(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored Linkage, so racing threads all read back the
            // same value or error.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on each access instead of retrying the link.
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                // args holds the lookup, the name and the type; the result must be a CallSite
                // whose target type equals that type, or linking fails.
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType expectedType = (MethodType) args[2];
                if (!((CallSite) callSite).getTarget().type().equals(expectedType)) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes at least two parameters with a Lookup first;
                // args[2] is read as the Class the result is converted to through the identity
                // handle.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> returnType = (Class<?>) args[2];
                return MethodHandles.identity(returnType).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            // A LinkageError cause is returned directly; otherwise the reflective exception type
            // picks the error subclass, with IncompatibleClassChangeError as the default, and the
            // cause is kept.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Uses the same erasure trick as sneakyThrow, which lets siteCall rethrow any Throwable.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
