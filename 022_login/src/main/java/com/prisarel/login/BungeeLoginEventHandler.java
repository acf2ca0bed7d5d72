/*
 * Routes lockable login events from a bridge onto the proxy plugin. lockableNewAction forwards
 * events as they are, while lockableEvent switches on two byte codes: for a LoginRequestEvent it
 * either fires the event or completes the player's pending login request with the event's
 * cancelled flag. Any other sub-code throws, with a message read from a one-entry string table.
 * That table is filled in the static initializer, decrypted on demand by a, and reached through a
 * call site that decryptSite builds with bootstrap and keeps in the two-slot CallSiteCache.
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

/**
 * Both overrides cast the bridge's plugin to nLoginBungee, so any other plugin type fails with
 * ClassCastException.
 */
public class BungeeLoginEventHandler extends AbstractLockableListener {

    /**
     * Evaluates to 0, the only string index that lockableEvent requests.
     */
    private static int initStringKeyIndex = Integer.reverse(0);
    private static String[] decodedStrings;
    private static long primaryKey = Long.reverse(-6196953087261802496L);
    private static long secondaryKey = Long.reverse(5922975382881016122L); // XORed with primaryKey to form the string key
    private static String[] encodedStrings;
    private static long desKeySeed;
    /**
     * Works out to 1: shift counts use their low five bits, so >>> 244 is >>> 20, which turns
     * 1048576 (2 to the 20th) into 1. << -244 is << 12, which pushes that bit past bit 31 and
     * gives 0, so the result is 1 | 0 = 1.
     */
    private static int decodedStringCount = (1048576 >>> 244 | 1048576 << ~244 + 1) & ~0;
    /**
     * Reversing Integer.MIN_VALUE moves its only set bit, bit 31, to bit 0, so this is also 1.
     */
    private static int encodedStringCount = Integer.reverse(Integer.MIN_VALUE);

    static {
        // Static fields are set in source order before this block runs, so both counts are already
        // 1 when the arrays are sized and initStrings writes slot 0.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStrings();
    }

    final BungeeLoginBridge context;

