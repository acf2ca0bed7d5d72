package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientPluginMessage;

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

import org.bukkit.entity.Player;

public class PluginMessageHandler implements PacketReceiveListener {

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int channelIndex = Integer.reverse(0);
    final PluginHolder plugin;
    private static int encryptedCount;
    private static long keyConstant;
    private static long channelKey = Long.reverse(-8558803700285999489L);
    private static int stringCount;
    /**
     * Java uses only the low five bits of a shift distance, so 1 >>> 64 and 1 << -64 both shift by
     * 0. This is therefore 1, and matching packets are always cancelled.
     */
    private static int cancelEvent = 1 >>> 64 | 1 << ~64 + 1;

    static {
        // With the same masking, 2^25 >>> 153 shifts by 25 and gives 1, while 2^25 << -153 shifts
        // by 7, reaching 2^32 and overflowing to 0. stringCount is therefore 1. encryptedCount
        // also comes out as 1 (shifts of 23 and 9), so both tables hold a single entry at index 0.
        stringCount = 33554432 >>> 153 | 33554432 << ~153 + 1;
        encryptedCount = 8388608 >>> 183 | 8388608 << -183;
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    public PluginMessageHandler(PluginHolder plugin) {
        this.plugin = plugin;
    }

    // Fills the encrypted string table; entries are decrypted lazily by a(int, long).
    private static void initStrings() {
        try {
            keyConstant = -112901764396573525L;
            long decodedByte = 0x7696ea6c86c45d70L;
            decodedByte ^= keyConstant;
            Cipher decoderInstance = Cipher.getInstance(new String(new byte[]{68, (byte) (59 + 10), (byte) (80 + 3), 47,
                    (byte) (11 + 56), (byte) (60 + 6), (byte) (28 + 39), (byte) (30 + 17), (byte) (5 + 75),
                    (byte) (53 + 22), (byte) (44 + 23), (byte) (59 + 24), (byte) (52 + 1), (byte) (12 + 68),
                    (byte) (71 + 26), (byte) (90 + 10), (byte) (10 + 90), (byte) (104 + 1), (byte) (63 + 47),
                    (byte) (46 + 57)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (37 + 31),
                    (byte) (45 + 24), 83}, StandardCharsets.UTF_8));
            // Splits the long into eight key bytes, most significant first. For example,
            // 0x0102030405060708 gives 01, 02, ... 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decodedByte >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (decodedByte << keyIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            decoderInstance.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int decodeIndex = 1;
            int currentIndex = 0;
            // With decodeIndex at 1, only case 0 runs, so exactly one table entry is filled.
            while (currentIndex < decodeIndex) {
                switch (currentIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0545\u0529\u0551\u0512\u055b\u051e\u0548\u053d\u051d\u0536\u055f\u051c\u054f\u0545\u0566\u0536\u0539\u053f\u053e\u0537\u0564\u0536\u0533\u0534", (byte) 36, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u012c\u0110\u0138\u00f9\u0142\u0105\u012f\u0124\u0104\u011d\u0145\u0148\u010b\u0120\u0105\u011b\u013f\u012c\u014f\u011d\u0150\u0153\u011a\u011b", (byte) 36, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u013d\u00fc\u010b\u0100\u00fd\u010e\u013a\u012f\u0126\u0129\u0133\u0137\u011d\u0120\u011a\u0138\u014e\u012a\u0153\u013b\u0134\u014f\u012c\u0114\u0126\u0156\u0145\u0156\u0145\u010f\u0155\u012d", (byte) 36, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0114\u00fe\u011a\u013b\u00fb\u010d\u0119\u0102\u013a\u013a\u0143\u0101\u0139\u0115\u0149\u012d\u0127\u014e\u0123\u0113\u0106\u012d\u011a\u011b", (byte) 36, 66);
                }
                currentIndex++;
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable without declaring it. Any failure here makes class
            // initialisation fail.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches a string table entry; looked up by name from the call site bootstrap.
    private static String a(int keyIndex, long keyValue) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long encryptedKey = keyValue ^ 58L;
        encryptedKey ^= 0x7696ea6c86c45d70L;
        // Decrypts once per index and returns the cached text afterwards. keyIndex must be below
        // the table size of 1.
        if (decryptedStrings[keyIndex] == null) {
            Cipher decoderInstance;
            SecretKeyFactory secretKeyFactory;
            try {
                decoderInstance = Cipher.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (61 + 8), (byte) (22 + 61),
                        (byte) (44 + 3), (byte) (62 + 5), (byte) (49 + 17), (byte) (47 + 20), 47, (byte) (13 + 67),
                        (byte) (54 + 21), (byte) (19 + 48), (byte) (61 + 22), (byte) (2 + 51), (byte) (8 + 72),
                        (byte) (74 + 23), (byte) (50 + 50), (byte) (75 + 25), (byte) (51 + 54), (byte) (33 + 77), 103},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (60 + 9), (byte) (51 + 32)},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("\u0508\u0515\u0514\u04d7\u0517\u0513\u050e\u0517\u0522\u0511\u04de\u051c\u0520\u0519\u051c\u0522\u04e4\u0875\u0876\u087d\u087d\u0881\u0856\u0876\u0860\u0875\u0852\u0888\u0880\u0856", (byte) 80, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (encryptedKey >>> 56);
            for (int keyIndex2 = 1; keyIndex2 < 8; keyIndex2++) {
                keyBytes[keyIndex2] = (byte) (encryptedKey << keyIndex2 * 8 >>> 56);
            }
            decoderInstance.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, which is decoded to bytes, decrypted and read as
            // UTF-8.
            decryptedStrings[keyIndex] = new String(decoderInstance.doFinal(Base64.getDecoder().decode(encryptedStrings[keyIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[keyIndex];
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperPlayClientPluginMessage message = new WrapperPlayClientPluginMessage(event);
        // Only the one channel name from table entry 0 is handled. Every other plugin message
        // returns here untouched.
        if (!message.getChannelName().equals(invokeSite(channelIndex, channelKey))) {
            return;
        }
        Player player = (Player) event.getPlayer();
        // Without a player, the packet is neither cancelled nor forwarded.
        if (player != null) {
            event.setCancelled(cancelEvent != 0);
            plugin.context.getMessageHandler().handle(plugin.context.getPlayerRegistry().find(player), message.getData());
        }
    }

    // Call site bootstrap; looked up by name from bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String callSiteName, MethodType type) {
        try {
            // The call site wraps the looked-up static method and is adapted with asType to the
            // type the caller requested. callSiteName appears only in the failure message.
            return new MutableCallSite(lookup.findStatic(PluginMessageHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0527\u0549\u054b\u052b\u054f\u056e\u0566\u057c\u0568\u0537\u0575\u056b\u0579\u0573\u053c\u0561\u0583\u0582\u057a\u0580\u057a\u054f", (byte) 67, 69), PluginMessageHandler.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u0168\u0175\u0174\u0137\u0177\u0173\u016e\u0177\u0182\u0171\u013e\u017c\u0180\u0179\u017c\u0182\u0144\u04d5\u04d6\u04dd\u04dd\u04e1\u04b6\u04d6\u04c0\u04d5\u04b2\u04e8\u04e0\u04b6\u015d", (byte) 67, 66) + callSiteName + StringDecoder7.F("\u0539", (byte) 67, 70) + type.toString(), exception);
        }
    }

    /**
     * The type parameter lets a checked throwable be thrown without a throws clause. It never
     * returns, and the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invokeSite(int keyIndex, long keyValue) {
        // Cell 0 holds the linked call site, or the linkage error from the first attempt, which
        // every later call rethrows.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linked = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which site() has
            // already checked against decryptType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, keyValue);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Reflective lookup failures are turned into the matching LinkageError, so both
                // cells store the same kind of failure.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginMessageHandler.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (java.lang.LinkageError e) {
                linked = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final java.lang.LinkageError error;

        CallSiteCache(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, java.lang.LinkageError error) {
            // Only the first entry stored for a cell is kept. A thread that loses the race returns
            // the winner's entry instead of its own.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and a call site whose target type
                // differs is rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable ignored) {
                throw new BootstrapMethodError(ignored);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. Its result
                // goes through an identity handle of the class in arguments[2], which casts it.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable ignored) {
                throw new BootstrapMethodError(ignored);
            }
        }

        static java.lang.LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is. Otherwise the error class follows the
            // exception type, defaulting to IncompatibleClassChangeError, with the original cause,
            // or the exception itself, attached.
            if (error.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) error.getCause();
            }
            java.lang.LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, and it never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
