/*
 * Handles two Bukkit login events around a pending login session and, when the session carries
 * skin data, writes a signed property onto the joining player's game profile by reflection. Both
 * handlers find the session in PendingLoginCache under the player name joined to a host address,
 * trying the event address first and the raw address second. onAsyncPreLogin runs the session's
 * onDisconnect callback. onPlayerLogin either kicks the player when no session exists or passes
 * the session's value and signature pair to sendSkinProperty. Every text literal comes from a
 * linkedStringN helper, which links a call site once, caches it in a CallSiteCell slot, and
 * decrypts a Base64 entry of encodedStrings on first use.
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
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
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
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * Instances hold only the plugin reference. The reflection handles and string tables are static,
 * so every instance shares them and they are resolved once, when the class is initialized.
 */
public class SkinPropertyListener implements CompletionListener {

    /**
     * Public method found on WrappedGameProfile by a name from linkedString1. sendSkinProperty
     * invokes it on the wrapped profile, and its result becomes the receiver of
     * setPropertiesMethod.
     */
    private static Method getProfileMethod;
    /**
     * Two-parameter (Object, Object) method on the class returned by ClassResolver.
     * sendSkinProperty calls it with the property key from linkedString8 and the signed property.
     */
    private static Method setPropertiesMethod;

    /**
     * Server GameProfile class as reported by ProtocolLib. getHandleMethod is resolved against it
     * in the static initializer.
     */
    private static final Class<?> gameProfileClass;
    /**
     * Accessor used only in the fallback path of sendSkinProperty. It is invoked with the
     * profile's raw handle to reach an object that exposes a (String, property) method.
     */
    private static final MethodAccessor getHandleMethod;
    /**
     * Decoded first in the static initializer, so the bootstrap handle in cell 1 and the call site
     * in cell 0 are linked before any other string site.
     */
    private static final String preloadedString;
    /**
     * Set after the first fallback failure is logged. From then on, further failures are logged
     * only while ErrorLogger reports debug mode.
     */
    private static boolean kickWarningShown = false;
    /**
     * Assigned at the start of initEncodedStrings and XORed with a constant there to form the long
     * whose eight bytes become the DES key.
     */
    private static long stringSeed;

    /**
     * Supplies the context whose session manager decides whether a missing session leads to a
     * kick.
     */
    private final nLoginBukkit plugin;

    /**
     * Number of slots for the decoded strings
     */
    private static int stringCount = Integer.reverse(-1476395008);

    /**
     * Number of slots for the encoded strings
     */
    private static int encodedCount = 336 >>> 36 | 336 << -36;

    /**
     * Cache of plaintext strings, filled lazily by a() per index. A null slot means the entry has
     * not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts written by initEncodedStrings. a() reads encodedStrings[index] for the
     * same index it caches, so both arrays must be long enough for every index any site passes.
     */
    private static String[] encodedStrings;

