/*
 * Intercepts client chat-command packets through ProtocolLib and either cancels them or rewrites
 * their text before higher-priority listeners run. When the core account store cannot find a
 * player's account, the packet is cancelled. Otherwise the trimmed command gets a prefix, goes
 * through ProtocolPacketHandler.localizeFor, and is written back into the same string slot of the
 * packet. Every numeric switch, index and array size is a static field fixed in the static
 * initializer, which runs before the constructor can call chatTypes. A null localization result
 * cancels the packet and writes a replacement string from decryptSite, which links a
 * MutableCallSite on first use and reaches the caching method a through it.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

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

import org.bukkit.entity.Player;

/**
 * Listens at LOWEST priority for CHAT_COMMAND only, and keeps the owning plugin for account and
 * core lookups.
 */
public class ChatCommandListener extends PacketAdapter {

    private static int typeCount;

private static int encryptedCount, typeIndex, cacheSize;

private static long cipherKeyLow;

private static int siteIndex;


private static long cipherKey;

private static int stringIndex;

private static String[] decryptCache, encryptedStrings;

private static int cancelWhenNull, cancelWhenUnregistered;

private static long cipherKeyHigh;

static {
  // Rotates 4096 right by 140 mod 32 = 12 bits, which gives 1, so the unregistered check in
  // onPacketReceiving cancels the packet.
  cancelWhenUnregistered=(4096>>>140 | 4096<<~140+1);
  stringIndex=(0>>>61| 0<<-61)&~0;
  prefixChar=(24064>>>201| 24064<<-201);
  // Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0 and gives 1, while
  // Integer.reverse(0) stays 0; the same two forms set the other counts and indices below.
  cancelWhenNull=Integer.reverse(Integer.MIN_VALUE);
  siteIndex=Integer.reverse(0);
  cipherKeyHigh=Long.reverse(5935584442250622465L);
  cipherKeyLow=Long.reverse(7349874591868649472L);
  charIndex=Integer.reverse(0);
  // Rotates to the same value as prefixChar, so the check in onPacketReceiving tests for the
  // character that was just prepended.
  charMatch=(-2147483625>>>95 | -2147483625<<~95+1);
  // 2^20 rotated right by 20 gives 1, so the substring drops exactly one leading character.
  substringStart=(1048576>>>212| 1048576<<-212);
  writeIndex=(0>>>199| 0<<-199)&~0;
  cacheSize=(32768>>>15| 32768<<~15+1)&~0;
  encryptedCount=Integer.reverse(Integer.MIN_VALUE);
  // cacheSize and encryptedCount are both 1, so index 0 is the only valid argument for decryptSite
  // and a.
  decryptCache=new String[cacheSize];
  encryptedStrings=new String[encryptedCount];
  typeCount=Integer.reverse(Integer.MIN_VALUE);
  typeIndex=Integer.reverse(0);
  // Must come after the arrays are created, because it stores into encryptedStrings[0].
  initEncryptedStrings();
}private static void initEncryptedStrings(){try{
   cipherKey = -9191999240581744054L;
   long key = cipherKey ^ 0x6dfcc01f4f402f13L;
   Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (25 + 44),
       (byte) (43 + 40), 47, (byte) (47 + 20), (byte) (56 + 10), 67, (byte) (40 + 7), (byte) (27 + 53),
       (byte) (69 + 6), (byte) (24 + 43), (byte) (33 + 50), (byte) (15 + 38), (byte) (52 + 28),
       (byte) (29 + 68), (byte) (10 + 90), (byte) (59 + 41), (byte) (11 + 94), (byte) (93 + 17),
       (byte) (73 + 30)}, StandardCharsets.UTF_8));
   SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (53 + 30)},
       StandardCharsets.UTF_8));
   byte[] keyBytes = new byte[8];
   // Splits key into eight bytes, most significant first: a left shift by i*8 followed by an
   // unsigned right shift by 56 isolates byte i.
   keyBytes[0] = (byte) (key >>> 56);
   for (int i = 1; i < 8; i++) {
     keyBytes[i] = (byte) (key << i * 8 >>> 56);
   }
   cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
   // With nIter at 1 the loop body runs once with i = 0, so the first branch fills
   // encryptedStrings[0].
   int nIter = 1;
   for (int i = 0; i < nIter; i++) {
     switch (i) {
       case 0:
         encryptedStrings[0] = StringDecoder7.E("\u053e\u0515\u04fa\u051b\u0544\u0506\u0515\u054a\u0522\u0525\u0514\u0511"
         , (byte)13,69);
         break;
       case 1:
         encryptedStrings[0] = StringDecoder7.C("\u0420\u0408\u0422\u0442\u044f\u044c\u045a\u0452\u044a\u0448\u045d\u0424"
         , (byte)13,67);
         break;
       case 2:
         encryptedStrings[0] = StringDecoder7.E("\u0514\u0522\u0532\u0505\u0522\u051f\u0522\u0500\u0522\u051b\u053e\u0511"
         , (byte)13,69);
         break;
       case 4:
         encryptedStrings[0] = StringDecoder7.A("\u00ef\u0107\u0113\u0111\u0101\u00e0\u010f\u00d3\u00f1\u00d9\u00d2\u010e\u00fe\u00fb\u0114\u0114\u010d\u00ec\u011e\u00f2\u00e1\u00ef\u00ec\u00ed"
         , (byte)13,65);
         break;
       default:
         break;
     }
   }
}
 catch (Throwable e) {
  // Any crypto exception escapes unchecked through rethrow and fails class initialization.
  throw rethrow(e);
}}

  // Throws the given throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private final nLoginBukkit plugin;

  /**
   * The super call registers the listener under the plugin's loader for the types returned by
   * chatTypes.
   */
  public ChatCommandListener(nLoginBukkit plugin) {
    super(
        params()
            .plugin(plugin.getLoader())
            .listenerPriority(ListenerPriority.LOWEST)
            .types(chatTypes()));
    this.plugin = plugin;
  }

  private static PacketType[] chatTypes() {
    // typeCount is 1 and typeIndex is 0, so the array holds exactly CHAT_COMMAND.
    PacketType[] types = new PacketType[typeCount];
    types[typeIndex] = PacketType.Play.Client.CHAT_COMMAND;
    return types;
  }

  /**
   * Leaves cancelled events and events without a player alone; every packet that passes the empty
   * check has its text written back.
   */
  public void onPacketReceiving(PacketEvent event) {
    if (event.isCancelled()) return;
    Player player = event.getPlayer();
    if (player == null) return;

    AccountEntry account = plugin.getAccountManager().getAccount(player);
    // If the store finds no account for the player, the packet is cancelled and its text left
    // unchanged.
    if (plugin.getCore().getAccountStore().find(account) == null) {
      event.setCancelled(cancelWhenUnregistered!=0);
      return;
    }

    PacketContainer packet = event.getPacket();
    // stringIndex is 0; a null or whitespace-only command passes through without being modified.
    String command = packet.getStrings().read(stringIndex);

    if (command == null) return;
    command = command.trim();
    if (command.isEmpty()) return;

    // localizeFor receives the command with prefixChar in front, e.g. "help" becomes prefixChar
    // followed by "help".
    command = (char) prefixChar + command;
    command = ProtocolPacketHandler.localizeFor(plugin, player, command);
    if (command == null) {
      // cancelWhenNull is 1, so a null result cancels the packet, and the text written back is the
      // decrypted entry at siteIndex 0.
      event.setCancelled(cancelWhenNull!=0);
      command = decryptSite(siteIndex, cipherKeyHigh ^ cipherKeyLow);
    } else {
      // charIndex is 0; if the localized text still starts with the prepended character,
      // substring(1) removes it again.
      if (command.charAt(charIndex) == charMatch) command = command.substring(substringStart);
    }

    // writeIndex is 0, the same slot the command was read from.
    packet.getStrings().write(writeIndex, command);
  }

