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

public class StringCipherCommand extends BaseCommand {

    private static int ONE_A = Integer.reverse(Integer.MIN_VALUE);
    private static int ZERO_D = Integer.reverse(0);
    private static int ZERO_E = 0 >>> 175 | 0 << ~175 + 1;
    private static int MINUS_ONE_A = (-1 >>> 59 | -1 << ~59 + 1) & ~0;
    private static long KEY_LONG_0 = Long.reverse(8076667334521858271L);
    private static int ZERO_F = Integer.reverse(0);
    private static int ONE_B = (524288 >>> 51 | 524288 << ~51 + 1) & ~0;
    private static int ONE_C = Integer.reverse(Integer.MIN_VALUE);
    private static int ZERO_G = (0 >>> 109 | 0 << -109) & ~0;
    private static int ONE_D = Integer.reverse(Integer.MIN_VALUE);
    private static long XOR_LONG_1 = Long.reverse(726792742653208799L);
    private static long XOR_LONG_2 = Long.reverse(8791026472627208192L);
    private static int TWO_A = Integer.reverse(1073741824);
    private static int MINUS_ONE_B = Integer.reverse(-1);
    private static long KEY_LONG_1 = Long.reverse(8076667334521858271L);
    private static int THREE_A = Integer.reverse(-1073741824);
    private static long KEY_LONG_2 = Long.reverse(8076667334521858271L);
    private static int FOUR_A = (8192 >>> 171 | 8192 << -171) & ~0;
    private static int MINUS_ONE_C = Integer.reverse(-1);
    private static long KEY_LONG_3 = Long.reverse(8076667334521858271L);
    private static int ONE_E = 65536 >>> 176 | 65536 << ~176 + 1;
    private static int ZERO_H = Integer.reverse(0);
    private static int seedQ = Integer.reverse(-1610612736);
    private static long XOR_LONG_3 = Long.reverse(726792742653208799L);
    private static long XOR_LONG_4 = Long.reverse(8791026472627208192L);
    private static int ZERO_I = Integer.reverse(0);
    private static int ONE_F = Integer.reverse(Integer.MIN_VALUE);
    private static int ZERO_O = Integer.reverse(0);
    private static int THREE_B = 192 >>> 166 | 192 << -166;
    private static int SIX_A = (24576 >>> 12 | 24576 << -12) & ~0;
    private static long XOR_LONG_5 = Long.reverse(726792742653208799L);
    private static long XOR_LONG_6 = Long.reverse(8791026472627208192L);
    private static int SEVEN_A = Integer.reverse(-536870912);
    private static int MINUS_ONE_D = Integer.reverse(-1);
    private static long KEY_LONG_4 = Long.reverse(8076667334521858271L);
    private static int EIGHT_A = 256 >>> 5 | 256 << -5;
    private static int MINUS_ONE_E = Integer.reverse(-1);
    private static long KEY_LONG_5 = Long.reverse(8076667334521858271L);
    private static int ONE_G = Integer.reverse(Integer.MIN_VALUE);
    private static int NINE_A = (294912 >>> 239 | 294912 << -239) & ~0;
    private static long XOR_LONG_7 = Long.reverse(726792742653208799L);
    private static long XOR_LONG_8 = Long.reverse(8791026472627208192L);
    private static int ONE_H = 1024 >>> 234 | 1024 << -234;
    private static int TEN_A = 335544320 >>> 217 | 335544320 << -217;
    private static long KEY_LONG_6 = Long.reverse(8076667334521858271L);
    private static int ZERO_J = (0 >>> 111 | 0 << ~111 + 1) & ~0;
    private static int ELEVEN_A = (11534336 >>> 116 | 11534336 << -116) & ~0;
    private static int MINUS_ONE_F = -1 >>> 47 | -1 << -47;
    private static long KEY_LONG_7 = Long.reverse(8076667334521858271L);
    private static int TWELVE_A = Integer.reverse(805306368);
    private static int MINUS_ONE_G = Integer.reverse(-1);
    private static long KEY_LONG_8 = Long.reverse(8076667334521858271L);
    private static int THIRTEEN_A = (436207616 >>> 57 | 436207616 << -57) & ~0;
    private static long XOR_LONG_9 = Long.reverse(726792742653208799L);
    private static long XOR_LONG_10 = Long.reverse(8791026472627208192L);
    private static int ZERO_K = Integer.reverse(0);
    private static int ONE_I = 512 >>> 233 | 512 << ~233 + 1;
    private static int FOURTEEN_A = Integer.reverse(1879048192);
    private static long XOR_LONG_11 = Long.reverse(726792742653208799L);
    private static long XOR_LONG_12 = Long.reverse(8791026472627208192L);
    private static int ONE_J = (512 >>> 137 | 512 << ~137 + 1) & ~0;
    private static int ONE_L = Integer.reverse(Integer.MIN_VALUE);
    private static int ZERO_M = Integer.reverse(0);
    private static int FIFTEEN_A = (-268435456 >>> 28 | -268435456 << ~28 + 1) & ~0;
    private static long XOR_LONG_13 = Long.reverse(726792742653208799L);
    private static long XOR_LONG_14 = Long.reverse(8791026472627208192L);
    private static int SIXTEEN_A = Integer.reverse(134217728);
    private static long XOR_LONG_15 = Long.reverse(726792742653208799L);
    private static long XOR_LONG_16 = Long.reverse(8791026472627208192L);
    private static int SEVENTEEN_A = Integer.reverse(-2013265920);
    private static int MINUS_ONE_H = (-1 >>> 236 | -1 << -236) & ~0;
    private static long KEY_LONG_9 = Long.reverse(8076667334521858271L);
    private static int EIGHTEEN_A = Integer.reverse(1207959552);
    private static long XOR_LONG_17 = Long.reverse(726792742653208799L);
    private static long XOR_LONG_18 = Long.reverse(8791026472627208192L);
    private static int NINETEEN_A = Integer.reverse(-939524096);
    private static long XOR_LONG_19 = Long.reverse(726792742653208799L);
    private static long XOR_LONG_20 = Long.reverse(8791026472627208192L);
    private static int TWENTY_A = Integer.reverse(671088640);
    private static long XOR_LONG_21 = Long.reverse(726792742653208799L);
    private static long XOR_LONG_22 = Long.reverse(8791026472627208192L);
    private static int TWO_B = (67108864 >>> 89 | 67108864 << -89) & ~0;
    private static int ZERO_N = Integer.reverse(0);
    private static int ONE_K = 2048 >>> 171 | 2048 << -171;

