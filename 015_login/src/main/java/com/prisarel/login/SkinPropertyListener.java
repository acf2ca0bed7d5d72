/*
 * Adds a stored, signed skin property to a player's game profile at login. The static block runs
 * in a fixed order, because each step reads what the one before it wrote: it builds the int table
 * (initConstants), derives index/secret pairs from it, allocates the string caches and fills the
 * encoded cache (initEncryptedStrings), then resolves the game-profile class and an accessor on
 * it. At login, onPlayerLogin finds the player's pending entry in PremiumCache and passes its
 * value and signature to injectSkinProperty. That method first tries the ProtocolLib property map
 * and, if that fails, makes a reflective call on the profile handle. Names and messages come from
 * the linkCall methods, which bind call sites lazily and cache them, failures included, in
 * CallLinkage.cells.
 */
package com.prisarel.login;

import com.comphenix.protocol.reflect.accessors.Accessors;
import com.comphenix.protocol.reflect.accessors.MethodAccessor;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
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
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * Registered as a Bukkit listener; holds no instance state, since every field is static and set
 * once when the class initialises.
 */
public class SkinPropertyListener
implements BukkitListenerRegistrar {
    /**
     * Length of cacheB, the decrypted-string cache; computed from the constants table in the
     * static block.
     */
    static int decodedCount;
    /**
     * Decrypted strings by index; a null slot means decryptString has not filled it yet.
     */
    static String[] cacheB;
    /**
     * ANDed with propertyNameIndexA to form the index passed to linkCall1.
     */
    static int propertyNameIndexB;
    static int methodArgCount;
    static int firstArgIndex;
    /**
     * Each ...SecretA/...SecretB pair is combined with XOR where it is used, so only the XOR of
     * the two reaches a linkCall method.
     */
    static long accessorNameSecretB;
    static long errorMessageSecretA;
    static long mapKeySecretA;
    static int secondArgSlot;
    static long accessorNameSecretA;
    /**
     * Seed for the key built in initEncryptedStrings; assigned there, not in the static block.
     */
    static long cipherA;
    static long propertyNameSecret;
    static int mapKeyIndex;
    /**
     * Encoded Base64 strings by index, written by initEncryptedStrings and read by decryptString;
     * its length is encodedCount.
     */
    static String[] cacheA;
    static int invokeArgCount;
    static long mapKeySecretB;
    static long methodNameSecretA;
    static int propertyNameIndexA;
    static int accessorNameIndex;
    static int errorMessageIndex;
    static int encodedCount;
    /**
     * Game-profile class looked up through ProtocolLib's MinecraftReflection, once at class
     * initialisation.
     */
    static final Class<?> gameProfileClass;
    /**
     * Used only in the fallback path of injectSkinProperty; its method name comes from linkCall0,
     * and its parameter-type array holds accessorParamCount null entries.
     */
    static final MethodAccessor profileHandleAccessor;
    static long methodNameSecretB;
    /**
     * Shared int table read by most static computations; it stays null until initConstants runs.
     */
    static int[] constants;
    static long errorMessageSecretB;
    static int methodNameIndex;
    static int firstArgSlot;
    static long firstArgSecret;
    static int accessorParamCount;

    static {
        // initConstants must run first, because most assignments below index into the constants
        // table and would hit a null array before it exists.
        SkinPropertyListener.initConstants();
        propertyNameIndexA = Integer.reverse(constants[0]);
        propertyNameIndexB = (constants[1] >>> constants[2] | constants[1] << (constants[2] ^ constants[1]) + constants[3]) & constants[1];
        propertyNameSecret = Long.reverse(5282593135775402112L);
        mapKeyIndex = (constants[4] >>> constants[5] | constants[4] << -constants[5]) & constants[1];
        mapKeySecretA = Long.reverse(1823828621954861184L);
        mapKeySecretB = Long.reverse(5764607523034234880L);
        invokeArgCount = (constants[0] >>> constants[6] | constants[0] << (constants[6] ^ constants[1]) + constants[3]) & constants[1];
        methodNameIndex = constants[7] >>> constants[8] | constants[7] << -constants[8];
        methodNameSecretA = Long.reverse(1823828621954861184L);
        methodNameSecretB = Long.reverse(5764607523034234880L);
        methodArgCount = Integer.reverse(constants[9]);
        firstArgSlot = Integer.reverse(constants[0]);
        firstArgIndex = constants[10] >>> constants[11] | constants[10] << (constants[11] ^ constants[1]) + constants[3];
        firstArgSecret = Long.reverse(5282593135775402112L);
        secondArgSlot = constants[12] >>> constants[13] | constants[12] << -constants[13];
        errorMessageIndex = Integer.reverse(constants[14]);
        errorMessageSecretA = Long.reverse(1823828621954861184L);
        errorMessageSecretB = Long.reverse(5764607523034234880L);
        decodedCount = constants[10] >>> constants[15] | constants[10] << (constants[15] ^ constants[1]) + constants[3];
        encodedCount = Integer.reverse(constants[16]);
        accessorNameIndex = Integer.reverse(constants[17]);
        accessorNameSecretA = Long.reverse(1823828621954861184L);
        accessorNameSecretB = Long.reverse(5764607523034234880L);
        accessorParamCount = (constants[0] >>> constants[18] | constants[0] << -constants[18]) & constants[1];
        // The caches are allocated before initEncryptedStrings, which writes into cacheA by index;
        // reversing the order would throw a NullPointerException.
        cacheB = new String[decodedCount];
        cacheA = new String[encodedCount];
        SkinPropertyListener.initEncryptedStrings();
        // Resolved last, because the accessor lookup needs the game-profile class and a name from
        // linkCall0, which depends on everything set above.
        gameProfileClass = MinecraftReflection.getGameProfileClass();
        profileHandleAccessor = Accessors.getMethodAccessor(gameProfileClass, SkinPropertyListener.linkCall0(accessorNameIndex, accessorNameSecretA ^ accessorNameSecretB), new Class[accessorParamCount]);
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String decryptString(int cacheIndex, long secret) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the secret XORed with two fixed values, so a given index/secret pair always
        // yields the same key and the same plaintext.
        long key = secret ^ 0xaL ^ 0x8AF8D3494ADC79FBL;
        // On a cache miss the cipher work runs once for this index; later calls skip straight to
        // the return.
        if (cacheB[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte)6, 68));
                skf = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)6, 70));
            }
            catch (Exception e) {
                // A failure to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException, so callers only see the declared crypto exceptions from the
                // steps below.
                throw new RuntimeException(StringDecoder7.C("", (byte)6, 67));
            }
            "".length();
            if (-StringDecoder7.D("", (byte)6, 68).length() >= 0) {
                return null;
            }
            // Slot constants[0] receives key >>> constants[20]; the loop from constants[3] up to
            // constants[19] fills slot i with key shifted left by i*constants[19] and then right
            // by constants[20], one byte of the derived long per slot.
            byte[] keyBytes = new byte[constants[19]];
            keyBytes[constants[0]] = (byte)(key >>> constants[20]);
            int i = constants[3];
            while (i < constants[19]) {
                keyBytes[i] = (byte)(key << i * constants[19] >>> constants[20]);
                ++i;
                "".length();
                if (StringDecoder7.A("", (byte)6, 65).length() == StringDecoder7.F("", (byte)6, 70).length()) {
                    return null;
                }
            }
            // The IV is all zero bytes and the same length as keyBytes; the operation mode passed
            // to init is constants[7].
            cipher.init(constants[7], skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[19]]));
            // The stored string is Base64-decoded, run through the cipher in a single doFinal call
            // and read as UTF-8. A null cacheA slot fails in the decoder, and a wrong key surfaces
            // as BadPaddingException or IllegalBlockSizeException.
            cacheB[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(cacheA[cacheIndex])), StandardCharsets.UTF_8);
        }
        return cacheB[cacheIndex];
    }

    /**
     * Acts only on logins the server has already allowed and only when the skin option is on;
     * denied logins and a disabled option leave the profile untouched.
     */
    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        if (!ConfigSetting.SKIN_OPTION.isEnabled()) {
            return;
        }
        Player player = event.getPlayer();
        // Scans the pending entries and compares names with equals, so a match must be exact and
        // case-sensitive.
        for (ResourceEntry entry : PremiumCache.getPending().values()) {
            if (!entry.getName().equals(player.getName())) {
                "".length();
                if (StringDecoder7.F("", (byte)45, 70).length() < ((0x89 ^ 0xa1) & ~(0x58 ^ 0x70))) {
                    return;
                }
                continue;
            }
            // A matching entry with a null handler ends the scan without injecting anything.
            SignedProperty skin = entry.getHandler();
            if (skin != null) {
                this.injectSkinProperty(player, skin.first, skin.second);
                "".length();
                if (StringDecoder7.F("", (byte)45, 70).length() < StringDecoder7.D("", (byte)45, 68).length()) {
                    return;
                }
            }
            // Stops at the first entry whose name matches, so a later entry with the same name is
            // never used.
            break;
        }
    }

    /**
     * Builds a cipher and key from cipherA in the same way as decryptString, then fills cacheA
     * through a switch that writes a fixed set of indexes for each pass.
     */
    static void initEncryptedStrings() {
        try {
            cipherA = 77391805683987096L;
            long key = cipherA ^ 0x8AF8D3494ADC79FBL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte)66, 70));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)66, 68));
            byte[] keyBytes = new byte[constants[19]];
            keyBytes[constants[0]] = (byte)(key >>> constants[20]);
            int i = constants[3];
            while (i < constants[19]) {
                keyBytes[i] = (byte)(key << i * constants[19] >>> constants[20]);
                ++i;
                "".length();
                if (((0x27 ^ 0x64 ^ (0xe ^ 0x69)) & (0xf2 ^ 0x81 ^ (0x7f ^ 0x28)
                        ^ -StringDecoder7.E("", (byte)66, 69).length()))
                        <= -StringDecoder7.C("", (byte)66, 67).length()) {
                    return;
                }
            }
            cipher.init(constants[7], skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[19]]));
            // The loop runs j from constants[0] up to constants[3]; a later case that writes the
            // same index overwrites the earlier value, so each slot keeps whatever the last case
            // reached stored there.
            int count = constants[3];
            int j = constants[0];
            while (j < count) {
                switch (j) {
                    case 0: {
                        cacheA[constants[0]] = StringDecoder7.F("", (byte)66, 70);
                        cacheA[constants[3]] = StringDecoder7.C("", (byte)66, 67);
                        cacheA[constants[7]] = StringDecoder7.C("", (byte)66, 67);
                        cacheA[constants[21]] = StringDecoder7.E("", (byte)66, 69);
                        cacheA[constants[22]] = StringDecoder7.A("", (byte)66, 65);
                        cacheA[constants[23]] = StringDecoder7.B("", (byte)66, 66);
                        "".length();
                        if (-StringDecoder7.E("", (byte)66, 69).length() > 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        cacheA[constants[0]] = StringDecoder7.D("", (byte)66, 68);
                        cacheA[constants[3]] = StringDecoder7.E("", (byte)66, 69);
                        cacheA[constants[7]] = StringDecoder7.A("", (byte)66, 65);
                        cacheA[constants[21]] = StringDecoder7.B("", (byte)66, 66);
                        cacheA[constants[22]] = StringDecoder7.C("", (byte)66, 67);
                        cacheA[constants[23]] = StringDecoder7.A("", (byte)66, 65);
                        "".length();
                        if (StringDecoder7.C("", (byte)66, 67).length()
                                != StringDecoder7.A("", (byte)66, 65).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        cacheA[constants[0]] = StringDecoder7.A("", (byte)66, 65);
                        "".length();
                        if (StringDecoder7.F("", (byte)66, 70).length() >= (0x2f ^ 0x57 ^ (0x3f ^ 0x43))) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        cacheA[constants[0]] = StringDecoder7.A("", (byte)66, 65);
                        break;
                    }
                    default:
                        break;
                }
                ++j;
                "".length();
                if (-StringDecoder7.A("", (byte)66, 65).length() > 0) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.B("", (byte)66, 66).length()
                    <= -StringDecoder7.A("", (byte)66, 65).length()) {
                return;
            }
        }
        catch (Throwable undeclared) {
            // Any Throwable, checked or not, is rethrown unchanged through sneakyThrow, so static
            // initialisation fails with the original exception.
            throw SkinPropertyListener.sneakyThrow(undeclared);
        }
    }

    // Bootstrap for the linked string calls: binds a static method of this class to a mutable call site
    static Object bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The target's name and descriptor come from StringDecoder7, and asType adapts the handle
        // to the requested type, so the target-type check in CallLinkage.site passes whenever the
        // adaptation succeeds.
        try {
            return new MutableCallSite(lookup.findStatic(SkinPropertyListener.class,
                    StringDecoder7.F("", (byte)10, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)10, 68),
                    SkinPropertyListener.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // Lookup or adaptation failures are reported with the requested name and type
            // appended, and the cause is kept.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.E("", (byte)10, 69)).append(name)
                    .append(StringDecoder7.C("", (byte)10, 67))
                    .append(type.toString())), e);
        }
    }

    /**
     * Builds a signed property from value and signature and stores it in the player's profile,
     * through the ProtocolLib wrapper when possible.
     */
    final void injectSkinProperty(Player player, String value, String signature) {
        WrappedGameProfile gameProfile = WrappedGameProfile.fromPlayer(player);
        // The property name comes from linkCall1, using the AND of the two index parts; value and
        // signature pass through unchanged.
        WrappedSignedProperty signedProperty = WrappedSignedProperty.fromValues(SkinPropertyListener.linkCall1(propertyNameIndexA & propertyNameIndexB, propertyNameSecret), value, signature);
        try {
            // Stored in the profile's property map under a key from linkCall2; a
            // ClassCastException here switches to the reflective fallback instead of failing the
            // login.
            gameProfile.getProperties().put(SkinPropertyListener.linkCall2(mapKeyIndex, mapKeySecretA ^ mapKeySecretB), signedProperty);
            "".length();
        }
        catch (ClassCastException e) {
            // Falls back to adding the raw property through the profile handle
            Object handle = profileHandleAccessor.invoke(gameProfile.getHandle(), new Object[invokeArgCount]);
            // The method name and the first argument are both linked strings; the array must be
            // long enough (methodArgCount) to hold both firstArgSlot and secondArgSlot.
            try {
                String methodName = SkinPropertyListener.linkCall3(methodNameIndex, methodNameSecretA ^ methodNameSecretB);
                Object[] arguments = new Object[methodArgCount];
                arguments[firstArgSlot] = SkinPropertyListener.linkCall4(firstArgIndex, firstArgSecret);
                arguments[secondArgSlot] = signedProperty.getHandle();
                // getMethod searches public methods for a (String, runtime class of the property
                // handle) signature; because the exact runtime class is used, a method declared
                // with a supertype parameter is not found.
                handle.getClass().getMethod(methodName, String.class, signedProperty.getHandle().getClass()).invoke(handle, arguments);
                "".length();
            }
            catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
                // Reflection failures are logged with a linked message followed by the player, and
                // the method returns without adding the property.
                LoginLogger.logException(SkinPropertyListener.linkCall5(errorMessageIndex, errorMessageSecretA ^ errorMessageSecretB) + player, ex);
                return;
            }
            "".length();
            if (StringDecoder7.F("", (byte)123, 70).length() <= ((0x8f
                    ^ 0xc7 ^ (0x69 ^ 0x1e)) & (0xc3 ^ 0xb8 ^ (0xe4 ^ 0xa0)
                    ^ -StringDecoder7.C("", (byte)123, 67).length()))) {
                return;
            }
            return;
        }
        "".length();
        if (((0x78 ^ 0x6b ^ (0xdc ^ 0x84) & ~(0x5b ^ 3)) & (0xcc ^ 0x8f ^ (0x10 ^ 0x40)
                ^ -StringDecoder7.D("", (byte)123, 68).length()))
                > StringDecoder7.A("", (byte)123, 65).length()) {
            return;
        }
    }

    /**
     * Fills the 24-slot table. Some entries are fixed arithmetic and others are lengths of
     * StringDecoder7 results, so the table depends on that class and must be built before anything
     * reads it.
     */
    static void initConstants() {
        constants = new int[24];
        SkinPropertyListener.constants[0] = (0x85 ^ 0x8d ^ (0xf5 ^ 0xa6)) & (175 + 155 - 306 + 169 ^ 34 + 111 - 16 + 25
                ^ -StringDecoder7.A("", (byte)50, 65).length());
        SkinPropertyListener.constants[1] = -StringDecoder7.A("", (byte)50, 65).length();
        SkinPropertyListener.constants[2] = 134 + 179 - 70 + 11;
        SkinPropertyListener.constants[3] = StringDecoder7.F("", (byte)50, 70).length();
        SkinPropertyListener.constants[4] = ~0x20fe & 0x4020fe;
        SkinPropertyListener.constants[5] = 107 + 9 - -4 + 62;
        SkinPropertyListener.constants[6] = 129 + 182 - 176 + 106 ^ 125 + 118 - 197 + 86;
        SkinPropertyListener.constants[7] = StringDecoder7.A("", (byte)50, 65).length();
        SkinPropertyListener.constants[8] = 0x55 ^ 0x15;
        SkinPropertyListener.constants[9] = -(~0x412 & 0x3677) & (~0x419a & 0x400073fe);
        SkinPropertyListener.constants[10] = (0x31 ^ 0x61) + (0xc7 ^ 0xa0) - (0xd0 ^ 0x87) + (0x38 ^ 0x58);
        SkinPropertyListener.constants[11] = 13 + 68 - 49 + 97 + (0xe4 ^ 0xac) - (149 + 102 - 181 + 121) + (69 + 124 - 21 + 16);
        SkinPropertyListener.constants[12] = ~0x4f58 & 0x204f58;
        SkinPropertyListener.constants[13] = 0x6a ^ 0x5e ^ (0xec ^ 0x8d);
        SkinPropertyListener.constants[14] = ~0x4e8f & 0x20004e8f;
        SkinPropertyListener.constants[15] = (0xe ^ 0x12) + (0xba ^ 0xac) - -(0x45 ^ 0xf) + (0x76 ^ 0x5f);
        SkinPropertyListener.constants[16] = -(~0x4e & 0x74ff) & (~0xb03 & 0x60007fb3);
        SkinPropertyListener.constants[17] = -(-(~0x511c & 0x57ff) & (~0x4818 & 0x60004efa));
        SkinPropertyListener.constants[18] = 170 + 98 - 177 + 160;
        SkinPropertyListener.constants[19] = 0xa ^ 2;
        SkinPropertyListener.constants[20] = 0x36 ^ 0xe;
        SkinPropertyListener.constants[21] = StringDecoder7.D("", (byte)50, 68).length();
        SkinPropertyListener.constants[22] = 0x8b ^ 0x8f;
        SkinPropertyListener.constants[23] = 0x24 ^ 0x21;
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * pass through. The RuntimeException return type only lets callers write throw, since the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * On first use it gets the bootstrap method from bootstrapHandle, builds an (int, long) ->
     * String call site through CallLinkage.site and stores it in cells slot 0; later calls reuse
     * the stored site and invoke its current target with index and key.
     */
    private static String linkCall0(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(SkinPropertyListener.bootstrapHandle(), MethodHandles.lookup(), "", SkinPropertyListener.stringCallType()), null);
            }
            catch (LinkageError error) {
                // A LinkageError raised while linking is stored too, so later calls rethrow that
                // same error instead of retrying.
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires exactly the (int, long) -> String signature, which is why the
            // arguments stay primitive and the result is cast to String, matching stringCallType.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            // Anything thrown by the target, checked or not, propagates unchanged through pass.
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Resolves the bootstrap method once into cells slot 1, which all linkCall methods share;
     * reflective failures become matching LinkageErrors through CallLinkage.failure and are cached
     * like successes.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(SkinPropertyListener.class, "", SkinPropertyListener.bootstrapType()), null);
            }
            catch (ReflectiveOperationException exception) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(exception));
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * The usual bootstrap shape: lookup, name and requested type in, call site out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The type used by every linked string call: an int index and a long key, returning String.
     */
    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same pattern as linkCall0 with cells slot 2; supplies the skin property's name.
     */
    private static String linkCall1(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(SkinPropertyListener.bootstrapHandle(), MethodHandles.lookup(), "", SkinPropertyListener.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same pattern with cells slot 3; supplies the key under which the property is put into the
     * map.
     */
    private static String linkCall2(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(SkinPropertyListener.bootstrapHandle(), MethodHandles.lookup(), "", SkinPropertyListener.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same pattern with cells slot 4; supplies the method name for the reflective fallback.
     */
    private static String linkCall3(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(SkinPropertyListener.bootstrapHandle(), MethodHandles.lookup(), "", SkinPropertyListener.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same pattern with cells slot 5; supplies the first argument of the fallback call.
     */
    private static String linkCall4(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(SkinPropertyListener.bootstrapHandle(), MethodHandles.lookup(), "", SkinPropertyListener.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same pattern with cells slot 6; supplies the message logged when the fallback fails.
     */
    private static String linkCall5(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(SkinPropertyListener.bootstrapHandle(), MethodHandles.lookup(), "", SkinPropertyListener.stringCallType()), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Per-slot record of a linking result: it holds either the linked value or the error that
     * linking produced.
     */
    private static final class CallLinkage {
        /**
         * Seven slots: 0 and 2 to 6 hold the linkCall call sites, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored record when threads race; a losing thread's record
         * is discarded and every caller returns what the array holds.
         */
        static CallLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Throws a cached linking error on each access, so a slot that failed once stays failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * values are the lookup, the name and the requested type. The result must be a CallSite
         * whose target type equals values[2]; otherwise a ClassCastException or
         * WrongMethodTypeException is thrown, and the catch below wraps it.
         */
        static Object site(MethodHandle bootstrap, Object ... values) {
            try {
                Object result = bootstrap.invokeWithArguments(values);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(values[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                // Errors pass through unchanged, while any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with Lookup first, invokes it,
         * then passes the result through an identity handle of the class in values[2], which casts
         * it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object ... values) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)values[2]).invoke(bootstrap.invokeWithArguments(values));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError of the same kind. An existing LinkageError
         * cause is returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when one exists, otherwise the exception
            // itself, so the stack trace still leads back to the reflective failure.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as sneakyThrow, used by the linkCall methods to pass target
         * failures through.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
