/*
 * Handles Bukkit login events for connections that have a pending login record in
 * LoginCache.pendingLogins, keyed by the player name joined with the host address text. The async
 * pre-login handler runs the record's onComplete callback. The later login handler kicks a player
 * with no record, unless the login service is a ValueHolder holding null. If a record exists, it
 * copies the record's skin value and signature onto the player's game profile through reflection.
 * Each text constant comes from a stringSite method, which lazily links a call site kept in
 * CallSiteLinker's shared cell array and invokes it with an int and a long. The static initializer
 * must finish first, because it fills the string tables and resolves the reflective handles that
 * applySkin uses.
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
 * Instances hold only the plugin reference; the reflective handles, string tables and linked call
 * sites are static and shared by every instance.
 */
public class SkinListener implements EventListener {

    /**
     * Public method resolved in the static block with two Object parameters; applySkin calls it on
     * the object that handleGetter returns.
     */
    private static Method skinSetter;
    /**
     * Method of WrappedGameProfile looked up by name at class load; applySkin invokes it with no
     * arguments on a wrapped profile.
     */
    private static Method handleGetter;

    /**
     * ProtocolLib accessor bound to a method of the game profile class; only applySkin's fallback
     * branch invokes it.
     */
    private static final MethodAccessor propertyAccessor;
    /**
     * Game profile class as reported by ProtocolLib's MinecraftReflection; propertyAccessor is
     * looked up on this class.
     */
    private static final Class<?> gameProfileClass;
    /**
     * Latch for applySkin's fallback warning; while it is true, later failures are logged only in
     * debug mode.
     */
    private static boolean kickedOnce;

    /**
     * Holds the result of the first stringSite call made during class initialization.
     */
    private static final String bootstrapName;

    /**
     * Most int and long fields from here down are set in the static block and then passed as the
     * index and key arguments of stringSite calls, often after being combined with & or ^. A few
     * of them instead size arrays or set kickedOnce.
     */
    private static int emptyMask = Integer.reverse(0);
    private static long titleConstructor;
    private static int decryptKeyBase;
    private static int encodedStrings;
    private static long seedLong;
    private static int keyLong;
    private static int fadeInParamIndex;
    private static long staysParamIndex;
    private static int keyAltLong;
    private static long decryptKeyLo;
    private static long lookupMaskLong;
    private static int textSeedIndex;
    private static long queryPrefixKey;
    private static long prefixSaltLong;
    private static int subtitleKeyLo;
    private static int sendTitleMethod;
    private static long argArrayLen;
    private static int seedSaltLong;
    private static long fadeInIndex;
    private static int fadeOutIndex;
    private static long wrapperArgCount;
    private static long playerArgIndex;
    private static int playerNameIndex;
    private static long constructorKeyLo;
    private static int stringCount;
    private static int cacheSize;
    private static long timeoutKeyLong;
    private static int mapSeedA;
    private static long mapKeyLong;
    private static long fieldSaltLong;
    private static int tableSalt;
    private static long errorSuffixBits;
    private static int tokenIndexA;
    private static int tokenIndexB;
    private static long recordSaltLong;
    private static int flagValueB;
    private static int updateMaskBits;
    private static int bedrockSaltLong;
    private static long lookupKeyLong;
    private static int playerIndex;
    private static int stringTableSize;
    private static int logIndexBits;
    private static long sessionKeyLong;
    private static long sessionSaltLong;
    private static int bedrockFlagIndex;
    private static int bedrockMaskIndex;
    private static long recordKeyLong;
    private static int nameSeedB;
    private static long lookupSaltLong;
    private static long sessionTimeoutBits;
    private static int dataOffsetBits;
    private static long resultSaltLong;
    private static int rowLimitMask;
    private static long logMaskIndex;
    private static long timestampSalt;
    private static int nameLengthFlag;
    private static int nameSeedA;
    private static int logSaltLong;
    private static long sqlKeyLong;
    private static int batchSizeOffset;
    private static int batchMaskIndex;
    private static long batchKeyLong;
    private static long encodedKeyLong;
    /**
     * Base64 input table read by a; loadEncryptedStrings writes the slots, and a decodes one slot
     * on demand.
     */
    private static String[] decryptedStrings;
    /**
     * Cache of decoded text that a fills lazily; a null slot means that index has not been decoded
     * yet.
     */
    private static String[] encryptedStrings;

