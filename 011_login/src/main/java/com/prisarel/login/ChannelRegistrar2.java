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

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class ChannelRegistrar2 extends CryptoHandler<AbstractLoaderPlugin> {
    private static int flagB = Integer.reverse(0);
    private static long seedG;
    private static long seedI;
    private static int sizeN;
    private static long seedO;
    private static long seedP;
    private static int offsetQ;
    private static long seedR;
    private static int flagS;
    private static long seedT;
    private static int sizeU;
    private static int sizeV;
    private static String[] decodedStrings;
    private static String[] encryptedStrings5;
    private static long keyE;

    @Override
    public void handle(Object context, Object arg) {
      if (arg != null) {
        if (arg instanceof PluginMessageListener) {
          if (context instanceof String) {
            String channel = (String) context;

            Plugin plugin = this.context.getPlugin();
            Messenger messenger = plugin.getServer().getMessenger();

                if (!messenger.isOutgoingChannelRegistered(plugin, channel)) {
                    messenger.registerOutgoingPluginChannel(plugin, channel);
                }

                if (!messenger.isIncomingChannelRegistered(plugin, channel)) {
                    messenger.registerIncomingPluginChannel(plugin, channel, (PluginMessageListener) arg);
                }

            } else {
                throw new IllegalArgumentException(linkSite2(offsetQ, seedR));
            }
        } else {
          throw new IllegalArgumentException(linkSite1(sizeN, seedO ^ seedP) + arg.getClass().getCanonicalName());
        }
      } else {
        throw new IllegalArgumentException(linkSite0(flagB, seedG ^ seedI));
      }
    }

    @Override
    public void acknowledge(Object var) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void release(Object context) {
      if (context instanceof String) {
        String channel = (String) context;

        Plugin plugin = this.context.getPlugin();
        Messenger messenger = plugin.getServer().getMessenger();
            messenger.unregisterIncomingPluginChannel(plugin, channel);
            messenger.unregisterOutgoingPluginChannel(plugin, channel);
        } else {
            throw new IllegalArgumentException(linkSite3(flagS, seedT));
        }

    }

    public ChannelRegistrar2(AbstractLoaderPlugin context) {
        super(context);
    }

    // Resolved by name through the call-site bootstrap.
    private static String a(int index, long L) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyN = L;
        long key = keyN ^ 0x69L ^ 0x2A374B1B85E24CE2L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

              } catch (Exception e) {
          throw new RuntimeException(StringDecoder7.C("", (byte) 76, 67));
              }
            byte[] deskey = new byte[8];
            deskey[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                deskey[i] = (byte) (int) (key << (i * 8) >>> 56);
            }
          DESKeySpec desKeySpec = new DESKeySpec(deskey);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings5[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            keyE = -4578681398979949835L;
            long key = keyE ^ 0x2A374B1B85E24CE2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] deskey = new byte[8];
            deskey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                deskey[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(deskey);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            int batches = 1;
            for (int batch = 0; batch < batches; batch++) {
                switch (batch) {
                    case 4:
                        encryptedStrings5[0] = StringDecoder7.A("", (byte) 60, 65);
                        break;
                    case 2:
                        encryptedStrings5[0] = StringDecoder7.F("", (byte) 60, 70);
                        break;
                    case 0:
                        encryptedStrings5[0] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings5[1] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings5[2] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings5[3] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 1:
                        encryptedStrings5[0] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings5[1] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings5[2] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings5[3] = StringDecoder7.D("", (byte) 60, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
          return new MutableCallSite(lookup.findStatic(ChannelRegistrar2.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 62, 67), ChannelRegistrar2.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
          throw new RuntimeException(StringDecoder7.D("", (byte) 62, 68) + name + StringDecoder7.E("", (byte) 62, 69) + type.toString(), exception);
        }
    }

  static {
    seedG = Long.reverse(-5813803713189204477L);
    seedI = Long.reverse(-7638104968020361216L);
    sizeN = Integer.reverse((1 << 31));
    seedO = Long.reverse(-5813803713189204477L);
    seedP = Long.reverse(-7638104968020361216L);
    offsetQ = 256 >>> 231 | 256 << ~231 + 1;
    seedR = Long.reverse(4130144264044850691L);
    flagS = Integer.reverse(-1073741824);
    seedT = Long.reverse(4130144264044850691L);
    sizeU = Integer.reverse(1 << 29);
    sizeV = Integer.reverse(1 << 29);
    decodedStrings = new String[sizeU];
    encryptedStrings5 = new String[sizeV];
    initStrings();
  }

  private static String linkSite0(int index, long l) {
    CallSiteLinkage v = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
    if (v == null) {
      try {
        Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkSiteType());
        v = CallSiteLinkage.keep(0, site, null);
      } catch (LinkageError l2) {
        v = CallSiteLinkage.keep(0, null, l2);
      }
    }
    try {
      return (String) ((CallSite) v.get()).getTarget().invokeExact(index, l);
    } catch (Throwable sb) {
      throw CallSiteLinkage.pass(sb);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage crc = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
    if (crc == null) {
      try {
        MethodHandle s = MethodHandles.lookup().findStatic(ChannelRegistrar2.class, "", bootstrapType());
        crc = CallSiteLinkage.keep(1, s, null);
      } catch (ReflectiveOperationException nonLinkage) {
        crc = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(nonLinkage));
      } catch (LinkageError l) {
        crc = CallSiteLinkage.keep(1, null, l);
      }
    }
    MethodHandle t = (MethodHandle) crc.get();
    return t;
  }

  private static MethodType bootstrapType() {
    Class<?>[] wrongc = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, wrongc);
  }

  private static MethodType linkSiteType() {
    Class<?>[] f = new Class<?>[] { int.class, long.class };
    return MethodType.methodType(String.class, f);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable r) throws T {
    throw (T) r;
  }

  private static String linkSite1(int ref, long jmp) {
    CallSiteLinkage sneaky = (CallSiteLinkage) CallSiteLinkage.cells.get(2);
    if (sneaky == null) {
      try {
        Object conformed = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkSiteType());
        sneaky = CallSiteLinkage.keep(2, conformed, null);
      } catch (LinkageError rel) {
        sneaky = CallSiteLinkage.keep(2, null, rel);
      }
    }
    try {
      return (String) ((CallSite) sneaky.get()).getTarget().invokeExact(ref, jmp);
    } catch (Throwable p) {
      throw CallSiteLinkage.pass(p);
    }
  }

  private static String linkSite2(int ordinal, long method) {
    CallSiteLinkage anchor9 = (CallSiteLinkage) CallSiteLinkage.cells.get(3);
    if (anchor9 == null) {
      try {
        Object finalCaller = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkSiteType());
        anchor9 = CallSiteLinkage.keep(3, finalCaller, null);
      } catch (LinkageError finalEx) {
        anchor9 = CallSiteLinkage.keep(3, null, finalEx);
      }
    }
    try {
      return (String) ((CallSite) anchor9.get()).getTarget().invokeExact(ordinal, method);
    } catch (Throwable safeEx2) {
      throw CallSiteLinkage.pass(safeEx2);
    }
  }

  private static String linkSite3(int index, long key) {
    CallSiteLinkage callSiteLinkage = (CallSiteLinkage) CallSiteLinkage.cells.get(4);
    if (callSiteLinkage == null) {
      try {
        Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkSiteType());
        callSiteLinkage = CallSiteLinkage.keep(4, callSite, null);
      } catch (LinkageError q) {
        callSiteLinkage = CallSiteLinkage.keep(4, null, q);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static final class CallSiteLinkage {
    static final int LINKS = 5;
    static final AtomicReferenceArray cells = new AtomicReferenceArray(LINKS);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return (CallSiteLinkage) cells.get(index);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle boot, Object... args) {
      try {
        Object made = boot.invokeWithArguments(args);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        CallSite cs = (CallSite) made;
        if (!cs.getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error terminal) {
        throw terminal;
      } catch (Throwable l) {
        throw new BootstrapMethodError(l);
      }
    }

    static Object constant(MethodHandle boot, Object... args) {
      try {
        if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        Class<?> expected = (Class<?>) args[2];
        Object made = boot.invokeWithArguments(args);
        return MethodHandles.identity(expected).invoke(made);
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static LinkageError failure(ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError) {
        return (LinkageError) cause.getCause();
      }
      LinkageError l = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException) {
        l = new IllegalAccessError(cause.getMessage());
      }
      if (cause instanceof NoSuchMethodException) {
        l = new NoSuchMethodError(cause.getMessage());
      }
      if (cause instanceof NoSuchFieldException) {
        l = new NoSuchFieldError(cause.getMessage());
      }
      l.initCause(cause.getCause() == null ? cause : cause.getCause());
      return l;
    }

    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }
}
