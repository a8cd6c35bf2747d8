package dradanix;

import static org.junit.Assert.*;

import objects.ANdoubleObject;
import objects.ANitemObject;

import org.junit.Test;

/** A double page carries the more urgent annotation status of its two pages. */
public class ANannoStatusTest {

  private static ANitemObject page(String id, int annostatus) {
    ANitemObject obj = new ANitemObject("dir", "order", id, id + ".pdf", 1, 0);
    obj.setStatus(new ANfileStatus(ANfileStatusType.getInstance(), ANfileStatusType.OKAY));
    // A negative value leaves the page without an annotation status.
    if (annostatus >= 0) obj.setAnnoStatus(new ANannoStatus(annostatus));
    return obj;
  }

  @Test
  public void joinKeepsTheMoreUrgentState() {
    // new before in work before note before ready before none
    assertEquals(1, new ANdoubleObject(page("a", 3), page("b", 1)).getAnnoStatus().getValue());
    assertEquals(2, new ANdoubleObject(page("a", 2), page("b", 5)).getAnnoStatus().getValue());
    assertEquals(5, new ANdoubleObject(page("a", 3), page("b", 5)).getAnnoStatus().getValue());
    // a page without annotation status leaves the other's
    assertEquals(3, new ANdoubleObject(page("a", -1), page("b", 3)).getAnnoStatus().getValue());
  }
}
