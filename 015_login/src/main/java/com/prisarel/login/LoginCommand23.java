/*
 * Runs a command that either shows usage text or, after checking permissions, any existing linked
 * account, the token's length and prefix, the integration client's own screen name and a cooldown,
 * stores the token as an account property and calls authMode.startLink. The static initializer
 * fills an integer table first. It then derives the sizing, index and key fields from that table
 * or from bit-reversed literals, and finally sizes and fills the encrypted string array. That
 * order matters because each step reads what the one before it set. Message texts come from
 * per-slot decode helpers, which link a call site once through the bootstrap method, keep it or
 * its linkage error in a shared atomic cell table, and invoke it with an id and a key.
 */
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

import org.bukkit.entity.Player;

/**
 * Supplies the command behavior through onCommand; apart from what the superclass holds, all its
 * state is static and is set while the class initializes.
 */
public class LoginCommand23 extends AbstractStringSource {

    // Table from which the values below are derived.
    static int[] numbers;

    /**
     * onCommand takes the usage branch only when args.length equals this count; like the fields
     * below, it is assigned only during class initialization.
     */
    static int usageArgCount;
    /**
     * Length of the empty argument array sent with the DENIED message in the usage branch.
     */
    static int deniedArgSize;
    /**
     * Length of the usage argument array; usageTextIndex is the slot in it that receives the built
     * usage text.
     */
    static int usageArgSize;
    static int usageTextIndex;
    /**
     * prefixId and prefixKey go to decodePrefix unchanged, with no masking.
     */
    static int prefixId;
    static long prefixKey;
    /**
     * middleKey is XORed with middleKeyMask before it is passed to decodeMiddle.
     */
    static int middleId;
    static long middleKey;
    static long middleKeyMask;
    /**
     * Index into args of the value that is lowercased into the usage text.
     */
    static int usageArgIndex;
    /**
     * suffixId is ANDed with suffixIdMask, and suffixKey is passed as it is, to decodeSuffix.
     */
    static int suffixId;
    static int suffixIdMask;
    static long suffixKey;
    static int linkedArgSize;
    static int linkedNameIndex;
    /**
     * args slot read as the token; tokens whose length is maxTokenLength or more are refused.
     */
    static int tokenArgIndex;
    static int maxTokenLength;
    /**
     * The denied and warning texts are the two alternatives for an over-long token, chosen by
     * MessageFormatter2.isFlagged.
     */
    static int deniedTextId;
    static long deniedTextKey;
    static long deniedTextKeyMask;
    static int warningId;
    static long warningKey;
    static long warningKeyMask;
    /**
     * Decodes, with its key XORed with the mask, to the prefix that every accepted token must
     * start with.
     */
    static int prefixCheckId;
    static long prefixCheckKey;
    static long prefixCheckKeyMask;
    static int invalidPrefixArgSize;
    static int screenNameArgSize;
    /**
     * Decodes to the suffix appended to the lowercased auth mode name to form the cooldown key.
     */
    static int nameSuffixId;
    static long nameSuffixKey;
    static long nameSuffixKeyMask;
    /**
     * Third argument of CooldownGuard.tryAcquire; it is set from a raw bit pattern, not from a
     * decimal literal.
     */
    static double cooldownTime;
    static int cooldownArgSize;
    /**
     * statusId & statusIdMask and statusKey go to decodeStatus, which supplies the start of the
     * account property name.
     */
    static int statusId;
    static int statusIdMask;
    static long statusKey;
    static int statusSuffixId;
    static long statusSuffixKey;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1, so linkFlag
     * != 0 passes true to startLink.
     */
    static int linkFlag;
    /**
     * successNameIndex and successTokenIndex are the slots for the auth mode name and the token in
     * the LINK_STARTED arguments.
     */
    static int successArgSize;
    static int successNameIndex;
    static int successTokenIndex;
    /**
     * Both counts come from the same table entry, so any index valid for one string array is valid
     * for the other.
     */
    static int decryptedCount;
    static int encryptedCount;
    /**
     * Assigned in initEncryptedStrings and XORed there with a constant to form the DES key
     * material.
     */
    static long stringKeySeed;