    static {
        SkinListener.titleConstructor = Long.reverse(4787088540641906356L);
        SkinListener.decryptKeyBase = 32768 >>> 79 | 32768 << -79;
        SkinListener.encodedStrings = -1 >>> 220 | -1 << -220;
        SkinListener.seedLong = Long.reverse(4787088540641906356L);
        SkinListener.keyLong = Integer.reverse(1073741824);
        SkinListener.fadeInParamIndex = Integer.reverse(-1);
        SkinListener.staysParamIndex = Long.reverse(4787088540641906356L);
        SkinListener.keyAltLong = 48 >>> 196 | 48 << -196;
        SkinListener.decryptKeyLo = Long.reverse(5940010045248753332L);
        SkinListener.lookupMaskLong = Long.reverse(1152921504606846976L);
        SkinListener.textSeedIndex = 512 >>> 103 | 512 << -103;
        SkinListener.queryPrefixKey = Long.reverse(5940010045248753332L);
        SkinListener.prefixSaltLong = Long.reverse(1152921504606846976L);
        SkinListener.subtitleKeyLo = Integer.reverse(-1610612736);
        SkinListener.sendTitleMethod = -1 >>> 189 | -1 << -189;
        SkinListener.argArrayLen = Long.reverse(4787088540641906356L);
        SkinListener.seedSaltLong = Integer.reverse(1610612736);
        SkinListener.fadeInIndex = Long.reverse(4787088540641906356L);
        SkinListener.fadeOutIndex = 224 >>> 133 | 224 << -133;
        SkinListener.wrapperArgCount = Long.reverse(5940010045248753332L);
        SkinListener.playerArgIndex = Long.reverse(1152921504606846976L);
        SkinListener.playerNameIndex = 512 >>> 134 | 512 << -134;
        SkinListener.constructorKeyLo = Long.reverse(4787088540641906356L);
        SkinListener.stringCount = 1179648 >>> 49 | 1179648 << -49;
        SkinListener.cacheSize = -1 >>> 51 | -1 << -51;
        SkinListener.timeoutKeyLong = Long.reverse(4787088540641906356L);
        SkinListener.mapSeedA = 327680 >>> 79 | 327680 << -79;
        SkinListener.mapKeyLong = Long.reverse(5940010045248753332L);
        SkinListener.fieldSaltLong = Long.reverse(1152921504606846976L);
        SkinListener.tableSalt = 738197504 >>> 58 | 738197504 << -58;
        SkinListener.errorSuffixBits = Long.reverse(4787088540641906356L);
        SkinListener.tokenIndexA = 6144 >>> 233 | 6144 << -233;
        SkinListener.tokenIndexB = -1 >>> 19 | -1 << -19;
        SkinListener.recordSaltLong = Long.reverse(4787088540641906356L);
        SkinListener.flagValueB = Integer.reverse(Integer.MIN_VALUE);
        SkinListener.updateMaskBits = 851968 >>> 240 | 851968 << -240;
        SkinListener.bedrockSaltLong = Integer.reverse(-1);
        SkinListener.lookupKeyLong = Long.reverse(4787088540641906356L);
        SkinListener.playerIndex = Integer.reverse(-1476395008);
        SkinListener.stringTableSize = 688128 >>> 175 | 688128 << -175;
        SkinListener.logIndexBits = 29360128 >>> 21 | 29360128 << -21;
        SkinListener.sessionKeyLong = Long.reverse(5940010045248753332L);
        SkinListener.sessionSaltLong = Long.reverse(1152921504606846976L);
        SkinListener.bedrockFlagIndex = 1920 >>> 231 | 1920 << -231;
        SkinListener.bedrockMaskIndex = Integer.reverse(-1);
        SkinListener.recordKeyLong = Long.reverse(4787088540641906356L);
        SkinListener.nameSeedB = 16 >>> 64 | 16 << -64;
        SkinListener.lookupSaltLong = Long.reverse(5940010045248753332L);
        SkinListener.sessionTimeoutBits = Long.reverse(1152921504606846976L);
        SkinListener.dataOffsetBits = Integer.reverse(-2013265920);
        SkinListener.resultSaltLong = Long.reverse(4787088540641906356L);
        SkinListener.rowLimitMask = Integer.reverse(1207959552);
        SkinListener.logMaskIndex = Long.reverse(5940010045248753332L);
        SkinListener.timestampSalt = Long.reverse(1152921504606846976L);
        SkinListener.nameLengthFlag = 0 >>> 156 | 0 << -156;
        SkinListener.nameSeedA = Integer.reverse(-939524096);
        SkinListener.logSaltLong = Integer.reverse(-1);
        SkinListener.sqlKeyLong = Long.reverse(4787088540641906356L);
        SkinListener.batchSizeOffset = Integer.reverse(671088640);
        SkinListener.batchMaskIndex = -1 >>> 61 | -1 << -61;
        SkinListener.batchKeyLong = Long.reverse(4787088540641906356L);
        // Both tables must exist before loadEncryptedStrings writes into decryptedStrings. Any
        // index later given to a must be below both lengths, or an ArrayIndexOutOfBoundsException
        // follows.
        SkinListener.encryptedStrings = new String[SkinListener.playerIndex];
        SkinListener.decryptedStrings = new String[SkinListener.stringTableSize];
        // Fills decryptedStrings, which a reads, so this call has to come before anything that
        // decodes a slot.
        SkinListener.loadEncryptedStrings();
        // This is the first stringSite call, so cell 0 and the shared bootstrap handle in cell 1
        // are linked here, inside class initialization. A failure aborts initialization, and later
        // uses of the class then fail with NoClassDefFoundError.
        bootstrapName = SkinListener.stringSite0(logIndexBits, sessionKeyLong ^ sessionSaltLong);
        try {
            // No parameter types are given, so the target must be a public no-argument method of
            // WrappedGameProfile or of a superclass.
            handleGetter = WrappedGameProfile.class.getMethod(stringSite1(bedrockFlagIndex & bedrockMaskIndex, recordKeyLong));
            // The name given to ArrayChecker.findClass is the stringSite4 text with every
            // occurrence of the stringSite2 text replaced by the stringSite3 text. The second
            // argument is a String array of length nameLengthFlag.
            Class<?> iSkin = ArrayChecker.findClass(stringSite4(nameSeedB, lookupSaltLong ^ sessionTimeoutBits)
                    .replace(stringSite2(dataOffsetBits, resultSaltLong), stringSite3(rowLimitMask, logMaskIndex ^ timestampSalt)),
                    new String[nameLengthFlag]);
            // getMethod matches declared parameter types exactly, so the method must be public and
            // declared with two Object parameters.
            skinSetter = iSkin.getMethod(
                    stringSite5(nameSeedA & logSaltLong, sqlKeyLong), Object.class, Object.class);
        } catch (NoSuchMethodException e) {
            // The wrap turns a missing method into a failed class initialization, after which the
            // listener cannot be constructed.
            throw new RuntimeException(e);
        }
        gameProfileClass = MinecraftReflection.getGameProfileClass();
        // Bound once here; applySkin invokes it on the raw profile handle in its fallback branch.
        propertyAccessor = Accessors.getMethodAccessor(gameProfileClass, stringSite6(batchSizeOffset & batchMaskIndex, batchKeyLong));
    }

