/*
 * Starts and stops a proxy-side login session and gets the text it needs at run time from
 * encrypted strings. startAuth chooses a pending step by asking the platform whether certain names
 * are available, and it registers a messaging listener once per session; stopAuth undoes that, and
 * onEvent just runs startAuth again. Each name comes from a decryptCall method, which lazily links
 * a MutableCallSite through bootstrap to the caching DES decryptor a. The call site, or its link
 * failure, is stored in a shared five-slot CallSiteLinker array. The static initializer must run
 * first, because it sets the keys and allocates the string tables that a reads.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import lombok.Getter;

public class BungeeLoginHandler implements SessionHandle {

    /**
     * Base64 ciphertexts indexed by string number; filled by initStrings and read by a.
     */
    private static String[] encodedStrings;

    /**
     * Cache of decrypted strings at the same indexes as encodedStrings; a null slot means not yet
     * decrypted.
     */
    private static String[] decodedStrings;

    private static int encodedCount;

    private static int decodedCount;
    private final nLoginBungee proxy;
    private final BungeeLoginMessageListener settings;
    @Getter
    private SessionState session;
    @Getter
    private StepState pendingState;

    public BungeeLoginHandler(nLoginBungee proxy, BungeeLoginMessageListener settings) {
        this.proxy = proxy;
        this.settings = settings;
    }

    @Override
    public void startAuth() {
        // Both the chosen pending step and a new session are built from this same host.
        PluginHost2 caller = proxy.getPluginHost();

        // The first available name wins, so the Floodgate bridge takes priority over the Bedrock
        // checker. pendingState is chosen again on every call, even when a session already exists.
        if (proxy.getPlatform().isAvailable(decryptCallA(loginIndex, loginKey ^ authKey))) {
            pendingState = new FloodgateBridge(caller);
        } else if (proxy.getPlatform().isAvailable(decryptCallB(sessionMask & sessionShift, sessionKey))) {
            pendingState = new BedrockLoginChecker();
        } else {
            pendingState = null;
        }

        // Registering only when no session exists keeps repeated calls, such as those from
        // onEvent, from adding the listener twice.
        if (session == null) {
            proxy.getMessaging().register(decryptCallC(joinMask & joinShift, joinKey), settings);
            session = new SessionState(caller);
        }
    }

    @Override
    public void stopAuth() {
        // Unregistering only with a live session pairs each unregister with the single register in
        // startAuth; pendingState is cleared either way.
        if (session != null) {
            proxy.getMessaging().unregister(decryptCallD(clearIndex, clearKey ^ clearSalt));
            session = null;
        }
        pendingState = null;
    }

    @Override
    public void onEvent(PluginHost2 caller, boolean online) {
        // The host and online flag are ignored, and a restart keeps an existing session.
        startAuth();
    }

    static {
        // These statics are declared further down. Java allows assigning them here, and this block
        // runs before later field initializers in text order.
        loginKey = Long.reverse(-5381551807976643539L);
        authKey = Long.reverse(-1729382256910270464L);
        // Combining a shift with a shift the other way builds each value from bit operations. AND
        // with ~0 keeps every bit, so it leaves the value unchanged.
        sessionMask = (1 >>> 128 | 1 << ~128 + 1) & ~0;
        sessionShift = -1 >>> 58 | -1 << ~58 + 1;
        sessionKey = Long.reverse(6724123990395249709L);
        joinMask = Integer.reverse(1073741824);
        joinShift = Integer.reverse(-1);
        joinKey = Long.reverse(6724123990395249709L);
        clearIndex = (-2147483647 >>> 159 | -2147483647 << -159) & ~0;
        clearKey = Long.reverse(-5381551807976643539L);
        clearSalt = Long.reverse(-1729382256910270464L);
        decodedCount = (4096 >>> 234 | 4096 << -234) & ~0;
        encodedCount = Integer.reverse(536870912);
        // Both tables must be allocated before initStrings writes into encodedStrings, and they
        // must be large enough for every index passed to a.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            decryptKey = -5465385822443861331L;
            // Key bytes are taken from the most significant byte downward. For key
            // 0x0102030405060708, data becomes 01,02,…,08: byte j is (key << 8j) >>> 56.
            long key = decryptKey ^ 0xe5cdba5077e96423L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] data = new byte[8];
            data[0] = (byte)(key >>> 56);

            int j = 1;
            while (true) {
                if (j >= 8) {
                    // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. The key is
                    // built only once all eight data slots are filled.
                    cipher.init(2, factory.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
                    int i = 0;
                    while (true) {
                        if (i < 5) {
                            switch (i) {
                                case 0:
                                    // On the first pass (i = 0) slots 0 to 3 are filled. The break
                                    // then reaches the return below, so the method ends there.
                                    encodedStrings[0] = StringDecoder7.A("", (byte) 84, 65);
                                    encodedStrings[1] = StringDecoder7.E("", (byte) 84, 69);
                                    encodedStrings[2] = StringDecoder7.D("", (byte) 84, 68);
                                    encodedStrings[3] = StringDecoder7.F("", (byte) 84, 70);
                                    break;
                                case 1:
                                    encodedStrings[0] = StringDecoder7.E("", (byte) 84, 69);
                                    encodedStrings[1] = StringDecoder7.F("", (byte) 84, 70);
                                    encodedStrings[2] = StringDecoder7.D("", (byte) 84, 68);
                                    encodedStrings[3] = StringDecoder7.F("", (byte) 84, 70);
                                    break;
                                case 2:
                                    encodedStrings[0] = StringDecoder7.F("", (byte) 84, 70);
                                    break;
                                case 3:
                                // Case 3 and any other value only advance i and loop again without
                                // writing a slot.
                                default:
                                    ++i;
                                    continue;
                                case 4:
                                    encodedStrings[0] = StringDecoder7.D("", (byte) 84, 68);
                                    break;
                            }
                        }

                        return;
                    }
                }

                data[j] = (byte)(int)(key << j * 8 >>> 56);
                ++j;
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is thrown as it is. Because it escapes the static
            // initializer, the JVM reports a non-Error throwable as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Links a call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        // The located static method is adapted with asType to the caller's requested type, so the
        // call site's target has exactly that type. CallSiteLinker.site checks this.
        try {
            return new MutableCallSite(caller.findStatic(BungeeLoginHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 120, 66),
                            BungeeLoginHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message includes the requested name and type to show which link failed.
            throw new RuntimeException(StringDecoder7.C("", (byte) 120, 67) + name
                    + StringDecoder7.E("", (byte) 120, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with 23 and a fixed constant before it is split into DES key
        // bytes, in the same top-byte-first order as initStrings.
        long derivedKey = key ^ 23L ^ 0xe5cdba5077e96423L;
        // Each index is decrypted at most once. Without locking, two threads may both decrypt the
        // same slot; they store the same text, so either write is kept.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 82, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(derivedKey >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decoding runs Base64 first, then DES decryption, then a UTF-8 read of the plaintext.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }


    /**
     * The unchecked cast lets a checked Throwable be thrown without declaring it. The
     * RuntimeException return type lets callers write throw rethrow(...), so the compiler sees the
     * path end. The method itself never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptCallA(int index, long key) {
        // Cell 0 belongs to this method. Cell 1 holds the shared bootstrap handle, and cells 2 to
        // 4 belong to decryptCallB to decryptCallD.
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A link failure is stored too, so every later call throws the same LinkageError
                // instead of retrying.
                link = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String type; site has already checked
            // that the target has this type.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Resolves the static method with the bootstrapType signature once, and shares it among all
     * four decryptCall methods through cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BungeeLoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError so that get can
                // throw it unchecked.
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
        Class<?>[] args = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    private static String decryptCallB(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptCallC(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptCallD(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static int sessionMask;
    private static int sessionShift;
    private static int joinMask;
    private static int joinShift;
    private static int clearIndex;
    private static int loginIndex = 0 >>> 201 | 0 << -201;
    private static long decryptKey;
    private static long loginKey;
    private static long authKey;
    private static long sessionKey;
    private static long joinKey;
    private static long clearKey;
    private static long clearSalt;

    private static final class CallSiteLinker {
        /**
         * One slot per call site or handle; a slot is written once and never cleared.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill the slot. Reading the slot back gives
            // every racing thread that same winner.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is thrown on every call, so one failed link makes every later
                // use fail.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are (lookup, name, type), so args[2] is the expected MethodType compared
                // below.
                Object out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) out).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return out;
                }
            } catch (Error error) {
                // Errors pass through unchanged, while other throwables are wrapped as
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // This method accepts only a bootstrap whose first parameter is a Lookup and which
                // takes at least two arguments. The identity handle for the class in args[2] casts
                // the result to that class.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned directly. Otherwise the default is
            // IncompatibleClassChangeError, replaced by the error type that matches the exception;
            // the three exception types are distinct, so at most one replaces it.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError out = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    out = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    out = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    out = new NoSuchFieldError(error.getMessage());
                }

                ((LinkageError) out).initCause(error.getCause() == null ? error : error.getCause());
                return (LinkageError) out;
            }
        }

        /**
         * Same throw-anything helper as rethrow, used by the decryptCall methods to pass
         * invocation failures through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
