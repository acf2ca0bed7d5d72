/*
 * Static helper around ProtocolLib for the login phase: it sends login disconnect packets and then
 * kicks the player, replays a rebuilt login start packet carrying a new username, rewrites a
 * player's profile UUID, and reads the netty Channel from a network manager. The static
 * initializer runs first and must complete. It fills a 44-slot table of Base64 ciphertexts,
 * resolves the reflective classes, methods and fields later calls depend on, and probes which chat
 * component factories work. Message and member-name strings are fetched at use through the
 * linkString methods. Each of those links a method-handle call site once and keeps it in
 * CallSiteCache. Checked exceptions are rethrown unchecked through rethrow, so callers see them
 * undeclared.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.injector.packet.PacketRegistry;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.reflect.accessors.Accessors;
import com.comphenix.protocol.reflect.accessors.ConstructorAccessor;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.prisarel.login.lib.json.JSONObject;
import com.prisarel.login.lib.ncore.bukkit.enums.BukkitVersion;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Holds only static members and is never instantiated. If the static initializer throws, the first
 * use fails with ExceptionInInitializerError and every later use with NoClassDefFoundError.
 */
public class ProtocolPacketHelper {

  // Indices, sizes and key parts for the encrypted string table; all are set in the static initializer.
  private static long uuidErrorSuffixKey;
  private static long packetErrorSuffixKey;
  private static int jsonComponentIndex;
  private static long uuidErrorPrefixMask;
  private static long legacyProbeKey;
  private static int legacyComponentsDefault;
  private static long disconnectLogSuffixKey;
  private static int receiveUnsupportedId;
  private static long handleMethodErrorSuffixMask;
  private static int loginFilterFlag;
  private static long handleErrorSuffixMask;
  private static long filteredUnsupportedKey;
  private static int loginProfileIndex;
  private static int uuidErrorSuffixId;
  private static int constructorProfileArgIndex;
  private static int filteredUnsupportedId;
  private static int uuidFieldNameIndex;
  private static int networkManagerFieldNameIndex;
  /**
   * Lazy decode cache used by a. Slot i stays null until string i is first decoded, then holds the
   * UTF-8 text, so each ciphertext is decrypted at most once per slot on a single thread.
   */
  private static String[] decryptedStrings;
  private static int filteredLogSuffixId;
  private static int channelErrorSuffixId;
  private static long disconnectLogSuffixMask;
  private static int channelErrorPrefixId;
  /**
   * Written inside initEncryptedStrings and XORed there with a fixed 64-bit constant to give the
   * DES key bytes.
   */
  private static long cipherKeyLong;
  private static int handleErrorPrefixId;
  private static int kickId;
  private static int receiveLogSuffixId;
  private static int handleMethodNameId;
  private static int networkManagerErrorSuffixMask;
  private static int sendUnsupportedId;
  private static long abortKickKey;
  private static long filteredLogSuffixMask;
  private static int jsonStringIndex;
  private static long handleClassAliasKey;
  private static int textComponentsSupported;
  private static int plainStringIndex;
  private static int legacyComponentsSupported;
  private static long receiveMethodNameKey;
  private static long sendLogSuffixMask;
  private static int constructorArgCount;
  private static long sendLogPrefixKey;
  private static long sendUnsupportedKey;
  private static int sendLogPrefixId;
  private static long channelErrorSuffixKey;
  private static int handleArgCount;
  private static int uuidErrorPrefixId;
  private static long handleErrorPrefixKey;
  /**
   * True only when both chat probes in the static initializer returned without throwing;
   * sendDisconnectMessage checks it before useChatComponents.
   */
  private static final boolean useLegacyChatComponents;
  private static long receiveMethodNameMask;
  private static long textProbeMask;
  private static long receiveLogPrefixMask;
  private static long filteredLogSuffixKey;
  private static int abortKickId;
  private static int networkManagerFieldNameId;
  private static int disconnectLogSuffixId;
  private static long channelNullKey;
  private static int channelErrorPrefixMask;
  private static int networkManagerFieldNameCount;
  private static long sendLogSuffixKey;
  private static int handlePlayerArgIndex;
  private static int holderClassNameId;
  private static int handleClassErrorId;
  private static long sendLogPrefixMask;
  private static long uuidFieldNameKey;
  private static long uuidErrorPrefixKey;
  private static int packetErrorSuffixMask;
  private static int constructorParamCount;
  private static int networkManagerErrorPrefixId;
  private static int packetErrorSuffixId;
  private static long handleClassErrorMask;
  private static int loginErrorId;
  private static long kickKey;
  private static int loginOptionalReadIndex;
  private static int textComponentIndex;
  private static long networkManagerErrorPrefixMask;
  private static int loginNameIndex;
  private static long receiveUnsupportedMask;
  private static int receiveFilterArgIndex;
  private static int uuidFieldNameCount;
  private static int receivePacketArgIndex;
  private static long handleMethodErrorPrefixMask;
  private static long channelErrorPrefixKey;
  private static long holderClassNameKey;
  /**
   * May be null when the lookup on ProtocolManager finds nothing. Unlike getHandleMethod, that
   * does not stop initialization, and receiveClientPacket falls back to a direct call instead.
   */
  private static final Method receiveClientPacketMethod;
  private static long loginKickKey;
  private static long disconnectLogPrefixKey;
  private static long receiveLogPrefixKey;
  private static int receivePlayerArgIndex;
  private static int disconnectLogPrefixId;
  /**
   * Never null once initialization succeeds, because the initializer throws when the lookup fails.
   * It is invoked with a null receiver, so it has to be static.
   */
  private static final Method getHandleMethod;
  private static long handleClassNameMask;
  private static int channelNullMask;
  private static int handleClassNameId;
  private static int sendLogSuffixId;
  private static int handleMethodErrorSuffixId;
  private static int handleErrorSuffixId;
  private static int jsonLogPrefixId;
  private static long handleClassErrorKey;
  private static long receiveUnsupportedKey;
  private static int handleMethodParamIndex;
  private static int receiveMethodNameId;
  private static int encryptedStringCount;
  private static int loginKickId;
  private static long jsonLogSuffixMask;
  private static int receiveMethodParamCount;
  private static long loginKickMask;
  private static int constructorProfileParamIndex;
  private static long uuidFailureKey;
  private static long jsonLogSuffixKey;
  private static int channelFieldIndex;
  private static int textComponentsDefault;
  private static int loginUuidWriteIndex;
  /**
   * Field type that getPlayerHandle looks for inside the object getHandleMethod returns.
   */
  private static final Class<?> handleFieldHolderClass;
  private static long handleErrorSuffixKey;
  private static long handleMethodNameMask;
  private static long networkManagerErrorSuffixKey;
  private static int receiveLogPrefixId;
  private static int uuidFieldNameId;
  private static long networkManagerErrorPrefixKey;
  private static int jsonTextKeyId;
  private static int forceAccessFlag;
  private static long handleClassNameKey;
  private static int handleMethodParamCount;
  private static int loginUuidReadIndex;
  private static int legacyComponentIndex;
  private static long jsonTextKeyKey;
  private static long uuidFailureMask;
  private static long handleMethodErrorSuffixKey;
  private static int handleClassAliasCount;
  private static long handleMethodErrorPrefixKey;
  private static long receiveLogSuffixKey;
  private static int jsonLogSuffixId;
  private static long textProbeKey;
  /**
   * First Channel-typed field of the server's network manager class, chosen by position 0. It may
   * be null, and getChannel turns that case into a RuntimeException naming the class.
   */
  private static final Field channelField;
  private static long handleMethodNameKey;
  private static long packetErrorPrefixKey;
  /**
   * Rotate right by 12 as a worked case: shift counts are taken mod 32, so 12288 >>> 44 is 12288
   * >>> 12 = 3, and 12288 << -44 is 12288 << 20, which overflows to 0; 3 | 0 = 3 and & ~0 keeps
   * it, giving a three-element argument array.
   */
  private static int receiveArgCount = (12288 >>> 44 | 12288 << ~44 + 1) & ~0;
  private static long abortKickMask;
  private static int packetErrorPrefixId;
  private static int filteredLogPrefixId;
  private static int channelNullId;
  private static long jsonLogPrefixMask;
  private static long uuidFieldNameMask;
  private static long filteredLogPrefixMask;
  private static long filteredLogPrefixKey;
  private static int receiveMethodPlayerParamIndex;
  /**
   * True when WrappedChatComponent.fromText accepted the probe string. It selects chat components
   * over plain strings in both disconnect senders.
   */
  private static final boolean useChatComponents;
  private static long uuidErrorSuffixMask;
  private static long networkManagerFieldNameKey;
  private static long jsonTextKeyMask;
  private static int textProbeId;
  private static int decryptedCacheSize;
  private static int holderClassAliasCount;
  private static int uuidErrorMiddleId;
  private static int uuidFailureId;
  private static int networkManagerErrorSuffixId;
  private static int receiveMethodPacketParamIndex;
  private static int handleClassAliasIndex;
  private static int receiveMethodFilterParamIndex;
  private static long loginErrorMask;
  private static long jsonLogPrefixKey;
  private static long handleClassAliasMask;
  private static int handleClassAliasId;
  private static int handleMethodErrorPrefixId;
  /**
   * Base64 ciphertexts, one per string id; filled once by initEncryptedStrings and only read by a
   * afterwards.
   */
  private static String[] encryptedStrings;
  private static long loginErrorKey;
  private static long uuidErrorMiddleKey;
  private static int failedKickId;
  private static int receiveLogSuffixMask;
  private static int legacyProbeId;
  private static long networkManagerFieldNameMask;
  private static long failedKickKey;
  private static long handleErrorPrefixMask;
  private static int loginOptionalWriteIndex;

