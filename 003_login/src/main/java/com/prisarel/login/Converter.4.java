package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Every method below follows one pattern that differs only in its slot number and name string.
 * Each method owns one slot in CallSiteLinker.cells, and its slot is always one more than the
 * number in its name. The slots here run from 5 to 38 with no repeats, so a new method needs a
 * slot that none of these use. If two methods shared a slot, the second would silently reuse the
 * site linked by the first.
 */
public class Converter {

  // Each method links its call site on first use, caches the result in its slot and invokes the target.
  private static String linkedText4(int kidx, long iargv) {
    // This reads slot 5, which matches the 5 passed to keep below. The two numbers must stay
    // equal, or the lookup would miss and the method would link again on every call.
    CallSiteLinker cell = CallSiteLinker.cells.get(5);
    if (cell == null) {
      try {
        // MethodHandles.lookup() is caller-sensitive, so the bootstrap receives access rights for
        // Converter itself. If this code moved to another class, the bootstrap would see that
        // class's access instead. The name string is passed to the bootstrap as it stands. Other
        // methods pass the same name but keep their own slot and site.
        cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        // A LinkageError from linking is handed to keep with a null site instead of being thrown
        // here. The call still returns a non-null cell, so execution goes on to cell.get() below.
        // Any other exception from site() propagates without keep being called, so the slot is
        // left as it was and the next call links again.
        cell = CallSiteLinker.keep(5, null, lf);
      }
    }
    try {
      // invokeExact needs the call's static type to match the target exactly: int and long in,
      // String out. The (String) cast and the int/long parameters are part of that type. Widening
      // a parameter, dropping the cast or casting to Object gives a different type, and the call
      // then fails with WrongMethodTypeException. kidx and iargv reach the target unchanged.
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      // invokeExact declares Throwable, so this catch lets the method compile without a throws
      // clause. The throw keyword lets the compiler see that no path falls out of the method
      // without a return. Whatever pass(t) returns is what callers receive.
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText5(int kidx, long iargv) {
    // Slot 6 and the 6 passed to keep must stay equal, as with every method in this class.
    CallSiteLinker cell = CallSiteLinker.cells.get(6);
    if (cell == null) {
      try {
        // This uses the same name string as slot 5 but links a separate site into slot 6. The two
        // methods therefore never share a target through the cache.
        cell = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(6, null, lf);
      }
    }
    try {
      // Same exact-type rule as every invokeExact here: changing (int, long) or the String cast
      // breaks the match with the linked target.
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText6(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(7);
    if (cell == null) {
      try {
        // Slot 7 is linked with a name different from slots 5 and 6. Keeping the name and slot
        // together matters when copying this block for a new method.
        cell = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e83", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(7, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText7(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(8);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e86", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(8, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText8(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(9);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e89", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(9, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText9(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(10);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e8c", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(10, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText10(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(11);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e8f", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(11, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText11(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(12);
    if (cell == null) {
      try {
        // This name string also appears on slots 5, 6 and 18, but slot 12 holds its own site. A
        // failure cached in another slot does not affect this one.
        cell = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(12, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText12(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(13);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e83", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(13, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText13(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(14);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e86", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(14, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText14(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(15);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e89", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(15, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText15(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(16);
    if (cell == null) {
      try {
        // Slot 16 is the only slot in this class linked with this name. A copied block that kept
        // this string but changed the slot would link a second, independent site for it.
        cell = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e92", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(16, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText16(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(17);
    if (cell == null) {
      try {
        // Slot 17 is also the only slot in this class using its name.
        cell = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e95", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(17, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText17(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(18);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        // If linking fails, slot 18 keeps only its own LinkageError. The other slots that use the
        // same name still link on their own first call.
        cell = CallSiteLinker.keep(18, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText18(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(19);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(19, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText19(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(20);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(20, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText20(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(21);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e83", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(21, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText21(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(22);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e86", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(22, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText22(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(23);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e89", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(23, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText23(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(24);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(24, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText24(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(25);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e83", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(25, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText25(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(26);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(26, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText26(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(27);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e83", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(27, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText27(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(28);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e86", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(28, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText28(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(29);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e89", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(29, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText29(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(30);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e8c", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(30, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText30(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(31);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e8f", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(31, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText31(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(32);
    if (cell == null) {
      try {
        // Slot 32 shares its name with slot 16. The two are linked and cached separately, and each
        // links on its own first call.
        cell = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e92", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(32, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText32(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(33);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(33, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText33(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(34);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(34, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText34(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(35);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e83", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(35, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText35(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(36);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(36, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText36(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(37);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(37, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText37(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(38);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e83", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(38, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      // Slot 38 is the highest slot used in this class. A method added after this one would take
      // slot 39, keeping the rule that the slot is one more than the number in the name.
      throw CallSiteLinker.pass(t);
    }
  }

}
