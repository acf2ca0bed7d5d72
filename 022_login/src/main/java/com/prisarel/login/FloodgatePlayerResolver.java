/*
 * Looks up players connected through the Floodgate API, checks that a player's recorded address
 * agrees with the address a connection reports, and exposes the Floodgate username prefix and UUID
 * lookups through PlayerAccounts. Its log and lookup strings are held encrypted. The static
 * initializer fills encryptedStrings through loadStrings, then resolves the Floodgate player class
 * and its address field through ClassFinder and FieldFinder, and fails class loading if either is
 * missing. Each decryptStringN method links a call site once through bootstrap() and
 * CallSiteLinker, caches it in its own cell, and invokes it with an index and key that method a
 * turns into cached plaintext. Floodgate API calls are wrapped so that failures are logged and
 * become null, false or a fallback prefix.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgatePlayerResolver implements PlayerAccounts {

    /**
     * Both keys are fixed at class load from bit-reversed constants. Callers pass one or the other
     * with a string index, and method a mixes the key further before use.
     */
    private static final long COMBINED_KEY = Long.reverse(8918964487398819823L) ^ Long.reverse(5044031582654955520L);
    private static final long SINGLE_KEY = Long.reverse(4451393657047287791L);

    // decrypted strings, filled lazily
    private static String[] decryptedStrings;
    // encrypted Base64 strings
    private static String[] encryptedStrings;

    /**
     * Both are resolved once in the static block. findVerifiedPlayer reads ipAddressField
     * reflectively from each matching player, so neither may be null, and the static block
     * enforces this by throwing.
     */
    private static final Class<?> floodgatePlayerClass;
    private static final Field ipAddressField;
    /**
     * Null when the constructor disables the command, so getCommandHandler can return null.
     */
    private final CommandHandler commandHandler;

    static {
        // The arrays must exist and loadStrings must run before any decryptStringN call below,
        // because method a reads encryptedStrings[index]. Both arrays are sized 15 for the indices
        // 0 to 14 used in this class.
        decryptedStrings = new String[15];
        encryptedStrings = new String[15];
        loadStrings();
        // resolve the Floodgate player implementation and its address field
        floodgatePlayerClass = ClassFinder.find(decryptString0(11, COMBINED_KEY), new String[0]);
        // An exception thrown from a static initializer surfaces as ExceptionInInitializerError
        // and leaves the class unusable, so a missing Floodgate class fails every use of this
        // resolver, not a single call.
        if (floodgatePlayerClass == null) {
            throw new IllegalArgumentException(decryptString1(12, SINGLE_KEY));
        }
        // FieldFinder takes candidate names as an array; only one candidate is supplied here.
        String[] fieldNames = new String[1];
        fieldNames[0] = decryptString2(13, COMBINED_KEY);
        ipAddressField = FieldFinder.find(floodgatePlayerClass, fieldNames);
        if (ipAddressField == null) {
            throw new IllegalArgumentException(decryptString3(14, SINGLE_KEY));
        }
    }

    /**
     * Holds one linked result or linkage failure per slot of a shared 16-slot array. Slot 0
     * belongs to decryptString0, slot 1 to bootstrap(), and slots 2 to 15 to decryptString1 to
     * decryptString14.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet installs the new entry only if the cell is still empty. When two threads
         * link at once, the first writer wins and both get back the stored entry, never a
         * discarded one of their own.
         */
        static CallSiteLinker lookup(int cell, Object value, LinkageError error) {
            CallSiteLinker entry = new CallSiteLinker(value, error);
            cells.compareAndSet(cell, null, entry);
            return cells.get(cell);
        }
        /**
         * A cached failure is rethrown on every later call, so a cell that failed to link keeps
         * failing the same way and is never retried.
         */
        Object invokeBootstrap() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * args is expected as lookup, name and call-site type, so args[2] is the MethodType that
         * the produced call site's target must equal exactly. A result that is not a CallSite, or
         * that has another type, is rejected.
         */
        static Object invokeDynamic(MethodHandle bootstrap, Object... args) {
            Object made;
            try {
                made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
            return made;
        }
        /**
         * Requires a bootstrap handle with at least two parameters and a Lookup first, invokes it
         * with args, then passes the result through an identity handle for the class in args[2],
         * which acts as a checked cast to that class.
         */
        static Object initConstantSequence(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }
        // maps a reflective failure to the matching linkage error
        static LinkageError findSetter(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise the instanceof checks run in
            // order and the last match wins, defaulting to IncompatibleClassChangeError; for
            // example, a NoSuchFieldException yields NoSuchFieldError. The new error's cause is
            // the original cause, or the exception itself when it has none.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError setter = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                setter = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                setter = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                setter = new NoSuchFieldError(thrown.getMessage());
            }
            setter.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return setter;
        }
        /**
         * T is erased, so the cast is unchecked and the throwable is rethrown unchanged even when
         * it is a checked exception. The RuntimeException return type lets callers write throw
         * throwException(e), so the compiler sees that branch end.
         */
        static <T extends Throwable> RuntimeException throwException(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Returns the first online player whose username, with spaces turned into underscores, exactly
     * and case-sensitively equals subDomain; for example, the username "Steve Two" matches
     * "Steve_Two". Null covers no match, an address mismatch, an unparseable ip and any failure;
     * only the failure goes to the outer catch's error log, while the unparseable ip and the
     * mismatch each log their own warning.
     */
    @Nullable
    public FloodgatePlayer findVerifiedPlayer(String subDomain, String ip) {
        try {
            // find a player with the provided username
            for (FloodgatePlayer player : FloodgateApi.getInstance().getPlayers()) {
                if (player.getUsername().replace(' ', '_').equals(subDomain)) {
                    /*
                     * The address stored on the Floodgate player must match
                     * the given ip, unless the given ip is a local address.
                     */
                    String targetIp;
                    try {
                        // Reads the address stored on the Floodgate player object through the
                        // field resolved at class load. If that field holds null, the equals call
                        // below throws, and the outer catch turns this into a logged null.
                        targetIp = (String) ipAddressField.get(player);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }

                    // Identical strings are accepted at once without parsing. Only a mismatch
                    // needs ip parsed into an InetAddress to test whether it is local.
                    if (!targetIp.equals(ip)) {
                        InetAddress inetAddress;
                        try {
                            inetAddress = InetAddress.getByName(ip);
                        } catch (UnknownHostException e) {
                            // The message is built around the parser's own message, then formatted
                            // with username, corrected username, given ip and stored ip, in that
                            // order.
                            String message = decryptString4(6, COMBINED_KEY) + e.getMessage() + decryptString5(7, COMBINED_KEY);
                            ErrorLogger.warn(String.format(message, player.getUsername(), player.getCorrectUsername(), ip, targetIp));
                            return null;
                        }

                        if (!isLocalAddress(inetAddress)) {
                            String log = decryptString6(8, SINGLE_KEY);
                            // The argument order here is stored ip before given ip, the reverse of
                            // the unknown-host message above.
                            ErrorLogger.warn(String.format(log, player.getUsername(), player.getCorrectUsername(), targetIp, ip));
                            return null;
                        }
                    }

                    // Reached only when the two strings match or the given ip counts as local.
                    return player;
                }
            }
            return null;
        } catch (Throwable e) {
            ErrorLogger.error(decryptString7(9, SINGLE_KEY), e);
            return null;
        }
    }

    /**
     * Falls back to a fixed decrypted string when the Floodgate API call throws. getPrefixLength
     * and isActive depend on whichever value comes back.
     */
    public String getPlayerPrefix() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable e) {
            ErrorLogger.error(decryptString8(4, SINGLE_KEY), e);
            return decryptString9(5, COMBINED_KEY);
        }
    }

    // looked up by name from the bootstrap method; decrypts and caches a string
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants. The plaintext is cached per index, so each
        // entry is decrypted once, and a later call with the same index returns the cached string
        // whatever key it passes.
        long fixedKey = key ^ 0x62L ^ 0xf73ce534c6c48eacL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 80, 67));
            }
            // Splits fixedKey into eight bytes, most significant first: byte i is taken by
            // shifting left i*8 bits and then right 56. For example, for 0x0102030405060708 the
            // byte at i = 1 is 0x02.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (fixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (fixedKey << i * 8 >>> 56);
            }
            // Decrypts with a key built from DESKeySpec over those eight bytes and a fresh
            // eight-byte IV. The Base64 text at the same index is then decoded, decrypted and read
            // as UTF-8.
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The command handler is built unless the strategy state is RESTRICTED and a particular system
     * property is absent. In that case, two warnings are logged and commandHandler stays null.
     */
    public FloodgatePlayerResolver(PluginInstance pluginInstance) {
        boolean enableCommand = true;
        if (pluginInstance.getStrategy().getState() == ConnectionState.RESTRICTED
                && System.getProperty(decryptString10(0, COMBINED_KEY)) == null) {
            ErrorLogger.warn(decryptString11(1, COMBINED_KEY));
            ErrorLogger.warn(decryptString12(2, COMBINED_KEY));
            enableCommand = false;
        }
        // CommandHandler receives this resolver, so it is created only after the enable decision
        // and as the constructor's final step.
        commandHandler = enableCommand ? new CommandHandler(pluginInstance, this) : null;
    }

    /**
     * Calls getPlayerPrefix on every call, so each call goes through the API, or through its
     * logged fallback when the API throws.
     */
    public int getPrefixLength() {
        return getPlayerPrefix().length();
    }

    // loopback, wildcard and the filtered address ranges count as local
    private boolean isLocalAddress(InetAddress ip) {
        // Returns true when any of the five tests holds: loopback, wildcard, or membership in one
        // of the three AddressFilter ranges. The negated conjunction followed by ? false : true
        // equals OR-ing the positive tests.
        return !ip.isLoopbackAddress() && !ip.isAnyLocalAddress() 
        && !AddressFilter.PRIVATE_RANGE_A.contains(ip) 
        && !AddressFilter.PRIVATE_RANGE_B.contains(ip)
        && !AddressFilter.PRIVATE_RANGE_C.contains(ip) ? false : true;
    }

    /**
     * Must finish before any decryption, since method a reads encryptedStrings. Any failure is
     * rethrown unchanged through throwException, which aborts the static initializer and so class
     * loading.
     */
    private static void loadStrings() {
        try {
            long encryptionKey = -585224090573249570L;
            long keyPart = encryptionKey ^ 0xf73ce534c6c48eacL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyPart >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyPart << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );

            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 8, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 8, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 8, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 8, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw throwException(thrown);
        }
    }

    /**
     * A null uuid returns null without calling the API. Any failure is logged and also yields
     * null, so a caller cannot tell an unknown player from a failed lookup.
     */
    @Nullable
    public FloodgatePlayer getPlayerByUuid(UUID uuid) {
        try {
            return uuid != null ? FloodgateApi.getInstance().getPlayer(uuid) : null;
        } catch (Throwable e) {
            ErrorLogger.error(decryptString13(10, SINGLE_KEY), e);
            return null;
        }
    }

    /**
     * A null uuid gives false without an API call. A thrown failure is logged and also read as
     * false.
     */
    @Override
    public boolean hasAccount(UUID uuid) {
        try {
            return uuid != null && FloodgateApi.getInstance().isFloodgatePlayer(uuid);
        } catch (Throwable e) {
            ErrorLogger.error(decryptString14(3, SINGLE_KEY), e);
            return false;
        }
    }

    /**
     * Active exactly when the prefix has nonzero length. When the prefix lookup throws, the result
     * depends on the fallback string from getPlayerPrefix.
     */
    @Override
    public boolean isActive() {
        return getPrefixLength() != 0;
    }

    /**
     * Returns null when the constructor disabled the command, so callers must check before use.
     */
    public CommandHandler getCommandHandler() {
        return commandHandler;
    }

    /**
     * Links lazily. On first use it asks bootstrap() for the bootstrap handle, calls it through
     * invokeDynamic with a name and the (int, long)String type, and stores the call site or its
     * LinkageError in cell 0. Later calls reuse that cell, and anything the target throws is
     * rethrown unchanged.
     */
    private static String decryptString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // invokeDynamic wraps every non-Error failure in BootstrapMethodError, which is a
                // LinkageError, so those failures are cached here too. Other Errors propagate and
                // leave the cell empty for a later retry.
                linked = CallSiteLinker.lookup(0, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The String cast and the int and
            // long arguments supply it, and invokeDynamic already checked the target against the
            // same type at link time.
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }

    /**
     * Resolves, once, a static method of this class with the (Lookup, String, MethodType)Object
     * shape and caches the handle in cell 1. A failed lookup is turned into a LinkageError by
     * findSetter, cached, and rethrown on each call.
     */
    private static MethodHandle bootstrap() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(1,
                        MethodHandles.lookup().findStatic(FloodgatePlayerResolver.class, "", bootstrapMethodType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.lookup(1, null, CallSiteLinker.findSetter(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(1, null, e);
            }
        }
        return (MethodHandle) linked.invokeBootstrap();
    }

    // links a call site to the string decryption method
    private static Object createBootstrapSite(MethodHandles.Lookup caller, String name, MethodType callSiteSignature) {
        // Has the bootstrapMethodType shape. Finds a static method of this class by a name and by
        // a descriptor from StringDecoder7, adapts it with asType to the requested call-site type,
        // and wraps it in a MutableCallSite. Any failure becomes a RuntimeException that carries
        // the name and the signature.
        try {
            return new MutableCallSite(caller.findStatic(FloodgatePlayerResolver.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 92, 66),
                            FloodgatePlayerResolver.class.getClassLoader())).asType(callSiteSignature));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 92, 66) + name + StringDecoder7.B("", (byte) 92, 66)
                    + callSiteSignature.toString(), e);
        }
    }

    /**
     * The same rethrow helper as in CallSiteLinker; loadStrings uses this one.
     */
    private static <T extends Throwable> RuntimeException throwException(Throwable t) throws T {
        throw (T) t;
    }

    private static MethodType bootstrapMethodType() {
        // Matches the three values each decryptStringN passes to invokeDynamic: lookup, name and
        // call-site type.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        // The call-site type that every decryptStringN invokes exactly; it matches the (int, long)
        // parameters and String result of method a.
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    /**
     * Same lazy linking as decryptString0, using cell 2. From here on, decryptStringN uses cell N
     * + 1.
     */
    private static String decryptString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(2, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }

    /**
     * The cell number and the string index passed by callers are independent; this method uses
     * cell 3, and the static block calls it with index 13 for the field name.
     */
    private static String decryptString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(3, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }

    private static String decryptString3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(4, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }

    /**
     * Uses cell 5 but is called with index 6, together with decryptString5 at index 7, to build
     * the unknown-host warning.
     */
    private static String decryptString4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(5, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }

    private static String decryptString5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(6, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }

    /**
     * Cell 7; findVerifiedPlayer calls it with index 8 for the address-mismatch warning.
     */
    private static String decryptString6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(7, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }

    private static String decryptString7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(8, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }

    private static String decryptString8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(9, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }

    /**
     * Cell 10; it supplies the fallback prefix at index 5, which isActive and getPrefixLength then
     * see.
     */
    private static String decryptString9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(10, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }

    /**
     * Cell 11; the constructor uses its result, at index 0, as a system property name.
     */
    private static String decryptString10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(11, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }

    private static String decryptString11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(12, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }

    private static String decryptString12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(13, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }

    /**
     * Cell 14; getPlayerByUuid calls it with index 10 for its error log.
     */
    private static String decryptString13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(14, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.lookup(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }

    /**
     * Cell 15, the last slot of the 16-slot array; hasAccount calls it with index 3.
     */
    private static String decryptString14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.lookup(15, CallSiteLinker.invokeDynamic(bootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLinker.lookup(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.invokeBootstrap()).getTarget().invokeExact(index, key);
        }
        catch (Throwable e) {
            throw CallSiteLinker.throwException(e);
        }
    }
}
