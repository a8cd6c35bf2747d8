/*
 * Unit tests of Flatplan built directly in memory: creating it from a page count or a page range,
 * assigning items to slots and removing them, resolving a loaded reference against an item list,
 * and numbering inserted slots. Each test builds its own plan through the plan helper, so no state
 * is shared between tests. The slots are reached through search by index and searchPage by page.
 */
package tordano;

import static org.junit.Assert.*;

import dradanix.ANfileStatusType;
import dradanix.ANstatus;

import lists.ANitemList;

import objects.ANitemObject;

import org.junit.Test;

/** The flatplan editor's slots: creation, assignment, removal, pagina. */
public class FlatplanTest {

  private static final String SERVER = "testserver";   // only the key of the content type cache
  private static final String LANG = "English";

  /**
   * A plan with the given number of pages and otherwise fixed arguments.
   */
  private static Flatplan plan(int pages) {
    return new Flatplan(SERVER, LANG, "parent", "plan", "Plan", -1, pages, 0, false);
  }

  @Test
  public void createdWithPagesOrPageRange() {
    Flatplan fp = plan(8);
    assertEquals(8, fp.size());
    // Eight pages give five tiles: the first page alone on the right, then pairs 1-2, 3-4 and 5-6,
    // then page 7 alone.
    assertEquals(5, fp.tilessize());
    FlatplanTile first = fp.tilesget(0);
    assertNull(first.getLeft());
    assertSame(fp.search(0), first.getRight());

    Flatplan ranged = new Flatplan(SERVER, LANG, "parent", "plan", "Plan", -1, "1-4,9-12", 0, false);
    assertEquals(8, ranged.size());
    // With "1-4,9-12" the slot indices follow the page numbers, so indices 0-3 and 8-11 exist and
    // index 4 does not.
    assertNull(ranged.search(4));
    assertEquals(8, ranged.search(8).getIndex());
    assertTrue(ranged.isIneinandergesteckt());
    assertEquals(6, ranged.tilessize());
  }

  @Test
  public void itemAssignedAndRemovedAgain() {
    Flatplan fp = plan(4);
    ANitemObject item = new ANitemObject("dir", "pool", "pool/p3.pdf", "p3.pdf", 0, 7);
    item.setSelected();
    assertTrue(fp.setAssignment(2, item, "pool", "pool/p3.pdf"));
    FlatplanObject slot = fp.search(2);
    assertSame(item, slot.getAssignment());
    // The test expects that the item is selected beforehand but that the slot it lands on is not
    // selected.
    assertFalse(slot.selected());
    assertEquals(1, fp.usedPages());
    // The last constructor argument, 7, is the value that hasItem looks for.
    assertTrue(fp.hasItem(7));

    fp.delAssignment(2);
    assertNull(slot.getAssignment());
    assertFalse(slot.hasAssignment());
    assertEquals(0, fp.usedPages());
  }

  @Test
  public void itemInFlatplanOkayStatusStaysAssigned() {
    Flatplan fp = plan(4);
    ANitemObject item = new ANitemObject("dir", "pool", "pool/p1.pdf", "p1.pdf", 0, 1);
    item.setStatus(new ANstatus(ANfileStatusType.getInstance(), ANfileStatusType.FLATPLAN_OK));
    fp.setAssignment(1, item, "pool", "pool/p1.pdf");
    // Clearing all assignments with false leaves an item whose status is FLATPLAN_OK on its slot.
    fp.delAllAssignment(false);
    assertSame(item, fp.search(1).getAssignment());
  }

  @Test
  public void loadedReferenceFindsItsItemInTheList() {
    Flatplan fp = plan(4);
    // A loaded reference marks the slot as assigned, but there is no item object yet until an item
    // list is given.
    fp.initAssignment(3, -1, null, "4", "pool", "pool/p4.pdf", 0, false, "3", false);
    assertTrue(fp.search(3).hasAssignment());
    assertNull(fp.search(3).getAssignment());

    ANitemList list = new ANitemList(ANitemList.NOSORT);
    ANitemObject item = new ANitemObject("dir", "pool", "pool/p4.pdf", "p4.pdf", 0, 4);
    list.add(item);
    // Setting the list resolves the reference by its pool path to the matching item.
    fp.setItemlist(list);
    assertSame(item, fp.search(3).getAssignment());
    assertSame(fp.search(3), fp.searchPage(4));
  }

  @Test
  public void insertedSlotsGetRomanPagina() {
    Flatplan fp = plan(4);
    fp.insertSlots(1, 2, 0, true, 1);           // arabic paginas 1..6 for all slots
    assertEquals("1", fp.search(0).getPagina());
    fp.insertSlots(1, 2, 0, false, 2);          // two roman slots before, old paginas kept
    assertEquals("i", fp.search(0).getPagina());
    assertEquals("ii", fp.search(1).getPagina());
    assertTrue(fp.search(1).isRomanNum());
    assertEquals("1", fp.search(2).getPagina());
    // Once pages 1 and 2 carry roman paginas, the range "1-2,3" is shown as "i-ii,1".
    assertEquals("i-ii,1", fp.rangeStringToPgNumString("1-2,3"));
  }
}
