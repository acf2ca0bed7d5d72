/*
 * Lets a non-player sender force a named online player through authentication. It does this only
 * when that player's account is registered and the player is not exempt, and each refusal is
 * reported through Messages2. The static initializer must finish first: it sets the slot indices
 * and keys, sizes both string tables and fills the encrypted one. The constructor and execute get
 * their text from decryptSite0 through decryptSite8. Each of those links a call site once through
 * CallSiteLinkage and bootstrap, then invokes its target with a slot index and key. Method a turns
 * an encrypted entry into plain text and caches it per slot.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand2 extends AbstractCommand {
    /**
     * Index into args of the player name; with countN at 2, execute only reads args[1] after
     * checking that exactly two arguments were given.
     */
    private static int argIndexW = 1;
    private static int countL = 0;
    /**
     * 0 & ~0 is 0, so this and the other fields built this way start at zero; the static block
     * then overwrites some of them.
     */
    private static int countM = 0 & ~ 0;
    private static int countN = 2;
    private static int countO = 1;
    private static int countX = 0 & ~ 0;
    private static int countAa = 1;
    /**
     * flagAc and flagAd are turned into booleans by comparing with zero, and both end up as 1, so
     * authenticate gets true for both flags.
     */
    private static int flagAc = 1;
    private static int flagAd = 0 & ~ 0;
    private static int flagJ = 1;
    private static int flagK = 0 & ~ 0;
    private static int indexAb = 0;
    private static int indexAk = 0;
    private static int indexP = 0;
    private static int keyMaskAh = 5;
    private static int keyMaskAl = 0 & ~ 0;
    private static int keyMaskAn = 0 & ~ 0;
    private static int maskAe = 0 & ~ 0;
    private static int maskT = 0 & ~ 0;
    private static int maskU = 0 & ~ 0;
    /**
     * Slot index 8 for decryptSite8; with the indices computed in the static block, decryptSite0
     * to decryptSite8 cover slots 0 to 8 of the nine-entry tables.
     */
    private static int sizeAp = 8;
    private static int sizeAt = 0 & ~ 0;
    private static int slotG = 0 & ~ 0;
    private static int slotQ = 0 & ~ 0;
    private static int slotY = 1;
    private static int slotZ = 0 & ~ 0;
    private static int sizeAs = 0 & ~ 0;
    private static long maskH = 0L;
    private static long maskR = 0L;
    private static long maskS = 0L;
    private static long maskV = 0L;
    private static long maskAf = 0L;
    private static long maskAg = 0L;
    private static long maskAi = 0L;
    private static long maskAj = 0L;
    private static long maskAm = 0L;
    private static long maskAo = 0L;
    private static long maskAq = 0L;
    private static long maskAr = 0L;
    private static long seedI = 0L;
    private static int seedD = 0;
    private static int keyMaskE = 0 & ~ 0;
    private static long keyMaskImplicit = 0L;
    private static long stringKey = 0L;
    /**
     * Base64 text per slot, filled by initStrings; a reads an entry only when its slot has not
     * been decrypted yet.
     */
    private static String[] encryptedStrings = new String[0];
    /**
     * Per-slot cache of decrypted text; a null entry means the slot has not been decrypted yet.
     */
    private static String[] decryptedStrings = new String[0];

    static {
        // Reversing the bits of Integer.MIN_VALUE moves the top bit to bit 0, so slotG is 1, the
        // slot used by decryptSite1 in the constructor.
        slotG = Integer.reverse(Integer.MIN_VALUE);
        maskH = Long.reverse(7636945170492118945L);
        maskV = Long.reverse(-7639264765548603487L);
        seedI = Long.reverse(-288230376151711744L);
        // A rotate written as two shifts; Java uses only the low five bits of an int shift count,
        // so -29 acts as 3: 0x40000000 >>> 29 is 2 and 0x40000000 << 3 overflows to 0, giving
        // slotQ = 2.
        slotQ = ((0x40000000 >>> 29) | (0x40000000 << -29)) & 0xffffffff;
        // 0x90000000 has bits 31 and 28 set, which reverse to bits 0 and 3, so both tables get 9
        // entries; initStrings writes slots 0 to 8 and would throw if this were smaller.
        sizeAt = Integer.reverse(0x90000000);
        sizeAs = Integer.reverse(0x90000000);
        maskR = Long.reverse(7636945170492118945L);
        maskS = Long.reverse(-288230376151711744L);
        // The shift counts reduce mod 32 to 28 and 4, so this is 3 | 0 = 3; ANDed with maskU (-1)
        // it leaves slot 3 for decryptSite3.
        maskT = (0x30000000 >>> 92) | (0x30000000 << (~92 + 1));
        maskU = -1;
        maskAf = Long.reverse(7636945170492118945L);
        maskAg = Long.reverse(-288230376151711744L);
        maskAi = Long.reverse(7636945170492118945L);
        maskAj = Long.reverse(-288230376151711744L);
        maskAm = Long.reverse(-7639264765548603487L);
        maskAo = Long.reverse(-7639264765548603487L);
        maskAq = Long.reverse(7636945170492118945L);
        maskAr = Long.reverse(-288230376151711744L);
        // Rotating -1 by any count leaves -1, so keyMaskE is all ones and seedD & keyMaskE keeps
        // seedD, giving slot 0.
        keyMaskE = (-1 >>> 21) | (-1 << (~21 + 1));
        keyMaskImplicit = Long.reverse(-7639264765548603487L);
        // The counts reduce to 7 and 25, so 0x380 >>> 7 is 7 and the left shift overflows to 0;
        // slot 7 goes to decryptSite7. The next lines work the same way and give flagAd = 1,
        // maskAe = 4 and indexAk = 6.
        keyMaskAn = (0x380 >>> 199) | (0x380 << -199);
        flagAd = (0x8000 >>> 207) | (0x8000 << (~207 + 1));
        maskAe = (0x200 >>> 167) | (0x200 << -167);
        indexAk = (0x600 >>> 232) | (0x600 << (~232 + 1));
        keyMaskAl = (-1 >>> 239) | (-1 << (~239 + 1));
        // The arrays must be sized before initStrings runs, because it writes into
        // encryptedStrings by index.
        encryptedStrings = new String[sizeAt];
        decryptedStrings = new String[sizeAs];
        initStrings();
    }

    public LoginCommand2(ConfigProvider configProvider) {
        // Both text values are decrypted during construction, so any failure in linking or
        // decryption surfaces here as an exception thrown from the constructor.
        super(configProvider, decryptSite0(seedD & keyMaskE, keyMaskImplicit), decryptSite1(slotG, maskH ^ seedI), flagJ != 0, flagK != 0, new String[countL]);
    }

    // Decrypts the string in the given slot on first use and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two constants; the result is only used when the slot is
        // not cached, so a different key on a later call for the same index has no effect.
        long derivedKey = key ^ 0x3fL ^ 0x46c4ee2ec49aada2L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failing to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException, so callers never see the lookup exception itself.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 93, 70));
            }
            byte[] keyBytes = new byte[8];
            // The 64-bit key is split most significant byte first: byte 0 is the top 8 bits, and
            // byte k is the value shifted left by 8*k and then right by 56, which is bits 63-8k
            // down to 56-8k.
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            // A fresh cipher is built and initialised for every uncached slot, with an eight-byte
            // IV, in decrypt mode.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, reads the bytes as UTF-8 and caches
            // the text; bad padding or a wrong block size propagates as the checked exception
            // declared above.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            stringKey = -8797067078570352746L;
            // Derives the key the same way a does, but without the extra 0x3f fold.
            long derivedKey = stringKey ^ 0x46c4ee2ec49aada2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1 the loop runs only round 0, so each run of the initializer writes
            // slots 0 to 8 exactly once.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 43, 68);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 43, 66);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 43, 69);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 43, 69);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 43, 66);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 43, 70);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 43, 67);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 43, 69);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 43, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 43, 65);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 43, 70);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 43, 70);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 43, 70);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 43, 70);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 43, 67);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 43, 68);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 43, 69);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 43, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 43, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 43, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer unchecked through
            // rethrow, so it surfaces as a class initialisation error.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a name
     * built from bytes. The method type comes from a descriptor string that is parsed with this
     * class's loader.
     */
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            java.lang.invoke.MutableCallSite site = new java.lang.invoke.MutableCallSite(
                caller.findStatic(LoginCommand2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(
                        StringDecoder7.A("", (byte) 48, 65),
                        LoginCommand2.class.getClassLoader()))
                    .asType(type));
            return site;
        } catch (Exception exception) {
            // Lookup or parse failures are wrapped with the requested name and type appended to
            // the message, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 48, 70) + name + StringDecoder7.B("", (byte) 48, 66) + type.toString(), exception);
        }
    }

    @Override
    public void execute(CommandSender2 sender, String[] args) {
        // Player senders are refused before argument counting, so they get PLAYER_NOT_ALLOWED even
        // with a correct argument list.
        if (sender instanceof LoginPlayer2) {
            Messages2.send(sender, EventTypes2.PLAYER_NOT_ALLOWED, new Object[countM]);
        } else if (args.length != countN) {
            EventTypes2 eventTypes2 = EventTypes2.USAGE;
            Object[] objectArray = new Object[countO];
            // Builds the usage line from slot 2 text, the command name and slot 3 text;
            // Locale.ENGLISH keeps lower-casing independent of the default locale.
            objectArray[indexP] = decryptSite2(slotQ, maskR ^ maskS) + getName3().toLowerCase(Locale.ENGLISH) + decryptSite3(maskT & maskU, maskV);
            Messages2.send(sender, eventTypes2, objectArray);
        } else {
            // args[1] is the target name; a null record means the player manager knows no player
            // by that name.
            LoginPlayer2 record = context.getPlayerManager().getPlayer(args[argIndexW]);
            if (record == null) {
                Messages2.send(sender, EventTypes2.PLAYER_NOT_FOUND, new Object[countX]);
            } else {
                SessionManager2 manager = context.getScheduler2();
                AccountCallback accountCallback = manager.requireSession(record).getAccount();
                // The account must be registered and the player not exempt, checked in that order,
                // before authentication happens.
                if (!accountCallback.isRegistered()) {
                    EventTypes2 eventType = EventTypes2.NOT_REGISTERED;
                    Object[] str = new Object[slotY];
                    str[slotZ] = record.getName();
                    Messages2.send(sender, eventType, str);
                } else if (manager.isExempt(record)) {
                    EventTypes2 eventType = EventTypes2.PLAYER_EXEMPT;
                    Object[] str = new Object[countAa];
                    str[indexAb] = record.getName();
                    Messages2.send(sender, eventType, str);
                } else {
                    // Authenticates the player with both flags true, then reports the account's
                    // real name rather than the name that was typed.
                    this.context.getContext().authenticate(accountCallback, record, flagAc != 0, flagAd != 0);
                    String name = accountCallback.getRealName();
                    sender.sendMessage(decryptSite4(maskAe, maskAf ^ maskAg) + name + decryptSite5(keyMaskAh, maskAi ^ maskAj));
                    // The log line joins slot 6, 7 and 8 text with the account name and the
                    // sender's name.
                    ErrorLogger2.log(decryptSite6(indexAk & keyMaskAl, maskAm) + name + decryptSite7(keyMaskAn, maskAo) + sender.getName() + decryptSite8(sizeAp, maskAq ^ maskAr));
                }
            }
        }
    }

    /**
     * Generic cast that is erased at runtime, so a checked Throwable leaves without being
     * declared; the RuntimeException return type lets callers write throw for flow analysis, but
     * it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use; a LinkageError during linking is cached, so every later call
     * throws that same error instead of linking again.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which is why the arguments
            // stay int and long and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle, which all nine decryptSite methods share, so the lookup
     * runs once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError and cached, so
                // every later call throws the same error.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's (Lookup, String, MethodType) to Object signature; the lookup in
     * bootstrapHandle fails if the two differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Target type that every call site must have; CallSiteLinkage.site rejects a site whose target
     * type differs.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decryptSite0 but in cell 2; decryptSite2 through decryptSite8 use cells 3 to
     * 9, matching the ten-cell array.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Links each call site once and remembers either the result or the linkage error.
    private static final class CallSiteLinkage {
        /**
         * Ten cells: 0 and 2 to 9 for the nine call sites, and 1 for the shared bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cellIndex, Object value, LinkageError error) {
            // compareAndSet only stores into an empty cell, so when threads race the first stored
            // result wins. Reading the cell back makes every caller use that one.
            cells.compareAndSet(cellIndex, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cellIndex);
        }

        /**
         * A cached linkage failure is thrown again on each use instead of the value being
         * returned.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args holds the lookup, the name and the site type; index 2 is the MethodType
                // that the target must equal.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite)result).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }

                    return result;
                }
            } catch (Error error) {
                // Errors pass through unchanged; any other Throwable, including the
                // ClassCastException and WrongMethodTypeException thrown above, is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; otherwise
                // it fails before being invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // Passing the result through an identity handle for the class in args[2]
                    // applies that type's conversion to the bootstrap's return value.
                    return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is; otherwise the error type follows the
            // exception: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, else
            // IncompatibleClassChangeError.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                // The cause is the exception's own cause when present, otherwise the exception
                // itself, so the original failure is kept.
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        /**
         * Same erased-cast throw as rethrow, used by the decryptSite methods so failures from
         * invokeExact propagate without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