// Links the call site on first use and decrypts the string through it.
private static String decryptSite(int index, long keyHigh) {
  // Slot 0 of cells caches the call site. When keep loses a race it returns the Linkage stored
  // first, and a cached LinkageError is rethrown by get on every later call.
  Linkage linkage = Linkage.cells.get(0);
  if (linkage == null) {
    try {
      Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType());
      linkage = Linkage.keep(0, callSite, null);
    } catch (LinkageError error) {
      linkage = Linkage.keep(0, null, error);
    }
  }
  try {
    // invokeExact needs the target type to be exactly (int,long)String, which Linkage.site has
    // already checked against decryptType.
    return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyHigh);
  } catch (Throwable thrown) {
    throw Linkage.pass(thrown);
  }
}

/**
 * Caches in slot 1 of cells the handle for bootstrap method c, looked up with type
 * (Lookup,String,MethodType)Object; a reflective failure is turned into a cached LinkageError by
 * Linkage.failure.
 */
private static MethodHandle bootstrapHandle() {
  Linkage linkage = Linkage.cells.get(1);
  if (linkage == null) {
    try {
      MethodHandle handle = MethodHandles.lookup().findStatic(ChatCommandListener.class,
          "c", bootstrapType());
      linkage = Linkage.keep(1, handle, null);
    } catch (ReflectiveOperationException error) {
      linkage = Linkage.keep(1, null, Linkage.failure(error));
    } catch (LinkageError error) {
      linkage = Linkage.keep(1, null, error);
    }
  }
  return (MethodHandle) linkage.get();
}

