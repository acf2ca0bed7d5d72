/*
 * Resolves a chain of server classes, fields and methods by reflection when the class initializes,
 * so that playSound can pass a caller-supplied object through that chain for one Bukkit player.
 * Every class name, member name and message is recovered at run time. Each decryptStringN forwards
 * its int and long to a lazily linked, cached call site. Method a, reached through such call
 * sites, DES-decrypts one Base64 entry of encodedStrings and memoizes it. Each lookup feeds the
 * next: getHandle's return type, that class's field types and a version feature flag decide what
 * is searched. playSound then reads the handle, a field of it and, under the flag, a nested field,
 * and invokes the resolved method with the object.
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

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * All state is static and set once by the static block, except sound3, which is not final. The
 * public resolved members may be null when their lookup finds nothing, so callers must check them
 * before use.
 */
public class PlayerSoundSender {
    /**
     * The int and long fields from here on are set only by the static block and have four roles.
     * Ids pick a string slot of encodedStrings and decryptedStrings, and are sometimes ANDed with
     * an int mask. Counts size the candidate-name and argument arrays, and indexes pick positions
     * inside those arrays. Keys, sometimes XORed with a long mask, form the long argument handed
     * to decryptStringN.
     */
    private static long sound2NameKey0;
    private static int sound2NameId0;
    private static int nmsPlayer2NameIndex2;
    private static int directSendArgCount;
    private static int sound3TypeNameId;
    private static int sound3TypeNameIndex;
    private static int paramNameMask0;
    private static int nmsPlayerNameCount;
    private static int craftPlayerRefNameIndex;
    private static int firstNameIndex;
    private static int nmsPlayer2NameIndex1;
    private static int sound3FieldIndex;
    private static long nmsPlayerNameKey;
    private static long sound2NameKey1;
    /**
     * Field of nmsPlayerClass2 that playSound reads from the player's handle. It is null when
     * nmsPlayerClass2 or sound2 could not be resolved, and playSound refuses to run while it is
     * null.
     */
    @Nullable
    public static final Field playerField;
    private static long missingSound3MessageKey;
    private static long stringKeySeed;
    private static int resolveErrorNameId;
    /**
     * Holds 21 Base64 ciphertexts (encodedCount), filled by initEncodedStrings. Method a decrypts
     * slot i into decryptedStrings[i] the first time that index is asked for.
     */
    private static String[] encodedStrings;
    private static int getHandleNameMask;
    private static int paramNameMask1;
    private static int playerFieldIndex;
    private static long nmsPlayer2NameKey0;
    @Nullable
    public static final Class<?> sound2;
    private static long sound2NameMask0;
    @Nullable
    public static final Method getHandleMethod;
    private static int sound3TypeNameMask;
    private static long craftPlayerNameKey0;
    @Nullable
    public static final Class<?> nmsPlayerClass;
    private static long craftPlayerNameMask0;
    /**
     * Field initializers run before the static block because they come first in the text.
     * Integer.reverse(0) is 0, so the resolve-error prefix comes from string slot 0.
     */
    private static int resolveErrorPrefixId = Integer.reverse(0);
    private static int craftPlayerNameIndex0;
    private static int missingSound3MessageId;
    private static long paramNameKey1;
    private static int sound2NameCount;
    private static long resolveErrorPrefixMask;
    private static long resolveErrorPrefixKey = Long.reverse(-9051605336337519136L);
    private static int sound2NameIndex1;
    private static int findClassArgCount;
    private static int playSoundNameId;
    private static int nameStartIndex;
    private static long paramNameKey0;
    private static int sendParamCount;
    private static int nullPacketMessageId;
    @Nullable
    public static final Method sendMethod;
    private static int playSoundParamIndex;
    private static int getHandleParamCount;
    private static long resolveErrorSuffixMask;
    private static int paramNameId0;
    private static long nmsPlayerNameMask;
    private static int nmsPlayer2NameIndex0;
    @Nullable
    public static Field sound3;
    private static int nmsPlayer2NameId2;
    @Nullable
    public static final Class<?> nmsPlayerClass2;
    private static int paramNameIndex0;
    private static int sound3TypeNameCount;
    private static long nmsPlayer2NameKey1;
    private static int decryptedCacheSize;
    private static int fieldTypeNameId;
    private static long getHandleNameKey;
    private static long fieldTypeNameMask;
    private static int nestedSendArgIndex;
    private static int nestedSendArgCount;
    private static int nmsPlayer2NameCount;
    private static int craftPlayerNameCount;
    private static long craftPlayerNameKey1;
    private static int sound2NameIndex0;
    private static int resolveErrorSuffixId;
    private static int craftPlayerRefNameCount;
    private static int sendParamIndex;
    private static long resolveErrorNameKey;
    private static long playSoundNameMask;
    private static int craftPlayerRefNameId;
    private static long craftPlayerRefNameKey;
    private static long nmsPlayer2NameKey2;
    private static int nmsPlayer2NameId1;
    private static int playSoundParamCount;
    private static long fieldTypeNameKey;
    private static int paramNameCount;
    private static int craftPlayerNameId0;
    private static int sound2NameId1;
    private static int nmsPlayer2NameId0;
    private static long sound3TypeNameKey;
    @Nullable
    public static final Class<?> craftPlayerClass;
    private static long missingPlayerFieldMessageKey;
    private static int paramNameIndex1;
    private static long playSoundNameKey;
    private static int paramNameId1;
    private static int getHandleArgCount;
    private static int directSendArgIndex;
    private static long nmsPlayer2NameMask0;
    private static int nmsPlayerNameIndex;
    private static int nmsPlayerNameId;
    private static long nullPacketMessageKey;
    private static int encodedCount;
    private static int missingPlayerFieldMessageId;
    private static int missingSound3MessageMask;
    @Nullable
    public static final Class<?> craftPlayerClassRef;
    /**
     * Method of Bukkit's Sound type with a single String parameter, looked up under a decrypted
     * name.
     */
    public static final Method playSoundMethod;
    private static long resolveErrorSuffixKey;
    /**
     * Memo of plaintexts using the same 21 slots as encodedStrings; a null slot means not yet
     * decrypted. Writes are not synchronized, so threads racing on one slot may each decrypt it,
     * and the last write stays.
     */
    private static String[] decryptedStrings;
    private static long craftPlayerNameMask1;
    private static long sound2NameMask1;
    private static int craftPlayerNameIndex1;
    private static int getHandleNameId;
    private static int placeholderStartIndex;
    private static int noNameValue;
    private static long nullPacketMessageMask;
    private static int craftPlayerNameId1;

