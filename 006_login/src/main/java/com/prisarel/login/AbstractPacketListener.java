/*
 * Base class for tasks that handle one intercepted packet off the main flow: a subclass implements
 * process(), and run() calls it, reports any failure to the player and the log, then sets the
 * event's cancelled flag under its processing lock and tells ProtocolLibrary the packet may move
 * on. The text of the failure messages is kept encrypted in static arrays that init() fills during
 * class initialization. Each message is decrypted on first use by a(), reached through a call site
 * built by the bootstrap method c and cached per slot in Linkage.cells. ALIASES holds the
 * decrypted text, so each index is decrypted at most once per successful first call.
 */
package com.prisarel.login;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketEvent;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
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

public abstract class AbstractPacketListener implements Runnable {
  /**
   * Combined with indexMask to form the index passed for the first constructor message.
   */
  private static int indexBase = Integer.reverse(0);
  private static int indexMask;
  private static String[] ALIASES;
  private static String[] ENCRYPTED_STRINGS;
  protected final PluginContext context;
  protected final Channel channel;
  protected final PacketEvent event;
  protected final Player player;
  protected final InetSocketAddress address;
  /**
   * Per-instance text placed inside both the player notice and the log line that run() emits on
   * failure.
   */
  private final String keyG;
  private static long keyA;
  private static long key0;
  private static int index1;
  private static long key1;
  private static long key1Mask;
  private static int keyD;
  private static int index2;
  private static long key2;
  private static int index3;
  private static long key3;
  private static long key3Mask;
  private static int index4;
  private static long key4;
  private static long key4Mask;
  private static int index5;
  private static long key5;
  private static int index6;
  private static long key6;
  /**
   * Sizes of ALIASES and ENCRYPTED_STRINGS; the two arrays are indexed in parallel by message
   * index.
   */
  private static int aliasCount;
  private static int encryptedCount;
  
  // Indices and keys of the encrypted message strings
  static {
    indexMask = (-1 >>> 33 | -1 << -33) & ~0;
    key0 = Long.reverse(4972857396313220263L);
    index1 = (268435456 >>> 188 | 268435456 << ~188 + 1) & ~0;
    key1 = Long.reverse(-3097593135934708569L);
    key1Mask = Long.reverse(-8070450532247928832L);
    keyD = Integer.reverse(Integer.MIN_VALUE);
    index2 = Integer.reverse(1073741824);
    key2 = Long.reverse(4972857396313220263L);
    index3 = Integer.reverse(-1073741824);
    key3 = Long.reverse(-3097593135934708569L);
    key3Mask = Long.reverse(-8070450532247928832L);
    index4 = Integer.reverse(536870912);
    key4 = Long.reverse(-3097593135934708569L);
    key4Mask = Long.reverse(-8070450532247928832L);
    index5 = 83886080 >>> 88 | 83886080 << -88;
    key5 = Long.reverse(4972857396313220263L);
    index6 = Integer.reverse(1610612736);
    key6 = Long.reverse(4972857396313220263L);
    aliasCount = (7168 >>> 170 | 7168 << ~170 + 1) & ~0;
    encryptedCount = Integer.reverse(-536870912);
    // Both arrays must exist before init() runs, because init() writes ENCRYPTED_STRINGS and a()
    // reads ALIASES; calling init() first would fail on a null array.
    ALIASES = new String[aliasCount];
    ENCRYPTED_STRINGS = new String[encryptedCount];
    init();
  }
  
  /**
   * Takes the player from the event and insists on a known remote address, failing fast instead of
   * leaving address null for subclasses.
   */
  public AbstractPacketListener(String key, PluginContext context, PacketEvent event, Channel channel) {
    this.keyG = key;
    this.context = context;
    this.event = event;
    this.channel = channel;
    this.player = event.getPlayer();
    InetSocketAddress address = player.getAddress();
    if (address == null) {
      // The message is two decrypted pieces with the player's string form between them; decryption
      // errors here would propagate out of the constructor.
      throw new IllegalStateException(decodeSite0(indexBase & indexMask, key0) + player + decodeSite1(index1, key1 ^ key1Mask));
    }
    this.address = address;
  }
  
  /**
   * Lets a caller supply player and address directly, with no null check on either.
   */
  public AbstractPacketListener(String key, PluginContext context, PacketEvent event, Channel channel, Player player, InetSocketAddress address) {
    this.keyG = key;
    this.context = context;
    this.event = event;
    this.channel = channel;
    this.player = player;
    this.address = address;
  }
  
