/*
 * Handles a player's Discord link and unlink commands. On the link path, an existing pending code
 * is reused, or a new one is generated and recorded in LinkRegistry.pendingCodes against the
 * player's name. The LINK_INFO lines are then sent through a consumer that rewrites each line to
 * include a prefixed form of that code. The text used in that rewriting is decrypted from
 * encodedStrings on first use, reached through call sites that are linked lazily and cached in
 * CallSiteLinkage.cells. The static block runs initStrings before any instance exists, so
 * encodedStrings is filled before any decryption.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DiscordLinkCommand extends BaseCommand {

  /**
   * Evaluates to 1, because reversing bits moves bit 31 of Integer.MIN_VALUE to bit 0. It is the
   * length of the ALREADY_LINKED argument array.
   */
  private static int argSize = Integer.reverse(Integer.MIN_VALUE);

  /**
   * Both shifted operands are 0, so this evaluates to 0: the label's slot in that array.
   */
  private static int argIndex = (0 >>> 175 | 0 << -175) & ~0;

  private static int emptySize = Integer.reverse(0);

  private static int singleSize = Integer.reverse(Integer.MIN_VALUE);

  private static int singleIndex = Integer.reverse(0);

  private static int zeroLength = Integer.reverse(0);

  private static int prefixIndex = Integer.reverse(0);

  /**
   * XORed with keyB to form the nonce for prefixSite, which decrypts the prefix placed before the
   * code.
   */
  private static long seedA = Long.reverse(3269661879068267388L);

  private static long keyB = Long.reverse(-8214565720323784704L);

  /**
   * Evaluates to 2: reversing bit 30 gives bit 1. LINK_INFO gets the subject at firstIndex (0) and
   * the bot tag at secondIndex (1).
   */
  private static int pairSize = Integer.reverse(1073741824);

  private static int firstIndex = (0 >>> 222 | 0 << -222) & ~0;

  private static int secondIndex = Integer.reverse(Integer.MIN_VALUE);

  /**
   * Evaluates to 3, because bits 31 and 30 reverse to bits 1 and 0. A trimmed line needs at least
   * 4 characters to take the rewrite branch.
   */
  private static int minLength = Integer.reverse(-1073741824);

  private static int startIndex = (0 >>> 179 | 0 << ~179 + 1) & ~0;

  /**
   * Evaluates to 91. It is compared with the first character of the trimmed line.
   */
  private static int startChar = Integer.reverse(-637534208);

  private static int endOffset = Integer.reverse(Integer.MIN_VALUE);

  /**
   * 48758784 is 93 times 2^19. The shift counts reduce to 19 and 13, so this rotates right by 19
   * and gives 93, which is compared with the last character.
   */
  private static int endChar = 48758784 >>> 115 | 48758784 << -115;

  private static int prefixStart = Integer.reverse(0);

  private static int scanStart = Integer.reverse(0);

  /**
   * Evaluates to 32, the space character. Only spaces count toward the indent depth, not tabs.
   */
  private static int spaceChar = Integer.reverse(67108864);

  private static int indentIndex = Integer.reverse(Integer.MIN_VALUE);

  private static long prefixSeed = Long.reverse(-6674286098165787780L);

  /**
   * Evaluates to 1: the rotation by 21 brings bit 21 down to bit 0. With trailingCut, also 1, the
   * substring drops the first and last character of the trimmed line.
   */
  private static int replaceIdx = (2097152 >>> 149 | 2097152 << -149) & ~0;

  private static int trailingCut = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1) & ~0;

  /**
   * Evaluates to 2: 4096 shifted right by 11. It is the encodedStrings id decrypted by
   * replaceSite.
   */
  private static int replaceIndex = 4096 >>> 43 | 4096 << -43;

  /**
   * Same literals as seedA and keyB, so replaceSite receives the same nonce as prefixSite.
   */
  private static long replaceSeedA = Long.reverse(3269661879068267388L);

  private static long replaceSeedB = Long.reverse(-8214565720323784704L);

  /**
   * Evaluates to 3, the id used by replaceSite2 for the placeholder on lines that are not
   * rewritten.
   */
  private static int fallbackIndex = Integer.reverse(-1073741824);

  private static long replaceSeedC = Long.reverse(-6674286098165787780L);

  /**
   * Evaluates to 6, the length of each generated link code. 201326592 has bits 27 and 26 set, and
   * a right shift by 25 leaves 6.
   */
  private static int defaultCount = (201326592 >>> 25 | 201326592 << ~25 + 1) & ~0;

  /**
   * Evaluates to 4, so decodedCache and encodedStrings both accept ids 0 to 3.
   */
  private static int encodedCount = Integer.reverse(536870912);

  private static int stringSlots = (64 >>> 36 | 64 << ~36 + 1) & ~0;

  /**
   * A null slot means that id has not been decrypted yet; a method a fills each slot once and then
   * reuses it.
   */
  private static String[] decodedCache = new String[encodedCount];

  private static String[] encodedStrings = new String[stringSlots];

  /**
   * Assigned in initStrings and mixed with a fixed constant to form the key there.
   */
  private static long encodedKey;

  static {
    initStrings();
  }

  public DiscordLinkCommand(PluginHost2 plugin) {
    super(plugin, AccountStore2.DEFAULT);
  }

  private void sendDiscordInstructions(Player3 player, String subject, String format) {
    // The decrypted prefix plus the code gives the text that replaces the placeholder in every
    // line.
    String permName = prefixSite(prefixIndex, seedA ^ keyB) + format;
    AccountManager accountManager = AccountManager.of(plugin, player);
    // Bracketed lines are re-indented and have the code substituted; other lines go to the player as they are
    Consumer<String> messageConsumer = message -> {
      // Trimming is only for the bracket test and the inner text; indentation is measured on the
      // untrimmed message.
      String trimmed = message.trim();
      // Example: "  [Link X]" trims to "[Link X]", which has length 8 (more than 3) and the
      // expected first and last characters, so it is rewritten.
      if (trimmed.length() > minLength && trimmed.charAt(startIndex) == startChar && trimmed.charAt(trimmed.length() - endOffset) == endChar) {
        int cachedIndex = prefixStart;
        char[] chars = message.toCharArray();
        int length = chars.length;
        // Counts leading spaces of the raw message and stops at the first non-space. The example
        // above gives 2, so the indent string from prefixSite2 is repeated twice.
        for (int index = scanStart; index < length && chars[index] == spaceChar; index++) {
          cachedIndex++;
        }
        // accountManager gets both the rebuilt line and permName. The inner text "Link X" has its
        // replaceSite placeholder swapped for permName.
        accountManager.sendMessage(MessageFormatter.repeat(prefixSite2(indentIndex, prefixSeed), cachedIndex)
            + trimmed.substring(replaceIdx, trimmed.length() - trailingCut)
            .replace(replaceSite(replaceIndex, replaceSeedA ^ replaceSeedB), permName), permName);
        // Return so a rewritten line is not also sent raw by the fallback below.
        return;
      }
      // Lines that fail the bracket test are sent unchanged except that the replaceSite2
      // placeholder becomes permName.
      player.sendMessage(message.replace(replaceSite2(fallbackIndex, replaceSeedC), permName));
    };
    Message2 message2Prefix = Message2.LINK_INFO;
    Object[] args = new Object[pairSize];
    args[firstIndex] = subject;
    // Fetches the tag of the bot's own Discord user. This requires the Discord bot and its JDA
    // client to be available when the command runs.
    args[secondIndex] = plugin.getDiscord().getBot().getJda().getSelfUser().getAsTag();
    MessageSender.send(player, message2Prefix, messageConsumer, args);
  }

  @Override
  protected void execute(Player3 player, AuthPlayer info, PlayerStateHolder stateHolder, PlayerSession session, String subject, String[] args) {
    // A player who already has a Discord link only gets ALREADY_LINKED with the service label; no
    // code is created.
    if (info.getAccount().getDiscordLink() != null) {
      Message2 message2Prefix = Message2.ALREADY_LINKED;
      Object[] args2 = new Object[argSize];
      args2[argIndex] = linkService.getLabel();
      MessageSender.send(player, message2Prefix, args2);
      return;
    }
    String linkSubject = MessageCatalog.linkSubject.format(new Object[emptySize]);
    // A code is reused from the player's state when present, so repeating the command shows the
    // same code instead of creating another pending entry.
    String rndHostWithTag = (String) stateHolder.get(Headers.CODE);
    if (rndHostWithTag == null) {
      // uniqueKey is given the pendingCodes map and a generator of 6-character codes from
      // codeAlphabet, so it can avoid codes already pending.
      rndHostWithTag = MessageHelper.uniqueKey(LinkRegistry.pendingCodes.asMap(),
          () -> RandomStrings.generate(MessageTemplates.codeAlphabet, defaultCount));
      // The code is stored in player state before it is registered, and pendingCodes maps code to
      // player name. Later lookups by code go through pendingCodes.
      stateHolder.set(Headers.CODE, (Object) rndHostWithTag);
      String playerName = player.getName();
      LinkRegistry.pendingCodes.put(rndHostWithTag, playerName);
    }
    sendDiscordInstructions(player, linkSubject, rndHostWithTag);
  }

  @Override
  protected void execute(Player3 player, AuthPlayer info, PlayerSession session, String subject, String[] args) {
    // Unlink branch. If linkService finds no link, NOT_LINKED is sent and session.unlink is never
    // called.
    if (linkService.findLink(info) == null) {
      Message2 message2Prefix = Message2.NOT_LINKED;
      Object[] args2 = new Object[singleSize];
      args2[singleIndex] = linkService.getLabel();
      MessageSender.send(player, message2Prefix, args2);
      return;
    }
    session.unlink(info, player);
    // UNLINKED takes no arguments, hence the zero-length array.
    MessageSender.send(player, Message2.UNLINKED, new Object[zeroLength]);
  }

  @Override
  protected void execute(Player3 player, AuthPlayer info, PlayerStateHolder stateHolder, String subject, String[] args) {
    // This overload forwards to handle, passing only the player, account info and subject; args
    // and stateHolder are not passed on.
    handle(player, info, subject);
  }

  // Bootstrap method, looked up by its name; links each call site to the static method a
  private static Object c(MethodHandles.Lookup l, String n, MethodType t) {
    try {
      return new MutableCallSite(l.findStatic(DiscordLinkCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.F("\u052c\u054e\u0550\u0530\u0554\u0573\u056b\u0581\u056d\u053c\u057a\u0570\u057e\u0578\u0541\u0566\u0588\u0587\u057f\u0585\u057f\u0554",
              (byte) 72, 70), DiscordLinkCommand.class.getClassLoader()))
          .asType(t));
    } catch (Exception e2) {
      throw new RuntimeException(StringDecoder7.D("\u04f0\u04fd\u04fc\u04bf\u04ff\u04fb\u04f6\u04ff\u050a\u04f9\u04c6\u0504\u0508\u0501\u0504\u050a\u04cc\u083e\u0857\u085a\u0860\u085f\u085b\u083f\u0860\u0857\u086e\u086a\u083d\u04e4",
          (byte) 72, 68) + n
          + StringDecoder7.E("\u053e", (byte) 72, 69)
          + t.toString(), e2);
    }
  }

  /**
   * Runs once from the static block. It prepares a decrypt-mode cipher with an 8-byte DES key
   * built from encodedKey and a zero IV, then fills encodedStrings with Base64 text for method a.
   */
  private static void initStrings() {
    try {
      encodedKey = 4523867663473313460L;
      long key = encodedKey ^ 0x1da4626046affa42L;
      Cipher subjectCipher = Cipher.getInstance(new String(new byte[]{(byte) (10 + 58), (byte) (15 + 54), 83,
          (byte) (2 + 45), (byte) (39 + 28), (byte) (58 + 8), (byte) (60 + 7), (byte) (7 + 40),
          (byte) (45 + 35), (byte) (64 + 11), (byte) (63 + 4), (byte) (56 + 27), (byte) (32 + 21),
          (byte) (55 + 25), (byte) (88 + 9), (byte) (17 + 83), (byte) (52 + 48), (byte) (69 + 36),
          (byte) (108 + 2), (byte) (20 + 83)}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (53 + 15), 69, 83},
          StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // The key is split big-endian: byte 0 is the top 8 bits, and each later byte is found by
      // shifting left i*8 and then right 56.
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      subjectCipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Only loopIndex values below index run, so the switch cases are entered in order up to that
      // bound.
      int index = 1;
      for (int loopIndex = 0; loopIndex < index; loopIndex++) {
        switch (loopIndex) {
          case 0:
            encodedStrings[0] = StringDecoder7.D("\u0476\u0471\u049d\u0497\u04b1\u0499\u04b9\u0496\u04c1\u04b0\u047e\u049c\u0489\u04a8\u04a1\u04c9\u04b9\u0488\u04ab\u048c\u04c8\u04ab\u0498\u0499",
                (byte) 48, 68);
            encodedStrings[1] = StringDecoder7.B("\u014e\u0121\u0124\u0133\u011a\u0138\u0119\u011a\u0159\u014a\u015c\u0127",
                (byte) 48, 66);
            encodedStrings[2] = StringDecoder7.A("\u0113\u010b\u015a\u0148\u0153\u0158\u011e\u012c\u0128\u0155\u0134\u013c\u015d\u0146\u0139\u0146\u0162\u0139\u013b\u013b\u013c\u0145\u0132\u0133",
                (byte) 48, 65);
            encodedStrings[3] = StringDecoder7.B("\u0113\u010b\u015a\u0148\u0153\u0158\u011e\u012c\u0128\u0155\u0134\u013c\u015d\u0146\u0139\u0146\u0162\u0139\u013b\u013b\u013c\u0145\u0132\u0133",
                (byte) 48, 66);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.F("\u051d\u0518\u0544\u053e\u0558\u0540\u0560\u053d\u0568\u0557\u0521\u0541\u0542\u052d\u055b\u055c\u0567\u0541\u0545\u056b\u0542\u0578\u053f\u0540",
                (byte) 48, 70);
            encodedStrings[1] = StringDecoder7.D("\u0474\u0476\u0499\u048c\u04a1\u04b9\u0496\u04c5\u04c0\u04b0\u04c2\u048d",
                (byte) 48, 68);
            encodedStrings[2] = StringDecoder7.A("\u0113\u010b\u015a\u0148\u0153\u0158\u011e\u012c\u0128\u0155\u0134\u013c\u0151\u015b\u0118\u0133\u0147\u0167\u0157\u0169\u0169\u0145\u0132\u0133",
                (byte) 48, 65);
            encodedStrings[3] = StringDecoder7.A("\u0113\u010b\u015a\u0148\u0153\u0158\u011e\u012c\u0128\u0155\u0135\u011c\u013d\u0162\u0160\u0167\u0169\u0157\u0159\u0121\u0155\u0145\u0132\u0133",
                (byte) 48, 65);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.B("\u012f\u0145\u0110\u014a\u0153\u0159\u013a\u013b\u0149\u0129\u014f\u0163\u013a\u0130\u0152\u0154\u015e\u013e\u0159\u0122\u0141\u016b\u0132\u0133",
                (byte) 48, 66);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.B("\u0129\u0138\u0144\u015c\u0119\u014e\u0156\u0136\u0149\u012e\u012a\u015e\u0158\u0151\u0123\u0135\u0128\u0158\u013a\u012a\u0126\u0135\u0132\u0133",
                (byte) 48, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow lets any Throwable, including checked ones, leave the static initializer without
      // being wrapped.
      throw rethrow(thrown);
    }
  }

  // Decrypts the string at the given index on first use and caches it
  private static String a(int id, long subjectKeyNonce) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's nonce is mixed with two constants, so each call-site wrapper supplies its own
    // nonce to get a working key.
    long key = subjectKeyNonce ^ 0x71L ^ 0x1da4626046affa42L;
    if (DiscordLinkCommand.decodedCache[id] == null) {
      Cipher subjectCipher;
      SecretKeyFactory secretKeyFactory;
      try {
        subjectCipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (28 + 41),
            (byte) (27 + 56), (byte) (34 + 13), (byte) (22 + 45), (byte) (14 + 52), (byte) (52 + 15),
            (byte) (19 + 28), (byte) (51 + 29), (byte) (16 + 59), 67, (byte) (63 + 20), (byte) (31 + 22),
            (byte) (53 + 27), (byte) (6 + 91), (byte) (88 + 12), 100, (byte) (104 + 1), (byte) (73 + 37),
            (byte) (20 + 83)}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (47 + 21), 69, 83},
            StandardCharsets.UTF_8));
      } catch (Exception e2) {
        throw new RuntimeException(StringDecoder7.B("\u0136\u0143\u0142\u0105\u0145\u0141\u013c\u0145\u0150\u013f\u010c\u014a\u014e\u0147\u014a\u0150\u0112\u0484\u049d\u04a0\u04a6\u04a5\u04a1\u0485\u04a6\u049d\u04b4\u04b0\u0483",
            (byte) 42, 66));
      }
      // Builds the key bytes in the same big-endian order as initStrings.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      // A new cipher is initialised on every cache miss, so concurrent first calls may both
      // decrypt. Each writes the same result to the slot.
      subjectCipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64 decoding, then decrypting, then reading as UTF-8 gives the cached string. A bad key
      // or text surfaces as one of the declared crypto exceptions.
      DiscordLinkCommand.decodedCache[id] = new String(subjectCipher.doFinal(Base64.getDecoder()
          .decode(encodedStrings[id])), StandardCharsets.UTF_8);
    }
    return DiscordLinkCommand.decodedCache[id];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable encrypt) throws T {
    // The cast to T is unchecked and T is inferred at the call, so the exception is thrown as is.
    // The declared RuntimeException return type lets callers write throw rethrow(...).
    throw (T) encrypt;
  }

  /**
   * Cell 0 holds this site. The first caller links it through bootstrapHandle, and keep uses
   * compare-and-set so every racing caller ends up with the same entry.
   */
  private static String prefixSite(int collapseIndex, long nonce) {
    CallSiteLinkage entry = CallSiteLinkage.cells.get(0);
    if (entry == null) {
      try {
        entry = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        // A linkage failure is stored too, so every later call rethrows that same error from get()
        // instead of retrying.
        entry = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the argument and return types to match siteType exactly, (int, long) to
      // String. This is why the result is cast to String and the arguments are passed without
      // conversion.
      return (String) ((CallSite) entry.get()).getTarget().invokeExact(collapseIndex, nonce);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  /**
   * Cell 1 caches the handle to bootstrap method c. Reflective failures are turned into the
   * matching LinkageError before being cached.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage entry = CallSiteLinkage.cells.get(1);
    if (entry == null) {
      try {
        entry = CallSiteLinkage.keep(1,
            MethodHandles.lookup().findStatic(DiscordLinkCommand.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveError) {
        entry = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveError));
      } catch (LinkageError error) {
        entry = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) entry.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    Class<?>[] parameterTypes = {int.class, long.class};
    return MethodType.methodType(String.class, parameterTypes);
  }

  /**
   * Same scheme on cell 2 with the same site name as prefixSite, but it is a separate cell and so
   * a separately linked site.
   */
  private static String prefixSite2(int collapseIndex, long salt) {
    CallSiteLinkage cachedEntry = CallSiteLinkage.cells.get(2);
    if (cachedEntry == null) {
      try {
        cachedEntry = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError linkageError) {
        cachedEntry = CallSiteLinkage.keep(2, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) cachedEntry.get()).getTarget().invokeExact(collapseIndex, salt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  /**
   * Cell 3; this site returns the placeholder that is replaced in bracketed lines.
   */
  private static String replaceSite(int collapseIndex, long nonce) {
    CallSiteLinkage entry = CallSiteLinkage.cells.get(3);
    if (entry == null) {
      try {
        entry = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        entry = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) entry.get()).getTarget().invokeExact(collapseIndex, nonce);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  /**
   * Cell 4; this site returns the placeholder that is replaced in lines sent unchanged.
   */
  private static String replaceSite2(int collapseIndex, long nonce) {
    CallSiteLinkage entry = CallSiteLinkage.cells.get(4);
    if (entry == null) {
      try {
        entry = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError error) {
        entry = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) entry.get()).getTarget().invokeExact(collapseIndex, nonce);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  /**
   * Entries are immutable and each cell is set at most once, so after the first keep every thread
   * sees one fixed value or one fixed error.
   */
  private static final class CallSiteLinkage {
    /**
     * Five cells: 0, 2, 3 and 4 hold call sites, and 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

    final Object value;

    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int cellIndex, Object value, LinkageError error) {
      cells.compareAndSet(cellIndex, null, new CallSiteLinkage(value, error));
      return cells.get(cellIndex);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * args is (lookup, name, type). The bootstrap result must be a CallSite whose target type
     * equals args[2], so a mismatched adaptation fails here rather than at invokeExact.
     */
    static Object site(MethodHandle callSiteFactory, Object... args) {
      try {
        Object result = callSiteFactory.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    /**
     * Requires a factory with at least two parameters, the first a Lookup. Its result is passed
     * through an identity handle for the Class in args[2], which casts it to that type.
     */
    static Object constant(MethodHandle constantFactory, Object... args) {
      try {
        MethodType callSiteFactoryMethodType = constantFactory.type();
        int parameterCount = callSiteFactoryMethodType.parameterCount();
        if (parameterCount < 2) {
          throw new BootstrapMethodError();
        }
        Class<?> firstParameter = callSiteFactoryMethodType.parameterType(0);
        Class<MethodHandles.Lookup> lookupClass = MethodHandles.Lookup.class;
        if (firstParameter != lookupClass) {
          throw new BootstrapMethodError();
        }
        Class<?> type = (Class<?>) args[2];
        MethodHandle identityHandle = MethodHandles.identity(type);
        Object result = identityHandle.invoke(constantFactory.invokeWithArguments(args));
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    /**
     * A LinkageError already set as the cause is returned directly. Otherwise the exception type
     * selects the error, with IncompatibleClassChangeError as the default.
     */
    static LinkageError failure(ReflectiveOperationException reflectiveError) {
      if (reflectiveError.getCause() instanceof LinkageError) {
        return (LinkageError) reflectiveError.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(reflectiveError.getMessage());
      if (reflectiveError instanceof IllegalAccessException) {
        error = new IllegalAccessError(reflectiveError.getMessage());
      }
      if (reflectiveError instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(reflectiveError.getMessage());
      }
      if (reflectiveError instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(reflectiveError.getMessage());
      }
      // The cause is set to the original cause when present, otherwise to the reflective exception
      // itself, so the stack trace is kept.
      error.initCause(reflectiveError.getCause() == null ? reflectiveError : reflectiveError.getCause());
      return error;
    }

    /**
     * Same unchecked-cast throw as rethrow, used to pass invokeExact failures out without
     * wrapping.
     */
    static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
      throw (T) cause;
    }
  }
}