    /**
     * Used only by onPlayerLogin to reach the login service.
     */
    private final nLoginBukkit plugin;

    /**
     * Copies one signed property onto the player's live game profile. It tries the handle from
     * handleGetter first and the raw profile handle second. value and signature come from the
     * pending login record and are passed through unchanged.
     */
    private void applySkin(Player player, String value, String signature) {
        WrappedGameProfile wrappedGameProfile = WrappedGameProfile.fromPlayer(player);
        WrappedSignedProperty wrappedSignedProperty =
                WrappedSignedProperty.fromValues(stringSite7(playerNameIndex, constructorKeyLo), value, signature);
        try {
            Method setSkinMethod = skinSetter;
            // Reflection failures are split. ClassCastException or IllegalArgumentException, such
            // as a receiver or argument of the wrong type, switch to the fallback below.
            // IllegalAccessException or InvocationTargetException abort with a RuntimeException.
            Object skinHandler = handleGetter.invoke(wrappedGameProfile);
            // The first argument is the stringSite8 text, and the second is the wrapped property,
            // not its handle.
            setSkinMethod.invoke(skinHandler, stringSite8(stringCount & cacheSize, timeoutKeyLong), wrappedSignedProperty);
        } catch (ClassCastException | IllegalArgumentException ex) {
            // fall back to the raw game profile handle
            Object parsedGameProfile = propertyAccessor.invoke(wrappedGameProfile.getHandle());
            try {
                Object wrappedSignedPropertyHandle = wrappedSignedProperty.getHandle();
                // getMethod needs an exact parameter match, so the target must be declared with
                // String and with the exact runtime class of the property handle, not a supertype.
                Method setValueMethod = parsedGameProfile.getClass()
                        .getMethod(stringSite9(mapSeedA, mapKeyLong ^ fieldSaltLong), String.class, wrappedSignedPropertyHandle.getClass());
                // Unlike the first path, this call passes the raw property handle and uses the
                // stringSite10 text as the first argument.
                setValueMethod.invoke(parsedGameProfile, stringSite10(tableSalt, errorSuffixBits), wrappedSignedPropertyHandle);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // The first failure is always logged; after that only debug mode logs, and only
                // debug mode prints the stack trace.
                if (!kickedOnce || AuthLogger.isDebug()) {
                    if (AuthLogger.isDebug()) {
                        e.printStackTrace();
                    }
                    AuthLogger.warn(stringSite11(tokenIndexA & tokenIndexB, recordSaltLong) + player);
                    // Sets the latch from flagValueB; once it is true, later non-debug failures
                    // stay silent.
                    kickedOnce = flagValueB != 0;
                }
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            // The message is the stringSite12 text followed by the player's toString, and the
            // original exception is kept as the cause.
            throw new RuntimeException(stringSite12(updateMaskBits & bedrockSaltLong, lookupKeyLong) + player, e);
        }
    }

    /**
     * Decodes string slot index with a DES key derived from keyBits and caches the text in
     * encryptedStrings. The 64-bit key is keyBits ^ 8 ^ the same long mask that
     * loadEncryptedStrings uses.
     */
    private static String a(int index, long keyBits) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = keyBits ^ 8L ^ 0x4784aec1a091a2d3L;
        // A filled slot is returned at once, without building a cipher.
        if (encryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception err1) {
                // Failure to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException. The declared checked exceptions come only from key creation
                // and decryption.
                throw new RuntimeException(StringDecoder7.D("", (byte) 103, 68));
            }
            byte[] key = new byte[8];
            // Byte 0 takes the top eight bits. Each later byte first shifts its eight bits to the
            // top, then >>> 56 brings them down. For a key of 0x0102030405060708, idx 1 gives 0x02
            // and idx 7 gives 0x08.
            key[0] = (byte) (decryptionKey >>> 56);
            for (int idx = 1; idx < 8; ++idx) {
                key[idx] = (byte) (decryptionKey << (idx * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, one DES block.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the input slot, decrypts it and reads the bytes as UTF-8. A wrong key
            // or bad padding throws before the cache slot is written, so the slot stays null and
            // the next call tries again.
            encryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return encryptedStrings[index];
    }

    /**
     * Populates decryptedStrings with encoded text; only the static block calls it.
     */
    private static void loadEncryptedStrings() {
        try {
            encodedKeyLong = 3275157772913931850L;
            long decryptionKey = encodedKeyLong ^ 0x4784aec1a091a2d3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (decryptionKey >>> 56);
            for (int idx = 1; idx < 8; ++idx) {
                key[idx] = (byte) (decryptionKey << (idx * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // len is 1, so the body runs once with idx 0 and case 0 writes slots 0 to 20;
            // decryptedStrings therefore needs at least 21 slots.
            for (int idx = 0, len = 1; idx < len; ++idx) {
                switch (idx) {
                    case 0: {
                        // Each slot is filled by a StringDecoder7 call with the byte argument 110;
                        // the method letter and the int argument change together from slot to
                        // slot.
                        decryptedStrings[0] = StringDecoder7.E("", (byte) 110, 69);
                        decryptedStrings[1] = StringDecoder7.F("", (byte) 110, 70);
                        decryptedStrings[2] = StringDecoder7.A("", (byte) 110, 65);
                        decryptedStrings[3] = StringDecoder7.E("", (byte) 110, 69);
                        decryptedStrings[4] = StringDecoder7.A("", (byte) 110, 65);
                        decryptedStrings[5] = StringDecoder7.C("", (byte) 110, 67);
                        decryptedStrings[6] = StringDecoder7.C("", (byte) 110, 67);
                        decryptedStrings[7] = StringDecoder7.F("", (byte) 110, 70);
                        decryptedStrings[8] = StringDecoder7.D("", (byte) 110, 68);
                        decryptedStrings[9] = StringDecoder7.A("", (byte) 110, 65);
                        decryptedStrings[10] = StringDecoder7.C("", (byte) 110, 67);
                        decryptedStrings[11] = StringDecoder7.E("", (byte) 110, 69);
                        decryptedStrings[12] = StringDecoder7.F("", (byte) 110, 70);
                        decryptedStrings[13] = StringDecoder7.A("", (byte) 110, 65);
                        decryptedStrings[14] = StringDecoder7.F("", (byte) 110, 70);
                        decryptedStrings[15] = StringDecoder7.E("", (byte) 110, 69);
                        decryptedStrings[16] = StringDecoder7.E("", (byte) 110, 69);
                        decryptedStrings[17] = StringDecoder7.F("", (byte) 110, 70);
                        decryptedStrings[18] = StringDecoder7.B("", (byte) 110, 66);
                        decryptedStrings[19] = StringDecoder7.D("", (byte) 110, 68);
                        decryptedStrings[20] = StringDecoder7.C("", (byte) 110, 67);
                        break;
                    }
                    case 1: {
                        decryptedStrings[0] = StringDecoder7.A("", (byte) 110, 65);
                        decryptedStrings[1] = StringDecoder7.B("", (byte) 110, 66);
                        decryptedStrings[2] = StringDecoder7.A("", (byte) 110, 65);
                        decryptedStrings[3] = StringDecoder7.A("", (byte) 110, 65);
                        decryptedStrings[4] = StringDecoder7.B("", (byte) 110, 66);
                        decryptedStrings[5] = StringDecoder7.B("", (byte) 110, 66);
                        decryptedStrings[6] = StringDecoder7.D("", (byte) 110, 68);
                        decryptedStrings[7] = StringDecoder7.B("", (byte) 110, 66);
                        decryptedStrings[8] = StringDecoder7.D("", (byte) 110, 68);
                        decryptedStrings[9] = StringDecoder7.F("", (byte) 110, 70);
                        decryptedStrings[10] = StringDecoder7.A("", (byte) 110, 65);
                        decryptedStrings[11] = StringDecoder7.B("", (byte) 110, 66);
                        decryptedStrings[12] = StringDecoder7.C("", (byte) 110, 67);
                        decryptedStrings[13] = StringDecoder7.B("", (byte) 110, 66);
                        decryptedStrings[14] = StringDecoder7.D("", (byte) 110, 68);
                        decryptedStrings[15] = StringDecoder7.C("", (byte) 110, 67);
                        decryptedStrings[16] = StringDecoder7.E("", (byte) 110, 69);
                        decryptedStrings[17] = StringDecoder7.D("", (byte) 110, 68);
                        decryptedStrings[18] = StringDecoder7.A("", (byte) 110, 65);
                        decryptedStrings[19] = StringDecoder7.F("", (byte) 110, 70);
                        decryptedStrings[20] = StringDecoder7.E("", (byte) 110, 69);
                        break;
                    }
                    case 2: {
                        decryptedStrings[0] = StringDecoder7.B("", (byte) 110, 66);
                        break;
                    }
                    case 4: {
                        decryptedStrings[0] = StringDecoder7.D("", (byte) 110, 68);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Passes any failure, checked or not, unchanged to the static block, which then aborts
            // class initialization.
            throw rethrow(throwable);
        }
    }

    /**
     * Runs when the server settles the login, and only logins still ALLOWED are examined. A
     * missing pending record can lead to a kick; a found record with options applies the stored
     * skin.
     */
    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        Player player = event.getPlayer();
        InetAddress address = event.getAddress();
        InetAddress realAddress;
        try {
            // not available on every server version
            realAddress = event.getRealAddress();
        } catch (NoSuchMethodError e) {
            // With no real address, the second cache lookup is skipped.
            realAddress = null;
        }
        String playerName = player.getName();
        ChannelLoginTask cachedLogin = LoginCache.pendingLogins.getIfPresent(playerName + address.getHostAddress());
        // Tried only when the first key misses and the real address is known.
        if (cachedLogin == null && realAddress != null) {
            cachedLogin = LoginCache.pendingLogins.getIfPresent(playerName + realAddress.getHostAddress());
        }

        LoginService loginService = plugin.getServices().getLoginService();
        if (cachedLogin == null) {
            // Kicks unless the service is a ValueHolder whose getValue is null. A service of any
            // other type always leads to the kick when no record exists.
            if (!(loginService instanceof ValueHolder) || ((ValueHolder) loginService).getValue() != null) {
                // The log text is the player name and the event's simple class name, framed by
                // three stringSite texts.
                String reason = stringSite13(emptyMask, titleConstructor) + playerName + stringSite14(decryptKeyBase & encodedStrings, SkinListener.seedLong) + ((Object)event).getClass().getSimpleName() + stringSite15(keyLong & fadeInParamIndex, staysParamIndex);
                AuthLogger.warn(reason);
                // Uses KICK_OTHER with five stringSite texts joined by
                // StringDecoder23.joinWithSeparator. The third part has the log text appended, so
                // the player sees the same reason that was logged.
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, StringDecoder23.joinWithSeparator(stringSite16(keyAltLong, decryptKeyLo ^ lookupMaskLong), stringSite17(textSeedIndex, queryPrefixKey ^ prefixSaltLong), stringSite18(SkinListener.subtitleKeyLo & sendTitleMethod, argArrayLen) + reason, stringSite19(seedSaltLong, fadeInIndex), stringSite20(fadeOutIndex, wrapperArgCount ^ playerArgIndex)));
            }
            // Returns whether or not the player was kicked, so no skin is applied without a
            // record.
            return;
        }
        // options holds the skin property. A record without one lets the login through with the
        // profile unchanged.
        ProfileProperty2 profileProperty = cachedLogin.options;
        if (profileProperty != null) {
            applySkin(player, profileProperty.value, profileProperty.signature);
        }
    }

    /**
     * Bukkit fires this event asynchronously before a Player object exists, so the handler works
     * only from the event's name and addresses. Its only action is to run a pending record's
     * callback.
     */
    @EventHandler
    public void onAsyncPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }
        InetAddress address = event.getAddress();
        InetAddress realAddress;
        try {
            // not available on every server version
            realAddress = event.getRawAddress();
        } catch (NoSuchMethodError e) {
            realAddress = null;
        }
        String playerName = event.getName();
        // Uses the same key format as onPlayerLogin, so both handlers find the same record for a
        // connection.
        ChannelLoginTask cachedLogin = LoginCache.pendingLogins.getIfPresent(playerName + address.getHostAddress());
        if (cachedLogin == null && realAddress != null) {
            cachedLogin = LoginCache.pendingLogins.getIfPresent(playerName + realAddress.getHostAddress());
        }

        if (cachedLogin == null) {
            return;
        }
        // onComplete therefore runs on this async thread, not on the main server thread.
        if (cachedLogin.onComplete != null) {
            cachedLogin.onComplete.run();
        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by name and by
     * a descriptor from StringDecoder7. asType adapts it to the requested type and fails if that
     * conversion is impossible.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SkinListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 43, 66), SkinListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or conversion failure is reported with the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.B("", (byte) 43, 66) + name + StringDecoder7.B("", (byte) 43, 66) + type.toString(), e);
        }
    }

    /**
     * plugin must not be null, because onPlayerLogin dereferences it on every allowed login
     * without a check.
     */
    public SkinListener(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    /**
     * The cast to T is erased, so a checked Throwable escapes without a throws clause. Callers
     * write throw rethrow(x) so the compiler treats the statement as ending the block.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable err) throws T {
        throw (T) err;
    }

    /**
     * Holds the outcome of linking one site: either the linked object or the LinkageError that
     * linking produced. At most one outcome is stored per cell, and a stored failure is replayed
     * rather than retried.
     */
    private static final class CallSiteLinker {
        /**
         * Cell 1 holds the bootstrap MethodHandle. Cell 0 holds stringSite0, and cells 2 to 21
         * hold stringSite1 to stringSite20.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null keeps only the first result stored in a cell. Reading the cell
         * back gives every racing caller that same result, even if its own result differed.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a failed link keeps failing with the same
         * error object.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * arguments must be the lookup, the name and the MethodType, in that order. The result
         * must be a CallSite whose target type equals that MethodType; otherwise the
         * ClassCastException or WrongMethodTypeException raised here is wrapped as
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException err) {
            // A cause that is already a LinkageError is returned as is, and no new error is built.
            if (err.getCause() instanceof LinkageError) return (LinkageError) err.getCause();
            LinkageError error = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) error = new IllegalAccessError(err.getMessage());
            if (err instanceof NoSuchMethodException) error = new NoSuchMethodError(err.getMessage());
            if (err instanceof NoSuchFieldException) error = new NoSuchFieldError(err.getMessage());
            // The new error's cause is err's own cause when one exists, otherwise err itself.
            error.initCause(err.getCause() == null ? err : err.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast throw as rethrow; the stringSite methods use it so that
         * throwables from invokeExact keep their original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
            throw (T) err;
        }
    }

    /**
     * Returns the text for one index and key through cell 0. On first use it links the site and
     * stores the outcome, then calls the target with invokeExact. The (String) cast and the int
     * and long arguments must match stringSiteType exactly, or invokeExact throws
     * WrongMethodTypeException.
     */
    private static String stringSite0(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(0);
        if (site == null) {
            try {
                // A LinkageError from linking is stored, so later calls rethrow it instead of
                // linking again. Other Errors propagate without being stored, and the next call
                // retries.
                site = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(0, null, err);
            }
        }
        try {
            // getTarget is read on every call, so a changed target of a mutable site takes effect
            // on the next call.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            // Throwables from the target, checked ones included, leave this method unchanged.
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Resolves the shared bootstrap handle into cell 1 on first use. Every stringSite passes this
     * handle to CallSiteLinker.site, so a failure here makes every site fail.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker site = CallSiteLinker.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SkinListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                // Reflective failures are converted to LinkageError before being stored, so get
                // can throw them unchecked.
                site = CallSiteLinker.keep(1, null, CallSiteLinker.failure(err));
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(1, null, err);
            }
        }
        return (MethodHandle) site.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape that CallSiteLinker.site invokes
     * with its three arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = (new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * (int, long) returning String, which is the parameter list of every stringSite method and
     * also of a.
     */
    private static MethodType stringSiteType() {
        Class<?>[] ptypes = (new Class[]{int.class, long.class});
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Cell 2; supplies the name of the no-argument WrappedGameProfile method resolved at class
     * load.
     */
    private static String stringSite1(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 3; supplies the text searched for in the class name before ArrayChecker.findClass.
     */
    private static String stringSite2(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 4; supplies the replacement text for that search.
     */
    private static String stringSite3(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 5; supplies the class name to which the replacement is applied.
     */
    private static String stringSite4(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 6; supplies the name of the two-Object method stored in skinSetter.
     */
    private static String stringSite5(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 7; supplies the method name bound into propertyAccessor.
     */
    private static String stringSite6(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 8; supplies the property name given to WrappedSignedProperty.fromValues.
     */
    private static String stringSite7(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 9; supplies the first argument of the skinSetter call.
     */
    private static String stringSite8(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 10; supplies the method name looked up on the raw profile object in the fallback.
     */
    private static String stringSite9(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(10);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 11; supplies the first argument of that fallback call.
     */
    private static String stringSite10(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(11);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 12; supplies the prefix of the fallback failure warning, to which the player is
     * appended.
     */
    private static String stringSite11(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(12);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 13; supplies the message of the RuntimeException for access or invocation failures on
     * the first path.
     */
    private static String stringSite12(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(13);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 14; supplies the text before the player name in the login refusal log line.
     */
    private static String stringSite13(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(14);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 15; supplies the text between the player name and the event class name.
     */
    private static String stringSite14(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(15);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 16; supplies the text that ends that log line.
     */
    private static String stringSite15(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(16);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 17; supplies the first part of the kick message.
     */
    private static String stringSite16(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(17);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(17, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 18; supplies the second part of the kick message.
     */
    private static String stringSite17(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(18);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(18, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 19; supplies the third part of the kick message, to which the log line is appended.
     */
    private static String stringSite18(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(19);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(19, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 20; supplies the fourth part of the kick message.
     */
    private static String stringSite19(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(20);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(20, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Cell 21, the last of the 22 cells; supplies the fifth and final part of the kick message.
     */
    private static String stringSite20(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(21);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(21, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }
}