  // Decrypts the string at the given index once and caches it; linked to call sites by name
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Callers pass the key masked with the same constant that init() applies to keyA, so this XOR
    // recovers the real 64-bit key.
    key ^= 9L ^ 0x91ad54af97100918L;
    // The null test makes ALIASES a cache; concurrent first calls may each decrypt, but decryption
    // is deterministic, so they store the same text.
    if (ALIASES[index] == null) {
      Cipher decoder;
      SecretKeyFactory keyFac;
      try {
        decoder = Cipher.getInstance(new String(new byte[] { (byte) (57 + 11), 69, (byte) (49 + 34), 47,
            (byte) (47 + 20), (byte) (19 + 47), (byte) (18 + 49), (byte) (32 + 15), (byte) (31 + 49),
            (byte) (35 + 40), (byte) (18 + 49), (byte) (5 + 78), (byte) (5 + 48), (byte) (36 + 44),
            (byte) (2 + 95), (byte) (84 + 16), (byte) (56 + 44), (byte) (87 + 18), (byte) (54 + 56),
            (byte) (90 + 13) }, StandardCharsets.UTF_8));
        keyFac = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Any failure to obtain the cipher or key factory becomes an unchecked error, so nothing
        // can be decrypted afterwards.
        throw new RuntimeException(StringDecoder7.B("\u01ba\u01c7\u01c6\u0189\u01c9\u01c5\u01c0\u01c9\u01d4\u01c3\u0190\u01ce\u01d2\u01cb\u01ce\u01d4\u0196\u051b\u0527\u0522\u052e\u051e\u052d\u0514\u0517", (byte) 108, 66));
      } 
      // The long is split into 8 key bytes, most significant first; for a key of
      // 0x1122334455667788 the bytes are 11, 22, 33, 44, 55, 66, 77, 88 (hex).
      byte[] desKey = new byte[8];
      desKey[0] = (byte)(int)(key >>> 56);
      for (int i = 1; i < desKey.length; i++)
        desKey[i] = (byte)(int)(key << i * 8 >>> 56); 
      // Mode 2 is Cipher.DECRYPT_MODE; the key goes through DESKeySpec and the factory, and a
      // fixed 8-byte IV is used.
      decoder.init(2, keyFac.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
      // The stored text is Base64 decoded, decrypted and read as UTF-8; a wrong key usually
      // surfaces as BadPaddingException, which the method declares and lets propagate.
      ALIASES[index] = new String(decoder.doFinal(Base64.getDecoder().decode(ENCRYPTED_STRINGS[index])), StandardCharsets.UTF_8);
    } 
    return ALIASES[index];
  }
  
