package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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

public class EncryptedStrings
  extends AbstractCommand2
{
  // Looked up by name from the call-site bootstrap; decrypts and caches the string at the given index.
  private static String a(int index, long key)
    throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
  {
    long decryptKey = key ^ 0x69L ^ 0xa92621ee9daebf54L;
    Cipher cipher;
    SecretKeyFactory keyFactory;
    if (decryptedStrings[index] == null) {
      try
      {
        cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      }
      catch (Exception e)
      {
        throw new RuntimeException(StringDecoder7.B("", (byte) 99, 66));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = ((byte)(int)(decryptKey >>> 56));
      int i = 1;
      while(i < 8)
      {
        keyBytes[i] = ((byte)(int)(decryptKey << i * 8 >>> 56));
        i++;
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }
  
  @Override
  public void handle(Messenger2 sender, String[] args)
  {
    Dispatcher dispatcher;
    sender.send2(textLink2(methodParamLen, emptyArgCount ^ textSeedIndex));
    if ((sender instanceof Player2))
    {
      dispatcher = Dispatcher.create(owner, (Player2)sender);
      dispatcher.sendEntry(textLink3(queryPrefixKey, prefixSaltLong), textLink4(subtitleSeedIndex, subtitleKeyLo));
      dispatcher.sendLine(textLink5(sendTitleMethod, argArrayLen ^ sqlIndexBits), textLink6(seedSaltLong & fadeInIndex, stayIndex));
      dispatcher.sendEntry(textLink7(fadeOutIndex, wrapperArgCount), textLink8(playerArgIndex, playerNameIndex ^ constructorKeyLo));
      dispatcher.sendEntry(textLink9(constructorKeyHi & errorSaltLong, playerNameKeyHi), textLink10(stringCount, cacheSize ^ exceptionTextIndex));
      dispatcher.sendEntry(textLink11(altIndexBits, textSaltLong ^ textKeyLong), textLink12(textIndexBits, fieldSaltLong));
      if (state == CommandState.EXTENDED) {
        dispatcher.sendEntry(textLink13(bedrockFlagValue, errorSuffixIndex ^ rowKeyLong), textLink14(dataMaskIndex, tableKeyLong ^ tableSalt));
      }
    }
    else
    {
      sender.send2(textLink15(errorSuffixBits, rowSalt));
      sender.send2(textLink16(stayMaskBits, stayKeyLong ^ recordSaltLong));
      sender.send2(textLink17(sqlFlagBits, updateMaskBits));
      sender.send2(textLink18(bedrockSaltLong & lookupKeyLong, playerIndex));
      sender.send2(textLink19(bedrockIndexBits, logIndexBits ^ flagSaltLong));
      if (state == CommandState.EXTENDED) {
        sender.send2(textLink20(sessionSaltLong & bedrockFlagIndex, flagKeyLong));
      }
    }
    sender.send2(textLink21(recordKeyLong, lookupKeyHi ^ lookupMaskLong));
  }
  
  public EncryptedStrings(AuthConfig config)
  {
    super(config, textLink0(encodedStrings, seedLong ^ keyLong), textLink1(fadeInParamIndex, staysParamIndex ^ fadeOutParamIndex), methodNameIndex != 0, keyAltLong != 0, new String[decryptKeyLo]);
  }
  
	private static void initStrings() {
		try {
			long key = (classNameIndex = -6941258968790408587L) ^ 0xa92621ee9daebf54L;

			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {},
					java.nio.charset.StandardCharsets.UTF_8));
			javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory
					.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = ((byte) (int) (key >>> 56));

			for (int i = 1; i < 8; i++) {
				keyBytes[i] = ((byte) (int) (key << i * 8 >>> 56));
			}
			cipher.init(2, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
					new javax.crypto.spec.IvParameterSpec(new byte[8]));
			int rounds = 1;
			for (int round = 0; round < rounds; round++) {
				switch (round) {
				case 0:
					encryptedStrings[0] = StringDecoder7.C("",(byte) 100, 67);
					encryptedStrings[1] = StringDecoder7.B("",(byte) 100, 66);
					encryptedStrings[2] = StringDecoder7.E("",(byte) 100, 69);
					encryptedStrings[3] = StringDecoder7.D("",(byte) 100, 68);
					encryptedStrings[4] = StringDecoder7.D("",(byte) 100, 68);
					encryptedStrings[5] = StringDecoder7.E("",(byte) 100, 69);
					encryptedStrings[6] = StringDecoder7.A("",(byte) 100, 65);
					encryptedStrings[7] = StringDecoder7.D("",(byte) 100, 68);
					encryptedStrings[8] = StringDecoder7.E("",(byte) 100, 69);
					encryptedStrings[9] = StringDecoder7.C("",(byte) 100, 67);
					encryptedStrings[10] = StringDecoder7.E("",(byte) 100, 69);
					encryptedStrings[11] = StringDecoder7.C("",(byte) 100, 67);
					encryptedStrings[12] = StringDecoder7.F("",(byte) 100, 70);
					encryptedStrings[13] = StringDecoder7.E("",(byte) 100, 69);
					encryptedStrings[14] = StringDecoder7.B("",(byte) 100, 66);
					encryptedStrings[15] = StringDecoder7.C("",(byte) 100, 67);
					encryptedStrings[16] = StringDecoder7.C("",(byte) 100, 67);
					encryptedStrings[17] = StringDecoder7.A("",(byte) 100, 65);
					encryptedStrings[18] = StringDecoder7.C("",(byte) 100, 67);
					encryptedStrings[19] = StringDecoder7.D("",(byte) 100, 68);
					encryptedStrings[20] = StringDecoder7.B("",(byte) 100, 66);
					encryptedStrings[21] = StringDecoder7.C("",(byte) 100, 67);
					break;
				case 1:
					encryptedStrings[0] = StringDecoder7.E("",(byte) 100, 69);
					encryptedStrings[1] = StringDecoder7.E("",(byte) 100, 69);
					encryptedStrings[2] = StringDecoder7.B("",(byte) 100, 66);
					encryptedStrings[3] = StringDecoder7.B("",(byte) 100, 66);
					encryptedStrings[4] = StringDecoder7.F("",(byte) 100, 70);
					encryptedStrings[5] = StringDecoder7.C("",(byte) 100, 67);
					encryptedStrings[6] = StringDecoder7.B("",(byte) 100, 66);
					encryptedStrings[7] = StringDecoder7.E("",(byte) 100, 69);
					encryptedStrings[8] = StringDecoder7.D("",(byte) 100, 68);
					encryptedStrings[9] = StringDecoder7.B("",(byte) 100, 66);
					encryptedStrings[10] = StringDecoder7.F("",(byte) 100, 70);
					encryptedStrings[11] = StringDecoder7.E("",(byte) 100, 69);
					encryptedStrings[12] = StringDecoder7.B("",(byte) 100, 66);
					encryptedStrings[13] = StringDecoder7.A("",(byte) 100, 65);
					encryptedStrings[14] = StringDecoder7.E("",(byte) 100, 69);
					encryptedStrings[15] = StringDecoder7.F("",(byte) 100, 70);
					encryptedStrings[16] = StringDecoder7.D("",(byte) 100, 68);
					encryptedStrings[17] = StringDecoder7.F("",(byte) 100, 70);
					encryptedStrings[18] = StringDecoder7.D("",(byte) 100, 68);
					encryptedStrings[19] = StringDecoder7.A("",(byte) 100, 65);
					encryptedStrings[20] = StringDecoder7.F("",(byte) 100, 70);
					encryptedStrings[21] = StringDecoder7.F("",(byte) 100, 70);
					break;
				case 2:
					encryptedStrings[0] = StringDecoder7.F("",(byte) 100, 70);
					break;
				case 4:
					encryptedStrings[0] = StringDecoder7.D("",(byte) 100, 68);
					break;
				default:
					break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Bootstrap for the string call sites; binds each site to a(int, long).
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup
					.findStatic(EncryptedStrings.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
							MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 36, 68),
									EncryptedStrings.class.getClassLoader()))
					.asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.A("", (byte) 36, 65) + name + StringDecoder7.D("", (byte) 36, 68) + type.toString(), e);
		}
	}

	private static long classNameIndex;

	private static long seedLong = Long.reverse(-5888734820266289671L);

	private static int encodedStrings = 0 >>> 147 | 0 << -147;

	private static long keyLong = Long.reverse(-7638104968020361216L);

	private static String[] decryptedStrings;

	private static int lookupSaltLong = 1408 >>> 70 | 1408 << ~70 + 1;

	private static String[] encryptedStrings;

	private static int fadeInParamIndex = (134217728 >>> 155 | 134217728 << ~155 + 1) & ~0;

	private static long staysParamIndex = Long.reverse(-5888734820266289671L);

	private static long fadeOutParamIndex = Long.reverse(-7638104968020361216L);

	private static int methodNameIndex = Integer.reverse(0);

	private static int keyAltLong = Integer.reverse(0);

	private static int decryptKeyLo = (0 >>> 237 | 0 << -237) & ~0;

	private static int methodParamLen = (512 >>> 136 | 512 << -136) & ~0;

	private static long emptyArgCount = Long.reverse(-5888734820266289671L);

	private static long textSeedIndex = Long.reverse(-7638104968020361216L);

	private static int queryPrefixKey = 786432 >>> 210 | 786432 << -210;

	private static long prefixSaltLong = Long.reverse(4055213156967765497L);

	private static int subtitleSeedIndex = Integer.reverse(536870912);

	private static long subtitleKeyLo = Long.reverse(4055213156967765497L);

	private static int sendTitleMethod = -1610612736 >>> 189 | -1610612736 << -189;

	private static long argArrayLen = Long.reverse(-5888734820266289671L);

	private static long sqlIndexBits = Long.reverse(-7638104968020361216L);

	private static int seedSaltLong = Integer.reverse(1610612736);

	private static int fadeInIndex = Integer.reverse(-1);

	private static long stayIndex = Long.reverse(4055213156967765497L);

	private static int fadeOutIndex = Integer.reverse(-536870912);

	private static long wrapperArgCount = Long.reverse(4055213156967765497L);

	private static int playerArgIndex = Integer.reverse(268435456);

	private static long playerNameIndex = Long.reverse(-5888734820266289671L);

	private static long constructorKeyLo = Long.reverse(-7638104968020361216L);

	private static int constructorKeyHi = Integer.reverse(-1879048192);

	private static int errorSaltLong = -1 >>> 166 | -1 << ~166 + 1;

	private static long playerNameKeyHi = Long.reverse(4055213156967765497L);

	private static int stringCount = (167772160 >>> 216 | 167772160 << ~216 + 1) & ~0;

	private static long cacheSize = Long.reverse(-5888734820266289671L);

	private static long exceptionTextIndex = Long.reverse(-7638104968020361216L);

	private static int altIndexBits = Integer.reverse(-805306368);

	private static long textSaltLong = Long.reverse(-5888734820266289671L);

	private static long textKeyLong = Long.reverse(-7638104968020361216L);

	private static int textIndexBits = Integer.reverse(805306368);

	private static long fieldSaltLong = Long.reverse(4055213156967765497L);

	private static int bedrockFlagValue = Integer.reverse(-1342177280);

	private static long errorSuffixIndex = Long.reverse(-5888734820266289671L);

	private static long rowKeyLong = Long.reverse(-7638104968020361216L);

	private static int dataMaskIndex = -2147483645 >>> 254 | -2147483645 << ~254 + 1;

	private static long tableKeyLong = Long.reverse(-5888734820266289671L);

	private static long tableSalt = Long.reverse(-7638104968020361216L);

	private static int errorSuffixBits = Integer.reverse(-268435456);

	private static long rowSalt = Long.reverse(4055213156967765497L);

	private static int stayMaskBits = Integer.reverse(134217728);

	private static long stayKeyLong = Long.reverse(-5888734820266289671L);

	private static long recordSaltLong = Long.reverse(-7638104968020361216L);

	private static int sqlFlagBits = 2228224 >>> 17 | 2228224 << -17;

	private static long updateMaskBits = Long.reverse(4055213156967765497L);

	private static int bedrockSaltLong = (-2147483644 >>> 254 | -2147483644 << ~254 + 1) & ~0;

	private static int lookupKeyLong = Integer.reverse(-1);

	private static long playerIndex = Long.reverse(4055213156967765497L);

	private static int bedrockIndexBits = Integer.reverse(-939524096);

	private static long logIndexBits = Long.reverse(-5888734820266289671L);

	private static long flagSaltLong = Long.reverse(-7638104968020361216L);

	private static int sessionSaltLong = (1310720 >>> 240 | 1310720 << -240) & ~0;

	private static int bedrockFlagIndex = -1 >>> 160 | -1 << ~160 + 1;

	private static long flagKeyLong = Long.reverse(4055213156967765497L);

	private static int recordKeyLong = -1610612734 >>> 29 | -1610612734 << -29;

	private static long lookupKeyHi = Long.reverse(-5888734820266289671L);

	private static long lookupMaskLong = Long.reverse(-7638104968020361216L);

	private static int sessionTimeoutBits = (738197504 >>> 25 | 738197504 << -25) & ~0;

  static
  {
    decryptedStrings = new String[lookupSaltLong];
    encryptedStrings = new String[sessionTimeoutBits];
    initStrings();
  }

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
	private static final AtomicReferenceArray<CallLinkage> linkageCells = new AtomicReferenceArray<>(23);

	private static String textLink0(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(0);
		if (linked == null) {
			try {
				linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(),
						MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(0, null, error);
			}
		}
		
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}
	
	private static MethodHandle bootstrapHandle() {
		CallLinkage linked = linkageCells.get(1);
		if (linked == null) {
			try {
				linked = CallLinkage.keep(1,
						MethodHandles.lookup().findStatic(EncryptedStrings.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType textType() {
		Class<?>[] parameters = { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}

	private static String textLink1(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(2);
		if (linked == null) {
			try {
				linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(),
						MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(2, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink2(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(3);
		if (linked == null) {
			try {
				linked = CallLinkage.keep(3, CallLinkage
						.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(3, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink3(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(4);
		if (linked == null) {
			try {
				linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(),
						MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(4, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink4(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(5);
		if (linked == null) {
			try {
				linked = CallLinkage.keep(5,
						CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(5, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink5(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(6);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(6, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink6(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(7);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(7, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink7(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(8);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(8, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink8(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(9);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(9, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink9(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(10);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(10, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink10(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(11);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(11, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink11(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(12);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(12, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink12(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(13);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(13, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink13(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(14);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(14, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink14(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(15);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(15, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink15(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(16);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(16, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink16(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(17);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(17, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink17(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(18);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(18, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink18(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(19);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(19, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink19(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(20);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(20, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink20(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(21);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(21, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(21, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String textLink21(int intArg, long longArg) {
		CallLinkage linked = linkageCells.get(22);
		if (linked == null) {
			try {
				linked = CallLinkage
						.keep(22, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
			} catch (LinkageError error) {
				linked = CallLinkage.keep(22, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static final class CallLinkage {
		static CallLinkage keep(int cell, Object value, LinkageError linkageError) {
			EncryptedStrings.linkageCells.compareAndSet(cell, null, new EncryptedStrings.CallLinkage(value,
					linkageError));
			return EncryptedStrings.linkageCells.get(cell);
		}

		private CallLinkage(Object value, LinkageError linkageError) {
			this.target = value;
			this.error = linkageError;
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.target;
		}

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
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if ((bootstrap.type().parameterCount() < 2) || (bootstrap
						.type().parameterType(0) != MethodHandles.Lookup.class)) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2])
						.invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
			if ((thrown.getCause() instanceof LinkageError)) {
				return (LinkageError) thrown.getCause();
			}
			if ((thrown instanceof IllegalAccessException)) {
				linkageError = new IllegalAccessError(thrown.getMessage());
			}
			if ((thrown instanceof NoSuchMethodException)) {
				linkageError = new NoSuchMethodError(thrown.getMessage());
			}
			if ((thrown instanceof NoSuchFieldException)) {
				linkageError = new NoSuchFieldError(thrown.getMessage());
			}
			linkageError.initCause(thrown
					.getCause() == null ? thrown : thrown.getCause());
			return linkageError;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}

		private final Object target;
		private final LinkageError error;
	}
}