    public StringCipherCommand(CommandHandler command) {
        super(command);
    }

    @Override
    protected void execute(CommandSender2 sender, String alias, String[] args) {
        if (!(sender instanceof PlayerHandle)) {
            MessageBundle.send(sender, MessageKey.PLAYERS_ONLY, new Object[0]);
            return;
        }

        PlayerHandle commandSender = (PlayerHandle) sender;
        LoginSessionManager session = plugin.getSessionManager();
        if (session.isLoginBlocked(commandSender)) {
            MessageBundle.send(commandSender, MessageKey.LOGIN_BLOCKED, new Object[0]);
            MessageBundle.send(commandSender, ConsoleSender.LOGIN_BLOCKED_HINT, new Object[0]);
            MessageBundle.sendPrompt(commandSender, PromptMessage.LOGIN_BLOCKED_TITLE);
            return;
        }

        AccountStore i = session.requireSession(commandSender);
        List<AuthProvider> assigned = providersFor(i.requirePipeline());
        // the reply depends on how many providers the account has
        int size = assigned.size();
        switch (size) {
            case 0:
                Object[] messageArgs = new Object[ONE_A];
                messageArgs[ZERO_D] = linkedString0(ZERO_E & MINUS_ONE_A, KEY_LONG_0);
                MessageBundle.send(sender, MessageKey.NO_PROVIDERS, messageArgs);
                break;
            case 1:
                AuthProvider provider = assigned.get(ZERO_F);
                CommandHandler handler;
                switch (provider) {
                    case BUILTIN:
                        handler = CommandHandler.BUILTIN;
                        break;
                    case TOTP:
                        handler = CommandHandler.TOTP;
                        if (args.length != ONE_B) {
                            Object[] usageArgs = new Object[ONE_C];
                            usageArgs[ZERO_G] = linkedString1(ONE_D, XOR_LONG_1 ^ XOR_LONG_2)
                                    + alias
                                    + linkedString2(TWO_A & MINUS_ONE_B, KEY_LONG_1)
                                    + provider.getName()
                                    + linkedString3(THREE_A, KEY_LONG_2);
                            MessageBundle.send(sender, MessageKey.PROVIDER_USAGE, usageArgs);
                            return;
                        }
                        break;
                    default:
                        throw new IllegalStateException(linkedString4(FOUR_A & MINUS_ONE_C, KEY_LONG_3) + assigned);
                }
                String[] newArgs = new String[args.length + ONE_E];
                newArgs[ZERO_H] = linkedString5(seedQ, XOR_LONG_3 ^ XOR_LONG_4);
                System.arraycopy(args, ZERO_I, newArgs, ONE_F, args.length);
                handler.run(commandSender, i, newArgs);
                break;
            default:
                Broadcaster chat = i.getOrCreateChannel();
                List<String> strings = MessageBundle.getLines(MessageKey.PROVIDER_LIST, commandSender, new Object[ZERO_O]);
                for (String string : strings) {
                    if (string.length() > THREE_B && string.contains(linkedString6(SIX_A, XOR_LONG_5 ^ XOR_LONG_6))
                            && string.contains(linkedString7(SEVEN_A & MINUS_ONE_D, KEY_LONG_4))) {

                        int startIndex = string.indexOf(linkedString8(EIGHT_A & MINUS_ONE_E, KEY_LONG_5)) + ONE_G;
                        int endIndex = string.lastIndexOf(linkedString9(NINE_A, XOR_LONG_7 ^ XOR_LONG_8));
                        if (endIndex - startIndex <= ONE_H) {
                            throw new IllegalArgumentException(linkedString10(TEN_A, KEY_LONG_6) + MessageKey.PROVIDER_LIST.getDefinition().getKeys()[ZERO_J] + linkedString11(ELEVEN_A & MINUS_ONE_F, KEY_LONG_7) + string + linkedString12(TWELVE_A & MINUS_ONE_G, KEY_LONG_8));
                        }

                        String startStr = linkedString13(THIRTEEN_A, XOR_LONG_9 ^ XOR_LONG_10);
                        if (startIndex > 0) {
                            startStr = string.substring(ZERO_K, startIndex - ONE_I);
                        }

                        String endStr = linkedString14(FOURTEEN_A, XOR_LONG_11 ^ XOR_LONG_12);
                        if (endIndex + ONE_J != string.length()) {
                            endStr = string.substring(endIndex);
                        }
                        String message = startStr + (string.substring(startIndex, endIndex)) + endStr;
                        assigned.forEach(p -> {
                            String linkedCommand = null;
                            String colorStr;
                            switch (p) {
                                case BUILTIN:
                                    linkedCommand = CommandHandler.BUILTIN.getCommand().getName();
                                    colorStr = linkedString15(FIFTEEN_A, XOR_LONG_13 ^ XOR_LONG_14) + linkedCommand + linkedString16(SIXTEEN_A, XOR_LONG_15 ^ XOR_LONG_16);
                                    break;
                                case TOTP:
                                    linkedCommand = CommandHandler.TOTP.getCommand().getName();
                                    colorStr = linkedString17(SEVENTEEN_A & MINUS_ONE_H, KEY_LONG_9) + linkedCommand + linkedString18(EIGHTEEN_A, XOR_LONG_17 ^ XOR_LONG_18) + (p).getName() + linkedString19(NINETEEN_A, XOR_LONG_19 ^ XOR_LONG_20);
                                    break;
                                default:
                                    throw new IllegalStateException(linkedString20(TWENTY_A, XOR_LONG_21 ^ XOR_LONG_22) + p);
                            }
                            Object[] formatArgs = new Object[TWO_B];
                            formatArgs[ZERO_N] = TextFormatter.capitalizeFirst(p.getName());
                            formatArgs[ONE_K] = linkedCommand;
                            String commandMessage = TextFormatter.formatTemplate(message, formatArgs);
                            chat.addCommandLine(commandMessage, colorStr);
                        });
                    } else {
                        chat.addLine(string);
                    }
                }
                break;
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyData = key ^ 0x5eL ^ 0x439a0d609ecf4833L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 56, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyData >>> 56);
            for (int i = 1; i < 8;
                 i++) {
                keyBytes[i] = (byte) (keyData << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public static boolean isEnabled(AuthPlugin plugin, Account conf) {
        return providersFor(conf).stream().anyMatch(p -> p.isAvailable(plugin) && p.getSettings(plugin).isEnabled() ? (ONE_L & 1) != 0 : (ZERO_M & 1) != 0);
    }

    private static void initStringTables() {
        try {
            seedK = -354459697884403632L;
            long keyData = seedK ^ 0x439a0d609ecf4833L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyData >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyData << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0, n = 32 >> 5; i < n; i++) {
                switch (i) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedTable[1] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedTable[2] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedTable[3] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedTable[4] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedTable[5] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedTable[6] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedTable[7] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedTable[8] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedTable[9] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedTable[10] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedTable[11] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedTable[12] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedTable[13] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedTable[14] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedTable[15] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedTable[16] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedTable[17] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedTable[18] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedTable[19] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedTable[20] = StringDecoder7.A("", (byte) 54, 65);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedTable[1] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedTable[2] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedTable[3] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedTable[4] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedTable[5] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedTable[6] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedTable[7] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedTable[8] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedTable[9] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedTable[10] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedTable[11] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedTable[12] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedTable[13] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedTable[14] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedTable[15] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedTable[16] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedTable[17] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedTable[18] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedTable[19] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedTable[20] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringCipherCommand.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 93, 66), StringCipherCommand.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 93, 69) + name + StringDecoder7.B("", (byte) 93, 66) + methodType.toString(), e);
        }
    }

