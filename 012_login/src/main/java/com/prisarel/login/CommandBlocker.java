/*
 * Cancels player and console commands whose first word matches a token built from the plugin's
 * lowercased version string, and registers two more filters when certain classes exist. The
 * constructor builds commandSet from that prefix and from each Action name, then derives tokenSet
 * by adding one leading character to every entry. The event handlers check tokenSet through
 * isBlocked. Run-time strings such as class names and the split pattern come from a table that the
 * class initializer fills and a(int, long) decrypts on first use. They are reached through
 * MutableCallSites cached in the four Linkage cells.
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
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandBlocker implements EventRegistrar6 {

  /**
   * Lowercased with Locale.ENGLISH, so the entries do not change with the server's default locale.
   */
  private final String versionPrefix;
  /**
   * Holds the entries without the leading character and is handed to CommandFilter2 in handle.
   */
  private final Set<String> commandSet;
  /**
   * Holds the same entries as commandSet, each with charAb in front. isBlocked matches the first
   * word of a command against it, and TabCompleteFilter receives it.
   */
  private final Set<String> tokenSet;

  public CommandBlocker(AbstractPluginLoader loader) {
    versionPrefix = loader.getVersion().toLowerCase(Locale.ENGLISH);

    // Two fixed entries come first, then two per Action. The HashSet drops any duplicates.
    Set<String> set = new HashSet<>();
    set.add(versionPrefix + (char) charA);
    set.add(versionPrefix + (char) charB + versionPrefix + (char) charC);
    for (Action action : Action.values()) {
      // The name is lowercased so that entries match input, which isBlocked also lowercases.
      String name = action.getName().toLowerCase(Locale.ENGLISH);
      set.add(versionPrefix + name + (char) charE);
      set.add(versionPrefix + (char) charF + versionPrefix + name + (char) charG);
    }
    commandSet = FrozenSets.copyOf(set);

    // The same character is prepended to every entry, so no two entries collide and tokenSet has
    // as many elements as set.
    tokenSet = FrozenSets.copyOf(set.stream().map(str -> (char) charAb + str).collect(Collectors.toSet()));
  }

  /**
   * MONITOR runs after every other priority, so this handler sees the final message. Its
   * setCancelled call replaces whatever earlier handlers decided.
   */
  @EventHandler(priority = EventPriority.MONITOR)
  public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
    // Commands that are not blocked leave the event untouched.
    if (!isBlocked(event.getMessage())) return;

    event.setCancelled(cancelPlayer != 0);
  }

  @EventHandler(priority = EventPriority.MONITOR)
  public void onServerCommand(ServerCommandEvent event) {
    // Events that do not implement Cancellable are skipped before isBlocked and setCancelled are
    // reached.
    if (!(event instanceof Cancellable)) return;
    if (!isBlocked(event.getCommand())) return;

    event.setCancelled(cancelServer != 0);
  }

  @Override
  public void handle(Object bukkitPlugin) {
    // The interface's default handling runs before the extra filters are registered.
    EventRegistrar6.super.handle(bukkitPlugin);

    // The plugin object must be an AbstractPluginLoader, or the cast throws ClassCastException.
    AbstractPluginLoader loader = (AbstractPluginLoader) bukkitPlugin;
    // The class name to test comes from table entry siteIndexA, with the key passed as siteSeedA ^
    // siteSeedB. CommandFilter2 is registered only when classExists reports the class.
    if (ReflectionUtils.classExists(requiredClassSite(siteIndexA, siteSeedA ^ siteSeedB), new String[argCount])) {
      loader.register(new CommandFilter2(versionPrefix, commandSet), new ValueConsumer[handlerIndexA]);
    }
    // Works like the check above, but uses entry siteIndexB and key siteSeedC, and registers
    // TabCompleteFilter over tokenSet.
    if (ReflectionUtils.classExists(tabCompleteClassSite(siteIndexB, siteSeedC), new String[blockCount])) {
      loader.register(new TabCompleteFilter(versionPrefix, tokenSet), new ValueConsumer[handlerIndexB]);
    }
  }

  /**
   * An empty message returns the allowEmpty flag at once. Any other message is brought to one
   * leading-character form, split, and only its first piece is looked up.
   */
  private boolean isBlocked(String message) {
    if (message.isEmpty()) return allowEmpty != 0;

    // slashChar and charAb are computed by the same expression, so they hold the same character.
    // Input that lacks it gets prefixChar in front, which lets input with and without the leading
    // character reach one comparable form.
    if (message.charAt(charIndex) != slashChar)
      message = (char) prefixChar + message;

    // String.split treats the separator as a regular expression. A message made only of separators
    // splits to an empty array, which the length check below guards against.
    String[] args = message.split(separatorSite(siteIndexC, siteSeedD));
    // Only the low bit of matchedResult or defaultResult decides the result.
    return args.length > 0 && tokenSet.contains(args[tokenIndex].toLowerCase(Locale.ENGLISH))
      ? (matchedResult & 1) != 0
      : (defaultResult & 1) != 0;
  }

  /**
   * Java masks int shift distances to their low five bits, so >>> 82 shifts by 82 & 31 = 18. The
   * form x >>> n | x << -n rotates x right by n, and & ~0 keeps every bit.
   */
  private static final int charA = (25952256 >>> 82 | 25952256 << -82) & ~0;
  private static final int charB = (29696 >>> 169 | 29696 << ~169 + 1) & ~0;
  private static final int charC = (101376 >>> 10 | 101376 << ~10 + 1) & ~0;
  /**
   * Integer.reverse reverses the order of all 32 bits.
   */
  private static final int charE = Integer.reverse(-973078528);
  private static final int charF = (3801088 >>> 112 | 3801088 << -112) & ~0;
  private static final int charG = 103809024 >>> 244 | 103809024 << ~244 + 1;
  private static final int charAb = Integer.reverse(-201326592);

  /**
   * The site indexes select entries in the string table that a(int, long) reads. The seeds are the
   * keys passed along with them.
   */
  private static final int siteIndexA = Integer.reverse(0);
  private static final long siteSeedA = Long.reverse(-7026714199816508191L);
  private static final long siteSeedB = Long.reverse(-3602879701896396800L);
  /**
   * argCount and blockCount set the lengths of the String arrays given to classExists. The handler
   * indexes set the lengths of the ValueConsumer arrays given to register.
   */
  private static final int argCount = (0 >>> 170 | 0 << -170) & ~0;
  private static final int handlerIndexA = Integer.reverse(0);
  private static final int siteIndexB = 1024 >>> 234 | 1024 << -234;
  private static final long siteSeedC = Long.reverse(5799537538934664417L);
  private static final int blockCount = Integer.reverse(0);
  private static final int handlerIndexB = Integer.reverse(0);

  /**
   * These flags are read by the two event handlers and by isBlocked.
   */
  private static final int cancelPlayer = Integer.reverse(0);
  private static final int cancelServer = Integer.reverse(0);
  private static final int allowEmpty = 0 >>> 181 | 0 << ~181 + 1;
  private static final int charIndex = (0 >>> 158 | 0 << ~158 + 1) & ~0;
  private static final int slashChar = Integer.reverse(-201326592);
  private static final int prefixChar = -536870907 >>> 189 | -536870907 << -189;
  private static final int siteIndexC = Integer.reverse(1073741824);
  private static final long siteSeedD = Long.reverse(5799537538934664417L);
  private static final int tokenIndex = 0 >>> 149 | 0 << -149;
  private static final int matchedResult = Integer.reverse(Integer.MIN_VALUE);
  private static final int defaultResult = 0 >>> 197 | 0 << ~197 + 1;

  /**
   * Set in initTables and combined with a constant there to form the table key.
   */
  private static long keySeed;

  /**
   * a(int, long) indexes cachedStrings and encodedStrings with the same i, so i must be below both
   * lengths or ArrayIndexOutOfBoundsException follows.
   */
  private static final int cacheSize = 96 >>> 37 | 96 << ~37 + 1;
  private static final int encodedLength = Integer.reverse(-1073741824);
  private static final String[] cachedStrings = new String[cacheSize];
  private static final String[] encodedStrings = new String[encodedLength];

  static {
    // Runs before any static method, so encodedStrings is filled before a(int, long) reads it.
    initTables();
  }

  // Fills the table of DES-encrypted entries that a(int, long) decrypts on demand.
  private static void initTables() {
    try {
      keySeed = -8703631067911274887L;
      long seed = keySeed ^ 0xb92acdfc79667945L;

      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (57 + 12),
          (byte) (9 + 74), (byte) (4 + 43), (byte) (12 + 55), 66, (byte) (53 + 14), (byte) (2 + 45),
          (byte) (64 + 16), (byte) (16 + 59), (byte) (30 + 37), 83, (byte) (9 + 44), (byte) (62 + 18),
          (byte) (32 + 65), (byte) (78 + 22), (byte) (41 + 59), (byte) (38 + 67), (byte) (101 + 9),
          (byte) (42 + 61)}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (2 + 67),
          (byte) (46 + 37)}, StandardCharsets.UTF_8));
      // The key bytes are the seed in big-endian order. Shifting left by i*8 and then right by 56
      // isolates byte i from the top, so 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
      byte[] data = new byte[8];
      data[0] = (byte) (int) (seed >>> 56);
      for (int i = 1; i < 8; i++) {
        data[i] = (byte) (int) (seed << i * 8 >>> 56);
      }
      // The IV is eight zero bytes.
      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));

      // With i = 1 the loop body runs once, for b = 0, which fills entries 0 to 2.
      int i = 1;
      for (int b = 0; b < i; b++) {
        switch (b) {
          case 0:
            encodedStrings[0] = StringDecoder7.E("\u0587\u0570\u0567\u057b\u0593\u0565\u056c\u058a\u0556\u0587\u0597\u0558\u057a\u059a\u0557\u056c\u0577\u0570\u059e\u0561\u0574\u05a2\u057e\u0581\u059b\u0566\u0579\u05a8\u0567\u0599\u056d\u056d\u05af\u05af\u0586\u05a1\u0566\u05a4\u05b0\u0572\u05aa\u05a6\u0591\u0574\u0584\u0586\u0578\u0598\u0596\u059a\u057f\u0582\u05bc\u0581\u05a0\u057e\u0584\u05b8\u05c8\u05b9\u0599\u05c8\u05c6\u0599", (byte) 91, 69);
            encodedStrings[1] = StringDecoder7.E("\u0587\u0570\u0567\u057b\u0593\u0565\u056c\u058a\u0556\u0587\u0597\u0558\u057a\u059a\u0557\u056c\u0577\u0570\u059e\u0561\u0574\u0598\u0564\u0567\u05a0\u0587\u0585\u05a0\u0588\u0563\u05af\u05a1\u0590\u05ab\u057f\u0581\u0589\u058f\u0596\u0573\u0597\u05b9\u0595\u0588\u058e\u05a9\u05b8\u05a8\u0576\u05bd\u057a\u05b2\u0584\u05a4\u05c5\u0594\u0581\u05be\u05be\u05a1\u05c0\u05cb\u058a\u05ae", (byte) 91, 69);
            encodedStrings[2] = StringDecoder7.E("\u0591\u058c\u0562\u054f\u0590\u057e\u0561\u0576\u058c\u0598\u056a\u055f", (byte) 91, 69);
            break;

          case 1:
            encodedStrings[0] = StringDecoder7.D("\u0536\u051f\u0516\u052a\u0542\u0514\u051b\u0539\u0505\u0536\u0546\u0507\u0529\u0549\u0506\u051b\u0526\u051f\u054d\u0510\u0523\u0551\u052d\u0530\u054a\u0515\u0528\u0557\u0516\u0548\u051c\u051c\u055e\u055e\u0535\u0550\u0515\u0553\u055f\u0521\u0559\u0555\u0540\u0523\u0533\u0535\u0527\u0547\u0545\u0549\u052e\u0531\u056b\u052b\u055f\u0543\u053f\u0579\u0535\u0566\u055c\u0571\u0539\u053b\u056a\u0540\u0550\u056c\u057c\u0575\u0558\u0585\u055c\u0586\u0544\u054e", (byte) 91, 68);
            encodedStrings[1] = StringDecoder7.B("\u01a5\u018e\u0185\u0199\u01b1\u0183\u018a\u01a8\u0174\u01a5\u01b5\u0176\u0198\u01b8\u0175\u018a\u0195\u018e\u01bc\u017f\u0192\u01b6\u0182\u0185\u01be\u01a5\u01a3\u01be\u01a6\u0181\u01cd\u01bf\u01ae\u01c9\u019d\u019f\u01a7\u01ad\u01b4\u0191\u01b5\u01d7\u01b3\u01a6\u01ac\u01c7\u01d6\u01c6\u0194\u01db\u0198\u01d0\u01a2\u01c4\u01bf\u01c3\u01d9\u01b6\u01e6\u01a3\u01e3\u01e6\u01e5\u01dd", (byte) 91, 66);
            encodedStrings[2] = StringDecoder7.C("\u052d\u0532\u053f\u052a\u052b\u0517\u0510\u0525\u0516\u0545\u0508\u050e", (byte) 91, 67);
            break;

          case 2:
            encodedStrings[0] = StringDecoder7.E("\u055e\u056f\u054b\u058b\u0592\u056f\u0570\u0568\u0572\u0584\u0568\u058b\u0576\u0569\u0586\u0580\u059a\u059c\u0581\u059c\u055a\u05a3\u056a\u056b", (byte) 91, 69);
            break;

          case 4:
            encodedStrings[0] = StringDecoder7.F("\u0564\u0585\u055a\u058d\u056a\u0592\u0551\u056b\u054e\u056a\u0552\u0556\u056f\u0573\u0555\u05a0\u0569\u058f\u058d\u0572\u059a\u0593\u056a\u056b", (byte) 91, 70);
            break;

          default:
            break;
        }
      }

    } catch (Throwable t) {
      // rethrow throws t unchanged, and the JVM reports it from the initializer as
      // ExceptionInInitializerError unless it is already an Error.
      throw rethrow(t);
    }
  }

  // Bootstrap for the call sites below; it is looked up by the name "c" and links them to a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    // asType adapts the found handle to the type the caller asked for. A lookup failure is wrapped
    // in a RuntimeException whose message carries the requested name and type.
    try {
      return new MutableCallSite(lookup.findStatic(CommandBlocker.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052c\u054e\u0550\u0530\u0554\u0573\u056b\u0581\u056d\u053c\u057a\u0570\u057e\u0578\u0541\u0566\u0588\u0587\u057f\u0585\u057f\u0554",
              (byte) 72, 69), CommandBlocker.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("\u0567\u0574\u0573\u0536\u0576\u0572\u056d\u0576\u0581\u0570\u053d\u057b\u057f\u0578\u057b\u0581\u0543\u08be\u08c7\u08dc\u08c1\u08d7\u08de\u08d5\u08b7\u0557",
          (byte) 72, 69) + name + StringDecoder7.D("\u04c7", (byte) 72, 68)
          + type.toString(), e);
    }
  }

  // Looked up by the name "a"; decrypts and caches entry i of the string table.
  private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Callers pass keys that are already combined, such as siteSeedA ^ siteSeedB. Two further
    // constants are then xored in to form the DES seed.
    long seed = key ^ 0x73L ^ 0xb92acdfc79667945L;
    // Each entry is decrypted once and later calls return the cached string.
    if (cachedStrings[i] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (41 + 27), (byte) (63 + 6), (byte) (23 + 60),
            (byte) (43 + 4), (byte) (27 + 40), (byte) (18 + 48), (byte) (34 + 33), (byte) (28 + 19),
            (byte) (73 + 7), (byte) (64 + 11), (byte) (39 + 28), (byte) (29 + 54), (byte) (10 + 43),
            (byte) (52 + 28), 97, (byte) (45 + 55), (byte) (49 + 51), (byte) (72 + 33), (byte) (43 + 67),
            103}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (27 + 41), 69, 83},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("\u04a2\u04af\u04ae\u0471\u04b1\u04ad\u04a8\u04b1\u04bc\u04ab\u0478\u04b6\u04ba\u04b3\u04b6\u04bc\u047e\u07f9\u0802\u0817\u07fc\u0812\u0819\u0810\u07f2",
            (byte) 46, 67));
      }
      // The key bytes are laid out the same way as in initTables.
      byte[] data = new byte[8];
      data[0] = (byte) (int) (seed >>> 56);
      for (int j = 1; j < 8; j++) {
        data[j] = (byte) (int) (seed << j * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
      // The entry goes through Base64 decoding, then decryption, then UTF-8 decoding. A wrong key
      // surfaces as the declared BadPaddingException.
      cachedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
    }
    return cachedStrings[i];
  }

  /**
   * T is erased, so the cast does nothing at run time and checked exceptions escape without a
   * throws clause. The RuntimeException return type lets callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Cell 0 is linked on the first call and reused on every later call. A LinkageError from linking
   * is stored in the cell and thrown again on each call.
   */
  private static String requiredClassSite(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // The bootstrap receives the lookup, name and type in that order. createSite then requires
        // the site's target to have exactly siteType.
        linked = Linkage.keep(0, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long)String type, which the asType call in c and the
      // check in createSite ensure.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * The handle for c is cached in cell 1. Reflective failures are turned into LinkageErrors by
   * toError, so they are stored and thrown again like the others.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(CommandBlocker.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.toError(error));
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

  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String tabCompleteClassSite(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * This uses cell 3 and otherwise repeats requiredClassSite. isBlocked gets its split pattern
   * from here.
   */
  private static String separatorSite(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Each instance holds either a linked value or the LinkageError that replaced it. The four cells
   * use indices 0 to 3.
   */
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int index, Object value, LinkageError error) {
      // compareAndSet writes only into an empty cell, so the first writer wins. Reading the cell
      // back gives every racing thread that same instance.
      cells.compareAndSet(index, null, new Linkage(value, error));
      return cells.get(index);
    }

    Object get() {
      // A stored error is thrown on every access instead of linking again.
      if (error != null) throw error;
      return value;
    }

    static Object createSite(MethodHandle handle, Object... bootstrapArgs) {
      try {
        Object site = handle.invokeWithArguments(bootstrapArgs);
        // The bootstrap result must be a CallSite whose target type equals the requested type,
        // bootstrapArgs[2]. Otherwise it fails like a JVM bootstrap would.
        if (!(site instanceof CallSite)) throw new ClassCastException();
        MethodType type = ((CallSite) site).getTarget().type();
        if (!type.equals(bootstrapArgs[2])) throw new WrongMethodTypeException();
        return site;
      } catch (Error ex) {
        throw ex;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    static Object createConstant(MethodHandle handle, Object... bootstrapArgs) {
      try {
        // The handle needs at least two parameters with Lookup first, and bootstrapArgs[2] must be
        // a Class. identity(type).invoke then checks or converts the produced value to that class.
        if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
        Class<?> type = (Class<?>) bootstrapArgs[2];
        Object value = handle.invokeWithArguments(bootstrapArgs);
        return MethodHandles.identity(type).invoke(value);
      } catch (Error ex) {
        throw ex;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    static LinkageError toError(ReflectiveOperationException cause) {
      // A LinkageError that is already present as the cause is returned as is. Otherwise the later
      // checks override the default IncompatibleClassChangeError, so NoSuchMethodException becomes
      // NoSuchMethodError.
      if (cause.getCause() instanceof LinkageError)
        return (LinkageError) cause.getCause();
      LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException)
        error = new IllegalAccessError(cause.getMessage());
      if (cause instanceof NoSuchMethodException)
        error = new NoSuchMethodError(cause.getMessage());
      if (cause instanceof NoSuchFieldException)
        error = new NoSuchFieldError(cause.getMessage());
      // The new error's cause is the underlying cause when one exists, and the reflective
      // exception otherwise.
      error.initCause(cause.getCause() == null ? cause : cause.getCause());
      return error;
    }

    /**
     * This uses the same erased-cast rethrow as the outer class, so any Throwable from invokeExact
     * propagates unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
