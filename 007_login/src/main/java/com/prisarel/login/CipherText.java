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

public class CipherText {

    private final String text;
    private final String tag;

    public static CipherText fromTemplate(String tag, String source) {
        return new CipherText(source.replace(decodeOne(maskA & maskB, seedOne), decodeTwo(shiftE, seedTwo)), tag);
    }

    private static long desKeySeed;
    private static long seedOne;
    private static int shiftE;
    private static long seedTwo;
    private static int shiftG;
    private static int maskH;
    private static long seedThree;
    private static int shiftJ;
    private static long seedFour;
    private static int shiftL;
    private static long seedFive;
    private static long seedSix;
    private static int maskA = Integer.reverse(0);
    private static int maskB = Integer.reverse(-1);
    private static int cacheSize;
    private static int tableSize;
    private static String[] decryptedCache;
    private static String[] encryptedTable;

    static {
        seedOne = Long.reverse(688284988878094537L);
        shiftE = 4194304 >>> 150 | 4194304 << -150;
        seedTwo = Long.reverse(688284988878094537L);
        shiftG = (16777216 >>> 183 | 16777216 << -183) & ~0;
        maskH = Integer.reverse(-1);
        seedThree = Long.reverse(688284988878094537L);
        shiftJ = (98304 >>> 111 | 98304 << -111) & ~0;
        seedFour = Long.reverse(688284988878094537L);
        shiftL = (8192 >>> 11 | 8192 << ~11 + 1) & ~0;
        seedFive = Long.reverse(-4067516217625149239L);
        seedSix = Long.reverse(-3602879701896396800L);
        cacheSize = Integer.reverse(-1610612736);
        tableSize = Integer.reverse(-1610612736);
    }

    // Decrypts and caches a table entry; resolved by the name "a" from the bootstrap method
    private static String a(int index, long publicKeySec) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = publicKeySec ^ 0x73L ^ 0x207c1fea35a7cbc4L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0198\u01a5\u01a4\u0167\u01a7\u01a3\u019e\u01a7\u01b2\u01a1\u016e\u01ac\u01b0\u01a9\u01ac\u01b2\u0174\u0504\u0508\u0505\u04fa\u04de\u0512\u0514\u050c\u0501\u04f2\u050e\u04e5\u051b", (byte) 91, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @Generated
    public String getText() {
        return this.text;
    }

    @Generated
    public String getTag() {
        return this.tag;
    }

    @Generated
    public CipherText(String text, String tag) {
        this.text = text;
        this.tag = tag;
    }

    static {
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];

