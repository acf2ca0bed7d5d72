/*
 * Cancels commands whose first word matches a set of strings, and registers two more filter
 * listeners when certain classes are present. The constructor builds that set from the lower-cased
 * value of plugin.getVersion() and the name of each AuthCommandStage, keeping one copy as is and
 * one with a leading character. The two event handlers send the command text through isBlocked.
 * Literal strings such as the split pattern and the class names come from an encrypted table that
 * the static block fills. Method a decrypts them on demand, reached through method-handle call
 * sites cached in CallSiteLinkage.cells.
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

/**
 * Acts both as a Bukkit event listener and as a BukkitListenerRegistrar, so one instance holds the
 * command sets and also registers the helper listeners that share them.
 */
public class CommandBlocker implements BukkitListenerRegistrar {

    /**
     * The static ints below are computed with bit reversals or shifts, and most are used as
     * characters, array indexes or on/off switches by the constructor, isBlocked and the event
     * handlers.
     */
    private static int labelSuffixChar = Integer.reverse(-973078528);
    private static int separatorB = Integer.reverse(1543503872);
    private static int separatorC = Integer.reverse(-973078528);
    private static int loopStart = Integer.reverse(0);
    private static int suffixChar = (51904512 >>> 179 | 51904512 << -179) & ~0;
    private static int prefixChar = Integer.reverse(1543503872);
    private static int suffixChar2 = Integer.reverse(-973078528);
    private static int keyHigh = Integer.reverse(0);
    private static long lookupKey = Long.reverse(9206294542052055903L);
    private static long lookupKey2 = Long.reverse(3314649325744685056L);
    private static int lookupMask = (0 >>> 92 | 0 << ~92 + 1) & ~0;
    private static int argumentIndex = Integer.reverse(0);
    private static int splitKey = 4096 >>> 44 | 4096 << ~44 + 1;
    private static int splitMaskB = Integer.reverse(-1);
    /**
     * Command strings without the leading character, passed to CommandSendFilterListener together
     * with label.
     */
    private final Set<String> nameVariants;
    private static long decodeKey = Long.reverse(5891645216307370847L);
    private static int decryptCount = 0 >>> 209 | 0 << -209;
    private static int permissionIndex = Integer.reverse(0);
    private static int cancelPlayerCommands = Integer.reverse(0);
    private static int cancelServerCommands = Integer.reverse(0);
    private static int cancelEmptyCommand = Integer.reverse(0);
    private static int slashIndex = 0 >>> 248 | 0 << -248;
    private static int slashChar = 3080192 >>> 80 | 3080192 << ~80 + 1;
    private static int slashPrefix = Integer.reverse(-201326592);
    private static int splitMask = 32 >>> 36 | 32 << -36;
    private static int maskC = (-1 >>> 129 | -1 << -129) & ~0;
    private static long splitSeed = Long.reverse(5891645216307370847L);
    private static int splitIndex = (0 >>> 200 | 0 << ~200 + 1) & ~0;
    private static int blockListed = 1024 >>> 106 | 1024 << -106;
    private static int blockUnlisted = 0 >>> 81 | 0 << ~81 + 1;
    private static int spacePrefixChar = 6160384 >>> 17 | 6160384 << ~17 + 1;
    /**
     * Sets the size of the decryptedStrings cache, so any index given to a must be below both this
     * and encryptedCount.
     */
    private static int decryptedSize = Integer.reverse(-1073741824);
    private static int encryptedCount = (3 >>> 224 | 3 << -224) & ~0;
    private final String label;
    private static String[] decryptedStrings = new String[decryptedSize];
    private static String[] encryptedStrings = new String[encryptedCount];
    /**
     * Assigned in initStrings, which XORs it with a fixed mask to get the key bits there.
     */
    private static long cipherKey;
    /**
     * The same commands as nameVariants, each with spacePrefixChar in front; isBlocked and
     * TabCompleteFilter match against this form.
     */
    private final Set<String> commandSet;

