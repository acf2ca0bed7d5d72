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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class StringKeyTable
extends BukkitCommandBase {
    static int nameIndex;
    static long nameKey;
    static long nameKeyMask;
    static int aliasCount;
    static int aliasSlot;
    static int aliasIndex;
    static long aliasKey;
    static long aliasKeyMask;
    static int firstFlag;
    static int secondFlag;
    static int headerIndex;
    static long headerKey;
    static long headerKeyMask;
    static int firstLabelIndex;
    static int firstLabelIndexMask;
    static long firstLabelKey;
    static int firstValueIndex;
    static long firstValueKey;
    static long firstValueKeyMask;
    static int secondLabelIndex;
    static long secondLabelKey;
    static long secondLabelKeyMask;
    static int secondValueIndex;
    static long secondValueKey;
    static int thirdLabelIndex;
    static int thirdLabelIndexMask;
    static long thirdLabelKey;
    static int thirdValueIndex;
    static long thirdValueKey;
    static long thirdValueKeyMask;
    static int fourthLabelIndex;
    static long fourthLabelKey;
    static long fourthLabelKeyMask;
    static int fourthValueIndex;
    static int fourthValueIndexMask;
    static long fourthValueKey;
    static int fifthLabelIndex;
    static long fifthLabelKey;
    static int fifthValueIndex;
    static long fifthValueKey;
    static int consoleFirstIndex;
    static long consoleFirstKey;
    static int consoleSecondIndex;
    static long consoleSecondKey;
    static long consoleSecondKeyMask;
    static int consoleThirdIndex;
    static long consoleThirdKey;
    static int consoleFourthIndex;
    static int consoleFourthIndexMask;
    static long consoleFourthKey;
    static int consoleFifthIndex;
    static long consoleFifthKey;
    static long consoleFifthKeyMask;
    static int footerIndex;
    static int footerIndexMask;
    static long footerKey;
    static int decodedCount;
    static int encodedCount;
    static String[] decodedStrings;
    static String[] encodedStrings;
    static long tableKeySeed;
    static int[] constants;

    public StringKeyTable(nLogin plugin) {
        super(plugin, StringKeyTable.nameText(StringKeyTable.nameIndex, StringKeyTable.nameKey ^ StringKeyTable.nameKeyMask), null, Arrays.asList(StringKeyTable.aliases()), StringKeyTable.firstFlag != 0, StringKeyTable.secondFlag != 0);
    }

    @Override
    public void execute(final Nameable commandSender, String[] args) {
        commandSender.add(StringKeyTable.headerText(StringKeyTable.headerIndex, StringKeyTable.headerKey ^ StringKeyTable.headerKeyMask));
        if (commandSender instanceof AuthPlayer) {
            SessionFactory sessionMessenger = SessionFactory.of((Player)commandSender.getValue());
            sessionMessenger.sendPrefixed(StringKeyTable.firstLabelText(StringKeyTable.firstLabelIndex & StringKeyTable.firstLabelIndexMask, StringKeyTable.firstLabelKey), StringKeyTable.firstValueText(StringKeyTable.firstValueIndex, StringKeyTable.firstValueKey ^ StringKeyTable.firstValueKeyMask));
            sessionMessenger.sendPlain(StringKeyTable.secondLabelText(StringKeyTable.secondLabelIndex, StringKeyTable.secondLabelKey ^ StringKeyTable.secondLabelKeyMask), StringKeyTable.secondValueText(StringKeyTable.secondValueIndex, StringKeyTable.secondValueKey));
            sessionMessenger.sendPrefixed(StringKeyTable.thirdLabelText(StringKeyTable.thirdLabelIndex & StringKeyTable.thirdLabelIndexMask, StringKeyTable.thirdLabelKey), StringKeyTable.thirdValueText(StringKeyTable.thirdValueIndex, StringKeyTable.thirdValueKey ^ StringKeyTable.thirdValueKeyMask));
            sessionMessenger.sendPrefixed(StringKeyTable.fourthLabelText(StringKeyTable.fourthLabelIndex, StringKeyTable.fourthLabelKey ^ StringKeyTable.fourthLabelKeyMask), StringKeyTable.fourthValueText(StringKeyTable.fourthValueIndex & StringKeyTable.fourthValueIndexMask, StringKeyTable.fourthValueKey));
            sessionMessenger.sendPrefixed(StringKeyTable.fifthLabelText(StringKeyTable.fifthLabelIndex, StringKeyTable.fifthLabelKey), StringKeyTable.fifthValueText(StringKeyTable.fifthValueIndex, StringKeyTable.fifthValueKey));
            "".length();
            if (StringDecoder7.C("", (byte)80, 67).length() >= (0x28 ^ 0x7d ^ (0xf6 ^ 0xa7))) {
                return;
            }
        } else {
            commandSender.add(StringKeyTable.consoleFirstText(StringKeyTable.consoleFirstIndex, StringKeyTable.consoleFirstKey));
            commandSender.add(StringKeyTable.consoleSecondText(StringKeyTable.consoleSecondIndex, StringKeyTable.consoleSecondKey ^ StringKeyTable.consoleSecondKeyMask));
            commandSender.add(StringKeyTable.consoleThirdText(StringKeyTable.consoleThirdIndex, StringKeyTable.consoleThirdKey));
            commandSender.add(StringKeyTable.consoleFourthText(StringKeyTable.consoleFourthIndex & StringKeyTable.consoleFourthIndexMask, StringKeyTable.consoleFourthKey));
            commandSender.add(StringKeyTable.consoleFifthText(StringKeyTable.consoleFifthIndex, StringKeyTable.consoleFifthKey ^ StringKeyTable.consoleFifthKeyMask));
        }
        commandSender.add(StringKeyTable.footerText(StringKeyTable.footerIndex & StringKeyTable.footerIndexMask, StringKeyTable.footerKey));
    }

    private static String[] aliases() {
        String[] arrstring = new String[StringKeyTable.aliasCount];
        arrstring[StringKeyTable.aliasSlot] = StringKeyTable.aliasText(StringKeyTable.aliasIndex, StringKeyTable.aliasKey ^ StringKeyTable.aliasKeyMask);
        return arrstring;
    }

    // Fills the table of encoded strings that decryptString reads.
    static void initEncodedStrings() {
        try {
            StringKeyTable.tableKeySeed = 6526424237293824088L;
            long key = StringKeyTable.tableKeySeed ^ 0xB689DC2F56069F62L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte)59, 70));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)59, 66));
            byte[] keyBytes = new byte[StringKeyTable.constants[33]];
            keyBytes[StringKeyTable.constants[0]] = (byte)(key >>> StringKeyTable.constants[34]);
            int position = StringKeyTable.constants[4];
            while (position < StringKeyTable.constants[33]) {
                keyBytes[position] = (byte)(key << position * StringKeyTable.constants[33] >>> StringKeyTable.constants[34]);
                ++position;
                "".length();
                if (StringDecoder7.C("", (byte)59, 67).length() < 0) {
                    return;
                }
            }
            cipher.init(StringKeyTable.constants[35], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringKeyTable.constants[33]]));
            int count = StringKeyTable.constants[4];
            int step = StringKeyTable.constants[0];
            while (step < count) {
                switch (step) {
                    case 0: {
                        StringKeyTable.encodedStrings[StringKeyTable.constants[0]] = StringDecoder7.E("", (byte)59, 69);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[4]] = StringDecoder7.B("", (byte)59, 66);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[35]] = StringDecoder7.F("", (byte)59, 70);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[36]] = StringDecoder7.D("", (byte)59, 68);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[37]] = StringDecoder7.A("", (byte)59, 65);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[38]] = StringDecoder7.A("", (byte)59, 65);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[39]] = StringDecoder7.D("", (byte)59, 68);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[40]] = StringDecoder7.A("", (byte)59, 65);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[33]] = StringDecoder7.D("", (byte)59, 68);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[41]] = StringDecoder7.B("", (byte)59, 66);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[42]] = StringDecoder7.A("", (byte)59, 65);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[43]] = StringDecoder7.F("", (byte)59, 70);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[44]] = StringDecoder7.B("", (byte)59, 66);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[45]] = StringDecoder7.F("", (byte)59, 70);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[46]] = StringDecoder7.F("", (byte)59, 70);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[47]] = StringDecoder7.C("", (byte)59, 67);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[48]] = StringDecoder7.C("", (byte)59, 67);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[49]] = StringDecoder7.D("", (byte)59, 68);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[50]] = StringDecoder7.E("", (byte)59, 69);
                        "".length();
                        if (StringDecoder7.D("", (byte)59, 68).length() <= ((0x42 ^ 5 ^ (0x78 ^ 6)) & (37 + 105 - 50 + 36 ^ 4 + 26 - -7 + 148 ^ -StringDecoder7.B("", (byte)59, 66).length()))) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        StringKeyTable.encodedStrings[StringKeyTable.constants[0]] = StringDecoder7.C("", (byte)59, 67);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[4]] = StringDecoder7.E("", (byte)59, 69);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[35]] = StringDecoder7.B("", (byte)59, 66);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[36]] = StringDecoder7.B("", (byte)59, 66);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[37]] = StringDecoder7.A("", (byte)59, 65);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[38]] = StringDecoder7.F("", (byte)59, 70);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[39]] = StringDecoder7.E("", (byte)59, 69);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[40]] = StringDecoder7.F("", (byte)59, 70);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[33]] = StringDecoder7.F("", (byte)59, 70);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[41]] = StringDecoder7.F("", (byte)59, 70);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[42]] = StringDecoder7.F("", (byte)59, 70);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[43]] = StringDecoder7.B("", (byte)59, 66);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[44]] = StringDecoder7.F("", (byte)59, 70);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[45]] = StringDecoder7.C("", (byte)59, 67);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[46]] = StringDecoder7.F("", (byte)59, 70);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[47]] = StringDecoder7.B("", (byte)59, 66);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[48]] = StringDecoder7.A("", (byte)59, 65);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[49]] = StringDecoder7.C("", (byte)59, 67);
                        StringKeyTable.encodedStrings[StringKeyTable.constants[50]] = StringDecoder7.F("", (byte)59, 70);
                        "".length();
                        if (StringDecoder7.C("", (byte)59, 67).length() == 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        StringKeyTable.encodedStrings[StringKeyTable.constants[0]] = StringDecoder7.B("", (byte)59, 66);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        StringKeyTable.encodedStrings[StringKeyTable.constants[0]] = StringDecoder7.F("", (byte)59, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++step;
                "".length();
                if (((0x5b ^ 0x79) & ~(0x84 ^ 0xa6)) != 0) {
                    return;
                }
            }
            "".length();
            if ((0x56 ^ 0x52) < (0x9a ^ 0x9e)) {
                return;
            }
        }
        catch (Throwable thrown) {
            throw StringKeyTable.rethrow(thrown);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x52L ^ 0xB689DC2F56069F62L;
        if (StringKeyTable.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte)40, 66));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)40, 70));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)40, 70));
            }
            "".length();
            if (StringDecoder7.E("", (byte)40, 69).length() < StringDecoder7.A("", (byte)40, 65).length()) {
                return null;
            }
            byte[] keyBytes = new byte[StringKeyTable.constants[33]];
            keyBytes[StringKeyTable.constants[0]] = (byte)(derivedKey >>> StringKeyTable.constants[34]);
            int position = StringKeyTable.constants[4];
            while (position < StringKeyTable.constants[33]) {
                keyBytes[position] = (byte)(derivedKey << position * StringKeyTable.constants[33] >>> StringKeyTable.constants[34]);
                ++position;
                "".length();
                if ((0x27 ^ 0x22) <= 0) {
                    return null;
                }
            }
            cipher.init(StringKeyTable.constants[35], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringKeyTable.constants[33]]));
            StringKeyTable.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(StringKeyTable.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return StringKeyTable.decodedStrings[index];
    }

    // Bootstrap for the call sites that hand out the decrypted strings.
    static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringKeyTable.class, StringDecoder7.C("", (byte)121, 67), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)121, 66), StringKeyTable.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte)121, 65) + string + StringDecoder7.E("", (byte)121, 69) + methodType.toString(), exception);
        }
    }

    static void initConstants() {
        StringKeyTable.constants = new int[51];
        StringKeyTable.constants[0] = (0xc8 ^ 0x86 ^ (0x29 ^ 0x2c)) & (0xae ^ 0xbd ^ (0x10 ^ 0x48) ^ -StringDecoder7.E("", (byte)50, 69).length());
        StringKeyTable.constants[1] = 160 + 123 - 142 + 64 ^ 134 + 86 - 132 + 53;
        StringKeyTable.constants[2] = (0x28 ^ 0x7f) + (11 + 94 - -63 + 22) - (27 + 33 - -67 + 17) + (0x71 ^ 0x30);
        StringKeyTable.constants[3] = -StringDecoder7.A("", (byte)50, 65).length();
        StringKeyTable.constants[4] = StringDecoder7.C("", (byte)50, 67).length();
        StringKeyTable.constants[5] = 0xef ^ 0x97;
        StringKeyTable.constants[6] = -(~0x1a2 & 0x79b2) & (~0x4d0 & 0x7edf);
        StringKeyTable.constants[7] = 49 + 115 - -39 + 21 ^ 26 + 64 - 12 + 59;
        StringKeyTable.constants[8] = -(~0x506 & 0x4fff) & (~0x504 & 0x40004ffc);
        StringKeyTable.constants[9] = -(~0x180c & 0x4000180c);
        StringKeyTable.constants[10] = -(~0x3040 & 0x74e7) & (~0x3041 & 0x200074e7);
        StringKeyTable.constants[11] = 15 + 128 - -1 + 16;
        StringKeyTable.constants[12] = 0xd3 ^ 0x8b ^ (9 ^ 0x34);
        StringKeyTable.constants[13] = -(~0x703 & 0x178f) & (~0x6760 & 0xc0077eb);
        StringKeyTable.constants[14] = 0x7e ^ 0x36 ^ (0xdf ^ 0x8e);
        StringKeyTable.constants[15] = -(~0x32d7 & 0x200032d7);
        StringKeyTable.constants[16] = ~0x2c5d & 0x10002c5d;
        StringKeyTable.constants[17] = -(~0x31ef & 0x700031ef);
        StringKeyTable.constants[18] = 119 + 76 - 186 + 147;
        StringKeyTable.constants[19] = ~0x3422 & 0x50003422;
        StringKeyTable.constants[20] = -(~0x4c48 & 0x30004c48);
        StringKeyTable.constants[21] = ~0x42d0 & 0x4ed0;
        StringKeyTable.constants[22] = 0x54 ^ 0x2a ^ (0x1f ^ 9);
        StringKeyTable.constants[23] = -(-(~0x984 & 0x6fe6) & (~0x1104 & 0x50007765));
        StringKeyTable.constants[24] = -(~0x1000 & 0x197b) & (~0x4605 & 0xe4f7f);
        StringKeyTable.constants[25] = 0x12 ^ 0x2b ^ (0x7c ^ 0x15);
        StringKeyTable.constants[26] = -(~0x1329 & 0x10001329);
        StringKeyTable.constants[27] = ~0x110d & 0x800110d;
        StringKeyTable.constants[28] = -(~0x1332 & 0x78001332);
        StringKeyTable.constants[29] = ~0x832 & 0x48000832;
        StringKeyTable.constants[30] = -(~0x436 & 0x7dbf) & (~0x413 & 0x7ffb);
        StringKeyTable.constants[31] = (0x2d ^ 3) + (25 + 51 - 24 + 95) - (46 + 30 - -61 + 37) + (33 + 48 - 18 + 83);
        StringKeyTable.constants[32] = -(-(~0x402 & 0xfbf) & (~0x4443 & 0x38004fff));
        StringKeyTable.constants[33] = 0x2c ^ 0x16 ^ (0x43 ^ 0x71);
        StringKeyTable.constants[34] = 0x26 ^ 0x1e;
        StringKeyTable.constants[35] = StringDecoder7.F("", (byte)50, 70).length();
        StringKeyTable.constants[36] = StringDecoder7.A("", (byte)50, 65).length();
        StringKeyTable.constants[37] = 52 + 84 - 14 + 6 ^ 21 + 13 - 7 + 105;
        StringKeyTable.constants[38] = 0x7a ^ 0x4c ^ (0xbb ^ 0x88);
        StringKeyTable.constants[39] = 0xbf ^ 0xa7 ^ (0x23 ^ 0x3d);
        StringKeyTable.constants[40] = 0xaf ^ 0xa8;
        StringKeyTable.constants[41] = 0x8b ^ 0x82;
        StringKeyTable.constants[42] = 0xd1 ^ 0x8b ^ (0x50 ^ 0);
        StringKeyTable.constants[43] = 0xbc ^ 0xb7;
        StringKeyTable.constants[44] = 0x99 ^ 0x95;
        StringKeyTable.constants[45] = 0x26 ^ 0x2b;
        StringKeyTable.constants[46] = 0xce ^ 0x9f ^ (0x7b ^ 0x24);
        StringKeyTable.constants[47] = 0x23 ^ 0x69 ^ (0x2f ^ 0x6a);
        StringKeyTable.constants[48] = 0xef ^ 0xaf ^ (0xe6 ^ 0xb6);
        StringKeyTable.constants[49] = 65 + 4 - 51 + 129 ^ 70 + 82 - 143 + 121;
        StringKeyTable.constants[50] = 0xe3 ^ 0x84 ^ (0xfe ^ 0x8b);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static String nameText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringKeyTable.class, "", StringKeyTable.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String aliasText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String headerText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstLabelText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstValueText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondLabelText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondValueText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdLabelText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdValueText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fourthLabelText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fourthValueText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fifthLabelText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fifthValueText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String consoleFirstText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String consoleSecondText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String consoleThirdText(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String consoleFourthText(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String consoleFifthText(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String footerText(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(StringKeyTable.bootstrapHandle(), MethodHandles.lookup(), "", StringKeyTable.decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);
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
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            throw (T)thrown;
        }
    }

    static {
        StringKeyTable.initConstants();
        StringKeyTable.nameIndex = Integer.reverse(StringKeyTable.constants[0]);
        StringKeyTable.nameKey = Long.reverse(1880154677616658778L);
        StringKeyTable.nameKeyMask = Long.reverse(5332261958806667264L);
        StringKeyTable.aliasCount = (StringKeyTable.constants[1] >>> StringKeyTable.constants[2] | StringKeyTable.constants[1] << (StringKeyTable.constants[2] ^ StringKeyTable.constants[3]) + StringKeyTable.constants[4]) & StringKeyTable.constants[3];
        StringKeyTable.aliasSlot = StringKeyTable.constants[0] >>> StringKeyTable.constants[5] | StringKeyTable.constants[0] << (StringKeyTable.constants[5] ^ StringKeyTable.constants[3]) + StringKeyTable.constants[4];
        StringKeyTable.aliasIndex = (StringKeyTable.constants[6] >>> StringKeyTable.constants[7] | StringKeyTable.constants[6] << -StringKeyTable.constants[7]) & StringKeyTable.constants[3];
        StringKeyTable.aliasKey = Long.reverse(1880154677616658778L);
        StringKeyTable.aliasKeyMask = Long.reverse(5332261958806667264L);
        StringKeyTable.firstFlag = Integer.reverse(StringKeyTable.constants[0]);
        StringKeyTable.secondFlag = Integer.reverse(StringKeyTable.constants[0]);
        StringKeyTable.headerIndex = Integer.reverse(StringKeyTable.constants[8]);
        StringKeyTable.headerKey = Long.reverse(1880154677616658778L);
        StringKeyTable.headerKeyMask = Long.reverse(5332261958806667264L);
        StringKeyTable.firstLabelIndex = Integer.reverse(StringKeyTable.constants[9]);
        StringKeyTable.firstLabelIndexMask = Integer.reverse(StringKeyTable.constants[3]);
        StringKeyTable.firstLabelKey = Long.reverse(5771264755664767322L);
        StringKeyTable.firstValueIndex = Integer.reverse(StringKeyTable.constants[10]);
        StringKeyTable.firstValueKey = Long.reverse(1880154677616658778L);
        StringKeyTable.firstValueKeyMask = Long.reverse(5332261958806667264L);
        StringKeyTable.secondLabelIndex = (StringKeyTable.constants[11] >>> StringKeyTable.constants[12] | StringKeyTable.constants[11] << (StringKeyTable.constants[12] ^ StringKeyTable.constants[3]) + StringKeyTable.constants[4]) & StringKeyTable.constants[3];
        StringKeyTable.secondLabelKey = Long.reverse(1880154677616658778L);
        StringKeyTable.secondLabelKeyMask = Long.reverse(5332261958806667264L);
        StringKeyTable.secondValueIndex = (StringKeyTable.constants[13] >>> StringKeyTable.constants[14] | StringKeyTable.constants[13] << -StringKeyTable.constants[14]) & StringKeyTable.constants[3];
        StringKeyTable.secondValueKey = Long.reverse(5771264755664767322L);
        StringKeyTable.thirdLabelIndex = Integer.reverse(StringKeyTable.constants[15]);
        StringKeyTable.thirdLabelIndexMask = Integer.reverse(StringKeyTable.constants[3]);
        StringKeyTable.thirdLabelKey = Long.reverse(5771264755664767322L);
        StringKeyTable.thirdValueIndex = Integer.reverse(StringKeyTable.constants[16]);
        StringKeyTable.thirdValueKey = Long.reverse(1880154677616658778L);
        StringKeyTable.thirdValueKeyMask = Long.reverse(5332261958806667264L);
        StringKeyTable.fourthLabelIndex = (StringKeyTable.constants[17] >>> StringKeyTable.constants[18] | StringKeyTable.constants[17] << (StringKeyTable.constants[18] ^ StringKeyTable.constants[3]) + StringKeyTable.constants[4]) & StringKeyTable.constants[3];
        StringKeyTable.fourthLabelKey = Long.reverse(1880154677616658778L);
        StringKeyTable.fourthLabelKeyMask = Long.reverse(5332261958806667264L);
        StringKeyTable.fourthValueIndex = Integer.reverse(StringKeyTable.constants[19]);
        StringKeyTable.fourthValueIndexMask = StringKeyTable.constants[3] >>> StringKeyTable.constants[12] | StringKeyTable.constants[3] << (StringKeyTable.constants[12] ^ StringKeyTable.constants[3]) + StringKeyTable.constants[4];
        StringKeyTable.fourthValueKey = Long.reverse(5771264755664767322L);
        StringKeyTable.fifthLabelIndex = Integer.reverse(StringKeyTable.constants[20]);
        StringKeyTable.fifthLabelKey = Long.reverse(5771264755664767322L);
        StringKeyTable.fifthValueIndex = StringKeyTable.constants[21] >>> StringKeyTable.constants[22] | StringKeyTable.constants[21] << (StringKeyTable.constants[22] ^ StringKeyTable.constants[3]) + StringKeyTable.constants[4];
        StringKeyTable.fifthValueKey = Long.reverse(5771264755664767322L);
        StringKeyTable.consoleFirstIndex = Integer.reverse(StringKeyTable.constants[23]);
        StringKeyTable.consoleFirstKey = Long.reverse(5771264755664767322L);
        StringKeyTable.consoleSecondIndex = (StringKeyTable.constants[24] >>> StringKeyTable.constants[25] | StringKeyTable.constants[24] << -StringKeyTable.constants[25]) & StringKeyTable.constants[3];
        StringKeyTable.consoleSecondKey = Long.reverse(1880154677616658778L);
        StringKeyTable.consoleSecondKeyMask = Long.reverse(5332261958806667264L);
        StringKeyTable.consoleThirdIndex = Integer.reverse(StringKeyTable.constants[26]);
        StringKeyTable.consoleThirdKey = Long.reverse(5771264755664767322L);
        StringKeyTable.consoleFourthIndex = Integer.reverse(StringKeyTable.constants[27]);
        StringKeyTable.consoleFourthIndexMask = Integer.reverse(StringKeyTable.constants[3]);
        StringKeyTable.consoleFourthKey = Long.reverse(5771264755664767322L);
        StringKeyTable.consoleFifthIndex = Integer.reverse(StringKeyTable.constants[28]);
        StringKeyTable.consoleFifthKey = Long.reverse(1880154677616658778L);
        StringKeyTable.consoleFifthKeyMask = Long.reverse(5332261958806667264L);
        StringKeyTable.footerIndex = Integer.reverse(StringKeyTable.constants[29]);
        StringKeyTable.footerIndexMask = Integer.reverse(StringKeyTable.constants[3]);
        StringKeyTable.footerKey = Long.reverse(5771264755664767322L);
        StringKeyTable.decodedCount = StringKeyTable.constants[30] >>> StringKeyTable.constants[31] | StringKeyTable.constants[30] << (StringKeyTable.constants[31] ^ StringKeyTable.constants[3]) + StringKeyTable.constants[4];
        StringKeyTable.encodedCount = Integer.reverse(StringKeyTable.constants[32]);
        StringKeyTable.decodedStrings = new String[StringKeyTable.decodedCount];
        StringKeyTable.encodedStrings = new String[StringKeyTable.encodedCount];
        StringKeyTable.initEncodedStrings();
    }
}