    static {
        // The steps run in dependency order: these constants first, then the two string tables and
        // initEncodedStrings, then the lookups, each of which later lookups and lambdas read. For
        // example, decryptedCacheSize rotates 1376256 (0x150000) right by 48, which Java takes mod
        // 32 as 16, giving 0x15 = 21.
        PlayerSoundSender.resolveErrorPrefixMask = Long.reverse(5620492334958379008L);
        // Each (x >>> n | x << -n) is a rotate right by n mod 32, and & ~0 leaves the result
        // unchanged. Here 16384 = 2^14 rotated right by 14 gives 1, so the name label of the
        // resolve-error message comes from string slot 1.
        PlayerSoundSender.resolveErrorNameId = (16384 >>> 14 | 16384 << -14) & ~0;
        PlayerSoundSender.resolveErrorNameKey = Long.reverse(-3719343377530851872L);
        PlayerSoundSender.firstNameIndex = Integer.reverse(0);
        PlayerSoundSender.noNameValue = 0 >>> 78 | 0 << -78;
        // Integer.reverse(2^30) moves bit 30 to bit 1, giving 2, so the resolve-error suffix uses
        // string slot 2.
        PlayerSoundSender.resolveErrorSuffixId = Integer.reverse(1073741824);
        PlayerSoundSender.resolveErrorSuffixKey = Long.reverse(-9051605336337519136L);
        PlayerSoundSender.resolveErrorSuffixMask = Long.reverse(5620492334958379008L);
        PlayerSoundSender.placeholderStartIndex = 0 >>> 228 | 0 << ~228 + 1;
        PlayerSoundSender.nameStartIndex = Integer.reverse(0);
        PlayerSoundSender.findClassArgCount = Integer.reverse(0);
        PlayerSoundSender.getHandleArgCount = Integer.reverse(0);
        // 100663296 is 3 << 25; rotating right by 249 mod 32 = 25 gives 3, the string slot of the
        // null-object message.
        PlayerSoundSender.nullPacketMessageId = (100663296 >>> 249 | 100663296 << ~249 + 1) & ~0;
        PlayerSoundSender.nullPacketMessageKey = Long.reverse(-9051605336337519136L);
        PlayerSoundSender.nullPacketMessageMask = Long.reverse(5620492334958379008L);
        // 131072 = 2^17 rotated right by 47 mod 32 = 15 gives 4, the string slot of the
        // missing-field message.
        PlayerSoundSender.missingPlayerFieldMessageId = (131072 >>> 47 | 131072 << -47) & ~0;
        PlayerSoundSender.missingPlayerFieldMessageKey = Long.reverse(-3719343377530851872L);
        // -1610612736 is 0xA0000000, with bits 31 and 29 set; reversing the bits gives bits 0 and
        // 2, that is 5. The mask below is Integer.reverse(-1) = -1, so the & in playSound keeps 5.
        PlayerSoundSender.missingSound3MessageId = Integer.reverse(-1610612736);
        PlayerSoundSender.missingSound3MessageMask = Integer.reverse(-1);
        PlayerSoundSender.missingSound3MessageKey = Long.reverse(-3719343377530851872L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so playSound builds a one-element argument
        // array and puts obj at index 0.
        PlayerSoundSender.nestedSendArgCount = Integer.reverse(Integer.MIN_VALUE);
        PlayerSoundSender.nestedSendArgIndex = (0 >>> 12 | 0 << ~12 + 1) & ~0;
        PlayerSoundSender.directSendArgCount = Integer.reverse(Integer.MIN_VALUE);
        PlayerSoundSender.directSendArgIndex = (0 >>> 233 | 0 << ~233 + 1) & ~0;
        PlayerSoundSender.fieldTypeNameId = 48 >>> 131 | 48 << ~131 + 1;
        PlayerSoundSender.fieldTypeNameKey = Long.reverse(-9051605336337519136L);
        PlayerSoundSender.fieldTypeNameMask = Long.reverse(5620492334958379008L);
        PlayerSoundSender.decryptedCacheSize = (1376256 >>> 48 | 1376256 << -48) & ~0;
        // 42 rotated right by 129 mod 32 = 1 gives 21. The wrapped-around part, 42 << 31, is 0
        // because 42 is even. This matches the 21 entries that initEncodedStrings stores.
        PlayerSoundSender.encodedCount = 42 >>> 129 | 42 << ~129 + 1;
        // 262144 = 2^18 rotated right by 49 mod 32 = 17 gives 2. craftPlayerNameIndex1 rotates 16
        // right by 4 to get 1, so the two candidate names sit at indexes 0 and 1.
        PlayerSoundSender.craftPlayerNameCount = 262144 >>> 49 | 262144 << ~49 + 1;
        PlayerSoundSender.craftPlayerNameIndex0 = Integer.reverse(0);
        // 0xE0000000 bit-reversed is 7, so decryptString0 receives 7 as its int and forwards it
        // unchanged to its call site.
        PlayerSoundSender.craftPlayerNameId0 = Integer.reverse(-536870912);
        PlayerSoundSender.craftPlayerNameKey0 = Long.reverse(-9051605336337519136L);
        PlayerSoundSender.craftPlayerNameMask0 = Long.reverse(5620492334958379008L);
        PlayerSoundSender.craftPlayerNameIndex1 = 16 >>> 100 | 16 << ~100 + 1;
        PlayerSoundSender.craftPlayerNameId1 = Integer.reverse(268435456);
        PlayerSoundSender.craftPlayerNameKey1 = Long.reverse(-9051605336337519136L);
        PlayerSoundSender.craftPlayerNameMask1 = Long.reverse(5620492334958379008L);
        PlayerSoundSender.nmsPlayerNameCount = Integer.reverse(Integer.MIN_VALUE);
        PlayerSoundSender.nmsPlayerNameIndex = Integer.reverse(0);
        PlayerSoundSender.nmsPlayerNameId = Integer.reverse(-1879048192);
        PlayerSoundSender.nmsPlayerNameKey = Long.reverse(-9051605336337519136L);
        PlayerSoundSender.nmsPlayerNameMask = Long.reverse(5620492334958379008L);
        PlayerSoundSender.craftPlayerRefNameCount = 1048576 >>> 84 | 1048576 << ~84 + 1;
        PlayerSoundSender.craftPlayerRefNameIndex = Integer.reverse(0);
        PlayerSoundSender.craftPlayerRefNameId = 1310720 >>> 241 | 1310720 << ~241 + 1;
        PlayerSoundSender.craftPlayerRefNameKey = Long.reverse(-3719343377530851872L);
        PlayerSoundSender.getHandleNameId = (22528 >>> 139 | 22528 << ~139 + 1) & ~0;
        // -1 rotated is still -1, so the & where getHandleNameId is used keeps it as 11. 22528 is
        // 11 << 11, and rotating it right by 139 mod 32 = 11 gives 11.
        PlayerSoundSender.getHandleNameMask = (-1 >>> 203 | -1 << -203) & ~0;
        PlayerSoundSender.getHandleNameKey = Long.reverse(-3719343377530851872L);
        PlayerSoundSender.getHandleParamCount = Integer.reverse(0);
        // 3145728 is 3 << 20; rotating right by 116 mod 32 = 20 gives 3 candidate names. They sit
        // at index 0, index 1 (the reverse of Integer.MIN_VALUE) and index 2 (the reverse of
        // 2^30).
        PlayerSoundSender.nmsPlayer2NameCount = (3145728 >>> 116 | 3145728 << ~116 + 1) & ~0;
        PlayerSoundSender.nmsPlayer2NameIndex0 = (0 >>> 109 | 0 << -109) & ~0;
        PlayerSoundSender.nmsPlayer2NameId0 = Integer.reverse(805306368);
        PlayerSoundSender.nmsPlayer2NameKey0 = Long.reverse(-9051605336337519136L);
        PlayerSoundSender.nmsPlayer2NameMask0 = Long.reverse(5620492334958379008L);
        PlayerSoundSender.nmsPlayer2NameIndex1 = Integer.reverse(Integer.MIN_VALUE);
        PlayerSoundSender.nmsPlayer2NameId1 = Integer.reverse(-1342177280);
        PlayerSoundSender.nmsPlayer2NameKey1 = Long.reverse(-3719343377530851872L);
        PlayerSoundSender.nmsPlayer2NameIndex2 = Integer.reverse(1073741824);
        PlayerSoundSender.nmsPlayer2NameId2 = Integer.reverse(1879048192);
        PlayerSoundSender.nmsPlayer2NameKey2 = Long.reverse(-3719343377530851872L);
        // 32768 = 2^15 rotated right by 174 mod 32 = 14 gives 2 names. In sound2NameIndex1, shifts
        // by 32 and -32 are shifts by 0 in Java, so it is 1.
        PlayerSoundSender.sound2NameCount = 32768 >>> 174 | 32768 << ~174 + 1;
        PlayerSoundSender.sound2NameIndex0 = 0 >>> 57 | 0 << ~57 + 1;
        PlayerSoundSender.sound2NameId0 = Integer.reverse(-268435456);
        PlayerSoundSender.sound2NameKey0 = Long.reverse(-9051605336337519136L);
        PlayerSoundSender.sound2NameMask0 = Long.reverse(5620492334958379008L);
        PlayerSoundSender.sound2NameIndex1 = (1 >>> 32 | 1 << -32) & ~0;
        PlayerSoundSender.sound2NameId1 = Integer.reverse(134217728);
        PlayerSoundSender.sound2NameKey1 = Long.reverse(-9051605336337519136L);
        PlayerSoundSender.sound2NameMask1 = Long.reverse(5620492334958379008L);
        PlayerSoundSender.playerFieldIndex = Integer.reverse(0);
        PlayerSoundSender.sound3TypeNameCount = 1048576 >>> 180 | 1048576 << ~180 + 1;
        PlayerSoundSender.sound3TypeNameIndex = 0 >>> 58 | 0 << ~58 + 1;
        PlayerSoundSender.sound3TypeNameId = Integer.reverse(-2013265920);
        PlayerSoundSender.sound3TypeNameMask = Integer.reverse(-1);
        PlayerSoundSender.sound3TypeNameKey = Long.reverse(-3719343377530851872L);
        PlayerSoundSender.sound3FieldIndex = Integer.reverse(0);
        // 2048 = 2^11 rotated right by 42 mod 32 = 10 gives 2 candidate names for the send
        // method's parameter type.
        PlayerSoundSender.paramNameCount = (2048 >>> 42 | 2048 << ~42 + 1) & ~0;
        PlayerSoundSender.paramNameIndex0 = 0 >>> 29 | 0 << ~29 + 1;
        PlayerSoundSender.paramNameId0 = (36864 >>> 171 | 36864 << ~171 + 1) & ~0;
        PlayerSoundSender.paramNameMask0 = Integer.reverse(-1);
        PlayerSoundSender.paramNameKey0 = Long.reverse(-3719343377530851872L);
        PlayerSoundSender.paramNameIndex1 = Integer.reverse(Integer.MIN_VALUE);
        PlayerSoundSender.paramNameId1 = Integer.reverse(-939524096);
        PlayerSoundSender.paramNameMask1 = (-1 >>> 155 | -1 << ~155 + 1) & ~0;
        PlayerSoundSender.paramNameKey1 = Long.reverse(-3719343377530851872L);
        // 32 rotated right by 69 mod 32 = 5 gives 1, so the send method is searched with exactly
        // one parameter.
        PlayerSoundSender.sendParamCount = 32 >>> 69 | 32 << ~69 + 1;
        PlayerSoundSender.sendParamIndex = Integer.reverse(0);
        PlayerSoundSender.playSoundNameId = Integer.reverse(671088640);
        PlayerSoundSender.playSoundNameKey = Long.reverse(-9051605336337519136L);
        PlayerSoundSender.playSoundNameMask = Long.reverse(5620492334958379008L);
        PlayerSoundSender.playSoundParamCount = Integer.reverse(Integer.MIN_VALUE);
        PlayerSoundSender.playSoundParamIndex = Integer.reverse(0);
        // Both tables must exist before initEncodedStrings fills encodedStrings and before any
        // decryptStringN call. Method a indexes both tables.
        PlayerSoundSender.decryptedStrings = new String[PlayerSoundSender.decryptedCacheSize];
        PlayerSoundSender.encodedStrings = new String[PlayerSoundSender.encodedCount];
        initEncodedStrings();
        // A fresh array is built for every lookup because loadFirstClass overwrites the elements
        // of the array it is given.
        final String[] array = new String[PlayerSoundSender.craftPlayerNameCount];
        array[PlayerSoundSender.craftPlayerNameIndex0] = decryptString0(PlayerSoundSender.craftPlayerNameId0, PlayerSoundSender.craftPlayerNameKey0 ^ PlayerSoundSender.craftPlayerNameMask0);
        array[PlayerSoundSender.craftPlayerNameIndex1] = decryptString1(PlayerSoundSender.craftPlayerNameId1, PlayerSoundSender.craftPlayerNameKey1 ^ PlayerSoundSender.craftPlayerNameMask1);
        // craftPlayerClass is null when neither candidate name loads.
        craftPlayerClass = loadFirstClass(array);
        final String[] array2 = new String[PlayerSoundSender.nmsPlayerNameCount];
        array2[PlayerSoundSender.nmsPlayerNameIndex] = decryptString2(PlayerSoundSender.nmsPlayerNameId, PlayerSoundSender.nmsPlayerNameKey ^ PlayerSoundSender.nmsPlayerNameMask);
        nmsPlayerClass = loadFirstClass(array2);
        final String[] array3 = new String[PlayerSoundSender.craftPlayerRefNameCount];
        array3[PlayerSoundSender.craftPlayerRefNameIndex] = decryptString3(PlayerSoundSender.craftPlayerRefNameId, PlayerSoundSender.craftPlayerRefNameKey);
        craftPlayerClassRef = loadFirstClass(array3);
        // An array of length getHandleParamCount (0) asks for a method with no parameters. The
        // lookup is skipped, leaving null, when craftPlayerClassRef did not load.
        getHandleMethod = ((craftPlayerClassRef == null) ? null : ReflectionHelper.findMethodOrNull(craftPlayerClassRef, decryptString4(PlayerSoundSender.getHandleNameId & PlayerSoundSender.getHandleNameMask, PlayerSoundSender.getHandleNameKey), new Class<?>[PlayerSoundSender.getHandleParamCount]));
        // This runs only inside resolveClass at the next lookup, after getHandleMethod has been
        // assigned above, so it sees the final value.
        final Callable<Class<?>> callable = () -> (PlayerSoundSender.getHandleMethod == null) ? null : PlayerSoundSender.getHandleMethod.getReturnType();
        final String[] array4 = new String[PlayerSoundSender.nmsPlayer2NameCount];
        array4[PlayerSoundSender.nmsPlayer2NameIndex0] = decryptString5(PlayerSoundSender.nmsPlayer2NameId0, PlayerSoundSender.nmsPlayer2NameKey0 ^ PlayerSoundSender.nmsPlayer2NameMask0);
        array4[PlayerSoundSender.nmsPlayer2NameIndex1] = decryptString6(PlayerSoundSender.nmsPlayer2NameId1, PlayerSoundSender.nmsPlayer2NameKey1);
        array4[PlayerSoundSender.nmsPlayer2NameIndex2] = decryptString7(PlayerSoundSender.nmsPlayer2NameId2, PlayerSoundSender.nmsPlayer2NameKey2);
        // The result is null when no name loads and getHandleMethod is null. resolveClass throws
        // only if the callable itself throws.
        nmsPlayerClass2 = resolveClass(callable, array4);
        // Fallback for sound2. It walks nmsPlayerClass2's declared fields in reflection order and
        // returns the first field type whose simple name contains the decrypted fragment, or null.
        // The fragment is requested once per field, but after the first call it comes from the
        // decryptedStrings memo.
        final Callable<Class<?>> callable2 = () -> (PlayerSoundSender.nmsPlayerClass2 == null) ? null : Arrays.stream(PlayerSoundSender.nmsPlayerClass2.getDeclaredFields()).map(Field::getType).filter(type -> type.getSimpleName().contains(decryptString8(PlayerSoundSender.fieldTypeNameId, PlayerSoundSender.fieldTypeNameKey ^ PlayerSoundSender.fieldTypeNameMask))).findFirst().orElse(null);
        final String[] array5 = new String[PlayerSoundSender.sound2NameCount];
        array5[PlayerSoundSender.sound2NameIndex0] = decryptString9(PlayerSoundSender.sound2NameId0, PlayerSoundSender.sound2NameKey0 ^ PlayerSoundSender.sound2NameMask0);
        array5[PlayerSoundSender.sound2NameIndex1] = decryptString10(PlayerSoundSender.sound2NameId1, PlayerSoundSender.sound2NameKey1 ^ PlayerSoundSender.sound2NameMask1);
        sound2 = resolveClass(callable2, array5);
        // playerFieldIndex is 0. Which matching field that index selects is decided by
        // ReflectionHelper.findFieldByType.
        playerField = ((nmsPlayerClass2 == null || sound2 == null) ? null : ReflectionHelper.findFieldByType(nmsPlayerClass2, sound2, PlayerSoundSender.playerFieldIndex));
        Class<?> clazz2;
        // The flag picks the owner of the send method. With the flag, the owner is a class loaded
        // by name that is the type of a field in sound2; without it, the owner is sound2 itself.
        // playSound reads the flag again on every call.
        if (MinecraftVersion.getInstance().isEnabled(MinecraftVersion.featureFlag) && sound2 != null) {
            final String[] array6 = new String[PlayerSoundSender.sound3TypeNameCount];
            array6[PlayerSoundSender.sound3TypeNameIndex] = decryptString11(PlayerSoundSender.sound3TypeNameId & PlayerSoundSender.sound3TypeNameMask, PlayerSoundSender.sound3TypeNameKey);
            // A null here is passed on to findFieldByType as the wanted type.
            final Class<?> clazz = loadFirstClass(array6);
            PlayerSoundSender.sound3 = ReflectionHelper.findFieldByType(sound2, clazz, PlayerSoundSender.sound3FieldIndex);
            clazz2 = clazz;
        }
        else {
            PlayerSoundSender.sound3 = null;
            clazz2 = sound2;
        }
        final String[] array7 = new String[PlayerSoundSender.paramNameCount];
        array7[PlayerSoundSender.paramNameIndex0] = decryptString12(PlayerSoundSender.paramNameId0 & PlayerSoundSender.paramNameMask0, PlayerSoundSender.paramNameKey0);
        array7[PlayerSoundSender.paramNameIndex1] = decryptString13(PlayerSoundSender.paramNameId1 & PlayerSoundSender.paramNameMask1, PlayerSoundSender.paramNameKey1);
        // Parameter type of the send method, taken from two candidate names.
        final Class<?> clazz3 = loadFirstClass(array7);
        Method method;
        // Both the owner and the parameter type must be known. Otherwise sendMethod stays null
        // without any search.
        if (clazz3 != null && clazz2 != null) {
            final Class<?>[] paramTypes = new Class<?>[PlayerSoundSender.sendParamCount];
            paramTypes[PlayerSoundSender.sendParamIndex] = clazz3;
            // The search is for a void method on clazz2 whose single parameter has type clazz3.
            method = ReflectionHelper.findMethodBySignature(clazz2, null, Void.TYPE, paramTypes);
        }
        else {
            method = null;
        }
        sendMethod = method;
        final Class<?>[] playSoundParamTypes = new Class<?>[PlayerSoundSender.playSoundParamCount];
        playSoundParamTypes[PlayerSoundSender.playSoundParamIndex] = String.class;
        // playSoundParamTypes holds one slot (playSoundParamCount is 1), filled with String.
        playSoundMethod = ReflectionHelper.findMethodOrNull(Sound.class, decryptString14(PlayerSoundSender.playSoundNameId, PlayerSoundSender.playSoundNameKey ^ PlayerSoundSender.playSoundNameMask), playSoundParamTypes);
    }

    /**
     * Empty body. Calling it makes the JVM initialize the class, which runs the whole static block
     * if it has not run yet.
     */
    public static void touch() {
    }

    @Nullable
    public static Class<?> loadFirstClass(final String... array) {
        // Rewrites the caller's array in place. resolveClass then quotes the already rewritten
        // array[0] in its error message.
        for (int i = PlayerSoundSender.placeholderStartIndex; i < array.length; ++i) {
            array[i] = StringDecryptor4.replacePlaceholders(array[i]);
        }
        final int length = array.length;
        for (int i = PlayerSoundSender.nameStartIndex; i < length; ++i) {
            final String s = array[i];
            try {
                final String replacePlaceholders = StringDecryptor4.replacePlaceholders(s);
                // findClassArgCount is 0, so an empty extra-argument array is passed.
                final String[] array3 = new String[PlayerSoundSender.findClassArgCount];
                final Class<?> class1;
                // A null result moves on to the next candidate. The first class found wins, so
                // candidate order sets priority.
                if ((class1 = ReflectionChecks.findClass(replacePlaceholders, array3)) == null) {
                    continue;
                }
                return class1;
            }
            catch (Throwable t) {
                // Any throwable, linkage errors included, is printed and the next name is tried.
                // An empty array, or one where no name loads, returns null.
                t.printStackTrace();
            }
        }
        return null;
    }

    // Reached only through the call-site bootstrap, which looks this method up by its name.
    private static String a(final int indexInArray, long longs) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the call-site long with two fixed constants. The result supplies all eight key
        // bytes built below.
        longs = (longs ^ 0x72L ^ 0x2b58f39cce116eecL);
        // Decrypts only on a miss; later calls for the same index return the memo with no cipher
        // work. An index outside 0 to 20 throws ArrayIndexOutOfBoundsException.
        if (PlayerSoundSender.decryptedStrings[indexInArray] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // A missing cipher or key-factory provider becomes an unchecked exception with a
                // decoded message.
                throw new RuntimeException(StringDecoder7.A("", (byte)70, 65));
            }
            // Splits the long into eight big-endian bytes. Byte i is the top byte after shifting
            // left by 8*i, so 0x0102030405060708 yields 01 02 03 04 05 06 07 08.
            final byte[] encoded = new byte[8];
            encoded[0] = (byte)(longs >>> 56);
            for (int i = 1; i < 8; ++i) {
                encoded[i] = (byte)(longs << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, and DESKeySpec takes its
            // key from the first eight bytes of the array.
            instance.init(2, instance2.generateSecret(new DESKeySpec(encoded)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted and read as UTF-8. A wrong key or a
            // corrupted entry surfaces from doFinal as BadPaddingException or
            // IllegalBlockSizeException, which this method declares.
            PlayerSoundSender.decryptedStrings[indexInArray] = new String(instance.doFinal(Base64.getDecoder().decode(PlayerSoundSender.encodedStrings[indexInArray])), StandardCharsets.UTF_8);
        }
        return PlayerSoundSender.decryptedStrings[indexInArray];
    }

    public static Class<?> resolveClass(final Callable<Class<?>> callable, final String... array) {
        // Names are tried first, and the callable is never called when one of them loads.
        final Class<?> loadFirstClass = loadFirstClass(array);
        if (loadFirstClass != null) {
            return loadFirstClass;
        }
        try {
            // A null result from the callable is returned as is, so resolveClass can yield null
            // without throwing.
            return callable.call();
        }
        catch (Exception ex) {
            // The message is a decoded prefix, then either a decoded label plus the first
            // candidate name or, for an empty array, the number 0 (noNameValue), then a decoded
            // suffix. The callable's exception becomes the cause.
            throw new RuntimeException(decryptString15(PlayerSoundSender.resolveErrorPrefixId, PlayerSoundSender.resolveErrorPrefixKey ^ PlayerSoundSender.resolveErrorPrefixMask) + ((array.length > 0) ? (decryptString16(PlayerSoundSender.resolveErrorNameId, PlayerSoundSender.resolveErrorNameKey) + array[PlayerSoundSender.firstNameIndex]) : Integer.valueOf(PlayerSoundSender.noNameValue)) + decryptString17(PlayerSoundSender.resolveErrorSuffixId, PlayerSoundSender.resolveErrorSuffixKey ^ PlayerSoundSender.resolveErrorSuffixMask), ex);
        }
    }

    private static void initEncodedStrings() {
        try {
            // Key setup mirrors method a, but the long comes from this seed XORed with one
            // constant instead of from a call-site argument.
            PlayerSoundSender.stringKeySeed = 555711932384691777L;
            final long key = PlayerSoundSender.stringKeySeed ^ 0x2b58f39cce116eecL;
            final Cipher instance = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] encoded = new byte[8];
            encoded[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                encoded[i] = (byte)(key << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(encoded)), new IvParameterSpec(new byte[8]));
            // With a single pass, only case 0 runs, storing the 21 entries in slots 0 to 20.
            final int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        PlayerSoundSender.encodedStrings[0] = StringDecoder7.F("", (byte)116, 70);
                        PlayerSoundSender.encodedStrings[1] = StringDecoder7.D("", (byte)116, 68);
                        PlayerSoundSender.encodedStrings[2] = StringDecoder7.A("", (byte)116, 65);
                        PlayerSoundSender.encodedStrings[3] = StringDecoder7.B("", (byte)116, 66);
                        PlayerSoundSender.encodedStrings[4] = StringDecoder7.A("", (byte)116, 65);
                        PlayerSoundSender.encodedStrings[5] = StringDecoder7.B("", (byte)116, 66);
                        PlayerSoundSender.encodedStrings[6] = StringDecoder7.C("", (byte)116, 67);
                        PlayerSoundSender.encodedStrings[7] = StringDecoder7.B("", (byte)116, 66);
                        PlayerSoundSender.encodedStrings[8] = StringDecoder7.A("", (byte)116, 65);
                        PlayerSoundSender.encodedStrings[9] = StringDecoder7.E("", (byte)116, 69);
                        PlayerSoundSender.encodedStrings[10] = StringDecoder7.F("", (byte)116, 70);
                        PlayerSoundSender.encodedStrings[11] = StringDecoder7.C("", (byte)116, 67);
                        PlayerSoundSender.encodedStrings[12] = StringDecoder7.E("", (byte)116, 69);
                        PlayerSoundSender.encodedStrings[13] = StringDecoder7.E("", (byte)116, 69);
                        PlayerSoundSender.encodedStrings[14] = StringDecoder7.F("", (byte)116, 70);
                        PlayerSoundSender.encodedStrings[15] = StringDecoder7.B("", (byte)116, 66);
                        PlayerSoundSender.encodedStrings[16] = StringDecoder7.D("", (byte)116, 68);
                        PlayerSoundSender.encodedStrings[17] = StringDecoder7.E("", (byte)116, 69);
                        PlayerSoundSender.encodedStrings[18] = StringDecoder7.D("", (byte)116, 68);
                        PlayerSoundSender.encodedStrings[19] = StringDecoder7.D("", (byte)116, 68);
                        PlayerSoundSender.encodedStrings[20] = StringDecoder7.F("", (byte)116, 70);
                        break;
                    case 1:
                        PlayerSoundSender.encodedStrings[0] = StringDecoder7.E("", (byte)116, 69);
                        PlayerSoundSender.encodedStrings[1] = StringDecoder7.B("", (byte)116, 66);
                        PlayerSoundSender.encodedStrings[2] = StringDecoder7.E("", (byte)116, 69);
                        PlayerSoundSender.encodedStrings[3] = StringDecoder7.A("", (byte)116, 65);
                        PlayerSoundSender.encodedStrings[4] = StringDecoder7.F("", (byte)116, 70);
                        PlayerSoundSender.encodedStrings[5] = StringDecoder7.E("", (byte)116, 69);
                        PlayerSoundSender.encodedStrings[6] = StringDecoder7.C("", (byte)116, 67);
                        PlayerSoundSender.encodedStrings[7] = StringDecoder7.C("", (byte)116, 67);
                        PlayerSoundSender.encodedStrings[8] = StringDecoder7.E("", (byte)116, 69);
                        PlayerSoundSender.encodedStrings[9] = StringDecoder7.F("", (byte)116, 70);
                        PlayerSoundSender.encodedStrings[10] = StringDecoder7.F("", (byte)116, 70);
                        PlayerSoundSender.encodedStrings[11] = StringDecoder7.E("", (byte)116, 69);
                        PlayerSoundSender.encodedStrings[12] = StringDecoder7.A("", (byte)116, 65);
                        PlayerSoundSender.encodedStrings[13] = StringDecoder7.F("", (byte)116, 70);
                        PlayerSoundSender.encodedStrings[14] = StringDecoder7.D("", (byte)116, 68);
                        PlayerSoundSender.encodedStrings[15] = StringDecoder7.C("", (byte)116, 67);
                        PlayerSoundSender.encodedStrings[16] = StringDecoder7.F("", (byte)116, 70);
                        PlayerSoundSender.encodedStrings[17] = StringDecoder7.E("", (byte)116, 69);
                        PlayerSoundSender.encodedStrings[18] = StringDecoder7.C("", (byte)116, 67);
                        PlayerSoundSender.encodedStrings[19] = StringDecoder7.F("", (byte)116, 70);
                        PlayerSoundSender.encodedStrings[20] = StringDecoder7.D("", (byte)116, 68);
                        break;
                    case 2:
                        PlayerSoundSender.encodedStrings[0] = StringDecoder7.B("", (byte)116, 66);
                        break;
                    case 4:
                        PlayerSoundSender.encodedStrings[0] = StringDecoder7.B("", (byte)116, 66);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked ones included. During class initialization,
            // an exception that is not an Error reaches callers as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    @Nullable
    public static Object getPlayerHandle(final Player player) {
        // getHandleArgCount is 0, so the method is invoked with no arguments. The result is null
        // when no method was resolved; otherwise it is whatever ReflectionHelper.invokeQuietly
        // returns.
        return (PlayerSoundSender.getHandleMethod != null) ? ReflectionHelper.invokeQuietly(PlayerSoundSender.getHandleMethod, player, new Object[PlayerSoundSender.getHandleArgCount]) : null;
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // The target is the static method of this class named by the byte array, with the
            // descriptor that StringDecoder7 returns. asType then adapts it to the type requested
            // for the call site.
            return new MutableCallSite(lookup.findStatic(PlayerSoundSender.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)84, 70), PlayerSoundSender.class.getClassLoader())).asType(type));
        }
        catch (Exception cause) {
            // A failed lookup or adaptation becomes a RuntimeException that carries the requested
            // name and type and keeps the original as cause.
            throw new RuntimeException(StringDecoder7.D("", (byte)84, 68) + name + StringDecoder7.F("", (byte)84, 70) + type.toString(), cause);
        }
    }

