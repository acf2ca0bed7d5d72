/*
 * Controls which players can see each other on a Bukkit server. hidePlayers hides a player and
 * every online player from each other, and showPlayers restores mutual visibility only with
 * players whose accounts the session manager reports as authenticated. The single-pair helpers
 * choose between the Plugin-taking and the single-argument Player methods, a choice fixed once in
 * the static initializer by reflectively checking whether the Plugin overload exists. The method
 * name for that check and the error-message fragments are stored encrypted and decrypted on first
 * use through lazily linked method-handle call sites, whose links are cached in CallSiteLinkage
 * cells.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.loader.platform.BukkitLoader;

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

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerVisibility {

    /**
     * Cache indexes set by the static block: hideErrorPrefixIndex 0, hideErrorSuffixIndex 1,
     * showErrorPrefixIndex 2, showErrorSuffixIndex 3 and methodNameIndex 4.
     */
    private static int hideErrorSuffixIndex;
    private static int decryptedCacheSize;
    private static int zeroIndex;
    private static int methodNameIndex;
    private static long hideErrorSuffixMask;
    private static long showErrorPrefixKey;
    private static int classArraySize;
    private static int visibilityFlag;
    private static int falseFlag;
    private static int hideErrorPrefixIndex = Integer.reverse(0);
    private static long showErrorPrefixMask;
    private static int encryptedCacheSize;
    private static long hideErrorSuffixKey;
    // true when Player#hidePlayer(Plugin, Player) is available on this server
    private static final boolean useHidePluginOverload;
    private static int playerClassIndex;
    private static long desKeySeed;
    private static long hideErrorPrefixKey = Long.reverse(-2894652711611067212L);
    /**
     * A slot stays null until a decrypts that index, after which the stored string is returned on
     * every later call.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int showErrorPrefixIndex;
    private static int methodNameIndexMask;
    private static int showErrorSuffixIndex;
    private static long showErrorSuffixKey;
    private static long methodNameKey;

    public static void hidePlayers(nLoginBukkit plugin, Player player) {
        try {
            // The loader is passed where a Plugin is expected, so it is the plugin recorded as
            // owner of each visibility change.
            BukkitLoader loader = plugin.getLoader();
            // hide every online player from the given player and the given player from them
            for (Player online : PlayerCompat.getOnlinePlayers()) {
                hidePlayerFrom(loader, online, player);
                hidePlayerFrom(loader, player, online);
            }
        } catch (Exception e) {
            // Any exception ends the loop, so players after the failing one keep their visibility;
            // the stack trace prints only in debug mode, and the logged text puts the player name
            // between the decrypted fragments at indexes 0 and 1.
            if (ErrorLogger.isDebug()) {
                e.printStackTrace();
            }
            ErrorLogger.error(decryptHideErrorPrefix(hideErrorPrefixIndex, hideErrorPrefixKey) + player.getName()
                    + decryptHideErrorSuffix(hideErrorSuffixIndex, hideErrorSuffixKey ^ hideErrorSuffixMask));
        }
    }

    public static void showPlayerTo(Plugin plugin, Player viewer, Player target) {
        // The flag is set once in the static block, so every call in this run uses the same
        // overload.
        if (useHidePluginOverload) {
            viewer.showPlayer(plugin, target);
        } else {
            viewer.showPlayer(target);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by name with a descriptor from
            // StringDecoder7, then asType adapts its handle to the type the call site asks for.
            return new MutableCallSite(lookup.findStatic(PlayerVisibility.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 105, 67), PlayerVisibility.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure keeps its cause and adds the requested name and type to the message.
            throw new RuntimeException(StringDecoder7.E("", (byte) 105, 69) + name + StringDecoder7.E("", (byte) 105, 69) + type.toString(), e);
        }
    }

    public static void hidePlayerFrom(Plugin plugin, Player viewer, Player target) {
        if (useHidePluginOverload) {
            viewer.hidePlayer(plugin, target);
        } else {
            viewer.hidePlayer(target);
        }
    }

    public static void showPlayers(nLoginBukkit plugin, Player player) {
        try {
            SessionManager sessionManager = plugin.getContext().getSessionManager();
            BukkitLoader loader = plugin.getLoader();

            // show only the players whose account passes the session check, both ways
            for (AccountRecord2 accountRecord : plugin.getAccountManager().getAccounts()) {
                // Accounts that fail the session check are skipped, so their players stay hidden.
                if (sessionManager.isAuthenticated(accountRecord)) {
                    // A value that is not a Player throws ClassCastException here, which the catch
                    // below logs, stopping the loop.
                    Player target = (Player) accountRecord.getPlayer();
                    showPlayerTo(loader, target, player);
                    showPlayerTo(loader, player, target);
                }
            }
        } catch (Exception e) {
            if (ErrorLogger.isDebug()) {
                e.printStackTrace();
            }
            // Uses the fragments at indexes 2 and 3; the prefix key is XORed with its mask before
            // decryption.
            ErrorLogger.error(decryptShowErrorPrefix(showErrorPrefixIndex, showErrorPrefixKey ^ showErrorPrefixMask) + player.getName()
                    + decryptShowErrorSuffix(showErrorSuffixIndex, showErrorSuffixKey));
        }
    }

    static {
        // Java masks int shift distances to five bits, so this rotates: 262144 is 1 << 18, >>> 178
        // shifts by 18 to give 1, and << (~178 + 1) shifts by 14 and overflows to 0, leaving 1.
        hideErrorSuffixIndex = (262144 >>> 178 | 262144 << ~178 + 1) & ~0;
        hideErrorSuffixKey = Long.reverse(-1741731207004220236L);
        hideErrorSuffixMask = Long.reverse(3458764513820540928L);
        // Integer.reverse mirrors the bits: 1073741824 is bit 30, which becomes bit 1, value 2; at
        // the next index -1073741824 has bits 31 and 30 set, giving 3.
        showErrorPrefixIndex = Integer.reverse(1073741824);
        showErrorPrefixKey = Long.reverse(-1741731207004220236L);
        showErrorPrefixMask = Long.reverse(3458764513820540928L);
        showErrorSuffixIndex = Integer.reverse(-1073741824);
        showErrorSuffixKey = Long.reverse(-2894652711611067212L);
        // Both sizes come to 5: 327680 is 5 << 16 rotated right by 16, and -1610612736 has bits 31
        // and 29 set, reversed to bits 0 and 2; this matches slots 0 to 4 filled by
        // initEncryptedStrings.
        decryptedCacheSize = (327680 >>> 176 | 327680 << -176) & ~0;
        encryptedCacheSize = Integer.reverse(-1610612736);
        // Bit 29 reversed gives 4; the mask is -1 rotated, which stays -1, so the AND below keeps
        // 4.
        methodNameIndex = Integer.reverse(536870912);
        methodNameIndexMask = (-1 >>> 99 | -1 << ~99 + 1) & ~0;
        methodNameKey = Long.reverse(-2894652711611067212L);
        // Shift distances 33 and -33 mask to 1 and 31, so 4 >>> 1 | 4 << 31 is 2; zeroIndex is 0
        // and playerClassIndex rotates 1 << 25 back to 1, so parameterTypes becomes {Plugin,
        // Player}.
        classArraySize = 4 >>> 33 | 4 << -33;
        zeroIndex = (0 >>> 138 | 0 << ~138 + 1) & ~0;
        playerClassIndex = 33554432 >>> 25 | 33554432 << -25;
        // 2097152 is 1 << 21 and rotates to 1 while falseFlag stays 0, so the ternary below yields
        // true when the method is found and false otherwise.
        visibilityFlag = (2097152 >>> 213 | 2097152 << ~213 + 1) & ~0;
        falseFlag = (0 >>> 211 | 0 << ~211 + 1) & ~0;
        // The arrays must exist before initEncryptedStrings fills them and before
        // decryptMethodName reads them.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        initEncryptedStrings();
        Class<?> playerClass = Player.class;
        String methodName = decryptMethodName(methodNameIndex & methodNameIndexMask, methodNameKey);
        Class<?>[] parameterTypes = new Class<?>[classArraySize];
        parameterTypes[zeroIndex] = Plugin.class;
        parameterTypes[playerClassIndex] = Player.class;
        // A non-null result means Player declares a method of the decrypted name taking (Plugin,
        // Player).
        useHidePluginOverload = ReflectionHelper.findMethodOrNull(playerClass, methodName, parameterTypes) != null
                ? (visibilityFlag & 1) != 0
                : (falseFlag & 1) != 0;
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 3254046445137046503L;
            // The 64-bit key is the seed XORed with a constant that a also uses when deriving its
            // key.
            long desKey = desKeySeed ^ 0xd30fcd72efbd16c4L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Splits the key into eight big-endian bytes: shifting left by 8 * i and then unsigned
            // right by 56 isolates byte i, so 0x0102030405060708 gives 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero eight-byte IV.
            cipher.init(2, secretKey, iv);

            int stepCount = 1;
            // With stepCount 1 only case 0 runs, filling all five encrypted slots.
            for (int step = 0; step < stepCount; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 108, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 108, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 108, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 108, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets a checked Throwable leave unwrapped; thrown from the static initializer
            // it surfaces as ExceptionInInitializerError unless it is already an Error.
            throw rethrow(t);
        }
    }

    // Decrypts and caches the string at the given index; looked up by the name "a" in bootstrapCallSite.
    private static String a(int index, long knownPlaintext) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the second argument XORed with 0xc and the shared constant, so each
        // caller must pass the seed paired with its index.
        long recoveredKey = knownPlaintext ^ 0xcL ^ 0xd30fcd72efbd16c4L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm becomes a RuntimeException with no cause attached.
                throw new RuntimeException(StringDecoder7.E("", (byte) 62, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (recoveredKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (recoveredKey << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            // The stored text is Base64-decoded, decrypted, then read as UTF-8 before caching.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast is unchecked because T is erased, so any Throwable escapes without a throws
        // clause; the RuntimeException return type only lets callers write throw rethrow(t), as it
        // never returns.
        throw (T) throwable;
    }

    private static String decryptMethodName(int id, long seed) {
        // Cell 0 holds this method's call site; the first call links it and later calls reuse it.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored, so every later call rethrows the same error instead
                // of linking again.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which site checked against
            // decryptSiteType when linking.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            // pass rethrows unchanged, including the checked crypto exceptions that a declares.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by all five decrypt methods.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerVisibility.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached like linking errors.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrapCallSite signature (Lookup, String, MethodType)Object.
        Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptSiteType() {
        // Matches the signature of a: an int index and a long seed returning String.
        Class<?>[] parameterTypes = { int.class, long.class };
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decryptHideErrorPrefix(int id, long seed) {
        // Same lazy linking as decryptMethodName, using cell 2.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptHideErrorSuffix(int id, long seed) {
        // Same lazy linking, using cell 3.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptShowErrorPrefix(int id, long seed) {
        // Same lazy linking, using cell 4.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptShowErrorSuffix(int id, long seed) {
        // Same lazy linking, using cell 5.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, one per cell.
     */
    private static final class CallSiteLinkage {
        /**
         * Six cells indexed 0 to 5: call sites in 0 and 2 to 5, the bootstrap handle in 1.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            // compareAndSet only replaces null, so if two threads link at once the first stored
            // result wins and both get it back.
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                // A stored error is thrown on every call, never cleared.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Arguments are (lookup, name, type), passed to the bootstrap in that order.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle target = ((CallSite) result).getTarget();
                // arguments[2] is the requested MethodType; a target of any other type is refused
                // before invokeExact could fail on it.
                if (!target.type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters whose first is Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> constantType = (Class<?>) arguments[2];
                Object result = bootstrap.invokeWithArguments(arguments);
                // Passing the result through identity of arguments[2] casts it to that class, or
                // unboxes it for a primitive such as int.class.
                return MethodHandles.identity(constantType).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            Throwable cause = error.getCause();
            // A cause that is already a LinkageError is returned as is.
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            // Later checks override earlier ones, so NoSuchMethodException yields
            // NoSuchMethodError and any unmatched type stays IncompatibleClassChangeError.
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            result.initCause(cause == null ? error : cause);
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // Same unchecked-cast rethrow as the outer rethrow, used to pass invokeExact failures
            // out unchanged.
            throw (T) error;
        }
    }
}
