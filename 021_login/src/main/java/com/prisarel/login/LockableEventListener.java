/*
 * Routes lockable login events to the Velocity plugin and fetches the message text it needs
 * through a lazily linked call site. lockableEvent handles kind 0 by either firing a
 * LoginRequestEvent or pushing its cancelled flag to the packet handler, and its error path gets
 * its text from decodeStringSite. That method links only once: decodeStringHandle resolves a
 * bootstrap handle into cell 1, CallSiteLinkage.site runs it to get a CallSite kept in cell 0, and
 * each call then invokes that site's target with an index and a key. The static initializer must
 * fill decodedStrings first, because method a Base64-decodes and DES-decrypts those entries into
 * stringCache.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.api.event.velocity.auth.request.LoginRequestEvent;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.proxy.Player;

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

public class LockableEventListener extends EventHandlerBase {

    private static long encryptedKey = -1700787124377897246L, keyLow = Long.reverse(-3891110078048108544L), keyHigh = Long.reverse(5146953812290414103L);
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the single high bit to bit 0, giving 1, so both
     * arrays have exactly one slot and only index 0 is valid.
     */
    private static String[] decodedStrings = new String[Integer.reverse(Integer.MIN_VALUE)];
    private static String[] stringCache = new String[Integer.reverse(Integer.MIN_VALUE)];
    private static int decodeSize = Integer.reverse(Integer.MIN_VALUE), cacheSize = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Both shifts act on 0, so this is 0, the only usable string index.
     */
    private static int zero = 0 >>> 30 | 0 << -30;

    /**
     * Supplies the provider through which the plugin, session manager and player registry are
     * reached.
     */
    final NLoginApiImpl context;
    /**
     * Hands the event straight to the plugin's event bus without inspecting it.
     */
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        ((nLoginVelocity) context.provider.get2()).callEvent(event);
    }

    /**
     * Only kind 0 is acted on, and then the event must be a LoginRequestEvent or the cast fails;
     * action 1 fires it, action 2 reports its outcome, and any other action throws.
     */
    public void lockableEvent(LockableEvent event, byte kind, byte action) {
        nLoginVelocity plugin = (nLoginVelocity) context.provider.get2();
        switch (kind) {
            case 0: {
                LoginRequestEvent loginEvent = (LoginRequestEvent) event;
                Player player = loginEvent.getPlayer();
                switch (action) {
                    case 1: {
                        plugin.callEvent(loginEvent);
                        break;
                    }
                    // Pushes the event's cancelled flag to the packet handler for the registry
                    // entry of this player, so this should follow the event's dispatch in action
                    // 1.
                    case 2: {
                        context.provider
                                .getSessionManager()
                                .getPacketHandler()
                                .update(context.provider.getPlayerRegistry().lookup(player), loginEvent.isCancelled());
                        break;
                    }
                    default: {
                        // The message is the decoded text at index 0 followed by the kind value,
                        // which here is always 0.
                        throw new IllegalArgumentException(decodeStringSite(zero, keyHigh ^ keyLow) + kind);
                    }
                }
                break;
            }
            // Any kind other than 0 is ignored silently.
            default: {
                break;
            }
        }
    }

    static {
        // Any Throwable from this block is rethrown unchecked through sneakyThrow, so a failure
        // here aborts class initialization.
        try {
            encryptedKey = -1700787124377897246L;
            long decryptKey = encryptedKey ^ 0x508e5b261374cbfcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);
            // Starting at ~0 (-1), the pre-increment makes the first pass use i = 0, so bytes 0 to
            // 7 are filled big-endian; for i = 1 the value is shifted left 8 bits and then right
            // 56, keeping its second-highest byte.
            for (int i = ~0; ++i < 8; ) {
                keyBytes[i] = (byte) (decryptKey << 8 * i >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(
                    keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            int bound = 1;
            // With bound at 1 the loop body runs once, for i = 0, so decodedStrings[0] receives
            // the result of StringDecoder7.A.
            for (int i = 0; i < bound; i++) {
                switch (i) {
                    case 0: {
                        String key = "";
                        decodedStrings[0] = StringDecoder7.A(key, (byte) 76, 65);
                        break;
                    }
                    case 1: {
                        String key = "";
                        decodedStrings[0] = StringDecoder7.F(key, (byte) 76, 70);
                        break;
                    }
                    case 2: {
                        String key = "";
                        decodedStrings[0] = StringDecoder7.C(key, (byte) 76, 67);
                        break;
                    }
                    case 4: {
                        String key = "";
                        decodedStrings[0] = StringDecoder7.D(key, (byte) 76, 68);
                        break;
                    }
                }
            }
        } catch (
                Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long callSiteKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed by a call site is XORed with 0x53 and then with the same constant as the
        // static block, so both places yield the same DES key when callSiteKey ^ 0x53 equals
        // encryptedKey.
        long key = callSiteKey ^ 0x53L;
        long decryptKey = key ^ 0x508e5b261374cbfcL;
        // Only the first call for an index decrypts; later calls return the cached text and ignore
        // callSiteKey.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 100, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);
            // Starts at 1 because byte 0 was set on the line above; the remaining seven bytes are
            // taken big-endian.
            for (int i = 0; ++i < 8; ) {
                keyBytes[i] = (byte) (decryptKey << 8 * i >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(
                    keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // index must be 0, since decodedStrings has one slot, and that entry must hold Base64
            // text set by the static initializer.
            byte[] encrypted = Base64.getDecoder().decode(decodedStrings[index]);
            byte[] decrypted = cipher.doFinal(encrypted);
            stringCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    // Links a call site to the string decryption method above.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            String decryptedName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String decryptedType = StringDecoder7.E("", (byte) 126, 69);
            // Resolves a static method of this class from the name and descriptor built above,
            // loading the descriptor's types through this class's loader.
            MethodHandle mh = lookup.findStatic(
                    LockableEventListener.class,
                    decryptedName,
                    MethodType.fromMethodDescriptorString(decryptedType, LockableEventListener.class.getClassLoader())
            );
            // asType adapts the handle to the requested type, which CallSiteLinkage.site later
            // checks for exact equality.
            return new MutableCallSite(mh.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 126, 65) + name + StringDecoder7.E("", (byte) 126, 69) + type.toString(),
                    ex);
        }
    }

    public LockableEventListener(NLoginApiImpl context) {
        this.context = context;
    }

    /**
     * Generic erasure makes the cast unchecked, so any Throwable, checked or not, leaves without
     * being declared; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeStringSite(int index, long callSiteKey) {
        // Cell 0 holds either the linked CallSite or the LinkageError from the first attempt, so
        // linking runs at most once.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // Runs the bootstrap handle with a lookup, an empty name and the type (int, long)
                // String.
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(decodeStringHandle(), MethodHandles.lookup(), "", decodeStringType()),
                        null);
            } catch (LinkageError le) {
                // The error is kept so every later call rethrows the same LinkageError from
                // linkage.get().
                linkage = CallSiteLinkage.keep(0, null, le);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) String, which the argument types and
            // the String cast provide.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, callSiteKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle decodeStringHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // Cell 1 caches the handle found for the three-argument bootstrap type, or the
                // linkage error from that lookup.
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LockableEventListener.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException roe) {
                // Reflective failures are turned into the matching LinkageError before being
                // stored.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(roe));
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(1, null, le);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Holds a linked value or a linkage error for one slot of cells, so a failed link is
     * remembered rather than retried.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets the first stored result win when threads race, and returning
            // cells.get gives every caller that same result.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A stored linkage failure is rethrown on each access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, so the site's target must match it exactly
                // or WrongMethodTypeException is thrown.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error cause) {
                throw cause;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // The handle must take at least two parameters with a Lookup first, or
                // BootstrapMethodError is thrown.
                boolean valid = handle.type().parameterCount() >= 2
                        && handle.type().parameterType(0) == MethodHandles.Lookup.class;
                if (!valid) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] casts the handle's result to that
                // type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error cause) {
                throw cause;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, failing those,
            // IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(e.getMessage());
            }
            // Chains the original cause, or the exception itself when it has none.
            linkage.initCause(e.getCause() == null ? e : e.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decodeStringType() {
        Class<?>[] params = new Class<?>[] {
                int.class, long.class
        };
        return MethodType.methodType(String.class, params);
    }
}
