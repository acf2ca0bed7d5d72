/*
 * Runs a player's account-selection command. It checks that the sender is a player and is not
 * restricted, then finds the account stores that hold an account for the player's profile. With no
 * store it reports that nothing was found, with one it forwards to that store's command, and with
 * several it builds one suggestion line per store from a configured message template. Every
 * literal text piece comes from a decodeStringN helper; each helper links a call site once, and
 * the call site's target is a(), which decrypts a Base64 slot of encoded and caches the result in
 * decoded. The static initializer must fill encoded before any helper runs.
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state in this class is static, so every instance shares the same encoded and decoded tables
 * and the same linkage cells.
 */
public class AccountSelectCommand extends AbstractCommand2 {

    /**
     * Set inside initEncodedStrings before the key is derived from it; a() does not read this
     * field and uses the seed passed by its caller instead.
     */
    private static long keySeed;
    // cache of already decrypted strings
    private static String[] decoded;
    // Base64 encoded, encrypted strings
    private static String[] encoded;

    static {
        // Both arrays hold 21 slots, one for each index 0 to 20 passed from execute, and they must
        // exist before initEncodedStrings writes into encoded.
        decoded = new String[21];
        encoded = new String[21];
        initEncodedStrings();
    }

    public AccountSelectCommand(CommandKind kind) {
        super(kind);
    }

