/*
 * Filters commands that carry this plugin's own name. The constructor builds lowercase command
 * sets from the plugin name and each PlatformType identifier. The two MONITOR handlers pass player
 * and console input through isBlockedCommand, and accept registers extra listeners when
 * ReflectionChecks approve. Strings needed at run time sit Base64-encoded in encryptedStrings and
 * are decrypted lazily by a(), reached only through stringSiteA/B/C. Each route links a
 * MutableCallSite once via bootstrapHandle and bootstrap, and caches the site or its LinkageError
 * in a LinkageCell slot.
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
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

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

public class BukkitCommandFilter implements EventRegistrar6 {
    /**
     * Command names without the prefix character; this set goes to CommandSendFilter, while
     * isBlockedCommand and TabCompleteFilter use the prefixed copy in blockedCommandsLower.
     */
    private final Set<String> blockedCommands;

    /**
     * Runs once from the static initializer and fills encryptedStrings; the arrays must already be
     * allocated or the stores throw NullPointerException.
     */
    private static void initStrings() {
        try {
            masterKey = 7487743443515069643L;
            // Both this XOR constant and the one in a() are applied to key material, so the two
            // methods derive keys the same way.
            long key = masterKey ^ 0x3fa5abbbfa3ed365L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Splits the long into big-endian bytes: for key 0x0102030405060708, byte i is (key <<
            // 8i) >>> 56, giving 01 through 08.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only group indices below groups run, so with groups at 1 just case 0 fills slots 0
            // to 2.
            int groups = 1;
            for (int group = 0; group < groups; group++) {
                switch (group) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 14, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 14, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 14, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 14, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure escapes unchecked; thrown from class initialization, it reaches callers
            // as ExceptionInInitializerError and the class is unusable afterwards.
            throw rethrow(throwable);
        }
    }

    // Target of the string call sites; bootstrap() looks it up by this name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with the same constant used in initStrings, plus 0x72, before
        // being split into the eight DES key bytes.
        long keyValue = key ^ 0x72L ^ 0x3fa5abbbfa3ed365L;
        // Each index is decrypted at most once; later calls return the cached String without
        // touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 119, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (keyValue << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)) , new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it with doFinal and reads the bytes as
            // UTF-8; the index must be below 3, the size of both arrays.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);

        }
        return decryptedStrings[index];
    }

    private static long offsetLongB = Long.reverse(-7121422537993250842L);

    private static long loginState = Long.reverse(5620492334958379008L);

    private final String rootName;

    private final Set<String> blockedCommandsLower;

    /**
     * Equal to keyLong22, so isBlockedCommand prepends exactly the character it tests for and
     * every checked command starts with it.
     */
    private static int prefixChar = 47;

    private static String[] decryptedStrings;

    /**
     * Sizes decryptedStrings and, through keyLong28, encryptedStrings; both are 3 to cover the
     * indices 0 to 2 written in initStrings.
     */
    private static int offsetInt22 = 3;

    private static int keyLong28 = 3;

    private static int keyLong22 = 47;

    private static int prefixCode = 47;

    private static int errorInt = 99;

    private static int retryFlag = 99;

    private static int accumulatorLong = 58;

    private static int keyLong25 = 99;

    private static int commandIndex = 0;

    /**
     * isBlockedCommand returns (blockedFlag & 1) != 0 on a miss and (allowedFlag & 1) != 0 on a
     * hit, so 0 and 1 give false and true.
     */
    private static int blockedFlag = 0;

    private static int allowedFlag = 1;

    private static long seedLong = Long.reverse(-7121422537993250842L);

    private static long maskLong = Long.reverse(-3230312459945142298L);

    private static int offsetInt17 = 0;

    private static int offsetInt15 = 1;

    private static int signature = 0;

    private static int volumeLong = -1;

    private static int argCount = 0;

    private static String[] encryptedStrings;

    private static int loginMode = 99;

    private static int authMode2 = 58;

    private static int latencyLong = 0;

    /**
     * Passed as != 0 to setCancelled; at their initial 0, cancelServerCommands,
     * cancelPlayerCommands and cancelEmptyCommand yield false.
     */
    private static int cancelServerCommands = 0;

    private static int offsetInt35 = 0;

    private static int keyLong09 = 0;

    private static int cancelPlayerCommands = 0;

    private static int keyLong02 = 2;

    private static int cancelEmptyCommand = 0;

    private static long masterKey;

    static {
        // Declared fields above are already initialized in textual order, so both sizes read 3
        // here, and allocation must precede initStrings.
        decryptedStrings = new String[offsetInt22];
        encryptedStrings = new String[keyLong28];
        initStrings();
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a failure is replayed on
     * every later use instead of retried.
     */
    private static final class LinkageCell {
        private final Object value;

        static final AtomicReferenceArray<LinkageCell> cells;

        private LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static {
            cells = new AtomicReferenceArray<LinkageCell>(4);
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            LinkageCell created;
            created = new LinkageCell(value, error);
            // compareAndSet keeps only the first cell stored in a slot; racing threads all return
            // that same winner via cells.get.
            cells.compareAndSet(index, null, created);
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown again here, so a slot that failed to link fails the same
            // way each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        private final LinkageError error;

        /**
         * Calls the bootstrap and accepts only a CallSite whose target type equals arguments[2],
         * the type the caller will invokeExact with.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                // Errors pass through unchanged; any other Throwable is wrapped in
                // BootstrapMethodError, matching how the JVM reports bootstrap failures.
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with Lookup first, then checks the
         * result against the class in arguments[2] via an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype, using
         * IncompatibleClassChangeError when no more specific one applies; a LinkageError cause is
         * returned as is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            Throwable cause;
            LinkageError result;
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            cause = error.getCause();
            if (cause == null) {
                cause = error;
            }
            result.initCause(cause);
            return result;
        }

        /**
         * Throws any Throwable without a checked declaration; callers write throw pass(t) only to
         * satisfy the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Entries are built from the lowercased plugin name so that matching against lowercased input
     * is case-insensitive on the name part.
     */
    public BukkitCommandFilter(AbstractLoginPlugin plugin) {
        String version;
        rootName = plugin.getPluginName().toLowerCase(Locale.ENGLISH);
        Set<String> blockedCommands = new HashSet<String>();
        blockedCommands.add(rootName + (char) loginMode);
        blockedCommands.add(rootName + (char) authMode2 + rootName + (char) retryFlag);
        // Adds two entries per PlatformType: name+identifier+char, and
        // name+char+name+identifier+char.
        for (PlatformType platform : PlatformType.values()) {
            version = platform.getIdentifier().toLowerCase(Locale.ENGLISH);
            blockedCommands.add(rootName + version + ((char) errorInt));
            blockedCommands.add(rootName + (char) accumulatorLong + rootName + version + (char) keyLong25);
        }
        this.blockedCommands = WrappedSet.wrap(blockedCommands);
        // Same entries as blockedCommands, each with the prefix character in front, because
        // isBlockedCommand compares tokens that start with it.
        this.blockedCommandsLower = WrappedSet.wrap(blockedCommands.stream().map(c -> (char) prefixCode + c).collect(Collectors.toSet()));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Slot 0 of LinkageCell.cells; linking happens on first call only, and its outcome, success or
     * error, is fixed thereafter.
     */
    private static String stringSiteA(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types (int, long) returning String, which
            // stringSiteType provides and site verifies.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[] {
                int.class, long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 1 caches the bootstrap MethodHandle, shared by all three string sites so the lookup
     * runs once.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(BukkitCommandFilter.class, "", bootstrapType());
                linked = LinkageCell.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] {
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Resolves a() from a descriptor string, adapts it with asType to the requested type and wraps
     * it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType descriptor = MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 19, 68), BukkitCommandFilter.class.getClassLoader());
            return new MutableCallSite(lookup.findStatic(BukkitCommandFilter.class, new String(new byte[] {97}, StandardCharsets.UTF_8), descriptor).asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type to show which site failed.
            throw new RuntimeException(StringDecoder7.D("", (byte) 19, 68) + name + StringDecoder7.F("", (byte) 19, 70) + type.toString(), e);
        }
    }

    /**
     * Identical to stringSiteA but cached in slot 2.
     */
    private static String stringSiteB(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Identical to stringSiteA but cached in slot 3; used for the split pattern in
     * isBlockedCommand.
     */
    private static String stringSiteC(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    @EventHandler(
            priority = EventPriority.MONITOR)
    public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
        if (isBlockedCommand(e.getMessage())) {
            // Called only on a match; the value passed comes from cancelPlayerCommands, not a
            // fixed true.
            e.setCancelled(cancelPlayerCommands != 0);
        }
    }

    /**
     * The default accept runs first; the argument must be an AbstractLoginPlugin or the cast
     * throws ClassCastException.
     */
    @Override
    public void accept(Object object) {
        EventRegistrar6.super.accept(object);
        AbstractLoginPlugin plugin = (AbstractLoginPlugin) object;
        // Uses the string at index 0; on success registers CommandSendFilter with the unprefixed
        // set.
        if (ReflectionChecks.hasClass(stringSiteA(signature, maskLong ^ loginState), new String[argCount])) {
            plugin.registerListener(new CommandSendFilter(rootName, blockedCommands), new ObjectListener[latencyLong]);
        }
        // offsetInt15 & volumeLong is 1 & -1, so this uses the string at index 1 and registers
        // TabCompleteFilter with the prefixed set.
        if (ReflectionChecks.hasClass(stringSiteB(offsetInt15 & volumeLong, offsetLongB), new String[offsetInt35])) {
            plugin.registerListener(new TabCompleteFilter(rootName, blockedCommandsLower), new ObjectListener[keyLong09]);
        }
    }

    /**
     * Normalizes the command to start with the prefix character, splits it and tests only the
     * first token, lowercased, against blockedCommandsLower.
     */
    private boolean isBlockedCommand(String command) {
        if (command.isEmpty()) {
            // Empty input cannot be split into a name, so it returns the configured empty-input
            // result.
            return cancelEmptyCommand != 0;
        } else if (command.charAt(offsetInt17) != keyLong22) {
            command = (char) prefixChar + command;
        }
        // The split pattern is the string decrypted at index 2.
        String[] args = command.split(stringSiteC(keyLong02, seedLong));
        // Because ?: binds loosest, the result is (args.length > 0 && contains) ? hit : miss,
        // which is true on a hit and false otherwise with the initial flags.
        return args.length > 0 && blockedCommandsLower.contains(args[commandIndex].toLowerCase(Locale.ENGLISH)) ? (allowedFlag & 1) != 0 : (blockedFlag & 1) != 0;
    }

    @EventHandler(
            priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent e) {
        // Checks Cancellable first so setCancelled is reached only on events that declare it; the
        // value comes from cancelServerCommands.
        if (e instanceof Cancellable && isBlockedCommand(e.getCommand())) {
            e.setCancelled(cancelServerCommands != 0);
        }
    }
}
