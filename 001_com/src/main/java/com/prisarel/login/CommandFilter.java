/*
 * Filters chat commands and tab-completion suggestions on a BungeeCord proxy, matching them
 * against command strings built from the plugin's lowercased name. The constructor builds the
 * command set once, from the name, the SoftwareType values and static character fields. onChat and
 * onTabComplete both rely on isBlockedCommand, which compares the first word of a message with the
 * prefixed copy of that set. Runtime strings come from a per-index DES-decrypted cache:
 * initEncryptedStrings fills the encoded table during class initialization, and decryptSiteA and
 * decryptSiteB reach the decrypting method through call sites that are linked lazily and stored
 * once in Linkage.cells.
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
import java.util.List;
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

import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

public class CommandFilter implements BungeeListenerRegistrar {

    /**
     * Lowercased with Locale.ENGLISH so that locale rules, such as dotless i, cannot change the
     * entries built from it.
     */
    private final String name;
    /**
     * Entries without the leading prefix character; this is the form handed to
     * ProxyCommandFilterListener in handle.
     */
    private final Set<String> blockedCommands;
    /**
     * Entries with prefixChar in front, so they can be compared directly with the first word of a
     * typed message.
     */
    private final Set<String> blockedCommandsLower;

    /**
     * Only lowercased name and type parts are concatenated, which lets isBlockedCommand match
     * case-insensitively by lowercasing just the input. For a SoftwareType value named BAR, the
     * loop adds name + "bar" + aliasSuffixChar and the name-colon-name form of the same alias.
     */
    public CommandFilter(BungeeBootstrap plugin) {
        name = plugin.getName().toLowerCase(Locale.ENGLISH);

        Set<String> blockedCommands = new HashSet<>();
        blockedCommands.add(name + (char) suffixChar);
        blockedCommands.add(name + (char) colonChar + name + (char) namespacedSuffixChar);
        for (SoftwareType command : SoftwareType.values()) {
            String commandLower = command.name().toLowerCase(Locale.ENGLISH);
            blockedCommands.add(name + commandLower + (char) aliasSuffixChar);
            blockedCommands.add(name + (char) aliasColonChar + name + commandLower + (char) namespacedAliasSuffixChar);
        }
        // Both sets are built from the same local set, so each prefixed entry corresponds to
        // exactly one unprefixed entry.
        this.blockedCommands = EmptyValues.of(blockedCommands);
        this.blockedCommandsLower = EmptyValues.of(blockedCommands.stream().map(s -> (char) prefixChar + s).collect(Collectors.toSet()));
    }

    @Override
    public void handle(Object plugin) {
        // Runs the interface's default registration before the conditional extra listener.
        BungeeListenerRegistrar.super.handle(plugin);
        // The class name is resolved through the cached string call site; the listener is
        // registered only when ReflectionChecks reports that class as present.
        if (ReflectionChecks.hasClass(decryptSiteA(zeroFlag & maskFlag, keyA), new String[countFlag])) {
            ((BungeeBootstrap) plugin).registerListener(new ProxyCommandFilterListener(name, blockedCommands),
                    new ObjectListener[zeroIndex]);
        }
    }

    /**
     * The priority is a byte value; 127 is the largest value that type allows.
     */
    @EventHandler(priority = 127)
    public void onChat(ChatEvent event) {
        if (isBlockedCommand(event.getMessage())) {
            // Whether a match cancels the event is set by cancelFlag, not by a literal.
            event.setCancelled(cancelFlag != 0);
        }
    }

    /**
     * Each early return reads a static flag, so the outcome for empty or non-command messages is
     * set by those fields and not by the code path alone.
     */
    private boolean isBlockedCommand(String msg) {
        if (msg.isEmpty()) {
            return emptyFlag != 0;
        }

        // Only messages whose first character equals commandChar go on to the set lookup.
        if (msg.charAt(charIndex) != commandChar) {
            return otherFlag != 0;
        }

        // The separator pattern is decrypted through the second call site; String.split treats it
        // as a regular expression.
        String[] strings = msg.split(decryptSiteB(splitFlag & splitIndex, keyC));
        // split drops trailing empty strings, so a message made only of separator matches gives an
        // empty array, and the length check stops the index from failing on it.
        if (strings.length > 0 && blockedCommandsLower.contains(strings[wordIndex].toLowerCase(Locale.ENGLISH))) {
            return (matchFlag & 1) == 1;
        }
        return (noMatchFlag & 1) == 1;
    }

    /**
     * Negative priority; the handler returns early if an earlier handler has already cancelled the
     * event.
     */
    @EventHandler(priority = -32)
    public void onTabComplete(TabCompleteEvent event) {
        if (event.isCancelled()) {
            return;
        }

        List<String> suggestions = event.getSuggestions();
        // An empty list has nothing to hide, so the cursor is not inspected.
        if (suggestions.isEmpty()) {
            return;
        }

        // Trimming first means a cursor of only spaces counts as empty and still goes through
        // filtering.
        String cursor = event.getCursor().trim();
        if (!cursor.isEmpty() && cursor.charAt(indexFlag) != charCheck) {
            return;
        }

        // hide namespaced and blocked commands from the suggestions
        suggestions.removeIf(suggestion ->
                !suggestion.startsWith((char) slashChar + name + (char) separatorChar) && !isBlockedCommand(suggestion)
                        ? (suggestAllowFlag & 1) != 0 : (suggestDenyFlag & 1) != 0);
    }

    /**
     * keyA and keyC are computed the same way; each is passed with an index to one of the two
     * decryption sites.
     */
    private static long keyA = Long.reverse(-4467172829882545163L);

    /**
     * Assigned inside initEncryptedStrings rather than here, so it has its value only after the
     * static block has run.
     */
    private static long keyB;

    private static long keyC = Long.reverse(-4467172829882545163L);

    private static int noMatchFlag = (int) (0 >>> 69 | 0 << ~69 + 1) & ~0;

    private static int matchFlag = Integer.reverse(Integer.MIN_VALUE);

    private static int aliasColonChar = Integer.reverse(1543503872);

    private static int aliasSuffixChar = (int) (51904512 >>> 211 | 51904512 << -211) & ~0;

    private static int suffixChar = (int) (396 >>> 226 | 396 << -226) & ~0;

    private static int colonChar = (int) (950272 >>> 14 | 950272 << -14) & ~0;

    private static int commandChar = (int) (394264576 >>> 119 | 394264576 << -119) & ~0;

    private static int namespacedAliasSuffixChar = (int) (1622016 >>> 238 | 1622016 << ~238 + 1) & ~0;

    private static int namespacedSuffixChar = Integer.reverse(-973078528);

    private static int countFlag = Integer.reverse(0);

    private static int maskFlag = (int) (-1 >>> 174 | -1 << -174) & ~0;

    private static int indexFlag = Integer.reverse(0);

    private static int slashChar = Integer.reverse(-201326592);

    private static int charCheck = Integer.reverse(-201326592);

    private static int separatorChar = (int) (118784 >>> 43 | 118784 << -43) & ~0;

    private static int prefixChar = Integer.reverse(-201326592);

    private static int charIndex = Integer.reverse(0);

    private static int splitIndex = Integer.reverse(-1);

    private static int splitFlag = (int) (16777216 >>> 184 | 16777216 << ~184 + 1) & ~0;

    private static int wordIndex = Integer.reverse(0);

    private static int zeroIndex = (int) (0 >>> 131 | 0 << ~131 + 1);

    private static int zeroFlag = (int) (0 >>> 211 | 0 << -211);

    private static int otherFlag = (int) (0 >>> 9 | 0 << -9) & ~0;

    private static int emptyFlag = (int) (0 >>> 170 | 0 << ~170 + 1);

    private static int cancelFlag = (int) (0 >>> 41 | 0 << ~41 + 1) & ~0;

    private static int suggestDenyFlag = Integer.reverse(Integer.MIN_VALUE);

    private static int suggestAllowFlag = Integer.reverse(0);

    private static int cacheSize = (int) (1024 >>> 137 | 1024 << -137) & ~0;

    private static int decryptedSize = Integer.reverse(1073741824);

    /**
     * Declared before the static block, so both arrays already exist when initEncryptedStrings
     * writes into them; static initializers run in textual order.
     */
    private static String[] encryptedStrings = new String[cacheSize], decryptedStrings = new String[decryptedSize];

    static {
        initEncryptedStrings();
    }

    // decrypts the string at index i once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key for this index is derived from the caller's seed, so the two call sites can use
        // different seeds.
        long key = seed ^ 0x6dL ^ 0xbd64397a0a0c6543L;

        // Decryption runs only on the first request for an index; later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 116, 69));
            }

            // Copies the 64-bit key into eight bytes, most significant first: for key
            // 0x0102030405060708, byte j is (key << 8j) >>> 56, giving 01, 02 through 08.
            byte[] decryptionKey = new byte[8];
            decryptionKey[0] = (byte) (key >>> 56L);

            for (int j = 1; j < 8; j++) {
                decryptionKey[j] = (byte) (key << 8 * j >>> 56L);
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(decryptionKey)),
                    new IvParameterSpec(new byte[8]));

            // The stored entry is Base64 text, decoded to bytes before the cipher runs; the
            // plaintext is read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    // links the decryption call sites to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType mt) {
        try {
            // The resolved method handle is adapted with asType to the requested type mt and
            // wrapped in a MutableCallSite, which Linkage.site then checks.
            return new MutableCallSite(lookup.findStatic(CommandFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 95, 65), CommandFilter.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            // The failure message includes the requested name and type to show which link failed.
            throw new RuntimeException(StringDecoder7.A("", (byte) 95, 65) + string + StringDecoder7.F("", (byte) 95, 70) + mt.toString(), e);
        }
    }

    /**
     * The type parameter is erased, so a checked Throwable is rethrown without being declared; the
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void initEncryptedStrings() {
        try {
            keyB = -5777897125201936338L;
            // Same key construction as in a(), but without the per-call seed.
            long key = keyB ^ 0xbd64397a0a0c6543L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] decryptionKey = new byte[8];
            decryptionKey[0] = (byte) (key >>> 56L);

            for (int i = 1; i < 8; i++) {
                decryptionKey[i] = (byte) (key << 8 * i >>> 56L);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(decryptionKey)), new IvParameterSpec(new byte[8]));

            // The loop runs once, with i = 0, so only case 0 runs and fills entries 0 and 1.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 75, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 75, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 75, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 75, 69);
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure during class initialization is rethrown unchanged instead of being
            // wrapped.
            throw rethrow(t);
        }
    }

    private static String decryptSiteA(int index, long key) {
        // Cell 0 caches this site's link; a stored LinkageError is rethrown by get() on every
        // later call, so a failed link is not retried.
        Linkage lnk = Linkage.cells.get(0);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                lnk = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String signature; site() has already checked
            // the target type, and the String cast supplies the matching return type.
            return (String)((CallSite)lnk.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method with the (Lookup, String, MethodType)Object signature once and
     * caches it, or the error, in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage lnk = Linkage.cells.get(1);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(1, MethodHandles.lookup().findStatic(CommandFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into the matching LinkageError before they are
                // stored.
                lnk = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                lnk = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)lnk.get();
    }

    private static MethodType bootstrapType() {
        Class[] clss = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clss);
    }

    private static MethodType decryptType() {
        Class[] clss = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clss);
    }

    /**
     * Same pattern as decryptSiteA, but cached in cell 2.
     */
    private static String decryptSiteB(int index, long key) {
        Linkage lnk = Linkage.cells.get(2);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                lnk = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)lnk.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        final Object value;
        final LinkageError error;
        /**
         * Three slots: 0 and 2 hold the two decryption call sites, and 1 holds the bootstrap
         * method handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object object, LinkageError linkageError) {
            // compareAndSet writes only if the slot is still null, and the slot is re-read
            // afterward, so threads that race to link all use whichever value was stored first.
            cells.compareAndSet(cell, null, new Linkage(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals the requested type, objectArray[2].
         */
        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }

                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            // A LinkageError cause is reused as it is; otherwise the error type follows the
            // exception type, for example NoSuchMethodException becomes NoSuchMethodError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                linkageError = (LinkageError)reflectiveOperationException.getCause();
            } else {
                linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
                }

                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }

                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }

                // The new error keeps the underlying cause when there is one, and the reflective
                // exception itself when there is not.
                linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            }

            return linkageError;
        }

        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                // Requires at least two parameters with Lookup first; the result is then passed
                // through an identity handle typed by objectArray[2].
                if ((methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Uses the same erased-generic rethrow as rethrow, so a stored or thrown Throwable
         * propagates unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
