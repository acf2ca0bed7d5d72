package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.List;

/**
 * Command handler that only acts for a PlayerSender given exactly expectedArgCount arguments. Any
 * other argument count prints a usage block. A recognised option is handed to the plugin
 * scheduler; any other option gets a single reply line.
 */
public class StringCompletionTable extends BaseCommand {

   static int text30Id;
   static int text29Id;
   static long text34KeyA;
   static long text15Key;
   static int text18Id;
   static int text26IdA;
   static int text34Id;
   static int text35IdB;
   static int text32Id;
   static long text16KeyB;
   static long text16KeyA;
   static int text23Id;
   static int text36Id;
   static long text34KeyB;
   static int text19IdB;
   static int text31Id;
   static long text32KeyA;
   static int text27Id;
   static long text30KeyA;
   static long text20KeyA;
   static int text37Id;
   static int formatArgCount;
   static long text23Key;
   static long text32KeyB;
   static long text29KeyA;
   static long text35Key;
   static long text36KeyB;
   static final List<String> entryList;
   static long text37Key;
   static int text26IdB;
   static int text22IdA;
   static long text33KeyA;
   static long text36KeyA;
   static long text18KeyB;
   static int text20Id;
   static int text19IdA;
   static int text22IdB;
   static int text16Id;
   static long text29KeyB;
   static int optionIndex;
   static long text31Key;
   static long text38KeyB;
   static long text17Key;
   static long text25KeyA;
   static long text24KeyA;
   static long text24KeyB;
   static int asyncFlag;
   static long text19Key;
   static int text15Id;
   static int text25Id;
   static long text27KeyB;
   static long text20KeyB;
   static int text35IdA;
   static long text28KeyA;
   static int text24Id;
   static long text38KeyA;
   static long text26Key;
   static long text22Key;
   static long text27KeyA;
   static long text21Key;
   static int text33Id;
   static int text38Id;
   static long text18KeyA;
   static int text28Id;
   static long text28KeyB;
   static long text33KeyB;
   static long text25KeyB;
   static int text21Id;
   static long text30KeyB;
   static int expectedArgCount;
   static int text17Id;

   @Override
   public void execute(Nameable sender, String[] args) {
      // Non-player senders get only the ONLY_PLAYERS message, and none of the argument checks
      // below run for them.
      if (!(sender instanceof PlayerSender)) {
         // The format arguments are an array of formatArgCount null elements, so its size follows
         // that static field rather than a literal.
         sender.add(Messages.format(LanguageKeys.ONLY_PLAYERS, new Object[formatArgCount]));
         return;
      }
      // Any count other than expectedArgCount prints usage and returns, so args[optionIndex] below
      // is read only when the length matches. That read also needs optionIndex < expectedArgCount,
      // or it throws ArrayIndexOutOfBoundsException.
      if (args.length != expectedArgCount) {
         // The lowercased command name is spliced between the prefix and suffix of each of the
         // four usage lines.
         String label = getName().toLowerCase();
         // The usage block goes out in a fixed order: this header, four command lines, then the
         // closing line sent before the return.
         sender.add(resolveText15(text15Id, text15Key));
         StringBuilder firstLine = new StringBuilder().append(resolveText17(text17Id, text17Key)).append(label)
               .append(resolveText16(text16Id, text16KeyA ^ text16KeyB));
         String firstEnding;
         // isAllowed() is called again for each usage line, so the four endings are chosen by four
         // separate calls, not one shared result.
         if (isAllowed()) {
            firstEnding = resolveText18(text18Id, text18KeyA ^ text18KeyB);
            "".length();
            if ((0xbb ^ 0xbe) <= 0) {
               return;
            }
         } else {
            firstEnding = resolveText19(text19IdA & text19IdB, text19Key);
         }
         sender.add(String.valueOf(firstLine.append(firstEnding)));
         StringBuilder secondLine = new StringBuilder().append(resolveText21(text21Id, text21Key)).append(label)
               .append(resolveText20(text20Id, text20KeyA ^ text20KeyB));
         String secondEnding;
         if (isAllowed()) {
            secondEnding = resolveText22(text22IdA & text22IdB, text22Key);
            "".length();
            if (((0x13 ^ 0x42 ^ (0x34 ^ 0x7d)) & (0x9c ^ 0x92 ^ (0x88 ^ 0x9e)
                  ^ -ShiftedText.decode("\u00d5", (byte) 27, 65).length()))
                  >= (9 + 62 - 7 + 64 ^ 59 + 70 - 71 + 74)) {
               return;
            }
         } else {
            secondEnding = resolveText23(text23Id, text23Key);
         }
         sender.add(String.valueOf(secondLine.append(secondEnding)));
         StringBuilder thirdLine = new StringBuilder().append(resolveText25(text25Id, text25KeyA ^ text25KeyB))
               .append(label).append(resolveText24(text24Id, text24KeyA ^ text24KeyB));
         String thirdEnding;
         if (isAllowed()) {
            thirdEnding = resolveText26(text26IdA & text26IdB, text26Key);
            "".length();
            if (-MaskedText.decode("\u04f7", (byte) 27, 70).length()
                  == ((0x15 ^ 0x4c) & ~(0x9f ^ 0xc6))) {
               return;
            }
         } else {
            thirdEnding = resolveText27(text27Id, text27KeyA ^ text27KeyB);
         }
         sender.add(String.valueOf(thirdLine.append(thirdEnding)));
         StringBuilder fourthLine = new StringBuilder().append(resolveText29(text29Id, text29KeyA ^ text29KeyB)).append(label)
               .append(resolveText28(text28Id, text28KeyA ^ text28KeyB));
         String fourthEnding;
         if (isAllowed()) {
            fourthEnding = resolveText30(text30Id, text30KeyA ^ text30KeyB);
            "".length();
            if (ScrambledText.decode("\u00d5\u00d6\u00d7", (byte) 27, 66).length() <= 0) {
               return;
            }
         } else {
            fourthEnding = resolveText31(text31Id, text31Key);
         }
         sender.add(String.valueOf(fourthLine.append(fourthEnding)));
         sender.add(resolveText32(text32Id, text32KeyA ^ text32KeyB));
         return;
      }
      // toLowerCase() uses the default locale, so the comparisons below are case-insensitive only
      // for resolved values that are already lowercase in that locale.
      String option = args[optionIndex].toLowerCase();
      // The option must equal one of four resolved values. Anything else gets one reply, chosen by
      // isAllowed(), and nothing is scheduled.
      if (!option.equals(resolveText33(text33Id, text33KeyA ^ text33KeyB))
            && !option.equals(resolveText34(text34Id, text34KeyA ^ text34KeyB))
            && !option.equals(resolveText35(text35IdA & text35IdB, text35Key))
            && !option.equals(resolveText36(text36Id, text36KeyA ^ text36KeyB))) {
         String reply;
         if (isAllowed()) {
            reply = resolveText37(text37Id, text37Key);
            "".length();
            if (((0x3f ^ 0xb) & ~(0xbc ^ 0x88))
                  >= MixedText.decode("\u0426", (byte) 27, 67).length()) {
               return;
            }
         } else {
            reply = resolveText38(text38Id, text38KeyA ^ text38KeyB);
         }
         sender.add(reply);
         return;
      }
      // applyOption runs through the plugin scheduler, not inline, and any nonzero asyncFlag
      // passes true. The lambda captures option and sender, so execute returns before the option
      // is applied.
      plugin.getScheduler().run(asyncFlag != 0, () -> applyOption(option, sender));
      "".length();
   }