    private static List<AuthProvider> providersFor(Account settings) {
        List<AuthProvider> assigned = new ArrayList<>();
        for (AuthProvider provider : AuthProvider.values()) {
            if (provider.configFor(settings) != null) {
                assigned.add(provider);
            }
        }
        return assigned;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringCipherCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType(){return MethodType.methodType(Object.class,MethodHandles.Lookup.class,String.class,MethodType.class);}

    private static MethodType stringSiteType(){return MethodType.methodType(String.class,int.class,long.class);}

    private static String linkedString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString19(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString20(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(22); final Object value; final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) { this.value = value; this.error = error; }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new CallSiteLinker(value, error)); return cells.get(cell); }

        Object get() { if (error != null) throw error; return value; }

        static Object site(MethodHandle bootstrap, Object... arguments) { try { Object made = bootstrap.invokeWithArguments(arguments); if (made instanceof CallSite) { if (((CallSite) made).getTarget().type().equals(arguments[2])) return made; throw new WrongMethodTypeException(); } throw new ClassCastException(); } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); } }

        static Object constant(MethodHandle bootstrap, Object... arguments) { try { if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); throw new BootstrapMethodError(); } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); } }

        static LinkageError failure(ReflectiveOperationException thrown) { if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause(); LinkageError error = new IncompatibleClassChangeError(thrown.getMessage()); if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage()); if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage()); if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage()); error.initCause(thrown.getCause() == null ? thrown : thrown.getCause()); return error; }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }

    private static String[] decryptedCache = new String[172032 >> 13];
    private static String[] encryptedTable = new String[336 >> 4];
    private static long seedK;

    // fill the string table once both arrays exist
    static {
        initStringTables();
    }
}
