/*
 * Authenticates a client session by building a MessageCursor from the session's permission and
 * registration state and acting on the LoginProcessor it yields. The processor is started at once
 * or stored as pending, and access checkers can also set verification, attempt counters and a
 * repeating timeout task. The permission name comes from a lazily decrypted string table, reached
 * through a call site that is linked once and cached in CallSiteLinkage. The static initializer
 * must fill encryptedStrings before any lookup runs.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthBridge {

    private static long seedHigh;
    private static int stringCount;
    private static int loginAttempts;
    private static int secureFlag;
    private static int taskArgCount;
    private static String[] encryptedStrings;
    private static int delayFlag;
    private static long seed;
    private static long timeout;
    private static int keyIndex;
    private static int cacheSize;
    private static int verifiedFlag;
    private static int defaultFlag;
    private static String[] decryptedCache;
    private static long timeoutBase;
    private static int flagBits;
    private static int defaultResult;
    private static long key;
    /**
     * 256 >>> 8 is 1, and a shift by -8 uses only its low five bits (24), so 256 << 24 overflows
     * to 0; the value is 1, so isFlagged passes forging as true.
     */
    private static int disabledFlag = 256 >>> 8 | 256 << -8;
    private final PluginHost2 plugin;

    static {
        // Integer.reverse moves the sign bit of MIN_VALUE to bit 0, giving 1, and reverse(0) is 0.
        // So flagBits, verifiedFlag, delayFlag, stringCount and cacheSize are 1, and defaultResult
        // and loginAttempts are 0.
        flagBits = Integer.reverse(-2147483648);
        defaultResult = Integer.reverse(0);
        // Shifting zero by any distance yields zero, so defaultFlag, keyIndex and taskArgCount are
        // all 0.
        defaultFlag = (0 >>> 129 | 0 << ~129 + 1) & ~0;
        keyIndex = 0 >>> 103 | 0 << ~103 + 1;
        seed = Long.reverse(-4704776082809028309L);
        seedHigh = Long.reverse(6196953087261802496L);
        // 222 & 31 is 30, so 2^30 >>> 30 is 1; ~222 + 1 is -222, whose low five bits are 2, and
        // 2^30 << 2 overflows to 0; secureFlag is therefore 1.
        secureFlag = (1073741824 >>> 222 | 1073741824 << ~222 + 1);
        verifiedFlag = Integer.reverse(-2147483648);
        loginAttempts = Integer.reverse(0);
        delayFlag = Integer.reverse(-2147483648);
        timeoutBase = Long.reverse(2882303761517117440L);
        timeout = Long.reverse(2882303761517117440L);
        taskArgCount = (0 >>> 198 | 0 << ~198 + 1);
        stringCount = Integer.reverse(-2147483648);
        cacheSize = Integer.reverse(-2147483648);
        // Both arrays have length 1, so index 0 is the only valid string key, matching keyIndex.
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[cacheSize];
        // Must run after both arrays exist, because it writes encryptedStrings[0].
        initStrings();
    }

    private static void initStrings() {
        try {
            key = -3134410618755175043L;
            // The key bytes come from this masked value, not from key itself.
            long l1 = key ^ 0x771a02603c4c20eeL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // DES key: the eight bytes of l1, most significant first
            byte[] keybuf = new byte[8];
            keybuf[0] = (byte) (l1 >>> 56);
            for (int k = 1; k < keybuf.length; k++) {
                keybuf[k] = (byte) (l1 << 8 * k >>> 56);
            }

            byte[] iv = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keybuf)), new IvParameterSpec(iv));

            // With end fixed at 1, only case 0 runs; the other cases are never reached.
            int end = 1;
            for (int i = 0; i < end; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, unchanged out of the static initializer.
            throw rethrow(thrown);
        }
    }

    // Resolved by name in bootstrap, so the name must stay "a".
    private static String a(int key, long address)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass seed ^ seedHigh as address; two more XOR masks turn it into the DES key
        // material.
        long l1 = address ^ 0x6aL ^ 0x771a02603c4c20eeL;

        // Decrypts each slot only once; later calls with the same index return the cached string.
        if (decryptedCache[key] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 123, 69));
            }

            byte[] keybuf = new byte[8];
            // For example, l1 = 0x0102030405060708 gives byte 1 from the top shift, and at i = 1
            // l1 << 8 is 0x0203040506070800, whose top byte 0x02 lands in keybuf[1].
            keybuf[0] = (byte) (l1 >>> 56);
            for (int i = 1; i < 8; i++) {
                keybuf[i] = (byte) (l1 << i * 8 >>> 56);
            }
            byte[] iv = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keybuf)), new IvParameterSpec(iv));

            // The stored text is Base64, decoded first, then decrypted, then read as UTF-8.
            decryptedCache[key] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[key])),
                    StandardCharsets.UTF_8);
        }

        return decryptedCache[key];
    }

    /**
     * forging is false for the public authenticate and true for isFlagged; a null result means the
     * cursor produced no processor.
     */
    private LoginProcessor authenticate(ClientSession session, PlayerSession2 cache, boolean forging) {
        boolean premium = session.hasPermission(callSite(keyIndex, seed ^ seedHigh));

        // Clearing the old cursor first ensures a null result leaves no stale cursor in the cache.
        cache.remove(SessionKey.MESSAGE_CURSOR);

        boolean regExists = cache.contains(SessionKey.REGISTERED);
        MessageCursor messageCursor = new MessageCursor(plugin,
                regExists,
                forging,
                premium);
        LoginProcessor processor = messageCursor.advance(session, cache);
        if (processor == null) {
            return null;
        }

        // The cursor is stored only once advance has produced a processor.
        cache.put(SessionKey.MESSAGE_CURSOR, messageCursor);
        // Access checkers start immediately even when not forging; any other processor starts only
        // when forging, else it waits as pending.
        if (forging || processor instanceof AccessChecker) {
            // secureFlag is 1, so start always receives true here.
            processor.start(plugin, session, cache, secureFlag != 0);
            if (processor instanceof AccessChecker) {
                if (!forging) {
                    // Only a real (non-forging) check marks the session verified; verifiedFlag
                    // makes this true.
                    cache.put(SessionKey.VERIFIED, verifiedFlag != 0);
                }

                AccessChecker checker = (AccessChecker) processor;
                if (checker.countsAttempts()) {
                    // Resets the attempt counter to loginAttempts, which is 0.
                    cache.put(SessionKey.ATTEMPTS, loginAttempts);
                }

                if (checker.hasTimeout()) {
                    // Runs first after timeoutBase seconds, then every timeout seconds, on the
                    // scheduler chosen by delayFlag (true).
                    plugin.getScheduler(delayFlag != 0).scheduleAtFixedRate(task -> {
                        // While the client is online and the checker reports expiry, the message
                        // is resent each period.
                        if (session.isOnline() && checker.isExpired(cache)) {
                            Messenger2.send(session, CommandArg.TIMED_OUT, new Object[taskArgCount]);
                            return;
                        }

                        // Stops the task once the client is offline or the check no longer reports
                        // expiry.
                        task.cancel();
                    }, timeoutBase, timeout, TimeUnit.SECONDS);
                }
            }

            return processor;
        }

        // Stored so a later step can start it; the processor is returned without being started.
        cache.put(SessionKey.PENDING_PROCESSOR, processor);
        return processor;
    }

    public AuthBridge(PluginHost2 plugin) {
        this.plugin = plugin;
    }

    /**
     * defaultFlag is 0, so this is the non-forging path.
     */
    public LoginProcessor authenticate(ClientSession client, PlayerSession2 cache) {
        return authenticate(client, cache, defaultFlag != 0);
    }

    /**
     * Finds the static method whose name is the one-byte string, adapts it with asType to the call
     * site's type and wraps it in a MutableCallSite; failures carry the method name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthBridge.class, new String(
                    new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.F("", (byte) 57, 70), AuthBridge.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D(
                    "", (byte) 57, 68) + methodName + StringDecoder7.E("", (byte) 57, 69) + type.toString(), e);
        }
    }

    /**
     * authenticate runs with forging true, so its side effects still happen; the result is
     * flagBits & 1 (true) when a processor exists, otherwise defaultResult & 1 (false).
     */
    public boolean isFlagged(ClientSession client, PlayerSession2 cache) {

        return (authenticate(client, cache, disabledFlag != 0) != null ?
                (flagBits & 1) != 0 :
                (defaultResult & 1) != 0);
    }

    /**
     * T is inferred as an unchecked type, so checked exceptions escape without a throws clause;
     * returning RuntimeException lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 once through the bootstrap handle, then invokes its target with key and address
     * to get the decrypted string.
     */
    private static String callSite(int key, long address) {
        CallSiteLinkage linkage1 = CallSiteLinkage.cells.get(0);
        if (linkage1 == null) {
            try {
                Object linkSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage1 = CallSiteLinkage.keep(0, linkSite, null);
            } catch (LinkageError error) {
                linkage1 = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs exactly (int, long)String, which site already checked against
            // decryptType.
            return (String) ((CallSite) linkage1.get()).getTarget().invokeExact(key, address);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap handle in cell 1; a lookup failure is stored as a LinkageError and
     * rethrown by get on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage3 = CallSiteLinkage.cells.get(1);
        if (linkage3 == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(AuthBridge.class, "", bootstrapType());
                linkage3 = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException cause) {
                LinkageError error = CallSiteLinkage.failure(cause);
                linkage3 = CallSiteLinkage.keep(1, null, error);
            } catch (LinkageError error) {
                linkage3 = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage3.get();

    }

    private static MethodType bootstrapType() {

        Class<?>[] inner = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, inner);

    }

    private static MethodType decryptType() {
        Class<?>[] arr = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, arr);
    }

    /**
     * Holds either a linked value or the LinkageError from linking, so a failed link is not
     * retried.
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
         * compareAndSet keeps the first stored result when threads race; every caller then uses
         * that same stored entry.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments[2] is the expected MethodType; a non-CallSite result or a target of another
         * type is rejected.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only bootstraps taking a Lookup first and at least two parameters; the result is
         * passed through an identity handle of the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks run in order, so NoSuchFieldException wins over earlier matches; anything
         * unmatched becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }

                // Chains the original cause if present, otherwise the reflective exception itself.
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as rethrow, used by callSite to pass invocation failures
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
