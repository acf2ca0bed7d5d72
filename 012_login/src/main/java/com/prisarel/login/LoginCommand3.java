/*
 * Handles a login command that takes a password and its confirmation. execute answers a non-player
 * sender with one composed message and returns; for a player it runs a fixed chain of checks on
 * the player record, lock state, account flags, per-address account limits and password rules, and
 * sends a keyed message plus an error level on the first failure. Only when every check passes is
 * the password handed to the authenticator. Message fragments come from six table slots filled at
 * class load and turned into text through call sites that each helper links once and caches in
 * Linkage.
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
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand3 extends AbstractCommand2 {

    /**
     * Java masks int shift distances to five bits, so this is 524288 (2^19) rotated right by 19:
     * the right shift gives 1 and the left shift by 13 overflows to 0, leaving 1, the size of the
     * console parameter array.
     */
    private static int osLength = 524288 >>> 51 | 524288 << ~51 + 1;
    /**
     * Rotating 0 by any amount is 0, so the console message text always goes into the first
     * parameter slot.
     */
    private static int consoleArgIndex = (0 >>> 76 | 0 << -76) & ~0;
    private static int consolePrefixIndex;
    private static long consolePrefixKey;
    private static long consolePrefixMask;
    private static int consoleArgsIndex;
    private static int consoleArgsIndexMask;
    private static long consoleArgsKey;
    private static int consoleNoArgsIndex;
    private static int consoleNoArgsIndexMask;
    private static long consoleNoArgsKey;
    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorMask;
    private static int notFoundArgCount;
    private static int alreadyOnlineArgCount;
    private static int alreadyOnlineHintArgCount;
    private static int notRegisteredArgCount;
    private static int notRegisteredHintArgCount;
    private static int usageArgCount;
    private static int whitelistArgCount;
    private static int groupMissingArgCount;
    private static int playersArgCount;
    private static int playersNamesIndex;
    private static int nameSeparatorIndex;
    private static long nameSeparatorKey;
    private static long nameSeparatorMask;
    private static int confirmationMissingLength;
    private static int missingConfirmationArgCount;
    private static int passwordIndex;
    private static int tooShortArgCount;
    private static int tooLongArgCount;
    private static int invalidArgCount;
    private static int confirmationIndex;
    private static int mismatchArgCount;
    private static int mismatchHintArgCount;
    private static int firstDispatchOption;
    private static int secondDispatchOption;
    private static int usageSuffixIndex;
    private static long usageSuffixKey;
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Lazily filled cache of decoded fragments, indexed like encryptedStrings; a null slot means
     * that fragment has not been decoded yet.
     */
    private static String[] decryptedStrings;
    /**
     * Six encoded fragments written once by loadEncryptedStrings; read by a whenever its matching
     * decoded slot is still null.
     */
    private static String[] encryptedStrings;
    private static long encryptionKey;

    static {
        // The slot indices below resolve to 0 through 5, one per fragment helper: prefix 0, args
        // label 1, no-args label 2, separator 3, name separator 4 (4 rotated by 192, which masks
        // to 0), usage suffix 5 (Integer.reverse of bit pattern 0xA0000000 sets bits 0 and 2).
        consolePrefixIndex = Integer.reverse(0);
        consolePrefixKey = Long.reverse(40626710734162485L);
        consolePrefixMask = Long.reverse(3314649325744685056L);
        consoleArgsIndex = Integer.reverse(Integer.MIN_VALUE);
        consoleArgsIndexMask = Integer.reverse(-1);
        consoleArgsKey = Long.reverse(3355276036478847541L);
        consoleNoArgsIndex = 64 >>> 165 | 64 << -165;
        consoleNoArgsIndexMask = (-1 >>> 59 | -1 << ~59 + 1) & ~0;
        consoleNoArgsKey = Long.reverse(3355276036478847541L);
        separatorIndex = (1572864 >>> 179 | 1572864 << -179) & ~0;
        separatorKey = Long.reverse(40626710734162485L);
        separatorMask = Long.reverse(3314649325744685056L);
        notFoundArgCount = Integer.reverse(0);
        alreadyOnlineArgCount = Integer.reverse(0);
        alreadyOnlineHintArgCount = 0 >>> 235 | 0 << ~235 + 1;
        notRegisteredArgCount = Integer.reverse(0);
        notRegisteredHintArgCount = Integer.reverse(0);
        usageArgCount = (0 >>> 198 | 0 << -198) & ~0;
        whitelistArgCount = (0 >>> 82 | 0 << ~82 + 1) & ~0;
        groupMissingArgCount = 0 >>> 224 | 0 << ~224 + 1;
        // 8192 (2^13) rotated right by 45, masked to 13, gives 1, so the players message carries
        // one parameter, the joined name list at index 0.
        playersArgCount = 8192 >>> 45 | 8192 << ~45 + 1;
        playersNamesIndex = 0 >>> 10 | 0 << ~10 + 1;
        nameSeparatorIndex = 4 >>> 192 | 4 << -192;
        nameSeparatorKey = Long.reverse(40626710734162485L);
        nameSeparatorMask = Long.reverse(3314649325744685056L);
        // 64 rotated right by 38, masked to 6, gives 1: a single argument means the password was
        // given without its confirmation.
        confirmationMissingLength = (64 >>> 38 | 64 << ~38 + 1) & ~0;
        missingConfirmationArgCount = Integer.reverse(0);
        passwordIndex = Integer.reverse(0);
        tooShortArgCount = 0 >>> 249 | 0 << ~249 + 1;
        tooLongArgCount = 0 >>> 137 | 0 << ~137 + 1;
        invalidArgCount = (0 >>> 38 | 0 << ~38 + 1) & ~0;
        // 65536 rotated right by 48, masked to 16, gives 1, so the confirmation is read from
        // args[1]; execute only reaches that read once args.length is neither 0 nor 1.
        confirmationIndex = 65536 >>> 48 | 65536 << -48;
        mismatchArgCount = 0 >>> 2 | 0 << ~2 + 1;
        mismatchHintArgCount = (0 >>> 159 | 0 << ~159 + 1) & ~0;
        // Integer.reverse(Integer.MIN_VALUE) is 1, so both dispatch options are passed to
        // dispatchLogin as true.
        firstDispatchOption = Integer.reverse(Integer.MIN_VALUE);
        secondDispatchOption = Integer.reverse(Integer.MIN_VALUE);
        usageSuffixIndex = Integer.reverse(-1610612736);
        usageSuffixKey = Long.reverse(3355276036478847541L);
        // 6291456 is 6 times 2^20 and the rotation masks to 20, so both tables get six slots (768
        // rotated by 7 is also 6).
        decryptedCount = 6291456 >>> 212 | 6291456 << ~212 + 1;
        encryptedCount = 768 >>> 135 | 768 << -135;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist; loadEncryptedStrings writes into encryptedStrings and
        // would fail on a null array.
        loadEncryptedStrings();
    }

    public LoginCommand3(AliasEntry alias) {
        super(alias);
        init();
    }

    @Override
    public void execute(CommandSender3 sender,String cmd,String[] args) {
        // Anything that is not a LoginPlayer, such as the console, gets one message built from a
        // prefix, a label chosen by whether any arguments were given, and the arguments joined
        // with a separator.
        if (!(sender instanceof LoginPlayer)) {
            MessageKeys key=MessageKeys.hashKey;
            Object[] params=new Object[osLength];
            params[consoleArgIndex]=consolePrefix(consolePrefixIndex,consolePrefixKey^consolePrefixMask)+(args.length>0?consoleArgsLabel(
                    consoleArgsIndex&consoleArgsIndexMask,consoleArgsKey):consoleNoArgsLabel(consoleNoArgsIndex&consoleNoArgsIndexMask,consoleNoArgsKey))+String.join(joinSeparator(separatorIndex,separatorKey^separatorMask),args);
            Messenger2.sendKey(sender,key,params);
            return;
        }
        LoginPlayer sendera=(LoginPlayer)sender;
        // Per-player context supplying the player record, account flags and usage formatter used
        // by every later check.
        PluginContext pa=BotAccess.getContexts().forPlayer(sendera);
        Player2 la=pa.getPlayer();
        // Each check below sends its key, usually followed by an error level, and returns, so
        // later checks assume earlier ones passed.
        if (la==null) {
            Messenger2.sendKey(sendera,MessageKeys.notFound,new Object[notFoundArgCount]);
            Messenger2.sendLevel(sendera,MessageLevel.error);
            return;
        }
        if (la.isLocked()) {
            Messenger2.sendKey(sendera,MessageKeys.alreadyOnline,new Object[alreadyOnlineArgCount]);
            Messenger2.sendKey(sendera,EventKeys.alreadyOnlineHint,new Object[alreadyOnlineHintArgCount]);
            Messenger2.sendLevel(sendera,MessageLevel.error);
            return;
        }
        // A restricted account gets the not-registered message plus its hint instead of a login
        // attempt.
        if (pa.getFlags().hasFlag(AccountFlags.restricted)) {
            Messenger2.sendKey(sendera,MessageKeys.notRegistered,new Object[notRegisteredArgCount]);
            Messenger2.sendKey(sendera,EventKeys.notRegisteredHint,new Object[notRegisteredHintArgCount]);
            Messenger2.sendLevel(sendera,MessageLevel.error);
            return;
        }
        if (args.length==0) {
            ActionResultDetail lab=pa.getUsageFormatter();
            // Locale.ENGLISH keeps lowercasing independent of the server locale, so the command
            // name in the usage line never picks up locale-specific letter forms.
            Messenger2.sendKeyFormatted(sendera,MessageKeys.usage,s2->lab.format(s2,cmd.toLowerCase(Locale.ENGLISH)+usageSuffix(usageSuffixIndex,usageSuffixKey)),new Object[usageArgCount]);
            return;
        }
        LoginStatus status=la.getStatus();
        // The per-address limit applies only for statuses other than NONE and CANCELLED, and only
        // when the limit is enabled and the host is not whitelisted.
        if (status!=LoginStatus.NONE&&status!=LoginStatus.CANCELLED) {
            String hostAddress=sendera.getHostAddress2();
            if (Settings.ACCOUNT_LIMIT_ENABLED.isEnabled()&&!Settings.ADDRESS_WHITELIST.get(new Object[whitelistArgCount]).contains(hostAddress)) {
                // With no address group on record the request is refused with notFound rather than
                // treated as having zero accounts.
                AuthMessageGroup group=BotAccess.getAddressIndex().find(hostAddress);
                if (group==null) {
                    Messenger2.sendKey(sendera,MessageKeys.notFound,new Object[groupMissingArgCount]);
                    Messenger2.sendLevel(sendera,MessageLevel.error);
                    return;
                }
                int maxentry=Settings.MAX_ACCOUNTS_PER_ADDRESS.value();
                // Once the group already holds the configured maximum, the reply lists every
                // account name on that address joined with the name separator.
                if (group.hasAtLeast(maxentry)) {
                    MessageKeys players=MessageKeys.players;
                    Object[] params=new Object[playersArgCount];
                    params[playersNamesIndex]=group.getAccounts().stream()
                            .map(AccountEntry::getName)
                            .collect(Collectors.joining(nameSeparator(nameSeparatorIndex,nameSeparatorKey^nameSeparatorMask)));
                    Messenger2.sendKey(sendera,players,params);
                    Messenger2.sendLevel(sendera,MessageLevel.error);
                    return;
                }
            }
        }
        // args.length is at least 1 here, so this is the password-without-confirmation case;
        // passing it guarantees args[1] exists.
        if (args.length==confirmationMissingLength) {
            Messenger2.sendKey(sendera,MessageKeys.missingConfirmation,new Object[missingConfirmationArgCount]);
            Messenger2.sendLevel(sendera,MessageLevel.error);
            return;
        }
        String pin=args[passwordIndex];
        int len=pin.length();
        // Length bounds come from settings and are inclusive: a password of exactly the minimum or
        // maximum length passes.
        if (len<Settings.MIN_PASSWORD_LENGTH.value()) {
            Messenger2.sendKey(sendera,MessageKeys.passwordTooShort,new Object[tooShortArgCount]);
            Messenger2.sendLevel(sendera,MessageLevel.error);
            return;
        }
        if (len>Settings.MAX_PASSWORD_LENGTH.value()) {
            Messenger2.sendKey(sendera,MessageKeys.passwordTooLong,new Object[tooLongArgCount]);
            Messenger2.sendLevel(sendera,MessageLevel.error);
            return;
        }
        // The pattern is applied with matches(), so the whole password must fit it, not just a
        // substring.
        if (Settings.PASSWORD_PATTERN_ENABLED.isEnabled()&& !CallSiteStrings.getMatchPattern().matcher(pin).matches()) {
            Messenger2.sendKey(sendera,MessageKeys.passwordInvalid,new Object[invalidArgCount]);
            Messenger2.sendLevel(sendera,MessageLevel.error);
            return;
        }
        String rep=args[confirmationIndex];
        // Exact, case-sensitive comparison of password and confirmation.
        if (!pin.equals(rep)) {
            Messenger2.sendKey(sendera,MessageKeys.passwordMismatch,new Object[mismatchArgCount]);
            Messenger2.sendKey(sendera,EventKeys.passwordMismatchHint,new Object[mismatchHintArgCount]);
            Messenger2.sendLevel(sendera,MessageLevel.error);
            return;
        }
        // Reached only after every check passed; both option flags evaluate to true, as traced in
        // the static initializer.
        BotAccess.getAuthenticator().dispatchLogin
                (la,sendera,pa,pin,null,firstDispatchOption!=0,secondDispatchOption!=0);
    }

    // 按索引解密字符串并缓存；由 linkCallSite 按名称查找
    private static String a(int index,long key) throws InvalidAlgorithmParameterException,InvalidKeyException,
            InvalidKeySpecException,BadPaddingException,IllegalBlockSizeException {
        // The key is folded with two constants, then decoding runs only on the first request for a
        // slot; later calls return the cached text.
        long mixedKey=key^0x74L^0xa226966e026efa10L;
        if (decryptedStrings[index]==null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher=Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
                keyFactory=SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",(byte)106,68));
            }
            // Spreads the 64-bit key big-endian into eight bytes: byte 0 is the top eight bits,
            // and shifting left by 8*i then right by 56 isolates byte i.
            byte[] keyBytes=new byte[8];
            keyBytes[0]=(byte)(mixedKey>>>56);
            for (int i=1;i<8;i++) {
                keyBytes[i]=(byte)(mixedKey<<i*8>>>56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero eight-byte IV; the slot's text is
            // Base64-decoded, decrypted and read as UTF-8.
            cipher.init(2,keyFactory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
            decryptedStrings[index]=new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // 载入加密字符串表
    private static void loadEncryptedStrings() {
        try {
            // Builds the same kind of eight-byte key and initialised cipher as a, from a fixed key
            // value.
            encryptionKey=-6029249333681321728L;
            long key=encryptionKey^0xa226966e026efa10L;
            Cipher cipher=Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory=SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            byte[] keyBytes=new byte[8];
            keyBytes[0]=(byte)(key>>>56);
            for (int i=1;i<8;i++) {
                keyBytes[i]=(byte)(key<<i*8>>>56);
            }
            cipher.init(2,keyFactory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
            // With rounds set to 1 the loop runs once, for round 0, whose case writes all six
            // slots.
            int rounds=1;
            for (int round=0;round<rounds;round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0]=StringDecoder7.F("",(byte)38,70);
                        encryptedStrings[1]=StringDecoder7.D("",(byte)38,68);
                        encryptedStrings[2]=StringDecoder7.D("",(byte)38,68);
                        encryptedStrings[3]=StringDecoder7.C("",(byte)38,67);
                        encryptedStrings[4]=StringDecoder7.A("",(byte)38,65);
                        encryptedStrings[5]=StringDecoder7.D("",(byte)38,68);
                        break;
                    case 1:
                        encryptedStrings[0]=StringDecoder7.F("",(byte)38,70);
                        encryptedStrings[1]=StringDecoder7.C("",(byte)38,67);
                        encryptedStrings[2]=StringDecoder7.E("",(byte)38,69);
                        encryptedStrings[3]=StringDecoder7.A("",(byte)38,65);
                        encryptedStrings[4]=StringDecoder7.F("",(byte)38,70);
                        encryptedStrings[5]=StringDecoder7.E("",(byte)38,69);
                        break;
                    case 2:
                        encryptedStrings[0]=StringDecoder7.A("",(byte)38,65);
                        break;
                    case 4:
                        encryptedStrings[0]=StringDecoder7.A("",(byte)38,65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Sends any failure out of the static initializer unchanged through the generic-cast
            // throw, without wrapping it.
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap-shaped method: looks up a static method of this class with a type read from a
     * descriptor, adapts it to the requested type and wraps it in a MutableCallSite; on failure
     * the message includes the requested name and type.
     */
    private static Object linkCallSite(MethodHandles.Lookup lookup,String coordinates,MethodType methodType) {
        try {
            MethodHandle startRow=lookup.findStatic(LoginCommand3.class,new String(new byte[] {97},StandardCharsets.UTF_8),MethodType.fromMethodDescriptorString(StringDecoder7.F("",(byte)68,70),LoginCommand3.class.getClassLoader()));
            return new MutableCallSite(startRow.asType(methodType));
        } catch (Exception ignore) {
            throw new RuntimeException(StringDecoder7.D("",(byte)68,68)+coordinates+StringDecoder7.E("",(byte)68,69)+methodType.toString(),ignore);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown from a method that declares none;
     * it never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links its call site once into cell 0 and invokes its target with the slot index and key; a
     * link failure is cached too, so every later call rethrows the same error.
     */
    private static String consolePrefix(int index,long key) {
        Linkage linked=Linkage.cells.get(0);
        if (linked==null) {
            try {
                // The requested type is (int, long) to String, which Linkage.site checks the new
                // call site's target against before accepting it.
                linked=Linkage.keep(0,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                linked=Linkage.keep(0,null,error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index,key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method handle once and caches it in cell 1, shared by all six
     * fragment helpers.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked=Linkage.cells.get(1);
        if (linked==null) {
            try {
                linked=Linkage.keep(1,MethodHandles.lookup().findStatic(LoginCommand3.class,"",bootstrapType()),null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached and rethrown like direct linkage errors.
                linked=Linkage.keep(1,null,Linkage.failure(error));
            } catch (LinkageError error) {
                linked=Linkage.keep(1,null,error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters={MethodHandles.Lookup.class,String.class,MethodType.class};
        return MethodType.methodType(Object.class,parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters={int.class,long.class};
        return MethodType.methodType(String.class,parameters);
    }

    /**
     * Same scheme as consolePrefix, using cell 2 for the label shown when arguments were given.
     */
    private static String consoleArgsLabel(int index,long key) {
        Linkage linked=Linkage.cells.get(2);
        if (linked==null) {
            try {
                linked=Linkage.keep(2,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                linked=Linkage.keep(2,null,error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index,key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme using cell 3, for the label shown when no arguments were given.
     */
    private static String consoleNoArgsLabel(int index,long key) {
        Linkage linked=Linkage.cells.get(3);
        if (linked==null) {
            try {
                linked=Linkage.keep(3,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                linked=Linkage.keep(3,null,error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index,key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme using cell 4, for the separator placed between console arguments.
     */
    private static String joinSeparator(int index,long key) {
        Linkage linked=Linkage.cells.get(4);
        if (linked==null) {
            try {
                linked=Linkage.keep(4,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                linked=Linkage.keep(4,null,error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index,key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme using cell 5, for the text appended to the lowercased command name in the usage
     * line.
     */
    private static String usageSuffix(int index,long key) {
        Linkage linked=Linkage.cells.get(5);
        if (linked==null) {
            try {
                linked=Linkage.keep(5,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                linked=Linkage.keep(5,null,error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index,key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme using cell 6, for the separator between account names in the players message.
     */
    private static String nameSeparator(int index,long key) {
        Linkage linked=Linkage.cells.get(6);
        if (linked==null) {
            try {
                linked=Linkage.keep(6,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                linked=Linkage.keep(6,null,error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index,key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // 调用点的延迟链接与缓存
    private static final class Linkage {
        /**
         * Seven cells: 0 and 2 to 6 hold call sites for the fragment helpers, 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells=new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value,LinkageError error) {
            this.value=value;
            this.error=error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race the first result wins
         * and every caller gets that same stored entry back.
         */
        static Linkage keep(int cell,Object value,LinkageError error) {
            cells.compareAndSet(cell,null,new Linkage(value,error));
            return cells.get(cell);
        }

        /**
         * Cached failures are rethrown on every access, so a link is never retried after it fails
         * once.
         */
        Object get() {
            if (error!=null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2]; Errors pass through, other Throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap,Object... arguments) {
            try {
                Object made=bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
         * Requires a bootstrap taking at least two parameters with a Lookup first; its result is
         * passed through an identity handle for the class in arguments[2], which checks its type.
         */
        static Object constant(MethodHandle bootstrap,Object... arguments) {
            try {
                if (bootstrap.type().parameterCount()<2
                        ||bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the later checks replace it with the
            // error matching the exception's kind.
            LinkageError error=new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error=new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error=new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error=new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause()==null?thrown:thrown.getCause());
            return error;
        }

        /**
         * Same unchecked generic-cast throw as rethrow, used by the helpers so failures from
         * invokeExact escape unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }

}
