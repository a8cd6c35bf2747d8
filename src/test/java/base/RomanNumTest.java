package base;

import static org.junit.Assert.*;

import org.junit.Test;

/** Roman page numbers are read in either case and written back; other strings are no Roman numbers. */
public class RomanNumTest {

  @Test
  public void bothWays() {
    assertTrue(RomanNum.isRomanNum("xiv"));
    // Both lower and upper case are read.
    assertEquals(14, RomanNum.romanToArab("xiv"));
    assertEquals(1994, RomanNum.romanToArab("MCMXCIV"));
    // Written in lower case.
    assertEquals("xiv", RomanNum.arabToRoman(14));
    assertEquals(1994, RomanNum.romanToArab(RomanNum.arabToRoman(1994)));
  }

  @Test
  public void invalidString() {
    assertFalse(RomanNum.isRomanNum("A3"));
    // Four equal symbols in a row are rejected, even though each one is a Roman letter.
    assertFalse(RomanNum.isRomanNum("IIII"));
    // romanToArab gives -1 for a string that is no Roman number.
    assertEquals(-1, RomanNum.romanToArab("A3"));
  }
}