  static {
    // The receive indices come out as 0, 1 and 2: reversing 0 gives 0, reversing bit 31 gives 1,
    // and reversing bit 30 gives 2. This matches the Player, PacketContainer, boolean order of the
    // reflected receive method.
    receivePlayerArgIndex = Integer.reverse(0);
    receivePacketArgIndex = Integer.reverse(Integer.MIN_VALUE);
    receiveFilterArgIndex = Integer.reverse(1073741824);
    receiveUnsupportedId = Integer.reverse(0);
    // Each id, key and mask group names one table string. The call site passes key ^ mask, or the
    // key alone where no mask field exists, to its own linkString method together with the id.
    receiveUnsupportedKey = Long.reverse(8142298032735876828L);
    receiveUnsupportedMask = Long.reverse(-6773413839565225984L);
    receiveLogPrefixId = Integer.reverse(Integer.MIN_VALUE);
    receiveLogPrefixKey = Long.reverse(8142298032735876828L);
    receiveLogPrefixMask = Long.reverse(-6773413839565225984L);
    receiveLogSuffixId = (131072 >>> 80 | 131072 << ~80 + 1) & ~0;
    // Rotating -1 by any amount leaves -1, so this int mask and the other int masks built from -1
    // leave an id unchanged when combined with &.
    receiveLogSuffixMask = (-1 >>> 51 | -1 << ~51 + 1) & ~0;
    receiveLogSuffixKey = Long.reverse(-3242801825256737060L);
    sendUnsupportedId = Integer.reverse(-1073741824);
    sendUnsupportedKey = Long.reverse(-3242801825256737060L);
    sendLogPrefixId = Integer.reverse(536870912);
    sendLogPrefixKey = Long.reverse(8142298032735876828L);
    sendLogPrefixMask = Long.reverse(-6773413839565225984L);
    sendLogSuffixId = (20971520 >>> 182 | 20971520 << ~182 + 1) & ~0;
    sendLogSuffixKey = Long.reverse(8142298032735876828L);
    sendLogSuffixMask = Long.reverse(-6773413839565225984L);
    filteredUnsupportedId = 3 >>> 159 | 3 << -159;
    filteredUnsupportedKey = Long.reverse(-3242801825256737060L);
    filteredLogPrefixId = Integer.reverse(-536870912);
    filteredLogPrefixKey = Long.reverse(8142298032735876828L);
    filteredLogPrefixMask = Long.reverse(-6773413839565225984L);
    filteredLogSuffixId = 256 >>> 37 | 256 << ~37 + 1;
    filteredLogSuffixKey = Long.reverse(8142298032735876828L);
    filteredLogSuffixMask = Long.reverse(-6773413839565225984L);
    // All the login packet slot indices are 0, because every rotation and reversal here starts
    // from 0.
    loginNameIndex = (0 >>> 148 | 0 << -148) & ~0;
    loginUuidWriteIndex = (0 >>> 71 | 0 << ~71 + 1) & ~0;
    loginUuidReadIndex = Integer.reverse(0);
    loginOptionalWriteIndex = 0 >>> 75 | 0 << ~75 + 1;
    loginOptionalReadIndex = (0 >>> 11 | 0 << -11) & ~0;
    loginProfileIndex = 0 >>> 110 | 0 << -110;
    // Reversing bit 31 gives 1, and MIN_VALUE rotated by 31 also gives 1. The pre-1.19 constructor
    // lookup in sendLoginStart therefore uses exactly one parameter and one argument, both at
    // index 0.
    constructorParamCount = Integer.reverse(Integer.MIN_VALUE);
    constructorProfileParamIndex = (0 >>> 215 | 0 << ~215 + 1) & ~0;
    constructorArgCount = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31;
    constructorProfileArgIndex = Integer.reverse(0);
    // 0 makes sendLoginStart pass filtered = false to receiveClientPacket.
    loginFilterFlag = Integer.reverse(0);
    loginErrorId = Integer.reverse(-1879048192);
    loginErrorKey = Long.reverse(8142298032735876828L);
    loginErrorMask = Long.reverse(-6773413839565225984L);
    loginKickId = Integer.reverse(1342177280);
    loginKickKey = Long.reverse(8142298032735876828L);
    loginKickMask = Long.reverse(-6773413839565225984L);
    disconnectLogPrefixId = Integer.reverse(-805306368);
    disconnectLogPrefixKey = Long.reverse(-3242801825256737060L);
    disconnectLogSuffixId = Integer.reverse(805306368);
    disconnectLogSuffixKey = Long.reverse(8142298032735876828L);
    disconnectLogSuffixMask = Long.reverse(-6773413839565225984L);
    jsonTextKeyId = Integer.reverse(-1342177280);
    jsonTextKeyKey = Long.reverse(8142298032735876828L);
    jsonTextKeyMask = Long.reverse(-6773413839565225984L);
    jsonLogPrefixId = Integer.reverse(1879048192);
    jsonLogPrefixKey = Long.reverse(8142298032735876828L);
    jsonLogPrefixMask = Long.reverse(-6773413839565225984L);
    jsonLogSuffixId = Integer.reverse(-268435456);
    jsonLogSuffixKey = Long.reverse(8142298032735876828L);
    jsonLogSuffixMask = Long.reverse(-6773413839565225984L);
    kickId = Integer.reverse(134217728);
    kickKey = Long.reverse(-3242801825256737060L);
    packetErrorPrefixId = 1114112 >>> 208 | 1114112 << -208;
    packetErrorPrefixKey = Long.reverse(-3242801825256737060L);
    packetErrorSuffixId = 18 >>> 224 | 18 << -224;
    // Integer.reverse(-1) is -1, so packetErrorSuffixId & packetErrorSuffixMask is just
    // packetErrorSuffixId.
    packetErrorSuffixMask = Integer.reverse(-1);
    packetErrorSuffixKey = Long.reverse(-3242801825256737060L);
    failedKickId = Integer.reverse(-939524096);
    failedKickKey = Long.reverse(-3242801825256737060L);
    abortKickId = Integer.reverse(671088640);
    abortKickKey = Long.reverse(8142298032735876828L);
    abortKickMask = Long.reverse(-6773413839565225984L);
    // 4096 rotated right by 236 mod 32 = 12 gives 1, and the left part 4096 << 20 overflows to 0.
    // Exactly one field name is searched, at index 0.
    uuidFieldNameCount = (4096 >>> 236 | 4096 << ~236 + 1) & ~0;
    uuidFieldNameIndex = Integer.reverse(0);
    uuidFieldNameId = -2147483638 >>> 255 | -2147483638 << -255;
    uuidFieldNameKey = Long.reverse(8142298032735876828L);
    uuidFieldNameMask = Long.reverse(-6773413839565225984L);
    uuidErrorPrefixId = 352 >>> 196 | 352 << ~196 + 1;
    uuidErrorPrefixKey = Long.reverse(8142298032735876828L);
    uuidErrorPrefixMask = Long.reverse(-6773413839565225984L);
    uuidErrorMiddleId = (-2147483637 >>> 63 | -2147483637 << -63) & ~0;
    uuidErrorMiddleKey = Long.reverse(-3242801825256737060L);
    uuidErrorSuffixId = Integer.reverse(402653184);
    uuidErrorSuffixKey = Long.reverse(8142298032735876828L);
    uuidErrorSuffixMask = Long.reverse(-6773413839565225984L);
    uuidFailureId = Integer.reverse(-1744830464);
    uuidFailureKey = Long.reverse(8142298032735876828L);
    uuidFailureMask = Long.reverse(-6773413839565225984L);
    // One argument, at index 0, is passed when getPlayerHandle invokes getHandleMethod.
    handleArgCount = Integer.reverse(Integer.MIN_VALUE);
    handlePlayerArgIndex = 0 >>> 166 | 0 << -166;
    handleErrorPrefixId = Integer.reverse(1476395008);
    handleErrorPrefixKey = Long.reverse(8142298032735876828L);
    handleErrorPrefixMask = Long.reverse(-6773413839565225984L);
    handleErrorSuffixId = (1610612739 >>> 157 | 1610612739 << ~157 + 1) & ~0;
    handleErrorSuffixKey = Long.reverse(8142298032735876828L);
    handleErrorSuffixMask = Long.reverse(-6773413839565225984L);
    // 32 rotated right by 101 mod 32 = 5 gives 1 (32 << 27 overflows to 0). getPlayerHandle
    // therefore passes true as FuzzyReflection's force-access flag.
    forceAccessFlag = (32 >>> 101 | 32 << ~101 + 1) & ~0;
    // Single field name at index 0 for the lookup in getPlayerHandle.
    networkManagerFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
    networkManagerFieldNameIndex = Integer.reverse(0);
    networkManagerFieldNameId = Integer.reverse(939524096);
    networkManagerFieldNameKey = Long.reverse(8142298032735876828L);
    networkManagerFieldNameMask = Long.reverse(-6773413839565225984L);
    networkManagerErrorPrefixId = Integer.reverse(-1207959552);
    networkManagerErrorPrefixKey = Long.reverse(8142298032735876828L);
    networkManagerErrorPrefixMask = Long.reverse(-6773413839565225984L);
    networkManagerErrorSuffixId = (-268435456 >>> 59 | -268435456 << ~59 + 1) & ~0;
    // All ones rotated stays -1, so networkManagerErrorSuffixId reaches linkString38 unchanged.
    networkManagerErrorSuffixMask = (-1 >>> 82 | -1 << -82) & ~0;
    networkManagerErrorSuffixKey = Long.reverse(-3242801825256737060L);
    channelErrorPrefixId = 1984 >>> 102 | 1984 << ~102 + 1;
    // Also -1 after rotation, so getChannel's & leaves channelErrorPrefixId as is.
    channelErrorPrefixMask = -1 >>> 200 | -1 << -200;
    channelErrorPrefixKey = Long.reverse(-3242801825256737060L);
    channelErrorSuffixId = 134217728 >>> 246 | 134217728 << -246;
    channelErrorSuffixKey = Long.reverse(-3242801825256737060L);
    channelNullId = (268435458 >>> 60 | 268435458 << -60) & ~0;
    channelNullMask = Integer.reverse(-1);
    channelNullKey = Long.reverse(-3242801825256737060L);
    // The disconnect writers all target slot 0 of their string or chat-component modifier.
    jsonStringIndex = Integer.reverse(0);
    jsonComponentIndex = 0 >>> 69 | 0 << -69;
    plainStringIndex = (0 >>> 165 | 0 << ~165 + 1) & ~0;
    textComponentIndex = Integer.reverse(0);
    legacyComponentIndex = 0 >>> 15 | 0 << ~15 + 1;
    // 11534336 is 11 * 2^20, and 178 mod 32 = 18, so >>> gives 11 * 4 = 44. The << 14 half holds
    // 11 * 2^34, which overflows to 0, so the cache has 44 slots.
    decryptedCacheSize = (11534336 >>> 178 | 11534336 << -178) & ~0;
    // 0x34000000 has bits 29, 28 and 26 set; reversing moves them to 2, 3 and 5, so 4 + 8 + 32 =
    // 44. The table matches the cache size and slots 0 to 43 written in initEncryptedStrings.
    encryptedStringCount = Integer.reverse(872415232);
    holderClassNameId = Integer.reverse(1140850688);
    holderClassNameKey = Long.reverse(-3242801825256737060L);
    // Zero aliases, so the holder class is looked up by its primary name only.
    holderClassAliasCount = Integer.reverse(0);
    handleClassNameId = 1174405120 >>> 217 | 1174405120 << ~217 + 1;
    handleClassNameKey = Long.reverse(8142298032735876828L);
    handleClassNameMask = Long.reverse(-6773413839565225984L);
    // One alias slot, at index 0, for the handle class lookup at 474.
    handleClassAliasCount = Integer.reverse(Integer.MIN_VALUE);
    handleClassAliasIndex = Integer.reverse(0);
    handleClassAliasId = Integer.reverse(603979776);
    handleClassAliasKey = Long.reverse(8142298032735876828L);
    handleClassAliasMask = Long.reverse(-6773413839565225984L);
    handleClassErrorId = Integer.reverse(-1543503872);
    handleClassErrorKey = Long.reverse(8142298032735876828L);
    handleClassErrorMask = Long.reverse(-6773413839565225984L);
    handleMethodNameId = 9961472 >>> 114 | 9961472 << ~114 + 1;
    handleMethodNameKey = Long.reverse(8142298032735876828L);
    handleMethodNameMask = Long.reverse(-6773413839565225984L);
    // One parameter type, Player at index 0, for the getHandleMethod lookup.
    handleMethodParamCount = Integer.reverse(Integer.MIN_VALUE);
    handleMethodParamIndex = (0 >>> 248 | 0 << -248) & ~0;
    handleMethodErrorPrefixId = 312 >>> 67 | 312 << -67;
    handleMethodErrorPrefixKey = Long.reverse(8142298032735876828L);
    handleMethodErrorPrefixMask = Long.reverse(-6773413839565225984L);
    handleMethodErrorSuffixId = Integer.reverse(335544320);
    handleMethodErrorSuffixKey = Long.reverse(8142298032735876828L);
    handleMethodErrorSuffixMask = Long.reverse(-6773413839565225984L);
    receiveMethodNameId = Integer.reverse(-1811939328);
    receiveMethodNameKey = Long.reverse(8142298032735876828L);
    receiveMethodNameMask = Long.reverse(-6773413839565225984L);
    // 3072 rotated right by 170 mod 32 = 10 gives 3; the filter index at 457 works out the same
    // way to 1024 >>> 9 = 2.
    receiveMethodParamCount = (3072 >>> 170 | 3072 << -170) & ~0;
    receiveMethodPlayerParamIndex = Integer.reverse(0);
    receiveMethodPacketParamIndex = Integer.reverse(Integer.MIN_VALUE);
    receiveMethodFilterParamIndex = 1024 >>> 201 | 1024 << ~201 + 1;
    channelFieldIndex = 0 >>> 201 | 0 << ~201 + 1;
    // Both support flags start at 0, meaning false, and change only when their probe returns
    // without throwing.
    textComponentsDefault = Integer.reverse(0);
    legacyComponentsDefault = (0 >>> 253 | 0 << ~253 + 1) & ~0;
    textProbeId = (344064 >>> 77 | 344064 << -77) & ~0;
    textProbeKey = Long.reverse(8142298032735876828L);
    textProbeMask = Long.reverse(-6773413839565225984L);
    // 2^18 rotated right by 18 gives 1, and legacyComponentsSupported below, 1024 rotated right by
    // 10, is also 1. These are the values stored after a successful probe.
    textComponentsSupported = 262144 >>> 210 | 262144 << -210;
    legacyProbeId = (721420288 >>> 248 | 721420288 << ~248 + 1) & ~0;
    legacyProbeKey = Long.reverse(-3242801825256737060L);
    legacyComponentsSupported = (1024 >>> 42 | 1024 << ~42 + 1) & ~0;
    // Both arrays must exist before initEncryptedStrings writes the table and before a reads or
    // fills the cache.
    decryptedStrings = new String[decryptedCacheSize];
    encryptedStrings = new String[encryptedStringCount];
    // Runs before the first linkString call on the next line, so the ciphertext table is full
    // before any string is requested.
    initEncryptedStrings();
    // An empty alias array is passed here, sized by holderClassAliasCount = 0.
    handleFieldHolderClass = ClassFinder.find(linkString0(holderClassNameId, holderClassNameKey), new String[holderClassAliasCount]);
    String handleClassName = linkString1(handleClassNameId, handleClassNameKey ^ handleClassNameMask);
    String[] handleClassAliases = new String[handleClassAliasCount];
    handleClassAliases[handleClassAliasIndex] = linkString2(handleClassAliasId, handleClassAliasKey ^ handleClassAliasMask);
    Class<?> handleClass = ClassFinder.find(handleClassName, handleClassAliases);
    // A missing handle class aborts initialization of this whole class, not just this lookup.
    if (handleClass == null) {
      throw new IllegalArgumentException(linkString3(handleClassErrorId, handleClassErrorKey ^ handleClassErrorMask));
    }
    String handleMethodName = linkString4(handleMethodNameId, handleMethodNameKey ^ handleMethodNameMask);
    Class<?>[] handleMethodParams = new Class<?>[handleMethodParamCount];
    handleMethodParams[handleMethodParamIndex] = Player.class;
    // The parameter list is exactly {Player.class}, so only a method taking a single Player
    // matches.
    getHandleMethod = ReflectUtil.findMethod(handleClass, handleMethodName, handleMethodParams);
    if (getHandleMethod == null) {
      // The message is built from two table strings around the class's toString, so the missing
      // method's owner is named.
      throw new IllegalArgumentException(linkString5(handleMethodErrorPrefixId, handleMethodErrorPrefixKey ^ handleMethodErrorPrefixMask) + handleClass + linkString6(handleMethodErrorSuffixId, handleMethodErrorSuffixKey ^ handleMethodErrorSuffixMask));
    }
    Class<?> managerClass = ProtocolManager.class;
    String receiveMethodName = linkString7(receiveMethodNameId, receiveMethodNameKey ^ receiveMethodNameMask);
    Class<?>[] receiveMethodParams = new Class<?>[receiveMethodParamCount];
    receiveMethodParams[receiveMethodPlayerParamIndex] = Player.class;
    receiveMethodParams[receiveMethodPacketParamIndex] = PacketContainer.class;
    receiveMethodParams[receiveMethodFilterParamIndex] = boolean.class;
    // Looked up on ProtocolManager.class, and later invoked on whatever
    // ProtocolLibrary.getProtocolManager() returns.
    receiveClientPacketMethod = ReflectUtil.findMethod(managerClass, receiveMethodName, receiveMethodParams);
    // Index 0 picks the first Channel field of the network manager class.
    channelField = ReflectUtil.findFieldByIndex(MinecraftReflection.getNetworkManagerClass(), Channel.class, channelFieldIndex);
    int useChatComponentsCheck = textComponentsDefault;
    int useLegacyChatComponentsCheck = legacyComponentsDefault;
    // Catching Throwable lets a missing or incompatible ProtocolLib wrapper method downgrade the
    // flags instead of failing initialization.
    try {
      // If fromText throws, control jumps to the catch before the legacy probe runs, so both flags
      // stay 0. If only fromLegacyText throws, chat components are on and legacy is off.
      WrappedChatComponent.fromText(linkString8(textProbeId, textProbeKey ^ textProbeMask));
      useChatComponentsCheck = textComponentsSupported;
      WrappedChatComponent.fromLegacyText(linkString9(legacyProbeId, legacyProbeKey));
      useLegacyChatComponentsCheck = legacyComponentsSupported;
    } catch (Throwable ignored) {
    }
    // & 1 turns the 0 or 1 ints into booleans. Since the legacy probe runs only after the text
    // probe succeeds, useLegacyChatComponents true implies useChatComponents true.
    useChatComponents = (useChatComponentsCheck & 1) != 0;
    useLegacyChatComponents = (useLegacyChatComponentsCheck & 1) != 0;
  }

