package com.prisarel.login;

import com.velocitypowered.api.proxy.ConsoleCommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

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

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * Console implementation of LoginComponent for the proxy. Instances come only from create(server,
 * sender).
 */
@RequiredArgsConstructor(staticName = "create")
public class VelocityConsoleSender implements LoginComponent {

    /**
     * Messages use section-sign colour codes, and hex colour codes are accepted as well.
     */
    private static final LegacyComponentSerializer serializer =
            LegacyComponentSerializer.legacySection().toBuilder().hexColors().build();

    private final ProxyServer server;
    private final ConsoleCommandSource sender;

    @Override
    public String getName() {
        return invokeDecrypt(nameIndex, nameKey ^ nameMask);
    }

    @Override
    public boolean hasPermission(String permission) {
        return sender.hasPermission(permission);
    }

    @Override
    public void sendMessage(String message) {
        sender.sendMessage(serializer.deserialize(message));
    }

    @Override
    public void dispatchCommand(String command) {
        // strip a leading slash before handing the command to the proxy
        if (command.length() >= 2 && command.charAt(0) == '/') {
            command = command.substring(1);
        }

        server.getCommandManager().executeImmediatelyAsync(sender, command);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getSender() {
        return (T) sender;
    }

    private static long key;

    /**
     * Both shifts of zero give zero, so the name is read from slot 0.
     */
    private static final int nameIndex = (0 >>> 111 | 0 << (-111));
    private static final long nameKey = Long.reverse(-1963425893468187029L);
    private static final long nameMask = Long.reverse(5908722711110090752L);
    /**
     * Shift distances are masked to five bits, so this is 8192 >>> 13 | 8192 << 19, which gives 1
     * | 0 = 1.
     */
    private static final int cacheSize = (8192 >>> 237 | 8192 << (-237));
    /**
     * Reversing the single top bit moves it to bit 0, giving 1. Both arrays therefore hold one
     * slot, and only index 0 is valid.
     */
    private static final int stringCount = Integer.reverse(Integer.MIN_VALUE);
    private static final String[] decryptedStrings = new String[cacheSize];
    private static final String[] encryptedStrings = new String[stringCount];

    static {
        init();
    }

    // Decrypts the stored string at the given index once and caches the result
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with fixed constants before use, so the same id with a
        // different seed yields a different key.
        seed = seed ^ 0x4AL ^ 0x57f346a4787363a6L;
        // A cached result is returned unchanged, so later seeds for this id are ignored.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0150\u015d\u015c\u011f\u015f\u015b\u0156\u015f\u016a\u0159\u0126\u0164\u0168\u0161\u0164\u016a\u012c\u04a4\u04b5\u04b1\u04aa\u04c4\u04cc\u04bb\u04c7",
                        (byte) 55, 65));
            }
            byte[] arr = new byte[8];
            int i = 0;
            // Key bytes are taken from the top of seed downward, so 0x0102030405060708L gives {1,
            // 2, 3, 4, 5, 6, 7, 8}.
            arr[i++] = (byte) (seed >>> 56);
            while (i < 8) {
                // The left shift drops the higher bytes and >>> 56 keeps the next one. That fills
                // the array big-endian.
                arr[i] = (byte) (seed << (i * 8) >>> 56);
                i++;
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(arr));
            // The all-zero IV is fixed, so equal plaintexts under one key give equal ciphertexts.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    private static void init() {
        try {
            key = -2996476298647239897L;
            long seed = key ^ 0x57f346a4787363a6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] arr = new byte[8];
            int i = 0;
            arr[i++] = (byte) (seed >>> 56);
            while (i < 8) {
                arr[i] = (byte) (seed << (i * 8) >>> 56);
                i++;
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(arr));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            int n = 1;
            for (int index = 0; index < n; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u04cd\u04a6\u04c6\u04bd\u04b3\u04cf\u04d3\u04d1\u04a4\u049d\u04ae\u04ab",
                                (byte) 58, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u016d\u0162\u0125\u013c\u0145\u0152\u0162\u0140\u012e\u014b\u016e\u0175\u0156\u0174\u017a\u016b\u0168\u0135\u017f\u016b\u0153\u016f\u0146\u0147",
                                (byte) 58, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0566\u0544\u0549\u0548\u0546\u0540\u054f\u0528\u0566\u056d\u056c\u0545\u0535\u0554\u0568\u0537\u0531\u054b\u054b\u0575\u054d\u0541\u055c\u0550\u057f\u0566\u0577\u0559\u0587\u0575\u0555\u0557",
                                (byte) 58, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u0123\u012a\u0159\u012a\u016e\u012f\u0150\u014b\u014b\u0142\u0156\u0157\u014c\u0164\u0162\u0179\u0171\u016a\u0158\u0154\u013c\u0159\u0146\u0147",
                                (byte) 58, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneaky(e);
        }
    }

    // Bootstrap that links a call site to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(VelocityConsoleSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0129\u014b\u014d\u012d\u0151\u0170\u0168\u017e\u016a\u0139\u0177\u016d\u017b\u0175\u013e\u0163\u0185\u0184\u017c\u0182\u017c\u0151",
                                    (byte) 65, 65),
                                    VelocityConsoleSender.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04db\u04e8\u04e7\u04aa\u04ea\u04e6\u04e1\u04ea\u04f5\u04e4\u04b1\u04ef\u04f3\u04ec\u04ef\u04f5\u04b7\u082f\u0840\u083c\u0835\u084f\u0857\u0846\u0852\u04cb",
                    (byte) 65, 67) + name + StringDecoder7.E("\u0537", (byte) 65, 69)
                    + methodType.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the decrypting call site on first use and invokes it
    private static String invokeDecrypt(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The site is built once and cached in cell 0, so later calls skip the bootstrap.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape. The cast and the argument types
            // must stay as they are.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(VelocityConsoleSender.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    // Caches a linked value or the error raised while linking it
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first stored cell wins. Racing threads all get back the same instance, and
            // a cached failure is rethrown on every later use rather than retried.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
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
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The call site's target type must equal the requested type. A mismatch is
                // rejected here instead of failing later at invokeExact.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the reflective exception is mapped
            // to the matching error type, with IncompatibleClassChangeError as the fallback.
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
            // The error's cause is the original exception when that has no cause of its own.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
