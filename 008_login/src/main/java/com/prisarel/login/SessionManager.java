/*
 * Tracks one login context per connected player, keyed both by the player object and by a
 * name-based string, with each context's progress held as an int in its atomic counter.
 * handleLogin swaps the counter to the logging-in value and stores the login attributes,
 * onDisconnect marks the context disconnected, and a periodic task started by the provider
 * constructor first marks idle contexts and then drops them. findOrCreateSession re-attaches a
 * context found by name and host address, which isExempt and requireSession build on. Message and
 * setting texts come from lazily linked call sites that decrypt entries of a static string table
 * once and cache the results.
 */
package com.prisarel.login;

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

public class SessionManager {
  /**
   * Integer.reverse(Integer.MIN_VALUE) is 1, so the provider constructor passes true to
   * scheduleIf.
   */
  private static int cleanupTaskFlag = Integer.reverse(Integer.MIN_VALUE);
  private static long expiredMessageKey;
  private static long activeMessageKey;
  private static int disconnectedMessageIndex;
  private static int loggingInState;
  private static long bypassedMessageKey;
  /**
   * Primary map from player object to context; entries are created in handleLogin and removed only
   * by the cleanup task.
   */
  private final Map<LoginSession3, ConnectionContext> players = new ConcurrentHashMap<>();
  private static int decryptedCacheSize;
  private static int closeBracket;
  private static int openBracket;
  private static int encryptedTableSize;
  private static int activeMessageIndex;
  private static int closeBracketOffset;
  private static int minBracketedLength;
  private static long missingPrefixSalt;
  private static long tableKey;
  private static int localeSettingIndex;
  private static long localeSettingSalt;
  private static long localeSettingKey;
  private static long disconnectedMessageSalt;
  private static int activeMessageMask;
  private static int exemptMissingResult;
  private static int missingPrefixIndex;
  private static long missingSuffixKey;
  private static int exemptBypassedResult;
  /**
   * Base64 ciphertexts filled by loadEncryptedStrings; slot i decrypts into decryptedStrings[i].
   */
  private static String[] encryptedStrings;
  private static int restoreState;
  private static int notBypassedResult;
  private static int expiredMessageIndex;
  private static int expiredState;
  private static int disconnectedState;
  private static int removeExpiredResult;
  private static int bypassedMessageIndex;
  private static long bypassedMessageSalt;
  private static int openBracketIndex;
  private static int entryMatchResult;
  private static int entryMismatchResult;
  private static int keepOtherResult;
  private static int keepRestoredResult;
  /**
   * Cache of decrypted texts; a null slot means that index has not been decrypted yet.
   */
  private static String[] decryptedStrings;
  /**
   * Reversing the 64-bit pattern leaves 15, the cleanup period in seconds.
   */
  private static long cleanupPeriodSeconds = Long.reverse(-1152921504606846976L);
  private static long missingPrefixKey;
  private static int bypassListArgCount;
  private static int keepAliveState;
  /**
   * Either the object passed in directly or the handle returned by scheduleIf; tick forwards to
   * it.
   */
  private final LoginSession4 host;
  private static int bypassedResult;
  /**
   * Secondary index from player name plus a suffix to context, used to find a context again when
   * the player object is not in players.
   */
  private final Map<String, ConnectionContext> sessionsByKey = new ConcurrentHashMap<>();
  private static int expiredMessageMask;
  private static long disconnectedMessageKey;
  private static int resumableState;
  private static int keepActiveResult;
  private static int missingSuffixIndex;

