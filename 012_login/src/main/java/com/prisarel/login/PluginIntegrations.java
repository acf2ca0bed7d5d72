/*
 * Works out at start which other server plugins are present, creates a matching helper object for
 * each one found, and registers a plugin-message receiver, all under names held as encrypted
 * strings. onStart asks each decryptSite method for a name; each method links a call site once,
 * through bootstrapHandle and a bootstrap method, and caches it in LinkageCell.cells. The call
 * site's target decrypts a Base64 entry of encryptedStrings with DES and caches the plain text in
 * decryptedStrings. The static blocks must fill the key fields and both arrays before any of this
 * runs. onStop unregisters the receiver and clears the fields that onStart fills again.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.plugin.PluginManager;

/**
 * Lombok builds a constructor for the one final field, plugin, only, so every hook field starts
 * out null until onStart runs.
 */
@RequiredArgsConstructor
public class PluginIntegrations implements LoginCallback, HookProvider {

    /**
     * Plain-text cache indexed like encryptedStrings; a slot stays null until the method a
     * decrypts it the first time it is asked for.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 DES ciphertexts, filled by initStrings while the class is initialised.
     */
    private static String[] encryptedStrings;

    private static long cipherKeyA;
    private static long cipherKeyB;
    private static long cipherKeyC;
    private static long unhookKeyA;
    private static int unhookKeyB;
    private static int cellCount;
    private static int encryptedCount;
    static {
        // Static blocks run in textual order, so these keys and both array sizes are set before
        // initStrings reads them.
        cipherKeyA = Long.reverse(3309197236200768685L);
        cipherKeyB = -5394803424216401996L;
        cipherKeyC = Long.reverse(6629298651489370112L);
        unhookKeyA = Long.reverse(8209113630779868333L);
        unhookKeyB = Integer.reverse(-1610612736);
        cellCount = Integer.reverse(1610612736);
        encryptedCount = 6;

        // Both arrays must exist before initStrings writes into encryptedStrings, or that call
        // would throw a NullPointerException.
        decryptedStrings = new String[cellCount];
        encryptedStrings = new String[encryptedCount];

        initStrings();
    }

