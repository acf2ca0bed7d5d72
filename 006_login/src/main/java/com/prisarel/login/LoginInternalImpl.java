/*
 * Forwards lockable events from the core to the proxy plugin. For login requests it either fires
 * the request event or settles the pending request with its cancellation result. The message for a
 * bad action comes from a one-entry string table. The static initializer sizes that table and
 * fills its encoded entry. On use, invokeLinkedSite builds and caches a call site from a
 * bootstrap-shaped static method, and the call site's target decrypts the entry with a key derived
 * from the passed long, then caches the plain text. LinkageCell slots keep the linked handles, or
 * their linkage errors, so later calls reuse them.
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

public class LoginInternalImpl extends AbstractLockableHandler {

    private static String[] encodedStrings;
    final BungeeLoginPlugin plugin;
    private static long seedKey;
    private static int encodedCount;
    private static String[] strings;
    private static long keyPart;
    private static int stringCacheSize;
    private static long keyMask;
    /**
     * Shifting 0 either way gives 0, so this is index 0, the only index the one-entry tables
     * accept.
     */
    private static int messageIndex = 0 >>> 18 | 0 << -18;

    @Override
    public void lockableEvent(LockableEvent event, byte type, byte action) {
        // The core's plugin is cast to the proxy plugin class, so any other plugin type throws
        // ClassCastException here.
        nLoginBungee south = (nLoginBungee) plugin.core.getPlugin();
        // Only type 0 is handled; any other type returns without effect.
        switch (type) {
            case 0: {
                LoginRequestEvent login = (LoginRequestEvent) event;
                ProxiedPlayer player = login.getPlayer();
                switch (action) {
                    case 1: {
                        // Action 1 fires the request on the proxy's event bus, where listeners may
                        // cancel it.
                        south.callEvent(login);
                        break;
                    }
                    case 2: {
                        // Action 2 settles the pending login request for the wrapped player,
                        // passing whether a listener cancelled the event.
                        plugin.core.getAuthService().getLoginRequests().complete(plugin.core.getPlayerRegistry().wrap(player), login.isCancelled());
                        break;
                    }

                    // Any other action throws, with the message decrypted from entry 0 followed by
                    // the type value.
                    default: throw new IllegalArgumentException(invokeLinkedSite(messageIndex, keyPart ^ keyMask) + type);
                }
                break;
            }
        }
    }

    private static void initStrings() {
        try {
            long key = -8649025336513326587L;
            seedKey = key;
            key ^= 0xa75210b8d60091e0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first: byte i is (key << 8*i) >>>
            // 56. For example, 0x0102030405060708 yields 01 through 08.
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (key << 8 * i >>> 56));
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fixed eight-byte array.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            // The loop runs once, with index 0, so only case 0 fills encodedStrings[0].
            for (int index = 0; index < 1; index++) {
                switch (index) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 122, 67);
                        break;
                    }

                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        break;
                    }

                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                    }

                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 122, 65);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, escapes unwrapped through rethrow, so the class fails
            // to initialize.
            throw rethrow(thrown);
        }
    }

    public LoginInternalImpl(BungeeLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        nLoginBungee south = (nLoginBungee) plugin.core.getPlugin();
        // The event is passed unchanged to the proxy plugin's event bus.
        south.callEvent(event);
    }

    // Links a call site to the static method "a" of this class
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class owner = LoginInternalImpl.class;
            Class loaderOwner = LoginInternalImpl.class;
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            // The method type is parsed from a descriptor string and resolved against this class's
            // loader.
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 108, 69), loaderOwner.getClassLoader());
            // asType adapts the found handle to the type the caller asked for, and a
            // MutableCallSite holds it as the target.
            return new MutableCallSite(lookup.findStatic(owner, methodName, methodType).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte) 108, 65) + name + StringDecoder7.E("", (byte) 108, 69) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with two constants to form the key, so the plain text depends
        // on the exact value passed.
        long derivedKey = key ^ 0x4bL ^ 0xa75210b8d60091e0L;
        // index must be 0, since both tables hold one slot. A cached entry skips all cipher work.
        if (strings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or key-factory lookup is reported as a RuntimeException without
                // the original cause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 68, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (derivedKey << 8 * i >>> 56));
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted and read as UTF-8, then cached for
            // later calls.
            strings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return strings[index];
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, be thrown without
     * wrapping. The RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    static {
        // Order matters here: both tables must exist before initStrings writes encodedStrings[0]
        // and before a reads strings.
        keyPart = Long.reverse(-6897082681700507679L);
        keyMask = Long.reverse(-3314649325744685056L);
        // 268435456 is 2^28. Shifting it right by 124 shifts by 28 and gives 1; shifting it left
        // by -124 shifts by 4 and overflows to 0. The cache therefore holds one entry, and
        // encodedCount is 1 as well.
        stringCacheSize = 268435456 >>> 124 | 268435456 << -124;
        encodedCount = Integer.reverse(Integer.MIN_VALUE);
        strings = new String[stringCacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static String invokeLinkedSite(int index, long key) {
        // Slot 0 holds the call site. It is built on first use by invoking the bootstrap handle
        // with a lookup, an empty name and the (int, long) to String type.
        int siteIdx = 0;
        LinkageCell cell = (LinkageCell) LinkageCell.cells.get(siteIdx);
        if (cell == null) {
            try {
                MethodHandle bsm = lookupBootstrapHandle();
                Object site = LinkageCell.site(bsm, MethodHandles.lookup(), "", decryptType());
                cell = LinkageCell.keep(siteIdx, site, null);
            } catch (LinkageError e) {
                // The LinkageError is stored instead of a site, so every later call rethrows that
                // same error from get.
                cell = LinkageCell.keep(siteIdx, null, e);
            }
        }

        try {
            // invokeExact requires the exact (int, long) to String shape, which the primitive
            // arguments and the String cast supply.
            String result = (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable e1) {
            // Anything the target throws, including checked cipher exceptions, is rethrown without
            // wrapping.
            throw LinkageCell.pass(e1);
        }
    }

    private static MethodHandle lookupBootstrapHandle() {
        // Slot 1 caches a handle to a static method of this class taking (Lookup, String,
        // MethodType) and returning Object.
        int cellIdx = 1;
        LinkageCell cell = (LinkageCell) LinkageCell.cells.get(cellIdx);
        if (cell == null) {
            try {
                Object target = MethodHandles.lookup().findStatic(LoginInternalImpl.class, "", bootstrapType());
                cell = LinkageCell.keep(cellIdx, target, null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError and cached, so a
                // failed lookup is not retried.
                cell = LinkageCell.keep(cellIdx, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIdx, null, e);
            }
        }

        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static final class LinkageCell {

        /**
         * Two slots: 0 for the call site and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int siteIndex, Object value, LinkageError error) {
            // compareAndSet from null lets only the first writer store a cell. Racing callers then
            // read back the winner, so all threads share one site or one error.
            cells.compareAndSet(siteIndex, (LinkageCell) null, new LinkageCell(value, error));
            return (LinkageCell) cells.get(siteIndex);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle handle, Object... arguments) {
            Object site;
            try {
                site = handle.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals arguments[2],
                // the requested MethodType; otherwise the call throws ClassCastException or
                // WrongMethodTypeException.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return site;
            } catch (Error error) {
                // Errors pass through unchanged, while other throwables are wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                // Only handles with at least two parameters and a Lookup first are accepted. The
                // result passes through an identity handle for the Class in arguments[2], which
                // casts it to that type.
                if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(handle.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default, and the cause chain is kept.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                Object x = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    x = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    x = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    x = new NoSuchFieldError(e.getMessage());
                }

                ((LinkageError) x).initCause(e.getCause() == null ? e : e.getCause());
                return (LinkageError) x;
            }
        }

        /**
         * Uses the same unchecked-cast rethrow as the outer rethrow method.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
