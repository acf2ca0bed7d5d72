/*
 * Handles a console-only command that runs a named online player through the login service: it
 * rejects player senders, checks the argument count, finds the player, checks two login states,
 * calls authenticate, then reports to the sender and to the log. The fixed message texts come from
 * the stringSite methods, each of which links a MutableCallSite once through bootstrap, stores it
 * in a CallSiteCache cell, and invokes its target with an id and a key. That target is adapted to
 * the type (int, long) String, and a decrypts and caches the text. The static initializer must
 * finish first, because it sets every numeric constant and fills the string arrays through
 * initStrings.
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

public class CommandHandler extends AbstractCommand {
    private static int sizeA;
    private static int maskC;
    private static int maskD;
    private static int zeroIndex;
    private static int emptyArgsLength;
    private static int shiftC;
    private static long seedH;
    private static int indexC;
    private static int indexB;
    private static long seedG;
    /**
     * Lazily filled by a at the same index as encryptedStrings; a null slot means that id has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int sizeC;
    private static long seedI;
    private static int shiftB;
    private static int shiftA;
    private static long seedD;
    private static int argsArraySize;
    private static long reverseSeedC;
    private static int sizeB;
    /**
     * Field initializers and the static block run in textual order, so this and reverseSeedB are
     * set before the block's statements run.
     */
    private static int reverseSeedA = Integer.reverse(0);
    private static int flagNonZero;
    private static int countC;
    private static long reverseSeedB = Long.reverse(-3717898876875801684L);
    private static int shiftSeedA;
    private static long seedK;
    private static long seedF;
    /**
     * Set by initStrings and combined with a fixed mask to form the DES key for the bulk setup.
     */
    private static long stringKey;
    private static long seedJ;
    private static long seedL;
    private static int maskE;
    private static int flagA;
    private static long seedE;
    private static int zeroArgs;
    private static int countB;
    private static int indexA;
    private static int countA;
    private static int argCount;
    private static int maskA;
    private static int flagB;
    private static int maskF;
    private static int maskB;
    private static int flagNegative;
    /**
     * Base64 ciphertexts written by initStrings and read by a, which decodes and decrypts the
     * entry with the matching id.
     */
    private static String[] encryptedStrings;
    private static long xorSeedA;
    private static long xorSeedB;

    static {
        // Constants are made by bit reversal or by rotation, since for an int x, x >>> n | x << -n
        // (or << ~n + 1, the same shift) rotates right by n mod 32. The constructor and run read
        // these values, so none may be reordered after their first use.
        reverseSeedC = Long.reverse(6196953087261802496L);
        shiftSeedA = 16384 >>> 238 | 16384 << ~238 + 1;
        xorSeedA = Long.reverse(-3717898876875801684L);
        xorSeedB = Long.reverse(6196953087261802496L);
        flagNegative = Integer.reverse(Integer.MIN_VALUE);
        flagNonZero = Integer.reverse(0);
        argCount = Integer.reverse(0);
        zeroArgs = 0 >>> 232 | 0 << -232;
        emptyArgsLength = 64 >>> 197 | 64 << -197;
        argsArraySize = 524288 >>> 19 | 524288 << -19;
        zeroIndex = Integer.reverse(0);
        maskA = Integer.reverse(1073741824);
        maskB = (-1 >>> 82 | -1 << ~82 + 1) & ~0;
        seedD = Long.reverse(-7320778578772198484L);
        maskC = (12288 >>> 76 | 12288 << -76) & ~0;
        seedE = Long.reverse(-3717898876875801684L);
        seedF = Long.reverse(6196953087261802496L);
        indexA = Integer.reverse(Integer.MIN_VALUE);
        countA = (0 >>> 161 | 0 << -161) & ~0;
        countB = 268435456 >>> 188 | 268435456 << ~188 + 1;
        indexB = Integer.reverse(0);
        countC = Integer.reverse(Integer.MIN_VALUE);
        indexC = Integer.reverse(0);
        flagA = Integer.reverse(Integer.MIN_VALUE);
        flagB = Integer.reverse(Integer.MIN_VALUE);
        maskD = (131072 >>> 207 | 131072 << ~207 + 1) & ~0;
        maskE = Integer.reverse(-1);
        seedG = Long.reverse(-7320778578772198484L);
        shiftA = 671088640 >>> 91 | 671088640 << ~91 + 1;
        seedH = Long.reverse(-7320778578772198484L);
        shiftB = 12582912 >>> 245 | 12582912 << -245;
        seedI = Long.reverse(-7320778578772198484L);
        shiftC = 224 >>> 101 | 224 << -101;
        maskF = (-1 >>> 173 | -1 << ~173 + 1) & ~0;
        seedJ = Long.reverse(-7320778578772198484L);
        sizeA = Integer.reverse(268435456);
        seedK = Long.reverse(-3717898876875801684L);
        seedL = Long.reverse(6196953087261802496L);
        sizeB = Integer.reverse(-1879048192);
        sizeC = Integer.reverse(-1879048192);
        // Both arrays must exist before initStrings writes into encryptedStrings and before a
        // reads or fills either one.
        decryptedStrings = new String[sizeB];
        encryptedStrings = new String[sizeC];
        initStrings();
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int id, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs fold into one mask on the caller's key, so callers pass a value already
        // masked to match; the result is the 64-bit DES key.
        k ^= 0x6aL;
        k ^= 0x85f5f97fd196755eL;
        {
            // Only the first request for an id does cipher work; later calls return the cached
            // string.
            if (decryptedStrings[id] == null) {
                Cipher cipher;
                SecretKeyFactory skf;
                try {
                    // Failure to get either the cipher or the key factory becomes a
                    // RuntimeException whose message comes from StringDecoder7.F.
                    cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                    skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder7.F("", (byte) 77, 70));
                }
                // The key is split big-endian: byte i is (k << 8i) >>> 56, so k =
                // 0x0102030405060708 gives keyBytes {1, 2, 3, 4, 5, 6, 7, 8}.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (k >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (k << i*8 >>> 56);
                }
                // The IV is eight zero bytes, matching the 8-byte DES block size.
                cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // Base64 text is decoded, decrypted, and read as UTF-8, then cached before
                // returning.
                decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
            }
            return decryptedStrings[id];
        }
    }

    private static void initStrings() {
        try {
            // Uses the same mask as a, so both derive their key bits the same way.
            stringKey = 3881679767966770739L;
            long k = stringKey ^ 0x85f5f97fd196755eL;
            Cipher cipher;
            SecretKeyFactory skf;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << i*8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1, the loop body runs once, for id 0, which fills indices 0
            // through 8.
            int count = 1;
            for (int id = 0; id < count; id++)
                switch (id) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 34, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 34, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 34, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 34, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 34, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 34, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 34, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 34, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 34, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 34, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 34, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 34, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 34, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 34, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 34, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 34, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 34, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 34, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 34, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 34, 66);
                        break;
                    default:
                        break;
                }
        } catch (Throwable throwable) {
            // rethrow lets any Throwable, checked or not, leave the static initializer unchanged,
            // without a throws clause.
            throw rethrow(throwable);
        }
    }

    public CommandHandler(PluginHost plugin) {
        // The two strings come from call-site cells 0 and 2; the booleans are true when their flag
        // fields are non-zero, and the array has length argCount.
        super(
                plugin,
                stringSite0(reverseSeedA, reverseSeedB ^ reverseSeedC),
                stringSite1(shiftSeedA, xorSeedA ^ xorSeedB),
                flagNegative != 0,
                flagNonZero != 0,
                new String[argCount]
        );
    }

    /**
     * Builds the call site for a string site: it finds a static method of this class whose name
     * and descriptor are built at runtime, adapts it with asType to the requested type, and wraps
     * it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    caller.findStatic(CommandHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 5, 67), CommandHandler.class.getClassLoader())).asType(type)
            );
        } catch (Exception err) {
            // The error message includes the requested name and type, so a link failure shows
            // which site could not be built.
            throw new RuntimeException(StringDecoder7.F("", (byte) 5, 70) + name + StringDecoder7.D("", (byte) 5, 68) + type.toString(), err);
        }
    }

    @Override
    public void run(MessageTarget sender, String[] args) {
        // Player senders are refused with playerOnly, so the rest runs only for non-player targets
        // such as the console.
        if (sender instanceof Player) {
            MessageHelper.sendError(sender, Messages.playerOnly, new Object[zeroArgs]);
            return;
        }

        // The argument count must match exactly; otherwise the usage message is the command name
        // lowercased between two fixed strings.
        if (args.length != emptyArgsLength) {
            Object[] usageArgs = new Object[argsArraySize];
            // Locale.ENGLISH keeps the lowercase mapping the same on every JVM default locale, for
            // example avoiding the Turkish dotless i.
            usageArgs[zeroIndex] = stringSite2(maskA & maskB, seedD) + getName().toLowerCase(Locale.ENGLISH) + stringSite3(maskC, seedE ^ seedF);
            MessageHelper.sendError(sender, Messages.usage, usageArgs);
            return;
        }

        // A null result from find means no player matched, which is reported as playerNotFound.
        Player searchedPlayer = LoginCore.players().find(args[indexA]);
        if (searchedPlayer == null) {
            MessageHelper.sendError(sender, Messages.playerNotFound, new Object[countA]);
            return;
        }

        SessionManager permissionManager = LoginCore.permissions();
        // The account record is reached through the session manager's lookup for this player.
        AccountRecord account = permissionManager.lookup(searchedPlayer).record();
        // The command goes on only when the record reports logged in while the session manager
        // does not; the first case fails with notLoggedIn, the second with alreadyLoggedIn.
        if (!account.isLoggedIn()) {
            Object[] nameArgs = new Object[countB];
            nameArgs[indexB] = searchedPlayer.getName();
            MessageHelper.sendError(sender, Messages.notLoggedIn, nameArgs);
            return;
        }

        if (permissionManager.isLoggedIn(searchedPlayer)) {
            Object[] nameArgs = new Object[countC];
            nameArgs[indexC] = searchedPlayer.getName();
            MessageHelper.sendError(sender, Messages.alreadyLoggedIn, nameArgs);
            return;
        }

        // The two booleans passed to authenticate are true when flagA and flagB are non-zero.
        LoginCore.loginService().authenticate(account, searchedPlayer, flagA != 0, flagB != 0);

        String name = account.getName();
        // The confirmation uses the account's name, not the argument typed, so the text shows the
        // stored spelling.
        sender.sendMessage(stringSite4(maskD & maskE, seedG) + name + stringSite5(shiftA, seedH));

        // The log line records both the account name and the sender's name.
        Logger.info(stringSite6(shiftB, seedI) + name + stringSite7(shiftC & maskF, seedJ) + sender.getName()
                + stringSite8(sizeA, seedK ^ seedL));
    }

    /**
     * T is inferred as an unchecked type at each call, so the compiler asks for no handling; the
     * cast is unchecked and the original throwable is thrown as it is. The return type lets
     * callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T { throw (T) e; }

    // Each string site links its call site once and then invokes the string decryption through it.
    private static String stringSite0(int id, long key) {
        // Uses cell 0; the other string sites follow the same pattern with cells 2 through 9, and
        // cell 1 holds the bootstrap handle.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError while linking is stored in the cell, so every later call throws
                // that same error instead of linking again.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long) String, which site checked against
            // stringSiteType before the call site was cached.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, including checked exceptions from the target.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Caches the bootstrap method handle in cell 1, so the reflective lookup runs at most once
        // per successful store.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError, so callers only
                // ever see errors from the cache.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        Object bootstrap = linked.get();
        return (MethodHandle) bootstrap;
    }

    /**
     * Matches bootstrap's signature: lookup, name, and type in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * The type every string site requests and that site checks the linked target against.
     */
    private static MethodType stringSiteType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Cell 2; supplies the constructor's second string.
     */
    private static String stringSite1(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the text before the command name in the usage message.
     */
    private static String stringSite2(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the text after the command name in the usage message.
     */
    private static String stringSite3(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the text before the account name in the sender's confirmation.
     */
    private static String stringSite4(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the text after the account name in the confirmation.
     */
    private static String stringSite5(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the log text before the account name.
     */
    private static String stringSite6(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the log text between the account name and the sender's name.
     */
    private static String stringSite7(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the log text after the sender's name.
     */
    private static String stringSite8(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds one write-once result per cell, either a linked value or the LinkageError raised while
     * linking it.
     */
    private static final class CallSiteCache {
        /**
         * Ten cells cover index 0 for stringSite0, 1 for the bootstrap handle, and 2 through 9 for
         * stringSite1 to stringSite8.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty cell, so when two threads link at once the first
         * store wins and both get that stored entry back.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name, and type, so arguments[2] is the requested type; a
         * result that is not a CallSite, or whose target type differs, is rejected.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * Requires a bootstrap taking a Lookup first and at least two parameters, then converts
         * its result to the class given in arguments[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * A LinkageError cause is returned directly; otherwise the exception type picks the error,
         * for example NoSuchMethodException becomes NoSuchMethodError with the same message, and
         * IncompatibleClassChangeError is the default.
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
            // The cause is the original cause when present, else the exception itself, so the
            // stack trace still leads to the reflective failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the string sites to pass target failures
         * through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