   /**
    * Lets any Throwable, checked or not, leave a method that declares none. The cast to T is
    * erased at runtime, so t is thrown unchanged.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

  // Resolves a string constant through a lazily linked call site.
  private static String resolveText0(int id, long key) {
     // Each resolver has its own slot in CallSiteLinkage.cells. Slot 1 belongs to bootstrapHandle,
     // so resolveText0 uses slot 0 and resolveTextN for N >= 1 uses slot N + 1; for example,
     // resolveText13 uses slot 14. Two resolvers must never share a slot.
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
     // This check and the keep call are not under a lock, so two threads arriving together can
     // both take this branch.
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "-1563149261", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           // A LinkageError is stored with keep instead of being thrown here, so a failed link is
           // handed to keep along with a null site.
           linkage = CallSiteLinkage.keep(0, null, error);
        }
     }

     try {
        // invokeExact requires the call to match the target type exactly, (int, long) returning
        // String, which is why the result is cast straight to String. Any other argument or result
        // type throws WrongMethodTypeException.
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        // Every Throwable from the call, checked or not, goes through CallSiteLinkage.pass and is
        // thrown as its result.
        throw CallSiteLinkage.pass(throwable);
     }
  }

  /**
   * Looks up the static method named "_1749059972" in this class, using bootstrapType, and keeps
   * the handle in slot 1 for all resolvers.
   */
  private static MethodHandle bootstrapHandle() {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringCompletionTable.class, "_1749059972", StringCompletionTable.bootstrapType()), null);
        } catch (ReflectiveOperationException exception) {
           // ReflectiveOperationException is checked, so it is first converted by
           // CallSiteLinkage.failure before being stored. A LinkageError is stored as it is.
           linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(1, null, error);
        }
     }

     return (MethodHandle) linkage.get();
  }

  /**
   * The parameters follow the usual invokedynamic bootstrap shape: caller Lookup, name, and site
   * MethodType. The result is declared as Object, not CallSite.
   */
  private static MethodType bootstrapType() {
     Class<?>[] params = new Class<?>[3];
     params[0] = MethodHandles.Lookup.class;
     params[1] = String.class;
     params[2] = MethodType.class;
     return MethodType.methodType(Object.class, params);
  }

  /**
   * This type must stay (int, long) returning String, because every resolveTextN calls invokeExact
   * with exactly that signature.
   */
  private static MethodType siteType() {
     Class<?>[] params = new Class<?>[2];
     params[0] = int.class;
     params[1] = long.class;
     return MethodType.methodType(String.class, params);
  }

  /**
   * Uses slot 2, not 1, because slot 1 holds the bootstrap handle.
   */
  private static String resolveText1(int id, long key) {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "-872666559", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(2, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText2(int id, long key) {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "1158269207", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(3, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText3(int id, long key) {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "-444830658", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(4, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText4(int id, long key) {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "1215096927", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(5, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText5(int id, long key) {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "131147191", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(6, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText6(int id, long key) {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "1517289302", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(7, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText7(int id, long key) {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "-1309263968", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(8, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText8(int id, long key) {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "653791797", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(9, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText9(int id, long key) {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "1266549252", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(10, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText10(int id, long key) {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "2056298113", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(11, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText11(int id, long key) {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "991126010", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(12, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText12(int id, long key) {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "1604727846", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(13, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText13(int id, long key) {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "983373348", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(14, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }
}