    public static void playSound(final Player thisArg, final Object obj) throws IllegalAccessException {
        // Each precondition throws IllegalArgumentException before any reflection on the player,
        // checked in a fixed order: a null object, then an unresolved playerField, then a null
        // sound3.
        if (obj == null) {
            throw new IllegalArgumentException(decryptString18(PlayerSoundSender.nullPacketMessageId, PlayerSoundSender.nullPacketMessageKey ^ PlayerSoundSender.nullPacketMessageMask));
        }
        if (PlayerSoundSender.playerField == null) {
            throw new IllegalArgumentException(decryptString19(PlayerSoundSender.missingPlayerFieldMessageId, PlayerSoundSender.missingPlayerFieldMessageKey));
        }
        if (PlayerSoundSender.sound3 == null) {
            throw new IllegalArgumentException(decryptString20(PlayerSoundSender.missingSound3MessageId & PlayerSoundSender.missingSound3MessageMask, PlayerSoundSender.missingSound3MessageKey));
        }
        final Object playerHandle = getPlayerHandle(thisArg);
        // A null handle, from no resolved getter or from a null result, ends the call without
        // sending and without throwing.
        if (playerHandle == null) {
            return;
        }
        // IllegalAccessException from Field.get propagates, which is why the method declares it.
        final Object get = PlayerSoundSender.playerField.get(playerHandle);
        // The flag is read again here, so the branch follows its current state rather than the
        // state at class initialization.
        if (MinecraftVersion.getInstance().isEnabled(MinecraftVersion.featureFlag)) {
            // With the flag, the send method is called on the sound3 value inside the playerField
            // value. This matches the init branch that made sound3's type the method's owner.
            final Object value = PlayerSoundSender.sound3.get(get);
            final Method sendMethod = PlayerSoundSender.sendMethod;
            final Object[] args = new Object[PlayerSoundSender.nestedSendArgCount];
            args[PlayerSoundSender.nestedSendArgIndex] = obj;
            ReflectionHelper.invokeQuietly(sendMethod, value, args);
        }
        else {
            // Without the flag, the send method is called directly on the playerField value. This
            // matches the init branch that made sound2 the owner.
            final Method sendMethod2 = PlayerSoundSender.sendMethod;
            final Object[] args2 = new Object[PlayerSoundSender.directSendArgCount];
            args2[PlayerSoundSender.directSendArgIndex] = obj;
            ReflectionHelper.invokeQuietly(sendMethod2, get, args2);
        }
    }

