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

public class StringDecryptor2 implements BaseEventHandler {

    private final PluginContext owner;

    private static long lastKeyA;
    private static long keyB;
    private static long keyC;
    private static long keyD;
    private static long keyE;
    private static long keyF;
    private static long keyG;
    private static long keyH;
    private static long keyI;
    private static long keyJ;
    private static long keyK;
    private static long keyL;
    private static long keyM;
    private static long keyN;
    private static long keyO;
    private static long keyP;
    private static long keyQ;
    private static long keyR;
    private static long keyS;
    private static long keyT;
    private static long keyU;
    private static long keyV;
    private static long keyW;
    private static long keyX;
    private static long keyY;
    private static int rotatedConst = (147456 >>> 14) | (147456 << -14);
    private static int siteCount;
    private static int zeroIndex;
    private static long cipherSeed;
    private static final int zeroMarker;

    private static int siteIndexA;
    private static int siteIndexB;
    private static int siteIndexC;
    private static int siteIndexD;
    private static int siteIndexE;
    private static int siteIndexF;
    private static int siteIndexG;
    private static int siteIndexH;
    private static int siteIndexI;
    private static int siteIndexJ;
    private static int siteIndexK;
    private static int siteIndexL;
    private static int siteIndexM;
    private static int siteIndexN;
    private static int siteMaskA;
    private static int siteMaskB;
    private static int siteMaskC;
    private static int siteMaskD;
    private static int siteMaskE;
    private static int siteMaskF;
    private static int siteMaskG;
    private static int siteMaskH;
    private static int siteMaskI;
    private static int siteMaskJ;
    private static int sampleBound = Integer.reverse(637534208);
    private static int sampleThreshold = 4096 >>> 171 | 4096 << ~171 + 1;
    private static int stringTableSize;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int decodedStringCount;
    private static int encodedStringCount;

