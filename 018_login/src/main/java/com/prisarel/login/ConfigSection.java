package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ConfigSection
implements Unwrappable,
KeyValueStore {
	private static DataStorage store;
	private final File file;
	private Object backendHandle;
	private static int defaultFlagE;
	private static int defaultFlagD;
	private static int defaultFlagC;
	private static long cipherKeySeed;
	private static long stringTableSeed;
	private static String[] encryptedEntries;
	private static String[] decryptedCache;
	private static int encryptedCount;
	private static int cacheSize;
	private static long toStringSeedA;
	private static long toStringSeedB;
	private static int toStringCodeA;
	private static int toStringCodeB;
	private static long toStringSeed;
	private static int toStringSeparatorChar;

	static {
		defaultFlagE = Integer.reverse(Integer.MIN_VALUE);
		defaultFlagD = Integer.reverse(Integer.MIN_VALUE);
		defaultFlagC = Integer.reverse(0);
		cipherKeySeed = Long.reverse(-1420671353139089330L);
		toStringSeedA = Long.reverse(6649779179108839502L);
		toStringSeedB = Long.reverse(-5764607523034234880L);
		toStringCodeA = (Integer.MIN_VALUE >>> 220 | Integer.MIN_VALUE << ~220 + 1) & ~0;
		toStringCodeB = 2304 >>> 136 | 2304 << ~136 + 1;
		toStringSeed = Long.reverse(-1420671353139089330L);
		toStringSeparatorChar = 128000 >>> 42 | 128000 << -42;
		cacheSize = (335544320 >>> 185 | 335544320 << ~185 + 1) & ~0;
		encryptedCount = (40 >>> 66 | 40 << -66) & ~0;
		decryptedCache = new String[cacheSize];
		encryptedEntries = new String[encryptedCount];
		ConfigSection.initEncryptedStrings();
	}

	public ConfigSection(File file) {
		this(file, defaultFlagE != 0);
	}

	public ConfigSection(String parentFolderName, boolean load) {
		this(new File(store.getFile(), parentFolderName), load);
	}

	public ConfigSection(String name) {
		this(name, defaultFlagD != 0);
	}

	public ConfigSection(String parentFolderName, File parentFileInstance) {
		this(parentFolderName, parentFileInstance, true);
	}

	public ConfigSection(File file, boolean load) {
		this.file = file;
		if (load) {
			this.load();
		}
	}

	public ConfigSection(String parentFolderName, File parentFileInstance, boolean load) {
		this(new File(parentFileInstance, parentFolderName), load);
	}

	public boolean contains(String section) {
		return this.hasHandle() && store.contains(this.backendHandle, section);
	}

	public void remove(String section) {
		if (!this.hasHandle()) {
			this.save();
		}
		if (this.hasHandle()) {
			store.remove(this.backendHandle, section);
		}
	}

	@Nonnull
	public List<?> getList(String section) {
		return this.getListOr(section, ReadOnlyList.EMPTY);
	}

	@Nullable
	public List<?> getListOr(String section, @Nullable List<?> list) {
		if (this.hasHandle()) {
			List list2 = store.setList(this.backendHandle, section, list);
			return list2 == null ? list : list2;
		}
		return list;
	}

	public synchronized boolean isSet(String section) {
		return this.writeDefault(section, true);
	}

	public synchronized boolean isSetStrict(String section) {
		return this.writeDefault(section, defaultFlagC != 0);
	}

	public boolean hasHandle() {
		return this.backendHandle != null;
	}

	@Override
	public boolean containsObject(@Nonnull Object obj) {
		return this.hasEntry((String)obj);
	}

	public boolean hasEntry(@Nonnull String section) {
		return this.contains(section);
	}

	@Override
	public Object getObject(@Nonnull Object obj) {
		return this.getValue((String)obj);
	}

	public Object getValue(@Nonnull String section) {
		if (this.hasHandle()) {
			return store.get2(this.backendHandle, section);
		}
		return null;
	}

	@Nonnull
	public List<String> getStringList(String section) {
		return this.getStringListOr(section, ReadOnlyList.EMPTY_STRINGS);
	}

	@Nullable
	public List<String> getStringListOr(String section, @Nullable List<String> list) {
		if (this.hasHandle()) {
			List list2 = store.getList2(this.backendHandle, section, list);
			return list2 == null ? list : list2;
		}
		return list;
	}

	@Override
	@Nullable
	public List getListFromKey(Object key, @Nullable List list) {
		return this.getStringListOr((String)key, list);
	}

	@Override
	@Nullable
	public List getListObjectOr(Object key, @Nullable List list) {
		return this.getListOr((String)key, list);
	}

	@Override
	@Nonnull
	public List findValues(Object key) {
		return this.getStringList((String)key);
	}

	@Override
	@Nonnull
	public List getStringListObject(Object key) {
		return this.getList((String)key);
	}

	public synchronized boolean load() {
		if (this.file.exists()) {
			try {
				this.backendHandle = store.load2(this.file);
				return true;
			}
			catch (Exception e) {
				Logger2.error(ConfigSection.linkedString2(4, cipherKeySeed) + this.file + ConfigSection.linkedString3(5, cipherKeySeed), e);
			}
		}
		return false;
	}

	public synchronized boolean save() {
		try {
			if (this.backendHandle == null) {
				if (!FileUtils3.createFile(this.file)) {
					throw new IOException(ConfigSection.linkedString4(0, cipherKeySeed) + this.file + ConfigSection.linkedString5(1, cipherKeySeed));
				}
				this.load();
				return true;
			}
			store.save2(this.backendHandle, this.file);
			return true;
		}
		catch (IOException e) {
			Logger2.error(ConfigSection.linkedString6(2, cipherKeySeed) + this.file + ConfigSection.linkedString7(3, cipherKeySeed), e);
			return false;
		}
	}

	public synchronized boolean delete() {
		if (!this.file.exists()) {
			return false;
		}
		if (!this.file.delete()) {
			Logger2.warn(ConfigSection.linkedString8(6, cipherKeySeed) + this.file + ConfigSection.linkedString9(7, cipherKeySeed));
			return false;
		}
		this.backendHandle = null;
		return true;
	}

	private synchronized boolean writeDefault(String contents, boolean load) {
		boolean existed = this.file.exists();
		if (!existed) {
			this.delete();
			try {
				FileUtils3.writeStreamToFile(contents, this.file);
			}
			catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		if (load) {
			this.load();
		}
		return !existed;
	}

	public synchronized boolean fileExists() {
		return this.file.exists();
	}

	@Override
	public <T> T unwrap() {
		if (this.hasHandle()) {
			return (T)this.backendHandle;
		}
		return null;
	}

	@Generated
	public File getFile() {
		return this.file;
	}

	public static void setStore(DataStorage store) {
		ConfigSection.store = store;
	}

	public Set<String> getKeys(String section) {
		return this.hasHandle() ? store.keys(this.backendHandle, section) : new HashSet<String>();
	}

	public void put(String section, Object value) {
		if (!this.hasHandle()) {
			this.save();
		}
		if (this.hasHandle()) {
			store.set2(this.backendHandle, section, value);
		}
	}

	private static void initEncryptedStrings() {
		try {
			stringTableSeed = 8218024468078072378L;
			long keyBits = stringTableSeed ^ 0x2e2761d1fa9fd19bL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{9 + 59, 58 + 11, 18 + 65, 45 + 2, 61 + 6, 41 + 25, 61 + 6, 47, 53 + 27, 74 + 1, 55 + 12, 5 + 78, 21 + 32, 68 + 12, 97, 49 + 51, 94 + 6, 94 + 11, 12 + 98, 102 + 1}, StandardCharsets.UTF_8));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{15 + 53, 59 + 10, 83}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(keyBits >>> 56);
			for (int k = 1; k < 8; ++k) {
				keyBytes[k] = (byte)(keyBits << k * 8 >>> 56);
			}
			cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			ConfigSection.encryptedEntries[0] = StringDecoder7.D("\u0484\u0455\u0473\u0475\u048e\u046b\u0475\u048f\u0487\u046a\u046f\u0496\u047b\u045a\u0491\u049e\u0471\u0478\u0478\u0479\u04a6\u04a1\u0484\u04a6\u0480\u04a3\u04a3\u0486\u047e\u0486\u0486\u0493\u048e\u04af\u049e\u0475\u04ab\u04b7\u04b6\u048c\u04ba\u04be\u0486\u0489\u04a0\u04ae\u049d\u04b6\u047c\u04bc\u04c2\u0490\u04bb\u04b7\u048e\u048f", (byte)34, 68);
			ConfigSection.encryptedEntries[1] = StringDecoder7.A("\u0130\u0110\u00fb\u010c\u010e\u011b\u0115\u013b\u0140\u00fd\u011e\u010b", (byte)34, 65);
			ConfigSection.encryptedEntries[2] = StringDecoder7.D("\u045d\u0475\u0456\u0492\u0496\u0456\u0470\u0459\u0457\u0479\u046f\u049f\u046e\u048c\u0481\u04a3\u047c\u049d\u0465\u04a3\u04a9\u0462\u049b\u0467\u0464\u04a0\u049b\u04aa\u0488\u048c\u048d\u0469\u048b\u047e\u04a4\u0491\u048b\u04af\u04b2\u04b0\u048c\u0477\u048a\u0483", (byte)34, 68);
			ConfigSection.encryptedEntries[3] = StringDecoder7.F("\u054b\u052b\u0516\u0527\u0529\u0536\u0530\u0556\u055b\u0518\u0539\u0526", (byte)34, 70);
			ConfigSection.encryptedEntries[4] = StringDecoder7.B("\u0138\u010b\u013f\u012f\u0112\u0135\u0140\u0132\u0132\u0117\u0131\u00fd\u0102\u013d\u0140\u0108\u0126\u0142\u0106\u0128\u0126\u014f\u0116\u0117", (byte)34, 66);
			ConfigSection.encryptedEntries[5] = StringDecoder7.F("\u0554\u054d\u054f\u0550\u050d\u0556\u0548\u0515\u0530\u054c\u054c\u0550\u0555\u0520\u0524\u0561\u0542\u053d\u0536\u055a\u0541\u0538\u0564\u055f\u054f\u0561\u055b\u0571\u0565\u0560\u0568\u0570\u0575\u0540\u0556\u0549\u0558\u0557\u0549\u0577\u0550\u054c\u0561\u0546", (byte)34, 70);
			ConfigSection.encryptedEntries[6] = StringDecoder7.E("\u054a\u0557\u0529\u0525\u0549\u052c\u053b\u0519\u0533\u055c\u0559\u0520\u052b\u054c\u0520\u0564\u0523\u055d\u0565\u0563\u0528\u056a\u0531\u0532", (byte)34, 69);
			ConfigSection.encryptedEntries[7] = StringDecoder7.F("\u0554\u054d\u054f\u0550\u050d\u0556\u0548\u0515\u0530\u054c\u054c\u0543\u054c\u0524\u053f\u0522\u0548\u053e\u0551\u0560\u0549\u0544\u0531\u0532", (byte)34, 70);
			ConfigSection.encryptedEntries[8] = StringDecoder7.F("\u0509\u0557\u054a\u052b\u0527\u052e\u0558\u0530\u053f\u0539\u0518\u054c\u0540\u052f\u0537\u0541\u055c\u0551\u0524\u0563\u054a\u0534\u0531\u0532", (byte)34, 70);
			ConfigSection.encryptedEntries[9] = StringDecoder7.C("\u0462\u0460\u0462\u0473\u0477\u048e\u0484\u0499\u0485\u047a\u0450\u047b\u045f\u045d\u0497\u0459\u0456\u0481\u0491\u0497\u049b\u0471\u046e\u046f", (byte)34, 67);
		}
		catch (Throwable thrown) {
			throw ConfigSection.rethrow(thrown);
		}
	}

	// Resolved by name ("a") from the bootstrap method c; decrypts and caches the table entry with a DES key derived from the seed.
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long keyBits = seed ^ 0xdL ^ 0x2e2761d1fa9fd19bL;
		if (ConfigSection.decryptedCache[index] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{68, 31 + 38, 28 + 55, 24 + 23, 64 + 3, 20 + 46, 64 + 3, 47, 24 + 56, 34 + 41, 20 + 47, 6 + 77, 48 + 5, 14 + 66, 47 + 50, 63 + 37, 45 + 55, 5 + 100, 75 + 35, 88 + 15}, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 16 + 53, 25 + 58}, StandardCharsets.UTF_8));
			}
			catch (Exception e) {
				throw new RuntimeException(StringDecoder7.B("\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u0434\u044b\u0439\u043f\u0449\u0442\u0462\u045a\u0453\u0456\u0455\u0432\u0433", (byte)2, 66));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(keyBits >>> 56);
			for (int k = 1; k < 8; ++k) {
				keyBytes[k] = (byte)(keyBits << k * 8 >>> 56);
			}
			cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			ConfigSection.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ConfigSection.encryptedEntries[index])), StandardCharsets.UTF_8);
		}
		return ConfigSection.decryptedCache[index];
	}

	@Override
	public String toString() {
		return ConfigSection.linkedString0(ConfigSection.toStringCodeA, ConfigSection.toStringSeedA ^ ConfigSection.toStringSeedB) + this.file + ConfigSection.linkedString1(ConfigSection.toStringCodeB, ConfigSection.toStringSeed) + store + (char)ConfigSection.toStringSeparatorChar;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String linkedString0(int n, long l) {
		LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(0);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(0, LinkageCell.site(ConfigSection.linkedHandle(), MethodHandles.lookup(), "\u3e80", ConfigSection.linkedStringType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(0, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String linkedString1(int n, long l) {
		LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(2);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(2, LinkageCell.site(ConfigSection.linkedHandle(), MethodHandles.lookup(), "\u3e83", ConfigSection.linkedStringType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(2, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String linkedString2(int n, long l) {
		LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(3);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(3, LinkageCell.site(ConfigSection.linkedHandle(), MethodHandles.lookup(), "\u3e80", ConfigSection.linkedStringType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(3, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String linkedString3(int n, long l) {
		LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(4);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(4, LinkageCell.site(ConfigSection.linkedHandle(), MethodHandles.lookup(), "\u3e83", ConfigSection.linkedStringType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(4, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String linkedString4(int n, long l) {
		LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(5);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(5, LinkageCell.site(ConfigSection.linkedHandle(), MethodHandles.lookup(), "\u3e80", ConfigSection.linkedStringType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(5, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String linkedString5(int n, long l) {
		LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(6);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(6, LinkageCell.site(ConfigSection.linkedHandle(), MethodHandles.lookup(), "\u3e83", ConfigSection.linkedStringType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(6, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String linkedString6(int n, long l) {
		LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(7);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(7, LinkageCell.site(ConfigSection.linkedHandle(), MethodHandles.lookup(), "\u3e86", ConfigSection.linkedStringType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(7, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String linkedString7(int n, long l) {
		LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(8);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(8, LinkageCell.site(ConfigSection.linkedHandle(), MethodHandles.lookup(), "\u3e89", ConfigSection.linkedStringType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(8, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String linkedString8(int n, long l) {
		LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(9);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(9, LinkageCell.site(ConfigSection.linkedHandle(), MethodHandles.lookup(), "\u3e80", ConfigSection.linkedStringType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(9, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String linkedString9(int n, long l) {
		LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(10);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(10, LinkageCell.site(ConfigSection.linkedHandle(), MethodHandles.lookup(), "\u3e83", ConfigSection.linkedStringType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(10, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static MethodHandle linkedHandle() {
		LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(1);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ConfigSection.class, "c", ConfigSection.bootstrapType()), null);
			}
			catch (ReflectiveOperationException reflectiveOperationException) {
				linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(1, null, linkageError);
			}
		}
		return (MethodHandle)linkageCell.get();
	}

	// Bootstrap method for the linked string call sites, resolved by name ("c").
	private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
		try {
			return new MutableCallSite(lookup.findStatic(ConfigSection.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f7\u0519\u051b\u04fb\u051f\u053e\u0536\u054c\u0538\u0507\u0545\u053b\u0549\u0543\u050c\u0531\u0553\u0552\u054a\u0550\u054a\u051f", (byte)19, 70), ConfigSection.class.getClassLoader())).asType(methodType));
		}
		catch (Exception exception) {
			throw new RuntimeException(StringDecoder7.C("\u0451\u045e\u045d\u0420\u0460\u045c\u0457\u0460\u046b\u045a\u0427\u0465\u0469\u0462\u0465\u046b\u042d\u079f\u07b6\u07a4\u07aa\u07b4\u07ad\u07cd\u07c5\u07be\u07c1\u07c0\u079d\u079e\u0446", (byte)19, 67) + string + StringDecoder7.A("\u00df", (byte)19, 65) + methodType.toString(), exception);
		}
	}

	private static MethodType bootstrapType() {
		Class[] parameterArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameterArray);
	}

	private static MethodType linkedStringType() {
		return MethodType.methodType(String.class, int.class, Long.TYPE);
	}

	private static final class LinkageCell {
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(11);
		final Object value;
		final LinkageError error;

		LinkageCell(Object object, LinkageError linkageError) {
			this.value = object;
			this.error = linkageError;
		}

		static LinkageCell keep(int n, Object object, LinkageError linkageError) {
			cells.compareAndSet(n, null, new LinkageCell(object, linkageError));
			return (LinkageCell)cells.get(n);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		static Object site(MethodHandle bootstrapMethod, Object ... args) {
			try {
				Object result = bootstrapMethod.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite)result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle bootstrapMethod, Object ... args) {
			try {
				if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class)args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError)exception.getCause();
			}
			LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				linkageError = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				linkageError = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				linkageError = new NoSuchFieldError(exception.getMessage());
			}
			linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
			return linkageError;
		}

		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
