/*
 * Forwards login events to the BungeeCord plugin and reports the result of login requests back to
 * the session authenticator. Error text comes from a small encrypted string table. initTables
 * fills that table at class load. linkString links a call site through bootstrap to the caching
 * decryptor a and then invokes it. LinkCell stores that call site and the bootstrap handle, so
 * each slot is linked once, and a linkage failure is stored and thrown again on every later use.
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

public class LoginEventBridge extends AbstractEventListener {
    private static int baseIndex = Integer.reverse(0);
    private static String[] decodedStrings;
    private static int cacheSize;
    private static long seedA = Long.reverse(-8466444000742116640L);
    private static int tableSize;
    private static long seedKey;
    private static String[] encryptedStrings;
    private static long seedB = Long.reverse(6341068275337658368L);

    static {
        // Shifts by 73 and -73 mask to 9 and 23, giving 1 | 0, so the decoded cache has one entry;
        // tableSize works the same way and also gives 1.
        cacheSize = 512 >>> 73 | 512 << -73;
        tableSize = (256 >>> 168 | 256 << ~168 + 1) & ~0;
        decodedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initTables();
    }

    final LoginBridge context;

    public LoginEventBridge(LoginBridge parent) {
        this.context = parent;
    }

    /**
     * The host plugin must be an nLoginBungee, or the cast throws ClassCastException.
     */
    public void lockableNewAction(LockableNewActionEvent<?> newAction) {
        ((nLoginBungee) this.context.host.getPlugin()).callEvent(newAction);
    }

    public void lockableEvent(LockableEvent event, byte eventId, byte stage) {
        nLoginBungee plugin = (nLoginBungee) this.context.host.getPlugin();
        // Only event id 0 is handled; any other id leaves the switch with no effect.
        switch (eventId) {
            case 0:
                LoginRequestEvent requestEvent = (LoginRequestEvent) event;
                ProxiedPlayer player = requestEvent.getPlayer();
                switch (stage) {
                    case 1:
                        // Stage 1 fires the request to plugin listeners, which may cancel it.
                        plugin.callEvent(requestEvent);
                        break;
                    case 2:
                        // Stage 2 passes the registry entry for the player and the cancel flag to
                        // the authenticator, so the flag reflects listener decisions only if stage
                        // 1 ran on this event first.
                        context.host.getSessionManager().getAuthenticator().update(context.host.getRegistry().lookup(player), requestEvent.isCancelled());
                        break;
                    default:
                        // Any other stage is rejected; the message prefix is table entry baseIndex
                        // (0), fetched through the linked call site, followed by the event id.
                        throw new IllegalArgumentException(linkString(baseIndex, seedA ^ seedB) + eventId);
                }
                break;
        }
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int id, long keyLong) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two fixed values to form the 64-bit key, so a wrong
        // argument yields a wrong key rather than an error at this step.
        long key = keyLong ^ 0x1aL ^ 0x21c92a44ad4c938dL;

        // Each entry is decrypted at most once; later calls return the cached String, and an
        // out-of-range id throws ArrayIndexOutOfBoundsException.
        if (decodedStrings[id] == null) {
            Cipher decryptObject;
            SecretKeyFactory keyFactory;

            try {
                decryptObject = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 122, 70));
            }

            byte[] input = new byte[8];
            // Splits the key into 8 bytes, most significant first: byte i is (key << 8i) >>> 56,
            // the i-th byte from the top.
            input[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                input[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(input);
            // An all-zero 8-byte IV is used, the same as in initTables.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            decryptObject.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), iv);

            // The table entry is Base64-decoded, decrypted, then read as UTF-8; a bad key or
            // corrupt entry surfaces as BadPaddingException or IllegalBlockSizeException.
            decodedStrings[id] = new String(decryptObject.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }

        return decodedStrings[id];
    }

    // Call site bootstrap that binds to the static method "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType type) {
        try {
            // The handle is looked up by name and descriptor, then asType adapts it to the type
            // the caller requested. A MutableCallSite wraps it so that linkString can invoke its
            // target.
            return new MutableCallSite(l.findStatic(LoginEventBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 18, 66), LoginEventBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.D("", (byte) 18, 68) + name + StringDecoder7.D("", (byte) 18, 68) + type.toString(), e);
        }
    }

    private static void initTables() {
        try {
            seedKey = 526605165195985233L;
            // The key long is split into 8 big-endian bytes, the same way a() does it.
            long seedLong = seedKey ^ 0x21c92a44ad4c938dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seedLong >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (seedLong << n * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, factory.generateSecret(keySpec), iv);
            // The loop runs while index < length, and length is 1, so only case 0 assigns entry 0
            // of the table.
            int index = 0;
            int length = 1;
            while (true) {
                if (index >= length) {
                    return;
                }
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 60, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 60, 69);
                        break;
                }
                index++;
            }
        } catch (Throwable thrown) {
            // Errors during class initialization propagate unchanged through rethrow, so they
            // surface from the static initializer.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown as-is without
     * wrapping; the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    private static final class LinkCell {
        /**
         * Slot 0 holds the string call site and slot 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        LinkCell(Object object, LinkageError error) {
            this.value = object;
            this.error = error;
        }

        static LinkCell keep(int pos, Object target, LinkageError error) {
            // compareAndSet keeps the first stored cell, so threads that race to link one slot all
            // read back the same value or error.
            cells.compareAndSet(pos, null, new LinkCell(target, error));
            return cells.get(pos);
        }

        Object get() {
            if (this.error != null) {
                // A stored linkage error is thrown again on every call, so a failed link is never
                // retried.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object candidate = handle.invokeWithArguments(args);
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; the call site's target must match it
                // exactly, or the call fails with WrongMethodTypeException.
                if (!((CallSite) candidate).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return candidate;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // The handle must take at least two parameters with a Lookup first. Its result is
                // passed through identity of the class in args[2], which converts it to that type.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError cause is returned directly. Otherwise the default
            // IncompatibleClassChangeError is replaced by the matching error for illegal access,
            // missing method or missing field.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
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
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    private static String linkString(int position, long shift) {
        LinkCell cell = LinkCell.cells.get(0);
        if (cell == null) {
            try {
                // Links slot 0 by passing a Lookup, a name and the (int, long) String type to the
                // bootstrap handle, then validating the returned call site.
                cell = LinkCell.keep(0, LinkCell.site(LoginEventBridge.bootstrapHandle(), MethodHandles.lookup(), "", LoginEventBridge.decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to match exactly: int and long arguments and a
            // String result, which the cast supplies.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(position, shift);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkCell cell = LinkCell.cells.get(1);
        if (cell == null) {
            try {
                // Resolves the bootstrap method once using the (Lookup, String, MethodType) Object
                // signature; a reflective failure is converted through failure before it is
                // stored.
                cell = LinkCell.keep(1, MethodHandles.lookup().findStatic(LoginEventBridge.class, "", LoginEventBridge.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }
}
