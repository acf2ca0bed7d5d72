package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class YamlConfig implements AttributeSource {

  protected final ThreadLocal<Yaml> yamlHolder = ThreadLocal.withInitial(() -> {
    DumperOptions dumperOptions = new DumperOptions();
    dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    PlayerDataRepresenter representer = new PlayerDataRepresenter(this, dumperOptions);
    LoaderOptions loaderOptions = new LoaderOptions();
    return new Yaml(new Constructor(loaderOptions), representer, dumperOptions);
  });

  protected ConfigSection config;

  public boolean isLoaded() {
    return config != null;
  }

  public Object getValue(@Nonnull String key) {
    return isLoaded() ? config.get(key) : null;
  }

  public void set(String key, Object value) {
    if (isLoaded()) {
      config.set(key, value);
    }
  }

  public boolean isSection(String key) {
    return isLoaded() && config.isSection(key) ? (sectionFound & 1) != 0 : (sectionMissing & 1) != 0;
  }

  public Set<String> getRootKeys() {
    return getKeySet(decryptSite7(keysIndex, keysKeyHigh ^ keysKeyLow));
  }

  public Set<String> getKeySet(String firstKeys) {
    if (!isLoaded()) {
      return WrappedSet.EMPTY_STRING_SET;
    }
    Collection<String> keys = firstKeys.isEmpty() ? config.getKeys() : config.createSection(firstKeys).getKeys();
    keys.removeIf(String::isEmpty);
    return new LinkedHashSet<>(keys);
  }

  @Nonnull
  public List<String> getStringList(@Nonnull String key) {
    return getStringListOrDefault(key, EmptyLists.emptyStrings);
  }

  @Nullable
  public List<String> getStringListOrDefault(String key, @Nullable List<String> def) {
    if (!isLoaded()) {
      return def;
    }
    List<?> list = config.getOrDefault(key, null);
    if (list == null) {
      return def;
    }
    return list.stream().map(e -> e != null ? e.toString() : decryptSite6(nullTextIndex, nullTextKey)).collect(Collectors.toList());
  }

  @Nonnull
  public List<?> getList(String key) {
    return getListOrDefault(key, EmptyLists.emptyList);
  }

  @Nullable
  public List<?> getListOrDefault(String key, @Nullable List<?> def) {
    if (!isLoaded()) {
      return def;
    }
    List<?> value = config.getOrDefault(key, def);
    return value == null ? def : value;
  }

  @Generated
  YamlConfig() {}

  public YamlConfig(InputStream inputStream, boolean escapeTabs) {
    load(inputStream, escapeTabs);
  }

  public boolean load(InputStream inputStream, boolean escapeTabs) {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
      StringBuilder data = new StringBuilder();
      for (String line; (line = reader.readLine()) != null; ) {
        if (data.length() > 0) {
          data.append(decryptSite0(joinIndex, joinKeyHigh ^ joinKeyLow));
        }
        data.append(line);
      }
      String yaml = data.toString();
      if (escapeTabs) {
        yaml = yaml.replaceAll(decryptSite1(patternMask & patternMaskB, patternKey), decryptSite2(replacementMask & replacementMaskB, replacementKey));
      }

      Map<Object, Object> config = yamlHolder.get().loadAs(yaml, LinkedHashMap.class);
      if (config == null) {
        config = new LinkedHashMap<>();
      }
      this.config = new ConfigSection(config, null);
      return true;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @Override
  public boolean contains(@Nonnull Object key) {
    return containsKey((String) key);
  }

  public boolean containsKey(@Nonnull String key) {
    return isLoaded() && config.get(key) != null ? (1 << 1 >>> 15 | 1 << 1 << ~15 + 1) != 0 : (0 & 3) != 0;
  }

  @Override
  @Nullable
  public List listOrDefault(Object key, @Nullable List def) {
    return getListOrDefault((String) key, def);
  }

  @Override
  @Nonnull
  public List stringList(Object key) {
    return getStringList((String) key);
  }

  @Override
  public Object value(@Nonnull Object key) {
    return getValue((String) key);
  }

  @Override
  @Nonnull
  public List list(Object key) {
    return getList((String) key);
  }

  @Override
  @Nullable
  public List stringListOrDefault(Object key, @Nullable List def) {
    return getStringListOrDefault((String) key, def);
  }

  @Override
  @Generated
  public String toString() {
    return decryptSite3(prefixIndex, prefixKeyHigh ^ prefixKeyLow) + yamlHolder + decryptSite4(middleIndex, middleKeyHigh ^ middleKeyLow) + config + decryptSite5(suffixIndex, suffixKey);
  }

  // Decrypts the string table entry at the given index once and caches it; looked up by name from the bootstrap.
  private static String a(int stringId, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long derivedKey = seed ^ 0x16L ^ 0x383e85ce00070c54L;
    byte[] decodedBytes;
    if (decodedCache[stringId] == null) {
      SecretKeyFactory keyFactory;
      Cipher decryptCipher;

      try {
        decryptCipher = Cipher.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (58 + 11), (byte) (43 + 40), '/', (byte) (4 + 63), (byte) (20 + 46), (byte) (49 + 18), (byte) (25 + 22), (byte) (37 + 43), (byte) (2 + 73), (byte) (42 + 25), (byte) (48 + 35), (byte) (25 + 28), (byte) (71 + 9), (byte) (69 + 28), (byte) (37 + 63), 'd', (byte) (60 + 45), (byte) (39 + 71), (byte) (18 + 85)}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (13 + 55), 'E', 'S'}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("\u0198\u01a5\u01a4\u0167\u01a7\u01a3\u019e\u01a7\u01b2\u01a1\u016e\u01ac\u01b0\u01a9\u01ac\u01b2\u0174\u0506\u04f9\u04e3\u050f\u04f2\u04f1\u0512\u0501\u04ff\u04e3\u0507\u0511\u0519\u0515", (byte) 91, 65));
      }

      byte[] key = new byte[8];
      key[0] = (byte) (derivedKey >>> 56);
      for (int i = 1; i < 8; ++i) {
        key[i] = (byte) (derivedKey << i * 8 >>> 56);
      }

      decryptCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

      decodedBytes = Base64.getDecoder().decode(encryptedStrings[stringId]);

      byte[] stringBytes = decryptCipher.doFinal(decodedBytes);
      decodedCache[stringId] = new String(stringBytes, StandardCharsets.UTF_8);
    }

    return decodedCache[stringId];
  }

  // Bootstrap for the string call sites; looked up by name.
  private static Object c(MethodHandles.Lookup caller, String dynamicKey, MethodType methodType) {
    try {
      return new MutableCallSite(caller.findStatic(YamlConfig.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0425\u0447\u0449\u0429\u044d\u046c\u0464\u047a\u0466\u0435\u0473\u0469\u0477\u0471\u043a\u045f\u0481\u0480\u0478\u047e\u0478\u044d", (byte) 24, 67), YamlConfig.class.getClassLoader())).asType(methodType));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("\u0460\u046d\u046c\u042f\u046f\u046b\u0466\u046f\u047a\u0469\u0436\u0474\u0478\u0471\u0474\u047a\u043c\u07ce\u07c1\u07ab\u07d7\u07ba\u07b9\u07da\u07c9\u07c7\u07ab\u07cf\u07d9\u07e1\u07dd\u0456", (byte) 24, 68) + dynamicKey + StringDecoder7.B("\u00e9", (byte) 24, 66) + methodType.toString(), e);
    }
  }

  private static String decryptSite0(int p0, long p1) {
    Linkage linkage = Linkage.links.get(0);
    if (linkage == null) {
      try {
        linkage = Linkage.publish(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = Linkage.publish(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linkage = Linkage.links.get(1);
    if (linkage == null) {
      try {
        MethodHandle handle = MethodHandles.lookup().findStatic(YamlConfig.class, "c", bootstrapType());
        linkage = Linkage.publish(1, handle, null);
      } catch (ReflectiveOperationException error) {
        linkage = Linkage.publish(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linkage = Linkage.publish(1, null, error);
      }
    }
    return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameterTypes = new Class<?>[3];
    parameterTypes[0] = MethodHandles.Lookup.class;
    parameterTypes[1] = String.class;
    parameterTypes[2] = MethodType.class;
    return MethodType.methodType(Object.class, parameterTypes);
  }

  private static MethodType stringSiteType() {
    Class<?>[] parameterTypes = new Class<?>[2];
    parameterTypes[0] = int.class;
    parameterTypes[1] = long.class;
    return MethodType.methodType(String.class, parameterTypes);
  }

  private static String decryptSite1(int p0, long p1) {
    Linkage linkage = Linkage.links.get(2);
    if (linkage == null) {
      try {
        linkage = Linkage.publish(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = Linkage.publish(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static String decryptSite2(int p0, long p1) {
    Linkage linkage = Linkage.links.get(3);
    if (linkage == null) {
      try {
        linkage = Linkage.publish(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = Linkage.publish(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static String decryptSite3(int p0, long p1) {
    Linkage linkage = Linkage.links.get(4);
    if (linkage == null) {
      try {
        linkage = Linkage.publish(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = Linkage.publish(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static String decryptSite4(int p0, long p1) {
    Linkage linkage = Linkage.links.get(5);
    if (linkage == null) {
      try {
        linkage = Linkage.publish(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = Linkage.publish(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static String decryptSite5(int p0, long p1) {
    Linkage linkage = Linkage.links.get(6);
    if (linkage == null) {
      try {
        linkage = Linkage.publish(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = Linkage.publish(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static String decryptSite6(int p0, long p1) {
    Linkage linkage = Linkage.links.get(7);
    if (linkage == null) {
      try {
        linkage = Linkage.publish(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = Linkage.publish(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static String decryptSite7(int p0, long p1) {
    Linkage linkage = Linkage.links.get(8);
    if (linkage == null) {
      try {
        linkage = Linkage.publish(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = Linkage.publish(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static final class Linkage {
    private static final AtomicReferenceArray<Linkage> links = new AtomicReferenceArray<>(9);

    private final Object value;
    private final LinkageError error;

    private Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    private static Linkage publish(int i, Object value, LinkageError error) {
      links.compareAndSet(i, null, new Linkage(value, error));
      return links.get(i);
    }

    private Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    private static Object site(MethodHandle handle, Object... args) {
      try {
        Object result = handle.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        } else if (((CallSite) result).getTarget().type().equals(args[2])) {
          return result;
        } else {
          throw new WrongMethodTypeException();
        }
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    private static Object constant(MethodHandle handle, Object... args) {
      try {
        if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    private static LinkageError failure(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      }
      LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
      if (error instanceof IllegalAccessException) {
        linkage = new IllegalAccessError(error.getMessage());
      }
      if (error instanceof NoSuchMethodException) {
        linkage = new NoSuchMethodError(error.getMessage());
      }
      if (error instanceof NoSuchFieldException) {
        linkage = new NoSuchFieldError(error.getMessage());
      }
      linkage.initCause(error.getCause() == null ? error : error.getCause());
      return linkage;
    }

    private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  private static void initDecryptTable() {
    try {
      cipherKey = -4855523595366222248L;
      long seed = cipherKey ^ 0x383e85ce00070c54L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (24 + 45), (byte) (70 + 13), (byte) (24 + 23), (byte) (36 + 31), (byte) (45 + 21), (byte) (26 + 41), (byte) (31 + 16), (byte) (9 + 71), (byte) (73 + 2), 'C', (byte) (6 + 77), (byte) (21 + 32), (byte) (30 + 50), (byte) (59 + 38), (byte) (90 + 10), (byte) (89 + 11), 'i', (byte) (27 + 83), (byte) (94 + 9)}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (2 + 66), 'E', 'S'}, StandardCharsets.UTF_8));
      byte[] key = new byte[8];
      key[0] = (byte) (seed >>> 56);
      for (int i = 1; i < 8; ++i) {
        key[i] = (byte) (seed << i * 8 >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
      int totalStringIds = 1;
      for (int stringId = 0; stringId < totalStringIds; ++stringId) {
        switch (stringId) {
          case 0:
            encryptedStrings[0] = StringDecoder7.D("\u053b\u0538\u056b\u053c\u0550\u057b\u0553\u0554\u0585\u0580\u057e\u054d", (byte) 112, 68);
            encryptedStrings[1] = StringDecoder7.F("\u059f\u055e\u055f\u0570\u059d\u057f\u059c\u0584\u0564\u056b\u058c\u05a7\u059c\u0568\u058a\u059c\u058c\u058b\u05ad\u05b9\u0576\u05a8\u057f\u0580", (byte) 112, 70);
            encryptedStrings[2] = StringDecoder7.C("\u056c\u0537\u0551\u055c\u0576\u053e\u055b\u0586\u0565\u0584\u0572\u054d", (byte) 112, 67);
            encryptedStrings[3] = StringDecoder7.C("\u056c\u0537\u0551\u055c\u0576\u053e\u055b\u0586\u0565\u0584\u0572\u054d", (byte) 112, 67);
            encryptedStrings[4] = StringDecoder7.B("\u01b5\u01a9\u01a9\u01a3\u01da\u01b6\u01ba\u01b6\u01cc\u01d8\u01ce\u01e2\u019f\u01b7\u01b4\u01b7\u01d7\u01e5\u01d6\u01de\u01e6\u01e9\u01d7\u01e8\u01e8\u01aa\u01ac\u01d4\u01ea\u01e5\u01ce\u01af", (byte) 112, 66);
            encryptedStrings[5] = StringDecoder7.C("\u0551\u054c\u0572\u0557\u0577\u0576\u054e\u0572\u0580\u0572\u0566\u0545\u0563\u055d\u0557\u0562\u0558\u0559\u054d\u0587\u0570\u0581\u0558\u0559", (byte) 112, 67);
            encryptedStrings[6] = StringDecoder7.B("\u01ad\u01d8\u01aa\u01ba\u01da\u01c9\u01aa\u01d0\u01be\u019f\u01c2\u01a7", (byte) 112, 66);
            encryptedStrings[7] = StringDecoder7.B("\u01a5\u01b9\u019a\u01a8\u0197\u01bb\u01ba\u01bb\u01db\u01b8\u01b2\u01a7", (byte) 112, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.B("\u01d3\u0194\u01a6\u01b3\u01c9\u01d8\u01d3\u01b2\u01dd\u0198\u01d8\u01a7", (byte) 112, 66);
            encryptedStrings[1] = StringDecoder7.B("\u01d2\u0191\u0192\u01a3\u01d0\u01b2\u01cf\u01b7\u0197\u019e\u01c0\u01d1\u01b3\u01b4\u01b1\u01a5\u01db\u01d3\u01e8\u01cc\u01a4\u01db\u01b2\u01b3", (byte) 112, 66);
            encryptedStrings[2] = StringDecoder7.F("\u0557\u0582\u05a7\u057d\u059a\u0588\u058c\u0574\u0599\u0566\u05ad\u0574", (byte) 112, 70);
            encryptedStrings[3] = StringDecoder7.B("\u018a\u0191\u0194\u018d\u018e\u01c6\u01b9\u01b1\u01ce\u01b1\u01e0\u01a7", (byte) 112, 66);
            encryptedStrings[4] = StringDecoder7.C("\u055b\u054f\u054f\u0549\u0580\u055c\u0560\u055c\u0572\u057e\u0574\u0588\u0545\u055d\u055a\u055d\u057d\u058b\u057c\u0584\u058c\u058c\u0590\u0554\u058e\u056a\u0571\u056d\u058a\u0586\u056e\u0570", (byte) 112, 67);
            encryptedStrings[5] = StringDecoder7.C("\u0551\u054c\u0572\u0557\u0577\u0576\u054e\u0572\u0580\u0572\u0565\u055c\u0587\u0562\u0576\u0565\u058c\u0548\u055f\u0582\u0550\u055b\u0558\u0559", (byte) 112, 67);
            encryptedStrings[6] = StringDecoder7.B("\u01ac\u01a6\u0198\u01cb\u01db\u01a8\u01bb\u01c0\u01bf\u01cc\u01be\u01a7", (byte) 112, 66);
            encryptedStrings[7] = StringDecoder7.F("\u0572\u0573\u05a8\u059e\u0561\u0560\u05ac\u059a\u05a7\u059d\u059f\u0582\u05b2\u057c\u0572\u05b3\u058f\u05b4\u059f\u0574\u05b3\u05a8\u057f\u0580", (byte) 112, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.C("\u0570\u0570\u0577\u056f\u055d\u055f\u0559\u0555\u0571\u0566\u0558\u057c\u057f\u0576\u057c\u0557\u054d\u057d\u0546\u057f\u0567\u0581\u0558\u0559", (byte) 112, 67);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("\u0573\u059c\u0575\u0597\u0574\u0582\u0580\u057b\u057b\u056d\u057f\u05a5\u05ae\u05b3\u0582\u058f\u0573\u0574\u0570\u05ad\u05b0\u05b7\u05a9\u05ba\u05b3\u058f\u0599\u05ad\u05be\u0579\u05a0\u057a", (byte) 112, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static int joinIndex;
  private static long joinKeyHigh;
  private static long joinKeyLow;
  private static int patternMask;
  private static int patternMaskB;
  private static long patternKey;
  private static int replacementMask;
  private static int replacementMaskB;
  private static long replacementKey;
  private static int keysIndex;
  private static long keysKeyHigh;
  private static long keysKeyLow;
  private static int sectionFound;
  private static int sectionMissing;
  private static int prefixIndex;
  private static long prefixKeyHigh;
  private static long prefixKeyLow;
  private static int middleIndex;
  private static long middleKeyHigh;
  private static long middleKeyLow;
  private static int suffixIndex;
  private static long suffixKey;
  private static int nullTextIndex;
  private static long nullTextKey;
  private static long cipherKey;
  private static int cacheSize;
  private static int encryptedCount;
  private static String[] decodedCache;
  private static String[] encryptedStrings;
  static {
    joinIndex = Integer.reverse(0);
    joinKeyHigh = Long.reverse(1904131763633764669L);
    joinKeyLow = Long.reverse(7493989779944505344L);
    patternMask = Integer.reverse(Integer.MIN_VALUE);
    patternMaskB = -1 >>> 102 | -1 << ~102 + 1;
    patternKey = Long.reverse(8245200038971423037L);
    replacementMask = (4096 >>> 203 | 4096 << ~203 + 1) & ~0;
    replacementMaskB = Integer.reverse(-1);
    replacementKey = Long.reverse(8245200038971423037L);
    keysIndex = (384 >>> 231 | 384 << ~231 + 1) & ~0;
    keysKeyHigh = Long.reverse(1904131763633764669L);
    keysKeyLow = Long.reverse(7493989779944505344L);
    sectionFound = Integer.reverse(Integer.MIN_VALUE);
    sectionMissing = (0 >>> 147 | 0 << ~147 + 1) & ~0;
    prefixIndex = (8192 >>> 43 | 8192 << ~43 + 1) & ~0;
    prefixKeyHigh = Long.reverse(1904131763633764669L);
    prefixKeyLow = Long.reverse(7493989779944505344L);
    middleIndex = -1610612736 >>> 189 | -1610612736 << ~189 + 1;
    middleKeyHigh = Long.reverse(1904131763633764669L);
    middleKeyLow = Long.reverse(7493989779944505344L);
    suffixIndex = (6144 >>> 106 | 6144 << ~106 + 1) & ~0;
    suffixKey = Long.reverse(8245200038971423037L);
    nullTextIndex = Integer.reverse(-536870912);
    nullTextKey = Long.reverse(8245200038971423037L);
    cacheSize = Integer.reverse(268435456);
    encryptedCount = (16384 >>> 203 | 16384 << -203) & ~0;
    decodedCache = new String[cacheSize];
    encryptedStrings = new String[encryptedCount];
    initDecryptTable();
  }
}
