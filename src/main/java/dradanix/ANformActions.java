package dradanix;

import base.ANlogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class ANformActions extends ArrayList {
    private static final String sectionN = "ANformActions";

    private void debug(String msg) {
        ANlogger.debug("ANformActions: " + msg);
    }

    private void debugl(String msg) {
        ANlogger.debug_low("ANformActions: " + msg);
    }

    //************* Konstruktor-Methodes ******************/
    public ANformActions() {
    }

    /********************************* public methodes  ****************************/

    /***
     * Methode, die eine moegliche Aktion in die Liste einfuegt
     * @param name String: Name der Aktion aus dem HTTP-Request
     * @param actionId int: ID der Aktion
     ***/
    public void register(String name, int actionId) {
        // Registers with an empty value; the real value is filled in when a match is returned.
        this.add(new ANformAction(actionId, name, ""));
    }

    /*****************************  internal methodes  **************************/

    /***
     * Hilfsfunktion, die aus einem Request-Parameter den Value herausliest
     * (Wenn Aufbau dann Namen="Commandname"value)
     * @param request, HttpServletRequest : Request-Parameter
     * @param baseName, String: Name des Kommandos
     * @return String : Wert
     ***/
    private String getValueFromParamName(HttpServletRequest request, String baseName) {
        Enumeration e = request.getParameterNames();
        String name, rest;
        // alle Request-Parameter durchlaufen
        while (e.hasMoreElements()) {
            name = (String) e.nextElement();
            // Returns the suffix of the first parameter name with this prefix. Parameter
            // enumeration order is not defined, so with several matches any one may win. An exact
            // match gives "".
            if (name != null && name.startsWith(baseName)) {
                rest = name.substring(baseName.length());
                return rest;
            }
        }

        return null;   // sonst nix gefunden
    }

    /***
     * Hilfsfunktion, die aus einem Image-Submit den Request-Parameter suchen
     * Bsp: kommandoname.y
     * @param request, HttpServletRequest : Request-Parameter
     * @return String mit Name des Kommandos oder null
     ***/
    private String searchForImageInputAction(HttpServletRequest request, boolean quiet) {
        Enumeration e = request.getParameterNames();
        String name;
        String basename;
        int pos;
        // alle Request-Parameter durchlaufen
        while (e.hasMoreElements()) {
            name = (String) e.nextElement();
            // Image submit buttons send "name.x" and "name.y"; ".y" is checked first, then ".x",
            // and the text before it is the command name.
            pos = name.lastIndexOf(".y");                  // Endung .y suchen  (kommt von image)
            if (pos > -1) {                                 // Ende gefunden ?
                basename = name.substring(0, pos);      // dann den Teilstring  vornedran zurueckgeben
                if (!quiet) debugl("searchForImageInputAction: found baseName=" + basename);
                return basename;
            } else if ((pos = name.lastIndexOf(".x")) > -1) { // falls achse wechsel
                basename = name.substring(0, pos);          // dann den Teilstring  vornedran zurueckgeben
                if (!quiet) debugl("searchForImageInputAction: found baseName=" + basename);
                return basename;
            }
        }

        return null;   // sonst nix gefunden
    }

    /***
     * Hilfsfunktion, die aus einem Namen die Action sucht
     * @return ANformAction
     ***/
    private ANformAction searchName(String name) {
        Iterator it = this.iterator();
        ANformAction item;

        while (it.hasNext()) {
            item = (ANformAction) it.next();
            if ((item.name()).equals(name)) return item;
        }
        return null;
    }

    /*********************************** public Functions ********************************************/

    private String stripNameFromNameWithValue(String name) {

        // Keeps everything before the last '*'. Example: "del*" gives "del".
        return name.substring(0, name.lastIndexOf("*"));
    }

    private String stripCoordFromName(String name) {
        if (name == null) return null;

        // Example: "42.x" gives "42". Names without a coordinate come back unchanged, and null
        // stays null.
        if (name.lastIndexOf(".y") > -1)
            return name.substring(0, name.lastIndexOf(".y"));
        else if (name.lastIndexOf(".x") > -1)
            return name.substring(0, name.lastIndexOf(".x"));
        else
            return name;
    }


    /***
     * Methode, die die von 'aussen' kommende Aktion als mapped mit dem id, als String
     * und sonstigen information zurueckgibt
     * @param request, HttpServletRequest : Request mit Aktionstext+-Nummer
     * @param quiet, boolean : wenn true dann keine Debuginformation
     * @return ANformAction : die Aktion
     ***/
    public ANformAction getAction(HttpServletRequest request, boolean quiet) {
        ANformAction regAction = null;
        String
                param = "",
                basename,
                value;

        // Iterieren ueber alle bekannten Aktionen
        Iterator it = this.iterator();
        // Registration order decides priority: the first registered action that matches wins.
        while (it.hasNext()) {
            regAction = (ANformAction) it.next();

            // diese Aktion als moeglichen Request-Parameter verwenden  '*' als Platzhalter fuer den Wert
            // falls Parametername mit Wert
            if (regAction.hasValueInNameSpec()) {
                basename = stripNameFromNameWithValue(regAction.name());
                value = getValueFromParamName(request, basename);

                // entferne Koordinate (.x oder .y)
                value = stripCoordFromName(value);
                // An empty suffix still counts as a match, because only null means no parameter
                // was found.
                if (value != null) {
                    if (!quiet)
                        debug("getAction: returning action=" + regAction.name() + ", value=" + value + "...");

                    return new ANformAction(regAction.id(), regAction.name(), value);
                }
            } else  // falls Parametername gleich Aktion
            {
                param = request.getParameter(regAction.name());
                // A parameter that is present but empty does not select the action.
                if (param != null && !param.equals("")) {
                    if (!quiet)
                        debug("getAction: returning action=" + regAction.name() + ", value=" + param + "...");

                    return new ANformAction(regAction.id(), regAction.name(), param);
                }
            }
        }

        // Nix gefunden, vielleicht Image Action ?
        param = searchForImageInputAction(request, quiet);
        if (param != null && !param.equals("")) {
            regAction = searchName(param);
            if (regAction != null) {
                if (!quiet)
                    debug("getAction: returning action=" + regAction.name() + ", value=" + param + "...");

                return new ANformAction(regAction.id(), regAction.name(), param);
            }
        }

        // Action nicht gefunden  -> null
        return null;
    }

    /***
     * Methode, die die von 'aussen' kommende Aktion als mapped mit dem id, als String
     * und sonstigen information zurueckgibt
     * @param request, HttpServletRequest : Request mit Aktionstext+-Nummer
     * @param parameter, name des Parameters, in dem der Aktionsstring steht
     * @return ANformAction : die Aktion
     ***/
    public ANformAction findAction(HttpServletRequest request, String parameter, boolean quiet) {
        ANformAction regAction = null;
        String
                param = "",
                basename = "",
                value = "";

        if (!quiet) debug("findAction: looking for parameter '" + parameter + "'...");

        param = request.getParameter(parameter);

        if (!quiet) debug("findAction: ...found param=" + param);

        if (param != null && param.length() > 0) {

            // Iterieren ueber alle bekannten Aktionen
            if (!quiet) debug("findAction: found action=" + param + "...");

            Iterator it = this.iterator();
            while (it.hasNext()) {
                regAction = (ANformAction) it.next();

                // diese Aktion als moeglichen Request-Parameter verwenden  '*' als Platzhalter fuer den Wert
                // falls Parametername mit Wert
                if (regAction.hasValueInNameSpec()) {
                    basename = stripNameFromNameWithValue(regAction.name());
                    if (!quiet) debugl("findAction: basename=" + basename);

                    // The prefix must start at position 0 of the parameter value. Example: spec
                    // "del*" with param "del42.x" gives value "42".
                    if (param.indexOf(basename) == 0) {
                        value = param.substring(basename.length());
                        // entferne Koordinate (.x oder .y)
                        value = stripCoordFromName(value);
                        if (!quiet) debugl("findAction: value=" + value);

                        if (value != null) {
                            if (!quiet)
                                debug("findAction: returning action=" + regAction.name() + ", value=" + value + "...");

                            return new ANformAction(regAction.id(), regAction.name(), value);
                        }
                    }
                } else  // falls Parametername gleich Aktion
                {
                    String name = param;
                    String addinfo = null;
                    // "name:info" is split at the first ':'. Example: "save:3" gives name "save"
                    // and addinfo "3".
                    if (param.indexOf(":") >= 0) {
                        name = param.substring(0, param.indexOf(":"));
                        addinfo = param.substring(param.indexOf(":") + 1);
                    }

                    value = name;

                    // Also matches a registered name that itself contains ':', by comparing
                    // against the whole param.
                    if ((name.length() > 0 && name.equals(regAction.name()))
                            || (regAction.name().equals(param))) {
                        debug("findAction: name=" + regAction.name() + ", value=" + value + ", addinfo=" + addinfo);
                        return new ANformAction(regAction.id(), regAction.name(), value, addinfo);
                    }
                }
            }
        }

        // Action nicht gefunden  -> null
        return null;
    }

    /***
     * Methode, die die von 'aussen' kommende Aktion als mapped mit dem id, als String
     * und sonstigen information zurueckgibt
     * @param request, HttpServletRequest : Request mit Aktionstext+-Nummer
     * @param quiet, boolean : wenn true keine Debugmessages
     * @return ANformAction : die Aktion
     ***/
    public ANformAction findAction(HttpServletRequest request, boolean quiet) {
        // Defaults to reading the request parameter named "action".
        return findAction(request, "action", quiet);
    }

}
