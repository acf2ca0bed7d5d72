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

public class SecureMessageSender {

	   private static int statusNameIndex;
	   private static int payloadKeysValueSlot;
	   public static final int fadeOutIndex;
	   private static int payloadKeysNameSlot;
	   private static long secondNameSeed;
	   private static int statusNameSlot;
	   private static int payloadUuidValueSlot;
	   public static final String textV;
	   private static long flagKeySeed;
	   final EventDispatcher owner;
	   private static long dataKeySeed;
	   private static int classNameIndex;
	   private static int warnLimitIndex;
	   private static int payloadSecondValueSlot;
	   private static int textFirstNameSlot;
	   private static int argArrayLen;
	   private static int payloadUuidNameSlot;
	   private static long stringSeed;
	   private static int statusArgCount;
	   private static int textMessageId;
	   private static int decryptKeyLo;
	   private static int textVMask;
	   private static int timeTextSubtleIndex;
	   private static long textUSeed;
	   private static int fallbackChannelIndex;
	   private static long uuidNameSeedMask;
	   private static int stayValue;
	   private static int optionsNameIndex;
	   private static int publicKeyFieldIndex;
	   private static int secondNameIndex;
	   private static long optionsNameSeed;
	   private static long payloadFieldSeed;
	   private static int warnSuffixIndex;
	   private static int flagKeyIndex;
	   private static long flagKeySeedMask;
	   private static int decryptedCount;
	   private static long textWSeed;
	   private static int secondValue;
	   private static int textFirstNameMask;
	   private static int staysParamIndex;
	   private static int textSecondNameIndex;
	   private static int payloadOptionsValueSlot;
	   public static final int fadeInIndex;
	   private static int payloadSecondNameSlot;
	   private static int idKeyIndex;
	   private static int textWIndex;
	   private static int payloadMessageId;
	   private static long warnSizeSeed;
	   private static int subtitleKeyLo;
	   private static int textFirstNameIndex;
	   private static long optionKeySeed;
	   private static int textUIndex;
	   private static int fadeInValue;
	   private static long keyAltLong;
	   private static int oddArgsIndex;
	   private static long uuidNameSeed;
	   private static String[] decryptedStrings;
	   private static long textVSeed;
	   private static int payloadOptionsNameSlot;
	   private static int idKeyMask;
	   private static int textSecondValueSlot;
	   private static long methodNameIndex;
	   private static int payloadArgCount;
	   private static long idKeySeed;
	   private static long publicKeyFieldSeed;
	   public static final int stayIndex;
	   private static int sendTitleMethod;
	   private static long channelSeed;
	   private static long encryptErrorSeed;
	   private static int statusValueSlot;
	   public static final String textW;
	   private static int textArgCount;
	   private static long oddArgsSeed;
	   private static long warnPrefixSeed;
	   private static int textSecondNameSlot;
	   private static int textUMask;
	   private static long warnLimitSeed;
	   private final ListenerHolder listener;
	   private static long warnSuffixSeed;
	   private static long queryPrefixKey;
	   private static int encryptErrorIndex;
	   private static int pairSize = Integer.reverse(1073741824);
	   private static int textVIndex;
	   private static long textFirstNameSeed;
	   private static long fallbackChannelSeed;
	   private static int warnSizeIndex;
	   private static int encryptedCount;
	   private static long warnSizeSeedMask;
	   private static int statusMessageId;
	   private static int uuidNameIndex;
	   private static int reportedPayloadLimit;
	   private static String[] encryptedStrings;
	   private static long keysNameSeedMask;
	   private static long payloadFieldSeedMask;
	   private static int emptyArgCount;
	   private static int optionKeyIndex;
	   private static int textFirstValueSlot;
	   private static long secondNameSeedMask;
	   private static long textSecondNameSeed;
	   private static int keysNameIndex;
	   public static final String textU;
	   private static int fadeOutValue;
	   private static int fadeOutParamIndex;
	   private static long statusNameSeed;
	   private static long keysNameSeed;

