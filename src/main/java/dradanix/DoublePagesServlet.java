/*
 * Handles form posts from the double-page view. It takes the Userdata and Doublepagedata objects
 * from the session and maps the submitted form element to an action code through the table built
 * in the constructor. It then dispatches on that code. Most actions first copy status values from
 * the request into Doublepagedata, send them through the user's topic if a commit is flagged, and
 * then move pages or redirect. Both session attributes must be set before a post arrives;
 * otherwise an invalid-session error page is written instead.
 */
package dradanix;

import base.HtmlErrMsg;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The form on the double-page view posts to this path; only doPost is overridden in this class.
 */
@WebServlet(name = "DoublePages", urlPatterns = { "/doublepages" } )

public class DoublePagesServlet extends DradanixServlet
{
	// Passed to the superclass constructor as this servlet's section name.
	private static final String sectionN  = "DoublePagesServlet";
	
	// Each registered form name maps to one of these codes, and doPost switches on them; several
	// names may share a code, as "back" and "backtoitemlist" do.
	private final static int      ACTION_NO_ACTION   =  0;
	private final static int      ACTION_BACK        =  2;
	private final static int      ACTION_LANG        =  3;
	private final static int      ACTION_LOGOUT      =  4;
	private final static int      ACTION_HOME        =  7;

	// The four scroll codes share one case in doPost, which saves status first and then picks the
	// movement with an inner switch.
	private final static int      ACTION_GO_TO_START = 10;
	private final static int      ACTION_GO_TO_END   = 11;
	private final static int      ACTION_GO_FORWARD  = 12;
	private final static int      ACTION_GO_BACKWARD = 13;
	
	// CLOSEBACK redisplays the pages, while SENDSTATUS applies a single page status carried in the
	// action value.
	private final static int      ACTION_CLOSEBACK   = 14;
	private final static int      ACTION_SENDSTATUS  = 15;
	
    // Built once in the constructor and shared by every request; doPost only reads it.
    private ANformActions         actions            = null;


  //-----------------------------------------------------
  // Constructor.
  //-----------------------------------------------------
     public DoublePagesServlet()
     {
	    super(sectionN);
	 
	    // Must be filled before any request reaches doPost, because doPost calls actions.getAction
	    // without a null check.
	    actions       = registerActions();
     }

  //-----------------------------------------------------
  // registerActions.
  //-----------------------------------------------------
     private ANformActions registerActions()
     {
	    ANformActions actions = new ANformActions(); 
	 
	    actions.register("menu-selected-logout"    ,  ACTION_LOGOUT);
	    actions.register("menu-selected-home"      ,  ACTION_HOME);

	    // Both entries map to ACTION_LANG, and doPost takes the language from action.value() of
	    // whichever one matched.
	    actions.register("lang*"                   ,  ACTION_LANG); // generic
	    actions.register("lang"                    ,  ACTION_LANG); // generic
	    actions.register("back"                    ,  ACTION_BACK);
	    
        actions.register("scroll-start"            , ACTION_GO_TO_START);
        actions.register("scroll-end"              , ACTION_GO_TO_END);
        actions.register("scroll-forward"          , ACTION_GO_FORWARD);
        actions.register("scroll-backward"         , ACTION_GO_BACKWARD);
        
        actions.register("closeback"               , ACTION_CLOSEBACK);
        // Shares ACTION_BACK, so leaving to the item list also saves and sends status before
        // returning.
        actions.register("backtoitemlist"          , ACTION_BACK);
     
        // The value of this action is parsed by markNewStatus in the form "itemN=S".
        actions.register("sendStatus"              , ACTION_SENDSTATUS);
     
	    return actions;
     }

  //-----------------------------------------------------
  // Display message.
  //-----------------------------------------------------
     private void displayMsg(String srcJspName, String destJspName, Userdata ud,
		                             HttpServletResponse response) throws ServletException, IOException
     {
	    // Records the source page so a later returnFromMsg can redirect back to it.
	    ud.setBackwardJspName(srcJspName);
	    redirect(ud.getBaseURL(),destJspName,response);
    }
        
  //-----------------------------------------------------
  // Back from message.
  //-----------------------------------------------------
     private void returnFromMsg(HttpServletResponse response,Userdata ud) throws ServletException, IOException
     {
	    debug("returnFromMsg, getBackwardJspName=" + ud.getBackwardJspName());
	 
	    // An empty backward name means there is nothing to return to, so no redirect is written;
	    // the stored name must not be null, or equals throws.
	    if (ud.getBackwardJspName().equals(""))  return;
		
	    // Updating jspName first means later posts from the restored page redirect to it, not to
	    // the message page.
	    ud.setJspName(ud.getBackwardJspName());
	    redirect(ud.getBaseURL(),ud.getBackwardJspName(),response);
		// Cleared after use so a second back request does not return to the same page again.
		ud.setBackwardJspName("");
     }

