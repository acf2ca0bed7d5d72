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

public class CommandHandler extends AbstractCommand2 {
    private static int actionStartIndex;
    private static int malformedMiddleIndexMask;
    private static int formatArgCount;
    private static int formatNameIndex;
    private static int extraArgCount;
    private static long usageSuffixKeyMask;
    private static int malformedMiddleIndex;
    private static int usagePrefixIndex;
    private static long unknownActionKeyMask;
    private static long defaultSuffixKey;
    private static int unexpectedActionIndex;
    private static int firstArgIndex;
    private static long defaultPrefixKey;
    private static int singleActionIndex;
    private static int startMarkerIndex;
    private static int minimumLineLength;
    private static int defaultSuffixIndex;
    private static int malformedPrefixIndex;
    private static long directHoverSuffixKeyMask;
    private static int prefixStart;
    private static long argumentHoverMiddleKey;
    private static int usageMiddleIndex;
    private static int malformedSuffixIndex;
    private static String[] encryptedStringCache;
    private static int usageArgIndex;
    private static int usageArgCount;
    private static long unexpectedActionKey;
    private static int noActionArgCount;
    private static int noActionArgIndex;
    private static long noActionKeyMask;
    private static long malformedPrefixKey;
    private static int formatUserIndex;
    private static long usageSuffixKey;
    private static int argumentHoverMiddleIndex;
    private static long stringSeed;
    private static int usagePrefixIndexMask;
    private static long endMarkerKey;
    private static int argumentHoverSuffixIndex;
    private static long usageMiddleKey;
    private static int closeMarkerIndex;
    private static int defaultPrefixIndex;
    private static int labelIndex;
    private static int startMarkerOffset;
    private static int closeMarkerIndexMask;
    private static long malformedMiddleKey;
    private static long noActionKey;
    private static long openMarkerKey;
    private static int usageSuffixIndex;
    private static int prefixEndOffset;
    private static int expectedArgCount;
    private static long unknownActionKey;
    private static String[] encryptedStrings;
    private static int directHoverPrefixIndex;
    private static int copyTargetOffset;
    private static long endMarkerKeyMask;
    private static int encryptedTableSize;
    private static int directHoverSuffixIndex;
    private static long argumentHoverPrefixKey;
    private static int suffixEndOffset;
    private static long startMarkerKeyMask;
    private static int minimumTriggerLength;
    private static int lineArgCount;
    private static int openMarkerIndex;
    private static long startMarkerKey;
    private static int unexpectedActionIndexMask;
    private static int firstArgStringIndexMask;
    private static long closeMarkerKey;
    private static int unknownActionIndex;
    private static long argumentHoverPrefixKeyMask;
    private static long usagePrefixKey;
    private static long argumentHoverSuffixKey;
    private static int firstArgStringIndex;
    private static long firstArgKey;
    private static long directHoverPrefixKey;
    private static long malformedPrefixKeyMask;
    private static int notPlayerArgCount = Integer.reverse(0);
    private static int copySourceOffset;
    private static int registeredArgCount = 0 >>> 37 | 0 << ~37 + 1;
    private static long directHoverSuffixKey;
    private static int argumentHoverPrefixIndex;
    private static int endMarkerIndex;
    private static int registeredHintArgCount = Integer.reverse(0);
    private static int noActionIndex;
    private static long malformedSuffixKey;
    private static int decryptedCacheSize;

