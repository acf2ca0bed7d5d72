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

public class LoginSettings implements DataFolderProvider {
  private static long cipherSeed;
  private static int cipherIndexA = 0;
  private static int cipherIndexB = -1;
  private static long hostKey = -4379765309195848581L;
  private static int hostSeed = Integer.MIN_VALUE;
  private static long hostMaskA = -1353346359602875269L;
  private static long hostMaskB = 3314649325744685056L;
  private static int realmSeed = 1073741824;
  private static long realmKeyA = -1353346359602875269L;
  private static long realmKeyB = 3314649325744685056L;
  private static int tokenSeed = -1073741824;
  private static long tokenKeyA = -1353346359602875269L;
  private static long tokenKeyB = 3314649325744685056L;
  private static int equalsSelfCode = Integer.MIN_VALUE;
  private static int equalsForeignCode = 0;
  private static int equalsTypeCode = 0;
  private static int equalsSecureCode = 0;
  private static int equalsHostCode = 0;
  private static int equalsRealmCode = 0;
  private static int equalsVersionCode = 0;
  private static int equalsTokenCode = 0;
  private static int equalsEntriesCode = 0;
  private static int equalsResultCode = 32768;
  private static int hashSeed = -2147483619;
  private static int hashFactorA = 16384;
  private static int hashFactorB = 247463936;
  private static int hashSecureTrue = -234881024;
  private static int hashSecureFalse = -2046820352;
  private static int hashFactorC = -603979776;
  private static int hashNullHost = -738197504;
  private static int hashFactorD = 60416;
  private static int hashNullRealm = 5636096;
  private static int hashFactorE = -603979776;
  private static int hashNullVersion = -738197504;
  private static int hashFactorF = -603979776;
  private static int hashNullToken = -738197504;
  private static int hashFactorG = -603979776;
  private static int hashNullEntries = -738197504;
  private static int decryptedCount = 65536;
  private static int encryptedCount = 256;
  private static String[] decryptedCache;
  private static String[] encryptedTable;
  private static int defaultSecureFlag = 4;
  private final String hostName;
  private final String realmName;
  private final String clientVersion;
  @Nullable
  private final String token;
  private final boolean secure;
  private final List<ConfigEntry> entries;

  static {
    defaultSecureFlag = defaultSecureFlag >>> 34 | defaultSecureFlag << -34;
    cipherIndexA = cipherIndexA >>> 116 | cipherIndexA << -116;
    cipherIndexB = Integer.reverse(cipherIndexB);
    hostKey = Long.reverse(hostKey);
    hostSeed = Integer.reverse(hostSeed);
    hostMaskA = Long.reverse(hostMaskA);
    hostMaskB = Long.reverse(hostMaskB);
    realmSeed = Integer.reverse(realmSeed);
    realmKeyA = Long.reverse(realmKeyA);
    realmKeyB = Long.reverse(realmKeyB);
    tokenSeed = Integer.reverse(tokenSeed);
    tokenKeyA = Long.reverse(tokenKeyA);
    tokenKeyB = Long.reverse(tokenKeyB);
    equalsSelfCode = Integer.reverse(equalsSelfCode);
    equalsForeignCode = equalsForeignCode >>> 78 | equalsForeignCode << -78;
    equalsTypeCode = equalsTypeCode >>> 238 | equalsTypeCode << -238;
    equalsSecureCode = equalsSecureCode >>> 244 | equalsSecureCode << -244;
    equalsHostCode = equalsHostCode >>> 33 | equalsHostCode << -33;
    equalsRealmCode = equalsRealmCode >>> 84 | equalsRealmCode << -84;
    equalsVersionCode = equalsVersionCode >>> 30 | equalsVersionCode << -30;
    equalsTokenCode = equalsTokenCode >>> 115 | equalsTokenCode << -115;
    equalsEntriesCode = Integer.reverse(equalsEntriesCode);
    equalsResultCode = equalsResultCode >>> 47 | equalsResultCode << -47;
    hashSeed = hashSeed >>> 223 | hashSeed << -223;
    hashFactorA = hashFactorA >>> 174 | hashFactorA << -174;
    hashFactorB = hashFactorB >>> 182 | hashFactorB << -182;
    hashSecureTrue = Integer.reverse(hashSecureTrue);
    hashSecureFalse = Integer.reverse(hashSecureFalse);
    hashFactorC = Integer.reverse(hashFactorC);
    hashNullHost = Integer.reverse(hashNullHost);
    hashFactorD = hashFactorD >>> 234 | hashFactorD << -234;
    hashNullRealm = hashNullRealm >>> 113 | hashNullRealm << -113;
    hashFactorE = Integer.reverse(hashFactorE);
    hashNullVersion = Integer.reverse(hashNullVersion);
    hashFactorF = Integer.reverse(hashFactorF);
    hashNullToken = Integer.reverse(hashNullToken);
    hashFactorG = Integer.reverse(hashFactorG);
    hashNullEntries = Integer.reverse(hashNullEntries);
    decryptedCount = decryptedCount >>> 46 | decryptedCount << -46;
    encryptedCount = encryptedCount >>> 6 | encryptedCount << -6;
    decryptedCache = new String[decryptedCount];
    encryptedTable = new String[encryptedCount];
    loadEncryptedStrings();
  }

