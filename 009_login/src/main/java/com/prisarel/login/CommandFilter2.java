/*
 * Restricts which commands a player on a Velocity proxy can see and run, using a lowercase prefix
 * taken from the plugin. The constructor builds two sets of allowed names from that prefix and
 * every ChatType label. Tab suggestions and the root command tree are pruned against these sets by
 * EARLY listeners. A LAST listener forces a command to allowed when isProtectedCommand accepts it.
 * Separators and flags come from static int fields set at class load, and the split pattern used
 * by isProtectedCommand is fetched through decryptSite, which lazily links a handle to the
 * bootstrap c and caches the decoded string.
 */
package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.command.PlayerAvailableCommandsEvent;
import com.velocitypowered.api.event.player.TabCompleteEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * One instance holds the sets for one plugin prefix; the listener methods only read them, so all
 * state after construction is the two sets plus the static tables.
 */
public class CommandFilter2 implements LoaderEventRegistrar {

    /**
     * Bare names compared against the names of the root command node's children, all lowercase.
     */
    private final Set<String> allowedNodeNames;
    /**
     * The same names, each with wildcardChar in front, compared against the first token of a full
     * command string in isProtectedCommand.
     */
    private final Set<String> allowedCommandNames;
    private final String prefix;

    public CommandFilter2(VelocityPluginBase plugin) {
        // Locale.ENGLISH keeps lowercasing the same whatever the server's default locale, so
        // prefix matches stay stable.
        this.prefix = plugin.getCommandPrefix().toLowerCase(Locale.ENGLISH);
        Set<String> fnn = new HashSet<>();

        // Two fixed entries that depend only on the prefix; the loop below adds two more for each
        // chat type.
        fnn.add(prefix + (char) prefixChar);
        fnn.add(prefix + (char) dotChar + prefix + (char) lowerChar);

        // Every ChatType value contributes its lowercased label, so adding a label widens both
        // allowed sets at once.
        for (ChatType type : ChatType.values()) {
            String name = type.getLabel().toLowerCase(Locale.ENGLISH);
            fnn.add(prefix + name + (char) suffixChar);
            fnn.add(prefix + (char) separatorChar + prefix + name + (char) slashChar);
        }

        this.allowedNodeNames = WrappedSet.wrap(fnn);
        // Derived from the same source set as allowedNodeNames, so the two sets always hold the
        // same names, differing only by the leading character.
        this.allowedCommandNames = WrappedSet.wrap(fnn
                .stream()
                .map(s -> (char) wildcardChar + s)
                .collect(Collectors.toSet())
        );
    }

