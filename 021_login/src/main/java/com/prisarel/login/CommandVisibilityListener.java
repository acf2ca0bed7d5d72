/*
 * Decides, when the server sends a player their command list, whether to add one extra command
 * name. Players holding neither of two permissions get a command appended, unless the list already
 * holds a certain name (case-insensitive). Those names and permissions are not literals:
 * `permissionString`, `bypassString`, `helpString` and `commandString` each link a call site once
 * through bootstrap `c` and keep it in a `CallSiteLinkage` slot. That call site runs a static
 * lookup that decrypts a Base64 entry of `encodedStrings` and caches it in `decodedStrings`. The
 * static initializer must finish first, since it sizes both arrays, fills `encodedStrings` and
 * sets the index and seed fields the handler passes in.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandSendEvent;

/**
 * Listener for {@link PlayerCommandSendEvent} that adds a command to the list sent to players
 * lacking both checked permissions.
 */
@RequiredArgsConstructor
public class CommandVisibilityListener implements EventRegistrar6 {

    /**
     * Supplied through the Lombok-generated constructor; used only to skip work while the plugin
     * reports itself disabled.
     */
    private final nLoginBukkit plugin;

    /**
     * MONITOR runs after every other priority, so the list edited here is the one other listeners
     * have already shaped.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommandSend(PlayerCommandSendEvent event) {
        if (plugin.isDisabled()) {
            return;
        }
        Player player = event.getPlayer();
        // Both checks must fail before anything is added; holding either permission leaves the
        // list untouched. The second seed is XORed with `bypassMask` before lookup, so the stored
        // `bypassSeed` alone is not the value passed.
        if (!player.hasPermission(permissionString(permissionIndex, permissionSeed))
                && !player.hasPermission(bypassString(bypassIndex, bypassSeed ^ bypassMask))) {
            Collection<String> commands = event.getCommands();

            // `helpMask` is -1, so the AND keeps `helpIndex` as is: 2.
            String helpCommand = helpString(helpIndex & helpMask, helpSeed);
            // Only added when no listed command matches the decoded name
            if (commands.stream().noneMatch(helpCommand::equalsIgnoreCase)) {
                // `commandMask` is also -1, so the index reaching the lookup is `commandIndex`,
                // which is 3.
                commands.add(commandString(commandIndex & commandMask, commandSeed));
            }
        }
    }

    /**
     * Both shifted terms are 0, so this index is 0 and selects the first string slot.
     */
    private static int permissionIndex = 0 >>> 110 | 0 << ~110 + 1;

    private static long permissionSeed = Long.reverse(-602419134009134084L);

    /**
     * Set to 4 in the static block; used as the length of `decodedStrings`.
     */
    private static int decodedCount;

    /**
     * Also 4; used as the length of `encodedStrings`, so each encoded slot has a matching decoded
     * slot.
     */
    private static int encodedCount;

    /**
     * Lazily filled cache; a null slot means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;

    /**
     * Base64 text filled by `initEncodedStrings`; an index whose slot stays null cannot be
     * decoded.
     */
    private static String[] encodedStrings;

    /**
     * Assigned in `initEncodedStrings` and XORed with a constant there to make the initializer's
     * key.
     */
    private static long keySeed;

    private static int helpIndex;

    private static int helpMask;

    private static long helpSeed;

    private static int commandIndex;

    private static int commandMask;

    private static long commandSeed;

    private static int bypassIndex;

    private static long bypassSeed;

    /**
     * XORed into `bypassSeed` at the call in the handler to produce the second permission's seed.
     */
    private static long bypassMask;

