package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

public class ChannelRegistrar3
  implements PluginEventRegistrar
{
  private static String[] decodedStrings2;
  private static int aliases;
  private static long keyPartOne;
  private static int keyU;
  private static int stringTableSize;
  private static long defaultC;
  private final nLoginBungee Services;
  private static int keyA;
  private static int keyB;
  private static int decodedStrings = Integer.reverse(-1);
  private static long keyE;
  private static long keyP;
  private static int asyncBit;
  private static String[] decryptedCache;
  private static int cacheSize;
  private static int timeout2;
  private static long defaultUnique;
  private static long defaultA;
  private static int defaultAsync;
  private static int keyD;
  private static long keyK;
  private static int handledCancel;
  
  static {
    aliases = 0 >>> 215 | 0 << ~215 + 1;
    keyP = Long.reverse(3634180153405713164L);
    defaultAsync = Integer.reverse(0);
    timeout2 = Integer.reverse(Integer.MIN_VALUE);
    defaultC = Long.reverse(-8759726021117891828L);
    keyE = Long.reverse(-5476377146882523136L);
    asyncBit = 8388608 >>> 119 | 8388608 << -119;
    keyD = Integer.reverse(Integer.MIN_VALUE);
    keyA = Integer.reverse(1073741824);
    keyB = Integer.reverse(-1);
    keyK = Long.reverse(3634180153405713164L);
    keyU = Integer.reverse(-1073741824);
    defaultA = Long.reverse(-8759726021117891828L);
    keyPartOne = Long.reverse(-5476377146882523136L);
    handledCancel = 16384 >>> 46 | 16384 << -46;
    cacheSize = Integer.reverse(536870912);
    stringTableSize = Integer.reverse(536870912);
    decryptedCache = new String[cacheSize];
    decodedStrings2 = new String[stringTableSize];
    loadStrings();
  }
  
  // Call-site bootstrap: binds to the static method named "a" of this class.
  private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
    try {
      final Class<ChannelRegistrar3> clazz = ChannelRegistrar3.class;
      final String s2 = new String(new byte[] { 97 }, StandardCharsets.UTF_8);
      final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)16, 69), ChannelRegistrar3.class.getClassLoader());
      final MutableCallSite mutableCallSite = new MutableCallSite(lookup.findStatic(clazz, s2, fromMethodDescriptorString).asType(methodType));
      return mutableCallSite;
    }
    catch (Exception ex) {
      throw new RuntimeException(StringDecoder7.F("", (byte)16, 70) + s + StringDecoder7.C("", (byte)16, 67) + methodType.toString(), ex);
    }
  }
  
  public ChannelRegistrar3(final nLoginBungee services) {
    super();
    this.Services = services;
  }
  
  @EventHandler
  public void registerListener2(final PluginMessageEvent pluginMessageEvent) {
    if (pluginMessageEvent.isCancelled()) {
      return;
    }
    final String tag = pluginMessageEvent.getTag();
    int channel = ChannelRegistrar3.decodedStrings;
    switch (tag.hashCode()) {
      case -1878167016: {
        if (tag.equals(siteString0(ChannelRegistrar3.aliases, ChannelRegistrar3.keyP))) {
          channel = ChannelRegistrar3.defaultAsync;
        }
        break;
      }
      case 1895367105: {
        if (tag.equals(siteString1(ChannelRegistrar3.timeout2, ChannelRegistrar3.defaultC ^ ChannelRegistrar3.keyE))) {
          channel = ChannelRegistrar3.asyncBit;
        }
        break;
      }
      default: {
        break;
      }
    }
    switch (channel) {
      case 0: {
        pluginMessageEvent.setCancelled(ChannelRegistrar3.keyD != 0);
        final Connection sender = pluginMessageEvent.getSender();
        if (!(sender instanceof ServerConnection)) {
          if (sender instanceof ProxiedPlayer) {
            final ProxiedPlayer proxiedPlayer = (ProxiedPlayer)sender;
            proxiedPlayer.disconnect(TextComponent.fromLegacyText(siteString2(ChannelRegistrar3.keyA & ChannelRegistrar3.keyB, ChannelRegistrar3.keyK)));
            ErrorLogger.log(proxiedPlayer.getName() + siteString3(ChannelRegistrar3.keyU, ChannelRegistrar3.defaultA ^ ChannelRegistrar3.keyPartOne));
          }
          return;
        }
        final Player2 resolve = this.Services.getPlayerHandler().resolve(pluginMessageEvent.getReceiver());
        final byte[] data = pluginMessageEvent.getData();
        this.Services.getChannelSender().send(resolve, data);
        break;
      }
      case 1: {
        final ConfigSection section = this.Services.getAuthManager().getAuthHandler().getSection();
        if (section == null) {
          return;
        }
        final Connection sender2 = pluginMessageEvent.getSender();
        if (!(sender2 instanceof ProxiedPlayer)) {
          return;
        }
        final boolean handle = section.getHandler().handle(this.Services.getPlayerHandler().resolve(sender2), pluginMessageEvent.getData());
        if (handle) {
          pluginMessageEvent.setCancelled(ChannelRegistrar3.handledCancel != 0);
          break;
        }
        break;
      }
      default: {
        break;
      }
    }
  }
  
  private static void loadStrings() {
    try {
      ChannelRegistrar3.defaultUnique = 3518896401449547361L;
      final long n = ChannelRegistrar3.defaultUnique ^ 0xef71b66b424ba37aL;
      final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      final byte[] key = new byte[8];
      key[0] = (byte)(n >>> 56);
      for (int i = 1; i < 8; ++i) {
        key[i] = (byte)(n << i * 8 >>> 56);
      }
      instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
      final int length = 1;
      for (int j = 0; j < length; ++j) {
        switch (j) {
          case 0: {
            ChannelRegistrar3.decodedStrings2[0] = StringDecoder7.D("", (byte)53, 68);
            ChannelRegistrar3.decodedStrings2[1] = StringDecoder7.B("", (byte)53, 66);
            ChannelRegistrar3.decodedStrings2[2] = StringDecoder7.E("", (byte)53, 69);
            ChannelRegistrar3.decodedStrings2[3] = StringDecoder7.C("", (byte)53, 67);
            continue;
          }
          case 1: {
            ChannelRegistrar3.decodedStrings2[0] = StringDecoder7.D("", (byte)53, 68);
            ChannelRegistrar3.decodedStrings2[1] = StringDecoder7.E("", (byte)53, 69);
            ChannelRegistrar3.decodedStrings2[2] = StringDecoder7.A("", (byte)53, 65);
            ChannelRegistrar3.decodedStrings2[3] = StringDecoder7.B("", (byte)53, 66);
            continue;
          }
          case 2: {
            ChannelRegistrar3.decodedStrings2[0] = StringDecoder7.D("", (byte)53, 68);
            continue;
          }
          case 4: {
            ChannelRegistrar3.decodedStrings2[0] = StringDecoder7.B("", (byte)53, 66);
            continue;
          }
        }
      }
      return;
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  // Decrypts the table entry at the given index once and caches the result.
  private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    final long n2 = seed ^ 0x2DL ^ 0xef71b66b424ba37aL;
    if (ChannelRegistrar3.decryptedCache[index] == null) {
        Cipher instance = null;
        SecretKeyFactory instance2 = null;
        try {
        instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        }
        catch (Exception ex) {
          throw new RuntimeException(StringDecoder7.F("", (byte)17, 70));
        }
        final byte[] key = new byte[8];
        key[0] = (byte)(n2 >>> 56);
        for (int i = 1; i < 8; ++i) {
          key[i] = (byte)(n2 << i * 8 >>> 56);
        }
        instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
        ChannelRegistrar3.decryptedCache[index] = new String(instance.doFinal(Base64.getDecoder().decode(ChannelRegistrar3.decodedStrings2[index])), StandardCharsets.UTF_8);
    }
    return ChannelRegistrar3.decryptedCache[index];
  }
  
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
    throw (T) t;
  }
  
  private static String siteString0(final int n, final long n2) {
    Linkage linkage = Linkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError linkageError) {
        linkage = Linkage.keep(0, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  
  private static MethodHandle bootstrapHandle() {
    Linkage linkage = Linkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ChannelRegistrar3.class, "", bootstrapType()), null);
      }
      catch (ReflectiveOperationException ex) {
        linkage = Linkage.keep(1, null, Linkage.failure(ex));
      }
      catch (LinkageError linkageError2) {
        linkage = Linkage.keep(1, null, linkageError2);
      }
    }
    return (MethodHandle)linkage.get();
  }
  
  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
  }
  
  private static MethodType siteType() {
    return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
  }
  
  private static String siteString1(final int p0, final long p1) {
    if (Linkage.cells.get(2) == null) {
      try {
        Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError value) {
        Linkage.keep(2, null, value);
      }
    }
    try {
        return (String)((CallSite)Linkage.cells.get(2).get()).getTarget().invokeExact(p0, p1);
    }
    catch (Throwable t) {
        throw Linkage.pass(t);
    }
  }
  
  private static String siteString2(final int p0, final long p1) {
    if (Linkage.cells.get(3) == null) {
      try {
        Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError value) {
        Linkage.keep(3, null, value);
      }
    }
    try {
        return (String)((CallSite)Linkage.cells.get(3).get()).getTarget().invokeExact(p0, p1);
    }
    catch (Throwable t) {
        throw Linkage.pass(t);
    }
  }
  
  private static String siteString3(final int p0, final long p1) {
    if (Linkage.cells.get(4) == null) {
      try {
        Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      }
      catch (LinkageError value) {
        Linkage.keep(4, null, value);
      }
    }
    try {
        return (String)((CallSite)Linkage.cells.get(4).get()).getTarget().invokeExact(p0, p1);
    }
    catch (Throwable t) {
        throw Linkage.pass(t);
    }
  }
  
  // Lazily linked call sites, one cell per site.
  private static final class Linkage
  {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
    final Object value;
    final LinkageError error;
    
    Linkage(final Object value, final LinkageError error) {
      super();
      this.value = value;
      this.error = error;
    }
    
    static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
      Linkage.cells.compareAndSet(n, null, new Linkage(o, linkageError));
      return Linkage.cells.get(n);
    }
    
    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }
    
    static Object site(final MethodHandle methodHandle, final Object... array) {
      try {
        final Object invokeWithArguments;
        if (!((invokeWithArguments = methodHandle.invokeWithArguments(array)) instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
          throw new WrongMethodTypeException();
        }
        return invokeWithArguments;
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
    
    static Object constant(final MethodHandle methodHandle, final Object... array) {
      try {
        if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
      }
      catch (Error error2) {
        throw error2;
      }
      catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
    
    static LinkageError failure(final ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError)ex.getCause();
      }
      LinkageError linkageError3 = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException) {
        linkageError3 = new IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof NoSuchMethodException) {
        linkageError3 = new NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof NoSuchFieldException) {
        linkageError3 = new NoSuchFieldError(ex.getMessage());
      }
      linkageError3.initCause((ex.getCause() == null) ? ex : ex.getCause());
      return linkageError3;
    }
    
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
      throw (T) t;
    }
  }
}
