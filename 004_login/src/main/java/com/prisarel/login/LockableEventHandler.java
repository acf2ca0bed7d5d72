/*
 * Routes lockable events from the login core to the BungeeCord proxy and gets its error-message
 * text from a lazily linked call site. Both handlers take the proxy from core.proxyHolder, and a
 * login request is either fired on the proxy or handed to the handler registry. Message text comes
 * from lookupSiteString, which links a MutableCallSite once, through CallSiteCache, to the
 * decrypting method a. That method decrypts a Base64 entry of encodedStrings and caches the plain
 * text in decodedStrings. initStrings runs from the static block and fills encodedStrings before
 * any lookup.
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

public class LockableEventHandler extends AbstractLockableListener  {

    /**
     * Each key is stored bit-reversed, and lookupSiteString XORs the two to form the key passed to
     * the decrypting method.
     */
    private static long  reversedKeyA = Long.reverse(-3671932786544818720L);
    private static long  reversedKeyB = Long.reverse(864691128455135232L);
    /**
     * Integer.reverse(0) is 0, so message lookups use slot 0 of both string caches.
     */
    private static int   siteOffset = java.lang.Integer.reverse(0);
    // both rotations evaluate to 1
    private static int   decodedCacheSize = (131072 >>> 241 | 131072 << -241) & ~0;
    /**
     * Shift counts are masked to five bits: 182 becomes 22, so 4194304 (2^22) >>> 22 is 1, while
     * the left shift by -182, masked to 10, pushes the bit out of the int and gives 0.
     */
    private static int   encodedCacheSize = (4194304 >>> 182 | 4194304 << ~182 + 1) & ~0;
    /**
     * Set in initStrings, which XORs it with the same constant that a uses to build DES key bytes.
     */
    private static long  cipherKey;
    /**
     * Decrypted text per slot, filled on first use by a; null means the slot is not yet decoded.
     */
    private static String[] decodedStrings = new String[decodedCacheSize];
    /**
     * Base64 ciphertext per slot, filled by initStrings.
     */
    private static String[]    encodedStrings = new String[encodedCacheSize];

    static {
        // Must run before any call to a, because a reads encodedStrings.
        initStrings();
    }

    /**
     * Supplies proxyHolder, from which the handlers fetch the proxy instance, the player data
     * manager and the handler registry.
     */
    final LoginCore core;

    @Override
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        // The held proxy is cast to nLoginBungee, so any other proxy type throws
        // ClassCastException here.
        nLoginBungee bungee = (nLoginBungee) this.core.proxyHolder.get();
        bungee.callEvent(event);
    }

    @Override
    public void lockableEvent(LockableEvent _event, byte event, byte action) {
        nLoginBungee bungee = (nLoginBungee) this.core.proxyHolder.get();
        // Only event code 0 is handled; any other code leaves the switch and returns without doing
        // anything.
        switch(event) {
            case 0:
                LoginRequestEvent event0 = (LoginRequestEvent) _event;
                ProxiedPlayer player = event0.getPlayer();
                switch(action) {
                    case 1:
                        // Action 1 fires the login request on the proxy.
                        bungee.callEvent(event0);
                        return;
                    case 2:
                        // Action 2 hands the registry the player's data from the player data
                        // manager together with the event's cancelled state.
                        this.core.proxyHolder.getHandlers().getRegistry().handleRequest(this.core.proxyHolder.getPlayerDataManager().getPlayerData(player), event0.isCancelled());
                        return;
                    default:
                        // The message is resolved through the linked call site at slot siteOffset
                        // with the combined key, and the event code is appended to it.
                        throw new IllegalArgumentException(lookupSiteString(siteOffset, reversedKeyA ^ reversedKeyB) + event);
                }
        }
    }

    /**
     * Builds the call site that lookupSiteString links. It finds the static decrypting method on
     * this class, parses the descriptor with this class's loader, and adapts the handle with
     * asType to the requested type, so the later invokeExact with (int, long) matches. Any failure
     * is wrapped in a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // name of the string decrypting method a(int, long)
            byte[] methodName = new byte[]{97};
            return new MutableCallSite(lookup.findStatic(LockableEventHandler.class, new String(methodName, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 76, 67), LockableEventHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 76, 70) + name + StringDecoder7.A("", (byte) 76, 65) + type.toString(), e);
        }
    }

    // Decrypts and caches an entry of encodedStrings; resolved by name from bootstrapCallSite.
    private static String a(int _flag, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 48 and a fixed constant, and only the result is used as
        // DES key material.
        long mixedKey = key ^ 48L ^ 0x5294d55ef0fec240L;
        // Each slot is decrypted at most once per success; later calls return the cached text.
        if (decodedStrings[_flag] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // An algorithm lookup failure is rethrown unchecked, without the original
                // exception as its cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 86, 67));
            }
            // Key bytes are the long in big-endian order: for k = 1, shifting left 8 and then
            // right 56 keeps the second-highest byte, so keyBytes[1] equals (mixedKey >>> 48) &
            // 0xFF.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(mixedKey >>> 56));
            for(int k = 1; k < 8; ++k) {
                keyBytes[k] = (byte)((int)(mixedKey << k * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted and read as UTF-8.
            decodedStrings[_flag] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[_flag])), StandardCharsets.UTF_8);
        }
        return decodedStrings[_flag];
    }

    public LockableEventHandler(LoginCore _core) {
        this.core = _core;
    }

    /**
     * Sets cipherKey and fills encodedStrings; any throwable, checked or not, leaves the static
     * initializer through rethrow.
     */
    private static void initStrings() {
        try {
            cipherKey = 550362038475772083L;
            long mixedKey = cipherKey ^ 0x5294d55ef0fec240L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(mixedKey >>> 56));
            for(int k = 1; k < 8; ++k) {
                keyBytes[k] = (byte)((int)(mixedKey << k * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs once, so case 0 supplies encodedStrings[0].
            int count = 1;
            for(int index = 0; index < count; ++index) {
                switch(index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 58, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 58, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 58, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 58, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }

    /**
     * Throws the given throwable unchanged: the cast to T is erased, so checked exceptions pass
     * without a throws clause. The RuntimeException return type lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the call site in cell 0 on first use and invokes its target with the slot index and
     * key. A linkage failure is stored in the cell, so each later call rethrows the same error
     * instead of trying to link again.
     */
    private static String lookupSiteString(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap handle gets a fresh lookup, the name and the (int, long) to String
                // type, and site checks that the returned target has exactly that type.
                linked = CallSiteCache.keep(0, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", decodeType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, (Object)null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String signature, which the asType call
            // in bootstrapCallSite provides.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Finds, once, the static method of this class with the bootstrap signature and keeps it in
     * cell 1; failure converts reflective errors to the matching LinkageError.
     */
    private static MethodHandle lookupHandle() {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LockableEventHandler.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call sites and method handles, kept once per slot.
    private static final class CallSiteCache {
        /**
         * Cell 0 holds the linked call site and cell 1 the bootstrap method handle.
         */
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(2);
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first entry stored in a cell, so when threads race, every
         * caller gets the entry that won.
         */
        private static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache)cells.get(cell);
        }

        /**
         * A cached failure is thrown again on each access instead of returning null.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap and accepts the result only if it is a CallSite whose target type
         * equals arguments[2], the requested type. Errors pass through as they are; any other
         * throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters, the first a Lookup. Its result
         * is passed through an identity handle for the class in arguments[2], which casts it to
         * that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is reused; otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * Error counterparts, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError)thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return (LinkageError)error;
        }

        /**
         * The same unchecked rethrow as the outer class, used for failures thrown by the invoked
         * target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
