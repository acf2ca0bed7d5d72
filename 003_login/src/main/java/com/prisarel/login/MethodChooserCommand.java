/*
 * Handles a login command that lets an unverified player pick a second-factor method, and carries
 * its own lazily linked text lookups. execute checks the sender and session, gathers the
 * TwoFactorType values that resolve for the account, then either reports that none exist, forwards
 * to the single method's own command, or shows one clickable entry per method built from a message
 * template. Every fixed text it uses comes from a linkedTextN helper, which links a
 * MutableCallSite once through bootstrapHandle and c, caches it in a CallSiteLinkage cell, and
 * invokes a(int, long). a decrypts the matching entry of encodedStrings with a DES key derived
 * from its long argument and caches the result in decodedCache, so the static block must fill
 * encodedStrings before any text is requested.
 */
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.prisarel.login.api.TwoFactorType;

import org.bukkit.entity.Player;

/**
 * All of its own state is static, so every instance shares the same text arrays and linkage cells.
 */
public class MethodChooserCommand extends BukkitCommandBase {

  /**
   * Set only inside loadEncodedStrings and read there once to form the seed for a DES key.
   */
  private static long encodedKeySeed;
  /**
   * Holds Base64 ciphertext, one entry per index 0 to 20; index i is requested by linkedText i and
   * decrypted by a.
   */
  private static String[] encodedStrings;
  /**
   * Parallel to encodedStrings: a null slot means that index has not been decrypted yet, and once
   * filled the slot is returned for every later call with that index.
   */
  private static String[] decodedCache;

  static {
    // Both arrays must exist before loadEncodedStrings writes into encodedStrings; their size of
    // 21 matches the indexes 0 to 20 passed by the linkedText helpers, and a larger index would
    // throw ArrayIndexOutOfBoundsException.
    decodedCache = new String[21];
    encodedStrings = new String[21];
    loadEncodedStrings();
  }

