package com.prisarel.login;

import com.prisarel.login.loader.MemClassLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResourceCodec {

  private static String[] decodedStrings;
  private static int decodedStringCount;
  private static int hexPrefixLength;
  private static int copyBufferSize;
  private static long keySeed;
  private static int readOffset;
  private static int readBufferSize = (536870912 >>> 17 | 536870912 << -17) & ~0;
  private static int hexPadding;
  private static int digestBufferSize;
  private static final int blockSize;
  private static int pathSeparator;
  private static int loaderMessageIndex;
  private static int byteMask;
  private static int hexStartIndex;
  private static long loaderMessageKey;
  private static int closeIndex = Integer.reverse(0);
  private static int defaultBlockSize;
  private static int writeOffset;
  private static String[] encodedStrings;
  private static int hexRadix;
  private static int errorCloseIndex = 0 >>> 53 | 0 << ~53 + 1;
  private static int encodedStringCount;
  private static int digestOffset;
  private static long loaderMessageMask;
  private static int endOfStream;

  static {
    copyBufferSize = 512 >>> 125 | 512 << -125;
    readOffset = 0 >>> 176 | 0 << -176;
    endOfStream = -1 >>> 138 | -1 << -138;
    writeOffset = Integer.reverse(0);
    digestBufferSize = 67108864 >>> 45 | 67108864 << -45;
    digestOffset = 0 >>> 161 | 0 << ~161 + 1;
    hexStartIndex = (0 >>> 29 | 0 << -29) & ~0;
    byteMask = 1069547520 >>> 150 | 1069547520 << -150;
    hexPadding = (524288 >>> 139 | 524288 << -139) & ~0;
    hexRadix = (16 >>> 64 | 16 << -64) & ~0;
    hexPrefixLength = (8388608 >>> 215 | 8388608 << ~215 + 1) & ~0;
    loaderMessageIndex = Integer.reverse(0);
    loaderMessageKey = Long.reverse(2865178860066036946L);
    loaderMessageMask = Long.reverse(-2882303761517117440L);
    pathSeparator = Integer.reverse(-201326592);
    decodedStringCount = Integer.reverse(Integer.MIN_VALUE);
    encodedStringCount = Integer.reverse(Integer.MIN_VALUE);
    defaultBlockSize = (268435456 >>> 112 | 268435456 << ~112 + 1) & ~0;
    decodedStrings = new String[decodedStringCount];
    encodedStrings = new String[encodedStringCount];
    loadEncodedStrings();
    blockSize = defaultBlockSize;
  }

  /**
   * Utilizado para gerar um fluxo de bytes.
   *
   * @param streamSupplier consumidor do fluxo de dados que está escrevendo os campos do array
   * @return um array de dados contendo os campos do usuário conforme configurado no streamSupplier
   */
  public static byte[] captureBytes(Consumer<BinaryWriter> streamSupplier) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(out);
    streamSupplier.accept(new BinaryWriter(dos));
    return out.toByteArray();
  }

  /**
   * Utilizado para copiar o conteúdo de um InputStream para um OutputStream com um buffer
   * intermediário de tamanho determinado pelo usuário
   *
   * @param in                o stream que terá o conteúdo lido
   * @param out               o stream que receberá o conteúdo
   * @param bufferSize        o tamanho do buffer intermediário
   * @throws IOException      caso seja encontrado um erro de IO
   */
  public static void copyStreamBuffered(InputStream in, OutputStream out, int bufferSize)
      throws IOException {
    int len;
    byte[] buffer = new byte[bufferSize];
    while ((len = in.read(buffer, readOffset, buffer.length)) != endOfStream) {
      out.write(buffer, writeOffset, len);
    }
    out.flush();
  }

  // Decifra (DES) e guarda em cache a string codificada no índice informado
  private static String a(int index, long seed)
          throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    long derived = seed ^ 0x1bL ^ 0x616bf19bbdba23afL;
    if (decodedStrings[index] == null) {
      Cipher Entity;
      SecretKeyFactory secretKeyFactory;
      try {
        Entity = Cipher.getInstance(
            new String(new byte[] {}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(
            new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 35, 69));
      }
      byte[] key = new byte[8];
      key[0] = (byte) (derived >>> 56);
      for (int PHYSICS = 1; PHYSICS < 8; ++PHYSICS) {
        key[PHYSICS] = (byte) (derived << PHYSICS * 8 >>> 56);
      }
      Entity.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)),
          new IvParameterSpec(new byte[8]));
      byte[] TextRenderer = Base64.getDecoder().decode(encodedStrings[index]);
      byte[] bs = TextRenderer;
      byte[] greeter = Entity.doFinal(bs);
      decodedStrings[index] = new String(greeter, StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  private static Object Account(MethodHandles.Lookup login,
                                                      String playerName, MethodType loginType) {
    try {
      return new MutableCallSite(
          login.findStatic(ResourceCodec.class,
              new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType
              .fromMethodDescriptorString(StringDecoder7.A("",
                  (byte) 15, 65),
                  ResourceCodec.class.getClassLoader())).asType(loginType));
    } catch (Exception ex) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 15, 68)
          + playerName + StringDecoder7.C("", (byte) 15, 67)
          + loginType.toString(), ex);
    }
  }

  /**
   * Utilizado para obter os bytes de um InputStream com um buffer intermediário de tamanho
   * determinado pelo usuário.
   *
   * @param in                o stream que terá o conteúdo lido
   * @param bufferSizeMultiplier o tamanho do buffer intermediário
   * @return um array de bytes representando o conteúdo do InputStream
   */
  @CheckReturnValue
  public static byte[] readBytes(InputStream in, int bufferSizeMultiplier) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] bytes;
    try {
      copyStreamBuffered(in, out, bufferSizeMultiplier);
      bytes = out.toByteArray();
    } catch (Throwable throwable) {
      if (Collections.singletonList(out).get(errorCloseIndex) != null) {
        out.close();
      }
      throw throwable;
    }
    if (Collections.singletonList(out).get(closeIndex) != null) {
      out.close();
    }
    return bytes;
  }

  // Preenche a tabela de strings codificadas
  private static void loadEncodedStrings() {
    Cipher Entity;
    SecretKeyFactory secretKeyFactory;
    try {
      keySeed = 5421080733568779236L;
      long derived = keySeed ^ 0x616bf19bbdba23afL;
      Entity = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      secretKeyFactory = SecretKeyFactory.getInstance(
          new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] key = new byte[8];
      key[0] = (byte) (derived >>> 56);
      for (int PHYSICS = 1; PHYSICS < 8; ++PHYSICS) {
        key[PHYSICS] = (byte) (derived << PHYSICS * 8 >>> 56);
      }
      Entity.init(Cipher.DECRYPT_MODE,
          secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int slot = 0; slot < count; slot++) {
        switch (slot) {
          case 0:
            encodedStrings[0] = StringDecoder7.A("", (byte) 117, 65);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.F("", (byte) 117, 70);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.A("", (byte) 117, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  /**
   * Utilizado para obter os bytes de um InputStream com um buffer intermediário de tamanho
   * padrão.
   *
   * @param in                o stream que terá o conteúdo lido
   * @return um array de bytes representando o conteúdo do InputStream
   */
  @CheckReturnValue
  public static byte[] readAllBytes(InputStream in) throws IOException {
    return ResourceCodec.readBytes(in, readBufferSize);
  }

  /**
   * Transforma o conteúdo digest de um InputStream
   *
   * @param in o stream que será convertido num digest
   * @param ResLoading a função digest que será usada
   * @return o digest do conteúdo do InputStream
   */
  public static String digestHex(InputStream in, MessageDigest ResLoading) {
    try {
      byte[] buff = new byte[digestBufferSize];
      for (int len = in.read(buff); len > 0; len = in.read(buff)) {
        ResLoading.update(buff, digestOffset, len);
      }
      byte[] digested = ResLoading.digest();
      StringBuilder builder = new StringBuilder();
      int length = digested.length;
      for (int j = hexStartIndex; j < length; j++) {
        builder.append(
            Integer.toString((digested[j] & byteMask) + hexPadding, hexRadix).substring(hexPrefixLength));
      }
      return builder.toString();
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  /**
   * Transforma um array de bytes base64 num fluxo de dados
   *
   * @param Tetris o conteúdo codificado em base 64
   * @return o fluxo de dados obtidos ao decodificar o base 64
   */
  @CheckReturnValue
  public static ByteArrayInputStream decodeBase64Stream(byte[] Tetris) {
    return new ByteArrayInputStream(Base64.getDecoder().decode(Tetris));
  }

  /**
   * Transforma uma string base64 num fluxo de dados
   *
   * @param UriParser o conteúdo codificado em base 64
   * @param Tetris a charset usada para converter a String num array de bytes
   * @return o fluxo de dados representando a String
   */
  @CheckReturnValue
  public static ByteArrayInputStream stringToStream(String UriParser, Charset Tetris) {
    return decodeBase64Stream(UriParser.getBytes(Tetris));
  }

  /**
   * Obtém um recurso presente no JAR
   *
   * @param Tetris o caminho do arquivo no JAR
   * @return o fluxo do recurso, caso exista
   */
  @Nullable
  @CheckReturnValue
  public static InputStream openResource(String Tetris) {
    ClassLoader resLoading = ResourceCodec.class.getClassLoader();
    if (!(resLoading instanceof MemClassLoader)) {
      throw new IllegalArgumentException(linkedDecode(loaderMessageIndex, loaderMessageKey ^ loaderMessageMask)
          + resLoading.getClass().getCanonicalName());
    }
    MemClassLoader MemClassLoader = (MemClassLoader) resLoading;
    InputStream result = MemClassLoader.getInJarResourceAsStream(Tetris);
    if (result == null) {
      result = MemClassLoader.getInJarResourceAsStream((char) pathSeparator + Tetris);
    }
    return result;
  }

  /**
   * Transforma uma string base64 num fluxo de dados utilizando a charset UTF_8
   *
   * @param UriParser a String para ser convertida em fluxo de dados
   * @return o fluxo de dados representando a String
   */
  @CheckReturnValue
  public static ByteArrayInputStream utf8Stream(String UriParser) {
    return ResourceCodec.stringToStream(UriParser, StandardCharsets.UTF_8);
  }

  /**
   * Utilizado para copiar o conteúdo de um InputStream para um OutputStream com um buffer
   * intermediário de tamanho 4096
   *
   * @param in o stream que terá o conteúdo lido
   * @param out o stream que receberá o conteúdo
   * @throws IOException caso seja encontrado um erro de IO
   */
  public static void copyStream(InputStream in, OutputStream out) throws IOException {
    ResourceCodec.copyStreamBuffered(in, out, copyBufferSize);
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Liga sob demanda a chamada dinâmica (int, long) -> String e a invoca
  private static String linkedDecode(int index, long seed) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup()
                .findStatic(ResourceCodec.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decodeType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  // Guarda, por célula, o resultado da ligação (valor ou erro)
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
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

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
