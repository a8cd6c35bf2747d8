/*
 * Builds a menu through the ANmenu calls on an ANmenuYUI and inspects the HTML that toHtml
 * returns. The first test checks that items opened between openSubmenu and closeSubmenu appear as
 * a nested list after the submenu's link. The second test expects no output at all when a submenu
 * is left open before closeMenu.
 */
package menu;

import static org.junit.Assert.*;

import org.junit.Test;

/** A menu built as ANtopic builds the flatplan menus renders through ANmenuYUI as nested lists. */
public class ANmenuYUITest {

  @Test
  public void submenuRendersAsNestedListWithIds() {
    ANmenu menu = new ANmenuYUI();
    menu.openMenu("mymenubarid");
    menu.menuItem("tordano@reread", null, "reload16x16.png", "Reload");
    menu.openSubmenu("File", null);
    menu.menuItem("tordano@file-save", "Save");
    menu.menuItem("tordano@file-close", "Close");
    menu.closeSubmenu();
    menu.closeMenu();
    String html = menu.toHtml();

    assertTrue(html.contains("<div id=\"mymenubarid\">"));
    // The positions are compared in order: the plain item comes first, then the "File" link, then
    // its own list holding Save and Close.
    int sub  = html.indexOf(">File</a>");
    int ul   = html.indexOf("<ul>", sub);
    int save = html.indexOf("myid=\"tordano@file-save\"");
    int end  = html.indexOf("</ul>", ul);
    assertTrue(sub > html.indexOf("myid=\"tordano@reread\""));
    assertTrue(sub < ul && ul < save && save < html.indexOf("myid=\"tordano@file-close\"")
               && html.indexOf("myid=\"tordano@file-close\"") < end);
    assertTrue(html.contains("href=\"#tordano@file-save\""));
  }

  @Test
  public void unclosedSubmenuRendersNothing() {
    ANmenu menu = new ANmenuYUI();
    menu.openMenu("mymenubarid");
    menu.openSubmenu("File", null);
    menu.menuItem("tordano@file-save", "Save");
    menu.closeMenu();
    // Without closeSubmenu the nesting is unbalanced, and the expected result is then an empty
    // string rather than partial HTML.
    assertEquals("", menu.toHtml());
  }
}
