/*
 * Handles player login events for a login plugin. Before login, it finds a pending-login record
 * keyed by player name plus host address and runs that record's callback. At login, it copies the
 * record's signed property into the player's game profile; if there is no record, it may log a
 * warning and kick the player with a five-line message. The static initializer fills the
 * ciphertext table and then resolves the reflective handles that the property code needs. Every
 * text constant comes from a decryptSiteN method. On first use, each of these links through
 * CallSiteCache to a target that decrypts and caches a slot with a(int, long). The ciphertext
 * table must therefore be filled before any decryptSiteN call.
 */
package com.prisarel.login;

import com.comphenix.protocol.reflect.accessors.Accessors;
import com.comphenix.protocol.reflect.accessors.MethodAccessor;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginListener2 implements EventRegistrar6 {

    private final nLoginBukkit plugin;

    public LoginListener2(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    /**
     * Runtime class of the server's game profile, looked up through ProtocolLib once per class
     * load; used only to build getHandleAccessor.
     */
    private static final Class<?> gameProfileClass;
    /**
     * No-argument accessor on the game profile handle; the fallback path in setProfileProperty
     * calls it to reach the handle's own property map.
     */
    private static final MethodAccessor getHandleAccessor;
    /**
     * put(Object, Object) on the property-map class found in the static initializer; the primary
     * path of setProfileProperty invokes it on the profile's property collection.
     */
    private static Method putPropertyMethod;
    /**
     * No-argument method of WrappedGameProfile whose result receives the new property in the
     * primary path.
     */
    private static Method getPropertiesMethod;
    /**
     * Static, unsynchronized flag that limits the missing-method warning in setProfileProperty;
     * reset only when the class is reloaded.
     */
    private static boolean warnedMissingMethod;
    private static final String siteStringKey;

    /**
     * Plaintext cache that a(int, long) fills lazily, one slot per index; a null slot means that
     * entry has not been decrypted yet.
     */
    private static String[] decrypted;
    /**
     * Base64 ciphertexts written by initStrings and read by a(int, long) at the same index.
     */
    private static String[] encrypted;
    /**
     * Seed that initStrings sets and then XORs with a fixed constant to form its 64-bit key value.
     */
    private static long keySeed;

    /**
     * Each id/seed group below feeds one string use: the int goes to a decryptSiteN call
     * (sometimes ANDed with an ...IdMask) and the long goes alongside (sometimes XORed with a
     * ...SeedMask). The ...Index, ...Length and ...Count fields size and fill the arrays passed to
     * reflective calls and to the kick message. All of them except this first one are assigned in
     * the static initializer.
     */
    private static int logPrefixId = Integer.reverse(0);
    private static long logPrefixSeed;
    private static long logPrefixSeedMask;
    private static int logMiddleId;
    private static long logMiddleSeed;
    private static long logMiddleSeedMask;
    private static int logSuffixId;
    private static int logSuffixIdMask;
    private static long logSuffixSeed;
    private static int kickLineCount;
    private static int firstLineIndex;
    private static int firstLineId;
    private static long firstLineSeed;
    private static int secondLineIndex;
    private static int secondLineId;
    private static int secondLineIdMask;
    private static long secondLineSeed;
    private static int thirdLineIndex;
    private static int thirdLineId;
    private static long thirdLineSeed;
    private static long thirdLineSeedMask;
    private static int fourthLineIndex;
    private static int fourthLineId;
    private static long fourthLineSeed;
    private static int fifthLineIndex;
    private static int fifthLineId;
    private static int fifthLineIdMask;
    private static long fifthLineSeed;
    private static int propertyNameId;
    private static long propertyNameSeed;
    private static long propertyNameSeedMask;
    private static int noArgsLength;
    private static int putArgsLength;
    private static int putKeyIndex;
    private static int propertyKeyId;
    private static int propertyKeyIdMask;
    private static long propertyKeySeed;
    private static int putValueIndex;
    private static int accessorArgsLength;
    private static int fallbackPutNameId;
    private static long fallbackPutNameSeed;
    private static int fallbackParamCount;
    private static int fallbackKeyTypeIndex;
    private static int fallbackValueTypeIndex;
    private static int fallbackArgsLength;
    private static int fallbackKeyIndex;
    private static int fallbackKeyId;
    private static long fallbackKeySeed;
    private static long fallbackKeySeedMask;
    private static int fallbackValueIndex;
    private static int warningId;
    private static long warningSeed;
    private static long warningSeedMask;
    private static int warnedFlag;
    private static int errorMessageId;
    private static long errorMessageSeed;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int siteStringId;
    private static int siteStringIdMask;
    private static long siteStringSeed;
    private static int propertiesNameId;
    private static long propertiesNameSeed;
    private static int noParamsLength;
    private static int multimapClassId;
    private static long multimapClassSeed;
    private static long multimapClassSeedMask;
    private static int classNameTargetId;
    private static long classNameTargetSeed;
    private static long classNameTargetSeedMask;
    private static int classNameReplacementId;
    private static long classNameReplacementSeed;
    private static long classNameReplacementSeedMask;
    private static int lookupNamesLength;
    private static int putNameId;
    private static long putNameSeed;
    private static long putNameSeedMask;
    private static int putParamCount;
    private static int putKeyTypeIndex;
    private static int putValueTypeIndex;
    private static int accessorNameId;
    private static long accessorNameSeed;
    private static long accessorNameSeedMask;
    private static int accessorParamsLength;

    static {
        // The shift expressions below are bit rotations. For an int, x >>> n | x << -n rotates x
        // right by n mod 32. Java masks int shift distances to their low five bits, and ~n + 1
        // equals -n in two's complement, so both spellings used here produce the same rotation.
        logPrefixSeed = Long.reverse(7602779252266503161L);
        logPrefixSeedMask = Long.reverse(5476377146882523136L);
        // Worked shift distance: 253 mod 32 is 29, so this rotates right by 29 places, which is
        // the same as rotating left by 3.
        logMiddleId = 536870912 >>> 253 | 536870912 << ~253 + 1;
        logMiddleSeed = Long.reverse(7602779252266503161L);
        logMiddleSeedMask = Long.reverse(5476377146882523136L);
        logSuffixId = Integer.reverse(1073741824);
        // Integer.reverse(-1) is still -1 because all 32 bits are set, so ANDing logSuffixId with
        // this mask leaves it unchanged.
        logSuffixIdMask = Integer.reverse(-1);
        logSuffixSeed = Long.reverse(2702862857687403513L);
        // Masking with ~0 (all ones) does not change the rotated value; the same holds wherever &
        // ~0 appears below.
        kickLineCount = (-1610612736 >>> 253 | -1610612736 << -253) & ~0;
        firstLineIndex = (0 >>> 187 | 0 << ~187 + 1) & ~0;
        firstLineId = Integer.reverse(-1073741824);
        firstLineSeed = Long.reverse(2702862857687403513L);
        secondLineIndex = (512 >>> 137 | 512 << -137) & ~0;
        secondLineId = Integer.reverse(536870912);
        secondLineIdMask = (-1 >>> 152 | -1 << -152) & ~0;
        secondLineSeed = Long.reverse(2702862857687403513L);
        thirdLineIndex = 2048 >>> 234 | 2048 << ~234 + 1;
        thirdLineId = Integer.reverse(-1610612736);
        thirdLineSeed = Long.reverse(7602779252266503161L);
        thirdLineSeedMask = Long.reverse(5476377146882523136L);
        fourthLineIndex = 12 >>> 98 | 12 << ~98 + 1;
        fourthLineId = Integer.reverse(1610612736);
        fourthLineSeed = Long.reverse(2702862857687403513L);
        fifthLineIndex = Integer.reverse(536870912);
        fifthLineId = Integer.reverse(-536870912);
        fifthLineIdMask = Integer.reverse(-1);
        fifthLineSeed = Long.reverse(2702862857687403513L);
        propertyNameId = Integer.reverse(268435456);
        propertyNameSeed = Long.reverse(7602779252266503161L);
        propertyNameSeedMask = Long.reverse(5476377146882523136L);
        // A zero rotated or bit-reversed stays zero, so the reflective calls built from this and
        // the other zero-valued lengths receive empty arrays, meaning no arguments.
        noArgsLength = (0 >>> 28 | 0 << -28) & ~0;
        putArgsLength = 64 >>> 133 | 64 << -133;
        putKeyIndex = Integer.reverse(0);
        propertyKeyId = 18874368 >>> 85 | 18874368 << ~85 + 1;
        propertyKeyIdMask = (-1 >>> 79 | -1 << ~79 + 1) & ~0;
        propertyKeySeed = Long.reverse(2702862857687403513L);
        putValueIndex = 262144 >>> 114 | 262144 << ~114 + 1;
        accessorArgsLength = (0 >>> 37 | 0 << ~37 + 1) & ~0;
        fallbackPutNameId = 1342177280 >>> 187 | 1342177280 << ~187 + 1;
        fallbackPutNameSeed = Long.reverse(2702862857687403513L);
        fallbackParamCount = Integer.reverse(1073741824);
        fallbackKeyTypeIndex = Integer.reverse(0);
        fallbackValueTypeIndex = 32768 >>> 143 | 32768 << -143;
        fallbackArgsLength = 33554432 >>> 24 | 33554432 << -24;
        fallbackKeyIndex = Integer.reverse(0);
        fallbackKeyId = Integer.reverse(-805306368);
        fallbackKeySeed = Long.reverse(7602779252266503161L);
        fallbackKeySeedMask = Long.reverse(5476377146882523136L);
        fallbackValueIndex = (8 >>> 3 | 8 << -3) & ~0;
        warningId = Integer.reverse(805306368);
        warningSeed = Long.reverse(7602779252266503161L);
        warningSeedMask = Long.reverse(5476377146882523136L);
        warnedFlag = (16777216 >>> 120 | 16777216 << ~120 + 1) & ~0;
        errorMessageId = 26 >>> 161 | 26 << ~161 + 1;
        errorMessageSeed = Long.reverse(2702862857687403513L);
        decryptedCount = (672 >>> 5 | 672 << -5) & ~0;
        encryptedCount = 5376 >>> 104 | 5376 << -104;
        siteStringId = 58720256 >>> 118 | 58720256 << -118;
        siteStringIdMask = -1 >>> 62 | -1 << ~62 + 1;
        siteStringSeed = Long.reverse(2702862857687403513L);
        propertiesNameId = 480 >>> 165 | 480 << -165;
        propertiesNameSeed = Long.reverse(2702862857687403513L);
        noParamsLength = Integer.reverse(0);
        multimapClassId = Integer.reverse(134217728);
        multimapClassSeed = Long.reverse(7602779252266503161L);
        multimapClassSeedMask = Long.reverse(5476377146882523136L);
        classNameTargetId = Integer.reverse(-2013265920);
        classNameTargetSeed = Long.reverse(7602779252266503161L);
        classNameTargetSeedMask = Long.reverse(5476377146882523136L);
        classNameReplacementId = Integer.reverse(1207959552);
        classNameReplacementSeed = Long.reverse(7602779252266503161L);
        classNameReplacementSeedMask = Long.reverse(5476377146882523136L);
        lookupNamesLength = 0 >>> 190 | 0 << -190;
        putNameId = 4864 >>> 200 | 4864 << ~200 + 1;
        putNameSeed = Long.reverse(7602779252266503161L);
        putNameSeedMask = Long.reverse(5476377146882523136L);
        putParamCount = (1 >>> 223 | 1 << -223) & ~0;
        putKeyTypeIndex = (0 >>> 157 | 0 << -157) & ~0;
        putValueTypeIndex = (8388608 >>> 151 | 8388608 << -151) & ~0;
        accessorNameId = 2560 >>> 71 | 2560 << ~71 + 1;
        accessorNameSeed = Long.reverse(7602779252266503161L);
        accessorNameSeedMask = Long.reverse(5476377146882523136L);
        accessorParamsLength = Integer.reverse(0);
        // Both arrays must exist before initStrings writes ciphertexts and before any decryptSiteN
        // call reaches a(int, long); the statements above size them.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // initStrings must finish before the next line, because the first string site decrypts
        // from the table it fills.
        initStrings();
        // This is the first string-site call. It forces cell 1 (the bootstrap handle) and cell 0
        // to link during class initialization, so a linkage failure surfaces here.
        siteStringKey = decryptSite0(siteStringId & siteStringIdMask, siteStringSeed);
        try {
            // A Class array with zero slots, as this one is built, asks getMethod for the
            // no-parameter overload.
            getPropertiesMethod = WrappedGameProfile.class.getMethod(decryptSite1(propertiesNameId, propertiesNameSeed), new Class[noParamsLength]);
            // The property-map class name is built by replacing one decrypted substring with
            // another inside a decrypted name, and is then resolved through ReflectionUtils2 with
            // an empty array of extra names.
            Class multimapClass = ReflectionUtils2.findClass(decryptSite4(multimapClassId, multimapClassSeed ^ multimapClassSeedMask)
                    .replace(decryptSite2(classNameTargetId, classNameTargetSeed ^ classNameTargetSeedMask),
                            decryptSite3(classNameReplacementId, classNameReplacementSeed ^ classNameReplacementSeedMask)),
                    new String[lookupNamesLength]);
            String putMethodName = decryptSite5(putNameId, putNameSeed ^ putNameSeedMask);
            // putParamCount slots are allocated and both the key and value types are set to
            // Object, so the lookup targets the erased generic put(Object, Object).
            Class[] paramTypes = new Class[putParamCount];
            paramTypes[putKeyTypeIndex] = Object.class;
            paramTypes[putValueTypeIndex] = Object.class;
            putPropertyMethod = multimapClass.getMethod(putMethodName, paramTypes);
        }
        catch (NoSuchMethodException e) {
            // Thrown from a static initializer, this becomes an ExceptionInInitializerError, and
            // any later use of the class then fails with NoClassDefFoundError.
            throw new RuntimeException(e);
        }
        gameProfileClass = MinecraftReflection.getGameProfileClass();
        // The method name is decrypted and the parameter array is empty, so the accessor binds to
        // a no-argument method on the profile handle class.
        getHandleAccessor = Accessors.getMethodAccessor(gameProfileClass,
                decryptSite6(accessorNameId, accessorNameSeed ^ accessorNameSeedMask), new Class[accessorParamsLength]);
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Any failure in the lookup or the descriptor parsing is rethrown below.
        // CallSiteCache.site wraps non-Error throwables in BootstrapMethodError.
        try {
            // A MutableCallSite is returned with its target adapted by asType to the exact type
            // the site requested. CallSiteCache.site then checks that target type against the
            // requested type.
            return new MutableCallSite(lookup.findStatic(LoginListener2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 122, 70),
                            LoginListener2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message joins two decoded fragments with the call-site name and the
            // requested type, so the site that failed can be identified.
            throw new RuntimeException(StringDecoder7.E("", (byte) 122, 69) + name
                    + StringDecoder7.C("", (byte) 122, 67) + type.toString(), e);
        }
    }

    /**
     * Adds the signed property (value and signature) to the player's game profile. It first tries
     * the wrapper's property collection through putPropertyMethod. If the reflective call rejects
     * the receiver or its arguments, it writes into the handle's own map instead. A missing
     * fallback method only logs a warning, but access or invocation errors from the primary path
     * are thrown as RuntimeException.
     */
    private void setProfileProperty(Player player, String value, String signature) {
        WrappedGameProfile profile = WrappedGameProfile.fromPlayer(player);
        // The property name is decrypted, and value and signature are passed through unchanged, so
        // a null signature reaches WrappedSignedProperty as it is.
        WrappedSignedProperty property = WrappedSignedProperty.fromValues(
                decryptSite7(propertyNameId, propertyNameSeed ^ propertyNameSeedMask), value, signature);
        try {
            Method putMethod = putPropertyMethod;
            // The profile's property collection is read with no arguments; putPropertyMethod is
            // then invoked on whatever object this returns.
            Object properties = getPropertiesMethod.invoke(profile, new Object[noArgsLength]);
            // Arguments go in key/value order: the decrypted key at putKeyIndex, which is zero,
            // and the wrapped property at putValueIndex.
            Object[] putArgs = new Object[putArgsLength];
            putArgs[putKeyIndex] = decryptSite8(propertyKeyId & propertyKeyIdMask, propertyKeySeed);
            putArgs[putValueIndex] = property;
            // If the returned collection is not an instance of the class that declares
            // putPropertyMethod, Method.invoke throws IllegalArgumentException. Control then moves
            // to the fallback below instead of failing the login.
            putMethod.invoke(properties, putArgs);
        } catch (ClassCastException | IllegalArgumentException e) {
            // Fall back to the game profile handle's own property map.
            Object handleProperties = getHandleAccessor.invoke(profile.getHandle(), new Object[accessorArgsLength]);
            try {
                // The fallback stores the raw handle of the property, not the ProtocolLib wrapper,
                // so the value type matches the handle's map.
                Object handle = property.getHandle();
                Class mapClass = handleProperties.getClass();
                String putName = decryptSite9(fallbackPutNameId, fallbackPutNameSeed);
                Class[] paramTypes = new Class[fallbackParamCount];
                paramTypes[fallbackKeyTypeIndex] = String.class;
                paramTypes[fallbackValueTypeIndex] = handle.getClass();
                // getMethod matches declared parameter types exactly, so this succeeds only if the
                // runtime map class declares put with String and the handle's own runtime class.
                Method method = mapClass.getMethod(putName, paramTypes);
                Object[] args = new Object[fallbackArgsLength];
                // The fallback key is decrypted from its own site and stored at fallbackKeyIndex,
                // which is zero, with the handle at fallbackValueIndex.
                args[fallbackKeyIndex] = decryptSite10(fallbackKeyId, fallbackKeySeed ^ fallbackKeySeedMask);
                args[fallbackValueIndex] = handle;
                method.invoke(handleProperties, args);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e1) {
                // Warns once per class load; in debug mode it warns on every failure and also
                // prints the stack trace.
                if (!warnedMissingMethod || PluginLogger.isDebug()) {
                    if (PluginLogger.isDebug()) {
                        e1.printStackTrace();
                    }
                    PluginLogger.warn(decryptSite11(warningId, warningSeed ^ warningSeedMask) + player);
                    // The flag is set only when warnedFlag is nonzero, which suppresses later
                    // warnings outside debug mode.
                    warnedMissingMethod = warnedFlag != 0;
                }
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Access or invocation errors from the primary path end the call, and the player is
            // appended to the decrypted message for context.
            throw new RuntimeException(decryptSite12(errorMessageId, errorMessageSeed) + player, e);
        }
    }

    // Decrypts and caches the string at the given index; found by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR is applied to the caller's key with two fixed values, giving the 64-bit value that
        // becomes the DES key. Equal inputs always give the same key.
        long derived = key ^ 0x32L ^ 0xf36bac44e3c708d4L;
        // Decrypts at most once per slot while the slot stays filled. Calls are not synchronized,
        // so concurrent first calls can each decrypt before one of them stores the result.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created on every cache miss, and any
                // lookup failure is replaced by a RuntimeException with a fixed message.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 97, 66));
            }
            // The 64-bit value is split most-significant byte first. For example,
            // 0x0102030405060708L gives {1,2,3,4,5,6,7,8}: for i = 1, shifting left 8 gives
            // 0x0203040506070800L and >>> 56 leaves 0x02.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derived << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV has eight bytes to match the DES block
            // size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's ciphertext is Base64-decoded, decrypted and read as UTF-8, and the text
            // is stored so later calls with the same index skip the cipher.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Runs the pending login's callback before the player joins, but only when the login has not
     * already been denied.
     */
    @EventHandler
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }
        InetAddress address = event.getAddress();
        InetAddress rawAddress;
        try {
            // getRawAddress is not present on every server API version; NoSuchMethodError is
            // caught so older servers fall back to the event address alone.
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError e) {
            rawAddress = null;
        }
        String name = event.getName();
        PendingLogin pending = (PendingLogin) LoginCache.pending.getIfPresent(name
                + address.getHostAddress());
        if (pending == null && rawAddress != null) {
            pending = (PendingLogin) LoginCache.pending.getIfPresent(name
                    + rawAddress.getHostAddress());
        }
        // If neither address matches a record, nothing runs and the login proceeds unchanged.
        if (pending == null) {
            return;
        }
        // The callback runs on the thread that delivered this asynchronous pre-login event, and
        // the record stays in the cache for onLogin to read.
        if (pending.callback != null) {
            pending.callback.run();
        }
    }

    /**
     * Fills the ciphertext table that a(int, long) reads. It also builds a cipher from keySeed,
     * and any throwable, checked or not, is passed on unchanged through rethrow.
     */
    private static void initStrings() {
        try {
            keySeed = -6930915876736712298L;
            // The key is the same big-endian eight-byte split used in a(int, long), but derived
            // from keySeed and one fixed constant.
            long key = keySeed ^ 0xf36bac44e3c708d4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    // The index-0 branch writes ciphertext slots 0 through 20, 21 entries that
                    // a(int, long) later reads by index.
                    case 0:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encrypted[2] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encrypted[3] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encrypted[4] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encrypted[5] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encrypted[6] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encrypted[7] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encrypted[8] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encrypted[9] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encrypted[10] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encrypted[11] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encrypted[12] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encrypted[13] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encrypted[14] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encrypted[15] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encrypted[16] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encrypted[17] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encrypted[18] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encrypted[19] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encrypted[20] = StringDecoder7.F("",
                                (byte) 86, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encrypted[2] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encrypted[4] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encrypted[5] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encrypted[6] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encrypted[7] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encrypted[8] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encrypted[9] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encrypted[10] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encrypted[11] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encrypted[12] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encrypted[13] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encrypted[14] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encrypted[15] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encrypted[16] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encrypted[17] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encrypted[18] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encrypted[19] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encrypted[20] = StringDecoder7.B("",
                                (byte) 86, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 86, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 86, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The throw keyword here only satisfies the compiler; rethrow itself throws the
            // original throwable, so checked exceptions from Cipher escape without being wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * At login, applies the pending record's signed property to the player's profile. If there is
     * no record, it logs a warning and kicks the player, unless a forwarded handler has no
     * forwarder.
     */
    @EventHandler
    public void onLogin(PlayerLoginEvent event) {
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        Player player = event.getPlayer();
        InetAddress address = event.getAddress();
        InetAddress realAddress;
        try {
            // getRealAddress is missing on some server API versions, so NoSuchMethodError leaves
            // realAddress null and only the event address is checked.
            realAddress = event.getRealAddress();
        } catch (NoSuchMethodError e) {
            realAddress = null;
        }
        String name = player.getName();
        // The key format is the same as in onPreLogin: name followed by host address text, tried
        // for the event address first and then for the real address.
        PendingLogin pending = (PendingLogin) LoginCache.pending.getIfPresent(name
                + address.getHostAddress());
        if (pending == null && realAddress != null) {
            pending = (PendingLogin) LoginCache.pending.getIfPresent(name
                    + realAddress.getHostAddress());
        }
        LoginHandler loginHandler = plugin.getContext().getLoginHandler();
        if (pending == null) {
            // Only a ForwardedLoginHandler whose forwarder is null skips the kick and lets the
            // login through; any other handler, or a non-null forwarder, leads to the warning and
            // the kick.
            if (!(loginHandler instanceof ForwardedLoginHandler)
                    || ((ForwardedLoginHandler) loginHandler).getForwarder() != null) {
                // The warning is built as decrypted text, the name, decrypted text, the event's
                // simple class name and decrypted text. The same string is reused in the kick
                // message.
                String message = decryptSite13(logPrefixId, logPrefixSeed ^ logPrefixSeedMask) + name
                        + decryptSite14(logMiddleId, logMiddleSeed ^ logMiddleSeedMask)
                        + event.getClass().getSimpleName() + decryptSite15(logSuffixId & logSuffixIdMask, logSuffixSeed);
                PluginLogger.warn(message);
                PlayerLoginEvent.Result result = PlayerLoginEvent.Result.KICK_OTHER;
                // Five line slots are filled from decrypted pieces, and the third line includes
                // the warning text. TextUtil.joinLines combines them into the KICK_OTHER message.
                String[] lines = new String[kickLineCount];
                lines[firstLineIndex] = decryptSite16(firstLineId, firstLineSeed);
                lines[secondLineIndex] = decryptSite17(secondLineId & secondLineIdMask, secondLineSeed);
                lines[thirdLineIndex] = decryptSite18(thirdLineId, thirdLineSeed ^ thirdLineSeedMask) + message;
                lines[fourthLineIndex] = decryptSite19(fourthLineId, fourthLineSeed);
                lines[fifthLineIndex] = decryptSite20(fifthLineId & fifthLineIdMask, fifthLineSeed);
                event.disallow(result, TextUtil.joinLines(lines));
            }
            return;
        }
        // A record without property data leaves the profile untouched while still allowing the
        // login.
        PropertyData property = pending.property;
        if (property != null) {
            setProfileProperty(player, property.value, property.signature);
        }
    }

    /**
     * Throws any throwable without declaring it. The cast to the type variable T is unchecked and
     * erased, so the original object propagates as it is, and the return type lets callers write
     * throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Keeps one linked result or one linkage failure per call-site cell. The first result stored
     * in a cell is final, and a stored failure is thrown again on every later use.
     */
    private static final class CallSiteCache {
        /**
         * 22 cells: cell 0 for decryptSite0, cell 1 for the shared bootstrap handle, and cells 2
         * to 21 for decryptSite1 to decryptSite20.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(22);

        final java.lang.Object value;
        final java.lang.LinkageError error;

        CallSiteCache(java.lang.Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, java.lang.Object value, java.lang.LinkageError error) {
            // compareAndSet only writes into an empty cell, so when threads race to link a cell,
            // all of them read back the winner's entry instead of their own.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return (CallSiteCache) cells.get(index);
        }

        java.lang.Object get() {
            // A cached LinkageError is thrown again here, so a site that failed to link keeps
            // failing with the same error rather than retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with (lookup, name, type) and accepts the result only as a
         * CallSite whose target type equals the requested type. It rejects other objects with
         * ClassCastException and mismatched types with WrongMethodTypeException.
         */
        static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                java.lang.Object result = bootstrap.invokeWithArguments(args);
                if (result instanceof java.lang.invoke.CallSite) {
                    java.lang.Object callSite = result;
                    // args[2] is the MethodType that callers pass third, after the lookup and the
                    // name.
                    if (((java.lang.invoke.CallSite) callSite).getTarget().type().equals(args[2])) {
                        return callSite;
                    }
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                throw new java.lang.ClassCastException();
            }
            catch (java.lang.Error error) {
                // Errors, including the two thrown above, pass through unwrapped; any other
                // throwable becomes a BootstrapMethodError.
                throw (java.lang.Error) error;
            }
            catch (java.lang.Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (java.lang.Error error) {
                throw (java.lang.Error) error;
            }
            catch (java.lang.Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective exception into a LinkageError that can be cached. An underlying
         * LinkageError cause is reused as it is; otherwise the error type follows the exception
         * type, with IncompatibleClassChangeError as the default.
         */
        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException cause) {
            java.lang.LinkageError marker;
            if (cause.getCause() instanceof java.lang.LinkageError) {
                marker = (java.lang.LinkageError) cause.getCause();
            }
            else {
                marker = new java.lang.IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof java.lang.IllegalAccessException) {
                    marker = new java.lang.IllegalAccessError(cause.getMessage());
                }
                if (cause instanceof java.lang.NoSuchMethodException) {
                    marker = new java.lang.NoSuchMethodError(cause.getMessage());
                }
                if (cause instanceof java.lang.NoSuchFieldException) {
                    marker = new java.lang.NoSuchFieldError(cause.getMessage());
                }
                // The cause chain is kept: the reflective exception's own cause if it has one,
                // otherwise the reflective exception itself.
                marker.initCause((cause.getCause() == null) ? cause : cause.getCause());
            }
            return marker;
        }

        /**
         * Same unchecked throw as rethrow: the throwable leaves unchanged, so exceptions from
         * invokeExact reach the caller of decryptSiteN as they are.
         */
        static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Feeds siteStringKey during class initialization. It links cell 0 on first call and then
     * invokes the site target with the int and long arguments.
     */
    private static java.lang.String decryptSite0(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // Linking needs the bootstrap handle from cell 1 first, so a failure there is
                // cached in both cells.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String. The String
            // cast and the primitive arguments supply that type, and CallSiteCache.site has
            // already checked the target against it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves once and caches, in cell 1, a static method of this class with the (Lookup, String,
     * MethodType)Object signature from bootstrapType. All decryptSiteN methods share this cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(LoginListener2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into LinkageErrors by failure before
                // caching, so CallSiteCache.get can throw them unchecked.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string site requests: two arguments, int then long, returning String.
     * CallSiteCache.site compares each linked target against it.
     */
    private static java.lang.invoke.MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the name of the no-argument WrappedGameProfile method that is resolved into
     * getPropertiesMethod.
     */
    private static java.lang.String decryptSite1(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the substring that is replaced in the property-map class name.
     */
    private static java.lang.String decryptSite2(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the replacement inserted into the property-map class name.
     */
    private static java.lang.String decryptSite3(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the property-map class name before the substring replacement.
     */
    private static java.lang.String decryptSite4(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the method name for putPropertyMethod.
     */
    private static java.lang.String decryptSite5(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the method name bound by getHandleAccessor.
     */
    private static java.lang.String decryptSite6(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the name given to the new WrappedSignedProperty in setProfileProperty.
     */
    private static java.lang.String decryptSite7(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the key under which the primary path puts the property.
     */
    private static java.lang.String decryptSite8(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the method name that the fallback path looks up on the handle's map class.
     */
    private static java.lang.String decryptSite9(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the key under which the fallback path stores the property handle.
     */
    private static java.lang.String decryptSite10(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the warning text logged, with the player appended, when the fallback
     * method is missing.
     */
    private static java.lang.String decryptSite11(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the message of the RuntimeException thrown from the primary property path.
     */
    private static java.lang.String decryptSite12(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the text placed before the player name in the login warning.
     */
    private static java.lang.String decryptSite13(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the text between the player name and the event class name in the login
     * warning.
     */
    private static java.lang.String decryptSite14(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the text that ends the login warning.
     */
    private static java.lang.String decryptSite15(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the first kick-message line.
     */
    private static java.lang.String decryptSite16(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18; supplies the second kick-message line.
     */
    private static java.lang.String decryptSite17(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19; supplies the text placed before the login warning on the third kick-message line.
     */
    private static java.lang.String decryptSite18(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20; supplies the fourth kick-message line.
     */
    private static java.lang.String decryptSite19(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 21, the last of the 22 cells; supplies the fifth kick-message line.
     */
    private static java.lang.String decryptSite20(int customEncryptedInt, long customEncryptionKey) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(customEncryptedInt, customEncryptionKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

}