	   static {
	      oddArgsIndex = (0 >>> 209 | 0 << -209) & ~0;
	      classNameIndex = Integer.reverse(-1);
	      oddArgsSeed = Long.reverse(-1581678681243065572L);
	      idKeyIndex = (16 >>> 132 | 16 << ~132 + 1) & ~0;
	      idKeyMask = (-1 >>> 98 | -1 << -98) & ~0;
	      idKeySeed = Long.reverse(-1581678681243065572L);
	      staysParamIndex = Integer.reverse(0);
	      fadeOutParamIndex = (8388608 >>> 214 | 8388608 << ~214 + 1) & ~0;
	      methodNameIndex = Long.reverse(-5328673571215318244L);
	      keyAltLong = Long.reverse(6629298651489370112L);
	      decryptKeyLo = Integer.reverse(-1073741824);
	      dataKeySeed = Long.reverse(-1581678681243065572L);
	      emptyArgCount = 8192 >>> 203 | 8192 << ~203 + 1;
	      channelSeed = Long.reverse(-5328673571215318244L);
	      queryPrefixKey = Long.reverse(6629298651489370112L);
	      fallbackChannelIndex = Integer.reverse(-1610612736);
	      fallbackChannelSeed = Long.reverse(-1581678681243065572L);
	      subtitleKeyLo = Integer.reverse(268435456);
	      sendTitleMethod = Integer.reverse(1610612736);
	      argArrayLen = (-1 >>> 134 | -1 << -134) & ~0;
	      warnPrefixSeed = Long.reverse(-1581678681243065572L);
	      warnSizeIndex = Integer.reverse(-536870912);
	      warnSizeSeed = Long.reverse(-5328673571215318244L);
	      warnSizeSeedMask = Long.reverse(6629298651489370112L);
	      warnLimitIndex = Integer.reverse(268435456);
	      warnLimitSeed = Long.reverse(-1581678681243065572L);
	      reportedPayloadLimit = Integer.reverse(268435456);
	      warnSuffixIndex = Integer.reverse(-1879048192);
	      warnSuffixSeed = Long.reverse(-1581678681243065572L);
	      encryptErrorIndex = (5 >>> 63 | 5 << ~63 + 1) & ~0;
	      encryptErrorSeed = Long.reverse(-1581678681243065572L);
	      flagKeyIndex = Integer.reverse(-805306368);
	      flagKeySeed = Long.reverse(-5328673571215318244L);
	      flagKeySeedMask = Long.reverse(6629298651489370112L);
	      optionKeyIndex = Integer.reverse(805306368);
	      optionKeySeed = Long.reverse(-1581678681243065572L);
	      publicKeyFieldIndex = 6656 >>> 137 | 6656 << -137;
	      publicKeyFieldSeed = Long.reverse(-1581678681243065572L);
	      timeTextSubtleIndex = (3584 >>> 168 | 3584 << ~168 + 1) & ~0;
	      payloadFieldSeed = Long.reverse(-5328673571215318244L);
	      payloadFieldSeedMask = Long.reverse(6629298651489370112L);
	      payloadMessageId = Integer.reverse(0);
	      payloadArgCount = (524288 >>> 112 | 524288 << ~112 + 1) & ~0;
	      payloadUuidNameSlot = (0 >>> 104 | 0 << ~104 + 1) & ~0;
	      uuidNameIndex = Integer.reverse(-268435456);
	      uuidNameSeed = Long.reverse(-5328673571215318244L);
	      uuidNameSeedMask = Long.reverse(6629298651489370112L);
	      payloadUuidValueSlot = 262144 >>> 242 | 262144 << -242;
	      payloadSecondNameSlot = Integer.reverse(1073741824);
	      secondNameIndex = 1073741824 >>> 90 | 1073741824 << -90;
	      secondNameSeed = Long.reverse(-5328673571215318244L);
	      secondNameSeedMask = Long.reverse(6629298651489370112L);
	      payloadSecondValueSlot = 49152 >>> 238 | 49152 << ~238 + 1;
	      secondValue = Integer.reverse(1048576);
	      payloadKeysNameSlot = Integer.reverse(536870912);
	      keysNameIndex = -2147483640 >>> 191 | -2147483640 << ~191 + 1;
	      keysNameSeed = Long.reverse(-5328673571215318244L);
	      keysNameSeedMask = Long.reverse(6629298651489370112L);
	      payloadKeysValueSlot = Integer.reverse(-1610612736);
	      payloadOptionsNameSlot = Integer.reverse(1610612736);
	      optionsNameIndex = Integer.reverse(1207959552);
	      optionsNameSeed = Long.reverse(-1581678681243065572L);
	      payloadOptionsValueSlot = (28 >>> 194 | 28 << -194) & ~0;
	      textMessageId = (16 >>> 164 | 16 << ~164 + 1) & ~0;
	      textArgCount = 4096 >>> 74 | 4096 << -74;
	      textFirstNameSlot = (0 >>> 254 | 0 << -254) & ~0;
	      textFirstNameIndex = 304 >>> 68 | 304 << -68;
	      textFirstNameMask = Integer.reverse(-1);
	      textFirstNameSeed = Long.reverse(-1581678681243065572L);
	      textFirstValueSlot = Integer.reverse(Integer.MIN_VALUE);
	      textSecondNameSlot = (33554432 >>> 248 | 33554432 << ~248 + 1) & ~0;
	      textSecondNameIndex = 10 >>> 255 | 10 << -255;
	      textSecondNameSeed = Long.reverse(-1581678681243065572L);
	      textSecondValueSlot = Integer.reverse(-1073741824);
	      statusMessageId = Integer.reverse(1073741824);
	      statusArgCount = Integer.reverse(1073741824);
	      statusNameSlot = (0 >>> 113 | 0 << -113) & ~0;
	      statusNameIndex = Integer.reverse(-1476395008);
	      statusNameSeed = Long.reverse(-1581678681243065572L);
	      statusValueSlot = (512 >>> 41 | 512 << ~41 + 1) & ~0;
	      decryptedCount = Integer.reverse(-1744830464);
	      encryptedCount = Integer.reverse(-1744830464);
	      stayValue = 64 >>> 191 | 64 << ~191 + 1;
	      fadeInValue = (2048 >>> 96 | 2048 << -96) & ~0;
	      textUIndex = 180224 >>> 205 | 180224 << -205;
	      textUMask = Integer.reverse(-1);
	      textUSeed = Long.reverse(-1581678681243065572L);
	      textVIndex = Integer.reverse(-402653184);
	      textVMask = Integer.reverse(-1);
	      textVSeed = Long.reverse(-1581678681243065572L);
	      textWIndex = Integer.reverse(402653184);
	      textWSeed = Long.reverse(-1581678681243065572L);
	      fadeOutValue = (8 >>> 224 | 8 << ~224 + 1) & ~0;
	      decryptedStrings = new String[decryptedCount];
	      encryptedStrings = new String[encryptedCount];
	      loadEncryptedStrings();
	      stayIndex = stayValue;
	      fadeInIndex = fadeInValue;
	      textU = resolveString(textUIndex & textUMask, textUSeed);
	      textV = resolveString(textVIndex & textVMask, textVSeed);
	      textW = resolveString(textWIndex, textWSeed);
	      fadeOutIndex = fadeOutValue;
	   }