  /**
   * Reads the netty Channel stored on the given network manager through channelField. Any failure,
   * checked or not, leaves through rethrow undeclared.
   */
  public static Channel getChannel(Object networkManager) {
    try {
      // Evaluated before the field read. A null networkManager here gives a NullPointerException
      // from getClass while the message is built.
      if (channelField == null) {
       throw new RuntimeException(linkString10(channelErrorPrefixId & channelErrorPrefixMask, channelErrorPrefixKey) + networkManager.getClass().getCanonicalName() + linkString11(channelErrorSuffixId, channelErrorSuffixKey));
      }
      Channel channel = (Channel) channelField.get(networkManager);
      // A present field holding null is reported as IllegalAccessException. Callers never get a
      // null Channel back.
      if (channel == null) {
       throw new IllegalAccessException(linkString12(channelNullId & channelNullMask, channelNullKey));
      }
      return channel;
    } catch (Throwable throwable) {
      // rethrow throws directly; the throw keyword only tells the compiler this path ends.
      throw rethrow(throwable);
    }
  }

  /**
   * Returns a Runnable only when GameProfileInjector is ready, and the caller must run it to apply
   * the change. A null result means either the UUID field was set at once or the attempt failed
   * and was logged.
   */
  @Nullable
  public static Runnable updateGameProfileUuid(Player player, String name, UUID uniqueId) {
    try {
      // Shares getPlayerHandle's reflective path, so this method fails and logs when that chain
      // breaks.
      Object handle = getPlayerHandle(player);
      if (GameProfileInjector.isReady()) {
        // Deferred: the profile with the new UUID and name is built and injected only when the
        // Runnable runs, using the handle captured now.
        return () -> GameProfileInjector.injectProfile(handle, new WrappedGameProfile(uniqueId, name));
      } else {
        Class<?> handleClass = handle.getClass();
        // A one-name array (uuidFieldNameCount = 1) searched on the runtime class of the handle.
        String[] fieldNames = new String[uuidFieldNameCount];
        fieldNames[uuidFieldNameIndex] = linkString13(uuidFieldNameId, uuidFieldNameKey ^ uuidFieldNameMask);
        Field profileField = ReflectUtil.findFirstField(handleClass, fieldNames);
        if (profileField == null) {
          // When the named field is absent but the injector reports a profile field, the whole
          // method runs again. It re-reads the handle and re-checks isReady from the top.
          if (GameProfileInjector.hasProfileField(handle)) {
            return updateGameProfileUuid(player, name, uniqueId);
          }
          // The message embeds both the UUID and the name, so a log line identifies which player's
          // profile could not be changed.
          throw new RuntimeException(linkString14(uuidErrorPrefixId, uuidErrorPrefixKey ^ uuidErrorPrefixMask) + uniqueId + linkString15(uuidErrorMiddleId, uuidErrorMiddleKey) + name + linkString16(uuidErrorSuffixId, uuidErrorSuffixKey ^ uuidErrorSuffixMask));
        } else {
          // Writes the UUID object straight into the field. This path then falls through to return
          // null, since nothing is deferred.
          profileField.set(handle, uniqueId);
        }
      }
    } catch (Exception e) {
      // Only Exception is caught here; Errors from the reflective calls still propagate to the
      // caller.
      Logger2.logError(linkString17(uuidFailureId, uuidFailureKey ^ uuidFailureMask) + player, e);
    }
    return null;
  }

