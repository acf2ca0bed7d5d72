/*
 * Cancels chat commands whose first word matches one of four names built from the plugin's version
 * string and the server name, and removes those names from tab-completion suggestions. The
 * constructor builds both name sets once, and the event handlers only read them afterwards.
 * handleSender can also register a BungeeCommandListFilter with the unprefixed names. Separators
 * and a class name are fetched at run time through lazily linked call sites, which bootstrap
 * points at a static method that turns entries of encryptedStrings into cached strings. All of the
 * static fields they rely on are set during class initialisation, before any instance exists.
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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

public class ChatCommandFilter implements BungeeListenerRegistrar {

    /**
     * Lowercased names without a prefix character, handed to BungeeCommandListFilter by
     * handleSender.
     */
    private final Set<String> commandVariants;
    /**
     * Prefixed names, matched against the lowercased first token of a chat line or suggestion.
     */
    private final Set<String> blockedCommands;

    public ChatCommandFilter(BungeeLoginBootstrap plugin) {
        // Lowercasing with Locale.ENGLISH matches the lowercasing in isBlockedCommand and
        // onTabComplete, so matches do not depend on the default locale (for example Turkish
        // dotted and dotless i).
        String pluginName = plugin.getVersion().toLowerCase(Locale.ENGLISH);
        String serverName = plugin.getSettings().getServer().getName().toLowerCase(Locale.ENGLISH);
        // Each int field is cast to a char and appended. The static fields declared further down
        // are already set here, because class initialisation finishes before the constructor can
        // run.
        String lookAtR = pluginName + (char) decryptedCache;
        String lookAtSr = pluginName + serverName + (char) fileDefaultFlag;
        String l1 = pluginName + (char) file + pluginName + (char) fileLoadFlag;
        String l2 = pluginName + (char) keyLongA + pluginName + serverName + (char) ensureFlagA;

        // Every index stored below must be less than keyLongB, or the constructor throws
        // ArrayIndexOutOfBoundsException.
        String[] variants = new String[keyLongB];
        variants[value] = lookAtR;
        variants[reloadResult] = lookAtSr;
        variants[saveResultA] = l1;
        variants[keyCodeA] = l2;
        commandVariants = EmptyValues.toSet(variants);

        // the same commands, each with a leading prefix character
        String[] blocked = new String[keyMaskA];
        // isBlockedCommand compares the whole first token, including its leading character, so
        // each prefix here must agree with the character that method checks at the start of a
        // message.
        blocked[keyMaskB] = (char) keyCodeB + lookAtR;
        blocked[keyMaskC] = (char) keyLowA + lookAtSr;
        blocked[existsFlagA] = (char) reloadFlag + l1;
        blocked[ensureDefault] = (char) createdResult + l2;
        blockedCommands = EmptyValues.toSet(blocked);
    }

    @Override
    public void handleSender(Object sender) {
        // The interface's default behaviour runs first, and the extra listener is registered only
        // after it.
        BungeeListenerRegistrar.super.handleSender(sender);
        // The sender must be a BungeeLoginBootstrap or the cast throws ClassCastException. The
        // listener is registered only when ReflectionUtil.isPresent accepts the class name
        // returned by decryptClassName.
        if (ReflectionUtil.isPresent(decryptClassName(containsFlagA & reloadResultB, keyCodeC), new String[noArgsLength])) {
            ((BungeeLoginBootstrap) sender).registerListener(new BungeeCommandListFilter(commandVariants),
                    new ListenerOption[keyLongD]);
        }
    }

    private static int decryptedCache = Integer.reverse(-973078528);
    private static int fileDefaultFlag = 101376 >>> 74 | 101376 << ~74 + 1;
    private static int file = -2147483634 >>> 190 | -2147483634 << ~190 + 1;
    private static int fileLoadFlag = Integer.reverse(-973078528);
    private static int keyLongA = Integer.reverse(1543503872);
    private static int ensureFlagA = Integer.reverse(-973078528);
    private static int keyLongB = 33554432 >>> 87 | 33554432 << -87;
    private static int value = Integer.reverse(0);
    private static int reloadResult = (16777216 >>> 120 | 16777216 << -120) & ~0;
    private static int saveResultA = Integer.reverse(1073741824);
    private static int keyCodeA = 12 >>> 98 | 12 << ~98 + 1;
    private static int keyMaskA = Integer.reverse(536870912);
    private static int keyMaskB = Integer.reverse(0);
    private static int keyCodeB = 24641536 >>> 243 | 24641536 << -243;
    private static int keyMaskC = Integer.reverse(Integer.MIN_VALUE);
    private static int keyLowA = Integer.reverse(-201326592);
    private static int existsFlagA = Integer.reverse(1073741824);
    private static int reloadFlag = 2013265921 >>> 251 | 2013265921 << ~251 + 1;
    private static int ensureDefault = Integer.reverse(-1073741824);
    private static int createdResult = Integer.reverse(-201326592);
    private static int containsFlagA = Integer.reverse(0);
    private static int reloadResultB = Integer.reverse(-1);
    private static long keyCodeC = Long.reverse(-3916322388250194631L);
    private static int noArgsLength = Integer.reverse(0);
    private static int keyLongD = (0 >>> 228 | 0 << ~228 + 1) & ~0;
    private static int maskZ = (0 >>> 152 | 0 << ~152 + 1) & ~0;
    private static int keyLongE = (0 >>> 230 | 0 << -230) & ~0;
    private static int deleteCodeB = Integer.reverse(-201326592);
    private static int deleteResultA = Integer.reverse(Integer.MIN_VALUE);
    private static int deleteCodeA = Integer.reverse(-1);
    private static long keyLongF = Long.reverse(-3916322388250194631L);
    private static int keyLongG = Integer.reverse(0);
    private static int maskG = Integer.reverse(0);
    private static int keyLongC = Integer.reverse(1073741824);
    private static int deleteResultB = Integer.reverse(-1);
    private static long deleteResultC = Long.reverse(-3916322388250194631L);
    private static int loadedFlagB = Integer.reverse(0);
    private static int loadedFlagA = (0 >>> 254 | 0 << -254) & ~0;
    private static int containsFlagB = 100663296 >>> 121 | 100663296 << -121;
    private static int containsFlagC = 3 >>> 192 | 3 << ~192 + 1;
    private static long fileDefaultTrue;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        // Static initialisers run in text order, so both arrays are sized from the fields above
        // before initStrings writes into encryptedStrings.
        decryptedStrings = new String[containsFlagB];
        encryptedStrings = new String[containsFlagC];
        initStrings();
    }

    @EventHandler(priority = Byte.MAX_VALUE)
    public void onChat(ChatEvent event) {
        if (this.isBlockedCommand(event.getMessage())) {
            // The cancel flag comes from maskZ rather than a literal, so a matching message is
            // cancelled only when maskZ is nonzero.
            event.setCancelled(maskZ != 0);
        }
    }

    private boolean isBlockedCommand(String message) {
        // The isEmpty test runs first so that charAt cannot throw StringIndexOutOfBoundsException
        // on an empty message. The character is compared by its int code.
        if (!message.isEmpty() && message.charAt(keyLongE) == deleteCodeB) {
            // String.split treats the separator as a regular expression, and trailing empty tokens
            // are dropped.
            String[] split = message.split(decryptSeparator(deleteResultA & deleteCodeA, keyLongF));
            // split can return an empty array, for example when the text consists only of
            // separators, so the length is checked before indexing.
            if (split.length > 0) {
                String cmd = split[keyLongG].toLowerCase(Locale.ENGLISH);
                return this.blockedCommands.contains(cmd);
            }
        }

        // Any message that is not a matching command falls through to this maskG test.
        return maskG != 0;
    }

    @EventHandler(priority = -32)
    public void onTabComplete(TabCompleteEvent event) {
        // Events already cancelled by an earlier handler are left untouched.
        if (!event.isCancelled()) {
            // removeIf edits the suggestion list in place, so other handlers and the client see
            // the filtered list.
            event.getSuggestions().removeIf((suggestion) -> {
                // The separator comes from its own call-site cell (3), which is linked
                // independently of the chat path's cell 0.
                String[] split = suggestion.split(decryptSeparatorTab(keyLongC & deleteResultB, deleteResultC));
                if (split.length > 0) {
                    String cmd = split[loadedFlagB].toLowerCase(Locale.ENGLISH);
                    return this.blockedCommands.contains(cmd);
                } else {
                    // A suggestion that splits into no tokens is removed only when loadedFlagA is
                    // nonzero.
                    return loadedFlagA != 0;
                }
            });
        }

    }

    // Decrypts and caches the string table entry at the given index; looked up by name in bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two constants, so the same index with a different seed
        // yields a different key.
        long key = seed ^ 0x79L ^ 0xffcf1daae716dd40L;
        // A slot is filled only after doFinal succeeds, so if decoding throws, the slot stays null
        // and a later call tries again.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failures while obtaining the cipher or key factory become an unchecked
                // RuntimeException, while failures later in init or doFinal propagate as the
                // declared checked exceptions.
                throw new RuntimeException(StringDecoder7.D("", (byte) 29, 68));
            }

            byte[] keyBytes = new byte[8];
            // The long is split big-endian into eight key bytes, with byte 0 the top eight bits.
            // For key 0x0102030405060708, i = 1 shifts left 8 bits and then right 56, which gives
            // 0x02, and the final bytes are 01 through 08.
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV. The stored entry is
            // Base64-decoded, decrypted, and read back as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            fileDefaultTrue = -7156203961312713238L;
            // The key is derived as in a, but from the fixed value stored in fileDefaultTrue.
            long key = fileDefaultTrue ^ 0xffcf1daae716dd40L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 24, 65);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 24, 66);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.F("", (byte) 24, 70);
                    case 4 -> encryptedStrings[0] = StringDecoder7.C("", (byte) 24, 67);
                    default -> {
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initialiser unwrapped, where the JVM
            // reports it as an ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Looks up a static method whose type is read from a descriptor string, adapts it with asType
     * to the requested type, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatCommandFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 7, 65), ChatCommandFilter.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The error message names the requested call-site name and type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 7, 66) + name + StringDecoder7.D("", (byte) 7, 68) + methodType.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at each call, so a checked exception passes through
     * without being declared. Writing throw rethrow(x) tells the compiler that the statement never
     * completes normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    private static String decryptSeparator(int index, long seed) {
        // Cell 0 is linked on first use. Cell 1 holds the bootstrap handle, and cells 2 and 3 hold
        // the other two call sites.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in the cell, so every later call rethrows the same
                // error instead of linking again.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs exactly (int, long)String. Changing the argument types or dropping
            // the String cast would throw WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The handle is found with bootstrapType, so it must match bootstrap's parameter list.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ChatCommandFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so they are
                // cached and rethrown like linkage errors.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's signature: (Lookup, String, MethodType) returning Object.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class,};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // Matches a's parameters (int, long) and its String result. CallSiteLinkage.site checks
        // the call-site target against this type.
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE,};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptClassName(int index, long seed) {
        // Same lazy-link pattern as decryptSeparator, using cell 2.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy-link pattern as decryptSeparator, using cell 3.
     */
    private static String decryptSeparatorTab(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking produced, so a failure is
     * remembered rather than retried.
     */
    private static final class CallSiteLinkage {
        /**
         * Four cells, one per lazily linked item, indexed 0 to 3.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored linkage. If two threads race, both return
            // whichever result reached the cell first.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every access, and a stored value is returned as is.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals arguments[2], otherwise ClassCastException or
         * WrongMethodTypeException is raised.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Object result = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise the result starts as
         * IncompatibleClassChangeError and is replaced by a more specific subtype.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                // The checks run in turn, and the last matching type wins. For example,
                // NoSuchMethodException becomes NoSuchMethodError with the same message.
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause is set to the original cause, or to the reflective exception itself
                // when it has none.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same pattern as rethrow: the throwable leaves unchanged and unwrapped, and callers write
         * throw pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
