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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;

public class TabCompleteFilter implements EventRegistrar6 {

    private static String[] decryptedCache;
    private static long cipherKey;
    private static int prefixHead;
    private static int keepFlag;
    private static int prefixIndex = Integer.reverse(0);
    private static int emptyFlag;
    private static int prefixMask = (-1 >>> 230 | -1 << -230) & ~0;
    private static int encryptedCount;
    private static int nameIndex;
    private static int prefixTail;
    private static long prefixKey = Long.reverse(-7845040344681254180L);
    private static int removeFlag;
    private final Set<String> names;
    private static int separatorIndex = 4096 >>> 108 | 4096 << -108;
    private static String[] encryptedStrings;
    private final String prefix;
    private static long separatorKey = Long.reverse(-7845040344681254180L);
    private static int cacheCount;

    static {
        emptyFlag = (0 >>> 142 | 0 << ~142 + 1) & ~0;
        nameIndex = Integer.reverse(0);
        prefixHead = Integer.reverse(-201326592);
        prefixTail = Integer.reverse(1543503872);
        keepFlag = 1 >>> 192 | 1 << -192;
        removeFlag = 0 >>> 85 | 0 << ~85 + 1;
        cacheCount = Integer.reverse(1073741824);
        encryptedCount = 262144 >>> 177 | 262144 << ~177 + 1;
        decryptedCache = new String[cacheCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Decrypts the string stored at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long result = key ^ 0xeL ^ 0xf969c5c3173b4fb9L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (44 + 24), (byte) (53 + 16),
                        (byte) (41 + 42), (byte) (17 + 30), (byte) (17 + 50), (byte) (53 + 13), (byte) (47 + 20),
                        (byte) (33 + 14), (byte) (32 + 48), 75, (byte) (58 + 9), (byte) (58 + 25), (byte) (48 + 5),
                        (byte) (45 + 35), (byte) (32 + 65), (byte) (8 + 92), 100, (byte) (9 + 96), (byte) (33 + 77),
                        (byte) (54 + 49)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (22 + 47), (byte) (64 + 19)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0462\u045a\u0455\u0464\u0468\u044e\u0461\u0458\u045b\u0469\u045c\u046c",
                        (byte) 8, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (result >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (result << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            cipherKey = 4273447040149292231L;
            long adjKey = cipherKey ^ 0xf969c5c3173b4fb9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (60 + 9),
                    (byte) (30 + 53), (byte) (26 + 21), (byte) (4 + 63), (byte) (54 + 12), (byte) (10 + 57), 47,
                    (byte) (38 + 42), (byte) (65 + 10), (byte) (2 + 65), 83, (byte) (8 + 45), (byte) (62 + 18),
                    (byte) (73 + 24), (byte) (91 + 9), (byte) (36 + 64), (byte) (103 + 2), (byte) (42 + 68),
                    (byte) (87 + 16)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (36 + 32),
                    (byte) (14 + 55), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (adjKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (adjKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int index = 0, cases = 1; index < cases; index++) {
                switch (index) {
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0577\u055f\u0549\u0568\u0578\u058c\u0559\u0546\u056f\u0579\u056d\u0556",
                                (byte) 82, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u019c\u0166\u0167\u019a\u017a\u0171\u0178\u01a4\u017a\u0196\u019c\u016b",
                                (byte) 82, 65);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u0525\u04fc\u04fc\u0510\u0518\u04fd\u0526\u04e4\u04fe\u050b\u0502\u04f3",
                                (byte) 82, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u051d\u0502\u0510\u0506\u0511\u0525\u04f7\u0505\u0504\u051a\u0524\u04f3",
                                (byte) 82, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0560\u0572\u0543\u057d\u0581\u0564\u055f\u0560\u0545\u0583\u055b\u056a\u0572\u0551\u0561\u0580\u058d\u0553\u0577\u0562\u0573\u0552\u055d\u056d\u0567\u058a\u059d\u05a0\u058b\u0561\u0598\u0593",
                                (byte) 82, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u04de\u0520\u04f6\u04f8\u04f2\u04ff\u051b\u052c\u04e3\u0528\u04ed\u04f3",
                                (byte) 82, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onTabComplete(TabCompleteEvent event) {
        if (!(event.getSender() instanceof Player)) return;
        if (event.getCompletions().isEmpty()) return;
        if (!event.getBuffer().startsWith(decryptPrefix(prefixIndex & prefixMask, prefixKey))) return;
        List<String> renames = new ArrayList<>(event.getCompletions());
        renames.removeIf(s -> {
            String[] parts = s.split(decryptSeparator(separatorIndex, separatorKey));
            if (parts.length == 0) return emptyFlag != 0;
            String nick = parts[nameIndex].toLowerCase(Locale.ENGLISH);
            return (!nick.startsWith(((char) prefixHead) + prefix + ((char) prefixTail)) && !names.contains(nick))
                    ? (removeFlag & 1) != 0 : (keepFlag & 1) != 0;
        });
        event.setCompletions(renames);
    }

    @Generated
    TabCompleteFilter(String prefix, Set<String> names) {
        this.prefix = prefix;
        this.names = names;
    }

    // Bootstrap that links a call site to the string decryption method.
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(TabCompleteFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0534\u0556\u0558\u0538\u055c\u057b\u0573\u0589\u0575\u0544\u0582\u0578\u0586\u0580\u0549\u056e\u0590\u058f\u0587\u058d\u0587\u055c",
                    (byte) 80, 69), TabCompleteFilter.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0182\u018f\u018e\u0151\u0191\u018d\u0188\u0191\u019c\u018b\u0158\u0196\u019a\u0193\u0196\u019c\u015e\u04f2\u04ea\u04e5\u04f4\u04f8\u04de\u04f1\u04e8\u04eb\u04f9\u04ec\u04fc\u0176",
                    (byte) 80, 65) + string + StringDecoder7.D("\u04df", (byte) 80, 68)
                    + methodType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptPrefix(int index, long key) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(TabCompleteFilter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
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

    private static String decryptSeparator(int index, long key) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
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