  private static void init() {
    try {
      // Seeds keyA, whose XOR with the shared constant yields the key bytes built below, in the
      // same way a() derives its key.
      keyA = -1934797940459257685L;
      long decryption_mask = keyA ^ 0x91ad54af97100918L;
      Cipher filterCipher = Cipher.getInstance(new String(new byte[] { (byte) (53 + 15), (byte) (38 + 31),
          (byte) (62 + 21), (byte) (9 + 38), (byte) (24 + 43), (byte) (56 + 10), (byte) (35 + 32),
          (byte) (25 + 22), 80, (byte) (2 + 73), (byte) (43 + 24), 83, (byte) (20 + 33), (byte) (41 + 39),
          (byte) (13 + 84), (byte) (51 + 49), (byte) (39 + 61), (byte) (63 + 42), (byte) (61 + 49),
          (byte) (94 + 9) }, StandardCharsets.UTF_8));
      SecretKeyFactory filterKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
      byte[] filterKey = new byte[8];
      filterKey[0] = (byte)(int)(decryption_mask >>> 56);
      for (int i = 1; i < filterKey.length; i++)
        filterKey[i] = (byte)(int)(decryption_mask << i * 8 >>> 56); 
      filterCipher.init(2, filterKeyFactory.generateSecret(new DESKeySpec(filterKey)), new IvParameterSpec(new byte[8]));
      // With rounds = 1 only x = 0 is visited, so the case 0 branch is the one that fills slots 0
      // to 6 of ENCRYPTED_STRINGS.
      int rounds = 1;
      for (int x = 0; x < rounds; x++) {
        switch (x) {
          case 0:
            // Each slot receives text produced by a StringDecoder7 helper; these values are what
            // a() later Base64 decodes and decrypts.
            ENCRYPTED_STRINGS[0] = StringDecoder7.E("\u0598\u05a8\u058d\u059a\u056f\u0583\u059f\u0570\u056d\u05aa\u05b6\u0589\u0590\u0582\u05ba\u05af\u05ab\u05ac\u0575\u0576\u058d\u0579\u0581\u05ae\u0591\u0581\u05a5\u05c4\u05c0\u05a5\u05bc\u05ac\u05a4\u05a9\u05b0\u0586\u05c6\u05cf\u05bd\u05b0\u0594\u05a0\u05a3\u059c", (byte) 120, 69);
            ENCRYPTED_STRINGS[1] = StringDecoder7.B("\u01dd\u01d1\u01cb\u01b7\u01de\u01ee\u01cd\u01a1\u01a8\u01d1\u01be\u01b7", (byte) 120, 66);
            ENCRYPTED_STRINGS[2] = StringDecoder7.F("\u057a\u05ad\u05a9\u0586\u059d\u058e\u0573\u056c\u0587\u0583\u0586\u05ac\u0592\u05b9\u05b8\u05ad\u05ad\u05b1\u05aa\u05b4\u059b\u059d\u05b3\u057c\u05b6\u05a2\u05b8\u059f\u05b9\u05c1\u05b6\u05b6\u05bf\u05c8\u059a\u0587\u05bc\u05be\u05cd\u058d\u05b0\u0596\u05ab\u059c", (byte) 120, 70);
            ENCRYPTED_STRINGS[3] = StringDecoder7.C("\u0572\u055f\u0583\u0564\u058c\u0559\u0559\u059a\u057a\u057d\u056f\u057a\u059c\u058f\u056c\u05a6\u059a\u0580\u05a7\u0583\u0566\u057e\u0597\u05a1\u057c\u059a\u05a4\u0591\u0584\u0572\u05a0\u0575\u05ad\u058e\u0571\u0571\u059a\u05a9\u05af\u058f\u057e\u059d\u057d\u058d\u057a\u05b0\u0590\u0584\u057c\u05a3\u0591\u05b1\u05a4\u05b9\u05ad\u05a3\u05a4\u05bd\u059b\u05a6\u05c5\u0593\u058f\u05a9", (byte) 120, 67);
            ENCRYPTED_STRINGS[4] = StringDecoder7.B("\u01b5\u01e8\u01e4\u01c1\u01d8\u01c9\u01ae\u01a7\u01c2\u01be\u01c1\u01e4\u01e2\u01c5\u01bf\u01c0\u01cd\u01c5\u01f8\u01b7\u01f3\u01d2\u01ec\u01ef\u01d4\u01cd\u01be\u01f4\u01df\u01b7\u0205\u01cf\u01fc\u01f4\u01c3\u01f3\u01e6\u020b\u01da\u01cb\u020d\u0212\u020c\u01d7", (byte) 120, 66);
            ENCRYPTED_STRINGS[5] = StringDecoder7.F("\u058c\u056e\u05aa\u0599\u05a1\u057f\u0589\u0585\u059d\u05b2\u0597\u057c", (byte) 120, 70);
            ENCRYPTED_STRINGS[6] = StringDecoder7.F("\u059a\u057e\u0587\u057e\u05aa\u057c\u058b\u05a3\u056d\u056d\u05b5\u058f\u058a\u05ad\u05ba\u0578\u0588\u05ae\u058b\u059d\u059e\u058f\u059c\u05b0\u05c4\u0578\u05a1\u05a2\u05b4\u05c9\u05c2\u05ad\u059e\u05c0\u0597\u05a0\u0587\u05c3\u05a8\u05cf\u0593\u05a7\u05cd\u059c", (byte) 120, 70);
            break;
          case 1:
            ENCRYPTED_STRINGS[0] = StringDecoder7.C("\u0581\u0591\u0576\u0583\u0558\u056c\u0588\u0559\u0556\u0593\u059f\u0572\u0579\u056b\u05a3\u0598\u0594\u0595\u055e\u055f\u0576\u0562\u056a\u0597\u057a\u056a\u058e\u05ad\u05a9\u058e\u05a5\u0595\u0575\u0587\u056a\u05b1\u0572\u057a\u05b1\u05a6\u05b3\u05bc\u05bb\u058d\u05aa\u0582\u05bb\u05c3\u05be\u05bb\u059f\u0592\u058a\u0593\u0590\u0591", (byte) 120, 67);
            ENCRYPTED_STRINGS[1] = StringDecoder7.B("\u01b1\u01a9\u01a6\u01d4\u01b4\u01bf\u01ec\u01eb\u01c3\u01dd\u01b1\u01b7", (byte) 120, 66);
            ENCRYPTED_STRINGS[2] = StringDecoder7.D("\u0563\u0596\u0592\u056f\u0586\u0577\u055c\u0555\u0570\u056c\u056f\u0595\u057b\u05a2\u05a1\u0596\u0596\u059a\u0593\u059d\u0584\u0586\u059c\u0565\u059f\u058b\u05a1\u0588\u05a2\u05aa\u059f\u059f\u058c\u0586\u05b8\u0573\u0591\u05b3\u0595\u05b6\u0598\u05bd\u05ba\u0585", (byte) 120, 68);
            ENCRYPTED_STRINGS[3] = StringDecoder7.E("\u0589\u0576\u059a\u057b\u05a3\u0570\u0570\u05b1\u0591\u0594\u0586\u0591\u05b3\u05a6\u0583\u05bd\u05b1\u0597\u05be\u059a\u057d\u0595\u05ae\u05b8\u0593\u05b1\u05bb\u05a8\u059b\u0589\u05b7\u058c\u05c4\u05a5\u0588\u0588\u05b1\u05c0\u05c6\u05a6\u0595\u05b4\u0594\u05a4\u0591\u05c7\u05a7\u059b\u0593\u05ba\u05a8\u05c8\u05bb\u05d1\u05b4\u05a3\u05b8\u05c6\u05a6\u05e1\u05d3\u05dc\u05a7\u05e5", (byte) 120, 69);
            ENCRYPTED_STRINGS[4] = StringDecoder7.B("\u01b5\u01e8\u01e4\u01c1\u01d8\u01c9\u01ae\u01a7\u01c2\u01be\u01c1\u01e4\u01e2\u01c5\u01bf\u01c0\u01cd\u01c5\u01f8\u01b7\u01f3\u01d2\u01ec\u01ef\u01d4\u01cd\u01be\u01f4\u01df\u01b7\u0205\u01cf\u01dd\u01f5\u01e1\u01e9\u01fc\u01fb\u01ed\u01f9\u01c8\u020a\u01c9\u01d7", (byte) 120, 66);
            ENCRYPTED_STRINGS[5] = StringDecoder7.E("\u0569\u0566\u0581\u0583\u056a\u058e\u05af\u0594\u0589\u056c\u05b5\u057c", (byte) 120, 69);
            ENCRYPTED_STRINGS[6] = StringDecoder7.A("\u01d5\u01b9\u01c2\u01b9\u01e5\u01b7\u01c6\u01de\u01a8\u01a8\u01f0\u01ca\u01c5\u01e8\u01f5\u01b3\u01c3\u01e9\u01c6\u01d8\u01d9\u01ca\u01d7\u01eb\u01ff\u01b3\u01dc\u01dd\u01ef\u0204\u01fd\u01e8\u01d4\u01c7\u01e5\u0203\u01c3\u01d7\u01ca\u01d8\u020b\u020b\u01d1\u01d7", (byte) 120, 65);
            break;
          case 2:
            ENCRYPTED_STRINGS[0] = StringDecoder7.D("\u058f\u0573\u058c\u0589\u0568\u0575\u058e\u0557\u0550\u059f\u057f\u0582\u0560\u0578\u05a1\u057f\u058e\u0560\u0562\u0597\u0573\u0578\u057a\u0595\u057d\u059c\u05a0\u05aa\u05a7\u058d\u056b\u05b2", (byte) 120, 68);
            break;
          case 4:
            ENCRYPTED_STRINGS[0] = StringDecoder7.B("\u01b0\u01c0\u01d4\u01e7\u01bc\u01a8\u01dc\u01c0\u01d1\u01df\u01aa\u01d4\u01d1\u01eb\u01d0\u01d7\u01f8\u01da\u01ee\u01e3\u01f2\u01eb\u01c2\u01c3", (byte) 120, 66);
            break;
        } 
      } 
    } catch (Throwable ex) {
      // Any failure is rethrown as it is, so class initialization fails and the class becomes
      // unusable.
      throw rethrow(ex);
    } 
  }
  
