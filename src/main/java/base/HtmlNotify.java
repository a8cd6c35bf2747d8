/*
 * Fills the session-held message bean with a localized notice title, an info icon, the message
 * text and a return URL. The five-argument constructor redirects to notify.jsp at once. The
 * six-argument one only stores the bean in the session, and uri() gives the page name for the
 * caller to open.
 */
package base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HtmlNotify extends HtmlMessages {

   private static final String sectionN = "htmlMessages";
   private static final String icon = "icon_info.png";
   private static final String jspPage = "notify.jsp";

   public HtmlNotify(HttpServletRequest request, String lang, String msg, String returnURL, HttpServletResponse response) {
      Init(request, lang, msg, returnURL, response, true);
   }

   /**
    * The value of perJavaScript is not read; calling this overload is what skips the redirect.
    */
   public HtmlNotify(HttpServletRequest request, String lang, String msg, String returnURL, HttpServletResponse response, boolean perJavaScript) {
      Init(request, lang, msg, returnURL, response, false);
   }

   private void Init(HttpServletRequest request, String lang, String msg, String returnURL, HttpServletResponse response, boolean displayit) {
      String title = LanguageBundle.getMsg(lang, "", "msg.message");
      super.setMsgtitle(title);
      super.setMsgtext(msg);
      super.setMsgicon(HtmlNotify.icon);
      super.setReturnurl(returnURL);
      if (displayit) {
         super.display(request, HtmlNotify.jspPage, response);
      } else {
         super.init(request, response);
      }
   }

   public String uri() {
      return (jspPage);
   }

}
