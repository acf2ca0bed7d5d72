/*
 * Wraps a Bukkit Player as an AuthPlayer, forwarding most calls to the player itself or to helpers
 * such as MessageSender, PlayerEventListener and PlayerActions. A static initializer runs in a
 * fixed order: it fills the encoded constants, then the string tables, then resolves server
 * classes, fields and methods by reflection, and any of these may stay null when a lookup fails.
 * Texts and lookup names come from accessors that lazily link one MutableCallSite per slot in
 * CallSiteLinker.cells, each targeting the caching decrypter a(index, key). Callers get instances
 * through of(); sendObject picks a delivery path by which reflective members were found.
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
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Implements AuthPlayer for one Bukkit Player. Every reflective member is static and shared by all
 * instances, while the per-player state is just the player, the server and the lazily built
 * extension.
 */
public class EntityFactory implements AuthPlayer {

    /**
     * Server-side player class found by ClassFinder in the static block. It is null when not
     * found, which disables the BaseComponent branch of sendObject and skips the handle and
     * send-component lookups.
     */
    private static final Class<?> entityPlayerClass;
    /**
     * The class whose instances sendMessageMethod takes as its single argument. When it is null,
     * sendMessageMethod is never looked up, so both component branches of sendObject are
     * unavailable.
     */
    private static final Class<?> componentClass;
    /**
     * Field read from the object that PlayerDataReflector.getPlayerData returns. It stays null
     * when PlayerDataReflector.playerDataClass is null or findField finds no match, and getPing
     * then returns early without touching player data.
     */
    private static final Field pingField;
    /**
     * Found with the same lookup as pingField but with a different candidate name; getRawName
     * reads it as a String.
     */
    private static final Field displayNameField;
    /**
     * Method found on Player that takes no arguments and returns the server-side player object.
     * This field and the next two are not final, so each stays null when its lookup fails or is
     * skipped.
     */
    private static Method getHandleMethod;
    /**
     * Method on entityPlayerClass whose one parameter type is the resolved connection class;
     * sendObject invokes it on the handle object with a BaseComponent.
     */
    private static Method sendComponentMethod;
    /**
     * One-argument method on the command sender class that accepts a componentClass instance. When
     * it is present, sendObject routes String and Component values through it and isFlagSet reads
     * supportedBits.
     */
    private static Method sendMessageMethod;
    /**
     * The wrapped player. equals and hashCode depend on it alone, so two adapters for the same
     * player are interchangeable as map keys.
     */
    final Player player;
    /**
     * Used to look the player up again in isOnline and as the server that runs dispatchCommand.
     */
    private final Server server;
    /**
     * Created by getExtension on first use and then reused for the life of this adapter.
     */
    private PlayerExtension extension;

    @Override
    public void sendMessage(String message) {
        // The boolean given to expandHexColors is messageColorFlag != 0. The static block rotates
        // 1048576 (2 to the 20th) right by 52, which Java takes modulo 32 as 20, so 1048576 >>> 20
        // is 1 and the left part overflows to 0. The flag is therefore 1 and hex expansion is
        // requested.
        MessageSender.getInstance().send(player, ColorFormatter.expandHexColors(message, messageColorFlag != 0));
    }

    @Override
    public boolean hasPermission(String permission) {
        // Delegates straight to the platform permission check, with no caching or name rewriting
        // added here.
        return
                player.
                        hasPermission
                                (permission);
    }

    /**
     * Maps each player to its adapter. It is created last in the static block as a
     * ConcurrentHashMap, and getOrCreate reads it while holding the class lock.
     */
    static final Map<Player, EntityFactory> adapterCache;

