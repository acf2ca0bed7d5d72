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

class StringDecryptor2 {
    private static final int maskA = 0 >>> 120 | 0 << -120;
    private static final int maskB = Integer.reverse(-1);
    private static final long keyI = Long.reverse(-8974565579321041447L);
    private static final int maskD = 1073741824 >>> 30 | 1073741824 << ~30 + 1;
    private static final long keyJ = Long.reverse(-8974565579321041447L);

    @Generated
    public static DecryptorFactory createFactory() {
        return new DecryptorFactory();
    }

    final EntryOwner owner;

    private static final int flagG = Integer.reverse(1073741824);
    private static final long keyE = Long.reverse(248806457533734361L);
    private static final long keyG = Long.reverse(Long.MIN_VALUE);

    final String title;
    private static final int maskJ = Integer.reverse(-1073741824);
    private static final int maskK = Integer.reverse(-1);
    private static final long keyA = Long.reverse(-8974565579321041447L);
    final String subtitle;
    private static final int flagM = Integer.reverse(536870912);
    private static final long keyC = Long.reverse(248806457533734361L);
    private static final long keyD = Long.reverse(Long.MIN_VALUE);
    private static final int bitP = Integer.reverse(-1610612736);
    private static final long keyL = Long.reverse(248806457533734361L);

    final String description;
    private static final long keyF = Long.reverse(Long.MIN_VALUE);
    private static final int bitS = Integer.reverse(1610612736);
    private static final long maskT = Long.reverse(248806457533734361L);

    final String label;
    private static final long keyB = Long.reverse(Long.MIN_VALUE);
    private static final int shiftV = 1879048192 >>> 60 | 1879048192 << -60;
    private static final long keyM = Long.reverse(-8974565579321041447L);
    final int count;

    private static final long keyN = -7225751935858520384L;
    final String footer;

    private static final int arraySize = 8388608 >>> 212 | 8388608 << ~212 + 1 & ~0;
    private static final int arraySizeB = 536870912 >>> 186 | 536870912 << -186 & ~0;

    private static String[] decodedCache = new String[arraySize];
    private static String[] encryptedValues = new String[arraySizeB];

    static {
        initStrings();
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method c.
    private static String a(int idx, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long maskLong = 1 ^ keyLong ^ 0xA4E16FAB6524DE4BL;
        if (decodedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory desKeySpec;
            try {
                byte[] bArgs = new byte[20];
                bArgs[0] = 68;
                bArgs[1] = 69;
                bArgs[2] = 83;
                bArgs[3] = 47;
                bArgs[4] = 67;
                bArgs[5] = 66;
                bArgs[6] = 67;
                bArgs[7] = 47;
                bArgs[8] = 80;
                bArgs[9] = 75;
                bArgs[10] = 67;
                bArgs[11] = 83;
                bArgs[12] = 53;
                bArgs[13] = 80;
                bArgs[14] = 97;
                bArgs[15] = 100;
                bArgs[16] = 100;
                bArgs[17] = 105;
                bArgs[18] = 110;
                bArgs[19] = 103;
                cipher = Cipher.getInstance(new String(bArgs, StandardCharsets.UTF_8));

                byte[] bArgs3 = new byte[3];
                bArgs3[0] = 68;
                bArgs3[1] = 69;
                bArgs3[2] = 83;
                desKeySpec = SecretKeyFactory.getInstance(new String(bArgs3, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0565\u0572\u0571\u0534\u0574\u0570\u056B\u0574\u057F\u056E\u053B\u0579\u057D\u0576\u0579\u057F\u0541\u08D5\u08D0\u08CF\u08AA\u08BA\u08D1\u08CF\u08DB\u08B6\u08DA\u08C5\u08D7\u08D7\u08E6\u08C1", (byte) 70, 69));
            }
            byte[] bArr2 = new byte[8];
            bArr2[0] = (byte) (((maskLong) >>> 56));
            for (int i = 1; i < 8; i++) {
                bArr2[i] = (byte) (((maskLong << (i * 8)) >>> 56));
            }
            cipher.init(2, desKeySpec.generateSecret(new DESKeySpec(bArr2)), new IvParameterSpec(new byte[8]));
            decodedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[idx])), StandardCharsets.UTF_8);
        }
        return decodedCache[idx];
    }

