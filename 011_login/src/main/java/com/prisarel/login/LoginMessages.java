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

/**
 * Comando que envia uma sequencia de mensagens ao remetente, com um formato proprio para jogadores.
 */
public class LoginMessages extends CommandBase {

    private static int valueAw;

    private static long seedR;

    private static int valueBk;

    private static long valueCh;

    private static long valueCa;

    private static long valueBb;

    private static int valueAz;

    private static long valueCp;

    private static int valueCf;

    private static int seedP;

    private static int maskC;

    private static int valueCq;

    private static int valueBv;

    private static long pendingPackets;

    private static long indexC;

    private static long valueCe;

    private static int valueBx;

    private static long errorArgCount;

    private static int arrayLenB;

    private static long valueAp;

    private static int valueAn;

    private static long valueBl;

    private static long valueBo;

    private static long valueAy;

    private static int expectedChar;

    private static int valueCb;

    private static long valueBi;

    private static long codeB;

    private static long valueCo;

    private static long valueAr;

    private static int valueCn;

    private static int valueBq;

    private static int seedN;

    private static int expectedByte;

    private static int valueBn;

    private static long valueBh;

    private static int valueAu;

    private static long replaceSeedB;

    private static int valueBm;

    private static long valueBe;

    private static int valueBt;

    private static long seedG;

    private static int valueCm;

    private static long valueAo;

    private static int arrayLenA;

    private static long replaceSeedA;

    private static long valueAs;

    private static int valueBy;

    private static long seedT;

    private static long valueAx;

    private static int codeC;

    private static int valueBu;

    private static int valueCi;

    private static long valueBd;

    private static long valueBa;

    private static int valueBf;

    private static long argIndexB;

    private static int indexD;

    private static int valueCr;

    private static String[] decryptedCache;

    private static int expectedChar2;

    private static long valueCl;

    private static int valueBc;

    private static int valueCs;

    private static int valueAq;

    private static String[] encryptedStrings;

    private static int divisorB;

    private static long checkIndexA;

    private static int valueCg;

    private static int jsonCodeA;

    private static long seedQ;

    private static int valueBg;

    private static int valueBj;

    private static int maskF;

    private static long expectedIndexA;

    private static int seedK;

    private static long valueCd;

    private static int valueCj;

    private static long valueBw;

    private static int valueBr;

    private static long codeA;

    private static int valueBp;

    private static int maskB;

    private static int valueAt;

    private static int valueCk;

    private static long valueAv;

    private static int seedI;

    private static long seedC;

    private static long charOffsetA;

    private static long keyBits;

    private static long seedL;

    private static long errorSeedB;

    private static int flagBits = Integer.reverse(0);

    private static long arrayLenC;

    private static int valueCc;

    private static long objIndexA;

    private static int valueBz;

    private static int indexE;

