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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PluginInfo implements PluginDescriptor2 {

    private final String name;
    private final String label;
    private final String version;
    private final @Nullable String optionalTag;
    private final boolean enabled;
    private final boolean visible;
    private final List<ModuleEntryPair> entries;

    @Override
    @Generated
    public List<ModuleEntryPair> getModules() {
      return this.entries;
    }

    public PluginInfo(String name, String label, String version, @Nullable String optionalTag, ModuleEntryPair... entries) {
      this(name, label, version, optionalTag, trueFlag != 0, defaultFlag != 0, entries);
    }

    @Override
    @Generated
    public String getPrefix() {
      return this.label;
    }

    public PluginInfo(String name, String label, String version, @Nullable String optionalTag, boolean enabled, boolean visible, ModuleEntryPair... entries) {
      this.name = name.replace(decodeFirst(siteIndex0, siteKeyA ^ siteKeyB), decodeSecond(siteIndex1 & siteMask, siteKeyC));
      this.label = label.replace(decodeThird(siteIndex2, siteKeyD ^ siteKeyE), decodeFourth(siteIndex3, siteKeyF));
      this.version = version;
      this.optionalTag = optionalTag;
      this.enabled = enabled;
      this.visible = visible;
      this.entries = Arrays.asList(entries);
    }
    @Override
    @Generated
    public boolean isDevBuild() {
      return this.visible;
    }

    @Override
    @Generated
    public String getVersion() {
      return this.version;
    }

    @Override
    @Nullable
    @Generated
    public String getSuffix() {
      return this.optionalTag;
    }

    @Override
    @Generated
    public String getAppName() {
      return this.name;
    }

    @Override
    @Generated
    public boolean isReleaseBuild() {
      return this.enabled;
    }
	
	private static final int trueFlag = 1;
	private static final int defaultFlag = 1;
	private static String[] decodedStrings;
	private static String[] encodedStrings;

	static {
		init();
	}

	@Override
	@Generated
	public boolean equals(final Object o) {
		if(o == this) {
			return PluginInfo.equalsSameResult != 0;
		}
		if(!(o instanceof PluginInfo)) {
			return PluginInfo.equalsNotInstanceResult != 0;
		}
		final PluginInfo other = (PluginInfo) o;
		if(!other.canEqual(this)) {
			return PluginInfo.equalsNotCanEqualResult != 0;
		}
		if(this.isReleaseBuild() != other.isReleaseBuild()) {
			return PluginInfo.equalsEnabledDiffResult != 0;
		}
		if(this.isDevBuild() != other.isDevBuild()) {
			return PluginInfo.equalsVisibleDiffResult != 0;
		}
		final String $name = this.getAppName();
		final String $other$name = other.getAppName();
		if($name != null ? !$name.equals($other$name) : $other$name != null) {
			return PluginInfo.equalsNameDiffResult != 0;
		}
		final String $label = this.getPrefix();
		final String $other$label = other.getPrefix();
		if($label != null ? !$label.equals($other$label) : $other$label != null) {
			return PluginInfo.equalsLabelDiffResult != 0;
		}
		final String $version = this.getVersion();
		final String $other$version = other.getVersion();
		if($version != null ? !$version.equals($other$version) : $other$version != null) {
			return PluginInfo.equalsVersionDiffResult != 0;
		}
		final String $optionalTag = this.getSuffix();
		final String $other$optionalTag = other.getSuffix();
		if($optionalTag != null ? !$optionalTag.equals($other$optionalTag) : $other$optionalTag != null) {
			return PluginInfo.equalsTagDiffResult != 0;
		}
		final List<ModuleEntryPair> $entries = this.getModules();
		final List<ModuleEntryPair> $other$entries = other.getModules();
		return $entries != null ? $entries.equals($other$entries) ? PluginInfo.equalsFinalResult != 0
				: PluginInfo.equalsEntriesDiffResult != 0
				: $other$entries == null ? PluginInfo.equalsFinalResult != 0
						: PluginInfo.equalsEntriesDiffResult != 0;
	}

	@Generated
	protected boolean canEqual(final Object other) {
		return other instanceof PluginInfo;
	}

	private static final int equalsSameResult = 1;
	private static final int equalsNotInstanceResult = 0;
	private static final int equalsNotCanEqualResult = 0;
	private static final int equalsEnabledDiffResult = 0;
	private static final int equalsVisibleDiffResult = 0;
	private static final int equalsNameDiffResult = 0;
	private static final int equalsLabelDiffResult = 0;
	private static final int equalsVersionDiffResult = 0;
	private static final int equalsTagDiffResult = 0;
	private static final int equalsEntriesDiffResult = 0;
	private static final int equalsFinalResult = 1;
	private static final int hashSeed = 59;
	private static final int hashMultiplierA = 1;
	private static final int hashMultiplierB = 59;
	private static final int hashEnabledTrue = 79;
	private static final int hashEnabledFalse = 97;
	private static final int hashMultiplierC = 59;
	private static final int hashVisibleTrue = 79;
	private static final int hashVisibleFalse = 97;
	private static final int hashMultiplierD = 59;
	private static final int hashNullName = 43;
	private static final int hashMultiplierE = 59;
	private static final int hashNullLabel = 43;
	private static final int hashMultiplierF = 59;
	private static final int hashNullVersion = 43;
	private static final int hashMultiplierG = 59;
	private static final int hashNullTag = 43;
	private static final int hashMultiplierH = 59;
	private static final int hashNullEntries = 43;

	@Override
	@Generated
	public int hashCode() {
		final int PRIME = PluginInfo.hashSeed;
		int result = PluginInfo.hashMultiplierA * PluginInfo.hashMultiplierB
				+ (this.isReleaseBuild() ? PluginInfo.hashEnabledTrue : PluginInfo.hashEnabledFalse);
		result = result * PluginInfo.hashMultiplierC
				+ (this.isDevBuild() ? PluginInfo.hashVisibleTrue : PluginInfo.hashVisibleFalse);
		final String $name = this.getAppName();
		result = result * PluginInfo.hashMultiplierD + ($name == null ? PluginInfo.hashNullName : $name.hashCode());
		final String $label = this.getPrefix();
		result = result * PluginInfo.hashMultiplierE + ($label == null ? PluginInfo.hashNullLabel : $label.hashCode());
		final String $version = this.getVersion();
		result = result * PluginInfo.hashMultiplierF
				+ ($version == null ? PluginInfo.hashNullVersion : $version.hashCode());
		final String $optionalTag = this.getSuffix();
		result = result * PluginInfo.hashMultiplierG
				+ ($optionalTag == null ? PluginInfo.hashNullTag : $optionalTag.hashCode());
		final List<ModuleEntryPair> $entries = this.getModules();
		result = result * PluginInfo.hashMultiplierH
				+ ($entries == null ? PluginInfo.hashNullEntries : $entries.hashCode());
		return result;
	}

	private static final int siteIndex0 = 0;
	private static final long siteKeyA = Long.reverse(-2453855645114969980L);
	private static final long siteKeyB = Long.reverse(-8070450532247928832L);
	private static final int siteIndex1 = 1;
	private static final int siteMask = -1;
	private static final long siteKeyC = Long.reverse(5616594887132958852L);
	private static final int siteIndex2 = 2;
	private static final long siteKeyD = Long.reverse(-2453855645114969980L);
	private static final long siteKeyE = Long.reverse(-8070450532247928832L);
	private static final int siteIndex3 = 3;
	private static final long siteKeyF = Long.reverse(5616594887132958852L);

	private static void setIndex(int index) {
		decodedStrings = new String[index];
	}

	private static void setBIndex(int index) {
		encodedStrings = new String[index];
	}

	// Decrypts and caches the encoded string at the given index; the DES key is derived from the given long.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long stringKey = key ^ 9L ^ 0x4c315cf97dcd93c9L;
		if (decodedStrings[index] == null) {
			Cipher c;
			SecretKeyFactory skf;
			try {
				c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception ignored) {
				throw new RuntimeException(StringDecoder7.A("", (byte) 80, 65));
			}
			byte[] keyArr = new byte[8];
			keyArr[0] = (byte) (stringKey >>> 56);
			for (int i = 1; i < 8; i++) {
				keyArr[i] = (byte) (stringKey << i * 8 >>> 56);
			}
			c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
			decodedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}

	private static final int decodedCount = 4;
	private static final int encodedCount = 4;
	private static long keySeed;

	private static void init() {
		setIndex(decodedCount);
		setBIndex(encodedCount);
		initEncodedStrings();
	}

	private static void initEncodedStrings() {
		try {
			keySeed = 2381185314025918395L;
			long stringKey = keySeed ^ 0x4c315cf97dcd93c9L;
			Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyArr = new byte[8];
			keyArr[0] = (byte) (stringKey >>> 56);
			for (int i = 1; i < 8; i++) {
				keyArr[i] = (byte) (stringKey << i * 8 >>> 56);
			}
			c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
			int size = 1;
			for (int i = 0; i < size; i++) {
				switch (i) {
					case 0:
						encodedStrings[0] = StringDecoder7.D("", (byte) 17, 68);
						encodedStrings[1] = StringDecoder7.F("", (byte) 17, 70);
						encodedStrings[2] = StringDecoder7.E("", (byte) 17, 69);
						encodedStrings[3] = StringDecoder7.F("", (byte) 17, 70);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.F("", (byte) 17, 70);
						encodedStrings[1] = StringDecoder7.D("", (byte) 17, 68);
						encodedStrings[2] = StringDecoder7.A("", (byte) 17, 65);
						encodedStrings[3] = StringDecoder7.E("", (byte) 17, 69);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.E("", (byte) 17, 69);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
						break;
				}
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static MethodHandle bootstrapHandle() {
		return (MethodHandle) Linkage.view(1, () -> MethodHandles.lookup().findStatic(PluginInfo.class, "", bootstrapType()));
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
	}

	private static MethodType decoderType() {
		return MethodType.methodType(String.class, int.class, long.class);
	}

	private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType t) {
		try {
			return new MutableCallSite(lookup.findStatic(PluginInfo.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 123, 67), PluginInfo.class.getClassLoader())).asType(t));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.F("", (byte) 123, 70) + methodName + StringDecoder7.F("", (byte) 123, 70) + t.toString(), e);
		}
	}

	// Each decode call links its own call site once and then invokes its target.
	private static String decodeFirst(int i, long s) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, s);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decodeSecond(int i, long s) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, s);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decodeThird(int i, long s) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, s);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decodeFourth(int i, long s) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, s);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(5);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		interface Resolver {
			Object resolve() throws ReflectiveOperationException;
		}

		static Object view(int cell, Resolver r) {
			Linkage l = cells.get(cell);
			if (l == null) {
				try {
					l = keep(cell, r.resolve(), null);
				} catch (LinkageError e) {
					l = keep(cell, null, e);
				} catch (ReflectiveOperationException e) {
					l = keep(cell, null, failure(e));
				}
			}
			return l.get();
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object site = bootstrap.invokeWithArguments(args);
				if (!(site instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return site;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
			LinkageError l = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) l = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException) l = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException) l = new NoSuchFieldError(e.getMessage());
			l.initCause(e.getCause() == null ? e : e.getCause());
			return l;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
