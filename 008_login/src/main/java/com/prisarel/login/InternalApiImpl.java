/*
 * Routes login-request events between the proxy plugin and the login flow, and lazily produces a
 * text message for its error path. lockableEvent and lockableNewAction hand events to the
 * nLoginBungee plugin or finish a pending login request. The error text comes from invokeSite,
 * which links a MutableCallSite to the static method a on first use and caches the link in
 * CallSiteLinker.cells. Method a decrypts a Base64 entry of encryptedStrings and caches the result
 * in decryptedCache. The static initializer must size both arrays and run initDecryptTable before
 * any message is requested.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.bungee.auth.request.LoginRequestEvent;
import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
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

import net.md_5.bungee.api.connection.ProxiedPlayer;

public class InternalApiImpl extends BaseListener {

    /**
     * Holds decrypted strings by index, null until method a first decrypts that slot; it has
     * cacheLength entries, which is 1.
     */
    private static String[] decryptedCache;
    private static long cacheKey;
    private static int cacheLength;
    private static int tableLength;
    /**
     * XORed with keySeed to form the token that method a turns back into its key.
     */
    private static long xorMask = Long.reverse(3458764513820540928L);
    final LoginApiImpl loginApi;
    /**
     * Both shifts act on 0, so the value is 0, the only slot the tables hold.
     */
    private static int siteIndex = (0 >>> 16 | 0 << ~16 + 1) & ~0;
    private static String[] encryptedStrings;
    private static long keySeed = Long.reverse(-1374146783299209887L);

    public InternalApiImpl(LoginApiImpl loginApi) {
        this.loginApi = loginApi;
    }

    @Override
    public void lockableEvent(LockableEvent event, byte eventType, byte action) {
        {
            nLoginBungee bungee = (nLoginBungee)this.loginApi.proxyAccess.getPlugin();
            // Only event type 0 is handled; any other type falls through to default and returns
            // with no effect.
            switch(eventType) {
                case 0:
                    LoginRequestEvent loginEvent = (LoginRequestEvent)event;
                    ProxiedPlayer player = loginEvent.getPlayer();
                    switch(action) {
                        // Action 1 lets the plugin's listeners see the login request and possibly
                        // cancel it.
                        case 1:
                            bungee.callEvent(loginEvent);
                            return;
                        case 2:
                            // Reads isCancelled at this moment, so a cancellation counts only if
                            // action 1 has already run on the same event object.
                            this.loginApi.proxyAccess.getEventBridge().getLoginRequestHandler().complete(this.loginApi.proxyAccess.getPlayerManager().getAccount(player), loginEvent.isCancelled());
                            return;
                        default:
                            // The message is decrypted only here, on the failing path, and the
                            // event type is appended to it.
                            throw new IllegalArgumentException(invokeSite(siteIndex, keySeed ^ xorMask) + eventType);
                    }
                default:
                    break;
            }
        }
    }

    static {
        // Integer.reverse moves the sign bit of MIN_VALUE to bit 0, giving 1.
        cacheLength = Integer.reverse(Integer.MIN_VALUE);
        // Shift counts use only their low 5 bits: 190 becomes 30, so 2^30 >>> 30 is 1; -190
        // becomes 2, so 2^30 << 2 overflows to 0; the result is 1.
        tableLength = 1073741824 >>> 190 | 1073741824 << -190;
        decryptedCache = new String[cacheLength];
        encryptedStrings = new String[tableLength];
        // Must follow the array allocations because it writes into encryptedStrings.
        initDecryptTable();
    }

    /**
     * Looks up the static method a by name, using a descriptor returned by StringDecoder7.A. It
     * adapts the handle to the requested type and wraps it in a MutableCallSite. Any failure
     * becomes a RuntimeException naming the call site and its type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(InternalApiImpl.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 18, 65), InternalApiImpl.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 18, 66) + name + StringDecoder7.E("", (byte) 18, 69) + type.toString(), e);
        }
    }

    private static void initDecryptTable() {
        try {
            cacheKey = -8742001311212341449L;
            // Combines cacheKey with a fixed mask to get the 64-bit key.
            long key = cacheKey ^ 0xe767eca39d09d325L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            // Byte 0 is the key's top byte; each later byte i is shifted to the top and back down,
            // so for key 0x0102030405060708 the bytes are 01 through 08 in order.
            keyBytes[0] = (byte)((int)(key >>> 14 * 4));

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 14 * 4));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // entryCount is 1, so the loop visits index 0 only and stores the StringDecoder7.C
            // result in slot 0.
            int entryCount = 1 + 0 + 0;
            // Fills the table of encoded strings
            for (int index = 0; index < entryCount; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 121, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 121, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 121, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 121, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Throws any failure, checked or not, without wrapping it, so class initialization
            // fails with it.
            throw rethrow(thrown);
        }
    }

    // Resolved by name from the bootstrap method
    private static String a(int index, long token) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The extra XOR with 0xc means that the token passed in differs from the raw key by that
        // value and by the fixed mask.
        long key = token ^ 0xcL ^ 0xe767eca39d09d325L;
        // Decrypts a slot only on its first request; later calls return the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory skf = null;
            byte[] keyBytes = null;

            try {
                cipher = Cipher.getInstance("");
                skf = SecretKeyFactory.getInstance("");
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 65, 70));
            }

            keyBytes = new byte[8];
            // Splits the key into big-endian bytes in the same way as initDecryptTable.
            keyBytes[0] = (byte)((int)(key >>> 14 * 4));

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 14 * 4));
            }

            // The IV expression works out to 8 zero bytes, the DES block size.
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[7 + 1 - 0 + 0 + 0 + 0]));
            // Base64-decodes the stored entry, decrypts it, and reads the plaintext as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @Override
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        ((nLoginBungee)this.loginApi.proxyAccess.getPlugin()).callEvent(event);
    }

    /**
     * Generic sneaky-throw: the cast to T is erased, so the original Throwable propagates while
     * the signature declares no checked exception.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links cell 0 once, by running the bootstrap handle with a lookup, a name and decryptType. It
     * then calls the linked target with index and key. A link failure is stored, so later calls
     * rethrow the same error.
     */
    private static String invokeSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call site's type to be exactly (int, long)String;
            // CallSiteLinker.site checks this when it links.
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Resolves and caches, in cell 1, a static method of this class with bootstrapType's
     * signature.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InternalApiImpl.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are mapped to the matching LinkageError so that they can be
                // stored like other link errors.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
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

    private static final class CallSiteLinker {

        /**
         * Two slots: 0 holds the linked call site and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(1<<1);
        final Object value;
        final LinkageError error;

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // Only the first value stored in a slot is kept; a thread that loses the race gets the
            // winner's entry, so all callers share one result.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return (CallSiteLinker)cells.get(index);
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Rethrows a stored link error on every access rather than retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals the requested
         * type. Errors pass through unchanged; any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. It passes the result through an identity handle for the class in args[2],
         * which checks the result against that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            MethodHandle identity = null;

            try {
                if (bootstrap.type().parameterCount() >= 1+1 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    identity = MethodHandles.identity((Class<?>)args[4 - 1 - 1 - 0]);
                    return identity.invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns an underlying LinkageError as is. Otherwise it picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception type, and
         * IncompatibleClassChangeError for anything else.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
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

                // Attaches the deepest available cause: the exception's own cause if present, else
                // the exception itself.
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow, used for failures of the linked
         * call.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