  // Decrypts the encoded string at the given index once and caches the result.
  private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is mixed with two fixed constants by XOR; the result supplies all eight DES
    // key bytes below, so a different key argument gives a different DES key and different output
    // for the same ciphertext.
    final long temp2 = key ^ 0x47L ^ 0x5e7c1ecef29da3c3L;
    // Only the index is checked, not the key: once a slot is filled, later calls return it
    // whatever key they pass. There is no lock, so two threads that miss at once may both decrypt
    // and both write the slot.
    if (decodedCache[index] == null) {
      Cipher temp3;
      SecretKeyFactory temp4;
      try {
        // Both engines are created anew on every cache miss; if either lookup fails, the checked
        // exception is replaced by an unchecked RuntimeException.
        temp3 = Cipher.getInstance(new String(new byte[]{(byte) 68,
          (byte) 69,
          (byte) 83,
          (byte) 47,
          (byte) 67,
          (byte) 66,
          (byte) 67,
          (byte) 47,
          (byte) 80,
          (byte) 75,
          (byte) 67,
          (byte) 83,
          (byte) 53,
          (byte) 80,
          (byte) 97,
          (byte) 100,
          (byte) 100,
          (byte) 105,
          (byte) 110,
          (byte) 103
        }, StandardCharsets.UTF_8));
        temp4 = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68,
          (byte) 69,
          (byte) 83
        }, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.A("\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u044d\u044b\u0459\u0448\u044d\u0458\u045d\u043b\u0437\u043d\u0452\u0442\u0451\u0444\u0454",
          (byte) 2, 65));
      }
      // Splits the 64-bit value into eight bytes, most significant first: byte 0 takes bits 63 to
      // 56, and each later byte i shifts the value left by 8*i so its byte reaches the top before
      // the unsigned shift down by 56. For 0x0102030405060708 this gives 01, 02, 03, 04, 05, 06,
      // 07, 08.
      final byte[] temp5 = new byte[8];
      temp5[0] = (byte) (temp2 >>> 56);
      for (int i = 1; i < 8; i++) {
        temp5[i] = (byte) (temp2 << i * 8 >>> 56);
      }
      // The IV is eight zero bytes, so the output depends only on the key and the ciphertext; a
      // wrong key or damaged text surfaces as BadPaddingException or IllegalBlockSizeException
      // thrown out of a.
      temp3.init(Cipher.DECRYPT_MODE, temp4.generateSecret(new DESKeySpec(temp5)), new IvParameterSpec(new byte[8]));
      // The Base64 text is decoded to bytes, decrypted, and read as UTF-8 before being stored in
      // the cache slot for this index.
      decodedCache[index] = new String(temp3.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedCache[index];
  }

  /**
   * Runs once from the static initializer and fills every slot of encodedStrings; decryption of
   * those entries happens later in a, one index at a time.
   */
  private static void loadEncodedStrings() {
    try {
      encodedKeySeed = -2420087099894404630L;
      // The seed is XORed with the same constant that a mixes in, and its bytes are split with the
      // same most-significant-first loop.
      final long seed = encodedKeySeed ^ 0x5e7c1ecef29da3c3L;
      final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) 68,
        (byte) 69,
        (byte) 83,
        (byte) 47,
        (byte) 67,
        (byte) 66,
        (byte) 67,
        (byte) 47,
        (byte) 80,
        (byte) 75,
        (byte) 67,
        (byte) 83,
        (byte) 53,
        (byte) 80,
        (byte) 97,
        (byte) 100,
        (byte) 100,
        (byte) 105,
        (byte) 110,
        (byte) 103
      }, StandardCharsets.UTF_8));
      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68,
        (byte) 69,
        (byte) 83
      }, StandardCharsets.UTF_8));
      final byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (seed >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (seed << i * 8 >>> 56);
      }
      // Any failure from here back to the top of the try, such as a missing DES provider, ends in
      // the catch below.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Only the first pass runs; the later cases are never reached.
      final int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            // Each slot is assigned the return of a StringDecoder7 call with its own text, byte
            // and int arguments; slot i is what linkedText i later decrypts through a.
            encodedStrings[0] = StringDecoder7.E("\u0580\u0565\u05b0\u05ae\u059b\u059c\u05a6\u05ad\u0570\u0573\u0583\u057c",
              (byte) 120, 69);
            encodedStrings[1] = StringDecoder7.F("\u0567\u0567\u058f\u056e\u056e\u059a\u05ac\u056a\u05ae\u05a3\u05ad\u057c",
              (byte) 120, 70);
            encodedStrings[2] = StringDecoder7.A("\u01b5\u01e2\u01a2\u01c2\u01da\u01e5\u01c8\u01c6\u01b9\u01e9\u01ad\u01b7",
              (byte) 120, 65);
            encodedStrings[3] = StringDecoder7.E("\u057e\u05ab\u056a\u0566\u0588\u0592\u05b0\u05a9\u05b5\u058a\u05a9\u057c",
              (byte) 120, 69);
            encodedStrings[4] = StringDecoder7.A("\u01b9\u01bc\u01c1\u01b3\u01e4\u01ba\u01e8\u01e4\u01da\u01ca\u01b2\u01c6\u01bf\u01f2\u01eb\u01d8\u01c9\u01c3\u01ce\u01d0\u01f5\u01b6\u01f5\u01b7\u01f9\u01d1\u01da\u01bf\u01ee\u01c5\u01dc\u0208",
              (byte) 120, 65);
            encodedStrings[5] = StringDecoder7.F("\u058d\u057e\u059e\u056f\u0580\u059a\u0587\u0573\u05a0\u05a7\u0587\u057c",
              (byte) 120, 70);
            encodedStrings[6] = StringDecoder7.E("\u05a0\u058b\u05a6\u05a5\u057b\u058a\u0583\u05ac\u0589\u05a1\u05b5\u057c",
              (byte) 120, 69);
            encodedStrings[7] = StringDecoder7.D("\u0560\u058d\u0574\u0583\u057b\u058d\u056f\u0557\u055b\u0597\u055f\u0565",
              (byte) 120, 68);
            encodedStrings[8] = StringDecoder7.A("\u01db\u01c6\u01e1\u01e0\u01b6\u01c5\u01be\u01e7\u01c4\u01dc\u01f0\u01b7",
              (byte) 120, 65);
            encodedStrings[9] = StringDecoder7.B("\u01b2\u01df\u01c6\u01d5\u01cd\u01df\u01c1\u01a9\u01ad\u01e9\u01b1\u01b7",
              (byte) 120, 66);
            encodedStrings[10] = StringDecoder7.C("\u057f\u0584\u0560\u0553\u0570\u0587\u0573\u0574\u0556\u056e\u056f\u05a1\u0598\u0597\u057e\u0584\u0573\u057f\u055f\u055b\u058a\u0579\u0581\u059b\u0564\u0580\u05ad\u0590\u056b\u0591\u056b\u0584",
              (byte) 120, 67);
            encodedStrings[11] = StringDecoder7.C("\u0597\u0556\u0588\u0556\u0573\u0578\u0564\u0574\u059b\u057a\u0599\u056a\u0576\u05a2\u057b\u058e\u05a5\u0559\u057a\u0593\u0594\u0573\u0570\u0571",
              (byte) 120, 67);
            encodedStrings[12] = StringDecoder7.B("\u01ba\u01a9\u01e8\u01ab\u01c5\u01a7\u01bb\u01e3\u01c2\u01e3\u01ba\u01b7",
              (byte) 120, 66);
            encodedStrings[13] = StringDecoder7.A("\u01e8\u01a7\u01b2\u01d5\u01c3\u01c7\u01d6\u01da\u01d0\u01da\u01ba\u01b7",
              (byte) 120, 65);
            encodedStrings[14] = StringDecoder7.E("\u05ad\u056c\u0577\u059a\u0588\u058c\u059b\u059f\u0595\u059f\u057f\u057c",
              (byte) 120, 69);
            encodedStrings[15] = StringDecoder7.A("\u01a2\u01a2\u01ca\u01a9\u01a9\u01d5\u01e7\u01a5\u01e9\u01de\u01e8\u01b7",
              (byte) 120, 65);
            encodedStrings[16] = StringDecoder7.D("\u0569\u0597\u0570\u0574\u0593\u0569\u0576\u056c\u056a\u059b\u0556\u0560\u055c\u05a1\u057f\u05a1\u057a\u0598\u05a4\u059d\u059d\u05a9\u0570\u0571",
              (byte) 120, 68);
            encodedStrings[17] = StringDecoder7.D("\u0550\u0550\u0578\u0557\u0557\u0583\u0595\u0553\u0597\u058c\u0596\u0565",
              (byte) 120, 68);
            encodedStrings[18] = StringDecoder7.B("\u01bb\u01e9\u01c2\u01c6\u01e5\u01bb\u01c8\u01be\u01bc\u01ed\u01a8\u01c4\u01c5\u01b0\u01de\u01c3\u01b8\u01f8\u01f0\u01f5\u01fa\u01eb\u01c2\u01c3",
              (byte) 120, 66);
            encodedStrings[19] = StringDecoder7.A("\u01b9\u01e6\u01a5\u01a1\u01c3\u01cd\u01eb\u01e4\u01f0\u01c5\u01e4\u01b7",
              (byte) 120, 65);
            encodedStrings[20] = StringDecoder7.C("\u0567\u056a\u056f\u0561\u0592\u0568\u0596\u0592\u0588\u0578\u0560\u0574\u056d\u05a0\u0599\u0586\u0577\u0571\u057c\u057e\u05a3\u0564\u05a3\u0565\u05a7\u057f\u0588\u056d\u059c\u0573\u058a\u05b6",
              (byte) 120, 67);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.D("\u054e\u0550\u0557\u058f\u0589\u0568\u0571\u0553\u055d\u0570\u0574\u0565",
              (byte) 120, 68);
            encodedStrings[1] = StringDecoder7.B("\u01b9\u01b7\u01be\u01df\u01c0\u01dc\u01ce\u01c9\u01bd\u01ee\u01a9\u01b7",
              (byte) 120, 66);
            encodedStrings[2] = StringDecoder7.B("\u01e7\u01c7\u01b7\u01bf\u01a6\u01bf\u01e8\u01b8\u01e5\u01a9\u01ec\u01b7",
              (byte) 120, 66);
            encodedStrings[3] = StringDecoder7.E("\u057b\u05ae\u0587\u0587\u05b0\u059a\u0565\u0572\u058c\u0597\u05b5\u057c",
              (byte) 120, 69);
            encodedStrings[4] = StringDecoder7.B("\u01b9\u01bc\u01c1\u01b3\u01e4\u01ba\u01e8\u01e4\u01da\u01ca\u01b2\u01c6\u01bf\u01f2\u01eb\u01d8\u01c9\u01c3\u01ce\u01d0\u01f5\u01bc\u01f8\u01da\u01fc\u01de\u01e0\u01c3\u01f9\u01f4\u0202\u01f9",
              (byte) 120, 66);
            encodedStrings[5] = StringDecoder7.E("\u05aa\u0587\u058a\u05a0\u0582\u0592\u056e\u0592\u0588\u0588\u05af\u05b2\u0586\u05a8\u0575\u05bc\u059a\u0593\u05ab\u0572\u05b4\u05c0\u0587\u0588",
              (byte) 120, 69);
            encodedStrings[6] = StringDecoder7.C("\u054c\u0550\u0569\u056f\u0557\u0599\u057d\u058c\u056c\u0555\u0578\u0565",
              (byte) 120, 67);
            encodedStrings[7] = StringDecoder7.F("\u0598\u057d\u05a8\u0567\u05a3\u05a0\u05a5\u05a1\u05b1\u058d\u05ad\u057c",
              (byte) 120, 70);
            encodedStrings[8] = StringDecoder7.B("\u01a5\u01b3\u01c6\u01a6\u01e7\u01cc\u01c1\u01e9\u01c5\u01cd\u01f0\u01b7",
              (byte) 120, 66);
            encodedStrings[9] = StringDecoder7.E("\u059f\u05a2\u056a\u058a\u0569\u0583\u058d\u0582\u058f\u0586\u0576\u057c",
              (byte) 120, 69);
            encodedStrings[10] = StringDecoder7.B("\u01d1\u01d6\u01b2\u01a5\u01c2\u01d9\u01c5\u01c6\u01a8\u01c0\u01c1\u01f3\u01ea\u01e9\u01d0\u01d6\u01c5\u01d1\u01b1\u01ad\u01dc\u01ca\u01de\u01fc\u0201\u01b3\u01de\u01b5\u01f0\u01dd\u01ff\u01f8\u01d7\u01f7\u0205\u01f8\u01c5\u0207\u01dd\u01ee\u01ce\u0205\u01cd\u01d7",
              (byte) 120, 66);
            encodedStrings[11] = StringDecoder7.E("\u05ae\u056d\u059f\u056d\u058a\u058f\u057b\u058b\u05b2\u0591\u05ad\u0588\u0588\u05a3\u05aa\u05ad\u057d\u05bb\u0593\u058e\u05a1\u058a\u0587\u0588",
              (byte) 120, 69);
            encodedStrings[12] = StringDecoder7.F("\u0569\u059b\u0580\u0580\u0571\u059f\u0594\u0587\u0582\u05a4\u0593\u057c",
              (byte) 120, 70);
            encodedStrings[13] = StringDecoder7.E("\u058b\u057e\u0561\u05ac\u0570\u057b\u05a9\u05a7\u0583\u05ad\u0572\u057c",
              (byte) 120, 69);
            encodedStrings[14] = StringDecoder7.F("\u05ab\u05a2\u056b\u0591\u057b\u059a\u05ad\u05a3\u05b3\u05a1\u05a5\u057c",
              (byte) 120, 70);
            encodedStrings[15] = StringDecoder7.D("\u0574\u0570\u058b\u0583\u0555\u0574\u057c\u055c\u056a\u0598\u0574\u0565",
              (byte) 120, 68);
            encodedStrings[16] = StringDecoder7.F("\u0580\u05ae\u0587\u058b\u05aa\u0580\u058d\u0583\u0581\u05b2\u056d\u0575\u0584\u0588\u05b3\u05b0\u05a6\u05b7\u058e\u058c\u05aa\u05b0\u0587\u0588",
              (byte) 120, 70);
            encodedStrings[17] = StringDecoder7.A("\u01d5\u01ea\u01ca\u01c2\u01d8\u01d5\u01dd\u01c7\u01e2\u01c1\u01e0\u01b7",
              (byte) 120, 65);
            encodedStrings[18] = StringDecoder7.A("\u01bb\u01e9\u01c2\u01c6\u01e5\u01bb\u01c8\u01be\u01bc\u01ed\u01b1\u01e0\u01bc\u01a7\u01d7\u01e3\u01f3\u01f7\u01d7\u01b7\u01dc\u01d5\u01c2\u01c3",
              (byte) 120, 65);
            encodedStrings[19] = StringDecoder7.D("\u056d\u056f\u056a\u058c\u0562\u0593\u059d\u056d\u057c\u0567\u059a\u0565",
              (byte) 120, 68);
            encodedStrings[20] = StringDecoder7.C("\u0567\u056a\u056f\u0561\u0592\u0568\u0596\u0592\u0588\u0578\u0560\u0574\u056d\u05a0\u0599\u0586\u0577\u0571\u057c\u057e\u05a3\u0566\u0579\u058b\u0598\u0568\u05ad\u057f\u05a4\u058c\u058c\u05b1",
              (byte) 120, 67);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.F("\u05a6\u0565\u05a0\u0590\u05a4\u05ab\u05a5\u056f\u0584\u0570\u05b5\u0572\u058a\u0579\u05a4\u059a\u057c\u05aa\u05aa\u0592\u059c\u057a\u0583\u05bd\u05a3\u0598\u05bb\u05b3\u05a3\u05c7\u05bb\u05c9",
              (byte) 120, 70);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.B("\u01e0\u01c4\u01a8\u01b8\u01de\u01a8\u01d6\u01da\u01d1\u01f1\u01e4\u01dd\u01e8\u01e1\u01cb\u01c1\u01f1\u01c1\u01ec\u01cb\u01f8\u01fb\u01c2\u01c3",
              (byte) 120, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Any Throwable, checked or not, leaves through sneakyThrow unchanged; because this runs
      // during static initialization, the JVM reports it as ExceptionInInitializerError and the
      // class stays unusable afterward.
      throw sneakyThrow(thrown);
    }
  }

  // Bootstrap for the linked text call sites; binds each of them to a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    // Looks up a static method of this class by a name and a descriptor built at runtime, then
    // adapts it with asType to the type the call site requests; a failed lookup or a type that
    // cannot be converted lands in the catch below.
    try {
      return new MutableCallSite(lookup.findStatic(MethodChooserCommand.class,
        new String(new byte[]{97}, StandardCharsets.UTF_8),
        MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0109\u012b\u012d\u010d\u0131\u0150\u0148\u015e\u014a\u0119\u0157\u014d\u015b\u0155\u011e\u0143\u0165\u0164\u015c\u0162\u015c\u0131",
          (byte) 49, 66), MethodChooserCommand.class.getClassLoader()))
        .asType(type));
    } catch (Exception e) {
      // The message appends the requested site name and type, so a failed link identifies which
      // call site and signature were asked for.
      throw new RuntimeException(StringDecoder7.C("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u0812\u0810\u081e\u080d\u0812\u081d\u0822\u0800\u07fc\u0802\u0817\u0807\u0816\u0809\u0819\u04a2",
        (byte) 49, 67) + name + StringDecoder7.F("\u0527", (byte) 49, 70)
        + type.toString(), e);
    }
  }

  /**
   * Hands the plugin and a fixed set of arguments to BukkitCommandBase; no other setup happens per
   * instance.
   */
  public MethodChooserCommand(final nLogin plugin) {
    super(plugin, new String(new byte[] {}, StandardCharsets.UTF_8), new String(new byte[] {}, StandardCharsets.UTF_8), Collections.emptyList(), true, false);
  }

  /**
   * Branches on how many second-factor modes resolve for the account; each early return leaves the
   * player with exactly one message.
   */
  @Override
  protected void execute(final Nameable sender, final String[] args) {
    // Read once so the usage text below quotes the name this command is registered under.
    final String label = getName();
    // Only AuthPlayer senders go on; anything else gets the PLAYERS_ONLY message and nothing else
    // runs.
    if (!(sender instanceof AuthPlayer)) {
      MessageService.send(sender, MessageKey.PLAYERS_ONLY, new Object[0]);
      return;
    }

    final AuthPlayer player = (AuthPlayer) sender;

    // A player whose name is already verified is told SESSION_ACTIVE and the command stops there.
    if (AccountManager.isVerified(player.getName())) {
      MessageService.send(player, MessageKey.SESSION_ACTIVE, new Object[0]);
      return;
    }

    // The session is looked up by player name; the account it holds is what each TwoFactorType
    // resolves against below.
    final PlayerCache session = AccountManager.getSession(player.getName());
    final AccountRecord provider = session.getAccount();

    // Modes keep TwoFactorType declaration order, and only those that resolve a non-null value for this
    // account are kept. Their count chooses between the three branches below.
    final List<TwoFactorType> authModes = new ArrayList<>();
    for (final TwoFactorType authMode : TwoFactorType.values()) {
      if (authMode.resolve(provider) != null) {
        authModes.add(authMode);
      }
    }

    switch (authModes.size()) {
      case 0: {
        // Every text in execute is fetched with its own index and the same key, Long.reverse of
        // one constant. With no usable mode the player gets NO_AUTH_MODE with one such text as its
        // argument.
        MessageService.send(sender, MessageKey.NO_AUTH_MODE, new Object[]{linkedText0(0, Long.reverse(-5361655566714775941L))});
        break;
      }
      // Exactly one mode skips the menu and dispatches straight to that mode's own command.
      case 1: {
        final TwoFactorType authMode = authModes.get(0);
        final LinkMethodCommand type;
        switch (authMode) {
          // DISCORD accepts any argument count; the arguments go through unchanged apart from the
          // shift below.
          case DISCORD: {
            type = TwoFactorType.DISCORD.getCommand();
            break;
          }

          case EMAIL: {
            type = TwoFactorType.EMAIL.getCommand();
            // EMAIL needs exactly one argument; zero or two arguments produce a usage message
            // joined from fixed texts, the command label and the mode name, and nothing is
            // dispatched.
            if (args.length != 1) {
              MessageService.send(sender,
                MessageKey.INVALID_ARGUMENTS,
                new Object[]{linkedText1(1, Long.reverse(-5361655566714775941L)) + label + linkedText2(2, Long.reverse(-5361655566714775941L)) + authMode.getName()
                  + linkedText3(3, Long.reverse(-5361655566714775941L))});
              return;
            }
            break;
          }

          // A single mode other than DISCORD or EMAIL stops the command with IllegalStateException
          // listing the modes found.
          default:
            throw new IllegalStateException(linkedText4(4, Long.reverse(-5361655566714775941L)) + authModes);
        }

        // The first argument is filled in before the remaining ones are handed over.
        final String[] newArgs = new String[args.length + 1];
        newArgs[0] = linkedText5(5, Long.reverse(-5361655566714775941L));
        // Copies args one slot to the right, so ["x"] becomes [fixed text, "x"] and an empty args
        // array becomes a one-element array holding only the fixed text.
        System.arraycopy(args, 0, newArgs, 1, args.length);
        // The chosen mode's LinkMethodCommand receives the player and the widened array.
        type.dispatch(player, newArgs);
        break;
      }
      // Two or more modes: each line of the MODE_SELECTION message is sent either as plain text
      // or, for template lines, expanded into one entry per mode.
      default: {
        // The wrapped value must be a Bukkit Player, or this cast throws ClassCastException before
        // anything is sent.
        final SessionFactory facade = SessionFactory.of((Player) player.getValue());
        // The message list is formatted with the player's name and copied to an array for the
        // loop.
        final String[] loginMessageParts = MessageService.formatList(MessageKey.MODE_SELECTION, player.getName()).toArray(new String[0]);
        for (final String part : loginMessageParts) {
          // A line counts as a template only if it is longer than three characters and contains
          // both linked marker texts; every other line is sent to the player as it is.
          if (part.length() > 3 && part.contains(linkedText6(6, Long.reverse(-5361655566714775941L))) && part.contains(linkedText7(7, Long.reverse(-5361655566714775941L)))) {
            // start points one character past where the opening marker begins, and end at the last
            // occurrence of the closing marker. If the opening marker is absent, indexOf gives -1
            // and start becomes 0.
            final int start = part.indexOf(linkedText8(8, Long.reverse(-5361655566714775941L))) + 1;
            final int end = part.lastIndexOf(linkedText9(9, Long.reverse(-5361655566714775941L)));
            // The span between the markers must give end minus start of at least two. With a
            // one-character opening marker at index 2 and a closing marker at index 5, start is 3,
            // end is 5 and the difference 2 passes; a closing marker at index 4 gives 1 and the
            // line is rejected with IllegalArgumentException naming the key and the line.
            if (end - start <= 1) {
              throw new IllegalArgumentException(linkedText10(10, Long.reverse(-5361655566714775941L))
                + MessageKey.MODE_SELECTION.name() + linkedText11(11, Long.reverse(-5361655566714775941L)) + part
                + linkedText12(12, Long.reverse(-5361655566714775941L)));
            }
            // prefix keeps its default text only when start is 0; otherwise it is the line before
            // the opening marker, for example substring(0, 2) when start is 3.
            String prefix = linkedText13(13, Long.reverse(-5361655566714775941L));
            if (start > 0) {
              prefix = part.substring(0, start - 1);
            }

            String suffix = linkedText14(14, Long.reverse(-5361655566714775941L));
            // The suffix is everything after the closing marker. When end is the last index, the
            // default suffix is kept instead.
            if (end + 1 != part.length()) suffix = part.substring(end + 1);

            // With the numbers above, the template joins characters 0 to 1, characters 3 to 4, and
            // everything from index 6 on, dropping the character at each marker position.
            final String template = prefix
              + part.substring(start, end)
              + suffix;
            // One entry is sent per mode, in the same declaration order as authModes.
            authModes.forEach(authMode -> {
              String typeText;
              String callbackCommand;

              switch (authMode) {
                case DISCORD: {
                  // For DISCORD the callback is the command name placed between two fixed texts;
                  // for EMAIL below it also carries the mode name and a third fixed text.
                  typeText = TwoFactorType.DISCORD.getCommand().getName();
                  callbackCommand = linkedText15(15, Long.reverse(-5361655566714775941L))
                    + typeText + linkedText16(16, Long.reverse(-5361655566714775941L));
                  break;
                }
                case EMAIL: {
                  typeText = TwoFactorType.EMAIL.getCommand().getName();
                  callbackCommand = linkedText17(17, Long.reverse(-5361655566714775941L))
                    + typeText + linkedText18(18, Long.reverse(-5361655566714775941L))
                    + authMode.getName() + linkedText19(19, Long.reverse(-5361655566714775941L));
                  break;
                }
                default:
                  // A mode outside DISCORD and EMAIL throws here, after entries for any modes
                  // earlier in the list have already been sent.
                  throw new IllegalStateException(linkedText20(20, Long.reverse(-5361655566714775941L)) + authMode);
              }

              // Fills the template with the mode name passed through capitalizeFirst and the
              // command name, then hands the text and callbackCommand to the facade's sendCommand.
              facade.sendCommand(CipherStrings.formatTemplate(
                template,
                new Object[]{
                  CipherStrings.capitalizeFirst(authMode.getName()),
                  typeText
                }
              ), callbackCommand);
            });
          } else {
            // Lines that are not templates reach the player word for word.
            player.sendMessage(part);
          }
        }
        break;
      }
    }
  }

  /**
   * Rethrows any Throwable without declaring it: T is erased, so the cast does nothing at run time
   * and the original exception, checked or not, propagates as is. The RuntimeException return type
   * only lets callers write throw sneakyThrow(...).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Caches one linking result per slot, either a linked object or the LinkageError raised while
   * linking, so each slot is linked successfully at most once and a failure is replayed rather
   * than retried.
   */
  private static final class CallSiteLinkage {

    /**
     * Twenty-two slots: slot 0 and slots 2 to 21 hold call sites for linkedText0 to linkedText20,
     * and slot 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);

    final Object value;
    final LinkageError error;

    /**
     * keep always passes exactly one non-null of the two: a linked value with no error, or a null
     * value with the error.
     */
    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object linked, LinkageError failure) {
      CallSiteLinkage next = new CallSiteLinkage(linked, failure);
      // compareAndSet stores the new entry only if the slot is still empty, and the slot is read
      // back, so threads that link at the same time all use whichever entry was stored first.
      cells.compareAndSet(index, null, next);
      return cells.get(index);
    }

    Object get() {
      // A cached failure is thrown again on every use, giving each caller the same LinkageError
      // object.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        // The bootstrap receives lookup, name and requested type in that order; args[2] is the
        // requested MethodType checked below.
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        // The site's target must have exactly the requested type, because the callers invoke it
        // with invokeExact.
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        // Rejects a bootstrap that takes fewer than two parameters or whose first is not Lookup,
        // before calling it. The result is then converted to the class given in args[2], and a
        // failed conversion is wrapped in BootstrapMethodError.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        Object result = bootstrap.invokeWithArguments(args);
        return MethodHandles.identity((Class<?>) args[2]).invoke(result);
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException error) {
      // A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
      // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
      // NoSuchFieldError, and any other reflective exception to IncompatibleClassChangeError.
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      }
      LinkageError linked = new IncompatibleClassChangeError(error.getMessage());
      if (error instanceof IllegalAccessException) {
        linked = new IllegalAccessError(error.getMessage());
      }
      if (error instanceof NoSuchMethodException) {
        linked = new NoSuchMethodError(error.getMessage());
      }
      if (error instanceof NoSuchFieldException) {
        linked = new NoSuchFieldError(error.getMessage());
      }
      // The new error's cause is the original cause when there is one, else the reflective
      // exception itself, so the root stays in the stack trace.
      linked.initCause(error.getCause() == null ? error : error.getCause());
      return linked;
    }

    /**
     * Same unchecked rethrow as sneakyThrow, used by the linkedText helpers so a Throwable from
     * invokeExact escapes with its own type.
     */
    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
      throw (T) error;
    }
  }

  /**
   * Links its call site on first use and stores it in cell 0; later calls reuse the cached site or
   * rethrow the cached LinkageError. The target receives index and key unchanged and returns the
   * text from a.
   */
  private static String linkedText0(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
    if (cached == null) {
      try {
        // The site name is passed on to c, which uses it only in its failure message.
        cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(0, null, failure);
      }
    }
    try {
      // invokeExact needs the exact (int, long) to String shape, which site checked while linking.
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Resolves c once, stores its handle in cell 1 and shares it with every call site; a lookup
   * failure is turned into a LinkageError, cached, and thrown on this and every later call.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
    if (cached == null) {
      try {
        MethodHandle seed = MethodHandles.lookup()
          .findStatic(MethodChooserCommand.class, "c", bootstrapType());
        cached = CallSiteLinkage.keep(1, seed, null);
      } catch (ReflectiveOperationException failure) {
        cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(1, null, failure);
      }
    }
    return (MethodHandle) cached.get();
  }

  /**
   * Lookup, name and requested type to Object, matching the parameters of c.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  /**
   * The shape shared by every text call site and by a.
   */
  private static MethodType stringType() {
    return MethodType.methodType(String.class, new Class[]{int.class, long.class});
  }

  /**
   * Same pattern as linkedText0, keeping its call site in cell 2.
   */
  private static String linkedText1(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(2, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same pattern, cell 3; an error cached in another cell does not affect this one.
   */
  private static String linkedText2(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(3, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same pattern, cell 4; used for the closing part of the EMAIL usage message.
   */
  private static String linkedText3(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(4, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same pattern, cell 5; its text leads the IllegalStateException for an unexpected single mode.
   */
  private static String linkedText4(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(5, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same pattern, cell 6; supplies the argument placed first in the array handed to the single
   * mode's command.
   */
  private static String linkedText5(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(6, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same pattern, cell 7; one of the two texts a line must contain to count as a template.
   */
  private static String linkedText6(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(7, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same pattern, cell 8; the second text a template line must contain.
   */
  private static String linkedText7(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(8, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same pattern, cell 9; its first occurrence sets start.
   */
  private static String linkedText8(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(9, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same pattern, cell 10; its last occurrence sets end.
   */
  private static String linkedText9(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(10, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same pattern, cell 11; opens the IllegalArgumentException for a too-short template.
   */
  private static String linkedText10(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(11, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedText11(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(12, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedText12(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(13);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(13, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same pattern, cell 14; gives the prefix used when start is 0.
   */
  private static String linkedText13(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(14);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(14, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same pattern, cell 15; gives the suffix used when end is the last index of the line.
   */
  private static String linkedText14(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(15);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(15, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Uses cell 16 with the same site name as linkedText0, but the separate cell means it links its
   * own call site and fetches index 15.
   */
  private static String linkedText15(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(16);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(16, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedText16(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(17);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(17, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Cell 18, with linkedText2's site name; opens the EMAIL callback command.
   */
  private static String linkedText17(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(18);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(18, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedText18(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(19);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(19, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedText19(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(20);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(20, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Cell 21 is the last of the 22 slots; its site name repeats linkedText5's while it fetches
   * index 20 for the unexpected-mode error.
   */
  private static String linkedText20(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(21);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(21, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
}