    // Encoded constants (string indices, decoder keys, flags and array sizes), assigned in the static block.
    private static int supportedBits = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Set to Integer.reverse(0), which is 0, so isFlagSet returns false when sendMessageMethod is
     * null. supportedBits, declared just above, is Integer.reverse(Integer.MIN_VALUE): reversing
     * moves the sign bit to bit 0, giving 1.
     */
    private static int unsupportedBits;
    /**
     * isOnline chooses between onlineBits and offlineBits and tests only their lowest bit.
     */
    private static int onlineBits;
    private static int offlineBits;
    /**
     * The rawName fields feed the four text lookups in getRawName. An Index selects a string slot.
     * At the call site a Mask is ANDed with its Index and a KeyMask is XORed with its Key, so a
     * mask of -1 leaves the index unchanged.
     */
    private static int rawNameWarmupIndex;
    private static int rawNameWarmupMask;
    private static long rawNameWarmupKey;
    private static int rawNameFallbackIndex;
    private static long rawNameFallbackKey;
    private static long rawNameFallbackKeyMask;
    private static int rawNameNoDataIndex;
    private static int rawNameNoDataMask;
    private static long rawNameNoDataKey;
    private static int rawNameErrorIndex;
    private static long rawNameErrorKey;
    private static long rawNameErrorKeyMask;
    /**
     * Each ArgCount and ArgSlot pair sizes and fills the one-element argument array that
     * sendObject hands to ReflectionUtils.invokeOrNull. The ColorFlag fields become booleans by
     * comparison with zero.
     */
    private static int stringArgCount;
    private static int stringArgSlot;
    private static int stringColorFlag;
    private static int legacyColorFlag;
    private static int componentArgCount;
    private static int componentArgSlot;
    /**
     * Index, mask and key inputs for the texts that sendObject puts into its exception messages.
     */
    private static int sendFailedIndex;
    private static int sendFailedMask;
    private static long sendFailedKey;
    private static int unsupportedObjectIndex;
    private static long unsupportedObjectKey;
    private static long unsupportedObjectKeyMask;
    private static int unsupportedObjectTypeIndex;
    private static long unsupportedObjectTypeKey;
    private static int messageColorFlag;
    private static int actionBarColorFlag;
    /**
     * The values getPing returns on its three failure paths. Each is computed from a zero, so any
     * failure reads as a ping of 0.
     */
    private static int pingMissingFieldValue;
    private static int pingNoDataValue;
    private static int pingErrorIndex;
    private static long pingErrorKey;
    private static long pingErrorKeyMask;
    private static int pingErrorSuffixIndex;
    private static int pingErrorSuffixMask;
    private static long pingErrorSuffixKey;
    private static int pingErrorValue;
    private static int invalidChannelIndex;
    private static long invalidChannelKey;
    /**
     * dispatchCommand strips one leading character when the command is at least commandMinLength
     * long and its character at commandPrefixSlot equals commandPrefixChar.
     */
    private static int commandMinLength;
    private static int commandPrefixSlot;
    private static int commandPrefixChar;
    private static int titleColorFlag;
    private static int subTitleColorFlag;
    private static int invalidPlayerIndex;
    private static long invalidPlayerKey;
    private static long invalidPlayerKeyMask;
    private static int invalidPlayerTypeIndex;
    private static long invalidPlayerTypeKey;
    private static long invalidPlayerTypeKeyMask;
    private static int nullPlayerIndex;
    private static long nullPlayerKey;
    /**
     * Count and Slot fields size and fill the candidate-name or parameter-type arrays passed to
     * findField, findClass and findAccessibleMethod. AltCount fields size the extra-name arrays
     * given to ClassFinder.findClass, and a ParamCount of 0 requests a method with no arguments.
     */
    private static int pingFieldNameCount;
    private static int pingFieldNameSlot;
    private static int pingFieldNameIndex;
    private static long pingFieldNameKey;
    private static int displayNameFieldNameCount;
    private static int displayNameFieldNameSlot;
    private static int displayNameFieldNameIndex;
    private static int displayNameFieldNameMask;
    private static long displayNameFieldNameKey;
    private static int entityPlayerClassIndex;
    private static int entityPlayerClassMask;
    private static long entityPlayerClassKey;
    private static int entityPlayerClassAltCount;
    private static int getHandleNameIndex;
    private static long getHandleNameKey;
    private static long getHandleNameKeyMask;
    private static int getHandleParamCount;
    private static int playerConnectionClassIndex;
    private static long playerConnectionClassKey;
    private static long playerConnectionClassKeyMask;
    private static int playerConnectionClassAltCount;
    private static int sendComponentNameIndex;
    private static long sendComponentNameKey;
    private static long sendComponentNameKeyMask;
    private static int sendComponentParamCount;
    private static int sendComponentParamSlot;
    private static int componentClassIndex;
    private static int componentClassMask;
    private static long componentClassKey;
    private static int componentClassAltCount;
    private static int commandSenderClassIndex;
    private static long commandSenderClassKey;
    private static long commandSenderClassKeyMask;
    private static int commandSenderClassAltCount;
    private static int sendMessageNameIndex;
    private static long sendMessageNameKey;
    private static int sendMessageParamCount;
    private static int sendMessageParamSlot;
    /**
     * initStrings writes this value before cutting its eight key bytes from it.
     */
    private static long keySeed;

    /**
     * Java evaluates create(server, player) before getOrDefault runs, so a new adapter is built on
     * every call and used only when adapterCache has no entry for the player. No entry is stored
     * here. Being static synchronized, the method locks on EntityFactory.class.
     */
    private static synchronized EntityFactory getOrCreate(Server server, Player player) {
        return adapterCache.getOrDefault(player, create(server, player));
    }

    @Override
    public void removeFromCache() {
        // Clears this player's state held by PlayerEventListener.
        PlayerEventListener
                .getInstance().clear(player);
    }

    @Override
    public void sendTitle(String title, String subTitle, int fadeInTicks, int stayTicks, int fadeOutTicks) {
        // Title and subtitle are colour-expanded separately under titleColorFlag and
        // subTitleColorFlag. Both work out to 1: 2 to the 23rd rotated right by 23, and by 151,
        // which is also 23 modulo 32. The three tick counts pass through unchanged.
        PlayerEventListener.getInstance().sendTitle(player,
                ColorFormatter.expandHexColors(title, titleColorFlag != 0),
                ColorFormatter.expandHexColors(subTitle, subTitleColorFlag != 0),
                fadeInTicks,
                
                
                stayTicks,
                
                
                fadeOutTicks);
    }

    public static boolean isFlagSet() {
        // The answer depends on whether the component send method was found. With
        // sendMessageMethod present it returns bit 0 of supportedBits, which is 1, so true;
        // otherwise it returns bit 0 of unsupportedBits, which is 0, so false.
        return sendMessageMethod != null ? (supportedBits & 1) != 0 : (unsupportedBits & 1) != 0;
    }

