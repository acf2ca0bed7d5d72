/*
 * Sends an Adventure Component to an inbound proxy connection by reflection. It picks one of two
 * implementation classes that are found at class load and calls the matching send method. The
 * class names, method names and error texts come from an encrypted string table that the static
 * initializer fills. Each string is read through a decryptSite method. That method binds, once per
 * cache cell, a call site whose target is method a, which decrypts and memoizes the entry. The
 * table must be filled before any decryptSite call, and CallSiteCache.cells is shared by all
 * sites.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

public class ConnectionMessenger {

    /**
     * Set once in the static initializer; sendMessage tests primaryConnectionClass first, so a
     * connection assignable to both classes always takes the primary route.
     */
    private static final Class<?> primaryConnectionClass;
    private static final Class<?> secondaryConnectionClass;

    /**
     * Each method takes a single Component parameter; each is paired with the connection class it
     * was looked up on.
     */
    private static final Method primarySendMethod;
    private static final Method secondarySendMethod;

    /**
     * Holds the base value that initEncryptedStrings XORs with a constant to form the 64-bit key;
     * it is assigned before any key bytes are built.
     */
    private static long cipherKeyA;
    /**
     * Filled lazily by method a and aligned by index with encryptedStrings. A null slot means that
     * entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts indexed 0 to 11, matching the index argument that each decryptSite call
     * passes to method a.
     */
    private static String[] encryptedStrings;

    static {
        // Both arrays must exist before initEncryptedStrings runs, because it writes into
        // encryptedStrings and method a writes into decryptedStrings.
        decryptedStrings = new String[12];
        encryptedStrings = new String[12];
        // This must come first: every decryptSite call below ends in method a, which
        // Base64-decodes encryptedStrings[i] and would fail on an empty slot.
        initEncryptedStrings();
        // These two calls bind cache cells 0 and 2 and decrypt entries 2 and 3 ahead of the
        // lookups that follow.
        decryptSite0(2, 0x2DE02648850D40E7L);
        decryptSite1(3, 0x2DE02648850D40E7L);
        // A null class aborts initialization with IllegalArgumentException. The JVM then reports
        // ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
        if ((primaryConnectionClass = ReflectionUtil.findClass(decryptSite2(4, 0x2DE02648850D40E7L), new String[0])) == null) {
            throw new IllegalArgumentException(decryptSite3(5, 0x2DE02648850D40E7L));
        }
        if ((secondaryConnectionClass = ReflectionUtil.findClass(decryptSite4(6, 0x2DE02648850D40E7L), new String[0])) == null) {
            throw new IllegalArgumentException(decryptSite5(7, 0x2DE02648850D40E7L));
        }
        // The method is looked up by a decrypted name with a Component parameter; a null result
        // stops class initialization with a message that ends with the class searched.
        primarySendMethod = ReflectionUtils.findMethod(primaryConnectionClass, decryptSite6(8, 0x2DE02648850D40E7L), new Class[]{Component.class});
        if (primarySendMethod == null) {
            throw new IllegalArgumentException(decryptSite7(9, 0x2DE02648850D40E7L) + primaryConnectionClass);
        }
        secondarySendMethod = ReflectionUtils.findMethod(secondaryConnectionClass, decryptSite8(10, 0x2DE02648850D40E7L), new Class[]{Component.class});
        if (secondarySendMethod == null) {
            throw new IllegalArgumentException(decryptSite9(11, 0x2DE02648850D40E7L) + secondaryConnectionClass);
        }
    }

    /**
     * Dispatches on the runtime class of the connection. A null connection throws
     * NullPointerException from getClass before any lookup happens.
     */
    static void sendMessage(InboundConnection connection, Component message) {
        final Method method;
        // isAssignableFrom accepts subclasses and implementors as well, so a proxy or subclass of
        // either type still matches.
        if (primaryConnectionClass.isAssignableFrom(connection.getClass())) {
            method = primarySendMethod;
        } else if (secondaryConnectionClass.isAssignableFrom(connection.getClass())) {
            method = secondarySendMethod;
        } else {
            // Neither class matched, so the error message names the connection's canonical class
            // name after a decrypted prefix.
            throw new IllegalArgumentException(decryptSite10(0, 0x2DE02648850D40E7L) + connection.getClass().getCanonicalName());
        }

        try {
            // Runs the chosen method on the connection; any value it returns is discarded.
            method.invoke(connection, message);
        } catch (IllegalAccessException | InvocationTargetException ex) {
            // Both the access failure and a failure thrown inside the invoked method are wrapped,
            // with the original kept as the cause.
            throw new RuntimeException(decryptSite11(1, 0x2DE02648850D40E7L) + connection, ex);
        }
    }

    /**
     * Fills the encrypted string table.
     */
    private static void initEncryptedStrings() {
        // Builds a decrypting Cipher from the shared key and fills encryptedStrings; any failure
        // is rethrown unchanged.
        try {
            cipherKeyA = 3305684219401683076L;
            // The key is the XOR of cipherKeyA and a fixed mask. Method a derives its key the same
            // way from its long argument.
            final long cipherKey = cipherKeyA ^ 0xB61C2D52EB883B93L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the key big-endian into eight bytes. For example, 0x0102030405060708 gives
            // bytes 01, 02, through 08: the shift left by i*8 moves byte i to the top, and >>> 56
            // extracts it.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }
            final Key key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // The IV is a fresh eight-byte array, and method a rebuilds an identical one for
            // decryption.
            final AlgorithmParameterSpec spec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, spec);

            // With keyIndex 1, the loop runs once with i = 0, so the case 0 assignments are the
            // ones that populate all twelve slots.
            int keyIndex = 1;
            for (int i = 0; i < keyIndex; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 103, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 103, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 103, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // rethrow lets a checked Throwable escape unchanged, without wrapping it or declaring
            // it.
            throw rethrow(ex);
        }
    }

    /**
     * Bootstrap for the decryption call sites. It resolves static method a with a descriptor and
     * adapts it with asType to the requested type, so invokeExact callers must match that type
     * exactly.
     */
    private static Object bootstrapCallSite(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            final MethodHandle mh = caller.findStatic(ConnectionMessenger.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 16, 68), ConnectionMessenger.class.getClassLoader()));
            // A MutableCallSite is returned so that CallSiteCache.site can check its target type
            // against the type that was asked for.
            return new MutableCallSite(mh.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 16, 69) + name + StringDecoder7.D("", (byte) 16, 68) + type.toString(), ex);
        }
    }
    /**
     * A holder for one memoized result, either a value or a LinkageError, stored per cell so that
     * a failed link fails again the same way.
     */
    private static final class CallSiteCache {
        /**
         * There are thirteen cells. Cell 1 holds the bootstrap handle; cell 0 and cells 2 to 12
         * hold the call sites for decryptSite0 and decryptSite1 to decryptSite11.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * The first writer wins through compareAndSet from null. Reading the cell back afterwards
         * means racing threads all get the same stored entry.
         */
        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            final CallSiteCache entry = new CallSiteCache(value, error);
            CallSiteCache.cells.compareAndSet(cell, null, entry);
            return CallSiteCache.cells.get(cell);
        }
        /**
         * Replays a cached failure by throwing the identical LinkageError object each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        /**
         * Runs the bootstrap with (lookup, name, type), then checks that it returns a CallSite
         * whose target type equals args[2]. Errors pass through, and any other Throwable becomes
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Checks that the bootstrap takes a Lookup first and has at least two parameters. The
         * result then passes through an identity handle on the class in args[2], which casts it to
         * that class.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final MethodHandle identity = MethodHandles.identity((Class<?>)args[2]);
                return identity.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Converts a reflective exception into the matching linkage error. If the cause is already
         * a LinkageError, it is returned as is.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof final LinkageError cause) {
                return cause;
            }
            // IncompatibleClassChangeError is the default. Later instanceof checks replace it for
            // access, missing method and missing field cases, so the last matching branch decides.
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The cause becomes the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }
        /**
         * Throws any Throwable without declaring it. The RuntimeException return type lets callers
         * write throw pass(t) so that the compiler accepts the path.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable ex) throws T {
            throw (T)ex;
        }
    }
    /**
     * Resolves and caches in cell 1 a static handle of bootstrapType. A lookup failure is cached
     * too, so every later call throws the same error.
     */
    private static MethodHandle bootstrapHandle() {
        final CallSiteCache entry = CallSiteCache.cells.get(1);
        if (entry != null) {
            return (MethodHandle)entry.get();
        }
        try {
            final MethodHandle bootstrap = MethodHandles.lookup().findStatic(ConnectionMessenger.class, "", bootstrapType());
            return (MethodHandle)CallSiteCache.keep(1, bootstrap, null).get();
        }
        catch (ReflectiveOperationException ex) {
            // Reflective lookup failures are turned into LinkageError through failure before they
            // are cached.
            return (MethodHandle)CallSiteCache.keep(1, null, CallSiteCache.failure(ex)).get();
        }
        catch (LinkageError error) {
            return (MethodHandle)CallSiteCache.keep(1, null, error).get();
        }
    }
    private static MethodType bootstrapType() {
        final Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }
    /**
     * This is (int, long)String, the exact type that invokeExact uses in every decryptSite method.
     * site rejects any target that differs.
     */
    private static MethodType decryptType() {
        final Class<?>[] params = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, params);
    }
    // Looked up by name ("a") from bootstrapCallSite.
    @SuppressWarnings("unused")
    private static String a(final int i, final long j) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived from the caller's long argument. All shown callers pass the same
        // long, so every entry uses one key.
        final long cipherKey = j ^ 0x63L ^ 0xB61C2D52EB883B93L;
        // Decrypts only on the first request for index i; later calls return the memoized string.
        // Two threads may both decrypt the same slot, and each stores an equal result.
        if (ConnectionMessenger.decryptedStrings[i] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 69, 70));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(cipherKey >>> 56);
            for (int ii = 1; ii < 8; ++ii) {
                keyBytes[ii] = (byte)(cipherKey << ii * 8 >>> 56);
            }
            final Key key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            final AlgorithmParameterSpec spec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE, with the same key-byte layout and IV form as
            // initEncryptedStrings.
            cipher.init(2, key, spec);
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. A bad
            // entry or padding throws from here to the caller.
            ConnectionMessenger.decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(ConnectionMessenger.encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return ConnectionMessenger.decryptedStrings[i];
    }
    /**
     * Used by initEncryptedStrings to rethrow a caught Throwable unchanged while the method
     * declares nothing.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    /**
     * All twelve decryptSite methods share one pattern and differ only in their cache cell. Each
     * binds its call site once, caches a link failure, and then invokes the target with (value,
     * key).
     */
    private static String decryptSite0(int value, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                // Linking uses a fresh lookup of this class, an empty name and decryptType. A
                // LinkageError is stored in the cell rather than thrown, and the get that follows
                // throws it.
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types (int, long) and a String result to match the
            // target exactly; changing the cast or the parameter types would throw
            // WrongMethodTypeException.
            return (String)((CallSite)cached.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            // Checked exceptions from decryption, such as BadPaddingException, reach the caller
            // unwrapped through pass.
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Uses cell 2, because cell 1 is taken by the bootstrap handle.
     */
    private static String decryptSite1(int value, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String decryptSite2(int value, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String decryptSite3(int value, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String decryptSite4(int value, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String decryptSite5(int value, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String decryptSite6(int value, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String decryptSite7(int value, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String decryptSite8(int value, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String decryptSite9(int value, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static String decryptSite10(int value, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Uses cell 12, the last of the thirteen slots in CallSiteCache.cells. sendMessage uses this
     * site to build its reflection-failure message.
     */
    private static String decryptSite11(int value, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
}
