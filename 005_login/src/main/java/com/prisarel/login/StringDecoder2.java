package com.prisarel.login;

import java.lang.invoke.MethodHandle;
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

import lombok.Generated;

public class StringDecoder2 implements ActionHandler, AuthListener {

    private static long seedB = Long.reverse(-6891796104328962429L);
    private static long seedE;
    private static long seedG;
    private static long seedI;
    private static long seedK;
    private static long seedS;
    private static long seedT;
    private static long seedW;
    private static long seedZ;
    private static long seedAc;
    private static long seedAe;
    private static long seedAh;
    private static long seedAj;
    private static long seedAk;
    private static long seedAm;
    private static long seedAo;
    private static long seedAp;
    private static long seedAr;
    private static long key;
    private static int seedC;
    private static int seedD;
    private static int seedF;
    private static int seedH;
    private static int seedJ;
    private static int seedL;
    private static int seedM;
    private static int seedN;
    private static int seedO;
    private static int seedP;
    private static int seedQ;
    private static int seedR;
    private static int seedU;
    private static int seedV;
    private static int seedX;
    private static int seedY;
    private static int seedAa;
    private static int seedAb;
    private static int seedAd;
    private static int seedAf;
    private static int seedAg;
    private static int seedAi;
    private static int seedAl;
    private static int seedAn;
    private static int seedAq;
    private static int seedAs;
    private static int seedAt;
    private static int seedAu;
    private static int seedAv;
    private static int seedAw;
    private static int seedAx;
    private static int zeroOffset = 0;
    private static String[] encoded;

    private static String[] decryptedStrings;
    private final PluginContext source;

