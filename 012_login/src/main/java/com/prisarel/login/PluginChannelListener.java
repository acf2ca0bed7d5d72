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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

/**
 * Incoming plugin messages are filtered by a channel name that is stored encrypted and decrypted
 * on first use through a lazily linked call site.
 */
@RequiredArgsConstructor
public class PluginChannelListener implements PluginMessageListener {

    final AuthManager handler;

    private static long channelKeyHigh;
    private static long channelKeyLow;
    private static long keySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Integer.reverse(0) is 0, so this selects string slot 0, the only slot initStrings fills.
     */
    private static int channelIndex = Integer.reverse(0);

    @Override
    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] message) {
        // The key passed is channelKeyLow XOR channelKeyHigh, and a() mixes it into the DES key.
        // Changing either constant breaks decryption of the channel name.
        if (channel.equals(linkedDecrypt(channelIndex, channelKeyLow ^ channelKeyHigh))) {
            handler.handlePluginMessage(handler.sessions.registry().get(player), message);
        }
    }

    // Looked up by name ("a") from the call site bootstrap
    private static String a(int stringId, long keyHigh) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The constants here must match those used when the strings were encrypted.
        long keyBits = keyHigh ^ 0x41L ^ 0xde4ecc3a9a8b0098L;
        // Each id is decrypted once and then served from the table. stringId must be below
        // decryptedStrings.length (1 here), or the array access throws.
        if (decryptedStrings[stringId] != null) return decryptedStrings[stringId];

        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04F3\u0500\u04FF\u04C2\u0502\u04FE\u04F9\u0502\u050D\u04FC\u04C9\u0507\u050B\u0504\u0507\u050D\u04CF\u0866\u0845\u0854\u083F\u086B\u0849\u086C\u086F\u084C\u0863\u086B\u0875\u0869", (byte) 73, 67));
        }

        // Splits the 64-bit key big-endian. Shifting left and then unsigned right isolates byte i,
        // so 0x0102030405060708 gives bytes 1, 2, ..., 8.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (keyBits >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (keyBits << (i * 8) >>> 56);
        }
        SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
        // The IV must match the one used at encryption time and the one built in initStrings.
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, secretKey, iv);

        // Stored text is Base64. A malformed entry throws IllegalArgumentException, and a wrong
        // key usually throws BadPaddingException.
        byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[stringId]);
        decryptedStrings[stringId] = new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);

        return decryptedStrings[stringId];
    }

    // Looked up by name ("c") as the bootstrap of the decrypting call site
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The name does not pick the method; the target is always a(), adapted with asType to
            // the requested type. A type that cannot be adapted throws and is wrapped below.
            return new MutableCallSite(caller.findStatic(PluginChannelListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04F7\u0519\u051B\u04FB\u051F\u053E\u0536\u054C\u0538\u0507\u0545\u053B\u0549\u0543\u050C\u0531\u0553\u0552\u054A\u0550\u054A\u051F", (byte) 19, 70), PluginChannelListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0451\u045E\u045D\u0420\u0460\u045C\u0457\u0460\u046B\u045A\u0427\u0465\u0469\u0462\u0465\u046b\u042D\u07C4\u07A3\u07B2\u079D\u07C9\u07A7\u07CA\u07CD\u07AA\u07C1\u07C9\u07D3\u07C7\u0446", (byte) 19, 68) + name + StringDecoder7.C("\u0428", (byte) 19, 67) + type.toString(), e);
        }
    }

    // Fills the encrypted string table
    private static void initStrings() {
        try {
            keySeed = -9195699860719110050L;
            long keyBits = keySeed ^ 0xde4ecc3a9a8b0098L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);

            // Only i = 0 runs, so only encryptedStrings[0] is filled.
            int endIndex = 1;
            for (int i = 0; i < endIndex; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u04FD\u0508\u052C\u04F6\u050B\u04F0\u04F6\u04F8\u050C\u052F\u04F9\u0541\u053D\u0543\u050B\u051E\u04F7\u0514\u0547\u0502\u0503\u0548\u050F\u0510", (byte) 0, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u052F\u052F\u0507\u0537\u0508\u0512\u04F4\u04F7\u0518\u0513\u053E\u051E\u04FF\u04FF\u0535\u04FA\u04F7\u0546\u0537\u0520\u0514\u0522\u050F\u0510", (byte) 0, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u042C\u0417\u041A\u0407\u040E\u0432\u0404\u0406\u0409\u0412\u0416\u0437\u0405\u040D\u0404\u0416\u042A\u03FB\u0413\u0400\u0436\u0431\u0408\u0409", (byte) 0, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u04FD\u0508\u052C\u04F6\u050B\u04F0\u04F6\u04F8\u050C\u052F\u04F8\u04FC\u0522\u051B\u051E\u053F\u053F\u0523\u04FE\u0542\u0531\u0538\u050F\u0510", (byte) 0, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original Throwable unwrapped, so a checked exception leaves the static
            // initializer as is.
            throw rethrow(t);
        }
    }

    static {
        // The counts must be set and both arrays allocated before initStrings writes slot 0.
        // Integer.reverse(-2147483648) is 1, so each table holds one string.
        channelKeyLow = Long.reverse(8799573153911293441L);
        channelKeyHigh = Long.reverse(-9079256848778919936L);
        decryptedCount = Integer.reverse(-2147483648);
        encryptedCount = Integer.reverse(-2147483648);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    /**
     * The cast to a type parameter is unchecked, so any Throwable escapes without being declared.
     * Callers write "throw rethrow(t)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Holds the result of a one-time link: slot 0 is the decrypting call site, slot 1 the
     * bootstrap handle. A failure is stored too and rethrown on every later use.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            CallSiteCache entry = new CallSiteCache(value, error);
            // The first writer wins; a losing thread returns the entry already stored, so all
            // callers share one outcome.
            cells.compareAndSet(slot, null, entry);
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                // The bootstrap result must be a CallSite whose target type equals args[2]. Errors
                // pass through, and anything else becomes BootstrapMethodError.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            Object constant;
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                MethodHandle resolved = MethodHandles.identity((Class<?>) args[2]);
                constant = resolved.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
            return constant;
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError, defaulting to
         * IncompatibleClassChangeError. A LinkageError cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }

            LinkageError linkage = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(failure.getMessage());
            }
            linkage.initCause(failure.getCause() == null ? failure : failure.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    private static String linkedDecrypt(int stringId, long keyHigh) {
        CallSiteCache entry = CallSiteCache.cells.get(0);
        MethodHandle target;

        if (entry == null) {
            try {
                // The name argument only shows up in c's error message.
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType());
                entry = CallSiteCache.keep(0, site, null);
            } catch (LinkageError failure) {
                entry = CallSiteCache.keep(0, null, failure);
            }
        }

        // Throws the cached LinkageError if linking failed earlier, so a failed link is never
        // retried.
        Object resolved = entry.get();
        target = ((CallSite) resolved).getTarget();

        try {
            Object decrypted = target.invokeExact(stringId, keyHigh);
            return (String) decrypted;
        } catch (Throwable caught) {
            // Whatever a() throws, checked crypto exceptions included, is rethrown unchanged.
            throw CallSiteCache.pass(caught);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(1);
        // A failed lookup is cached as well and rethrown on each call.
        if (entry != null) return (MethodHandle) entry.get();

        try {
            MethodHandle found = MethodHandles.lookup().findStatic(PluginChannelListener.class, "c", bootstrapType());
            entry = CallSiteCache.keep(1, found, null);
        } catch (ReflectiveOperationException failure) {
            entry = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
        } catch (LinkageError failure) {
            entry = CallSiteCache.keep(1, null, failure);
        }
        return (MethodHandle) entry.get();
    }

    /**
     * Must match c's signature exactly, (Lookup, String, MethodType) returning Object, or
     * findStatic throws NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The type of the call site: (int, long) to String. site() rejects a target of any other type.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }
}