  public LoginSettings(final String site, final String realm, final String version, @Nullable final String token, final ConfigEntry... entries) {
    this(site, realm, version, token, defaultSecureFlag != 0, entries);
  }

  public LoginSettings(final String site, final String realm, final String version, @Nullable final String token, final boolean secure, final ConfigEntry... entries) {
    final String sitePrefix = decryptSite0(cipherIndexA & cipherIndexB, hostKey), siteAlt = decryptSite1(hostSeed, hostMaskA ^ hostMaskB);
    this.hostName = site.replace(sitePrefix, siteAlt);
    final String realmPrefix = decryptSite2(realmSeed, realmKeyA ^ realmKeyB), realmAlt = decryptSite3(tokenSeed, tokenKeyA ^ tokenKeyB);
    this.realmName = realm.replace(realmPrefix, realmAlt);
    this.clientVersion = version;
    this.token = token;
    this.secure = secure;
    this.entries = Arrays.asList(entries);
  }

  @Override
  public String getDataDirectory() {
    return this.hostName;
  }

  @Override
  public String getVersion() {
    return this.clientVersion;
  }

  @Override
  public String getFolderPrefix() {
    return this.realmName;
  }

  @Nullable
  @Override
  public String getPasswordHash() {
    return this.token;
  }

  @Override
  public boolean isRegistered() {
    return this.secure;
  }

  @Override
  public List<ConfigEntry> getPluginEntries() {
    return this.entries;
  }

