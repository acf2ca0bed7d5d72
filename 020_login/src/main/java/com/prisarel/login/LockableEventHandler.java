/*
 * Routes internal lockable events to the BungeeCord proxy. lockableNewAction fires an event on the
 * proxy handle. lockableEvent uses two selector bytes to either fire a login request or pass the
 * player's account and the request's cancelled flag to the login manager. When the selector is
 * unknown, the error text comes from a Base64 DES table. The static initializer fills that table,
 * and messageSite decrypts it on first use through a call site that is linked once and cached in
 * Linkage's two cells.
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

public class LockableEventHandler extends IdentityFactory {

    private static int cacheSize;
    private static int dataSize;
    /**
     * Holds the Base64 ciphertext for each slot. It is indexed like decryptedStrings and filled by
     * initStrings.
     */
    private static String[] encryptedStrings;
    private static int indexMask;
    private static int messageIndex = Integer.reverse(0);
    private static long seed;
    /**
     * Gives access to the plugin. Its handle is cast to nLoginBungee on each dispatch.
     */
    final NLoginBridge context;
    private static long messageKey;
    /**
     * Caches decrypted text per slot. A null slot means that slot has not been decrypted yet.
     */
    private static String[] decryptedStrings;

    static {
        // Integer.reverse(-1) is -1, so indexMask keeps every bit. messageIndex is
        // Integer.reverse(0), which is 0, so the masked index is 0.
        indexMask = Integer.reverse(-1);
        messageKey = Long.reverse(-5285656268374149991L);
        // Reversing Integer.MIN_VALUE moves its single top bit to bit 0, which gives 1.
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        // Shift distances are taken modulo 32. So 16 >>> 36 acts as 16 >>> 4, which is 1. The
        // shift ~36+1 is -36, which acts as 28, and 16 << 28 overflows to 0. The result is 1 | 0,
        // masked by ~0, which is 1.
        dataSize = (16 >>> 36 | 16 << ~36 + 1) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[dataSize];
        // Must run after both arrays exist, because it writes encryptedStrings[0].
        initStrings();
    }

    // Decrypts the string stored at the given index and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's key with two fixed constants before using it as key material.
        long mixedKey = key ^ 0x3cL ^ 0xf1763f61be7874e2L;
        // Decrypts each slot only once. Later calls return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 25, 68));
            }
            // Splits the 64-bit value into 8 big-endian bytes, the length a DESKeySpec needs. Byte
            // i is taken by shifting left 8*i bits and then unsigned-right 56 bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The slot's text is Base64-decoded, decrypted, and
            // read as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public void lockableNewAction(LockableNewActionEvent<?> event) {
        // The plugin handle must be an nLoginBungee, or this cast throws ClassCastException.
        nLoginBungee bungee = (nLoginBungee) context.plugin.getHandle();
        bungee.callEvent(event);
    }

    // Fills the encrypted string table.
    private static void initStrings() {
        try {
            seed = -7408494611824794287L;
            long key = seed ^ 0xf1763f61be7874e2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs only slot 0, and only case 0 assigns the entry.
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 12, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 12, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 12, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 12, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the failure unchanged without declaring it. If it is not an Error, leaving
            // the static initializer turns it into ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    public void lockableEvent(LockableEvent event, byte b0, byte b1) {
        nLoginBungee bungee = (nLoginBungee) context.plugin.getHandle();
        // The only case label evaluates to 0, so any other b0 falls through and does nothing.
        switch (b0) {
            case (0<<1<<1>>>46) : {
                LoginRequestEvent loginRequestEvent = (LoginRequestEvent) event;
                ProxiedPlayer player = loginRequestEvent.getPlayer();
                switch (b1) {
                    // Shifts bind tighter than |. Here 0<<1<<1 is 0 and 1<<1>>>1 is 1, so this
                    // label is 1 and fires the request on the proxy.
                    case (0<<1<<1|1<<1>>>1) : {
                        bungee.callEvent(loginRequestEvent);
                        break;
                    }
                    // The same arithmetic gives label 2. This case hands the player's account and
                    // the request's cancelled flag to the login manager.
                    case (0<<1<<1|2<<1>>>1) : {
                        context.plugin.getAuthService().getLoginManager().handleLogin(context.plugin.getAccounts().fromPlayer(player), loginRequestEvent.isCancelled());
                        break;
                    }
                    default: {
                        // Any other b1 throws. The text is decrypted from slot 0, because
                        // messageIndex 0 masked with -1 stays 0, and b0 is appended to it.
                        throw new IllegalArgumentException(messageSite(LockableEventHandler.messageIndex & indexMask, messageKey) + b0);
                    }
                }
            }
        }
    }

    public LockableEventHandler(NLoginBridge context) {
        this.context = context;
    }

    // Bootstrap method linking call sites to the string decryptor.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Wraps the found static method in a MutableCallSite, adapted by asType to the
            // requested type. A lookup failure becomes a RuntimeException whose message includes
            // the name and the type.
            return new MutableCallSite(lookup.findStatic(LockableEventHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 111, 66), LockableEventHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 111, 66) + name
                    + StringDecoder7.D("", (byte) 111, 68)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so the throwable leaves as is and callers need not declare checked
     * exceptions. The RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Calls the decryptor through a lazily linked call site.
    private static String messageSite(int index, long key) {
        // Cell 0 holds either the linked call site or the LinkageError raised while linking it.
        // Linking therefore happens at most once, and a failure is rethrown on every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments match an invokedynamic bootstrap call: a lookup, a name, and the
                // (int, long) -> String type that Linkage.site checks against.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the String cast and the int and long argument types to match the
            // call site type exactly, or it throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle. failure turns reflective exceptions into matching
        // LinkageErrors so they can be stored and rethrown like linking errors.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LockableEventHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The standard bootstrap-method shape: Lookup, String, MethodType returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Holds a linked value or the error that occurred while linking it.
    private static final class Linkage {
        /**
         * Cell 0 holds the message call site and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result when threads race. Reading the cell
            // afterwards gives every caller that same result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored failure is rethrown on each access, and linking is not retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Accepts only a CallSite whose target type equals the requested type passed in
                // arguments[2].
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged, and any other throwable is wrapped in a
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Requires a Lookup as the first parameter and at least two parameters. The
                // bootstrap result then passes through identity for the class in arguments[2],
                // which converts it to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception type selects
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
            // IncompatibleClassChangeError, and the original cause is chained.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Rethrows unchecked in the same way as sneakyThrow, so call-site failures reach
            // messageSite's caller unwrapped.
            throw (T) thrown;
        }
    }
}