  /**
   * Subclass hook holding the packet work; run() catches any Throwable it throws, so a subclass
   * need not guard against a crash leaving the packet held.
   */
  protected abstract void process();
  
  // Bootstrap that links each call site to a(int, long); looked up by name
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
    try {
      MethodHandle target = lookup.findStatic(AbstractPacketListener.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0137\u0159\u015b\u013b\u015f\u017e\u0176\u018c\u0178\u0147\u0185\u017b\u0189\u0183\u014c\u0171\u0193\u0192\u018a\u0190\u018a\u015f", (byte) 72, 66), AbstractPacketListener.class.getClassLoader()));
      // MutableCallSite keeps the target replaceable; the target type must equal the requested
      // type, or Linkage.site rejects it.
      return new MutableCallSite(target.asType(methodType));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("\u0172\u017f\u017e\u0141\u0181\u017d\u0178\u0181\u018c\u017b\u0148\u0186\u018a\u0183\u0186\u018c\u014e\u04d3\u04df\u04da\u04e6\u04d6\u04e5\u04cc\u04cf\u0162", (byte) 72, 65) + name + StringDecoder7.A("\u0149", (byte) 72, 65) + methodType
          .toString(), e);
    } 
  }
  
  // Runs the packet work, then always cancels the packet and releases it
  @Override
  public void run() {
    try {
      process();
    } catch (Throwable ex) {
      // Two decrypted fragments wrap keyG in the message shown to the player.
      ProtocolHelper.notifyPlayer(this.player, decodeSite2(index2, key2) + this.keyG + decodeSite3(index3, key3 ^ key3Mask));
      // The log entry adds the player name, and the original throwable is passed so the stack
      // trace is kept.
      Logger2.error(decodeSite4(index4, key4 ^ key4Mask) + this.keyG + decodeSite5(index5, key5) + this.player.getName() + decodeSite6(index6, key6), ex);
    } finally {
      // The cancelled flag is written while holding the async marker's processing lock, so it does
      // not race with ProtocolLibrary's own handling of the same event.
      synchronized (this.event.getAsyncMarker().getProcessingLock()) {
        // The cancelled value comes from whether keyD is nonzero, not from the outcome of
        // process().
        this.event.setCancelled((keyD != 0));
      } 
      // Releasing the event in finally means the packet is handed back even when process() or the
      // error reporting throws.
      ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(this.event);
    } 
  }
  
  /**
   * Throws any Throwable, checked or not, without wrapping; the RuntimeException return type only
   * lets callers write throw rethrow(ex).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T)throwable;
  }
  
  /**
   * Slot 0 of Linkage.cells caches the call site; the first call builds it from the bootstrap
   * handle, the name and the (int, long) to String type, and a LinkageError is cached too, so
   * every later call rethrows it instead of retrying. The target is then called with the index and
   * key, reaching a(int, long); anything it throws, including checked crypto exceptions, passes
   * through Linkage.pass unchanged.
   */
  private static String decodeSite0(int p0, long p1) {
    Linkage linkage = (Linkage)Linkage.cells.get(0);
    if (linkage == null)
      try {
        linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺀", decryptType()), null);
      } catch (LinkageError linkageError) {
        linkage = Linkage.keep(0, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  /**
   * Slot 1 caches the handle to c; a reflective failure is converted to a LinkageError by
   * Linkage.failure and stored, so every later lookup rethrows the same error.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linkage = (Linkage)Linkage.cells.get(1);
    if (linkage == null)
      try {
        linkage = Linkage.keep(1, 
            MethodHandles.lookup().findStatic(AbstractPacketListener.class, "c", 
              bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        linkage = Linkage.keep(1, null, linkageError);
      }  
    return (MethodHandle)linkage.get();
  }
  
  /**
   * Signature of c: (Lookup, String, MethodType) returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] arrayOfClass = new Class[3];
    arrayOfClass[0] = MethodHandles.Lookup.class;
    arrayOfClass[1] = String.class;
    arrayOfClass[2] = MethodType.class;
    return 
      MethodType.methodType(Object.class, arrayOfClass);
  }
  
  /**
   * Signature every decode site expects: (int, long) returning String, matching a().
   */
  private static MethodType decryptType() {
    Class<?>[] arrayOfClass = new Class[2];
    arrayOfClass[0] = int.class;
    arrayOfClass[1] = long.class;
    return MethodType.methodType(String.class, arrayOfClass);
  }
  
  /**
   * Same pattern as decodeSite0, cached in slot 2 with its own name string.
   */
  private static String decodeSite1(int p0, long p1) {
    Linkage linkage = (Linkage)Linkage.cells.get(2);
    if (linkage == null)
      try {
        linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺃", decryptType()), null);
      } catch (LinkageError linkageError) {
        linkage = Linkage.keep(2, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  /**
   * Same pattern, slot 3; called from run() for the first piece of the player notice.
   */
  private static String decodeSite2(int p0, long p1) {
    Linkage linkage = (Linkage)Linkage.cells.get(3);
    if (linkage == null)
      try {
        linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺀", decryptType()), null);
      } catch (LinkageError linkageError) {
        linkage = Linkage.keep(3, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  /**
   * Same pattern, slot 4; the second piece of the player notice.
   */
  private static String decodeSite3(int p0, long p1) {
    Linkage linkage = (Linkage)Linkage.cells.get(4);
    if (linkage == null)
      try {
        linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺃", decryptType()), null);
      } catch (LinkageError linkageError) {
        linkage = Linkage.keep(4, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  /**
   * Same pattern, slot 5; the opening piece of the log message.
   */
  private static String decodeSite4(int p0, long p1) {
    Linkage linkage = (Linkage)Linkage.cells.get(5);
    if (linkage == null)
      try {
        linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺆", decryptType()), null);
      } catch (LinkageError linkageError) {
        linkage = Linkage.keep(5, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  /**
   * Same pattern, slot 6; the piece between keyG and the player name in the log message.
   */
  private static String decodeSite5(int p0, long p1) {
    Linkage linkage = (Linkage)Linkage.cells.get(6);
    if (linkage == null)
      try {
        linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺉", decryptType()), null);
      } catch (LinkageError linkageError) {
        linkage = Linkage.keep(6, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  /**
   * Same pattern, slot 7; the closing piece of the log message.
   */
  private static String decodeSite6(int p0, long p1) {
    Linkage linkage = (Linkage)Linkage.cells.get(7);
    if (linkage == null)
      try {
        linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺌", decryptType()), null);
      } catch (LinkageError linkageError) {
        linkage = Linkage.keep(7, null, linkageError);
      }  
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  /**
   * Write-once cell holding either a linked value or the LinkageError raised while linking it; the
   * eight slots cover the seven decode sites plus the bootstrap handle in slot 1.
   */
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
    
    final Object value;
    
    final LinkageError error;
    
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static Linkage keep(int slot, Object value, LinkageError error) {
      // compareAndSet lets only the first writer fill a slot; the re-read returns that winner, so
      // racing threads all use the same call site or the same error.
      cells.compareAndSet(slot, null, new Linkage(value, error));
      return cells.get(slot);
    }
    
    /**
     * Rethrows the stored error on each access, giving every caller the same failure instead of a
     * null value.
     */
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    /**
     * args[2] is the requested method type; the result must be a CallSite whose target has exactly
     * that type, and other non-Error failures are wrapped in BootstrapMethodError while Errors
     * pass as they are.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)site).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException(); 
        return site;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      } 
    }
    
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap
          .type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      } 
    }
    
    /**
     * Maps a reflective exception to the matching LinkageError subtype, defaulting to
     * IncompatibleClassChangeError; a LinkageError cause is returned directly, and otherwise the
     * cause, or the exception itself when there is none, is attached.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError)
        return (LinkageError)e.getCause(); 
      LinkageError boot = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException)
        boot = new IllegalAccessError(e.getMessage()); 
      if (e instanceof NoSuchMethodException)
        boot = new NoSuchMethodError(e.getMessage()); 
      if (e instanceof NoSuchFieldException)
        boot = new NoSuchFieldError(e.getMessage()); 
      boot.initCause((e.getCause() == null) ? e : e.getCause());
      return boot;
    }
    
    /**
     * Same unchecked rethrow as the outer rethrow, used by the decode sites to let invokeExact
     * failures escape without a throws clause.
     */
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T)throwable;
    }
  }
}
