/*
 * Shows a plain informational message. The class fills the HtmlMessages base with a localized
 * title, the given text, an info icon and a return URL. It then either renders strmsg.jsp through
 * the base class or only initializes the base with the request and response.
 */
package base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HtmlStrMsg extends HtmlMessages {
    private static final String sectionN = "htmlMessages";
    private static final String icon     = "icon_info.png";
    private static final String jspPage  = "strmsg.jsp";

    public HtmlStrMsg(HttpServletRequest request, String lang, String msg,
                      String returnURL, HttpServletResponse response)
    {
        // The five-argument form renders the page at once.
        Init( request, lang, msg, returnURL, response, true );
    }

    public HtmlStrMsg(HttpServletRequest request, String lang, String msg,
                      String returnURL, HttpServletResponse response, boolean perJavaScript)
    {
        // A call with the extra argument takes the init-only path, so no page is rendered here.
        Init( request, lang, msg, returnURL, response, false );
    }

    private void Init(HttpServletRequest request, String lang, String msg, 
                      String returnURL, HttpServletResponse response, boolean displayit)
    {
        // The empty section makes the catalog key exactly msg.message. LanguageBundle falls back
        // to English when the chosen language has an empty value for it.
        String str = LanguageBundle.getMsg(lang, "", "msg.message");
        super.setMsgtitle( str );
        super.setMsgtext( msg );
        super.setMsgicon( icon );
        super.setReturnurl( returnURL );
        if (displayit)
        {
            super.display( request, jspPage, response );
        }
        else
        {
            super.init( request, response );
        }              
    }    

    public String uri()
    {
        return jspPage;
    }

}