    // Index and key arguments for the linked string sites
    private static int preloadIndex = 234881024 >>> 216 | 234881024 << -216;
    /**
     * Where a field ends in SeedMask, the call site XORs it with the matching Seed field. Where
     * one ends in IndexMask, the call site ANDs it with the matching Index field. Editing either
     * field of a pair changes which slot is read or which key a() derives.
     */
    private static long preloadSeed = Long.reverse(2983569448821327801L);
    private static long preloadSeedMask = Long.reverse(2017612633061982208L);
    private static int profileGetterIndex = 245760 >>> 142 | 245760 << -142;
    /**
     * Combined with profileGetterIndex by AND in the static initializer before the value reaches
     * linkedString1.
     */
    private static int profileGetterIndexMask = (-1 >>> 48 | -1 << -48) & ~0;
    private static long profileGetterSeed = Long.reverse(3848260577276463033L);
    private static int replaceTargetIndex = (278528 >>> 78 | 278528 << -78) & ~0;
    private static long replaceTargetSeed = Long.reverse(2983569448821327801L);
    private static long replaceTargetSeedMask = Long.reverse(2017612633061982208L);
    private static int replacementIndex = Integer.reverse(1207959552);
    private static long replacementSeed = Long.reverse(2983569448821327801L);
    private static long replacementSeedMask = Long.reverse(2017612633061982208L);
    private static int ownerClassIndex = Integer.reverse(134217728);
    /**
     * Combined with ownerClassIndex by AND before the value reaches linkedString4, which yields
     * the class name passed to ClassResolver.
     */
    private static int ownerClassIndexMask = -1 >>> 189 | -1 << -189;
    private static long ownerClassSeed = Long.reverse(3848260577276463033L);
    private static int setterNameIndex = (608 >>> 229 | 608 << ~229 + 1) & ~0;
    private static long setterNameSeed = Long.reverse(2983569448821327801L);
    private static long setterNameSeedMask = Long.reverse(2017612633061982208L);
    private static int accessorNameIndex = (10 >>> 159 | 10 << ~159 + 1) & ~0;
    private static long accessorNameSeed = Long.reverse(2983569448821327801L);
    private static long accessorNameSeedMask = Long.reverse(2017612633061982208L);
    private static int propertyNameIndex = Integer.reverse(268435456);
    private static long propertyNameSeed = Long.reverse(2983569448821327801L);
    private static long propertyNameSeedMask = Long.reverse(2017612633061982208L);
    private static int propertyKeyIndex = Integer.reverse(-1879048192);
    private static long propertyKeySeed = Long.reverse(2983569448821327801L);
    private static long propertyKeySeedMask = Long.reverse(2017612633061982208L);
    private static int fallbackMethodIndex = Integer.reverse(1342177280);
    private static long fallbackMethodSeed = Long.reverse(2983569448821327801L);
    private static long fallbackMethodSeedMask = Long.reverse(2017612633061982208L);
    private static int fallbackKeyIndex = Integer.reverse(-805306368);
    private static long fallbackKeySeed = Long.reverse(3848260577276463033L);
    private static int warningIndex = 6144 >>> 73 | 6144 << -73;
    /**
     * Combined with warningIndex by AND before the value reaches linkedString11, which gives the
     * text placed before the player in the fallback warning.
     */
    private static int warningIndexMask = -1 >>> 77 | -1 << ~77 + 1;
    private static long warningSeed = Long.reverse(3848260577276463033L);
    private static int failureIndex = Integer.reverse(-1342177280);
    private static long failureSeed = Long.reverse(3848260577276463033L);
    private static int missingPrefixIndex = Integer.reverse(0);
    private static long missingPrefixSeed = Long.reverse(2983569448821327801L);
    private static long missingPrefixSeedMask = Long.reverse(2017612633061982208L);
    private static int missingMiddleIndex = (16777216 >>> 56 | 16777216 << -56) & ~0;
    private static long missingMiddleSeed = Long.reverse(2983569448821327801L);
    private static long missingMiddleSeedMask = Long.reverse(2017612633061982208L);
    private static int missingSuffixIndex = Integer.reverse(1073741824);
    private static long missingSuffixSeed = Long.reverse(2983569448821327801L);
    private static long missingSuffixSeedMask = Long.reverse(2017612633061982208L);
    private static int kickFirstLineIndex = 384 >>> 167 | 384 << ~167 + 1;
    private static long kickFirstLineSeed = Long.reverse(3848260577276463033L);
    private static int kickSecondLineIndex = Integer.reverse(536870912);
    /**
     * Index masks for two of the kick lines. Each is ANDed with its index field when the kick
     * message is built in onPlayerLogin.
     */
    private static int kickSecondLineIndexMask = Integer.reverse(-1);
    private static long kickSecondLineSeed = Long.reverse(3848260577276463033L);
    private static int kickDetailLineIndex = Integer.reverse(-1610612736);
    private static int kickDetailLineIndexMask = Integer.reverse(-1);
    private static long kickDetailLineSeed = Long.reverse(3848260577276463033L);
    private static int kickFourthLineIndex = (1536 >>> 104 | 1536 << ~104 + 1) & ~0;
    private static long kickFourthLineSeed = Long.reverse(2983569448821327801L);
    private static long kickFourthLineSeedMask = Long.reverse(2017612633061982208L);
    private static int kickLastLineIndex = (114688 >>> 78 | 114688 << -78) & ~0;
    private static long kickLastLineSeed = Long.reverse(2983569448821327801L);
    /**
     * Every index and key field above is a static initializer declared above the static block.
     * Java runs static initializers in textual order, so these values are already set when the
     * block reads them. Moving the block above them would leave them at zero.
     */
    private static long kickLastLineSeedMask = Long.reverse(2017612633061982208L);