    // Links every string call site to the decrypting method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The method type comes from a decoded descriptor string, and asType(type) adapts the
        // found handle to the call site's requested type so that the later exact invocation
        // matches.
        try {
            return new MutableCallSite(lookup.findStatic(AccountSelectCommand.class, "a",
                    MethodType.fromMethodDescriptorString(u3b8u3b6u3a8u3a3u3c7u3bau3a3u3c4u3b4u3b6u3ba.C("",
                    (byte) 103, 67), AccountSelectCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // carries the requested name and type.
            throw new RuntimeException(u3a6u394u3c6u3c9u3c2u3a0u3b8u3b6.C("",
                    (byte) 103, 67) + name + u3c9u3a6u3bcu3a0u3b7u3a3u39bu3a6u39bu3ba.D("", (byte) 103, 68)
                    + type.toString(), e);
        }
    }

    @Override
    protected void execute(MessageLogger sender, String alias, String[] args) {
        // Console and other non-player senders get a single message and nothing else runs.
        if (!(sender instanceof PlayerSession)) {
            MessageHelper.sendMessage(sender, MessageKey.PLAYERS_ONLY, new Object[0]);
            return;
        }

        PlayerSession player = (PlayerSession) sender;
        SessionCache accountManager = plugin.getSessionCache();
        // A restricted player is notified three ways (chat message, action and response) and the
        // command stops before the profile is read.
        if (accountManager.isRestricted(player)) {
            MessageHelper.sendMessage(player, MessageKey.RESTRICTED, new Object[0]);
            MessageHelper.sendAction(player, AuthAction.RESTRICTED);
            MessageHelper.sendResponse(player, ResponseType.RESTRICTED);
            return;
        }

        // The profile is read from the player's current session; the shown code does not check
        // that session for null.
        AccountProfile2 accountData = accountManager.getSession(player).getProfile();
        AccountStore2[] s = AccountStore2.values();
        List<AccountStore2> availableStores = new ArrayList<>();
        // Stores are kept in enum declaration order and only when they return a non-null account
        // for this profile, so the list size (0, 1 or more) selects the branch below.
        for (AccountStore2 a : s) {
            if (a.getAccount(accountData) != null) {
                availableStores.add(a);
            }
        }

        int i = availableStores.size();
        switch (i) {
            case 0:
                // The decoded slot 0 text is passed as the only format argument of the not-found
                // message.
                MessageHelper.sendMessage(sender, MessageKey.NO_ACCOUNT_FOUND, new Object[]{decodeString0(0, 0x1D1741B6D3AADF4CL)});
                return;
            case 1:
                // With exactly one store, that store decides which command receives the forwarded
                // call.
                AccountStore2 store = availableStores.get(0);
                CommandKind commandKind;
                switch (store) {
                    case LAUNCHER:
                        commandKind = CommandKind.LAUNCHER;
                        break;
                    case LOGIN_PLUGIN:
                        commandKind = CommandKind.LOGIN_PLUGIN;

                        // Only the LOGIN_PLUGIN route requires exactly one argument; on any other
                        // count, the usage message is assembled from decoded pieces, the alias and
                        // the store name, and the command stops. The LAUNCHER route accepts any
                        // argument count.
                        if (args.length != 1) {
                            MessageHelper.sendMessage(sender, MessageKey.INVALID_USAGE, new Object[]{decodeString1(1, 0x1D1741B6D3AADF4CL) + alias + decodeString2(2, 0x1D1741B6D3AADF4CL) + store.getName() + decodeString3(3, 0x1D1741B6D3AADF4CL)});
                            return;
                        }
                        break;
                    default:
                        // Any store other than the two handled kinds aborts the command, with the
                        // whole list of available stores appended to the message.
                        throw new IllegalStateException(decodeString4(4, 0x1D1741B6D3AADF4CL) + availableStores);
                }

                // One extra leading argument is prepended. For example, args ["x"] becomes a
                // two-element array holding decoded slot 5 and then "x", and empty args becomes a
                // one-element array.
                String[] newArgs = new String[args.length + 1];
                newArgs[0] = decodeString5(5, 0x1D1741B6D3AADF4CL);
                System.arraycopy(args, 0, newArgs, 1, args.length);
                // The forwarded command is dispatched under the target kind's own alias, not under
                // the alias that was typed.
                commandKind.dispatch(player, commandKind.getAlias(), newArgs);
                return;
            default:
                // With two or more stores, each configured selection line either becomes one
                // emitted line per store or is sent to the player unchanged.
                CodeEmitter component = CodeEmitter.create(plugin, player);
                for (String message : MessageHelper.getMessages(MessageKey.ACCOUNT_SELECTION, player, new Object[0])) {
                    // A line is used as a template only if it is longer than three characters and
                    // contains both decoded slot 6 and slot 7 text.
                    if (message.length() > 3 && message.contains(decodeString6(6, 0x1D1741B6D3AADF4CL)) && message.contains(decodeString7(7, 0x1D1741B6D3AADF4CL))) {
                        // patternIndex points just past the opening marker. If the marker is at
                        // index 2, patternIndex is 3; if the closing marker is found at index 7,
                        // the inner part message.substring(3, 7) holds four characters.
                        int patternIndex = message.indexOf(decodeString8(8, 0x1D1741B6D3AADF4CL)) + 1;
                        int endIndex = message.lastIndexOf(decodeString9(9, 0x1D1741B6D3AADF4CL));
                        // Rejects an inner part of zero or one character. A missing closing marker
                        // makes endIndex -1, which also lands here before any substring is taken.
                        if (endIndex - patternIndex <= 1) {
                            throw new IllegalArgumentException(decodeString10(10, 0x1D1741B6D3AADF4CL) + MessageKey.ACCOUNT_SELECTION.getEntry().getKeys()[0] + decodeString11(11, 0x1D1741B6D3AADF4CL) + message + decodeString12(12, 0x1D1741B6D3AADF4CL));
                        }

                        // The decoded slot 13 text is the default prefix. It is replaced only when
                        // the opening marker was found, in which case the prefix is everything
                        // before that marker.
                        String startPlaceholder = decodeString13(13, 0x1D1741B6D3AADF4CL);
                        if (patternIndex > 0) {
                            startPlaceholder = message.substring(0, patternIndex - 1);
                        }

                        String endPlaceholder = decodeString14(14, 0x1D1741B6D3AADF4CL);
                        // The decoded slot 14 text is kept as the suffix when the closing marker
                        // is the last character. Otherwise the suffix is the tail from endIndex
                        // onward, which starts at the closing marker itself.
                        if (endIndex + 1 != message.length()) {
                            endPlaceholder = message.substring(endIndex);
                        }

                        // The rebuilt format is the same for every store; only the placeholder
                        // values change per store.
                        String suggestionFormat = startPlaceholder + message.substring(patternIndex, endIndex) + endPlaceholder;
                        // Runs once per available store, in the order collected above, so the
                        // emitted lines follow enum order.
                        availableStores.forEach(store2 -> {
                            String command;
                            String suggestion;

                            switch (store2) {
                                case LAUNCHER:
                                    command = CommandKind.LAUNCHER.getCommand().getName();
                                    suggestion = decodeString15(15, 0x1D1741B6D3AADF4CL) + command + decodeString16(16, 0x1D1741B6D3AADF4CL);
                                    break;
                                case LOGIN_PLUGIN:
                                    command = CommandKind.LOGIN_PLUGIN.getCommand().getName();
                                    // The LOGIN_PLUGIN suggestion also embeds the store name,
                                    // unlike the launcher suggestion, which has only the command
                                    // name between its decoded pieces.
                                    suggestion = decodeString17(17, 0x1D1741B6D3AADF4CL) + command + decodeString18(18, 0x1D1741B6D3AADF4CL) + store2.getName() + decodeString19(19, 0x1D1741B6D3AADF4CL);
                                    break;
                                default:
                                    throw new IllegalStateException(decodeString20(20, 0x1D1741B6D3AADF4CL) + store2);
                            }

                            // Placeholder 0 is the capitalized store name and placeholder 1 is the
                            // command name, so the template's placeholders must refer to them in
                            // that order.
                            Object[] placeholder = {MessageFormatter.capitalize(store2.getName()), command};
                            String formatted = MessageFormatter.formatTemplate(suggestionFormat, placeholder);
                            // Each store adds a pair to the emitter: the formatted display text
                            // and the suggestion built above.
                            component.addLine(formatted, suggestion);
                        });
                    } else {
                        // Lines that are not templates go to the player as they are, with no
                        // placeholder substitution.
                        player.log(message);
                    }
                }
        }
    }

    // Decrypts the string at the given index once and caches it; linked by name from bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
    {
      // The caller's seed is mixed with two fixed constants to form the 64-bit key material;
      // execute always passes the same seed, so every slot is decrypted with the same key.
      long key = seed ^ 0x51L ^ 0x1635e5e9154a88e7L;
      // Decryption happens only on the first request for a slot; later calls return the cached
      // string without touching the cipher.
      if (decoded[index] == null)
      {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try
        {
          cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
          keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception err) {
          throw new RuntimeException(u3bau3a8u3bau3a6u3a6u3bfu3beu3bfu3b9u3a9u3a0u3b7.E("",
                  (byte) 33, 69));
        }
        // Key bytes are the key's eight bytes from most to least significant. For example, key
        // 0x0102030405060708 gives bytes 01 through 08, because shifting left by i*8 and then
        // unsigned-right by 56 isolates byte i from the top.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = ((byte)(int)(key >>> 56));
        for (int i = 1; i < 8; i++)
          keyBytes[i] = ((byte)(int)(key << i * 8 >>> 56));
        // Mode 2 is Cipher.DECRYPT_MODE, and the eight-byte IV matches the DES block size that
        // DESKeySpec implies.
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // Slot text is Base64-decoded, decrypted, and read as UTF-8 before being cached.
        decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
      }
      return decoded[index];
    }

    private static void initEncodedStrings()
    {
      try
      {
        // The initializer derives its key from keySeed and one constant, without the extra
        // constant that a() mixes in.
        keySeed = 2096216405055299357L;
        long key = keySeed ^ 0x1635e5e9154a88e7L;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = ((byte)(int)(key >>> 56));
        for (int i = 1; i < 8; i++)
          keyBytes[i] = ((byte)(int)(key << i * 8 >>> 56));
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // With count set to 1, the loop body runs once, for part 0, and that pass fills every slot
        // from 0 to 20.
        int count = 1;
        for (int part = 0; part < count; part++)
        {
          switch (part)
          {
          case 0:
            encoded[0] = u3a0u3c4u3a3u3b3u3b2u3b1u3b5u3b5u3bcu39bu3ba.E("", (byte) 60, 69);
            encoded[1] = u3bbu3a0u3b1u3b7u3c8u3b2u3c5u3b4u3bfu3b7u3a0.A("", (byte) 60, 65);
            encoded[2] = u3bau3a8u3bau3a6u3a6u3bfu3beu3bfu3b9u3a9u3a0u3b7.C("", (byte) 60, 67);
            encoded[3] = u3beu3bau3a6u3a8u394u3bfu3b2u3c2u3a8u3b5u3b8u3b3.B("", (byte) 60, 66);
            encoded[4] = u3a8u3beu3b1u3a3u3b4u3bau3b7u3beu3c5u3bbu3a6u3b3.A("", (byte) 60, 65);
            encoded[5] = u3bau3a8u3bau3a6u3a6u3bfu3beu3bfu3b9u3a9u3a0u3b7.A("", (byte) 60, 65);
            encoded[6] = u3b3u3bbu3bcu3bbu3b3u3b8u3c1u3a9u3b3u3bau393u3c3u3a6u3c9.F("", (byte) 60, 70);
            encoded[7] = u3bfu393u393u39bu3a8u3a3u394u3a0u3bbu3bdu3b1u3a3u3c1.E("", (byte) 60, 69);
            encoded[8] = u3c5u3bbu3b9u3c6u3b6u3a0u3bcu3b8u3bcu3b2.B("", (byte) 60, 66);
            encoded[9] = u3c4u3bcu3c3u3a3u3c1u3a6u3beu3b6u3be.F("", (byte) 60, 70);
            encoded[10] = u3beu3bau3a6u3a8u394u3bfu3b2u3c2u3a8u3b5u3b8u3b3.B("", (byte) 60, 66);
            encoded[11] = u3b8u3b6u3a8u3a3u3c7u3bau3a3u3c4u3b4u3b6u3ba.B("", (byte) 60, 66);
            encoded[12] = u3bfu393u393u39bu3a8u3a3u394u3a0u3bbu3bdu3b1u3a3u3c1.E("", (byte) 60, 69);
            encoded[13] = u3b7u3a8u3a9u3b8u3b3u3a6u3c7u3b9.D("", (byte) 60, 68);
            encoded[14] = u3c5u3bbu3b9u3c6u3b6u3a0u3bcu3b8u3bcu3b2.F("", (byte) 60, 70);
            encoded[15] = u3b1u3c3u393u3b2u3bau3b6u3b6u3c6u3b5u3c0u3a6u3b2u394u3c8u3bc.F("", (byte) 60, 70);
            encoded[16] = u3bfu393u393u39bu3a8u3a3u394u3a0u3bbu3bdu3b1u3a3u3c1.F("", (byte) 60, 70);
            encoded[17] = u3bdu3c7u3b8u3a9u3c2u3b2u3c3u393u3bb.E("", (byte) 60, 69);
            encoded[18] = u3a0u3c4u3a3u3b3u3b2u3b1u3b5u3b5u3bcu39bu3ba.B("", (byte) 60, 66);
            encoded[19] = u3c1u3c9u3bbu3b9u3c8u394u3b9u3c9.F("", (byte) 60, 70);
            encoded[20] = u3a0u3c4u3a3u3b3u3b2u3b1u3b5u3b5u3bcu39bu3ba.F("", (byte) 60, 70);
            break;
          case 1:
            encoded[0] = u3bbu3a0u3b1u3b7u3c8u3b2u3c5u3b4u3bfu3b7u3a0.C("", (byte) 60, 67);
            encoded[1] = u3b7u3c7u3b4u3c1u3a9u3b6u3b4u3c6u3c0u3b6u3c8u39bu3a3.A("", (byte) 60, 65);
            encoded[2] = u3c8u3c4u3bbu393u3b4u3c6u3c8u3a0u3a3u3a9u394u3b4u3a9.F("", (byte) 60, 70);
            encoded[3] = u3b7u3a8u3a9u3b8u3b3u3a6u3c7u3b9.C("", (byte) 60, 67);
            encoded[4] = u3a8u3beu3b1u3a3u3b4u3bau3b7u3beu3c5u3bbu3a6u3b3.B("", (byte) 60, 66);
            encoded[5] = u3a6u3c6u393u3b3u3b7u3c9u3a8u3b8u3b1u3b2u3c1u3c4u3a3.C("", (byte) 60, 67);
            encoded[6] = u3c5u3bbu3b9u3c6u3b6u3a0u3bcu3b8u3bcu3b2.D("", (byte) 60, 68);
            encoded[7] = u3c8u3c4u3bbu393u3b4u3c6u3c8u3a0u3a3u3a9u394u3b4u3a9.F("", (byte) 60, 70);
            encoded[8] = u3c9u3a6u3bcu3a0u3b7u3a3u39bu3a6u39bu3ba.F("", (byte) 60, 70);
            encoded[9] = u3c8u3c4u3bbu393u3b4u3c6u3c8u3a0u3a3u3a9u394u3b4u3a9.C("", (byte) 60, 67);
            encoded[10] = u3b7u3a8u3a9u3b8u3b3u3a6u3c7u3b9.C("", (byte) 60, 67);
            encoded[11] = u3a6u3c6u393u3b3u3b7u3c9u3a8u3b8u3b1u3b2u3c1u3c4u3a3.C("", (byte) 60, 67);
            encoded[12] = u3bbu3a0u3b1u3b7u3c8u3b2u3c5u3b4u3bfu3b7u3a0.B("", (byte) 60, 66);
            encoded[13] = u3b7u3a9u3beu3a0u3b3u3b9u3c6u3a6u393.E("", (byte) 60, 69);
            encoded[14] = u3c8u3c4u3bbu393u3b4u3c6u3c8u3a0u3a3u3a9u394u3b4u3a9.F("", (byte) 60, 70);
            encoded[15] = u3bbu3a0u3b1u3b7u3c8u3b2u3c5u3b4u3bfu3b7u3a0.B("", (byte) 60, 66);
            encoded[16] = u3bcu3a6u3bdu3beu3bdu3beu394u3b6u3c2u3b2u3c8u3bbu3b6.D("", (byte) 60, 68);
            encoded[17] = u3c9u3a6u3bcu3a0u3b7u3a3u39bu3a6u39bu3ba.B("", (byte) 60, 66);
            encoded[18] = u3c4u3bcu3c3u3a3u3c1u3a6u3beu3b6u3be.D("", (byte) 60, 68);
            encoded[19] = u3c8u3c4u3bbu393u3b4u3c6u3c8u3a0u3a3u3a9u394u3b4u3a9.C("", (byte) 60, 67);
            encoded[20] = u39bu3b9u3b2u3beu3c3u3a9u3b6u3c4u3b1u3a8u39bu393u3bf.F("", (byte) 60, 70);
            break;
          case 2:
            encoded[0] = u3bcu3a6u3bdu3beu3bdu3beu394u3b6u3c2u3b2u3c8u3bbu3b6.D("", (byte) 60, 68);
            break;
          case 4:
            encoded[0] = u3c7u3bbu3c2u3c9u3b2u39bu3b9u3c7u3b7u3c9.C("", (byte) 60, 67);
            break;
          default:
            break;
          }
        }
      }
      catch (Throwable thrown)
      {
        // Any failure here, checked or not, leaves the static initializer unchanged by way of
        // rethrow; the JVM then reports a non-Error throwable from class initialization as
        // ExceptionInInitializerError.
        throw rethrow(thrown);
      }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown as it is. Because T
     * is inferred as an unchecked type, callers need no throws clause, and the RuntimeException
     * return type lets them write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call links a call site through the bootstrap handle; later calls
     * reuse the stored site. execute passes index 0, the argument of the not-found message.
     */
    private static String decodeString0(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null)
      {
        try
        {
          // keep stores the result with compareAndSet, so if two threads link at once, both
          // continue with whichever site was stored first.
          linked = CallSiteLinkage.keep(0,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          // A linkage failure is stored in the cell as well, so every later call rethrows that
          // same error from get() instead of retrying.
          linked = CallSiteLinkage.keep(0, null, error);
        }
      }
      try {
        // invokeExact needs the target's type to be exactly (int, long)String; site() has already
        // checked this against siteType().
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        // Exceptions thrown by the target, including a()'s checked crypto exceptions, pass through
        // unchanged and without wrapping.
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 1 holds the bootstrap handle, shared by every decodeStringN helper, so the handle is
     * looked up only once.
     */
    private static MethodHandle bootstrapHandle()
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(1,
            MethodHandles.lookup().findStatic(AccountSelectCommand.class, "", bootstrapType()), null);
        }
        catch (ReflectiveOperationException error)
        {
          // Reflective lookup failures are turned into LinkageError subtypes so that they can be
          // stored in a cell and rethrown like any other linkage error.
          linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(1, null, error);
        }
      }
      // Returns the stored handle, or throws the stored error on this and every later call.
      return (MethodHandle) linked.get();
    }

    /**
     * The type (Lookup, String, MethodType)Object is the parameter and return shape of bootstrap.
     */
    private static MethodType bootstrapType()
    {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type (int, long)String is the shape of a() and of every helper's invocation.
     */
    private static MethodType siteType()
    {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cells are offset by one from the helper number for 1 to 20, because cell 1 is taken by the
     * bootstrap handle. This helper uses cell 2, and index 1 begins the usage message before the
     * alias.
     */
    private static String decodeString1(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(2,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(2, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 3; index 2 is the usage-message text between the alias and the store name.
     */
    private static String decodeString2(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(3,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(3, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 4; index 3 ends the usage message after the store name.
     */
    private static String decodeString3(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(4,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(4, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 5; index 4 prefixes the exception raised for an unhandled store in the single-store
     * branch.
     */
    private static String decodeString4(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(5,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(5, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 6; index 5 becomes the first argument of the forwarded command.
     */
    private static String decodeString5(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(6,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(6, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 7; index 6 is one of the two texts a selection line must contain to be treated as a
     * template.
     */
    private static String decodeString6(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(7,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(7, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 8; index 7 is the second required template text.
     */
    private static String decodeString7(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(8,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(8, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 9; index 8 is the opening marker, located with indexOf.
     */
    private static String decodeString8(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(9,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(9, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 10; index 9 is the closing marker, located with lastIndexOf so that the last occurrence
     * bounds the inner part.
     */
    private static String decodeString9(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(10,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(10, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 11; index 10 begins the invalid-template exception message before the message key.
     */
    private static String decodeString10(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(11,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(11, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 12; index 11 sits between the message key and the offending line in that exception.
     */
    private static String decodeString11(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(12,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(12, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 13; index 12 ends the invalid-template exception message.
     */
    private static String decodeString12(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(13,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(13, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 14; index 13 is the default template prefix.
     */
    private static String decodeString13(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(14,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(14, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 15; index 14 is the default template suffix.
     */
    private static String decodeString14(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(15,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(15, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 16; index 15 precedes the command name in the launcher suggestion.
     */
    private static String decodeString15(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(16,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(16, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 17; index 16 follows the command name in the launcher suggestion.
     */
    private static String decodeString16(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(17,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(17, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 18; index 17 begins the LOGIN_PLUGIN suggestion.
     */
    private static String decodeString17(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(18,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(18, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 19; index 18 sits between the command name and the store name in that suggestion.
     */
    private static String decodeString18(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(19,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(19, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 20; index 19 ends the LOGIN_PLUGIN suggestion.
     */
    private static String decodeString19(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(20,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(20, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Cell 21, the last of the 22 cells; index 20 prefixes the exception raised inside the
     * per-store lambda.
     */
    private static String decodeString20(int index, long seed)
    {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null)
      {
        try
        {
          linked = CallSiteLinkage.keep(21,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error)
        {
          linked = CallSiteLinkage.keep(21, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
      }
    }

    /**
     * Holds one linkage outcome, either a value or an error, for a single lazily linked slot.
     */
    private static final class CallSiteLinkage
    {
      /**
       * Slot 0 serves decodeString0, slot 1 the bootstrap handle, and slots 2 to 21 serve
       * decodeString1 to decodeString20.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);
      /**
       * In every shown call to keep, exactly one of value and error is non-null.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error)
      {
        this.value = value;
        this.error = error;
      }

      static CallSiteLinkage keep(int index, Object value, LinkageError error)
      {
        // Only the first store into a null slot succeeds. Reading the slot back returns the
        // winning entry, even when this call's own entry was discarded.
        cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
        return cells.get(index);
      }

      Object get()
      {
        // A stored error is rethrown on every access, so a failed link stays failed for the
        // lifetime of the class.
        if (this.error != null)
        {
          throw this.error;
        }
        return this.value;
      }

      /**
       * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
       * type matches the requested type in args[2].
       */
      static Object site(MethodHandle bootstrap, Object... args)
      {
        try
        {
          Object result = bootstrap.invokeWithArguments(args);
          if (!(result instanceof CallSite))
            throw new ClassCastException();
          // The target type must match exactly, because the helpers call it with invokeExact.
          if (!((CallSite)result).getTarget().type().equals(args[2]))
            throw new WrongMethodTypeException();
          return result;
        }
        catch (Error err) { throw err;
        } catch (Throwable end) {
          // Errors propagate as they are, and any other throwable is wrapped in
          // BootstrapMethodError, so callers see only LinkageError subtypes.
          throw new BootstrapMethodError(end); }
      }

      /**
       * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
       * parameters, and rejects anything else with BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
        try {
          if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
          {
            throw new BootstrapMethodError();
          }
          // args[2] is taken as the expected class, and the identity handle converts the
          // bootstrap's result to it, failing if the types do not fit.
          Class<?> want = (Class<?>)args[2];
          return MethodHandles.identity(want).invoke(bootstrap.invokeWithArguments(args));
        } catch (Error err) {
          throw err;
        } catch (Throwable end) {
          throw new BootstrapMethodError(end);
        }
      }

      /**
       * A LinkageError cause is returned directly; otherwise the exception type picks the error
       * subtype.
       */
      static LinkageError failure(ReflectiveOperationException err) {
        if ((err.getCause() instanceof LinkageError)) {
          return (LinkageError)err.getCause();
        }
        // IncompatibleClassChangeError is the fallback. The three checks below cover disjoint
        // exception types, so at most one of them replaces it.
        LinkageError result = new IncompatibleClassChangeError(err.getMessage());
        if ((err instanceof IllegalAccessException)) {
          result = new IllegalAccessError(err.getMessage());
        }
        if ((err instanceof NoSuchMethodException)) {
          result = new NoSuchMethodError(err.getMessage());
        }
        if ((err instanceof NoSuchFieldException)) {
          result = new NoSuchFieldError(err.getMessage());
        }
        // The new error's cause is the exception's own cause when it has one. For example, a
        // NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message,
        // whose cause is that exception.
        result.initCause(err.getCause() == null ? err : err.getCause());
        return result;
      }

      /**
       * This uses the same erased-cast throw as rethrow, so a checked throwable leaves the helpers
       * without being wrapped or declared.
       */
      static <T extends Throwable> RuntimeException pass(Throwable carried) throws T {
        throw (T) carried;
      }
    }
}
