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

import org.bukkit.entity.Player;

public class SecureChannel {

  public static final String SOURCE_TAG;
  public static final int KEY_SIZE;
  public static final String CHANNEL_NAME;
  public static final int MAX_PAYLOAD_SIZE;
  public static final int TIMEOUT_MS;
  public static final String DEFAULT_TAG;

  private static int pairSize = Integer.reverse(1073741824);
  private static int oddArgsIndex = (0 >>> 222 | 0 << ~222 + 1) & ~0;
  private static long oddArgsKey;
  private static long oddArgsKeyMask;
  private static int typeFieldIndex;
  private static int typeFieldIndexMask;
  private static long typeFieldKey;
  private static int zeroIndex;
  private static int nonStringIndex;
  private static long nonStringKey;
  private static int dataFieldIndex;
  private static long dataFieldKey;
  private static long dataFieldKeyMask;
  private static int hookChannelIndex;
  private static long hookChannelKey;
  private static long hookChannelKeyMask;
  private static int dispatchChannelIndex;
  private static long dispatchChannelKey;

  private static int payloadLimit;
  private static int tooLargePlayerIndex;
  private static long tooLargePlayerKey;
  private static int tooLargeSizeIndex;
  private static long tooLargeSizeKey;
  private static int tooLargeLimitIndex;
  private static long tooLargeLimitKey;
  private static long tooLargeLimitKeyMask;
  private static int reportedLimit;
  private static int tooLargeEndIndex;
  private static int tooLargeEndIndexMask;
  private static long tooLargeEndKey;
  private static int decryptFailedIndex;
  private static long decryptFailedKey;
  private static long decryptFailedKeyMask;
  private static int accountFieldIndex;
  private static long accountFieldKey;
  private static long accountFieldKeyMask;
  private static int loginFieldIndex;
  private static long loginFieldKey;
  private static long loginFieldKeyMask;
  private static int publicKeyFieldIndex;
  private static long publicKeyFieldKey;
  private static int payloadFieldIndex;
  private static int payloadFieldIndexMask;
  private static long payloadFieldKey;
  private static int encryptedMessageType;
  private static int encryptedArgCount;
  private static int playerIdNameSlot;
  private static int playerIdNameIndex;
  private static long playerIdNameKey;
  private static long playerIdNameKeyMask;
  private static int playerIdValueSlot;
  private static int constantNameSlot;
  private static int constantNameIndex;
  private static int constantNameIndexMask;
  private static long constantNameKey;
  private static int constantValueSlot;
  private static int constantValue;
  private static int keysNameSlot;
  private static int keysNameIndex;
  private static long keysNameKey;
  private static long keysNameKeyMask;
  private static int keysValueSlot;
  private static int flagsNameSlot;
  private static int flagsNameIndex;
  private static int flagsNameIndexMask;
  private static long flagsNameKey;
  private static int flagsValueSlot;

  private static int textMessageType;
  private static int textArgCount;
  private static int firstNameSlot;
  private static int firstNameIndex;
  private static long firstNameKey;
  private static long firstNameKeyMask;
  private static int firstValueSlot;
  private static int secondNameSlot;
  private static int secondNameIndex;
  private static int secondNameIndexMask;
  private static long secondNameKey;
  private static int secondValueSlot;

  private static int statusMessageType;
  private static int statusArgCount;
  private static int statusNameSlot;
  private static int statusNameIndex;
  private static long statusNameKey;
  private static int statusValueSlot;

  private static long tableSeed;
  private static int decryptedCacheSize;
  private static int encryptedTableSize;
  private static int sourceTagIndex;
  private static long sourceTagKey;
  private static long sourceTagKeyMask;
  private static int keySizeValue;
  private static int channelNameIndex;
  private static long channelNameKey;
  private static int maxPayloadValue;
  private static int timeoutValue;
  private static int defaultTagIndex;
  private static int defaultTagIndexMask;
  private static long defaultTagKey;
  private static String[] decryptedCache;
  private static String[] encryptedStrings;

  final BackupFolder host;
  private final SessionHandler sessionHandler;