    static {
        // Both tables must exist before initEncodedStrings fills encodedStrings and before any
        // linkedString call, because a() indexes them directly.
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        // Must come before the first linkedString call. a() decrypts encodedStrings[index], and
        // that slot is null until this method has run.
        initEncodedStrings();
        // First string site to link. It forces bootstrapHandle to resolve and populate cell 1
        // before the reflective lookups below use other sites.
        preloadedString = linkedString0(preloadIndex, preloadSeed ^ preloadSeedMask);
        try {
            // The method name comes from a string site, and getMethod finds only public methods,
            // inherited ones included.
            getProfileMethod = WrappedGameProfile.class.getMethod(linkedString1(profileGetterIndex & profileGetterIndexMask, profileGetterSeed));
            // Builds the class name by taking one decoded string and replacing every occurrence of
            // a second decoded string with a third. ClassResolver receives that name and an empty
            // array.
            Class<?> craftHumanEntityClass = ClassResolver.resolve(linkedString4(ownerClassIndex & ownerClassIndexMask, ownerClassSeed)
                    .replace(linkedString2(replaceTargetIndex, replaceTargetSeed ^ replaceTargetSeedMask), linkedString3(replacementIndex, replacementSeed ^ replacementSeedMask)), new String[0]);
            // Looked up with exactly (Object, Object) parameter types. A method declared with
            // narrower types would not match and would raise NoSuchMethodException here.
            setPropertiesMethod = craftHumanEntityClass.getMethod(linkedString5(setterNameIndex, setterNameSeed ^ setterNameSeedMask), Object.class, Object.class);
        } catch (NoSuchMethodException e) {
            // Thrown from a static initializer, this surfaces as ExceptionInInitializerError.
            // After that, every later use of the class fails with NoClassDefFoundError.
            throw new RuntimeException(e);
        }

        // Resolved after the try block, so a failure above stops initialization before ProtocolLib
        // is asked for the GameProfile class.
        gameProfileClass = MinecraftReflection.getGameProfileClass();
        // Accessor looked up by a decoded name on the GameProfile class. It is used only when the
        // primary reflective call in sendSkinProperty throws ClassCastException or
        // IllegalArgumentException.
        getHandleMethod = Accessors.getMethodAccessor(gameProfileClass, linkedString6(accessorNameIndex, accessorNameSeed ^ accessorNameSeedMask));
    }

    public SkinPropertyListener(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs after the async pre-login stage. It either kicks the player for lack of a session or
     * applies the session's skin value and signature.
     */
    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        // Logins that another handler has already denied are left untouched. The method returns
        // before any lookup or kick.
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }

        Player player = event.getPlayer();
        InetAddress address = event.getAddress();

        // Stays null when the server API lacks getRealAddress, so only the event address is tried.
        InetAddress rawAddress;
        try {
            rawAddress = event.getRealAddress();
        } catch (NoSuchMethodError ignore) {
            rawAddress = null;
        }

        String name = player.getName();
        LoginChannelSession session = PendingLoginCache.cache.getIfPresent(name + address.getHostAddress());
        // Second attempt with the raw address, used only when the first lookup missed and a raw
        // address is available.
        if (session == null && rawAddress != null) {
            session = PendingLoginCache.cache.getIfPresent(name + rawAddress.getHostAddress());
        }