    private static void initStrings() {
        Cipher cipher;
        SecretKeyFactory factory;
        byte[] bytes;
        int count;

        try {
            long xor = keyN ^ 0xA4E16FAB6524DE4BL;
            byte[] bArgs = new byte[20];
            bArgs[0] = 68;
            bArgs[1] = 69;
            bArgs[2] = 83;
            bArgs[3] = 47;
            bArgs[4] = 67;
            bArgs[5] = 66;
            bArgs[6] = 67;
            bArgs[7] = 47;
            bArgs[8] = 80;
            bArgs[9] = 75;
            bArgs[10] = 67;
            bArgs[11] = 83;
            bArgs[12] = 53;
            bArgs[13] = 80;
            bArgs[14] = 97;
            bArgs[15] = 100;
            bArgs[16] = 100;
            bArgs[17] = 105;
            bArgs[18] = 110;
            bArgs[19] = 103;
            cipher = Cipher.getInstance(new String(bArgs, StandardCharsets.UTF_8));

            byte[] bArgs4 = new byte[3];
            bArgs4[0] = 68;
            bArgs4[1] = 69;
            bArgs4[2] = 83;
            factory = SecretKeyFactory.getInstance(new String(bArgs4, StandardCharsets.UTF_8));
            bytes = new byte[8];
            bytes[0] = (byte) (((xor) >>> 56));

            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (((xor << (i * 8)) >>> 56));
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedValues[0] = StringDecoder7.E("\u0577\u0587\u0578\u0547\u0583\u0564\u0582\u0580\u055a\u0569\u0583\u058e\u0592\u0549\u054f\u056f\u058d\u058e\u0590\u0594\u0571\u0550\u0577\u056b\u059b\u0555\u0556\u058e\u05a0\u0599\u059c\u0578\u056e\u0558\u0562\u0594\u0595\u057a\u059c\u0562\u05a7\u0579\u0598\u0587\u0588\u05a8\u05a7\u05a2\u05a1\u05ae\u05a9\u05a0\u05ac\u05b8\u057f\u0580", (byte) 80, 69);
                        encryptedValues[1] = StringDecoder7.B("\u0194\u0169\u0173\u0194\u0153\u018a\u015e\u0155\u0157\u01a0\u015e\u0184\u017a\u0164\u017d\u017b\u019a\u0179\u0196\u0173\u018a\u019b\u0172\u0173", (byte) 80, 66);
                        encryptedValues[2] = StringDecoder7.E("\u056f\u0540\u055b\u0556\u0556\u0547\u0548\u054b\u053f\u0565\u0585\u0554", (byte) 80, 69);
                        encryptedValues[3] = StringDecoder7.C("\u04dd\u04da\u04ff\u04d3\u04ec\u0519\u04e1\u04e3\u04e0\u04fb\u051a\u04ed", (byte) 80, 67);
                        encryptedValues[4] = StringDecoder7.B("\u0151\u0171\u018e\u0169\u0164\u019d\u0189\u0193\u0195\u0189\u018a\u0184\u0195\u016e\u0158\u0199\u017c\u0162\u0176\u01a5\u0196\u01ab\u0172\u0173", (byte) 80, 66);
                        encryptedValues[5] = StringDecoder7.F("\u0554\u0583\u0575\u057d\u053f\u0587\u0582\u056b\u0585\u054c\u0589\u0554", (byte) 80, 70);
                        encryptedValues[6] = StringDecoder7.C("\u04f2\u04de\u04f7\u0519\u04ee\u050c\u04f3\u04fc\u04dd\u04ef\u04f0\u04ed", (byte) 80, 67);
                        encryptedValues[7] = StringDecoder7.A("\u014a\u0191\u017b\u0183\u0159\u0189\u017c\u0197\u015f\u016f\u0161\u0167", (byte) 80, 65);
                        break;
                    case 1:
                        encryptedValues[0] = StringDecoder7.B("\u018a\u019a\u018b\u015a\u0196\u0177\u0195\u0193\u016d\u017c\u0196\u01a1\u01a5\u015c\u0162\u0182\u01a0\u01a1\u01a3\u01a7\u0184\u0163\u018a\u017e\u01ae\u0168\u0169\u01a1\u01b3\u01ac\u01af\u018b\u0181\u016b\u0175\u01a7\u01a8\u018d\u01af\u0175\u01ba\u018c\u01a2\u0197\u01a1\u01b8\u01b3\u01c4\u01c0\u01b3\u01ab\u017d\u01ab\u0195\u0192\u0193", (byte) 80, 66);
                        encryptedValues[1] = StringDecoder7.F("\u0581\u0556\u0560\u0581\u0540\u0577\u054b\u0542\u0544\u058d\u054c\u0590\u0582\u056c\u0560\u058d\u058e\u0569\u056b\u056b\u0551\u0562\u055f\u0560", (byte) 80, 70);
                        encryptedValues[2] = StringDecoder7.D("\u04e9\u04ef\u04f0\u0511\u04ed\u04fc\u04e0\u04dd\u051d\u0528\u0512\u04e5\u04e4\u04fb\u04fb\u04ec\u04f7\u0507\u0506\u050b\u04eb\u0531\u04f8\u04f9", (byte) 80, 68);
                        encryptedValues[3] = StringDecoder7.E("\u0560\u0576\u0550\u0565\u057d\u0561\u055d\u0583\u056a\u0581\u055c\u0591\u0569\u054e\u0572\u0562\u0561\u0563\u0595\u0588\u0597\u0572\u055f\u0560", (byte) 80, 69);
                        encryptedValues[4] = StringDecoder7.B("\u0151\u0171\u018e\u0169\u0164\u019d\u0189\u0193\u0195\u0189\u0183\u019a\u016d\u0194\u01a4\u0178\u0186\u0176\u0181\u0193\u019c\u019b\u0172\u0173", (byte) 80, 66);
                        encryptedValues[5] = StringDecoder7.C("\u0507\u0507\u0509\u04f7\u04e0\u051c\u0521\u04e4\u051d\u04e4\u051a\u0529\u04e3\u04e2\u04de\u052e\u0508\u04ff\u050d\u0532\u04ec\u050b\u04f8\u04f9", (byte) 80, 67);
                        encryptedValues[6] = StringDecoder7.E("\u0551\u053e\u0571\u0578\u0571\u0575\u0566\u0568\u0588\u0587\u054e\u054c\u054b\u057e\u0562\u056f\u054d\u0568\u0584\u0592\u0553\u0572\u055f\u0560", (byte) 80, 69);
                        encryptedValues[7] = StringDecoder7.E("\u0550\u0584\u053e\u053f\u0568\u055b\u0555\u0545\u056c\u057d\u0557\u0554", (byte) 80, 69);
                        break;
                    case 2:
                        encryptedValues[0] = StringDecoder7.A("\u0154\u0152\u0173\u0167\u0190\u0159\u0186\u0179\u0195\u0177\u0196\u018d\u0181\u0173\u019b\u019e\u0173\u0166\u017f\u01a1\u01a3\u0175\u0172\u0173", (byte) 80, 65);
                        break;
                    case 4:
                        encryptedValues[0] = StringDecoder7.A("\u0171\u0154\u0199\u0168\u016f\u0178\u0168\u018d\u018e\u017a\u0199\u0181\u015e\u016e\u0181\u017e\u0178\u0165\u0169\u0193\u01a5\u01a3\u0176\u018b\u0180\u019a\u01a4\u01a3\u01a5\u01a6\u0171\u0191", (byte) 80, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    @Generated
    public String toString() {
        return part0(maskA & maskB, keyI) + owner + part1(maskD, keyJ) + title + part2(flagG, keyE ^ keyG) + subtitle + part3(maskJ & maskK, keyA) + description + part4(flagM, keyC ^ keyD) + label + part5(bitP, keyL ^ keyF) + count + part6(bitS, maskT ^ keyB) + footer + part7(shiftV, keyM);
    }

    @Generated
    StringDecryptor2(EntryOwner owner, String title, String subtitle, String description, String label, int count, String footer) {
        this.owner = owner;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.label = label;
        this.count = count;
        this.footer = footer;
    }

    // Bootstrap method linking each call site to the decrypting method a(int, long); looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0521\u0543\u0545\u0525\u0549\u0568\u0560\u0576\u0562\u0531\u056F\u0565\u0573\u056D\u0536\u055B\u057D\u057C\u0574\u057A\u0574\u0549", (byte) 61, 70), StringDecryptor2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u015C\u0169\u0168\u012B\u016B\u0167\u0162\u016B\u0176\u0165\u0132\u0170\u0174\u016D\u0170\u0176\u0138\u04CC\u04C7\u04C6\u04A1\u04B1\u04C8\u04C6\u04D2\u04AD\u04D1\u04BC\u04CE\u04CE\u04DD\u04B8\u0153", (byte) 61, 66) + name + StringDecoder7.A("\u0133", (byte) 61, 65) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Holds the linkage result (or linkage error) of each lazily linked call site.
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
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
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {

                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) try {
            cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(StringDecryptor2.class, "c", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
        } catch (LinkageError e) {
            cell = LinkageCell.keep(1, null, e);
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] v = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, v);
    }

    private static MethodType callSiteType() {
        Class<?>[] v = {int.class, long.class};
        return MethodType.methodType(String.class, v);
    }

    private static String part0(int salt, long seed) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) try {
            cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
        } catch (LinkageError e) {
            cell = LinkageCell.keep(0, null, e);
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String part1(int salt, long seed) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) try {
            cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
        } catch (LinkageError e) {
            cell = LinkageCell.keep(2, null, e);
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String part2(int salt, long seed) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) try {
            cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
        } catch (LinkageError e) {
            cell = LinkageCell.keep(3, null, e);
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String part3(int salt, long seed) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) try {
            cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
        } catch (LinkageError e) {
            cell = LinkageCell.keep(4, null, e);
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String part4(int salt, long seed) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) try {
            cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
        } catch (LinkageError e) {
            cell = LinkageCell.keep(5, null, e);
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String part5(int salt, long seed) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) try {
            cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
        } catch (LinkageError e) {
            cell = LinkageCell.keep(6, null, e);
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String part6(int salt, long seed) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) try {
            cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
        } catch (LinkageError e) {
            cell = LinkageCell.keep(7, null, e);
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String part7(int salt, long seed) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) try {
            cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", callSiteType()), null);
        } catch (LinkageError e) {
            cell = LinkageCell.keep(8, null, e);
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
}
