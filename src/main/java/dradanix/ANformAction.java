/*
 * Value object for one form action, made of a numeric id, a name, a value and optional additional
 * info; only the value can change after construction.
 */
package dradanix;

public class ANformAction {
    private int id = -1;
    private String name = null;
    private String value = null;
    private String addinfo = null;

    public ANformAction(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.addinfo = null;
    }

    public ANformAction(int id, String name, String value, String addinfo) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.addinfo = addinfo;
    }

    //*************** public methods ***************//
    public void setValue(String value) {
        this.value = value;
    }


    //********************* public properties *****************//
    public int id() {
        return id;
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }

    public String addinfo() {
        return addinfo;
    }

    /**
     * A '*' anywhere in the name marks a name that carries its value inside it; the name must be
     * non-null here.
     */
    public boolean hasValueInNameSpec() {
        return (name.lastIndexOf("*") > -1);
    }

    //************* Miscellaneous **************

    public String toString() {
        // Example: id 3, name "save" and value "x" give save[3]=x, addinfo=null.
        return name + "[" + id + "]=" + value + ", addinfo=" + addinfo;
    }
}
