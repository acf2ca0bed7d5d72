/*
 * Relays lockable login events to the Velocity platform and reports login-request outcomes back to
 * the auth manager. The message for an unsupported stage is fetched at runtime through a lazily
 * linked method handle. That handle is bound to a decryptor that Base64-decodes and deciphers an
 * entry of a static string table, then caches the plain text. A second cache holds the linked call
 * site, or the error from linking it, so each is built once and reused. The static initializer
 * fills the string table before any message can be asked for.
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

// Forwards lockable login events to the Velocity platform.
public class LoginEventDispatcher extends EventHandler {
    /**
     * Integer.reverse(0) is 0, so this selects the first and only slot of the string tables.
     */
    private static int messageIndex = Integer.reverse(0);
    /**
     * XORed with messageKeyMask when the stage error is built; the result is the key argument
     * handed through the call site to a.
     */
    private static long messageKey = Long.reverse(8058955968363220215L);
    private static long messageKeyMask = Long.reverse(-2738188573441261568L);
    /**
     * Assigned in loadEncryptedStrings and XORed there with a constant to form that method's
     * cipher key.
     */
    private static long cipherSeed;
    /**
     * Shift distances on int use only the low five bits, so 104 acts as 8 and -104 acts as 24: 256
     * >>> 8 is 1, and 256 << 24 is 2^32, which overflows to 0. 1 | 0 is 1, and & ~0 keeps it, so
     * the cache holds one entry.
     */
    private static int cacheSize = (256 >>> 104 | 256 << -104) & ~0;
    /**
     * Each slot stays null until a decrypts that index; after that the stored text is returned
     * without running the cipher again.
     */
    private static String[] decryptedStrings = new String[cacheSize];
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving a length of 1.
     */
    private static String[] encryptedStrings = new String[Integer.reverse(Integer.MIN_VALUE)];

    /**
     * Source of the plugin, and through it the platform, auth manager and user registry used by
     * both handlers.
     */
    final LoginApiImpl core;

    static {
        // Static fields are initialized in textual order before this block, so both arrays already
        // exist. The string table must be filled before callSite can reach a.
        loadEncryptedStrings();
    }

    public LoginEventDispatcher(LoginApiImpl core) {
        this.core = core;
    }

    @Override
    public void lockableEvent(LockableEvent event, byte eventType, byte stage) {
        // The cast assumes the running platform is the Velocity implementation. Any other platform
        // type fails here with ClassCastException.
        nLoginVelocity dispatcher = (nLoginVelocity) core.plugin.getPlatform();
        // Only event type 0, a login request, is handled. Events of any other type fall through
        // and are ignored.
        if (eventType == 0) {
            LoginRequestEvent e = (LoginRequestEvent) event;
            Player player = e.getPlayer();
            switch (stage) {
                case 1: // Call
                    // Stage 1 fires the event to the platform's listeners, who may cancel it.
                    dispatcher.callEvent(e);
                    break;
                case 2: // CallResult
                    // Stage 2 looks up the player's user and passes the event's cancelled flag to
                    // the login-request tracker.
                    core.plugin.getAuthManager().getLoginRequests()
                            .handleResult(core.plugin.getUsers()
                                            .getUser(player),
                                    e.isCancelled());
                    break;
                default:
                    // The message prefix comes from string slot 0, resolved with key messageKey ^
                    // messageKeyMask; the offending stage number is appended.
                    throw new IllegalArgumentException(callSite(messageIndex, messageKey ^ messageKeyMask) + stage);
            }
        }
    }

    @Override
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        nLoginVelocity dispatcher = (nLoginVelocity) core.plugin.getPlatform();
        // No type or stage check: every new-action event is fired directly.
        dispatcher.callEvent(event);
    }

    /**
     * Builds a key and cipher the same way a does, then fills encryptedStrings[0] with the value
     * returned by StringDecoder7.
     */
    private static void loadEncryptedStrings() {
        try {
            cipherSeed = -1210426707856266250L;
            // The eight key bytes come from this long, highest byte first.
            long key = cipherSeed ^ 0x35E1B80FC47B9CF1L;
            Cipher cipher = Cipher.getInstance(new String(
                    new byte[]{68, 11 + 58, 34 + 49, 47, 53 + 14, 53 + 13, 3 + 64, 30 + 17, 62 + 18, 5 + 70, 48 + 19, 75 + 8, 34 + 19, 37 + 43, 53 + 44, 86 + 14, 2 + 98, 87 + 18, 88 + 22, 64 + 39}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 51 + 32}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[Long.BYTES];
            keyBytes[0] = (byte) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                // Shifting left by shift*8 and then unsigned right by 56 isolates byte number
                // shift. For key 0x0102030405060708 with shift 3, the result is 0x04.
                keyBytes[shift] = (byte) (key << (shift * 8) >>> 56);
            }
            // An all-zero eight-byte IV is used for decryption.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[Long.BYTES]));
            int count = 1;
            for (int pos = 0; pos < count; pos++) {
                switch (pos) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u00db\u0102\u0108\u00d2\u00e3\u00fe\u00e4\u010a\u00e2\u0119\u0116\u00ed\u00e7\u00ec\u0107\u010c\u00da\u00ff\u0103\u00ee\u0119\u00ed\u00ea\u00eb",
                                (byte) 12, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u00db\u0102\u0108\u00d2\u00e3\u00fe\u00e4\u010a\u00e2\u0119\u0117\u00d9\u0112\u010b\u011c\u00fd\u0113\u00f5\u0123\u0119\u00d6\u0122\u00fc\u00f1\u011e\u00f5\u0128\u0124\u00ea\u0117\u011b\u00e8",
                                (byte) 12, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u00c7\u00e5\u00d0\u00ce\u00cc\u00f5\u0103\u0105\u00f3\u00d2\u0114\u010c\u0112\u00cf\u00fa\u00ee\u00f5\u010a\u00f5\u00da\u0123\u00f1\u0116\u00ff\u0118\u0102\u00f9\u0123\u0122\u00e6\u00fd\u00eb",
                                (byte) 12, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0510\u053c\u04fc\u051a\u0501\u0506\u0533\u051d\u0503\u051c\u0534\u050b\u0535\u0528\u0545\u0545\u053e\u050f\u0551\u0531\u0510\u053e\u050f\u0529\u052d\u052c\u0549\u0512\u0518\u053f\u0551\u055c",
                                (byte) 12, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Every failure, checked or not, leaves unchanged through rethrow; since this runs in
            // the static initializer, class initialization fails.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable, even a checked one, is thrown without being
        // declared. The RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    // Bootstrap for the message call site; binds it to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite site = null;
        try {
            // The found handle is adapted with asType to the requested call-site type, so
            // invokeExact in callSite can use (int, long) -> String.
            site = new MutableCallSite(lookup.findStatic(LoginEventDispatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u018f\u01b1\u01b3\u0193\u01b7\u01d6\u01ce\u01e4\u01d0\u019f\u01dd\u01d3\u01e1\u01db\u01a4\u01c9\u01eb\u01ea\u01e2\u01e8\u01e2\u01b7", (byte) 116, 65), LoginEventDispatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures are wrapped, with the requested name and type added to the message.
            throw new RuntimeException(StringDecoder7.C("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08eb\u08ec\u08ed\u08cd\u08d7\u08ba\u08da\u08dd\u08e6\u08e2\u08d5\u08c0\u08ce\u08f0\u056a", (byte) 116, 67) + name + StringDecoder7.A("\u01a1", (byte) 116, 65) + type.toString(), e);
        }
        return site;
    }

    // Decrypts the stored string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call's key is XORed with two constants. The result feeds the same byte split as in
        // loadEncryptedStrings.
        long derivedKey = key ^ 0x5BL ^ 0x35E1B80FC47B9CF1L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{23 + 45, 8 + 61, 72 + 11, 31 + 16, 36 + 31, 50 + 16, 15 + 52, 34 + 13, 5 + 75, 28 + 47, 32 + 35, 73 + 10, 36 + 17, 3 + 77, 97, 90 + 10, 39 + 61, 105, 84 + 26, 15 + 88}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 23 + 60}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u017c\u0189\u0188\u014b\u018b\u0187\u0182\u018b\u0196\u0185\u0152\u0190\u0194\u018d\u0190\u0196\u0158\u04f3\u04f4\u04f5\u04d5\u04df\u04c2\u04e2\u04e5\u04ee\u04ea\u04dd\u04c8\u04d6\u04f8",
                        (byte) 77, 65));
            }
            byte[] keyBytes = new byte[Long.BYTES];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (derivedKey << (shift * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[Long.BYTES]));
            // The table entry is Base64-decoded, deciphered and read as UTF-8, and the result
            // stays in decryptedStrings for later calls with this index.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Resolves a message through a lazily linked call site
    private static String callSite(int call, long depth) {
        // Cell 0 holds either the linked call site or the LinkageError from the first attempt to
        // link it.
        CallSiteLinker target = CallSiteLinker.cells.get(0);
        if (target == null) {
            try {
                // The first call links the site by invoking bootstrap c with a lookup, a name and
                // the (int, long) -> String type.
                target = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError linkage) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // from get.
                target = CallSiteLinker.keep(0, null, linkage);
            }
        }
        try {
            // invokeExact needs the exact static signature: the int and long arguments plus the
            // String cast match callSiteType.
            return (String) ((CallSite) target.get()).getTarget().invokeExact(call, depth);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, or the error from finding it.
        CallSiteLinker target = CallSiteLinker.cells.get(1);
        if (target == null) {
            try {
                target = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginEventDispatcher.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                // Reflective failures are turned into the matching LinkageError before being
                // cached.
                target = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError linkage) {
                target = CallSiteLinker.keep(1, null, linkage);
            }
        }
        return (java.lang.invoke.MethodHandle) target.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] slots = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches c's parameters: lookup, name, type, returning Object.
        return MethodType.methodType(Object.class, slots);
    }

    private static MethodType callSiteType() {
        Class<?>[] slots = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, slots);
    }

    private static final class CallSiteLinker {
        /**
         * Two slots: index 0 for the call site, index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int idx, Object value, LinkageError error) {
            // compareAndSet installs only into an empty slot. Racing threads each read back the
            // first value stored, so all of them use one result.
            cells.compareAndSet(idx, null, new CallSiteLinker(value, error));
            return cells.get(idx);
        }

        Object get() {
            // A cached failure takes precedence and is thrown on every access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. The linked target must have exactly that
                // type, or a WrongMethodTypeException is raised and wrapped.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error rethrow) {
                throw rethrow;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // args[2] is taken as a Class, and the identity handle converts the bootstrap's
                // result to it.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error rethrow) {
                throw rethrow;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            // A LinkageError cause is returned as is. Otherwise the error type follows the
            // exception type, defaulting to IncompatibleClassChangeError.
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflective.getMessage());
            }
            // The new error's cause is the exception's own cause when one exists, otherwise the
            // exception itself.
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast trick as rethrow: any throwable escapes unchecked.
            throw (T) thrown;
        }
    }
}
