/*
 * Handles a command that authenticates another player's session by name and reports each outcome
 * to the sender. execute() checks the sender type and argument count, looks the player up in the
 * player cache, reads the account record from the session cache, and either reports why nothing
 * was done or calls the auth manager, confirms to the sender and writes a log entry. The fixed
 * text pieces come from decryptSiteN methods. Each one links a CallSite once, keeps it in a
 * LinkageCell slot and calls its target a(). That target DES-decrypts a Base64 entry of
 * encryptedStrings and caches the plain text, so the static initializer must fill encryptedStrings
 * before any such call.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of AbstractLoginCommand. The constructor gives the superclass two decrypted strings,
 * two booleans and an alias array. execute() reaches the player cache, session cache and auth
 * manager through the inherited context field.
 */
public class ForceLoginCommand2 extends AbstractLoginCommand {

    /**
     * Index and key fields come in pairs that are passed to a decryptSiteN call. Some indexes are
     * ANDed with a mask and some keys are XORed with a mask before the call, so changing either
     * half of a pair changes which entry is read or which key decrypts it.
     */
    private static long descSeed = Long.reverse(-540481099163859259L);
    private static int descIndex = Integer.reverse(0);
    private static int descMask = -1 >>> 159 | -1 << ~159 + 1;

    private static int nameIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long nameKey = Long.reverse(1909477098125690565L);
    private static long nameKeyMask = Long.reverse(-2161727821137838080L);

    /**
     * Flag fields are only ever tested with != 0, which turns them into the booleans passed to the
     * superclass constructor and to authenticate().
     */
    private static int activeFlag = (134217728 >>> 187 | 134217728 << -187) & ~0;
    private static int requiredFlag = Integer.reverse(0);
    /**
     * Count fields set the length of the Object[] argument arrays given to MessageSender and
     * ErrorLogger. The slot fields index into those arrays, so each slot must stay below the
     * length of the array it is used with.
     */
    private static int aliasCount = Integer.reverse(0);
    private static int emptyCount = 0 >>> 208 | 0 << ~208 + 1;
    private static int argCount = Integer.reverse(1073741824);
    private static int paramCount = Integer.reverse(Integer.MIN_VALUE);

    private static int zeroIndex = Integer.reverse(0);
    private static int prefixIndex = 4 >>> 97 | 4 << -97;
    private static long prefixKey = Long.reverse(1909477098125690565L);
    private static long prefixKeyMask = Long.reverse(-2161727821137838080L);
    private static int suffixIndex = 48 >>> 164 | 48 << -164;
    private static long suffixKey = Long.reverse(-540481099163859259L);

    private static int argIndex = (16 >>> 164 | 16 << -164) & ~0;
    private static int noArgs = Integer.reverse(0);
    private static int zeroArgs = Integer.reverse(Integer.MIN_VALUE);
    private static int nameSlot = (0 >>> 120 | 0 << -120) & ~0;
    private static int nameArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int playerNameSlot = Integer.reverse(0);
    private static int forceFlag = 8 >>> 67 | 8 << ~67 + 1;
    private static int silentFlag = 134217728 >>> 219 | 134217728 << -219;

    private static int tailIndex = Integer.reverse(536870912);
    private static long tailKey = Long.reverse(1909477098125690565L);
    private static long tailKeyMask = Long.reverse(-2161727821137838080L);

    private static int endIndex = Integer.reverse(-1610612736);
    private static int endMask = (-1 >>> 40 | -1 << ~40 + 1) & ~0;
    private static long endKey = Long.reverse(-540481099163859259L);

    private static int formatArgCount = (0 >>> 175 | 0 << -175) & ~0;

    private static int logIndex = (3 >>> 191 | 3 << -191) & ~0;
    private static int logMask = -1 >>> 99 | -1 << -99;
    private static long logKey = Long.reverse(-540481099163859259L);

    private static int midIndex = 7340032 >>> 148 | 7340032 << -148;
    private static long midKey = Long.reverse(-540481099163859259L);

    private static int lastIndex = Integer.reverse(268435456);
    private static long lastKey = Long.reverse(-540481099163859259L);

    private static int logArgCount = Integer.reverse(0);

    /**
     * Assigned inside initEncryptedStrings and used there to derive the DES key bytes.
     */
    private static long cipherSeed;

    /**
     * Lazy cache filled by a(). A null entry means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts that a() reads by index. They are filled during class initialization.
     */
    private static String[] encryptedStrings;