  /**
   * Builds a MutableCallSite whose target is a static method of this class, found by the name and
   * descriptor built below. It is adapted with asType to the type the caller requested, so an
   * int/long-to-String request gets a matching handle.
   */
  private static Object bootstrapStaticCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
    try {
      // findStatic searches only ProtocolPacketHelper, and the descriptor is resolved with this
      // class's own loader.
      return new MutableCallSite(lookup.findStatic(
          ProtocolPacketHelper.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 112, 66), ProtocolPacketHelper.class.getClassLoader())
      ).asType(methodType));
    } catch (Exception e) {
      // Any lookup or adaptation failure becomes a RuntimeException whose message carries the
      // requested name and type, with the original as cause.
      throw new RuntimeException(StringDecoder7.A("", (byte) 112, 65) + methodName + StringDecoder7.D("", (byte) 112, 68) + methodType.toString(), e);
    }
  }

  /**
   * Sends a login-phase disconnect carrying the message and then kicks the player through
   * sendDisconnectPacket. The text is encoded as legacy-formatted chat, plain-text chat, or a raw
   * string, depending on the startup probes.
   */
  public static void sendDisconnectMessage(Player player, String message) {
    // Checked first because legacy support implies text support. The final branch runs only when
    // both probes failed.
    if (useLegacyChatComponents) {
      sendDisconnectPacket(player, packet -> packet.getChatComponents().write(legacyComponentIndex, WrappedChatComponent.fromLegacyText(message)));
    } else if (useChatComponents) {
      sendDisconnectPacket(player, packet -> packet.getChatComponents().write(textComponentIndex, WrappedChatComponent.fromText(message)));
    } else {
      // The raw-string fallback puts the unformatted message into the packet's first string field.
      sendDisconnectPacket(player, packet -> packet.getStrings().writeSafely(plainStringIndex, message));
    }
    // Logged after sendDisconnectPacket returns; if that method rethrows an Error, no info line is
    // written.
    Logger2.logInfo(linkString18(disconnectLogPrefixId, disconnectLogPrefixKey) + player + linkString19(disconnectLogSuffixId, disconnectLogSuffixKey ^ disconnectLogSuffixMask) + TextUtil.toLogString(message));
  }

  /**
   * Wraps the message as the single value of a one-key JSON object, then sends it as a chat
   * component parsed from JSON, or as the raw JSON string when chat components are unavailable.
   */
  public static void sendJsonDisconnectMessage(Player player, String message) {
    String jsonMessage = new JSONObject().put(
        linkString20(jsonTextKeyId, jsonTextKeyKey ^ jsonTextKeyMask),
        message
    ).toString();
    // Only useChatComponents matters here; the legacy flag plays no part in the JSON path.
    if (useChatComponents) {
      sendDisconnectPacket(player, packet -> packet.getChatComponents().write(jsonComponentIndex, WrappedChatComponent.fromJson(jsonMessage)));
    } else {
      sendDisconnectPacket(player, packet -> packet.getStrings().writeSafely(
          jsonStringIndex,
          jsonMessage
      ));
    }
    // Unlike sendDisconnectMessage, the raw message is logged without TextUtil.toLogString.
    Logger2.logInfo(linkString21(jsonLogPrefixId, jsonLogPrefixKey ^ jsonLogPrefixMask) + player + linkString22(jsonLogSuffixId, jsonLogSuffixKey ^ jsonLogSuffixMask) + message);
  }

  /**
   * Builds a login DISCONNECT packet, lets messageWriter fill it, sends it, then kicks. Each of
   * the three outcomes, success, Exception or other Throwable, ends in one kickPlayer call with
   * its own message.
   */
  private static void sendDisconnectPacket(Player player, Consumer<PacketContainer> messageWriter) {
    // The label lets the Exception handler skip the success kick and reach the failed-send kick at
    // 605.
    sendFailed: {
      try {
        try {
          // A fresh packet per call, so writers never see a packet from an earlier disconnect.
          final PacketContainer disconnectPacket = new PacketContainer(PacketType.Login.Server.DISCONNECT);
          messageWriter.accept(disconnectPacket);
          sendServerPacket2(player, disconnectPacket);
        } catch (Exception e) {
          // The send failure is logged together with the player before the fallback kick.
          Logger2.logError(linkString23(packetErrorPrefixId, packetErrorPrefixKey) + player + linkString24(packetErrorSuffixId & packetErrorSuffixMask, packetErrorSuffixKey), e);
          // Leaves the labeled block, skipping the success kick and return, so control goes to the
          // failed-send kick.
          break sendFailed;
        }
      } catch (Throwable throwable) {
        // Reached for Errors from the inner block and for anything thrown while logging. The
        // player is kicked before the throwable continues upward.
        player.kickPlayer(linkString25(abortKickId, abortKickKey ^ abortKickMask));
        // Rethrowing a Throwable compiles because the guarded code throws no checked exceptions,
        // so the compiler treats this as a precise rethrow.
        throw throwable;
      }
      // Kicks after a successful send. The return skips the fallback kick at 605.
      player.kickPlayer(linkString26(kickId, kickKey));
      return;
    }
    player.kickPlayer(linkString27(failedKickId, failedKickKey));
  }

  /**
   * Derives a DES key from cipherKeyLong and loads the 44 Base64 ciphertexts into
   * encryptedStrings. It must run before a decodes anything.
   */
  private static void initEncryptedStrings() {
    try {
      cipherKeyLong = 4282546198352690958L;
      // The stored long is XORed with the same constant that a also mixes into its own keys.
      long cipherKey = cipherKeyLong ^ 0x24ac229a0c2d02a9L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      // Big-endian split: byte j is (key << 8j) >>> 56. For j = 1 the shift left drops the top
      // byte and >>> 56 keeps the next, so keyBytes runs from the most to the least significant
      // byte.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(cipherKey >>> 56);
      for (int j = 1; j < 8; j++) {
        keyBytes[j] = (byte)(cipherKey << j * 8 >>> 56);
      }
      // DESKeySpec reads the first 8 bytes as the key. The IV is eight zero bytes, the same IV a
      // uses.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

      // value is 1, so the loop body runs once with i = 0, and case 0 writes every slot from 0 to
      // 43.
      int value = 1;
      for (int i=0; i<value; i++) {
        switch (i) {
          case 0:
            // Each slot's ciphertext comes from a StringDecoder7 call chosen by the letter and its
            // last argument. Slot order must stay aligned with the string ids in the static
            // initializer.
            encryptedStrings[0] = StringDecoder7.E("", (byte) 121, 69);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[2] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[3] = StringDecoder7.D("", (byte) 121, 68);
            encryptedStrings[4] = StringDecoder7.D("", (byte) 121, 68);
            encryptedStrings[5] = StringDecoder7.D("", (byte) 121, 68);
            encryptedStrings[6] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[7] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[8] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[9] = StringDecoder7.A("", (byte) 121, 65);
            encryptedStrings[10] = StringDecoder7.E("", (byte) 121, 69);
            encryptedStrings[11] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[12] = StringDecoder7.A("", (byte) 121, 65);
            encryptedStrings[13] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[14] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[15] = StringDecoder7.A("", (byte) 121, 65);
            encryptedStrings[16] = StringDecoder7.D("", (byte) 121, 68);
            encryptedStrings[17] = StringDecoder7.A("", (byte) 121, 65);
            encryptedStrings[18] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[19] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[20] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[21] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[22] = StringDecoder7.E("", (byte) 121, 69);
            encryptedStrings[23] = StringDecoder7.E("", (byte) 121, 69);
            encryptedStrings[24] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[25] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[26] = StringDecoder7.D("", (byte) 121, 68);
            encryptedStrings[27] = StringDecoder7.E("", (byte) 121, 69);
            encryptedStrings[28] = StringDecoder7.D("", (byte) 121, 68);
            encryptedStrings[29] = StringDecoder7.A("", (byte) 121, 65);
            encryptedStrings[30] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[31] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[32] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[33] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[34] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[35] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[36] = StringDecoder7.D("", (byte) 121, 68);
            encryptedStrings[37] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[38] = StringDecoder7.A("", (byte) 121, 65);
            encryptedStrings[39] = StringDecoder7.A("", (byte) 121, 65);
            encryptedStrings[40] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[41] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[42] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[43] = StringDecoder7.A("", (byte) 121, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[1] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[2] = StringDecoder7.E("", (byte) 121, 69);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[4] = StringDecoder7.D("", (byte) 121, 68);
            encryptedStrings[5] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[6] = StringDecoder7.D("", (byte) 121, 68);
            encryptedStrings[7] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[8] = StringDecoder7.E("", (byte) 121, 69);
            encryptedStrings[9] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[10] = StringDecoder7.E("", (byte) 121, 69);
            encryptedStrings[11] = StringDecoder7.A("", (byte) 121, 65);
            encryptedStrings[12] = StringDecoder7.A("", (byte) 121, 65);
            encryptedStrings[13] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[14] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[15] = StringDecoder7.E("", (byte) 121, 69);
            encryptedStrings[16] = StringDecoder7.D("", (byte) 121, 68);
            encryptedStrings[17] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[18] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[19] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[20] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[21] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[22] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[23] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[24] = StringDecoder7.A("", (byte) 121, 65);
            encryptedStrings[25] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[26] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[27] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[28] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[29] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[30] = StringDecoder7.A("", (byte) 121, 65);
            encryptedStrings[31] = StringDecoder7.A("", (byte) 121, 65);
            encryptedStrings[32] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[33] = StringDecoder7.D("", (byte) 121, 68);
            encryptedStrings[34] = StringDecoder7.D("", (byte) 121, 68);
            encryptedStrings[35] = StringDecoder7.E("", (byte) 121, 69);
            encryptedStrings[36] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[37] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[38] = StringDecoder7.B("", (byte) 121, 66);
            encryptedStrings[39] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[40] = StringDecoder7.D("", (byte) 121, 68);
            encryptedStrings[41] = StringDecoder7.C("", (byte) 121, 67);
            encryptedStrings[42] = StringDecoder7.F("", (byte) 121, 70);
            encryptedStrings[43] = StringDecoder7.F("", (byte) 121, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 121, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 121, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable throwable) {
      // Key or cipher setup failures escape unchecked and abort static initialization.
      throw rethrow(throwable);
    }
  }

  /**
   * Injects packetContainer as if the player had sent it. It uses the reflected receive method
   * when one was found, otherwise the ProtocolManager call. One specific
   * UnsupportedOperationException message is logged and swallowed.
   */
  public static void receiveClientPacket(ProtocolManager protocolManager, Player player, PacketContainer packetContainer, boolean filtered) {
    try {
      try {
        // Null means the startup lookup found no such method, so the protocolManager argument is
        // called directly.
        if (receiveClientPacketMethod == null) {
          protocolManager.receiveClientPacket(player, packetContainer, filtered);
        } else {
          // Three slots at indices 0, 1 and 2 match the reflected method's (Player,
          // PacketContainer, boolean) parameters; filtered is autoboxed into slot 2.
          Object[] arguments = new Object[receiveArgCount];
          arguments[receivePlayerArgIndex] = player;
          arguments[receivePacketArgIndex] = packetContainer;
          arguments[receiveFilterArgIndex] = filtered;
          // The target is the global manager from ProtocolLibrary, not the protocolManager
          // argument. Exceptions thrown inside arrive wrapped in InvocationTargetException, so
          // they skip the catch below and leave through rethrow.
          receiveClientPacketMethod.invoke(
              ProtocolLibrary.getProtocolManager(),
              arguments
          );
        }
      } catch (UnsupportedOperationException e) {
        // Only the exact table message is tolerated. A null message fails equals and is rethrown,
        // like any other text.
        if (!linkString28(receiveUnsupportedId, receiveUnsupportedKey ^ receiveUnsupportedMask).equals(e.getMessage())) {
          throw e;
        }
        // Logged with the exception's own message; the packet is then treated as handled and the
        // method returns normally.
        Logger2.logInfo(linkString29(receiveLogPrefixId, receiveLogPrefixKey ^ receiveLogPrefixMask) + e.getMessage() + linkString30(receiveLogSuffixId & receiveLogSuffixMask, receiveLogSuffixKey));
      }
    } catch (Throwable throwable) {
      // Covers checked reflection exceptions such as IllegalAccessException, which leave
      // unchecked.
      throw rethrow(throwable);
    }
  }

  /**
   * Sends a server packet with an explicit filters flag. An UnsupportedOperationException is
   * swallowed and logged only when its message equals the table string.
   */
  public static void sendServerPacketWithFlag(Player player, PacketContainer packet, boolean filters) {
    try {
      ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet, filters);
    } catch (UnsupportedOperationException e) {
      // A null or different message is rethrown unchanged.
      if (!linkString31(filteredUnsupportedId, filteredUnsupportedKey).equals(e.getMessage())) {
        throw e;
      }
      Logger2.logInfo(linkString32(filteredLogPrefixId, filteredLogPrefixKey ^ filteredLogPrefixMask) + e.getMessage() + linkString33(filteredLogSuffixId, filteredLogSuffixKey ^ filteredLogSuffixMask));
    }
  }

  /**
   * Reaches the target object in three reflective hops. It calls static getHandleMethod with the
   * player, then reads the field of type handleFieldHolderClass from that result, then reads a
   * named field from that value. The result is returned untyped.
   */
  public static Object getPlayerHandle(Player player) {
    try{
      Object networkManager;
      try {
        // One-element argument array built from handleArgCount and handlePlayerArgIndex, both
        // derived at startup.
        Object[] arguments = new Object[handleArgCount];
        arguments[handlePlayerArgIndex] = player;
        // Null receiver means a static call; an instance method here would give a
        // NullPointerException.
        networkManager = getHandleMethod.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        // Only failures thrown inside the invoked method are wrapped with its name; access
        // failures go to the outer catch.
        throw new RuntimeException(linkString34(handleErrorPrefixId, handleErrorPrefixKey ^ handleErrorPrefixMask) + getHandleMethod.getName() + linkString35(handleErrorSuffixId, handleErrorSuffixKey ^ handleErrorSuffixMask), e);
      }

      // forceAccessFlag is 1, so true is passed and non-public fields can be read.
      Object serverConnection = FuzzyReflection.getFieldValue(
          networkManager,
          handleFieldHolderClass,
          forceAccessFlag != 0
      );

      Class<?> connectionClass = serverConnection.getClass();
      // One-entry name list; findFirstField may return null, which is checked below.
      String[] fieldNames = new String[networkManagerFieldNameCount];
      fieldNames[networkManagerFieldNameIndex] = linkString36(networkManagerFieldNameId, networkManagerFieldNameKey ^ networkManagerFieldNameMask);
      Field networkManagerField = ReflectUtil.findFirstField(
          connectionClass,
          fieldNames
      );

      if (networkManagerField == null) {
        // The message names the runtime class that lacked the field, which helps when server
        // internals move.
        throw new RuntimeException(linkString37(networkManagerErrorPrefixId, networkManagerErrorPrefixKey ^ networkManagerErrorPrefixMask) + serverConnection.getClass().getCanonicalName() + linkString38(networkManagerErrorSuffixId & networkManagerErrorSuffixMask, networkManagerErrorSuffixKey));
      }

      // Returns the field's current value, which may itself be null; no check follows.
      return networkManagerField.get(serverConnection);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  // Named "a" because the call site bootstrap looks this decryptor up by that name.
  private static String a(int index, long keyModifier) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Each call site's long is XORed with 0x45 and the constant also used in initEncryptedStrings,
    // giving the 64-bit DES key for this string. Different call sites can therefore carry
    // different key material.
    long key = keyModifier ^ 0x45L ^ 0x24ac229a0c2d02a9L;

    // Only the first request for an index decrypts. Later calls return the cached String, whatever
    // key they pass.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;

      try {
        // A fresh Cipher and SecretKeyFactory per miss. A lookup failure becomes a
        // RuntimeException without cause and is not cached, so the next call retries.
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.B("", (byte) 51, 66));
      }

      // Same big-endian byte split as initEncryptedStrings: the most significant key byte goes
      // into baseBytes[0].
      byte[] baseBytes = new byte[8];
      baseBytes[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; ++i) {
        baseBytes[i] = (byte)(key << i * 8 >>> 56);
      }
      // DES with an all-zero 8-byte IV, matching the setup in initEncryptedStrings.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(baseBytes)), new IvParameterSpec(new byte[8]));
      // Base64 decode, decrypt, then UTF-8 decode. A wrong key surfaces as BadPaddingException or
      // garbled text, and nothing is cached on failure.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    return decryptedStrings[index];
  }

  /**
   * Sends a server packet to the player through the global ProtocolManager. An
   * UnsupportedOperationException is tolerated only when its message matches the table string.
   */
  public static void sendServerPacket2(Player player, PacketContainer packet) {
    try {
      ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
    } catch (UnsupportedOperationException e) {
      // Non-matching or null messages are rethrown.
      if (!linkString39(sendUnsupportedId, sendUnsupportedKey).equals(e.getMessage())) {
        throw e;
      }
      // Logged and swallowed, so sendDisconnectPacket treats the send as successful and uses the
      // normal kick message.
      Logger2.logInfo(linkString40(sendLogPrefixId, sendLogPrefixKey ^ sendLogPrefixMask) + e.getMessage() + linkString41(sendLogSuffixId, sendLogSuffixKey ^ sendLogSuffixMask));
    }
  }

  /**
   * Builds a login START packet carrying newUsername, copying the other identity data from action,
   * and replays it as a client packet. Packet layout follows the running server version. A replay
   * failure is logged and answered with a disconnect and kick.
   */
  public static void sendLoginStart(Player player, String newUsername, PacketContainer action) {
    PacketContainer newProfilePacket;
    // From 1.19 the START packet is built empty and filled field by field. Older versions
    // construct it from a GameProfile handle.
    if (BukkitVersion.getVersion().isNewerOrEqual(BukkitVersion.v1_19)) {
      newProfilePacket = new PacketContainer(PacketType.Login.Client.START);
      // The username goes into the first string field, index 0.
      newProfilePacket.getStrings().write(loginNameIndex, newUsername);
      if (BukkitVersion.getVersion().isNewerOrEqual(BukkitVersion.v1_20_2)) {
        // From 1.20.2 the UUID field of action, slot 0, is copied as is.
        newProfilePacket.getUUIDs().write(loginUuidWriteIndex, action.getUUIDs().read(loginUuidReadIndex));
      } else {
        // Between 1.19 and 1.20.2 the first optional structure is copied from action unchanged.
        newProfilePacket.getOptionalStructures().write(loginOptionalWriteIndex, action.getOptionalStructures().read(loginOptionalReadIndex));
      }
    } else {
      // Profile slot 0 of action supplies the UUID and properties kept on the rebuilt packet.
      WrappedGameProfile wrappedGameProfile = action.getGameProfiles().read(loginProfileIndex);
      // withName is called only when the name differs, so an unchanged name keeps the original
      // profile.
      if (!newUsername.equals(wrappedGameProfile.getName())) {
        wrappedGameProfile = wrappedGameProfile.withName(newUsername);
      }

      Class<?> gameProfileClass = wrappedGameProfile.getHandleType();
      // Resolves the NMS class behind the START packet type, then a constructor taking exactly the
      // profile's handle type (one parameter, index 0).
      Class<?> loginStartWrapperClass = PacketRegistry.getPacketClassFromType(PacketType.Login.Client.START);
      Class<?>[] constructorParams = new Class<?>[constructorParamCount];
      constructorParams[constructorProfileParamIndex] = gameProfileClass;
      ConstructorAccessor loginStartConstructor = Accessors.getConstructorAccessorOrNull(loginStartWrapperClass, constructorParams);

      PacketType loginStartType = PacketType.Login.Client.START;
      Object[] constructorArgs = new Object[constructorArgCount];
      // The raw GameProfile handle, not the wrapper, is passed to the constructor.
      constructorArgs[constructorProfileArgIndex] = wrappedGameProfile.getHandle();
      newProfilePacket = new PacketContainer(
          loginStartType,
          loginStartConstructor.invoke(constructorArgs)
      );
    }

    try {
      // filtered is false here because loginFilterFlag is 0.
      receiveClientPacket(ProtocolLibrary.getProtocolManager(), player, newProfilePacket, loginFilterFlag != 0);
    } catch (Exception e) {
      // catch Exception also catches checked exceptions rethrown unchecked by receiveClientPacket.
      // Errors still propagate.
      Logger2.logError(linkString42(loginErrorId, loginErrorKey ^ loginErrorMask) + newUsername, e);
      // The kick text appends e.getMessage(), which may be null and then appears as "null".
      sendDisconnectMessage(player, linkString43(loginKickId, loginKickKey ^ loginKickMask) + e.getMessage());
    }
  }

  /**
   * Generic rethrow: T is inferred as RuntimeException at each call, so any Throwable, checked or
   * not, is thrown without a throws clause. The declared return type lets callers write throw
   * rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  /**
   * Returns table string i via a call site linked on first use and kept in cell 0. Cell 1 belongs
   * to linkHandle, so linkStringN for N of 1 or more uses cell N + 1.
   */
  private static String linkString0(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(0);
    // When two threads link at once, keep lets the first stored row win and both use it.
    if (row == null) {
      // The call site is built by CallSiteCache.site from linkHandle's bootstrap, this class's
      // lookup, the empty name and the (int, long) String type. A LinkageError is stored so later
      // calls rethrow it without relinking.
      try { row = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(0, null, error); }
    }
    // invokeExact needs the exact (int, long) to String signature, which the int and long
    // parameters and the String cast supply. Any throwable from the target passes through
    // unchecked.
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Returns the bootstrap handle cached in cell 1: a static method of this class with the name
   * shown and the type from linkBootstrapType. It is looked up once, and failure is cached as
   * well.
   */
  private static MethodHandle linkHandle(){CallSiteCache row=CallSiteCache.cells.get(1);
    // ReflectiveOperationException is turned into a matching LinkageError by failure, so get
    // rethrows an Error rather than a checked exception.
    if(row==null){try{row=CallSiteCache.keep(1,MethodHandles.lookup().findStatic(ProtocolPacketHelper.class,"",linkBootstrapType()),null);}
    catch(ReflectiveOperationException exception){row=CallSiteCache.keep(1,null,CallSiteCache.failure(exception));}
    catch(LinkageError error){row=CallSiteCache.keep(1,null,error);}}
    return((MethodHandle)row.get());}

  /**
   * Bootstrap signature (Lookup, String, MethodType) returning Object, the same shape as
   * bootstrapStaticCallSite.
   */
  private static MethodType linkBootstrapType(){Class<?>[]los=new Class<?>[]{MethodHandles.Lookup.class,String.class,MethodType.class};return MethodType.methodType(Object.class,los);}

  /**
   * Type requested for every string call site; site checks the linked target against exactly this
   * type.
   */
  private static MethodType linkStringType(){Class<?>[]linkObjectArray=new Class<?>[]{int.class,long.class};return MethodType.methodType(String.class,linkObjectArray);}

  /**
   * Cell 2, used for the handle class name in the static initializer.
   */
  private static String linkString1(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(2);
    if (row == null) {
      try { row = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(2, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 3, for the handle class's single alias.
   */
  private static String linkString2(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(3);
    if (row == null) {
      try { row = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(3, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 4, giving the message thrown when the handle class is missing.
   */
  private static String linkString3(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(4);
    if (row == null) {
      try { row = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(4, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 5, supplying the method name searched on the handle class.
   */
  private static String linkString4(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(5);
    if (row == null) {
      try { row = CallSiteCache.keep(5, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(5, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 6, prefix of the missing-getHandleMethod message; linkString6 in cell 7 gives its suffix.
   */
  private static String linkString5(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(6);
    if (row == null) {
      try { row = CallSiteCache.keep(6, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(6, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString6(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(7);
    if (row == null) {
      try { row = CallSiteCache.keep(7, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(7, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 8, name of the receive method searched on ProtocolManager.
   */
  private static String linkString7(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(8);
    if (row == null) {
      try { row = CallSiteCache.keep(8, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(8, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 9, the text passed to fromText when probing chat component support.
   */
  private static String linkString8(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(9);
    if (row == null) {
      try { row = CallSiteCache.keep(9, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(9, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 10, the legacy probe string; called only after the text probe succeeded.
   */
  private static String linkString9(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(10);
    if (row == null) {
      try { row = CallSiteCache.keep(10, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(10, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 11, start of getChannel's missing-field message; linkString11 ends it.
   */
  private static String linkString10(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(11);
    if (row == null) {
      try { row = CallSiteCache.keep(11, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(11, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString11(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(12);
    if (row == null) {
      try { row = CallSiteCache.keep(12, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(12, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 13, the message used when the Channel field holds null.
   */
  private static String linkString12(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(13);
    if (row == null) {
      try { row = CallSiteCache.keep(13, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(13, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 14, the profile field name tried on the player handle.
   */
  private static String linkString13(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(14);
    if (row == null) {
      try { row = CallSiteCache.keep(14, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(14, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 15, with linkString15 and linkString16 in cells 16 and 17 framing the UUID and name in
   * updateGameProfileUuid's error.
   */
  private static String linkString14(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(15);
    if (row == null) {
      try { row = CallSiteCache.keep(15, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(15, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString15(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(16);
    if (row == null) {
      try { row = CallSiteCache.keep(16, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(16, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString16(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(17);
    if (row == null) {
      try { row = CallSiteCache.keep(17, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(17, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 18, prefix for the logged UUID update failure.
   */
  private static String linkString17(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(18);
    if (row == null) {
      try { row = CallSiteCache.keep(18, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(18, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 19, with linkString19 in cell 20, frames the disconnect log line.
   */
  private static String linkString18(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(19);
    if (row == null) {
      try { row = CallSiteCache.keep(19, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(19, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString19(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(20);
    if (row == null) {
      try { row = CallSiteCache.keep(20, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(20, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 21, the single JSON key under which sendJsonDisconnectMessage stores the message.
   */
  private static String linkString20(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(21);
    if (row == null) {
      try { row = CallSiteCache.keep(21, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(21, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString21(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(22);
    if (row == null) {
      try { row = CallSiteCache.keep(22, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(22, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString22(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(23);
    if (row == null) {
      try { row = CallSiteCache.keep(23, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(23, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 24, with linkString24 in cell 25, frames the send-failure log line in
   * sendDisconnectPacket.
   */
  private static String linkString23(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(24);
    if (row == null) {
      try { row = CallSiteCache.keep(24, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(24, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString24(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(25);
    if (row == null) {
      try { row = CallSiteCache.keep(25, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(25, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 26, kick text used when an Error aborts sendDisconnectPacket.
   */
  private static String linkString25(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(26);
    if (row == null) {
      try { row = CallSiteCache.keep(26, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(26, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 27, kick text after a successful disconnect send.
   */
  private static String linkString26(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(27);
    if (row == null) {
      try { row = CallSiteCache.keep(27, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(27, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 28, kick text after a send failed with an Exception.
   */
  private static String linkString27(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(28);
    if (row == null) {
      try { row = CallSiteCache.keep(28, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(28, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 29, the only UnsupportedOperationException message receiveClientPacket tolerates.
   */
  private static String linkString28(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(29);
    if (row == null) {
      try { row = CallSiteCache.keep(29, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(29, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString29(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(30);
    if (row == null) {
      try { row = CallSiteCache.keep(30, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(30, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString30(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(31);
    if (row == null) {
      try { row = CallSiteCache.keep(31, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(31, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 32, the tolerated message for sendServerPacketWithFlag.
   */
  private static String linkString31(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(32);
    if (row == null) {
      try { row = CallSiteCache.keep(32, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(32, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString32(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(33);
    if (row == null) {
      try { row = CallSiteCache.keep(33, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(33, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString33(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(34);
    if (row == null) {
      try { row = CallSiteCache.keep(34, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(34, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 35, prefix of getPlayerHandle's wrapped invocation error.
   */
  private static String linkString34(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(35);
    if (row == null) {
      try { row = CallSiteCache.keep(35, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(35, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString35(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(36);
    if (row == null) {
      try { row = CallSiteCache.keep(36, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(36, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 37, the field name searched on the intermediate object in getPlayerHandle.
   */
  private static String linkString36(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(37);
    if (row == null) {
      try { row = CallSiteCache.keep(37, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(37, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString37(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(38);
    if (row == null) {
      try { row = CallSiteCache.keep(38, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(38, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString38(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(39);
    if (row == null) {
      try { row = CallSiteCache.keep(39, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(39, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 40, the tolerated message for sendServerPacket2.
   */
  private static String linkString39(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(40);
    if (row == null) {
      try { row = CallSiteCache.keep(40, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(40, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString40(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(41);
    if (row == null) {
      try { row = CallSiteCache.keep(41, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(41, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  private static String linkString41(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(42);
    if (row == null) {
      try { row = CallSiteCache.keep(42, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(42, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 43, prefix logged with the username when replaying the login start fails.
   */
  private static String linkString42(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(43);
    if (row == null) {
      try { row = CallSiteCache.keep(43, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(43, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * Cell 44, the last of the 45 cells, giving the kick text prefix sent when the login start
   * replay fails.
   */
  private static String linkString43(int i, long j) {
    CallSiteCache row = CallSiteCache.cells.get(44);
    if (row == null) {
      try { row = CallSiteCache.keep(44, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null); }
      catch (LinkageError error) { row = CallSiteCache.keep(44, null, error); }
    }
    try { return (String) ((CallSite) row.get()).getTarget().invokeExact(i, j); }
    catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
  }

  /**
   * One immutable row per cell, holding either a linked value or the LinkageError from linking.
   * Linking happens once per cell, and failures are permanent.
   */
  private static final class CallSiteCache {
    /**
     * 45 cells: cell 0 for linkString0, cell 1 for linkHandle, cells 2 to 44 for linkString1 to
     * linkString43.
     */
    static final AtomicReferenceArray<CallSiteCache> cells=new AtomicReferenceArray<>(45);
    final Object value;
    final LinkageError error;
    CallSiteCache(Object value,LinkageError error){this.value=value;this.error=error;}
    /**
     * compareAndSet from null means only the first row is kept. Reading back returns that winner,
     * so every thread sees the same value or error.
     */
    static CallSiteCache keep(int index,Object value,LinkageError error){cells.compareAndSet(index,null,new CallSiteCache(value,error));return cells.get(index);}
    /**
     * A stored error is rethrown on every call instead of retrying the link.
     */
    Object get(){if(error!=null)throw error;return value;}
    /**
     * Runs the bootstrap and requires a CallSite whose target type equals arguments[2], the
     * requested MethodType. Errors pass through, and other throwables are wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap,Object...arguments){try{Object result=bootstrap.invokeWithArguments(arguments);if(!(result instanceof CallSite))throw new ClassCastException();if(!((CallSite)result).getTarget().type().equals(arguments[2]))throw new WrongMethodTypeException();return result;}catch(Error error){throw error;}catch(Throwable throwable){throw new BootstrapMethodError(throwable);}}
    /**
     * Requires a bootstrap taking a Lookup first and at least two parameters, then runs it and
     * checks the result against the class in arguments[2] through an identity handle.
     */
    static Object constant(MethodHandle bootstrap,Object...arguments){try{if(bootstrap.type().parameterCount()<2||bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class)throw new BootstrapMethodError();return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));}catch(Error error){throw error;}catch(Throwable throwable){throw new BootstrapMethodError(throwable);}}
    /**
     * A LinkageError cause is returned as is. Otherwise the exception type picks
     * IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError by
     * default, with the cause set to the original cause, or to the exception when it has none.
     */
    static LinkageError failure(ReflectiveOperationException exception){if(exception.getCause()instanceof LinkageError)return(LinkageError)exception.getCause();LinkageError error=new IncompatibleClassChangeError(exception.getMessage());if(exception instanceof IllegalAccessException)error=new IllegalAccessError(exception.getMessage());if(exception instanceof NoSuchMethodException)error=new NoSuchMethodError(exception.getMessage());if(exception instanceof NoSuchFieldException)error=new NoSuchFieldError(exception.getMessage());error.initCause(exception.getCause()==null?exception:exception.getCause());return error;}
    /**
     * Same unchecked rethrow as rethrow, used by the linkString methods so target exceptions leave
     * undeclared.
     */
    static<T extends Throwable>RuntimeException pass(Throwable throwable)throws T{throw(T)throwable;}
  }
}