private static MethodType bootstrapType() {
  return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
}

private static MethodType decryptType() {
  return MethodType.methodType(String.class, int.class, long.class);
}

// Bootstrap method: binds the call site to the decrypting method, looked up by name.
private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
  try {
    // asType adapts the found method to the requested (int,long)String type; a failed lookup is
    // wrapped in a RuntimeException whose message carries the name and the type.
    return new MutableCallSite(lookup.findStatic(ChatCommandListener.class,
        new String(new byte[]{97}, StandardCharsets.UTF_8),
        MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04f1\u0513\u0515\u04f5\u0519\u0538\u0530\u0546\u0532\u0501\u053f\u0535\u0543\u053d\u0506\u052b\u054d\u054c\u0544\u054a\u0544\u0519",
            (byte) 92, 67), ChatCommandListener.class.getClassLoader())).asType(type));
  } catch (Exception e) {
    throw new RuntimeException(StringDecoder7.A("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u0506\u0509\u0511\u0504\u04fe\u050e\u050a\u050e\u0503\u050a\u051b\u018d"
        , (byte) 92,65) + name + StringDecoder7.B("\u0171", (byte) 92,
        66) + type.toString(), e);
  }
}

/**
 * Write-once holder for a linked value or the LinkageError raised while linking it, stored in two
 * atomic slots: 0 for the call site and 1 for the bootstrap handle.
 */
private static final class Linkage {
  static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
  final Object value;
  final LinkageError error;

  Linkage(Object value, LinkageError error) {
    this.value = value;
    this.error = error;
  }

  static Linkage keep(int index, Object value, LinkageError error) {
    // compareAndSet from null lets the first Linkage win, and re-reading the slot returns that
    // winner even when this call lost.
    cells.compareAndSet(index, null, new Linkage(value, error));
    return cells.get(index);
  }

  Object get() {
    if (error != null) throw error;
    return value;
  }

  /**
   * Calls the bootstrap with lookup, name and type, and rejects a result that is not a CallSite or
   * whose target type differs from args[2]; a non-Error throwable becomes a BootstrapMethodError.
   */
  static Object site(MethodHandle bootstrap, Object... args) {
    try {
      Object site = bootstrap.invokeWithArguments(args);
      if (!(site instanceof CallSite)) throw new ClassCastException();
      if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
      return site;
    } catch (Error error) {
      throw error;
    } catch (Throwable thrown) {
      throw new BootstrapMethodError(thrown);
    }
  }