    /**
     * Erasure makes the cast to T a no-op, so any Throwable, checked or not, leaves unwrapped. The
     * RuntimeException return type only lets callers write throw sneakyThrow(x); the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString0(final int n, final long n2) {
        // Links lazily. On the first call, slot 0 is empty, so a call site is bootstrapped with
        // the (int,long)String type and cached. A LinkageError from linking, such as the
        // BootstrapMethodError raised by CallSiteCache.bootstrap, is cached instead and rethrown
        // by every later get.
        CallSiteCache cache = CallSiteCache.slots.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(0, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(0, null, ex);
            }
        }
        try {
            // invokeExact needs exactly the (int,long)String type, which CallSiteCache.bootstrap
            // checked against the target. n and n2 are forwarded unchanged, so
            // craftPlayerNameId0's 7 reaches the target as 7.
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            // rethrow lets the target's exceptions, and the cached LinkageError from get, pass
            // through unchanged.
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the MethodHandle that every decryptStringN bootstraps with, not a
        // CallSite. A failed findStatic is turned into a LinkageError by CallSiteCache.linkage so
        // that it fits the cache.
        CallSiteCache cache = CallSiteCache.slots.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(1, MethodHandles.lookup().findStatic(PlayerSoundSender.class, "", bootstrapConstantType()), null);
            } catch (ReflectiveOperationException ex) {
                cache = CallSiteCache.bind(1, null, CallSiteCache.linkage(ex));
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(1, null, ex);
            }
        }
        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapConstantType() {
        // (Lookup, String, MethodType)Object, the same shape as this class's bootstrap method.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, new Class[] { String.class, MethodType.class });
    }

    private static MethodType stringIntLongType() {
        // (int,long)String, the type each decryptStringN requests for its call site and then
        // invokes exactly.
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String decryptString1(final int n, final long n2) {
        // Same lazy linking as decryptString0, but in slot 2, because slot 1 holds the bootstrap
        // handle. From here on, decryptStringN uses slot N+1.
        CallSiteCache cache = CallSiteCache.slots.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(2, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(2, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString2(final int n, final long n2) {
        // Slot 3 serves the single nmsPlayerClass candidate name.
        CallSiteCache cache = CallSiteCache.slots.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(3, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(3, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString3(final int n, final long n2) {
        CallSiteCache cache = CallSiteCache.slots.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(4, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(4, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString4(final int n, final long n2) {
        // Slot 5 serves the getHandle name lookup, whose id is ANDed with a -1 mask and so stays
        // 11.
        CallSiteCache cache = CallSiteCache.slots.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(5, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(5, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString5(final int n, final long n2) {
        CallSiteCache cache = CallSiteCache.slots.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(6, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(6, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString6(final int n, final long n2) {
        CallSiteCache cache = CallSiteCache.slots.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(7, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(7, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString7(final int n, final long n2) {
        CallSiteCache cache = CallSiteCache.slots.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(8, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(8, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString8(final int n, final long n2) {
        // Slot 9 serves the sound2 fallback lambda, which calls this once per declared field. Only
        // the first call links, and the plaintext comes from the decryptedStrings memo after that.
        CallSiteCache cache = CallSiteCache.slots.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(9, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(9, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString9(final int n, final long n2) {
        CallSiteCache cache = CallSiteCache.slots.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(10, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(10, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString10(final int n, final long n2) {
        CallSiteCache cache = CallSiteCache.slots.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(11, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(11, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString11(final int n, final long n2) {
        // Slot 12 is reached only when the feature flag is enabled during class initialization.
        CallSiteCache cache = CallSiteCache.slots.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(12, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(12, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString12(final int n, final long n2) {
        CallSiteCache cache = CallSiteCache.slots.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(13, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(13, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString13(final int n, final long n2) {
        CallSiteCache cache = CallSiteCache.slots.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(14, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(14, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString14(final int n, final long n2) {
        // Slot 15 serves the name of the Sound method looked up last in the static block.
        CallSiteCache cache = CallSiteCache.slots.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(15, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(15, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString15(final int n, final long n2) {
        // Slot 16 supplies the first part of resolveClass's error message, read from string slot
        // 0.
        CallSiteCache cache = CallSiteCache.slots.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(16, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(16, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString16(final int n, final long n2) {
        // Slot 17 supplies the label placed before the candidate name in resolveClass's error
        // message, read from string slot 1.
        CallSiteCache cache = CallSiteCache.slots.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(17, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(17, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString17(final int n, final long n2) {
        // Slot 18 supplies the end of resolveClass's error message, read from string slot 2.
        CallSiteCache cache = CallSiteCache.slots.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(18, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(18, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString18(final int n, final long n2) {
        // Slot 19 supplies playSound's message for a null object, read from string slot 3.
        CallSiteCache cache = CallSiteCache.slots.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(19, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(19, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString19(final int n, final long n2) {
        // Slot 20 supplies playSound's message for an unresolved playerField, read from string
        // slot 4.
        CallSiteCache cache = CallSiteCache.slots.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(20, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(20, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    private static String decryptString20(final int n, final long n2) {
        // Slot 21, the last of the 22, supplies playSound's message for a null sound3, read from
        // string slot 5.
        CallSiteCache cache = CallSiteCache.slots.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.bind(21, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.bind(21, null, ex);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable ex) {
            throw CallSiteCache.rethrow(ex);
        }
    }

    // Holds each linked call site (or its linkage failure) once per slot.
    private static final class CallSiteCache {
        /**
         * 22 slots. Slots 0 and 2 to 21 each hold the CallSite of one decryptStringN, and slot 1
         * holds the bootstrap MethodHandle.
         */
        static final AtomicReferenceArray<CallSiteCache> slots = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache bind(final int slot, final Object value, final LinkageError error) {
            // compareAndSet keeps only the first entry stored in a slot. A thread that loses the
            // race drops its own result and returns the winner's, so every caller sees the same
            // call site or the same error.
            slots.compareAndSet(slot, null, new CallSiteCache(value, error));
            return slots.get(slot);
        }

        Object get() {
            // A cached linkage failure is rethrown on every use, so each slot is linked at most
            // once.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object bootstrap(final MethodHandle bootstrapMethod, final Object... arguments) {
            try {
                // Arguments are (lookup, name, type). The result must be a CallSite whose target
                // type equals arguments[2], the requested MethodType, or the callers' invokeExact
                // could not match it.
                final Object made = bootstrapMethod.invokeWithArguments(arguments);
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

        static Object constant(final MethodHandle bootstrapMethod, final Object... arguments) {
            try {
                // Accepts only handles with at least two parameters whose first is a Lookup.
                if (bootstrapMethod.type().parameterCount() < 2
                        || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result goes through an identity handle for the class in
                // arguments[2]. Called with invoke, this casts or converts the result to that
                // class and throws on a mismatch.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrapMethod.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError linkage(final ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is. Otherwise the exception type picks
            // the error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the
            // matching exception, and IncompatibleClassChangeError for anything else.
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
            // The new error's cause is the original's cause when there is one, else the exception
            // itself, so the reflective detail is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erasure-based cast as sneakyThrow. It lets the decryptStringN catch blocks rethrow
         * any Throwable from invokeExact without declaring it.
         */
        static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
