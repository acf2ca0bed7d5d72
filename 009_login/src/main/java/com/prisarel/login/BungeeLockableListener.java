/*
 * Forwards login events from the proxy to the plugin. A login request is either fired through the
 * plugin's callEvent or handed to the login handler with the player's account and the event's
 * cancelled flag, chosen by two byte codes. The one error message text is stored as Base64 DES
 * ciphertext and decrypted lazily into a one-slot cache by a. It is fetched through a call site
 * built by a handle of type (Lookup, String, MethodType)Object. Linkage keeps that call site and
 * handle in two atomic slots, so linking happens once and a linkage failure is rethrown on each
 * later use.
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

public class BungeeLockableListener extends AbstractLockableHandler {

    /**
     * Plain-text cache, filled per index on first request by a; its length comes from
     * decryptedSize.
     */
    private static String[] decryptedStrings;

    /**
     * Base64 ciphertexts written by initStrings during class loading; a decodes the entry at the
     * same index.
     */
    private static String[] encryptedStrings;

    /**
     * Source of core, from which the plugin, auth service and account manager are fetched anew on
     * each event.
     */
    final PluginLoginBridge services;

    private static void initStrings() {
        try {
            keySeed = 8899413389752646934L;
            // The key is the shared keySeed XORed with a constant; a recovers the same value from
            // its keyHint.
            long keyMaterial = keySeed ^ 0xE07845D3F2F18431L;
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8)
            );
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            // Packs the long big-endian: each step shifts the wanted byte to the top and takes it
            // with >>> 56, so shift 1 gives the second-highest byte and shift 7 the lowest.
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (keyMaterial << (shift * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(
                    new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With n equal to 1 only case 0 runs, storing the single ciphertext in slot 0.
            for (int i = 0, n = 1; i < n; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 107, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 107, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows any failure unchanged, checked or not, so a key or cipher error aborts
            // class initialization.
            throw __sneakyThrow__(t);
        }
    }

    private static int decryptedSize;

    private static int encryptedSize;

    private static long keySeed;

    // Bootstrap for the string call site: binds it to the static method "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        MethodHandle method = null;
        try {
            method = caller.findStatic(
                    BungeeLockableListener.class,
                    new String(new byte[]{
                            'a',
                    }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("", (byte) 118, 66),
                            BungeeLockableListener.class.getClassLoader()
                    )
            );
            // asType adapts the found handle to the call site's type and fails if they cannot be
            // converted.
            method = method.asType(invokedType);
            return new MutableCallSite(method);
        } catch (Exception ex) {
            // The message carries the requested name and type, so a failed link shows which site
            // was asked for.
            throw new RuntimeException(StringDecoder7.F("", (byte) 118, 70)
                    + invokedName + StringDecoder7.B("", (byte) 118, 66) + invokedType.toString(), ex);
        }
    }

    /**
     * Only b equal to 0 is handled; any other b returns without doing anything. Inside, b2 picks
     * the step: 1 fires the event to the plugin's listeners, 2 passes the account and the
     * cancelled flag to the login handler.
     */
    public void lockableEvent(LockableEvent lockableEvent, byte b, byte b2) {
        final nLoginBungee nLogin = (nLoginBungee) this.services.core.getPlugin();
        if(b == 0)
        {
            // Assumes b of 0 is only sent with a LoginRequestEvent; any other event type fails
            // here with ClassCastException.
            final LoginRequestEvent event = (LoginRequestEvent) lockableEvent;
            final ProxiedPlayer player = event.getPlayer();
            switch(b2)
            {
                case 1:
                    nLogin.callEvent(event);
                    break;
                case 2:
                    // isCancelled is read at this moment, so a listener's cancellation counts only
                    // if it happened before this call.
                    this.services.core.getAuthService().getLoginHandler().handleLoginRequest(this.services.core.getAccountManager().getAccount(player), event.isCancelled());
                    break;
                default:
                    // The message prefix is fetched through siteDecrypt for cache slot 0.
                    throw new IllegalArgumentException(siteDecrypt(siteIndex, siteKey) + b);
            }
        }
    }

    public void lockableNewAction(LockableNewActionEvent<?> event) {
        ((nLoginBungee)this.services.core.getPlugin()).callEvent(event);
    }

    public BungeeLockableListener(PluginLoginBridge services) {
        this.services = services;
    }

    // Decrypts and caches the string at the given index; looked up by name in bootstrapCallSite.
    private static String a(int index, long keyHint) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Matches initStrings' key only when keyHint equals keySeed XOR 0x33, since both XOR with
        // the same constant.
        long actualKey = keyHint ^ 0x33 ^ 0xE07845D3F2F18431L;
        // Decrypts only on the first request for an index; later calls return the cached text. An
        // index outside the array throws ArrayIndexOutOfBoundsException.
        if (decryptedStrings[index] == null) {Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                    keyFactory = SecretKeyFactory.getInstance(
                            new String(new byte[]{}, StandardCharsets.UTF_8)
                    );
                } catch (Exception e) {
                    // The original lookup exception is not attached as cause.
                    throw new RuntimeException(StringDecoder7.E("", (byte) 49, 69));
                }byte[] keyBytes = new byte[8];
            long tmp = actualKey;
            keyBytes[0] = (byte) (tmp >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (tmp << (8 * pos) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec),
                    new IvParameterSpec(new byte[8]));
            byte[] strip = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedStrings[index] = new String(cipher.doFinal(strip), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Lazily linked call site or handle, remembering a linkage failure once it happened.
    private static final class Linkage
    {
        /**
         * Slot 0 holds the call site used by siteDecrypt, slot 1 the bootstrap handle from
         * siteHandle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first entry if two threads link at once; both then return
            // that winner and the other value is dropped.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every use rather than linking again.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... parts) {
            try {
                Object site = bootstrap.invokeWithArguments(parts);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // parts[2] is the requested MethodType; a call site whose target has any other
                // type is refused.
                if (!((CallSite) site).getTarget().type().equals(parts[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                // Errors pass through untouched; anything else is wrapped as BootstrapMethodError.
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... parts) {
            try {
                // Requires a bootstrap taking a Lookup first and at least two parameters; its
                // result is cast through an identity handle to the class in parts[2].
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) parts[2]).invoke(bootstrap.invokeWithArguments(parts));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and any other gives
            // IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError next = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) next = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) next = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) next = new NoSuchFieldError(error.getMessage());
            // Keeps the deepest known cause, or the exception itself when it has none.
            next.initCause(error.getCause() == null ? error : error.getCause());
            return next;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // The generic cast is erased, so any throwable, checked ones included, escapes without
            // wrapping; the return type only lets callers write throw.
            throw (T) error;
        }
    }

    static {
        // Integer.reverse moves the sign bit to bit 0, giving 1, so both arrays have one slot.
        decryptedSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedSize = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        // Must come after the arrays are created, because initStrings writes into
        // encryptedStrings.
        initStrings();
    }

    private static <T extends Throwable> RuntimeException __sneakyThrow__(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Integer.reverse(0) is 0, the only cache slot.
     */
    private static int siteIndex = Integer.reverse(0);

    private static long siteKey = Long.reverse(-6575834117801737762L);

    private static String siteDecrypt(int index, long key) {
        // Links on first use; later calls reuse slot 0 or rethrow the failure stored there.
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteDecryptType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match siteDecryptType exactly: an int and a
            // long in, and String out through the cast. Throwables from the target pass through
            // unwrapped.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle siteHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                // siteHandleType has the same shape as bootstrapCallSite: Lookup, String and
                // MethodType in, Object out.
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(BungeeLockableListener.class, "", siteHandleType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into LinkageErrors so they are stored and
                // rethrown like any other linkage failure.
                cell = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cell = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType siteHandleType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType siteDecryptType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }
}