	   public SecureMessageSender(EventDispatcher owner) {
	      this.owner = owner;
	      this.listener = new ListenerHolder(this);
	   }

	   // Looked up by name from the bootstrap method; decrypts a table entry once and caches it.
	   private static String a(int index, long seed) throws BadPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, InvalidKeySpecException, InvalidKeyException {
	      long key = seed ^ 0x3aL ^ 0x716992f16754e19L;
	      if (decryptedStrings[index] == null) {
	         Cipher cipher;
	         SecretKeyFactory keyFactory;
	         try {
	            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
	            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
	         } catch (Exception exception) {
	            throw new RuntimeException(StringDecoder7.C("", (byte) 86, 67));
	         }
	         byte[] keyBytes = new byte[8];
	         keyBytes[0] = (byte)((int)(key >>> 56));

	         for(int position = 1; position < 8; ++position) {
	            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
	         }

	         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
	         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
	      }

	      return decryptedStrings[index];
	   }

	   public void sendTexts(PlayerSession session, String first, String second) {
	      int messageId = textMessageId;
	      Object[] args = new Object[textArgCount];
	      args[textFirstNameSlot] = resolveString(textFirstNameIndex & textFirstNameMask, textFirstNameSeed);
	      args[textFirstValueSlot] = first;
	      args[textSecondNameSlot] = resolveString(textSecondNameIndex, textSecondNameSeed);
	      args[textSecondValueSlot] = second;
	      this.sendMessage(session, messageId, args);
	   }

