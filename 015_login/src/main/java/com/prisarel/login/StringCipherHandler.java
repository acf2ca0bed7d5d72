/*
 * Gates and runs an account-details command for a player. checkAccess decides from plugin flags, a
 * bridge lookup and the size of the account's stored list whether the command applies, and
 * onCommand sends either a no-account message or the account details, styling each line with a
 * string fetched through linkedDecrypt. Every flag and mask it returns is computed once in the
 * static initializer from the constants table, so initConstants must run before those assignments
 * and before the cipher tables. linkedDecrypt links a MutableCallSite through bootstrap on first
 * use and keeps it in CallLinkage; its target takes an int and a long and returns a String.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class StringCipherHandler implements SubTaskSource {

    private static int stateDefault;
    private static int emptyArgCount;
    private static int stateOk;
    private int id;
    /**
     * Long passed as the key argument of linkedDecrypt from showMessage; set once as the bit
     * reversal of a literal.
     */
    private static long keySeed;
    private static int maskA;
    private static int resultFalse;
    private static int resultTrue;
    private static int maskB;
    private static int falseFallback;
    private static int zero;
    private static long cipherSeed;
    /**
     * Base64 cipher texts read by decryptString; sized by encryptedCount and written by
     * initCipherTables.
     */
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static int encryptedCount;
    /**
     * Twelve ints set by initConstants; several are sizes or shift amounts for the key bytes, e.g.
     * constants[8] is 8 and constants[9] is 56.
     */
    private static int[] constants;
    /**
     * Plain texts by index, filled lazily by decryptString; a null slot means that entry has not
     * been decrypted yet.
     */
    private static String[] decryptedCache;

    static {
        // Must run first: every assignment below reads the constants table, and reading it while
        // still null would throw NullPointerException.
        initConstants();
        // Flag and mask values are derived from the constant table by bit reversal and rotation
        StringCipherHandler.resultTrue = Integer.reverse(StringCipherHandler.constants[0]);
        // Same expression as resultTrue, so the bridge-player and no-account results of
        // checkAccess always agree.
        StringCipherHandler.falseFallback = Integer.reverse(StringCipherHandler.constants[0]);
        // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1;
        // checkAccess only tests bit 0, so this state reads as true.
        StringCipherHandler.stateDefault = Integer.reverse(Integer.MIN_VALUE);
        // The shift pair is a right rotation of constants[0] by constants[1], which is 87; Java
        // uses only the low five bits of an int shift, so the distance is 23. The result is then
        // masked by constants[2].
        StringCipherHandler.stateOk = (StringCipherHandler.constants[0] >>> StringCipherHandler.constants[1]
                | StringCipherHandler.constants[0] << -StringCipherHandler.constants[1]) & StringCipherHandler.constants[2];
        // Rotation by constants[3], which sums to 204; the shift distance actually used is 204 &
        // 31 = 12.
        StringCipherHandler.resultFalse = (StringCipherHandler.constants[0] >>> StringCipherHandler.constants[3]
                | StringCipherHandler.constants[0] << -StringCipherHandler.constants[3]) & StringCipherHandler.constants[2];
        StringCipherHandler.zero = Integer.reverse(StringCipherHandler.constants[0]);
        StringCipherHandler.emptyArgCount = Integer.reverse(StringCipherHandler.constants[0]);
        // Right rotation by constants[4] = 13 with no mask; showMessage combines this with maskB
        // by AND.
        StringCipherHandler.maskA = StringCipherHandler.constants[0] >>> StringCipherHandler.constants[4]
                | StringCipherHandler.constants[0] << -StringCipherHandler.constants[4];
        // Rotates constants[2] right by constants[5] = 70, which Java reduces to 70 & 31 = 6.
        StringCipherHandler.maskB = StringCipherHandler.constants[2] >>> StringCipherHandler.constants[5]
                | StringCipherHandler.constants[2] << -StringCipherHandler.constants[5];
        StringCipherHandler.keySeed = Long.reverse(-7426482377704691028L);
        // Also 1, so decryptedCache has a single slot.
        StringCipherHandler.cacheSize = Integer.reverse(Integer.MIN_VALUE);
        StringCipherHandler.encryptedCount = (StringCipherHandler.constants[6] >>> StringCipherHandler.constants[7]
                | StringCipherHandler.constants[6] << -StringCipherHandler.constants[7]) & StringCipherHandler.constants[2];
        // The arrays are sized here, after the counts above, because initCipherTables writes into
        // encryptedStrings.
        StringCipherHandler.decryptedCache = new String[StringCipherHandler.cacheSize];
        StringCipherHandler.encryptedStrings = new String[StringCipherHandler.encryptedCount];
        try {
            initCipherTables();
        } catch (GeneralSecurityException e) {
            // Security failures during setup become an initializer error, so class initialization
            // fails instead of continuing with half-filled tables.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Bootstrap for the call site used by linkedDecrypt: finds a static method of this class by
     * name and descriptor, adapts it with asType to the requested type and wraps it in a
     * MutableCallSite, whose target can be replaced later. Any lookup or adaptation failure is
     * rethrown as a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType) {
        try {
            return new MutableCallSite(callerClass.findStatic(StringCipherHandler.class,
                    StringDecoder7.E("", (byte) 18, 69),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 18, 70),
                            StringCipherHandler.class.getClassLoader())).asType(dynMethodType));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder()
                    .append(StringDecoder7.B("", (byte) 18, 66))
                    .append(dynMethodName).append(StringDecoder7.A("", (byte) 18, 65))
                    .append(dynMethodType.toString()).toString(), e);
        }
    }

    @Override
    public void onCommand(nLogin plugin, AuthPlayer authPlayer, Player player, PlayerCache playerCache) {
        LoginSession cachedAccount = playerCache.getAccount();

        // Without a loaded account there are no details to show, so only the no-account message is
        // sent.
        if (cachedAccount == null) {
            MessageFormatter2.send(player, MessageKey.NO_ACCOUNT, new Object[StringCipherHandler.zero]);
            return;
        }

        // The sender is created once and captured by the lambda, so every line produced by
        // sendMapped goes to this player's title sender.
        TitleSender sender = TitleSender.of(player);
        MessageFormatter2.sendMapped(player, MessageKey.ACCOUNT_DETAILS, uncoloredMsg -> showMessage(sender, uncoloredMsg), new Object[StringCipherHandler.emptyArgCount]);
    }

    private static void showMessage(TitleSender titleSender, String string) {
        // The second argument is the string linkedDecrypt returns for index maskA & maskB and key
        // keySeed; it is fetched again on each line.
        titleSender.sendStyled(string, linkedDecrypt(StringCipherHandler.maskA & StringCipherHandler.maskB, StringCipherHandler.keySeed));
    }

    private static void initCipherTables() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        StringCipherHandler.cipherSeed = 3843096982137337616L;
        // The DES key material is the seed XOR a fixed mask; decryptString uses the same mask and
        // additionally XORs its key with 9.
        long key = StringCipherHandler.cipherSeed ^ 0x8e8bfac5ae9a3910L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 54, 69));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 54, 66));
        // Spread the seed over the DES key bytes, most significant byte first
        byte[] bytes = new byte[StringCipherHandler.constants[8]];
        // With constants[9] = 56, this keeps the top eight bits of key.
        bytes[StringCipherHandler.constants[0]] = (byte) (key >>> StringCipherHandler.constants[9]);

        for (int i = StringCipherHandler.constants[10]; i < StringCipherHandler.constants[8]; ++i) {
            // Shifting left by i * 8 and then right by 56 extracts byte i counting from the most
            // significant; for i = 1 it takes bits 55 to 48.
            bytes[i] = (byte) (key << i * StringCipherHandler.constants[8] >>> StringCipherHandler.constants[9]);
            if (StringDecoder7.D("", (byte) 54, 68).length() != StringDecoder7.D("", (byte) 54, 68).length()) {
                return;
            }
        }

        DESKeySpec keySpec = new DESKeySpec(bytes);
        // The IV is a fresh eight-byte array; constants[11] is the mode value passed to init.
        cipher.init(StringCipherHandler.constants[11], secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[StringCipherHandler.constants[8]]));

        for (int i = StringCipherHandler.constants[0]; i < StringCipherHandler.constants[10]; ++i) {
            // Each case stores its string in the same slot, constants[0], so a later case
            // overwrites an earlier one.
            switch (i) {
                case 0:
                    StringCipherHandler.encryptedStrings[StringCipherHandler.constants[0]] = StringDecoder7.F("", (byte) 54, 70);
                    break;
                case 1:
                    StringCipherHandler.encryptedStrings[StringCipherHandler.constants[0]] = StringDecoder7.B("", (byte) 54, 66);
                    break;
                case 2:
                    StringCipherHandler.encryptedStrings[StringCipherHandler.constants[0]] = StringDecoder7.F("", (byte) 54, 70);
                    if (-StringDecoder7.E("", (byte) 54, 69).length() >= 0) {
                        return;
                    }
                    break;
                case 3:
                default:
                    break;
                case 4:
                    StringCipherHandler.encryptedStrings[StringCipherHandler.constants[0]] = StringDecoder7.D("", (byte) 54, 68);
                    break;
            }
            if (StringDecoder7.D("", (byte) 54, 68).length() >= StringDecoder7.D("", (byte) 54, 68).length()) {
                return;
            }
        }

        if (StringDecoder7.C("", (byte) 54, 67).length() > StringDecoder7.F("", (byte) 54, 70).length()) {
            return;
        }
    }

    @Override
    public boolean checkAccess(nLogin plugin, AuthPlayer authPlayer, Player player, PlayerCache playerCache) {
        // The per-player checks only apply when PluginState.flag is enabled and either
        // CallSiteTable reports no authentication or ConfigHolder2.flag is off; otherwise
        // resultFalse decides.
        if (PluginState.flag.isEnabled() && (!CallSiteTable.isAuthenticated() || !ConfigHolder2.flag.isEnabled())) {
            FloodgateBridge floodgateBridge = plugin.getRuntimeHelper().getFloodgate();

            // A null bridge skips this check and falls through to the account lookup.
            if (floodgateBridge != null && floodgateBridge.isFloodgatePlayer(authPlayer.getUniqueId())) {
                return StringCipherHandler.resultTrue != 0;
            } else {
                LoginSession loginSession = playerCache.getAccount();

                if (loginSession == null) {
                    return StringCipherHandler.falseFallback != 0;
                } else {
                    // Size of the list held in the session's state data, compared below against
                    // the configured limit.
                    int size = loginSession.getState().getData().getList().size();
                    int state;

                    // An empty list never reaches stateOk; with a limit of 3, sizes of 3 and above
                    // pick stateOk and sizes 1 and 2 pick stateDefault.
                    if (size != 0 && PluginState.limit.value() <= size) {
                        state = StringCipherHandler.stateOk;
                    } else {
                        state = StringCipherHandler.stateDefault;
                        if (((120 + 167 - 195 + 79 ^ 106 + 26 - -9 + 44) & (126 + 41 - -12 + 10 ^ 145 + 171 - 259 + 118
                                ^ -StringDecoder7.C("", (byte) 13, 67).length())) != 0) {
                            return ((0x7a ^ 0x15 ^ (0x5f ^ 3))
                                    & (StringDecoder7.F("", (byte) 13, 70).length() ^ (0xb7 ^ 0x86)
                                    ^ -StringDecoder7.A("", (byte) 13, 65).length())
                                    & ((0xb5 ^ 0x82 ^ (0xa9 ^ 0x82)) & (0xc5 ^ 0x99 ^ (0x62 ^ 0x22)
                                    ^ -StringDecoder7.E("", (byte) 13, 69).length())
                                    ^ -StringDecoder7.B("", (byte) 13, 66).length())
                                    & 1) != 0;
                        }
                    }

                    // Only bit 0 of the chosen state matters: stateDefault is 1 and so yields
                    // true, while stateOk depends on its rotated and masked value.
                    return (state & 1) != 0;
                }
            }
        } else {
            return StringCipherHandler.resultFalse != 0;
        }
    }

    /**
     * Returns the plain text for index: the first call for a slot derives an eight-byte DES key
     * from key, decrypts the Base64-decoded entry of encryptedStrings and stores the UTF-8 text in
     * decryptedCache; later calls for the same index return the stored text. Index must be below
     * decryptedCache.length, which is 1, or the array access throws.
     */
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long obfuscatedKey = key ^ 9L ^ 0x8e8bfac5ae9a3910L;
        if (StringCipherHandler.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 47, 70));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 47, 67));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is rethrown unchecked, so callers
                // need not handle provider lookup errors.
                throw new RuntimeException(StringDecoder7.E("", (byte) 47, 69));
            }

            if (StringDecoder7.F("", (byte) 47, 70).length() <= 0) {
                return null;
            }

            byte[] keyBytes = new byte[StringCipherHandler.constants[8]];
            // Same byte layout as initCipherTables: byte 0 is the top eight bits of the mixed key,
            // and each later byte is the next eight bits down.
            keyBytes[StringCipherHandler.constants[0]] = (byte) (obfuscatedKey >>> StringCipherHandler.constants[9]);

            for (int i = StringCipherHandler.constants[10]; i < StringCipherHandler.constants[8]; ++i) {
                keyBytes[i] = (byte) (obfuscatedKey << i * StringCipherHandler.constants[8] >>> StringCipherHandler.constants[9]);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(StringCipherHandler.constants[11], secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[StringCipherHandler.constants[8]]));
            // The stored text is kept for good, so a later change to encryptedStrings has no
            // effect on an index already decrypted.
            StringCipherHandler.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(StringCipherHandler.encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return StringCipherHandler.decryptedCache[index];
    }

    /**
     * Fills the constants table; some entries come from literal arithmetic, e.g. constants[8] =
     * 0x7f ^ 0x77 = 8 and constants[9] = 56, others from the lengths of StringDecoder7 results.
     */
    private static void initConstants() {
        StringCipherHandler.constants = new int[12];
        StringCipherHandler.constants[0] = (0xfe ^ 0x9a ^ (0x41 ^ 9)) & (150 + 68 - 125 + 61
                ^ 176 + 24 - 20 + 2
                ^ -StringDecoder7.D("", (byte) 81, 68).length());
        StringCipherHandler.constants[1] = 0x64 ^ 0x33;
        StringCipherHandler.constants[2] = -StringDecoder7.B("", (byte) 81, 66).length();
        StringCipherHandler.constants[3] = 55 + 126 - -3 + 11 + (59 + 195 - 83 + 30)
                - (138 + 4 - 57 + 164) + (0x8d ^ 0xb4);
        StringCipherHandler.constants[4] = 0x81 ^ 0x93 ^ (0x97 ^ 0x88);
        StringCipherHandler.constants[5] = 54 + 30 - 67 + 181 ^ 22 + 47 - 57 + 116;
        // Literal arithmetic: ~0x3400 & 0x7eb3 is 0x4ab3, ~0x1504 & 0x405fb6 is 0x404ab2, and
        // -0x4ab3 & 0x404ab2 leaves 0x400000.
        StringCipherHandler.constants[6] = -(~0x3400 & 0x7eb3) & (~0x1504 & 0x405fb6);
        StringCipherHandler.constants[7] = (0x40 ^ 0x63) + (0x9e ^ 0xc3) - -(0x55 ^ 0x60)
                + StringDecoder7.E("", (byte) 81, 69).length();
        StringCipherHandler.constants[8] = 0x7f ^ 0x77;
        StringCipherHandler.constants[9] = 0x18 ^ 0x6a ^ (0x47 ^ 0xd);
        StringCipherHandler.constants[10] = StringDecoder7.C("", (byte) 81, 67).length();
        StringCipherHandler.constants[11] = StringDecoder7.B("", (byte) 81, 66).length();
    }

    // Resolves the decrypting call site once through the bootstrap method and then invokes it
    private static String linkedDecrypt(int a, long b) {
        // Slot 0 holds the linked call site; once it is set, later calls skip linking.
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.linkSite(bootstrapHandle(), MethodHandles
                        .lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage error is cached as well, so every later call rethrows the same error
                // from get instead of linking again.
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which linkSite has already
            // checked against decryptType.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable error) {
            // pass rethrows any Throwable unchanged, checked ones included, without wrapping.
            throw CallLinkage.<RuntimeException>pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle; reflective failures are mapped by failure to a
        // matching LinkageError before being cached.
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(StringCipherHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        );
    }

    private static MethodType decryptType() {
        return MethodType.methodType(
                String.class,
                int.class,
                long.class
        );
    }

    // Caches a linked value or the linkage error raised while producing it
    private static final class CallLinkage {
        /**
         * Two slots: index 0 for the linked call site, index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet against null lets only the first stored entry win; a thread that loses
            // reads back the winner, so all callers share one linkage.
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown on each access instead of returning a null value.
                throw error;
            }
            return value;
        }

        static Object linkSite(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) value;
                // args[2] is the requested MethodType; the site's target must match it exactly,
                // because linkedDecrypt calls it with invokeExact.
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects a bootstrap with fewer than two parameters or without a Lookup first,
                // then casts its result through an identity handle for the class in args[2].
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as is; otherwise the reflective exception maps to
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself.
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

}
