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

public class MessageBundle extends BaseCommand {

    public MessageBundle(AuthPlugin plugin) {
        super(plugin, decryptSite20(zeroValue, keyWordS),
                decryptSite21(lowBitsA & lowBitsB, keyWordO),
                enabledFlagB != 0, enabledFlagA != 0, new String[resultLengthB]);
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        sender.sendMessage(decryptSite0(lengthA, keyWordQ ^ keyWordP));
        if(sender instanceof Player2) {
            ChannelMessenger messenger = ChannelMessenger.create(plugin, (Player2) sender);
            messenger.sendAction(decryptSite1(sizeE, keyWordAf ^ keyWordG), decryptSite2(flagBitsA, keyWordA ^ keyWordAc));
            messenger.sendDetail(decryptSite3(flagBitsC & maskIntB, keyWordY), decryptSite4(flagBitsI, keyWordU));
            messenger.sendAction(decryptSite5(flagBitsB, keyWordJ ^ keyWordAe), decryptSite6(sizeD, keyWordL ^ keyWordAb));
            messenger.sendAction(decryptSite7(sizeF, keyWordAi), decryptSite8(flagBitsL, keyWordK));
            messenger.sendAction(decryptSite9(sizeA, keyWordAk ^ keyWordD), decryptSite10(sizeC, keyWordAa ^ keyWordR));
            if(state == ConfigSource.EXTENDED)
                messenger.sendAction(decryptSite11(sizeB, keyWordAg ^ keyWordF), decryptSite12(flagBitsJ, keyWordI ^ keyWordC));
        } else {
            sender.sendMessage(decryptSite13(maskLongE, keyWordZ ^ keyWordAd));
            sender.sendMessage(decryptSite14(flagBitsE & maskIntA, keyWordX));
            sender.sendMessage(decryptSite15(flagBitsK, keyWordH));
            sender.sendMessage(decryptSite16(flagBitsH, keyWordN ^ keyWordAj));
            sender.sendMessage(decryptSite17(flagBitsF, keyWordB ^ keyWordV));
            if(state == ConfigSource.EXTENDED)
                sender.sendMessage(decryptSite18(flagBitsD, keyWordM ^ keyWordW));
        }
        sender.sendMessage(decryptSite19(flagBitsG, keyWordT ^ keyWordAh));
    }
    private static long keyWordA;

    private static int lowBitsA;
    private static int lowBitsB;
    private static String[] decodedCache;
    private static String[] messageTable;
    private static int flagBitsA;
    private static int flagBitsB;
    private static int flagBitsC;
    private static int flagBitsD;
    private static int flagBitsE;
    private static int flagBitsF;
    private static int flagBitsG;
    private static int flagBitsH;
    private static int flagBitsI;
    private static int flagBitsJ;
    private static int flagBitsK;
    private static int flagBitsL;
    private static long keyWordAa;
    private static long keyWordAb;
    private static long keyWordAc;
    private static long keyWordAd;
    private static int cacheSize;
    private static long keyWordAe;
    private static long keyWordAf;
    private static long keyWordAg;
    private static long keyWordAh;
    private static long keyWordAi;
    private static long keyWordAj;
    private static long keyWordAk;
    private static int stringCount;
    private static long encryptedKey;