  // Constants are stored bit-rotated or bit-reversed
  static {
    disconnectedState = Integer.reverse(-1);
    // 2048 rotated right by 11 is 1, so after handleLogin swaps it in, a repeated call lands in
    // case 1.
    loggingInState = 2048 >>> 11 | 2048 << ~11 + 1;
    activeMessageIndex = Integer.reverse(0);
    activeMessageMask = -1 >>> 103 | -1 << ~103 + 1;
    activeMessageKey = Long.reverse(2808267881662390630L);
    disconnectedMessageIndex = 8192 >>> 173 | 8192 << -173;
    disconnectedMessageKey = Long.reverse(1078885624752120166L);
    disconnectedMessageSalt = Long.reverse(2882303761517117440L);
    expiredMessageIndex = (1073741824 >>> 221 | 1073741824 << ~221 + 1) & ~0;
    expiredMessageMask = Integer.reverse(-1);
    expiredMessageKey = Long.reverse(2808267881662390630L);
    localeSettingIndex = Integer.reverse(-1073741824);
    localeSettingKey = Long.reverse(1078885624752120166L);
    localeSettingSalt = Long.reverse(2882303761517117440L);
    resumableState = Integer.reverse(Integer.MIN_VALUE);
    bypassedMessageIndex = Integer.reverse(536870912);
    bypassedMessageKey = Long.reverse(1078885624752120166L);
    bypassedMessageSalt = Long.reverse(2882303761517117440L);
    missingPrefixIndex = Integer.reverse(-1610612736);
    missingPrefixKey = Long.reverse(1078885624752120166L);
    missingPrefixSalt = Long.reverse(2882303761517117440L);
    missingSuffixIndex = 1572864 >>> 50 | 1572864 << -50;
    missingSuffixKey = Long.reverse(2808267881662390630L);
    exemptBypassedResult = (256 >>> 200 | 256 << -200) & ~0;
    exemptMissingResult = (0 >>> 205 | 0 << -205) & ~0;
    minBracketedLength = (Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << -63) & ~0;
    openBracketIndex = 0 >>> 216 | 0 << -216;
    openBracket = (11927552 >>> 145 | 11927552 << ~145 + 1) & ~0;
    closeBracketOffset = Integer.reverse(Integer.MIN_VALUE);
    closeBracket = Integer.reverse(-1174405120);
    bypassListArgCount = 0 >>> 2 | 0 << ~2 + 1;
    bypassedResult = (1073741824 >>> 190 | 1073741824 << ~190 + 1) & ~0;
    notBypassedResult = Integer.reverse(0);
    entryMatchResult = (268435456 >>> 252 | 268435456 << -252) & ~0;
    entryMismatchResult = Integer.reverse(0);
    keepAliveState = 524288 >>> 19 | 524288 << -19;
    keepActiveResult = (0 >>> 214 | 0 << -214) & ~0;
    // 0xFFFEFFFF rotated right by 16 (208 mod 32) gives -2, the value that case -2 matches in
    // handleLogin and in the cleanup task.
    expiredState = -65537 >>> 208 | -65537 << ~208 + 1;
    restoreState = Integer.reverse(Integer.MIN_VALUE);
    keepRestoredResult = 0 >>> 198 | 0 << ~198 + 1;
    removeExpiredResult = (1024 >>> 74 | 1024 << -74) & ~0;
    keepOtherResult = 0 >>> 91 | 0 << -91;
    decryptedCacheSize = 114688 >>> 46 | 114688 << -46;
    encryptedTableSize = 1835008 >>> 82 | 1835008 << ~82 + 1;
    // Both sizes resolve to 7 (114688 rotated right by 14, 1835008 rotated right by 18), giving
    // slots 0 to 6.
    decryptedStrings = new String[decryptedCacheSize];
    encryptedStrings = new String[encryptedTableSize];
    // Runs last because it writes into the arrays allocated just above.
    loadEncryptedStrings();
  }

