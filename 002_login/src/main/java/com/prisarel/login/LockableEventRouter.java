/*
 * Routes lockable login events from the core to the BungeeCord platform and supplies the encrypted
 * message text its error path needs. lockableEvent either dispatches a login request event to
 * platform listeners or completes the pending login request with the event's cancelled state, and
 * lockableNewAction forwards other actions to the platform. Message strings are held
 * Base64-encoded, decrypted with DES on first use in a, and cached by index in stringCache.
 * siteDecrypt reaches a through a call site that is linked once, via bootstrap, and kept in a
 * shared CallSiteCell slot, so every later lookup reuses the same link or rethrows the same
 * linkage failure.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public class LockableEventRouter extends AbstractLoginEventHandler {

    /**
     * Bridge whose core supplies the platform, the auth manager and the player provider; set once
     * in the constructor.
     */
    final NLoginBungeeBridge context;

    @Override
    public void lockableEvent(LockableEvent event, byte d, byte op) {
        final nLoginBungee nLoginBungee = (nLoginBungee) context.core.getPlatform();
        // d selects the event kind and op the action on it; only kind 0, the login request, is
        // handled, and any other d falls through and does nothing.
        switch (d) {
            case 0: {
                LoginRequestEvent loginRequestEvent = (LoginRequestEvent) event;
                ProxiedPlayer bungeePlayer = loginRequestEvent.getPlayer();
                switch (op) {
                    case 1: {
                        // op 1 hands the event to platform listeners.
                        nLoginBungee.callEvent(loginRequestEvent);
                        break;
                    }
                    case 2: {
                        // op 2 resolves the player's pending login request, passing the event's
                        // cancelled flag as it stands at this call.
                        context.core.getAuthManager().getLoginRequests().complete(
                                context.core.getPlayerProvider().wrap(bungeePlayer), loginRequestEvent.isCancelled());
                        break;
                    }
                    default:
                        // Any other op fails; the message text is the cached string at callSiteId,
                        // with d appended.
                        throw new IllegalArgumentException(
                                siteDecrypt(callSiteId, xorKeyA ^ xorKeyB)
                                        + d);
                }
                break;
            }
        }
    }

    @Override
    public void lockableNewAction(LockableNewActionEvent<?> lockableNewActionEvent) {
        ((nLoginBungee) context.core.getPlatform()).callEvent(lockableNewActionEvent);
    }

    public LockableEventRouter(NLoginBungeeBridge context) {
        this.context = context;
    }

    // Bootstrap for the string call site; binds to the static method "a" below.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up the static target named by the byte array, with its type parsed from a
            // descriptor, and adapts it with asType to the requested type, so the type check in
            // CallSiteCell.link against that same type passes.
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(LockableEventRouter.class, new String(new byte[]{(byte)97},StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptorDecoder.decode("", (byte)52, 67), LockableEventRouter.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            // Any lookup failure becomes an unchecked exception whose message includes the
            // requested name and type.
            throw new RuntimeException(ChannelStringDecoder.decode("", (byte)52, 70) + name + EncodedStringTable01.decode("", (byte)52, 66) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap.
    private static String a(int stringId, long crit) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with both constants turns crit into the DES key material, so a caller passing a
        // different crit gets a different key.
        long k = crit ^ 0x6fL ^ 0xafc3e2257c97c2f1L;
        // Each index is decrypted once; later calls return the cached string.
        if (stringCache[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory desKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
                desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(EncodedStringTable14.decode("", (byte)39, 65));
            }
            // Splits the 64-bit k into eight bytes, most significant first: k8[0] is bits 63..56,
            // and for ix = 1 the left shift by 8 drops the top byte so >>> 56 yields bits 55..48.
            byte[] k8 = new byte[8];
            k8[0] = (byte) (k >>> 56);
            for (int ix = 1; ix < 8; ++ix) {
                k8[ix] = (byte) (k << (ix * 8) >>> 56);
            }
            SecretKey desKey = desKeyFactory.generateSecret(new DESKeySpec(k8));
            cipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to ciphertext, decrypted, and read as
            // UTF-8.
            stringCache[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return stringCache[stringId];
    }

    /**
     * Shifting zero by any distance gives zero, so this index is 0.
     */
    private static int callSiteId = (0 >>> 130 | 0 << -130);

    private static String[] stringCache;
    private static int cacheSize = ((262144 >>> 82 | 262144 << (~82 + 1)) & ~0);
    private static long keySeed;
    /**
     * XOR of these two reversed constants forms the key argument that lockableEvent passes to
     * siteDecrypt.
     */
    private static long xorKeyA = Long.reverse(3915426163812180482L);
    private static long xorKeyB = Long.reverse(-720575940379279360L);
    private static int encodedCount = ((32768 >>> 47 | 32768 << (-47)) & ~0);

    static {
        // cacheSize and encodedCount are declared above this block, so their initializers have
        // already run and the arrays get their intended lengths; both arrays must exist before
        // initStrings writes into encodedStrings.
        stringCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    /**
     * T is inferred as RuntimeException at the call site, so the unchecked cast lets any
     * Throwable, checked ones included, propagate unwrapped; the return type lets callers write
     * throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static String[] encodedStrings;

    private static void initStrings() {
        try {
            // keySeed is XORed with the same constant that a uses, giving the key for this load.
            keySeed = 4631339134240582252L;
            long key = keySeed ^ 0xafc3e2257c97c2f1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            byte[] k8 = new byte[8];
            k8[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                k8[i] = (byte) (key << (i * 8) >>> 56);
            }
            SecretKey desKey = desKeyFactory.generateSecret(new DESKeySpec(k8));
            cipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            int i = 1;
            // Each pass stores decoded Base64 text in encodedStrings[0], the entry a later
            // decrypts.
            for (int cipherIndex = 0; cipherIndex < i; ++cipherIndex) {
                switch (cipherIndex) {
                    case 0: { encodedStrings[0] = EncodedStringTable27.decode("", (byte)47, 67); } break;
                    case 1: { encodedStrings[0] = EncodedStringTable25.decode("", (byte)47, 70); } break;
                    case 2: { encodedStrings[0] = EncodedStringTable29.decode("", (byte)47, 69); } break;
                    case 4: { encodedStrings[0] = CommandStringDecoder.decode("", (byte)47, 68); } break;
                }
            }
        } catch (Throwable throwable) {
            // Failures during class initialization propagate without wrapping.
            throw rethrowUnchecked(throwable);
        }
    }

    private static String siteDecrypt(int stringId, long key) {
        // Slot 0 holds the linked call site; the first caller links it, and keep makes all callers
        // share one result.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.link(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                // A linkage failure is stored as well, so every later call rethrows the same error
                // instead of relinking.
                cell = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the (int, long) to String type that link has already verified.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable e) {
            throw CallSiteCell.rethrow(e);
        }
    }

    private static MethodHandle decryptHandle() {
        // Slot 1 caches the bootstrap method handle the same way slot 0 caches the call site.
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(LockableEventRouter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted to a LinkageError so they fit the cell's error
                // field.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it; get returns the value
     * or throws that error on every call.
     */
    private static final class CallSiteCell {

        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int id, Object value, LinkageError error) {
            // Only the first keep for an id stores its cell; a racing caller gets back the
            // winner's cell, not its own.
            cells.compareAndSet(id, null, new CallSiteCell(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must return a CallSite whose target type equals the requested type
                // in args[2]; any other result surfaces as an error.
                Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error error) {
                throw error;
            } catch (Throwable fault) {
                throw new BootstrapMethodError(fault);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A bootstrap must take a Lookup first and at least one more argument; its result
                // is then cast to the class in args[2] through an identity handle of that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable fault) {
                throw new BootstrapMethodError(fault);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is; otherwise the error type follows the
            // exception class, falling back to IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                converted = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(error.getMessage());
            }
            // For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception.
            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        /**
         * Same unchecked-cast technique as rethrowUnchecked, letting siteDecrypt rethrow whatever
         * the invoked target threw.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
            throw (T) error;
        }
    }

}
