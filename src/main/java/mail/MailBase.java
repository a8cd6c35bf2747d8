package mail;

import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * This class provides utility methods for mail handling.
 */
public class MailBase {

    /**
     * Section name used for all LanguageBundle lookups made by this class.
     */
    private static final String sectionN = "MailBase";

    // types of mails we may create
    public static final int USER_CORRECTION_MAIL = 0; // correction from the user
    public static final int AUTO_CORRECTION_MAIL = 1; // correction by automatic check
    public static final int STANDARD_MAIL = 2;        // standard-mail (no specific type)

    // containing the mail-template
    private static final String TEMPLATE_BASENAME = "dradanix-mail-template";
    private static final String TEMPLATE_AUTO_MAIL_NAME = "dradanix-automated-correction-mail-template";
    private static final String TEMPLATE_STANDARDNAME = "dradanix-standard-mail-template";
    private static final String TEMPLATE_DEFAULT_LOCALE = "DE";
    private static final String TEMPLATE_SUFFIX = "cfg";

    private static final String COMPANY_VAR = "<COMPANY>";
    private static final String USER_VAR = "<USER>";
    private static final String PHONE_VAR = "<PHONE>";
    private static final String PAGES_VAR = "<PAGES>";
    private static final String TEXT_VAR = "<TEXT>";
    private static final String ORDER_VAR = "<ORDER>";
    private static final String DESC_VAR = "<DESC>";

    /**
     * Placeholders below are matched literally, including the angle brackets.
     */
    private MailBase instance = new MailBase();

    /**
     * dummy-constructor, nothing to do
     */
    private MailBase() {
    }

    /**
     * logs a debug message
     */
    private static void debug(String msg) {
        ANlogger.debug("MailBase: " + msg);
    }

    /**
     * interface-method, how items of the module will be localized
     */
    private static String getMsg(String lang, String msgID) {
        return LanguageBundle.getMsg(lang, sectionN, msgID);
    }

    /**
     * Helper function which determines the filename of the configuration file
     * containing the mail-body as template.
     * @return filename + path
     */
    private static String getMailTemplateName(String lang, int template) {

        // get mailtemplate-file
        // (config-file containing mailtext)
        String filename = "";
        // Any unknown template number falls back to the user-correction template name.
        if (template == USER_CORRECTION_MAIL)
            filename = DirAcces.includePath("/customer", TEMPLATE_BASENAME);
        else if (template == AUTO_CORRECTION_MAIL)
            filename = DirAcces.includePath("/customer", TEMPLATE_AUTO_MAIL_NAME);
        else if (template == STANDARD_MAIL)
            filename = DirAcces.includePath("/customer", TEMPLATE_STANDARDNAME);
        else
            filename = DirAcces.includePath("/customer", TEMPLATE_BASENAME);
        String countryCode = TEMPLATE_DEFAULT_LOCALE;
        countryCode = LanguageBundle.getCountryCode(lang);
        // The result is the template path plus "_", the country code for lang, and ".cfg", for
        // example "..._DE.cfg".
        filename = filename + "_" + countryCode + "." + TEMPLATE_SUFFIX;
        return filename;
    }

    /**
     * Replaces only the first occurrence of var, so a second "<USER>" on the same line stays as it
     * is. A null value counts as empty text. Example: "Order <ORDER>" with value "42" gives "Order
     * 42".
     */
    private static String checkVar(String line, String var, String value) {
        // if value is not given ...
        if (value == null) value = "";
        int pos = line.indexOf(var);
        if (pos >= 0) {
            String s = line;
            if (pos > 0)
                s = line.substring(0, pos) + value + line.substring(pos + var.length());
            else
                s = value + line.substring(pos + var.length());
            return s;
        }
        return line;
    }

    private static String substituteVariables(String line, String order, String desc,
                                              String user, String company, String phone,
                                              String pages, String message) {
        // Each step scans the result of the step before, so a placeholder that appears inside an
        // inserted value is also replaced by the later steps. Keep this order in mind when adding
        // variables.
        String s = line;
        s = checkVar(s, ORDER_VAR, order);
        s = checkVar(s, DESC_VAR, desc);
        s = checkVar(s, COMPANY_VAR, company);
        s = checkVar(s, USER_VAR, user);
        s = checkVar(s, PHONE_VAR, phone);
        s = checkVar(s, PAGES_VAR, pages);
        s = checkVar(s, TEXT_VAR, message);
        return s;
    }