    @Override
    public void setDisplayName(String displayName) {
        player.
                setDisplayName
                        (displayName);
    }

    @Override
    public String getName() {
        // The account name also drives isOnline's lookup and is appended to sendObject's failure
        // message.
        return player.
                getName
                        ();
    }

    /**
     * Both tables have 22 slots. encodedStrings holds the Base64 text filled by initStrings, and
     * decodedStrings caches the plaintext a() produces for the same index, staying null until that
     * index is first used.
     */
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        // Forms like x >>> n | x << -n and x >>> n | x << ~n + 1 rotate x right by n modulo 32,
        // since ~n + 1 equals -n; the trailing & ~0 changes nothing. Order matters in this block:
        // every constant is set before initStrings, and the string tables exist before any
        // accessor decrypts from them.
        unsupportedBits = Integer.reverse(0);
        // Worked example: 37 modulo 32 is 5, so 32 >>> 5 gives 1, and 32 << 27 is 2 to the 32nd,
        // which overflows to 0. onlineBits is therefore 1. offlineBits on the next line rotates 0
        // and stays 0.
        onlineBits = (32 >>> 37 | 32 << ~37 + 1) & ~0;
        offlineBits = 0 >>> 63 | 0 << ~63 + 1;
        rawNameWarmupIndex = 0 >>> 37 | 0 << -37;
        // Integer.reverse(-1) is still -1, so rawNameWarmupIndex & rawNameWarmupMask equals the
        // index. The other Mask fields set this way behave the same.
        rawNameWarmupMask = Integer.reverse(-1);
        rawNameWarmupKey = Long.reverse(-1621663136900052538L);
        rawNameFallbackIndex = 33554432 >>> 153 | 33554432 << -153;
        rawNameFallbackKey = Long.reverse(-4936312462644737594L);
        rawNameFallbackKeyMask = Long.reverse(5908722711110090752L);
        rawNameNoDataIndex = Integer.reverse(1073741824);
        rawNameNoDataMask = Integer.reverse(-1);
        rawNameNoDataKey = Long.reverse(-1621663136900052538L);
        rawNameErrorIndex = Integer.reverse(-1073741824);
        rawNameErrorKey = Long.reverse(-4936312462644737594L);
        rawNameErrorKeyMask = Long.reverse(5908722711110090752L);
        stringArgCount = Integer.reverse(Integer.MIN_VALUE);
        stringArgSlot = Integer.reverse(0);
        stringColorFlag = Integer.reverse(Integer.MIN_VALUE);
        legacyColorFlag = Integer.reverse(Integer.MIN_VALUE);
        componentArgCount = Integer.reverse(Integer.MIN_VALUE);
        componentArgSlot = 0 >>> 5 | 0 << ~5 + 1;
        sendFailedIndex = (512 >>> 39 | 512 << -39) & ~0;
        sendFailedMask = Integer.reverse(-1);
        sendFailedKey = Long.reverse(-1621663136900052538L);
        unsupportedObjectIndex = 10240 >>> 139 | 10240 << -139;
        unsupportedObjectKey = Long.reverse(-4936312462644737594L);
        unsupportedObjectKeyMask = Long.reverse(5908722711110090752L);
        unsupportedObjectTypeIndex = 12582912 >>> 149 | 12582912 << -149;
        unsupportedObjectTypeKey = Long.reverse(-1621663136900052538L);
        messageColorFlag = (1048576 >>> 52 | 1048576 << -52) & ~0;
        actionBarColorFlag = 268435456 >>> 220 | 268435456 << -220;
        pingMissingFieldValue = Integer.reverse(0);
        pingNoDataValue = (0 >>> 48 | 0 << -48) & ~0;
        pingErrorIndex = (917504 >>> 81 | 917504 << -81) & ~0;
        pingErrorKey = Long.reverse(-4936312462644737594L);
        pingErrorKeyMask = Long.reverse(5908722711110090752L);
        pingErrorSuffixIndex = 256 >>> 229 | 256 << ~229 + 1;
        pingErrorSuffixMask = (-1 >>> 169 | -1 << ~169 + 1) & ~0;
        pingErrorSuffixKey = Long.reverse(-1621663136900052538L);
        pingErrorValue = Integer.reverse(0);
        invalidChannelIndex = Integer.reverse(-1879048192);
        invalidChannelKey = Long.reverse(-1621663136900052538L);
        commandMinLength = (524288 >>> 82 | 524288 << -82) & ~0;
        commandPrefixSlot = Integer.reverse(0);
        commandPrefixChar = Integer.reverse(-201326592);
        titleColorFlag = 8388608 >>> 23 | 8388608 << ~23 + 1;
        subTitleColorFlag = (8388608 >>> 151 | 8388608 << -151) & ~0;
        invalidPlayerIndex = (1280 >>> 167 | 1280 << ~167 + 1) & ~0;
        invalidPlayerKey = Long.reverse(-4936312462644737594L);
        invalidPlayerKeyMask = Long.reverse(5908722711110090752L);
        invalidPlayerTypeIndex = (-2147483643 >>> 223 | -2147483643 << -223) & ~0;
        invalidPlayerTypeKey = Long.reverse(-4936312462644737594L);
        invalidPlayerTypeKeyMask = Long.reverse(5908722711110090752L);
        nullPlayerIndex = (393216 >>> 79 | 393216 << -79) & ~0;
        nullPlayerKey = Long.reverse(-1621663136900052538L);
        pingFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
        pingFieldNameSlot = Integer.reverse(0);
        pingFieldNameIndex = Integer.reverse(-1342177280);
        pingFieldNameKey = Long.reverse(-1621663136900052538L);
        displayNameFieldNameCount = 16 >>> 164 | 16 << ~164 + 1;
        displayNameFieldNameSlot = Integer.reverse(0);
        displayNameFieldNameIndex = -536870912 >>> 92 | -536870912 << -92;
        displayNameFieldNameMask = -1 >>> 150 | -1 << -150;
        displayNameFieldNameKey = Long.reverse(-1621663136900052538L);
        entityPlayerClassIndex = Integer.reverse(-268435456);
        entityPlayerClassMask = Integer.reverse(-1);
        entityPlayerClassKey = Long.reverse(-1621663136900052538L);
        entityPlayerClassAltCount = (0 >>> 215 | 0 << -215) & ~0;
        getHandleNameIndex = (8192 >>> 41 | 8192 << ~41 + 1) & ~0;
        getHandleNameKey = Long.reverse(-4936312462644737594L);
        getHandleNameKeyMask = Long.reverse(5908722711110090752L);
        getHandleParamCount = Integer.reverse(0);
        playerConnectionClassIndex = Integer.reverse(-2013265920);
        playerConnectionClassKey = Long.reverse(-4936312462644737594L);
        playerConnectionClassKeyMask = Long.reverse(5908722711110090752L);
        playerConnectionClassAltCount = (0 >>> 223 | 0 << ~223 + 1) & ~0;
        sendComponentNameIndex = Integer.reverse(1207959552);
        sendComponentNameKey = Long.reverse(-4936312462644737594L);
        sendComponentNameKeyMask = Long.reverse(5908722711110090752L);
        sendComponentParamCount = (1 >>> 128 | 1 << ~128 + 1) & ~0;
        sendComponentParamSlot = Integer.reverse(0);
        componentClassIndex = Integer.reverse(-939524096);
        componentClassMask = Integer.reverse(-1);
        componentClassKey = Long.reverse(-1621663136900052538L);
        componentClassAltCount = Integer.reverse(0);
        commandSenderClassIndex = Integer.reverse(671088640);
        commandSenderClassKey = Long.reverse(-4936312462644737594L);
        commandSenderClassKeyMask = Long.reverse(5908722711110090752L);
        commandSenderClassAltCount = Integer.reverse(0);
        sendMessageNameIndex = (5376 >>> 40 | 5376 << -40) & ~0;
        sendMessageNameKey = Long.reverse(-1621663136900052538L);
        sendMessageParamCount = Integer.reverse(Integer.MIN_VALUE);
        sendMessageParamSlot = Integer.reverse(0);
        // Sized to the 22 slots that initStrings fills; a() would throw
        // ArrayIndexOutOfBoundsException for an index of 22 or more.
        encodedStrings = new String[22];
        decodedStrings = new String[22];
        // Must run before the name accessors below, because each of them ends in a(), which reads
        // encodedStrings.
        initStrings();
        Field pingFieldValue;
        // The ping field is searched only when the player-data class was resolved. Otherwise
        // pingField is null and getPing returns early.
        if (PlayerDataReflector.playerDataClass != null) {
            // pingFieldNameCount is Integer.reverse(Integer.MIN_VALUE), which is 1, so this is a
            // one-element candidate array holding the decrypted field name at slot 0.
            String[] fieldNames = new String[pingFieldNameCount];
            fieldNames[pingFieldNameSlot] =
                    pingFieldName(pingFieldNameIndex, pingFieldNameKey);
            pingFieldValue = ReflectionUtils.findField(PlayerDataReflector.playerDataClass, fieldNames);
        } else {
            pingFieldValue = null;
        }
        pingField = pingFieldValue;
        Field displayNameFieldValue;
        if (PlayerDataReflector.playerDataClass != null) {
            // displayNameFieldNameCount rotates 16 right by 164, which is 4 modulo 32, giving 1,
            // so again there is a single candidate name.
            String[] fieldNames = new String[displayNameFieldNameCount];
            fieldNames[displayNameFieldNameSlot] =
                    displayNameFieldName(displayNameFieldNameIndex & displayNameFieldNameMask, displayNameFieldNameKey);
            displayNameFieldValue = ReflectionUtils.findField(PlayerDataReflector.playerDataClass, fieldNames);
        } else {
            displayNameFieldValue = null;
        }
        displayNameField = displayNameFieldValue;
        // entityPlayerClassAltCount is 0, so findClass receives an empty alternatives array and
        // only the primary decrypted name is tried.
        entityPlayerClass = ClassFinder.findClass(
                entityPlayerClassName(entityPlayerClassIndex & entityPlayerClassMask, entityPlayerClassKey),
                new String[entityPlayerClassAltCount]);
        // The handle and connection-based send lookups happen only when the server-side player
        // class exists; otherwise getHandleMethod and sendComponentMethod stay null.
        if (entityPlayerClass != null) {
            // getHandleParamCount is 0, so the Class array is empty and a method with no arguments
            // is requested.
            getHandleMethod = ReflectionUtils.findAccessibleMethod(Player.class,
                    getHandleName(getHandleNameIndex, getHandleNameKey ^ getHandleNameKeyMask),
                    new Class<?>[getHandleParamCount]);
            Class<?> playerConnectionClass =
                    ClassFinder.findClass(playerConnectionClassName(playerConnectionClassIndex,
                            playerConnectionClassKey ^ playerConnectionClassKeyMask),
                            new String[playerConnectionClassAltCount]);
            // The send-component method is looked up only when the connection class resolved,
            // because that class is its parameter type.
            if (playerConnectionClass != null) {
                // sendComponentParamCount rotates 1 by 128, which is 0 modulo 32, leaving 1; slot
                // 0 then receives the connection class as the only parameter type.
                Class<?>[] parameterTypes = new Class<?>[sendComponentParamCount];
                parameterTypes[sendComponentParamSlot] = playerConnectionClass;
                sendComponentMethod =
                      ReflectionUtils.findAccessibleMethod
                                (entityPlayerClass,
                                        sendComponentName
                                                (sendComponentNameIndex,
                                                        sendComponentNameKey ^ sendComponentNameKeyMask),
                                        parameterTypes);
            }
        }
        // componentClass is resolved independently of entityPlayerClass, so sendObject's component
        // path can exist on servers where the handle path cannot.
        componentClass =
                ClassFinder.findClass
                        (componentClassName
                                (componentClassIndex & componentClassMask,
                                        componentClassKey),
                                new String[componentClassAltCount]);
        Class<?> commandSenderClass =
                ClassFinder.findClass
                        (commandSenderClassName
                                (commandSenderClassIndex,
                                        commandSenderClassKey ^ commandSenderClassKeyMask),
                                new String[commandSenderClassAltCount]);
        // sendMessageMethod is sought only when both classes exist and Player is a subtype of the
        // sender class. That condition is what lets sendObject later invoke it with the player as
        // receiver.
        if (componentClass != null && commandSenderClass != null) {
            if (commandSenderClass.
                    isAssignableFrom
                            (Player.class)) {
                // sendMessageParamCount is 1 and slot 0 takes componentClass, so a one-argument
                // method that accepts the component type is requested.
                Class<?>[] parameterTypes = new Class<?>[sendMessageParamCount];
                parameterTypes[sendMessageParamSlot] = componentClass;
                sendMessageMethod = ReflectionUtils.findAccessibleMethod(commandSenderClass,
                            sendMessageName
                                    (sendMessageNameIndex, sendMessageNameKey), parameterTypes);
                    }
        }
        // Created after all reflective lookups. If any earlier step throws, class initialization
        // fails and EntityFactory cannot be used.
        adapterCache = new ConcurrentHashMap<>();
    }

    /**
     * Derives an eight-byte key from keySeed, sets up a decrypting cipher with it, then fills
     * encodedStrings slot by slot. Any failure is rethrown unwrapped through sneakyThrow.
     */
    private static void initStrings() {
        try {
            keySeed = 7174337354865147613L;
            long result = keySeed ^ 0x3d20c04f10b53cb3L;
            Cipher cipherInstance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factoryInstance = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are taken most significant first. Byte 0 is bits 63 to 56; for i = 1, the
            // left shift by 8 drops the top byte, so >>> 56 yields bits 55 to 48, and so on down
            // to byte 7.
            keyBytes[0] = (byte) (result >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (result << i * 8 >>> 56);
            }
            DESKeySpec desSpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factoryInstance.generateSecret(desSpec);
            
            
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is built the same way a() builds it.
            cipherInstance.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int size = 1;
            for (int j = 0; j < size; ++j) {
                switch (j) {
                    // Each of the 22 slots takes the return value of one StringDecoder7 or
                    // CipherStrings helper call.
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 58, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[6] = CipherStrings.unwrap("", (byte) 58, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 58, 66);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 58, 65);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 58, 66);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 58, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 58, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 58, 66);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 58, 65);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 58, 66);
                        encodedStrings[9] = CipherStrings.unmask("", (byte) 58, 66);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[12] = CipherStrings.restore("", (byte) 58, 69);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 58, 66);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 58, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 58, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 58, 65);
                        break;
                    }
                }
            }
        } catch (Throwable cause) {
            // The cast inside sneakyThrow is erased, so the original Throwable, checked or not,
            // leaves the static initializer unchanged and class initialization fails.
            throw sneakyThrow(cause);
        }
    }

    // Looked up by name ("a") in bootstrap(); decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The accessor's key, already XORed with its KeyMask where one exists, is XORed here with
        // 0x4A and with the same constant initStrings applies to keySeed. Only then are the eight
        // key bytes cut from it.
        key = (key ^ 0x4AL ^ 0x3D20C04F10B53CB3L);
        // Decryption happens only on the first call for an index; later calls return the cached
        // plaintext. There is no lock, so concurrent first calls may each decrypt and then write
        // the slot.
        if (decodedStrings[index] == null) {
            Cipher cipherInstance;
            SecretKeyFactory factoryInstance;
            try {
                cipherInstance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factoryInstance = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 91, 69));
            }
            byte[] keyBytes = new byte[8];
            // Same byte split as in initStrings: byte i is (key << 8i) >>> 56.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desSpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factoryInstance.generateSecret(desSpec);
            cipherInstance.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted with doFinal and read as UTF-8. Checked
            // decryption failures are declared by this method and reach the accessor's caller
            // unchanged through CallSiteLinker.pass.
            decodedStrings[index] = new String(cipherInstance.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public <T> T getPlayer() {
        // This is an unchecked cast: the caller chooses T, and a wrong choice fails with
        // ClassCastException only where the result is assigned.
        return (T) player;
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    /**
     * Accepts a Player or a player name. A name is lower-cased with Locale.ENGLISH before
     * getPlayerExact, and an unknown name returns null instead of throwing. Any other argument,
     * null included, throws IllegalArgumentException with the value and its canonical class name
     * in the message. For example, of(server, 42) names java.lang.Integer, while null uses the
     * null-player text.
     */
    public static EntityFactory of(Server server, Object player) {
        if (player instanceof String) {
            Player playerEntity = server.getPlayerExact(((String) player).toLowerCase(Locale.ENGLISH));
            if (playerEntity == null) {
                return null;
            }
            return getOrCreate(server, playerEntity);
        }
        if (player instanceof Player) {
            return getOrCreate(server, (Player) player);
        }
        throw new IllegalArgumentException(invalidPlayerText(invalidPlayerIndex, invalidPlayerKey ^ invalidPlayerKeyMask) + player + invalidPlayerTypeText(invalidPlayerTypeIndex, invalidPlayerTypeKey ^ invalidPlayerTypeKeyMask) + ((player != null) ? player.getClass().getCanonicalName() : nullPlayerText(nullPlayerIndex, nullPlayerKey)));
    }

    /**
     * Bootstrap for the string accessors, with the (Lookup, String, MethodType) shape that
     * bootstrapType describes. It ignores the requested name and resolves the static decrypter
     * through the caller's Lookup, using a descriptor from StringDecoder7.B. It then adapts the
     * handle with asType and wraps it in a MutableCallSite. Any failure becomes a RuntimeException
     * carrying the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String dynamicMethodName, MethodType dynamicMethodType) {
        try {
            Class<EntityFactory> caller2 = EntityFactory.class;
            String targetName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 41, 66),
                    EntityFactory.class.getClassLoader());
            MethodHandle target =
                    caller.findStatic(caller2, targetName, targetType);
            // asType must produce exactly (int, long)String, because CallSiteLinker.site compares
            // the target type with siteType() and throws WrongMethodTypeException on a mismatch.
            return new MutableCallSite(target.asType(dynamicMethodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 41, 69) + dynamicMethodName
                    + StringDecoder7.E("", (byte) 41, 69) + dynamicMethodType.toString(), ex);
        }
    }

    @Override
    public boolean isOnline() {
        // Looks the player up again by name and requires the result to equal the stored Player.
        // Because && binds tighter than ?:, both checks together form the condition. onlineBits &
        // 1 is 1 and offlineBits & 1 is 0, so the method returns true or false accordingly.
        Player player = server.getPlayerExact(this.player.
                getName
                        ());
        return player != null && player.
                equals
                        (this.player) ? (onlineBits & 1) != 0 : (offlineBits & 1) != 0;
    }

    /**
     * Private constructor; instances come from create, which of reaches through getOrCreate.
     */
    private EntityFactory(Player player, Server server) {
        this.player = player;
        this.server = server;
    }

    @Override
    public int getPing() {
        // All three fallbacks return values that work out to 0: no field, no player data, or a
        // failed read. Only the failed read is logged, with this adapter in the message.
        if (pingField == null) {
            return pingMissingFieldValue;
        }
        Object playerData = PlayerDataReflector.getPlayerData(player);
        if (playerData == null) {
            return pingNoDataValue;
        }
        try {
            // The cast unboxes the field value. A non-Integer value throws ClassCastException and
            // a null value throws NullPointerException; the catch below handles both.
            return (int) pingField.get(playerData);
        } catch (Exception ex) {
            PluginLogger.error(pingErrorText(pingErrorIndex, pingErrorKey ^ pingErrorKeyMask) + this
                    + pingErrorSuffixText(pingErrorSuffixIndex & pingErrorSuffixMask, pingErrorSuffixKey), ex);
            return pingErrorValue;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // an EntityFactory. Equality then rests on the wrapped players alone, which matches
        // hashCode.
        if (o == null || getClass() != o.getClass()) return false;
        EntityFactory player = (EntityFactory) o;
        return this.player.
                equals
                        (player.player);
    }

    @Override
    public void dispatchCommand(String command) {
        // commandMinLength works out to 2 (2 to the 19th rotated right by 82, which is 18 modulo
        // 32), so a one-character command is dispatched unchanged and charAt never sees an empty
        // string. Only one character is removed even if the prefix repeats, and a null command
        // throws NullPointerException at length().
        if (command.length() >= commandMinLength && command.charAt(commandPrefixSlot) == commandPrefixChar) {
            command = command.substring(1);
        }
        server.dispatchCommand(player, command);
    }

    @Override
    public void chat(String message) {
        player.
                chat(message);
    }

    @Override
    public PlayerExtension getExtension() {
        // Created on first use with this adapter as its owner; later calls return the same
        // instance.
        if (extension == null) {
            extension = new PacketRelay(this);
        }
        return extension;
    }

    @Override
    public String getRawName() {
        // decoded up front; the value itself is not used
        rawNameWarmupText(rawNameWarmupIndex & rawNameWarmupMask, rawNameWarmupKey);
        // Three fallbacks come from separate text slots: one when the field was never resolved,
        // one when there is no player data, and one when reading the field fails. The last case
        // includes a ClassCastException from a non-String value.
        if (displayNameField == null) {
            return rawNameFallbackText(rawNameFallbackIndex, rawNameFallbackKey ^ rawNameFallbackKeyMask);
        }
        Object playerData = PlayerDataReflector.getPlayerData(player);
        if (playerData == null) {
            return rawNameNoDataText(rawNameNoDataIndex & rawNameNoDataMask, rawNameNoDataKey);
        }
        try {
            return (String) displayNameField.get(playerData);
        } catch (Exception ex) {
            return rawNameErrorText(rawNameErrorIndex, rawNameErrorKey ^ rawNameErrorKeyMask);
        }
    }

    @Override
    public String getDisplayName() {
        return player.
                getDisplayName
                        ();
    }

    /**
     * Chooses a delivery path in order. A String goes through the component method when it was
     * found, and otherwise to plain sendMessage after hex expansion. An adventure Component needs
     * sendMessageMethod, and a BaseComponent needs the handle class and both handle methods.
     * Anything else, including a component whose path is unavailable, throws
     * IllegalArgumentException. A null object throws NullPointerException from getClass() while
     * that message is built.
     */
    @Override
    public void sendObject(Object object) {
        if (object instanceof String) {
            if (sendMessageMethod != null) {
                Object[] args = new Object[stringArgCount];
                // stringColorFlag is Integer.reverse(Integer.MIN_VALUE), which is 1, so the
                // converter is asked for colour handling. The result fills slot 0 of the
                // one-element argument array.
                args[stringArgSlot] = ColorTextConverter.toComponent((String) object,
                        stringColorFlag != 0);
                // The player is the receiver. This call relies on the static block having set
                // sendMessageMethod only when Player is assignable to the sender class.
                ReflectionUtils.invokeOrNull(sendMessageMethod, player, args);
            } else {
                player.
                        sendMessage
                                (ColorFormatter.expandHexColors((String) object, legacyColorFlag != 0));
            }
        } else if (sendMessageMethod != null && object instanceof Component) {
            Object[] args = new Object[componentArgCount];
            args[componentArgSlot] = object;
            ReflectionUtils.invokeOrNull(sendMessageMethod, player, args);
        } else if (entityPlayerClass != null && getHandleMethod != null && sendComponentMethod != null && object instanceof BaseComponent) {
            try {
                // getHandle is invoked with no arguments, matching the empty parameter array it
                // was found with, and its result becomes the receiver for sendComponentMethod.
                Object entityPlayer = getHandleMethod.invoke(player);
                sendComponentMethod.
                        invoke
                                (entityPlayer, object);
            } catch (ReflectiveOperationException ex) {
                // IllegalAccessException and InvocationTargetException, which wraps anything the
                // invoked method throws, are both ReflectiveOperationExceptions and end up here
                // with the player's name appended. An IllegalArgumentException from a mismatched
                // argument type is not caught.
                throw new RuntimeException(sendFailedText(sendFailedIndex & sendFailedMask, sendFailedKey) + getName(), ex);
            }
        } else {
            throw new IllegalArgumentException(unsupportedObjectText(unsupportedObjectIndex,
                    unsupportedObjectKey ^ unsupportedObjectKeyMask) + object
                    + unsupportedObjectTypeText(unsupportedObjectTypeIndex, unsupportedObjectTypeKey) + object.
                    getClass
                            ().
                    getCanonicalName
                            ());
        }
    }
    
    /**
     * Always builds a fresh adapter; unlike getOrCreate, it never consults adapterCache.
     */
    static EntityFactory create(Server server, Player player) {
        return new EntityFactory(player, server);
    }

    @Override
    public int hashCode() {
        // Hashes only the wrapped player, consistent with equals.
        return Objects.hash(player);
    }

    @Nullable
    @Override
    public InetSocketAddress getAddress() {
        return player.
                getAddress
                        ();
    }

    @Override
    public CompletableFuture<Void> sendActionBar(String message) {
        
        // Colour expansion uses actionBarColorFlag, which is 2 to the 28th rotated right by 220
        // (28 modulo 32), giving 1. The returned future is whatever PlayerActions.kickPlayerAsync
        // returns.
        return PlayerActions.kickPlayerAsync(player, ColorFormatter.expandHexColors(message, actionBarColorFlag != 0));
    }

    @Override
    public void sendPluginMessage(PlatformPlugin<?> plugin, PluginChannelType packetType, Object channel, byte[] data) {
        // Only String channel identifiers are accepted; any other type, or null, throws
        // IllegalArgumentException with a fixed text. plugin.getPlugin() is cast to the Bukkit
        // Plugin type, so a platform plugin wrapping anything else throws ClassCastException.
        if (channel instanceof String) {
            player.
                    sendPluginMessage((Plugin) plugin.getPlugin(), (String) channel, data);
        } else {
            throw new IllegalArgumentException(invalidChannelText(invalidChannelIndex, invalidChannelKey));
        }
    }

    /**
     * Declared to return RuntimeException so callers can write throw sneakyThrow(e), but it never
     * returns. The cast to T is erased, so any Throwable is thrown unwrapped and without a throws
     * clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each call site below is linked once through the bootstrap handle and cached in its cell.
    private static String pingFieldName(int index, long key) {
        // Cell 0 belongs to this accessor. The accessors below use cells 2 to 22, while cell 1
        // holds the bootstrap handle.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // site() invokes the bootstrap handle with this lookup, an empty name and
                // siteType(). keep then publishes the result with compareAndSet, so if two threads
                // link at once, both end up using whichever cell was stored first.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // from get() instead of retrying.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact checks the call's own type. The int and long arguments plus the (String)
            // cast make it (int, long)String, which must match the target exactly; removing the
            // cast would throw WrongMethodTypeException. Any Throwable from the target, including
            // the checked ones a() declares, is rethrown unchanged by pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Resolves, once, a static method of EntityFactory with the bootstrapType signature and caches
     * the handle in cell 1. A ReflectiveOperationException is turned into the matching
     * LinkageError by failure() and cached like a direct linkage error. After one failed lookup,
     * every string accessor fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(EntityFactory.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Describes (Lookup, String, MethodType)Object, the same parameter and return types
        // bootstrap() declares.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Describes (int, long)String, the type every string accessor calls with and the type
        // CallSiteLinker.site demands of the linked target.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String displayNameFieldName(int index, long key) {
        // Same pattern with cell 2; called once from the static block, with the masked index, to
        // name the display-name field.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String entityPlayerClassName(int index, long key) {
        // Cell 3; called once from the static block to name the server-side player class.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String getHandleName(int index, long key) {
        // Cell 4; gives the name of the handle method looked up on Player.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String playerConnectionClassName(int index, long key) {
        // Cell 5; gives the name of the class used as sendComponentMethod's parameter type.
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String sendComponentName(int index, long key) {
        // Cell 6; gives the method name searched on entityPlayerClass.
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String componentClassName(int index, long key) {
        // Cell 7; gives the name of the class that becomes componentClass.
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String commandSenderClassName(int index, long key) {
        // Cell 8; gives the name of the command sender class whose assignability from Player gates
        // sendMessageMethod.
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String sendMessageName(int index, long key) {
        // Cell 9; gives the method name searched on the command sender class.
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String invalidPlayerText(int index, long key) {
        // Cell 10; gives the message prefix that of() uses when rejecting an argument.
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String invalidPlayerTypeText(int index, long key) {
        // Cell 11; gives the text between the rejected value and its class name in of().
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String nullPlayerText(int index, long key) {
        // Cell 12; gives the text that stands in for the class name when of() receives null.
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String pingErrorText(int index, long key) {
        // Cell 13; gives the start of getPing's error log message.
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String pingErrorSuffixText(int index, long key) {
        // Cell 14; gives the end of getPing's error log message, after the adapter.
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String rawNameWarmupText(int index, long key) {
        // Cell 15; getRawName calls this first and ignores the result.
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String rawNameFallbackText(int index, long key) {
        // Cell 16; gives getRawName's result when displayNameField was never resolved.
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String rawNameNoDataText(int index, long key) {
        // Cell 17; gives getRawName's result when PlayerDataReflector has no data for the player.
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String rawNameErrorText(int index, long key) {
        // Cell 18; gives getRawName's result when reading the field throws.
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String unsupportedObjectText(int index, long key) {
        // Cell 19; gives the prefix of sendObject's unsupported-object message.
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String unsupportedObjectTypeText(int index, long key) {
        // Cell 20; gives the text placed before the object's canonical class name in that message.
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String sendFailedText(int index, long key) {
        // Cell 21; gives the prefix sendObject puts before the player's name when reflective
        // sending fails.
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String invalidChannelText(int index, long key) {
        // Cell 22, the last of the 23 cells; gives the message used when sendPluginMessage gets a
        // non-String channel.
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }


    /**
     * Holds one lazily linked value, either a CallSite or a MethodHandle, or else the LinkageError
     * that linking raised. The shared 23-slot cells array is indexed by the fixed numbers used by
     * the accessors above, and keep never replaces a filled slot.
     */
    private static final class CallSiteLinker {
        
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot. The slot is then read again, so the
         * caller always uses the stored cell, which may have come from another thread.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the cached error on every call; otherwise returns the linked value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with args, expected to be the lookup, name and MethodType, and
         * accepts only a CallSite whose target type equals args[2]. Errors pass through unchanged.
         * Every other Throwable, including the ClassCastException and WrongMethodTypeException
         * raised by these checks, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Variant for bootstraps that return a constant. The handle must take at least two
         * parameters with a Lookup first, and args[2] must be a Class. The result goes through
         * MethodHandles.identity(type), which converts it to that type or throws. Failures are
         * wrapped the same way as in site().
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                Object result = bootstrap.invokeWithArguments(args);
                
                return MethodHandles.identity(type).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError. The new
         * error's cause is the exception's own cause when one exists, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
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
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow. It is used after invokeExact so the target's
         * exceptions reach the accessor's caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
