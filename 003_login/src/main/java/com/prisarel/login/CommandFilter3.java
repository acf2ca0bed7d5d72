/*
 * Keeps this plugin's own commands out of chat handling and tab completion on a BungeeCord proxy
 * and, when a checked class is present, registers a CommandFilter for them. The constructor builds
 * the command names from the lowercased plugin name and every PlatformType, in plain and
 * namespaced forms, and onChat and onTabComplete test text against them through isCommandText.
 * Fixed strings are kept encrypted: the static block sizes the two string arrays and fills
 * encryptedStrings. linkDecryptA and linkDecryptB lazily link a MutableCallSite through bootstrap
 * to a decrypting method that caches each result. Each linkage result, good or failed, is stored
 * once per slot in CallSiteLinkage.cells and reused by later calls.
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

public class CommandFilter3 implements BungeeListenerRegistrar {

    /**
     * Cache of decrypted strings, indexed like encryptedStrings; a slot stays null until a
     * decrypts it. Its length keyLong28 works out to 2: 0x2000000 >>> 248 shifts by 24 to give 2,
     * and the left shift by 8 overflows to 0.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts filled by initStrings; offsetInt35 gives length 2, since 2^27 >>> 26 is 2
     * and 2^27 << 6 overflows to 0.
     */
    private static String[] encryptedStrings;

    // Decrypts and caches the string at the given index; found by name through the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Combines the caller's seed with fixed constants; the result supplies all eight key bytes
        // built below.
        final long keySeed = seed ^ 52L ^ 0xb75542f6b370697L;
        // Decrypts once per index; later calls return the cached string without touching the
        // cipher.
        if (CommandFilter3.decryptedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory keyFactory;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Any cipher or key-factory lookup failure becomes an unchecked RuntimeException,
                // so callers need not handle provider errors.
                throw new RuntimeException(StringDecoder7.E("", (byte) 20, 69));
            }
            final byte[] key = new byte[8];
            // Key bytes come from keySeed in big-endian order: byte 0 is bits 63-56, and for i
            // from 1 to 7 the left shift by 8*i moves byte i to the top before >>> 56 takes it.
            key[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array of zeros.
            instance.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8 before being cached
            // in the same slot.
            CommandFilter3.decryptedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(CommandFilter3.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return CommandFilter3.decryptedStrings[index];
    }

    /**
     * Sets namePattern and fills encryptedStrings; it must run after both string arrays exist,
     * which the static block ensures.
     */
    private static void initStrings() {
        try {
            CommandFilter3.namePattern = -4006704206264958281L;
            final long keySeed = CommandFilter3.namePattern ^ 0xb75542f6b370697L;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            key[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            instance.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs only for j = 0, and that case writes both slots of
            // encryptedStrings.
            int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0:
                        CommandFilter3.encryptedStrings[0] = StringDecoder7.E("", (byte) 21, 69);
                        CommandFilter3.encryptedStrings[1] = StringDecoder7.C("", (byte) 21, 67);
                        break;
                    case 1:
                        CommandFilter3.encryptedStrings[0] = StringDecoder7.E("", (byte) 21, 69);
                        CommandFilter3.encryptedStrings[1] = StringDecoder7.E("", (byte) 21, 69);
                        break;
                    case 2:
                        CommandFilter3.encryptedStrings[0] = StringDecoder7.B("", (byte) 21, 66);
                        break;
                    case 4:
                        CommandFilter3.encryptedStrings[0] = StringDecoder7.A("", (byte) 21, 65);
                        break;
                }
            }
        } catch (Throwable t) {
            // Lets any checked exception out of the static initializer without wrapping it.
            throw rethrow(t);
        }
    }

    /**
     * Throws its argument unchecked: the cast to T is erased, so checked exceptions pass without a
     * throws clause, and the return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
    /**
     * Set by initStrings, which derives its key seed from this value.
     */
    private static long namePattern;

    /**
     * These static ints hold char codes, array indexes and flag bits read by the constructor, the
     * event handlers and isCommandText; they are set in declaration order before the static block
     * runs.
     */
    private static int commandSuffix = Integer.reverse(-973078528);
    private static int namespaceSeparator = Integer.reverse(1543503872);
    private static int namespacedSuffix = Integer.reverse(-973078528);
    /**
     * Evaluates to 0, so the constructor's platform loop starts at the first PlatformType and
     * covers every one.
     */
    private static int encodedStrings = 0 >>> 92 | 0 << -92;
    private static int errorInt = (0x18000003 >>> 187 | 0x18000003 << -187) & 0xFFFFFFFF;
    private static int accumulatorLong = Integer.reverse(1543503872);
    private static int keyLong25 = (0x18C00000 >>> 182 | 0x18C00000 << -182) & 0xFFFFFFFF;
    private static int indexA = 0 >>> 170 | 0 << -170;
    /**
     * classNameSeed ^ loginState is the seed accept passes when decrypting string 0 (indexA is 0).
     */
    private static long classNameSeed = Long.reverse(-1350585533116799469L);
    private static long loginState = Long.reverse(3170534137668829184L);
    private static int argCount = (0 >>> 216 | 0 << -216) & 0xFFFFFFFF;
    private static int hookIndex = Integer.reverse(0);
    /**
     * Plugin name lowercased with Locale.ENGLISH, so case folding does not vary with the default
     * locale; every command name starts with it.
     */
    private final String prefix;
    /**
     * Command names without the leading marker character, handed to CommandFilter in accept.
     */
    private final Set<String> commandAliases;
    /**
     * The same names with the marker character offsetInt38 prepended, matched by isCommandText.
     */
    private final Set<String> commandNames;

    /**
     * Resolves the call site in slot 0 on first use and invokes its target as (int, long) ->
     * String; a LinkageError from linking is stored and rethrown on every later call, and any
     * throwable from the target passes through unchecked via pass.
     */
    private static String linkDecryptA(int index, long seed) {
        final CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        CallSiteLinkage linked;
        if (linkage == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinkage.keep(0, null, cause);
            }
        } else {
            linked = linkage;
        }
        try {
            // invokeExact needs the static types to match decryptType exactly, hence the (String)
            // cast and the int and long arguments.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Looks up the static bootstrap method of this class once and caches its handle in slot 1;
     * reflective failures are turned into the matching LinkageError by failure and cached too.
     */
    private static MethodHandle bootstrapHandle() {
        final CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        CallSiteLinkage linked;
        if (linkage == null) {
            try {
                linked = CallSiteLinkage.keep(1, (Object) MethodHandles.lookup().findStatic(CommandFilter3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        } else {
            linked = linkage;
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, the signature bootstrap declares.
     */
    private static MethodType bootstrapType() {
        final Class[] parameterArray = new Class[3];
        parameterArray[0] = MethodHandles.Lookup.class;
        parameterArray[1] = String.class;
        parameterArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterArray);
    }

    /**
     * (int, long) -> String, the type each linked call site target must have.
     */
    private static MethodType decryptType() {
        final Class[] parameterArray = new Class[2];
        parameterArray[0] = Integer.TYPE;
        parameterArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameterArray);
    }

    private static int volumeLong = Integer.reverse(0);
    private static int offsetLongB = Integer.reverse(0xF4000000);
    private static int emptyResult = Integer.reverse(0);
    private static int prefixIndex = (0 >>> 223 | 0 << ~223 + 1) & ~0;
    private static int plainTextResult = 0 >>> 105 | 0 << -105;
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, so isCommandText decrypts string 1 as its split
     * pattern.
     */
    private static int splitPatternIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long offsetInt17 = Long.reverse(-1350585533116799469L);
    private static int offsetInt15 = 0 >>> 39 | 0 << -39;
    private static long keyLong22 = Long.reverse(3170534137668829184L);
    private static int separatorA = 0x17800000 >>> 183 | 0x17800000 << ~183 + 1;
    private static int indexB = 0 >>> 94 | 0 << -94;
    /**
     * 2 >>> 1 is 1 and 2 << 31 overflows to 0, so keyLong02 is 1 and a matching command makes
     * isCommandText return true; denyMask is 0, giving false otherwise.
     */
    private static int keyLong02 = (2 >>> 1 | 2 << -1) & 0xFFFFFFFF;
    private static int denyMask = Integer.reverse(0);
    private static int separatorB = Integer.reverse(1543503872);
    private static int offsetInt33 = Integer.reverse(0xF4000000);
    /**
     * 16384 >>> 14 is 1 and 16384 << 18 overflows to 0, so hideMask is 1 and onTabComplete removes
     * each suggestion it flags; suggestMask is 0, so the others stay.
     */
    private static int hideMask = (16384 >>> 14 | 16384 << ~14 + 1) & ~0;
    private static int suggestMask = Integer.reverse(0);
    private static int offsetInt38 = (-2147483625 >>> 63 | -2147483625 << ~63 + 1) & ~0;
    private static int keyLong28 = 0x2000000 >>> 248 | 0x2000000 << ~248 + 1;
    private static int offsetInt35 = 134217728 >>> 58 | 134217728 << -58;

    static {
        // Field initializers above run first in textual order, so keyLong28 and offsetInt35 are
        // already 2 here, and initStrings needs encryptedStrings to exist before it writes.
        decryptedStrings = new String[keyLong28];
        encryptedStrings = new String[offsetInt35];
        initStrings();
    }

    /**
     * Builds each command form from the plugin name: the plain name and its namespaced form, plus
     * a pair per PlatformType, each ending in a fixed character. Both sets are wrapped by
     * WrappedSet before being stored.
     */
    public CommandFilter3(final AbstractLoginPlugin2 plugin) {
        this.prefix = plugin.getPluginName().toLowerCase(Locale.ENGLISH);
        final Set<String> set = new HashSet<String>();
        set.add(this.prefix + (char) CommandFilter3.commandSuffix);
        set.add(this.prefix + (char) namespaceSeparator + this.prefix + (char) namespacedSuffix);
        final PlatformType[] platformTypes = PlatformType.values();
        final int length = platformTypes.length;
        for (int index = CommandFilter3.encodedStrings; index < length; ++index) {
            final String lowerCase = platformTypes[index].getName().toLowerCase(Locale.ENGLISH);
            set.add(this.prefix + lowerCase + (char) errorInt);
            set.add(this.prefix + (char) accumulatorLong + this.prefix + lowerCase + (char) keyLong25);
        }
        this.commandAliases = (Set<String>) WrappedSet.wrap(set);
        // Each name gets the marker character in front so it can be compared directly with the
        // first token of a chat line.
        this.commandNames = WrappedSet.wrap((Set) set.stream().map(s -> (char) offsetInt38 + s).collect(Collectors.toSet()));
    }

    /**
     * With priority 127 this handler runs after those with lower priority values. offsetInt15 is
     * 0, so for one of this plugin's commands the event's cancelled flag is set to false.
     */
    @EventHandler(priority = 127)
    public void onChat(final ChatEvent chatEvent) {
        if (this.isCommandText(chatEvent.getMessage())) {
            chatEvent.setCancelled(CommandFilter3.offsetInt15 != 0);
        }
    }

    /**
     * Registers through the interface's default accept, then registers a CommandFilter with the
     * prefix, the bare names and an empty ModuleHook array only if ReflectionChecks finds the
     * class named by decrypted string 0. The argument must be an AbstractLoginPlugin2 for that
     * cast.
     */
    @Override
    public void accept(final Object o) {
        BungeeListenerRegistrar.super.accept(o);
        if (ReflectionChecks.hasClass(linkDecryptA(CommandFilter3.indexA, CommandFilter3.classNameSeed ^ CommandFilter3.loginState), new String[CommandFilter3.argCount])) {
            ((AbstractLoginPlugin2) o).register(new CommandFilter(this.prefix, this.commandAliases), new ModuleHook[CommandFilter3.hookIndex]);
        }
    }

    // True when the text is a command whose name is one of this plugin's commands.
    private boolean isCommandText(final String s) {
        // Empty text and text whose first character is not the marker offsetInt33 both give false,
        // because emptyResult and plainTextResult are 0.
        if (s.isEmpty()) {
            return CommandFilter3.emptyResult != 0;
        }
        if (s.charAt(CommandFilter3.prefixIndex) != CommandFilter3.offsetInt33) {
            return CommandFilter3.plainTextResult != 0;
        }
        // Splits on decrypted string 1; only the first token, at indexB = 0, is lowercased and
        // looked up in commandNames.
        final String[] split = s.split(linkDecryptB(CommandFilter3.splitPatternIndex, CommandFilter3.offsetInt17 ^ CommandFilter3.keyLong22));
        // split.length > 0 guards the index read, as String.split can return an empty array when
        // the text is all separators.
        return split.length > 0 && this.commandNames.contains(split[CommandFilter3.indexB].toLowerCase(Locale.ENGLISH)) ? ((CommandFilter3.keyLong02 & 0x1) != 0x0) : ((CommandFilter3.denyMask & 0x1) != 0x0);
    }

    /**
     * Priority -32 runs before handlers with higher values; cancelled events and empty suggestion
     * lists are left alone.
     */
    @EventHandler(priority = -32)
    public void onTabComplete(final TabCompleteEvent tabCompleteEvent) {
        if (tabCompleteEvent.isCancelled()) {
            return;
        }
        final List<String> suggestions = tabCompleteEvent.getSuggestions();
        if (suggestions.isEmpty()) {
            return;
        }
        // A blank cursor is still filtered; a non-blank one is filtered only if it starts with the
        // marker character.
        final String trim = tabCompleteEvent.getCursor().trim();
        if (!trim.isEmpty() && trim.charAt(CommandFilter3.volumeLong) != CommandFilter3.offsetLongB) {
            return;
        }
        // Removes, in place in the event's list, each suggestion that starts with separatorA, the
        // prefix and separatorB, or that isCommandText accepts; the list must therefore be
        // mutable.
        suggestions.removeIf(s -> (!s.startsWith((char) CommandFilter3.separatorA + this.prefix + (char) CommandFilter3.separatorB) && !this.isCommandText(s)) ? ((CommandFilter3.suggestMask & 0x1) != 0x0) : ((CommandFilter3.hideMask & 0x1) != 0x0));
    }

    /**
     * Same as linkDecryptA but caches its call site in slot 2; it shares the bootstrap handle in
     * slot 1.
     */
    private static String linkDecryptB(int index, long seed) {
        final CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        CallSiteLinkage linked;
        if (linkage == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinkage.keep(2, null, cause);
            }
        } else {
            linked = linkage;
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Finds a static method of this class by a fixed name and a descriptor from StringDecoder7,
     * adapts it with asType to the requested type and wraps it in a MutableCallSite; a lookup
     * failure becomes a RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandFilter3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 37, 69), CommandFilter3.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 37, 70) + s + StringDecoder7.A("", (byte) 37, 65) + methodType.toString(), ex);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Slots 0 and 2 hold the two call sites, slot 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first cell stored per slot, so racing threads all return
         * the same one, even if it holds an error.
         */
        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            cells.compareAndSet(n, (CallSiteLinkage) null, new CallSiteLinkage(o, linkageError));
            return cells.get(n);
        }

        /**
         * Rethrows a stored linkage failure instead of returning a value, so a failed link fails
         * the same way on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type) and checks that the result is a
         * CallSite whose target type equals array[2]; Errors pass through and other throwables
         * become BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object result = methodHandle.invokeWithArguments(array);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle whose first of at least two parameters is a Lookup, calls it, and
         * passes the result through the identity of the class in array[2], which casts it to that
         * type.
         */
        static Object constant(final MethodHandle mh, final Object... array) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) array[2]).invoke(mh.invokeWithArguments(array));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as is,
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException get
         * their own error type and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException obj) {
            if (obj.getCause() instanceof LinkageError) {
                return (LinkageError) obj.getCause();
            }
            LinkageError cause = (LinkageError) new IncompatibleClassChangeError(obj.getMessage());
            if (obj instanceof IllegalAccessException) {
                cause = (LinkageError) new IllegalAccessError(obj.getMessage());
            }
            if (obj instanceof NoSuchMethodException) {
                cause = (LinkageError) new NoSuchMethodError(obj.getMessage());
            }
            if (obj instanceof NoSuchFieldException) {
                cause = (LinkageError) new NoSuchFieldError(obj.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself.
            cause.initCause((obj.getCause() == null) ? obj : obj.getCause());
            return cause;
        }

        /**
         * Same unchecked rethrow as CommandFilter3.rethrow, used for throwables from invoked
         * targets.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
