/*
 * Resolves the server's internal player classes, a handle method, a field on the handle and a
 * one-argument void setter by reflection, all at class load. The candidate class names and
 * messages come from a twenty-entry table of encrypted strings. decryptStrings fills that table
 * with Base64 text, and each linkedStringN call goes through a lazily linked, cached
 * MutableCallSite whose target is a(int, long), which decrypts and caches one entry. The lookups
 * run in a fixed order, each feeding the next: entity class, getHandle method, handle class, field
 * type, handle field, optional connection field, setter. A lookup that finds nothing yields null,
 * and the later steps check for null and store null in turn. setHandleField then uses the stored
 * members to pass a value to the setter for a given Bukkit Player.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class PlayerReflector {

    /**
     * The private int and long fields are all assigned in the static block. The ints are array
     * lengths, slots within small name arrays, argument counts or indices into the string table.
     * The longs are keys, most of which are XORed with a paired mask before being handed to a
     * linkedString method.
     */
    private static long entityMask;
    private static int connectionArgCount;
    private static long resolveErrorNameKey;
    private static long resolveErrorNameMask;
    private static long setterParamSecondKey;
    private static long resolveErrorPrefixKey;
    /**
     * Class declaring the handle's fields, taken from a candidate name or, failing that, from
     * getHandleMethod's return type; it is null if neither yields a class.
     */
    @Nullable
    public static final Class<?> handleClass;
    private static int handleSecondSlot;
    private static int decryptedCount;
    private static int handleFieldPosition;
    private static long serverPlayerSecondKey;
    /**
     * Void method with one parameter of the resolved setter parameter class. It is declared on the
     * connection type from 1.13 onward, or on handleFieldType before that, and setHandleField
     * invokes it with the caller's value.
     */
    @Nullable
    public static final Method setterMethod;
    private static int setterParamFirstSlot;
    private static int connectionNamesLength;
    private static int connectionIndex;
    private static long handleSecondMask;
    private static int fieldTypeSecondSlot;
    private static int handleSecondIndex;
    /**
     * Class searched for the zero-argument method stored in getHandleMethod; null here leaves
     * getHandleMethod and everything derived from it null.
     */
    @Nullable
    public static final Class<?> entityClass;
    private static int handleFirstIndex;
    private static int fieldTypeFirstSlot;
    private static int serverPlayerFirstSlot;
    private static int setterParamSecondIndex;
    private static long serverPlayerSecondMask;
    private static long resolveErrorSuffixMask;
    private static int setterParamNamesLength;
    private static long handleSecondKey;
    private static int resolveErrorSuffixIndex;
    private static int serverPlayerFirstIndex;
    private static long fieldTypeSecondKey;
    private static int directArgSlot;
    private static int fieldTypeFilterIndex;
    /**
     * Base64 ciphertexts indexed 0 to 19, filled by decryptStrings and decoded lazily, one index
     * at a time, by a.
     */
    private static String[] encryptedStrings;
    private static long getHandleNameKey;
    private static int serverPlayerNamesLength;
    private static int connectionFieldPosition;
    private static int handleThirdIndex;
    private static int fallbackNameCount;
    private static int handleNamesLength;
    private static int lookupStart;
    /**
     * Type of the handle field, from a candidate name or else the first declared field type of
     * handleClass whose simple name contains a decrypted fragment.
     */
    @Nullable
    public static final Class<?> handleFieldType;
    private static int mapStart;
    /**
     * Assigned in the static block: the field of the connection type inside handleFieldType on
     * 1.13 and newer, otherwise null.
     */
    @Nullable
    public static Field connectionField;
    private static int entitySlot;
    private static long fieldTypeFilterMask;
    /**
     * Field of type handleFieldType inside handleClass, at position handleFieldPosition (0);
     * setHandleField reads it from the handle object.
     */
    @Nullable
    public static final Field handleField;
    private static int craftPlayerNamesLength;
    /**
     * Zero-argument method on entityClass. getHandle returns its result, and its return type
     * serves as the fallback for handleClass.
     */
    @Nullable
    public static final Method getHandleMethod;
    private static int setterParamSecondSlot;
    private static int nullValueMessageIndex;
    private static long missingConnectionKey;
    /**
     * Rotating zero by any distance is still zero, so this index is 0; it selects the message
     * prefix used by resolveClass.
     */
    private static int resolveErrorPrefixIndex = 0 >>> 161 | 0 << ~161 + 1;
    private static long entityKey;
    private static int getHandleParamCount;
    private static long fieldTypeFirstKey;
    private static int fieldTypeFirstIndex;
    private static int connectionArgSlot;
    private static int fieldTypeNamesLength;
    private static long resolveErrorSuffixKey;
    private static long missingConnectionMask;
    private static int fieldTypeSecondIndexMask;
    /**
     * First class found among the two candidate names built at the start of the lookup sequence.
     */
    @Nullable
    public static final Class<?> serverPlayerClass;
    private static long nullValueMessageKey;
    private static int handleFirstSlot;
    private static long craftPlayerKey;
    private static long craftPlayerMask;
    /**
     * Resolved from a single candidate name.
     */
    @Nullable
    public static final Class<?> craftPlayerClass;
    private static long handleThirdKey;
    private static int connectionSlot;
    private static int setterParamCount;
    private static int getHandleArgCount;
    private static int missingConnectionIndex;
    private static int missingHandleFieldIndex;
    private static int serverPlayerSecondSlot;
    private static int handleThirdSlot;
    private static long connectionKey;
    private static int directArgCount;
    private static int craftPlayerIndex;
    private static int entityNamesLength;
    private static long serverPlayerFirstMask;
    private static int setterParamSlot;
    private static long handleFirstMask;
    /**
     * Cache of decrypted strings, one per table index; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long serverPlayerFirstKey;
    private static long fieldTypeFilterKey;
    private static long setterParamFirstKey;
    /**
     * Set at the start of decryptStrings and combined with a constant to form that method's key.
     */
    private static long keySeed;
    private static int serverPlayerSecondIndex;
    private static int resolveErrorNameIndex;
    private static int setterParamFirstIndex;
    private static int getHandleNameIndex;
    private static long setterParamFirstMask;
    private static int craftPlayerSlot;
    private static int encryptedCount;
    private static int entityIndex;
    private static int firstNameSlot;
    private static long handleFirstKey;
    private static long nullValueMessageMask;
    private static int fieldTypeSecondIndex;
    private static long missingHandleFieldKey;
    private static int noNamesValue;
    private static long getHandleNameMask;
    private static int missingHandleFieldIndexMask;
    private static int setterParamSecondIndexMask;
    private static long resolveErrorPrefixMask;

    /**
     * Runs the whole lookup chain once, when the class is initialized. Each step reads the fields
     * set by the steps before it, so the statements cannot be reordered freely. An exception
     * escaping here fails class initialization, and later uses of the class then fail with
     * NoClassDefFoundError.
     */
    static
    {
        // Each int expression x >>> k | x << -k, or the same with ~k + 1 in place of -k, is x
        // rotated right by k mod 32. This holds because ~k + 1 equals -k and int shifts use only
        // the low five bits. & ~0 changes nothing, and Integer.reverse mirrors the bit order.
        // Example: serverPlayerFirstIndex rotates 448 right by 134 mod 32 = 6, giving 448 / 64 =
        // 7.
        resolveErrorPrefixKey = Long.reverse(-4798385702225422L);
        resolveErrorPrefixMask = Long.reverse(6341068275337658368L);
        resolveErrorNameIndex = Integer.reverse(Integer.MIN_VALUE);
        resolveErrorNameKey = Long.reverse(-4798385702225422L);
        resolveErrorNameMask = Long.reverse(6341068275337658368L);
        firstNameSlot = 0 >>> 9 | 0 << -9;
        noNamesValue = (0 >>> 196 | 0 << ~196 + 1) & ~0;
        resolveErrorSuffixIndex = (4 >>> 193 | 4 << ~193 + 1) & ~0;
        resolveErrorSuffixKey = Long.reverse(-4798385702225422L);
        resolveErrorSuffixMask = Long.reverse(6341068275337658368L);
        mapStart = 0 >>> 145 | 0 << ~145 + 1;
        lookupStart = (0 >>> 27 | 0 << -27) & ~0;
        fallbackNameCount = 0 >>> 197 | 0 << -197;
        getHandleArgCount = Integer.reverse(0);
        nullValueMessageIndex = Integer.reverse(-1073741824);
        nullValueMessageKey = Long.reverse(-4798385702225422L);
        nullValueMessageMask = Long.reverse(6341068275337658368L);
        missingHandleFieldIndex = Integer.reverse(536870912);
        // Rotating -1 keeps every bit set, so this mask is -1 and the & at its use leaves
        // missingHandleFieldIndex unchanged.
        missingHandleFieldIndexMask = (-1 >>> 227 | -1 << -227) & ~0;
        missingHandleFieldKey = Long.reverse(-6345866661039883790L);
        missingConnectionIndex = 1280 >>> 40 | 1280 << ~40 + 1;
        missingConnectionKey = Long.reverse(-4798385702225422L);
        missingConnectionMask = Long.reverse(6341068275337658368L);
        connectionArgCount = Integer.reverse(Integer.MIN_VALUE);
        connectionArgSlot = 0 >>> 120 | 0 << -120;
        directArgCount = Integer.reverse(Integer.MIN_VALUE);
        directArgSlot = Integer.reverse(0);
        fieldTypeFilterIndex = Integer.reverse(1610612736);
        fieldTypeFilterKey = Long.reverse(-4798385702225422L);
        fieldTypeFilterMask = Long.reverse(6341068275337658368L);
        // Both table sizes are 20. 671088640 is 0x28000000, with bits 29 and 27 set; reversing
        // moves them to bits 2 and 4, and rotating right by 249 mod 32 = 25 moves them to the same
        // place, giving 4 + 16.
        decryptedCount = Integer.reverse(671088640);
        encryptedCount = 671088640 >>> 249 | 671088640 << -249;
        // Rotating 2^24 right by 247 mod 32 = 23 gives 2, so there are two candidate names, in
        // slot 0 and slot Integer.reverse(MIN_VALUE) = 1.
        serverPlayerNamesLength = (16777216 >>> 247 | 16777216 << ~247 + 1) & ~0;
        serverPlayerFirstSlot = 0 >>> 175 | 0 << ~175 + 1;
        serverPlayerFirstIndex = (448 >>> 134 | 448 << ~134 + 1) & ~0;
        serverPlayerFirstKey = Long.reverse(-4798385702225422L);
        serverPlayerFirstMask = Long.reverse(6341068275337658368L);
        serverPlayerSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        serverPlayerSecondIndex = 128 >>> 132 | 128 << ~132 + 1;
        serverPlayerSecondKey = Long.reverse(-4798385702225422L);
        serverPlayerSecondMask = Long.reverse(6341068275337658368L);
        craftPlayerNamesLength = Integer.reverse(Integer.MIN_VALUE);
        craftPlayerSlot = Integer.reverse(0);
        craftPlayerIndex = (9437184 >>> 180 | 9437184 << -180) & ~0;
        craftPlayerKey = Long.reverse(-4798385702225422L);
        craftPlayerMask = Long.reverse(6341068275337658368L);
        entityNamesLength = (128 >>> 231 | 128 << -231) & ~0;
        entitySlot = (0 >>> 173 | 0 << -173) & ~0;
        entityIndex = -1610612736 >>> 156 | -1610612736 << -156;
        entityKey = Long.reverse(-4798385702225422L);
        entityMask = Long.reverse(6341068275337658368L);
        getHandleNameIndex = 369098752 >>> 57 | 369098752 << -57;
        getHandleNameKey = Long.reverse(-4798385702225422L);
        getHandleNameMask = Long.reverse(6341068275337658368L);
        getHandleParamCount = (0 >>> 221 | 0 << ~221 + 1) & ~0;
        // Integer.reverse(0xC0000000) sets bits 0 and 1, giving three candidate handle names in
        // slots 0, 1 and Integer.reverse(2^30) = 2.
        handleNamesLength = Integer.reverse(-1073741824);
        handleFirstSlot = Integer.reverse(0);
        handleFirstIndex = 24 >>> 193 | 24 << ~193 + 1;
        handleFirstKey = Long.reverse(-4798385702225422L);
        handleFirstMask = Long.reverse(6341068275337658368L);
        handleSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        handleSecondIndex = 436207616 >>> 217 | 436207616 << ~217 + 1;
        handleSecondKey = Long.reverse(-4798385702225422L);
        handleSecondMask = Long.reverse(6341068275337658368L);
        handleThirdSlot = Integer.reverse(1073741824);
        handleThirdIndex = (7340032 >>> 147 | 7340032 << ~147 + 1) & ~0;
        handleThirdKey = Long.reverse(-6345866661039883790L);
        fieldTypeNamesLength = 1073741824 >>> 221 | 1073741824 << -221;
        fieldTypeFirstSlot = Integer.reverse(0);
        fieldTypeFirstIndex = Integer.reverse(-268435456);
        fieldTypeFirstKey = Long.reverse(-6345866661039883790L);
        fieldTypeSecondSlot = (128 >>> 103 | 128 << ~103 + 1) & ~0;
        fieldTypeSecondIndex = 16777216 >>> 20 | 16777216 << -20;
        // Integer.reverse(-1) is -1, so this mask, like setterParamSecondIndexMask, keeps its
        // index unchanged.
        fieldTypeSecondIndexMask = Integer.reverse(-1);
        fieldTypeSecondKey = Long.reverse(-6345866661039883790L);
        // Both field positions are 0 and are passed to MethodLookup.findFieldOfTypeAt as the
        // position to select.
        handleFieldPosition = 0 >>> 156 | 0 << -156;
        connectionNamesLength = 536870912 >>> 93 | 536870912 << ~93 + 1;
        connectionSlot = 0 >>> 240 | 0 << -240;
        connectionIndex = 35651584 >>> 85 | 35651584 << ~85 + 1;
        connectionKey = Long.reverse(-6345866661039883790L);
        connectionFieldPosition = (0 >>> 129 | 0 << ~129 + 1) & ~0;
        setterParamNamesLength = (2 >>> 192 | 2 << -192) & ~0;
        setterParamFirstSlot = 0 >>> 81 | 0 << -81;
        setterParamFirstIndex = Integer.reverse(1207959552);
        setterParamFirstKey = Long.reverse(-4798385702225422L);
        setterParamFirstMask = Long.reverse(6341068275337658368L);
        // Rotating MIN_VALUE right by 191 mod 32 = 31 is the same as rotating left by one, giving
        // 1: the second slot of the two-element setterParamNames array.
        setterParamSecondSlot = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1) & ~0;
        setterParamSecondIndex = Integer.reverse(-939524096);
        setterParamSecondIndexMask = Integer.reverse(-1);
        setterParamSecondKey = Long.reverse(-6345866661039883790L);
        // The setter is looked up with one parameter type at slot 0, matching connectionArgCount
        // and directArgCount above, which are also 1 with slot 0.
        setterParamCount = Integer.reverse(Integer.MIN_VALUE);
        setterParamSlot = Integer.reverse(0);
        // The tables must exist before decryptStrings fills them, and decryptStrings must finish
        // before the first linkedString call because a reads encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        decryptStrings();

        String[] serverPlayerNames = new String[serverPlayerNamesLength];
        // Each linkedStringN call links its own call site on first use and yields the decrypted
        // table entry at the given index; here that is entry 7.
        serverPlayerNames[serverPlayerFirstSlot] = linkedString0(serverPlayerFirstIndex, serverPlayerFirstKey ^ serverPlayerFirstMask);
        serverPlayerNames[serverPlayerSecondSlot] = linkedString1(serverPlayerSecondIndex, serverPlayerSecondKey ^ serverPlayerSecondMask);
        // The order of names in the array decides which candidate wins when more than one class
        // exists.
        serverPlayerClass = findFirstClass(serverPlayerNames);

        String[] craftPlayerNames = new String[craftPlayerNamesLength];
        craftPlayerNames[craftPlayerSlot] = linkedString2(craftPlayerIndex, craftPlayerKey ^ craftPlayerMask);
        craftPlayerClass = findFirstClass(craftPlayerNames);

        String[] entityNames = new String[entityNamesLength];
        entityNames[entitySlot] = linkedString3(entityIndex, entityKey ^ entityMask);
        entityClass = findFirstClass(entityNames);

        // getHandleParamCount is 0, so the search is for a method with no parameters; without
        // entityClass no search is made and the field is null.
        getHandleMethod = entityClass != null ? MethodLookup.findMethod(entityClass, linkedString4(getHandleNameIndex, getHandleNameKey ^ getHandleNameMask), new Class<?>[getHandleParamCount]) : null;

        // Deferred fallback: resolveClass calls it only when no candidate name resolves. It yields
        // null rather than throwing when getHandleMethod is missing, and resolveClass then returns
        // null.
        Callable<Class<?>> handleLookup = () -> getHandleMethod != null ? getHandleMethod.getReturnType() : null;
        String[] handleNames = new String[handleNamesLength];
        // Unlike the first two candidates, the third one's key is passed without a mask.
        handleNames[handleFirstSlot] = linkedString5(handleFirstIndex, handleFirstKey ^ handleFirstMask);
        handleNames[handleSecondSlot] = linkedString6(handleSecondIndex, handleSecondKey ^ handleSecondMask);
        handleNames[handleThirdSlot] = linkedString7(handleThirdIndex, handleThirdKey);
        // Candidate names take precedence over the return type of getHandleMethod.
        handleClass = resolveClass(handleLookup, handleNames);

        // The fallback scans handleClass's declared fields, whose order getDeclaredFields does not
        // guarantee, and takes the type of the first one whose simple name contains a decrypted
        // fragment. That fragment is decrypted on first use and read from the cache for every
        // later field.
        Callable<Class<?>> fieldTypeLookup = () -> handleClass != null ? Arrays.stream(handleClass.getDeclaredFields()).map(Field::getType).filter(type -> type.getSimpleName().contains(linkedString8(fieldTypeFilterIndex, fieldTypeFilterKey ^ fieldTypeFilterMask))).findFirst().orElse(null) : null;
        String[] fieldTypeNames = new String[fieldTypeNamesLength];
        fieldTypeNames[fieldTypeFirstSlot] = linkedString9(fieldTypeFirstIndex, fieldTypeFirstKey);
        fieldTypeNames[fieldTypeSecondSlot] = linkedString10(fieldTypeSecondIndex & fieldTypeSecondIndexMask, fieldTypeSecondKey);
        // Null here keeps handleField null and sends the version check below to its else branch,
        // which in turn leaves setterMethod null.
        handleFieldType = resolveClass(fieldTypeLookup, fieldTypeNames);

        // Both types are required; position 0 selects among the fields of that type as
        // MethodLookup.findFieldOfTypeAt defines.
        handleField = handleClass != null && handleFieldType != null ? MethodLookup.findFieldOfTypeAt(handleClass, handleFieldType, handleFieldPosition) : null;

        // On newer versions the setter lives on a type nested one field deeper
        Class<?> setterOwnerType;
        // The branch needs handleFieldType because the connection field is searched inside that
        // type.
        if (ServerVersion.getCurrent().isAtLeast(ServerVersion.V1_13) && handleFieldType != null)
        {
            String[] connectionNames = new String[connectionNamesLength];
            connectionNames[connectionSlot] = linkedString11(connectionIndex, connectionKey);
            Class<?> connectionType = findFirstClass(connectionNames);
            connectionField = MethodLookup.findFieldOfTypeAt(handleFieldType, connectionType, connectionFieldPosition);
            setterOwnerType = connectionType;
        }
        else
        {
            // Without the nested type the setter is searched on handleFieldType itself; the null
            // check before the setter lookup covers the case where that is null.
            connectionField = null;
            setterOwnerType = handleFieldType;
        }

        String[] setterParamNames = new String[setterParamNamesLength];
        setterParamNames[setterParamFirstSlot] = linkedString12(setterParamFirstIndex, setterParamFirstKey ^ setterParamFirstMask);
        setterParamNames[setterParamSecondSlot] = linkedString13(setterParamSecondIndex & setterParamSecondIndexMask, setterParamSecondKey);
        // The setter's parameter class is the first of two candidate names that resolves.
        Class<?> setterParamClass = findFirstClass(setterParamNames);
        Method method;
        // Both the parameter class and the owner must be known; otherwise setterMethod stays null.
        if (setterParamClass != null && setterOwnerType != null) {
            Class<?> returnType = void.class;
            Class<?>[] parameterTypes = new Class<?>[setterParamCount];
            parameterTypes[setterParamSlot] = setterParamClass;
            // Searches setterOwnerType for a void method whose single parameter is
            // setterParamClass, passing null as the second argument.
            method = MethodLookup.findMethodByReturnType(setterOwnerType, null, returnType, parameterTypes);
        } else {
            method = null;
        }
        setterMethod = method;
    }

    // Fills the table of encrypted strings read by a(int, long)
    private static void decryptStrings() {
        try {
            // keySeed XOR the constant gives the 64-bit key; the same constant is also folded into
            // the key in a.
            keySeed = 5736632799680493567L;
            long key = keySeed ^ 0x8ee4cda3aa6e0eb3L;
            // The cipher and key factory are obtained by names built from byte arrays. A lookup
            // failure is a checked exception, caught below and rethrown.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes;
            // The key bytes are the long in big-endian order. Shifting left by i * 8 and then
            // unsigned right by 56 isolates byte i from the top, so a key of 0x0102030405060708
            // gives the bytes 1 through 8.
            keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int byteArraySize = keyBytes.length;
            for (int i = 1; i < byteArraySize; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE and the IV is eight zero bytes; DESKeySpec reads the
            // first eight key bytes, which the array supplies.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n;
            // n is 1, so the loop runs only step 0 and only the case 0 branch fills the table,
            // writing all twenty entries.
            n = 1;
            for (int step = 0; step < n; ++step) {
                switch (step) {
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)81, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)81, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)81, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)81, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)81, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)81, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)81, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)81, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte)81, 68);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)81, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)81, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)81, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte)81, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte)81, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte)81, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte)81, 70);
                        encryptedStrings[15] = StringDecoder7.B("", (byte)81, 66);
                        encryptedStrings[16] = StringDecoder7.E("", (byte)81, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte)81, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte)81, 68);
                        encryptedStrings[19] = StringDecoder7.C("", (byte)81, 67);
                        break;
                    }
                    case 0: {
                        // Each entry comes from StringDecoder7 and is later Base64-decoded and
                        // decrypted by a. The array index here is the index that callers pass to
                        // the linkedString methods.
                        encryptedStrings[0] = StringDecoder7.E("", (byte)81, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)81, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)81, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)81, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)81, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)81, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)81, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)81, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)81, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte)81, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)81, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte)81, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte)81, 70);
                        encryptedStrings[13] = StringDecoder7.A("", (byte)81, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte)81, 70);
                        encryptedStrings[15] = StringDecoder7.B("", (byte)81, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte)81, 67);
                        encryptedStrings[17] = StringDecoder7.B("", (byte)81, 66);
                        encryptedStrings[18] = StringDecoder7.D("", (byte)81, 68);
                        encryptedStrings[19] = StringDecoder7.D("", (byte)81, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)81, 70);
                        break;
                    }
                    default:
                        {}
                }
            }
        }
        catch (Throwable throwable) {
            // rethrow lets any Throwable leave the static initializer with its original type,
            // checked ones included.
            throw rethrow(throwable);
        }
    }

    /**
     * Generic rethrow: the cast to T is erased, so any Throwable, checked ones included, is thrown
     * without being declared. The RuntimeException return type only lets callers write throw
     * rethrow(t); the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    // Decrypts and caches the string at the given index; bootstrap looks this method up by the name "a"
    private static String a(int n, long value) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is value XOR 26 XOR the same constant decryptStrings uses. n must lie
        // in 0 to 19, or the table access throws ArrayIndexOutOfBoundsException.
        long keyValue = value ^ 26L ^ 0x8ee4cda3aa6e0eb3L;
        // Only the first call for an index decrypts; later calls return the cached string.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // A failed cipher or factory lookup becomes an unchecked RuntimeException with a
                // message from StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("", (byte)39, 70));
            }
            byte[] byteArray;
            byteArray = new byte[8];
            // Same big-endian key expansion as in decryptStrings.
            byteArray[0] = (byte)(keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                byteArray[i] = (byte)(keyValue << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(byteArray)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8. Malformed Base64 throws
            // IllegalArgumentException, and a wrong key or padding throws BadPaddingException,
            // which propagates to the caller.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * Returns the class for the first candidate name that ClassLookup resolves, or null when none
     * does or the array is empty. Throwables from a lookup are printed and the next name is tried.
     */
    @Nullable
    public static Class<?> findFirstClass(String... s) {
        // mapStart is 0, so every entry is rewritten in place and the caller's array holds the
        // mapped names afterwards.
        for (int n = mapStart; n < s.length; n++) {
            s[n] = ClassNameMapper.replacePlaceholders(s[n]);
        }
        String[] names = s;
        int length = names.length;
        for (int n = lookupStart; n < length; n++) {
            String value = names[n];
            try {
                Class<?> forName;
                // fallbackNameCount is 0, so an empty fallback array is passed; each name also
                // goes through replacePlaceholders once more at this point.
                if ((forName = ClassLookup.findFirstClass(ClassNameMapper.replacePlaceholders(value), new String[fallbackNameCount])) == null) {
                    continue;
                }
                return forName;
            }
            catch (Throwable throwable) {
                // A failing candidate only prints its stack trace, so one bad name does not stop
                // the remaining ones from being tried.
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null when the handle method was not resolved. Otherwise it invokes the method on the
     * player with getHandleArgCount (0) arguments through MethodLookup.invokeSafely.
     */
    @Nullable
    public static Object getHandle(Player player) {
        if (getHandleMethod == null) {
            return null;
        }
        return MethodLookup.invokeSafely(getHandleMethod, player, new Object[getHandleArgCount]);
    }

    /**
     * Requires a non-null value and both resolved fields, checked in that order, each failure
     * throwing IllegalArgumentException with its own decrypted message.
     */
    public static void setHandleField(final Player player, final Object value) throws IllegalAccessException {
        if (value == null) throw new IllegalArgumentException(linkedString14(nullValueMessageIndex, nullValueMessageKey ^ nullValueMessageMask));
        if (handleField == null) throw new IllegalArgumentException(linkedString15(missingHandleFieldIndex & missingHandleFieldIndexMask, missingHandleFieldKey));
        if (connectionField == null) throw new IllegalArgumentException(linkedString16(missingConnectionIndex, missingConnectionKey ^ missingConnectionMask));
        // getHandle may return null when the method is missing or the invocation gives no result;
        // in that case the method returns without doing anything.
        Object handle = getHandle(player);
        if (handle == null) {
            return;
        }
        // Reads the handle field's value; an IllegalAccessException from Field.get is declared
        // rather than caught.
        Object fieldValue = handleField.get(handle);
        // From 1.13 the setter's receiver is the connection object stored in the handle field's
        // value; before that it is the value itself, matching the way setterMethod was looked up.
        if (ServerVersion.getCurrent().isAtLeast(ServerVersion.V1_13)) {
            Object connection = connectionField.get(fieldValue);
            Method setter = setterMethod;
            // connectionArgCount is 1 and connectionArgSlot is 0, so the setter receives the value
            // as its only argument.
            Object[] args = new Object[connectionArgCount];
            args[connectionArgSlot] = value;
            MethodLookup.invokeSafely(setter, connection, args);
        } else {
            Method setter = setterMethod;
            // directArgCount is 1 and directArgSlot is 0, giving the same one-argument call on the
            // older path.
            Object[] args = new Object[directArgCount];
            args[directArgSlot] = value;
            MethodLookup.invokeSafely(setter, fieldValue, args);
        }
    }

    /**
     * Tries the candidate names first and calls the fallback only when none resolves. A null from
     * the fallback is returned as is; only an exception from it becomes a RuntimeException, which
     * keeps that exception as its cause.
     */
    public static Class<?> resolveClass(Callable<Class<?>> callable, String... starting) {
        Class<?> firstClass = findFirstClass(starting);
        if (firstClass != null) {
            return firstClass;
        }

        try {
            return callable.call();
        } catch (Exception e) {
            // The message is a prefix, then either a label plus the first candidate name or, for
            // an empty array, the number 0 from noNamesValue, then a suffix. The name shown is the
            // already mapped one, because findFirstClass rewrote the array.
            throw new RuntimeException(linkedString17(resolveErrorPrefixIndex, resolveErrorPrefixKey ^ resolveErrorPrefixMask) + ((starting.length > 0) ? (linkedString18(resolveErrorNameIndex, resolveErrorNameKey ^ resolveErrorNameMask) + starting[firstNameSlot]) : Integer.valueOf(noNamesValue)) + linkedString19(resolveErrorSuffixIndex, resolveErrorSuffixKey ^ resolveErrorSuffixMask), e);
        }
    }

    /**
     * Empty body: a call has no effect beyond running this class's static initializer if it has
     * not run yet.
     */
    public static void noOp() {
        // No op
    }

    // Binds a call site to this class's static method a
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Adapts a's handle to the requested type with asType, which throws
        // WrongMethodTypeException for an incompatible type. That exception or a failed lookup
        // becomes a RuntimeException naming the requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(PlayerReflector.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)96, 68), PlayerReflector.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)96, 65) + name + StringDecoder7.F("", (byte)96, 70) + type.toString(), e);
        }
    }

    private static String linkedString0(int index, long key) {
        // Cell 0 caches this call site. bootstrapHandle occupies cell 1, so linkedStringN for N of
        // 1 or more uses cell N + 1, and the twenty methods plus the handle fill all 21 cells.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError here is cached as well, so later calls rethrow it without
                // retrying. This includes the BootstrapMethodError that Linkage.site wraps other
                // failures in, and any error cached for the bootstrap handle.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to be exactly (int, long)String, which
            // the String cast and the int and long arguments provide, and Linkage.site has already
            // checked that the target has that type. Any throwable, checked exceptions from a
            // included, is rethrown unchanged by Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Resolves the bootstrap method once and caches it in cell 1. A lookup failure is
        // converted by Linkage.failure to the matching LinkageError and cached, so every later
        // linking attempt fails the same way.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The static method is found by the type from bootstrapType, the same signature
                // that bootstrap has.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerReflector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Bootstrap shape: a lookup, a name and a requested type in, a call site out as Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // Type of a: an int table index and a long key in, a String out; Linkage.site compares
        // call site targets against it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int index, long key) {
        // Cell 2; supplies the second server player candidate name.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString2(int index, long key) {
        // Cell 3; supplies the craft player candidate name.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString3(int index, long key) {
        // Cell 4; supplies the entity class candidate name.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString4(int index, long key) {
        // Cell 5; supplies the name of the zero-argument handle method.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString5(int index, long key) {
        // Cell 6; supplies the first handle class candidate.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString6(int index, long key) {
        // Cell 7; supplies the second handle class candidate.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString7(int index, long key) {
        // Cell 8; supplies the third handle class candidate, whose key has no mask.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString8(int index, long key) {
        // Cell 9; supplies the fragment for the field-type filter. It is called once per scanned
        // field, but a decrypts it only once.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString9(int index, long key) {
        // Cell 10; supplies the first field-type candidate name.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString10(int index, long key) {
        // Cell 11; supplies the second field-type candidate name.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString11(int index, long key) {
        // Cell 12; supplies the connection type name used on 1.13 and newer.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString12(int index, long key) {
        // Cell 13; supplies the first setter parameter candidate.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString13(int index, long key) {
        // Cell 14; supplies the second setter parameter candidate.
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString14(int index, long key) {
        // Cell 15; supplies the message for a null value in setHandleField.
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString15(int index, long key) {
        // Cell 16; supplies the message for a missing handle field.
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString16(int index, long key) {
        // Cell 17; supplies the message for a missing connection field.
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString17(int index, long key) {
        // Cell 18; supplies the prefix of the resolveClass error message.
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString18(int index, long key) {
        // Cell 19; supplies the label placed before the first candidate name in that message.
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String linkedString19(int index, long key) {
        // Cell 20; supplies the suffix of the resolveClass error message.
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Links each call site once and caches either the result or the linkage error
    private static final class Linkage {
        /**
         * One slot per call site plus one for the bootstrap handle; an empty slot means that entry
         * has not been linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);
        /**
         * Only one of value and error carries the outcome, and get checks the error first.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only the first result for a cell. A thread that loses the race
         * gets the winner's entry back, so all callers share one outcome.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached LinkageError instead of returning, so a failed link fails the same way
         * on every use.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type, then checks that the result is a
         * CallSite whose target type equals the requested type in arguments[2]. Any failure that
         * is not an Error is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by the linkedString methods; checking it
                // here stops a mismatched site from being cached as a success.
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
         * Requires a bootstrap with at least two parameters, the first of type Lookup, and runs
         * it. The result goes through an identity handle for the class in arguments[2], which
         * casts it to that class, and failures that are not an Error become BootstrapMethodError.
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
         * An existing LinkageError cause is returned as is. Otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for any other kind. The cause is set to the original cause
         * when there is one, else to the exception itself.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow, so the linkedString methods can throw whatever the
         * call site threw without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