    private static void initStrings() {
        try {

            // The stored key is XORed with a fixed mask to get the 64-bit DES key; the method a
            // applies the same mask and one more XOR.
            long key = cipherKeyB ^ 0xb580287a061ce0b6L;


            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the key big-endian into 8 bytes: for key 0x0102030405060708, shifting left by
            // 8*i and then right by 56 leaves byte i, giving 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // z is 1, so the body runs once with i = 0.
            for (int i = 0, z = 1; i < z; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 80, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 80, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 80, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 80, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 80, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 80, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 80, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 80, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 80, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 80, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 80, 67);
                        break;
                }
            }
        } catch (Throwable t) {
            // A failure here leaves the static initialiser, so class initialisation fails and the
            // class cannot be used.
            throw rethrow(t);
        }
    }

    private static int hookKeyA;

    private static int hookKeyB;

    private static int hookKeyC;

    private static int hookKeyD;
    static {
        hookKeyA = Integer.reverse(Integer.MIN_VALUE);
        hookKeyB = Integer.reverse(-1);
        // Rotates right by 185; Java int shifts use only the low five bits of the count, and ~185
        // + 1 equals -185, so the two halves form a rotation. The & ~0 keeps every bit.
        hookKeyC = (67108864 >>> 185 | 67108864 << ~185 + 1) & ~0;
        hookKeyD = (-1 >>> 225 | -1 << -225) & ~0;

    }

    private static long siteSaltA;

    private static long siteSaltB;

    private static long siteSaltC;

    private static long siteSaltD;

    private static long siteSaltE;
    static {
        siteSaltA = Long.reverse(8209113630779868333L);
        siteSaltB = Long.reverse(8209113630779868333L);
        siteSaltC = Long.reverse(8209113630779868333L);
        siteSaltD = Long.reverse(3309197236200768685L);
        siteSaltE = Long.reverse(6629298651489370112L);

    }

    private static int legacyKey;
    static {

        legacyKey = Integer.reverse(-1073741824);
    }

    /**
     * Zero rotated by any count is still zero.
     */
    private static int siteKeyMask = (0 >>> 232 | 0 << -232) & ~0;

    private static int listenerKey;
    static {

        listenerKey = (131072 >>> 47 | 131072 << ~47 + 1) & ~0;
    }

    @Getter
    private DiscordIdResolver pluginCompat;
    @Getter
    private NpcDetector vaultHook;
    @Getter
    private SecureMessenger loginHandler;
    @Getter
    private SessionChecker bridge;

    /**
     * Gives access to the server's plugin manager, the platform bridge and the loader core that
     * receivers are registered with.
     */
    private final nLoginBukkit plugin;

    // Looked up by this name from the call-site bootstrap, so the name must stay "a"
    private static String a(int i, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // Same mask as initStrings plus an XOR with 0x3a, so a caller must pass k already XORed
        // with 0x3a for the key to match.
        long key = k ^ 0x3aL ^ 0xb580287a061ce0b6L;

        // Decryption runs only for an empty slot; later calls skip the cipher setup entirely.
        if (decryptedStrings[i] == null) {

            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked exception,
                // so callers never see the checked types.
                throw new RuntimeException(StringDecoder7.F("", (byte) 116, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int a = 1; a < 8; a++) {
                keyBytes[a] = (byte) (key << (8 * a) >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));

            // The Base64 text is decoded to raw ciphertext, decrypted with a zero IV, and read as
            // UTF-8.
            decryptedStrings[i] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    @Override
    public void onStart() {
        // Also called again by onStateChanged, so every step here must be safe to repeat.
        PluginContext3 context = plugin.getPlatformBridge();
        PluginManager pluginManager = plugin.getServer().getPluginManager();

        // getPlugin returns null when no plugin by that name is loaded, so each helper is only
        // created when its plugin is present. vaultHook and pluginCompat are never reset to null
        // here.
        if (pluginManager.getPlugin(decryptSite0(siteKeyMask, cipherKeyA ^ cipherKeyC)) != null) {
            vaultHook = new NpcDetector();
        }

        if (pluginManager.getPlugin(decryptSite1(hookKeyA & hookKeyB, siteSaltA)) != null) {
            pluginCompat = new DiscordIdResolver();
        }

        // Only one bridge is chosen: the first plugin found wins, and if neither is loaded, bridge
        // is set to null.
        if (pluginManager.getPlugin(decryptSite2(hookKeyC & hookKeyD, siteSaltB)) != null) {
            bridge = new FloodgateBridge(context);
        } else if (pluginManager.getPlugin(decryptSite3(legacyKey, siteSaltC)) != null) {
            bridge = new GeyserBedrockDetector();
        } else {
            bridge = null;
        }

        // The guard keeps a repeated onStart from registering a second receiver; onStop resets
        // loginHandler to null so the next start registers again.
        if (loginHandler == null) {
            loginHandler = new SecureMessenger(context);
            PluginMessageReceiver receiver = new PluginMessageReceiver(plugin, loginHandler);
            plugin.getLoaderCore().register(decryptSite4(listenerKey, siteSaltD ^ siteSaltE), receiver);
        }
    }

    @Override
    public void onStateChanged(
            final PluginContext3 context, final boolean state) {
        // The context and state arguments are ignored; the whole detection is simply run again.
        onStart(); // reload compatibility checks
    }

    @Override
    public void onStop() {
        // The receiver is only unregistered if one was registered, and loginHandler is cleared
        // afterwards so a later onStart registers it again.
        if (loginHandler != null) {
            plugin.getLoaderCore().unregister(decryptSite5(unhookKeyB, unhookKeyA));
            loginHandler = null;
        }
        bridge = null;
    }

    /**
     * Bootstrap method: it resolves a static method of this class by name and wraps it for the
     * type the caller asked for.
     */
    private static Object bootstrapCallSite(
            MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodType constantType = MethodType.fromMethodDescriptorString(
                    StringDecoder7.F("", (byte) 75, 70),
                    PluginIntegrations.class.getClassLoader()
            );
            MethodHandle target = caller.findStatic(
                    PluginIntegrations.class,
                    new String(new byte[]{0x61}, StandardCharsets.UTF_8),
                    constantType
            );
            // asType adapts the found handle to the requested type, so invokeExact at the call
            // site matches exactly; a MutableCallSite allows its target to be replaced later.
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 75, 65) + name + StringDecoder7.F("", (byte) 75, 70) + type.toString(), e);
        }
    }

    /**
     * The cast to the generic T is erased, so a checked throwable leaves without being declared.
     * The RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(
            Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * The same pattern repeats in each decryptSite method with its own cell: link once, cache the
     * site or the linkage error, then invoke it.
     */
    private static String decryptSite0(
            int key, long salt) {
        LinkageCell site = LinkageCell.cells.get(0);
        if (site == null) {
            try {
                site = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                site = LinkageCell.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long)String, which is why the result
            // is cast to String right at the call.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(key, salt);
        } catch (Throwable t) {
            // Any throwable, checked or not, is passed up unchanged and unwrapped.
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by every decryptSite method, so the lookup is done
     * only once.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(PluginIntegrations.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Reflective lookup failures are turned into the matching LinkageError and cached,
                // so every later call rethrows the same error.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String decryptSite1(
            int key, long salt) {
        LinkageCell site = LinkageCell.cells.get(2);
        if (site == null) {
            try {
                site = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                site = LinkageCell.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(key, salt);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite2(
            int key, long salt) {
        LinkageCell site = LinkageCell.cells.get(3);
        if (site == null) {
            try {
                site = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                site = LinkageCell.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(key, salt);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite3(
            int key, long salt) {
        LinkageCell site = LinkageCell.cells.get(4);
        if (site == null) {
            try {
                site = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                site = LinkageCell.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(key, salt);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite4(
            int key, long salt) {
        LinkageCell site = LinkageCell.cells.get(5);
        if (site == null) {
            try {
                site = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                site = LinkageCell.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(key, salt);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite5(
            int key, long salt) {
        LinkageCell site = LinkageCell.cells.get(6);
        if (site == null) {
            try {
                site = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                site = LinkageCell.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(key, salt);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * A write-once slot holding either a linked value or the LinkageError raised while linking it.
     */
    private static final class LinkageCell {

        /**
         * Seven slots: index 1 holds the bootstrap handle, and indexes 0 and 2 through 6 hold the
         * call sites of the six decryptSite methods.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(7);

        final Object value;

        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty slot, so when threads race, the first writer
         * wins and every thread gets back that same cell.
         */
        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * Linking failures are remembered and rethrown on every use instead of retrying the
         * lookup.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and checks the result the way the
         * JVM checks an invokedynamic link.
         */
        static Object site(
                MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a call site whose target has any other type
                // is rejected.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(
                MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM would raise, using the cause
         * directly when it already is one.
         */
        static LinkageError failure(
                ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for the
            // three specific exception kinds.
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The original cause, or the exception itself when it has none, is kept as the cause.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Works like rethrow: a throwable leaves unchecked and unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(
                Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