  //-----------------------------------------------------
  // Assign new status.
  //-----------------------------------------------------
     private void assignNewStatus(Doublepagedata dpd,HttpServletRequest request)
     {
	    // Parameter item0 is a status for both pages and takes precedence; when it is present,
	    // item1 and item2 are ignored. Example: item0="3" with a current status of 2 sets both to
	    // 3 and flags a commit. Non-numeric input makes parseInt throw NumberFormatException.
	    if (dpd == null) return;
	 
        String  item   = "";
        int     status = -1; 
	 
        item = request.getParameter("item0");
        if (item != null && !item.equals("")) // both pages
        { 
		   status = Integer.parseInt(item);
		   debug("assignNewStatus [left&right], value=" + status);
		 
		   // A commit is flagged only when the value changes, so resubmitting an unchanged form
		   // does not trigger a send.
		   if (status != dpd.getStatusValue())
		   {
              dpd.setStatusValue(status);
              dpd.setCommitNeeded(true);
           }
		}
		else
		{
		   // item1 sets the left page and item2 the right; both may apply in the same request.
		   item = request.getParameter("item1");
           if (item != null && !item.equals(""))
           { 
		      status = Integer.parseInt(item);
		      debug("assignNewStatus [left], value=" + status);
		 
		      if (status != dpd.getStatusValueLeft())
		      {
                 dpd.setStatusValueLeft(status);
                 dpd.setCommitNeededLeft(true);
              }
           }
		
           item = request.getParameter("item2");
           if (item != null && !item.equals(""))
           { 
		      status = Integer.parseInt(item);
		      debug("assignNewStatus [right], value=" + status);
		 
		      if (status != dpd.getStatusValueRight())
		      {
                 dpd.setStatusValueRight(status);
                 dpd.setCommitNeededRight(true);
              }
           }
		}
     }

  //-----------------------------------------------------
  // Mark new status.
  //-----------------------------------------------------
     private void markNewStatus(Userdata ud,
		                        Doublepagedata dpd,
		                        HttpServletRequest request,String pageid)
     {
	    // The value has the form "itemN=S", and only N of 1 (left) or 2 (right) is applied.
	    // Example: "item2=5" splits into "item2" and "5"; substring(4) gives 2, so the right page
	    // gets status 5. Any other N changes nothing. The pageid argument must not be null.
	    if (dpd == null) return;
	   
        String itemid     = "";
        int statusint     = -1; 
        int itemcount     = -1;
	    String[] splitted = pageid.split("=");
	 
	    // Without an "=" there is no status part, so nothing is changed.
	    if (splitted.length < 2) return;
		
	    itemid    = splitted[0];
	    // Drops the four-character prefix. A shorter name throws StringIndexOutOfBoundsException,
	    // and non-numeric parts throw NumberFormatException.
	    itemcount = Integer.parseInt(itemid.substring(4));
	    statusint = Integer.parseInt(splitted[1]);
		
	    if (itemcount < 0) return;
		
	    if (itemcount == 1)
	    {
		   if (statusint != dpd.getStatusValueLeft())
		   {
              dpd.setStatusValueLeft(statusint);
              dpd.setCommitNeededLeft(true);
           }
        }
		
	    if (itemcount == 2)
	    {
		   if (statusint != dpd.getStatusValueRight())
		   {
              dpd.setStatusValueRight(statusint);
              dpd.setCommitNeededRight(true);
           }
        }
     }

  //-----------------------------------------------------
  // Send status.
  //-----------------------------------------------------
     private void sendStatus(Userdata ud,Doublepagedata dpd,
		                             HttpServletRequest request)
     {
	    // Sends only when the pair reports a pending commit and the user has a topic; otherwise
	    // the status stays in the session unsent. The commit flags are not cleared here.
	    if (dpd.getCommitNeeded())
	    {
           if (ud.getTopic() != null) ud.getTopic().sendStatus(false);
        }
     }