  /**
   * Starts a login for p, creating its context on first use, and rejects the call when the context
   * is already logging in, marked expired or disconnected.
   */
  public void handleLogin(LoginSession3 p, @Nullable AccountCallback callback, String clog, InetAddress address, boolean premium, boolean registerMode) {
    ConnectionContext ctx = this.players.computeIfAbsent(p, k -> new ConnectionContext(k, address));
    // Swapping before inspecting means two concurrent calls cannot both see a free state; the
    // second one sees 1.
    int state = ctx.counter.getAndSet(loggingInState);
    switch (state) {
      case -2:
        // Puts the expired marker back so the failed attempt does not leave the counter at the
        // logging-in value and save the context from removal.
        ctx.counter.set(state);
        throw new IllegalStateException(expiredStateMessage(expiredMessageIndex & expiredMessageMask, expiredMessageKey));
      case -1:
        ctx.counter.set(state);
        throw new IllegalStateException(disconnectedStateMessage(disconnectedMessageIndex, disconnectedMessageKey ^ disconnectedMessageSalt));
      case 1:
        // No restore is needed here because the swapped-in value equals the old one.
        throw new IllegalStateException(activeStateMessage(activeMessageIndex & activeMessageMask, activeMessageKey));
      default:
        // findOrCreateSession builds its lookup key from the host address instead, so the context
        // is found by address only when keyName yields that same text.
        this.sessionsByKey.put(p.getName() + ctx.keyName(AttributeKey2.SUFFIX), ctx);
        if (callback != null) {
          ctx.setAttribute(AttributeKey2.CALLBACK, callback);
        }
        ctx.setAttribute(AttributeKey2.NAME, (Object) clog);
        ctx.setAttribute(AttributeKey2.PREMIUM, Boolean.valueOf(premium));
        ctx.setAttribute(AttributeKey2.ONLINE, Boolean.valueOf(registerMode));
        ctx.setAttribute(AttributeKey2.STATUS, AuthStatus2.AUTH_PENDING);
        // The locale is taken from a setting read through the callback's sink; an unresolvable
        // value leaves LOCALE unset.
        if (callback != null) {
          LocaleResolver locale = LocaleResolver.resolve((String) callback.getSink()
            .lookup(localeSettingName(localeSettingIndex, localeSettingKey ^ localeSettingSalt)));
          if (locale != null) {
            ctx.setAttribute(AttributeKey2.LOCALE, locale);
          }
        }
        return;
    }
  }

  public SessionManager(LoginSession4 sm) {
    this.host = sm;
  }

  /**
   * Starts the cleanup task at once and repeats it every cleanupPeriodSeconds, keeping the
   * returned handle as host.
   */
  public SessionManager(BitMaskConstants2 provider) {
    this.host = provider.getEventBus().scheduleIf(cleanupTaskFlag != 0, () -> {
      if (this.players.isEmpty()) {
        return;
      }
      // A context is marked on one run and removed on the next unless it became active again
      this.players.values().removeIf(ctx -> {
        // keepAliveState is 1 (524288 rotated right by 19), so contexts that are logging in or
        // restored are kept and left unmarked.
        if (ctx.counter.get() == keepAliveState) {
          return keepActiveResult != 0;
        }
        // Every other context is marked -2 here; one that already held -2 was marked on an earlier
        // run and is removed now.
        switch (ctx.counter.getAndSet(expiredState)) {
          case -2: {
            LoginSession3 player = ctx.getConfig();
            // Removes the name key too, so findOrCreateSession cannot bring back a dropped
            // context.
            this.sessionsByKey.remove(player.getName() + ctx.keyName(AttributeKey2.SUFFIX));
            return removeExpiredResult != 0;
          }
          // Reached only if the counter became 1 between the check above and this swap; the 1 is
          // written back and the context kept.
          case 1:
            ctx.counter.set(restoreState);
            return keepRestoredResult != 0;
          // Values such as -1 from onDisconnect are now -2, so the context survives this run and
          // goes on the next unless it is revived first.
          default:
            return keepOtherResult != 0;
        }
      });
    }, 0L, cleanupPeriodSeconds, TimeUnit.SECONDS);
  }

