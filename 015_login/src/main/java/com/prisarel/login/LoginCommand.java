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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class LoginCommand extends BukkitCommandBase {
    static int VALUE_3;
    static int KEY_4;
    static int KEY_5;
    static int SEED_0;
    static long SEED_2;
    static int VALUE_4_HASH;
    static long MODE_1;
    static int VALUE_10_HASH;
    static int KEY_2;
    static String[] DECRYPTED_STRINGS;
    static int KEY_0;
    static long MODE_1_HASH;
    static long DECRYPTED;
    static int VALUE_0;
    static long SITE_1;
    static long SITE_0;
    static long MODE_1_KEY;
    static int MODE_0;
    static int VALUE_7;
    static long MODE_2;
    static long SITE_4;
    static int VALUE_5_HASH;
    static int KEY_7;
    static int VALUE_1;
    static int KEY_6;
    static int KEY_3;
    static int FIRST_MODE;
    static int VALUE_8_HASH;
    static int VALUE_5;
    static long SITE_2;
    static int VALUE_4;
    static int VALUE_6_HASH;
    static long SEED_1;
    static int VALUE_0_HASH;
    static int[] keyTable;
    static int MODE_2_KEY;
    static long ENCRYPTED_STRINGS_KEY;
    static int MODE_NONE;
    static long VALUE_3_HASH;
    static int KEY_1;
    static long MODE_0_HASH;
    static long MODE_0_KEY;
    static String[] ENCRYPTED_STRINGS;
    static int MODE_2_HASH;
    static long SITE_3;
    static int SITE_5;
    static int VALUE_10;
    static int VALUE_6;

    public LoginCommand(nLogin plugin) {
        super(plugin, commandName(SEED_0, SEED_1 ^ SEED_2), null, Arrays.asList(aliases()), KEY_1 != 0, KEY_3 != 0);
    }

    private static String[] aliases() {
        String[] aliases = new String[VALUE_0];
        aliases[KEY_0] = aliasName(MODE_0, MODE_0_KEY);
        return aliases;
    }

    @Override
    public void execute(Nameable sender, String[] args) {
        if (!(sender instanceof AuthPlayer)) {
            sender.add(MessageService.format(MessageKey.PLAYERS_ONLY, new Object[KEY_2]));
            return;
        }

        AuthPlayer player = (AuthPlayer) sender;
        if (!CooldownGuard.tryStartCooldown(player, cooldownKey(KEY_4, SITE_1), 1.0)) return;

        if (args.length < KEY_5) {
            player.sendMessage(usageMessage(VALUE_0_HASH & VALUE_8_HASH, MODE_0_HASH));
            return;
        }

        PlayerCache cache = AccountManager.getSession(player);
        if (AccountManager.isVerified(sender.getName()) || cache.has(AuthFlag.AUTHENTICATED)) {
            if (args.length < VALUE_3) {
                player.sendMessage(missingArgumentsMessage(KEY_6, VALUE_3_HASH ^ SITE_2));
                return;
            }

            Player bukkitPlayer = (Player) player.getValue();
            if (bukkitPlayer.isOnline()) {
                String command = args[VALUE_7];
                int value = IntParser.parseInteger(args[VALUE_4], Integer.valueOf(VALUE_4_HASH));
                String mode = args[VALUE_5_HASH];

                if (command.equals(expectedAction(VALUE_5, SITE_0))) {
                    BaseListener listener;
                    ArrayIterator iterator = (ArrayIterator) cache.get(AuthFlag.PENDING);
                    if (null == iterator) {
                        return;
                    }

                    iterator.remove();
                    listener = iterator.nextItem();

                    int keepLevel = listener.getLevel();
                    if (keepLevel > KEY_7) {
                        throw new IllegalArgumentException(listener + levelText(VALUE_6, DECRYPTED ^ MODE_1)
                                + keepLevel + limitText(VALUE_6_HASH, MODE_1_HASH ^ MODE_1_KEY) + VALUE_1);
                    }

                    if (keepLevel != value) {
                        return;
                    }

                    int mapKey = MODE_NONE;
                    switch (mode.hashCode()) {
                        case 3034453:
                            if (mode.equals(firstMode(MODE_2_HASH, MODE_2))) {
                                mapKey = FIRST_MODE;
                                if (-StringDecoder7.C("", (byte) 92, 67).length()
                                        > ((0x1f ^ 0x40) & ~(0x50 ^ 0xf))) {
                                    return;
                                }
                            }
                            break;

                        case 3034454:
                            if (mode.equals(secondMode(MODE_2_KEY, SITE_3 ^ SITE_4))) {
                                mapKey = SITE_5;
                            }
                            break;

                        default:
                            break;
                    }

                    switch (mapKey) {
                        case 0:
                            listener.handle(plugin, player, bukkitPlayer, cache, iterator, keepLevel);
                            if (-StringDecoder7.E("", (byte) 92, 69).length() > 0) {
                                return;
                            }
                            break;

                        case 1:
                            listener.handleFallback(plugin, player, bukkitPlayer, cache,
                                    iterator, keepLevel);
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * The command line of one answer to the pending check of the given level, in the words that
     * execute reads (the action, the level, the first or the second mode) after this command's
     * name, under the admin root that reaches it (CommandRouter.root, which hands a subcommand its
     * arguments whole, its name first): what a check's answer button runs
     * (BaseListener.showAnswers). The words are the commands' own hidden texts.
     */
    static String answerLine(int level, boolean first) {
        String[] words = new String[VALUE_3];
        words[0] = commandName(SEED_0, SEED_1 ^ SEED_2);
        words[VALUE_7] = expectedAction(VALUE_5, SITE_0);
        words[VALUE_4] = String.valueOf(level);
        words[VALUE_5_HASH] = first ? firstMode(MODE_2_HASH, MODE_2) : secondMode(MODE_2_KEY, SITE_3 ^ SITE_4);
        return "/" + CommandRouter.root.getPrefix() + " " + String.join(" ", words);
    }

    static void initKeyTable() {
        keyTable = new int[46];
        keyTable[0] = (0x3a ^ 0x2a) & ~(0xd7 ^ 0xc7);
        keyTable[1] = ~0x7ea0 & 0x87ea0;
        keyTable[2] = (0x58 ^ 0x26) + (0xf0 ^ 0xb3) - (37 + 66 - 3 + 39) + (85 + 22 - 89 + 171);
        keyTable[3] = -StringDecoder7.F("", (byte) 70, 70).length();
        keyTable[4] = StringDecoder7.B("", (byte) 70, 66).length();
        keyTable[5] = StringDecoder7.E("", (byte) 70, 69).length();
        keyTable[6] = 175 + 207 - 340 + 183;
        keyTable[7] = 0x21 ^ 0xc ^ (0x52 ^ 0x7b);
        keyTable[8] = 15 + 68 - 62 + 149 ^ 12 + 41 - 45 + 128;
        keyTable[9] = (0x86 ^ 0x8a) + (0x59 ^ 0x35) - (0x19 ^ 0x21) + (119 + 149 - 110 + 5);
        keyTable[10] = -(~0x4504 & 0x679f) & (~5 & 0x629f);
        keyTable[11] = (0x48 ^ 0x6f) + (0x7e ^ 0x18) - (0x3e ^ 0x73) + (0x50 ^ 0x3d);
        keyTable[12] = 0xb6 ^ 0xa8;
        keyTable[13] = -(-(~0x204 & 0x7f7e) & (~0x202 & 0x40007f7b));
        keyTable[14] = 155 + 69 - 155 + 135 ^ 141 + 4 - -26 + 7;
        keyTable[15] = 162 + 167 - 188 + 33;
        keyTable[16] = 0xd9 ^ 0x92 ^ (0x85 ^ 0x8e);
        keyTable[17] = 120 + 109 - 161 + 81 + (0xd8 ^ 0x9d) - (144 + 124 - 136 + 36)
                + (95 + 70 - 150 + 131);
        keyTable[18] = ~0x2385 & 0x20002385;
        keyTable[19] = ~0xd7e & 0x40000d7e;
        keyTable[20] = 0xf3 ^ 0x8f ^ (7 ^ 0x71);
        keyTable[21] = -(~0xa00 & 0x6b7f) & (~0x601 & 0x6677f);
        keyTable[22] = 170 + 150 - 191 + 48;
        keyTable[23] = ~0x17c0 & 0x140017c0;
        keyTable[24] = 0x63 ^ 0x51 ^ (0x3e ^ 0x56);
        keyTable[25] = -(-(~0x2001 & 0x7f91) & (~0x2000 & 0x2007f8f));
        keyTable[26] = ~0x3105 & 0x33105;
        keyTable[27] = 89 + 144 - 142 + 84;
        keyTable[28] = ~0x3c7b & 0x1fc7b;
        keyTable[29] = 171 + 99 - 129 + 97;
        keyTable[30] = -(~6 & 0x7fffffc7);
        keyTable[31] = (8 ^ 0x56) + (0x7a ^ 0x7d) - -(0x12 ^ 0x7a) + (0x9c ^ 0x8e);
        keyTable[32] = (0xac ^ 0xc5) + (0x6e ^ 0x58) - (0x3e ^ 0x2d) + (0xd5 ^ 0x9b);
        keyTable[33] = -(~0x216 & 0x3b76) & (~0x4020 & 0x1000797f);
        keyTable[34] = (0x56 ^ 0x24) + (0x5d ^ 3) - (188 + 168 - 180 + 19)
                + (32 + 66 - 7 + 49);
        keyTable[35] = -(~0x2881 & 0x3ef5) & (~0x84 & 0x5ef7);
        keyTable[36] = 9 ^ 0x1c ^ (0x43 ^ 0x3d);
        keyTable[37] = 0xf7 ^ 0x95 ^ (0x23 ^ 0x49);
        keyTable[38] = (0x15 ^ 0x4d) + (0x3f ^ 0xd) - (0x9d ^ 0x91) + (0xb6 ^ 0x93);
        keyTable[39] = -(~0x3403 & 0x7f77) & (~0x100c & 0x50005b7f);
        keyTable[40] = 0x82 ^ 0xc3 ^ (0xe5 ^ 0x9c);
        keyTable[41] = StringDecoder7.F("", (byte) 70, 70).length();
        keyTable[42] = 184 + 94 - 115 + 22 ^ 46 + 72 - -59 + 11;
        keyTable[43] = 0xa8 ^ 0xae;
        keyTable[44] = 0x70 ^ 0x77;
        keyTable[45] = 0x33 ^ 0x3a;
    }

    static {
        initKeyTable();
        SEED_0 = Integer.reverse(keyTable[0]);
        SEED_1 = Long.reverse(7871857589285015722L);
        SEED_2 = Long.reverse(-1729382256910270464L);
        VALUE_0 = (int) (keyTable[1] >>> keyTable[2] | (keyTable[1] << (keyTable[2] ^ keyTable[3]) + keyTable[4]));
        KEY_0 = Integer.reverse(keyTable[0]);
        MODE_0 = ((keyTable[5] >>> keyTable[6] | keyTable[5] << -keyTable[6]) & keyTable[3]);
        MODE_0_KEY = Long.reverse(-8845504227514265430L);
        KEY_1 = Integer.reverse(keyTable[0]);
        KEY_3 = (int) (keyTable[7] >>> keyTable[8] | keyTable[7] << -keyTable[8]);
        KEY_2 = (int) (keyTable[0] >>> keyTable[9] | keyTable[0] << (keyTable[9] ^ keyTable[3]) + keyTable[4]);
        KEY_4 = ((keyTable[10] >>> keyTable[11] | keyTable[10] << -keyTable[11]) & keyTable[3]);
        SITE_1 = Long.reverse(-8845504227514265430L);
        KEY_5 = ((Integer.MIN_VALUE >>> keyTable[12] | Integer.MIN_VALUE << (keyTable[12] ^ keyTable[3])
                + keyTable[4]) & keyTable[3]);
        VALUE_0_HASH = keyTable[13] >>> keyTable[14] | keyTable[13] << -keyTable[14];
        VALUE_8_HASH = ((keyTable[3] >>> keyTable[15] | keyTable[3] << -keyTable[15]) & keyTable[3]);
        MODE_0_HASH = Long.reverse(-8845504227514265430L);
        VALUE_3 = (int) (keyTable[16] >>> keyTable[17] | keyTable[16] << (keyTable[17] ^ keyTable[3]) + keyTable[4]);
        KEY_6 = Integer.reverse(keyTable[18]);
        VALUE_3_HASH = Long.reverse(7871857589285015722L);
        SITE_2 = Long.reverse(-1729382256910270464L);
        VALUE_7 = Integer.reverse(Integer.MIN_VALUE);
        VALUE_4 = Integer.reverse(keyTable[19]);
        VALUE_4_HASH = ((keyTable[3] >>> keyTable[20] | keyTable[3] << -keyTable[20]) & keyTable[3]);
        VALUE_5_HASH = (keyTable[21] >>> keyTable[22] | keyTable[21] << (keyTable[22] ^ keyTable[3]) + keyTable[4])
                & keyTable[3];
        VALUE_5 = keyTable[23] >>> keyTable[24] | keyTable[23] << -keyTable[24];
        SITE_0 = Long.reverse(-8845504227514265430L);
        KEY_7 = Integer.reverse(keyTable[25]);
        VALUE_6 = keyTable[26] >>> keyTable[27] | keyTable[26] << -keyTable[27];
        DECRYPTED = Long.reverse(7871857589285015722L);
        MODE_1 = Long.reverse(-1729382256910270464L);
        VALUE_6_HASH = keyTable[28] >>> keyTable[29] | keyTable[28] << -keyTable[29];
        MODE_1_HASH = Long.reverse(7871857589285015722L);
        MODE_1_KEY = Long.reverse(-1729382256910270464L);
        VALUE_1 = (int) (keyTable[30] >>> keyTable[31] | keyTable[30] << (keyTable[31] ^ keyTable[3]) + keyTable[4])
                & keyTable[3];
        MODE_NONE = (keyTable[3] >>> keyTable[32] | keyTable[3] << -keyTable[32]) & keyTable[3];
        MODE_2_HASH = (keyTable[33] >>> keyTable[34] | keyTable[33] << -keyTable[34]) & keyTable[3];
        MODE_2 = Long.reverse(-8845504227514265430L);
        FIRST_MODE = Integer.reverse(keyTable[0]);
        MODE_2_KEY = (keyTable[35] >>> keyTable[36] | keyTable[35] << (keyTable[36] ^ keyTable[3])
                + keyTable[4]) & keyTable[3];
        SITE_3 = Long.reverse(7871857589285015722L);
        SITE_4 = Long.reverse(-1729382256910270464L);
        SITE_5 = ((keyTable[37] >>> keyTable[38] | keyTable[37] << -keyTable[38]) & keyTable[3]);
        VALUE_10_HASH = Integer.reverse(keyTable[39]);
        VALUE_10 = Integer.reverse(keyTable[39]);
        DECRYPTED_STRINGS = new String[VALUE_10_HASH];
        ENCRYPTED_STRINGS = new String[VALUE_10];
        initEncryptedStrings();
    }

    // Links a call site to the static method named by the decoded name and descriptor.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand.class,
                    StringDecoder7.B("", (byte) 12, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 12, 68),
                            LoginCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.E("", (byte) 12, 69)).append(name)
                    .append(StringDecoder7.B("", (byte) 12, 66))
                    .append(type.toString())), e);
        }
    }

    static void initEncryptedStrings() {
        try {
            ENCRYPTED_STRINGS_KEY = 6128224550882540726L;
            long rawKey = ENCRYPTED_STRINGS_KEY ^ 0xa55d9c15af158688L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 75, 67));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 75, 65));

            byte[] keyBytes = new byte[keyTable[37]];
            keyBytes[keyTable[0]] = (byte) (rawKey >>> keyTable[40]);
            for (int i = keyTable[4]; i < keyTable[37]; i++) {
                keyBytes[i] = (byte) (rawKey << i * keyTable[37] >>> keyTable[40]);
                if (-StringDecoder7.E("", (byte) 75, 69).length() >= 0) {
                    return;
                }
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            cipher.init(keyTable[5], secretKey, new IvParameterSpec(new byte[keyTable[37]]));
            int count = keyTable[4];
            for (int index = keyTable[0]; index < count; index++) {
                switch (index) {
                    case 0:
                        ENCRYPTED_STRINGS[keyTable[0]] = StringDecoder7.A("", (byte) 75, 65);
                        ENCRYPTED_STRINGS[keyTable[4]] = StringDecoder7.E("", (byte) 75, 69);
                        ENCRYPTED_STRINGS[keyTable[5]] = StringDecoder7.A("", (byte) 75, 65);
                        ENCRYPTED_STRINGS[keyTable[41]] = StringDecoder7.E("", (byte) 75, 69);
                        ENCRYPTED_STRINGS[keyTable[7]] = StringDecoder7.E("", (byte) 75, 69);
                        ENCRYPTED_STRINGS[keyTable[42]] = StringDecoder7.E("", (byte) 75, 69);
                        ENCRYPTED_STRINGS[keyTable[43]] = StringDecoder7.B("", (byte) 75, 66);
                        ENCRYPTED_STRINGS[keyTable[44]] = StringDecoder7.D("", (byte) 75, 68);
                        ENCRYPTED_STRINGS[keyTable[37]] = StringDecoder7.B("", (byte) 75, 66);
                        ENCRYPTED_STRINGS[keyTable[45]] = StringDecoder7.D("", (byte) 75, 68);
                        if ((142 + 66 - 153 + 105 ^ 136 + 121 - 104 + 11)
                                <= -StringDecoder7.D("", (byte) 75, 68).length()) {
                            return;
                        }
                        break;
                    case 1:
                        ENCRYPTED_STRINGS[keyTable[0]] = StringDecoder7.B("", (byte) 75, 66);
                        ENCRYPTED_STRINGS[keyTable[4]] = StringDecoder7.B("", (byte) 75, 66);
                        ENCRYPTED_STRINGS[keyTable[5]] = StringDecoder7.D("", (byte) 75, 68);
                        ENCRYPTED_STRINGS[keyTable[41]] = StringDecoder7.B("", (byte) 75, 66);
                        ENCRYPTED_STRINGS[keyTable[7]] = StringDecoder7.D("", (byte) 75, 68);
                        ENCRYPTED_STRINGS[keyTable[42]] = StringDecoder7.F("", (byte) 75, 70);
                        ENCRYPTED_STRINGS[keyTable[43]] = StringDecoder7.A("", (byte) 75, 65);
                        ENCRYPTED_STRINGS[keyTable[44]] = StringDecoder7.D("", (byte) 75, 68);
                        ENCRYPTED_STRINGS[keyTable[37]] = StringDecoder7.B("", (byte) 75, 66);
                        ENCRYPTED_STRINGS[keyTable[45]] = StringDecoder7.B("", (byte) 75, 66);
                        if (((0x17 ^ 0xf) & ~(0x1f ^ 7)) == (0xb8 ^ 0xbc)) {
                            return;
                        }
                        break;
                    case 2:
                        ENCRYPTED_STRINGS[keyTable[0]] = StringDecoder7.D("", (byte) 75, 68);
                        if (-StringDecoder7.B("", (byte) 75, 66).length() > 0) {
                            return;
                        }
                        break;
                    case 4:
                        ENCRYPTED_STRINGS[keyTable[0]] = StringDecoder7.F("", (byte) 75, 70);
                        break;
                    default:
                        break;
                }
                if ((0x43 ^ 0x47) <= StringDecoder7.E("", (byte) 75, 69).length()) {
                    return;
                }
            }
            if (((0x56 ^ 0x4a ^ (0xa0 ^ 0xb3)) & (0xe6 ^ 0xa6 ^ (0xee ^ 0xa1)
                    ^ -StringDecoder7.B("", (byte) 75, 66).length())) > 0) {
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x17L ^ 0xa55d9c15af158688L;
        if (DECRYPTED_STRINGS[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 32, 69));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 32, 67));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 32, 69));
            }
            if (((0x8a ^ 0x80) & ~(0x75 ^ 0x7f)) != ((0x45 ^ 0x60) & ~(0x67 ^ 0x42))) {
                return null;
            }

            byte[] keyBytes = new byte[keyTable[37]];
            keyBytes[keyTable[0]] = (byte) (key >>> keyTable[40]);
            for (int i = keyTable[4]; i < keyTable[37]; i++) {
                keyBytes[i] = (byte) (key << i * keyTable[37] >>> keyTable[40]);
                if ((0x1b ^ 0x54 ^ (0x8c ^ 0xc7)) <= StringDecoder7.A("", (byte) 32, 65).length()) {
                    return null;
                }
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            cipher.init(keyTable[5], secretKey, new IvParameterSpec(new byte[keyTable[37]]));
            DECRYPTED_STRINGS[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED_STRINGS[index])), StandardCharsets.UTF_8);
        }
        return DECRYPTED_STRINGS[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String cooldownKey(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String usageMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingArgumentsMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String expectedAction(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String limitText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String levelText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstMode(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondMode(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String commandName(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String aliasName(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site, or the linkage error, once per slot.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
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
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
