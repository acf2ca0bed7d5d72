package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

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

public class ProxyLoginHandler extends AbstractLoginSession {
  private final nLoginVelocity proxy;
  private final LoginChannelType channelType;
  private static int dataMask = 4194304 >>> 83 | 4194304 << -83;

  @Override
  public SchedulerBridge getDatabase() {
    return new VelocityLoginController(this.proxy, this.channelType);
  }

  public ProxyLoginHandler(nLoginVelocity plugin) {
    super(plugin);
    this.proxy = plugin;
    this.channelType = new LoginChannelType(plugin);
  }

  @Override
  public void onRun() {
    PluginChannelManager manager = this.proxy.getChannelManager();
    manager.receive(this.proxy.getPrimaryChannel());
    manager.receive(this.proxy.getSecondaryChannel());
  }

  // Bootstrap that links the call sites below to the string decryption method "a".
  private static Object bootstrap(
      MethodHandles.Lookup lookup, String name, MethodType type)  {
    try {
      return new MutableCallSite(
          lookup.findStatic(
              ProxyLoginHandler.class,
              new String(new byte[] {97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)94, 69),
                  ProxyLoginHandler.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.C("", (byte)94, 67)
              + name
              + StringDecoder7.E("", (byte)94, 69)
              + type.toString(),
          e);
    }
  }

  @Override
  public void shutdown() {
    super.shutdown();
    if (BuildFlags.keyMaskAA.isEnabled()
        && this.proxy.getServer().getConfiguration().shouldPreventClientProxyConnections()) {
      String version = this.proxy.getServer().getVersion().getName();
      String sep = decryptSite0(lookupIndex, messageKeyA ^ messageKeyB);
      if (LoginMessages.isEnabled()) {
        ErrorLogger.log(decryptSite1(openMask & openSeedMask, openKey) + sep
            + decryptSite2(prefixMask & separatorMask, lineKey) + version
            + decryptSite3(suffixMask, keyMaskV));
        ErrorLogger.log(decryptSite4(wrapMask, prefixKey ^ lengthKey));
      } else {
        ErrorLogger.log(decryptSite5(innerMask, closeKey ^ colonKey) + sep
            + decryptSite6(lengthMask & flagMask, nameKey) + version
            + decryptSite7(colonMask, pairKeyA ^ pairKeyB));
        ErrorLogger.log(decryptSite8(dataMask, suffixPadKey));
      }
    }
  }

  @Override
  public void onPrepare() {
    PluginChannelManager manager = this.proxy.getChannelManager();
    manager.onResult(this.proxy.getPrimaryChannel(), this.channelType);
    manager.onResult(this.proxy.getSecondaryChannel(), this.channelType);
    this.proxy.registerListener(new PreLoginListener(this.proxy, this.proxy.getCore()), new ResultConsumer[0]);
    this.proxy.registerListener(new VelocityLoginListener(this.proxy, this.proxy.getCore()), new ResultConsumer[0]);
    this.proxy.registerListener(new AuthListener(this.proxy, this.proxy.getCore()), new ResultConsumer[0]);
  }

  @Override
  public nLoginAPI getApi() {
    return new NLoginApiImpl(this.proxy.getCore());
  }

  @Override
  public StringDecryptor getMessages() {
    return new StringDecryptor(this.proxy.getCore());
  }
   // Lazily links and caches the call sites used by the decryptSite methods.
   private static final class CallSiteCache {
     static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
     final Object value;
     final LinkageError error;
     CallSiteCache(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
     }
     static CallSiteCache keep(int cell, Object value, LinkageError error) {
        cells.compareAndSet(cell, null, new CallSiteCache(value, error));
        return cells.get(cell);
     }
     Object get() {
        if (this.error != null) {
           throw this.error;
        } else {
           return this.value;
        }
     }
     static Object site(MethodHandle bootstrap, Object... args) {
        try {
           Object result = bootstrap.invokeWithArguments(args);
           if (!(result instanceof CallSite)) {
              throw new ClassCastException();
           } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
              throw new WrongMethodTypeException();
           } else {
              return result;
           }
        } catch (Error error) {
           throw error;
        } catch (Throwable thrown) {
           throw new BootstrapMethodError(thrown);
        }
     }
     static Object constant(MethodHandle bootstrap, Object... args) {
        try {
           if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
              return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
           } else {
              throw new BootstrapMethodError();
           }
        } catch (Error error) {
           throw error;
        } catch (Throwable thrown) {
           throw new BootstrapMethodError(thrown);
        }
     }
     static LinkageError failure(ReflectiveOperationException cause) {
        if (cause.getCause() instanceof LinkageError) {
           return (LinkageError) cause.getCause();
        } else {
           LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
           if (cause instanceof IllegalAccessException) {
              error = new IllegalAccessError(cause.getMessage());
           }
           if (cause instanceof NoSuchMethodException) {
              error = new NoSuchMethodError(cause.getMessage());
           }
           if (cause instanceof NoSuchFieldException) {
              error = new NoSuchFieldError(cause.getMessage());
           }
           error.initCause(cause.getCause() == null ? cause : cause.getCause());
           return error;
        }
     }
     static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
    throw (T) thrown;
     }
   }
   private static long nameKey = Long.reverse(-3600863499575495734L);
   private static long openKey = Long.reverse(-3600863499575495734L);
   private static int openMask = Integer.reverse(Integer.MIN_VALUE);
   private static int prefixMask = (2097152 >>> 116 | 2097152 << ~116 + 1) & ~0;
   private static int separatorMask = Integer.reverse(-1);
   private static long lineKey = Long.reverse(-3600863499575495734L);
   private static int suffixMask = Integer.reverse(-1073741824);
   private static long keyMaskV = Long.reverse(-3600863499575495734L);
   private static int wrapMask = 134217728 >>> 153 | 134217728 << ~153 + 1;
   private static long prefixKey = Long.reverse(-1295020490361801782L);
   private static long lengthKey = Long.reverse(2305843009213693952L);
   private static long messageKeyA = Long.reverse(-1295020490361801782L);
   private static long messageKeyB = Long.reverse(2305843009213693952L);
   private static int innerMask = Integer.reverse(-1610612736);
   private static long closeKey = Long.reverse(-1295020490361801782L);
   private static long colonKey = Long.reverse(2305843009213693952L);
   private static int lengthMask = -1073741824 >>> 29 | -1073741824 << -29;
   private static int flagMask = Integer.reverse(-1);
   private static int colonMask = 112 >>> 196 | 112 << -196;
   private static long pairKeyA = Long.reverse(-1295020490361801782L);
   private static long pairKeyB = Long.reverse(2305843009213693952L);
   private static long suffixPadKey = Long.reverse(-3600863499575495734L);
   private static int cacheSize = Integer.reverse(-1879048192);
   private static int stringCount = (18 >>> 33 | 18 << -33) & ~0;
   private static String[] decryptedCache = new String[cacheSize];
   private static String[] encryptedStrings = new String[stringCount];
   private static long seedKey;
   private static int lookupIndex = Integer.reverse(0);
   private static int openSeedMask = Integer.reverse(-1);

   // Looked up by the name "a" from the bootstrap method.
   private static String a(int index, long seed)
         throws InvalidAlgorithmParameterException,
         InvalidKeyException,
         InvalidKeySpecException,
         BadPaddingException,
         IllegalBlockSizeException {
      long key = seed ^ 4L ^ 0x46967b4303b4899cL;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 34, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }

         cipher.init(
            Cipher.DECRYPT_MODE,
            factory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[8])
         );
         decryptedCache[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8
         );
      }

      return decryptedCache[index];
   }

   private static void initDecoders() {
      try {
         seedKey = 6039191815772758135L;
         long key = seedKey ^ 0x46967b4303b4899cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }

         cipher.init(
            Cipher.DECRYPT_MODE,
            factory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[8])
         );
         int stepCount = 1;

         for (int step = 0; step < stepCount; ++step) {
            switch (step) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 95, 69);
                  encryptedStrings[1] = StringDecoder7.E("", (byte) 95, 69);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 95, 66);
                  encryptedStrings[3] = StringDecoder7.A("", (byte) 95, 65);
                  encryptedStrings[4] = StringDecoder7.A("", (byte) 95, 65);
                  encryptedStrings[5] = StringDecoder7.E("", (byte) 95, 69);
                  encryptedStrings[6] = StringDecoder7.E("", (byte) 95, 69);
                  encryptedStrings[7] = StringDecoder7.E("", (byte) 95, 69);
                  encryptedStrings[8] = StringDecoder7.F("", (byte) 95, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 95, 70);
                  encryptedStrings[1] = StringDecoder7.B("", (byte) 95, 66);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 95, 66);
                  encryptedStrings[3] = StringDecoder7.F("", (byte) 95, 70);
                  encryptedStrings[4] = StringDecoder7.D("", (byte) 95, 68);
                  encryptedStrings[5] = StringDecoder7.F("", (byte) 95, 70);
                  encryptedStrings[6] = StringDecoder7.D("", (byte) 95, 68);
                  encryptedStrings[7] = StringDecoder7.D("", (byte) 95, 68);
                  encryptedStrings[8] = StringDecoder7.D("", (byte) 95, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 95, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 95, 66);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      initDecoders();
   }

   private static String decryptSite0(int index, long seed) {
      CallSiteCache cache = CallSiteCache.cells.get(0);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               0,
               CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache cache = CallSiteCache.cells.get(1);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(ProxyLoginHandler.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException e) {
            cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle) cache.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, types);
   }

   private static MethodType decryptType() {
      Class<?>[] types = {int.class, long.class};
      return MethodType.methodType(String.class, types);
   }

   private static String decryptSite1(int index, long seed) {
      CallSiteCache cache = CallSiteCache.cells.get(2);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               2,
               CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decryptSite2(int index, long seed) {
      CallSiteCache cache = CallSiteCache.cells.get(3);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               3,
               CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decryptSite3(int index, long seed) {
      CallSiteCache cache = CallSiteCache.cells.get(4);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               4,
               CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decryptSite4(int index, long seed) {
      CallSiteCache cache = CallSiteCache.cells.get(5);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               5,
               CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decryptSite5(int index, long seed) {
      CallSiteCache cache = CallSiteCache.cells.get(6);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               6,
               CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decryptSite6(int index, long seed) {
      CallSiteCache cache = CallSiteCache.cells.get(7);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               7,
               CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decryptSite7(int index, long seed) {
      CallSiteCache cache = CallSiteCache.cells.get(8);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               8,
               CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decryptSite8(int index, long seed) {
      CallSiteCache cache = CallSiteCache.cells.get(9);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               9,
               CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }
}
