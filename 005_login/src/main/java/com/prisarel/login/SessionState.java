/*
 * Builds login-protocol packets for an AuthPlayer and sends them as UTF-8 JSON. sendMessage,
 * sendEncrypted and sendStatus each assemble alternating key/value arguments and pass them to
 * sendPacket, which wraps them under a packet id and a payload key and then routes the bytes
 * through the plugin backend or straight to the player. The JSON keys and log texts used here come
 * from per-site lookup methods, and each of these caches its linked call site in the shared atomic
 * array of Linkage. bootstrapDecoder builds such sites around the static method a, which decodes
 * entries of encryptedStrings into decryptedStrings. The static initializer must allocate both
 * string arrays and run initStrings before any lookup, because the public LABEL constants are
 * resolved at the end of that same block.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class SessionState {
  /**
   * The static ints and longs from here on get their values once in the static block and then
   * serve as array sizes, slot indexes, packet ids, a size limit and the (index, key) arguments
   * handed to the string lookup methods, so changing one changes which slot or string a call uses.
   */
  private static int callCount;
  private static long sendMillis;
  private static long cooldownSeconds;
  private static long copyCount;
  private static long delayCount;
  private static int argCount;
  private static int bitMaskF;
  private static int backupMillis;
  private static long serverMillis;
  private static long restoreMillis;
  private static int colCount;
  private static long bootstrap;
  private static long burstMillis;
  private static int argCountC;
  private static int yIndex;
  /**
   * ID_MILLIS, VAULT_MILLIS and CALL_COUNT copy idMillis, vaultMillis and callCount at the end of
   * the static block. The LABEL constants are strings returned by three lookup sites there, so
   * none of these public finals is set until string setup has finished.
   */
  public static final int ID_MILLIS;
  private static long zOffset;
  private static long abSeed;
  private static int flagIndexD;
  private static int historyMillis;
  private static long keyMaskM;
  private static int tickMillis;
  public static final String LABEL_AN;
  private static long menuCount;
  public static final int VAULT_MILLIS;
  private static int rateMillis;
  private static int keyCount;
  private static int labelCode;
  private static long blacklistPatterns;
  private static long tagCount;
  private static int argIndexH;
  private static int archiveOffset;
  private static int argCountL;
  private static int flushMillis;
  private static long cpSeed;
  private static int argIndexB;
  private static int flagIndexC;
  private static int modeKey;
  private static long keyMaskV;
  /**
   * Initialized at its declaration rather than in the static block. sendPacket uses it as the
   * divisor in its argument-count check, so it must be nonzero or that check throws
   * ArithmeticException.
   */
  private static int getMode = (2097152 >>> 116 | 2097152 << -116) & ~0;
  private static int pongMillis;
  private static int pageSlots;
  private static long argIndexI;
  private static int argCountH;
  private static int syncMillis;
  private static int flagIndexE;
  private static int vaultMillis;
  private static int historyLimit;
  private static int idMillis;
  public static final String LABEL_AP;
  private static long slotIndexB;
  private static long bitCount;
  private static long batchCount;
  private static int warnBudget;
  private static int pingMillis;
  private static long rowCount;
  private static int lagMillis;
  private static int chunkCount;
  private static int startIndex;
  private static long lineCount;
  /**
   * Source table read by a, with one encoded entry per string index. initStrings fills it, and
   * lagMillis sets its size, so it needs at least 25 slots for the indexes initStrings writes.
   */
  private static String[] encryptedStrings;
  private static long passwordMaxLength;
  private static long pSeed;
  private static int saltBytes;
  private static int retryDelay;
  /**
   * Owning plugin: sendPacket asks it whether it is ready and for its backend, and passes it along
   * when sending straight to the player.
   */
  final LoginPlugin2 plugin;
  private static int tabCount;
  private static int beatWindow;
  private static int serverLimit;
  private static long pluginKey;
  private static int errorKeyC;
  private static int waitMillis;
  private static long keyMaskN;
  /**
   * Lombok generates getChannel() for this field; the constructor creates it with a reference back
   * to this instance.
   */
  @Getter
  private final ChannelHandler channel;
  private static long fitWithAffix;
  private static int tockMillis;
  /**
   * Integer.reverse(0) is 0, so sendPacket passes 0 as the index of the error text for a bad
   * argument count.
   */
  private static int enableStrictMode = Integer.reverse(0);
  private static long argCountS;
  private static int commandSlots;
  private static int clockSkew;
  private static int argCountM;
  private static long qSeed;
  private static long blobColumn;
  public static final String LABEL_AO;
  private static long passwordMinLength;
  private static long flagIndexB;
  private static int argIndexE;
  private static long bufferSizeA;
  public static final int CALL_COUNT;
  private static int aliasCount;
  private static long stepCount;
  private static int oIndex;
  private static long keyMaskJ;
  private static int dispatchMillis;
  private static int backupRetention;
  private static long argCountI;
  private static long activeSlots;
  /**
   * Cache indexed like encryptedStrings and sized by clockSkew. A slot stays null until a fills
   * it, and after that the string is never decoded again.
   */
  private static String[] decryptedStrings;
  private static int sessionTimeout;
  private static int slotCount;
  private static int keyMaskO;
  private static long getBlacklistPatterns;
  private static int argCountG;
  private static int queueSlots;
  private static long commandMillis;
  private static int beatMillis;
  private static int aeMask;
  private static int recordMillis;
  private static long tempCount;
  private static int flagIndexA;
  private static int keyMaskB;
  static {
    // Values here are derived rather than stored. Long.reverse and Integer.reverse flip the bit
    // order, x >>> n | x << -n rotates x right by n, and & ~0 masks with all ones, which leaves
    // the value unchanged. Java uses only the low 5 bits of an int shift distance, so 116 rotates
    // by 116 mod 32 = 20. ~169 + 1 equals -169, the same as the -n form.
    delayCount = Long.reverse(-2385400116202083519L);
    bufferSizeA = Long.reverse(-2882303761517117440L);
    flagIndexD = 8388608 >>> 23 | 8388608 << -23;
    fitWithAffix = Long.reverse(496903645315033921L);
    // Rotating 0 gives 0, so the key/value loop in sendPacket starts at the first argument.
    startIndex = (0 >>> 43 | 0 << -43) & ~0;
    keyMaskB = 1024 >>> 169 | 1024 << ~169 + 1;
    flagIndexA = -1 >>> 76 | -1 << ~76 + 1;
    getBlacklistPatterns = Long.reverse(496903645315033921L);
    flagIndexE = -1073741824 >>> 30 | -1073741824 << -30;
    pluginKey = Long.reverse(-2385400116202083519L);
    flagIndexB = Long.reverse(-2882303761517117440L);
    oIndex = 4194304 >>> 116 | 4194304 << -116;
    pSeed = Long.reverse(-2385400116202083519L);
    qSeed = Long.reverse(-2882303761517117440L);
    retryDelay = Integer.reverse(-1610612736);
    blacklistPatterns = Long.reverse(-2385400116202083519L);
    keyMaskM = Long.reverse(-2882303761517117440L);
    keyMaskO = (512 >>> 6 | 512 << -6) & ~0;
    flagIndexC = 48 >>> 35 | 48 << -35;
    slotIndexB = Long.reverse(-2385400116202083519L);
    keyMaskJ = Long.reverse(-2882303761517117440L);
    yIndex = (469762048 >>> 250 | 469762048 << -250) & ~0;
    zOffset = Long.reverse(496903645315033921L);
    errorKeyC = Integer.reverse(268435456);
    abSeed = Long.reverse(-2385400116202083519L);
    keyMaskN = Long.reverse(-2882303761517117440L);
    argCountH = (128 >>> 68 | 128 << -68) & ~0;
    aeMask = Integer.reverse(-1879048192);
    bitMaskF = -1 >>> 246 | -1 << ~246 + 1;
    activeSlots = Long.reverse(496903645315033921L);
    // Zero, so the too-large log call in sendEncrypted passes an empty extra-argument array.
    flushMillis = Integer.reverse(0);
    commandSlots = Integer.reverse(1342177280);
    commandMillis = Long.reverse(496903645315033921L);
    // Zero, so the cipher-failure log call also gets an empty extra-argument array.
    pageSlots = 0 >>> 107 | 0 << -107;
    modeKey = Integer.reverse(-805306368);
    menuCount = Long.reverse(496903645315033921L);
    labelCode = -1073741824 >>> 28 | -1073741824 << -28;
    sendMillis = Long.reverse(-2385400116202083519L);
    tagCount = Long.reverse(-2882303761517117440L);
    queueSlots = (54525952 >>> 22 | 54525952 << ~22 + 1) & ~0;
    archiveOffset = Integer.reverse(-1);
    keyMaskV = Long.reverse(496903645315033921L);
    argCountM = Integer.reverse(1879048192);
    argIndexI = Long.reverse(-2385400116202083519L);
    argCountI = Long.reverse(-2882303761517117440L);
    // Zero, used as the packet id by sendEncrypted.
    argIndexE = 0 >>> 32 | 0 << -32;
    argCountL = (512 >>> 230 | 512 << ~230 + 1) & ~0;
    // Zero, so the player-id key opens the argument array of sendEncrypted.
    argCountG = (0 >>> 182 | 0 << -182) & ~0;
    argCountC = (30720 >>> 75 | 30720 << -75) & ~0;
    argCountS = Long.reverse(496903645315033921L);
    argIndexB = 4 >>> 162 | 4 << -162;
    argIndexH = 33554432 >>> 120 | 33554432 << -120;
    backupRetention = Integer.reverse(134217728);
    blobColumn = Long.reverse(-2385400116202083519L);
    copyCount = Long.reverse(-2882303761517117440L);
    argCount = (1610612736 >>> 29 | 1610612736 << -29) & ~0;
    warnBudget = (8388608 >>> 12 | 8388608 << ~12 + 1) & ~0;
    dispatchMillis = (131072 >>> 207 | 131072 << ~207 + 1) & ~0;
    pongMillis = Integer.reverse(-2013265920);
    batchCount = Long.reverse(-2385400116202083519L);
    serverMillis = Long.reverse(-2882303761517117440L);
    serverLimit = 160 >>> 101 | 160 << ~101 + 1;
    rateMillis = (393216 >>> 112 | 393216 << ~112 + 1) & ~0;
    syncMillis = 4608 >>> 232 | 4608 << ~232 + 1;
    passwordMinLength = Long.reverse(-2385400116202083519L);
    passwordMaxLength = Long.reverse(-2882303761517117440L);
    backupMillis = (56 >>> 195 | 56 << -195) & ~0;
    saltBytes = (33554432 >>> 25 | 33554432 << -25) & ~0;
    tabCount = (2097152 >>> 179 | 2097152 << -179) & ~0;
    // Zero, so sendMessage puts its first looked-up key in slot 0.
    sessionTimeout = 0 >>> 87 | 0 << -87;
    historyMillis = Integer.reverse(-939524096);
    historyLimit = Integer.reverse(-1);
    bitCount = Long.reverse(496903645315033921L);
    beatMillis = 262144 >>> 146 | 262144 << ~146 + 1;
    aliasCount = (1073741824 >>> 221 | 1073741824 << ~221 + 1) & ~0;
    tickMillis = Integer.reverse(671088640);
    burstMillis = Long.reverse(-2385400116202083519L);
    lineCount = Long.reverse(-2882303761517117440L);
    tockMillis = (12288 >>> 204 | 12288 << -204) & ~0;
    waitMillis = Integer.reverse(1073741824);
    colCount = (524288 >>> 114 | 524288 << -114) & ~0;
    // Zero, so the status key is the first argument sendStatus passes.
    keyCount = (0 >>> 69 | 0 << -69) & ~0;
    slotCount = (42 >>> 129 | 42 << -129) & ~0;
    stepCount = Long.reverse(496903645315033921L);
    pingMillis = Integer.reverse(Integer.MIN_VALUE);
    clockSkew = 50 >>> 129 | 50 << ~129 + 1;
    lagMillis = Integer.reverse(-1744830464);
    vaultMillis = Integer.reverse(1048576);
    chunkCount = 704 >>> 229 | 704 << ~229 + 1;
    cooldownSeconds = Long.reverse(-2385400116202083519L);
    cpSeed = Long.reverse(-2882303761517117440L);
    beatWindow = 192937984 >>> 183 | 192937984 << ~183 + 1;
    rowCount = Long.reverse(-2385400116202083519L);
    restoreMillis = Long.reverse(-2882303761517117440L);
    recordMillis = Integer.reverse(402653184);
    tempCount = Long.reverse(496903645315033921L);
    idMillis = Integer.reverse(268435456);
    callCount = Integer.reverse(16777216);
    // Both string arrays must exist before initStrings fills the source table. initStrings must
    // also run before the LABEL lookups below, because each lookup reads encryptedStrings and
    // stores into decryptedStrings. Moving these three lines after the LABEL lines would throw
    // during class setup.
    decryptedStrings = new String[clockSkew];
    encryptedStrings = new String[lagMillis];
    initStrings();
    VAULT_MILLIS = vaultMillis;
    // Each LABEL constant is resolved through its own lookup site, and this first call links that
    // site's cell in Linkage. Any exception thrown here fails class initialization with
    // ExceptionInInitializerError.
    LABEL_AO = labelAoSite(chunkCount, cooldownSeconds ^ cpSeed);
    LABEL_AN = labelAnSite(beatWindow, rowCount ^ restoreMillis);
    LABEL_AP = labelApSite(recordMillis, tempCount);
    ID_MILLIS = idMillis;
    CALL_COUNT = callCount;
  }
  /**
   * plugin is assigned before ChannelHandler receives this, so the field is already set if the
   * handler reads it while being built.
   */
  public SessionState(LoginPlugin2 plugin) {
    this.plugin = plugin;
    this.channel = new ChannelHandler(this);
  }
  /**
   * Sends one packet that carries two key/value pairs: one looked-up key paired with messageKey
   * and another paired with labelKey. Static fields decide the array size and the slot positions,
   * so any slot they leave null becomes a null key, which sendPacket rejects with
   * IllegalArgumentException.
   */
  public void sendMessage(AuthPlayer player, String messageKey, String labelKey) {
    int packetId = saltBytes;
    Object[] args = new Object[tabCount];
    // historyMillis & historyLimit forms the index. Integer.reverse(-1) is -1, which is all ones,
    // so the AND leaves historyMillis unchanged.
    args[sessionTimeout] = messageKeySite(historyMillis & historyLimit, bitCount);
    args[beatMillis] = messageKey;
    // The long key is burstMillis ^ lineCount. Each lookup takes an int index and a long key, and
    // several calls build that key as the XOR of two static longs.
    args[aliasCount] = labelKeySite(tickMillis, burstMillis ^ lineCount);
    args[tockMillis] = labelKey;
    sendPacket(player, packetId, args);
  }
  /**
   * Runs in order: a size check, a private-key cipher of the payload, then two JSON objects and
   * one packet. The too-large and cipher-failure paths both return early, and only the too-large
   * path also informs the player, through a TOO_LARGE status.
   */
  public void sendEncrypted(AuthPlayer player, byte[] payload, boolean salted, boolean encrypted) {
    // The bound is keyMaskO. The test is strictly greater, so a payload of exactly that length
    // still passes.
    if (payload.length > keyMaskO) {
      Logger2.log(tooLargeStartSite(flagIndexC, slotIndexB ^ keyMaskJ) + player.getName() + tooLargeSizeSite(yIndex, zOffset) + payload.length + tooLargeLimitSite(errorKeyC, abSeed ^ keyMaskN) + argCountH + tooLargeEndSite(aeMask & bitMaskF, activeSlots), new Object[flushMillis]);
      sendStatus(player, AuthStatus.TOO_LARGE);
      return;
    }
    // One key pair from AuthSettings serves both steps: its private key transforms the payload and
    // its public key is sent alongside it.
    KeyPair keyPair = AuthSettings.getKeyPair();
    try {
      // An empty payload skips the cipher call and is sent as is, giving an empty encoded payload
      // field.
      if (payload.length > 0) {
        payload = RsaKeyCipher.doCipher(payload, keyPair.getPrivate());
      }
    } catch (GeneralSecurityException e) {
      Logger2.log(cipherFailedSite(commandSlots, commandMillis) + player.getName(), e, new Object[pageSlots]);
      return;
    }
    // configJson always holds the encrypted flag. The salted flag is added only when encrypted is
    // true, so a receiver sees no salted key for unencrypted data.
    JSONObject configJson = new JSONObject();
    configJson.put(encryptedFlagSite(modeKey, menuCount), encrypted);
    if (encrypted) {
      configJson.put(saltedFlagSite(labelCode, sendMillis ^ tagCount), salted);
    }
    // The public key bytes and the payload both go through StringDecryptor7.encodeBase64, so they
    // travel as JSON string values.
    JSONObject encryptedJson = new JSONObject();
    encryptedJson.put(publicKeyFieldSite(queueSlots & archiveOffset, keyMaskV), StringDecryptor7.encodeBase64(keyPair.getPublic().getEncoded()));
    encryptedJson.put(payloadFieldSite(argCountM, argIndexI ^ argCountI), StringDecryptor7.encodeBase64(payload));
    // Four key/value pairs follow, each slot index taken from a static field: the player-id key
    // with the UUID, the number key with warnBudget, the encrypted key with encryptedJson, and the
    // config key with configJson.
    int packetId = argIndexE;
    Object[] args = new Object[argCountL];
    args[argCountG] = playerIdKeySite(argCountC, argCountS);
    args[argIndexB] = player.getUniqueId();
    args[argIndexH] = numberKeySite(backupRetention, blobColumn ^ copyCount);
    args[argCount] = warnBudget;
    args[dispatchMillis] = encryptedKeySite(pongMillis, batchCount ^ serverMillis);
    args[serverLimit] = encryptedJson;
    args[rateMillis] = configKeySite(syncMillis, passwordMinLength ^ passwordMaxLength);
    args[backupMillis] = configJson;
    sendPacket(player, packetId, args);
  }
  /**
   * Sends status.ordinal() rather than the status name, so the receiver decodes it by position.
   * Adding or reordering AuthStatus constants changes the numbers on the wire.
   */
  public void sendStatus(AuthPlayer player, AuthStatus status) {
    int packetId = waitMillis;
    Object[] args = new Object[colCount];
    args[keyCount] = statusKeySite(slotCount, stepCount);
    args[pingMillis] = status.ordinal();
    sendPacket(player, packetId, args);
  }
  // Arguments come in key/value pairs; keys must be strings.
  public void sendPacket(AuthPlayer player, int pk, Object... pairs) {
    // The argument count must be a multiple of getMode. Otherwise an IllegalArgumentException with
    // a looked-up message is thrown before anything is built.
    if (pairs.length % getMode != 0)
      throw new IllegalArgumentException(oddPairsMessageSite(enableStrictMode, delayCount ^ bufferSizeA));
    // The request has two top-level entries: the packet id under one looked-up key and the nested
    // payload object under another.
    JSONObject request = new JSONObject();
    request.put(packetIdKeySite(flagIndexD, fitWithAffix), pk);
    JSONObject payload = new JSONObject();
    Object key, value;
    // Each pass consumes two entries: the i++ inside the body reads the key at i and moves i to
    // its value, and the loop header then steps past that value. With pairs of length 4, the
    // passes read keys at 0 and 2 and values at 1 and 3.
    for (int i = startIndex; i < pairs.length; i++) {
      key = pairs[i++];
      // A non-String key, null included, aborts the whole send with that key in the message. Pairs
      // already put are dropped, because the request is never sent.
      if (!(key instanceof String))
        throw new IllegalArgumentException(badKeyMessageSite((keyMaskB & flagIndexA), getBlacklistPatterns) + key);
      value = pairs[i];
      payload.put((String)key, value);
    }
    request.put(payloadKeySite(flagIndexE, pluginKey ^ flagIndexB), payload);
    // The request is turned into JSON text once and written as UTF-8 bytes by the lambda handed to
    // ResourceUtils.writeBytes.
    byte[] message = ResourceUtils.writeBytes(dos -> {
      dos.write(request.toString().getBytes(StandardCharsets.UTF_8));
    });
    // When plugin.isReady() is true, the backend is skipped and the bytes go straight to the
    // player. Otherwise the backend send is tried first, and the direct send runs only if it
    // returns false. Short-circuit evaluation means the backend is never contacted in the ready
    // case.
    if (plugin.isReady() || !plugin.getBackend().send(player, backendChannelSite(oIndex, pSeed ^ qSeed), message)) player.sendPacket(plugin, AuthRequest2.LOGIN, playerChannelSite(retryDelay, blacklistPatterns ^ keyMaskM), message);
  }
  /**
   * Fills encryptedStrings for the lookup methods. Any exception, checked or not, is rethrown
   * unchanged through rethrow, and during the static block that fails class setup.
   */
  private static void initStrings() {
    try {
      // bootstrap is stored first because keyLong1 is derived from it by an XOR with the same
      // constant that a mixes into its own key.
      bootstrap = -9018852661245859973L;
      long keyLong1 = bootstrap ^ 0x91649d5c4e1594f9L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      // The 64-bit key is split big-endian into 8 bytes. Byte 0 is the top byte, and byte i is
      // what remains in the top 8 bits after shifting i bytes off the top. For 0x0102030405060708L
      // the bytes are 01 through 08.
      byte[] k1Bytes = new byte[8];
      k1Bytes[0] = (byte) (keyLong1 >>> 56);
      for (int i1 = 1; i1 < 8; i1++) {
        k1Bytes[i1] = (byte) ((keyLong1 << i1 * 8) >>> 56);
      }
      // Decrypt mode with an all-zero 8-byte IV; a uses the same key layout and IV.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(k1Bytes)), new IvParameterSpec(new byte[8]));
      // max is 1, so the body runs once with i equal to 0, and case 0 writes slots 0 to 24.
      for (int i = 0, max = 1; i < max; i++) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 3, 70);
            encryptedStrings[3] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[4] = StringDecoder7.F("", (byte) 3, 70);
            encryptedStrings[5] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[6] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[7] = StringDecoder7.D("", (byte) 3, 68);
            encryptedStrings[8] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[9] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[10] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[11] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[12] = StringDecoder7.D("", (byte) 3, 68);
            encryptedStrings[13] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[14] = StringDecoder7.F("", (byte) 3, 70);
            encryptedStrings[15] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[16] = StringDecoder7.F("", (byte) 3, 70);
            encryptedStrings[17] = StringDecoder7.B("", (byte) 3, 66);
            encryptedStrings[18] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[19] = StringDecoder7.B("", (byte) 3, 66);
            encryptedStrings[20] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[21] = StringDecoder7.B("", (byte) 3, 66);
            encryptedStrings[22] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[23] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[24] = StringDecoder7.F("", (byte) 3, 70);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[1] = StringDecoder7.C("", (byte) 3, 67);
            encryptedStrings[2] = StringDecoder7.C("", (byte) 3, 67);
            encryptedStrings[3] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[4] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[5] = StringDecoder7.F("", (byte) 3, 70);
            encryptedStrings[6] = StringDecoder7.C("", (byte) 3, 67);
            encryptedStrings[7] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[8] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[9] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[10] = StringDecoder7.C("", (byte) 3, 67);
            encryptedStrings[11] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[12] = StringDecoder7.B("", (byte) 3, 66);
            encryptedStrings[13] = StringDecoder7.D("", (byte) 3, 68);
            encryptedStrings[14] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[15] = StringDecoder7.C("", (byte) 3, 67);
            encryptedStrings[16] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[17] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[18] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[19] = StringDecoder7.F("", (byte) 3, 70);
            encryptedStrings[20] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[21] = StringDecoder7.C("", (byte) 3, 67);
            encryptedStrings[22] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[23] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[24] = StringDecoder7.C("", (byte) 3, 67);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
            break;
        }
      }
    } catch (Throwable thrown) {
      // The throw lets the compiler see that the method ends here; rethrow itself throws first.
      throw rethrow(thrown);
    }
  }
  // Decrypts and caches one string; the bootstrap method finds it by the name "a".
  private static String a(int dex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The DES key comes from the caller's long key XORed with two constants. The cache check below
    // uses only dex, so the key matters only on the first call for an index.
    long cryptKey = 0x1bL ^ key ^ 0x91649d5c4e1594f9L;
    // Decodes only on a cache miss. Later calls for the same dex return the stored string without
    // touching the key.
    if (decryptedStrings[dex] == null) {
      Cipher cipher;
      SecretKeyFactory sKey;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        sKey = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      }
      catch (Exception e) {
        // Failure to obtain the cipher or key factory becomes an unchecked RuntimeException whose
        // message is built by StringDecoder7.C.
        throw new RuntimeException(StringDecoder7.C("", (byte) 104, 67));
      }
      byte[] keyBytes = new byte[8];
      // Same big-endian byte split as in initStrings.
      keyBytes[0] = (byte) (cryptKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) ((cryptKey << i * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, sKey.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      byte[] dataBytes;
      // The table entry is Base64 text. If decoding or doFinal throws, the cache slot stays null,
      // so the next call for this index tries again.
      dataBytes = Base64.getDecoder().decode(encryptedStrings[dex]);
      decryptedStrings[dex] = new String(cipher.doFinal(dataBytes), StandardCharsets.UTF_8);
    }
    return decryptedStrings[dex];
  }

  // Bootstrap for the string call sites: binds each site to the decrypting method.
  private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String dec, MethodType type) {
    try {
      MethodHandle method = lookup.findStatic(SessionState.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 35, 68), SessionState.class.getClassLoader()));
      return new MutableCallSite(method.asType(type));
    } catch (Exception ex) {
      throw new RuntimeException(StringDecoder7.C("", (byte) 35, 67) + dec + StringDecoder7.F("", (byte) 35, 70) + type.toString(), ex);
    }
  }

  /**
   * Rethrows any Throwable without wrapping: T is inferred as RuntimeException at the call site,
   * so checked exceptions pass without a throws clause. It never returns, and the RuntimeException
   * return type lets callers write throw rethrow(e).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Holds one link outcome, either a value or a LinkageError, so a failed link fails the same way
   * on every later call instead of being retried.
   */
  private static final class Linkage {
    /**
     * 26 cells: cell 1 caches the bootstrap handle, and cells 0 and 2 to 25 each cache the call
     * site of one lookup method.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(26);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet fills only an empty cell. When two threads link at once, the first stored
     * outcome wins, and both return that stored object rather than necessarily the one they built.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * Throws the stored error on every call if linking failed.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Invokes the bootstrap and accepts only a CallSite whose target type equals arguments[2], the
     * requested type. That equality is what makes the later invokeExact with (int, long) returning
     * String valid. Errors pass through as they are, and any other Throwable is wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Maps a reflective failure to a matching LinkageError. A LinkageError cause is returned as
     * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
     * IllegalAccessError, NoSuchMethodError and NoSuchFieldError, and other types fall back to
     * IncompatibleClassChangeError. The new error's cause is the original cause when one exists,
     * else the exception itself.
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
     * Same unchecked rethrow as rethrow, used by the lookup methods after invokeExact.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  /**
   * Looks up a static method of bootstrapType in this class once and caches the handle in cell 1.
   * Reflective failures are converted by failure and stored, so every later call throws the same
   * error.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SessionState.class, "", bootstrapType()), null);
      }
      catch (ReflectiveOperationException ex) {
        linked = Linkage.keep(1, null, Linkage.failure(ex));
      }
      catch (LinkageError err) {
        linked = Linkage.keep(1, null, err);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Bootstrap signature: (Lookup, String, MethodType) returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameterTypes = new Class<?>[3];
    parameterTypes[0] = MethodHandles.Lookup.class;
    parameterTypes[1] = String.class;
    parameterTypes[2] = MethodType.class;

    return MethodType.methodType(Object.class, parameterTypes);
  }

  /**
   * Call type of every lookup site: (int, long) returning String. site() rejects any site whose
   * target type differs.
   */
  private static MethodType decodeType() {
    Class<?>[] parameterTypes = new Class<?>[2];
    parameterTypes[0] = int.class;
    parameterTypes[1] = long.class;

    return MethodType.methodType(String.class, parameterTypes);
  }

  // Each of the following resolves a decrypted string through its own cached call site cell.
  private static String labelAoSite(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // Linking happens on the first call for this cell. A LinkageError from site or
        // bootstrapHandle is stored, so later calls rethrow it rather than retry.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(0, null, ex);
      }
    }
    try {
      // invokeExact needs the static call type here to be exactly (int, long) returning String.
      // The cast and the primitive parameter types supply that, so changing either one would raise
      // WrongMethodTypeException.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      // Any Throwable from the target, including checked exceptions from a, leaves unwrapped
      // through Linkage.pass.
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 2; resolves LABEL_AN in the static block.
   */
  private static String labelAnSite(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(2, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 3; resolves LABEL_AP, whose key is the single field tempCount rather than an XOR of two
   * fields.
   */
  private static String labelApSite(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(3, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 4; first key in sendMessage, paired with messageKey.
   */
  private static String messageKeySite(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(4, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 5; key that sendMessage pairs with labelKey.
   */
  private static String labelKeySite(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(5, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 6; opening text of the too-large log line, placed before the player name.
   */
  private static String tooLargeStartSite(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(6, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 7; text between the player name and the payload length in the too-large log line.
   */
  private static String tooLargeSizeSite(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(7, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 8; text between the payload length and argCountH in the same log line.
   */
  private static String tooLargeLimitSite(int index, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(8, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 9; closing text of the too-large log line.
   */
  private static String tooLargeEndSite(int index, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(9, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 10; log text placed before the player name when the payload cipher fails.
   */
  private static String cipherFailedSite(int index, long key) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(10, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 11; configJson key for the encrypted flag.
   */
  private static String encryptedFlagSite(int index, long key) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(11, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 12; configJson key for the salted flag, used only when encrypted is true.
   */
  private static String saltedFlagSite(int index, long key) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(12, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 13; encryptedJson key for the encoded public key.
   */
  private static String publicKeyFieldSite(int index, long key) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(13, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 14; encryptedJson key for the encoded payload.
   */
  private static String payloadFieldSite(int index, long key) {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(14, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 15; argument key paired with the player's UUID in sendEncrypted.
   */
  private static String playerIdKeySite(int index, long key) {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(15, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 16; argument key paired with warnBudget in sendEncrypted.
   */
  private static String numberKeySite(int index, long key) {
    Linkage linked = Linkage.cells.get(16);
    if (linked == null) {
      try {
        linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(16, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 17; argument key paired with encryptedJson.
   */
  private static String encryptedKeySite(int index, long key) {
    Linkage linked = Linkage.cells.get(17);
    if (linked == null) {
      try {
        linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(17, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 18; argument key paired with configJson.
   */
  private static String configKeySite(int index, long key) {
    Linkage linked = Linkage.cells.get(18);
    if (linked == null) {
      try {
        linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(18, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 19; key for the status ordinal in sendStatus.
   */
  private static String statusKeySite(int index, long key) {
    Linkage linked = Linkage.cells.get(19);
    if (linked == null) {
      try {
        linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(19, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 20; message of the exception sendPacket throws for a bad argument count, linked only the
   * first time that error occurs.
   */
  private static String oddPairsMessageSite(int index, long key) {
    Linkage linked = Linkage.cells.get(20);
    if (linked == null) {
      try {
        linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(20, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 21; request key for the packet id.
   */
  private static String packetIdKeySite(int index, long key) {
    Linkage linked = Linkage.cells.get(21);
    if (linked == null) {
      try {
        linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(21, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 22; message prefix for a non-String key, followed by the key itself.
   */
  private static String badKeyMessageSite(int index, long key) {
    Linkage linked = Linkage.cells.get(22);
    if (linked == null) {
      try {
        linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(22, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 23; request key under which the nested payload object is stored.
   */
  private static String payloadKeySite(int index, long key) {
    Linkage linked = Linkage.cells.get(23);
    if (linked == null) {
      try {
        linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(23, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 24; channel name passed to the backend send.
   */
  private static String backendChannelSite(int index, long key) {
    Linkage linked = Linkage.cells.get(24);
    if (linked == null) {
      try {
        linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(24, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Cell 25; channel name used when the packet goes straight to the player.
   */
  private static String playerChannelSite(int index, long key) {
    Linkage linked = Linkage.cells.get(25);
    if (linked == null) {
      try {
        linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      }
      catch (LinkageError ex) {
        linked = Linkage.keep(25, null, ex);
      }
    }
    // As in every lookup method, the call can reach a only after this cell holds a linked
    // CallSite.
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
}
