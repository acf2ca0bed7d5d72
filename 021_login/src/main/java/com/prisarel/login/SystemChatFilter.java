package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerSystemChatMessage;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;

public class SystemChatFilter implements PacketSendListener {

  private static String[] decryptedCache;

  private static int cancelDefault;

  private static int keyIntE;

  private static int keyIntF;

  private static long keyLongB;

  private static int encryptedCacheSize;

  private static int cancelWhenNoPlayer = Integer.reverse(-2147483648);

  private static int decryptedCacheSize;

  private static int cancelOnKeyMatch;

  private static int keyIntD;

  private static long keyLongE;

  private static int keyIntG;

  private static long keyLongD;

  private static int maxQueuedMessages;

  private static String[] encryptedStrings;

  private static int keyIntC;

  private static int keyIntB;

  private static long keyLongA;
  static {
    SystemChatFilter.keyLongA = Long.reverse(-3891110078048108544L);
    SystemChatFilter.keyIntA = Integer.reverse(-2147483648);
    SystemChatFilter.keyLongB = Long.reverse(4841463301443447091L);
    SystemChatFilter.keyLongC = Long.reverse(-3891110078048108544L);
    SystemChatFilter.keyIntB = 0 >>> 63 | 0 << ~63 + 1;
    SystemChatFilter.keyIntC = 1024 >>> 233 | 1024 << -233;
    SystemChatFilter.keyIntD = Integer.reverse(-1);
    SystemChatFilter.keyLongD = Long.reverse(-8561249189611149005L);
    SystemChatFilter.keyIntE = (1610612736 >>> 29 | 1610612736 << -29) & ~0;
    SystemChatFilter.keyLongE = Long.reverse(4841463301443447091L);
    SystemChatFilter.keyLongF = Long.reverse(-3891110078048108544L);
    SystemChatFilter.emptyArgCount = Integer.reverse(0);
    SystemChatFilter.keyIntF = 4 >>> 128 | 4 << -128;
    SystemChatFilter.keyIntG = Integer.reverse(-1);
    SystemChatFilter.keyLongG = Long.reverse(-8561249189611149005L);
    SystemChatFilter.cancelOnKeyMatch = Integer.reverse(-2147483648);
    SystemChatFilter.maxQueuedMessages = 122880 >>> 109 | 122880 << ~109 + 1;
    SystemChatFilter.cancelDefault = Integer.reverse(-2147483648);
    SystemChatFilter.decryptedCacheSize = (1073741825 >>> 62 | 1073741825 << ~62 + 1) & ~0;
    SystemChatFilter.encryptedCacheSize = Integer.reverse(-1610612736);
    SystemChatFilter.decryptedCache = new String[SystemChatFilter.decryptedCacheSize];
    SystemChatFilter.encryptedStrings = new String[SystemChatFilter.encryptedCacheSize];
    SystemChatFilter.loadEncryptedStrings();
  }
  private static int keyIntA;
  private static void loadEncryptedStrings() {
    try {
      cipherKeyLong = -3704767264958313278L;
      long key = cipherKeyLong ^ 0x7D2A0B28E7DA0963L;
      final Cipher cipher = Cipher.getInstance(new String(
          new byte[] {
            (byte) (0x35 + 0xF), (byte) (0x3C + 0x9), (byte) (0x2F + 0x24), (byte) (0xF + 0x20),
            (byte) 0x43, (byte) (0xF + 0x33), (byte) (0x5 + 0x3E), (byte) 0x2F,
            (byte) (0x37 + 0x19), (byte) (0x10 + 0x3B), (byte) (0x8 + 0x3B), (byte) (0x2 + 0x51),
            (byte) (0x1F + 0x16), (byte) (0x24 + 0x2C), (byte) (0x58 + 0x9), (byte) (0x21 + 0x43),
            (byte) (0x12 + 0x52), (byte) (0x22 + 0x47), (byte) (0x5F + 0xF), (byte) (0x4C + 0x1B)
          },
          StandardCharsets.UTF_8));
      final SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(
              new String(
                  new byte[] {(byte) (0x21 + 0x23), (byte) (0x12 + 0x33), (byte) (0x2F + 0x24)},
                  StandardCharsets.UTF_8));
      // Spread the 64-bit key into 8 bytes, most significant first
      final byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int index = 1; index < 8; index++) {
        keyBytes[index] = (byte) (key << index * 8 >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      for (int i = 0; i < 1; i++) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.B("\u00e4\u0117\u0120\u011e\u0104\u00f9\u0126\u0128\u010a\u0122\u010c\u0129\u012a\u0130\u00f5\u0115\u0126\u0113\u0139\u0135\u013d\u012f\u00fb\u011c\u0113\u0112\u010c\u011d\u0130\u010e\u00ff\u0122\u0118\u012a\u0115\u0147\u012d\u011a\u010a\u0107\u0124\u0146\u012c\u0154\u0124\u0133\u011f\u0115\u0156\u0133\u012a\u013c\u0127\u014b\u0122\u0123",
                (byte) 24, 66);
            encryptedStrings[1] = StringDecoder7.B("\u0125\u0111\u010b\u00e4\u0107\u012b\u010f\u00ee\u012e\u0122\u00ff\u00fb\u0126\u00ec\u010d\u0126\u0134\u010c\u0126\u0139\u013d\u0105\u00f6\u013b\u0136\u0114\u013d\u011d\u0121\u0130\u00fc\u0103\u011a\u0119\u0108\u00fd\u0125\u0126\u014f\u0125\u0124\u012c\u0141\u0128\u0121\u0148\u0130\u0152\u0122\u0114\u0150\u0132\u0137\u014b\u0122\u0123",
                (byte) 24, 66);
            encryptedStrings[2] = StringDecoder7.C("\u0432\u0465\u046e\u046c\u0452\u0447\u0474\u0476\u0458\u0470\u045a\u0477\u0478\u047e\u0443\u0463\u0474\u0461\u0487\u0483\u048b\u047d\u0449\u046a\u0461\u0460\u045a\u046b\u047e\u045c\u044d\u0470\u0466\u0478\u0463\u0495\u047b\u0468\u0458\u0455\u0472\u0494\u047a\u04a2\u0472\u0481\u046d\u0463\u04a4\u0481\u0478\u048a\u0475\u0499\u0470\u0471",
                (byte) 24, 67);
            encryptedStrings[3] = StringDecoder7.B("\u0124\u012a\u0118\u0125\u011c\u0103\u011a\u00ec\u00e9\u00f9\u0130\u00f7",
                (byte) 24, 66);
            encryptedStrings[4] = StringDecoder7.C("\u044a\u046a\u0469\u044f\u0437\u0435\u043b\u0465\u043c\u045c\u047f\u0473\u0463\u047f\u0481\u0453\u0482\u0450\u0478\u0455\u0489\u0461\u0449\u047f\u0467\u0447\u0463\u0466\u0489\u045f\u046e\u0480\u0470\u046c\u0499\u0493\u0498\u0498\u049d\u049e\u049d\u045b\u0471\u0469\u047b\u049b\u045b\u0478\u0458\u0487\u0461\u0466\u0465\u0473\u0470\u0471",
                (byte) 24, 67);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.F("\u0509\u053c\u0545\u0543\u0529\u051e\u054b\u054d\u052f\u0547\u0531\u054e\u054f\u0555\u051a\u053a\u054b\u0538\u055e\u055a\u0562\u0554\u0520\u0541\u0538\u0537\u0531\u0542\u0555\u0533\u0524\u0547\u053d\u054f\u053a\u056c\u0552\u053f\u052f\u052c\u0549\u056b\u054f\u0558\u0557\u0547\u0533\u0557\u0552\u0571\u0537\u054e\u0556\u055a\u0547\u0548",
                (byte) 24, 70);
            encryptedStrings[1] = StringDecoder7.B("\u0125\u0111\u010b\u00e4\u0107\u012b\u010f\u00ee\u012e\u0122\u00ff\u00fb\u0126\u00ec\u010d\u0126\u0134\u010c\u0126\u0139\u013d\u0105\u00f6\u013b\u0136\u0114\u013d\u011d\u0121\u0130\u00fc\u0103\u011a\u0119\u0108\u00fd\u0125\u0126\u014f\u0125\u0124\u012c\u0142\u0133\u010f\u0146\u0130\u012d\u014f\u0136\u0154\u014d\u0114\u0148\u0153\u013d\u013a\u0151\u015f\u0141\u0124\u0131\u013e\u012f",
                (byte) 24, 66);
            encryptedStrings[2] = StringDecoder7.F("\u0509\u053c\u0545\u0543\u0529\u051e\u054b\u054d\u052f\u0547\u0531\u054e\u054f\u0555\u051a\u053a\u054b\u0538\u055e\u055a\u0562\u0554\u0520\u0541\u0538\u0537\u0531\u0542\u0555\u0533\u0524\u0547\u053d\u054f\u053a\u056c\u0552\u053f\u052f\u052c\u0549\u056b\u054f\u0545\u0576\u0535\u052d\u055a\u0552\u0552\u0570\u0575\u0580\u0580\u0547\u0548",
                (byte) 24, 70);
            encryptedStrings[3] = StringDecoder7.A("\u0106\u00e7\u0102\u0116\u0100\u00f8\u0119\u0118\u00fc\u010c\u0130\u00f7",
                (byte) 24, 65);
            encryptedStrings[4] = StringDecoder7.F("\u0521\u0541\u0540\u0526\u050e\u050c\u0512\u053c\u0513\u0533\u0556\u054a\u053a\u0556\u0558\u052a\u0559\u0527\u054f\u052c\u0560\u0538\u0520\u0556\u053e\u051e\u053a\u053d\u0560\u0536\u0545\u0557\u0547\u0543\u0570\u056a\u056f\u056f\u0574\u0575\u0574\u0532\u0549\u0547\u055a\u056c\u0539\u057a\u0553\u0537\u0559\u055b\u054e\u0580\u0547\u0548",
                (byte) 24, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("\u0469\u042f\u0436\u0432\u0455\u0467\u0433\u044c\u043d\u0469\u0456\u047f\u0472\u043c\u0456\u045a\u0485\u047b\u0462\u0440\u048a\u0453\u0450\u0451",
                (byte) 24, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.B("\u00f4\u0111\u0104\u00fd\u00ec\u011c\u0126\u0125\u0126\u0129\u0109\u00f1\u012d\u00fd\u0100\u0130\u00f3\u012f\u0106\u012d\u00f9\u010b\u010a\u0128\u0112\u00fd\u00fe\u0131\u011c\u012f\u0113\u0142",
                (byte) 24, 66);
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }
  private static long keyLongC;

  // Bootstrap for the string call sites; bootstrapHandle() finds it by the name "c".
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      final MethodHandle getter = lookup.findStatic(
          SystemChatFilter.class,
          new String(
              new byte[] {(byte) (0x61)},
              StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(
              StringDecoder7.C("\u04DC\u04FE\u0500\u04E0\u0504\u0523\u051B\u0531\u051D"
                  + "\u04EC\u052A\u0520\u052E\u0528\u04F1\u0516\u0538\u0537\u052F\u0535\u052F\u0504",
              (byte) 85, 67),
              SystemChatFilter.class.getClassLoader()));

      return new MutableCallSite(getter.asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("\u018c\u0199\u0198\u015b\u019b\u0197\u0192\u019b\u01a6\u0195\u0162\u01a0\u01a4\u019d\u01a0\u01a6\u0168\u04d5\u04f8\u04f8\u04f5\u04e4\u04da\u0508\u0500\u0508\u0504\u0508\u04f9\u0508\u0504\u04ff\u0183",
              (byte) 85, 66)
          + name
          + StringDecoder7.D("\u04ee", (byte) 85, 68)
          + type.toString(),
          e);
    }
  }

  // Looked up by the name "a" from c(); decrypts and caches the string at the given index.
  private static String a(final int number, final long key)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    long secretKey = key;

    long xorSeed = 0x53L;
    long effectiveKey = secretKey ^ xorSeed;

    long mixedKey = effectiveKey ^ 0x7D2A0B28E7DA0963L;
    if (SystemChatFilter.decryptedCache[number] == null) {
      final Cipher cipher;
      final SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(
            new byte[] {
              (byte) (0x14 + 0x30), (byte) (0x3E + 0x7), (byte) 0x53, (byte) (0x19 + 0x16),
              (byte) 0x43, (byte) (0x4 + 0x3E), (byte) (0x3C + 0x7), (byte) (0x13 + 0x1C),
              (byte) (0x31 + 0x1F), (byte) (0x23 + 0x28), (byte) (0x2C + 0x17), (byte) (0x9 + 0x4A),
              (byte) (0x14 + 0x21), (byte) (0xC + 0x44), (byte) (0x5F + 0x2), (byte) (0x44 + 0x20),
              (byte) (0x53 + 0x11), (byte) (0x6 + 0x63), (byte) (0x13 + 0x5B), (byte) (0x65 + 0x2)
            },
            StandardCharsets.UTF_8));
        keyFactory =
            SecretKeyFactory.getInstance(
                new String(
                    new byte[] {(byte) (0x21 + 0x23), (byte) (0x12 + 0x33), (byte) 0x53},
                    StandardCharsets.UTF_8));
      } catch (Exception ignored) {
        throw new RuntimeException(StringDecoder7.A(
            "\u0190\u019D\u019C\u015F\u019F\u019B\u0196\u019F\u01AA\u0199\u0166\u01A4\u01A8\u01A1\u01A4\u01AA\u016C\u04D9\u04FC\u04FC\u04F9\u04E8\u04DE\u050C\u0504\u050C\u0508\u050C\u04FD\u050C\u0508\u0503",
            (byte) 87, 65));
      }
      final byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (mixedKey >>> 56);
      for (int index = 1; index < 8; index++) {
        keyBytes[index] = (byte) (mixedKey << index * 8 >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      SystemChatFilter.decryptedCache[number] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[number])),
              StandardCharsets.UTF_8);
    }
    return SystemChatFilter.decryptedCache[number];
  }

  private static int messagePrefixKey = 0 >>> 105 | 0 << ~105 + 1;

  private static int emptyArgCount;

  private static long keyLongF;

  private static long keyLongG;


  private static long messagePrefixSeed = Long.reverse(4841463301443447091L);

  private static long cipherKeyLong;
  final ServiceHolder services;

  @Override
  public void onPacketSend(PacketSendEvent event) {
    if (!PluginSettings.FILTER_SYSTEM_CHAT.asBoolean()) {
      return;
    }

    Object player = event.getPlayer();
    if (player == null) {
      event.setCancelled(cancelWhenNoPlayer != 0 ? true : false);
      return;
    }

    ClientSession session = services.parent.getSessionManager().getSession(player);
    LoginSessionCache cache = services.parent.getFactory().getCache(session);
    if (cache == null) {
      return;
    }

    if (cache.getDefault().is(AuthPhase.AUTHENTICATED)) return;

    WrapperPlayServerSystemChatMessage message;
    try {
      message = new WrapperPlayServerSystemChatMessage(event);
    } catch (Throwable t) {
      // Outside debug mode an unreadable packet is logged without its stack trace
      if (!Logger.isDebug() && t instanceof IllegalArgumentException) {
        Logger.warn(linkedString0(keyIntC & keyIntD, keyLongD)
            + session.getName() + linkedString1(keyIntE, keyLongE ^ keyLongF)
            + t.getMessage(), new Object[emptyArgCount]);
      } else {
        Logger.error(linkedString2(messagePrefixKey, messagePrefixSeed ^ SystemChatFilter.keyLongA)
            + session.getName() + linkedString3(keyIntA, keyLongB ^ keyLongC), t, new Object[keyIntB]);
      }
      return;
    }

    // Overlay messages are not filtered
    if (message.isOverlay()) return;

    Component content = message.getMessage();
    if (content instanceof TranslatableComponent) {
      TranslatableComponent translatableComponent = (TranslatableComponent) content;
      if (linkedString4(keyIntF & keyIntG, keyLongG).equals(translatableComponent.key())) {
        event.setCancelled(cancelOnKeyMatch != 0 ? true : false);
        return;
      }
    }

    List<Component> messages = cache.computeEntry(SessionKey.QUEUED_MESSAGES, s -> new ArrayList<>());
    if (messages.size() < maxQueuedMessages) messages.add(content);
    event.setCancelled(cancelDefault != 0 ? true : false);
  }

  @Generated
  SystemChatFilter(final ServiceHolder services) {
    this.services = services;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Caches the linked call sites and the bootstrap handle, or the error met while linking them
  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error){ this.value = value; this.error = error; }

    static CallSiteLinkage keep(int cell, Object value, LinkageError error){
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    Object get(){
      if(error != null) throw error;
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args){
      try{
        Object o = bootstrap.invokeWithArguments(args);
        if(!(o instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
        if(!((CallSite) o).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
        return o;
      }catch(Error error){
        throw error;
      }catch(Throwable cause){
        throw new BootstrapMethodError(cause);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args){
      try{
        if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      }catch(Error error){
        throw error;
      }catch(Throwable cause){
        throw new BootstrapMethodError(cause);
      }
    }

    static LinkageError failure(ReflectiveOperationException ex){
      if(ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
      LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
      if(ex instanceof IllegalAccessException) result = new IllegalAccessError(ex.getMessage());
      if(ex instanceof NoSuchMethodException) result = new NoSuchMethodError(ex.getMessage());
      if(ex instanceof NoSuchFieldException) result = new NoSuchFieldError(ex.getMessage());
      result.initCause(ex.getCause() == null ? ex : ex.getCause());
      return result;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable cause) throws T{
      throw (T) cause;
    }
  }

  private static MethodHandle bootstrapHandle(){
    CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
    if(cached == null){
      MethodHandle handle = null;
      LinkageError error = null;
      try{
        handle = MethodHandles.lookup().findStatic(SystemChatFilter.class, "c", bootstrapType());
      }catch(ReflectiveOperationException ex){
        error = CallSiteLinkage.failure(ex);
      }catch(LinkageError ex){
        error = ex;
      }
      cached = CallSiteLinkage.keep(1, handle, error);
    }
    return (MethodHandle) cached.get();
  }

  private static MethodType bootstrapType(){
    return MethodType.methodType(java.lang.Object.class, MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class);
  }

  private static MethodType stringSiteType(){
    return MethodType.methodType(java.lang.String.class, int.class, long.class);
  }

  private static String linkedString0(int key, long marker){
    CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
    if(cached == null){
      Object value = null;
      LinkageError error = null;
      try{
        value = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType());
      }catch(LinkageError ex){
        error = ex;
      }
      cached = CallSiteLinkage.keep(0, value, error);
    }
    try{
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, marker);
    }catch(Throwable cause){
      throw CallSiteLinkage.<RuntimeException>pass(cause);
    }
  }

  private static String linkedString1(int key, long marker){
    CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
    if(cached == null){
      Object value = null;
      LinkageError error = null;
      try{
        value = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType());
      }catch(LinkageError ex){
        error = ex;
      }
      cached = CallSiteLinkage.keep(2, value, error);
    }
    try{
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, marker);
    }catch(Throwable cause){
      throw CallSiteLinkage.<RuntimeException>pass(cause);
    }
  }

  private static String linkedString2(int key, long marker){
    CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
    if(cached == null){
      Object value = null;
      LinkageError error = null;
      try{
        value = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType());
      }catch(LinkageError ex){
        error = ex;
      }
      cached = CallSiteLinkage.keep(3, value, error);
    }
    try{
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, marker);
    }catch(Throwable cause){
      throw CallSiteLinkage.<RuntimeException>pass(cause);
    }
  }

  private static String linkedString3(int key, long marker){
    CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
    if(cached == null){
      Object value = null;
      LinkageError error = null;
      try{
        value = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType());
      }catch(LinkageError ex){
        error = ex;
      }
      cached = CallSiteLinkage.keep(4, value, error);
    }
    try{
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, marker);
    }catch(Throwable cause){
      throw CallSiteLinkage.<RuntimeException>pass(cause);
    }
  }

  private static String linkedString4(int key, long marker){
    CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
    if(cached == null){
      Object value = null;
      LinkageError error = null;
      try{
        value = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType());
      }catch(LinkageError ex){
        error = ex;
      }
      cached = CallSiteLinkage.keep(5, value, error);
    }
    try{
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, marker);
    }catch(Throwable cause){
      throw CallSiteLinkage.<RuntimeException>pass(cause);
    }
  }

}