    // Decrypts and caches the string at the given index; looked up by name from c.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seedX = seed ^ 0x48L ^ 0x9a6ff9b9754d244L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[]{(byte) (15 + 53), (byte) (16 + 53), (byte) (50 + 33), (byte) (12 + 35), (byte) (60 + 7), (byte) (42 + 24), 67, (byte) (43 + 4), (byte) (5 + 75), (byte) (74 + 1), (byte) (53 + 14), 83, (byte) (26 + 27), (byte) (5 + 75), (byte) (64 + 33), (byte) (91 + 9), (byte) (71 + 29), (byte) (96 + 9), (byte) (104 + 6), (byte) (74 + 29)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (24 + 45), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0156\u0163\u0162\u0125\u0165\u0161\u015c\u0165\u0170\u015f\u012c\u016a\u016e\u0167\u016a\u0170\u0132\u04b7\u04ab\u04c8\u04bf\u04bc\u04d1\u04bf\u04be\u04d5\u04b6\u04d5\u04d8\u04ca\u04d5\u04d0", (byte) 58, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedX >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seedX << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public boolean isEnabled(final BootstrapContext context) {
        return seedAu != 0;
    }

    @Override
    @Generated
    public PluginContext getSource() {
        return this.source;
    }

    @Override
    public boolean isActive() {
        return seedAv != 0;
    }

    @Override
    public boolean checkEntry(final BootstrapContext context, final AuthRequest request, final AuthenticatedSession player) {
        return this.hasValue(context.getStorage().getAccount(), player.isFlagSet() ? linkedString0(zeroOffset, seedB) : linkedString1(seedC & seedD, seedE));
    }

    private boolean hasValue(final AuthSessionData storedUserData, final String s) {
        final String password = (String)storedUserData.getValue(linkedString2(seedF, seedG) + s);
        if (password != null && !password.isEmpty()) {
            final int failures = ValueCodec.parseIntegerOr((String)storedUserData.getValue(linkedString3(seedH, seedI) + s + linkedString4(seedJ, seedK)), seedL);
            return failures != seedM && SecureRandomUtils.getRandom().nextInt(seedN) >= failures ? (seedP & 1) != 0 : (seedO & 1) != 0;
        }
        return seedQ != 0;
    }

    @Generated
    public StringDecoder2(final PluginContext source) {
        this.source = source;
    }

    private static void initStrings() {
        try {
            key = -4505657257352570291L;
            final long seedX = key ^ 0x9a6ff9b9754d244L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (45 + 24), (byte) (3 + 80), (byte) (7 + 40), (byte) (13 + 54), (byte) (5 + 61), (byte) (7 + 60), (byte) (20 + 27), (byte) (23 + 57), (byte) (68 + 7), 67, (byte) (65 + 18), 53, (byte) (49 + 31), (byte) (21 + 76), (byte) (22 + 78), (byte) (94 + 6), (byte) (18 + 87), (byte) (11 + 99), (byte) (33 + 70)}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (4 + 64), (byte) (34 + 35), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedX >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seedX << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int j = 0; j < n; ++j) {
                switch (j) {
                    case 0 ^ 0: {
                        encoded[0] = StringDecoder7.D("\u0555\u0562\u0530\u052d\u0521\u0523\u0524\u0567\u051e\u0535\u0542\u052f", (byte) 102, 68);
                        encoded[1] = StringDecoder7.F("\u0589\u0578\u0595\u058b\u058f\u056a\u0589\u0595\u0562\u059a\u0571\u056a", (byte) 102, 70);
                        encoded[2] = StringDecoder7.E("\u0554\u058d\u0555\u0575\u0580\u055c\u0569\u0597\u05a0\u057b\u0564\u056a", (byte) 102, 69);
                        encoded[3] = StringDecoder7.E("\u0554\u058d\u0555\u0575\u0580\u055c\u0569\u0597\u05a0\u057b\u0564\u056a", (byte) 102, 69);
                        encoded[4] = StringDecoder7.D("\u055f\u0530\u0554\u0544\u055a\u0566\u054f\u0557\u053d\u0537\u0525\u052f", (byte) 102, 68);
                        encoded[5] = StringDecoder7.A("\u017d\u01b6\u017e\u019e\u01a9\u0185\u0192\u01c0\u01c9\u01a4\u018d\u0193", (byte) 102, 65);
                        encoded[6] = StringDecoder7.B("\u01b9\u01c6\u0194\u0191\u0185\u0187\u0188\u01cb\u0182\u0199\u01a6\u0193", (byte) 102, 66);
                        encoded[7] = StringDecoder7.A("\u01b2\u01a1\u01be\u01b4\u01b8\u0193\u01b2\u01be\u018b\u01c3\u019a\u0193", (byte) 102, 65);
                        encoded[8] = StringDecoder7.B("\u019d\u01bb\u019b\u01a8\u01c8\u01a3\u0197\u0182\u018b\u01c3\u01ae\u0193", (byte) 102, 66);
                        encoded[9] = StringDecoder7.F("\u056d\u055a\u057b\u057a\u0577\u0592\u056b\u059c\u05a1\u0573\u0564\u056a", (byte) 102, 70);
                        encoded[10] = StringDecoder7.A("\u01a1\u01b1\u0197\u01b5\u019a\u0195\u01ba\u01a0\u01bf\u01a1\u01b8\u0193", (byte) 102, 65);
                        encoded[11] = StringDecoder7.F("\u0554\u058d\u0555\u0575\u0580\u055c\u0569\u0597\u05a0\u057b\u0564\u056a", (byte) 102, 70);
                        encoded[12] = StringDecoder7.E("\u0590\u059d\u056b\u0568\u055c\u055e\u055f\u05a2\u0559\u0570\u057d\u056a", (byte) 102, 69);
                        encoded[13] = StringDecoder7.A("\u01b2\u01a1\u01be\u01b4\u01b8\u0193\u01b2\u01be\u018b\u01c3\u019a\u0193", (byte) 102, 65);
                        encoded[14] = StringDecoder7.C("\u054a\u0554\u055c\u055b\u0561\u0556\u0562\u053f\u0565\u0541\u0558\u052f", (byte) 102, 67);
                        break;
                    }
                    case 0 ^ 1: {
                        encoded[0] = StringDecoder7.A("\u01bb\u0195\u01b0\u0180\u0188\u01c0\u019b\u01bd\u01cb\u019d\u01cc\u0193", (byte) 102, 65);
                        encoded[1] = StringDecoder7.B("\u01b7\u01bb\u018f\u01b3\u0192\u01bd\u0184\u01a2\u01bb\u018d\u019e\u0193", (byte) 102, 66);
                        encoded[2] = StringDecoder7.B("\u0196\u0196\u01ba\u01a4\u01c3\u0180\u01b5\u01ca\u01b6\u0197\u01cc\u01c9\u01ad\u01c9\u01a3\u01c2\u01af\u01cf\u01d0\u01a8\u01b5\u01a1\u019e\u019f", (byte) 102, 66);
                        encoded[3] = StringDecoder7.D("\u052f\u055f\u054f\u0559\u0538\u0544\u0566\u0534\u0556\u0536\u0554\u0522\u0537\u0558\u0543\u052e\u0540\u0546\u056b\u0568\u0563\u054d\u053a\u053b", (byte) 102, 68);
                        encoded[4] = StringDecoder7.C("\u0530\u055a\u052c\u0543\u0539\u0537\u0557\u0542\u055e\u0533\u053a\u0526\u0535\u0561\u0540\u0539\u054b\u0530\u052b\u0541\u0547\u054d\u053a\u053b", (byte) 102, 67);
                        encoded[5] = StringDecoder7.B("\u0191\u01a2\u01a1\u01c8\u019b\u01c9\u01bd\u0197\u019e\u01a9\u01ca\u01c7\u01b1\u01c0\u01ca\u01ac\u01c8\u01ae\u01c1\u01ac\u01ad\u01c7\u019e\u019f", (byte) 102, 66);
                        encoded[6] = StringDecoder7.E("\u057b\u0578\u055b\u0550\u0570\u0579\u0560\u0581\u0577\u0597\u0597\u056a", (byte) 102, 69);
                        encoded[7] = StringDecoder7.B("\u017e\u01b8\u018f\u01a4\u01bc\u017f\u0184\u01c1\u018c\u01ac\u01cc\u0193", (byte) 102, 66);
                        encoded[8] = StringDecoder7.D("\u054e\u055e\u0540\u0551\u053c\u0531\u0564\u0522\u0550\u0566\u0529\u052f", (byte) 102, 68);
                        encoded[9] = StringDecoder7.E("\u056d\u058b\u0596\u058c\u057c\u058f\u0589\u057d\u0578\u0563\u0579\u056a", (byte) 102, 69);
                        encoded[10] = StringDecoder7.A("\u0182\u019b\u018e\u0198\u019c\u01c5\u01b5\u01c6\u018a\u0186\u0185\u0193", (byte) 102, 65);
                        encoded[11] = StringDecoder7.A("\u0191\u017c\u01a1\u01a8\u0188\u01c0\u01c6\u01ab\u0184\u01a4\u01a8\u01b9\u019d\u01c1\u01d1\u018e\u0191\u01d3\u0190\u01c0\u01a5\u01d7\u019e\u019f", (byte) 102, 65);
                        encoded[12] = StringDecoder7.F("\u0597\u0599\u0585\u058d\u0599\u0597\u0582\u0597\u055d\u0564\u0585\u056a", (byte) 102, 70);
                        encoded[13] = StringDecoder7.A("\u017c\u0199\u0190\u01bc\u01a6\u01c4\u01c7\u0195\u0184\u01c6\u01bc\u0193", (byte) 102, 65);
                        encoded[14] = StringDecoder7.B("\u01c2\u01b8\u0196\u01b3\u01ba\u01a7\u0185\u01c2\u018b\u018b\u0199\u01a2\u0182\u01a4\u01a2\u019e\u01aa\u01d6\u01c0\u018d\u01cd\u01c7\u019e\u019f", (byte) 102, 66);
                        break;
                    }
                    case 0 ^ 2: {
                        encoded[0] = StringDecoder7.D("\u052c\u052e\u051f\u052e\u0545\u055b\u0542\u051f\u0563\u0557\u053f\u0562\u0556\u055f\u056a\u0563\u055d\u0540\u0545\u0566\u0540\u0573\u053a\u053b", (byte) 102, 68);
                        break;
                    }
                    case 0 ^ 4: {
                        encoded[0] = StringDecoder7.B("\u0194\u019b\u01c1\u01a5\u017f\u0195\u01ba\u01b4\u01bc\u0189\u0197\u0199\u0189\u019c\u01ad\u018b\u01c2\u01a2\u01a8\u0196\u01d7\u01a1\u019e\u019f", (byte) 102, 66);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public DesStringCipher[] resolveArgs(final BootstrapContext context, final AuthRequest p, final AuthenticatedSession player, final AuthStatusCallback messageConsumer) {
        final AuthSessionData storedUserData = context.getStorage().getAccount();
        final boolean hasSessionOrAuth = player.isFlagSet();
        final String pin = Formatter.replaceLegacyB(StringDecryptor7.decodeBase64Text(storedUserData.getOrDefault(linkedString7(seedR, StringDecoder2.seedS ^ StringDecoder2.seedT) + (hasSessionOrAuth ? linkedString8(seedU & seedV, seedW) : linkedString9(seedX & seedY, seedZ)), linkedString10(seedAa & seedAb, seedAc))).replace(linkedString5(seedAd, seedAe), linkedString6(seedAf & seedAg, seedAh)));
        final String savedDevice = (String)storedUserData.getValue(linkedString11(seedAi, seedAj ^ StringDecoder2.seedAk) + (hasSessionOrAuth ? linkedString12(seedAl, seedAm) : linkedString13(seedAn, seedAo ^ StringDecoder2.seedAp)) + linkedString14(seedAq, seedAr));
        if (savedDevice != null && !savedDevice.isEmpty()) {
            messageConsumer.sendPair(pin, StringDecryptor7.decodeBase64Text(savedDevice));
        } else {
            messageConsumer.sendPlain(pin);
        }
        final AccessSlot[] accessSlots = new AccessSlot[seedAs];
        accessSlots[seedAt] = AccessSlot.DEFAULT;
        return DesStringCipher.resolveAll(p, accessSlots);
    }

    // Caches, per cell, a resolved call site or handle, or the error raised while resolving it.
    private static final class LinkageCell {
        static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell>(16);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new LinkageCell(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle boot, Object... args) {
            try {
                Object result = boot.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) result;
                if (!cs.getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;

            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                Object result = boot.invokeWithArguments(args);
                return java.lang.invoke.MethodHandles.identity(type).invoke(result);
            } catch (Error e) {
                throw e;

            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError mapped = new java.lang.IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                mapped = new java.lang.IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                mapped = new java.lang.NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                mapped = new java.lang.NoSuchFieldError(error.getMessage());
            }
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
    static {
        seedC = 262144 >>> 82 | 262144 << ~82 + 1;
        seedD = Integer.reverse(-1);
        seedE = Long.reverse(-6891796104328962429L);
        seedF = Integer.reverse(1073741824);
        seedG = Long.reverse(-6891796104328962429L);
        seedH = Integer.reverse(-1073741824);
        seedI = Long.reverse(-6891796104328962429L);
        seedJ = 1 >>> 254 | 1 << ~254 + 1;
        seedK = Long.reverse(-6891796104328962429L);
        seedL = (-1 >>> 9 | -1 << ~9 + 1) & ~0;
        seedM = Integer.reverse(-1);
        seedN = Integer.reverse(637534208);
        seedO = Integer.reverse(Integer.MIN_VALUE);
        seedP = 0 >>> 200 | 0 << ~200 + 1;
        seedQ = Integer.reverse(0);
        seedR = (1310720 >>> 210 | 1310720 << -210) & ~0;
        seedS = Long.reverse(-5594759411646259581L);
        seedT = Long.reverse(1297036692682702848L);
        seedU = Integer.reverse(1610612736);
        seedV = (-1 >>> 58 | -1 << -58) & ~0;
        seedW = Long.reverse(-6891796104328962429L);
        seedX = Integer.reverse(-536870912);
        seedY = Integer.reverse(-1);
        seedZ = Long.reverse(-6891796104328962429L);
        seedAa = (256 >>> 69 | 256 << -69) & ~0;
        seedAb = (-1 >>> 217 | -1 << -217) & ~0;
        seedAc = Long.reverse(-6891796104328962429L);
        seedAd = (37748736 >>> 182 | 37748736 << ~182 + 1) & ~0;
        seedAe = Long.reverse(-6891796104328962429L);
        seedAf = Integer.reverse(1342177280);
        seedAg = -1 >>> 230 | -1 << ~230 + 1;
        seedAh = Long.reverse(-6891796104328962429L);
        seedAi = Integer.reverse(-805306368);
        seedAj = Long.reverse(-5594759411646259581L);
        seedAk = Long.reverse(1297036692682702848L);
        seedAl = 768 >>> 134 | 768 << ~134 + 1;
        seedAm = Long.reverse(-6891796104328962429L);
        seedAn = Integer.reverse(-1342177280);
        seedAo = Long.reverse(-5594759411646259581L);
        seedAp = Long.reverse(1297036692682702848L);
        seedAq = Integer.reverse(1879048192);
        seedAr = Long.reverse(-6891796104328962429L);
        seedAs = Integer.reverse(Integer.MIN_VALUE);
        seedAt = (0 >>> 153 | 0 << -153) & ~0;
        seedAu = 0 >>> 133 | 0 << -133;
        seedAv = 0 >>> 245 | 0 << ~245 + 1;
        seedAw = (15 >>> 192 | 15 << -192) & ~0;
        seedAx = 491520 >>> 15 | 491520 << -15;
        decryptedStrings = new String[seedAw];
        encoded = new String[seedAx];
        initStrings();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1,
                        MethodHandles.lookup().findStatic(StringDecoder2.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                linked = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        });
    }

    private static MethodType stringIntType() {
        return MethodType.methodType(String.class, new Class<?>[]{
                int.class,
                long.class
        });
    }

    // Bootstrap method: binds a mutable call site to the static method a.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    StringDecoder2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u046a\u048c\u048e\u046e\u0492\u04b1\u04a9\u04bf\u04ab\u047a\u04b8\u04ae\u04bc\u04b6\u047f\u04a4\u04c6\u04c5\u04bd\u04c3\u04bd\u0492", (byte) 47, 67), StringDecoder2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04a5\u04b2\u04b1\u0474\u04b4\u04b0\u04ab\u04b4\u04bf\u04ae\u047b\u04b9\u04bd\u04b6\u04b9\u04bf\u0481\u0806\u07fa\u0817\u080e\u080b\u0820\u080e\u080d\u0824\u0805\u0824\u0827\u0819\u0824\u081f\u049c", (byte) 47, 68) + name + StringDecoder7.F("\u0525", (byte) 47, 70) + type.toString(), e);
        }
    }

    private static String linkedString0(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(0, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString1(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString2(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString3(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString4(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e86", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString5(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e8c", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString6(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e8f", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString7(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString8(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString9(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e86", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(10, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString10(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e89", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(11, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString11(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e92", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(12, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString12(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e95", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(13, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString13(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e98", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(14, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkedString14(int v1, long v2) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e9b", stringIntType()), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(15, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(v1, v2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
}
