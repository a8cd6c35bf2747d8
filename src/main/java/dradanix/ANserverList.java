/*
 * Keeps an ordered list of ANserverObj server definitions and resolves list-wide settings from
 * them. One entry can be marked as master through setMaster, and master() falls back to the first
 * entry when none was marked, so on a non-empty list the setters always have a target. Most
 * getters take the master's value first, then the first active entry that has a value, and return
 * "" or -1 when none has one. The debug, profiling, logging and network-only flags read only the
 * master. Iteration uses first() and next(), which walk by list position.
 */
package dradanix;

import java.util.ArrayList;

public class ANserverList extends ArrayList {

    /**
     * The explicitly chosen master; while it is null, master() uses the first entry instead.
     */
    private ANserverObj master = null;

    public ANserverList() {
        super();
        master = null;
    }

    /**
     * Resets the flag on every entry so that only one entry stays marked after setMaster.
     */
    private void clearMaster() {
        for (ANserverObj srv = first(); srv != null; srv = next(srv)) {
            srv.setMaster(false);
        }
    }

    /**
     * The order matters: clearMaster also resets the given object if it is already in the list, so
     * its flag is set only afterwards.
     */
    public void setMaster(ANserverObj master) {
        this.master = master;
        clearMaster();
        this.master.setMaster();
    }

    public ANserverObj master() {
        // Returns null only when no master was set and the list is empty.
        if (master == null) {
            return first();
        } else {
            return master;
        }
    }

    public boolean hasDefinedMaster() {
        // False when master() is merely the first entry by fallback.
        return (master != null);
    }

    /*
     * Liefert die Sprache, geht bei Nichtangabe bei der Master-Sprache bei erstbester
     * aktiver Serverdefinition die dort eingestellte Sprache zurück
     */
    public String getLanguage() {
        // An empty string counts as unset; for example, a master with "" followed by an inactive
        // "en" and an active "de" yields "de".
        if (!master().getLanguage().equals("")) {
            return master().getLanguage();
        }
        for (ANserverObj obj = first(); obj != null; obj = next(obj)) {
            if (obj.getActive() && !obj.getLanguage().equals("")) {
                return obj.getLanguage();
            }
        }
        return "";
    }

    /**
     * Writes to master(), so without a defined master this changes the first entry; the other
     * setters behave the same way.
     */
    public void setLanguage(String language) {
        master().setLanguage(language);
    }



    /*
     * Autorefreshintervall in Sekunden, -1 wenn nirgends angegeben
     */
    public int getAutoRefreshInterval() {
        // 0 counts as a set interval; only negative values fall through to the next server.
        if (master().getAutoRefreshInterval() >= 0) {
            return master().getAutoRefreshInterval();
        }
        for (ANserverObj obj = first(); obj != null; obj = next(obj)) {
            if (obj.getActive()  && (obj.getAutoRefreshInterval() >= 0)) {
                return obj.getAutoRefreshInterval();
            }
        }
        return -1;
    }

    public void setAutoRefreshInterval(int secs) {
        master().setAutoRefreshInterval(secs);
    }


    /*
     * E-Mail-Adresse des Master-Servers
     */
    public String getEMail() {
        return master().getEMail();
    }

    public String getEMail(String forHost) {
        // Matches the host name case-sensitively, unlike search, and ignores the active flag;
        // returns "" when no entry matches.
        for (ANserverObj obj = first(); obj != null; obj = next(obj)) {
            if (obj.getServerName().equals(forHost)) {
                return obj.getEMail();
            }
        }
        return "";
    }

    public void setEMail(String email) {
        master().setEMail(email);
    }

    /*
     * Absenderangabe des Masters, sonst des ersten aktiven Servers mit Angabe
     */
    public String getReplacementFrom() {
        if (!master().getReplacementFrom().equals("")) {
            return master().getReplacementFrom();
        }
        for (ANserverObj obj = first(); obj != null; obj = next(obj)) {
            if (obj.getActive() && !obj.getReplacementFrom().equals("")) {
                return obj.getReplacementFrom();
            }
        }
        return "";
    }

    public void setReplacementFrom(String replacementfrom) {
        master().setReplacementFrom(replacementfrom);
    }



    /*
     * Dateiname des Login-Logos
     */
    public String getLoginLogo() {
        if (!master().getLoginLogo().equals("")) {
            return master().getLoginLogo();
        }
        for (ANserverObj obj = first(); obj != null; obj = next(obj)) {
            if (obj.getActive() && !obj.getLoginLogo().equals("")) {
                return obj.getLoginLogo();
            }
        }
        return "";
    }

    public void setLoginLogo(String loginLogo) {
        master().setLoginLogo(loginLogo);
    }

    /*
     * Dies ist der Logoname des kleinen Logos auf dem Login-Mask
     */
    public String getLoginMiniLogo() {
        if (master().getLoginMiniLogo().length() > 0) {
            return master().getLoginMiniLogo();
        }
        for (ANserverObj obj = first(); obj != null; obj = next(obj)) {
            if (obj.getActive() && (obj.getLoginMiniLogo().length() > 0)) {
                return obj.getLoginMiniLogo();
            }
        }
        return "";
    }

    public void setLoginMiniLogo(String loginMiniLogo) {
        master().setLoginMiniLogo(loginMiniLogo);
    }


    /*
     * Dies ist der Logoname des Hintergundbildes auf dem Login-Mask
     */
    public String getLoginBackgroundLogo() {
        if (master().getLoginBackgroundLogo().length() > 0) {
            return master().getLoginBackgroundLogo();
        }
        for (ANserverObj obj = first(); obj != null; obj = next(obj)) {
            if (obj.getActive() && (obj.getLoginBackgroundLogo().length() > 0)) {
                return obj.getLoginBackgroundLogo();
            }
        }
        return "";
    }

