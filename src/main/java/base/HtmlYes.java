/*
 * Builds a yes/no question dialog on the HtmlMessages base. It sets a localized question title, a
 * question icon, the text and two return URLs, one for each answer. Depending on the constructor,
 * it renders yesmsg.jsp through the base class or only initializes the base with the request and
 * response. The answer is later read through getResult.
 */
package base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HtmlYes extends HtmlMessages {
    private static final String sectionN = "htmlMessages";
    private static final String icon     = "icon_frage.png";
    private static final String jspPage  = "yesmsg.jsp";

    
    public HtmlYes(HttpServletRequest request, String lang, String msg, 
                                     String returnURLYes, String returnURLNo, HttpServletResponse response)
    {
        // The six-argument form renders the dialog at once.
        Init( request, lang, msg, returnURLYes, returnURLNo, response, true );
    }

    public HtmlYes(HttpServletRequest request, String lang, String msg, 
                                     String returnURLYes, String returnURLNo, HttpServletResponse response, boolean perJavaScript)
    {
        // A call with the extra argument initializes the base without rendering.
        Init( request, lang, msg, returnURLYes, returnURLNo,response, false );
    }

    private void Init(HttpServletRequest request, String lang, String msg, 
                                     String returnURLYes, String returnURLNo, HttpServletResponse response, boolean displayit)
    {
        String str    = LanguageBundle.getMsg(lang, "", "msg.question");
        boolean ok = false;
        super.setMsgtitle( str );
        super.setMsgicon( icon );
        super.setMsgtext( msg );
        super.setReturnurl( returnURLYes );
        // The first return URL is the Yes target and this second one is the No target.
        super.setReturnurl2( returnURLNo );

        if (displayit)
        {
            // The literal is the same page name as jspPage.
            ok = super.display( request, "yesmsg.jsp", response );
        }
        else
        {
            ok = super.init( request, response );
        }

    }
    
    public String uri()
    {
        return jspPage;
    }

    @Override
    public boolean getResult() {
        return super.getResult();
    }

}
