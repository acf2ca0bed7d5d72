package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class PlayerMessageSender extends AuthCommand5 {

    private static long seedLong01;
    private static long seedLong02;
    private static long seedLong03;
    private static long seedLong04;
    private static int seedInt01;
    private static int seedInt02;
    private static int seedInt03;
    private static int seedInt04;
    private static long seedLong05;
    private static int[] intConstants;
    private static int seedInt05;
    private static long seedLong06;
    private static int seedInt06;
    private static long seedLong07;
    private static int stringCount;
    private static long seedLong08;
    private static int seedInt07;
    private static int seedInt08;
    private static int seedInt09;
    private static long seedLong09;
    private static int seedInt10;
    private static int seedInt11;
    private static int seedInt12;
    private static int seedInt13;
    private static int seedInt14;
    private static int seedInt15;
    private static long seedLong10;
    private static String[] encryptedStrings;
    private static long seedLong11;
    private static long seedLong12;
    private static long seedLong13;
    private static long seedLong14;
    private static long seedLong15;
    private static int seedInt16;
    private static long seedLong16;
    private static long seedLong17;
    private static int seedInt17;
    private static long cipherKey;
    private static long seedLong18;
    private static long seedLong19;
    private static int seedInt18;
    private static int seedInt19;
    private static long seedLong20;
    private static int seedInt20;
    private static long seedLong21;
    private static int seedInt21;
    private static long seedLong22;
    private static int seedInt22;
    private static int seedInt23;
    private static int seedInt24;
    private static int seedInt26;
    private static int seedInt27;
    private static int seedInt28;
    private static int seedInt29;
    private static int seedInt30;
    private static long seedLong23;
    private static long seedLong24;
    private static long seedLong25;
    private static long seedLong26;
    private static long seedLong27;
    private static long seedLong28;
    private static String[] decryptedStrings;

    static {
        initIntConstants();
        seedInt12 = Integer.reverse(intConstants[0]);
        seedLong14 = Long.reverse(1880154677616658778L);
        seedLong19 = Long.reverse(5332261958806667264L);
        seedInt11 = (intConstants[1] >>> intConstants[2] | intConstants[1] << (intConstants[2] ^ intConstants[3]) + intConstants[4]) & intConstants[3];
        seedInt22 = intConstants[0] >>> intConstants[5] | intConstants[0] << (intConstants[5] ^ intConstants[3]) + intConstants[4];
        seedInt03 = (intConstants[6] >>> intConstants[7] | intConstants[6] << -intConstants[7]) & intConstants[3];
        seedLong18 = Long.reverse(1880154677616658778L);
        seedLong01 = Long.reverse(5332261958806667264L);
        seedInt08 = Integer.reverse(intConstants[0]);
        seedInt23 = Integer.reverse(intConstants[0]);
        seedInt07 = Integer.reverse(intConstants[8]);
        seedLong13 = Long.reverse(1880154677616658778L);
        seedLong09 = Long.reverse(5332261958806667264L);
        seedInt10 = Integer.reverse(intConstants[9]);
        seedInt24 = Integer.reverse(intConstants[3]);
        seedLong15 = Long.reverse(5771264755664767322L);
        seedInt20 = Integer.reverse(intConstants[10]);
        seedLong16 = Long.reverse(1880154677616658778L);
        seedLong10 = Long.reverse(5332261958806667264L);
        seedInt04 = (intConstants[11] >>> intConstants[12] | intConstants[11] << (intConstants[12] ^ intConstants[3]) + intConstants[4]) & intConstants[3];
        seedLong23 = Long.reverse(1880154677616658778L);
        seedLong08 = Long.reverse(5332261958806667264L);
        seedInt21 = (intConstants[13] >>> intConstants[14] | intConstants[13] << -intConstants[14]) & intConstants[3];
        seedLong25 = Long.reverse(5771264755664767322L);
        seedInt01 = Integer.reverse(intConstants[15]);
        seedInt14 = Integer.reverse(intConstants[3]);
        seedLong21 = Long.reverse(5771264755664767322L);
        seedInt26 = Integer.reverse(intConstants[16]);
        seedLong11 = Long.reverse(1880154677616658778L);
        seedLong20 = Long.reverse(5332261958806667264L);
        seedInt13 = (intConstants[17] >>> intConstants[18] | intConstants[17] << (intConstants[18] ^ intConstants[3]) + intConstants[4]) & intConstants[3];
        seedLong12 = Long.reverse(1880154677616658778L);
        seedLong24 = Long.reverse(5332261958806667264L);
        seedInt16 = Integer.reverse(intConstants[19]);
        seedInt27 = intConstants[3] >>> intConstants[12] | intConstants[3] << (intConstants[12] ^ intConstants[3]) + intConstants[4];
        seedLong07 = Long.reverse(5771264755664767322L);
        seedInt17 = Integer.reverse(intConstants[20]);
        seedLong05 = Long.reverse(5771264755664767322L);
        seedInt09 = intConstants[21] >>> intConstants[22] | intConstants[21] << (intConstants[22] ^ intConstants[3]) + intConstants[4];
        seedLong17 = Long.reverse(5771264755664767322L);
        seedInt02 = Integer.reverse(intConstants[23]);
        seedLong02 = Long.reverse(5771264755664767322L);
        seedInt05 = (intConstants[24] >>> intConstants[25] | intConstants[24] << -intConstants[25]) & intConstants[3];
        seedLong22 = Long.reverse(1880154677616658778L);
        seedLong03 = Long.reverse(5332261958806667264L);
        seedInt29 = Integer.reverse(intConstants[26]);
        seedLong26 = Long.reverse(5771264755664767322L);
        seedInt19 = Integer.reverse(intConstants[27]);
        seedInt15 = Integer.reverse(intConstants[3]);
        seedLong27 = Long.reverse(5771264755664767322L);
        seedInt06 = Integer.reverse(intConstants[28]);
        seedLong28 = Long.reverse(1880154677616658778L);
        seedLong06 = Long.reverse(5332261958806667264L);
        seedInt30 = Integer.reverse(intConstants[29]);
        seedInt18 = Integer.reverse(intConstants[3]);
        seedLong04 = Long.reverse(5771264755664767322L);
        stringCount = intConstants[30] >>> intConstants[31] | intConstants[30] << (intConstants[31] ^ intConstants[3]) + intConstants[4];
        seedInt28 = Integer.reverse(intConstants[32]);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[seedInt28];
        try {
            initStringTable();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    // Fills the table of encrypted strings that decryptString reads from.
    private static void initStringTable() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        cipherKey = 6526424237293824088L;
        long key = cipherKey ^ 0xb689dc2f56069f62L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 24, 67));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 24, 68));
        byte[] keyBytes = new byte[intConstants[33]];
        keyBytes[intConstants[0]] = (byte)((int)(key >>> intConstants[34]));

        for(int i = intConstants[4]; i < intConstants[33]; ++i) {
            keyBytes[i] = (byte)((int)(key << (i * intConstants[33]) >>> intConstants[34]));
            if (StringDecoder7.D("", (byte) 24, 68).length() < 0) {
                return;
            }
        }

        cipher.init(intConstants[35], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[intConstants[33]]));

        for(int i = intConstants[0]; i < intConstants[4]; ++i) {
            switch(i) {
                case 4:
                    encryptedStrings[intConstants[0]] = StringDecoder7.B("", (byte) 24, 66);
                    break;
                default:
                    break;
                case 2:
                    encryptedStrings[intConstants[0]] = StringDecoder7.C("", (byte) 24, 67);
                    if (null != null) {
                        return;
                    }
                    break;
                case 1:
                    encryptedStrings[intConstants[0]] = StringDecoder7.F("", (byte) 24, 70);
                    encryptedStrings[intConstants[4]] = StringDecoder7.C("", (byte) 24, 67);
                    encryptedStrings[intConstants[35]] = StringDecoder7.E("", (byte) 24, 69);
                    encryptedStrings[intConstants[36]] = StringDecoder7.A("", (byte) 24, 65);
                    encryptedStrings[intConstants[37]] = StringDecoder7.E("", (byte) 24, 69);
                    encryptedStrings[intConstants[38]] = StringDecoder7.A("", (byte) 24, 65);
                    encryptedStrings[intConstants[39]] = StringDecoder7.D("", (byte) 24, 68);
                    encryptedStrings[intConstants[40]] = StringDecoder7.A("", (byte) 24, 65);
                    encryptedStrings[intConstants[33]] = StringDecoder7.A("", (byte) 24, 65);
                    encryptedStrings[intConstants[41]] = StringDecoder7.A("", (byte) 24, 65);
                    encryptedStrings[intConstants[42]] = StringDecoder7.E("", (byte) 24, 69);
                    encryptedStrings[intConstants[43]] = StringDecoder7.A("", (byte) 24, 65);
                    encryptedStrings[intConstants[44]] = StringDecoder7.C("", (byte) 24, 67);
                    encryptedStrings[intConstants[45]] = StringDecoder7.E("", (byte) 24, 69);
                    encryptedStrings[intConstants[46]] = StringDecoder7.C("", (byte) 24, 67);
                    encryptedStrings[intConstants[47]] = StringDecoder7.C("", (byte) 24, 67);
                    encryptedStrings[intConstants[48]] = StringDecoder7.F("", (byte) 24, 70);
                    encryptedStrings[intConstants[49]] = StringDecoder7.F("", (byte) 24, 70);
                    encryptedStrings[intConstants[50]] = StringDecoder7.C("", (byte) 24, 67);
                    if (StringDecoder7.E("", (byte) 24, 69).length() == 0) {
                        return;
                    }
                    break;
                case 0:
                    encryptedStrings[intConstants[0]] = StringDecoder7.C("", (byte) 24, 67);
                    encryptedStrings[intConstants[4]] = StringDecoder7.B("", (byte) 24, 66);
                    encryptedStrings[intConstants[35]] = StringDecoder7.B("", (byte) 24, 66);
                    encryptedStrings[intConstants[36]] = StringDecoder7.F("", (byte) 24, 70);
                    encryptedStrings[intConstants[37]] = StringDecoder7.A("", (byte) 24, 65);
                    encryptedStrings[intConstants[38]] = StringDecoder7.C("", (byte) 24, 67);
                    encryptedStrings[intConstants[39]] = StringDecoder7.C("", (byte) 24, 67);
                    encryptedStrings[intConstants[40]] = StringDecoder7.B("", (byte) 24, 66);
                    encryptedStrings[intConstants[33]] = StringDecoder7.D("", (byte) 24, 68);
                    encryptedStrings[intConstants[41]] = StringDecoder7.F("", (byte) 24, 70);
                    encryptedStrings[intConstants[42]] = StringDecoder7.F("", (byte) 24, 70);
                    encryptedStrings[intConstants[43]] = StringDecoder7.D("", (byte) 24, 68);
                    encryptedStrings[intConstants[44]] = StringDecoder7.E("", (byte) 24, 69);
                    encryptedStrings[intConstants[45]] = StringDecoder7.E("", (byte) 24, 69);
                    encryptedStrings[intConstants[46]] = StringDecoder7.C("", (byte) 24, 67);
                    encryptedStrings[intConstants[47]] = StringDecoder7.D("", (byte) 24, 68);
                    encryptedStrings[intConstants[48]] = StringDecoder7.D("", (byte) 24, 68);
                    encryptedStrings[intConstants[49]] = StringDecoder7.B("", (byte) 24, 66);
                    encryptedStrings[intConstants[50]] = StringDecoder7.D("", (byte) 24, 68);
                    if (StringDecoder7.D("", (byte) 24, 68).length()
                            <= ((0x42 ^ 5 ^ (0x78 ^ 6)) & (37 + 105 - 50 + 36 ^ 4 + 26 - -7 + 148
                            ^ -StringDecoder7.E("", (byte) 24, 69).length()))) {
                        return;
                    }
            }
            // Constant guard, never taken
            if (((0x5b ^ 0x79) & ~(0x84 ^ 0xa6)) != 0) {
                return;
            }
        }

        if ((0x56 ^ 0x52) < (0x9a ^ 0x9e)) {
            return;
        }
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(PlayerMessageSender.class, StringDecoder7.E("", (byte) 101, 69), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 101, 67), PlayerMessageSender.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 101, 66) + name + StringDecoder7.F("", (byte) 101, 70) + type.toString(), e);
        }
    }

    private static void initIntConstants() {
        intConstants = new int[51];
        intConstants[0] = (0xc8 ^ 0x86 ^ (0x29 ^ 0x2c)) & (0xae ^ 0xbd ^ (0x10 ^ 0x48) ^ -StringDecoder7.E("", (byte) 79, 69).length());
        intConstants[1] = 160 + 123 - 142 + 64 ^ 134 + 86 - 132 + 53;
        intConstants[2] = (0x28 ^ 0x7f) + (11 + 94 - -63 + 22) - (27 + 33 - -67 + 17) + (0x71 ^ 0x30);
        intConstants[3] = -StringDecoder7.B("", (byte) 79, 66).length();
        intConstants[4] = StringDecoder7.B("", (byte) 79, 66).length();
        intConstants[5] = 0xef ^ 0x97;
        intConstants[6] = -(~0x1a2 & 0x79b2) & (~0x4d0 & 0x7edf);
        intConstants[7] = 49 + 115 - -39 + 21 ^ 26 + 64 - 12 + 59;
        intConstants[8] = -(~1286 & 20479) & (~1284 & 1073762300);
        intConstants[9] = -(~0x180c & 0x4000180c);
        intConstants[10] = -(~0x3040 & 0x74e7) & (~0x3041 & 0x200074e7);
        intConstants[11] = 15 + 128 - -1 + 16;
        intConstants[12] = 0xd3 ^ 0x8b ^ (9 ^ 0x34);
        intConstants[13] = -(~0x703 & 0x178f) & (~0x6760 & 0xc0077eb);
        intConstants[14] = 0x7e ^ 0x36 ^ (0xdf ^ 0x8e);
        intConstants[15] = -(~0x32d7 & 0x200032d7);
        intConstants[16] = ~11357 & 268446813;
        intConstants[17] = -(~0x31ef & 0x700031ef);
        intConstants[18] = 119 + 76 - 186 + 147;
        intConstants[19] = ~0x3422 & 0x50003422;
        intConstants[20] = -(~0x4c48 & 0x30004c48);
        intConstants[21] = ~17104 & 20176;
        intConstants[22] = 0x54 ^ 0x2a ^ (0x1f ^ 9);
        intConstants[23] = -(-(~0x984 & 0x6fe6) & (~0x1104 & 0x50007765));
        intConstants[24] = -(~0x1000 & 0x197b) & (~0x4605 & 0xe4f7f);
        intConstants[25] = 0x12 ^ 0x2b ^ (0x7c ^ 0x15);
        intConstants[26] = -(~0x1329 & 0x10001329);
        intConstants[27] = ~0x110d & 0x800110d;
        intConstants[28] = -(~0x1332 & 0x78001332);
        intConstants[29] = ~0x832 & 0x48000832;
        intConstants[30] = -(~0x436 & 0x7dbf) & (~0x413 & 0x7ffb);
        intConstants[31] = (0x2d ^ 3) + (25 + 51 - 24 + 95) - (46 + 30 - -61 + 37) + (33 + 48 - 18 + 83);
        intConstants[32] = -(-(~0x402 & 0xfbf) & (~0x4443 & 0x38004fff));
        intConstants[33] = 0x2c ^ 0x16 ^ (0x43 ^ 0x71);
        intConstants[34] = 0x26 ^ 0x1e;
        intConstants[35] = StringDecoder7.F("", (byte) 79, 70).length();
        intConstants[36] = StringDecoder7.F("", (byte) 79, 70).length();
        intConstants[37] = 52 + 84 - 14 + 6 ^ 21 + 13 - 7 + 105;
        intConstants[38] = 0x7a ^ 0x4c ^ (0xbb ^ 0x88);
        intConstants[39] = 0xbf ^ 0xa7 ^ (0x23 ^ 0x3d);
        intConstants[40] = 0xaf ^ 0xa8;
        intConstants[41] = 0x8b ^ 0x82;
        intConstants[42] = 0xd1 ^ 0x8b ^ (0x50 ^ 0);
        intConstants[43] = 0xbc ^ 0xb7;
        intConstants[44] = 0x99 ^ 0x95;
        intConstants[45] = 0x26 ^ 0x2b;
        intConstants[46] = 0xce ^ 0x9f ^ (0x7b ^ 0x24);
        intConstants[47] = 0x23 ^ 0x69 ^ (0x2f ^ 0x6a);
        intConstants[48] = 0xef ^ 0xaf ^ (0xe6 ^ 0xb6);
        intConstants[49] = 65 + 4 - 51 + 129 ^ 70 + 82 - 143 + 121;
        intConstants[50] = 0xe3 ^ 0x84 ^ (0xfe ^ 0x8b);
    }

    @Override
    public void execute(Nameable commandSender, String[] args) {
        commandSender.add(stringSite0(seedInt07, seedLong13 ^ seedLong09));
        if (commandSender instanceof AuthPlayer) {
            TitleSender sender = TitleSender.of((Player) commandSender.getValue());
            sender.sendPrefixed(stringSite1(seedInt10 & seedInt24, seedLong15), stringSite2(seedInt20, seedLong16 ^ seedLong10));
            sender.sendPlain(stringSite3(seedInt04, seedLong23 ^ seedLong08), stringSite4(seedInt21, seedLong25));
            sender.sendPrefixed(stringSite5(seedInt01 & seedInt14, seedLong21), stringSite6(seedInt26, seedLong11 ^ seedLong20));
            sender.sendPrefixed(stringSite7(seedInt13, seedLong12 ^ seedLong24), stringSite8(seedInt16 & seedInt27, seedLong07));
            sender.sendPrefixed(stringSite9(seedInt17, seedLong05), stringSite10(seedInt09, seedLong17));
            if (StringDecoder7.B("", (byte) 59, 66).length() >= (0x28 ^ 0x7d ^ (0xf6 ^ 0xa7))) {
                return;
            }
        } else {
            commandSender.add(stringSite11(seedInt02, seedLong02));
            commandSender.add(stringSite12(seedInt05, seedLong22 ^ seedLong03));
            commandSender.add(stringSite13(seedInt29, seedLong26));
            commandSender.add(stringSite14(seedInt19 & seedInt15, seedLong27));
            commandSender.add(stringSite15(seedInt06, seedLong28 ^ seedLong06));
        }

        commandSender.add(stringSite16(seedInt30 & seedInt18, seedLong04));
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString(int intCid, long longCid) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = longCid ^ 82L ^ 0xb689dc2f56069f62L;
        if (decryptedStrings[intCid] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 17, 67));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 17, 70));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 17, 68));
            }

            if (StringDecoder7.E("", (byte) 17, 69).length() < StringDecoder7.C("", (byte) 17, 67).length()) {
                return null;
            }

            byte[] keyBytes = new byte[intConstants[33]];
            keyBytes[intConstants[0]] = (byte)((int)(key >>> intConstants[34]));

            for(int i = intConstants[4]; i < intConstants[33]; ++i) {
                keyBytes[i] = (byte)((int)(key << (i * intConstants[33]) >>> intConstants[34]));
                if ((0x27 ^ 0x22) <= 0) {
                    return null;
                }
            }

            cipher.init(intConstants[35], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[intConstants[33]]));
            decryptedStrings[intCid] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[intCid])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[intCid];
    }

    private static String stringSite0(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(0);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(1);
        if (slot == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(
                    PlayerMessageSender.class,
                    "",
                    bootstrapType()
                );
                slot = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                slot = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) slot.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class[]{
            Integer.TYPE,
            Long.TYPE
        };
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String stringSite1(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(2);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite2(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(3);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite3(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(4);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(4, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite4(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(5);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(5, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite5(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(6);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(6, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite6(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(7);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(7, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite7(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(8);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(8, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite8(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(9);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(9, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite9(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(10);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(10, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite10(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(11);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(11, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite11(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(12);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(12, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite12(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(13);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(13, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite13(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(14);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(14, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite14(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(15);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(15, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite15(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(16);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(16, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String stringSite16(int intCid, long longCid)
    {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(17);
        if (slot == null) {
            try {
                Object site = CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()
                );
                slot = CallSiteLinkage.keep(17, site, null);
            } catch (LinkageError error) {
                slot = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            Object site = slot.get();
            return (String) ((CallSite) site).getTarget().invokeExact(intCid, longCid);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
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
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                Class<?>[] parameterTypes = bootstrap.type().parameterArray();
                if (parameterTypes.length < 2 || parameterTypes[0] != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
