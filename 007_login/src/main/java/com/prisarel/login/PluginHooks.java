/*
 * Checks which optional companion plugins are loaded on the Bukkit server and creates a hook
 * object for each one it finds. It also creates one plugin-message handler and registers it with
 * the plugin's message registry. `refresh` rebuilds the hooks and is called directly or through
 * `onPluginEvent`; `invalidate` unregisters the handler and clears the session checker. The plugin
 * and registration names it looks up are kept encrypted in a static table and decrypted on first
 * use. Each result is cached in a parallel array that all instances share.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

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
 * Lombok generates a constructor that takes only the final `plugin` field, so every hook stays
 * null until `refresh` runs.
 */
@RequiredArgsConstructor
public class PluginHooks implements PluginHookListener, SessionManager {
    // Keys passed to the string decryption for the lookup names below.
    private static final long FIRST_LOOKUP_KEY = Long.reverse(-2268921094525986590L) ^ Long.reverse(8070450532247928832L);
    private static final long SECOND_LOOKUP_KEY = Long.reverse(-8033528617560221470L);

    /**
     * `initStrings` sets this value.
     */
    private static long decryptSeed;
    /**
     * This array and `decryptedStrings` line up by index; a null in `decryptedStrings` means that
     * index has not been decrypted yet.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    @Getter
    private CitizensNpcDetector primaryHook;
    @Getter
    private SecondaryHook secondaryHook;
    @Getter
    private SessionChecker state;
    @Getter
    private BridgeMessageHandler listener;
    private final nLoginBukkit plugin;

    static {
        // Both arrays have length 6 before `initStrings` fills them, so 0 to 5 are the only
        // indexes `decryptSite` accepts.
        decryptedStrings = new String[6];
        encryptedStrings = new String[6];
        initStrings();
    }

    @Override
    public void onPluginEvent(PluginContext2 runtimeLoader, boolean hook) {
        // Both arguments are ignored, so any plugin event just checks every hook again.
        refresh();
    }

    @Override
    public void invalidate() {
        if (listener != null) {
            // Setting `listener` to null afterwards lets the next `refresh` register a handler
            // again.
            plugin.getMessageRegistry().unregister(decryptSite(5, FIRST_LOOKUP_KEY));
            listener = null;
        }
        // Only `state` is cleared here; `primaryHook` and `secondaryHook` keep their current
        // objects.
        state = null;
    }

    @Override
    public void refresh() {
        PluginContext2 runtimeLoader = plugin.getRuntimeLoader();
        PluginManager pluginManager = plugin.getBukkitServer().getPluginManager();
        // A non-null result means a plugin with that decrypted name is loaded. This method only
        // ever sets these two hooks and never clears them, so a hook stays after its plugin is
        // gone.
        if (pluginManager.getPlugin(decryptSite(0, FIRST_LOOKUP_KEY)) != null) {
            primaryHook = new CitizensNpcDetector();
        }
        if (pluginManager.getPlugin(decryptSite(1, SECOND_LOOKUP_KEY)) != null) {
            secondaryHook = new SecondaryHook();
        }
        // The first match wins: when the index 2 plugin is present, index 3 is never checked, and
        // `state` becomes null when neither plugin is present.
        if (pluginManager.getPlugin(decryptSite(2, SECOND_LOOKUP_KEY)) != null) {
            state = new FloodgateAuthHandler(runtimeLoader);
        } else if (pluginManager.getPlugin(decryptSite(3, FIRST_LOOKUP_KEY)) != null) {
            GeyserPlayerDetector geyserAuthState = new GeyserPlayerDetector();
            state = geyserAuthState;
        } else {
            state = null;
        }
        // The null guard means repeated `refresh` calls register one handler, not duplicates,
        // until `invalidate` clears `listener`.
        if (listener == null) {
            listener = new BridgeMessageHandler(runtimeLoader);
            PluginMessageHandler listener0 = new PluginMessageHandler(plugin, listener);
            plugin.getMessageRegistry().register(decryptSite(4, SECOND_LOOKUP_KEY), listener0);
        }
    }

    // Links a call site to the static string decryption method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The method handle found is adapted with `asType` to the type the call site asks for.
            return new MutableCallSite(lookup.findStatic(PluginHooks.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 119, 69), PluginHooks.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure is wrapped, with the requested name and type added to the
            // message.
            throw new RuntimeException(StringDecoder7.A("", (byte) 119, 65) + name
                    + StringDecoder7.E("", (byte) 119, 69) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            decryptSeed = 5123625867497750791L;
            long seed = decryptSeed ^ 0xa258527d3735954eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            // The key bytes hold the seed most significant byte first; for example, a seed of
            // 0x0102030405060708 gives the bytes 01, 02 up to 08.
            keyData[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (seed << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes, the same as the one used in `a`.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

            // With `initKey` at 1 the loop runs once, with index 0, so the case 0 assignments fill
            // the table.
            int initKey = 1;
            for (int initKeyIndex = 0; initKeyIndex < initKey; initKeyIndex++) {
                switch (initKeyIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 46, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 46, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 46, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 46, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // `rethrow` lets a checked exception leave the static initializer unwrapped, and a
            // failure here fails class initialisation.
            throw rethrow(thrown);
        }
    }

    // Decrypts a lookup string, passing cipher failures on unchecked.
    private static String decryptSite(int index, long key) {
        try {
            // Turns the checked cipher exceptions that `a` declares into unchecked throws, so
            // callers need no try block.
            return a(index, key);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the encrypted string at index j.
    private static String a(int j, long i) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key bytes below are built the same way as in `initStrings`.
        long seed = i ^ 0xeL ^ 0xa258527d3735954eL;

        // Each index is decrypted at most once; later calls return the cached string.
        if (decryptedStrings[j] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception throwable) {
                // A failure to get the cipher or key factory is reported as an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.F("", (byte) 39, 70));
            }
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (seed >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                bArr[i2] = (byte) (seed << (i2 * 8) >>> 56);
            }
            // Mode 2 is `Cipher.DECRYPT_MODE`.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64; it is decoded, decrypted, then read as UTF-8.
            decryptedStrings[j] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[j])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[j];
    }

    /**
     * `T` is inferred as `RuntimeException` at each call site, so the compiler lets a checked
     * throwable pass as unchecked. The method never returns, and the return type lets callers
     * write `throw rethrow(...)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
