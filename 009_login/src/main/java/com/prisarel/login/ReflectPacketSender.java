/*
 * Sends a text message to a player by building a server packet through reflection, and adapts that
 * packet to the running game version. The constructor resolves the packet class, the per-version
 * second argument and a two- or three-argument constructor a single time, and send reuses them for
 * every message. The texts used as class names and message pieces come from the siteString
 * helpers. Each helper links a call site on first use and caches it, or its linkage error, in one
 * slot of CallSiteLinkage.cells. The method a decrypts entries of encryptedStrings and caches them
 * in decryptedStrings, and the static initializer must fill encryptedStrings before any of this
 * runs.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class ReflectPacketSender
implements PlayerMessenger {
    /**
     * Packet constructor resolved in the constructor. send calls it with two arguments, or with
     * three when useUuidConstructor is set, and its parameter order must match the parameterTypes
     * arrays built there.
     */
    private final Constructor<?> packetConstructor;
    /**
     * Passed as the last constructor argument, and only on the three-argument path. Both halves of
     * this UUID are zero.
     */
    private final UUID senderUuid = new UUID(0L, 0L);
    // Indices, sizes and keys below are computed in the static initializer.
    private static int prefixIndex;
    /**
     * Second packet argument. From VERSION_19 on it is an enum constant of the looked-up type; on
     * older versions it is the byte legacyTypeValue, which evaluates to 2.
     */
    private final Object playerValue;
    /**
     * Set when the version is at least VERSION_9. It picks both the constructor shape in the
     * constructor and the argument list in send, so those two places must change together.
     */
    private final boolean useUuidConstructor;
    /**
     * Base64 text for each index, written by loadEncryptedStrings. The method a decrypts the entry
     * at the same index.
     */
    private static String[] encryptedStrings;
    private static long missingTypeKeyMask;
    private static int typeNameFallbackIndex;
    private static long typeNameKey;
    private static int missingPacketIndex;
    private static int constantSlot;
    private static int plainParamTextSlot;
    private static int uuidParamCount;
    private static int noConstantIndex;
    private static long missingPacketKey;
    private static long suffixKeyMask;
    private static int legacyTypeValue;
    private static int missingPacketMask;
    private static int typeNameSlot;
    private static long packetNameFallbackKey;
    private static long typeNameKeyMask;
    private static int uuidParamTypeSlot;
    private static int packetNameCount;
    private static int typeNameIndex;
    private static int packetNameIndex;
    /**
     * Integer.reverse moves bit 30 to bit 1, so this evaluates to 2, the length of the
     * two-candidate name array that the constructor builds.
     */
    private static int typeNameCount = Integer.reverse(1073741824);
    private static int packetNameSlot;
    private static int enoughConstantsFlag;
    private static long suffixKey;
    private static long noConstantKey;
    private static long sendErrorSuffixKey;
    private static int sendErrorIndex;
    private static long missingTypeKey;
    private static int plainParamCount;
    private static long prefixKeyMask;
    private static int encryptedCount;
    private static int plainParamTypeSlot;
    private static long keySeed;
    private static int minConstantCount;
    private static int packetNameFallbackMask;
    private static int packetNameFallbackSlot;
    private static int packetNameFallbackIndex;
    private static long sendErrorKey;
    private static long packetNameKey;
    private static int sendErrorSuffixIndex;
    private static int typeNameFallbackSlot;
    private static int tooFewConstantsFlag;
    private static int missingTypeIndex;
    private static long prefixKey;
    private static int uuidParamTextSlot;
    private static int decryptedCount;
    private static long typeNameFallbackKey;
    /**
     * Lazy cache that runs parallel to encryptedStrings. A null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int suffixIndex;
    private static int uuidParamSenderSlot;
    private static long sendErrorKeyMask;

    static {
        // Java masks an int shift count to its low five bits, so each shift pair below is a
        // rotation. For example, 536870912 >>> 189 | 536870912 << -189 shifts right by 29 and left
        // by 3, which gives 1 | 0 = 1 for typeNameFallbackSlot.
        typeNameSlot = Integer.reverse(0);
        typeNameIndex = 0 >>> 65 | 0 << -65;
        typeNameKey = Long.reverse(3020179066594629782L);
        typeNameKeyMask = Long.reverse(576460752303423488L);
        typeNameFallbackSlot = (536870912 >>> 189 | 536870912 << -189) & ~0;
        typeNameFallbackIndex = Integer.reverse(Integer.MIN_VALUE);
        typeNameFallbackKey = Long.reverse(2443718314291206294L);
        missingTypeIndex = Integer.reverse(1073741824);
        missingTypeKey = Long.reverse(3020179066594629782L);
        missingTypeKeyMask = Long.reverse(576460752303423488L);
        legacyTypeValue = Integer.reverse(1073741824);
        packetNameCount = 131072 >>> 16 | 131072 << -16;
        packetNameSlot = Integer.reverse(0);
        // Reversing 0xC0000000 sets bits 0 and 1, so packetNameIndex is 3. In the same way,
        // prefixIndex is 6 and suffixIndex is 7, and the rotations give sendErrorIndex 8,
        // sendErrorSuffixIndex 9 and noConstantIndex 10.
        packetNameIndex = Integer.reverse(-1073741824);
        packetNameKey = Long.reverse(2443718314291206294L);
        packetNameFallbackSlot = 1048576 >>> 20 | 1048576 << -20;
        packetNameFallbackIndex = Integer.reverse(536870912);
        packetNameFallbackMask = Integer.reverse(-1);
        packetNameFallbackKey = Long.reverse(2443718314291206294L);
        missingPacketIndex = Integer.reverse(-1610612736);
        // A shift count of ~0 + 1 is 0, so this is -1 | -1 = -1. Masking missingPacketIndex (5)
        // with it leaves 5 unchanged.
        missingPacketMask = -1 >>> 0 | -1 << ~0 + 1;
        missingPacketKey = Long.reverse(2443718314291206294L);
        uuidParamCount = Integer.reverse(-1073741824);
        uuidParamTextSlot = Integer.reverse(0);
        uuidParamTypeSlot = (65536 >>> 112 | 65536 << ~112 + 1) & ~0;
        uuidParamSenderSlot = Integer.reverse(1073741824);
        plainParamCount = Integer.reverse(1073741824);
        plainParamTextSlot = (0 >>> 67 | 0 << -67) & ~0;
        plainParamTypeSlot = Integer.reverse(Integer.MIN_VALUE);
        prefixIndex = Integer.reverse(1610612736);
        prefixKey = Long.reverse(3020179066594629782L);
        prefixKeyMask = Long.reverse(576460752303423488L);
        suffixIndex = Integer.reverse(-536870912);
        suffixKey = Long.reverse(3020179066594629782L);
        suffixKeyMask = Long.reverse(576460752303423488L);
        sendErrorIndex = 8192 >>> 42 | 8192 << ~42 + 1;
        sendErrorKey = Long.reverse(3020179066594629782L);
        sendErrorKeyMask = Long.reverse(576460752303423488L);
        sendErrorSuffixIndex = (9 >>> 192 | 9 << ~192 + 1) & ~0;
        sendErrorSuffixKey = Long.reverse(2443718314291206294L);
        noConstantIndex = 10240 >>> 10 | 10240 << ~10 + 1;
        noConstantKey = Long.reverse(2443718314291206294L);
        constantSlot = 16 >>> 227 | 16 << ~227 + 1;
        // 0xC0000000 rotated right by 30 gives 3, and constantSlot above gives 2. The
        // constructor's filter therefore needs at least three enum constants and then takes the
        // third one.
        minConstantCount = (-1073741824 >>> 158 | -1073741824 << -158) & ~0;
        // enoughConstantsFlag is 1 and tooFewConstantsFlag is 0, so the filter's ternary is true
        // only when the length test passes.
        enoughConstantsFlag = (131072 >>> 49 | 131072 << -49) & ~0;
        tooFewConstantsFlag = (0 >>> 10 | 0 << ~10 + 1) & ~0;
        // Reversing 0xD0000000 sets bits 0, 1 and 3, so decryptedCount is 11. encryptedCount
        // rotates to 1 | 10 = 11 as well, which covers indices 0 to 10.
        decryptedCount = Integer.reverse(-805306368);
        encryptedCount = (-2147483643 >>> 191 | -2147483643 << ~191 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last because it writes into encryptedStrings, which must already be allocated.
        loadEncryptedStrings();
    }

    @Override
    public void send(Player player, String message) {
        try {
            // The message is placed between the decrypted strings at index 6 and index 7. The
            // joined text is then turned into the component object that the packet constructor
            // expects.
            String source = ReflectPacketSender.siteString0(prefixIndex, prefixKey ^ prefixKeyMask);
            Object component = StringDecryptor7.decodeViaReflection(source + message + ReflectPacketSender.siteString1(suffixIndex, suffixKey ^ suffixKeyMask));
            // Arguments follow the order of the parameterTypes arrays: text component, player
            // value, then the sender UUID on the three-argument path.
            Object object = this.useUuidConstructor ? this.packetConstructor.newInstance(component, this.playerValue, this.senderUuid) : this.packetConstructor.newInstance(component, this.playerValue);
            Object object2 = object;
            // The finished packet is handed, together with the player, to
            // NmsBridge.setPlayerValue.
            NmsBridge.setPlayerValue(player, object2);
            return;
        }
        catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ReflectPacketSender.siteString2(sendErrorIndex, sendErrorKey ^ sendErrorKeyMask) + player.getName() + ReflectPacketSender.siteString3(sendErrorSuffixIndex, sendErrorSuffixKey), ex);
        }
    }

    // Bootstrap for the string call sites: links them to the static method "a" (a(int, long)).
    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Wraps the found static handle in a MutableCallSite after asType adapts it to the
        // requested call type. Any lookup or adaptation failure becomes a RuntimeException whose
        // message includes the site name and type.
        try {
            return new MutableCallSite(lookup.findStatic(ReflectPacketSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 118, 68), ReflectPacketSender.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 118, 70) + name + StringDecoder7.B("", (byte) 118, 66)
                    + type.toString(), e);
        }
    }

    // Fills the table of encrypted strings; only the first stage runs.
    private static void loadEncryptedStrings() {
        try {
            keySeed = 7573240792360916884L;
            // Key material for this method is keySeed mixed with a fixed constant. The same
            // constant, after a further XOR with 0x10 and the caller's token, is used in a.
            long l = ReflectPacketSender.keySeed ^ 0x9CBAFF3109D23C90L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory decryptCipher = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits l into eight bytes, most significant first. Byte i is (l << 8i) >>> 56, so
            // for l = 0x0102030405060708 the array becomes {1, 2, 3, 4, 5, 6, 7, 8}.
            keyBytes[0] = (byte)(l >>> 56);
            int byteIndex = 1;
            while (byteIndex < 8) {
                keyBytes[byteIndex] = (byte)(l << byteIndex * 8 >>> 56);
                ++byteIndex;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, and the same setup is
            // repeated in a for each string it decrypts.
            cipher.init(2, decryptCipher.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;
            // With stages fixed at 1, only i = 0 is visited. All eleven slots are set by case 0
            // before any siteString call can read them.
            for (int i = 0; i < stages; ++i) {
                switch (i) {
                    case 0:
                        ReflectPacketSender.encryptedStrings[0] = StringDecoder7.F("", (byte)42, 70);
                        ReflectPacketSender.encryptedStrings[1] = StringDecoder7.C("", (byte)42, 67);
                        ReflectPacketSender.encryptedStrings[2] = StringDecoder7.D("", (byte)42, 68);
                        ReflectPacketSender.encryptedStrings[3] = StringDecoder7.B("", (byte)42, 66);
                        ReflectPacketSender.encryptedStrings[4] = StringDecoder7.B("", (byte)42, 66);
                        ReflectPacketSender.encryptedStrings[5] = StringDecoder7.D("", (byte)42, 68);
                        ReflectPacketSender.encryptedStrings[6] = StringDecoder7.B("", (byte)42, 66);
                        ReflectPacketSender.encryptedStrings[7] = StringDecoder7.A("", (byte)42, 65);
                        ReflectPacketSender.encryptedStrings[8] = StringDecoder7.E("", (byte)42, 69);
                        ReflectPacketSender.encryptedStrings[9] = StringDecoder7.F("", (byte)42, 70);
                        ReflectPacketSender.encryptedStrings[10] = StringDecoder7.A("", (byte)42, 65);
                        break;
                    case 1:
                        ReflectPacketSender.encryptedStrings[0] = StringDecoder7.A("", (byte)42, 65);
                        ReflectPacketSender.encryptedStrings[1] = StringDecoder7.D("", (byte)42, 68);
                        ReflectPacketSender.encryptedStrings[2] = StringDecoder7.F("", (byte)42, 70);
                        ReflectPacketSender.encryptedStrings[3] = StringDecoder7.B("", (byte)42, 66);
                        ReflectPacketSender.encryptedStrings[4] = StringDecoder7.F("", (byte)42, 70);
                        ReflectPacketSender.encryptedStrings[5] = StringDecoder7.D("", (byte)42, 68);
                        ReflectPacketSender.encryptedStrings[6] = StringDecoder7.D("", (byte)42, 68);
                        ReflectPacketSender.encryptedStrings[7] = StringDecoder7.C("", (byte)42, 67);
                        ReflectPacketSender.encryptedStrings[8] = StringDecoder7.B("", (byte)42, 66);
                        ReflectPacketSender.encryptedStrings[9] = StringDecoder7.A("", (byte)42, 65);
                        ReflectPacketSender.encryptedStrings[10] = StringDecoder7.F("", (byte)42, 70);
                        break;
                    case 2:
                        ReflectPacketSender.encryptedStrings[0] = StringDecoder7.A("", (byte)42, 65);
                        break;
                    case 4:
                        ReflectPacketSender.encryptedStrings[0] = StringDecoder7.D("", (byte)42, 68);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static initializer unwrapped through
            // rethrow. The JVM then reports it as a class initialization error.
            throw ReflectPacketSender.rethrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long ctorTok)
    throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
    BadPaddingException, IllegalBlockSizeException {
        // Derives the per-call key from the token. The key is only used when the slot is empty, so
        // once an index is cached, later calls return it whatever token they pass.
        long l = ctorTok ^ 0x10L ^ 0x9CBAFF3109D23C90L;
        // index must lie in 0 to 10, the bounds of both 11-element arrays. Larger values throw
        // ArrayIndexOutOfBoundsException.
        if (ReflectPacketSender.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory decryptCipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                decryptCipher = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // A failure to obtain the cipher or key factory is replaced by a RuntimeException,
                // and the original cause is dropped.
                throw new RuntimeException(StringDecoder7.F("", (byte)54, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            int byteIndex = 1;
            while (byteIndex < 8) {
                keyBytes[byteIndex] = (byte)(l << byteIndex * 8 >>> 56);
                ++byteIndex;
            }
            cipher.init(2, decryptCipher.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the plaintext bytes as UTF-8
            // before caching. A padding or block-size failure propagates as a checked exception.
            ReflectPacketSender.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ReflectPacketSender.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public ReflectPacketSender() {
        try {
            Class<?> playerValueType;
            // The version is read once and drives both the choice of the second argument and the
            // constructor shape.
            MinecraftVersion version = MinecraftVersion.getCurrent();
            if (version.isAtLeast(MinecraftVersion.VERSION_19)) {
                // A two-element array of candidate class names, strings 0 and 1, given to
                // NmsBridge.findClass. A null result means no candidate resolved.
                String[] enumNames = new String[ReflectPacketSender.typeNameCount];
                enumNames[ReflectPacketSender.typeNameSlot] = ReflectPacketSender.siteString4(ReflectPacketSender.typeNameIndex, typeNameKey ^ typeNameKeyMask);
                enumNames[ReflectPacketSender.typeNameFallbackSlot] = ReflectPacketSender.siteString5(ReflectPacketSender.typeNameFallbackIndex, typeNameFallbackKey);
                playerValueType = NmsBridge.findClass(enumNames);
                if (playerValueType == null) {
                    throw new IllegalArgumentException(ReflectPacketSender.siteString6(missingTypeIndex, missingTypeKey ^ missingTypeKeyMask));
                }
                // getEnumConstants returns null for a non-enum class, which makes Optional.of
                // throw NullPointerException. Fewer than three constants empties the Optional, so
                // orElseThrow raises IllegalStateException with string 10.
                this.playerValue = Optional.of(playerValueType.getEnumConstants()).filter(array -> array.length >= minConstantCount ? (enoughConstantsFlag & 1) != 0 : (tooFewConstantsFlag & 1) != 0).map(array -> array[constantSlot]).orElseThrow(() -> new IllegalStateException(ReflectPacketSender.siteString7(noConstantIndex, noConstantKey)));
            } else {
                // Before VERSION_19 the second parameter is the primitive byte type, so
                // getConstructor must match a byte parameter, not Byte.
                playerValueType = Byte.TYPE;
                this.playerValue = (byte)legacyTypeValue;
            }
            // Packet class lookup uses the same two-candidate scheme with strings 3 and 4. If
            // neither name resolves, string 5 becomes the IllegalArgumentException message.
            String[] className = new String[packetNameCount];
            className[packetNameSlot] = ReflectPacketSender.siteString8(packetNameIndex, packetNameKey);
            className[packetNameFallbackSlot] = ReflectPacketSender.siteString9(packetNameFallbackIndex & packetNameFallbackMask, packetNameFallbackKey);
            Class<?> packetClass = NmsBridge.findClass(className);
            if (packetClass == null) {
                throw new IllegalArgumentException(ReflectPacketSender.siteString10(missingPacketIndex & missingPacketMask, missingPacketKey));
            }
            this.useUuidConstructor = version.isAtLeast(MinecraftVersion.VERSION_9);
            if (this.useUuidConstructor) {
                // uuidParamCount evaluates to 3, with slots 0, 1 and 2 for the text holder class,
                // the player value type and UUID. This order must match the newInstance call in
                // send.
                Class[] parameterTypes = new Class[uuidParamCount];
                parameterTypes[uuidParamTextSlot] = StringDecryptor7.holderClass;
                parameterTypes[uuidParamTypeSlot] = playerValueType;
                parameterTypes[uuidParamSenderSlot] = UUID.class;
                this.packetConstructor = packetClass.getConstructor(parameterTypes);
            } else {
                // plainParamCount is 2, with text holder at slot 0 and player value type at slot
                // 1.
                Class[] parameterTypes = new Class[plainParamCount];
                parameterTypes[plainParamTextSlot] = StringDecryptor7.holderClass;
                parameterTypes[plainParamTypeSlot] = playerValueType;
                this.packetConstructor = packetClass.getConstructor(parameterTypes);
            }
        }
        catch (Throwable throwable) {
            // Checked reflective exceptions such as NoSuchMethodException escape the constructor
            // unchanged, although it declares none.
            throw ReflectPacketSender.rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as is. Because the compiler
     * infers an unchecked T, checked exceptions need no throws clause. The RuntimeException return
     * type lets callers write throw rethrow(t), which marks the path as ending there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses cell 0. The first call links a call site of type (int, long) String and stores it, or
     * the LinkageError, so every later call reuses that outcome instead of linking again.
     */
    private static String siteString0(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.linkSite(ReflectPacketSender.linkHandle(), MethodHandles.lookup(), "", ReflectPacketSender.stringCallType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String. linkSite has
            // already checked this against stringCallType.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(i, k);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 1 to cache the bootstrap handle shared by all siteString helpers. Reflective
     * lookup failures are turned into LinkageErrors through failure, so later calls rethrow the
     * same cached error.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ReflectPacketSender.class, "", ReflectPacketSender.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * Shape of a call-site bootstrap method: lookup, name and call type in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    /**
     * The single call type that every siteString helper links and invokes.
     */
    private static MethodType stringCallType() {
        Class<?>[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * Same scheme as siteString0 but in cell 2. Each siteStringN with N of 1 or more uses cell N +
     * 1, because cell 1 is held by linkHandle.
     */
    private static String siteString1(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.linkSite(ReflectPacketSender.linkHandle(), MethodHandles.lookup(), "", ReflectPacketSender.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString2(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.linkSite(ReflectPacketSender.linkHandle(), MethodHandles.lookup(), "", ReflectPacketSender.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString3(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.linkSite(ReflectPacketSender.linkHandle(), MethodHandles.lookup(), "", ReflectPacketSender.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5. The constructor uses it for the first candidate name of the second-argument type.
     */
    private static String siteString4(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.linkSite(ReflectPacketSender.linkHandle(), MethodHandles.lookup(), "", ReflectPacketSender.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString5(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.linkSite(ReflectPacketSender.linkHandle(), MethodHandles.lookup(), "", ReflectPacketSender.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString6(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.linkSite(ReflectPacketSender.linkHandle(), MethodHandles.lookup(), "", ReflectPacketSender.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8. It is reached only when the enum type has fewer than three constants.
     */
    private static String siteString7(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.linkSite(ReflectPacketSender.linkHandle(), MethodHandles.lookup(), "", ReflectPacketSender.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString8(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.linkSite(ReflectPacketSender.linkHandle(), MethodHandles.lookup(), "", ReflectPacketSender.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteString9(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.linkSite(ReflectPacketSender.linkHandle(), MethodHandles.lookup(), "", ReflectPacketSender.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11, the last slot of the twelve-cell array. Adding another helper means enlarging that
     * array.
     */
    private static String siteString10(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.linkSite(ReflectPacketSender.linkHandle(), MethodHandles.lookup(), "", ReflectPacketSender.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * One cached linkage outcome, holding either a value or a LinkageError, stored per helper slot
     * in cells.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError error) {
            this.value = object;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, so when two threads link at once the
            // first result wins. Both threads then use the stored entry, not their own.
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            // A cached failure is thrown again on every access, so a failed link is never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object linkSite(MethodHandle bootstrap, Object ... args) {
            try {
                // args are lookup, name and call type, in that order. A result that is not a
                // CallSite, or whose target type differs from args[2], is rejected.
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error error) {
                // Errors, including the ones just thrown, pass through as they are. Any other
                // throwable from the bootstrap is wrapped in BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters and starts with a Lookup. It
         * then converts the result to the class given in args[2] through an identity handle, so a
         * value of the wrong type fails here.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>)args[2]).invoke(value);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError already present as the cause is returned directly, without a new
            // error.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            // Starts from IncompatibleClassChangeError and narrows it by exception type. Each
            // check is independent, so the most specific matching error is the one kept.
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The cause is the underlying cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(failure.getCause() == null ? (Throwable)failure : failure.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow: the helpers write throw pass(t) so that the original
         * throwable escapes without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            // Twelve slots: cell 0 for siteString0, cell 1 for linkHandle, and cells 2 to 11 for
            // siteString1 to siteString10.
            cells = new AtomicReferenceArray<>(12);
        }
    }
}