    static {
        actionStartIndex = (0 >>> 220 | 0 << -220) & ~0;
        noActionArgCount = (65536 >>> 48 | 65536 << ~48 + 1) & ~0;
        noActionArgIndex = Integer.reverse(0);
        noActionIndex = (0 >>> 184 | 0 << -184) & ~0;
        noActionKey = Long.reverse(7049626224452553633L);
        noActionKeyMask = Long.reverse(6773413839565225984L);
        singleActionIndex = 0 >>> 15 | 0 << ~15 + 1;
        expectedArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = 0 >>> 41 | 0 << -41;
        usagePrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        usagePrefixIndexMask = (-1 >>> 255 | -1 << -255) & ~0;
        usagePrefixKey = Long.reverse(4599668027163003809L);
        usageMiddleIndex = 4096 >>> 235 | 4096 << -235;
        usageMiddleKey = Long.reverse(4599668027163003809L);
        usageSuffixIndex = (768 >>> 168 | 768 << ~168 + 1) & ~0;
        usageSuffixKey = Long.reverse(7049626224452553633L);
        usageSuffixKeyMask = Long.reverse(6773413839565225984L);
        unknownActionIndex = Integer.reverse(536870912);
        unknownActionKey = Long.reverse(7049626224452553633L);
        unknownActionKeyMask = Long.reverse(6773413839565225984L);
        extraArgCount = 536870912 >>> 189 | 536870912 << -189;
        firstArgIndex = Integer.reverse(0);
        firstArgStringIndex = Integer.reverse(-1610612736);
        firstArgStringIndexMask = (-1 >>> 195 | -1 << -195) & ~0;
        firstArgKey = Long.reverse(4599668027163003809L);
        copySourceOffset = 0 >>> 254 | 0 << -254;
        copyTargetOffset = Integer.reverse(Integer.MIN_VALUE);
        lineArgCount = 0 >>> 153 | 0 << -153;
        minimumLineLength = (3072 >>> 106 | 3072 << -106) & ~0;
        openMarkerIndex = 393216 >>> 240 | 393216 << -240;
        openMarkerKey = Long.reverse(4599668027163003809L);
        closeMarkerIndex = (1879048192 >>> 28 | 1879048192 << -28) & ~0;
        closeMarkerIndexMask = -1 >>> 225 | -1 << -225;
        closeMarkerKey = Long.reverse(4599668027163003809L);
        startMarkerIndex = Integer.reverse(268435456);
        startMarkerKey = Long.reverse(7049626224452553633L);
        startMarkerKeyMask = Long.reverse(6773413839565225984L);
        startMarkerOffset = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1;
        endMarkerIndex = (301989888 >>> 89 | 301989888 << ~89 + 1) & ~0;
        endMarkerKey = Long.reverse(7049626224452553633L);
        endMarkerKeyMask = Long.reverse(6773413839565225984L);
        minimumTriggerLength = (8 >>> 195 | 8 << -195) & ~0;
        malformedPrefixIndex = (671088640 >>> 186 | 671088640 << ~186 + 1) & ~0;
        malformedPrefixKey = Long.reverse(7049626224452553633L);
        malformedPrefixKeyMask = Long.reverse(6773413839565225984L);
        labelIndex = Integer.reverse(0);
        malformedMiddleIndex = Integer.reverse(-805306368);
        malformedMiddleIndexMask = -1 >>> 34 | -1 << ~34 + 1;
        malformedMiddleKey = Long.reverse(4599668027163003809L);
        malformedSuffixIndex = Integer.reverse(805306368);
        malformedSuffixKey = Long.reverse(4599668027163003809L);
        defaultPrefixIndex = 3407872 >>> 146 | 3407872 << -146;
        defaultPrefixKey = Long.reverse(4599668027163003809L);
        prefixStart = (0 >>> 73 | 0 << -73) & ~0;
        prefixEndOffset = Integer.reverse(Integer.MIN_VALUE);
        defaultSuffixIndex = Integer.reverse(1879048192);
        defaultSuffixKey = Long.reverse(4599668027163003809L);
        suffixEndOffset = Integer.reverse(Integer.MIN_VALUE);
        directHoverPrefixIndex = (-1073741821 >>> 254 | -1073741821 << -254) & ~0;
        directHoverPrefixKey = Long.reverse(4599668027163003809L);
        directHoverSuffixIndex = Integer.reverse(134217728);
        directHoverSuffixKey = Long.reverse(7049626224452553633L);
        directHoverSuffixKeyMask = Long.reverse(6773413839565225984L);
        argumentHoverPrefixIndex = Integer.reverse(-2013265920);
        argumentHoverPrefixKey = Long.reverse(7049626224452553633L);
        argumentHoverPrefixKeyMask = Long.reverse(6773413839565225984L);
        argumentHoverMiddleIndex = -2147483644 >>> 222 | -2147483644 << -222;
        argumentHoverMiddleKey = Long.reverse(4599668027163003809L);
        argumentHoverSuffixIndex = 19922944 >>> 116 | 19922944 << -116;
        argumentHoverSuffixKey = Long.reverse(4599668027163003809L);
        unexpectedActionIndex = Integer.reverse(671088640);
        unexpectedActionIndexMask = Integer.reverse(-1);
        unexpectedActionKey = Long.reverse(4599668027163003809L);
        formatArgCount = Integer.reverse(1073741824);
        formatNameIndex = (0 >>> 7 | 0 << -7) & ~0;
        formatUserIndex = (2097152 >>> 245 | 2097152 << ~245 + 1) & ~0;
        decryptedCacheSize = Integer.reverse(-1476395008);
        encryptedTableSize = 704643072 >>> 185 | 704643072 << -185;
        encryptedStringCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        loadEncryptedStrings();
    }

