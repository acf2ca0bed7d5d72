/*
 * Answers Floodgate questions for the login plugin: whether a UUID belongs to a Floodgate player,
 * what the player prefix is, whether prefix checks apply, and which connected Floodgate player
 * matches a cleaned name and client IP. Class initialization fills the string tables first. It
 * then resolves a Floodgate class and its IP field by reflection, and fails if either cannot be
 * found. Every log text, lookup name and fallback prefix comes from a decodeSite method, and each
 * decodeSite method lazily links and caches its own call site in CallSiteLinker. Errors from the
 * Floodgate API are caught and logged, and a flag bit, a fallback string or null is returned
 * instead.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgateBridge implements BedrockChecker {

    /**
     * These int and long fields are assigned only during class initialization: in their
     * declarations, in the static block, or in loadEncryptedStrings for seed. They serve as
     * decodeSite arguments, array sizes, array slots, characters and low-bit flags, so changing
     * one changes which text is looked up or which boolean a method returns.
     */
    private static long commandData;
    private static int commandFlag;
    private static int isFloodgate4;
    private static int prefixMissingArgCount;
    private static int activeDelta;
    private static int isFloodgate2;
    private static int nameCount;
    private static int nullFlag;
    private static int version;
    private static long lengthLow;
    private static long trackedKey;
    private static long lastConfirmationRef;
    private static long keyToken;
    private static long errorToken;
    private static int emptyNameCount;
    private static int contentFlag;
    private static int prefixMissingArgSlot;
    private static int bedrockMissingArgSlot;
    private static int prefixFlag;
    private static long errorData;
    private static int messageFlag;
    private static long byteHigh;
    private static int fallbackPrefixIndex;
    private static long authData;
    private static int fromChar;
    private static long activeData;
    private static int bedrockMissingIndex;
    private static long nameIndex;
    private static long playerMissingKeyLow;
    private static int playerMissingArgCount;
    private static int spoofAddressSlot;
    private static long sentTextRef;
    private static long lastCodeRef;
    private static long countLow;
    private static long index;
    private static int activeText;
    private static int hostErrorCorrectNameSlot;
    private static long sessionKey;
    private static long decodeCount;
    private static long sessionIdRef;
    private static int spoofStoredSlot;
    private static int listenerSkipIndex;
    private static int sessionFlag;
    /**
     * Null when the constructor takes the restricted branch, so every caller of the generated
     * getter must handle a missing listener.
     */
    @Nullable
    @Getter
    private final FloodgateListener listener;
    private static int event;
    private static int sourceKey;
    private static long length;
    private static long count2;
    private static int errorFlag;
    private static int statusFlag;
    private static int statusDataFlag;
    private static long playerMissingKeyHigh;
    private static int playerErrorIndex;
    private static long playerErrorKeyHigh;
    private static int spoofArgCount;
    /**
     * Base64 table entries filled by loadEncryptedStrings and read by a(); a slot must be filled
     * before a() first decodes it.
     */
    private static String[] encryptedStrings;
    private static int hostErrorAddressSlot;
    private static int findCount;
    private static int spoofUsernameSlot;
    private static int hostErrorStoredSlot;
    /**
     * Floodgate field that holds a player's IP as a String, read reflectively in
     * findMatchingPlayer. The static block throws if the lookup fails, so the field is non-null
     * once the class is usable.
     */
    private static final Field ipField;
    private static int bedrockMissingArgCount;
    private static int sentFlag;
    private static long errorTokenLow;
    private static long confirmationValue;
    private static int pingFlag;
    private static int playerMissingIndex;
    private static int toChar;
    private static long playerErrorKeyLow;
    private static long byteEnd;
    private static int stateFlag;
    private static int codeToken;
    private static int playerErrorArgCount;
    private static int playerMissingArgSlot;
    /**
     * Cache parallel to encryptedStrings, sized by the same expression; a null slot means a() has
     * not decoded that entry yet.
     */
    private static String[] decodedStrings;
    private static int findNameCount;
    private static long byteIndex;
    private static int listenerSkipDetailIndex;
    private static long encodedCount;
    private static int bufferDelta;
    /**
     * Floodgate class that owns ipField, resolved once during class initialization.
     */
    private static final Class<?> apiClass;
    private static int decodedStringsSize;
    private static int fieldNameSlot;
    private static int accentFlag;
    private static int keyHigh;
    private static int confirmationKey;
    private static int activeFlag;
    private static int confirmationFlag;
    private static int fieldNamesSize;
    private static int builderFlag;
    private static long authKey;
    private static int decodedCount;
    private static int spoofCorrectNameSlot;
    private static int accentDelta;
    private static int textKey;
    private static int hostErrorArgCount;
    private static long seed;
    private static long sender;
    private static int resultFlag;
    private static long authToken;
    private static long textRef;
    /**
     * Declared before the static block, so it is set by the time playerKey's initializer runs for
     * the first instance.
     */
    private static int isFloodgate = Integer.reverse(0);
    private static long confirmationCode;
    private static int hostErrorUsernameSlot;
    private static long byteName;
    private static int encryptedStringsSize;
    @Getter
    private final AttributeKey<FloodgatePlayer> playerKey = AttributeKey.valueOf(decodeSite4(isFloodgate, nameIndex));

    static {
        // Ints below come from bit reversals or rotations of literals. x >>> n | x << -n rotates
        // an int right by n, and Java masks int shift distances to 5 bits, so a shift by 247 acts
        // as a shift by 247 & 31 = 23. The trailing & ~0 leaves a value unchanged.
        nameIndex = Long.reverse(3637516192259801811L);
        listenerSkipIndex = 8388608 >>> 247 | 8388608 << ~247 + 1;
        lengthLow = Long.reverse(2052249123425387219L);
        length = Long.reverse(3314649325744685056L);
        nullFlag = Integer.reverse(0);
        listenerSkipDetailIndex = Integer.reverse(1073741824);
        sessionIdRef = Long.reverse(3637516192259801811L);
        messageFlag = 0 >>> 10 | 0 << -10;
        stateFlag = (402653184 >>> 91 | 402653184 << -91) & ~0;
        sentTextRef = Long.reverse(3637516192259801811L);
        commandFlag = 0 >>> 49 | 0 << -49;
        statusFlag = 2 >>> 191 | 2 << -191;
        errorData = Long.reverse(2052249123425387219L);
        commandData = Long.reverse(3314649325744685056L);
        statusDataFlag = Integer.reverse(0);
        accentDelta = 2621440 >>> 83 | 2621440 << -83;
        activeData = Long.reverse(2052249123425387219L);
        authData = Long.reverse(3314649325744685056L);
        accentFlag = Integer.reverse(0);
        activeDelta = 384 >>> 6 | 384 << -6;
        lastConfirmationRef = Long.reverse(2052249123425387219L);
        lastCodeRef = Long.reverse(3314649325744685056L);
        activeFlag = Integer.reverse(0);
        resultFlag = (524288 >>> 51 | 524288 << ~51 + 1) & ~0;
        sentFlag = Integer.reverse(0);
        bedrockMissingIndex = 114688 >>> 110 | 114688 << -110;
        trackedKey = Long.reverse(2052249123425387219L);
        sessionKey = Long.reverse(3314649325744685056L);
        bedrockMissingArgCount = Integer.reverse(Integer.MIN_VALUE);
        bedrockMissingArgSlot = Integer.reverse(0);
        contentFlag = 2048 >>> 200 | 2048 << ~200 + 1;
        textRef = Long.reverse(3637516192259801811L);
        sourceKey = Integer.reverse(0);
        activeText = 0 >>> 206 | 0 << ~206 + 1;
        prefixFlag = Integer.reverse(Integer.MIN_VALUE);
        errorFlag = Integer.reverse(0);
        sessionFlag = 73728 >>> 77 | 73728 << ~77 + 1;
        keyToken = Long.reverse(3637516192259801811L);
        prefixMissingArgCount = 536870912 >>> 29 | 536870912 << ~29 + 1;
        prefixMissingArgSlot = (0 >>> 236 | 0 << -236) & ~0;
        confirmationKey = Integer.reverse(1342177280);
        confirmationFlag = -1 >>> 132 | -1 << ~132 + 1;
        confirmationCode = Long.reverse(3637516192259801811L);
        textKey = Integer.reverse(0);
        fallbackPrefixIndex = Integer.reverse(-805306368);
        authToken = Long.reverse(2052249123425387219L);
        authKey = Long.reverse(3314649325744685056L);
        fromChar = Integer.reverse(67108864);
        toChar = Integer.reverse(-100663296);
        keyHigh = (1536 >>> 39 | 1536 << -39) & ~0;
        confirmationValue = Long.reverse(3637516192259801811L);
        codeToken = 109051904 >>> 151 | 109051904 << -151;
        errorToken = Long.reverse(2052249123425387219L);
        errorTokenLow = Long.reverse(3314649325744685056L);
        hostErrorArgCount = Integer.reverse(536870912);
        hostErrorUsernameSlot = (0 >>> 6 | 0 << -6) & ~0;
        hostErrorCorrectNameSlot = 1048576 >>> 52 | 1048576 << ~52 + 1;
        hostErrorAddressSlot = Integer.reverse(1073741824);
        hostErrorStoredSlot = Integer.reverse(-1073741824);
        isFloodgate4 = Integer.reverse(0);
        bufferDelta = 7 >>> 159 | 7 << -159;
        byteName = Long.reverse(2052249123425387219L);
        byteHigh = Long.reverse(3314649325744685056L);
        spoofArgCount = Integer.reverse(536870912);
        spoofUsernameSlot = (0 >>> 218 | 0 << -218) & ~0;
        spoofCorrectNameSlot = Integer.reverse(Integer.MIN_VALUE);
        spoofStoredSlot = Integer.reverse(1073741824);
        spoofAddressSlot = Integer.reverse(-1073741824);
        pingFlag = Integer.reverse(0);
        version = Integer.reverse(-268435456);
        sender = Long.reverse(3637516192259801811L);
        isFloodgate2 = 0 >>> 34 | 0 << -34;
        event = Integer.reverse(Integer.MIN_VALUE);
        builderFlag = 0 >>> 10 | 0 << -10;
        playerMissingIndex = (16777216 >>> 148 | 16777216 << ~148 + 1) & ~0;
        playerMissingKeyHigh = Long.reverse(2052249123425387219L);
        playerMissingKeyLow = Long.reverse(3314649325744685056L);
        playerMissingArgCount = Integer.reverse(Integer.MIN_VALUE);
        playerMissingArgSlot = 0 >>> 118 | 0 << -118;
        playerErrorIndex = 69632 >>> 172 | 69632 << ~172 + 1;
        playerErrorKeyHigh = Long.reverse(2052249123425387219L);
        playerErrorKeyLow = Long.reverse(3314649325744685056L);
        playerErrorArgCount = Integer.reverse(0);
        decodedStringsSize = Integer.reverse(1744830464);
        encryptedStringsSize = Integer.reverse(1744830464);
        decodedCount = Integer.reverse(1207959552);
        encodedCount = Long.reverse(2052249123425387219L);
        decodeCount = Long.reverse(3314649325744685056L);
        emptyNameCount = 0 >>> 186 | 0 << -186;
        findCount = Integer.reverse(-939524096);
        index = Long.reverse(3637516192259801811L);
        fieldNamesSize = 32768 >>> 175 | 32768 << -175;
        fieldNameSlot = 0 >>> 78 | 0 << ~78 + 1;
        findNameCount = 335544320 >>> 152 | 335544320 << ~152 + 1;
        byteEnd = Long.reverse(2052249123425387219L);
        byteIndex = Long.reverse(3314649325744685056L);
        nameCount = Integer.reverse(-1476395008);
        count2 = Long.reverse(2052249123425387219L);
        countLow = Long.reverse(3314649325744685056L);
        // Both tables use the same size expression, so their slots line up. loadEncryptedStrings
        // writes slots 0 through 21, so the size must cover at least 22 entries.
        decodedStrings = new String[decodedStringsSize];
        encryptedStrings = new String[encryptedStringsSize];
        // Must run after the arrays exist and before the first decodeSite call on the next line,
        // because the lookups read from the table this fills.
        loadEncryptedStrings();
        // Throwing here aborts class initialization. Once initialization has failed, the JVM
        // reports NoClassDefFoundError on any later use of FloodgateBridge rather than retrying.
        apiClass = ReflectionProbe.findClass(decodeSite0(decodedCount, encodedCount ^ decodeCount), new String[emptyNameCount]);
        if (apiClass == null) {
            throw new IllegalArgumentException(decodeSite1(findCount, index));
        }
        // Only fieldNameSlot is filled. The whole array goes to ReflectionUtil.findFieldByNames as
        // the candidate names to try on apiClass.
        String[] fieldNames = new String[fieldNamesSize];
        fieldNames[fieldNameSlot] = decodeSite2(findNameCount, byteEnd ^ byteIndex);
        ipField = ReflectionUtil.findFieldByNames(apiClass, fieldNames);
        // Same failure path as the class lookup: without the IP field, findMatchingPlayer could
        // not compare addresses.
        if (ipField == null) {
            throw new IllegalArgumentException(decodeSite3(nameCount, count2 ^ countLow));
        }
    }

    /**
     * Decides whether to register a FloodgateListener, then warns if prefix checks are off. The
     * listener receives this before the constructor finishes, so FloodgateListener must not rely
     * on state set later in this body.
     */
    public FloodgateBridge(PluginHost2 proxy) {
        // Both conditions must hold to skip the listener: a RESTRICTED auth state and a cleared
        // StringDecryptor3.probeFlagQ. Either alone still creates the listener.
        if (proxy.getEnvironment().getAuthState() == AuthState2.RESTRICTED && !StringDecryptor3.probeFlagQ) {
            Logger2.log(decodeSite5(listenerSkipIndex, lengthLow ^ length), new Object[nullFlag]);
            Logger2.log(decodeSite6(listenerSkipDetailIndex, sessionIdRef), new Object[messageFlag]);
            listener = null;
        } else {
            listener = new FloodgateListener(proxy, this);
        }

        // shouldCheckPrefix already calls the Floodgate API during construction. If that call
        // fails, the fallback prefix from getPlayerPrefix2 decides which branch is taken.
        if (!shouldCheckPrefix()) {
            // MessageSender.isFlagSet only chooses which pair of messages is logged; the listener
            // is unaffected.
            if (MessageSender.isFlagSet()) {
                Logger2.log(decodeSite7(stateFlag, sentTextRef), new Object[commandFlag]);
                Logger2.log(decodeSite8(statusFlag, errorData ^ commandData), new Object[statusDataFlag]);
            } else {
                Logger2.log(decodeSite9(accentDelta, activeData ^ authData), new Object[accentFlag]);
                Logger2.log(decodeSite10(activeDelta, lastConfirmationRef ^ lastCodeRef), new Object[activeFlag]);
            }
        }
    }

    @Override
    public boolean isBedrockPlayer(UUID uuid) {
        try {
            // A null UUID short-circuits before the API is called and goes straight to the
            // sentFlag result.
            if (uuid != null && FloodgateApi.getInstance().isFloodgatePlayer(uuid)) {
                // The answer is the low bit of resultFlag rather than a literal, so the static
                // block decides the value returned for Floodgate players.
                return (resultFlag & 1) != 0;
            }
            return (sentFlag & 1) != 0;
        } catch (Throwable t) {
            // A Throwable whose cause is ClassNotFoundException is logged with just its message in
            // the argument slot. A NoClassDefFoundError raised when the Floodgate API classes
            // cannot be loaded is one such case. Any other failure is logged with the full
            // throwable.
            if (t.getCause() instanceof ClassNotFoundException) {
                String message = decodeSite11(bedrockMissingIndex, trackedKey ^ sessionKey);
                Object[] args = new Object[bedrockMissingArgCount];
                args[bedrockMissingArgSlot] = t.getMessage();
                Logger2.log(message, args);
            } else {
                Logger2.logError(decodeSite12(contentFlag, textRef), t, new Object[sourceKey]);
            }
            // Both failure branches fall through to the same activeText test, so the answer after
            // an error does not depend on which kind of failure occurred.
            return activeText != 0;
        }
    }

    /**
     * Goes through getPlayerPrefix2, so on API failure this is the length of the fallback prefix
     * and not an exception.
     */
    public int getPrefixLength() {
        return getPlayerPrefix2().length();
    }

    /**
     * Returns the prefix Floodgate reports. On any Throwable it logs the failure and returns the
     * decodeSite15 text, so callers always get a value instead of an exception.
     */
    public String getPlayerPrefix2() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable t) {
            if (t.getCause() instanceof ClassNotFoundException) {
                String message = decodeSite13(sessionFlag, keyToken);
                Object[] args = new Object[prefixMissingArgCount];
                args[prefixMissingArgSlot] = t.getMessage();
                Logger2.log(message, args);
            } else {
                // The selector is confirmationKey masked by confirmationFlag, unlike the other
                // sites that pass a field directly.
                Logger2.logError(decodeSite14(confirmationKey & confirmationFlag, confirmationCode), t, new Object[textKey]);
            }
            return decodeSite15(fallbackPrefixIndex, authToken ^ authKey);
        }
    }

    // Fills the encrypted string table read by the string decryptor.
    private static void loadEncryptedStrings() {
        try {
            seed = -3800749901018505672L;
            // XORs seed with the constant that a() also mixes into its keys.
            long key = seed ^ 0xd6ef00de66754d97L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the long into 8 bytes, most significant first. For key 0x1122334455667788,
            // position 0 takes key >>> 56 = 0x11, and position 2 takes (key << 16) >>> 56 = 0x33,
            // giving 11 22 33 … 88.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
            }
            // IvParameterSpec needs 8 bytes because DES works on 8-byte blocks; a different length
            // makes init throw InvalidAlgorithmParameterException.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int branchCount = 1;
            // The switch runs only the case whose label equals the loop counter, so branchCount
            // bounds which cases can fill the table.
            for (int branch = 0; branch < branchCount; branch++) {
                switch (branch) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 113, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 113, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Nullable
    public FloodgatePlayer findMatchingPlayer(String cleanedName, String ipAddress) {
        try {
            Collection<FloodgatePlayer> players = FloodgateApi.getInstance().getPlayers();
            for (FloodgatePlayer floodgatePlayer : players) {
                // Replaces every fromChar with toChar before comparing, so cleanedName must
                // already use the same substitution to match. correctUsername is compared
                // unchanged.
                String username = floodgatePlayer.getUsername().replace((char) fromChar, (char) toChar);
                String correctUsername = floodgatePlayer.getCorrectUsername();
                if (username.equals(cleanedName) || correctUsername.equals(cleanedName)) {
                    String ipToTest = null;
                    try {
                        // A null stored IP makes the equals call below throw NullPointerException.
                        // The outer catch logs it, and the method returns null.
                        ipToTest = (String)ipField.get(floodgatePlayer);
                    } catch (IllegalAccessException e) {
                        // The wrapped IllegalAccessException also lands in the outer catch, so
                        // callers see null and a log entry instead of an exception.
                        throw new RuntimeException(e);
                    }
                    if (ipToTest.equals(ipAddress)) {
                        return floodgatePlayer;
                    } else {
                        InetAddress ip;
                        try {
                            // InetAddress.getByName parses a literal IP without a lookup, but a
                            // host name may trigger a DNS query on this thread.
                            ip = InetAddress.getByName(ipAddress);
                        } catch (UnknownHostException e) {
                            // The decodeSite16 text, the exception message and the decodeSite17
                            // text are joined into one String.format pattern, so the pattern needs
                            // four slots. They are filled with username, correct username, given
                            // address and stored address, in that order.
                            String log = decodeSite16(keyHigh, confirmationValue) + e.getMessage() + decodeSite17(codeToken, errorToken ^ errorTokenLow);
                            Logger2.log(String.format(log, floodgatePlayer.getUsername(), floodgatePlayer.getCorrectUsername(), ipAddress, ipToTest), new Object[isFloodgate4]);
                            // break ends the whole search rather than skipping to the next player,
                            // so the method returns null even if a later player would match.
                            break;
                        }
                        if (!isRemoteAddress(ip)) {
                            // This format call passes the stored address before the given address,
                            // the reverse of the order at the UnknownHostException log, so each
                            // pattern must expect its own order.
                            Logger2.log(String.format(decodeSite18(bufferDelta, byteName ^ byteHigh), floodgatePlayer.getUsername(), floodgatePlayer.getCorrectUsername(), ipToTest, ipAddress), new Object[pingFlag]);
                            break;
                        } else {
                            // Reached when the stored and given addresses differ but
                            // isRemoteAddress accepts the given one, so the name match alone
                            // selects the player.
                            return floodgatePlayer;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Catches everything in the lookup, including reflection and null failures, and hands
            // the throwable to Logger2.log.
            Logger2.log(decodeSite19(version, sender), t, new Object[isFloodgate2]);
        }
        return null;
    }

    /**
     * Returns the low bit of event for loopback, wildcard and AddressMatcher addresses, and the
     * low bit of builderFlag for any other address. The static block fixes both bits.
     */
    private boolean isRemoteAddress(InetAddress address) {
        // Checks run left to right and stop at the first hit, so the AddressMatcher instances are
        // only consulted for addresses that are neither loopback nor wildcard.
        if (address.isLoopbackAddress() || address.isAnyLocalAddress() || AddressMatcher.PRIMARY_MATCHER.matches(address) || AddressMatcher.SECONDARY_MATCHER.matches(address) || AddressMatcher.TERTIARY_MATCHER.matches(address)) {
            return (event & 1) != 0;
        }
        return (builderFlag & 1) != 0;
    }

    @Override
    public boolean shouldCheckPrefix() {
        // An empty prefix, including an empty fallback after an API failure, selects errorFlag's
        // bit; any non-empty prefix selects prefixFlag's bit.
        if (getPrefixLength() != 0) {
            return (prefixFlag & 1) != 0;
        }
        return (errorFlag & 1) != 0;
    }

    // Decrypts the table entry at the given slot and caches the result.
    private static String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with 0x74 and the same constant used in loadEncryptedStrings,
        // then builds a DES key from the result.
        long hash = key ^ 0x74L ^ 0xd6ef00de66754d97L;
        // Only a null slot is decoded. Later calls return the cached String without touching the
        // cipher, so a slot is decrypted at most once per thread that finds it empty.
        if (decodedStrings[slot] == null) {
            Cipher decryptionCipher;
            SecretKeyFactory skf;
            try {
                decryptionCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 125, 65));
            }
            // Same byte split as loadEncryptedStrings: for hash 0x0102030405060708 the key bytes
            // are 01 through 08 in order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (hash >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((hash << i * 8) >>> 56);
            }
            decryptionCipher.init(Cipher.DECRYPT_MODE,
                skf.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the bytes as UTF-8. A padding
            // or block-size failure propagates as the declared checked exception, and the slot
            // stays null.
            decodedStrings[slot] = new String(decryptionCipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[slot])),
                StandardCharsets.UTF_8);
        }
        return decodedStrings[slot];
    }

    @Nullable
    public FloodgatePlayer getFloodgatePlayer(UUID uuid) {
        try {
            return uuid != null ? FloodgateApi.getInstance().getPlayer(uuid) : null;
        } catch (Throwable t) {
            // Same split as the other API wrappers: a ClassNotFoundException cause logs only the
            // message, and any other error logs the throwable.
            if (t.getCause() instanceof ClassNotFoundException) {
                String message = decodeSite20(playerMissingIndex, playerMissingKeyHigh ^ playerMissingKeyLow);
                Object[] args = new Object[playerMissingArgCount];
                args[playerMissingArgSlot] = t.getMessage();
                Logger2.log(message, args);
            } else {
                Logger2.logError(decodeSite21(playerErrorIndex, playerErrorKeyHigh ^ playerErrorKeyLow), t, new Object[playerErrorArgCount]);
            }
            return null;
        }
    }

    // Bootstrap that binds a call site to the string decryptor.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, so the call site's target type
            // equals type. CallSiteLinker.site rejects the site with WrongMethodTypeException if
            // the types differ.
            return new MutableCallSite(lookup.findStatic(FloodgateBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 7, 68),
                            FloodgateBridge.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown as RuntimeException, with the requested
            // name and type in the message.
            throw new RuntimeException(StringDecoder7.F("", (byte) 7, 70) + name
                    + StringDecoder7.D("", (byte) 7, 68) + type.toString(), e);
        }
    }

    /**
     * Rethrows any Throwable unchecked. T is inferred as RuntimeException at the call, so no
     * throws clause is needed, and the return type lets callers write throw rethrow(x) to end
     * control flow.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lazily links the call site stored in cell 0 and invokes its target with the selector and
     * key. A failed link is stored in the cell, so later calls rethrow the same LinkageError
     * instead of retrying.
     */
    private static String decodeSite0(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // If two threads race here, keep returns whichever site was stored first, and both
                // threads use that same site.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands exact types: the arguments must stay int and long and the result
            // cast must stay String, or the call throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Finds and caches, in cell 1, a static method of this class with the bootstrap signature.
     * Every decodeSite method passes this handle to CallSiteLinker.site. A reflective failure is
     * converted to a LinkageError and cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(FloodgateBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Standard invokedynamic bootstrap shape, the same parameter and return types as c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same shape as a(int, long) and as every decodeSite signature; CallSiteLinker.site compares
     * the linked target against this type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as decodeSite0; each later decodeSite method uses its own cell,
     * numbered one above its suffix, so no two sites share a cell.
     */
    private static String decodeSite1(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite2(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite3(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Also called from the playerKey field initializer, so this site is linked during the first
     * construction.
     */
    private static String decodeSite4(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite5(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite6(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite7(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite8(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite9(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite10(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite11(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite12(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite13(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite14(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the fallback prefix that getPlayerPrefix2 returns after an API failure.
     */
    private static String decodeSite15(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite16(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite17(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite18(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite19(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite20(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite21(int id, long flag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * One cached link result per slot: a value or a LinkageError, never replaced once stored.
     */
    private static final class CallSiteLinker
    {
        /**
         * 23 cells: cell 0 for decodeSite0, cell 1 for the bootstrap handle, and cells 2 to 22 for
         * decodeSite1 to decodeSite21. Adding a site requires a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first stored result wins. Reading the cell back
         * returns the winner, which may be another thread's result rather than the one just built.
         */
        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        /**
         * A stored error is thrown again on every call, so a failed link stays failed for the life
         * of the class.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type. The result must be a CallSite
         * whose target type equals args[2]. Errors pass through unchanged, and other throwables
         * are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. Its result is
         * passed through an identity handle for the class in args[2], which fails with
         * ClassCastException if the value is not of that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: an existing LinkageError cause
         * is returned as is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError)
                return (LinkageError)reflective.getCause();
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException)
                error = new IllegalAccessError(reflective.getMessage());
            if (reflective instanceof NoSuchMethodException)
                error = new NoSuchMethodError(reflective.getMessage());
            if (reflective instanceof NoSuchFieldException)
                error = new NoSuchFieldError(reflective.getMessage());
            // The original cause is attached when there is one, otherwise the reflective exception
            // itself, so the stack trace shows the root failure.
            error.initCause((reflective.getCause() == null) ? reflective : reflective.getCause());
            return error;
        }

        /**
         * Unchecked rethrow like the outer rethrow, used so the decodeSite methods can propagate
         * whatever the call-site target throws without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
