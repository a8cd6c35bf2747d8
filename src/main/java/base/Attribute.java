/*
 * Holds one name/value pair whose value is kept as text, together with a type code that decides
 * how encode writes it back out. The typed constructors turn ints, longs and booleans into text,
 * while the single-string constructor parses a `name = value;` line as read by DataIO. The
 * getValueAs methods convert the stored text back on demand, and encode produces the line that
 * DataIO.writeAttribute stores.
 */
package base;

public class Attribute {
    /**
     * Type codes: only STR_TYPE makes encode wrap the value in double quotes, and UNDEF_TYPE marks
     * a line that could not be parsed.
     */
    private static final int UNDEF_TYPE = -1;
    private static final int INT_TYPE  = 0;
    private static final int STR_TYPE = 1;
    private static final int BOOL_TYPE = 2;
    private static final int LONG_TYPE = 3;
    
    private String attribute;
    private String value;
    private int type;
    
    public Attribute(String attribute, String value) {
        this.attribute = attribute;
        this.value = value;
        this.type = STR_TYPE;
    }
    
    public Attribute(String attribute, int value) {
        this.attribute = attribute;
        this.value = value+"";
        this.type = INT_TYPE;
    }  

    public Attribute(String attribute, long value) {
        this.attribute = attribute;
        this.value = value+"";
        this.type = LONG_TYPE;
    }  

    public Attribute(String attribute, boolean value) {
        this.attribute = attribute;
        if(value) {
            this.value = "true";
        } else {
            this.value = "false";
        }
        this.type = BOOL_TYPE;
    }

    /**
     * Parses a line such as `speed = "fast";`: text before the first '=' becomes the name, and
     * text after it, trimmed and cut at the last ';', becomes the value, giving speed and "fast"
     * with its quotes kept. Because split drops trailing empty pieces, `speed=` or a line without
     * '=' yields fewer than two parts and an empty, undefined attribute.
     */
    public Attribute(String str) {
       String attributeStr = "";
       String valueTmp = "";
       String splittedLine[] = str.trim().split("=");
       
       if(splittedLine.length < 2) {
          attribute = "";
          value = "";
          type = UNDEF_TYPE;
          return;
       }
       attributeStr = splittedLine[0];
       
       if (splittedLine.length > 1 && splittedLine[1].length() > 0) {
               String trimmed = splittedLine[1].trim();
               if(trimmed.length() > 0) {
                   if(trimmed.lastIndexOf(";") >= 0) {
                       valueTmp = trimmed.substring(0, trimmed.lastIndexOf(";"));
                   } else {
                       valueTmp = trimmed;
                   }
           }
       }
       attribute = attributeStr.trim();
       value = valueTmp.trim(); 
       type = STR_TYPE;
    }
    
    /**
     * Drops a leading double quote and everything from the last double quote on, so "fast" becomes
     * fast, while an unquoted value comes back whole.
     */
    private String handleString(String text) {
        int startinx = 0;
        if (text.length() > 0) {
            if (text.charAt(0) == '"') {
                startinx = 1;
            }
            if (text.lastIndexOf("\"") >= 0) {
                return text.substring(startinx, text.lastIndexOf("\""));
            } else {
                return text.substring(startinx);                
            }
        }
        return text;
    }

    @Override
    public Attribute clone() {
        // The string constructor always sets STR_TYPE, so the original type is copied back
        // afterwards; otherwise an int attribute would gain quotes on encode.
        Attribute copy = new Attribute(attribute, value);
        copy.type = this.type;
        return copy;
    }

    public boolean isEmpty() {
        return attribute.equals("");
    }

    /**
     * True for a failed parse and also for any attribute with an empty name, such as the
     * blank-line marker that DataIO returns.
     */
    public boolean isUndef() {
        return (type == UNDEF_TYPE) || (isEmpty());
    } 

    public String attribute() {
        return this.attribute;
    }
    
    public String value() {
        return this.value;
    }

    public boolean equalAttribute(Attribute to) {
        return attribute().equals(to.attribute());
    }

    /**
     * Ignores letter case, unlike equalAttribute, which compares names exactly.
     */
    public boolean is(String attributeName) {
        return attribute.equalsIgnoreCase(attributeName);
    }    

    public String getValueAsStr() {
        return handleString(this.value);
    }

    /**
     * Parses the raw stored text, so a non-numeric or quoted value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getValueAsInt() {
        return Integer.parseInt( this.value);
    } 
    
    public long getValueAsLong() {
        return Long.parseLong( this.value);
    } 
    
    /**
     * Any value other than true in some letter case, including an empty one, reads as false.
     */
    public boolean getValueAsBool() {
        return this.value.equalsIgnoreCase("true");
    }

    /**
     * Example: Attribute("speed", 5) gives `speed = 5;` and Attribute("name", "x") gives `name =
     * "x";`, while a nameless attribute gives an empty string.
     */
    public String encode() {
        if(attribute.equals("")) {
            return "";
        }
        if(type == STR_TYPE) {
            return this.attribute + " = " + (char) 34 + this.value + (char) 34 + ";";
        } else {
            return this.attribute + " = " + this.value + ";";
        }
    }

    @Override
    public String toString() {
        return "Attribute " + this.attribute +"="+ this.value;
    }
}
