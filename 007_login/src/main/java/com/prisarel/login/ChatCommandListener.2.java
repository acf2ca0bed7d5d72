/*
 * Handles chat-command packets from connected players by first passing each command to a rewriter
 * and then dispatching it to a registered handler. The rewriter gets the command text with a
 * prefix character in front. If the packet is unsigned, the rewritten text replaces the packet's
 * command. The original command is then split on a separator string and sent to a registered
 * handler. That separator comes from siteCall, which links a MutableCallSite once through
 * bootstrap and caches the link in LinkageCache. Strings are decrypted on demand by a(), which
 * caches each result per index.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientChatCommand;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatCommandListener implements PacketListener2 {
    final PluginContext context;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        // Packets with no associated player are ignored, and the event is left untouched.
        if (event.getPlayer() == null) return;
        AuthPlayer player = context.platform.getPlayerRegistry().getPlayer((Object) event.getPlayer());
        // With no locale for the player, processing stops here, and the packet is cancelled only
        // if cancelWhenUnregistered is nonzero.
        LocaleManager locale = context.platform.getLocaleProvider()
                .getLocale(player);
        if (locale == null) {
            Boolean flag = cancelWhenUnregistered != 0;
            event.setCancelled(flag);
                    return;
                }

        WrapperPlayClientChatCommand packet = new WrapperPlayClientChatCommand(event);
        String command = packet.getCommand().trim();
        // A command that is blank after trimming is neither rewritten nor dispatched.
        if (command.isEmpty()) return;
        // The rewriter sees the command with commandPrefix, cast to a char, prepended, because the
        // packet's command text lacks it.
        String answer = context.platform.getCommandRewriter().rewrite(player, (char) commandPrefix + command);


        // A null rewrite ends processing, and cancellation then depends on cancelWhenNoReply being
        // nonzero.
        if (answer == null) {
            Boolean flag = cancelWhenNoReply != 0;
            event.setCancelled(flag);
                    return;
        }

        // Drop the leading prefix marker from the rewritten command
        if (answer.charAt(zeroInt) == prefixMarker) {
                // indexZero is the number of leading characters removed.
                answer = answer.substring(indexZero);
        }

        // Only unsigned commands can be rewritten in place
        if (packet.getMessageSignData().getSaltSignature().getSignature().length == 0 && packet.getMessageSignData().getSaltSignature().getSalt() == 0) {
            // setCommand must come before markForReEncode so that the re-encoded packet carries
            // the rewritten text.
            Boolean flag = reEncodeFlag != 0;
            packet.setCommand(answer);
            event.markForReEncode(flag);
                }

        // Dispatch splits the original trimmed command, not the rewritten answer.
        String[] split = command.split(siteCall(siteKeyA, siteKeyBLong));
            // Commands with fewer than minArgs parts are not dispatched.
            if (split.length < minArgs) return;
            CommandHandler2 handler = context.platform.getCommandRegistry()
                    .getCommand(split[commandIndex].toLowerCase(Locale.ENGLISH));
            if (handler != null) {
                // args holds the parts after the first skipCount entries, and the copy is skipped
                // when none remain.
                String[] args = new String[split.length - skipCount];
                if (args.length > 0) {
                    System.arraycopy(split, srcStart, args, dstStart, args.length);
                }
                // The handler receives the word at nameIndex as typed, without lowercasing.
                handler.execute(player, locale, split[nameIndex], args);
            }
        }

    private static int siteKeyA;
    private static long siteKeyBLong;
    private static int minArgs;
    private static int prefixMarker;
    private static int indexZero;
    private static int zeroInt;
    /**
     * Fields with initializers are assigned in declaration order, before the static block runs.
     */
    private static int commandPrefix = (385024 >>> 77 | 385024 << -77) & ~0;
    private static int cancelWhenUnregistered = Integer.reverse(Integer.MIN_VALUE);
    private static int commandIndex;
    private static int nameIndex;
    private static int skipCount;
    private static int srcStart;
    private static int dstStart;
    private static int reEncodeFlag;
    private static int cancelWhenNoReply;
    private static long desSeed;
    private static int encryptedCount;
    /**
     * encryptedStrings holds Base64 text per index, and decryptCache holds the decrypted string at
     * the same index once a() has produced it.
     */
    private static String[] encryptedStrings;
    private static int decryptCacheSize;
    private static String[] decryptCache;

    static {
        cancelWhenNoReply = Integer.reverse(Integer.MIN_VALUE);
                    zeroInt = Integer.reverse(0);
        prefixMarker = Integer.reverse(-201326592);
                    indexZero = (8192 >>> 13 | 8192 << ~13 + 1) & ~0;
        reEncodeFlag = Integer.reverse(Integer.MIN_VALUE);
        siteKeyA = 0 >>> 210 | 0 << -210;
        siteKeyBLong = Long.reverse(-8612575469735937487L);
        minArgs = (536870912 >>> 29 | 536870912 << -29) & ~0;
                    commandIndex = Integer.reverse(0);
        skipCount = (16384 >>> 46 | 16384 << ~46 + 1) & ~0;
        srcStart = Integer.reverse(Integer.MIN_VALUE);
        dstStart = (0 >>> 65 | 0 << ~65 + 1) & ~0;
                    nameIndex = Integer.reverse(0);
        decryptCacheSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = (16 >>> 164 | 16 << ~164 + 1) & ~0;
        // Both arrays must exist before initStrings runs, since it writes into encryptedStrings.
        decryptCache = new String[decryptCacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key material is the caller's key XORed with two fixed constants, and initStrings
        // derives its key with the same second constant.
        long dk = key ^ 0x4dL ^ 0x34706e4ffc1fc13aL;
        // Each index is decrypted once, and later calls return the cached string.
        if (decryptCache[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                byte[] cipherName = {};
                c = Cipher.getInstance(new String(cipherName, StandardCharsets.UTF_8));
                byte[] factoryName = {};
                f = SecretKeyFactory.getInstance(new String(factoryName, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 89, 70));
            }

            byte[] keyBytes = new byte[8];
            // The eight key bytes are dk in big-endian order: byte 0 is bits 63..56, and for i = 1
            // a left shift by 8 then a right shift by 56 gives bits 55..48, and so on through byte
            // 7.
            keyBytes[0] = (byte) ((int) (dk >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (dk << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the eight-byte IV matches the DES block size.
            c.init(2, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptCache[index];
    }

    // Links the call site to the string lookup above
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class from a byte-built name and a StringDecoder7
            // descriptor, then adapts it with asType to the requested call-site type.
            return new MutableCallSite(lookup.findStatic(ChatCommandListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 50, 68),
                            ChatCommandListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // includes the requested name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 50, 69) + name
                    + StringDecoder7.C("", (byte) 50, 67) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            // The key is desSeed XORed with the constant also used in a(), packed into bytes
            // big-endian in the same way.
            desSeed = -8332041134364713380L;
            long dkx = desSeed ^ 0x34706e4ffc1fc13aL;
            byte[] cipherNameD;
            byte[] factoryNameD;
            cipherNameD = new byte[]{};
            Cipher cipherD = Cipher.getInstance(new String(cipherNameD, StandardCharsets.UTF_8));
            factoryNameD = new byte[]{};
            SecretKeyFactory factoryD = SecretKeyFactory.getInstance(new String(factoryNameD, StandardCharsets.UTF_8));
            byte[] keyBytesD = new byte['\b'];
            keyBytesD[0] = (byte)((int)(dkx >>> 56));

            int i;
            for(i = 1; i < 8; ++i) {
                keyBytesD[i] = (byte)((int)(dkx << i * 8 >>> 56));
            }

            cipherD.init(2, factoryD.generateSecret(new DESKeySpec(keyBytesD)), new IvParameterSpec(new byte['\b']));

            int decryptPos;
            // Each pass stores a StringDecoder7 result in slot 0 of encryptedStrings, which a()
            // later decrypts.
            for(decryptPos = 0; decryptPos < 1; ++decryptPos) {
                switch(decryptPos) {
                    case 0 -> encryptedStrings[0] = StringDecoder7.A("", (byte)60, 65);
                    case 1 -> encryptedStrings[0] = StringDecoder7.D("", (byte)60, 68);
                    case 2 -> encryptedStrings[0] = StringDecoder7.A("", (byte)60, 65);
                            case 4 -> encryptedStrings[0] = StringDecoder7.F("", (byte)60, 70);
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from the cipher setup leave this method unwrapped,
            // even though it declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original throwable propagates unchanged, and the
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String siteCall(int a, long b) {
        // Slot 0 caches the linked call site, which is built on first use by invoking the
        // bootstrap handle with this class's lookup and the siteType signature. A LinkageError is
        // cached in its place, so every later call rethrows that same error.
        LinkageCache cached = LinkageCache.cells.get(0);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(0, (Object)null, error);
            }
        }

        try {
            // invokeExact requires the static argument and return types to match siteType exactly,
            // which is why the String cast is needed.
            return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to bootstrap, and failure converts reflective lookup exceptions
        // into a LinkageError before they are cached.
        LinkageCache cached = LinkageCache.cells.get(1);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(1, MethodHandles.lookup().findStatic(ChatCommandListener.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                cached = LinkageCache.keep(1, (Object)null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                cached = LinkageCache.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)cached.get();
    }

    private static MethodType bootstrapType() {
        // The type must match bootstrap's parameters and Object return, or findStatic fails.
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        MethodType type = MethodType.methodType(Object.class, params);
        return type;
    }

    private static MethodType siteType() {
        // The type matches the int and long arguments and String result used by invokeExact in
        // siteCall.
        Class<?>[] params = new Class[]{Integer.TYPE, Long.TYPE};
        MethodType type = MethodType.methodType(String.class, params);
        return type;
    }

    private static final class LinkageCache {
        /**
         * Index 0 holds the call site and index 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first value stored, so threads racing to link all get
            // back the same cell.
            cells.compareAndSet(index, null, new LinkageCache(value, error));
            return (LinkageCache)cells.get(index);
        }

        /**
         * A cached error is rethrown on every access, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return value;
                }
            } catch (Error error) {
                // Errors pass through unchanged, while any other throwable from the bootstrap is
                // wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Only a handle taking a Lookup first and at least two parameters is accepted, and
                // its result is then cast through identity for the class in args[2].
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is. Otherwise the exception kind picks the
            // error subclass, with IncompatibleClassChangeError as the fallback, and the original
            // cause is attached.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            } else {
                LinkageError out = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    out = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    out = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    out = new NoSuchFieldError(error.getMessage());
                }

                ((LinkageError)out).initCause(error.getCause() == null ? error : error.getCause());
                return (LinkageError)out;
                            }
        }

        /**
         * This uses the same erased-cast throw as rethrow to propagate whatever invoking the call
         * site throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
                        }
                    }
                    }