    // Decrypted strings, filled lazily by decryptString.
    static String[] decryptedStrings;
    // Base64 encoded, encrypted strings.
    static String[] encryptedStrings;

    static {
        // Must run first: every assignment below reads numbers, and reading it while it is null
        // would throw.
        initConstants();
        // The form a >>> n | a << -n is Integer.rotateRight(a, n), because Java uses only the low
        // five bits of an int shift count; for example, 1 rotated right by 1 gives
        // Integer.MIN_VALUE.
        usageArgCount = numbers[0] >>> numbers[1] | numbers[0] << -numbers[1];
        // The rotated value is then ANDed with numbers[4], so only the bits set in that entry
        // survive.
        deniedArgSize = (numbers[2] >>> numbers[3] | numbers[2] << -numbers[3]) & numbers[4];
        // Here the left shift count is (n ^ numbers[4]) + numbers[7], not -n, so editing either of
        // those entries changes every field built this way.
        usageArgSize = numbers[5] >>> numbers[6] | numbers[5] << (numbers[6] ^ numbers[4]) + numbers[7];
        usageTextIndex = numbers[2] >>> numbers[8] | numbers[2] << (numbers[8] ^ numbers[4]) + numbers[7];
        // Integer.reverse flips the bit order, so bit 0 of the entry becomes bit 31 and bit 31
        // becomes bit 0.
        prefixId = Integer.reverse(numbers[2]);
        // Long.reverse flips all 64 bits of the literal; the same literal is used for suffixKey,
        // statusKey and statusSuffixKey.
        prefixKey = Long.reverse(-6438125663096708893L);
        middleId = numbers[9] >>> numbers[10] | numbers[9] << (numbers[10] ^ numbers[4]) + numbers[7];
        middleKey = Long.reverse(-4132282653883014941L);
        middleKeyMask = Long.reverse(6917529027641081856L);
        usageArgIndex = Integer.reverse(numbers[2]);
        suffixId = Integer.reverse(numbers[11]);
        suffixIdMask = numbers[4] >>> numbers[12] | numbers[4] << -numbers[12];
        suffixKey = Long.reverse(-6438125663096708893L);
        linkedArgSize = numbers[13] >>> numbers[14] | numbers[13] << (numbers[14] ^ numbers[4]) + numbers[7];
        linkedNameIndex = (numbers[2] >>> numbers[15] | numbers[2] << (numbers[15] ^ numbers[4]) + numbers[7])
                & numbers[4];
        tokenArgIndex = numbers[16] >>> numbers[17] | numbers[16] << (numbers[17] ^ numbers[4]) + numbers[7];
        maxTokenLength = Integer.reverse(numbers[18]);
        deniedTextId = Integer.reverse(numbers[19]);
        deniedTextKey = Long.reverse(-4132282653883014941L);
        deniedTextKeyMask = Long.reverse(6917529027641081856L);
        warningId = Integer.reverse(numbers[20]);
        warningKey = Long.reverse(-4132282653883014941L);
        warningKeyMask = Long.reverse(6917529027641081856L);
        prefixCheckId = (numbers[21] >>> numbers[22] | numbers[21] << -numbers[22]) & numbers[4];
        prefixCheckKey = Long.reverse(-4132282653883014941L);
        prefixCheckKeyMask = Long.reverse(6917529027641081856L);
        invalidPrefixArgSize = Integer.reverse(numbers[2]);
        screenNameArgSize = numbers[2] >>> numbers[23] | numbers[2] << (numbers[23] ^ numbers[4]) + numbers[7];
        nameSuffixId = (numbers[24] >>> numbers[25] | numbers[24] << (numbers[25] ^ numbers[4]) + numbers[7])
                & numbers[4];
        nameSuffixKey = Long.reverse(-4132282653883014941L);
        nameSuffixKeyMask = Long.reverse(6917529027641081856L);
        // The reversed long is reinterpreted bit for bit as an IEEE double; it is not converted
        // numerically.
        cooldownTime = Double.longBitsToDouble(Long.reverse(29186L));
        cooldownArgSize = Integer.reverse(numbers[2]);
        statusId = (numbers[26] >>> numbers[27] | numbers[26] << -numbers[27]) & numbers[4];
        statusIdMask = Integer.reverse(numbers[4]);
        statusKey = Long.reverse(-6438125663096708893L);
        statusSuffixId = (numbers[28] >>> numbers[29] | numbers[28] << (numbers[29] ^ numbers[4]) + numbers[7])
                & numbers[4];
        statusSuffixKey = Long.reverse(-6438125663096708893L);
        linkFlag = Integer.reverse(Integer.MIN_VALUE);
        successArgSize = Integer.reverse(numbers[11]);
        successNameIndex = numbers[2] >>> numbers[30] | numbers[2] << -numbers[30];
        successTokenIndex = (numbers[31] >>> numbers[32] | numbers[31] << -numbers[32]) & numbers[4];
        decryptedCount = Integer.reverse(numbers[33]);
        encryptedCount = Integer.reverse(numbers[33]);
        // Both arrays are sized here, before initEncryptedStrings writes into them by table index.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    /**
     * Fills the 42-entry table from literal arithmetic and from lengths of strings returned by
     * StringDecoder7, so StringDecoder7 must be usable when this class initializes.
     */
    static void initConstants() {
        numbers = new int[42];
        numbers[0] = -(~0x5048 & 0x5b5d) & (~0x3401 & 0x4003f15);
        numbers[1] = 0x75 ^ 0x23 ^ (0xd0 ^ 0x9c);
        numbers[2] = (0x77 ^ 0x2c ^ (0x81 ^ 0x8e)) & (15 + 67 - -116 + 31 ^ 160 + 117 - 130 + 30
                ^ -StringDecoder7.D("", (byte) 95, 68).length());
        numbers[3] = (0x2c ^ 1) + (0x16 ^ 0x2a) - (0xc ^ 0x1f) + (2 ^ 0x4f);
        // A String length is never negative, so this entry is zero or negative.
        numbers[4] = -StringDecoder7.C("", (byte) 95, 67).length();
        numbers[5] = ~0x6c2e & 0x1006c2e;
        numbers[6] = StringDecoder7.C("", (byte) 95, 67).length()
                + (191 + 31 - 148 + 124) - (0x50 ^ 0x66) + (0xd3 ^ 0xb5);
        // Zero or positive for the same reason; onCommand's rotations and the key byte loops use
        // it as a start index or shift term.
        numbers[7] = StringDecoder7.C("", (byte) 95, 67).length();
        numbers[8] = 0xe7 ^ 0xb3;
        numbers[9] = -(~0x3210 & 0x7fff) & (~0x1000 & 0x25dee);
        numbers[10] = 0x11 ^ 0x40;
        numbers[11] = ~0x4f96 & 0x40004f96;
        numbers[12] = 0x60 ^ 0xa;
        numbers[13] = ~0xc03 & 0x1c03;
        numbers[14] = 0x4e ^ 0x42;
        numbers[15] = (0x6f ^ 0x5a) + (0xce ^ 0xbe) - (5 + 35 - -62 + 60) + (0xc ^ 0x70);
        numbers[16] = -(~0xc52 & 0x2fdf) & (~0x1831 & 0x8003bbd);
        numbers[17] = 32 + 68 - 15 + 102;
        numbers[18] = ~0x317d & 0x7f00317d;
        numbers[19] = -(-(~0x3601 & 0x766f) & (~0x2782 & 0x400067ef));
        numbers[20] = -(~0xd & 0x71fd) & (~0x10 & 0x200071ff);
        numbers[21] = ~0x34b9 & 0x14034b9;
        numbers[22] = 0x4d ^ 0x7b ^ (0x12 ^ 0x52);
        numbers[23] = 41 + 75 - 55 + 152;
        numbers[24] = (0 ^ 0x2d) + (0x1b ^ 0x14) - -(0xd1 ^ 0x83) + (0x68 ^ 0x5a);
        numbers[25] = (0xf ^ 0x35) + (0x2e ^ 0xf) - (0x52 ^ 0x60) + (0x6f ^ 0x13);
        numbers[26] = 153 + 200 - 350 + 221;
        numbers[27] = 0x2e ^ 0x4b;
        numbers[28] = ~0x3206 & 0x3606;
        numbers[29] = 0x63 ^ 0x5a ^ (0x3d ^ 0x23);
        numbers[30] = 0x6e ^ 0x7c;
        numbers[31] = ~0x2028 & 0x10002028;
        numbers[32] = 0x7c ^ 0xb ^ (0xeb ^ 0x80);
        numbers[33] = -(~0x144d & 0x7000144d);
        numbers[34] = 0x93 ^ 0x9b;
        numbers[35] = 0x85 ^ 0xc2 ^ 119 + 28 - 45 + 25;
        numbers[36] = StringDecoder7.D("", (byte) 95, 68).length();
        numbers[37] = StringDecoder7.E("", (byte) 95, 69).length();
        numbers[38] = 110 + 53 - 49 + 15 ^ 71 + 129 - 119 + 52;
        numbers[39] = 0x2c ^ 0x39 ^ (0x93 ^ 0x83);
        numbers[40] = 0x13 ^ 0x72 ^ (0xa1 ^ 0xc6);
        numbers[41] = 0x8a ^ 0x8d;
    }

    /**
     * Decrypts the string at the given index once and caches the result.
     */
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same constant is XORed into the seed in initEncryptedStrings, so both methods build
        // keys from a long in the same way.
        long keyBits = key ^ 6L ^ 0x9bae53b9364ee241L;
        // Only the first call for an index decrypts; later calls return the cached text without
        // touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and key factory names come from StringDecoder7; any lookup
                // failure is rethrown as a RuntimeException.
                cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 2, 70));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 2, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 2, 65));
            }
            "".length();
            if ((0x1a ^ 0x2b ^ (0x8c ^ 0xb8)) <= 0) {
                return null;
            }
            // The key array length is numbers[34]; the same value sizes the IV and scales the
            // per-byte shift below.
            byte[] keyBytes = new byte[numbers[34]];
            // The first byte is the key bits shifted right by numbers[35]; each later byte first
            // shifts the key left by position * numbers[34], so a different part of it reaches the
            // top before the right shift.
            keyBytes[numbers[2]] = (byte) (keyBits >>> numbers[35]);
            int position = numbers[7];
            while (position < numbers[34]) {
                keyBytes[position] = (byte) (keyBits << position * numbers[34] >>> numbers[35]);
                position++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            // DESKeySpec reads the first eight bytes and throws InvalidKeyException if fewer are
            // given; the IV is a fresh zero-filled array of numbers[34] bytes.
            cipher.init(numbers[36], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[numbers[34]]));
            // The stored text is Base64-decoded, run through the cipher, then read as UTF-8;
            // malformed Base64 raises IllegalArgumentException, and a wrong key usually shows as
            // BadPaddingException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Runs from the static initializer after both arrays are sized, filling encryptedStrings from
     * StringDecoder7 output.
     */
    static void initEncryptedStrings() {
        try {
            stringKeySeed = -4105360950151551645L;
            long key = stringKeySeed ^ 0x9bae53b9364ee241L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 96, 69));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 96, 68));
            // Same byte extraction as in decryptString, applied to the key derived from
            // stringKeySeed.
            byte[] keyBytes = new byte[numbers[34]];
            keyBytes[numbers[2]] = (byte) (key >>> numbers[35]);
            int position = numbers[7];
            while (position < numbers[34]) {
                keyBytes[position] = (byte) (key << position * numbers[34] >>> numbers[35]);
                position++;
                "".length();
                if (-StringDecoder7.B("", (byte) 96, 66).length() >= ((150 + 176
                        - 168 + 41 ^ 127 + 120 - 121 + 14)
                        & (StringDecoder7.C("", (byte) 96, 67).length() ^ (0x2f ^ 0x67)
                        ^ -StringDecoder7.B("", (byte) 96, 66).length()))) {
                    return;
                }
            }
            cipher.init(numbers[36], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[numbers[34]]));
            // The loop runs step from numbers[2] up to but not including numbers[7]; each case
            // breaks out of the switch, a later step overwrites slots an earlier one wrote, and
            // steps with no case fall to default and write nothing.
            int count = numbers[7];
            int step = numbers[2];
            while (step < count) {
                switch (step) {
                    case 0:
                        {
                            encryptedStrings[numbers[2]] = StringDecoder7.B("", (byte) 96, 66);
                            encryptedStrings[numbers[7]] = StringDecoder7.E("", (byte) 96, 69);
                            encryptedStrings[numbers[36]] = StringDecoder7.C("", (byte) 96, 67);
                            encryptedStrings[numbers[37]] = StringDecoder7.C("", (byte) 96, 67);
                            encryptedStrings[numbers[38]] = StringDecoder7.B("", (byte) 96, 66);
                            encryptedStrings[numbers[39]] = StringDecoder7.D("", (byte) 96, 68);
                            encryptedStrings[numbers[40]] = StringDecoder7.F("", (byte) 96, 70);
                            encryptedStrings[numbers[41]] = StringDecoder7.A("", (byte) 96, 65);
                            encryptedStrings[numbers[34]] = StringDecoder7.B("", (byte) 96, 66);
                            "".length();
                            if (StringDecoder7.F("", (byte) 96, 70).length() < 0) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encryptedStrings[numbers[2]] = StringDecoder7.C("", (byte) 96, 67);
                            encryptedStrings[numbers[7]] = StringDecoder7.E("", (byte) 96, 69);
                            encryptedStrings[numbers[36]] = StringDecoder7.E("", (byte) 96, 69);
                            encryptedStrings[numbers[37]] = StringDecoder7.C("", (byte) 96, 67);
                            encryptedStrings[numbers[38]] = StringDecoder7.D("", (byte) 96, 68);
                            encryptedStrings[numbers[39]] = StringDecoder7.F("", (byte) 96, 70);
                            encryptedStrings[numbers[40]] = StringDecoder7.F("", (byte) 96, 70);
                            encryptedStrings[numbers[41]] = StringDecoder7.B("", (byte) 96, 66);
                            encryptedStrings[numbers[34]] = StringDecoder7.D("", (byte) 96, 68);
                            "".length();
                            if (StringDecoder7.A("", (byte) 96, 65).length()
                                    <= StringDecoder7.C("", (byte) 96, 67).length()) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encryptedStrings[numbers[2]] = StringDecoder7.C("", (byte) 96, 67);
                            "".length();
                            if (((0x7f ^ 0x63) & ~(0xdf ^ 0xc3)) != 0) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encryptedStrings[numbers[2]] = StringDecoder7.A("", (byte) 96, 65);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if (-StringDecoder7.E("", (byte) 96, 69).length() == (0x56 ^ 0x52)) {
                    return;
                }
            }
            "".length();
            if (-StringDecoder7.C("", (byte) 96, 67).length() >= 0) {
                return;
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked crypto exceptions included, is rethrown unchanged; because
            // this runs during class initialization, such a failure aborts initialization of the
            // class.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the dynamic string call sites.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class whose name and descriptor come from
            // StringDecoder7, resolving the descriptor's types with this class's loader. asType
            // then adapts it to the requested type and throws WrongMethodTypeException if no
            // conversion exists.
            return new MutableCallSite(lookup.findStatic(LoginCommand23.class,
                    StringDecoder7.D("", (byte) 90, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 90, 69),
                    LoginCommand23.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message joins decoded text with the call site name and type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 90, 68) + name
                    + StringDecoder7.D("", (byte) 90, 68) + type.toString(), e);
        }
    }

    /**
     * Handles one invocation: args.length selects between the usage reply and the link flow, and
     * each refusal sends one message and returns before any state changes.
     */
    @Override
    protected void onCommand(LoginSession session, String name, String[] args) {
        Player player = session.getPlayer();
        String playerName = player.getName();

        if (args.length == usageArgCount) {
            // A player denied the usage permission gets DENIED instead of usage text.
            if (authMode.isDenied(playerName, Permissions.USAGE)) {
                MessageFormatter2.send(player, MessageKey.DENIED, new Object[deniedArgSize]);
                return;
            }
            MessageKey usage = MessageKey.USAGE;
            Object[] usageArgs = new Object[usageArgSize];
            // The usage text is assembled in order: decoded prefix, lowercased command name,
            // decoded middle, the lowercased argument at usageArgIndex, and decoded suffix.
            usageArgs[usageTextIndex] = String.valueOf(new StringBuilder().append(decodePrefix(prefixId, prefixKey))
                    .append(name.toLowerCase()).append(decodeMiddle(middleId, middleKey ^ middleKeyMask))
                    .append(args[usageArgIndex].toLowerCase()).append(decodeSuffix(suffixId & suffixIdMask, suffixKey)));
            MessageFormatter2.send(player, usage, usageArgs);
            "".length();
            if (-StringDecoder7.A("", (byte) 70, 65).length()
                    == StringDecoder7.E("", (byte) 70, 69).length()) {
                return;
            }
        } else {
            // An account that already has a link is refused first, with the auth mode name as the
            // message argument.
            if (session.getState().getLinkedAccount() != null) {
                MessageKey alreadyLinked = MessageKey.ALREADY_LINKED;
                Object[] linkedArgs = new Object[linkedArgSize];
                linkedArgs[linkedNameIndex] = authMode.getName();
                MessageFormatter2.send(player, alreadyLinked, linkedArgs);
                return;
            }
            String token = args[tokenArgIndex];
            // Uses >=, so a token exactly maxTokenLength long is refused too.
            if (token.length() >= maxTokenLength) {
                String warning;
                // Flagged players get the denied text and others the warning text; both are sent
                // raw through player.sendMessage, not through MessageFormatter2.
                if (MessageFormatter2.isFlagged(playerName)) {
                    warning = decodeDenied(deniedTextId, deniedTextKey ^ deniedTextKeyMask);
                    "".length();
                    if (null != null) {
                        return;
                    }
                } else {
                    warning = decodeWarning(warningId, warningKey ^ warningKeyMask);
                }
                player.sendMessage(warning);
                return;
            }
            // The token must begin with the decoded prefix; the check is case-sensitive.
            if (!token.startsWith(decodePrefixCheck(prefixCheckId, prefixCheckKey ^ prefixCheckKeyMask))) {
                MessageFormatter2.send(player, MessageKey.INVALID_PREFIX, new Object[invalidPrefixArgSize]);
                return;
            }
            // Refuses a token equal, ignoring case, to the integration client's own screen name.
            if (token.equalsIgnoreCase(getCommandRegistry.getIntegrationManager().getIntegration().getClient()
                    .getAccountSettings().getScreenName())) {
                MessageFormatter2.send(player, MessageKey.OWN_SCREEN_NAME, new Object[screenNameArgSize]);
                return;
            }
            // The cooldown key is per player and per auth mode, for example the lowercased mode
            // name followed by the decoded suffix; when tryAcquire returns false, the link is
            // refused.
            if (!CooldownGuard.tryAcquire(playerName, String.valueOf(new StringBuilder()
                    .append(authMode.name().toLowerCase())
                    .append(decodeNameSuffix(nameSuffixId, nameSuffixKey ^ nameSuffixKeyMask))), cooldownTime)) {
                MessageKey key;
                // A player without the cooldown permission gets DENIED; otherwise the reply is
                // COOLDOWN.
                if (authMode.isDenied(playerName, Permissions.COOLDOWN)) {
                    key = MessageKey.DENIED;
                    "".length();
                    if (((0x8c ^ 0xb7) & ~(0x7f ^ 0x44))
                            >= StringDecoder7.A("", (byte) 70, 65).length()) {
                        return;
                    }
                } else {
                    key = MessageKey.COOLDOWN;
                }
                MessageFormatter2.send(player, key, new Object[cooldownArgSize]);
                return;
            }
            // The property name is the decoded status text, the lowercased mode name and the
            // decoded suffix, and its value is the token; it is written before startLink, so
            // startLink runs with it already in place.
            session.getProfile().getAccount()
                    .setProperty(String.valueOf(new StringBuilder().append(decodeStatus(statusId & statusIdMask, statusKey))
                    .append(authMode.name().toLowerCase()).append(decodeStatusSuffix(statusSuffixId, statusSuffixKey))),
                    token);
            authMode.startLink(getCommandRegistry, token, session, linkFlag != 0);
            MessageKey linkStarted = MessageKey.LINK_STARTED;
            // Only after startLink returns does the player get LINK_STARTED, with the mode name
            // and the token in their fixed slots.
            Object[] successArgs = new Object[successArgSize];
            successArgs[successNameIndex] = authMode.getName();
            successArgs[successTokenIndex] = token;
            MessageFormatter2.send(player, linkStarted, successArgs);
        }
    }

    /**
     * Passes AuthStage.AUTHENTICATED as the stage argument to the superclass, along with the
     * caller's storage and express values.
     */
    public LoginCommand23(final String storage, final boolean express) {
        super(storage, AuthStage.AUTHENTICATED, express);
    }

    /**
     * T is inferred as an unchecked type at the call site, so checked exceptions escape without a
     * throws clause; the RuntimeException return type lets callers write throw rethrow(x) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0; the call site is linked on first use, and a LinkageError from linking is stored
     * so later calls rethrow it instead of linking again.
     */
    private static String decodeSuffix(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "", decodeType()
                ), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String type, which the String cast and the
            // int and long arguments supply; any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Whatever the target throws passes through unchanged.
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle of the bootstrap method that every decode helper uses to link its
     * site.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand23.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into matching LinkageErrors so the cell can store
                // them.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class,
                MethodType.class });
    }

    /**
     * Must match both the shape the decode helpers pass to invokeExact and the target type that
     * CallLinkage.site checks.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Same linking and invocation as decodeSuffix, using cell 2.
     */
    private static String decodeMiddle(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 3.
     */
    private static String decodePrefix(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 4.
     */
    private static String decodeDenied(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 5.
     */
    private static String decodeWarning(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 6.
     */
    private static String decodePrefixCheck(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 7.
     */
    private static String decodeNameSuffix(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 8.
     */
    private static String decodeStatusSuffix(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 9.
     */
    private static String decodeStatus(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell each.
    private static final class CallLinkage {
        /**
         * Ten cells: cell 1 holds the bootstrap handle and cells 0 and 2 to 9 hold one call site
         * each.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(10);

        /**
         * In the shown calls, either value is set and error is null, or value is null and error
         * holds the linking failure.
         */
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first record into a cell; a thread that loses the race gets
         * the winner's record back. For example, if two threads link cell 3 at once, both end up
         * using the same call site.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every access, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type, then checks that the result is a
         * CallSite whose target type equals arguments[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                else {
                    return made;
                }
            }

            catch (Error error) {
                throw error;
            }

            catch (Throwable thrown) {
                // Any other Throwable is wrapped in BootstrapMethodError so callers see a
                // LinkageError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap that takes at least two parameters, the first being
                // MethodHandles.Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // The result passes through an identity handle for the class in arguments[2],
                    // which casts it to that type or throws.
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Prefers a LinkageError already present as the cause; otherwise it picks the matching
         * error subtype, falling back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }

            else {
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

                // The new error's cause is the exception's own cause if it has one, and otherwise
                // the exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as rethrow, kept inside this class for the decode helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
