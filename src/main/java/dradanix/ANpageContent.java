/*
 * Pairs a page content code with the ANcontentType that describes it; the display name, colour,
 * count and help texts are all looked up in that type by the current value.
 */
package dradanix;

import base.LanguageBundle;

import java.io.Serializable;

public class ANpageContent implements Serializable {
    private static final String sectionN = "ANpageContent";

    private ANcontentType type = null;
    private int value = -1;

    //****************  Constructor ********************
    public ANpageContent(ANcontentType type, int value) {
        this.type = type;
        this.value = value;
    }

    private String getMsg(String lang, String msgID) {
        return LanguageBundle.getMsg(lang, sectionN, msgID);
    }

    /***
     * Instanz kopieren
     * @return ANpageContent : Kopie
     ***/
    public ANpageContent copy() {
        // The copy shares the same type object; only the int value is independent.
        return (new ANpageContent(type, value));   // Typ wird uebernommen, nicht kopiert
    }

    /***
     * Methode um zwei INhalte logisch zusammenzufuegen (ohne Wirkung)
     * @param tojoin ANpageContent
     ***/
    public void join(ANpageContent tojoin) {
    }

    //***************  simple Set/Get Methods ****************/

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public ANcontentType getType() {
        return type;
    }

    /**
     * Delegates to the type with the current value; this lookup and the other type lookups need a
     * non-null type.
     */
    public int getCount() {
        return type.getCount(value);
    }

    public String getDispName(String lang) {
        return type.getDispName(lang, value);
    }

    public String getBubbleHelp(String lang) {
        // The help text is the localised label for the key pageContentType, then an equals sign,
        // then the display name.
        return getMsg(lang, "pageContentType") + "=" + getDispName(lang);
    }

    public String getDispColor() {
        return type.getDispColor(value);
    }

    public String getDispColor(int value) {
        return type.getDispColor(value);
    }

    public String getIconBubbleHelp(String lang) {
        return getDispName(lang);
    }


    public String toString() {
        // An empty language string is passed to the display-name lookup.
        return getDispName("") + " of (" + type + ")";
    }
}
