package lists;

import static org.junit.Assert.*;

import objects.ANpageObject;

import org.junit.Test;

/** An order's item list reports the range of its page numbers. */
public class ANpageListTest {

  @Test
  public void firstAndLastPageNumbers() {
    ANpageList list = new ANpageList(-1);
    int[] pages = {5, 2, 9};
    for (int i = 0; i < pages.length; i++) {
      ANpageObject page = new ANpageObject("dir", "order", 0, "p" + i, "p" + i + ".pdf", null, 0, 1);
      page.setPageNum(pages[i]);
      list.add(page);
    }
    assertEquals(2, list.getFirstNumber());
    assertEquals(9, list.getLastNumber());
  }
}