        try {
            desKeySeed = -7854266346159033885L;
            long key = desKeySeed ^ 0x207c1fea35a7cbc4L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0, l = 1; i < l; i++) {
                switch (i) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.D("\u0438\u0433\u03f9\u0411\u0418\u042e\u0412\u03fc\u03fd\u0430\u041c\u0409", (byte) 4, 68);
                        encryptedTable[1] = StringDecoder7.D("\u0415\u0417\u041a\u0415\u043d\u042a\u0428\u042a\u03fd\u041a\u0420\u0409", (byte) 4, 68);
                        encryptedTable[2] = StringDecoder7.E("\u050d\u0505\u0538\u0519\u0513\u04fb\u0508\u0521\u0500\u0520\u0543\u053e\u0500\u0526\u0539\u0520\u0545\u0506\u0504\u0516\u0526\u0529\u0518\u0541\u053a\u0544\u053d\u0545\u054e\u0514\u050f\u0527", (byte) 4, 69);
                        encryptedTable[3] = StringDecoder7.A("\u00c0\u00cd\u00df\u00d8\u00ba\u00ee\u00fb\u00c4\u00df\u00dc\u00ea\u00f7\u00e2\u00c9\u00c5\u00c7\u00fa\u00f9\u00e9\u010a\u00e7\u0105\u00e3\u0113\u00e3\u0108\u0115\u00f7\u0112\u00f1\u00f1\u00d1", (byte) 4, 65);
                        encryptedTable[4] = StringDecoder7.A("\u00dd\u00fc\u00c2\u00f8\u00bd\u00ff\u00e0\u00c2\u00ff\u00c6\u00d6\u00cf", (byte) 4, 65);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.F("\u0511\u0528\u04f7\u051d\u0507\u04f9\u0509\u0520\u0522\u052a\u050f\u0508", (byte) 4, 70);
                        encryptedTable[1] = StringDecoder7.C("\u03f6\u03ed\u03f7\u0408\u0411\u03fb\u0418\u0420\u043f\u0424\u0403\u0409", (byte) 4, 67);
                        encryptedTable[2] = StringDecoder7.A("\u00d4\u00cc\u00ff\u00e0\u00da\u00c2\u00cf\u00e8\u00c7\u00e7\u010a\u0105\u00c7\u00ed\u0100\u00e7\u010c\u00cd\u00cb\u00dd\u00ed\u00f1\u00e3\u00d3\u010f\u00d7\u00d3\u0111\u00d9\u00d6\u00fd\u00e8", (byte) 4, 65);
                        encryptedTable[3] = StringDecoder7.D("\u03fa\u0407\u0419\u0412\u03f4\u0428\u0435\u03fe\u0419\u0416\u0424\u0431\u041c\u0403\u03ff\u0401\u0434\u0433\u0423\u0444\u0421\u0441\u043f\u041f\u0408\u044c\u0432\u040b\u042d\u0416\u0436\u040f", (byte) 4, 68);
                        encryptedTable[4] = StringDecoder7.A("\u00e1\u00dc\u00f8\u00d9\u00c2\u00f5\u0100\u00d8\u00c8\u00d4\u00f8\u00cf", (byte) 4, 65);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.C("\u0418\u0414\u0412\u0407\u03f8\u0411\u043e\u03fe\u043a\u0413\u0435\u0445\u0436\u0426\u041b\u0443\u0424\u0403\u042a\u041e\u0444\u0418\u0450\u041e\u040a\u044b\u0454\u042d\u0446\u0447\u0429\u0436", (byte) 4, 67);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.A("\u00da\u00d1\u00d8\u00d4\u00fa\u00f6\u00fc\u0101\u0109\u00df\u00ca\u0101\u00d5\u00cd\u0104\u00e9\u0106\u0108\u00f3\u00d1\u00cd\u010d\u00e9\u0115\u00cf\u0106\u00f4\u00da\u00db\u00d5\u0108\u00ea", (byte) 4, 65);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Bootstrap for the decode call sites; resolved by the name "c"
    private static Object c(MethodHandles.Lookup lookup, String rawData, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherText.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0159\u017b\u017d\u015d\u0181\u01a0\u0198\u01ae\u019a\u0169\u01a7\u019d\u01ab\u01a5\u016e\u0193\u01b5\u01b4\u01ac\u01b2\u01ac\u0181", (byte) 89, 65), CipherText.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0194\u01a1\u01a0\u0163\u01a3\u019f\u019a\u01a3\u01ae\u019d\u016a\u01a8\u01ac\u01a5\u01a8\u01ae\u0170\u0500\u0504\u0501\u04f6\u04da\u050e\u0510\u0508\u04fd\u04ee\u050a\u04e1\u0517\u0189", (byte) 89, 65) + rawData + StringDecoder7.B("\u016b", (byte) 89, 66) + type.toString(), e);
        }
    }

    @Override
    @Generated
    public String toString() {
        return decodeThree(shiftG & maskH, seedThree) + getText() + decodeFour(shiftJ, seedFour) + getTag() + decodeFive(shiftL, seedFive ^ seedSix);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeOne(int index, long publicKeySec) {
        CallSiteCache holder = CallSiteCache.cells.get(0);
        if (holder == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object site = CallSiteCache.site(bootstrapHandle(), lookup, "\u3e80", decodeType());
                holder = CallSiteCache.keep(0, site, null);
            } catch (LinkageError t) {
                holder = CallSiteCache.keep(0, null, t);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, publicKeySec);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache holder = CallSiteCache.cells.get(1);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CipherText.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException t) {
                holder = CallSiteCache.keep(1, null, CallSiteCache.failure(t));
            } catch (LinkageError t) {
                holder = CallSiteCache.keep(1, null, t);
            }
        }
        return (MethodHandle) holder.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decodeTwo(int index, long publicKeySec) {
        CallSiteCache holder = CallSiteCache.cells.get(2);
        if (holder == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object site = CallSiteCache.site(bootstrapHandle(), lookup, "\u3e83", decodeType());
                holder = CallSiteCache.keep(2, site, null);
            } catch (LinkageError t) {
                holder = CallSiteCache.keep(2, null, t);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, publicKeySec);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeThree(int index, long publicKeySec) {
        CallSiteCache holder = CallSiteCache.cells.get(3);
        if (holder == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object site = CallSiteCache.site(bootstrapHandle(), lookup, "\u3e80", decodeType());
                holder = CallSiteCache.keep(3, site, null);
            } catch (LinkageError t) {
                holder = CallSiteCache.keep(3, null, t);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, publicKeySec);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeFour(int index, long publicKeySec) {
        CallSiteCache holder = CallSiteCache.cells.get(4);
        if (holder == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object site = CallSiteCache.site(bootstrapHandle(), lookup, "\u3e83", decodeType());
                holder = CallSiteCache.keep(4, site, null);
            } catch (LinkageError t) {
                holder = CallSiteCache.keep(4, null, t);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, publicKeySec);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeFive(int index, long publicKeySec) {
        CallSiteCache holder = CallSiteCache.cells.get(5);
        if (holder == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object site = CallSiteCache.site(bootstrapHandle(), lookup, "\u3e86", decodeType());
                holder = CallSiteCache.keep(5, site, null);
            } catch (LinkageError t) {
                holder = CallSiteCache.keep(5, null, t);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, publicKeySec);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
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

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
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
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
