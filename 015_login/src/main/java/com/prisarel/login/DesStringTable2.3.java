package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;

public class DesStringTable2 {

    /**
     * Reads three values from store and returns them in an array. The first matching key wins, and
     * the last branch falls back to the message and candidate keys. Array length and slot
     * positions come from separate CallSiteStrings2 fields in each branch, so the branches may
     * place first, second and third differently.
     */
    public static String[] parseEntries(EncryptedFileStore store) {
        String first;
        String second;
        String third;
        String message;
        if (store.containsKey2(decrypt0(CallSiteStrings2.decrypt0Index,
                CallSiteStrings2.decrypt0KeyBits ^ CallSiteStrings2.decrypt0KeyMask))) {
            // When the first key is present, first is always joined from four parts: decoded text,
            // a stored value, decoded text and another stored value. If a lookup returns null,
            // StringBuilder appends the letters "null" in its place.
            first = String.valueOf(new StringBuilder()
                    .append(decrypt4(CallSiteStrings2.decrypt4Index,
                    CallSiteStrings2.decrypt4KeyBits ^ CallSiteStrings2.decrypt4KeyMask))
                    .append(store.getStringOrNull(decrypt3(CallSiteStrings2.decrypt3Index,
                    CallSiteStrings2.decrypt3KeyBits ^ CallSiteStrings2.decrypt3KeyMask)))
                    .append(decrypt2(CallSiteStrings2.decrypt2Index,
                    CallSiteStrings2.decrypt2KeyBits ^ CallSiteStrings2.decrypt2KeyMask))
                    .append(store.getStringOrNull(decrypt1(CallSiteStrings2.decrypt1IndexBits
                    & CallSiteStrings2.decrypt1IndexMask, CallSiteStrings2.decrypt1Key))));
            second = store.getStringOrNull(decrypt5(CallSiteStrings2.decrypt5Index,
                    CallSiteStrings2.decrypt5Key));
            third = store.getStringOrNull(decrypt6(CallSiteStrings2.decrypt6Index,
                    CallSiteStrings2.decrypt6KeyBits ^ CallSiteStrings2.decrypt6KeyMask));
            // All three values are read before any is checked, so the checks see first in its
            // final joined form.
            ArgumentChecker.check(decrypt7(CallSiteStrings2.decrypt7IndexBits
                    & CallSiteStrings2.decrypt7IndexMask, CallSiteStrings2.decrypt7Key), first);
            ArgumentChecker.check(decrypt8(CallSiteStrings2.decrypt8Index,
                    CallSiteStrings2.decrypt8KeyBits ^ CallSiteStrings2.decrypt8KeyMask), second);
            ArgumentChecker.check(decrypt9(CallSiteStrings2.decrypt9Index,
                    CallSiteStrings2.decrypt9Key), third);
            String[] arr = new String[CallSiteStrings2.firstResultLength];
            arr[CallSiteStrings2.firstResultSlotFirst] = first;
            arr[CallSiteStrings2.firstResultSlotSecond] = second;
            arr[CallSiteStrings2.firstResultSlotThird] = third;
            return arr;
        } else if (store.containsKey2(decrypt10(CallSiteStrings2.decrypt10IndexBits
                & CallSiteStrings2.decrypt10IndexMask, CallSiteStrings2.decrypt10Key))) {
            first = store.getStringOrNull(decrypt11(CallSiteStrings2.decrypt11Index,
                    CallSiteStrings2.decrypt11KeyBits ^ CallSiteStrings2.decrypt11KeyMask));
            // A null first is left null and goes to the checker unchanged. A value equal to the
            // sentinel, ignoring case, is also kept raw. Anything else is replaced by the
            // four-part join.
            if (first != null && !first.equalsIgnoreCase(decrypt12(CallSiteStrings2.decrypt12Index,
                    CallSiteStrings2.decrypt12KeyBits ^ CallSiteStrings2.decrypt12KeyMask))) {
                first = String.valueOf(new StringBuilder()
                        .append(decrypt16(CallSiteStrings2.decrypt16Index,
                        CallSiteStrings2.decrypt16Key))
                        .append(store.getStringOrNull(decrypt15(CallSiteStrings2.decrypt15Index,
                        CallSiteStrings2.decrypt15Key)))
                        .append(decrypt14(CallSiteStrings2.decrypt14Index,
                        CallSiteStrings2.decrypt14Key))
                        .append(store.getStringOrNull(decrypt13(CallSiteStrings2.decrypt13Index,
                        CallSiteStrings2.decrypt13KeyBits ^ CallSiteStrings2.decrypt13KeyMask))));
            }
            second = store.getStringOrNull(decrypt17(CallSiteStrings2.decrypt17Index,
                    CallSiteStrings2.decrypt17Key));
            third = store.getStringOrNull(decrypt18(CallSiteStrings2.decrypt18IndexBits
                    & CallSiteStrings2.decrypt18IndexMask, CallSiteStrings2.decrypt18Key));
            ArgumentChecker.check(decrypt19(CallSiteStrings2.decrypt19IndexBits
                    & CallSiteStrings2.decrypt19IndexMask, CallSiteStrings2.decrypt19Key), first);
            ArgumentChecker.check(decrypt20(CallSiteStrings2.decrypt20IndexBits
                    & CallSiteStrings2.decrypt20IndexMask, CallSiteStrings2.decrypt20Key), second);
            ArgumentChecker.check(decrypt21(CallSiteStrings2.decrypt21Index,
                    CallSiteStrings2.decrypt21KeyBits ^ CallSiteStrings2.decrypt21KeyMask), third);
            String[] arr2 = new String[CallSiteStrings2.secondResultLength];
            arr2[CallSiteStrings2.secondResultSlotFirst] = first;
            arr2[CallSiteStrings2.secondResultSlotSecond] = second;
            arr2[CallSiteStrings2.secondResultSlotThird] = third;
            return arr2;
        } else {
            message = store.getStringOrNull(decrypt22(CallSiteStrings2.decrypt22Index,
                    CallSiteStrings2.decrypt22Key));
            // With no message, a second key is tried. This block always returns, so the message
            // handling below never sees null.
            if (message == null) {
                String candidate = store.getStringOrNull(decrypt23(CallSiteStrings2.decrypt23Index,
                        CallSiteStrings2.decrypt23Key));
                // A candidate is taken as it stands only when it is non-null and differs from a
                // decoded sentinel, ignoring case. A null candidate or one equal to the sentinel
                // falls through to the four-part join.
                if (candidate != null && !candidate.equalsIgnoreCase(decrypt24(CallSiteStrings2.decrypt24Index,
                        CallSiteStrings2.decrypt24Key))) {
                    first = candidate;
                    "".length();
                    // Opaque predicate: never true when the decoded string has length 1
                    if (((0xa4 ^ 0xc0 ^ (0xe0 ^ 0x98)) & (0x7d ^ 0x23 ^ (0x20 ^ 0x62)
                            ^ -PredicateStringDecoder.decode("\u00d3", (byte) 26, 66)
                            .length())) != 0) {
                        return null;
                    }
                } else {
                    first = String.valueOf(new StringBuilder()
                            .append(decrypt28(CallSiteStrings2.decrypt28Index,
                            CallSiteStrings2.decrypt28Key))
                            .append(store.getStringOrNull(decrypt27(CallSiteStrings2.decrypt27IndexBits
                            & CallSiteStrings2.decrypt27IndexMask, CallSiteStrings2.decrypt27Key)))
                            .append(decrypt26(CallSiteStrings2.decrypt26Index,
                            CallSiteStrings2.decrypt26KeyBits ^ CallSiteStrings2.decrypt26KeyMask))
                            .append(store.getStringOrNull(decrypt25(CallSiteStrings2.decrypt25Index,
                            CallSiteStrings2.decrypt25KeyBits ^ CallSiteStrings2.decrypt25KeyMask))));
                }
                second = store.getStringOrNull(decrypt29(CallSiteStrings2.decrypt29Index,
                        CallSiteStrings2.decrypt29KeyBits ^ CallSiteStrings2.decrypt29KeyMask));
                third = store.getStringOrNull(decrypt30(CallSiteStrings2.decrypt30Index,
                        CallSiteStrings2.decrypt30Key));
                ArgumentChecker.check(decrypt31(CallSiteStrings2.decrypt31Index,
                        CallSiteStrings2.decrypt31KeyBits ^ CallSiteStrings2.decrypt31KeyMask), first);
                ArgumentChecker.check(decrypt32(CallSiteStrings2.decrypt32Index,
                        CallSiteStrings2.decrypt32KeyBits ^ CallSiteStrings2.decrypt32KeyMask), second);
                ArgumentChecker.check(decrypt33(CallSiteStrings2.decrypt33Index,
                        CallSiteStrings2.decrypt33KeyBits ^ CallSiteStrings2.decrypt33KeyMask), third);
                String[] arr3 = new String[CallSiteStrings2.thirdResultLength];
                arr3[CallSiteStrings2.thirdResultSlotFirst] = first;
                arr3[CallSiteStrings2.thirdResultSlotSecond] = second;
                arr3[CallSiteStrings2.thirdResultSlotThird] = third;
                return arr3;
            }
            // Every path through the null-message block returns, so message is non-null here. It
            // is used as it stands only when it differs from a decoded sentinel, ignoring case,
            // and starts with a decoded prefix. Otherwise first is built from four pieces.
            if (!message.equalsIgnoreCase(decrypt34(CallSiteStrings2.decrypt34Index,
                    CallSiteStrings2.decrypt34Key))
                    && message.startsWith(decrypt35(CallSiteStrings2.decrypt35Index,
                    CallSiteStrings2.decrypt35KeyBits ^ CallSiteStrings2.decrypt35KeyMask))) {
                first = message;
                "".length();
                if ((0x9c ^ 0x98) < 0) {
                    return null;
                }
            } else {
                first = String.valueOf(new StringBuilder()
                        .append(decrypt39(CallSiteStrings2.decrypt39IndexBits
                        & CallSiteStrings2.decrypt39IndexMask, CallSiteStrings2.decrypt39Key))
                        .append(store.getStringOrNull(decrypt38(CallSiteStrings2.decrypt38Index,
                        CallSiteStrings2.decrypt38KeyBits ^ CallSiteStrings2.decrypt38KeyMask)))
                        .append(decrypt37(CallSiteStrings2.decrypt37Index,
                        CallSiteStrings2.decrypt37Key))
                        .append(store.getStringOrNull(decrypt36(CallSiteStrings2.decrypt36Index,
                        CallSiteStrings2.decrypt36KeyBits ^ CallSiteStrings2.decrypt36KeyMask))));
            }
            second = store.getStringOrNull(decrypt40(CallSiteStrings2.decrypt40Index,
                    CallSiteStrings2.decrypt40Key));
            third = store.getStringOrNull(decrypt41(CallSiteStrings2.decrypt41Index,
                    CallSiteStrings2.decrypt41KeyBits ^ CallSiteStrings2.decrypt41KeyMask));
            ArgumentChecker.check(decrypt42(CallSiteStrings2.decrypt42Index,
                    CallSiteStrings2.decrypt42KeyBits ^ CallSiteStrings2.decrypt42KeyMask), first);
            ArgumentChecker.check(decrypt43(CallSiteStrings2.decrypt43Index,
                    CallSiteStrings2.decrypt43Key), second);
            ArgumentChecker.check(decrypt44(CallSiteStrings2.decrypt44IndexBits
                    & CallSiteStrings2.decrypt44IndexMask, CallSiteStrings2.decrypt44Key), third);
            String[] arr4 = new String[CallSiteStrings2.fourthResultLength];
            arr4[CallSiteStrings2.fourthResultSlotFirst] = first;
            arr4[CallSiteStrings2.fourthResultSlotSecond] = second;
            arr4[CallSiteStrings2.fourthResultSlotThird] = third;
            return arr4;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Links to a static method of CallSiteStrings2 whose name and descriptor are decoded
            // at run time. The descriptor is resolved with CallSiteStrings2's class loader, and
            // asType adapts the target to the type the caller requested. A MutableCallSite lets
            // the target be replaced later.
            return new MutableCallSite(caller.findStatic(CallSiteStrings2.class,
                    StringDecoder102.decode("\u0476\u047f\u047c\u047e\u047c\u047e\u047f\u0485\u0480\u0485",
                    (byte) 48, 68),
                    MethodType.fromMethodDescriptorString(StringDecoderD.decode("\u0107\u0129\u012b\u010b\u012f\u014e\u0146\u015c\u0148\u0117\u0155\u014b\u0159\u0153\u011c\u0141\u0163\u0162\u015a\u0160\u015a\u012f",
                    (byte) 48, 66), CallSiteStrings2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is rethrown unchecked with the requested name and
            // type in the message, keeping the original cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoderP.decode("\u04a8\u04b5\u04b4\u0477\u04b7\u04b3\u04ae\u04b7\u04c2\u04b1\u047e\u04bc\u04c0\u04b9\u04bc\u04c2\u0484\u0817\u0809\u07f8\u081e\u07ed\u081f\u07f7\u0813\u0498",
                    (byte) 48, 68)).append(name)
                    .append(StringDecoder08.decode("\u0526", (byte) 48, 69))
                    .append(type.toString())), e);
        }
    }

    // Links the call site on first use and caches it (or the linkage error) in slot 0
    private static String decrypt0(int index, long msgId) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1109306868", siteType()),
                        null);
            } catch (LinkageError failure) {
                linked = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the call-site type to match exactly. The int and long arguments
            // and the String cast must stay in step with siteType(). Widening either argument or
            // dropping the cast fails with WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, msgId);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Slot 1 holds this handle and slot 0 holds the linked site in decrypt0. The two
                // must not share a slot.
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CallSiteStrings2.class, "_980918990", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // A reflective failure is passed through failure() before it is cached, while a
                // LinkageError is cached as thrown.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure2) {
                linked = CallSiteCache.keep(1, null, failure2);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match the (Lookup, String, MethodType)Object shape of the target method, or
        // findStatic throws NoSuchMethodException.
        Class<?>[] clsArr = new Class[3];
        clsArr[0] = MethodHandles.Lookup.class;
        clsArr[1] = String.class;
        clsArr[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArr);
    }

    private static MethodType siteType() {
        // Matches the (int, long) parameters of decrypt0 and the exact call made in it.
        Class<?>[] clsArr = new Class[2];
        clsArr[0] = Integer.TYPE;
        clsArr[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArr);
    }
}