	   private static void loadEncryptedStrings() {
	      try {
	         stringSeed = 4091324451658739821L;
	         long key = stringSeed ^ 0x716992f16754e19L;
	         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
	         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
	         byte[] keyBytes = new byte[8];
	         keyBytes[0] = (byte)((int)(key >>> 56));

	         for(int position = 1; position < 8; ++position) {
	            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
	         }

	         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
	         int rounds = 1;
	         // Only the first round runs; the other tables are never reached.
	         for (int round = 0; round < rounds; round++) {
	            switch (round) {
	               case 0:
	                  encryptedStrings[0] = StringDecoder7.A("", (byte) 69, 65);
	                  encryptedStrings[1] = StringDecoder7.A("", (byte) 69, 65);
	                  encryptedStrings[2] = StringDecoder7.D("", (byte) 69, 68);
	                  encryptedStrings[3] = StringDecoder7.E("", (byte) 69, 69);
	                  encryptedStrings[4] = StringDecoder7.D("", (byte) 69, 68);
	                  encryptedStrings[5] = StringDecoder7.C("", (byte) 69, 67);
	                  encryptedStrings[6] = StringDecoder7.A("", (byte) 69, 65);
	                  encryptedStrings[7] = StringDecoder7.F("", (byte) 69, 70);
	                  encryptedStrings[8] = StringDecoder7.A("", (byte) 69, 65);
	                  encryptedStrings[9] = StringDecoder7.B("", (byte) 69, 66);
	                  encryptedStrings[10] = StringDecoder7.F("", (byte) 69, 70);
	                  encryptedStrings[11] = StringDecoder7.C("", (byte) 69, 67);
	                  encryptedStrings[12] = StringDecoder7.E("", (byte) 69, 69);
	                  encryptedStrings[13] = StringDecoder7.E("", (byte) 69, 69);
	                  encryptedStrings[14] = StringDecoder7.B("", (byte) 69, 66);
	                  encryptedStrings[15] = StringDecoder7.D("", (byte) 69, 68);
	                  encryptedStrings[16] = StringDecoder7.F("", (byte) 69, 70);
	                  encryptedStrings[17] = StringDecoder7.F("", (byte) 69, 70);
	                  encryptedStrings[18] = StringDecoder7.F("", (byte) 69, 70);
	                  encryptedStrings[19] = StringDecoder7.B("", (byte) 69, 66);
	                  encryptedStrings[20] = StringDecoder7.B("", (byte) 69, 66);
	                  encryptedStrings[21] = StringDecoder7.C("", (byte) 69, 67);
	                  encryptedStrings[22] = StringDecoder7.C("", (byte) 69, 67);
	                  encryptedStrings[23] = StringDecoder7.D("", (byte) 69, 68);
	                  encryptedStrings[24] = StringDecoder7.F("", (byte) 69, 70);
	                  break;
	               case 1:
	                  encryptedStrings[0] = StringDecoder7.F("", (byte) 69, 70);
	                  encryptedStrings[1] = StringDecoder7.E("", (byte) 69, 69);
	                  encryptedStrings[2] = StringDecoder7.A("", (byte) 69, 65);
	                  encryptedStrings[3] = StringDecoder7.B("", (byte) 69, 66);
	                  encryptedStrings[4] = StringDecoder7.F("", (byte) 69, 70);
	                  encryptedStrings[5] = StringDecoder7.E("", (byte) 69, 69);
	                  encryptedStrings[6] = StringDecoder7.F("", (byte) 69, 70);
	                  encryptedStrings[7] = StringDecoder7.A("", (byte) 69, 65);
	                  encryptedStrings[8] = StringDecoder7.B("", (byte) 69, 66);
	                  encryptedStrings[9] = StringDecoder7.A("", (byte) 69, 65);
	                  encryptedStrings[10] = StringDecoder7.E("", (byte) 69, 69);
	                  encryptedStrings[11] = StringDecoder7.E("", (byte) 69, 69);
	                  encryptedStrings[12] = StringDecoder7.F("", (byte) 69, 70);
	                  encryptedStrings[13] = StringDecoder7.D("", (byte) 69, 68);
	                  encryptedStrings[14] = StringDecoder7.B("", (byte) 69, 66);
	                  encryptedStrings[15] = StringDecoder7.E("", (byte) 69, 69);
	                  encryptedStrings[16] = StringDecoder7.F("", (byte) 69, 70);
	                  encryptedStrings[17] = StringDecoder7.B("", (byte) 69, 66);
	                  encryptedStrings[18] = StringDecoder7.F("", (byte) 69, 70);
	                  encryptedStrings[19] = StringDecoder7.C("", (byte) 69, 67);
	                  encryptedStrings[20] = StringDecoder7.D("", (byte) 69, 68);
	                  encryptedStrings[21] = StringDecoder7.F("", (byte) 69, 70);
	                  encryptedStrings[22] = StringDecoder7.A("", (byte) 69, 65);
	                  encryptedStrings[23] = StringDecoder7.A("", (byte) 69, 65);
	                  encryptedStrings[24] = StringDecoder7.D("", (byte) 69, 68);
	                  break;
	               case 2:
	                  encryptedStrings[0] = StringDecoder7.E("", (byte) 69, 69);
	                  break;
	               case 4:
	                  encryptedStrings[0] = StringDecoder7.E("", (byte) 69, 69);
	                  break;
	               default:
	                  break;
	            }
	         }
	      } catch (Throwable thrown) {
	         throw sneakyThrow(thrown);
	      }
	   }