    private static void initStrings() {
        try {
            cipherKey = -370837613127744514L;
            long keyBits = cipherKey ^ 0x67c344d732ccc0b7L;
            // The cipher and key factory are named by decoded strings, and the key is built from
            // the eight bytes of keyBits.
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keySpec = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keyBits >>> 56);
            // Fills bytes 1 to 7 from the top down: shifting left by i*8 and then right by 56
            // leaves bits i*8 to i*8+7 counted from the top, so 0x0102030405060708 gives the bytes
            // 01 through 08.
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keySpec.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1 only round 0 runs, so only the case 0 branch fills
            // encryptedStrings.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 26, 69);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 26, 69);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 26, 65);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 26, 66);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 26, 67);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 26, 65);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 26, 65);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 26, 70);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure without wrapping, so a bad table stops class initialization.
            throw sneakyThrow(thrown);
        }
    }

    static {
        initStrings();
    }

    @Override
    public void handle(Object platform) {
        // Runs the interface's default handling first, then casts platform to nLogin, which throws
        // ClassCastException for any other platform object.
        BukkitListenerRegistrar.super.handle(platform);
        nLogin bukkitPlugin = (nLogin) platform;
        // Each listener is registered only when ReflectionChecks finds the class whose name is
        // decrypted here; the two checks are independent, so zero, one or both listeners may be
        // added.
        if (ReflectionChecks.hasClass(decryptFirst(keyHigh, lookupKey ^ lookupKey2), new String[lookupMask])) {
            bukkitPlugin.registerListener(new CommandSendFilterListener(label, nameVariants), new ObjectListener[argumentIndex]);
        }

        if (ReflectionChecks.hasClass(decryptSecond(splitKey & splitMaskB, decodeKey), new String[decryptCount])) {
            bukkitPlugin.registerListener(new TabCompleteFilter(commandSet), new ObjectListener[permissionIndex]);
        }
    }

    // Resolved by name through the call sites below, so the name has to stay "a".
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each salt gives a different key because the fixed constants are XORed into it. The same
        // eight-byte unpacking as in initStrings turns it into a DES key, with an all-zero IV.
        long cipherKey = salt ^ 0x74L ^ 0x67c344d732ccc0b7L;

        // Decrypts each index at most once and keeps the result in decryptedStrings, so later
        // calls with the same index skip the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keySpec;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keySpec = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 111, 67));
            }

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (cipherKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keySpec.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, which is decoded to bytes, decrypted and read as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public CommandBlocker(nLogin plugin) {
        // The lower-cased text serves as the prefix of every command in the sets, and
        // Locale.ENGLISH keeps case folding the same on every system locale.
        String version = plugin.getVersion().toLowerCase(Locale.ENGLISH);
        this.label = version;

        Set<String> commands = new HashSet<>();
        // Adds two forms of the bare label, each built from label with characters from the static
        // fields.
        commands.add(version + (char) labelSuffixChar);
        commands.add(version + (char) separatorB + version + (char) separatorC);
        AuthCommandStage[] authStages = AuthCommandStage.values();
        int length = authStages.length;
        // For every stage it adds the label joined to the stage's lower-cased command name, and a
        // second form that repeats the label around a separator. With N stages the set holds up to
        // 2N+2 entries, fewer if any coincide.
        for (int index = loopStart; index < length; index++) {
            String subcommand = authStages[index].getCommandName().toLowerCase(Locale.ENGLISH);
            commands.add(version + subcommand + (char) suffixChar);
            commands.add(version + (char) prefixChar + version + subcommand + (char) suffixChar2);
        }

        nameVariants = EmptyValues.of(commands);
        // Prepends spacePrefixChar to every entry, so the two sets always hold the same commands
        // in two forms.
        commandSet = EmptyValues.of(commands.stream().map(command -> (char) spacePrefixChar + command).collect(Collectors.toSet()));
    }

    private static Object bootstrap(MethodHandles.Lookup methodLookup, String name, MethodType methodType) {
        try {
            // Finds a static method of this class by name and by a decoded descriptor, then adapts
            // it with asType to the type the call site asks for, and wraps it in a
            // MutableCallSite.
            return new MutableCallSite(methodLookup.findStatic(CommandBlocker.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 123, 67), CommandBlocker.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            // Any lookup failure becomes a RuntimeException whose message carries the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.D("", (byte) 123, 68) + name + StringDecoder7.E("", (byte) 123, 69) + methodType.toString(), ex);
        }
    }

    /**
     * MONITOR priority makes this run after the lower priorities, so it sees the command as other
     * listeners left it.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        if (isBlocked(event.getMessage())) {
            // For a matched command this sets the cancel flag from cancelPlayerCommands and
            // overwrites any state set earlier; unmatched commands are left untouched.
            event.setCancelled(cancelPlayerCommands != 0);
        }
    }

    private boolean isBlocked(String command) {
        // An empty command cannot be split or indexed, so its outcome comes from
        // cancelEmptyCommand alone.
        if (command.isEmpty()) {
            return cancelEmptyCommand != 0;
        }
        // When the first character is not slashChar, slashPrefix is put in front, so "X" becomes
        // slashPrefix followed by "X" and both forms are looked up alike.
        if (command.charAt(slashIndex) != slashChar) {
            command = (char) slashPrefix + command;
        }
        // String.split treats the decrypted text as a regular expression.
        String[] pieces = command.split(decryptThird(splitMask & maskC, splitSeed));
        // Starts from the blockUnlisted result and switches to blockListed only when the first
        // piece, lower-cased, is in commandSet. Since every entry begins with spacePrefixChar, a
        // match also needs the added or existing first character to equal it.
        boolean blocked = (blockUnlisted & 1) != 0;

        // The length check covers input made only of separators, for which split returns an empty
        // array.
        if (pieces.length > 0 && commandSet.contains(pieces[splitIndex].toLowerCase(Locale.ENGLISH))) {
            blocked = (blockListed & 1) != 0;
        }
        return blocked;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        // Only a Cancellable event reaches isBlocked and setCancelled; other events pass through
        // unchanged.
        if (event instanceof Cancellable) {
            if (isBlocked(event.getCommand())) {
                event.setCancelled(cancelServerCommands != 0);
            }
        }
    }

    /**
     * Generic erasure lets a checked Throwable be thrown without declaring it. The
     * RuntimeException return type lets callers write "throw sneakyThrow(...)", so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    // Each of these links a call site to the string lookup on first use and caches it.
    private static String decryptFirst(int index, long salt) {
        // Cell 0 caches this call site. Cells 2 and 3 are used by the other two lookup methods,
        // and cell 1 holds the bootstrap handle.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in the cell rather than thrown here, so every later
                // call rethrows the same error through get() without trying to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the argument and return types to match siteType exactly, which
            // is why the index stays int, the salt long and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up the bootstrap method under the given name with bootstrapType. A
                // reflective failure is turned into a LinkageError by failure and cached the same
                // way.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CommandBlocker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap method's signature of Lookup, String and MethodType returning
        // Object; findStatic fails if they differ.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // An int index and a long salt returning String, matching a and the invokeExact calls;
        // site rejects a call site whose target has any other type.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSecond(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                // Links on first use just like decryptFirst, and caches the call site or the error
                // in cell 2.
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptThird(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                // Same first-use linking as the other two, with cell 3; this site supplies
                // isBlocked's split pattern.
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds the result of one link attempt, either a value or a LinkageError, in one of four
     * shared cells.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first result written to a cell. Reading the cell back
            // hands a thread that lost the race the winner's entry, so all callers share one call
            // site.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Rethrows the cached failure on every read.
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                // Accepts only a CallSite whose target type equals args[2], the requested
                // MethodType; anything else is rejected before it can be cached.
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e2) {
                throw e2;
            } catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes at least two parameters with Lookup first, then
                // returns its result cast through an identity handle of the type in args[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e2) {
                throw e2;
            } catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // Reuses a LinkageError cause directly. Otherwise it maps IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException to their matching Error types, falls
            // back to IncompatibleClassChangeError, and keeps the original cause or the exception
            // itself as the cause.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) e2 = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) e2 = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) e2 = new NoSuchFieldError(e.getMessage());
            e2.initCause(e.getCause() == null ? e : e.getCause());
            return e2;
        }

        /**
         * Throws its argument unchecked in the same way as sneakyThrow, so the lookup methods pass
         * on errors from the invoked target without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