    // Decrypts and caches the string at the given index; looked up by name from c
    private static String a(int index, long seed) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        // The lookup key is the caller's seed XORed with two constants, so each call site must
        // pass the seed that matches its index.
        long key = seed ^ 0x25L ^ 0x742182558a578fdeL;
        // The cipher work runs only on a cache miss; later calls with the same index return the
        // stored string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key-factory names are assembled from byte arrays at run time; if
                // either is unavailable, the lookup fails with a `RuntimeException`.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (25 + 44), (byte) (15 + 68), (byte) (39 + 8), (byte) (19 + 48), (byte) (37 + 29), (byte) (32 + 35), (byte) (6 + 41), (byte) (9 + 71), (byte) (68 + 7), (byte) (45 + 22), (byte) (21 + 62), (byte) (15 + 38), (byte) (11 + 69), 97, (byte) (99 + 1), (byte) (51 + 49), (byte) (5 + 100), (byte) (60 + 50), 103}, java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u048a\u0497\u0496\u0459\u0499\u0495\u0490\u0499\u04a4\u0493\u0460\u049e\u04a2\u049b\u049e\u04a4\u0466\u07fb\u07cd\u07ff\u07ee\u07f6\u07ff\u07fb\u07d2\u07fb\u07ff", (byte) 38, 67));
            }
            // The 64-bit key is split big-endian into 8 bytes: byte 0 is the top 8 bits, byte i
            // the next 8 after shifting left by `i*8`.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            // Decrypts with an IV of eight zero bytes, so the IV adds nothing per string.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8; a bad key
            // or padding throws here and nothing is cached.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    java.nio.charset.StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    static {
        // Reverses to 1, the bypass permission's slot.
        bypassIndex = Integer.reverse(Integer.MIN_VALUE);
        bypassSeed = Long.reverse(6026879517480236028L);
        bypassMask = Long.reverse(-6629298651489370112L);
        // The shifts reduce mod 32 to 8 and 24: 512 >>> 8 is 2 and 512 << 24 overflows to 0, so
        // `helpIndex` is 2.
        helpIndex = (512 >>> 72 | 512 << ~72 + 1) & ~0;
        // 255 ORed with `0xFFFFFF00` gives -1, an all-ones mask.
        helpMask = -1 >>> 24 | -1 << ~24 + 1;
        helpSeed = Long.reverse(-602419134009134084L);
        commandIndex = Integer.reverse(-1073741824);
        // Shift counts reduce to 13 and 19, whose ORed halves cover every bit, so this mask is -1
        // too.
        commandMask = -1 >>> 237 | -1 << -237;
        commandSeed = Long.reverse(-602419134009134084L);
        decodedCount = Integer.reverse(536870912);
        encodedCount = Integer.reverse(536870912);
        // Arrays are sized before `initEncodedStrings` runs, because that method writes into
        // `encodedStrings`.
        decodedStrings = new String[CommandVisibilityListener.decodedCount];
        encodedStrings = new String[CommandVisibilityListener.encodedCount];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            // Set here, not in the static block, so the key is rebuilt each time this method runs.
            keySeed = 4597399938209662410L;
            long key = keySeed ^ 0x742182558a578fdeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (23 + 45), (byte) (62 + 7), (byte) (21 + 62), (byte) (37 + 10), (byte) (13 + 54), (byte) (51 + 15), (byte) (66 + 1), (byte) (35 + 12), (byte) (42 + 38), 75, (byte) (21 + 46), (byte) (77 + 6), (byte) (33 + 20), (byte) (49 + 31), (byte) (20 + 77), (byte) (7 + 93), (byte) (47 + 53), 105, (byte) (12 + 98), (byte) (3 + 100)}, java.nio.charset.StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (49 + 20), 83}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // With `count` at 1 the loop runs only step 0, which fills `encodedStrings` slots 0 to
            // 3.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u04ec\u050a\u04e0\u04d9\u0512\u0524\u04de\u0511\u0527\u0501\u04e4\u04f2\u051f\u04e9\u0529\u051b\u0503\u052b\u04e2\u0502\u052c\u0528\u050b\u050a\u050f\u0538\u04f0\u0530\u04f5\u04f6\u050c\u0516", (byte)80, 67);
                        encodedStrings[1] = StringDecoder7.D("\u0512\u0518\u0515\u04fd\u0501\u04f6\u050e\u0510\u0522\u0525\u0526\u04e7\u050b\u0515\u0503\u04ec\u0523\u050e\u050f\u050b\u04e9\u04fb\u04f8\u04f9", (byte)80, 68);
                        encodedStrings[2] = StringDecoder7.F("\u0582\u0567\u057b\u055b\u0555\u0566\u0569\u053e\u057a\u054d\u056b\u0554", (byte)80, 70);
                        encodedStrings[3] = StringDecoder7.E("\u0582\u0567\u057b\u055b\u0555\u0566\u0569\u053e\u057a\u054d\u056b\u0554", (byte)80, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0553\u0571\u0547\u0540\u0579\u058b\u0545\u0578\u058e\u0568\u054b\u0559\u0586\u0550\u0590\u0582\u056a\u0592\u0549\u0569\u0593\u0597\u058d\u059b\u058c\u0574\u059b\u056d\u0577\u0590\u056d\u0579\u057c\u057e\u05a6\u0581\u0586\u05a4\u05a3\u059a\u056c\u058a\u057f\u0574", (byte)80, 70);
                        encodedStrings[1] = StringDecoder7.F("\u0579\u057f\u057c\u0564\u0568\u055d\u0575\u0577\u0589\u058c\u0590\u0561\u0592\u0550\u0585\u0592\u058e\u057e\u0562\u0558\u0581\u0572\u055f\u0560", (byte)80, 70);
                        encodedStrings[2] = StringDecoder7.B("\u0193\u0190\u0178\u015b\u0188\u0171\u0188\u0175\u0158\u0173\u0174\u0161\u0184\u0191\u0171\u0167\u0160\u0176\u0167\u017f\u017e\u019b\u0172\u0173", (byte)80, 66);
                        encodedStrings[3] = StringDecoder7.B("\u0199\u018d\u0172\u018f\u0194\u0168\u0156\u018c\u0196\u0189\u01a1\u0184\u017a\u017a\u0186\u01a8\u0182\u017e\u01aa\u0183\u0174\u0185\u0172\u0173", (byte)80, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u0581\u053f\u0588\u0560\u053f\u0577\u0559\u058d\u0589\u058a\u057a\u057b\u0584\u058f\u054d\u0580\u054f\u058d\u0590\u0556\u058f\u0588\u055f\u0560", (byte)80, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u0161\u0187\u018a\u0193\u0174\u0186\u017d\u0179\u016e\u018e\u016a\u01a1\u0161\u017a\u0182\u01a2\u0173\u0183\u018b\u0181\u01a1\u0176\u01a0\u01ac\u0199\u01a3\u018b\u016c\u01b1\u0191\u0175\u01aa", (byte)80, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not, so static initialization
            // fails with that exact cause.
            throw rethrow(thrown);
        }
    }

    // Bootstrap method linking the string call sites to a(int, long); looked up by name
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // Finds a static method of this class by a name and descriptor built at run time, wraps it
        // in a `MutableCallSite`, and adapts it with `asType` to the requested type. Lookup
        // failures become a `RuntimeException` naming the requested name and type.
        try {
            return new MutableCallSite(caller.findStatic(CommandVisibilityListener.class,
                    new String(new byte[]{61 + 36}, java.nio.charset.StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0452\u0474\u0476\u0456\u047a\u0499\u0491\u04a7\u0493\u0462\u04a0\u0496\u04a4\u049e\u0467\u048c\u04ae\u04ad\u04a5\u04ab\u04a5\u047a", (byte)39, 67), CommandVisibilityListener.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0130\u013d\u013c\u00ff\u013f\u013b\u0136\u013f\u014a\u0139\u0106\u0144\u0148\u0141\u0144\u014a\u010c\u04a1\u0473\u04a5\u0494\u049c\u04a5\u04a1\u0478\u04a1\u04a5\u0122", (byte)39, 66) + name + StringDecoder7.A("\u0107", (byte)39, 65) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to `T` lets a checked throwable leave a method that declares none; the
     * return type exists only so callers can write `throw`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String permissionString(final int index, final long seed) {
        // Slot 0 holds this helper's call site once linked; a null slot means first use.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                // Arguments are lookup, name and the `(int, long)String` type; `site` checks the
                // returned target has exactly that type.
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(CommandVisibilityListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CommandVisibilityListener.stringType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                cell = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // `invokeExact` needs the exact `(int, long)String` signature, which the `asType` in
            // `c` and the check in `site` provide.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by all four string helpers.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CommandVisibilityListener.class,
                        "c", CommandVisibilityListener.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into `LinkageError`s so they fit the
                // `CallSiteLinkage` error field.
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the stored error if resolving the handle failed.
        return (MethodHandle) cell.get();
    }

    /**
     * Must match `c`'s parameters, or `findStatic` above cannot resolve it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The signature every string call site must end up with: `int` index and `long` seed in,
     * `String` out.
     */
    private static MethodType stringType() {
        Class<?>[] params = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    private static String bypassString(final int index, final long seed) {
        // Same pattern as `permissionString`, using slot 2.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(CommandVisibilityListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", CommandVisibilityListener.stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String helpString(final int index, final long seed) {
        // Same pattern, using slot 3.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(CommandVisibilityListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", CommandVisibilityListener.stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String commandString(final int index, final long seed) {
        // Same pattern, using slot 4, the last of the five slots.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(CommandVisibilityListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", CommandVisibilityListener.stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Five slots: 0 and 2 to 4 for the string call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // `compareAndSet` from null means only the first writer's cell is kept; losers get the
            // winner's cell from `get`, so racing threads share one result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Replays the stored failure so callers see the error each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle mh, Object... args) {
            try {
                Object result = mh.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // `args[2]` is the `MethodType` passed by the helpers, so a call site of any other
                // type is rejected before `invokeExact` sees it.
                if (!(((CallSite) result).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors pass through as is; other throwables are wrapped in
                // `BootstrapMethodError`.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle mh2, Object... args) {
            try {
                if (mh2.type().parameterCount() < 2 || (mh2.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(mh2.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a `LinkageError` is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // The default is `IncompatibleClassChangeError`; the checks below replace it for
            // access, method and field lookup failures.
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            // Sets the cause to the original cause when there is one, otherwise to the exception
            // itself.
            linkageError.initCause((error.getCause() == null) ? error : error.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer `rethrow`, letting the helpers throw any `Throwable`
         * from `invokeExact` without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