  //-----------------------------------------------------
  // doPost().
  //-----------------------------------------------------
     @Override
	protected void doPost(HttpServletRequest request,
		               HttpServletResponse response)
		                     throws ServletException, IOException
     {
	    String               msg              = "";
	    HttpSession          httpSession      = request.getSession();
	  
	    // Without a session the error page has no return target and no language.
	    if (httpSession == null)
	    {
           msg = getMsg("","invalidSession");
           new HtmlErrMsg(request,"",msg,"",response);
		             
	       return;
        }
		 
        Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
	 
        // Without user data the error page links back to index.jsp in the default language.
        if (ud == null)
        {
           msg = getMsg("","invalidSession");
           new HtmlErrMsg(request,"",msg,"index.jsp",response);
		             
	       return;
        }
		 
	    Doublepagedata dpd = (Doublepagedata) httpSession.getAttribute("Doublepagedata");
	 
        if (dpd == null)
        {
           // Doublepagedata is missing, but the user is known, so the message uses the user's
           // language.
           msg = getMsg(ud.lang(),"invalidSession");
           new HtmlErrMsg(request,ud.lang(),msg,"index.jsp",response);
		             
	       return;
        }
		 
        httpSession.getServletContext().getRealPath("");
	    // The page the user is on; most actions redirect back to it so the updated state is
	    // redisplayed.
	    String                jspName          = ud.getJspName();

	    debug("doPost, jspName=" + jspName);
	 
	    ANformAction action = actions.getAction(request,false);
	 
        debug("ACTION=" + action);
	    debugListRequestElements(request);

        // No registered element matched the request, so nothing is written to the response.
        if (action == null) return;

	    switch (action.id())
	    {
		   case ACTION_BACK:
          
			             debug("doPost, ACTION_BACK...");

                         Userdata.clearErrorMsg();
					   
				         debug("doPost, Status-Assign...");
				         // The status is assigned and sent before returning, so edits made on the
				         // current pages are not lost when leaving.
				         assignNewStatus(dpd,request); 
					   
				         debug("doPost, Status-Send...");
				         sendStatus(ud,dpd,request);
	 
                         returnFromMsg(response,ud);
			             break;
          
		   case ACTION_LANG:
          
			             String lang = action.value();
				         ud.setLanguage(lang,httpSession);
	                     // Redirects to the same page so it is rendered again in the new language.
	                     redirect(ud.getBaseURL(),jspName,response);
			             break;
          
		   case ACTION_HOME:

                       	 // Redirects to the current page, which simply redisplays it.
                       	 redirect(ud.getBaseURL(),jspName,response);
	
				         break;              

		   case ACTION_LOGOUT:

				         // The user is marked logged out and the topic deactivated before the
				         // redirect to the base URL; the session logout runs last.
				         ud.setLoggedIn(false);
				         ud.deactivateSelectedTopic();
				         Userdata.clearErrorMsg();
				         redirect(ud.getBaseURL(),"",response);
				         logout(request);
				         break;
		          
           case ACTION_GO_TO_START:
           case ACTION_GO_TO_END:
           case ACTION_GO_FORWARD:
           case ACTION_GO_BACKWARD:
	  
                         debug("doPost, ACTION_GO_???");
					   
				         debug("doPost, Status-Assign...");
				         // The status must be saved before moving, because it is written to the
				         // pages currently held in dpd; after firstPage, lastPage, forward or
				         // backward, those would be the new pages.
				         assignNewStatus(dpd,request); 

				         debug("doPost, Status-Send...");
				         sendStatus(ud,dpd,request);

						 switch (action.id())
                         {
	                        case ACTION_GO_TO_START :dpd.firstPage();
						                             break;

	                        case ACTION_GO_TO_END   :dpd.lastPage();
						                             break;

	                        case ACTION_GO_FORWARD  :dpd.forward();
						                             break;

	                        case ACTION_GO_BACKWARD :dpd.backward();
						                             break;
                         }
                     
                         redirect(ud.getBaseURL(),jspName,response);
	  
                         break;

           case ACTION_SENDSTATUS: debug("doPost, ACTION_SENDSTATUS");
	  
				                   debug("doPost, Status-Assign...");
				                   // Applies only the single left or right status named in the
				                   // action value, then sends it as the other actions do.
				                   markNewStatus(ud,dpd,request,action.value()); 

				                   debug("doPost, Status-Send...");
				                   sendStatus(ud,dpd,request);
					   
			                       redirect(ud.getBaseURL(),jspName,response);
                         
                                   break;

		   case ACTION_CLOSEBACK:
		  
                         debug("doPost, ACTION_CLOSEBACK...");
							   
				         // Rendering is left to redisplayPages, with no status assign or send.
				         redisplayPages(request,response,ud);
	 
	                     break;
        }	       
     }
}
