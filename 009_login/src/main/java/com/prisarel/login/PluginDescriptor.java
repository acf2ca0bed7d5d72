package com.prisarel.login;

import com.prisarel.login.loader.MemClassLoader;

import java.io.InputStream;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public class PluginDescriptor {
	private static long keyLongK;
	private static long maskBp;
	private static int keyLongAc;
	private final String seedBl;
	private static long keyLongAx;
	private static long keyLongAt;
	private static int decodedStrings = Integer.reverse(0);
	private static int keyIntBw;
	private static String[] decryptedStrings;
	private static int keyIntBi;
	private static int seedCh;
	private static int keyIntAh;
	private static long cipherKey;
	private static int keyIntBh;
	private static int keyLongP;
	private static long siteArrayLength;
	private static long keyIntAg;
	private static long keyLongBe;
	private static long keyLongBm;
	private final String fileName;
	private static int maskBc;
	private static long keyLongY;
	private static int keyLongG;
	private static long keyLongBf;
	private final String classifier;
	private final String versionTag;
	private static long plugin;
	private static int attributes;
	private static int keyIntZ;
	private static long keyLongAy;
	private static int handleArrayLength;
	private static int keyIntS;
	private static int keyIntBd;
	private static int keyIntBq;
	private static int keyIntBa;
	private static long keyLongAf;
	private static int keyIntBb;
	private static int keyLongI;
	private static int keyIntBl2;
	private static int keyIntAj;
	private static int keyIntAe;
	private static long keyLongN;
	private static int keyIntBn;
	private final String basePath;
	private static int maskAm;
	private static long keyLongQ;
	private static long keyIntT;
	private static long maskCc;
	private static long counter;
	private static int maskCi;
	private static long argCountAl;
	private static int keyIntW;
	private static int keyIntAz;
	private static int seedBs;
	private static long keyIntH;
	private static long keyLongAk;
	private static int seedBr;
	private static int keyIntAd;
	private static long keyLongAp;
	private static String[] encryptedStrings;
	private static long keyLongX;
	private static int seedAs;
	private static long shiftBt;
	private static int seedAr;
	@Getter
	private String seedBo;
	private static int keyIntAu;
	private final String suffix;
	private static int keyIntCg;
	private static int keyIntAv;
	@Getter
	private boolean loaded;
	private static int encodedStrings = (-1 >>> 126 | -1 << -126) & ~0;
	private static long keyLongD = Long.reverse(526166823511541045L);
	private static int keyIntBg;
	private static int keyIntBu;
	private static int encodedArrayLength;
	private static int seedCa;
	private static int keyIntBk2;
	private static int maskCe;
	private static long maskBz;
	private static int keyIntJ;
	private static int keyIntAo;
	private static int maskBy;
	private static int encodedStrings2;
	private static int keyIntBo2;
	private static int context = (0 >>> 19 | 0 << ~19 + 1) & ~0;
	private static int keyIntAw;
	private static int keyLongAb;
	private static int keyIntAq;
	private static int keyIntBj2;
	private static int maskBv;
	private static int maskCb;
	private static int seedCf;
	private static int keyLongAi;
	private static long seedBx;
	private static int seedCd;
	private static int keyIntV;
	private final String extension;
	private static long keyLongL;

	private static void initStrings() {
		try {
			counter = -6007238901158464883L;
			long key = counter ^ 0xcdeb8fb4525ddbedL;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);

			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}

			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int rounds = 1;

			for (int round = 0; round < rounds; ++round) {
				switch (round) {
				case 0: {
					encryptedStrings[0] = StringDecoder7.F("", (byte) 90, 70);
					encryptedStrings[1] = StringDecoder7.C("", (byte) 90, 67);
					encryptedStrings[2] = StringDecoder7.E("", (byte) 90, 69);
					encryptedStrings[3] = StringDecoder7.A("", (byte) 90, 65);
					encryptedStrings[4] = StringDecoder7.B("", (byte) 90, 66);
					encryptedStrings[5] = StringDecoder7.D("", (byte) 90, 68);
					encryptedStrings[6] = StringDecoder7.A("", (byte) 90, 65);
					encryptedStrings[7] = StringDecoder7.C("", (byte) 90, 67);
					encryptedStrings[8] = StringDecoder7.D("", (byte) 90, 68);
					encryptedStrings[9] = StringDecoder7.A("", (byte) 90, 65);
					encryptedStrings[10] = StringDecoder7.D("", (byte) 90, 68);
					encryptedStrings[11] = StringDecoder7.C("", (byte) 90, 67);
					encryptedStrings[12] = StringDecoder7.F("", (byte) 90, 70);
					encryptedStrings[13] = StringDecoder7.C("", (byte) 90, 67);
					encryptedStrings[14] = StringDecoder7.B("", (byte) 90, 66);
					encryptedStrings[15] = StringDecoder7.F("", (byte) 90, 70);
					encryptedStrings[16] = StringDecoder7.D("", (byte) 90, 68);
					encryptedStrings[17] = StringDecoder7.C("", (byte) 90, 67);
					encryptedStrings[18] = StringDecoder7.B("", (byte) 90, 66);
					break;
				}
				case 1:
					encryptedStrings[0] = StringDecoder7.C("", (byte) 90, 67);
					encryptedStrings[1] = StringDecoder7.B("", (byte) 90, 66);
					encryptedStrings[2] = StringDecoder7.E("", (byte) 90, 69);
					encryptedStrings[3] = StringDecoder7.A("", (byte) 90, 65);
					encryptedStrings[4] = StringDecoder7.C("", (byte) 90, 67);
					encryptedStrings[5] = StringDecoder7.D("", (byte) 90, 68);
					encryptedStrings[6] = StringDecoder7.E("", (byte) 90, 69);
					encryptedStrings[7] = StringDecoder7.F("", (byte) 90, 70);
					encryptedStrings[8] = StringDecoder7.A("", (byte) 90, 65);
					encryptedStrings[9] = StringDecoder7.B("", (byte) 90, 66);
					encryptedStrings[10] = StringDecoder7.B("", (byte) 90, 66);
					encryptedStrings[11] = StringDecoder7.B("", (byte) 90, 66);
					encryptedStrings[12] = StringDecoder7.E("", (byte) 90, 69);
					encryptedStrings[13] = StringDecoder7.F("", (byte) 90, 70);
					encryptedStrings[14] = StringDecoder7.B("", (byte) 90, 66);
					encryptedStrings[15] = StringDecoder7.A("", (byte) 90, 65);
					encryptedStrings[16] = StringDecoder7.D("", (byte) 90, 68);
					encryptedStrings[17] = StringDecoder7.B("", (byte) 90, 66);
					encryptedStrings[18] = StringDecoder7.C("", (byte) 90, 67);
					break;
				case 2:
					encryptedStrings[0] = StringDecoder7.E("", (byte) 90, 69);
					break;
				case 4:
					encryptedStrings[0] = StringDecoder7.D("", (byte) 90, 68);
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public PluginDescriptor(String basePath, String versionTag, String classifier, String fileName, String seedBl,
			String suffix, String extension) {
		this.basePath = basePath;
		this.versionTag = versionTag;
		this.classifier = classifier;
		this.fileName = fileName;
		this.seedBl = seedBl;
		this.suffix = suffix;
		this.extension = extension;
	}

	public void load(String username, MemClassLoader loader) {
		String matchedFile = this.lookup(username, loader.getParentLoader());
		if (matchedFile != null) {
			Logger2.log(decryptString0(decodedStrings & encodedStrings, keyLongD), new Object[context]);
			Logger2.log(decryptString1(encodedStrings2 & keyLongG, keyIntH), new Object[keyLongI]);
			Logger2.log(
					decryptString2(keyIntJ, keyLongK ^ keyLongL) + username
							+ decryptString3(attributes, keyLongN ^ cipherKey) + matchedFile
							+ decryptString4(keyLongP, keyLongQ),
					new Object[handleArrayLength]);
			Logger2.log(decryptString5(keyIntS, keyIntT ^ siteArrayLength), new Object[keyIntV]);
			Logger2.log(decryptString6(keyIntW, keyLongX ^ keyLongY), new Object[keyIntZ]);

			try {
				Thread.sleep(plugin);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}

			this.loaded = keyLongAb != 0;
			this.seedBo = matchedFile;
		}
	}

	// Found by name from the bootstrap method; decrypts the string at the given index once and caches it.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long unmaskedKey = key ^ 0x6d ^ 0xcdeb8fb4525ddbedL;
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 46, 67));
			}

			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (unmaskedKey >>> 56);

			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (unmaskedKey << i * 8 >>> 56);
			}

			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
					StandardCharsets.UTF_8);
		}

		return decryptedStrings[index];
	}

	private String lookup(String username, ClassLoader loader) {
		String[] entries = new String[keyLongAc];
		entries[keyIntAd] = decryptString7(keyIntAe, keyLongAf ^ keyIntAg);
		entries[keyIntAh] = this.versionTag;
		entries[keyLongAi] = decryptString8(keyIntAj, keyLongAk ^ argCountAl);
		entries[maskAm] = this.classifier;
		entries[encodedArrayLength] = decryptString9(keyIntAo, keyLongAp);
		entries[keyIntAq] = this.fileName;
		entries[seedAr] = decryptString10(seedAs, keyLongAt);
		entries[keyIntAu] = this.seedBl;
		int slot = keyIntAv;
		String format = decryptString11(keyIntAw, keyLongAx ^ keyLongAy);
		Object[] formatArgs = new Object[keyIntAz];
		formatArgs[keyIntBa] = username;
		entries[slot] = String.format(format, formatArgs);
		entries[keyIntBb] = this.suffix;
		slot = maskBc;
		format = decryptString12(keyIntBd, keyLongBe ^ keyLongBf);
		formatArgs = new Object[keyIntBg];
		formatArgs[keyIntBh] = username;
		entries[slot] = String.format(format, formatArgs);
		entries[keyIntBi] = this.extension;
		return this.search(loader, entries);
	}

	// Checks each name/hash pair against the bundled resources; returns an error text for the first failure, or null.
	private String search(ClassLoader loader, String... args) {
		try {
			if (args.length % keyIntBj2 != 0) {
				throw new IllegalArgumentException(
						decryptString13(keyIntBk2 & keyIntBl2, keyLongBm));
			} else {
				int index = keyIntBn;

				while (index < args.length) {
					String name = args[index];
					String path = (this.basePath + decryptString14(keyIntBo2, maskBp) + name).replace((char) keyIntBq,
							(char) seedBr) + decryptString15(seedBs, shiftBt);
					String hash = args[index + keyIntBu];
					InputStream stream = loader.getResourceAsStream(path);

					try {
						if (stream == null) {
							return decryptString16(maskBv & keyIntBw, seedBx) + name + decryptString17(maskBy,
									maskBz);
						}

						if (!FileHasher.INSTANCE.verify(stream, hash)) {
							return decryptString18(maskCb, maskCc) + index / seedCd;
						}
					} finally {
						if (Collections.singletonList(stream).get(keyIntCg) != null) {
							stream.close();
						}

					}

					index += 2;
				}

				return null;
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
		try {
			return new MutableCallSite(
					lookup.findStatic(PluginDescriptor.class, new String(new byte[] { 'a' }, StandardCharsets.UTF_8),
							MethodType.fromMethodDescriptorString(
									StringDecoder7.C("", (byte) 116, 67),
									PluginDescriptor.class.getClassLoader())).asType(methodType));
		} catch (Exception e) {
			throw new RuntimeException(
					StringDecoder7.F("", (byte) 116, 70) + name
							+ StringDecoder7.C("", (byte) 116, 67) + methodType.toString(),
					e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	private static String decryptString0(int index, long key) {
		Linkage linkage = Linkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(0, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linkage = Linkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(
						1, MethodHandles.lookup()
								.findStatic(PluginDescriptor.class, "",
										bootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				linkage = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linkage = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[] {
				MethodHandles.Lookup.class,
				String.class,
				MethodType.class
		};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType decryptType() {
		Class<?>[] parameters = new Class<?>[] {
				int.class,
				long.class
		};
		return MethodType.methodType(String.class, parameters);
	}

	private static String decryptString1(int index, long key) {
		Linkage linkage = Linkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(2, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString2(int index, long key) {
		Linkage linkage = Linkage.cells.get(3);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(3, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString3(int index, long key) {
		Linkage linkage = Linkage.cells.get(4);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(4, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString4(int index, long key) {
		Linkage linkage = Linkage.cells.get(5);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(5, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString5(int index, long key) {
		Linkage linkage = Linkage.cells.get(6);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(6, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString6(int index, long key) {
		Linkage linkage = Linkage.cells.get(7);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(7, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString7(int index, long key) {
		Linkage linkage = Linkage.cells.get(8);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(8, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString8(int index, long key) {
		Linkage linkage = Linkage.cells.get(9);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(9, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString9(int index, long key) {
		Linkage linkage = Linkage.cells.get(10);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(10, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString10(int index, long key) {
		Linkage linkage = Linkage.cells.get(11);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(11, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString11(int index, long key) {
		Linkage linkage = Linkage.cells.get(12);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(12, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString12(int index, long key) {
		Linkage linkage = Linkage.cells.get(13);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(13, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString13(int index, long key) {
		Linkage linkage = Linkage.cells.get(14);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(14, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString14(int index, long key) {
		Linkage linkage = Linkage.cells.get(15);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(15, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString15(int index, long key) {
		Linkage linkage = Linkage.cells.get(16);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(16, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString16(int index, long key) {
		Linkage linkage = Linkage.cells.get(17);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(17, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString17(int index, long key) {
		Linkage linkage = Linkage.cells.get(18);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(18, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String decryptString18(int index, long key) {
		Linkage linkage = Linkage.cells.get(19);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(19, null, error);
			}
		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	// Links each call site once and caches either the result or the linkage error.
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new Linkage(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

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
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2])
						.invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError failure(ReflectiveOperationException error) {
			if (error.getCause() instanceof LinkageError) {
				return (LinkageError) error.getCause();
			}
			LinkageError result = new IncompatibleClassChangeError(error.getMessage());
			if (error instanceof IllegalAccessException) {
				result = new IllegalAccessError(error.getMessage());
			}
			if (error instanceof NoSuchMethodException) {
				result = new NoSuchMethodError(error.getMessage());
			}
			if (error instanceof NoSuchFieldException) {
				result = new NoSuchFieldError(error.getMessage());
			}
			result.initCause(error.getCause() == null ? error : error.getCause());
			return result;
		}

		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}

	static {
		encodedStrings2 = Integer.reverse(Integer.MIN_VALUE);
		keyLongG = Integer.reverse(-1);
		keyIntH = Long.reverse(526166823511541045L);
		keyLongI = Integer.reverse(0);
		keyIntJ = Integer.reverse(1073741824);
		keyLongK = Long.reverse(-5670786263750261451L);
		keyLongL = Long.reverse(-5332261958806667264L);
		attributes = Integer.reverse(-1073741824);
		keyLongN = Long.reverse(-5670786263750261451L);
		cipherKey = Long.reverse(-5332261958806667264L);
		keyLongP = (64 >>> 164 | 64 << ~164 + 1) & ~0;
		keyLongQ = Long.reverse(526166823511541045L);
		handleArrayLength = (0 >>> 60 | 0 << -60) & ~0;
		keyIntS = Integer.reverse(-1610612736);
		keyIntT = Long.reverse(-5670786263750261451L);
		siteArrayLength = Long.reverse(-5332261958806667264L);
		keyIntV = 0 >>> 78 | 0 << -78;
		keyIntW = Integer.reverse(1610612736);
		keyLongX = Long.reverse(-5670786263750261451L);
		keyLongY = Long.reverse(-5332261958806667264L);
		keyIntZ = 0 >>> 170 | 0 << ~170 + 1;
		plugin = Long.reverse(2562548187973812224L);
		keyLongAb = (131072 >>> 177 | 131072 << ~177 + 1) & ~0;
		keyLongAc = 786432 >>> 176 | 786432 << -176;
		keyIntAd = 0 >>> 67 | 0 << -67;
		keyIntAe = (117440512 >>> 24 | 117440512 << -24) & ~0;
		keyLongAf = Long.reverse(-5670786263750261451L);
		keyIntAg = Long.reverse(-5332261958806667264L);
		keyIntAh = 16384 >>> 206 | 16384 << -206;
		keyLongAi = (32 >>> 196 | 32 << ~196 + 1) & ~0;
		keyIntAj = 256 >>> 133 | 256 << -133;
		keyLongAk = Long.reverse(-5670786263750261451L);
		argCountAl = Long.reverse(-5332261958806667264L);
		maskAm = 100663296 >>> 25 | 100663296 << ~25 + 1;
		encodedArrayLength = 67108864 >>> 184 | 67108864 << -184;
		keyIntAo = 36864 >>> 44 | 36864 << -44;
		keyLongAp = Long.reverse(526166823511541045L);
		keyIntAq = Integer.reverse(-1610612736);
		seedAr = Integer.reverse(1610612736);
		seedAs = 20971520 >>> 85 | 20971520 << -85;
		keyLongAt = Long.reverse(526166823511541045L);
		keyIntAu = Integer.reverse(-536870912);
		keyIntAv = Integer.reverse(268435456);
		keyIntAw = (176 >>> 68 | 176 << ~68 + 1) & ~0;
		keyLongAx = Long.reverse(-5670786263750261451L);
		keyLongAy = Long.reverse(-5332261958806667264L);
		keyIntAz = Integer.reverse(Integer.MIN_VALUE);
		keyIntBa = Integer.reverse(0);
		keyIntBb = 2359296 >>> 146 | 2359296 << ~146 + 1;
		maskBc = (40 >>> 98 | 40 << ~98 + 1) & ~0;
		keyIntBd = Integer.reverse(805306368);
		keyLongBe = Long.reverse(-5670786263750261451L);
		keyLongBf = Long.reverse(-5332261958806667264L);
		keyIntBg = Integer.reverse(Integer.MIN_VALUE);
		keyIntBh = Integer.reverse(0);
		keyIntBi = Integer.reverse(-805306368);
		keyIntBj2 = (67108864 >>> 185 | 67108864 << -185) & ~0;
		keyIntBk2 = Integer.reverse(-1342177280);
		keyIntBl2 = (-1 >>> 198 | -1 << ~198 + 1) & ~0;
		keyLongBm = Long.reverse(526166823511541045L);
		keyIntBn = 0 >>> 4 | 0 << ~4 + 1;
		keyIntBo2 = (14 >>> 224 | 14 << ~224 + 1) & ~0;
		maskBp = Long.reverse(526166823511541045L);
		keyIntBq = Integer.reverse(1946157056);
		seedBr = 188 >>> 98 | 188 << ~98 + 1;
		seedBs = Integer.reverse(-268435456);
		shiftBt = Long.reverse(526166823511541045L);
		keyIntBu = Integer.reverse(Integer.MIN_VALUE);
		maskBv = Integer.reverse(134217728);
		keyIntBw = Integer.reverse(-1);
		seedBx = Long.reverse(526166823511541045L);
		maskBy = 536870914 >>> 221 | 536870914 << ~221 + 1;
		maskBz = Long.reverse(526166823511541045L);
		seedCa = Integer.reverse(0);
		maskCb = Integer.reverse(1207959552);
		maskCc = Long.reverse(526166823511541045L);
		seedCd = (512 >>> 104 | 512 << -104) & ~0;
		maskCe = (0 >>> 43 | 0 << ~43 + 1) & ~0;
		seedCf = Integer.reverse(0);
		keyIntCg = (0 >>> 167 | 0 << ~167 + 1) & ~0;
		seedCh = Integer.reverse(-939524096);
		maskCi = Integer.reverse(-939524096);
		decryptedStrings = new String[seedCh];
		encryptedStrings = new String[maskCi];
		initStrings();
	}
}
