/*
 * Handles a player's request to remove their own registration. onCommand checks, in order, the
 * sender type, the argument count, the registration and lock state, and the password. It then
 * fires an unregister event that can stop the command. Removal runs under the account's lock:
 * registration is rechecked, the result is logged, a password-update event is fired and the player
 * is moved with the unregistered-kick message. Fixed text for messages and logs comes from the
 * siteStringN helpers, which link a call site once per slot in Linkage.cells; the method a
 * decrypts and caches entries of encryptedTable, which static initialization fills first.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UnregisterCommand extends AbstractCommandExecutor {

    public UnregisterCommand(CommandHandler2 handler) {
        super(handler);
        init();
    }

    @Override
    public void onCommand(Player2 source, String label, String[] args) {
        // A sender that is not an AuthPlayer only gets a usage message, built from three site
        // strings and the arguments joined together. The middle piece depends on whether any
        // argument was given.
        if (!(source instanceof AuthPlayer)) {
            Messages.sendMessage(source, MessageKey2.USAGE_MESSAGE, siteString0(siteArgChar, siteArgLongA ^ siteArgLongB)
                    + (args.length > 0 ? siteString1(siteArgIntA & siteArgIntB, siteArgLongC) : siteString2(siteArgIntC & siteArgIntD, siteArgLongD))
                    + String.join(siteString3(siteArgIntE & siteArgIntF, siteArgLongE), args));
            return;
        }

        AuthPlayer player = (AuthPlayer) source;

        // Without arguments there is no password to check, so the reply is the usage format filled
        // with the label and the player's localized argument hint.
        if (args.length == 0) {
            Messages.sendMessage(player, MessageKey2.USAGE_MESSAGE, String.format(siteString4(siteArgIntG & siteArgIntH, siteArgLongF), label, Messages.getMessage(MessageKey2.USAGE_ARGUMENTS, player)));
            return;
        }
        AccountRecord2 account = host.getPlayerManager().getSession(player).getAccount();
        // && binds tighter than ||, so this fails when the account is not registered, or when it
        // is protected and not unlocked. For example, a registered, protected and unlocked account
        // passes.
        if (!account.isRegistered() || account.isProtected() && !account.isUnlocked()) {
            Messages.sendMessage(player, MessageKey2.NOT_REGISTERED);
            Messages.sendNotice(player, NoticeType.FAILURE);
            return;
        }
        AccountManager2 accountManager = host.getAccountManager();
        // Only args[0] is checked as the password; any further arguments are ignored.
        if (!accountManager.checkPassword(account, args[0])) {
            Messages.sendMessage(player, MessageKey2.WRONG_PASSWORD);
            Messages.sendNotice(player, NoticeType.FAILURE);
            return;
        }
        // Name and UUID are read once so that both events and the log line get the same values.
        String name = player.getName();
        UUID uuid = player.getUuid();
        // A false result from the event ends the command without any message or notice to the
        // player.
        if (!host.callEvent(EventEnum.UNREGISTER, player, uuid, name, UnregisterSource.BY_PLAYER)) {
            return;
        }
        // Holding account.lock orders this block against other code that locks the same object.
        // Registration is checked again here because it can change between the first check and
        // taking the lock. An example is a second unregister that gets in first.
        synchronized (account.lock) {
            if (!account.isRegistered()) {
                Messages.sendMessage(player, MessageKey2.NOT_REGISTERED);
                Messages.sendNotice(player, NoticeType.FAILURE);
                return;
            }
            // If removal fails, the player gets the failure messages; nothing is logged and no
            // password event is fired.
            if (!accountManager.unregister(account)) {
                Messages.sendMessage(player, MessageKey2.UNREGISTER_FAILED);
                Messages.sendNotice(player, NoticeType.FAILURE);
                return;
            }
            Logger2.info(siteString5(siteArgIntK, siteArgLongG) + name + siteString6(siteArgIntI & siteArgIntJ, siteArgLongH) + player.getHostAddress2());
            // The finally block moves the player even if the password-update event throws; that
            // exception still propagates afterwards.
            try {
                // A null password is passed with the BY_PLAYER source, and the return value is not
                // used.
                host.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, player, uuid, name, null, UpdatePasswordSource.BY_PLAYER);
            } finally {
                player.teleport(Messages.getMessage(MessageKey2.UNREGISTERED_KICK, player));
            }
        }
    }

    /**
     * Sets the length of decryptedStrings. It uses the same expression as the next field, so both
     * arrays are the same length, as a needs because it uses one index for both.
     */
    private static int passwordArgsLength = Integer.reverse(-536870912);
    private static int issueCodeArgsLength = Integer.reverse(-536870912);
    /**
     * Cache of decoded text, one slot per table entry; null means not yet decoded.
     */
    private static String[] decryptedStrings = new String[passwordArgsLength];
    private static String[] encryptedTable = new String[issueCodeArgsLength];

    static {
        // Runs during class initialization, before any siteStringN call can reach a.
        initEncryptedTable();
    }

    /**
     * Shape of bootstrap below, (Lookup, String, MethodType) returning Object; bootstrapHandle
     * uses it to find that method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String is the exact type every siteStringN passes to invokeExact.
     * Linkage.site rejects any call site whose target type differs from it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Any failure here is rethrown unchanged. A throwable that is not an Error escaping class
     * initialization surfaces as ExceptionInInitializerError, and the class is then unusable.
     */
    private static void initEncryptedTable() {
        try {
            long key = -1798504236740086992L;
            key ^= 0x75f0278fb3d99e3dL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are big-endian. Byte 0 is the top 8 bits, and byte i is (key << 8i)
            // >>> 56, so byte 1 is the second-highest byte of the long.
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int keyIndex = 1;
            // keyIndex is 1, so the loop body runs only for i = 0 and only case 0 is applied.
            for (int i = 0; i < keyIndex; i++) {
                switch (i) {
                    case 0:
                        // Case 0 fills slots 0 to 6, one for each siteStringN helper.
                        encryptedTable[0] = StringDecoder7.F("", (byte) 25, 70);
                        encryptedTable[1] = StringDecoder7.B("", (byte) 25, 66);
                        encryptedTable[2] = StringDecoder7.F("", (byte) 25, 70);
                        encryptedTable[3] = StringDecoder7.B("", (byte) 25, 66);
                        encryptedTable[4] = StringDecoder7.F("", (byte) 25, 70);
                        encryptedTable[5] = StringDecoder7.B("", (byte) 25, 66);
                        encryptedTable[6] = StringDecoder7.F("", (byte) 25, 70);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.F("", (byte) 25, 70);
                        encryptedTable[1] = StringDecoder7.D("", (byte) 25, 68);
                        encryptedTable[2] = StringDecoder7.F("", (byte) 25, 70);
                        encryptedTable[3] = StringDecoder7.F("", (byte) 25, 70);
                        encryptedTable[4] = StringDecoder7.C("", (byte) 25, 67);
                        encryptedTable[5] = StringDecoder7.C("", (byte) 25, 67);
                        encryptedTable[6] = StringDecoder7.B("", (byte) 25, 66);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.C("", (byte) 25, 67);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.E("", (byte) 25, 69);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one table entry
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived from the caller's seed by two XORs, so each seed yields its own DES
        // key.
        long key = seed ^ 21L;
        key ^= 0x75f0278fb3d99e3dL;
        // Decryption runs only while the slot is null; later calls return the cached string.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 11, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int j = 1; j < keyBytes.length; j++) {
                keyBytes[j] = (byte)(key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each table entry is Base64 text; its bytes are decrypted and read as UTF-8, and the
            // result is stored at the same index.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * T is inferred as RuntimeException at the call site, and the cast is erased. Checked
     * throwables therefore escape unchanged without being declared. Returning RuntimeException
     * lets callers write throw rethrow(t) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, adapted by asType
     * to the requested type. Lookup failures become a RuntimeException that carries the requested
     * name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(UnregisterCommand.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 59, 66), UnregisterCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 59, 70) + name + StringDecoder7.B("", (byte) 59, 66) + type.toString(), ex);
        }
    }

    // Lazily linked call sites and method handles, one cell per site
    private static final class Linkage {
        /**
         * Exactly one of value and error is meant to matter: get returns the value or throws the
         * stored error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Slot 1 holds the bootstrap handle; slots 0 and 2 to 7 hold the seven string call sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(8);

        static Linkage keep(int n, Object value, LinkageError error) {
            // compareAndSet from null lets the first writer win. Later writers drop their own
            // result and return the stored one, so all threads share one linkage. A stored failure
            // is kept for good.
            cells.compareAndSet(n, null, new Linkage(value, error));
            return cells.get(n);
        }

        Object get() {
            // The same error instance is rethrown on every call; linking is never retried.
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * The bootstrap is invoked with (lookup, name, type). The result must be a CallSite whose
         * target type equals args[2]. Errors pass through as they are, and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object v = bootstrap.invokeWithArguments(args);
                if (!(v instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) v).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return v;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The bootstrap needs at least two parameters, with Lookup first. Its result is passed
         * through an identity handle for the class in args[2], so a value of another type fails.
         * That ClassCastException is then wrapped.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                MethodHandle id = MethodHandles.identity((Class<?>) args[2]);
                Object v = bootstrap.invokeWithArguments(args);
                return id.invoke(v);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * An existing LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching errors, and
         * anything else maps to IncompatibleClassChangeError, with the original cause attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError f = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) f = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) f = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) f = new NoSuchFieldError(e.getMessage());
            f.initCause(e.getCause() == null ? e : e.getCause());
            return f;
        }

        /**
         * Uses the same erased-cast technique as rethrow, so a target's checked throwable passes
         * through unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * The handle is looked up once and cached in slot 1. A lookup failure is cached as well, so
     * later calls rethrow it without retrying.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                Object keep = MethodHandles.lookup()
                        .findStatic(UnregisterCommand.class, "", bootstrapType());
                linked = Linkage.keep(1, keep, null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Uses slot 0: it links on first use, caching either the call site or the LinkageError. The
     * call then uses invokeExact, whose (int, long) String type Linkage.site has already checked.
     */
    private static String siteString0(int i0, long l0) {
        int index = 0;
        Linkage linked = Linkage.cells.get(index);
        if (linked == null) {
            try {
                Object keep = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linked = Linkage.keep(index, keep, null);
            } catch (LinkageError e) {
                linked = Linkage.keep(index, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Same steps as siteString0 but uses slot 2, because slot 1 belongs to the bootstrap handle.
     */
    private static String siteString1(int i0, long l0) {
        int index = 2;
        Linkage linked = Linkage.cells.get(index);
        if (linked == null) {
            try {
                Object keep = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linked = Linkage.keep(index, keep, null);
            } catch (LinkageError e) {
                linked = Linkage.keep(index, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Same steps as siteString0, using slot 3.
     */
    private static String siteString2(int i0, long l0) {
        int index = 3;
        Linkage linked = Linkage.cells.get(index);
        if (linked == null) {
            try {
                Object keep = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linked = Linkage.keep(index, keep, null);
            } catch (LinkageError e) {
                linked = Linkage.keep(index, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same steps as siteString0, using slot 4; onCommand uses its result as the separator when
     * joining arguments.
     */
    private static String siteString3(int i0, long l0) {
        int index = 4;
        Linkage linked = Linkage.cells.get(index);
        if (linked == null) {
            try {
                Object keep = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linked = Linkage.keep(index, keep, null);
            } catch (LinkageError e) {
                linked = Linkage.keep(index, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same steps as siteString0, using slot 5; onCommand uses its result as the format pattern for
     * the usage message.
     */
    private static String siteString4(int i0, long l0) {
        int index = 5;
        Linkage linked = Linkage.cells.get(index);
        if (linked == null) {
            try {
                Object keep = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linked = Linkage.keep(index, keep, null);
            } catch (LinkageError e) {
                linked = Linkage.keep(index, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same steps as siteString0, using slot 6; its result starts the log line.
     */
    private static String siteString5(int i0, long l0) {
        int index = 6;
        Linkage linked = Linkage.cells.get(index);
        if (linked == null) {
            try {
                Object keep = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linked = Linkage.keep(index, keep, null);
            } catch (LinkageError e) {
                linked = Linkage.keep(index, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same steps as siteString0, using slot 7, the last of the eight cells.
     */
    private static String siteString6(int i0, long l0) {
        int index = 7;
        Linkage linked = Linkage.cells.get(index);
        if (linked == null) {
            try {
                Object keep = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                linked = Linkage.keep(index, keep, null);
            } catch (LinkageError e) {
                linked = Linkage.keep(index, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Arguments passed to the encrypted string call sites
    private static long siteArgLongA = Long.reverse(922754478731841767L);
    /**
     * These fields follow the static block in the source, so they are set after initEncryptedTable
     * but before class initialization ends, and so before onCommand can run.
     */
    private static long siteArgLongB = Long.reverse(-6341068275337658368L);
    /**
     * (x >>> n | x << 32 - n) rotates right. Java masks an int shift count to five bits, so 154
     * acts as 26. The & 0xFFFFFFFF is an int of all ones and changes nothing.
     */
    private static int siteArgIntA = ((67108864 >>> 154 | 67108864 << 32 - 154) & 0xFFFFFFFF);
    /**
     * Integer.reverse(-1) is -1, so siteArgIntA & siteArgIntB equals siteArgIntA.
     */
    private static int siteArgIntB = Integer.reverse(-1);
    private static long siteArgLongC = Long.reverse(-6571235301212663577L);
    private static int siteArgIntC = Integer.reverse(1073741824);
    /**
     * Rotating -1 by any amount leaves -1, so this mask keeps siteArgIntC unchanged.
     */
    private static int siteArgIntD = ((-1 >>> 211 | -1 << 32 - 211) & 0xFFFFFFFF);
    private static long siteArgLongD = Long.reverse(-6571235301212663577L);
    private static int siteArgIntE = ((24 >>> 3 | 24 << 32 - 3) & 0xFFFFFFFF);
    private static int siteArgIntF = Integer.reverse(-1);
    private static long siteArgLongE = Long.reverse(-6571235301212663577L);
    private static int siteArgIntG = Integer.reverse(536870912);
    /**
     * Also -1 after rotation; the same holds for siteArgIntJ being -1 through Integer.reverse.
     */
    private static int siteArgIntH = ((-1 >>> 194 | -1 << 32 - 194) & 0xFFFFFFFF);
    private static long siteArgLongF = Long.reverse(-6571235301212663577L);
    private static int siteArgIntK = Integer.reverse(-1610612736);
    private static long siteArgLongG = Long.reverse(-6571235301212663577L);
    private static int siteArgIntI = ((24 >>> 162 | 24 << 32 - 162) & 0xFFFFFFFF);
    private static int siteArgIntJ = Integer.reverse(-1);
    private static long siteArgLongH = Long.reverse(-6571235301212663577L);
    /**
     * Rotating 0 gives 0, so siteString0 gets 0 as its int argument.
     */
    private static int siteArgChar = ((0 >>> 115 | 0 << 32 - 115) & 0xFFFFFFFF);
}