    private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            MethodType mt = MethodType.fromMethodDescriptorString(
                    StringDecoder7.E("", (byte)118, 69),
                    StringDecryptor2.class.getClassLoader()
            );
            MutableCallSite site = new MutableCallSite(
                    lookup.findStatic(
                            StringDecryptor2.class,
                            (
                                    new String(
                                            new byte[]{97},
                                            StandardCharsets.UTF_8
                                    )
                            ),
                            mt
                    ).asType(methodType)
            );
            return site;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)118, 68) + str + StringDecoder7.D("", (byte)118, 68) + methodType.toString(), e);
        }
    }

    public StringDecryptor2(PluginContext owner) {
        this.owner = owner;
    }

    @Override
    public EncryptedStrings4[] build(CallSiteTable callSiteTable, PlayerSession session, DataStore store) {
        decryptSite0(siteIndexB & siteMaskD, keyV);
        CodeEmitter emitter = CodeEmitter.create(callSiteTable, session);
        if (store.isReady()) {
            session.log(decryptSite1(siteMaskG & siteMaskC, lastKeyA));
            session.log(decryptSite2(siteMaskE, (keyI ^ keyG)));
            session.log(decryptSite3(siteIndexA, keyB));
            session.log(decryptSite4(siteIndexC, (keyL ^ keyK)));
            session.log(decryptSite5(siteIndexH, (keyU ^ keyM)));
            emitter.add((decryptSite6(siteIndexM, keyH)), (decryptSite7(siteIndexL, (keyD ^ keyJ))));
            session.log(decryptSite8(siteIndexD & siteMaskA, keyP));
        } else {
            session.log(decryptSite9(siteMaskF & siteMaskH, keyN));
            session.log(decryptSite10(siteIndexN, (keyQ ^ keyT)));
            session.log(decryptSite11(siteIndexE, (keyC ^ keyR)));
            session.log(decryptSite12(siteMaskJ, keyF));
            session.log(decryptSite13(siteMaskI, keyY));
            emitter.add((decryptSite14(siteIndexJ, (keyW ^ keyO))), (decryptSite15(siteIndexG, (keyE ^ keyX))));
            session.log(decryptSite16(siteMaskB & siteIndexF, keyS));
        }
        HandlerPhaseKind[] typeIdentifications = new HandlerPhaseKind[siteCount];
        typeIdentifications[zeroIndex] = HandlerPhaseKind.DEFAULT;
        return EncryptedStrings4.convertAll(session, typeIdentifications);
    }

    @Override
    public boolean isApplicable(CallSiteTable callSiteTable, PlayerSession session, DataStore store) {
        boolean triggered = !callSiteTable.getHookState().onHook() && callSiteTable.getSettings().getLevel() != rotatedConst
                && RandomUtil.getRandom().nextInt(sampleBound) <= sampleThreshold;
        if (triggered) {
            return (siteIndexK & 1) != 0;
        } else {
            return (siteIndexI & 1) != 0;
        }
    }

    private static void initEncodedStrings() {
        cipherSeed = 2277241239320537665L;
        long key = (((cipherSeed ^ 0x83b9788317127c07L)));
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((key << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            byte[] ivBytes = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(ivBytes));
            for (int part = 0; part < 1; part++) {
                switch (part) {
                case 0:
                    encodedStrings[0] = StringDecoder7.F("", (byte)101, 70);
                    encodedStrings[1] = StringDecoder7.B("", (byte)101, 66);
                    encodedStrings[2] = StringDecoder7.B("", (byte)101, 66);
                    encodedStrings[3] = StringDecoder7.A("", (byte)101, 65);
                    encodedStrings[4] = StringDecoder7.D("", (byte)101, 68);
                    encodedStrings[5] = StringDecoder7.F("", (byte)101, 70);
                    encodedStrings[6] = StringDecoder7.D("", (byte)101, 68);
                    encodedStrings[7] = StringDecoder7.F("", (byte)101, 70);
                    encodedStrings[8] = StringDecoder7.B("", (byte)101, 66);
                    encodedStrings[9] = StringDecoder7.D("", (byte)101, 68);
                    encodedStrings[10] = StringDecoder7.C("", (byte)101, 67);
                    encodedStrings[11] = StringDecoder7.A("", (byte)101, 65);
                    encodedStrings[12] = StringDecoder7.C("", (byte)101, 67);
                    encodedStrings[13] = StringDecoder7.D("", (byte)101, 68);
                    encodedStrings[14] = StringDecoder7.C("", (byte)101, 67);
                    encodedStrings[15] = StringDecoder7.F("", (byte)101, 70);
                    encodedStrings[16] = StringDecoder7.E("", (byte)101, 69);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.A("", (byte)101, 65);
                    encodedStrings[1] = StringDecoder7.C("", (byte)101, 67);
                    encodedStrings[2] = StringDecoder7.E("", (byte)101, 69);
                    encodedStrings[3] = StringDecoder7.C("", (byte)101, 67);
                    encodedStrings[4] = StringDecoder7.F("", (byte)101, 70);
                    encodedStrings[5] = StringDecoder7.E("", (byte)101, 69);
                    encodedStrings[6] = StringDecoder7.E("", (byte)101, 69);
                    encodedStrings[7] = StringDecoder7.E("", (byte)101, 69);
                    encodedStrings[8] = StringDecoder7.E("", (byte)101, 69);
                    encodedStrings[9] = StringDecoder7.E("", (byte)101, 69);
                    encodedStrings[10] = StringDecoder7.D("", (byte)101, 68);
                    encodedStrings[11] = StringDecoder7.D("", (byte)101, 68);
                    encodedStrings[12] = StringDecoder7.D("", (byte)101, 68);
                    encodedStrings[13] = StringDecoder7.B("", (byte)101, 66);
                    encodedStrings[14] = StringDecoder7.E("", (byte)101, 69);
                    encodedStrings[15] = StringDecoder7.A("", (byte)101, 65);
                    encodedStrings[16] = StringDecoder7.F("", (byte)101, 70);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.D("", (byte)101, 68);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.D("", (byte)101, 68);
                    break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public PluginContext getOwner() {
        return owner;
    }

    // Looked up by name ("a") from the bootstrap method.
    private static String a(int index, long encrypt8)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        encrypt8 ^= 63L;
        long key = (((encrypt8 ^ 0x83b9788317127c07L)));
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)95, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((key << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            byte[] ivBytes = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(ivBytes));
            decodedStrings[index] = new String(
                    (
                            cipher.doFinal(
                                    Base64.getDecoder().decode(
                                            encodedStrings[index]
                                    )
                            )
                    ),
                    StandardCharsets.UTF_8
            );
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(0, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                MethodHandles.Lookup l3 = MethodHandles.lookup();
                MethodHandle boot = l3.findStatic(StringDecryptor2.class, "", bootstrapType());
                cached = CallSiteLinkage.keep(1, (Object) boot, null);
            } catch (ReflectiveOperationException roe) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(roe));
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parts = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parts);
    }

    private static MethodType decryptType() {
        Class<?>[] parts = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parts);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(2, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(3, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(4, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(5, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(6, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(7, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(8, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(9, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(10, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(11, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(12, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite12(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(13);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(13, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(14);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(14, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(15);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(15, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite15(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(16);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(16, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite16(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(17);
        if (cached == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                CallSite cs = (CallSite) CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType());
                cached = CallSiteLinkage.keep(17, (Object) cs, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            return (String) mh.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        lastKeyA = Long.reverse(9102981569169480184L);
        keyB = Long.reverse(9102981569169480184L);
        keyC = Long.reverse(-9055532128388359688L);
        keyD = Long.reverse(-9055532128388359688L);
        keyE = Long.reverse(-9055532128388359688L);
        keyF = Long.reverse(9102981569169480184L);
        keyG = Long.reverse(-288230376151711744L);
        keyH = Long.reverse(9102981569169480184L);
        keyI = Long.reverse(-9055532128388359688L);
        keyJ = Long.reverse(-288230376151711744L);
        keyK = Long.reverse(-288230376151711744L);
        keyL = Long.reverse(-9055532128388359688L);
        keyM = Long.reverse(-288230376151711744L);
        keyN = Long.reverse(9102981569169480184L);
        keyO = Long.reverse(-288230376151711744L);
        keyP = Long.reverse(9102981569169480184L);
        keyQ = Long.reverse(-9055532128388359688L);
        keyR = Long.reverse(-288230376151711744L);
        keyS = Long.reverse(9102981569169480184L);
        keyT = Long.reverse(-288230376151711744L);
        keyU = Long.reverse(-9055532128388359688L);
        keyV = Long.reverse(9102981569169480184L);
        keyW = Long.reverse(-9055532128388359688L);
        keyX = Long.reverse(-288230376151711744L);
        keyY = Long.reverse(9102981569169480184L);
        siteCount = ((262144 >>> 114) | (262144 << -114)) & ~0;
        zeroIndex = (0 >>> 158) | (0 << ~158 + 1);
        siteIndexA = (6 >>> 33) | (6 << ~33 + 1);
        siteIndexB = (0 >>> 118) | (0 << ~118 + 1);
        siteIndexC = Integer.reverse(536870912);
        siteIndexD = (4096 >>> 41) | (4096 << ~41 + 1);
        siteIndexE = (5767168 >>> 51) | (5767168 << ~51 + 1);
        siteIndexF = Integer.reverse(-1);
        siteIndexG = Integer.reverse(-268435456);
        siteIndexH = Integer.reverse(-1610612736);
        siteIndexI = Integer.reverse(0);
        siteIndexJ = Integer.reverse(1879048192);
        siteIndexK = Integer.reverse(Integer.MIN_VALUE);
        siteIndexL = Integer.reverse(-536870912);
        siteIndexM = Integer.reverse(1610612736);
        siteIndexN = Integer.reverse(1342177280);
        siteMaskA = ((-1 >>> 156) | (-1 << -156)) & ~0;
        siteMaskB = Integer.reverse(134217728);
        siteMaskC = Integer.reverse(-1);
        siteMaskD = ((-1 >>> 52) | (-1 << ~52 + 1)) & ~0;
        siteMaskE = ((128 >>> 102) | (128 << -102)) & ~0;
        siteMaskF = ((294912 >>> 175) | (294912 << ~175 + 1)) & ~0;
        siteMaskG = ((64 >>> 230) | (64 << ~230 + 1)) & ~0;
        siteMaskH = Integer.reverse(-1);
        siteMaskI = -1610612735 >>> 93 | -1610612735 << -93;
        siteMaskJ = ((25165824 >>> 117) | (25165824 << ~117 + 1)) & ~0;
        decodedStringCount = Integer.reverse(-2013265920);
        encodedStringCount = Integer.reverse(-2013265920);
        stringTableSize = Integer.reverse(1073741824);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
        zeroMarker = stringTableSize;
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object callSite = boot.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                return MethodHandles.identity(type).invoke(boot.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError)roe.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                error = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(roe.getMessage());
            }
            error.initCause(roe.getCause() == null ? roe : roe.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
