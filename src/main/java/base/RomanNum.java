package base;

/**
 * Roman page numbers (i to mmmcmxcix), read in either case and written in lower case.
 */
public final class RomanNum
{
  private static final int[]    VALUES  = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
  private static final String[] NUMERALS = { "m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv", "i" };

  private RomanNum() {}

  /**
   * True for a well-formed Roman number from 1 to 3999 in any case, e.g. "iv" or "XII";
   * false for null, "", "IIII" or "A3".
   */
  public static boolean isRomanNum(String s)
  {
    if (s == null || s.length() == 0) return false;
    // Each part of the pattern may be empty, so "" would match; that is why the length check comes
    // first. Thousands, hundreds, tens and units come in this order, so "vx" and "iiii" fail.
    return s.toLowerCase().matches("m{0,3}(cm|cd|d?c{0,3})(xc|xl|l?x{0,3})(ix|iv|v?i{0,3})");
  }

  /**
   * The value of a Roman number in any case, e.g. "xiv" gives 14; -1 if it is none.
   */
  public static int romanToArab(String s)
  {
    if (!isRomanNum(s)) return -1;
    String r = s.toLowerCase();
    int res = 0;
    int pos = 0;
    for (int i = 0; i < NUMERALS.length; i++) {
      // Greedy from the largest numeral. Two-letter forms come before their single letters, e.g.
      // "xiv": x gives 10, then iv gives 4, for a total of 14.
      while (r.startsWith(NUMERALS[i], pos)) {
        res += VALUES[i];
        pos += NUMERALS[i].length();
      }
    }
    return res;
  }

  /**
   * The lower-case Roman number of 1 to 3999, e.g. 14 gives "xiv"; other values give their
   * Arabic digits.
   */
  public static String arabToRoman(int num)
  {
    // e.g. 0 gives "0" and 4000 gives "4000".
    if (num < 1 || num > 3999) return "" + num;
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < VALUES.length; i++) {
      while (num >= VALUES[i]) {
        buf.append(NUMERALS[i]);
        num -= VALUES[i];
      }
    }
    return buf.toString();
  }
}
