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

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

/**
 * Hands plugin messages on one channel to the dispatcher's channel and logs any failure with the
 * player's name.
 */
@RequiredArgsConstructor
public class PluginMessageRelay implements PluginMessageListener {
    private final nLoginBukkit plugin;
    private final AuthReminderTask dispatcher;


    @Override
    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] message) {
        // Messages on other channels are dropped. The channel name is table entry 0. The lookup
        // sits outside the try, so a decryption or linking failure reaches the caller rather than
        // the log.
        if (!channel.equals(decryptSiteA(channelIndex, channelKeyA ^ channelKeyB))) return;
        try {
            dispatcher.getChannel().receive(plugin.getPlayerAdapter().adapt(player), message);
        } catch (Exception ex) {
            // Table entry 1 is the log prefix, and the player name is appended to it. noArgCount
            // is 0, so no format arguments are passed.
            ErrorLogger.log(decryptSiteB(logMessageIndex, errorKeyA ^ errorKeyB) + player.getName(), ex, new Object[noArgCount]);
        }
    }

    /**
     * Both arrays hold 2 entries, at indexes 0 and 1. decodedCache[i] is filled on the first use
     * of encodedTable[i].
     */
    private static String[] decodedCache;
    private static String[] encodedTable;
    private static int cacheSize;
    private static int tableSize;
    private static int channelIndex;
    private static int logMessageIndex;
    private static int noArgCount;
    private static long cipherKey;
    private static long channelKeyA;
    private static long channelKeyB;
    private static long errorKeyA;
    private static long errorKeyB;

    // Decrypts and caches one entry of the encoded table; the bootstrap method c looks it up by name
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both callers pass channelKeyA ^ channelKeyB. Any other value gives a different DES key
        // and a different result.
        long l2 = l ^ 0x5L ^ 0xAEEB423A03DA3919L;
        // This check is unsynchronized, so two first calls may both decrypt and write the same
        // entry.
        if (decodedCache[n] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u019c\u01a9\u01a8\u016b\u01ab\u01a7\u01a2\u01ab\u01b6\u01a5\u0172\u01b0\u01b4\u01ad\u01b0\u01b6\u0178\u04de\u050a\u04ec\u04e0\u0509\u0517\u0503\u0503\u0514\u0512\u04fa", (byte)93, 66));
            }
            // The key bytes are l2 in big-endian order: byArray[n] is bits 63-8n down to 56-8n.
            // For example, n = 1 takes the second-highest byte.
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte)(l2 << n2 * 8 >>> 56);
                ++n2;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching DES's 8-byte
            // block.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            decodedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[n])), StandardCharsets.UTF_8);
        }
        return decodedCache[n];
    }
    static {
        // channelIndex = reverse(0) = 0, logMessageIndex = reverse(MIN_VALUE) = 1, and noArgCount
        // works out to 0.
        channelIndex = Integer.reverse(0);
        channelKeyA = Long.reverse(-2993367517612266464L);
        channelKeyB = Long.reverse(-6917529027641081856L);
        logMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        errorKeyA = Long.reverse(-2993367517612266464L);
        errorKeyB = Long.reverse(-6917529027641081856L);
        noArgCount = 0 >>> 82 | 0 << ~82 + 1 & ~0x0;
        // Java masks int shift counts to 5 bits. MIN_VALUE >>> 30 = 2 and MIN_VALUE << 2 = 0, so
        // cacheSize = 2. Likewise 1024 >>> 9 = 2 and 1024 << 23 overflows to 0, so tableSize = 2.
        cacheSize = Integer.MIN_VALUE >>> 158 | Integer.MIN_VALUE << ~158 + 1 & ~0x0;
        tableSize = 1024 >>> 41 | 1024 << -41 & ~0x0;
        decodedCache = new String[cacheSize];
        encodedTable = new String[tableSize];
        // This call must follow the array allocation because it writes encodedTable. Any throwable
        // here surfaces as ExceptionInInitializerError and leaves the class unusable.
        PluginMessageRelay.loadEncodedTable();
    }

    /**
     * Fills encodedTable with the Base64 ciphertexts that a() decrypts, and sets cipherKey.
     */
    private static void loadEncodedTable() {
        try {
            long l = 303114964753100395L;
            cipherKey = l;
            long l2 = 0xAEEB423A03DA3919L;
            long l3 = l ^ l2;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l3 >>> 56);
            int n = 1;
            while (n < 8) {
                byArray[n] = (byte)(l3 << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // With n2 = 1 the loop runs once with n3 = 0, so case 0 sets both table entries.
            int n2 = 1;
            int n3 = 0;
            while (n3 < n2) {
                switch (n3) {
                    case 0: {
                        PluginMessageRelay.encodedTable[0] = StringDecoder7.C("\u0450\u0444\u0441\u0432\u0431\u0460\u0452\u046d\u0437\u0452\u045c\u044f\u044e\u0478\u0457\u047a\u044c\u043f\u0478\u0481\u0471\u0450\u044d\u044e", (byte)23, 67);
                        PluginMessageRelay.encodedTable[1] = StringDecoder7.A("\u00ef\u0107\u0102\u0104\u00ff\u0126\u012a\u0106\u012b\u0102\u010a\u010d\u0124\u00eb\u00ef\u0108\u0131\u010d\u0135\u0114\u00f3\u0110\u012b\u013b\u012a\u0129\u0115\u0133\u013e\u012b\u0131\u0125\u0114\u00f9\u013d\u012a\u011b\u013a\u0129\u0119\u011e\u0143\u0148\u0139\u010a\u0130\u0122\u012b\u0126\u0153\u014c\u014b\u0155\u0156\u0125\u0126\u013c\u014c\u0112\u012d\u011e\u0152\u012d\u0166", (byte)23, 65);
                        break;
                    }
                    case 4: {
                        PluginMessageRelay.encodedTable[0] = StringDecoder7.A("\u0112\u0101\u0105\u00fb\u00dc\u00ea\u011e\u0106\u011d\u011c\u0126\u00f5", (byte)23, 65);
                        break;
                    }
                    case 1: {
                        PluginMessageRelay.encodedTable[0] = StringDecoder7.D("\u0450\u0444\u0441\u0432\u0431\u0460\u0452\u046d\u0437\u0452\u0459\u0434\u044d\u0432\u047c\u043f\u0450\u0479\u045c\u0443\u0487\u0486\u044d\u044e", (byte)23, 68);
                        PluginMessageRelay.encodedTable[1] = StringDecoder7.C("\u043c\u0454\u044f\u0451\u044c\u0473\u0477\u0453\u0478\u044f\u0457\u045a\u0471\u0438\u043c\u0455\u047e\u045a\u0482\u0461\u0440\u045d\u0478\u0488\u0477\u0476\u0462\u0480\u048b\u0478\u047e\u0472\u0461\u0446\u048a\u0477\u0468\u0487\u0476\u0466\u046b\u0490\u0495\u0486\u0457\u047d\u046f\u0478\u0473\u04a0\u0499\u0498\u04a2\u04a0\u04a9\u04a4\u048a\u0466\u0475\u04a0\u04ae\u04a2\u046e\u046f\u0483\u0489\u0493\u0480\u0485\u04ac\u0473\u0476\u0488\u048b\u0478\u0482", (byte)23, 67);
                        break;
                    }
                    case 2: {
                        PluginMessageRelay.encodedTable[0] = StringDecoder7.F("\u0508\u0523\u0522\u053e\u0542\u0524\u0549\u054b\u0521\u052c\u054c\u051b", (byte)23, 70);
                    }
                }
                ++n3;
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions from the cipher setup leave through the static initializer
            // undeclared.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The method never returns normally. Its return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }

    /**
     * On first use, links call-site cell 0 through bootstrap c, then calls a(n, l) through it. A
     * linking failure is stored and rethrown on every later call.
     */
    private static String decryptSiteA(int n, long l) {
        CallSiteLinker linked = CallSiteLinker.sites.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(PluginMessageRelay.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", PluginMessageRelay.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String, which the
            // cast and the int/long arguments supply. Changing either throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c. Reflective failures become the matching LinkageError so they
     * can be kept like any other link error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.sites.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PluginMessageRelay.class, "c", PluginMessageRelay.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This type must stay in step with c's parameters and return type, or findStatic fails.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    // Bootstrap for the string sites: binds them to the decrypting method a
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // asType adapts a's handle to the requested type, so site() finds the target type it
            // checks for.
            return new MutableCallSite(lookup.findStatic(PluginMessageRelay.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0502\u0524\u0526\u0506\u052a\u0549\u0541\u0557\u0543\u0512\u0550\u0546\u0554\u054e\u0517\u053c\u055e\u055d\u0555\u055b\u0555\u052a", (byte)30, 69), PluginMessageRelay.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u011e\u012b\u012a\u00ed\u012d\u0129\u0124\u012d\u0138\u0127\u00f4\u0132\u0136\u012f\u0132\u0138\u00fa\u0460\u048c\u046e\u0462\u048b\u0499\u0485\u0485\u0496\u0494\u047c\u0111", (byte)30, 66) + string + StringDecoder7.B("\u00f5", (byte)30, 66) + methodType.toString(), exception);
        }
    }

    private static String decryptSiteB(int n, long l) {
        CallSiteLinker linked = CallSiteLinker.sites.get(2);
        if (linked == null) {
            try {
                // Same as decryptSiteA but uses cell 2, so the two sites link and fail
                // independently while sharing the bootstrap handle in cell 1.
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(PluginMessageRelay.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", PluginMessageRelay.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each; a failed link is kept and rethrown
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        /**
         * Three cells: 0 and 2 hold the string sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> sites;

        static {
            sites = new AtomicReferenceArray<>(3);
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a cell is kept. A racing thread gets the winner back,
            // so all callers share one site or one error.
            sites.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return sites.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must return a CallSite whose target type equals the requested type
                // in arguments[2].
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap whose first parameter is not a Lookup. The result is then
                // checked against the class in arguments[2] through identity.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the error kind follows the
            // exception type, defaulting to IncompatibleClassChangeError, with the cause or the
            // exception itself attached.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
