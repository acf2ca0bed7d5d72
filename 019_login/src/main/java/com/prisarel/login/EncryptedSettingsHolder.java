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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

class EncryptedSettingsHolder {

    final SettingsSource holder;
    final String text1;
    final String text2;
    final String text3;
    final String text4;
    final int count5;
    final String text6;

    @Override
    @Generated
    public String toString() {
        return textSite0(index0, keyA0 ^ keyB0) + holder + textSite1(maskA1 & maskB1, key1) + text1
                + textSite2(index2, keyA2 ^ keyB2) + text2 + textSite3(index3, key3) + text3
                + textSite4(index4, keyA4 ^ keyB4) + text4 + textSite5(index5, key5) + count5
                + textSite6(maskA6 & maskB6, key6) + text6 + textSite7(index7, keyA7 ^ keyB7);
    }

    @Generated
    EncryptedSettingsHolder(SettingsSource holder, String text1, String text2, String text3, String text4, int count5,
            String text6) {
        this.holder = holder;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.count5 = count5;
        this.text6 = text6;
    }

    @Generated
    public static SettingsHolder create() {
        return new SettingsHolder();
    }

    private static long seed;
    private static String[] decoded;
    private static String[] encoded;
    private static int decodedSize;
    private static int encodedSize;

    private static long keyA0 = Long.reverse(-6142724631053205655L);
    private static long keyB0 = Long.reverse(-3170534137668829184L);
    private static int index0 = Integer.reverse(0b0);
    private static long key1 = Long.reverse(9133485304987516777L);
    private static int maskA1 = Integer.reverse(-2147483648);
    private static int maskB1 = Integer.reverse(-1);
    private static long keyA2 = Long.reverse(-6142724631053205655L);
    private static long keyB2 = Long.reverse(-3170534137668829184L);
    private static int index2 = Integer.reverse(1073741824);
    private static long key3 = Long.reverse(9133485304987516777L);
    private static int index3 = (0b110000 >>> 68 | 0b110000 << ~68 + 1) & ~0;
    private static long keyA4 = Long.reverse(-6142724631053205655L);
    private static long keyB4 = Long.reverse(-3170534137668829184L);
    private static int index4 = (4194304 >>> 148 | 4194304 << ~148 + 1) & ~0;
    private static long key5 = Long.reverse(9133485304987516777L);
    private static int index5 = (41943040 >>> 215 | 41943040 << ~215 + 1) & ~0;
    private static int maskA6 = 0b11000000 >>> 37 | 0b11000000 << -37;
    private static int maskB6 = (-1 >>> 123 | -1 << ~123 + 1) & ~0;
    private static long key6 = Long.reverse(9133485304987516777L);
    private static long keyA7 = Long.reverse(-6142724631053205655L);
    private static long keyB7 = Long.reverse(-3170534137668829184L);
    private static int index7 = Integer.reverse(-536870912);

    static {
        seed = -7566081757375298731L;
        decodedSize = Integer.reverse(268435456);
        encodedSize = 32768 >>> 108 | 32768 << ~108 + 1;

        decoded = new String[decodedSize];
        encoded = new String[encodedSize];
        initTables();
    }