  /**
   * Decrypts encryptedStrings[index] on first use and caches the text; the seed is mixed with
   * fixed constants to form the key.
   */
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = seed ^ 0x14L ^ 0x5673ae02ae47b728L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 60, 69));
      }
      // Splits the 64-bit key into 8 bytes, most significant first: byte i is bits 63-8i down to
      // 56-8i.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  /**
   * Links a call site whose target is the static method a, adapted with asType to the requested
   * type; any failure is rethrown with the name and type added to the message.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(
        SessionManager.class,
        new String(new byte[] {97}, StandardCharsets.UTF_8), // "a"
        MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 51, 69),
          SessionManager.class.getClassLoader())
        ).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("", (byte) 51, 65) + name
        + StringDecoder7.B("", (byte) 51, 66) + type.toString(), e);
    }
  }

  /**
   * Marks p's context as disconnected (-1) so a later handleLogin throws and cleanup eventually
   * removes it; does nothing if no context is found.
   */
  public void onDisconnect(LoginSession3 p) {
    ConnectionContext ctx = findOrCreateSession(p);
    if (ctx != null) {
      ctx.counter.set(disconnectedState);
    }
  }

  /**
   * Fills the ciphertext table during class initialization; any failure escapes the static
   * initializer and class loading fails.
   */
  private static void loadEncryptedStrings() {
    try {
      tableKey = 7387034847608250224L;
      long key = tableKey ^ 0x5673ae02ae47b728L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With count at 1, only round 0 runs, and it fills all seven slots.
      int count = 1;
      for (int round = 0; round < count; round++) {
        switch (round) {
          case 0:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 60, 69);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 60, 66);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 60, 70);
            encryptedStrings[3] = StringDecoder7.B("", (byte) 60, 66);
            encryptedStrings[4] = StringDecoder7.F("", (byte) 60, 70);
            encryptedStrings[5] = StringDecoder7.C("", (byte) 60, 67);
            encryptedStrings[6] = StringDecoder7.D("", (byte) 60, 68);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 60, 67);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 60, 65);
            encryptedStrings[2] = StringDecoder7.C("", (byte) 60, 67);
            encryptedStrings[3] = StringDecoder7.D("", (byte) 60, 68);
            encryptedStrings[4] = StringDecoder7.C("", (byte) 60, 67);
            encryptedStrings[5] = StringDecoder7.D("", (byte) 60, 68);
            encryptedStrings[6] = StringDecoder7.E("", (byte) 60, 69);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Rethrows even checked exceptions without wrapping them.
      throw rethrow(thrown);
    }
  }

  public void tick() {
    this.host.logout();
  }

  /**
   * A bypassed player is always exempt; otherwise exempt only when a context exists and its
   * current session is in AUTH_ACTIVE.
   */
  public boolean isExempt(LoginSession3 p) {
    if (this.isBypassed(p.getName(), p.getUniqueId())) {
      return exemptBypassedResult != 0;
    }
    ConnectionContext ctx = findOrCreateSession(p);
    if (ctx == null) {
      return exemptMissingResult != 0;
    }
    return ctx.getCurrentSession().hasState(AuthStatus2.AUTH_ACTIVE);
  }

  // Names wrapped in square brackets and names or ids on the configured list are bypassed
  public boolean isBypassed(String name, @Nullable UUID uuid) {
    // Bracket rule: the name must be longer than minBracketedLength (1), start at openBracketIndex
    // 0 with openBracket, and end with closeBracket closeBracketOffset (1) from the end; so "[a]"
    // passes and "[]" fails on length.
    int length = name.length();
    // The ternary applies to the whole or-expression, so bracket match or any list entry equal to
    // the name or uuid ignoring case yields bypassedResult (1), otherwise notBypassedResult (0).
    return length > minBracketedLength && name.charAt(openBracketIndex) == openBracket
      && name.charAt(length - closeBracketOffset) == closeBracket
      || PluginSettings.instance.getNames(new Object[bypassListArgCount]).stream()
      .anyMatch(s -> !s.equalsIgnoreCase(name) && (uuid == null || !s.equalsIgnoreCase(uuid.toString()))
        ? (entryMismatchResult & 1) != 0 : (entryMatchResult & 1) != 0)
      ? (bypassedResult & 1) != 0 : (notBypassedResult & 1) != 0;
  }

  /**
   * Returns p's context, falling back to the name-plus-address index; returns null when neither
   * map has one or the player has no remote address.
   */
  @Nullable
  public ConnectionContext findOrCreateSession(LoginSession3 p) {
    ConnectionContext ctx = this.players.get(p);
    if (ctx == null) {
      InetSocketAddress address = p.getRemoteAddress();
      if (address != null) {
        ctx = this.sessionsByKey.get(p.getName() + address.getAddress().getHostAddress());
        // Re-attaches only a context whose counter is 1, but returns the found context in either
        // case.
        if (ctx != null && ctx.counter.get() == resumableState) {
          this.players.put(p, ctx);
        }
      }
    }
    return ctx;
  }

  /**
   * Like findOrCreateSession but throws for bypassed players and when no context exists, so
   * callers always get a non-null result.
   */
  public ConnectionContext requireSession(LoginSession3 p) {
    String username = p.getName();
    if (this.isBypassed(username, p.getUniqueId())) {
      throw new IllegalStateException(bypassedPlayerMessage(bypassedMessageIndex, bypassedMessageKey ^ bypassedMessageSalt) + username);
    }
    ConnectionContext ctx = findOrCreateSession(p);
    if (ctx == null) {
      throw new IllegalStateException(missingSessionPrefix(missingPrefixIndex, missingPrefixKey ^ missingPrefixSalt)
        + username + missingSessionSuffix(missingSuffixIndex, missingSuffixKey));
    }
    return ctx;
  }

  /**
   * Lets a checked Throwable pass through a method that declares none, by an unchecked generic
   * cast.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Links call site 0 on first use and caches it, or caches the LinkageError so later calls
   * rethrow the same error; then invokes the target with the index and key.
   */
  private static String expiredStateMessage(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long)String shape that textSiteType gives the site.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Finds a static method of this class matching bootstrapType and caches the handle or the
   * failure in cell 1.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1,
          MethodHandles.lookup().findStatic(SessionManager.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Signature (Lookup, String, MethodType)Object, matching bootstrap above.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType textSiteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same linking pattern as expiredStateMessage, using cell 2.
   */
  private static String disconnectedStateMessage(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking pattern, using cell 3.
   */
  private static String activeStateMessage(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking pattern, using cell 4; returns the setting name read by handleLogin.
   */
  private static String localeSettingName(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking pattern, using cell 5.
   */
  private static String bypassedPlayerMessage(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking pattern, using cell 6.
   */
  private static String missingSessionPrefix(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking pattern, using cell 7.
   */
  private static String missingSessionSuffix(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Holds one linked value or linkage error per cell, so each site is resolved at most once per
   * class load.
   */
  private static final class CallSiteLinkage {
    /**
     * Cells 0 and 2 to 7 hold call sites and cell 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

    static CallSiteLinkage keep(int index, Object value, LinkageError err) {
      // First writer wins; a thread losing the race gets the stored entry, so all callers share
      // one result.
      cells.compareAndSet(index, null, new CallSiteLinkage(value, err));
      return cells.get(index);
    }

    final LinkageError err;
    final Object value;

    /**
     * Same unchecked rethrow trick as rethrow in the outer class.
     */
    static <T extends Throwable> RuntimeException pass(Throwable exc) throws T {
      throw (T) exc;
    }

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.err = error;
    }

    /**
     * Invokes the bootstrap and passes the result through an identity handle of the class in
     * args[2], which needs at least two bootstrap parameters with a Lookup first.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
        }
        throw new BootstrapMethodError();
      } catch (Error err) {
        throw err;
      } catch (Throwable thr) {
        throw new BootstrapMethodError(thr);
      }
    }

    /**
     * Invokes the bootstrap and accepts the result only if it is a CallSite whose target type
     * equals args[2]; other Throwables become BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object ref = bootstrap.invokeWithArguments(args);
        if (!(ref instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite) ref).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        } else {
          return ref;
        }
      } catch (Error err) {
        throw err;
      } catch (Throwable thr) {
        throw new BootstrapMethodError(thr);
      }
    }

    /**
     * Turns a reflective failure into a LinkageError, reusing a LinkageError cause as is.
     */
    static LinkageError failure(ReflectiveOperationException reason) {
      LinkageError code;
      if (reason.getCause() instanceof LinkageError) {
        code = (LinkageError) reason.getCause();
      } else {
        // The checks run in sequence, so the last matching subtype decides the error kind.
        code = new IncompatibleClassChangeError(reason.getMessage());
        if (reason instanceof IllegalAccessException) {
          code = new IllegalAccessError(reason.getMessage());
        }
        if (reason instanceof NoSuchMethodException) {
          code = new NoSuchMethodError(reason.getMessage());
        }
        if (reason instanceof NoSuchFieldException) {
          code = new NoSuchFieldError(reason.getMessage());
        }
        // The cause is the reflective exception's own cause when it has one, otherwise the
        // exception itself.
        code.initCause(reason.getCause() != null ? reason.getCause() : reason);
      }
      return code;
    }

    /**
     * Throws the stored error if linking failed; otherwise returns the linked value.
     */
    Object get() {
      if (this.err != null) {
        throw this.err;
      }
      return this.value;
    }
  }
}
