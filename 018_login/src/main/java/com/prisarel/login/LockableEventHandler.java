/*
 * Routes lockable login events to the BungeeCord plugin. New-action events are fired directly;
 * login-request events are either fired or have their outcome reported to the login-request
 * handler, chosen by a stage byte. The class also keeps a static table of DES-encrypted,
 * Base64-encoded strings that are decrypted lazily and cached per index. Callers reach that
 * decryption through a MutableCallSite linked on first use. Each linkage result, success or
 * failure, is stored once in an atomic two-slot array, so every later call sees the same call site
 * or rethrows the same error.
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

public class LockableEventHandler extends AbstractEventListener {
    /**
     * Supplies the core, whose plugin is cast to nLoginBungee and whose authentication and user
     * registries are used when a request finishes.
     */
    final LoginBridge context;

    public LockableEventHandler(LoginBridge context) {
        this.context = context;
    }

    /**
     * Fires the event through the plugin without looking at its type or state.
     */
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        ((nLoginBungee) context.core.getPlugin()).callEvent(event);
    }

    /**
     * The method byte selects the event kind and the stage byte selects the step; any method other
     * than 0 falls through and does nothing.
     */
    public void lockableEvent(LockableEvent event, byte method, byte stage) {
        nLoginBungee bungee = (nLoginBungee) context.core.getPlugin();
        switch (method) {
            case 0: {
                // With method 0 the event must be a LoginRequestEvent, otherwise this cast throws
                // ClassCastException.
                LoginRequestEvent nLoginBungeeRequestEvent = (LoginRequestEvent) event;
                ProxiedPlayer connection = nLoginBungeeRequestEvent.getPlayer();

                switch (stage) {
                    case 1: {
                        // Stage 1 lets plugin listeners see the event and possibly cancel it
                        // before stage 2 reads the result.
                        bungee.callEvent(nLoginBungeeRequestEvent);
                        return;
                    }
                    case 2: {
                        // Stage 2 looks up the user for the event's player and passes the event's
                        // cancelled flag to the login-request handler as the outcome.
                        context.core.getAuthentication().getLoginRequests().handleResult(context.core.getUsers().getUser(connection), nLoginBungeeRequestEvent.isCancelled());
                        return;
                    }
                    default: {
                        // Any stage other than 1 or 2 is rejected; the message is a cached string
                        // from the table followed by the method byte.
                        throw new IllegalArgumentException(stringSite(errorCode, siteKey) + method);
                    }
                }
            }
            default:
                break;
        }
    }

    private static int errorCode = Integer.reverse(0);
    private static long siteKey = Long.reverse(-7798541999055713936L);
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static int stringCount = 4194304 >>> 22 | 4194304 << -22;
    /**
     * Relies on cacheSize being set by the line above, because static initializers run in textual
     * order; both arrays are indexed by the same string index.
     */
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encryptedStrings;
    private static long encryptionKey;

    static {
        // Allocated before loadStrings runs, since that method writes into this array.
        encryptedStrings = new String[stringCount];
        loadStrings();
    }

    private static void loadStrings() {
        encryptionKey = 1050335091814851572L;
        // The stored key is XOR-ed with a fixed mask, and the result is split into the eight DES
        // key bytes below.
        long key = encryptionKey ^ 0xb8a1c4a0bc2259e4L;

        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Bytes are taken most significant first: byte 0 is bits 63..56, and byte i is what
            // remains in the top eight bits after shifting left by i*8.
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte IV to match the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            // With count set to 1, only case 0 runs, filling slot 0 of the table.
            for(int index = 0; index < count; ++index) {
                switch(index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)114, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)114, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)114, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)114, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure escapes as is, checked or not, so a bad key or table makes class
            // initialization fail.
            throw rethrow(e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is combined with 61 and the same mask used in loadStrings; a seed that doesn't
        // match the one the string was stored with yields a wrong key and decryption fails.
        long key = seed ^ 61L ^ 0xb8a1c4a0bc2259e4L;
        // Decrypts only on the first request for an index and reuses the cached value afterwards.
        if(decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)16, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String value = encryptedStrings[index];
            // Reverses the storage format: Base64 text to bytes, DES-decrypt them, then read the
            // plaintext as UTF-8.
            value = new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
            decryptedCache[index] = value;
        }

        return decryptedCache[index];
    }

    /**
     * Erasure makes the cast to T unchecked, so any throwable, checked ones included, is thrown
     * without being declared; the RuntimeException return type lets callers write throw
     * rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T)e;
    }

    // Bootstrap that links the call site to the string lookup method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by name and descriptor, adapts it to the requested
        // type with asType, and wraps it in a MutableCallSite; on failure the RuntimeException
        // names the requested site and its type.
        try {
            return new MutableCallSite(lookup.findStatic(LockableEventHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 46, 66), LockableEventHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 46, 70) + name + StringDecoder7.B("", (byte) 46, 66)
                    + type.toString(), e);
        }
    }

    // Resolves a string through a lazily linked call site
    private static String stringSite(int index, long seed) {
        // Slot 0 holds the linked call site, or the error from linking it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Builds the site with the arguments a bootstrap expects (lookup, name, type), and
                // site() checks that the target type equals the (int,long)String type passed here.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call type to match the target exactly, so the int and
            // long arguments and the String cast are required.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle of the bootstrap method so that the reflective lookup happens
        // at most once.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LockableEventHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into LinkageErrors so they can be stored in the
                // slot and rethrown on every later call.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's parameters (lookup, site name, site type) and its Object return.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the (int index, long seed) signature used to call the string site and the String it
     * returns.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the error from linking it, so a failure is remembered rather
     * than retried.
     */
    private static final class CallSiteLinkage {
        /**
         * Two slots: 0 for the string call site, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(2);
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a slot wins; racing threads all get whatever that
            // slot holds, including a stored error.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every access, so a failed link fails the same way
            // on each call.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle factory, Object... args) {
            try {
                // args[2] is the requested MethodType, the third of lookup, name and type, and the
                // produced target must have exactly that type.
                Object site = factory.invokeWithArguments(args);
                if(!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if(!(((CallSite)site).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error e) {
                // Errors pass through unchanged; any other throwable becomes a
                // BootstrapMethodError.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle factory, Object... args) {
            try {
                // Accepts only factories that take a Lookup first and have at least two
                // parameters.
                if (factory.type().parameterCount() >= 2 && factory.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Passing the result through identity for the class in args[2] converts it to
                    // that class, so a mismatched value fails here.
                    return MethodHandles.identity((Class<?>)args[2]).invoke(factory.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned as is; otherwise the exception
            // type maps to IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
            // IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            } else {
                LinkageError wrapped = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    wrapped = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    wrapped = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    wrapped = new NoSuchFieldError(error.getMessage());
                }

                // Chains the original cause when there is one, otherwise the reflective exception
                // itself.
                wrapped.initCause(error.getCause() == null ? error : error.getCause());
                return wrapped;
            }
        }

        /**
         * Same unchecked rethrow as the outer class's helper, used to pass call-site failures
         * through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T)e;
        }
    }
}
