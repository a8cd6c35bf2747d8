/*
 * Fills the session-held message bean with a localized error title, a stop icon, the message text
 * and a return URL. The five-argument constructor then redirects to the message page at once. The
 * six-argument one only stores the bean in the session and leaves navigation to the caller, who
 * gets the page name from uri().
 */
package base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HtmlErrMsg extends HtmlMessages {

   private static final String sectionN = "htmlMessages";
   private static final String icon = "icon_stop_gross.png";
   private static final String jspPage = "strmsg.jsp";

   public HtmlErrMsg(HttpServletRequest request, String lang, String msg, String returnURL, HttpServletResponse response) {
      Init(request, lang, msg, returnURL, response, true);
   }

   /**
    * The value of perJavaScript is never read; choosing this overload is what suppresses the
    * redirect.
    */
   public HtmlErrMsg(HttpServletRequest request, String lang, String msg, String returnURL, HttpServletResponse response, boolean perJavaScript) {
      Init(request, lang, msg, returnURL, response, false);
   }

   private void Init(HttpServletRequest request, String lang, String msg, String returnURL, HttpServletResponse response, boolean displayit) {
      String title = LanguageBundle.getMsg(lang, "", "msg.error");
      super.setMsgtitle(title);
      super.setMsgicon(HtmlErrMsg.icon);
      super.setMsgtext(msg);
      super.setReturnurl(returnURL);
      if (displayit) {
         super.display(request, HtmlErrMsg.jspPage, response);
      } else {
         super.init(request, response);
      }
   }

   public String uri() {
      return (HtmlErrMsg.jspPage);
   }

}