    public void setLoginBackgroundLogo(String loginBackgroundLogo) {
        master().setLoginBackgroundLogo(loginBackgroundLogo);
    }


    /*
     * Dies ist der Logoname des Kundenlogos
     */
    public String getCustomerLogo() {
        if (!master().getCustomerLogo().equals("")) {
            return master().getCustomerLogo();
        }
        for (ANserverObj obj = first(); obj != null; obj = next(obj)) {
            if (obj.getActive() && !obj.getCustomerLogo().equals("")) {
                return obj.getCustomerLogo();
            }
        }
        return "";
    }

    public void setCustomerLogo(String customerLogo) {
        master().setCustomerLogo(customerLogo);
    }


    /*
     * Schalter, ob das Logo skaliert werden soll
     */
    public boolean getScaleLogo() {
        // master() is null only for an empty list without a defined master, which gives false;
        // otherwise the master's own flag decides, even when it is false.
        if (master() != null) {
            return master().getScaleLogo();
        } else {
            for (ANserverObj obj = first(); obj != null; obj = next(obj)) {
                if (obj.getActive() && obj.getScaleLogo()) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * Schalter, ob Ueberlappen mit dem Logo verhindert werden soll
     */
    public boolean getDontOverlapLogo() {
        // Follows the same rule as getScaleLogo: the master's flag decides, and an empty list
        // gives false.
        if (master() != null) {
            return master().getDontOverlapLogo();
        } else {
            for (ANserverObj obj = first(); obj != null; obj = next(obj)) {
                if (obj.getActive() && obj.getDontOverlapLogo()) {
                    return true;
                }
            }
        }
        return false;
    }



    /*
     * -1 = keine Angabe
     */
    public int getMaxUploadSizeInMB() {
        // -1 means "not specified", so 0 is a real value and is returned.
        if (master().getMaxUploadSizeInMB() > -1) {
            return master().getMaxUploadSizeInMB();
        }
        for (ANserverObj obj = first(); obj != null; obj = next(obj)) {
            if (obj.getActive() && (obj.getMaxUploadSizeInMB() > -1)) {
                return obj.getMaxUploadSizeInMB();
            }
        }
        return -1;
    }

    public void setMaxUploadSizeInMB(int maxUploadSizeMB) {
        master().setMaxUploadSizeInMB(maxUploadSizeMB);
    }

    /*
     * Liste der Content-Typen, (Dateitypen) die beim Upload toleriert werden sollen
     */
    public String getUploadContentTypes() {
        if (!master().getUploadContentTypes().equals("")) {
            return master().getUploadContentTypes();
        }
        for (ANserverObj obj = first(); obj != null; obj = next(obj)) {
            if (obj.getActive() && !obj.getUploadContentTypes().equals("")) {
                return obj.getUploadContentTypes();
            }
        }
        return "";
    }


    /*
     * Liefert die Upload-Typen des angegebenen Servers, sonst die allgemeine Einstellung
     */
    public String getUploadContentTypes(String server) {
        // A null or empty name, or a name the case-insensitive search cannot find, falls back to
        // the list-wide value; a found server's value is returned even when it is empty.
        if ((server == null) || server.equals("")) {
            return getUploadContentTypes();
        } else {
            ANserverObj obj = search(server);
            if (obj != null) {
                return obj.getUploadContentTypes();
            } else {
                return getUploadContentTypes();
            }
        }
    }

    public void setUploadContentTypes(String uploadContentTypes) {
            master().setUploadContentTypes(uploadContentTypes);
    }



    /*
     * Debugmodus des Masters, -1 ohne Master
     */
    public int getDebugmode() {
        // Gives -1 only when the list is empty and no master was set; the other master-only flags
        // give false in that case.
        if (master() == null) {
            return -1;
        }
        return master().getDebugmode();
    }


    /*
     * Profiling-Schalter des Masters
     */
    public boolean getProfiling() {
        if (master() == null) {
            return false;
        }
        return master().getProfiling();
    }

    public boolean getNewLogging() {
        if (master() == null) {
            return false;
        }
        return master().getNewLogging();
    }


    /*
     * Schalter, ob die Revision nur per Intranet verfügbar sein soll
     */
    public boolean getIntranetOnly() {
        if (master() == null) {
            return false;
        }
        return master().getIntranetOnly();
    }

    /*
     * Schalter, ob die Revision nur per Internet verfügbar sein soll
     */
    public boolean getInternetOnly() {
        if (master() == null) {
            return false;
        }
        return master().getInternetOnly();
    }

    public ANserverObj first() {
        // Returns null on an empty list, which ends every first()/next() loop at once.
        if (size() <= 0) {
            return null;
        }
        return (ANserverObj)get(0);
    }

    public ANserverObj next(ANserverObj curr) {
        if ((size() > 0) && (curr != null)){
            // lastIndexOf finds the position by equals, so each step scans the list. If the same
            // object is listed twice, iteration jumps past the later copy. An object not in the
            // list gives -1, which returns the first entry.
            int inx = lastIndexOf(curr);
            if ((inx + 1) >= size()) {
                return null;
            } else {
                return (ANserverObj)get(inx + 1);
            }
        }
        return null;
    }

    public ANserverObj search(String server) {
        ANserverObj curr = first();
        // Compares names case-insensitively and returns null when no entry matches or when server
        // is null.
        while ((curr != null) && !curr.getServerName().equalsIgnoreCase(server)) {
            curr = next(curr);
        }
        return curr;
    }

}
