/*
 * Keeps one SessionHandle per connected player, indexed both by the player object and by an
 * integer hash of name, UUID and host address, so a new player object for the same account and
 * address can pick up an existing handle. A handle's refCount drives its life: createSession sets
 * it to 1, invalidate sets it to -1, and a task running every 15 seconds marks any handle not at 1
 * with -2 and drops it from both maps on the following pass. Error messages and a file-name suffix
 * come from an encrypted string table. The static initializer fills that table, and a(int, long)
 * decrypts each entry on first use through call sites that are linked once and then cached.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

@RequiredArgsConstructor
public class SessionManager {

  /**
   * Key arguments handed to the text call sites. Six of the seven sites are passed STRING_KEY ^
   * STRING_KEY_MASK and textSite4 is passed ALTERNATE_STRING_KEY; a(int, long) folds the value
   * with two further constants to form its DES key.
   */
  private static final long STRING_KEY = Long.reverse(-5416118657525213860L);
  private static final long STRING_KEY_MASK = Long.reverse(1441151880758558720L);
  private static final long ALTERNATE_STRING_KEY = Long.reverse(-6857270538283772580L);

  // Lazily decrypted strings and their encrypted sources.
  private static String[] decodedStrings;
  /**
   * Base64 ciphertexts, one per table index, written by initStringTable; decodedStrings holds the
   * matching plaintext once a(int, long) has produced it, and later calls return that cached copy.
   */
  private static String[] encodedStrings;
  private static long tableSeed;

  private final LoginPlugin platform;
  /**
   * Primary index from the live player object to its handle; lookupSession reads this first and
   * falls back to sessionsByHash only on a miss.
   */
  private final Map<LoginPlayer, SessionHandle> playerSessions = new ConcurrentHashMap<>();
  /**
   * Secondary index keyed by Objects.hash(name, uuid, host address). Distinct triples can share a
   * hash, so findSession re-checks all three fields before trusting a hit, and a later put for a
   * colliding triple replaces the earlier entry.
   */
  private final Map<Integer, SessionHandle> sessionsByHash = new ConcurrentHashMap<>();
  private final RepeatingTask cleanupTask;

  static {
    // Both arrays must exist with seven slots before initStringTable writes into encodedStrings.
    decodedStrings = new String[7];
    encodedStrings = new String[7];
    initStringTable();
  }

  public SessionManager(LoginPlugin platform) {
    this.platform = platform;
    // The cleanup runs once with no delay and then every 15 seconds until cancelCleanup is called.
    this.cleanupTask = platform.createScheduler(true)
        .scheduleAtFixedRate(() -> {
          if (playerSessions.isEmpty()) {
            return;
          }
          // A session marked with -2 is dropped on the following pass.
          playerSessions.values().removeIf(state -> {
            // Active handles, those with refCount 1, are left alone by every pass.
            if (state.refCount.get() == 1) {
              return false;
            }
            // getAndSet reads and marks in one step. A handle already at -2 from the previous pass
            // is removed, while any other value (for example -1 from invalidate) becomes -2 and
            // the handle is kept one more pass. Example: invalidate sets -1, the next pass turns
            // it into -2, and the pass after that removes it, so removal takes two passes.
            switch (state.refCount.getAndSet(-2)) {
              case -2:
                LoginPlayer owner = state.getOwnerHandle();
                // The key is rebuilt from the owner's current name and UUID and the stored host
                // address; it has to equal the key createSession used, otherwise the index entry
                // stays behind.
                sessionsByHash.remove(Objects.hash(owner.getName(), owner.getUniqueId(),
                    state.readAttribute(ChatMessageCache.HOST_ADDRESS)));
                return true;
              // createSession can set the count to 1 between the check above and getAndSet;
              // putting 1 back keeps that freshly reactivated handle alive.
              case 1:
                state.refCount.set(1);
                return false;
              default:
                return false;
            }
          });
        }, 0L, 15L, TimeUnit.SECONDS);
  }

  /**
   * Returns the handle for this player object, or null. On a map miss it tries the hash index with
   * the player's name, UUID and remote IP. It adopts a found handle into playerSessions only when
   * the handle is active (refCount 1); an inactive match is still returned but is not cached. A
   * player with no remote address and no mapped handle gets null.
   */
  @Nullable
  public SessionHandle lookupSession(LoginPlayer player) {
    SessionHandle state = playerSessions.get(player);
    if (state == null) {
      InetSocketAddress socketAddress = player.getRemoteAddress();
      if (socketAddress != null) {
        state = findSession(player.getName(), player.getUniqueId(), socketAddress.getAddress());
        if (state != null && state.refCount.get() == 1) {
          playerSessions.put(player, state);
        }
      }
    }
    return state;
  }

  /**
   * Like lookupSession but never returns null: bypass names and players without a session both
   * raise IllegalStateException, and the message places the player name between decrypted text
   * pieces.
   */
  public SessionHandle requireSession(LoginPlayer player) {
    String playerName = player.getName();
    if (isBypassName(playerName, player.getUniqueId())) {
      throw new IllegalStateException(textSite0(4, STRING_KEY ^ STRING_KEY_MASK) + playerName);
    }

    SessionHandle state = lookupSession(player);
    if (state == null) {
      throw new IllegalStateException(
          textSite1(5, STRING_KEY ^ STRING_KEY_MASK) + playerName + textSite2(6, STRING_KEY ^ STRING_KEY_MASK));
    }

    return state;
  }

  /**
   * Returns true for bypass names without consulting sessions. Otherwise it returns true only when
   * a session exists and its owner holds the BYPASS permission, so a player with no session is
   * never bypassed unless the name itself qualifies.
   */
  public boolean isBypassed(LoginPlayer player) {
    if (isBypassName(player.getName(), player.getUniqueId())) {
      return true;
    }
    SessionHandle state = lookupSession(player);
    if (state == null) {
      return false;
    }
    return state.getSessionOwner().hasPermission(ChatPermissions.BYPASS);
  }

  /**
   * A name of two or more characters wrapped in square brackets always counts, e.g. "[a]" or even
   * "[]", while a lone "[" does not. Otherwise each configured bypass entry is compared
   * case-insensitively with the name and, when a UUID is given, with the UUID's dashed string
   * form.
   */
  public boolean isBypassName(String name, @Nullable UUID uuid) {
    int length = name.length();
    if (length > 1) {
      if (name.charAt(0) == '['
          && name.charAt(length - 1) == ']') {
        return true;
      }
    }
    for (String pattern : ArgumentHelperDefaults.defaults.getBypassNames(new Object[0])) {
      if (pattern.equalsIgnoreCase(name)
          || (uuid != null && pattern.equalsIgnoreCase(uuid.toString()))) {
        return true;
      }
    }
    return false;
  }

  @Nullable
  public SessionHandle findSession(String name, UUID uuid, InetAddress address) {
    // Only the host address string takes part in the key, so the connection's port never affects
    // the match.
    SessionHandle state = sessionsByHash.get(Objects.hash(name, uuid, address.getHostAddress()));
    if (state == null) {
      return null;
    }
    LoginPlayer owner = state.getOwnerHandle();
    // Guards against hash collisions: a handle stored under the same int but for a different name,
    // UUID or host is rejected rather than handed out.
    if (!Objects.equals(owner.getName(), name) || !Objects.equals(owner.getUniqueId(), uuid)
        || !Objects.equals(state.readAttribute(ChatMessageCache.HOST_ADDRESS), address.getHostAddress())) {
      return null;
    }
    return state;
  }

  /**
   * Marks the handle with -1 instead of removing it. From then on createSession refuses it, and
   * the cleanup task turns it into -2 and removes it over its next two passes.
   */
  public void invalidate(LoginPlayer player) {
    SessionHandle state = lookupSession(player);
    if (state != null) {
      state.refCount.set(-1);
    }
  }

  public void cancelCleanup() {
    cleanupTask.cancel();
  }

  /**
   * Activates the handle for this player, creating one with the given address if none is mapped,
   * then indexes it by hash and fills its attributes. getAndSet(1) claims the handle before
   * checking what it held, so two racing calls cannot both see a value other than 1; the loser
   * sees 1 and throws. An existing handle keeps the address it was created with, because
   * computeIfAbsent ignores the address when a mapping exists.
   */
  public SessionHandle createSession(
      LoginPlayer player,
      @Nullable AccountRecord owner,
      String loginLocation,
      InetSocketAddress address,
      boolean isRegistered,
      boolean passwordExpired,
      AccountCallback onExpired) {
    SessionHandle state =
        playerSessions.computeIfAbsent(player, entry -> new SessionHandle(entry, address));
    int previous = state.refCount.getAndSet(1);
    switch (previous) {
      case -2:
        // Restores the old marker so a handle on its way out stays dead; without this, the cleanup
        // would see 1 and keep the handle.
        state.refCount.set(previous);
        throw new IllegalStateException(textSite3(2, STRING_KEY ^ STRING_KEY_MASK));
      case -1:
        state.refCount.set(previous);
        throw new IllegalStateException(textSite4(1, ALTERNATE_STRING_KEY));
      // Any prior value other than -2, -1 and 1 leads to the full setup below.
      default:
        // The key uses the host address stored on the handle, the same source the cleanup task
        // reads when it removes the entry.
        sessionsByHash.put(
            Objects.hash(player.getName(), player.getUniqueId(), state.readAttribute(ChatMessageCache.HOST_ADDRESS)), state);
        // A null owner leaves any OWNER attribute already on the handle unchanged.
        if (owner != null) {
          state.setAttribute(ChatMessageCache.OWNER, owner);
        }
        state.setAttribute(ChatMessageCache.LOGIN_LOCATION, (Object) loginLocation);
        state.setAttribute(ChatMessageCache.REGISTERED, Boolean.valueOf(isRegistered));
        state.setAttribute(ChatMessageCache.PASSWORD_EXPIRED, Boolean.valueOf(passwordExpired));
        state.setAttribute(ChatMessageCache.EXPIRED_CALLBACK, onExpired);

        state.setAttribute(ChatMessageCache.PERMISSIONS, ChatPermissions.DEFAULT);

        // Both casts below must succeed. A ClassCastException here escapes after the handle has
        // already been set to 1 and indexed.
        if (platform.getSettings().getMode() == AuthState.LIMBO) {
          LimboRestoreHandler restorer =
              (LimboRestoreHandler) platform.getLimboHandler();
          // The state file is named after the UUID without dashes plus a decrypted suffix, and it
          // sits in the restorer's directory.
          String playerFileName = UuidUtils.toUndashedString(player.getUniqueId())
              + textSite6(3, STRING_KEY ^ STRING_KEY_MASK);
          File file = new File(restorer.getRestorer().getDirectory(), playerFileName);
          PlayerSession playerData = new PlayerSession((Player) player.unwrap(), file);
          state.setAttribute(ChatMessageCache.PLAYER_STATE, playerData);
        }
        return state;
      // Already active: getAndSet wrote 1 back over 1, so the existing session survives the failed
      // call unchanged.
      case 1:
        throw new IllegalStateException(textSite5(0, STRING_KEY ^ STRING_KEY_MASK));
    }
  }

  // Bootstrap for the string call sites; links them to a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
    try {
      // Finds a static method of this class by a name and descriptor built at run time, adapts it
      // with asType to the requested site type, and wraps it in a MutableCallSite. Linkage.site
      // later checks that the target type equals the requested type.
      return new MutableCallSite(lookup.findStatic(SessionManager.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0536\u0558\u055a\u053a\u055e\u057d\u0575\u058b\u0577\u0546\u0584\u057a\u0588\u0582\u054b\u0570\u0592\u0591\u0589\u058f\u0589\u055e",
              (byte) 82, 69), SessionManager.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // Any lookup failure becomes a RuntimeException whose message includes the requested name
      // and type, with the original exception as the cause.
      throw new RuntimeException(StringDecoder7.B("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04ea\u04e6\u04f4\u04f8\u04fd\u0502\u04ec\u04f1\u04fc\u0177",
          (byte) 82, 66) + s + StringDecoder7.F("\u0548", (byte) 82, 70)
          + type.toString(), e);
    }
  }

  /**
   * Fills all seven encodedStrings slots during the first pass of the loop below.
   */
  private static void initStringTable() {
    try {
      tableSeed = 4226658192167824173L;
      long key = tableSeed ^ 0x767983305b49c702L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (2 + 67), (byte) (73 + 10),
          (byte) (9 + 38), (byte) (11 + 56), (byte) (20 + 46), (byte) (41 + 26), (byte) (37 + 10),
          (byte) (16 + 64), (byte) (12 + 63), (byte) (57 + 10), (byte) (30 + 53), (byte) (12 + 41),
          (byte) (16 + 64), (byte) (5 + 92), (byte) (92 + 8), (byte) (74 + 26), (byte) (32 + 73),
          (byte) (56 + 54), 103}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (35 + 33), 69, 83},
          StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Splits the long into eight big-endian bytes: shifting left by i*8 and then unsigned right
      // by 56 isolates byte i. For example, 0x0102030405060708L yields 01, 02, … 08.
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int rounds = 1;
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            encodedStrings[0] = StringDecoder7.B("\u00ba\u00d1\u00d7\u00f7\u00e5\u0104\u00e4\u00bd\u00d0\u00da\u0102\u00fc\u00ca\u00e4\u0108\u00e4\u00de\u00e7\u00fa\u00d2\u00e0\u0106\u00e1\u00ff\u00e1\u00ea\u00d5\u00fa\u00d6\u011c\u0106\u00e8\u011e\u0101\u00f3\u00db\u011f\u00f8\u00fe\u011d\u0112\u0113\u010a\u00ef",
                (byte) 4, 66);
            encodedStrings[1] = StringDecoder7.A("\u00ba\u00d1\u00d7\u00f7\u00e5\u0104\u00e4\u00bd\u00d0\u00da\u0100\u00f7\u00df\u0109\u00ff\u010b\u0104\u00f9\u010c\u00e6\u00dc\u00e2\u00e4\u00f8\u0115\u00e7\u00f4\u00e9\u0109\u00ea\u00ec\u010a\u0121\u00dd\u011c\u00ec\u0123\u0104\u00f9\u0127\u00ff\u0100\u00fa\u00ef",
                (byte) 4, 65);
            encodedStrings[2] = StringDecoder7.B("\u00ba\u00d1\u00d7\u00f7\u00e5\u0104\u00e4\u00bd\u00d0\u00da\u0100\u00f7\u00df\u0109\u00ff\u010b\u0104\u00f9\u010c\u00e6\u00dc\u00e0\u00f1\u0107\u0105\u0112\u00e2\u00ed\u00e6\u011b\u00e7\u00fa\u00f7\u0118\u00fa\u00f2\u00e1\u011c\u011a\u00ff\u00e0\u012a\u00e9\u00ef",
                (byte) 4, 66);
            encodedStrings[3] = StringDecoder7.A("\u00f0\u00f3\u00fd\u00df\u00e1\u00e6\u00e3\u00f8\u00c7\u00e7\u00c5\u00cf",
                (byte) 4, 65);
            encodedStrings[4] = StringDecoder7.E("\u0534\u0506\u04f2\u0512\u0532\u0511\u0529\u0517\u0532\u0518\u0539\u0530\u053b\u0503\u04ff\u051b\u0502\u0544\u054b\u0526\u051f\u052e\u0543\u050f\u0547\u0511\u053f\u052e\u0514\u050c\u0533\u0558\u0515\u054a\u053c\u052a\u0549\u055b\u053a\u051a\u0530\u0518\u051e\u051c\u0525\u0567\u0538\u0547\u0536\u0538\u0533\u0564\u0563\u056e\u0548\u0529\u0549\u052e\u055d\u054e\u0560\u0549\u0535\u0558\u0571\u0554\u0548\u057c\u056a\u0572\u053d\u0553\u0569\u054b\u0540\u056d\u0566\u053f\u0572\u057c\u0548\u0574\u057c\u0580\u0589\u0556\u0553\u0554",
                (byte) 4, 69);
            encodedStrings[5] = StringDecoder7.D("\u03f0\u040c\u0408\u0412\u0414\u03f5\u0439\u043f\u041b\u0441\u0437\u043d\u0439\u0415\u03ff\u0407\u0425\u041f\u0427\u0441\u041a\u041c\u040c\u042c\u0433\u0427\u0455\u044d\u0410\u0410\u0427\u0412\u042e\u043c\u0439\u0439\u043f\u0411\u041e\u0441\u0457\u0437\u041b\u0429",
                (byte) 4, 68);
            encodedStrings[6] = StringDecoder7.A("\u00fa\u00c9\u00db\u00ba\u00da\u00e5\u00fc\u00f8\u00d3\u00c5\u00d6\u00cf",
                (byte) 4, 65);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.D("\u03f4\u040b\u0411\u0431\u041f\u043e\u041e\u03f7\u040a\u0414\u043c\u0436\u0404\u041e\u0442\u041e\u0418\u0421\u0434\u040c\u041a\u0440\u041b\u0439\u041b\u0424\u040f\u0434\u0410\u0456\u0440\u0422\u0410\u0444\u0431\u042d\u045e\u045e\u0459\u0439\u043e\u0436\u0442\u041b\u0434\u0448\u0430\u0437\u0468\u0457\u046d\u0429\u0467\u045d\u0434\u0435",
                (byte) 4, 68);
            encodedStrings[1] = StringDecoder7.A("\u00ba\u00d1\u00d7\u00f7\u00e5\u0104\u00e4\u00bd\u00d0\u00da\u0100\u00f7\u00df\u0109\u00ff\u010b\u0104\u00f9\u010c\u00e6\u00dc\u00e2\u00e4\u00f8\u0115\u00e7\u00f4\u00e9\u0109\u00ea\u00ec\u010a\u010f\u00db\u00d4\u0113\u0118\u010f\u010f\u0102\u0114\u0112\u0128\u00ef",
                (byte) 4, 65);
            encodedStrings[2] = StringDecoder7.D("\u03f4\u040b\u0411\u0431\u041f\u043e\u041e\u03f7\u040a\u0414\u043a\u0431\u0419\u0443\u0439\u0445\u043e\u0433\u0446\u0420\u0416\u041a\u042b\u0441\u043f\u044c\u041c\u0427\u0420\u0455\u0421\u0434\u0434\u044d\u0456\u0451\u041b\u042c\u0416\u0453\u0442\u041d\u045e\u0429",
                (byte) 4, 68);
            encodedStrings[3] = StringDecoder7.C("\u03f2\u0439\u0405\u0439\u041b\u043d\u040b\u03fa\u0438\u0444\u0434\u041a\u03f8\u0411\u043e\u0424\u043f\u040a\u0448\u042d\u0442\u043d\u0414\u0415",
                (byte) 4, 67);
            encodedStrings[4] = StringDecoder7.C("\u0435\u0407\u03f3\u0413\u0433\u0412\u042a\u0418\u0433\u0419\u043a\u0431\u043c\u0404\u0400\u041c\u0403\u0445\u044c\u0427\u0420\u042f\u0444\u0410\u0448\u0412\u0440\u042f\u0415\u040d\u0434\u0459\u0416\u044b\u043d\u042b\u044a\u045c\u043b\u041b\u0431\u0419\u041f\u041d\u0426\u0468\u0439\u0448\u0437\u0439\u0434\u0465\u0464\u046f\u0449\u042a\u044a\u042f\u045e\u044f\u0461\u044a\u0436\u0459\u0472\u0455\u0449\u047d\u046b\u0473\u043e\u0454\u046a\u044c\u0441\u0445\u047b\u0462\u0444\u0475\u045f\u045a\u047a\u0447\u0458\u0457\u0454\u0455",
                (byte) 4, 67);
            encodedStrings[5] = StringDecoder7.E("\u04ef\u050b\u0507\u0511\u0513\u04f4\u0538\u053e\u051a\u0540\u0536\u053c\u0538\u0514\u04fe\u0506\u0524\u051e\u0526\u0540\u0519\u051b\u050b\u052b\u0532\u0526\u0554\u054c\u050f\u050f\u0526\u0511\u052d\u0524\u0529\u0537\u0546\u0546\u054c\u054d\u052e\u054a\u052f\u0528",
                (byte) 4, 69);
            encodedStrings[6] = StringDecoder7.A("\u00ed\u00d8\u00fc\u00cf\u00dd\u00f0\u00db\u00e5\u00f5\u00e3\u00fc\u00cf",
                (byte) 4, 65);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.F("\u0513\u051a\u050f\u0506\u0538\u0535\u04fb\u052e\u0509\u050b\u051f\u050c\u053e\u0538\u0524\u0516\u0501\u0541\u051d\u0536\u053d\u053c\u050f\u051a\u0510\u052a\u051f\u050c\u0555\u052a\u0520\u054e",
                (byte) 4, 70);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.E("\u0507\u0514\u04f7\u0533\u052a\u04f9\u050b\u050f\u0538\u04ff\u0512\u0521\u053e\u0505\u0510\u0528\u051a\u0529\u0503\u0546\u050d\u054c\u0513\u0514",
                (byte) 4, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Any failure, checked or not, escapes unwrapped through rethrow, so the class fails to
      // initialize.
      throw rethrow(thrown);
    }
  }

  // Looked up by name from the string call sites; decrypts and caches one table entry.
  private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The site's key is folded with 0x28 and a fixed mask, so the DES key is derived from the
    // argument rather than used as is.
    long key = l ^ 0x28L ^ 0x767983305b49c702L;
    // The null check makes decryption lazy; after the first successful call the cached plaintext
    // is returned without touching the cipher.
    if (decodedStrings[i] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (48 + 20), (byte) (3 + 66), (byte) (78 + 5),
            (byte) (14 + 33), (byte) (49 + 18), (byte) (38 + 28), (byte) (50 + 17), (byte) (8 + 39),
            (byte) (29 + 51), (byte) (68 + 7), 67, (byte) (31 + 52), (byte) (5 + 48), (byte) (70 + 10),
            (byte) (27 + 70), (byte) (49 + 51), (byte) (11 + 89), 105, (byte) (97 + 13), (byte) (86 + 17)},
            StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (49 + 34)},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("\u0168\u0175\u0174\u0137\u0177\u0173\u016e\u0177\u0182\u0171\u013e\u017c\u0180\u0179\u017c\u0182\u0144\u04cc\u04c8\u04d6\u04da\u04df\u04e4\u04ce\u04d3\u04de",
            (byte) 67, 66));
      }
      byte[] keyBytes = new byte[8];
      // Same big-endian byte split as in initStringTable.
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int index = 1; index < 8; index++) {
        keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Entry i is Base64-decoded, decrypted and read as UTF-8. A wrong key or a corrupt entry
      // throws one of the declared checked exceptions and leaves the slot null, so the next call
      // tries again.
      decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
    }
    return decodedStrings[i];
  }

  /**
   * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions pass
   * the compiler unwrapped. The RuntimeException return type lets callers write throw rethrow(x),
   * so flow analysis sees the branch end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Each textSite method owns one Linkage cell: textSite0 uses cell 0, textSite1 to textSite6 use
   * cells 2 to 7, and cell 1 holds the bootstrap handle. The first call builds and caches a call
   * site, or caches the LinkageError, and every later call reuses that outcome; the target
   * receives index and key and returns the decrypted text.
   */
  private static String textSite0(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // keep may return another thread's Linkage if that thread won the race, so all callers end
        // up sharing one call site.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Anything thrown by the target, including the checked crypto exceptions from a(), is
      // rethrown as is.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Resolves c once and caches the handle in cell 1. failure turns a ReflectiveOperationException
   * into the matching LinkageError, and that error is then thrown from every later call as well.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(SessionManager.class, "c", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // Matches c's signature, (Lookup, String, MethodType) returning Object; any difference makes
    // findStatic fail.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    // (int, long) to String, the type shared by every text site and by a(); Linkage.site rejects a
    // call site whose target has any other type.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String textSite1(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

  private static String textSite2(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

  private static String textSite3(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        // textSite2 and textSite3 pass the same name but keep separate cells, so each builds its
        // own call site.
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String textSite4(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String textSite5(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String textSite6(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Write-once holder for either a linked value or the LinkageError that linking raised, so a
   * failed link fails the same way on every call instead of being retried.
   */
  private static final class Linkage {
    /**
     * Eight cells: cells 0 and 2 to 7 for the text sites, cell 1 for the bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet installs only into an empty cell; reading the cell back returns the winner's
      // Linkage when two threads race.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * A cached failure is rethrown on every access, so callers never receive a null value from a
     * failed link.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // The arguments are (lookup, name, type), so arguments[2] is the site type compared
        // against below.
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Converts a reflective failure into a LinkageError. A LinkageError cause is reused directly;
     * otherwise IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
     * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
     * IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      // The cause is the exception's own cause when present, otherwise the exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as SessionManager.rethrow, used by the text sites for the targets'
     * exceptions.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
