/*
 * Adapts a generic command handler to the Velocity proxy's SimpleCommand interface. onEnable
 * registers this object under the handler's name and aliases, onDisable unregisters it, and
 * execute and suggest forward each invocation to the handler. Each forward passes the source, a
 * name, whether the source is a player, the alias and the arguments. Players supply their
 * username; other sources get a fixed name decrypted from a two-entry table. The static
 * initializer fills that table before any instance exists, and each decryption goes through a
 * lazily linked call site that is cached, along with any linking failure, in the CallSiteCell
 * slots.
 */
package com.prisarel.login;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand5 implements ActionHandler, SimpleCommand {

    /**
     * Integer.reverse(0) is 0, so onEnable calls toArray with a zero-length array and gets back a
     * new array sized to the alias list.
     */
    private static int aliasCount = Integer.reverse(0);

    private final ProxyServer proxy;
    /**
     * Set in initEncryptedStrings and XORed there with a constant to produce the eight key bytes.
     */
    private static long desKeySeed;
    private static int encryptedCount;
    /**
     * Integer.hashCode(0) is 0 and both shifts of 0 give 0, so execute decrypts table index 0.
     */
    private static int linkKey = (Integer.hashCode(0)) >>> 29 | (Integer.hashCode(0)) << -29;
    /**
     * Assigned in the static block to the same value as stringKeyB, so both decrypting paths hand
     * a() the same key.
     */
    private static long stringKeyA;
    /**
     * Cache of plaintexts, one slot per encrypted entry; a null slot means that entry has not been
     * decrypted yet, which is the test a() makes.
     */
    private static String[] decryptedStrings;
    private static long stringKeyB = (Long.reverse(6503992689554205685L));
    /**
     * Base64 ciphertexts, indexed the same way as decryptedStrings.
     */
    private static String[] encryptedStrings;
    private final AbstractCommand<?> handler;
    /**
     * Shift distances are taken mod 32. 32768 is 2^15, so >>> 46 acts as >>> 14 and gives 2. <<
     * -46 acts as << 18 and gives 2^33, which overflows int to 0. The value is therefore 2.
     */
    private static int decryptedCount = 32768 >>> 46 | 32768 << -46;
    /**
     * Reversing all 32 one-bits gives -1, so masking intKey with it leaves intKey unchanged.
     */
    private static int keyMask = Integer.reverse(-1);
    /**
     * 524288 is 2^19. >>> 147 acts as >>> 19 and gives 1; << -147 acts as << 13 and gives 2^32,
     * which wraps to 0. & ~0 keeps the 1, so suggest decrypts table index 1.
     */
    private static int intKey = (524288 >>> 147 | 524288 << -147) & ~(Integer.hashCode(0));

    static {
        // Same shift rules as decryptedCount. 16384 is 2^14, so >>> 173 acts as >>> 13 and gives
        // 2, and ~173 + 1 is -173, which acts as << 19 and wraps 2^33 to 0. Both tables therefore
        // hold 2 entries.
        encryptedCount = 16384 >>> 173 | 16384 << ~173 + 1;
        stringKeyA = (Long.reverse(6503992689554205685L));
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist, because it writes indices 0 and 1 of encryptedStrings.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = -5776507141585419742L;
            long mixedKey = desKeySeed ^ 0xd949e3594327095cL;
            long keyValue = mixedKey;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {
                                                      (byte) (9 + 59),
                                                      (byte) (42 + 27),
                                                      (byte) (23 + 60),
                                                      (byte) (33 + 14),
                                                      (byte) (62 + 5),
                                                      (byte) (28 + 38),
                                                      (byte) (15 + 52),
                                                      47,
                                                      (byte) (76 + 4),
                                                      (byte) (56 + 19),
                                                      (byte) (19 + 48),
                                                      (byte) (2 + 81),
                                                      (byte) (39 + 14),
                                                      80,
                                                      (byte) (45 + 52),
                                                      (byte) (26 + 74),
                                                      (byte) (19 + 81),
                                                      (byte) (82 + 23),
                                                      (byte) (20 + 90),
                                                      (byte) (43 + 60)
                                              }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                                                                         (byte) (10 + 58),
                                                                         (byte) (67 + 2),
                                                                         (byte) (25 + 58)
                                                                 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[1 + 7];
            int first = 0;
            // Key bytes are laid out big-endian: byte 0 is the top 8 bits. For shift 1 the value
            // moves left 8 bits so that bits 55..48 reach the top, and >>> 56 then brings them
            // down as byte 1.
            keyBytes[first] = (byte) (keyValue >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (keyValue << shift * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a freshly allocated 8-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[1 + 7]));
            int entry = 0;
            // With a limit of 1 the loop body runs once, for entry 0, and that pass fills both
            // slots that a() can later read.
            int entryLimit = 1;
            do {
                if (!(entry < entryLimit))
                    break;
                switch (entry) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.D(
                                                  "\u0542\u0533\u0512\u0525\u0533\u0531\u051e\u0526\u053c\u0537\u053e\u0511",
                                                  (byte) 92, 68);
                    encryptedStrings[1] =
                        StringDecoder7.F("\u0591\u0582\u0561\u0574\u0582" + "\u0580\u056d\u0575\u058b\u0586\u058d\u0560",
                                          (byte) 92, 70);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.A("\u018d"
                                                                      + "\u017d\u0170\u0188\u01a9\u0170\u01a9"
                                                                      + "\u0193\u01a5\u0190\u01a2\u01b7\u01b9"
                                                                      + "\u01aa\u0196\u01b4\u019f\u01c0\u01b9"
                                                                      + "\u018b\u01bd\u01b3\u018a\u018b", (byte) 92, 65);
                    encryptedStrings[1] =
                        StringDecoder7.B("\u0199"
                                                    + "\u016e\u01b1\u019f\u01a9\u0170\u0175\u0189"
                                                    + "\u01a0\u01ab\u01b5\u01ab\u0191\u01a8\u01ac"
                                                    + "\u0195\u019e\u01ae\u017c\u019b\u0193\u01b3"
                                                    + "\u018a\u018b", (byte) 92, 66);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.A("\u0178\u0190\u01a5\u017e\u016a\u0172" + "\u019e\u01ac\u016f\u0194\u018e\u017f", (byte) 92, 65);
                    break;
                case 4:
                    encryptedStrings[0] =
                        StringDecoder7.E("\u0568"
                                                  + "\u054a\u056b\u0566\u054f\u0597\u0562\u0550\u0566"
                                                  + "\u056f\u0597\u059b\u0556\u0591\u057a\u055a\u0578"
                                                  + "\u0581\u055e\u0563\u055c\u05a4\u056b\u056c", (byte) 92, 69);
                    break;
                default:
                    break;
                }
                entry++;
            } while (true);
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged through sneakyThrow; exceptions that are not Errors
            // reach callers wrapped by the JVM in ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onDisable() {
        CommandManager commandManager = proxy.getCommandManager();
        // Looks up the same name that onEnable registered. When the lookup returns null, nothing
        // is unregistered.
        CommandMeta meta = commandManager.getCommandMeta(handler.getName4());
        if (meta != null) {
            commandManager.unregister(meta);
        }
    }

    @Override
    public List<String> suggest(Invocation invocation) {
        CommandSource source = invocation.source();
        boolean player = source instanceof Player;
        // Non-player sources, such as the console, take their name from decrypted index 1, because
        // intKey & keyMask is 1 & -1 = 1.
        String name = player ? ((Player) source).getUsername() : decryptLinked(intKey & keyMask, stringKeyA);
        List<String> result = handler.tabComplete(source, name, player, invocation.alias(), invocation.arguments());
        // A null result from the handler becomes an empty list, so Velocity never receives null.
        return result != null ? result : Collections.emptyList();
    }

    @Override
    public void execute(Invocation invocation) {
        CommandSource source = invocation.source();
        boolean player = source instanceof Player;
        // Non-player sources take their name from decrypted index 0, via linkKey.
        String name = player ? ((Player) source).getUsername() : decryptLinkedB(linkKey, stringKeyB);
        handler.dispatch(source, name, player, invocation.alias(), invocation.arguments());
    }

    // Decrypts and caches the string at the given index; the bootstrap below looks this method up by name
    private static String a(int index, long key) throws InvalidKeySpecException, InvalidAlgorithmParameterException, BadPaddingException, InvalidKeyException, IllegalBlockSizeException {
        // Both callers pass equal key values, so every index is decrypted with one derived key,
        // and that key must match the one the table was encrypted with.
        long mixedKey = key ^ 120L ^ 0xd949e3594327095cL;
        long desKey = mixedKey;
        // Each index is decrypted only while its slot is null; later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {
                                                         68,
                                                         (byte) (56 + 13),
                                                         (byte) (76 + 7),
                                                         (byte) (24 + 23),
                                                         (byte) (49 + 18),
                                                         (byte) (2 + 64),
                                                         (byte) (49 + 18),
                                                         (byte) (31 + 16),
                                                         (byte) (8 + 72),
                                                         (byte) (33 + 42),
                                                         (byte) (19 + 48),
                                                         (byte) (79 + 4),
                                                         (byte) (35 + 18),
                                                         (byte) (28 + 52),
                                                         (byte) (96 + 1),
                                                         (byte) (48 + 52),
                                                         (byte) (55 + 45),
                                                         (byte) (15 + 90),
                                                         (byte) (96 + 14),
                                                         (byte) (95 + 8)
                                                 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                                                                   (byte) (14 + 54),
                                                                   69,
                                                                   (byte) (33 + 50)
                                                           }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException carrying a fixed message.
                throw new RuntimeException(StringDecoder7.C(
                                                             "\u0439" + "\u0446\u0445\u0408\u0448\u0444" + "\u043f\u0448\u0453\u0442\u040f\u044d\u0451\u044a\u044d" + "\u0453\u0415\u07a6\u07a0\u0784\u07ad\u07a9\u079d" + "\u0796\u07a8\u0798", (byte) 11, 67));
            }
            byte[] keyBytes = new byte[8];
            // Uses the same big-endian byte layout as initEncryptedStrings.
            keyBytes[0] = (byte) (desKey >>> 56);
            int shift = 1;
            for (;;) {
                if (!(shift < 8))
                    break;
                keyBytes[shift] = (byte) (desKey << shift * 8 >>> 56);
                shift++;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes, decrypts and reads the bytes as UTF-8. A wrong key or damaged
            // ciphertext raises BadPaddingException or IllegalBlockSizeException, which this
            // method declares.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap that links the call sites to a(int, long); looked up by name in bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves the static target using a type parsed from a descriptor string with this
            // class's loader. asType then adapts it to the requested type, so the
            // MutableCallSite's type equals type, which CallSiteCell.site checks.
            return new MutableCallSite(lookup.findStatic(LoginCommand5.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D(
                                                                                                                                                                                                        "\u04c7\u04e9" + "\u04eb\u04cb\u04ef\u050e\u0506\u051c\u0508\u04d7" + "\u0515\u050b\u0519\u0513\u04dc\u0501\u0523\u0522" + "\u051a\u0520\u051a\u04ef", (byte) 78, 68), LoginCommand5.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message appends the requested name and type. CallSiteCell.site later wraps this
            // RuntimeException in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.C("\u0502\u050f\u050e" + "\u04d1\u0511\u050d\u0508" + "\u0511\u051c\u050b\u04d8" + "\u0516\u051a\u0513\u0516" + "\u051c\u04de\u086f\u0869" + "\u084d\u0876\u0872\u0866" + "\u085f\u0871\u0861\u04f3", (byte) 78, 67) + name + StringDecoder7.E("\u0544", (byte) 78, 69) + type.toString(), e);
        }
    }

    public LoginCommand5(ProxyServer proxy, AbstractCommand<?> handler) {
        this.proxy = proxy;
        this.handler = handler;
    }

    @Override
    public void onEnable() {
        CommandManager cm = proxy.getCommandManager();
        // getName4() is the primary name and also the key that onDisable uses to find the
        // registration.
        cm.register(cm.metaBuilder(handler.getName4()).aliases(handler.getAliases().toArray(new String[aliasCount])).build(), this);
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
     * RuntimeException return type lets callers write throw sneakyThrow(...), although the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw ((T) th);
    }

    private static String decryptLinked(final int cell, final long key) {
        // Slot 0 holds this method's call site once it is linked, or the LinkageError that linking
        // raised. Only the first result stored is kept.
        CallSiteCell box = CallSiteCell.cells.get(0);
        if (box == null) {
            try {
                // The arguments (lookup, name, type) match bootstrapType's parameters in order.
                // site checks that the returned target's type equals decryptType.
                box = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                box = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // box.get() rethrows any stored LinkageError. invokeExact requires exactly (int, long)
            // returning String, so changing the cast or the argument types throws
            // WrongMethodTypeException.
            return (String) ((CallSite) box.get()).getTarget().invokeExact(cell, key);
        } catch (final Throwable thrown) {
            // Checked exceptions from a() pass through unwrapped.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to c. Reflective lookup failures are converted by failure so
        // that they fit the cell's LinkageError field.
        CallSiteCell box = CallSiteCell.cells.get(1);
        if (box == null) {
            try {
                box = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(LoginCommand5.class, "c", bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                box = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (final LinkageError error) {
                box = CallSiteCell.keep(1, null, error);
            }
        }
        // Returns the cached handle, or throws the stored error, on every call.
        return (MethodHandle) box.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptLinkedB(final int cell, final long key) {
        // Works like decryptLinked but uses slot 2, so each caller links and keeps its own call
        // site to a().
        CallSiteCell box = CallSiteCell.cells.get(2);
        if (box == null) {
            try {
                box = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                box = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) box.get()).getTarget().invokeExact(cell, key);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds either a linked object or the LinkageError raised while linking it. The shared array
     * has three slots: 0 and 2 for the two call sites and 1 for the bootstrap handle.
     */
    private static final class CallSiteCell {

        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet from null keeps only the first cell stored in a slot. A thread that
            // loses the race drops its own cell and receives the winner's from cells.get.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is rethrown on every access, so a failed link keeps failing with
                // the same error.
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // The arguments are (lookup, name, type), so arguments[2] is the MethodType the
                // target must match.
                final Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as-is. Otherwise
            // IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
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
            // Chains the original cause when one is present, and otherwise the exception itself,
            // so the lookup failure's trace is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same unchecked-throw cast as sneakyThrow to rethrow whatever the call site or
         * a() raised, without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