    // Bootstrap for the string call sites; links them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 92, 68), CommandHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 92, 69) + name + StringDecoder7.D("", (byte) 92, 68)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x7aL ^ 0x68b732c03245143eL;
        if (encryptedStringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 41, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            encryptedStringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return encryptedStringCache[index];
    }

    public CommandHandler(AliasEntry entry) {
        super(entry);
    }

    // Fills the table of encrypted strings.
    private static void loadEncryptedStrings() {
        try {
            stringSeed = -8803512686429951098L;
            long key = stringSeed ^ 0x68b732c03245143eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 17, 65);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 17, 67);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 17, 69);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 17, 66);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 17, 68);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 17, 70);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 17, 68);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 17, 67);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 17, 66);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 17, 67);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 17, 69);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 17, 66);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 17, 66);
                        encryptedStrings[13] = StringDecoder7.D("",
                                (byte) 17, 68);
                        encryptedStrings[14] = StringDecoder7.F("",
                                (byte) 17, 70);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte) 17, 70);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 17, 70);
                        encryptedStrings[17] = StringDecoder7.E("",
                                (byte) 17, 69);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 17, 70);
                        encryptedStrings[19] = StringDecoder7.F("",
                                (byte) 17, 70);
                        encryptedStrings[20] = StringDecoder7.E("",
                                (byte) 17, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 17, 67);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 17, 67);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 17, 69);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 17, 66);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 17, 69);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 17, 67);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 17, 65);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 17, 65);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 17, 70);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 17, 65);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 17, 67);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 17, 67);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 17, 66);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 17, 66);
                        encryptedStrings[14] = StringDecoder7.E("",
                                (byte) 17, 69);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte) 17, 70);
                        encryptedStrings[16] = StringDecoder7.C("",
                                (byte) 17, 67);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 17, 66);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 17, 70);
                        encryptedStrings[19] = StringDecoder7.D("",
                                (byte) 17, 68);
                        encryptedStrings[20] = StringDecoder7.F("",
                                (byte) 17, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 17, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 17, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void handleCommand(CommandSender3 sender, String alias, String[] args) {
        if (!(sender instanceof LoginPlayer)) {
            Messenger2.sendKey(sender, MessageKeys.notPlayer, new Object[notPlayerArgCount]);
            return;
        }

        LoginPlayer player = (LoginPlayer) sender;
        SessionManager sessionManager = plugin.getSessionManager();
        if (sessionManager.isRegistered(player)) {
            Messenger2.sendKey(player, MessageKeys.alreadyRegistered, new Object[registeredArgCount]);
            Messenger2.sendHint(player, HintKeys.alreadyRegistered, new Object[registeredHintArgCount]);
            Messenger2.sendNotice(player, NoticeKeys.alreadyRegistered);
            return;
        }
        AuthSession session = sessionManager.registerSession(player);
        Account2 listener = session.getListener();
        List<ActionType3> actions = new ArrayList<>();
        ActionType3[] actionTypes = ActionType3.values();
        int length = actionTypes.length;
        for (int index = actionStartIndex; index < length; index++) {
            ActionType3 actionType = actionTypes[index];
            if (actionType.findLink(listener) != null) {
                actions.add(actionType);
            }
        }

        switch (actions.size()) {
            case 0: {
                Object[] noActionArgs = new Object[noActionArgCount];
                noActionArgs[noActionArgIndex] = noActionText(noActionIndex, noActionKey ^ noActionKeyMask);
                Messenger2.sendKey(sender, MessageKeys.lockFlag, noActionArgs);
                break;
            }
            case 1: {
                ActionType3 actionType = actions.get(singleActionIndex);
                AliasEntry aliasEntry;
                switch (actionType) {
                    case DIRECT:
                        aliasEntry = AliasEntry.PLAYER;
                        break;
                    case WITH_ARGUMENT:
                        aliasEntry = AliasEntry.CONSOLE;
                        if (args.length != expectedArgCount) {
                            Object[] usageArgs = new Object[usageArgCount];
                            usageArgs[usageArgIndex] = usagePrefixText(usagePrefixIndex & usagePrefixIndexMask, usagePrefixKey) + alias
                                    + usageMiddleText(usageMiddleIndex, usageMiddleKey) + actionType.getDisplayName()
                                    + usageSuffixText(usageSuffixIndex, usageSuffixKey ^ usageSuffixKeyMask);
                            Messenger2.sendKey(sender, MessageKeys.hashKey, usageArgs);
                            return;
                        }
                        break;
                    default:
                        throw new IllegalStateException(unknownActionText(unknownActionIndex, unknownActionKey ^ unknownActionKeyMask) + actions);
                }

                String[] newArgs = new String[args.length + extraArgCount];
                newArgs[firstArgIndex] = firstArgumentText(firstArgStringIndex & firstArgStringIndexMask, firstArgKey);
                System.arraycopy(args, copySourceOffset, newArgs, copyTargetOffset, args.length);
                aliasEntry.execute(player, session, aliasEntry.getPath(), newArgs);
                break;
            }
            default: {
                ActionResultDetail resultDetail = session.getSession();
                for (String line : Messenger2.sendEntries(MessageKeys.target, player, new Object[lineArgCount])) {
                    if (line.length() > minimumLineLength && line.contains(openMarkerText(openMarkerIndex, openMarkerKey))
                            && line.contains(closeMarkerText(closeMarkerIndex & closeMarkerIndexMask, closeMarkerKey))) {
                        int triggerStart = line.indexOf(startMarkerText(startMarkerIndex, startMarkerKey ^ startMarkerKeyMask)) + startMarkerOffset;
                        int triggerEnd = line.lastIndexOf(endMarkerText(endMarkerIndex, endMarkerKey ^ endMarkerKeyMask));
                        if (triggerEnd - triggerStart <= minimumTriggerLength) {
                            throw new IllegalArgumentException(malformedPrefixText(malformedPrefixIndex, malformedPrefixKey ^ malformedPrefixKeyMask)
                                    + MessageKeys.target.getLabels().values()[labelIndex]
                                    + malformedMiddleText(malformedMiddleIndex & malformedMiddleIndexMask, malformedMiddleKey) + line
                                    + malformedSuffixText(malformedSuffixIndex, malformedSuffixKey));
                        }

                        String prefix = defaultPrefixText(defaultPrefixIndex, defaultPrefixKey);
                        if (triggerStart > 0) {
                            prefix = line.substring(prefixStart, triggerStart - prefixEndOffset);
                        }

                        String suffix = defaultSuffixText(defaultSuffixIndex, defaultSuffixKey);
                        if (triggerEnd + suffixEndOffset != line.length()) {
                            suffix = line.substring(triggerEnd);
                        }

                        String fullTrigger = prefix + line.substring(triggerStart, triggerEnd) + suffix;
                        actions.forEach(action -> {
                            String username;
                            String hoverText;
                            switch (action) {
                                case DIRECT:
                                    username = AliasEntry.PLAYER.resolve().getName();
                                    hoverText = directHoverPrefixText(directHoverPrefixIndex, directHoverPrefixKey) + username
                                            + directHoverSuffixText(directHoverSuffixIndex, directHoverSuffixKey ^ directHoverSuffixKeyMask);
                                    break;
                                case WITH_ARGUMENT:
                                    username = AliasEntry.CONSOLE.resolve().getName();
                                    hoverText = argumentHoverPrefixText(argumentHoverPrefixIndex, argumentHoverPrefixKey ^ argumentHoverPrefixKeyMask)
                                            + username + argumentHoverMiddleText(argumentHoverMiddleIndex, argumentHoverMiddleKey)
                                            + action.getDisplayName() + argumentHoverSuffixText(argumentHoverSuffixIndex, argumentHoverSuffixKey);
                                    break;
                                default:
                                    throw new IllegalStateException(unexpectedActionText(unexpectedActionIndex & unexpectedActionIndexMask, unexpectedActionKey)
                                            + action);
                            }

                            Object[] formatArgs = new Object[formatArgCount];
                            formatArgs[formatNameIndex] = TextFormatter.capitalize(action.getDisplayName());
                            formatArgs[formatUserIndex] = username;
                            resultDetail.sendNamed(TextFormatter.formatMessage(fullTrigger, formatArgs), hoverText);
                        });
                        continue;
                    }
                    resultDetail.sendPlain(line);
                }
                break;
            }
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each text method resolves one encrypted string through a lazily linked call site.
    private static String noActionText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                        .findStatic(CommandHandler.class, "", bootstrapType()),
                        null);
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

    private static String usagePrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String usageMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String usageSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String unknownActionText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String firstArgumentText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String openMarkerText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String closeMarkerText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String startMarkerText(int index, long key) {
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

    private static String endMarkerText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String malformedPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String malformedMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String malformedSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String defaultPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String defaultSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String directHoverPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String directHoverSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String argumentHoverPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String argumentHoverMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String argumentHoverSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unexpectedActionText(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);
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