    private static void initStrings() {
        try {
            keyBits = 8844176425373265871L;
            long key = keyBits ^ 0xb2d9f0baadfad282L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
            }
                    , StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    }
                    , StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),  new IvParameterSpec(new byte[8]));
            String[] arr = encryptedStrings;
            for (int step = 0, steps = 1; step < steps; ++step) switch(step) {
                case 0:
                    arr[0] = StringDecoder7.B("", (byte) 29, 66);
                    arr[1] = StringDecoder7.F("", (byte) 29, 70);
                    arr[2] = StringDecoder7.E("", (byte) 29, 69);
                    arr[3] = StringDecoder7.C("", (byte) 29, 67);
                    arr[4] = StringDecoder7.C("", (byte) 29, 67);
                    arr[5] = StringDecoder7.E("", (byte) 29, 69);
                    arr[6] = StringDecoder7.C("", (byte) 29, 67);
                    arr[7] = StringDecoder7.B("", (byte) 29, 66);
                    arr[8] = StringDecoder7.C("", (byte) 29, 67);
                    arr[9] = StringDecoder7.F("", (byte) 29, 70);
                    arr[10] = StringDecoder7.F("", (byte) 29, 70);
                    arr[11] = StringDecoder7.F("", (byte) 29, 70);
                    arr[12] = StringDecoder7.C("", (byte) 29, 67);
                    arr[13] = StringDecoder7.E("", (byte) 29, 69);
                    arr[14] = StringDecoder7.A("", (byte) 29, 65);
                    arr[15] = StringDecoder7.E("", (byte) 29, 69);
                    arr[16] = StringDecoder7.C("", (byte) 29, 67);
                    arr[17] = StringDecoder7.F("", (byte) 29, 70);
                    arr[18] = StringDecoder7.B("", (byte) 29, 66);
                    arr[19] = StringDecoder7.A("", (byte) 29, 65);
                    arr[20] = StringDecoder7.D("", (byte) 29, 68);
                    arr[21] = StringDecoder7.C("", (byte) 29, 67);
                    arr[22] = StringDecoder7.B("", (byte) 29, 66);
                    arr[23] = StringDecoder7.B("", (byte) 29, 66);
                    arr[24] = StringDecoder7.F("", (byte) 29, 70);
                    arr[25] = StringDecoder7.A("", (byte) 29, 65);
                    arr[26] = StringDecoder7.A("", (byte) 29, 65);
                    arr[27] = StringDecoder7.D("", (byte) 29, 68);
                    arr[28] = StringDecoder7.C("", (byte) 29, 67);
                    break;
                case 1:
                    arr[0] = StringDecoder7.F("", (byte) 29, 70);
                    arr[1] = StringDecoder7.A("", (byte) 29, 65);
                    arr[2] = StringDecoder7.B("", (byte) 29, 66);
                    arr[3] = StringDecoder7.E("", (byte) 29, 69);
                    arr[4] = StringDecoder7.F("", (byte) 29, 70);
                    arr[5] = StringDecoder7.B("", (byte) 29, 66);
                    arr[6] = StringDecoder7.C("", (byte) 29, 67);
                    arr[7] = StringDecoder7.D("", (byte) 29, 68);
                    arr[8] = StringDecoder7.A("", (byte) 29, 65);
                    arr[9] = StringDecoder7.E("", (byte) 29, 69);
                    arr[10] = StringDecoder7.C("", (byte) 29, 67);
                    arr[11] = StringDecoder7.A("", (byte) 29, 65);
                    arr[12] = StringDecoder7.F("", (byte) 29, 70);
                    arr[13] = StringDecoder7.A("", (byte) 29, 65);
                    arr[14] = StringDecoder7.D("", (byte) 29, 68);
                    arr[15] = StringDecoder7.D("", (byte) 29, 68);
                    arr[16] = StringDecoder7.D("", (byte) 29, 68);
                    arr[17] = StringDecoder7.D("", (byte) 29, 68);
                    arr[18] = StringDecoder7.A("", (byte) 29, 65);
                    arr[19] = StringDecoder7.D("", (byte) 29, 68);
                    arr[20] = StringDecoder7.C("", (byte) 29, 67);
                    arr[21] = StringDecoder7.E("", (byte) 29, 69);
                    arr[22] = StringDecoder7.B("", (byte) 29, 66);
                    arr[23] = StringDecoder7.D("", (byte) 29, 68);
                    arr[24] = StringDecoder7.E("", (byte) 29, 69);
                    arr[25] = StringDecoder7.C("", (byte) 29, 67);
                    arr[26] = StringDecoder7.D("", (byte) 29, 68);
                    arr[27] = StringDecoder7.C("", (byte) 29, 67);
                    arr[28] = StringDecoder7.A("", (byte) 29, 65);
                    break;
                case 2:
                    arr[0] = StringDecoder7.E("", (byte) 29, 69);
                    break;
                case 4:
                    arr[0] = StringDecoder7.F("", (byte) 29, 70);
                    break;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrapCallSite(
            MethodHandles.Lookup caller, String methodName, MethodType methodType) {
        try {
            String methodNameDecoded = new String(new byte[]{
                    97
            }, StandardCharsets.UTF_8);
            return new MutableCallSite(
                    caller
                            .findStatic(
                                    LoginMessages.class,
                                    methodNameDecoded,
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.C("", (byte) 90, 67),
                                            LoginMessages.class.getClassLoader())
                            )
                            .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 90, 65) + methodName + StringDecoder7.E("", (byte) 90, 69) + methodType.toString(), e);
        }
    }

    // Looked up by name from bootstrapCallSite.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x68L ^ 0xb2d9f0baadfad282L;
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)118, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),  new IvParameterSpec(new byte[8]));
            decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    public LoginMessages(AuthPlugin plugin) {
        super(plugin, decryptSite0(flagBits, seedR), decryptSite1(seedK, expectedIndexA), expectedChar != 0, expectedChar2 != 0, new String[indexD]);
    }

    @Override
    public void run(CommandSource2 sender, String[] args) {
        if (sender instanceof PlayerConnection) {
            ChatSender msg = this.provider.builder().forSender((PlayerConnection) sender).builder();
            msg.append(decryptSite2(divisorB & maskB, seedT));
            msg.append(decryptSite3(arrayLenA, objIndexA));
            msg.appendPair(decryptSite4(indexE, replaceSeedB ^ charOffsetA), decryptSite5(maskF, replaceSeedA));
            msg.appendPair(decryptSite6(jsonCodeA & seedP, pendingPackets), decryptSite7(arrayLenB, argIndexB ^ indexC));
            msg.append(decryptSite8(maskC, seedL ^ codeA));
            msg.append(decryptSite9(seedI, seedC ^ checkIndexA));
            msg.appendPair(decryptSite10(expectedByte, codeB), decryptSite11(seedN, errorSeedB ^ arrayLenC));
            msg.appendPair(decryptSite12(codeC, seedG ^ errorArgCount), decryptSite13(valueAn, valueAo ^ valueAp));
            msg.append(decryptSite14(valueAq, valueAr ^ valueAs));
            if (kind == ConnectionTask.CONSOLE_KEY) {
                msg.appendPair(decryptSite15(valueAt & valueAu, valueAv), decryptSite16(valueAw, valueAx ^ valueAy));
            }
            msg.append(decryptSite17(valueAz, valueBa ^ valueBb));
        } else {
        MessageBundle.send(sender, decryptSite18(valueBc, valueBd ^ valueBe), new Object[valueBf]);
        MessageBundle.send(sender, decryptSite19(valueBg, valueBh ^ valueBi), new Object[valueBj]);
        MessageBundle.send(sender, decryptSite20(valueBk, valueBl), new Object[valueBm]);
        MessageBundle.send(sender, decryptSite21(valueBn, valueBo), new Object[valueBp]);
        MessageBundle.send(sender, decryptSite22(valueBq & valueBr, seedQ), new Object[valueBt]);
        MessageBundle.send(sender, decryptSite23(valueBu & valueBv, valueBw), new Object[valueBx]);
        MessageBundle.send(sender, decryptSite24(valueBy & valueBz, valueCa), new Object[valueCb]);
        MessageBundle.send(sender, decryptSite25(valueCc, valueCd ^ valueCe), new Object[valueCf]);
        MessageBundle.send(sender, decryptSite26(valueCg, valueCh), new Object[valueCi]);
        if (kind == ConnectionTask.CONSOLE_KEY) {
            MessageBundle.send(sender, decryptSite27(valueCj & valueCk, valueCl), new Object[valueCm]);
        }
        MessageBundle.send(sender, decryptSite28(valueCn, valueCo ^ valueCp), new Object[valueCq]);
            }
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodHandle bootstrapHandle() {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(1);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(1, MethodHandles.lookup().findStatic(LoginMessages.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = BootstrapCell.store(1, null, BootstrapCell.failure(e));
            } catch (LinkageError e) {
                cell = BootstrapCell.store(1, null, e);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static String decryptSite0(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(0);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(0, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(0, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite1(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(2);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(2, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(2, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite2(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(3);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(3, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(3, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite3(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(4);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(4, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(4, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite4(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(5);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(5, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(5, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite5(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(6);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(6, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(6, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite6(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(7);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(7, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(7, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite7(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(8);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(8, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(8, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite8(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(9);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(9, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(9, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite9(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(10);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(10, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(10, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite10(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(11);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(11, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(11, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite11(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(12);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(12, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(12, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite12(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(13);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(13, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(13, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite13(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(14);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(14, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(14, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite14(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(15);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(15, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(15, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite15(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(16);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(16, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(16, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite16(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(17);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(17, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(17, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite17(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(18);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(18, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(18, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite18(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(19);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(19, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(19, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite19(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(20);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(20, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(20, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite20(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(21);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(21, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(21, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite21(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(22);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(22, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(22, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite22(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(23);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(23, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(23, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite23(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(24);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(24, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(24, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite24(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(25);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(25, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(25, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite25(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(26);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(26, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(26, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite26(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(27);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(27, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(27, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite27(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(28);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(28, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(28, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    private static String decryptSite28(int idx, long key) {
        BootstrapCell cell = (BootstrapCell)BootstrapCell.cells.get(29);
        if (cell == null) {
            try {
                cell = BootstrapCell.store(29, BootstrapCell.link((MethodHandle)bootstrapHandle(), (Object[])new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError e) {
                cell = BootstrapCell.store(29, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw BootstrapCell.<RuntimeException>pass(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        seedR = Long.reverse(-1875887037655335586L);
        seedK = Integer.reverse(Integer.MIN_VALUE);
        expectedIndexA = Long.reverse(-1875887037655335586L);
        expectedChar = (0 >>> 98 | 0 << -98) & ~0;
        expectedChar2 = Integer.reverse(0);
        indexD = (0 >>> 56 | 0 << -56) & ~0;
        divisorB = (Integer.MIN_VALUE >>> 126 | Integer.MIN_VALUE << ~126 + 1) & ~0;
        maskB = Integer.reverse(-1);
        seedT = Long.reverse(-1875887037655335586L);
        arrayLenA = Integer.reverse(-1073741824);
        objIndexA = Long.reverse(-1875887037655335586L);
        indexE = Integer.MIN_VALUE >>> 157 | Integer.MIN_VALUE << ~157 + 1;
        replaceSeedB = Long.reverse(-867080721124344482L);
        charOffsetA = Long.reverse(1585267068834414592L);
        maskF = Integer.reverse(-1610612736);
        replaceSeedA = Long.reverse(-1875887037655335586L);
        jsonCodeA = (768 >>> 135 | 768 << ~135 + 1) & ~0;
        seedP = (-1 >>> 131 | -1 << -131) & ~0;
        pendingPackets = Long.reverse(-1875887037655335586L);
        arrayLenB = (469762048 >>> 122 | 469762048 << ~122 + 1) & ~0;
        argIndexB = Long.reverse(-867080721124344482L);
        indexC = Long.reverse(1585267068834414592L);
        maskC = Integer.reverse(268435456);
        seedL = Long.reverse(-867080721124344482L);
        codeA = Long.reverse(1585267068834414592L);
        seedI = Integer.reverse(-1879048192);
        seedC = Long.reverse(-867080721124344482L);
        checkIndexA = Long.reverse(1585267068834414592L);
        expectedByte = 81920 >>> 237 | 81920 << ~237 + 1;
        codeB = Long.reverse(-1875887037655335586L);
        seedN = Integer.reverse(-805306368);
        errorSeedB = Long.reverse(-867080721124344482L);
        arrayLenC = Long.reverse(1585267068834414592L);
        codeC = (201326592 >>> 56 | 201326592 << -56) & ~0;
        seedG = Long.reverse(-867080721124344482L);
        errorArgCount = Long.reverse(1585267068834414592L);
        valueAn = Integer.reverse(-1342177280);
        valueAo = Long.reverse(-867080721124344482L);
        valueAp = Long.reverse(1585267068834414592L);
        valueAq = Integer.reverse(1879048192);
        valueAr = Long.reverse(-867080721124344482L);
        valueAs = Long.reverse(1585267068834414592L);
        valueAt = Integer.reverse(-268435456);
        valueAu = (-1 >>> 178 | -1 << -178) & ~0;
        valueAv = Long.reverse(-1875887037655335586L);
        valueAw = 128 >>> 163 | 128 << ~163 + 1;
        valueAx = Long.reverse(-867080721124344482L);
        valueAy = Long.reverse(1585267068834414592L);
        valueAz = Integer.reverse(-2013265920);
        valueBa = Long.reverse(-867080721124344482L);
        valueBb = Long.reverse(1585267068834414592L);
        valueBc = (2359296 >>> 49 | 2359296 << ~49 + 1) & ~0;
        valueBd = Long.reverse(-867080721124344482L);
        valueBe = Long.reverse(1585267068834414592L);
        valueBf = Integer.reverse(0);
        valueBg = Integer.reverse(-939524096);
        valueBh = Long.reverse(-867080721124344482L);
        valueBi = Long.reverse(1585267068834414592L);
        valueBj = Integer.reverse(0);
        valueBk = (671088640 >>> 89 | 671088640 << -89) & ~0;
        valueBl = Long.reverse(-1875887037655335586L);
        valueBm = Integer.reverse(0);
        valueBn = Integer.reverse(-1476395008);
        valueBo = Long.reverse(-1875887037655335586L);
        valueBp = Integer.reverse(0);
        valueBq = Integer.reverse(1744830464);
        valueBr = Integer.reverse(-1);
        seedQ = Long.reverse(-1875887037655335586L);
        valueBt = Integer.reverse(0);
        valueBu = Integer.reverse(-402653184);
        valueBv = Integer.reverse(-1);
        valueBw = Long.reverse(-1875887037655335586L);
        valueBx = (0 >>> 191 | 0 << -191) & ~0;
        valueBy = Integer.reverse(402653184);
        valueBz = Integer.reverse(-1);
        valueCa = Long.reverse(-1875887037655335586L);
        valueCb = (0 >>> 184 | 0 << -184) & ~0;
        valueCc = 419430400 >>> 56 | 419430400 << -56;
        valueCd = Long.reverse(-867080721124344482L);
        valueCe = Long.reverse(1585267068834414592L);
        valueCf = Integer.reverse(0);
        valueCg = Integer.reverse(1476395008);
        valueCh = Long.reverse(-1875887037655335586L);
        valueCi = Integer.reverse(0);
        valueCj = 110592 >>> 76 | 110592 << ~76 + 1;
        valueCk = Integer.reverse(-1);
        valueCl = Long.reverse(-1875887037655335586L);
        valueCm = (0 >>> 219 | 0 << -219) & ~0;
        valueCn = Integer.reverse(939524096);
        valueCo = Long.reverse(-867080721124344482L);
        valueCp = Long.reverse(1585267068834414592L);
        valueCq = Integer.reverse(0);
        valueCr = (464 >>> 228 | 464 << ~228 + 1) & ~0;
        valueCs = Integer.reverse(-1207959552);
        decryptedCache = new String[valueCr];
        encryptedStrings = new String[valueCs];
        initStrings();
    }

    private static final class BootstrapCell {

        static final AtomicReferenceArray<BootstrapCell> cells = new AtomicReferenceArray<BootstrapCell>(30);

        final Object value;

        final LinkageError error;

        BootstrapCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapCell store(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new BootstrapCell(value, error));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(MethodHandle impl, Object... args) {
            try {
                Object result = impl.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite)result).getTarget().type().equals(args[2])) {
                    return result;
                }
                throw new WrongMethodTypeException();
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle impl, Object... args) {
            try {
                if (impl.type().parameterCount() < 2 || impl.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(impl.invokeWithArguments(args));
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(e.getMessage());
            }
            replacement.initCause(e.getCause() == null ? e : e.getCause());
            return replacement;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