	   public SecureMessageSender(EventDispatcher owner, ListenerHolder listener) {
	      this.owner = owner;
	      this.listener = listener;
	   }

	   public void sendStatus(PlayerSession session, EventEnum status) {
	      int messageId = statusMessageId;
	      Object[] args = new Object[statusArgCount];
	      args[statusNameSlot] = resolveString(statusNameIndex, statusNameSeed);
	      args[statusValueSlot] = status.ordinal();
	      this.sendMessage(session, messageId, args);
	   }

	   public void sendMessage(PlayerSession session, int id, Object... args) {
	      if (args.length % pairSize != 0) {
	         throw new IllegalArgumentException(resolveString(oddArgsIndex & classNameIndex, oddArgsSeed));
	      } else {
	         JSONObject message = new JSONObject();
	         message.put(resolveString(idKeyIndex & idKeyMask, idKeySeed), id);
	         JSONObject data = new JSONObject();

	         // Arguments come as key/value pairs.
	         for(int index = staysParamIndex; index < args.length; ++index) {
	            Object key = args[index++];
	            if (!(key instanceof String)) {
	               throw new IllegalArgumentException(resolveString(fadeOutParamIndex, methodNameIndex ^ keyAltLong) + key);
	            }

	            data.put((String)key, args[index]);
	         }

	         message.put(resolveString(decryptKeyLo, dataKeySeed), data);
	         byte[] bytes = EncryptedStrings2.writeBytes((out) -> {
	            out.write(message.toString().getBytes(StandardCharsets.UTF_8));
	         });
	         LoginService service = this.owner.getSettings2();
	         LoginRestorer restorer = service instanceof ValueHolder ? ((ValueHolder)service).getValue() : null;
	         if (restorer == null || !restorer.sendPayload((Player)session.resolve(), resolveString(emptyArgCount, channelSeed ^ queryPrefixKey), bytes)) {
	            session.handlePacket(this.owner, ChannelType.PRIMARY, resolveString(fallbackChannelIndex, fallbackChannelSeed), bytes);
	         }

	      }
	   }