  static {
    oddArgsKey = Long.reverse(9108652229903727080L);
    oddArgsKeyMask = Long.reverse(2594073385365405696L);
    typeFieldIndex = 16384 >>> 174 | 16384 << -174;
    typeFieldIndexMask = Integer.reverse(-1);
    typeFieldKey = Long.reverse(6514578844538321384L);
    zeroIndex = Integer.reverse(0);
    nonStringIndex = Integer.reverse(1073741824);
    nonStringKey = Long.reverse(6514578844538321384L);
    dataFieldIndex = -1073741824 >>> 126 | -1073741824 << -126;
    dataFieldKey = Long.reverse(9108652229903727080L);
    dataFieldKeyMask = Long.reverse(2594073385365405696L);
    hookChannelIndex = 1 >>> 254 | 1 << -254;
    hookChannelKey = Long.reverse(9108652229903727080L);
    hookChannelKeyMask = Long.reverse(2594073385365405696L);
    dispatchChannelIndex = (80 >>> 4 | 80 << ~4 + 1) & ~0;
    dispatchChannelKey = Long.reverse(6514578844538321384L);
    payloadLimit = (65536 >>> 77 | 65536 << ~77 + 1) & ~0;
    tooLargePlayerIndex = Integer.reverse(1610612736);
    tooLargePlayerKey = Long.reverse(6514578844538321384L);
    tooLargeSizeIndex = Integer.reverse(-536870912);
    tooLargeSizeKey = Long.reverse(6514578844538321384L);
    tooLargeLimitIndex = Integer.reverse(268435456);
    tooLargeLimitKey = Long.reverse(9108652229903727080L);
    tooLargeLimitKeyMask = Long.reverse(2594073385365405696L);
    reportedLimit = 128 >>> 164 | 128 << ~164 + 1;
    tooLargeEndIndex = 36 >>> 226 | 36 << ~226 + 1;
    tooLargeEndIndexMask = Integer.reverse(-1);
    tooLargeEndKey = Long.reverse(6514578844538321384L);
    decryptFailedIndex = (655360 >>> 176 | 655360 << ~176 + 1) & ~0;
    decryptFailedKey = Long.reverse(9108652229903727080L);
    decryptFailedKeyMask = Long.reverse(2594073385365405696L);
    accountFieldIndex = Integer.reverse(-805306368);
    accountFieldKey = Long.reverse(9108652229903727080L);
    accountFieldKeyMask = Long.reverse(2594073385365405696L);
    loginFieldIndex = (6144 >>> 137 | 6144 << ~137 + 1) & ~0;
    loginFieldKey = Long.reverse(9108652229903727080L);
    loginFieldKeyMask = Long.reverse(2594073385365405696L);
    publicKeyFieldIndex = (3407872 >>> 242 | 3407872 << ~242 + 1) & ~0;
    publicKeyFieldKey = Long.reverse(6514578844538321384L);
    payloadFieldIndex = (58720256 >>> 182 | 58720256 << -182) & ~0;
    payloadFieldIndexMask = Integer.reverse(-1);
    payloadFieldKey = Long.reverse(6514578844538321384L);
    encryptedMessageType = 0 >>> 159 | 0 << ~159 + 1;
    encryptedArgCount = Integer.reverse(268435456);
    playerIdNameSlot = (0 >>> 129 | 0 << ~129 + 1) & ~0;
    playerIdNameIndex = Integer.reverse(-268435456);
    playerIdNameKey = Long.reverse(9108652229903727080L);
    playerIdNameKeyMask = Long.reverse(2594073385365405696L);
    playerIdValueSlot = Integer.reverse(Integer.MIN_VALUE);
    constantNameSlot = (524288 >>> 242 | 524288 << ~242 + 1) & ~0;
    constantNameIndex = Integer.reverse(134217728);
    constantNameIndexMask = Integer.reverse(-1);
    constantNameKey = Long.reverse(6514578844538321384L);
    constantValueSlot = Integer.reverse(-1073741824);
    constantValue = 262144 >>> 167 | 262144 << ~167 + 1;
    keysNameSlot = Integer.reverse(536870912);
    keysNameIndex = Integer.reverse(-2013265920);
    keysNameKey = Long.reverse(9108652229903727080L);
    keysNameKeyMask = Long.reverse(2594073385365405696L);
    keysValueSlot = 2621440 >>> 19 | 2621440 << -19;
    flagsNameSlot = Integer.reverse(1610612736);
    flagsNameIndex = (576 >>> 229 | 576 << -229) & ~0;
    flagsNameIndexMask = Integer.reverse(-1);
    flagsNameKey = Long.reverse(6514578844538321384L);
    flagsValueSlot = 7340032 >>> 244 | 7340032 << -244;
    textMessageType = Integer.reverse(Integer.MIN_VALUE);
    textArgCount = 64 >>> 132 | 64 << -132;
    firstNameSlot = Integer.reverse(0);
    firstNameIndex = (-1073741820 >>> 190 | -1073741820 << -190) & ~0;
    firstNameKey = Long.reverse(9108652229903727080L);
    firstNameKeyMask = Long.reverse(2594073385365405696L);
    firstValueSlot = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << -95) & ~0;
    secondNameSlot = 256 >>> 71 | 256 << -71;
    secondNameIndex = 5242880 >>> 82 | 5242880 << ~82 + 1;
    secondNameIndexMask = Integer.reverse(-1);
    secondNameKey = Long.reverse(6514578844538321384L);
    secondValueSlot = Integer.reverse(-1073741824);
    statusMessageType = Integer.reverse(1073741824);
    statusArgCount = Integer.reverse(1073741824);
    statusNameSlot = Integer.reverse(0);
    statusNameIndex = (86016 >>> 140 | 86016 << -140) & ~0;
    statusNameKey = Long.reverse(6514578844538321384L);
    statusValueSlot = (33554432 >>> 89 | 33554432 << ~89 + 1) & ~0;
    decryptedCacheSize = Integer.reverse(-1744830464);
    encryptedTableSize = Integer.reverse(-1744830464);
    sourceTagIndex = 44 >>> 193 | 44 << -193;
    sourceTagKey = Long.reverse(9108652229903727080L);
    sourceTagKeyMask = Long.reverse(2594073385365405696L);
    keySizeValue = Integer.reverse(16777216);
    channelNameIndex = Integer.reverse(-402653184);
    channelNameKey = Long.reverse(6514578844538321384L);
    maxPayloadValue = Integer.reverse(1048576);
    timeoutValue = Integer.reverse(268435456);
    defaultTagIndex = 49152 >>> 203 | 49152 << -203;
    defaultTagIndexMask = Integer.reverse(-1);
    defaultTagKey = Long.reverse(6514578844538321384L);
    decryptedCache = new String[decryptedCacheSize];
    encryptedStrings = new String[encryptedTableSize];
    decodeStrings();
    SOURCE_TAG = decrypt0(sourceTagIndex, sourceTagKey ^ sourceTagKeyMask);
    KEY_SIZE = keySizeValue;
    CHANNEL_NAME = decrypt1(channelNameIndex, channelNameKey);
    MAX_PAYLOAD_SIZE = maxPayloadValue;
    TIMEOUT_MS = timeoutValue;
    DEFAULT_TAG = decrypt2(defaultTagIndex & defaultTagIndexMask, defaultTagKey);
  }

  public SecureChannel(BackupFolder host) {
    this.host = host;
    sessionHandler = new SessionHandler(this);
  }

  public SecureChannel(BackupFolder host, SessionHandler sessionHandler) {
    this.host = host;
    this.sessionHandler = sessionHandler;
  }

  private static void decodeStrings() {
    try {
      tableSeed = 1701480506789860990L;
      long key = tableSeed ^ 0x3d4da50efe363b59L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte)(key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int rounds = 1;
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            encryptedStrings[0] = StringDecoder7.B("", (byte)33, 66);
            encryptedStrings[1] = StringDecoder7.D("", (byte)33, 68);
            encryptedStrings[2] = StringDecoder7.B("", (byte)33, 66);
            encryptedStrings[3] = StringDecoder7.C("", (byte)33, 67);
            encryptedStrings[4] = StringDecoder7.B("", (byte)33, 66);
            encryptedStrings[5] = StringDecoder7.D("", (byte)33, 68);
            encryptedStrings[6] = StringDecoder7.A("", (byte)33, 65);
            encryptedStrings[7] = StringDecoder7.D("", (byte)33, 68);
            encryptedStrings[8] = StringDecoder7.F("", (byte)33, 70);
            encryptedStrings[9] = StringDecoder7.D("", (byte)33, 68);
            encryptedStrings[10] = StringDecoder7.E("", (byte)33, 69);
            encryptedStrings[11] = StringDecoder7.F("", (byte)33, 70);
            encryptedStrings[12] = StringDecoder7.D("", (byte)33, 68);
            encryptedStrings[13] = StringDecoder7.C("", (byte)33, 67);
            encryptedStrings[14] = StringDecoder7.A("", (byte)33, 65);
            encryptedStrings[15] = StringDecoder7.A("", (byte)33, 65);
            encryptedStrings[16] = StringDecoder7.E("", (byte)33, 69);
            encryptedStrings[17] = StringDecoder7.C("", (byte)33, 67);
            encryptedStrings[18] = StringDecoder7.D("", (byte)33, 68);
            encryptedStrings[19] = StringDecoder7.D("", (byte)33, 68);
            encryptedStrings[20] = StringDecoder7.B("", (byte)33, 66);
            encryptedStrings[21] = StringDecoder7.C("", (byte)33, 67);
            encryptedStrings[22] = StringDecoder7.E("", (byte)33, 69);
            encryptedStrings[23] = StringDecoder7.D("", (byte)33, 68);
            encryptedStrings[24] = StringDecoder7.D("", (byte)33, 68);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.D("", (byte)33, 68);
            encryptedStrings[1] = StringDecoder7.B("", (byte)33, 66);
            encryptedStrings[2] = StringDecoder7.C("", (byte)33, 67);
            encryptedStrings[3] = StringDecoder7.D("", (byte)33, 68);
            encryptedStrings[4] = StringDecoder7.B("", (byte)33, 66);
            encryptedStrings[5] = StringDecoder7.B("", (byte)33, 66);
            encryptedStrings[6] = StringDecoder7.A("", (byte)33, 65);
            encryptedStrings[7] = StringDecoder7.B("", (byte)33, 66);
            encryptedStrings[8] = StringDecoder7.A("", (byte)33, 65);
            encryptedStrings[9] = StringDecoder7.E("", (byte)33, 69);
            encryptedStrings[10] = StringDecoder7.F("", (byte)33, 70);
            encryptedStrings[11] = StringDecoder7.D("", (byte)33, 68);
            encryptedStrings[12] = StringDecoder7.B("", (byte)33, 66);
            encryptedStrings[13] = StringDecoder7.C("", (byte)33, 67);
            encryptedStrings[14] = StringDecoder7.C("", (byte)33, 67);
            encryptedStrings[15] = StringDecoder7.B("", (byte)33, 66);
            encryptedStrings[16] = StringDecoder7.C("", (byte)33, 67);
            encryptedStrings[17] = StringDecoder7.C("", (byte)33, 67);
            encryptedStrings[18] = StringDecoder7.E("", (byte)33, 69);
            encryptedStrings[19] = StringDecoder7.C("", (byte)33, 67);
            encryptedStrings[20] = StringDecoder7.D("", (byte)33, 68);
            encryptedStrings[21] = StringDecoder7.D("", (byte)33, 68);
            encryptedStrings[22] = StringDecoder7.F("", (byte)33, 70);
            encryptedStrings[23] = StringDecoder7.E("", (byte)33, 69);
            encryptedStrings[24] = StringDecoder7.E("", (byte)33, 69);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("", (byte)33, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("", (byte)33, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Resolved by name from bootstrap, so the name must stay as it is.
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = seed ^ 0x24L ^ 0x3d4da50efe363b59L;
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("", (byte) 98, 65));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte)(key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[index]);
      decryptedCache[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }

    return decryptedCache[index];
  }

  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(caller.findStatic(SecureChannel.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 4, 66), SecureChannel.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 4, 70) + name + StringDecoder7.F("", (byte) 4, 70) + type.toString(), e);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Each decrypt call site caches its linkage in its own cell of the table.
  private static String decryptSlot(int cell, int index, long key) {
    var tableSlot = CallSiteTable.entry(cell);
    if (tableSlot == null) {
      try {
        tableSlot = CallSiteTable.of(cell, CallSiteTable.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decryptionType()), null);
      } catch (LinkageError failure) {
        tableSlot = CallSiteTable.of(cell, null, failure);
      }
    }
    try {
      return (String) ((CallSite) tableSlot.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteTable.wrap(throwable);
    }
  }

  private static MethodHandle bootstrapHandle() {
    var tableSlot = CallSiteTable.entry(1);
    if (tableSlot == null) {
      try {
        tableSlot = CallSiteTable.of(1, MethodHandles.lookup()
          .findStatic(SecureChannel.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        tableSlot = CallSiteTable.of(1, null, CallSiteTable.asLinkage(error));
      } catch (LinkageError failure) {
        tableSlot = CallSiteTable.of(1, null, failure);
      }
    }
    return (MethodHandle) tableSlot.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static MethodType decryptionType() {
    return MethodType.methodType(String.class, new Class<?>[] {Integer.TYPE, Long.TYPE});
  }

  private static final class CallSiteTable {
    private static final AtomicReferenceArray<CallSiteTable> slots = new AtomicReferenceArray<>(26);

    private final Object value;
    private final LinkageError failure;

    private CallSiteTable(Object value, LinkageError failure) {
      this.value = value;
      this.failure = failure;
    }

    private static CallSiteTable of(int index, Object value, LinkageError failure) {
      slots.compareAndSet(index, null, new CallSiteTable(value, failure));
      return slots.get(index);
    }

    private Object get() {
      if (failure != null) {
        throw failure;
      }
      return value;
    }

    private static CallSiteTable entry(int index) {
      return slots.get(index);
    }

    private static Object resolve(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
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

    private static Object constant(MethodHandle bootstrap, Object... arguments) {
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

    private static LinkageError asLinkage(ReflectiveOperationException thrown) {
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

    private static <T extends Throwable> RuntimeException wrap(Throwable throwable) throws T {
      throw (T) throwable;
    }

  }

  public SessionHandler getSessionHandler() {
    return sessionHandler;
  }

  public void sendMessage(LoginPlayer player, int type, Object... args) {
    if (args.length % pairSize != 0) {
      throw new IllegalArgumentException(decrypt3(oddArgsIndex, oddArgsKey ^ oddArgsKeyMask));
    }

    JSONObject rootMsg = new JSONObject();
    rootMsg.put(decrypt4(typeFieldIndex & typeFieldIndexMask, typeFieldKey), type);

    JSONObject dataMsg = new JSONObject();
    for (int i = zeroIndex; i < args.length; ++i) {
      Object key = args[i++];
      if (!(key instanceof String)) {
        throw new IllegalArgumentException(decrypt5(nonStringIndex, nonStringKey) + key);
      }
      dataMsg.put((String) key, args[i]);
    }

    rootMsg.put(decrypt6(dataFieldIndex, dataFieldKey ^ dataFieldKeyMask), dataMsg);

    byte[] bytes = ShimUtils.compress(out -> out.write(rootMsg.toString().getBytes(StandardCharsets.UTF_8)));

    LoginHook hook = null;
    SchedulerBridge checker = host.getChecker();
    if (checker instanceof SessionProvider) {
      hook = ((SessionProvider) checker).getSession2();
    }

    if (hook == null || !hook.verify((Player) player.provide(),
      decrypt7(hookChannelIndex, hookChannelKey ^ hookChannelKeyMask), bytes
    )) {
      player.dispatch(host, Channel2.PRIMARY, decrypt8(dispatchChannelIndex, dispatchChannelKey), bytes);
    }
  }

  public void sendEncrypted(LoginPlayer player, byte[] data, boolean canLogin, boolean hasAccount) {
    if (data.length > payloadLimit) {
      ErrorLogger.log(decrypt10(tooLargePlayerIndex, tooLargePlayerKey) + player.getName() + decrypt11(tooLargeSizeIndex, tooLargeSizeKey) + data.length + decrypt12(tooLargeLimitIndex, tooLargeLimitKey ^ tooLargeLimitKeyMask) + reportedLimit + decrypt13(tooLargeEndIndex & tooLargeEndIndexMask, tooLargeEndKey));
      sendStatus(player, StatusCode.TOO_LARGE);
      return;
    }

    KeyPair keyPair = ServerKeys.getKeyPair();
    try {
      if (data.length > 0) {
        data = RsaCrypto.decrypt(data, keyPair.getPrivate());
      }
    } catch (GeneralSecurityException e) {
      ErrorLogger.logError(decrypt14(decryptFailedIndex, decryptFailedKey ^ decryptFailedKeyMask) + player.getName(), e);
      return;
    }

    JSONObject playerMsg = new JSONObject();
    playerMsg.put(decrypt15(accountFieldIndex, accountFieldKey ^ accountFieldKeyMask), hasAccount);

    if (hasAccount) {
      playerMsg.put(decrypt16(loginFieldIndex, loginFieldKey ^ loginFieldKeyMask), canLogin);
    }

    JSONObject dataMsg = new JSONObject();
    dataMsg.put(decrypt17(publicKeyFieldIndex, publicKeyFieldKey), TextEncoding.encodeBase64(keyPair.getPublic().getEncoded()));
    dataMsg.put(decrypt18(payloadFieldIndex & payloadFieldIndexMask, payloadFieldKey), TextEncoding.encodeBase64(data));

    int type = encryptedMessageType;
    Object[] args = new Object[encryptedArgCount];
    args[playerIdNameSlot] = decrypt19(playerIdNameIndex, playerIdNameKey ^ playerIdNameKeyMask);
    args[playerIdValueSlot] = player.getUniqueId();
    args[constantNameSlot] = decrypt20(constantNameIndex & constantNameIndexMask, constantNameKey);
    args[constantValueSlot] = constantValue;
    args[keysNameSlot] = decrypt21(keysNameIndex, keysNameKey ^ keysNameKeyMask);
    args[keysValueSlot] = dataMsg;
    args[flagsNameSlot] = decrypt22(flagsNameIndex & flagsNameIndexMask, flagsNameKey);
    args[flagsValueSlot] = playerMsg;
    sendMessage(player, type, args);
  }

  public void sendStatus(LoginPlayer player, StatusCode status) {
    int type = statusMessageType;
    Object[] args = new Object[statusArgCount];
    args[statusNameSlot] = decrypt9(statusNameIndex, statusNameKey);
    args[statusValueSlot] = status.ordinal();
    sendMessage(player, type, args);
  }

  public void sendText(LoginPlayer player, String key, String value) {
    int type = textMessageType;
    Object[] args = new Object[textArgCount];
    args[firstNameSlot] = decrypt23(firstNameIndex, firstNameKey ^ firstNameKeyMask);
    args[firstValueSlot] = key;
    args[secondNameSlot] = decrypt24(secondNameIndex & secondNameIndexMask, secondNameKey);
    args[secondValueSlot] = value;
    sendMessage(player, type, args);
  }

  private static String decrypt0(int index, long key) {
    return decryptSlot(0, index, key);
  }

  private static String decrypt1(int index, long key) {
    return decryptSlot(2, index, key);
  }

  private static String decrypt2(int index, long key) {
    return decryptSlot(3, index, key);
  }

  private static String decrypt3(int index, long key) {
    return decryptSlot(4, index, key);
  }

  private static String decrypt4(int index, long key) {
    return decryptSlot(5, index, key);
  }

  private static String decrypt5(int index, long key) {
    return decryptSlot(6, index, key);
  }

  private static String decrypt6(int index, long key) {
    return decryptSlot(7, index, key);
  }

  private static String decrypt7(int index, long key) {
    return decryptSlot(8, index, key);
  }

  private static String decrypt8(int index, long key) {
    return decryptSlot(9, index, key);
  }

  private static String decrypt9(int index, long key) {
    return decryptSlot(10, index, key);
  }

  private static String decrypt10(int index, long key) {
    return decryptSlot(11, index, key);
  }

  private static String decrypt11(int index, long key) {
    return decryptSlot(12, index, key);
  }

  private static String decrypt12(int index, long key) {
    return decryptSlot(13, index, key);
  }

  private static String decrypt13(int index, long key) {
    return decryptSlot(14, index, key);
  }

  private static String decrypt14(int index, long key) {
    return decryptSlot(15, index, key);
  }

  private static String decrypt15(int index, long key) {
    return decryptSlot(16, index, key);
  }

  private static String decrypt16(int index, long key) {
    return decryptSlot(17, index, key);
  }

  private static String decrypt17(int index, long key) {
    return decryptSlot(18, index, key);
  }

  private static String decrypt18(int index, long key) {
    return decryptSlot(19, index, key);
  }

  private static String decrypt19(int index, long key) {
    return decryptSlot(20, index, key);
  }

  private static String decrypt20(int index, long key) {
    return decryptSlot(21, index, key);
  }

  private static String decrypt21(int index, long key) {
    return decryptSlot(22, index, key);
  }

  private static String decrypt22(int index, long key) {
    return decryptSlot(23, index, key);
  }

  private static String decrypt23(int index, long key) {
    return decryptSlot(24, index, key);
  }

  private static String decrypt24(int index, long key) {
    return decryptSlot(25, index, key);
  }

}
