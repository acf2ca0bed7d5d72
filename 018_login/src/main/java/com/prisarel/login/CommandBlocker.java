/*
 * Decides whether a typed player or console command is one of this plugin's own login or register
 * commands, and cancels the event when it is. The constructor builds four alias names from the
 * plugin and server names, with and without a leading prefix character, and stores them in two
 * read-only sets. The static initializer fills the int and long constants that the checks, array
 * sizes and string lookups read. Some strings are resolved at run time: a lazily linked call site
 * reaches a static method that decrypts a Base64 table entry and caches the result by index.
 * register() adds further filter listeners only when a named class can be found.
 */
package com.prisarel.login;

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
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandBlocker implements EventRegistrar6 {

    /**
     * Prefixed alias names; isBlockedCommand compares the first token of each command against this
     * set.
     */
    private final Set<String> blockedCommands;
    /**
     * Bare alias names, without the prefix character; handed to the optional filter listeners in
     * register().
     */
    private final Set<String> blockedCommandsSet;
    private static int playerCancelFlag;
    private static int registerRegisterSeparator;
    private static int tabCallbackCount;
    private static int registerRegisterSuffix;
    private static int registerLoginIndex;
    private static int serverCancelIndex;
    private static int slashedRegisterRegisterIndex;
    private static int slashedRegisterLoginIndex;
    private static int splitIndex;
    private static int aliasCount;
    private static int hideCheckArgCount;
    private static int registerLoginSlash;
    private static long splitPatternMask;
    private static String[] encryptedStrings;
    private static int registerLoginSuffix;
    private static int registerRegisterIndex;
    private static long tabCheckKey;
    /**
     * Set in its initializer rather than in the static block, so its value is ready before the
     * static block runs.
     */
    private static int loginLoginSuffix = Integer.reverse(-973078528);
    private static int loginLoginIndex;
    private static int tabCheckIndex;
    private static int serverCancelFlag;
    private static int tabCheckArgCount;
    private static int loginRegisterSuffix = Integer.reverse(-973078528);
    private static int slashedLoginRegisterIndex;
    private static int hideCallbackCount;
    private static int slashedLoginLoginIndex;
    private static int splitPatternIndex;
    private static String[] decryptedStrings;
    private static int registerRegisterSlash;
    private static int prependedPrefix;
    private static long splitPatternKey;
    private static int loginLoginSlash;
    private static int encryptedCount;
    private static int registerLoginSeparator = Integer.reverse(1543503872);
    private static int loginRegisterIndex;
    private static int hideCheckIndex;
    private static int loginRegisterSlash;
    private static int slashedAliasCount;
    private static int decryptedCount;
    private static long hideCheckKey;
    private static long hideCheckMask;
    private static int commandPrefix;
    private static int firstCharIndex;

    // Constant table used by the command checks and the string lookups
    static {
        // Every value below is a plain constant; the shifts and reversals only produce fixed
        // numbers, so changing one changes every check or array index that reads it.
        registerLoginSuffix = (811008 >>> 77 | 811008 << ~77 + 1) & ~0;
        registerRegisterSeparator = 486539264 >>> 151 | 486539264 << ~151 + 1;
        registerRegisterSuffix = (3168 >>> 165 | 3168 << ~165 + 1) & ~0;
        aliasCount = (32 >>> 227 | 32 << ~227 + 1) & ~0;
        loginLoginIndex = (0 >>> 192 | 0 << ~192 + 1) & ~0;
        loginRegisterIndex = Integer.reverse(Integer.MIN_VALUE);
        registerLoginIndex = Integer.reverse(1073741824);
        registerRegisterIndex = Integer.reverse(-1073741824);
        slashedAliasCount = Integer.reverse(536870912);
        slashedLoginLoginIndex = Integer.reverse(0);
        loginLoginSlash = 6160384 >>> 209 | 6160384 << ~209 + 1;
        slashedLoginRegisterIndex = Integer.reverse(Integer.MIN_VALUE);
        loginRegisterSlash = Integer.reverse(-201326592);
        slashedRegisterLoginIndex = 1 >>> 223 | 1 << ~223 + 1;
        registerLoginSlash = Integer.reverse(-201326592);
        slashedRegisterRegisterIndex = Integer.reverse(-1073741824);
        registerRegisterSlash = Integer.reverse(-201326592);
        hideCheckIndex = Integer.reverse(0);
        hideCheckKey = Long.reverse(4304211101553892525L);
        hideCheckMask = Long.reverse(-5188146770730811392L);
        hideCheckArgCount = 0 >>> 11 | 0 << -11;
        hideCallbackCount = Integer.reverse(0);
        tabCheckIndex = 536870912 >>> 125 | 536870912 << -125;
        tabCheckKey = Long.reverse(-8954386201424847699L);
        tabCheckArgCount = 0 >>> 40 | 0 << ~40 + 1;
        tabCallbackCount = Integer.reverse(0);
        playerCancelFlag = Integer.reverse(0);
        serverCancelFlag = Integer.reverse(0);
        firstCharIndex = Integer.reverse(0);
        commandPrefix = Integer.reverse(-201326592);
        prependedPrefix = Integer.reverse(-201326592);
        splitPatternIndex = Integer.reverse(1073741824);
        splitPatternKey = Long.reverse(4304211101553892525L);
        splitPatternMask = Long.reverse(-5188146770730811392L);
        splitIndex = Integer.reverse(0);
        serverCancelIndex = Integer.reverse(0);
        decryptedCount = 3145728 >>> 148 | 3145728 << -148;
        encryptedCount = 49152 >>> 78 | 49152 << -78;
        // Both tables must exist before initTables() writes to encryptedStrings; decryptedStrings
        // starts all null, which a() treats as "not yet decrypted".
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initTables();
    }

    /**
     * The command text arrives without being trimmed. Example: if "auth" is not preceded by the
     * prefix character, that character is added in front. The result is split, and the first token
     * is lowercased and looked up in blockedCommands.
     */
    private boolean isBlockedCommand(String command) {
        if (!command.isEmpty()) {
            if (command.charAt(firstCharIndex) != commandPrefix) {
                // Normalizes input to the prefixed form, because blockedCommands holds only
                // prefixed names.
                command = ((char) prependedPrefix) + command;
            }

            // A regex split drops trailing empty strings, so input made only of delimiters yields
            // an empty array and falls through to the final return.
            String[] args = command.split(linkedString0(splitPatternIndex, splitPatternKey ^ splitPatternMask));
            if (args.length > 0) {
                // Locale.ENGLISH keeps the lowercasing independent of the server's default locale,
                // matching how the constructor lowercases the alias names.
                String commandName = args[splitIndex].toLowerCase(Locale.ENGLISH);
                return blockedCommands.contains(commandName);
            }
        }
        // Reached for empty input or an empty split result; the answer then comes from a constant
        // rather than a lookup.
        return serverCancelIndex != 0;
    }

    /**
     * Called through the handle from bootstrapHandle(). It finds a static method whose name is
     * built from a byte array and whose type comes from a decoded descriptor, then adapts it to
     * the requested call-site type with asType. Any lookup failure is wrapped with the requested
     * name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandBlocker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 26, 68), CommandBlocker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 26, 67) + name + StringDecoder7.B("", (byte) 26, 66) + type.toString(), e);
        }
    }

    /**
     * Runs at MONITOR priority, after handlers at other priorities have seen the message; a
     * blocked command is cancelled here rather than passed on.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        if (isBlockedCommand(event.getMessage())) {
            // Writes a constant-derived flag, so whether a match actually cancels depends on
            // playerCancelFlag being non-zero.
            event.setCancelled(playerCancelFlag != 0);
        }
    }

    /**
     * Builds an 8-byte key from desKeyBits, sets up a cipher with a zero IV, and then fills
     * encryptedStrings with entries read from StringDecoder7. Because batch is 1, the loop body
     * runs once with round 0.
     */
    private static void initTables() {
        try {
            desKeyBits = -5388110223652823588L;
            // The static key is combined with a fixed mask; a() combines its key argument with the
            // same mask.
            long encryptionKey = desKeyBits ^ 0x7e1d2d7403b341f7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Big-endian split: byte 0 is the top 8 bits, and byte i is taken by shifting left i*8
            // and then keeping the top 8 bits.
            keyBytes[0] = (byte) (encryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (encryptionKey << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int batch = 1, round = 0; round < batch; round++) {
                switch (round) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 87, 66);
                        break;
                    }

                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 87, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 87, 68);
                        break;
                    }

                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 87, 65);
                        break;
                    }

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 87, 65);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Passes any throwable on unchanged, even checked ones, so a failure surfaces as that
            // same exception while the class is loading.
            throw rethrow(thrown);
        }
    }

    /**
     * Example with plugin name "Auth" and server name "Srv": name "auth", serverName "srv"; the
     * aliases are "auth"+suffix, "authsrv"+suffix, "auth"+sep+"auth"+suffix and
     * "auth"+sep+"authsrv"+suffix, each suffix or separator being a single constant character.
     */
    public CommandBlocker(LoginBootstrap2 instance) {
        String name = instance.getName2().toLowerCase(Locale.ENGLISH);
        String serverName = instance.getContext().getServer().getName().toLowerCase(Locale.ENGLISH);
        String loginLogin = name + ((char) loginLoginSuffix);
        String loginRegister = name + serverName + ((char) loginRegisterSuffix);
        String registerLogin = name + ((char) registerLoginSeparator) + name + ((char) registerLoginSuffix);
        String registerRegister = name + ((char) registerRegisterSeparator) + name + serverName + ((char) registerRegisterSuffix);

        // The array length and each slot index come from the static constants; two indices that
        // coincide would overwrite an alias, leaving a null slot.
        String[] tmp = new String[aliasCount];
        tmp[loginLoginIndex] = loginLogin;
        tmp[loginRegisterIndex] = loginRegister;
        tmp[registerLoginIndex] = registerLogin;
        tmp[registerRegisterIndex] = registerRegister;
        blockedCommandsSet = ReadOnlySetView.of(tmp);

        // Each entry is the matching bare alias with one constant character placed in front, so
        // both sets stay in step.
        String[] tmp2 = new String[slashedAliasCount];
        tmp2[slashedLoginLoginIndex] = ((char) loginLoginSlash) + loginLogin;
        tmp2[slashedLoginRegisterIndex] = ((char) loginRegisterSlash) + loginRegister;
        tmp2[slashedRegisterLoginIndex] = ((char) registerLoginSlash) + registerLogin;
        tmp2[slashedRegisterRegisterIndex] = ((char) registerRegisterSlash) + registerRegister;
        blockedCommands = ReadOnlySetView.of(tmp2);
    }

    /**
     * Calls the interface's default register() first, then casts the argument, so passing anything
     * other than a LoginBootstrap2 fails with a ClassCastException after the default registration.
     */
    @Override
    public void register(Object object) {
        EventRegistrar6.super.register(object);
        LoginBootstrap2 instance = (LoginBootstrap2) object;
        // The command filter is added only if a class with the looked-up name is present; the
        // argument and callback arrays are sized by constants.
        if (ReflectionUtils2.hasClass(linkedString1(hideCheckIndex, hideCheckKey ^ hideCheckMask), new String[hideCheckArgCount])) {
            instance.registerListener(new CommandFilterListener2(blockedCommandsSet), new ObjectListener[hideCallbackCount]);
        }

        // Same presence check for the tab-complete filter, with a separate looked-up class name.
        // Both filters receive the bare-name set.
        if (ReflectionUtils2.hasClass(linkedString2(tabCheckIndex, tabCheckKey), new String[tabCheckArgCount])) {
            instance.registerListener(new TabCompleteFilter(blockedCommandsSet), new ObjectListener[tabCallbackCount]);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        // Only cancellable events are checked; the command text is tested the same way as player
        // messages.
        if (event instanceof Cancellable && isBlockedCommand(event.getCommand())) {
            event.setCancelled(serverCancelFlag != 0);
        }
    }

    /**
     * Assigned only in initTables(), where it is mixed with the shared mask to form that routine's
     * key.
     */
    private static long desKeyBits;

    // Looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with 29 and the shared mask; the 8-byte key is built from the
        // result in the same big-endian way as initTables().
        key = key ^ 29L ^ 0x7e1d2d7403b341f7L;
        // Decrypts each index at most once, caching the text in decryptedStrings. There is no
        // lock, so concurrent first calls may both decrypt and both store the same result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 18, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((key << (j * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8; a wrong key or
            // corrupt entry throws BadPaddingException to the caller.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * The unchecked cast to T lets a checked throwable leave a method that does not declare it;
     * the return type only lets callers write "throw rethrow(x)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use by running the bootstrap with the lookup and linkedStringType(); a
     * LinkageError is cached, so every later call rethrows it.
     */
    private static String linkedString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which site() checked when
            // the call site was made.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves and caches, in cell 1, the handle for the bootstrap method shared by all three
     * string lookups. Reflective failures are turned into LinkageErrors so they can be cached like
     * linkage failures.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(CommandBlocker.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match bootstrap()'s declared parameters, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type every linked string lookup uses, and the type site() compares against.
     */
    private static MethodType linkedStringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as linkedString0 but with its own cell 2, so each lookup links its own call site.
     */
    private static String linkedString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 3.
     */
    private static String linkedString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links the string lookup call sites through the bootstrap method
    private static final class Linkage {
        /**
         * One slot per linked item: 0, 2 and 3 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored Linkage; a thread that loses the race returns
         * the winner's value, so every caller sees one result per cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown again on each access instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Checks that the bootstrap result is a CallSite whose target type equals the requested
         * type (arguments[2]). Errors pass through unchanged, and any other throwable becomes a
         * BootstrapMethodError.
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
         * Requires a bootstrap taking a Lookup first and at least two parameters, then passes the
         * result through an identity handle of the class in arguments[2], which checks and casts
         * it to that type.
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
         * Returns an existing LinkageError cause as is; otherwise it picks the matching error
         * type, defaulting to IncompatibleClassChangeError.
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
            // Uses the underlying cause when there is one, so the stack trace shows the original
            // failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as rethrow(), used so invokeExact's Throwable reaches
         * callers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
