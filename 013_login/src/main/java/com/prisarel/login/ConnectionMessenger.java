/*
 * Sends an adventure Component to a Velocity InboundConnection by reflectively invoking a method
 * found on a connection class at class-initialisation time. The static initialiser fills a table
 * of Base64 ciphertexts, decrypts the class name, method name and error texts through lazily
 * linked call sites, and resolves connectionClass and connectionMethod once; sendToConnection then
 * only checks the argument's type and invokes the cached Method. Each decrypt* helper owns one
 * slot of CallSiteLinker.cells, links it on first use through a bootstrap-shaped static method,
 * and routes the call to the DES-decrypting method a, which caches plaintexts in decodedStrings by
 * index. Any failure in this chain during static init makes the class unusable.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.kyori.adventure.text.Component;

public class ConnectionMessenger {

    private static long classNameKey;
    private static int decodedCacheSize;
    private static int methodNameIndex;
    /**
     * Inline initialisers like this run in textual order before the static block, so the static
     * block can read this value.
     */
    private static int wrongConnectionIndex = Integer.reverse(0);
    private static int classAliasCount;
    private static int argumentCount;
    /**
     * Set exactly once in the static block; if it cannot be found the initialiser throws, so a
     * successfully loaded class always has both this and connectionClass non-null.
     */
    private static final Method connectionMethod;
    private static final Class<?> connectionClass;
    /**
     * Base64 ciphertexts indexed by the int ids passed to the decrypt* helpers; decodedStrings
     * holds the matching plaintexts once a has decrypted them.
     */
    private static String[] encodedStrings;
    private static int missingMethodIndex;
    private static long preloadKey;
    private static long wrongConnectionMask;
    private static long desKeyBits;
    private static int encodedCount;
    private static int invokeFailureIndex;
    private static long wrongConnectionKey = Long.reverse(4570978599322298749L);
    private static long methodNameMask;
    private static long missingClassKey;
    private static long invokeFailureMask;
    private static int warmUpIndex;
    private static long invokeFailureKey;
    private static int preloadMask;
    private static String[] decodedStrings;
    private static int preloadIndex;
    private static int missingClassIndex;
    private static int classNameIndex;
    private static int parameterCount;
    private static long warmUpKey;
    private static int componentArgumentIndex;
    private static long missingMethodKey;
    private static int componentParameterIndex;
    private static long methodNameKey;

    static {
        // Each value here is computed with language rules only: x >>> n | x << -n rotates an int
        // right by n mod 32, and ~n + 1 equals -n in two's complement.
        wrongConnectionMask = Long.reverse(8646911284551352320L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1: the reflective call
        // takes a single argument.
        argumentCount = Integer.reverse(Integer.MIN_VALUE);
        componentArgumentIndex = Integer.reverse(0);
        invokeFailureIndex = (262144 >>> 114 | 262144 << -114) & ~0;
        invokeFailureKey = Long.reverse(4570978599322298749L);
        invokeFailureMask = Long.reverse(8646911284551352320L);
        // Worked: 1048576 is 2^20; 209 mod 32 is 17, so >>> gives 2^3 = 8, and -209 mod 32 is 15,
        // so << gives 2^35, which drops out of an int as 0; the cache size is 8.
        decodedCacheSize = 1048576 >>> 209 | 1048576 << ~209 + 1;
        // Integer.reverse(2^28) moves bit 28 to bit 3, giving 8, the same size as decodedStrings
        // so every id indexes both arrays.
        encodedCount = Integer.reverse(268435456);
        warmUpIndex = Integer.reverse(1073741824);
        warmUpKey = Long.reverse(5147439351625722237L);
        classNameIndex = (402653184 >>> 27 | 402653184 << -27) & ~0;
        classNameKey = Long.reverse(5147439351625722237L);
        classAliasCount = (0 >>> 41 | 0 << ~41 + 1) & ~0;
        preloadIndex = (1024 >>> 168 | 1024 << ~168 + 1) & ~0;
        // Integer.reverse(-1) is -1, so the mask applied to preloadIndex below leaves it
        // unchanged.
        preloadMask = Integer.reverse(-1);
        preloadKey = Long.reverse(5147439351625722237L);
        missingClassIndex = 10485760 >>> 213 | 10485760 << -213;
        missingClassKey = Long.reverse(5147439351625722237L);
        methodNameIndex = Integer.reverse(1610612736);
        methodNameKey = Long.reverse(4570978599322298749L);
        methodNameMask = Long.reverse(8646911284551352320L);
        parameterCount = Integer.reverse(Integer.MIN_VALUE);
        componentParameterIndex = Integer.reverse(0);
        missingMethodIndex = (-2147483645 >>> 255 | -2147483645 << ~255 + 1) & ~0;
        missingMethodKey = Long.reverse(5147439351625722237L);
        // Both arrays must exist before initEncodedStrings writes encodedStrings and before any
        // decrypt call reads decodedStrings; moving these lines later would raise a
        // NullPointerException during class init.
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        // The returned string is discarded; the call links cell 0 and decrypts one slot before the
        // values that matter are needed.
        decryptWarmUp(warmUpIndex, warmUpKey);
        // A null result means the class was not found; that is checked only after the preload call
        // below.
        connectionClass = ClassFinder.findClass(decryptClassName(classNameIndex, classNameKey), new String[classAliasCount]);
        decryptPreload(preloadIndex & preloadMask, preloadKey);
        // An exception thrown from a static initialiser surfaces as ExceptionInInitializerError,
        // and later uses of the class fail with NoClassDefFoundError.
        if (connectionClass == null) {
            throw new IllegalArgumentException(decryptMissingClassMessage(missingClassIndex, missingClassKey));
        }
        Class ownerClass = connectionClass;
        String methodName = decryptMethodName(methodNameIndex, methodNameKey ^ methodNameMask);
        // With parameterCount 1 and componentParameterIndex 0 the lookup asks for a method taking
        // exactly one Component.
        Class[] parameterTypes = new Class[parameterCount];
        parameterTypes[componentParameterIndex] = Component.class;
        connectionMethod = MethodFinder.findMethod(ownerClass, methodName, parameterTypes);
        if (connectionMethod == null) {
            // The message is the decrypted text followed by the class that lacked the method.
            throw new IllegalArgumentException(decryptMissingMethodMessage(missingMethodIndex, missingMethodKey) + connectionClass);
        }
    }

    private static void initEncodedStrings() {
        final long desKey;
        final javax.crypto.Cipher cipher;
        try {
            desKeyBits = -4713825054267869444L;
            desKey = desKeyBits ^ 0x480b85e865b6cf8L;
            cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            final javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            final byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            final java.security.spec.KeySpec desKeySpec = new javax.crypto.spec.DESKeySpec(desKeyBytes);
            final javax.crypto.SecretKey key = keyFactory.generateSecret(desKeySpec);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // With len fixed at 1 the body runs once, for i = 0, and that branch fills all eight
            // slots of encodedStrings.
            for (int i = 0, len = 1; i < len; i++) {
                switch (i) { 
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 92, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 92, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 92, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 92, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 92, 66);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 92, 69);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 92, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 92, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // rethrow lets the checked crypto exceptions leave this method undeclared; writing it
            // as throw tells the compiler the block never completes normally.
            throw rethrow(ex);
        }
    }

    // Bootstrap for the string call sites: binds each site to the decrypting method "a".
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String dynamicMethod, java.lang.invoke.MethodType dynamicMethodType) {
        try {
            // The descriptor names the static target's type; asType then adapts that handle to
            // whatever type the call site asked for, and a MutableCallSite allows the target to be
            // swapped later.
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(ConnectionMessenger.class, new String(new byte[] { 97 }, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 65, 68), ConnectionMessenger.class.getClassLoader())).asType(dynamicMethodType));
        } catch (Exception e) {
            // The error message carries the requested name and type so a failed link can be traced
            // to its site.
            throw new RuntimeException(StringDecoder7.A("", (byte) 65, 65) + dynamicMethod + StringDecoder7.D("", (byte) 65, 68) + dynamicMethodType.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int id, long mask) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        // The DES key is derived from the caller's mask on every call, so each decrypt helper must
        // pass the mask that matches its id.
        final long temp = mask ^ 0x1eL ^ 0x480b85e865b6cf8L;
        // Only the first call per id decrypts; later calls return the cached plaintext. There is
        // no locking, so concurrent first calls may each decrypt before one write wins.
        if (decodedStrings[id] == null) {
            final javax.crypto.Cipher cipher;
            final javax.crypto.SecretKeyFactory keyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 32, 69));
            }
            final byte[] desKeyBytes = new byte[8];
            // The eight key bytes are the long in big-endian order: byte 0 is bits 63..56, and for
            // i = 1 the shift left by 8 then >>> 56 takes bits 55..48.
            desKeyBytes[0] = (byte) (temp >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) (temp << (i * 8) >>> 56);
            }
            final java.security.spec.KeySpec desKeySpec = new javax.crypto.spec.DESKeySpec(desKeyBytes);
            final javax.crypto.SecretKey key = keyFactory.generateSecret(desKeySpec);
            // The IV is eight zero bytes, so decryption depends only on the key and the
            // ciphertext.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // id must lie in 0..7 or both array accesses throw ArrayIndexOutOfBoundsException; bad
            // key material surfaces as the declared crypto exceptions.
            decodedStrings[id] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encodedStrings[id])), java.nio.charset.StandardCharsets.UTF_8);
        }

        return decodedStrings[id];
    }

    /**
     * Package-private entry point; by the time it runs, static init has already resolved the
     * target method, so each call is one type check plus one reflective invoke.
     */
    static void sendToConnection(InboundConnection inboundConnection, Component message) {
        // A null connection fails here with NullPointerException from getClass, before any
        // reflection happens.
        if (!connectionClass.isAssignableFrom(((Object) inboundConnection).getClass())) {
            // The message ends with the canonical name of the rejected class, which is null for
            // anonymous or local classes.
            throw new IllegalArgumentException(decryptWrongConnectionMessage(wrongConnectionIndex, wrongConnectionKey ^ wrongConnectionMask) + ((Object) inboundConnection).getClass().getCanonicalName());
        }

        try {
            Method method = connectionMethod;
            // A one-element array with the Component in slot 0, matching the single Component
            // parameter the method was looked up with.
            Object[] arguments = new Object[argumentCount];
            arguments[componentArgumentIndex] = message;
            // IllegalArgumentException or NullPointerException from invoke are not caught here and
            // reach the caller unwrapped.
            method.invoke(inboundConnection, arguments);
            return;
        } catch (IllegalAccessException | InvocationTargetException e) {
            // An InvocationTargetException is kept as the cause, so the target method's own
            // exception stays reachable through getCause.
            throw new RuntimeException(decryptInvokeFailureMessage(invokeFailureIndex, invokeFailureKey ^ invokeFailureMask) + inboundConnection, e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so any Throwable, checked or not, is
     * rethrown unchanged without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptWarmUp(int arg0, long arg1) {
        // Reads the cached cell first; only a missing cell triggers linking, and keep makes sure
        // every thread ends up using the first cell stored.
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                // The bootstrap source is called with a fresh Lookup of this class, a name and the
                // (int, long) -> String type; site checks that the linked target has exactly that
                // type.
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(getStaticSource(), java.lang.invoke.MethodHandles.lookup(), "", getTypeMask()), null);
            } catch (LinkageError err) {
                // A linkage failure is cached as well, so each later call rethrows the same error
                // through get instead of retrying the link.
                cell = CallSiteLinker.keep(0, null, err);
            }
        }

        try {
            // invokeExact needs the call's static types to match the target exactly; the int and
            // long arguments plus the String cast give (int, long) -> String, which site already
            // checked.
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle getStaticSource() {
        // Slot 1 caches the handle of the bootstrap-shaped static method shared by every decrypt
        // helper, so it is looked up once.
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(ConnectionMessenger.class, "", getStaticTypeSource()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup exceptions are turned into LinkageErrors so they can be cached
                // and rethrown like linking failures.
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError err) {
                cell = CallSiteLinker.keep(1, null, err);
            }
        }

        return (java.lang.invoke.MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodType getStaticTypeSource() {
        // The same (Lookup, String, MethodType) -> Object shape as bootstrap, which is the shape a
        // call-site bootstrap method takes.
        return java.lang.invoke.MethodType.methodType(Object.class, new Class[] {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class});
    }

    private static java.lang.invoke.MethodType getTypeMask() {
        // The type every decrypt helper's call site must have: an int id and a long mask in, a
        // String out.
        return java.lang.invoke.MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    private static String decryptClassName(int id, long mask) {
        // Slots 2 to 8 each belong to exactly one helper; sharing a slot between two helpers would
        // hand one of them the other's linked site.
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(getStaticSource(), java.lang.invoke.MethodHandles.lookup(), "", getTypeMask()), null);
            } catch (LinkageError err) {
                cell = CallSiteLinker.keep(2, null, err);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptPreload(int id, long mask) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(getStaticSource(), java.lang.invoke.MethodHandles.lookup(), "", getTypeMask()), null);
            } catch (LinkageError err) {
                cell = CallSiteLinker.keep(3, null, err);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptMissingClassMessage(int id, long mask) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(getStaticSource(), java.lang.invoke.MethodHandles.lookup(), "", getTypeMask()), null);
            } catch (LinkageError err) {
                cell = CallSiteLinker.keep(4, null, err);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptMethodName(int id, long mask) {
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(5, CallSiteLinker.site(getStaticSource(), java.lang.invoke.MethodHandles.lookup(), "", getTypeMask()), null);
            } catch (LinkageError err) {
                cell = CallSiteLinker.keep(5, null, err);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptMissingMethodMessage(int id, long mask) {
        CallSiteLinker cell = CallSiteLinker.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(6, CallSiteLinker.site(getStaticSource(), java.lang.invoke.MethodHandles.lookup(), "", getTypeMask()), null);
            } catch (LinkageError err) {
                cell = CallSiteLinker.keep(6, null, err);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptWrongConnectionMessage(int id, long mask) {
        CallSiteLinker cell = CallSiteLinker.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(7, CallSiteLinker.site(getStaticSource(), java.lang.invoke.MethodHandles.lookup(), "", getTypeMask()), null);
            } catch (LinkageError err) {
                cell = CallSiteLinker.keep(7, null, err);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptInvokeFailureMessage(int id, long mask) {
        CallSiteLinker cell = CallSiteLinker.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(8, CallSiteLinker.site(getStaticSource(), java.lang.invoke.MethodHandles.lookup(), "", getTypeMask()), null);
            } catch (LinkageError err) {
                cell = CallSiteLinker.keep(8, null, err);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    // Lazily links and caches call sites (or their linkage errors) per cell.
    private static final class CallSiteLinker {

        /**
         * Nine slots cover the indexes 0 to 8 used by the helpers above; an index outside that
         * range throws IndexOutOfBoundsException.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int delta, Object value, LinkageError err) {
            // compareAndSet only fills an empty slot, so when two threads race, the loser's new
            // cell is dropped and both return the winner's.
            cells.compareAndSet(delta, null, new CallSiteLinker(value, err));
            return cells.get(delta);
        }

        /**
         * A cell holds either a value or an error; a cached error is rethrown on every access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(java.lang.invoke.MethodHandle src, Object... args) {
            try {
                // The arguments are passed straight to the bootstrap source, so args[2] must be
                // the MethodType that the result is checked against below.
                Object raw = src.invokeWithArguments(args);
                if (!(raw instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) raw;
                // Rejects a site whose target type differs from the requested one, which would
                // otherwise fail later inside invokeExact.
                if (!site.getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that src takes a Lookup first and at least two parameters, runs it, and passes
         * the result through identity of the class in args[2], which converts it to that type or
         * fails.
         */
        static Object constant(java.lang.invoke.MethodHandle src, Object... args) {
            try {
                if (src.type().parameterCount() < 2 || src.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(src.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // An existing LinkageError cause is returned as is, keeping the original error type.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }

            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            // The checks run in order and a later match replaces an earlier one; anything
            // unmatched stays IncompatibleClassChangeError.
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }

            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself, so the reflective failure stays in the chain.
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used to pass the exceptions of invokeExact
         * and of cached errors up unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
