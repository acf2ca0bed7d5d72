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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand9 extends AbstractCommand {
    private static long seedDq;
    private static int maskCo;
    private static int maskDu;
    private static int seedBd;
    private static int shiftDb;
    private static int seedBs;
    private static int seedDa;
    private static int maskBy;
    private static int seedCj;
    private static int seedDc;
    private static int seedBx;
    private static int seedDv;
    private static int maskCs;
    private static int shiftBb;
    private static int maskCb;
    private static int seedBn;
    private static int seedBu;
    private static int seedBk;
    private static int seedDp;
    private static int seedCm;
    private static int seedBe;
    private static int seedCw;
    private static long seedDt;
    private static int seedDe;
    private static String[] encryptedStrings;
    private static int maskAw;
    private static long seedCt;
    private static long maskCe;
    private static int seedAt;
    private static long seedBi;
    private static int seedCn;
    private static int seedAv;
    private static String[] decryptedStrings;
    private static int shiftDh;
    private static int maskCv;
    private static int seedDk;
    private static int maskBc;
    private static int seedBl;
    private static int seedAy;
    private static int seedDx;
    private static long seedAz;
    private static int maskDd;
    private static long seedDg;
    private static int seedCd;
    private static int maskBw;
    private static int seedCk;
    private static long seedDl;
    private static long shiftBt;
    private static long keySeed;
    private static int shiftDi;
    private static int seedBr;
    private static int maskAu;
    private static int zeroSeed;
    private static long seedCu;
    private static int maskBv;
    private static long seedDf;
    private static long seedCz;
    private static long seedBg;
    private static int seedBq;
    private static long seedCh;
    private static long seedCr;
    private static int shiftCg;
    private static int seedDw;
    private static int shiftBh;
    private static long maskDj;
    private static int maskCx;
    private static int maskCi;
    private static long seedDn;
    private static long seedBm;
    private static int maskCq;
    private static int seedCf;
    private static long seedCp;
    private static long maskBp;
    private static int seedAx;
    private static int shiftBf;
    private static long maskCl;
    private static long seedBj;
    private static int shiftDm;
    private static long seedDs;
    private static long seedCa;
    private static int maskDr;
    private static long seedCy;
    private static int maskBa;
    private static long seedDo;
    private static int maskDy;
    private static long maskBz;
    private static long maskCc;
    private static long seedBo;
    public static boolean isAllowed(PluginContext playerContext, AuthMode mode) {
        return collectMatches(mode).stream().anyMatch(messageType -> messageType.matches(playerContext) && messageType.resolve(playerContext).isEnabled() ? (seedDc & 1) != 0 : (maskDd & 1) != 0);
    }

    // Decrypts and caches the string at the given index; resolved by name from the call site bootstrap.
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed ^= 2;
        seed ^= 0x42e4b2b95c4d9d9aL;
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 84, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (int) (seed << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    public LoginCommand9(CommandHandler2 mainCommand) {
        super(mainCommand);
    }

    @Override
    protected void onCommand(CommandSender3 sender, String label, String[] args) {
        PlayerSession6 playerSession;
        ClientSession clientSession;
        if (!(sender instanceof PlayerSession6)) {
            LocalizedMessages.sendMessage(sender, Messages.PLAYER_ONLY, new Object[zeroSeed]);
            return;
        }
        SessionCache sessionCache = plugin.getSessionCache();
        if (sessionCache.isAuthenticated(playerSession = (PlayerSession6)sender)) {
            LocalizedMessages.sendMessage(playerSession, Messages.ALREADY_LOGGED_IN, new Object[seedAt]);
            LocalizedMessages.sendMessage(playerSession, SessionMessages.LOGGED_IN_HINT, new Object[maskAu]);
            LocalizedMessages.sendMessage(playerSession, ActionResult.LOGGED_IN);
            return;
        }
        List<MessageType2> matches = collectMatches((clientSession = sessionCache.requireSession(playerSession)).getAuthMode());
        switch (matches.size()) {
            case 0: {
                LocalizedMessages.sendMessage(sender, Messages.NO_AUTH_METHOD, new Object[]{site0(seedAx & seedAy, seedAz)});
                break;
            }
            case 1: {
                MessageType2 type = matches.get(maskBa);
                CommandHandler2 subCommand = null;
                switch (type) {
                    case FIRST: {
                        subCommand = CommandHandler2.firstHandler;
                        break;
                    }
                    case SECOND: {
                        subCommand = CommandHandler2.secondHandler;
                        if (args.length == shiftBb) break;
                        LocalizedMessages.sendMessage(sender, Messages.INVALID_ARGS, new Object[]{site1(seedBe & shiftBf, seedBg) + label + site2(shiftBh, seedBi ^ seedBj) + type.getLabel() + site3(seedBk & seedBl, seedBm)});
                        return;
                    }
                    default: {
                        throw new IllegalStateException(site4(seedBn, seedBo ^ maskBp) + matches);
                    }
                }
                String[] newArgs = new String[args.length + seedBq];
                newArgs[seedBr] = site5(seedBs, shiftBt);
                System.arraycopy(args, seedBu, newArgs, maskBv, args.length);
                subCommand.dispatch(playerSession, clientSession, newArgs);
                break;
            }
            default: {
                MessageChannel channel = clientSession.getChannel();
                List<String> multilineMessage = LocalizedMessages.formatMessageList(Messages.AUTH_METHODS, playerSession, new Object[maskBw]);
                for (String line : multilineMessage) {
                    if (line.length() > seedBx && line.contains(site6(maskBy, maskBz ^ seedCa)) && line.contains(site7(maskCb, maskCc))) {
                        int commandStart = line.indexOf(site8(seedCd, maskCe)) + seedCf;
                        int commandEnd = line.lastIndexOf(site9(shiftCg, seedCh));
                        if (commandEnd - commandStart <= maskCi) {
                            throw new IllegalArgumentException(site10(seedCj & seedCk, maskCl) + Messages.AUTH_METHODS.getTemplate().getParts()[seedCm] + site11(seedCn & maskCo, seedCp) + line + site12(maskCq, seedCr));
                        }
                        String start = site13(maskCs, seedCt ^ seedCu);
                        if (commandStart > 0) {
                            start = line.substring(maskCv, commandStart - seedCw);
                        }
                        String end = site14(maskCx, seedCy ^ seedCz);
                        if (commandEnd + seedDa != line.length()) {
                            end = line.substring(commandEnd);
                        }
                        String finalMsg = start + line.substring(commandStart, commandEnd) + end;
                        matches.forEach(messageType -> {
                            String command;
                            String data;
                            switch (messageType) {
                                case FIRST: {
                                    command = CommandHandler2.firstHandler.getHandler().getName();
                                    data = site15(seedDe, seedDf ^ seedDg) + command + site16(shiftDh & shiftDi, maskDj);
                                    break;
                                }
                                case SECOND: {
                                    command = CommandHandler2.secondHandler.getHandler().getName();
                                    data = site17(seedDk, seedDl) + command + site18(shiftDm, seedDn ^ seedDo) + messageType.getLabel() + site19(seedDp, seedDq);
                                    break;
                                }
                                default: {
                                    throw new IllegalStateException(site20(maskDr, seedDs ^ seedDt) + messageType);
                                }
                            }
                            channel.sendData(MessageFormatUtil.formatPlaceholders(finalMsg, new Object[]{MessageFormatUtil.capitalize(messageType.getLabel()), command}), data);
                        });
                        continue;
                    }
                    channel.sendNotice(line);
                }
                break;
            }
        }
    }

    private static List<MessageType2> collectMatches(AuthMode mode) {
        ArrayList<MessageType2> matches = new ArrayList<>();
        MessageType2[] loginMessageTypeArray = MessageType2.values();
        int n = loginMessageTypeArray.length;
        for (int i = shiftDb; i < n; ++i) {
            MessageType2 type = loginMessageTypeArray[i];
            if (type.lookup(mode) == null) continue;
            matches.add(type);
        }
        return matches;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand9.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 98, 66), LoginCommand9.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 98, 68) + name + StringDecoder7.E("",
                    (byte) 98, 69) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            keySeed = -6673119192542879387L;
            long key = keySeed ^ 0x42e4b2b95c4d9d9aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int maxIdx3 = 1;
            for (int i3 = 0; i3 < maxIdx3; ++i3) {
                switch (i3) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 0, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 0, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0, 70);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String site0(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle handle0() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand9.class, "", type0()), null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType type0() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type1() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site1(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site2(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site3(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site4(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site5(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site6(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site7(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site8(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site9(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site10(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site11(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site12(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site13(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site14(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site15(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site16(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site17(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site18(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site19(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site20(int keyInt, long keyLong) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    static {
        seedAt = Integer.reverse(0);
        maskAu = (0 >>> 239 | 0 << ~239 + 1) & ~0;
        zeroSeed = Integer.reverse(0);
        seedAv = Integer.reverse(Integer.MIN_VALUE);
        maskAw = (0 >>> 79 | 0 << ~79 + 1) & ~0;
        seedAx = Integer.reverse(0);
        seedAy = Integer.reverse(-1);
        seedAz = Long.reverse(-1835281595615271227L);
        maskBa = (0 >>> 97 | 0 << ~97 + 1) & ~0;
        shiftBb = 1048576 >>> 84 | 1048576 << ~84 + 1;
        maskBc = Integer.reverse(Integer.MIN_VALUE);
        seedBd = Integer.reverse(0);
        seedBe = Integer.reverse(Integer.MIN_VALUE);
        shiftBf = -1 >>> 195 | -1 << ~195 + 1;
        seedBg = Long.reverse(-1835281595615271227L);
        shiftBh = 64 >>> 229 | 64 << ~229 + 1;
        seedBi = Long.reverse(-6446967614042659131L);
        seedBj = Long.reverse(4611686018427387904L);
        seedBk = Integer.reverse(-1073741824);
        seedBl = Integer.reverse(-1);
        seedBm = Long.reverse(-1835281595615271227L);
        seedBn = Integer.reverse(536870912);
        seedBo = Long.reverse(-6446967614042659131L);
        maskBp = Long.reverse(4611686018427387904L);
        seedBq = Integer.reverse(Integer.MIN_VALUE);
        seedBr = Integer.reverse(0);
        seedBs = Integer.reverse(-1610612736);
        shiftBt = Long.reverse(-1835281595615271227L);
        seedBu = Integer.reverse(0);
        maskBv = Integer.reverse(Integer.MIN_VALUE);
        maskBw = (0 >>> 191 | 0 << -191) & ~0;
        seedBx = Integer.reverse(-1073741824);
        maskBy = Integer.reverse(1610612736);
        maskBz = Long.reverse(-6446967614042659131L);
        seedCa = Long.reverse(4611686018427387904L);
        maskCb = 917504 >>> 241 | 917504 << -241;
        maskCc = Long.reverse(-1835281595615271227L);
        seedCd = (32768 >>> 204 | 32768 << -204) & ~0;
        maskCe = Long.reverse(-1835281595615271227L);
        seedCf = Integer.reverse(Integer.MIN_VALUE);
        shiftCg = 536870913 >>> 253 | 536870913 << -253;
        seedCh = Long.reverse(-1835281595615271227L);
        maskCi = Integer.reverse(Integer.MIN_VALUE);
        seedCj = Integer.reverse(1342177280);
        seedCk = Integer.reverse(-1);
        maskCl = Long.reverse(-1835281595615271227L);
        seedCm = 0 >>> 84 | 0 << -84;
        seedCn = (360448 >>> 79 | 360448 << ~79 + 1) & ~0;
        maskCo = -1 >>> 101 | -1 << -101;
        seedCp = Long.reverse(-1835281595615271227L);
        maskCq = (48 >>> 194 | 48 << -194) & ~0;
        seedCr = Long.reverse(-1835281595615271227L);
        maskCs = Integer.reverse(-1342177280);
        seedCt = Long.reverse(-6446967614042659131L);
        seedCu = Long.reverse(4611686018427387904L);
        maskCv = 0 >>> 79 | 0 << ~79 + 1;
        seedCw = (4096 >>> 236 | 4096 << -236) & ~0;
        maskCx = (14680064 >>> 116 | 14680064 << ~116 + 1) & ~0;
        seedCy = Long.reverse(-6446967614042659131L);
        seedCz = Long.reverse(4611686018427387904L);
        seedDa = 32768 >>> 175 | 32768 << -175;
        shiftDb = (0 >>> 11 | 0 << -11) & ~0;
        seedDc = Integer.reverse(Integer.MIN_VALUE);
        maskDd = Integer.reverse(0);
        seedDe = (15728640 >>> 20 | 15728640 << ~20 + 1) & ~0;
        seedDf = Long.reverse(-6446967614042659131L);
        seedDg = Long.reverse(4611686018427387904L);
        shiftDh = 32 >>> 33 | 32 << ~33 + 1;
        shiftDi = -1 >>> 14 | -1 << ~14 + 1;
        maskDj = Long.reverse(-1835281595615271227L);
        seedDk = Integer.reverse(-2013265920);
        seedDl = Long.reverse(-1835281595615271227L);
        shiftDm = 73728 >>> 204 | 73728 << -204;
        seedDn = Long.reverse(-6446967614042659131L);
        seedDo = Long.reverse(4611686018427387904L);
        seedDp = Integer.reverse(-939524096);
        seedDq = Long.reverse(-1835281595615271227L);
        maskDr = (83886080 >>> 22 | 83886080 << -22) & ~0;
        seedDs = Long.reverse(-6446967614042659131L);
        seedDt = Long.reverse(4611686018427387904L);
        maskDu = (1 >>> 255 | 1 << ~255 + 1) & ~0;
        seedDv = Integer.reverse(0);
        seedDw = Integer.reverse(Integer.MIN_VALUE);
        seedDx = Integer.reverse(-1476395008);
        maskDy = 11010048 >>> 51 | 11010048 << -51;
        decryptedStrings = new String[seedDx];
        encryptedStrings = new String[maskDy];
        LoginCommand9.initStrings();
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(22);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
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
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