    // Resolved reflectively by c() under the name "a".
    private static String a(int index, long key) throws
            InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {

        key = key ^ 0x2B ^ 0x93fbcad18bef5d68L;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (0x2b + 0x19), (byte) (0xa + 0x3b), (byte) (0x3d + 0x16), (byte) (0x19 + 0x16), (byte) (0x27 + 0x1c), (byte) (0xa + 0x38), (byte) (0x20 + 0x23), (byte) (0x8 + 0x27), (byte) (0x23 + 0x2d), (byte) (0x4b), (byte) (0x28 + 0x1b), (byte) (0xa + 0x49), (byte) (0xe + 0x27), (byte) (0x1b + 0x35), (byte) (0xe + 0x53), (byte) (0x13 + 0x51), (byte) (0x53 + 0x11), (byte) (0x19 + 0x50), (byte) (0x6e), (byte) (0x40 + 0x27)
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        (byte) (0x14 + 0x30), (byte) (0xf + 0x36), (byte) (0x53)
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u00f8\u0105\u0104\u00c7\u0107\u0103\u00fe\u0107\u0112\u0101\u00ce\u010c\u0110\u0109\u010c\u0112\u00d4\u0469\u0466\u0459\u046f\u0472\u0468\u045d\u0440\u0449\u0455\u0466\u0457\u0473\u046f", (byte) 0xb, 65 + 1));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = ((byte) (key << i * 8 >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    EncryptedSettingsHolder.class,
                    new String(new byte[]{
                            (byte) (0x61)
                    }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052d\u054f\u0551\u0531\u0555\u0574\u056c\u0582\u056e\u053d\u057b\u0571\u057f\u0579\u0542\u0567\u0589\u0588\u0580\u0586\u0580\u0555", (byte) (121 - 0x30), 65 + 4), EncryptedSettingsHolder.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04f3\u0500\u04ff\u04c2\u0502\u04fe\u04f9\u0502\u050d\u04fc\u04c9\u0507\u050b\u0504\u0507\u050d\u04cf\u0864\u0861\u0854\u086a\u086d\u0863\u0858\u083b\u0844\u0850\u0861\u0852\u086e\u086a\u04e9", (byte) 73, 68) + name + StringDecoder7.B("\u014b", (byte) 73, 66) + type.toString(), e);
        }
    }

    private static void initTables() {
        try {
            long key = seed ^ 0x93fbcad18bef5d68L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (0x2e + 0x16), (byte) 0x45, (byte) (0x42 + 0x11), (byte) (0x17 + 0x18), (byte) (0x40 + 0x3), (byte) (0x3d + 0x5), (byte) 0x43, (byte) (0x21 + 0xe), (byte) (0x3b + 0x15), (byte) (0x10 + 0x3b), (byte) (0x14 + 0x2f), (byte) (0x33 + 0x20), (byte) (0x27 + 0xe), (byte) (0x39 + 0x17), (byte) (0x30 + 0x31), (byte) (0x22 + 0x42), (byte) (0x5e + 0x6), (byte) (0x4b + 0x1e), (byte) (0x23 + 0x4b), (byte) (0x5a + 0xd)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte) 0x44, (byte) (0x12 + 0x33), (byte) (0xb + 0x48)
            }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = ((byte) (key << i * 8 >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );

            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encoded[0] = StringDecoder7.C("\u0419\u042b\u0413\u043d\u040f\u0422\u0434\u041c\u03fb\u03fe\u0432\u041d\u041b\u0436\u043a\u0428\u0446\u041c\u040f\u0421\u0446\u0421\u042a\u043e\u0449\u0445\u0456\u0422\u0435\u042a\u0457\u045d\u0415\u042f\u043a\u042a\u041d\u045e\u0430\u041c\u0451\u042f\u0422\u0448\u045e\u0426\u0437\u0464\u044a\u0468\u043a\u044d\u0467\u044a\u0437\u0438", (byte) 5, 65 + 2);
                        encoded[1] = StringDecoder7.E("\u0517\u0539\u0535\u04f6\u052a\u051e\u0537\u0532\u0543\u0538\u0544\u0519\u0500\u0513\u0530\u053f\u0518\u0515\u0544\u054d\u054a\u0527\u0514\u0515", (byte) 5, 65 + 4);
                        encoded[2] = StringDecoder7.C("\u0413\u03fd\u03f9\u040c\u0415\u041b\u042d\u040c\u040e\u0416\u03fe\u040c", (byte) 5, 65 + 2);
                        encoded[3] = StringDecoder7.A("\u00d8\u00da\u00f4\u0100\u0104\u00c4\u00d8\u00e4\u00fb\u00e8\u00c7\u00d1", (byte) 5, 64 + 1);
                        encoded[4] = StringDecoder7.D("\u040d\u0412\u0436\u03f6\u0411\u0421\u03fd\u0402\u03ff\u041a\u041e\u0438\u0440\u0443\u0424\u0437\u043c\u0400\u040e\u0421\u0448\u041a\u0417\u0418", (byte) 5, 65 + 3);
                        encoded[5] = StringDecoder7.E("\u0539\u053c\u04f8\u050d\u0513\u053d\u0539\u051a\u0512\u0501\u052e\u0509", (byte) 5, 65 + 4);
                        encoded[6] = StringDecoder7.F("\u0522\u053c\u0505\u0527\u053d\u053c\u050c\u0519\u052f\u0518\u04ff\u0509", (byte) 5, 65 + 5);
                        encoded[7] = StringDecoder7.B("\u00d8\u0100\u00d6\u00da\u00ee\u00d3\u00d0\u00ea\u00eb\u00e3\u0102\u00d1", (byte) 5, 65 + 1);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.D("\u0419\u042b\u0413\u043d\u040f\u0422\u0434\u041c\u03fb\u03fe\u0432\u041d\u041b\u0436\u043a\u0428\u0446\u041c\u040f\u0421\u0446\u0421\u042a\u043e\u0449\u0445\u0456\u0422\u0435\u042a\u0457\u045d\u0415\u042f\u043a\u042a\u041d\u045e\u0430\u041c\u0451\u042f\u0422\u045d\u044a\u0458\u0454\u0423\u0457\u0466\u042a\u043d\u0470\u0447\u0470\u0467\u0469\u0449\u044a\u0443\u0434\u0471\u0456\u0439", (byte) 5, 65 + 3);
                        encoded[1] = StringDecoder7.F("\u0517\u0539\u0535\u04f6\u052a\u051e\u0537\u0532\u0543\u0538\u0545\u0535\u051a\u0535\u0516\u0548\u0542\u0520\u053e\u0547\u0538\u053d\u0514\u0515", (byte) 5, 65 + 5);
                        encoded[2] = StringDecoder7.A("\u00ce\u00da\u00fa\u00f9\u00ff\u00c7\u00f1\u00fa\u00e3\u00c7\u0100\u00dd\u0107\u00fe\u00c7\u0103\u00f0\u00f1\u00e5\u0115\u00eb\u00df\u00dc\u00dd", (byte) 5, 64 + 1);
                        encoded[3] = StringDecoder7.B("\u00de\u00c2\u00ce\u00df\u00fe\u00d5\u00e9\u00d5\u00c7\u00c8\u010d\u00e5\u00da\u00df\u00c9\u00da\u00e5\u0114\u0102\u00f0\u0101\u0105\u00dc\u00dd", (byte) 5, 65 + 1);
                        encoded[4] = StringDecoder7.A("\u00d2\u00d7\u00fb\u00bb\u00d6\u00e6\u00c2\u00c7\u00c4\u00df\u00e3\u00e3\u0107\u0101\u00c2\u0104\u00e8\u00cb\u00e1\u00de\u0100\u00ef\u00dc\u00dd", (byte) 5, 64 + 1);
                        encoded[5] = StringDecoder7.B("\u00e0\u00e0\u00fe\u00fa\u00be\u0102\u00d3\u00c2\u00e5\u00c9\u00c5\u00ea\u00f6\u0108\u00db\u0111\u0107\u00c5\u00d2\u00d5\u0101\u00ef\u00dc\u00dd", (byte) 5, 64 + 2);
                        encoded[6] = StringDecoder7.D("\u0405\u0435\u0409\u040b\u040d\u040a\u0437\u043b\u0411\u0411\u0423\u0430\u044a\u043c\u0438\u0446\u0423\u043a\u0405\u040b\u0430\u042a\u0417\u0418", (byte) 5, 65 + 3);
                        encoded[7] = StringDecoder7.E("\u0535\u04f7\u053b\u0532\u053b\u051b\u04f6\u0533\u04f9\u0536\u050c\u0509", (byte) 5, 65 + 4);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.B("\u00c2\u00f5\u00d6\u00e2\u0104\u00f5\u00c7\u0107\u00d4\u00c8\u00ec\u0107\u00c5\u00d8\u0107\u00e1\u010a\u0108\u00e5\u00e1\u0117\u00ef\u00dc\u00dd", (byte) 0x5, 64 + 2);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.A("\u00f1\u00cd\u00ff\u00d4\u00d0\u00c1\u0105\u0107\u00f7\u00c5\u00e1\u00ff\u00df\u00f8\u00da\u0102\u0111\u00f3\u00eb\u00f4\u00cf\u0105\u00dc\u00dd", (byte) 5, 64 + 1);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site through c() once, then decodes the string for the given index and key.
    private static String textSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedSettingsHolder.class, "c", bootstrapType()),
                        null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String textSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String textSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String textSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked value or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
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
