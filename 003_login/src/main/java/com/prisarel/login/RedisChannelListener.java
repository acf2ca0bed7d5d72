package com.prisarel.login;

import com.prisarel.login.lib.jedis.JedisCluster;
import com.prisarel.login.lib.jedis.JedisPooled;
import com.prisarel.login.lib.jedis.JedisPubSub;
import com.prisarel.login.lib.jedis.UnifiedJedis;

import java.io.Closeable;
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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

class RedisChannelListener extends JedisPubSub implements Closeable, Runnable {
    private final RedisConnection jedisHolder;
    private final String channel;
    private final Consumer<String> listener;
    private boolean closed;

    @Generated
    RedisChannelListener(RedisConnection jedisHolder, String channel, Consumer<String> listener) {
        this.jedisHolder = jedisHolder;
        this.channel = channel;
        this.listener = listener;
    }

    public void deliverUntyped(Object source, Object message) {
        deliver((String) source, (String) message);
    }

    private static String a(int stringIndex, long seedKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        long key = seedKey ^ 64L ^ 0xc003c7a40ac270f4L;
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 99, 65));
            }
            byte[] keyBytes = new byte[]{(byte) (key >>> 56), 0, 0, 0, 0, 0, 0, 0};
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String method, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(RedisChannelListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 44, 66), RedisChannelListener.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 44, 69) + method + StringDecoder7.D("", (byte) 44, 68) + methodType.toString(), ex);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = 8084531533741455375L;
            long keyB = cipherKey ^ 0xc003c7a40ac270f4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[]{(byte) (keyB >>> 56), 0, 0, 0, 0, 0, 0, 0};
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyB << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            int nextStage = 1;
            for (int i = 0; i < nextStage; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 76, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 76, 70);

                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 76, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 76, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void run() {
        // log only on retries, not on the first attempt
        int firstAttempt = idleFlag;
        while (!closed && !Thread.interrupted() && isConnected()) {
            try {
                if (firstAttempt != 0) {
                    firstAttempt = idleValue;
                } else {
                    ErrorLogger.log(decryptCall0(stringIndexC, stringSeedD ^ RedisChannelListener.stringSeedE) + channel + decryptCall1(messageIndexF, logSeedG), new Object[messageCount]);
                }
                UnifiedJedis client = jedisHolder.client;
                String[] channelsConfirmedByJedis = new String[subscribeChannelCount];
                channelsConfirmedByJedis[channelIndex] = channel;
                client.subscribe(this,
                        channelsConfirmedByJedis);
            } catch (Exception ex) {
                if (closed) {
                    return; // expected
                }
                ErrorLogger.logError(decryptCall2(stringIndexK & logCodeMask, subscribeSeed) + channel + decryptCall3(stringIndexN & reconnectMask, logSeedP), ex, new Object[logArgCount]);
                // try unsubscribe before retrying
                try {
                    unsubscribe();
                } catch (Exception ignored) {
                }
                try {
                    Thread.sleep(reconnectDelay);
                } catch (InterruptedException ex2) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public void close() {
        closed = closedValue != 0;
        try {
            unsubscribe();
        } catch (Exception ex) {
            ErrorLogger.logError(decryptCall4(logCodeAA & logMaskAB, logSeedAC) + channel + decryptCall5(logCodeAD, logSeedAE), ex, new Object[logArgCountAF]);
        }
    }

    public void deliver(String source, String message) {
        if (!source.equals(channel)) {
            return;
        }
        listener.accept(message);
    }

    private boolean isConnected() {
        UnifiedJedis client = jedisHolder.client;
        if (client instanceof JedisPooled) {
            return !((JedisPooled) client).getPool().isClosed() ? (pooledConnectedFlag & 1) != 0 : (disconnectedFlag & 1) != 0;
        } else if (client instanceof JedisCluster) {
            return !((JedisCluster) client).getClusterNodes().isEmpty() ? (clusterFlagU & 1) != 0 : (clusterConnectedFlag & 1) != 0;
        }
        throw new RuntimeException(decryptCall6(subscribeCodeMask & errorMaskX, decryptSeedY) + client.getClass().getName());
    }
    private static int stringIndexC;
    private static long stringSeedD;
    private static long stringSeedE;
    private static String[] decryptedStrings;
    private static int encryptedLength;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int messageIndexF;
    private static long logSeedG;
    private static int messageCount;
    private static int subscribeChannelCount;
    private static int channelIndex;
    private static long subscribeSeed;
    private static int stringIndexK;
    private static int logCodeMask;
    private static long logSeedP;
    private static int stringIndexN;
    private static int reconnectMask;
    private static int logArgCount;
    private static long reconnectDelay;
    private static int pooledConnectedFlag;
    private static int disconnectedFlag;
    private static int clusterFlagU;
    private static int clusterConnectedFlag;
    private static int subscribeCodeMask;
    private static int errorMaskX;
    private static long decryptSeedY;
    private static int closedValue;
    private static int logCodeAA;
    private static int logMaskAB;
    private static long logSeedAC;
    private static int logCodeAD;
    private static long logSeedAE;
    private static int logArgCountAF;
    private static int idleFlag;
    private static int idleValue;
    
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
    }
    
    static {
      stringIndexC = (Integer.reverse(0));
      stringSeedD = (Long.reverse(-1144380338942751730L));
      stringSeedE = (Long.reverse(144115188075855872L));
      messageIndexF = ((1 >>> 224 | 1 << -224) & ~0);
      logSeedG = (Long.reverse(-1000265150866895858L));
      messageCount = ((0 >>> 21 | 0 << -21) & ~0);
      subscribeChannelCount = (1024 >>> 42 | 1024 << ~42 + 1);
      channelIndex = (Integer.reverse(0));
      stringIndexK = (Integer.reverse(1073741824));
      logCodeMask = ((-1 >>> 182 | -1 << ~182 + 1) & ~0);
      subscribeSeed = (Long.reverse(-1000265150866895858L));
      stringIndexN = (Integer.reverse(-1073741824));
      reconnectMask = (-1 >>> 247 | -1 << ~247 + 1);
      logSeedP = (Long.reverse(-1000265150866895858L));
      logArgCount = (0 >>> 3 | 0 << ~3 + 1);
      reconnectDelay = (Long.reverse(1281274093986906112L));
      pooledConnectedFlag = (16 >>> 196 | 16 << ~196 + 1);
      disconnectedFlag = (Integer.reverse(0));
      clusterFlagU = (32768 >>> 239 | 32768 << ~239 + 1);
      clusterConnectedFlag = (0 >>> 32 | 0 << -32);
      subscribeCodeMask = (Integer.reverse(536870912));
      errorMaskX = (Integer.reverse(-1));
      decryptSeedY = (Long.reverse(-1000265150866895858L));
      closedValue = (Integer.reverse(-2147483648));
      logCodeAA = (655360 >>> 113 | 655360 << ~113 + 1);
      logMaskAB = (-1 >>> 113 | -1 << ~113 + 1);
      logSeedAC = (Long.reverse(-1000265150866895858L));
      logCodeAD = (Integer.reverse(1610612736));
      logSeedAE = (Long.reverse(-1000265150866895858L));
      logArgCountAF = (Integer.reverse(0));
      idleFlag = (Integer.reverse(-2147483648));
      idleValue = (0 >>> 95 | 0 << ~95 + 1);
      encryptedLength = (Integer.reverse(-536870912));
      encryptedCount = (Integer.reverse(-536870912));
      decryptedStrings = new String[encryptedLength];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
    }
    private static long cipherKey;

  private static String decryptCall0(int encryptedIndex, long seedKey) {
    LinkageCell linked = LinkageCell.cells.get(0);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError ex) {
        linked = LinkageCell.keep(0, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, seedKey);
    } catch (Throwable ex) {
      throw LinkageCell.pass(ex);
    }
  }

  private static MethodHandle bootstrapHandle() {
    LinkageCell linked = LinkageCell.cells.get(1);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(RedisChannelListener.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException ex) {
        linked = LinkageCell.keep(1, null, LinkageCell.failure(ex));
      } catch (LinkageError ex) {
        linked = LinkageCell.keep(1, null, ex);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decryptType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decryptCall1(int encryptedIndex, long seedKey) {
    LinkageCell linked = LinkageCell.cells.get(2);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError ex) {
        linked = LinkageCell.keep(2, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, seedKey);
    } catch (Throwable ex) {
      throw LinkageCell.pass(ex);
    }
  }

  private static String decryptCall2(int encryptedIndex, long seedKey) {
    LinkageCell linked = LinkageCell.cells.get(3);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError ex) {
        linked = LinkageCell.keep(3, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, seedKey);
    } catch (Throwable ex) {
      throw LinkageCell.pass(ex);
    }
  }

  private static String decryptCall3(int encryptedIndex, long seedKey) {
    LinkageCell linked = LinkageCell.cells.get(4);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError ex) {
        linked = LinkageCell.keep(4, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, seedKey);
    } catch (Throwable ex) {
      throw LinkageCell.pass(ex);
    }
  }

  private static String decryptCall4(int encryptedIndex, long seedKey) {
    LinkageCell linked = LinkageCell.cells.get(5);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError ex) {
        linked = LinkageCell.keep(5, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, seedKey);
    } catch (Throwable ex) {
      throw LinkageCell.pass(ex);
    }
  }

  private static String decryptCall5(int encryptedIndex, long seedKey) {
    LinkageCell linked = LinkageCell.cells.get(6);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError ex) {
        linked = LinkageCell.keep(6, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, seedKey);
    } catch (Throwable ex) {
      throw LinkageCell.pass(ex);
    }
  }

  private static String decryptCall6(int encryptedIndex, long seedKey) {
    LinkageCell linked = LinkageCell.cells.get(7);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError ex) {
        linked = LinkageCell.keep(7, null, ex);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, seedKey);
    } catch (Throwable ex) {
      throw LinkageCell.pass(ex);
    }
  }

  private static final class LinkageCell {
    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(8);
    final Object value;
    final LinkageError error;

    LinkageCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static LinkageCell keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new LinkageCell(value, error));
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
        Object made = bootstrap.invokeWithArguments(args);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError) ex.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException) {
        error = new IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(ex.getMessage());
      }
      error.initCause(ex.getCause() == null ? ex : ex.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
      throw (T) error;
    }
  }
}