    /**
     * An empty command and one whose first character differs from valueChar each return a fixed
     * flag without splitting. Otherwise the first token after splitting is lowercased and looked
     * up in allowedCommandNames, and the low bit of allowedFlag or deniedFlag gives the result.
     */
    private boolean isProtectedCommand(String command) {
        if (command.isEmpty()) {
            return emptyFlag != 0;
        }
        if (command.charAt(zeroIndex) != valueChar) {
            return nonEmptyFlag != 0;
        }

        // String.split treats the pattern as a regex and drops trailing empty strings, so a
        // command made only of separators yields a zero-length array; the length check covers that
        // case before indexing.
        String[] parts = command.split(decryptSite(ownerOffset, splitKey));
        return parts.length > 0 && allowedCommandNames.contains(parts[splitIndex].toLowerCase(Locale.ENGLISH))
                ? (allowedFlag & 0x1) != 0
                : (deniedFlag & 0x1) != 0;
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onTabComplete(TabCompleteEvent event) {
        List<String> suggestions = event.getSuggestions();
        // With no suggestions there is nothing to prune, so the message is not even inspected.
        if (suggestions.isEmpty()) {
            return;
        }

        // Trimming first means leading spaces do not hide the first character; an empty message is
        // not rejected here.
        String message = event.getPartialMessage().trim();
        if (!message.isEmpty() && message.charAt(indexZero) != spaceChar) {
            // ignore input that is not a command
            return;
        }

        // removeIf drops a suggestion when the expression is true. A suggestion that lacks the
        // hashChar-prefix-colonChar start and is not protected gets the low bit of hiddenFlag;
        // every other suggestion gets the low bit of passFlag.
        suggestions.removeIf(suggestion -> !suggestion.startsWith((char) hashChar + prefix + (char) colonChar) && !isProtectedCommand(suggestion) ? (hiddenFlag & 0x1) != 0 : (passFlag & 0x1) != 0);
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onAvailableCommands(PlayerAvailableCommandsEvent event) {
        // Each child of the root node is tested by its lowercased name; removing it from the tree
        // keeps the client from learning about that command.
        event.getRootNode().getChildren().removeIf(node -> {
            String name = node.getName().toLowerCase(Locale.ENGLISH);
            // A name outside both the prefix-plus-commandKey namespace and allowedNodeNames takes
            // hideFlag's low bit; the rest take loginFlag's.
            return !name.startsWith(this.prefix + (char) commandKey) && !allowedNodeNames.contains(name)
                    ? (hideFlag & 0x1) != 0
                    : (loginFlag & 0x1) != 0;
        });
    }

    /**
     * LAST order runs this after other listeners, so the allowed result set here replaces any
     * earlier denial for protected commands.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onCommandExecute(CommandExecuteEvent event) {
        // valueChar is put in front so the command string passes the first-character test in
        // isProtectedCommand and is split and matched like the entries built with wildcardChar.
        if (isProtectedCommand((char) valueChar + event.getCommand())) {
            event.setResult(CommandExecuteEvent.CommandResult.allowed());
        }
    }

    /**
     * Cache of decoded strings, filled on demand by a and indexed like encryptedStrings.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Static fields initialise in textual order before the static block runs, so this length and
     * stringArrayLength are ready when the arrays are allocated.
     */
    private static int stringCount = Integer.reverse(-2147483648);

    private static int indexZero = (0 >>> 31 | 0 << -31);

    private static int stringArrayLength = (2 >>> 33 | 2 << -33) & ~0;
    private static int commandKey = (928 >>> 196 | 928 << ~196 + 1) & ~0;
    private static int dotChar = Integer.reverse(1543503872);
    private static long splitKey = Long.reverse(-1617365519373409925L);
    private static int lowerChar = (415236096 >>> 54 | 415236096 << ~54 + 1);
    private static int suffixChar = 103809024 >>> 20 | 103809024 << ~20 + 1;
    private static int separatorChar = (475136 >>> 13 | 475136 << -13) & ~0;
    private static int slashChar = ((396 >>> 130 | 396 << ~130 + 1) & ~0);
    private static int passFlag = (32 >>> 197 | 32 << -197) & ~0;
    private static int valueChar = ((-536870907 >>> 93 | -536870907 << ~93 + 1) & ~0);
    private static int spaceChar = Integer.reverse(-201326592);
    private static long decryptKey;
    private static int emptyFlag = (Integer.reverse(0));
    private static int zeroIndex = ((0 >>> 238 | 0 << ~238 + 1) & ~0);
    private static int nonEmptyFlag = (0 >>> 147 | 0 << -147);
    private static int deniedFlag = Integer.reverse(0);
    private static int allowedFlag = Integer.reverse(-2147483648);
    private static int splitIndex = (0 >>> 159 | 0 << ~159 + 1) & ~0;
    private static int ownerOffset = (0 >>> 36 | 0 << -36) & ~0;    private static int hashChar = (Integer.reverse(-201326592));

    private static int colonChar = (Integer.reverse(1543503872));

    private static int prefixChar = 198 >>> 1 | 198 << -1;

    private static int loginFlag = Integer.reverse(-2147483648);

    private static int hideFlag = Integer.reverse(0);
    private static int wildcardChar = Integer.reverse(-201326592);
    private static int hiddenFlag = 0 >>> 109 | 0 << ~109 + 1;

    static {
        // Both arrays must exist before initStrings, which writes encryptedStrings[0].
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[stringArrayLength];
        initStrings();
    }

    private static void initStrings() {
        try {
            // decryptKey is assigned here, after its declaration left it at zero.
            decryptKey = -2412219004615675451L;
            long key = decryptKey ^ 0xffd5336d340d24bbL;

            Cipher cipher = Cipher.getInstance(new String( new byte[]{(byte) (19 + 49), (byte) (21 + 48), (byte) (49 + 34), (byte) (16 + 31), (byte) (13 + 54), (byte) (28 + 38), (byte) (31 + 36), (byte) (22 + 25), 80, (byte ) (18 + 57), (byte) (29 + 38), (byte) (32 + 51), 53, (byte) (13 + 67), (byte) (11 + 86), (byte) (3 + 97), (byte) (34 + 66), (byte) (21 + 84), (byte) (41 + 69), (byte) (34 + 69) }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String( new byte[]{68, (byte) 69, (byte) (46 + 37)} , StandardCharsets.UTF_8));

            // The long is split big-endian: keys[0] takes bits 63..56 and keys[i] bits
            // 63-8i..56-8i, so 0x0102030405060708 becomes bytes 01 02 03 04 05 06 07 08.
            byte[] keys = new byte[8];
            keys[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keys[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keys)), new IvParameterSpec(new byte[8]));

            // stringCum is 1, so the loop runs once and only case 0 assigns encryptedStrings[0].
            int stringCum = 1;
            for (int stringQuest = 0; stringQuest < stringCum; stringQuest++) {
                switch (stringQuest) {
                    case 0:
                        encryptedStrings[0] = StringDecoderL.decode("\u0165\u013f\u0137\u015e\u015a\u0125\u0128\u014e\u014d\u0139\u016c\u0137", (byte) 56, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = NameStrings.decode("\u04d2\u04d5\u048a\u04b5\u04a5\u04db\u04b1\u04db\u04b4\u049b\u04b8\u04a5", (byte) 56, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder07.decode("\u04a2\u0494\u04b3\u04ca\u04d9\u04cd\u04d9\u04b2\u04bf\u04bd\u04d2\u04ab\u04bb\u049c\u04cc\u04c6\u04b2\u04bb\u04b7\u049f\u04a9\u04e9\u04d7\u04df\u04e4\u04e5\u04bf\u04cb\u04bf\u04e8\u04cb\u04e6", (byte) 56, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoderC2.decode("\u015a\u0165\u0125\u0143\u0127\u0163\u012e\u0138\u014a\u0159\u015e\u0141\u016b\u012f\u0173\u0177\u0134\u0145\u016c\u013b\u017a\u017b\u0142\u0143", (byte) 56, 65);
                        break;
                }
            }
        }
        catch(java.lang.Throwable cause) {
            // Any failure propagates unwrapped out of class initialisation, which then fails and
            // leaves the class unusable.
            throw rethrow(cause);
        }
    }

    /**
     * The unchecked cast is erased, so the original Throwable is thrown as is while the compiler
     * sees a RuntimeException; callers write throw rethrow(x) so their path visibly ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(java.lang.Throwable cause) throws T {
        throw (T) cause;
    }

    // call site bootstrap; found by its name "c" in linkHandle()
    private static Object c(java.lang.invoke.MethodHandles.Lookup lookup, String funcDesc, java.lang.invoke.MethodType methodType) {
        try {
            // The target is a static method of this class whose name and descriptor are built at
            // run time and resolved with this class's loader.
            java.lang.invoke.MethodHandle mh = lookup.findStatic(CommandFilter2.class, new String(new byte[]{ (byte) (92 + 5) } , StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(NameStrings.unscramble("\u014b\u016d\u016f\u014f\u0173\u0192\u018a\u01a0\u018c\u015b\u0199\u018f\u019d\u0197\u0160\u0185\u01a7\u01a6\u019e\u01a4\u019e\u0173", (byte) 82, 65), CommandFilter2.class.getClassLoader()));
            // asType adapts the handle to the requested type; Linkage.site later checks that the
            // target type equals that requested type exactly.
            return new java.lang.invoke.MutableCallSite(mh.asType(methodType));
        }
        catch( Exception exc) {
            // The error message carries the requested name and type so a link failure can be
            // traced to its call.
            throw new RuntimeException( StringDecoder10.decode( "\u050e\u051b\u051a\u04dd\u051d\u0519\u0514\u051d\u0528\u0517\u04e4\u0522\u0526\u051f\u0522\u0528\u04ea\u0864\u0885\u087a\u085a\u0881\u0880\u0884\u0879\u04fe", (byte) 82, 68) +funcDesc+ StringDecoderE2.decode("\u0548", (byte) 82, 70) + methodType.toString(), exc );
        }

    }

    // decrypts and caches the string at the given index; found by its name "a" in c()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with 0x52 and then with the same mask initStrings applies,
        // giving the long that becomes the 8 key bytes.
        key ^= 0x52L;
        key = key ^ 0xffd5336d340d24bbL;

        Cipher cipher;
        SecretKeyFactory factory;
        // Only a missing entry is decoded; later calls with the same index return the cached
        // string without touching the cipher.
        if (decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String( new byte[]{(byte)(18+50), (byte)(56+13), (byte)83, (byte)(10+37), (byte)(55+12), (byte)(7+59), (byte)(46+21), (byte)(25+22), (byte)(65+15), (byte)(13+62), (byte)(39+28), (byte)(26+57), (byte)(25+28), (byte)(42+38), (byte)(77+20), (byte)(82+18), (byte)(78+22), (byte)(10+95), (byte)110, (byte)(5+98)} , StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String( new byte[]{(byte)(37+31), (byte)69, (byte) (53+30)} , StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoderD.decode("\u0128\u0135\u0134\u00f7\u0137\u0133\u012e\u0137\u0142\u0131\u00fe\u013c\u0140\u0139\u013c\u0142\u0104\u047e\u049f\u0494\u0474\u049b\u049a\u049e\u0493", (byte)35, 65));
            }

            byte[] keys = new byte[8];
            keys[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keys[k] = (byte) ((key << (k * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keys)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, run through the cipher, and read as UTF-8 before
            // caching.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static String decryptSite(int idx, long key) {
    // Slot 0 of Linkage.cells caches the call site, so linking happens once; a LinkageError is
    // cached as well and rethrown by every later call.
    Linkage l = Linkage.cells.get(0);
    if (l == null) {
        try {
            l = Linkage.keep(0, Linkage.site(CommandFilter2.linkHandle(), MethodHandles.lookup(),
                "\u3e80", CommandFilter2.decryptType()), (LinkageError)null);
        } catch (LinkageError le) {
            l = Linkage.keep(0, null, le);
        }
    }
    try {
        // invokeExact needs the static call type to match decryptType exactly, which the int and
        // long arguments and the String cast provide.
        return (String)((CallSite)l.get()).getTarget().invokeExact(idx, key);

    } catch (Throwable t) {
        // pass rethrows the throwable unchanged, keeping its original type for callers.
        throw Linkage.pass(t);
    }
}
    private static MethodHandle linkHandle() {
    // Slot 1 caches the handle to c; a reflective failure is converted to a LinkageError and
    // cached so lookup is not retried.
    Linkage l = Linkage.cells.get(1);
    if (l == null) {
        try {
            l = Linkage.keep(1, MethodHandles.lookup().findStatic(
                CommandFilter2.class, "c", CommandFilter2.bootstrapType()),
                (LinkageError)null);
        } catch (ReflectiveOperationException rf) {
            l = Linkage.keep(1, null, Linkage.failure(rf));
        } catch (LinkageError le) {
            l = Linkage.keep(1, null, le);
        }
    }
    return (MethodHandle)l.get(); }

    /**
     * Must match c's parameters and return type exactly, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }
    private static MethodType decryptType() {
      Class<?>[] params = {int.class, long.class};
      return MethodType.methodType(String.class, params);
    }

    /**
     * Holds either a linked value or the error from linking, so success and failure are both
     * remembered.
     */
    private static final class Linkage {
    static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
        new java.util.concurrent.atomic.AtomicReferenceArray<>(2);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static Linkage keep(int i, Object value, LinkageError error) {
        Linkage l = new Linkage(value, error);
        // compareAndSet installs only into an empty slot and the slot is then read back, so racing
        // threads all use the first Linkage stored.
        cells.compareAndSet(i, null, l);
        return cells.get(i);
    }

    Object get() {
        if (error != null) {
            throw error;
        }
        return value;
    }

    /**
     * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target type
     * equals args[2]. Errors pass through and other throwables become BootstrapMethodError.
     */
    static Object site(MethodHandle mh, Object... args) {
        try {
            Object s = mh.invokeWithArguments(args);
            if (!(s instanceof CallSite)) {
                throw new ClassCastException();
            }
            if (!((CallSite)s).getTarget().type().equals(args[2])) {
                throw new WrongMethodTypeException();
            }
            return s;
        } catch (Error e) {
            throw e;
        } catch (Throwable e) {
            throw new BootstrapMethodError(e);
        }
    }

    static Object constant(MethodHandle mh, Object... args) {
        try {
            // The bootstrap must take a Lookup first and at least two parameters; its result is
            // then passed through identity for the class in args[2].
            if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(mh.invokeWithArguments(args));
        } catch (Error e) {
            throw e;
        } catch (Throwable e) {
            throw new BootstrapMethodError(e);
        }
    }

    /**
     * A LinkageError cause is returned directly. Otherwise the error kind follows the exception
     * kind, defaulting to IncompatibleClassChangeError, with the cause, or the exception itself,
     * attached.
     */
    static LinkageError failure(ReflectiveOperationException rf) {
        if (rf.getCause() instanceof LinkageError) {
            return (LinkageError)rf.getCause();
        }
        LinkageError le = new IncompatibleClassChangeError(rf.getMessage());
        if (rf instanceof IllegalAccessException) {
            le = new IllegalAccessError(rf.getMessage());
        }
        if (rf instanceof NoSuchMethodException) {
            le = new NoSuchMethodError(rf.getMessage());
        }
        if (rf instanceof NoSuchFieldException) {
            le = new NoSuchFieldError(rf.getMessage());
        }
        le.initCause(rf.getCause() == null ? rf : rf.getCause());
        return le;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
        throw (T) t;
    }
}
}