    //--------------------------------------------------------------------------

    /**
     * Function to validate an e-mail-address.
     * @param  emailadr e-mail-address which should be validated
     * @return true if address in valid, false otherwise
     */
    public static boolean validateEMailAddress(String emailadr) {
        if (emailadr == null || emailadr.equals(""))
            return false;
        // remarks:
        // we will work through this address and validate every single one
        // we accept "," -seperated address-lists
        String splittedEmail[] = emailadr.split(",");
        for (int i=0; i<splittedEmail.length; ++i) {
            String adr = splittedEmail[i];
            try {
                InternetAddress d = new InternetAddress(adr);
                // additionally require exactly one '@' with non-empty parts on both sides
                String splittedAddress[] = adr.split("@");
                if (splittedAddress.length != 2)
                    return false;
                else
                    if (splittedAddress[0].length() <= 0 || splittedAddress[1].length() <= 0)
                        return false;
            } catch (AddressException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * generates the mailbody which is a merge of the template and given data
     * @param  template one of MailBase.USER_CORRECTION_MAIL and the other constants
     * @param  order    order number
     * @param  desc     job description
     * @param  user     user name
     * @param  company  company name
     * @param  phone    phone number
     * @param  pages    pages
     * @param  text     message text
     * @param  lang     language used for the template and localized labels
     * @return the string containing the mailbody
     */
    public static String generateMailbody(int template, String order, String desc, String user, String company, String phone, String pages, String text, String lang) {
        StringBuffer buf = new StringBuffer();
        String filename = getMailTemplateName(lang, template);

        // If the template file is missing or an IOException occurs while reading it, execution
        // continues to the built-in layout below.
        if (DirAcces.fileExists(filename)) {
            try {
                BufferedReader fd = new BufferedReader(new FileReader(filename));
                if (fd != null) {
                    for(String line = fd.readLine(); line != null; line = fd.readLine()) {
                        // Blank lines are kept as empty lines. Lines starting with '#' are dropped
                        // as comments. Only the remaining lines get placeholders substituted.
                        if (line.trim().equals(""))
                            buf.append("\n");
                        else if (line.charAt(0) != '#')
                            buf.append(substituteVariables(line, order, desc, user, company, phone, pages, text) + "\n");
                    }
                    fd.close();
                    return buf.toString();
                }
            } catch (IOException e) { }
        }
        // no usable template-file
        // -> compose the mailbody the "standard-way"

        buf.append("");
        // Order is only checked for null, so an empty order still produces its label line. The
        // other fields below are skipped when they are blank after trimming.
        if (order != null)
            buf.append(getMsg(lang, "default.order") + ": " + order + "\n");
        if (company != null && company.trim().length() > 0)
            buf.append(getMsg(lang, "default.company") + ": " + company + "\n");
        if (user != null && user.trim().length() > 0)
            buf.append(getMsg(lang, "default.user") + ": " + user + "\n");
        if (phone != null && phone.trim().length() > 0)
            buf.append(getMsg(lang, "default.phone") + ": " + phone + "\n");
        if (pages != null && pages.trim().length() > 0) {
            // Correction mails use the "selected pages" and "description" labels. Standard mails
            // use "pages" and "content" instead.
            if (template != STANDARD_MAIL)
                buf.append(getMsg(lang, "default.selpages") + ":\n");
            else
                buf.append(getMsg(lang, "default.pages") + ":\n");
            buf.append(pages);
            buf.append("\n");
        }
        // Text is not trimmed before the emptiness check, so whitespace-only text is still
        // appended.
        if (text != null && !text.equals("")) {
            if (template != STANDARD_MAIL)
                buf.append(getMsg(lang, "default.desc") + ":\n");
            else
                buf.append(getMsg(lang, "default.content") + ":\n");
            buf.append(text);
        }
        // The body always ends with a newline, even when every field is empty.
        buf.append("\n");
        return buf.toString();
    }

}