    private static final int decryptedSize = Integer.reverse(-1879048192);
    private static final int encodedSize = (1179648 >>> 49 | 1179648 << ~49 + 1) & ~0;

    static {
        // Both arrays have to exist before initEncryptedStrings writes into encryptedStrings.
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encodedSize];

        // Runs during class initialization, which always finishes before the constructor can call
        // decryptSite0 and decryptSite1.
        initEncryptedStrings();
    }

    public ForceLoginCommand2(PlayerContext context) {
        // Both decrypted strings are evaluated before the superclass constructor runs, so their
        // first call links the slot 0 and slot 2 call sites and decrypts their entries.
        super(context, decryptSite0(descIndex & descMask, descSeed), decryptSite1(nameIndex, nameKey ^ nameKeyMask), activeFlag != 0, requiredFlag != 0, new String[aliasCount]);
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // A sender that is a PlayerKey receives only the PLAYER_ONLY message, and nothing else
        // happens.
        if (sender instanceof PlayerKey) {
            MessageSender.sendMessage(sender, Messages.PLAYER_ONLY, new Object[emptyCount]);
        } else if (args.length != argCount) {
            Object[] usageArgs = new Object[paramCount];
            // The usage text is a decrypted prefix, the command name lowercased with
            // Locale.ENGLISH so that the default locale's case rules cannot change it, and a
            // decrypted suffix, placed in the single usage argument slot.
            usageArgs[zeroIndex] = (decryptSite2(prefixIndex, prefixKey ^ prefixKeyMask)) + this.getName3().toLowerCase(Locale.ENGLISH) + (decryptSite3(suffixIndex, suffixKey));
            MessageSender.sendMessage(sender, Messages.USAGE, usageArgs);
        } else {
            // The argument is looked up by name in the player cache. A null result ends the
            // command with PLAYER_NOT_FOUND.
            PlayerKey playerKey = this.context.getPlayerCache().find(args[argIndex]);
            if (playerKey == null) {
                MessageSender.sendMessage(sender, Messages.PLAYER_NOT_FOUND, new Object[noArgs]);
            } else {
                SessionCache sessions = this.context.getSessionCache();
                // requireSession is called for any player the cache found, and its account record
                // drives the checks that follow.
                AccountRecord2 record = sessions.requireSession(playerKey).getAccountRecord();
                // Unregistered accounts are rejected before the authentication state is looked at,
                // and the player's name is passed as the message argument.
                if (!record.isRegistered()) {
                    Object[] notRegisteredArgs = new Object[zeroArgs];
                    notRegisteredArgs[nameSlot] = playerKey.getName();
                    MessageSender.sendMessage(sender, Messages.NOT_REGISTERED, notRegisteredArgs);
                } else if (sessions.isAuthenticated(playerKey)) {
                    Object[] authenticatedArgs = new Object[nameArgCount];
                    authenticatedArgs[playerNameSlot] = playerKey.getName();
                    MessageSender.sendMessage(sender, Messages.ALREADY_AUTHENTICATED, authenticatedArgs);
                } else {
                    // forceFlag and silentFlag are turned into the two boolean options that
                    // authenticate() receives for this record and player.
                    this.context.getAuthManager().authenticate(record, playerKey, forceFlag != 0, silentFlag != 0);
                    String altText = record.getDisplayName();
                    // The confirmation wraps the record's display name between two decrypted
                    // fragments. sendFormatted receives an argument array whose length comes from
                    // formatArgCount.
                    MessageSender.sendFormatted(sender, (decryptSite4(tailIndex, tailKey ^ tailKeyMask)) + altText + (decryptSite5(endIndex & endMask, endKey)), new Object[formatArgCount]);
                    // The log entry joins three decrypted fragments with the display name and the
                    // sender's name, in that order.
                    ErrorLogger.log((decryptSite6(logIndex & logMask, logKey)) + altText + (decryptSite7(midIndex, midKey)) + sender.getName() + (decryptSite8(lastIndex, lastKey)), new Object[logArgCount]);
                }
            }
        }
    }

    /**
     * Bootstrap for the decrypt call sites. It looks up a static method of this class by a fixed
     * name and a decoded descriptor, adapts it to the requested type with asType, and wraps it in
     * a MutableCallSite. Any failure becomes a RuntimeException whose message carries the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ForceLoginCommand2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 49, 69), ForceLoginCommand2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 49, 69) + name + StringDecoder7.B("", (byte) 49, 66) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        cipherSeed = -6673946298115424680L;
        // The key comes from XORing cipherSeed with a fixed constant. a() uses the same constant,
        // with one more XOR by the caller's seed.
        long key = cipherSeed ^ 0xe282c52b3ea135daL;
        Cipher cipher = null;
        SecretKeyFactory keyFactory = null;
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) ((int) (key >>> 56));

        // Fills the remaining key bytes from most significant to least significant. For example,
        // key 0x0102030405060708 at i = 1 gives (key << 8) >>> 56 = 0x02, so the array ends as
        // {1,2,3,4,5,6,7,8}.
        for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
        }

        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Mode 2 is Cipher.DECRYPT_MODE. The 8 key bytes become a DES key through DESKeySpec
            // and the factory.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        } catch (Throwable thrown) {
            // rethrow lets a checked exception from the cipher setup propagate out of the static
            // initializer without being declared.
            throw rethrow(thrown);
        }

        int count = 1;

        for (int index = 0; index < count; ++index) {
            switch (index) {
                case 0 -> {
                    // Each slot position here has to match the index that the call sites pass to
                    // a(), because a() decrypts encryptedStrings[index] directly.
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 124, 67);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 124, 65);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 124, 70);
                    encryptedStrings[3] = StringDecoder7.B("", (byte) 124, 66);
                    encryptedStrings[4] = StringDecoder7.E("", (byte) 124, 69);
                    encryptedStrings[5] = StringDecoder7.F("", (byte) 124, 70);
                    encryptedStrings[6] = StringDecoder7.C("", (byte) 124, 67);
                    encryptedStrings[7] = StringDecoder7.E("", (byte) 124, 69);
                    encryptedStrings[8] = StringDecoder7.E("", (byte) 124, 69);
                }
                case 1 -> {
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 124, 66);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 124, 65);
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 124, 66);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 124, 68);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 124, 68);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 124, 65);
                    encryptedStrings[6] = StringDecoder7.E("", (byte) 124, 69);
                    encryptedStrings[7] = StringDecoder7.B("", (byte) 124, 66);
                    encryptedStrings[8] = StringDecoder7.F("", (byte) 124, 70);
                }
                case 2 -> encryptedStrings[0] = StringDecoder7.D("", (byte) 124, 68);
                case 4 -> encryptedStrings[0] = StringDecoder7.C("", (byte) 124, 67);
                default -> {
                }
            }
        }
    }

    // Target of the call sites, resolved by name in bootstrap(); decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Builds the per-call key from the caller's seed. It then lays out the 8 key bytes the
        // same way initEncryptedStrings does.
        long key = seed ^ 0x47L ^ 0xe282c52b3ea135daL;
        // Only the first request for an index decrypts. Later requests return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory is reported as an unchecked
                // RuntimeException without the original cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 100, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted with doFinal, and read as UTF-8 before being
            // cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Generic erasure makes the cast unchecked, so any Throwable leaves unchanged without a throws
     * clause. The RuntimeException return type lets callers write "throw rethrow(t)" so the
     * compiler treats the call as never returning normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The first call links cell slot 0 through bootstrapHandle and LinkageCell.site, and stores
     * either the CallSite or the LinkageError that occurred. Later calls reuse the stored cell, so
     * a stored error is thrown again by every call. invokeExact needs the target type
     * (int,long)String exactly, which site() checks.
     */
    private static String decryptSite0(int x0, long x1) {
        ForceLoginCommand2.LinkageCell cell = ForceLoginCommand2.LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // Slot numbers are fixed per method: decryptSite0 uses 0, bootstrapHandle uses 1,
                // and decryptSite1 to decryptSite8 use 2 to 9, which fills all 10 cells.
                cell = ForceLoginCommand2.LinkageCell.keep(0, ForceLoginCommand2.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                cell = ForceLoginCommand2.LinkageCell.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            // pass throws the target's exception unchanged, including checked ones thrown by a().
            throw ForceLoginCommand2.LinkageCell.pass(t);
        }
    }

    /**
     * Caches the bootstrap MethodHandle in slot 1. A reflective lookup failure is turned into a
     * LinkageError by failure() so that it can be stored and thrown again like other linkage
     * errors.
     */
    private static MethodHandle bootstrapHandle() {
        ForceLoginCommand2.LinkageCell cell = ForceLoginCommand2.LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = ForceLoginCommand2.LinkageCell.keep(1, MethodHandles.lookup().findStatic(ForceLoginCommand2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = ForceLoginCommand2.LinkageCell.keep(1, null, ForceLoginCommand2.LinkageCell.failure(e));
            } catch (LinkageError e) {
                cell = ForceLoginCommand2.LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // The (Lookup, String, MethodType)Object shape has to match bootstrap() exactly for
        // findStatic to succeed.
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptSiteType() {
        // (int,long)String matches both a() and the arguments each decryptSiteN passes to
        // invokeExact.
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same linking and invocation as decryptSite0, using cell slot 2.
     */
    private static String decryptSite1(int x0, long x1) {
        ForceLoginCommand2.LinkageCell cell = ForceLoginCommand2.LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = ForceLoginCommand2.LinkageCell.keep(2, ForceLoginCommand2.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                cell = ForceLoginCommand2.LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw ForceLoginCommand2.LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, using cell slot 3. It supplies the usage prefix.
     */
    private static String decryptSite2(int x0, long x1) {
        ForceLoginCommand2.LinkageCell cell = ForceLoginCommand2.LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = ForceLoginCommand2.LinkageCell.keep(3, ForceLoginCommand2.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                cell = ForceLoginCommand2.LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw ForceLoginCommand2.LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, using cell slot 4. It supplies the usage suffix.
     */
    private static String decryptSite3(int x0, long x1) {
        ForceLoginCommand2.LinkageCell cell = ForceLoginCommand2.LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = ForceLoginCommand2.LinkageCell.keep(4, ForceLoginCommand2.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                cell = ForceLoginCommand2.LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw ForceLoginCommand2.LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, using cell slot 5. It supplies the start of the confirmation text.
     */
    private static String decryptSite4(int x0, long x1) {
        ForceLoginCommand2.LinkageCell cell = ForceLoginCommand2.LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = ForceLoginCommand2.LinkageCell.keep(5, ForceLoginCommand2.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                cell = ForceLoginCommand2.LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw ForceLoginCommand2.LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, using cell slot 6. It supplies the end of the confirmation text.
     */
    private static String decryptSite5(int x0, long x1) {
        ForceLoginCommand2.LinkageCell cell = ForceLoginCommand2.LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = ForceLoginCommand2.LinkageCell.keep(6, ForceLoginCommand2.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                cell = ForceLoginCommand2.LinkageCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw ForceLoginCommand2.LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, using cell slot 7. It supplies the first log fragment.
     */
    private static String decryptSite6(int x0, long x1) {
        ForceLoginCommand2.LinkageCell cell = ForceLoginCommand2.LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = ForceLoginCommand2.LinkageCell.keep(7, ForceLoginCommand2.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                cell = ForceLoginCommand2.LinkageCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw ForceLoginCommand2.LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, using cell slot 8. It supplies the log fragment placed before the sender name.
     */
    private static String decryptSite7(int x0, long x1) {
        ForceLoginCommand2.LinkageCell cell = ForceLoginCommand2.LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = ForceLoginCommand2.LinkageCell.keep(8, ForceLoginCommand2.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                cell = ForceLoginCommand2.LinkageCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw ForceLoginCommand2.LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, using cell slot 9. It supplies the last log fragment.
     */
    private static String decryptSite8(int x0, long x1) {
        ForceLoginCommand2.LinkageCell cell = ForceLoginCommand2.LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = ForceLoginCommand2.LinkageCell.keep(9, ForceLoginCommand2.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                cell = ForceLoginCommand2.LinkageCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw ForceLoginCommand2.LinkageCell.pass(t);
        }
    }

    /**
     * Holds the result of one linkage attempt, either a value or a LinkageError. The static cells
     * array is shared by every slot user in the enclosing class.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<ForceLoginCommand2.LinkageCell> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static ForceLoginCommand2.LinkageCell keep(int key, Object value, LinkageError error) {
            // compareAndSet stores only the first cell for a slot. Returning cells.get(key) gives
            // threads that race on linking the same winning value or error.
            cells.compareAndSet(key, null, new ForceLoginCommand2.LinkageCell(value, error));
            return cells.get(key);
        }

        /**
         * A stored error is thrown every time, so a failed link keeps failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals args[2], the requested MethodType. Errors pass through as they are,
         * and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError and keeps any LinkageError
         * cause as it is. For example, a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError with the same message, whose cause is the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                out = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(e.getMessage());
            }
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the decryptSiteN methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