    /**
     * Passes every new-action event unchanged to the proxy plugin's callEvent.
     */
    @Override
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        ((nLoginBungee) context.plugin.getPlugin()).callEvent(event);
    }

    private static void initStrings() {
        try {
            desKeySeed = 6672505598850190410L;
            long keyLong = desKeySeed ^ 0x7de44f96814adcc7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight big-endian bytes: shifting left by 8k moves byte k
            // to the top, and >>> 56 brings it down.
            DESKeySpec desKeySpec = new DESKeySpec(new byte[]{(byte) (keyLong >>> 56), (byte) (keyLong << 8 >>> 56), (byte) (keyLong << 16 >>> 56), (byte) (keyLong << 24 >>> 56), (byte) (keyLong << 32 >>> 56), (byte) (keyLong << 40 >>> 56), (byte) (keyLong << 48 >>> 56), (byte) (keyLong << 56 >>> 56)});
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            int i = 1, i0 = 0;
            for (; i0 < i; ++i0) {
                switch (i0) {
                    case 0: {
                        // Slot 0 holds the Base64 text that a later decrypts under the same index.
                        encodedStrings[0] =
                                StringDecoder7.D(
                                        "", (byte) 66, 68
                                );
                        continue;
                    }
                    case 1: {
                        encodedStrings[0] =
                                StringDecoder7.C(
                                        "", (byte) 66, 67
                                );
                        continue;
                    }
                    case 2: {
                        encodedStrings[0] =
                                StringDecoder7.B(
                                        "", (byte) 66, 66
                                );
                        continue;
                    }
                    case 4: {
                        encodedStrings[0] =
                                StringDecoder7.A(
                                        "", (byte) 66, 65
                                );
                        continue;
                    }
                }
            }
        }
        catch (Throwable t) {
            // Checked failures leave the static initializer through rethrowUnchecked, so class
            // initialization fails with the original throwable attached.
            throw rethrowUnchecked(t);
        }
    }

    public BungeeLoginEventHandler(BungeeLoginBridge bungeeBridge) {
        this.context = bungeeBridge;
    }

    @Override
    public void lockableEvent(LockableEvent e, byte b, byte b1) {
        nLoginBungee bungee = (nLoginBungee) this.context.plugin.getPlugin();
        // Only outer code 0 is handled; any other b falls through and the call does nothing.
        switch (b) {
            case 0: {
                LoginRequestEvent requestEvent = (LoginRequestEvent) e;
                ProxiedPlayer player = requestEvent.getPlayer();
                switch (b1) {
                    case 1:
                        bungee.callEvent(requestEvent);
                        break;
                    case 2:
                        // isCancelled is read at this call, so this completion passes on whatever
                        // cancel state the event holds at that moment.
                        this.context.plugin.getAuthManager().getLoginRequests().complete(this.context.plugin.getUserManager().getUser(player), requestEvent.isCancelled());
                        break;
                    default:
                        // The message prefix is string slot 0, fetched through decryptSite with
                        // the XOR of the two key fields; the number appended is b.
                        throw new IllegalArgumentException(decryptSite(initStringKeyIndex, secondaryKey ^ primaryKey) + b);
                }
                break;
            }
        }
        return;
    }
    /**
     * Finds static method a, adapts it with asType to the requested type and wraps it in a
     * MutableCallSite; any failure becomes a RuntimeException that names the requested name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string,
                                     MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    BungeeLoginEventHandler.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 108, 66), BungeeLoginEventHandler.class.getClassLoader())
            ).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 108, 68) + string +
                    StringDecoder7.C("", (byte) 108, 67) + methodType.toString(), exception);
        }
    }


    // Decrypts and caches a string; looked up by the name "a" in bootstrap
    private static String a(int stringIndex, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass secondaryKey ^ primaryKey; two more XOR masks give the DES key bits.
        long key = keyLong ^ 0x55L ^ 0x7de44f96814adcc7L;
        // Once a slot is filled, later calls return the stored string without touching the cipher.
        if (decodedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("",(byte) 48, 69));
            }
            DESKeySpec desKeySpec = new DESKeySpec(new byte[]{(byte) (key >>> 56), (byte) (key << 8 >>> 56), (byte) (key << 16 >>> 56), (byte) (key << 24 >>> 56), (byte) (key << 32 >>> 56), (byte) (key << 40 >>> 56), (byte) (key << 48 >>> 56), (byte) (key << 56 >>> 56)});
            cipher.init(2, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            decodedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIndex];
    }

    /**
     * The cast to T is erased, so a checked throwable is thrown as it is; the RuntimeException
     * return type lets callers write throw rethrowUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T{
        throw (T) throwable;
    }


    /**
     * Slot 0 holds the call site, which is built on first use; a LinkageError from that build is
     * cached too, so later calls rethrow it instead of retrying.
     */
    private static String decryptSite(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) to String shape from decryptType; changing
            // argument types or dropping the cast throws WrongMethodTypeException.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle; failure turns reflective errors into LinkageErrors,
     * which are cached as in decryptSite.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(BungeeLoginEventHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        // Mirrors bootstrap's parameters and its Object return type.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteCache {
        /**
         * Slot 0 holds the call site, slot 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // Only the first entry written to a slot sticks; a thread that loses the race reads
            // back the winner's entry, so all callers share one result.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Rejects any result that is not a CallSite or whose target type differs from
         * arguments[2], the requested type. Errors pass through, and other throwables are wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, then passes the bootstrap result
         * through an identity handle for the class in arguments[2], converting it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
         * cause is that exception; a LinkageError cause is returned unchanged, and unmatched kinds
         * become IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as rethrowUnchecked for failures from the call site
         * target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
