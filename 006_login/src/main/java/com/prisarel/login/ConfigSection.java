/*
 * Sends messages to a player as JSON. sendNotice, sendPair and sendBytes each fill an array of
 * alternating keys and values and pass it to sendJson. sendJson wraps the pairs under a numeric
 * code, serialises the object to UTF-8 and delivers it through a LoginTracker when one accepts it,
 * otherwise through the player's sendMessage. sendBytes first runs its payload through
 * RsaDesCodec.applyCipher with the private half of a key pair and attaches the public half. Every
 * JSON key and log text comes from a 25-entry string table that the static initialiser loads and
 * a(int, long) decrypts lazily and caches. Each text accessor reaches that method through a call
 * site that is linked once by the bootstrap c and kept in the Linkage cells.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

import org.bukkit.entity.Player;

public class ConfigSection {

    /**
     * Source of the DataLifecycle that sendJson asks for a LoginTracker on every send; it is
     * package-private, so other classes in the package can read it directly.
     */
    final PluginContext services;
    /**
     * Handler paired with this section; the one-argument constructor builds it around this
     * instance, while the two-argument constructor takes it as given.
     */
    @Getter private final ConfigHandler handler;

    /**
     * Assigns services before creating the handler, so anything the ConfigHandler constructor
     * reads from this instance's services field is already set; swapping the two lines would leave
     * that field null during the handler's construction.
     */
    public ConfigSection(PluginContext services) {
        this.services = services;
        this.handler = new ConfigHandler(this);
    }

    /**
     * Uses the given handler as is, so one handler can be shared between sections or built before
     * this one.
     */
    public ConfigSection(PluginContext services, ConfigHandler handler) {
        this.services = services;
        this.handler = handler;
    }

    /**
     * Sends a single key/value pair under noticeCode, which the static block sets to 2. The array
     * has two slots, the key at 0 and the value at 1. The value is noticeKind.ordinal(), so
     * reordering or inserting NoticeKind constants changes the number that is sent for the same
     * kind.
     */
    public void sendNotice(Player2 account, NoticeKind noticeKind) {
        int code = noticeCode;
        Object[] arr = new Object[noticeArgCount];
        // The seed handed to the lookup is noticeKeySeed XOR noticeKeySeedMask; only that combined
        // value, not either field alone, is what a(int, long) turns into the decryption key for
        // the entry.
        arr[noticeKeySlot] = noticeKeyText(noticeKeyIndex, noticeKeySeed ^ noticeKeySeedMask);
        arr[noticeValueSlot] = noticeKind.ordinal();
        sendJson(account, code, arr);
    }

    /**
     * Sends two caller strings as values under pairCode, which is 1 after the static block. The
     * four-slot array holds the keys at 0 and 2 and the values at 1 and 3, which keeps the even
     * length that sendJson demands. Both keys are fixed table strings, and neither value is
     * checked here.
     */
    public void sendPair(Player2 account, String first, String second) {
        int code = pairCode;
        Object[] arr = new Object[pairArgCount];
        arr[pairFirstKeySlot] = pairFirstKeyText(pairFirstKeyIndex, pairFirstKeySeed);
        arr[pairFirstValueSlot] = first;
        // pairSecondKeyIndexMask is Integer.reverse(-1), which is -1, so the AND leaves
        // pairSecondKeyIndex unchanged.
        arr[pairSecondKeySlot] = pairSecondKeyText(pairSecondKeyIndex & pairSecondKeyIndexMask, pairSecondKeySeed);
        arr[pairSecondValueSlot] = second;
        sendJson(account, code, arr);
    }

    // The arguments are alternating key/value pairs; every key must be a string.
    public void sendJson(Player2 account, int code, Object... arr) {
        // argsPerEntry is 2, because its declaration rotates 2097152 (2^21) right by 116 mod 32 =
        // 20 bits. An array of three elements gives 3 % 2 = 1 and is rejected before the loop
        // starts, so arr[i] below never reads past the end.
        if (arr.length % argsPerEntry != 0) {
            throw new IllegalArgumentException(argsErrorText(argsErrorIndex & argsErrorIndexMask, argsErrorSeed));
        }

        // The outer object carries the code under the key from table entry codeFieldIndex, which
        // is 1 after reversing Integer.MIN_VALUE. The nested pairs are added under a second key
        // after the loop.
        JSONObject root = new JSONObject();
        root.put(codeFieldText(codeFieldIndex, codeFieldSeed), code);

        JSONObject objectArr = new JSONObject();
        // Each pass consumes two elements. The body's i++ reads the key and steps to its value,
        // and the loop's i++ then moves to the next key. For four elements the keys are read at 0
        // and 2, the values at 1 and 3, and the loop stops at i = 4.
        for (int i = firstArgIndex; i < arr.length; i++) {
            Object key = arr[i++];
            // A null or non-String key aborts the whole send, with the offending key appended to
            // the message. Pairs already put into objectArr are discarded with it, since nothing
            // has been delivered yet.
            if (!(key instanceof String)) {
                throw new IllegalArgumentException(keyErrorText(keyErrorIndex, keyErrorSeed) + key);
            }
            objectArr.put((String) key, arr[i]);
        }

        // The nested object goes under the key from dataFieldIndex, looked up with dataFieldSeed
        // XOR dataFieldSeedMask. Values that are themselves JSONObjects, such as the two that
        // sendBytes builds, stay nested inside it.
        root.put(dataFieldText(dataFieldIndex, dataFieldSeed ^ dataFieldSeedMask), objectArr);

        // The JSON text is encoded as UTF-8 and captured into one byte array through
        // ResourceCodec.captureBytes; both delivery paths below get these same bytes.
        byte[] bytesArr = ResourceCodec.captureBytes(out -> out.write(root.toString().getBytes(StandardCharsets.UTF_8)));

        // initStrings is called on every send, and its result counts only when it also implements
        // ResultProvider; any other DataLifecycle leaves tracker null and forces the fallback
        // path.
        DataLifecycle lifecycle = services.initStrings();
        LoginTracker tracker = lifecycle instanceof ResultProvider ? ((ResultProvider) lifecycle).getValue() : null;
        // The tracker is tried first, on its own channel name. The send is finished only when send
        // returns true, so a false result, like a missing tracker, falls through to sendMessage.
        if (tracker != null && tracker.send((Player) account.getPlayer(),
                trackerChannelText(trackerChannelIndex, trackerChannelSeed), bytesArr)) {
            return;
        }

        // fallbackChannelIndexMask comes from rotating -1, which stays -1, so the index passes
        // through unchanged; the packet type is always PacketType2.DEFAULT here.
        account.sendMessage(services, PacketType2.DEFAULT,
                fallbackChannelText(fallbackChannelIndex & fallbackChannelIndexMask, fallbackChannelSeed), bytesArr);
    }

    /**
     * Builds the four-pair message sent under bytesCode, which is 0 after the static block. The
     * payload is size-checked, run through applyCipher and Base64-encoded next to the Base64
     * public key, and the two flags form a second nested object. Failures end the call after
     * logging, and the void return gives the caller no sign of whether anything was sent.
     */
    public void sendBytes(Player2 account, byte[] bytesArr, boolean isLoggedIn, boolean useHash) {
        // A payload longer than maxPayloadLength is not sent; the player gets a TOO_LARGE notice
        // through sendNotice instead, which has its own code. The warning prints
        // reportedPayloadLimit, a separate field from the one tested, so changing the limit means
        // changing both fields.
        if (bytesArr.length > maxPayloadLength) {
            ErrorLogger.warn(oversizePrefixText(oversizePrefixIndex & oversizePrefixIndexMask, oversizePrefixSeed)
                    + account.getName() + oversizeSizeText(oversizeSizeIndex & oversizeSizeIndexMask, oversizeSizeSeed)
                    + bytesArr.length + oversizeLimitText(oversizeLimitIndex, oversizeLimitSeed) + reportedPayloadLimit
                    + oversizeSuffixText(oversizeSuffixIndex, oversizeSuffixSeed ^ oversizeSuffixSeedMask));
            sendNotice(account, NoticeKind.TOO_LARGE);
            return;
        }

        // One read of the key pair supplies both the private key for applyCipher and the public
        // key added below, so the two always belong together within one message.
        KeyPair keyPair = ResourceCloser.getKeyPair();
        try {
            // An empty array skips applyCipher and reaches Base64StringCodec.encode unchanged; the
            // message is still sent, with the public key and the flags.
            if (bytesArr.length > 0) {
                bytesArr = RsaDesCodec.applyCipher(bytesArr, keyPair.getPrivate());
            }
        } catch (GeneralSecurityException e) {
            ErrorLogger.error(cipherErrorText(cipherErrorIndex, cipherErrorSeed) + account.getName(), e);
            return;
        }

        // The flag object always holds useHash. isLoggedIn is added only when useHash is true, so
        // with useHash false the object has a single field and carries no logged-in state.
        JSONObject objectArr = new JSONObject();
        objectArr.put(useHashFieldText(useHashFieldIndex & useHashFieldIndexMask, useHashFieldSeed), useHash);
        if (useHash) {
            objectArr.put(loggedInFieldText(loggedInFieldIndex, loggedInFieldSeed ^ loggedInFieldSeedMask), isLoggedIn);
        }

        JSONObject objectArr2 = new JSONObject();
        // getEncoded() gives the public key's standard encoded bytes; these are Base64-encoded
        // like the payload, so both fit into the JSON as strings.
        objectArr2.put(publicKeyFieldText(publicKeyFieldIndex & publicKeyFieldIndexMask, publicKeyFieldSeed),
                Base64StringCodec.encode(keyPair.getPublic().getEncoded()));
        objectArr2.put(payloadFieldText(payloadFieldIndex, payloadFieldSeed ^ payloadFieldSeedMask),
                Base64StringCodec.encode(bytesArr));

        // The slot fields place the four keys at 0, 2, 4 and 6 and their values at 1, 3, 5 and 7
        // in an array of bytesArgCount = 8, which keeps the even length that sendJson checks. The
        // values are the account identifier, the fixed bytesSecondValue, the key-and-payload
        // object and the flag object.
        int code = bytesCode;
        Object[] arr = new Object[bytesArgCount];
        arr[bytesFirstKeySlot] = bytesFirstKeyText(bytesFirstKeyIndex, bytesFirstKeySeed);
        arr[bytesFirstValueSlot] = account.getIdentifier();
        arr[bytesSecondKeySlot] = bytesSecondKeyText(bytesSecondKeyIndex, bytesSecondKeySeed ^ bytesSecondKeySeedMask);
        arr[bytesSecondValueSlot] = bytesSecondValue;
        arr[bytesThirdKeySlot] = bytesThirdKeyText(bytesThirdKeyIndex & bytesThirdKeyIndexMask, bytesThirdKeySeed);
        arr[bytesThirdValueSlot] = objectArr2;
        arr[bytesFourthKeySlot] = bytesFourthKeyText(bytesFourthKeyIndex & bytesFourthKeyIndexMask, bytesFourthKeySeed);
        arr[bytesFourthValueSlot] = objectArr;
        sendJson(account, code, arr);
    }

    private static int bytesArgCount;
    private static int tertiaryTextIndex;
    private static int pairArgCount;
    private static long dataFieldSeed;
    public static final String SECONDARY_TEXT;
    private static int tableSize;
    private static int bytesFirstValueSlot;
    private static int trackerChannelIndex;
    private static int noticeKeyIndex;
    private static long bytesFirstKeySeed;
    private static int pairFirstValueSlot;
    private static long secondaryTextSeed;
    private static long noticeKeySeed;
    private static long cipherErrorSeed;
    private static long dataFieldSeedMask;
    private static int bytesSecondValueSlot;
    private static int payloadFieldIndex;
    private static int pairSecondKeyIndex;
    private static int pairSecondValueSlot;
    private static int oversizeSizeIndex;
    private static long loggedInFieldSeedMask;
    private static long payloadFieldSeed;
    private static int noticeCode;
    /**
     * PRIMARY_TEXT, SECONDARY_TEXT and TERTIARY_TEXT are assigned at the end of the static block
     * from decrypted table entries. Because they are not compile-time constants, reading one from
     * another class first runs this class's whole static initialisation.
     */
    public static final String PRIMARY_TEXT;
    private static long oversizeSuffixSeed;
    private static int oversizePrefixIndexMask;
    private static int useHashFieldIndexMask;
    private static int bytesThirdKeyIndex;
    /**
     * Appears only in the oversize warning text; the size test itself compares against
     * maxPayloadLength.
     */
    private static int reportedPayloadLimit;
    private static int primaryTextIndex;
    public static final String TERTIARY_TEXT;
    /**
     * Initialised in its own declaration, which runs before the static block because static
     * initialisers run in textual order. The loop in sendJson always steps two elements at a time,
     * so this value must stay 2 for the length check to match it.
     */
    private static int argsPerEntry = 2097152 >>> 116 | 2097152 << -116;
    private static long keyErrorSeed;
    private static int bytesFirstKeyIndex;
    private static int largeValueSource;
    private static int bytesSecondKeyIndex;
    /**
     * Written only by loadTable, just before it derives that method's key from it.
     */
    private static long keySeed;
    private static long payloadFieldSeedMask;
    /**
     * LARGE_VALUE, MEDIUM_VALUE and SMALL_VALUE copy largeValueSource, mediumValueSource and
     * smallValueSource in the static block. They are not compile-time constants, so other classes
     * read them at run time instead of inlining them.
     */
    public static final int LARGE_VALUE;
    private static int pairSecondKeyIndexMask;
    private static int argsErrorIndexMask;
    private static long oversizeSuffixSeedMask;
    private static int publicKeyFieldIndex;
    private static long oversizePrefixSeed;
    public static final int SMALL_VALUE;
    private static long codeFieldSeed;
    private static long noticeKeySeedMask;
    private static int bytesThirdValueSlot;
    private static int pairCode;
    private static int mediumValueSource;
    private static long oversizeLimitSeed;
    private static long pairSecondKeySeed;
    private static int noticeArgCount;
    private static long trackerChannelSeed;
    private static int bytesFourthKeyIndex;
    private static long publicKeyFieldSeed;
    private static int oversizePrefixIndex;
    private static int fallbackChannelIndexMask;
    private static int fallbackChannelIndex;
    private static int bytesSecondValue;
    private static long bytesThirdKeySeed;
    private static int bytesThirdKeySlot;
    private static int codeFieldIndex;
    private static int firstArgIndex;
    private static int oversizeSizeIndexMask;
    private static long oversizeSizeSeed;
    private static int pairSecondKeySlot;
    private static int bytesFourthKeySlot;
    private static int smallValueSource;
    private static long bytesSecondKeySeedMask;
    private static long tertiaryTextSeed;
    private static long pairFirstKeySeed;
    private static int loggedInFieldIndex;
    private static int publicKeyFieldIndexMask;
    private static int bytesThirdKeyIndexMask;
    /**
     * Holds one Base64 text per index, written by loadTable. It is sized by tableSize, which is
     * 25, so valid indices run from 0 to 24.
     */
    private static String[] encryptedStrings;
    private static long secondaryTextSeedMask;
    /**
     * Cache parallel to encryptedStrings, sized by cacheSize, which is also 25. A null slot means
     * that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int keyErrorIndex;
    private static int bytesSecondKeySlot;
    private static int bytesFourthKeyIndexMask;
    private static long fallbackChannelSeed;
    private static long primaryTextSeed;
    private static int bytesFourthValueSlot;
    public static final int MEDIUM_VALUE;
    private static long bytesSecondKeySeed;
    private static int secondaryTextIndex;
    private static long useHashFieldSeed;
    private static long loggedInFieldSeed;
    private static int oversizeLimitIndex;
    private static int cacheSize;
    private static int dataFieldIndex;
    private static int oversizeSuffixIndex;
    private static int pairFirstKeySlot;
    private static int pairFirstKeyIndex;
    private static long bytesFourthKeySeed;
    private static int bytesCode;
    private static long argsErrorSeed;
    private static int useHashFieldIndex;
    private static long primaryTextSeedMask;
    private static int tertiaryTextIndexMask;
    /**
     * Set in its declaration like argsPerEntry, so it is ready before the static block;
     * Integer.reverse(0) is 0.
     */
    private static int argsErrorIndex = Integer.reverse(0);
    private static int cipherErrorIndex;
    private static int maxPayloadLength;
    private static int noticeValueSlot;
    private static int noticeKeySlot;
    private static int bytesFirstKeySlot;

    static {
        // Sets every index, slot, seed and mask from bit-reversed or rotated literals. An int
        // written as x >>> n | x << -n is a rotation in which Java uses only n mod 32, and the &
        // ~0 after some of these leaves the value unchanged. The last lines must keep their order:
        // allocate the arrays, then call loadTable, then read the public constants.
        argsErrorIndexMask = Integer.reverse(-1);
        argsErrorSeed = Long.reverse(2261267915788238084L);
        codeFieldIndex = Integer.reverse(Integer.MIN_VALUE);
        codeFieldSeed = Long.reverse(2261267915788238084L);
        // firstArgIndex is 0, so sendJson starts at the first element; any odd start would make
        // every key read fall on a value position.
        firstArgIndex = (0 >>> 89 | 0 << ~89 + 1) & ~0;
        keyErrorIndex = (128 >>> 70 | 128 << -70) & ~0;
        keyErrorSeed = Long.reverse(2261267915788238084L);
        dataFieldIndex = (1536 >>> 201 | 1536 << -201) & ~0;
        dataFieldSeed = Long.reverse(-1773957350335726332L);
        dataFieldSeedMask = Long.reverse(-576460752303423488L);
        trackerChannelIndex = Integer.reverse(536870912);
        trackerChannelSeed = Long.reverse(2261267915788238084L);
        // 0xA0000000 shifted right by 125 mod 32 = 29 bits gives 5. The left shift by 3 pushes
        // both set bits out of the int, so the OR adds nothing.
        fallbackChannelIndex = -1610612736 >>> 125 | -1610612736 << -125;
        fallbackChannelIndexMask = (-1 >>> 78 | -1 << ~78 + 1) & ~0;
        fallbackChannelSeed = Long.reverse(2261267915788238084L);
        maxPayloadLength = Integer.reverse(268435456);
        oversizePrefixIndex = Integer.reverse(1610612736);
        oversizePrefixIndexMask = Integer.reverse(-1);
        oversizePrefixSeed = Long.reverse(2261267915788238084L);
        oversizeSizeIndex = Integer.reverse(-536870912);
        oversizeSizeIndexMask = -1 >>> 113 | -1 << -113;
        oversizeSizeSeed = Long.reverse(2261267915788238084L);
        oversizeLimitIndex = Integer.reverse(268435456);
        oversizeLimitSeed = Long.reverse(2261267915788238084L);
        reportedPayloadLimit = (256 >>> 229 | 256 << ~229 + 1) & ~0;
        oversizeSuffixIndex = 576 >>> 134 | 576 << ~134 + 1;
        oversizeSuffixSeed = Long.reverse(-1773957350335726332L);
        oversizeSuffixSeedMask = Long.reverse(-576460752303423488L);
        cipherErrorIndex = Integer.reverse(1342177280);
        cipherErrorSeed = Long.reverse(2261267915788238084L);
        useHashFieldIndex = Integer.reverse(-805306368);
        useHashFieldIndexMask = (-1 >>> 227 | -1 << -227) & ~0;
        useHashFieldSeed = Long.reverse(2261267915788238084L);
        loggedInFieldIndex = Integer.reverse(805306368);
        loggedInFieldSeed = Long.reverse(-1773957350335726332L);
        loggedInFieldSeedMask = Long.reverse(-576460752303423488L);
        publicKeyFieldIndex = 13312 >>> 42 | 13312 << ~42 + 1;
        publicKeyFieldIndexMask = (-1 >>> 84 | -1 << ~84 + 1) & ~0;
        publicKeyFieldSeed = Long.reverse(2261267915788238084L);
        payloadFieldIndex = Integer.reverse(1879048192);
        payloadFieldSeed = Long.reverse(-1773957350335726332L);
        payloadFieldSeedMask = Long.reverse(-576460752303423488L);
        // bytesCode, pairCode and noticeCode come out as 0, 1 and 2, so the three message builders
        // send distinct codes in the same code field.
        bytesCode = 0 >>> 145 | 0 << ~145 + 1;
        // 2097152 is 2^21, and shifting it right by 114 mod 32 = 18 bits gives 8, the length of
        // sendBytes' array. The left shift by 14 overflows to 0.
        bytesArgCount = (2097152 >>> 114 | 2097152 << -114) & ~0;
        bytesFirstKeySlot = 0 >>> 17 | 0 << ~17 + 1;
        bytesFirstKeyIndex = Integer.reverse(-268435456);
        bytesFirstKeySeed = Long.reverse(2261267915788238084L);
        bytesFirstValueSlot = Integer.reverse(Integer.MIN_VALUE);
        // 65536 (2^16) shifted right by 79 mod 32 = 15 bits gives 2, the slot for the second key.
        bytesSecondKeySlot = 65536 >>> 79 | 65536 << -79;
        bytesSecondKeyIndex = Integer.reverse(134217728);
        bytesSecondKeySeed = Long.reverse(-1773957350335726332L);
        bytesSecondKeySeedMask = Long.reverse(-576460752303423488L);
        bytesSecondValueSlot = Integer.reverse(-1073741824);
        bytesSecondValue = Integer.reverse(1048576);
        bytesThirdKeySlot = Integer.reverse(536870912);
        bytesThirdKeyIndex = Integer.reverse(-2013265920);
        bytesThirdKeyIndexMask = Integer.reverse(-1);
        bytesThirdKeySeed = Long.reverse(2261267915788238084L);
        bytesThirdValueSlot = Integer.reverse(-1610612736);
        bytesFourthKeySlot = Integer.reverse(1610612736);
        bytesFourthKeyIndex = 4608 >>> 72 | 4608 << -72;
        bytesFourthKeyIndexMask = Integer.reverse(-1);
        bytesFourthKeySeed = Long.reverse(2261267915788238084L);
        bytesFourthValueSlot = 58720256 >>> 183 | 58720256 << ~183 + 1;
        // 256 shifted right by 136 mod 32 = 8 bits gives 1. ~136 + 1 equals -136, a left shift by
        // 24 that overflows to 0.
        pairCode = 256 >>> 136 | 256 << ~136 + 1;
        // 262144 (2^18) shifted right by 112 mod 32 = 16 bits gives 4, room for two key/value
        // pairs.
        pairArgCount = 262144 >>> 112 | 262144 << ~112 + 1;
        pairFirstKeySlot = Integer.reverse(0);
        pairFirstKeyIndex = 19456 >>> 74 | 19456 << -74;
        pairFirstKeySeed = Long.reverse(2261267915788238084L);
        pairFirstValueSlot = (128 >>> 231 | 128 << ~231 + 1) & ~0;
        pairSecondKeySlot = Integer.reverse(1073741824);
        pairSecondKeyIndex = -2147483646 >>> 157 | -2147483646 << ~157 + 1;
        pairSecondKeyIndexMask = Integer.reverse(-1);
        pairSecondKeySeed = Long.reverse(2261267915788238084L);
        pairSecondValueSlot = (-1073741824 >>> 94 | -1073741824 << -94) & ~0;
        // Reversing 2^30 moves its only set bit to position 1, so noticeCode is 2.
        noticeCode = Integer.reverse(1073741824);
        noticeArgCount = (2097152 >>> 116 | 2097152 << -116) & ~0;
        noticeKeySlot = (0 >>> 204 | 0 << ~204 + 1) & ~0;
        noticeKeyIndex = (1376256 >>> 112 | 1376256 << -112) & ~0;
        noticeKeySeed = Long.reverse(-1773957350335726332L);
        noticeKeySeedMask = Long.reverse(-576460752303423488L);
        // 131072 (2^17) shifted right by 113 mod 32 = 17 bits gives 1, the value slot just after
        // the key at 0.
        noticeValueSlot = 131072 >>> 113 | 131072 << -113;
        // cacheSize reverses bits 31, 28 and 27 to bits 0, 3 and 4, giving 1 + 8 + 16 = 25.
        // tableSize rotates 0x40000006 into 1 | 24 = 25. Both arrays therefore match the 25
        // entries that loadTable writes.
        cacheSize = Integer.reverse(-1744830464);
        tableSize = (1073741830 >>> 158 | 1073741830 << ~158 + 1) & ~0;
        primaryTextIndex = (-1073741822 >>> 29 | -1073741822 << -29) & ~0;
        primaryTextSeed = Long.reverse(-1773957350335726332L);
        primaryTextSeedMask = Long.reverse(-576460752303423488L);
        smallValueSource = Integer.reverse(268435456);
        largeValueSource = (8 >>> 216 | 8 << -216) & ~0;
        secondaryTextIndex = Integer.reverse(-402653184);
        secondaryTextSeed = Long.reverse(-1773957350335726332L);
        secondaryTextSeedMask = Long.reverse(-576460752303423488L);
        mediumValueSource = 16 >>> 93 | 16 << ~93 + 1;
        tertiaryTextIndex = Integer.reverse(402653184);
        tertiaryTextIndexMask = Integer.reverse(-1);
        tertiaryTextSeed = Long.reverse(2261267915788238084L);
        // Both arrays must exist before loadTable and before any text lookup, because a() indexes
        // them directly.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        // Must run before the constants below, since each of those decrypts an entry that this
        // call writes.
        loadTable();
        // This is the first text lookup, so it also resolves the bootstrap handle into cell 1 and
        // links the call site in cell 0.
        PRIMARY_TEXT = primaryText(primaryTextIndex, primaryTextSeed ^ primaryTextSeedMask);
        SMALL_VALUE = smallValueSource;
        LARGE_VALUE = largeValueSource;
        SECONDARY_TEXT = secondaryText(secondaryTextIndex, secondaryTextSeed ^ secondaryTextSeedMask);
        MEDIUM_VALUE = mediumValueSource;
        TERTIARY_TEXT = tertiaryText(tertiaryTextIndex & tertiaryTextIndexMask, tertiaryTextSeed);
    }

    // Bootstrap of the string call sites; binds them to a(int, long), which is looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the static method through the lookup passed in, adapts it with asType to the
        // requested type, and wraps it in a MutableCallSite. The name argument plays no part in
        // the search. For the text accessors the type is (int, long)String, which Linkage.site
        // then checks against the site's target.
        try {
            return new MutableCallSite(lookup.findStatic(ConfigSection.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04d3\u04f5\u04f7\u04d7\u04fb\u051a\u0512\u0528\u0514\u04e3\u0521\u0517\u0525\u051f\u04e8\u050d\u052f\u052e\u0526\u052c\u0526\u04fb",
                    (byte) 82, 67), ConfigSection.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure is rethrown unchecked, with the requested name and
            // type appended. Linkage.site then wraps it in a BootstrapMethodError, and the
            // accessor stores that error in its cell.
            throw new RuntimeException(StringDecoder7.F("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08dd\u08e0\u08df\u08e0\u08e5\u08de\u08d8\u08ed\u0561",
                    (byte) 82, 70) + name + StringDecoder7.B("\u015d", (byte) 82, 66)
                    + type.toString(), e);
        }
    }

    // Decrypts an entry of the string table once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the seed, XORed with 0x1f and a fixed constant, so each
        // accessor's seed decides which key decrypts its entry. A seed that does not fit the index
        // makes doFinal fail or return different text.
        long keyMaterial = seed ^ 0x1fL ^ 0x7f72329b8fb25884L;
        // Once an index is cached, later calls return the cached text whatever seed they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created for each uncached entry, with
                // algorithm names built from the byte arrays. If no provider supplies either one,
                // the failure becomes an unchecked exception that carries no cause.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (11 + 57), (byte) (37 + 32),
                        (byte) (33 + 50), 47, (byte) (66 + 1), (byte) (45 + 21), (byte) (66 + 1), (byte) (44 + 3),
                        (byte) (22 + 58), (byte) (33 + 42), (byte) (8 + 59), (byte) (30 + 53), 53, (byte) (77 + 3),
                        (byte) (49 + 48), (byte) (94 + 6), (byte) (25 + 75), (byte) (24 + 81), (byte) (83 + 27),
                        (byte) (80 + 23)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (16 + 52), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u087d\u0880\u087f\u0880\u0885\u087e\u0878\u088d",
                        (byte) 83, 67));
            }
            // Splits the 64-bit key material into eight bytes, most significant first. Shifting
            // left by pos * 8 drops the bytes already taken, and >>> 56 keeps the next one, so pos
            // 1 takes bits 55 to 48 and pos 7 the lowest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (keyMaterial << pos * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the eight bytes of keyBytes, and
            // each decryption gets a new eight-byte IV array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8, then stored so that the
            // next call for this index skips the cipher. A bad entry throws one of the declared
            // checked exceptions, which reach the accessors' callers unchanged.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the table of encrypted strings.
    private static void loadTable() {
        // Derives a key from keySeed by XOR with the same constant that a() uses, but without the
        // 0x1f step, and initialises a cipher with it. It then writes the table entries produced
        // by the StringDecoder7 calls. Any failure, checked or not, leaves through sneakyThrow.
        try {
            keySeed = 2359272067582756583L;
            long keyMaterial = keySeed ^ 0x7f72329b8fb25884L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), 69, (byte) (82 + 1),
                    (byte) (44 + 3), 67, (byte) (65 + 1), (byte) (52 + 15), (byte) (41 + 6), (byte) (15 + 65),
                    (byte) (43 + 32), (byte) (13 + 54), (byte) (71 + 12), (byte) (48 + 5), (byte) (36 + 44),
                    (byte) (26 + 71), (byte) (46 + 54), (byte) (71 + 29), (byte) (87 + 18), (byte) (94 + 16),
                    (byte) (43 + 60)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (7 + 61), 69,
                    (byte) (40 + 43)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (keyMaterial << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, the loop body runs once, for round 0.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    // Round 0 writes slots 0 through 24, which fills the whole table sized by
                    // tableSize.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u00eb\u00af\u00e9\u00cb\u00b9\u00cb\u00ea\u00d7\u0100\u00f5\u00f7\u00d2\u00f3\u00c2\u00c3\u00c8\u00f4\u00f7\u00c6\u00c6\u00ca\u0111\u00d0\u00d2\u00dd\u00f3\u00de\u00e0\u0111\u0112\u0103\u00f3\u00e6\u00fd\u00ff\u0118\u010e\u0102\u00de\u0100\u00dc\u0119\u00f4\u00f6\u0102\u0123\u00e7\u00e3\u0114\u0128\u00ed\u010e\u011e\u00f9\u00f6\u00f7",
                                (byte) 2, 66);
                        encryptedStrings[1] = StringDecoder7.E("\u050f\u0535\u0529\u0533\u0518\u04f3\u0533\u04fa\u0517\u04fe\u0515\u0506",
                                (byte) 2, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u0425\u0402\u03f5\u03e9\u042e\u0432\u03f3\u0428\u0405\u043b\u040e\u03f8\u043b\u041f\u0439\u0401\u041a\u0439\u043c\u03fd\u043b\u041f\u041a\u041b\u0435\u0404\u0420\u0441\u0423\u0444\u0421\u043c",
                                (byte) 2, 68);
                        encryptedStrings[3] = StringDecoder7.E("\u0528\u0502\u0530\u04f4\u053b\u0524\u04f3\u0538\u04fe\u0500\u04fc\u0506",
                                (byte) 2, 69);
                        encryptedStrings[4] = StringDecoder7.E("\u052e\u0500\u04ef\u0519\u050c\u0530\u0531\u04fd\u04f8\u0529\u0533\u052a\u050c\u0524\u0515\u04f8\u053a\u0502\u0538\u0525\u0502\u053a\u0511\u0512",
                                (byte) 2, 69);
                        encryptedStrings[5] = StringDecoder7.A("\u00f3\u00c5\u00b4\u00de\u00d1\u00f5\u00f6\u00c2\u00bd\u00ee\u00f8\u00ef\u00d1\u00e9\u00da\u00bd\u00ff\u00c7\u00fd\u00ea\u00c7\u00ff\u00d6\u00d7",
                                (byte) 2, 65);
                        encryptedStrings[6] = StringDecoder7.E("\u050d\u0538\u0506\u0512\u050f\u04f7\u051e\u0511\u051f\u0537\u0519\u050e\u051e\u053f\u0526\u0520\u0513\u053f\u0505\u052a\u0539\u0515\u04ff\u0508\u054e\u051b\u053a\u052b\u053f\u054d\u054a\u0546\u0510\u0523\u0524\u0557\u055a\u0538\u0530\u0533\u051d\u0561\u054f\u053d\u0536\u051a\u053a\u055c\u0559\u0526\u0549\u0554\u053d\u0557\u053a\u054d\u0525\u0526\u055c\u0572\u0525\u0560\u0554\u054b\u0537\u0537\u056b\u055b\u054f\u0554\u054b\u056a\u0568\u053f\u053d\u055f\u054c\u057b\u057a\u0551\u0540\u0564\u057b\u0569\u058c\u058a\u0551\u0552",
                                (byte) 2, 69);
                        encryptedStrings[7] = StringDecoder7.B("\u00c7\u00c6\u00ef\u00b5\u00d5\u00dc\u00d7\u00f6\u00e0\u0106\u00d2\u00cb",
                                (byte) 2, 66);
                        encryptedStrings[8] = StringDecoder7.E("\u0509\u050d\u04f3\u051b\u052e\u0529\u051b\u050e\u0533\u04fd\u052b\u0506",
                                (byte) 2, 69);
                        encryptedStrings[9] = StringDecoder7.C("\u0414\u0435\u03ec\u03f5\u0420\u0428\u043a\u0430\u0406\u03fc\u0434\u0403",
                                (byte) 2, 67);
                        encryptedStrings[10] = StringDecoder7.A("\u00d1\u00e9\u00ec\u00f0\u00d3\u00d7\u00ca\u00db\u00d7\u00d6\u00db\u00fb\u00e5\u0109\u00fd\u00f8\u00e6\u00ff\u00f7\u00d8\u0101\u00e2\u010c\u00ec\u010e\u00c7\u00d4\u00ef\u0107\u00ec\u00d6\u00e3\u00e6\u00ee\u010a\u00fa\u00fa\u00e1\u011f\u00f5\u00fe\u00f2\u00f4\u00e4\u0119\u00e9\u011e\u00e5\u0127\u0125\u010f\u00eb\u0124\u011f\u00f6\u00f7",
                                (byte) 2, 65);
                        encryptedStrings[11] = StringDecoder7.D("\u0420\u0416\u03f4\u040b\u03f4\u03f8\u0426\u042a\u0407\u042e\u03fc\u0415\u040e\u0431\u03fe\u0400\u0442\u0436\u0411\u0439\u0419\u0411\u040e\u040f",
                                (byte) 2, 68);
                        encryptedStrings[12] = StringDecoder7.B("\u00cd\u00c7\u00d8\u00ef\u00e0\u0100\u00c2\u00bb\u00f5\u00ed\u00e5\u0101\u0107\u0102\u00f9\u00d9\u0108\u00fc\u00cd\u00da\u010c\u00ff\u00d6\u00d7",
                                (byte) 2, 66);
                        encryptedStrings[13] = StringDecoder7.E("\u04ed\u0517\u0527\u0510\u050b\u052b\u0533\u04f9\u0507\u0512\u04fc\u0506",
                                (byte) 2, 69);
                        encryptedStrings[14] = StringDecoder7.E("\u0538\u050d\u04f9\u04f3\u050d\u0528\u050c\u050f\u053c\u0533\u0530\u0543\u051d\u051f\u04fd\u0500\u053b\u0511\u0508\u053a\u0518\u0514\u0511\u0512",
                                (byte) 2, 69);
                        encryptedStrings[15] = StringDecoder7.D("\u042c\u03f4\u0403\u041f\u0401\u0421\u0438\u042e\u03f8\u041e\u03fd\u0403",
                                (byte) 2, 68);
                        encryptedStrings[16] = StringDecoder7.D("\u03f2\u03f1\u0407\u03f5\u03f3\u0431\u042a\u040e\u03f7\u0428\u0417\u03f6\u043d\u043f\u0422\u041c\u0416\u043a\u03f8\u0406\u0431\u0400\u0444\u040a\u043f\u044c\u0407\u042e\u0446\u0431\u0427\u0442",
                                (byte) 2, 68);
                        encryptedStrings[17] = StringDecoder7.B("\u00e6\u00fa\u00b6\u00fc\u00d4\u00d2\u00cf\u00db\u00f6\u00d8\u0102\u00f6\u00fa\u00c7\u0103\u00c6\u0108\u00f8\u00c8\u00e5\u0110\u00ff\u00d6\u00d7",
                                (byte) 2, 66);
                        encryptedStrings[18] = StringDecoder7.B("\u00dd\u00cc\u00d0\u00ef\u00b9\u00dc\u00ca\u00d6\u0101\u00dd\u00da\u00cb",
                                (byte) 2, 66);
                        encryptedStrings[19] = StringDecoder7.F("\u0528\u0502\u0530\u04f4\u053b\u0524\u04f3\u0538\u04fe\u0500\u04fc\u0506",
                                (byte) 2, 70);
                        encryptedStrings[20] = StringDecoder7.E("\u0531\u0513\u050a\u0502\u0529\u0515\u04ef\u0511\u0532\u053e\u0534\u0534\u052e\u0545\u0533\u0500\u0501\u0548\u0517\u051d\u052a\u0514\u0511\u0512",
                                (byte) 2, 69);
                        encryptedStrings[21] = StringDecoder7.E("\u0508\u04f0\u052d\u04f5\u0535\u053c\u0525\u0531\u04f9\u051f\u053f\u0506",
                                (byte) 2, 69);
                        encryptedStrings[22] = StringDecoder7.A("\u00f3\u00c5\u00b4\u00de\u00d1\u00f5\u00f6\u00c2\u00bd\u00ee\u00f8\u00ef\u00d1\u00e9\u00da\u00bd\u00ff\u00c7\u00fd\u00ea\u00c7\u00ff\u00d6\u00d7",
                                (byte) 2, 65);
                        encryptedStrings[23] = StringDecoder7.C("\u0425\u042b\u03fe\u03f4\u042d\u0424\u040e\u0411\u03f2\u0415\u0430\u0403",
                                (byte) 2, 67);
                        encryptedStrings[24] = StringDecoder7.B("\u00ef\u00c5\u00bb\u00d3\u00fb\u00bf\u00e2\u00c0\u0103\u00d7\u00d2\u00cb",
                                (byte) 2, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0526\u04ea\u0524\u0506\u04f4\u0506\u0525\u0512\u053b\u0530\u0532\u050d\u052e\u04fd\u04fe\u0503\u052f\u0532\u0501\u0501\u0505\u054c\u050b\u050d\u0518\u052e\u0519\u051b\u054c\u054d\u053e\u052e\u0521\u0538\u053a\u0553\u0549\u053d\u0519\u053b\u0517\u0554\u052f\u055f\u0540\u053d\u0536\u0520\u0551\u0537\u056a\u0522\u055c\u055a\u055c\u054b\u0540\u0528\u054f\u052d\u054d\u0530\u055f\u0535",
                                (byte) 2, 69);
                        encryptedStrings[1] = StringDecoder7.C("\u03eb\u0413\u03f0\u03ff\u040b\u0411\u0425\u0430\u042a\u041a\u0430\u0403",
                                (byte) 2, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u00ed\u00ca\u00bd\u00b1\u00f6\u00fa\u00bb\u00f0\u00cd\u0103\u00d6\u00c0\u0103\u00e7\u0101\u00c9\u00e2\u0101\u0104\u00c5\u0103\u00e8\u00f3\u00ca\u00e4\u0114\u010d\u00e8\u00e0\u0103\u00fa\u00fa\u011d\u010f\u0109\u010f\u00f8\u00f2\u0113\u00dd\u00f8\u010e\u00e1\u00eb",
                                (byte) 2, 66);
                        encryptedStrings[3] = StringDecoder7.F("\u051f\u04f7\u0523\u0529\u0511\u0519\u0529\u04fd\u051f\u050e\u053f\u0506",
                                (byte) 2, 70);
                        encryptedStrings[4] = StringDecoder7.A("\u00f3\u00c5\u00b4\u00de\u00d1\u00f5\u00f6\u00c2\u00bd\u00ee\u00fa\u00fc\u00da\u0103\u00da\u0103\u00e8\u00da\u00e7\u00fa\u00cb\u0106\u00e4\u00e4\u0111\u00f5\u0109\u00f3\u0114\u010c\u00d5\u00f2",
                                (byte) 2, 65);
                        encryptedStrings[5] = StringDecoder7.A("\u00f3\u00c5\u00b4\u00de\u00d1\u00f5\u00f6\u00c2\u00bd\u00ee\u00f9\u00d7\u00df\u00d9\u00f5\u00f7\u0106\u00d9\u00df\u00db\u0105\u00ff\u00d6\u00d7",
                                (byte) 2, 65);
                        encryptedStrings[6] = StringDecoder7.B("\u00d2\u00fd\u00cb\u00d7\u00d4\u00bc\u00e3\u00d6\u00e4\u00fc\u00de\u00d3\u00e3\u0104\u00eb\u00e5\u00d8\u0104\u00ca\u00ef\u00fe\u00da\u00c4\u00cd\u0113\u00e0\u00ff\u00f0\u0104\u0112\u010f\u010b\u00d5\u00e8\u00e9\u011c\u011f\u00fd\u00f5\u00f8\u00e2\u0126\u0114\u0102\u00fb\u00df\u00ff\u0121\u011e\u00eb\u010e\u0119\u0102\u011c\u00ff\u0112\u00ea\u00eb\u0121\u0137\u00ea\u0125\u0119\u0110\u00fc\u00fc\u0130\u0120\u0114\u0119\u0110\u012f\u012d\u0104\u0101\u0136\u0102\u0103\u0124\u0122\u0139\u014d\u012c\u0149\u012f\u013f\u0116\u0117",
                                (byte) 2, 66);
                        encryptedStrings[7] = StringDecoder7.C("\u042d\u0432\u03f0\u0432\u0406\u0428\u0430\u0428\u0413\u03f4\u03f9\u0403",
                                (byte) 2, 67);
                        encryptedStrings[8] = StringDecoder7.F("\u0532\u0521\u0506\u04f7\u052d\u050f\u0532\u050a\u0520\u04fc\u052f\u0506",
                                (byte) 2, 70);
                        encryptedStrings[9] = StringDecoder7.E("\u0522\u0529\u0522\u0506\u0534\u0528\u0535\u0528\u0532\u052d\u0537\u0506",
                                (byte) 2, 69);
                        encryptedStrings[10] = StringDecoder7.D("\u0409\u0421\u0424\u0428\u040b\u040f\u0402\u0413\u040f\u040e\u0413\u0433\u041d\u0441\u0435\u0430\u041e\u0437\u042f\u0410\u0439\u041a\u0444\u0424\u0446\u03ff\u040c\u0427\u043f\u0424\u040e\u041b\u041e\u0426\u0442\u0432\u0432\u0419\u0457\u042d\u0436\u042a\u042b\u0448\u0417\u041c\u0440\u0462\u0434\u0441\u0446\u0443\u043b\u0467\u042e\u042f",
                                (byte) 2, 68);
                        encryptedStrings[11] = StringDecoder7.B("\u00e8\u00de\u00bc\u00d3\u00bc\u00c0\u00ee\u00f2\u00cf\u00f6\u00c3\u00d3\u00d0\u00d7\u00c4\u00e9\u0108\u00ec\u010f\u010c\u010f\u00ea\u00ef\u0104\u0101\u00df\u010b\u0112\u00f7\u00ec\u010a\u0103",
                                (byte) 2, 66);
                        encryptedStrings[12] = StringDecoder7.C("\u0405\u03ff\u0410\u0427\u0418\u0438\u03fa\u03f3\u042d\u0425\u041d\u041f\u0418\u0429\u0413\u0430\u0400\u0414\u0416\u043a\u043a\u0447\u040e\u040f",
                                (byte) 2, 67);
                        encryptedStrings[13] = StringDecoder7.D("\u0415\u03eb\u0408\u042f\u040b\u042e\u0435\u03f4\u042a\u041c\u043c\u0403",
                                (byte) 2, 68);
                        encryptedStrings[14] = StringDecoder7.D("\u0435\u040a\u03f6\u03f0\u040a\u0425\u0409\u040c\u0439\u0430\u042e\u042a\u0420\u0416\u0400\u03f9\u0431\u041c\u0403\u0432\u0446\u0421\u040e\u040f",
                                (byte) 2, 68);
                        encryptedStrings[15] = StringDecoder7.C("\u040f\u0422\u0429\u03f0\u0428\u0418\u03f5\u0419\u0438\u03fd\u03f8\u0411\u042f\u0432\u040f\u0436\u0436\u0411\u0404\u0424\u0448\u0421\u040e\u040f",
                                (byte) 2, 67);
                        encryptedStrings[16] = StringDecoder7.B("\u00ba\u00b9\u00cf\u00bd\u00bb\u00f9\u00f2\u00d6\u00bf\u00f0\u00df\u00be\u0105\u0107\u00ea\u00e4\u00de\u0102\u00c0\u00ce\u00f9\u00d1\u00e3\u00eb\u0109\u00de\u0106\u00d6\u0117\u00ee\u010e\u00cd",
                                (byte) 2, 66);
                        encryptedStrings[17] = StringDecoder7.E("\u0521\u0535\u04f1\u0537\u050f\u050d\u050a\u0516\u0531\u0513\u053c\u0516\u0532\u052d\u04fb\u0530\u053a\u0534\u0548\u0526\u053d\u0514\u0511\u0512",
                                (byte) 2, 69);
                        encryptedStrings[18] = StringDecoder7.E("\u0512\u050a\u0515\u050f\u0528\u04fc\u052b\u0519\u052b\u052a\u053f\u050c\u051e\u0501\u0533\u0503\u0536\u0524\u0538\u0522\u0536\u054a\u0511\u0512",
                                (byte) 2, 69);
                        encryptedStrings[19] = StringDecoder7.C("\u0422\u0413\u042f\u0406\u0426\u042b\u042a\u040d\u040e\u0412\u0416\u0403",
                                (byte) 2, 67);
                        encryptedStrings[20] = StringDecoder7.A("\u00f6\u00d8\u00cf\u00c7\u00ee\u00da\u00b4\u00d6\u00f7\u0103\u00fb\u00ff\u00d1\u00ea\u00da\u00e3\u00f9\u00e9\u00fa\u010b\u00fd\u00d9\u00d6\u00d7",
                                (byte) 2, 65);
                        encryptedStrings[21] = StringDecoder7.A("\u00d0\u00dd\u00ea\u00ed\u00cc\u00f9\u00fb\u00f6\u00df\u00c0\u00c1\u00cb",
                                (byte) 2, 65);
                        encryptedStrings[22] = StringDecoder7.C("\u042b\u03fd\u03ec\u0416\u0409\u042d\u042e\u03fa\u03f5\u0426\u0432\u0437\u0412\u043e\u0439\u0440\u0419\u03fb\u0435\u0446\u0428\u043b\u043e\u0415\u0425\u0403\u0427\u0430\u042f\u0447\u0440\u042f",
                                (byte) 2, 67);
                        encryptedStrings[23] = StringDecoder7.C("\u0402\u0420\u0427\u042d\u03f1\u0439\u040b\u0404\u0406\u0414\u043c\u0403",
                                (byte) 2, 67);
                        encryptedStrings[24] = StringDecoder7.B("\u00fc\u00f6\u00f4\u00df\u00d1\u00cd\u0103\u00be\u00fd\u00b7\u0105\u00f3\u00c7\u00ff\u00d4\u0108\u00fb\u0103\u00ff\u00e5\u00ce\u00ff\u00d6\u00d7",
                                (byte) 2, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0426\u03f1\u0427\u03ed\u0420\u03f1\u0434\u0406\u03ee\u03f8\u0432\u0417\u0439\u0413\u0419\u0420\u0423\u0425\u0419\u0400\u0408\u0421\u040e\u040f",
                                (byte) 2, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0502\u0505\u0504\u052f\u0530\u0532\u0507\u050b\u0512\u0514\u0529\u0520\u0503\u0536\u0522\u0522\u0537\u0530\u0512\u052b\u0502\u0548\u052b\u050d\u0526\u0549\u0547\u054e\u0530\u0541\u053f\u0537",
                                (byte) 2, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // A non-Error thrown out of the static initialiser becomes the cause of an
            // ExceptionInInitializerError, and the class stays unusable for the rest of the run.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original Throwable is rethrown as is, without a throws
     * clause. The RuntimeException return type lets callers write throw sneakyThrow(...), so the
     * compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns a table string through the call site in cell 0, linking it on first use. Linking
     * invokes the bootstrap c with this class's lookup, a site name and the (int, long)String
     * type, and the result or the error is stored permanently. Later calls reuse the stored site,
     * or rethrow the stored error without trying to link again.
     */
    private static String primaryText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.keep stores only into an empty cell, so if two threads link at the same
                // time, both continue with whichever result was stored first.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
            } catch (LinkageError error) {
                // A failed link is cached too, so every later call for this text throws the same
                // LinkageError from get().
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's types to match the target exactly. The (String) cast
            // and the int and long arguments give (int, long)String, the type that c adapted the
            // target to and that Linkage.site verified. The target is a(int, long), so this
            // returns the decrypted entry at index p0.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Throwables from the target, including a()'s checked cipher exceptions, are rethrown
            // unchanged through Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the static method c once and keeps its handle in cell 1, which no text accessor
     * uses for its own site. Each accessor calls this only while linking its site.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ConfigSection.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Linkage.failure turns the reflective exception into the matching LinkageError; a
                // missing c, for instance, becomes NoSuchMethodError.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // A failed resolution throws its stored error here. The accessors catch LinkageError
        // around linking, so they then store that same error in their own cells.
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature exactly, parameters Lookup, String and MethodType and a return of
     * Object, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every text site is linked with; it matches the int and long arguments and the
     * String result of the accessors' invokeExact calls.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as primaryText, using cell 2; its only use is to set SECONDARY_TEXT in the
     * static block.
     */
    private static String secondaryText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3; the static block calls it once, with an index already ANDed with
     * tertiaryTextIndexMask.
     */
    private static String tertiaryText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4 and supplies the message for sendJson's odd-length error, so the first such call
     * also pays for linking and decrypting.
     */
    private static String argsErrorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5 and gives the key for the code field, which sendJson looks up on every send.
     */
    private static String codeFieldText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6 and gives the message prefix for a key that is not a String; sendJson appends
     * the offending key after it.
     */
    private static String keyErrorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 7 and gives the key under which sendJson nests the key/value object.
     */
    private static String dataFieldText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 8 and gives the channel name passed to LoginTracker.send.
     */
    private static String trackerChannelText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 9 and gives the channel name for the sendMessage fallback.
     */
    private static String fallbackChannelText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 10 and gives the first piece of the oversize warning, the text before the account
     * name.
     */
    private static String oversizePrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 11 and gives the text between the account name and the actual payload length in
     * the oversize warning.
     */
    private static String oversizeSizeText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 12 and gives the text placed before reportedPayloadLimit in the oversize warning.
     */
    private static String oversizeLimitText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 13 and gives the closing piece of the oversize warning, looked up with its seed
     * XORed with oversizeSuffixSeedMask.
     */
    private static String oversizeSuffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 14 and gives the log prefix for a cipher failure in sendBytes; the account name is
     * appended after it.
     */
    private static String cipherErrorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 15 and gives the key for the useHash flag, which sendBytes writes on every call
     * that passes the size check.
     */
    private static String useHashFieldText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 16 and gives the logged-in key. It is only looked up when useHash is true, so this
     * site stays unlinked until such a call happens.
     */
    private static String loggedInFieldText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 17 and gives the key for the Base64 public key in sendBytes' key-and-payload
     * object.
     */
    private static String publicKeyFieldText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 18 and gives the key for the Base64 payload, with its seed XORed with
     * payloadFieldSeedMask.
     */
    private static String payloadFieldText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 19 and gives the key paired with the account identifier at slot 0 of sendBytes'
     * array.
     */
    private static String bytesFirstKeyText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 20 and gives the key paired with bytesSecondValue at slot 2.
     */
    private static String bytesSecondKeyText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 21 and gives the key paired with the key-and-payload object at slot 4.
     */
    private static String bytesThirdKeyText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 22 and gives the key paired with the flag object at slot 6.
     */
    private static String bytesFourthKeyText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 23 and gives the single key that sendNotice pairs with the NoticeKind ordinal.
     */
    private static String noticeKeyText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 24 and gives the key that sendPair places before its first value.
     */
    private static String pairFirstKeyText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 25, the last of the 26 cells, and gives the key that sendPair places before its
     * second value.
     */
    private static String pairSecondKeyText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked call site, or the error raised while linking it.
    private static final class Linkage {
        /**
         * One cell per text accessor, plus cell 1 for the bootstrap handle. Indices 0 to 25 are
         * all taken, so adding an accessor needs a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(26);
        /**
         * Holds the linked object, a CallSite in the accessors' cells and a MethodHandle in cell
         * 1, or null when error is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty cell, and the cell is read back afterwards, so
         * the caller continues with the stored entry, whether it is its own or an earlier
         * thread's.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same LinkageError instance each time, so its stack trace shows where
         * linking first failed, not the current call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type, then checks that it returned a
         * CallSite whose target type equals arguments[2], the requested MethodType. Errors pass
         * through unchanged; anything else, including a failed check or c's RuntimeException,
         * becomes a BootstrapMethodError, which the accessors catch as a LinkageError.
         */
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

        /**
         * Variant for a bootstrap that yields a value. The bootstrap must take at least two
         * parameters with a Lookup first, and its result is passed through MethodHandles.identity
         * for the class in arguments[2], which casts it to that type or throws. Errors pass
         * through, and other failures become BootstrapMethodError.
         */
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

        /**
         * Turns a reflective exception into a LinkageError. A cause that is already a LinkageError
         * is returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to IllegalAccessError, NoSuchMethodError and NoSuchFieldError,
         * and any other kind maps to IncompatibleClassChangeError.
         */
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
            // The new error's cause is the exception's own cause, or the exception itself when it
            // has none, so the original failure stays reachable from the error.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow; the accessors use it so that checked Throwables
         * from invokeExact leave them without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