	   // Bootstrap for the string call sites: binds them to the decrypting method.
	   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
	      try {
	         return new MutableCallSite(lookup.findStatic(SecureMessageSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 18, 69), SecureMessageSender.class.getClassLoader())).asType(type));
	      } catch (Exception exception) {
	         throw new RuntimeException(StringDecoder7.F("", (byte) 18, 70) + name + StringDecoder7.B("", (byte) 18, 66) + type.toString(), exception);
	      }
	   }

	   public void sendEncryptedPayload(PlayerSession session, byte[] payload, boolean flag, boolean flagPresent) {
	      if (payload.length > subtitleKeyLo) {
	         Logger2.warn(resolveString(sendTitleMethod & argArrayLen, warnPrefixSeed) + session.getName() + resolveString(warnSizeIndex, warnSizeSeed ^ warnSizeSeedMask) + payload.length + resolveString(warnLimitIndex, warnLimitSeed) + reportedPayloadLimit + resolveString(warnSuffixIndex, warnSuffixSeed));
	         this.sendStatus(session, EventEnum.PAYLOAD_TOO_LARGE);
	      } else {
	         KeyPair pair = AuthProviderHolder.getKeyPair();

	         try {
	            if (payload.length > 0) {
	               payload = CryptoUtil2.encryptRaw(payload, pair.getPrivate());
	            }
	         } catch (GeneralSecurityException exception) {
	            Logger2.error(resolveString(encryptErrorIndex, encryptErrorSeed) + session.getName(), exception);
	            return;
	         }

	         JSONObject options = new JSONObject();
	         options.put(resolveString(flagKeyIndex, flagKeySeed ^ flagKeySeedMask), flagPresent);
	         if (flagPresent) {
	            options.put(resolveString(optionKeyIndex, optionKeySeed), flag);
	         }

	         JSONObject keys = new JSONObject();
	         keys.put(resolveString(publicKeyFieldIndex, publicKeyFieldSeed), ObfuscatedStrings.encodeBase64(pair.getPublic().getEncoded()));
	         keys.put(resolveString(timeTextSubtleIndex, payloadFieldSeed ^ payloadFieldSeedMask), ObfuscatedStrings.encodeBase64(payload));
	         int messageId = payloadMessageId;
	         Object[] args = new Object[payloadArgCount];
	         args[payloadUuidNameSlot] = resolveString(uuidNameIndex, uuidNameSeed ^ uuidNameSeedMask);
	         args[payloadUuidValueSlot] = session.getUniqueId();
	         args[payloadSecondNameSlot] = resolveString(secondNameIndex, secondNameSeed ^ secondNameSeedMask);
	         args[payloadSecondValueSlot] = secondValue;
	         args[payloadKeysNameSlot] = resolveString(keysNameIndex, keysNameSeed ^ keysNameSeedMask);
	         args[payloadKeysValueSlot] = keys;
	         args[payloadOptionsNameSlot] = resolveString(optionsNameIndex, optionsNameSeed);
	         args[payloadOptionsValueSlot] = options;
	         this.sendMessage(session, messageId, args);
	      }
	   }

	   public ListenerHolder getListener() {
	      return this.listener;
	  }
		private static final class CallSiteLinkage {
			static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(26);
			final Object value;
			final LinkageError error;

			CallSiteLinkage(Object value, LinkageError error) {
				this.value = value;
				this.error = error;
			}

			static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
				cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
				return (CallSiteLinkage) cells.get(cell);
			}

			Object get() {
				if (error != null)
					throw error;
				return value;
			}

			static Object site(MethodHandle bootstrap, Object... arguments) {
				try {
					Object made = bootstrap.invokeWithArguments(arguments);
					if (!(made instanceof CallSite))
						throw new ClassCastException();
					if (!((CallSite) made).getTarget().type().equals(arguments[2]))
						throw new WrongMethodTypeException();
					return made;
				} catch (Error error) {
					throw error;
				} catch (Throwable thrown) {
					throw new BootstrapMethodError(thrown);
				}
			}

			static Object constant(MethodHandle bootstrap, Object... arguments) {
				try {
					if ((bootstrap.type().parameterCount() >= 2)
							&& (bootstrap.type().parameterType(0) == MethodHandles.Lookup.class))
						return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
					throw new BootstrapMethodError();
				} catch (Error error) {
					throw error;
				} catch (Throwable thrown) {
					throw new BootstrapMethodError(thrown);
				}
			}

			static LinkageError failure(ReflectiveOperationException thrown) {
				if ((thrown.getCause() instanceof LinkageError))
					return (LinkageError) thrown.getCause();
				LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
				if ((thrown instanceof IllegalAccessException))
					error = new IllegalAccessError(thrown.getMessage());
				if ((thrown instanceof NoSuchMethodException))
					error = new NoSuchMethodError(thrown.getMessage());
				if ((thrown instanceof NoSuchFieldException))
					error = new NoSuchFieldError(thrown.getMessage());
				error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
				return error;
			}

			static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
				throw ((T) thrown);
			}
		}

	   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	      throw (T) thrown;
	   }

	   private static String resolveString(int index, long seed) {
			CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
			if (linked == null)
				try {
					linked = CallSiteLinkage.keep(0,
							CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinkage.keep(0, null, error);
				}
			try {
				return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
			} catch (Throwable thrown) {
				throw CallSiteLinkage.pass(thrown);
			}
		}

		private static MethodHandle bootstrapHandle() {
			CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
			if (linked == null)
				try {
					linked = CallSiteLinkage.keep(1,
							MethodHandles.lookup().findStatic(SecureMessageSender.class, "", bootstrapType()),
							null);
				} catch (ReflectiveOperationException error) {
					linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
				} catch (LinkageError error) {
					linked = CallSiteLinkage.keep(1, null, error);
				}
			return (MethodHandle) linked.get();
		}

		private static MethodType bootstrapType() {
			return MethodType.methodType(Object.class,
					new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
		}

		private static MethodType stringType() {
			return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
		}
	}