  /**
   * Requires a bootstrap whose first parameter is a Lookup and which has at least two parameters,
   * then passes its result through an identity handle for the class in args[2].
   */
  static Object constant(MethodHandle bootstrap, Object... args) {
    try {
      if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
        throw new BootstrapMethodError();
      }
      return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
    } catch (Error error) {
      throw error;
    } catch (Throwable thrown) {
      throw new BootstrapMethodError(thrown);
    }
  }

  /**
   * Maps a reflective exception to the matching LinkageError subtype, with
   * IncompatibleClassChangeError as the default; a cause that is already a LinkageError is
   * returned unchanged.
   */
  static LinkageError failure(ReflectiveOperationException thrown) {
    LinkageError error;
    if (thrown.getCause() instanceof LinkageError) {
      return (LinkageError) thrown.getCause();
    }
    error = new IncompatibleClassChangeError(thrown.getMessage());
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

  @SuppressWarnings("unchecked")
  static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
/**
 * Returns decryptCache[encIndex] once that slot is filled. Otherwise it derives the key as
 * cipherKeyOut XOR 0x66 XOR the constant used in initEncryptedStrings and splits it into eight
 * big-endian bytes for a DESKeySpec with an eight-byte IV. It then Base64-decodes
 * encryptedStrings[encIndex], decrypts it, and stores the UTF-8 text in the cache.
 */
private static
 String 
  a
  (int encIndex,long cipherKeyOut) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException 
  {
  long cipherKey = cipherKeyOut ^ 0x66L ^ 0x6dfcc01f4f402f13L;
 if (decryptCache[encIndex] == null) {
   Cipher _cipher;
  SecretKeyFactory skf;
   
  try {_cipher = Cipher.getInstance(
    new String(
      new byte[] { 
        (byte)(48 + 20), 
        (byte)(4 + 65), 
        (byte)(32 + 51), 
        (byte)(38 + 9), 
        (byte)(27 + 40), 
        (byte)(33 + 33), 
        (byte)(6 + 61), 
        (byte)(20 + 27), 
        (byte)(29 + 51), 
        75, 
        (byte)(29 + 38), 
        (byte)(70 + 13), 
        (byte)(46 + 7), 
        (byte)(74 + 6), 
        (byte)(78 + 19), 
        (byte)(78 + 22), 
        (byte)(44 + 56), 
        (byte)(23 + 82), 
        110, 
        (byte)(30 + 73) },StandardCharsets.UTF_8));
    skf = 
      SecretKeyFactory.getInstance(new String(
        new byte[] { 68, 69, 
          (byte)(31 + 52) },StandardCharsets.UTF_8));
  } catch (Exception e) 
  {throw new RuntimeException(
    StringDecoder7.B("\u01ce\u01db\u01da\u019d\u01dd\u01d9\u01d4\u01dd\u01e8\u01d7\u01a4\u01e2\u01e6\u01df\u01e2\u01e8\u01aa\u053a\u053d\u0545\u0538\u0532\u0542\u053e\u0542\u0537\u053e\u054f", (byte)(118), 66));
  }
    byte[] dataBytes = new byte[8];
    dataBytes[0] = (byte)(cipherKey >>> 56);
    for (int i = 1;i < 8;i++) {
      dataBytes[i] = (byte)(cipherKey << 8 * i >>> 56);
    }
    _cipher.init(
      Cipher.DECRYPT_MODE, 
      skf.generateSecret(new DESKeySpec(dataBytes)), 
      new IvParameterSpec(new byte[8])); 
  decryptCache[encIndex] = 
    new String(
      _cipher.doFinal(
      Base64.getDecoder().decode(encryptedStrings[encIndex]))
      ,StandardCharsets.UTF_8);
  }return decryptCache[encIndex];
}
/**
 * Set in the static initializer: prefixChar and charMatch evaluate to the same value,
 * substringStart to 1, and writeIndex and charIndex to 0.
 */
private static int prefixChar, charMatch, substringStart, writeIndex, charIndex;
}