        SessionManager sessionManager = plugin.getContext().getSessionManager();
        if (session == null) {
            // The kick happens when the session manager is not a Lifecycle, or is a Lifecycle
            // whose getCurrent() is non-null. Only a Lifecycle with a null current value lets the
            // missing session pass silently.
            if (!(sessionManager instanceof Lifecycle) || ((Lifecycle) sessionManager).getCurrent() != null) {
                // Three decoded pieces surround the player name and the event's simple class name.
                // For a PlayerLoginEvent the class part is "PlayerLoginEvent".
                String errorMessage = linkedString13(missingPrefixIndex, missingPrefixSeed ^ missingPrefixSeedMask) + name + linkedString14(missingMiddleIndex, missingMiddleSeed ^ missingMiddleSeedMask) + event.getClass().getSimpleName() + linkedString15(missingSuffixIndex, missingSuffixSeed ^ missingSuffixSeedMask);
                ErrorLogger.warn(errorMessage);
                // The kick text joins five decoded lines through TextLines.join. The third line
                // has the same errorMessage appended, so the player sees what was logged.
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, TextLines.join(new String[]{
                        linkedString16(kickFirstLineIndex, kickFirstLineSeed),
                        linkedString17(kickSecondLineIndex & kickSecondLineIndexMask, kickSecondLineSeed), linkedString18(kickDetailLineIndex & kickDetailLineIndexMask, kickDetailLineSeed) + errorMessage, linkedString19(kickFourthLineIndex, kickFourthLineSeed ^ kickFourthLineSeedMask), linkedString20(kickLastLineIndex, kickLastLineSeed ^ kickLastLineSeedMask)
                }));
            }
            // Returns whether or not the player was kicked. Without a session there is no skin
            // data to apply.
            return;
        }

        // The pair's first value is passed as the property value and its second as the signature.
        // A null pair means the session has no skin, and the player joins unchanged.
        StringPair skinValueSign = session.listener;
        if (skinValueSign != null) {
            sendSkinProperty(player, skinValueSign.first, skinValueSign.second);
        }
    }

    /**
     * Runs on the async pre-login thread. It uses the same name-plus-address lookup as
     * onPlayerLogin.
     */
    @EventHandler
    public void onAsyncPreLogin(AsyncPlayerPreLoginEvent event) {
        // Denied pre-logins are ignored, so onDisconnect never runs for a connection that is
        // already refused.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        InetAddress address = event.getAddress();
        InetAddress rawAddress;
        try {
            // getRawAddress may be missing from the server API. The resulting NoSuchMethodError
            // leaves rawAddress null, and only the event address is used.
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError ignore) {
            rawAddress = null;
        }

        String name = event.getName();
        // Same key rule as onPlayerLogin: the name followed directly by the host address string.
        LoginChannelSession session = PendingLoginCache.cache.getIfPresent(name + address.getHostAddress());
        if (session == null && rawAddress != null) {
            session = PendingLoginCache.cache.getIfPresent(name + rawAddress.getHostAddress());
        }

        // Without a cached session this handler does nothing.
        if (session == null) {
            return;
        }

        // Runs the session's disconnect callback when one is set. Here it runs during a pre-login
        // that is still allowed, not during an actual disconnect.
        if (session.onDisconnect != null) {
            session.onDisconnect.run();
        }
    }

    /**
     * Tries the reflective setter resolved in the static initializer first. If the receiver or
     * argument types do not fit, it falls back to a method found on the profile object behind
     * getHandleMethod.
     */
    private void sendSkinProperty(Player player, String skinValue, String skinSign) {
        WrappedGameProfile playerProfile = WrappedGameProfile.fromPlayer(player);
        // Property name, value and signature are wrapped together, so the signature stays tied to
        // its value.
        WrappedSignedProperty skinProperty = WrappedSignedProperty.fromValues(linkedString7(propertyNameIndex, propertyNameSeed ^ propertyNameSeedMask), skinValue, skinSign);

        try {
            // Copies the static handle into a local. The invoke call below uses that local, not
            // the field.
            Method setPropertiesMethod = SkinPropertyListener.setPropertiesMethod;
            // getProfileMethod is invoked with no arguments on the wrapped profile. Its result is
            // the receiver for setPropertiesMethod, which gets a decoded key and the property.
            // ClassCastException or IllegalArgumentException from either call switches to the
            // fallback.
            setPropertiesMethod.invoke(getProfileMethod.invoke(playerProfile), linkedString8(propertyKeyIndex, propertyKeySeed ^ propertyKeySeedMask), skinProperty);
        } catch (ClassCastException | IllegalArgumentException e) {
            // Fallback path: reaches the profile object through the ProtocolLib accessor, starting
            // from the raw handle of the wrapped profile.
            Object gameProfile = getHandleMethod.invoke(playerProfile.getHandle());
            try {
                Object handle = skinProperty.getHandle();
                // getMethod matches parameter types exactly. The second parameter must be the
                // runtime class of the property handle, or NoSuchMethodException leads to the
                // warning below.
                Method method = gameProfile.getClass().getMethod(linkedString9(fallbackMethodIndex, fallbackMethodSeed ^ fallbackMethodSeedMask), String.class, handle.getClass());
                // The key here comes from a different string site than the primary path's key,
                // linkedString10 instead of linkedString8.
                method.invoke(gameProfile, linkedString10(fallbackKeyIndex, fallbackKeySeed), handle);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
                // The warning is logged on the first fallback failure, and on every failure while
                // debug is on. The stack trace is printed only in debug mode.
                if (!kickWarningShown || ErrorLogger.isDebug()) {
                    if (ErrorLogger.isDebug()) ex.printStackTrace();
                    ErrorLogger.warn(linkedString11(warningIndex & warningIndexMask, warningSeed) + player);
                    kickWarningShown = true;
                }
            }
        } catch (IllegalAccessException | InvocationTargetException e2) {
            // A primary-path access or invocation failure is not retried through the fallback. It
            // is rethrown unchecked with the player appended to a decoded prefix.
            throw new RuntimeException(linkedString12(failureIndex, failureSeed) + player, e2);
        }
    }

    /**
     * Fills encodedStrings and sets stringSeed. It also builds and initializes a cipher that is
     * not kept, so a failing algorithm lookup or key setup shows up here during class
     * initialization.
     */
    private static void initEncodedStrings() {
        try {
            SkinPropertyListener.stringSeed = -7070600954052876652L;
            // The seed XORed with a fixed constant gives the 64-bit value whose bytes form the key
            // below.
            long key = SkinPropertyListener.stringSeed ^ 0x79c2a4398be303f6L;
            Cipher cipher = Cipher.getInstance(new String());
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String());
            // Splits the long into eight big-endian bytes. Byte i is (key << 8i) >>> 56, so
            // 0x0102030405060708L gives bytes 01, 02 up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, the DES block size.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i = 0, so the assignments under case 0 are the ones that
            // fill slots 0 to 20.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        // Each slot takes the return value of a StringDecoder7 call. a() later
                        // reads these values as Base64 ciphertext.
                        encodedStrings[0] = StringDecoder7.D("", (byte) 74, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 74, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 74, 68);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 74, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 74, 66);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 74, 70);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 74, 66);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 74, 65);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 74, 69);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 74, 66);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 74, 67);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 74, 69);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 74, 67);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 74, 67);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 74, 65);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 74, 70);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 74, 67);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 74, 66);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 74, 68);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 74, 68);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 74, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 74, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 74, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 74, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 74, 66);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 74, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 74, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 74, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 74, 66);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 74, 67);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 74, 68);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 74, 70);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 74, 66);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 74, 67);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 74, 68);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 74, 67);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 74, 70);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 74, 66);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 74, 66);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 74, 68);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 74, 70);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 74, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 74, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 74, 65);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged. Because this runs from the
            // static initializer, a checked failure surfaces as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Bootstrap target of the linked string sites; looked up by name through {@link #bootstrapHandle()}.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Wraps a static method of this class in a MutableCallSite whose target is adapted by
        // asType to the requested call-site type. The method's name and descriptor are built from
        // decoded data.
        try {
            return new MutableCallSite(lookup.findStatic(SkinPropertyListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 115, 66),
                            SkinPropertyListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is reported as an unchecked exception. Its message
            // includes the requested name and the MethodType, to identify which site failed.
            throw new RuntimeException(StringDecoder7.B("", (byte) 115, 66) + name
                    + StringDecoder7.E("", (byte) 115, 69) + type.toString(), e);
        }
    }

    // Looked up by the name "a" from the bootstrap method
    private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the per-string key by XORing the caller's key with two constants. Every site's
        // seed therefore passes through the same transformation before key bytes are cut.
        long key = (k ^ 0x38L) ^ 0x79c2a4398be303f6L;
        // Decrypts only on the first request for an index. Later calls return the cached String
        // without touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            byte[] keyBytes;
            try {
                // A fresh Cipher and SecretKeyFactory are created per decryption, so no cipher
                // state is shared between indices or threads.
                cipher = Cipher.getInstance(new String());
                factory = SecretKeyFactory.getInstance(new String());
            } catch (Exception e4) {
                // The original exception is dropped, and only a decoded message is reported.
                throw new RuntimeException(StringDecoder7.E("", (byte) 53, 69));
            }
            // Same big-endian byte split as in initEncodedStrings, applied to the key derived from
            // this call's argument.
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. Bad
            // padding or a wrong key throws one of the declared checked exceptions instead of
            // caching a value.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached entry, so repeated calls with the same index give the same String
        // instance once it is set.
        return decodedStrings[index];
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
     * RuntimeException return type lets callers write "throw sneakyThrow(x)", and the method never
     * actually returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A string initializer that uses
     * an invoke-dynamic call to initialize
     * strings on the fly
     *
     * @param index - the index of the encrypted string.
     * @param seed - the key of the encrypted string.
     * @return the decoded string.
     */
    private static String linkedString0(final int index, final long seed) {
        // Slot 0 of CallSiteCell.cells holds this site's linked CallSite, or the LinkageError from
        // its first failed link.
        CallSiteCell cell = CallSiteCell.cells.get(0);

        if (cell == null) {
            try {
                // Links by invoking the bootstrap handle with a lookup, a name and
                // stringSiteType(). link checks that the returned site's target has exactly that
                // (int, long) String type.
                cell = CallSiteCell.store(0, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                // A failed link is stored too. Every later call then rethrows the same
                // LinkageError through cell.get() instead of retrying.
                cell = CallSiteCell.store(0, null, linkageError);
            }
        }

        try {
            // invokeExact needs the call-site type to match the target exactly. The String cast
            // and the int and long arguments produce the (int, long) String descriptor that link
            // verified.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            // Rethrows whatever the target threw, checked exceptions from a() included, without
            // wrapping.
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * A string bootstrap frontend for this class.
     *
     * @return the MethodHandle.
     */
    private static MethodHandle bootstrapHandle() {
        // Slot 1 is reserved for the bootstrap MethodHandle that every string site shares.
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // Looks up a static method of this class with bootstrapType(), the same (Lookup,
                // String, MethodType) Object shape as c.
                cell = CallSiteCell.store(1, MethodHandles.lookup().findStatic(SkinPropertyListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted to the matching LinkageError and cached, so
                // later callers get an Error, not a checked exception.
                cell = CallSiteCell.store(1, null, CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(1, null, linkageError);
            }
        }
        // Throws the cached LinkageError if the lookup failed. Each string site then stores that
        // error in its own slot.
        return (MethodHandle) cell.get();
    }

    /**
     * Parameter list of a call-site bootstrap: caller lookup, site name and requested type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Type shared by a() and every linkedString site: an int index and a long key returning the
     * decrypted String.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * One-shot holder for a linked value or its linkage failure. Exactly one of value and error is
     * normally non-null.
     */
    private static final class CallSiteCell {
        /**
         * Twenty-two slots: slot 1 for the bootstrap handle, slot 0 for linkedString0, and slots 2
         * through 21 for linkedString1 through linkedString20.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(22);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the cell only if the slot is still empty. The re-read returns
         * whichever cell won, so racing threads all use the same result.
         */
        static CallSiteCell store(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCell(object, linkageError));
            return cells.get(n);
        }

        /**
         * A cached failure is thrown on every access, so a site that failed to link stays failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Performs a bootstrap call by hand. arrobject[2] must be the requested MethodType,
         * because the returned site's target type is compared against it.
         */
        static Object link(MethodHandle methodHandle, Object ... arrobject) {
            try {
                Object object = methodHandle.invokeWithArguments(arrobject);
                // A bootstrap result that is not a CallSite is rejected. The ClassCastException is
                // then wrapped as BootstrapMethodError below.
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly. Otherwise the later
                // invokeExact would fail with a less direct error.
                if (!((CallSite)object).getTarget().type().equals(arrobject[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arrobject) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arrobject[2]).invoke(methodHandle.invokeWithArguments(arrobject));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A cause that already is a LinkageError is
         * returned as is. IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself, so the reflective detail stays in the stack trace.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked-rethrow trick as sneakyThrow, used by every string site to propagate
         * target failures unchanged.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Slot 2. Supplies the method name looked up on WrappedGameProfile in the static initializer.
     */
    private static String linkedString1(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(2);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(2, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(2, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 3. Supplies the text that replace() searches for in the class name from linkedString4.
     */
    private static String linkedString2(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(3);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(3, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(3, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 4. Supplies the replacement text inserted by that replace() call.
     */
    private static String linkedString3(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(4);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(4, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(4, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 5. Supplies the base class name handed to ClassResolver.
     */
    private static String linkedString4(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(5);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(5, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(5, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 6. Supplies the name of the (Object, Object) method resolved on the resolved class.
     */
    private static String linkedString5(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(6);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(6, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(6, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 7. Supplies the name of the ProtocolLib accessor method on the GameProfile class.
     */
    private static String linkedString6(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(7);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(7, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(7, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 8. Supplies the property name given to WrappedSignedProperty.fromValues.
     */
    private static String linkedString7(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(8);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(8, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(8, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 9. Supplies the key argument of the primary setter call in sendSkinProperty.
     */
    private static String linkedString8(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(9);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(9, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(9, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 10. Supplies the fallback method name searched on the profile object.
     */
    private static String linkedString9(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(10);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(10, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(10, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 11. Supplies the key argument of the fallback method call.
     */
    private static String linkedString10(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(11);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(11, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(11, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 12. Supplies the text placed before the player in the fallback warning.
     */
    private static String linkedString11(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(12);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(12, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(12, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 13. Supplies the prefix of the RuntimeException message for primary-path access
     * failures.
     */
    private static String linkedString12(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(13);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(13, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(13, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 14. Supplies the text before the player name in the missing-session message.
     */
    private static String linkedString13(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(14);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(14, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(14, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 15. Supplies the text between the player name and the event class name.
     */
    private static String linkedString14(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(15);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(15, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(15, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 16. Supplies the text after the event class name.
     */
    private static String linkedString15(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(16);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(16, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(16, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 17. Supplies the first line of the kick message.
     */
    private static String linkedString16(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(17);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(17, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(17, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 18. Supplies the second kick line.
     */
    private static String linkedString17(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(18);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(18, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(18, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 19. Supplies the third kick line, to which the logged missing-session message is
     * appended.
     */
    private static String linkedString18(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(19);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(19, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(19, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 20. Supplies the fourth kick line.
     */
    private static String linkedString19(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(20);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(20, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(20, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    /**
     * Slot 21, the last cell. Supplies the final kick line. Adding another site would need a
     * larger cells array.
     */
    private static String linkedString20(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(21);

        if (cell == null) {
            try {
                cell = CallSiteCell.store(21, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), /*invokedynamic*/"", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(21, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

}