  // Bootstrap that links the encrypted-string call sites to a(int, long).
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(LoginSettings.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 39, 70),
              LoginSettings.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 39, 68) + name
          + StringDecoder7.E("", (byte) 39, 69) + type.toString(), e);
    }
  }

  @Override
  public boolean equals(final Object other) {
    if (other == this) {
      return equalsSelfCode != 0;
    } else if (!(other instanceof LoginSettings)) {
      return equalsForeignCode != 0;
    } else {
      final LoginSettings that = (LoginSettings) other;
      if (!that.canEqual(this)) {
        return equalsTypeCode != 0;
      } else if (this.isRegistered() != that.isRegistered()) {
        return equalsSecureCode != 0;
      } else {
        String prefix = this.getDataDirectory();
        final String find = that.getDataDirectory();
        if (prefix == null ? find != null : !prefix.equals(find)) return equalsHostCode != 0;
        prefix = this.getFolderPrefix();
        final String carry = that.getFolderPrefix();
        if (prefix == null ? carry != null : !prefix.equals(carry)) return equalsRealmCode != 0;
        prefix = this.getVersion();
        final String deltaA = that.getVersion();
        if (prefix == null ? deltaA != null : !prefix.equals(deltaA)) return equalsVersionCode != 0;
        prefix = this.getPasswordHash();
        final String deltaB = that.getPasswordHash();
        if (prefix == null ? deltaB != null : !prefix.equals(deltaB)) return equalsTokenCode != 0;
        final List<ConfigEntry> pluginEntries = this.getPluginEntries();
        final List<ConfigEntry> pluginDelta = that.getPluginEntries();
        if (pluginEntries == null ? pluginDelta != null : !pluginEntries.equals(pluginDelta)) return equalsEntriesCode != 0;
        return equalsResultCode != 0;
      }
    }
  }

  protected boolean canEqual(final Object other) {
    return other instanceof LoginSettings;
  }

  @Override
  public int hashCode() {
    final int prime = hashSeed;
    int base = hashFactorA * hashFactorB + (isRegistered() ? hashSecureTrue : hashSecureFalse);
    final String site = this.getDataDirectory();
    base = base * hashFactorC + (site == null ? hashNullHost : site.hashCode());
    final String realm = this.getFolderPrefix();
    base = base * hashFactorD + (realm == null ? hashNullRealm : realm.hashCode());
    final String version = this.getVersion();
    base = base * hashFactorE + (version == null ? hashNullVersion : version.hashCode());
    final String token = this.getPasswordHash();
    base = base * hashFactorF + (token == null ? hashNullToken : token.hashCode());
    final List<ConfigEntry> entries = this.getPluginEntries();
    base = base * hashFactorG + (entries == null ? hashNullEntries : entries.hashCode());
    return base;
  }

  // Fills the encrypted string table; the DES key is derived from cipherSeed.
  private static void loadEncryptedStrings() {
    cipherSeed = -2436812985666114377L;
    final long masterKey = cipherSeed ^ 0x997349a2f5d1a8a2L;
    try {
      final Cipher des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      final byte[] rawKey = new byte[8];
      rawKey[0] = (byte)(masterKey >>> 56);
      for (int b = 1; b < 8; b++) {
        rawKey[b] = (byte)(masterKey << (b * 8) >>> 56);
      }
      des.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
      int stages = 1;
      for (int s = 0; s < stages; s++) {
        switch (s) {
          case 0:
            encryptedTable[0] = StringDecoder7.F("", (byte) 71, 70); encryptedTable[1] = StringDecoder7.E("", (byte) 71, 69); encryptedTable[2] = StringDecoder7.C("", (byte) 71, 67); encryptedTable[3] = StringDecoder7.C("", (byte) 71, 67); break;
          case 1:
            encryptedTable[0] = StringDecoder7.E("", (byte) 71, 69); encryptedTable[1] = StringDecoder7.B("", (byte) 71, 66); encryptedTable[2] = StringDecoder7.E("", (byte) 71, 69); encryptedTable[3] = StringDecoder7.F("", (byte) 71, 70); break;
          case 2:
            encryptedTable[0] = StringDecoder7.D("", (byte) 71, 68); break;
          case 4:
            encryptedTable[0] = StringDecoder7.E("", (byte) 71, 69); break;
          default:
            break;
        }
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  // Decrypts and caches the table entry at idx; looked up by name from bootstrap.
  private static String a(final int idx, final long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    final long keyMask = 116L ^ k;
    final long masterKey = keyMask ^ 0x997349a2f5d1a8a2L;
    if (decryptedCache[idx] == null) {
      Cipher des;
      SecretKeyFactory skf;
      try {
        des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 63, 69));
      }
      byte[] rawKey = new byte[8];
      rawKey[0] = (byte)(masterKey >>> 56);
      for (int b = 1; b < 8; b++) {
        rawKey[b] = (byte)(masterKey << (b * 8) >>> 56);
      }
      des.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
      decryptedCache[idx] = new String(des.doFinal(Base64.getDecoder().decode(encryptedTable[idx])), StandardCharsets.UTF_8);
    }
    return decryptedCache[idx];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
    throw (T) th;
  }

  private static String decryptSite0(int prefix, long alt) {
    CallSiteCell cell = CallSiteCell.cells.get(0);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLongType()), null);
      } catch (LinkageError error) {
        cell = CallSiteCell.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(prefix, alt);
    } catch (Throwable error) {
      throw CallSiteCell.pass(error);
    }
  }

  private static String decryptSite1(int prefix, long alt) {
    CallSiteCell cell = CallSiteCell.cells.get(2);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLongType()), null);
      } catch (LinkageError error) {
        cell = CallSiteCell.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(prefix, alt);
    } catch (Throwable error) {
      throw CallSiteCell.pass(error);
    }
  }

  private static String decryptSite2(int prefix, long alt) {
    CallSiteCell cell = CallSiteCell.cells.get(3);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLongType()), null);
      } catch (LinkageError error) {
        cell = CallSiteCell.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(prefix, alt);
    } catch (Throwable error) {
      throw CallSiteCell.pass(error);
    }
  }

  private static String decryptSite3(int prefix, long alt) {
    CallSiteCell cell = CallSiteCell.cells.get(4);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLongType()), null);
      } catch (LinkageError error) {
        cell = CallSiteCell.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(prefix, alt);
    } catch (Throwable error) {
      throw CallSiteCell.pass(error);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteCell cell = CallSiteCell.cells.get(1);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(LoginSettings.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
      } catch (LinkageError error) {
        cell = CallSiteCell.keep(1, null, error);
      }
    }
    return (MethodHandle) cell.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static MethodType stringLongType() {
    return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
  }

  private static final class CallSiteCell {
    static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);

    final Object value;

    final LinkageError error;

    CallSiteCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCell keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteCell(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object callSite = bootstrap.invokeWithArguments(args);
        if (!(callSite instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return callSite;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 ||
            bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      }
      LinkageError bootstrap = new IncompatibleClassChangeError(error.getMessage());
      if (error instanceof IllegalAccessException) {
        bootstrap = new IllegalAccessError(error.getMessage());
      }
      if (error instanceof NoSuchMethodException) {
        bootstrap = new NoSuchMethodError(error.getMessage());
      }
      if (error instanceof NoSuchFieldException) {
        bootstrap = new NoSuchFieldError(error.getMessage());
      }
      bootstrap.initCause(error.getCause() == null ? error : error.getCause());
      return bootstrap;
    }

    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
      throw (T) error;
    }
  }

}