    // Looked up by name from the bootstrap method; decrypts and caches the message at the given index.
    private static String a(int index, long param) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeySpecException {
        long key = param ^ 0x3aL ^ 0xd74a1fbb9e9257c8L;
        if(decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 114, 66));
            }
            final byte[] keyInBytes = new byte[8];
            keyInBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyInBytes[j] = (byte) (key << (j << 3) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyInBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(messageTable[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }
    private static long keyWordB;

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    private static long keyWordC;

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageBundle.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 51, 65), MessageBundle.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 51, 67) + methodName + StringDecoder7.C("", (byte) 51, 67) + methodType.toString(), e);
        }
    }
    private static long keyWordD;
    private static long keyWordF;
    private static long keyWordG;
    private static long keyWordH;
    private static long keyWordI;
    private static long keyWordJ;
    private static long keyWordK;
    private static long keyWordL;
    private static long keyWordM;
    private static long keyWordN;
    private static long keyWordO;
    private static long keyWordP;
    private static long keyWordQ;
    private static long keyWordR;
    private static long keyWordS;
    private static long keyWordT;
    private static long keyWordU;
    private static long keyWordV;
    private static long keyWordW;
    private static long keyWordX;
    private static long keyWordY;
    private static long keyWordZ;
    private static int zeroValue = 0 >>> (21 << 3) | 0 << -21;
    private static int lengthA;
    private static int sizeA;
    private static int sizeB;
    private static int sizeC;
    private static int sizeD;
    private static int sizeE;
    private static int sizeF;
    private static int maskIntA;
    private static int maskIntB;
    private static int maskLongE;
    private static int resultLengthB;
    private static int enabledFlagA;
    private static int enabledFlagB;

    // Arguments for the string call sites, then the message tables.
    static {
        keyWordS = Long.reverse(-5197884601738069969L);
        lowBitsA = Integer.reverse(Integer.MIN_VALUE);
        lowBitsB = Integer.reverse(-1);
        keyWordO = Long.reverse(-5197884601738069969L);
        enabledFlagB = Integer.reverse(0);
        enabledFlagA = Integer.reverse(0);
        resultLengthB = (0 >>> 251 | 0 << ~251 + 1) & ~0;
        lengthA = Integer.reverse(1073741824);
        keyWordQ = Long.reverse(-1450889711765817297L);
        keyWordP = Long.reverse(6629298651489370112L);
        sizeE = 12288 >>> 44 | 12288 << -44;
        keyWordAf = Long.reverse(-1450889711765817297L);
        keyWordG = Long.reverse(6629298651489370112L);
        flagBitsA = Integer.reverse(536870912);
        keyWordA = Long.reverse(-1450889711765817297L);
        keyWordAc = Long.reverse(6629298651489370112L);
        flagBitsC = Integer.reverse(-1610612736);
        maskIntB = Integer.reverse(-1);
        keyWordY = Long.reverse(-5197884601738069969L);
        flagBitsI = Integer.reverse(1610612736);
        keyWordU = Long.reverse(-5197884601738069969L);
        flagBitsB = (28 >>> 66 | 28 << -66) & ~0;
        keyWordJ = Long.reverse(-1450889711765817297L);
        keyWordAe = Long.reverse(6629298651489370112L);
        sizeD = (524288 >>> 176 | 524288 << ~176 + 1) & ~0;
        keyWordL = Long.reverse(-1450889711765817297L);
        keyWordAb = Long.reverse(6629298651489370112L);
        sizeF = 18874368 >>> 245 | 18874368 << -245;
        keyWordAi = Long.reverse(-5197884601738069969L);
        flagBitsL = Integer.reverse(1342177280);
        keyWordK = Long.reverse(-5197884601738069969L);
        sizeA = 2816 >>> 168 | 2816 << -168;
        keyWordAk = Long.reverse(-1450889711765817297L);
        keyWordD = Long.reverse(6629298651489370112L);
        sizeC = (192 >>> 68 | 192 << -68) & ~0;
        keyWordAa = Long.reverse(-1450889711765817297L);
        keyWordR = Long.reverse(6629298651489370112L);
        sizeB = 3407872 >>> 210 | 3407872 << -210;
        keyWordAg = Long.reverse(-1450889711765817297L);
        keyWordF = Long.reverse(6629298651489370112L);
        flagBitsJ = Integer.reverse(1879048192);
        keyWordI = Long.reverse(-1450889711765817297L);
        keyWordC = Long.reverse(6629298651489370112L);
        maskLongE = (31457280 >>> 85 | 31457280 << ~85 + 1) & ~0;
        keyWordZ = Long.reverse(-1450889711765817297L);
        keyWordAd = Long.reverse(6629298651489370112L);
        flagBitsE = Integer.reverse(134217728);
        maskIntA = (-1 >>> 27 | -1 << ~27 + 1) & ~0;
        keyWordX = Long.reverse(-5197884601738069969L);
        flagBitsK = Integer.reverse(-2013265920);
        keyWordH = Long.reverse(-5197884601738069969L);
        flagBitsH = Integer.reverse(1207959552);
        keyWordN = Long.reverse(-1450889711765817297L);
        keyWordAj = Long.reverse(6629298651489370112L);
        flagBitsF = Integer.reverse(-939524096);
        keyWordB = Long.reverse(-1450889711765817297L);
        keyWordV = Long.reverse(6629298651489370112L);
        flagBitsD = Integer.reverse(671088640);
        keyWordM = Long.reverse(-1450889711765817297L);
        keyWordW = Long.reverse(6629298651489370112L);
        flagBitsG = Integer.reverse(-1476395008);
        keyWordT = Long.reverse(-1450889711765817297L);
        keyWordAh = Long.reverse(6629298651489370112L);
        cacheSize = (88 >>> 66 | 88 << ~66 + 1) & ~0;
        stringCount = (2883584 >>> 113 | 2883584 << -113) & ~0;
        decodedCache = new String[cacheSize];
        messageTable = new String[stringCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            encryptedKey = -855763568649913385L;
            long key = encryptedKey ^ 0xd74a1fbb9e9257c8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyInBytes = new byte[8];
            keyInBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyInBytes[j] = (byte) (key << (j << 3) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyInBytes)), new IvParameterSpec(new byte[8]));
            for(int method = 0, methodLimit = 1; method < methodLimit; method++) {
                switch (method) {
                    case 0:
                        messageTable[0] = StringDecoder7.B("", (byte) 1, 66);
                        messageTable[1] = StringDecoder7.A("", (byte) 1, 65);
                        messageTable[2] = StringDecoder7.E("", (byte) 1, 69);
                        messageTable[3] = StringDecoder7.F("", (byte) 1, 70);
                        messageTable[4] = StringDecoder7.F("", (byte) 1, 70);
                        messageTable[5] = StringDecoder7.B("", (byte) 1, 66);
                        messageTable[6] = StringDecoder7.F("", (byte) 1, 70);
                        messageTable[7] = StringDecoder7.F("", (byte) 1, 70);
                        messageTable[8] = StringDecoder7.E("", (byte) 1, 69);
                        messageTable[9] = StringDecoder7.B("", (byte) 1, 66);
                        messageTable[10] = StringDecoder7.C("", (byte) 1, 67);
                        messageTable[11] = StringDecoder7.E("", (byte) 1, 69);
                        messageTable[12] = StringDecoder7.A("", (byte) 1, 65);
                        messageTable[13] = StringDecoder7.E("", (byte) 1, 69);
                        messageTable[14] = StringDecoder7.C("", (byte) 1, 67);
                        messageTable[15] = StringDecoder7.B("", (byte) 1, 66);
                        messageTable[16] = StringDecoder7.E("", (byte) 1, 69);
                        messageTable[17] = StringDecoder7.D("", (byte) 1, 68);
                        messageTable[18] = StringDecoder7.E("", (byte) 1, 69);
                        messageTable[19] = StringDecoder7.B("", (byte) 1, 66);
                        messageTable[20] = StringDecoder7.A("", (byte) 1, 65);
                        messageTable[21] = StringDecoder7.C("", (byte) 1, 67);
                        break;
                    case 1:
                        messageTable[0] = StringDecoder7.E("", (byte) 1, 69);
                        messageTable[1] = StringDecoder7.C("", (byte) 1, 67);
                        messageTable[2] = StringDecoder7.A("", (byte) 1, 65);
                        messageTable[3] = StringDecoder7.A("", (byte) 1, 65);
                        messageTable[4] = StringDecoder7.A("", (byte) 1, 65);
                        messageTable[5] = StringDecoder7.C("", (byte) 1, 67);
                        messageTable[6] = StringDecoder7.B("", (byte) 1, 66);
                        messageTable[7] = StringDecoder7.F("", (byte) 1, 70);
                        messageTable[8] = StringDecoder7.D("", (byte) 1, 68);
                        messageTable[9] = StringDecoder7.F("", (byte) 1, 70);
                        messageTable[10] = StringDecoder7.D("", (byte) 1, 68);
                        messageTable[11] = StringDecoder7.A("", (byte) 1, 65);
                        messageTable[12] = StringDecoder7.E("", (byte) 1, 69);
                        messageTable[13] = StringDecoder7.B("", (byte) 1, 66);
                        messageTable[14] = StringDecoder7.E("", (byte) 1, 69);
                        messageTable[15] = StringDecoder7.B("", (byte) 1, 66);
                        messageTable[16] = StringDecoder7.B("", (byte) 1, 66);
                        messageTable[17] = StringDecoder7.D("", (byte) 1, 68);
                        messageTable[18] = StringDecoder7.B("", (byte) 1, 66);
                        messageTable[19] = StringDecoder7.C("", (byte) 1, 67);
                        messageTable[20] = StringDecoder7.B("", (byte) 1, 66);
                        messageTable[21] = StringDecoder7.B("", (byte) 1, 66);
                        break;
                    case 2:
                        messageTable[0] = StringDecoder7.C("", (byte) 1, 67);
                        break;
                    case 4:
                        messageTable[0] = StringDecoder7.E("", (byte) 1, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String decryptSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(MessageBundle.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite19(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite20(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite21(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

}
