/*
 * Serves the /tree endpoint that reacts to tree events from the browser. A POST first needs an
 * HTTP session holding Userdata and a connected server connection; it then passes the request to
 * processNodeEvent, which reads the action and item parameters, resolves the node id and either
 * opens or closes that node or activates a clicked leaf. Any error text from processNodeEvent is
 * written back as the response body. A GET that carries an action returns a block of test
 * paragraphs.
 */
package tree;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.ANformActions;
import dradanix.ANservletOps;
import dradanix.ANtopic;
import dradanix.BaseHttpServlet;
import dradanix.Userdata;

import base.ANencoding;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import login.LoginUserList;

import objects.ANtopicObject;

import tordano.Flatplan;

@WebServlet(name = "Tree", urlPatterns = { "/tree" })
public class TreeServlet extends BaseHttpServlet
{
  private static final String sectionN = "TreeServlet";

  private static final int ACTION_NO_ACTION = 0;

  private ANformActions actions = null;
  // Static, so every request to this servlet shares it: the first GET with an action returns 20
  // test paragraphs, the next 30, and so on.
  private static int iters = 20;


  public TreeServlet()
  {
    super(sectionN);
    actions = registerActions();
   }

  private ANformActions registerActions()
  {
    ANformActions actions = new ANformActions();
    return actions;
  }

  // Dereferences the topic without a null check, so processNodeEvent checks for a missing topic
  // before calling this.
  protected ANclient getServerConnection(Userdata ud)
  { ANclient srvConn = null;
    srvConn = ud.getTopic().getServerConnection();
    return srvConn;
  }

  private String resultTest(int it)
  { StringBuffer buf = new StringBuffer();
    for (int i=0; i < it; i++)
    {
      buf.append("<p>TEST TEST TEST</p>\n");
    }
    return buf.toString();
  }

  private String processNodeEvent(Userdata ud, HttpServletRequest request,
                           HttpServletResponse response, String sessionID)
                           throws IOException
  {
    if (request.getCharacterEncoding() == null)
    { // request object dirty-fix:
      request.setCharacterEncoding("UTF-8");
    }

    // The topic parameter is read, but its value is not used.
    String item = getEncodedString(request, "item");  // UTF-8 string
    getEncodedString(request, "topic"); // UTF-8 string
    String action = request.getParameter("action");
    // Without both action and item there is no node to act on, so the method returns early.
    if ( (action == null) || (item == null) )
    {
      debug("processNodeEvent, request incomplete, parameter missing");
      return "Request incomplete, parameter missing";
    }
    // The item parameter is a unique ID; the node id is taken out of it and then HTML-decoded
    // before being looked up in the tree.
    String id = ANtopicObject.getIdFromUniqueID(item);
    id = ANencoding.decodeIDfromHTML(id);
    ANtopic topic = ud.getTopic();

    if (topic == null)
    { return "no topic selected";
    }
    topic.getTopicType();

    ANclient srvConn = getServerConnection(ud);
    if (srvConn == null)
    { return "no accessable server found";
    }

    boolean hasTree = topic.hasTree();
    ANtree tree = topic.getTree();

    LoginUserList.activity(sessionID, ud.getUsername() );

    // Opening and closing only flip the node's expanded flag; the reply is the empty string
    // returned at the end.
    if (action.equals("nodeopened") || action.equals("nodeclosed"))
    {
       boolean nodeOpened = action.equals("nodeopened");
       if ( hasTree )
       { if ( id != null )
         { TreeNode node = tree.findNode(id);
            if (node != null)
            {
               if (nodeOpened)
               {
                  debug("expand node "+id+"...");
                  node.expand();
               }
               else // Knoten zuklappen
               {
                  debug("collapse node "+id+"...");
                  node.collapse();
               }
            }
            else
            { return "no accessable node found for: "+id;
            }
         } else
         { return "no accessable node found for: "+id;
         }
       } else
       { return "there is no defined TreeFolder tree!";
       }
    }
    else if (action.equals("leafclicked"))
    {
       String result = "";

       // hier muss ANtopic hervorgeholt werden und
       // Flatplan ermittelt werden. Treeaktion ACTION_LEAFCLICKED -

       if ( id != null && topic != null && tree != null )
       {
          // Topic selbst besitzt Baumstruktur mit Flatpläne
          tree.activateNode(id);
          String msg = ANservletOps.getItemsForNode(ud);
          if ( msg != null )
          { result = "ACTION_LEAFCLICKED: Error: "+msg;
            debug("processNodeEvent, ACTION_LEAFCLICKED: Error:"+msg);
            // The error is written to the response here and returned as well; doPost's second
            // sendResult writes nothing.
            sendResult(response, result);
            return result;
          }

          if ( tree.getActualNode() != null && tree.getActualNode().isFlatplan() )
          {
            debug("ACTION_LEAFCLICKED: loadFlatplan...");
            Flatplan fp = topic.loadFlatplan(id, false);
            debug("ACTION_LEAFCLICKED, fp="+fp);
            if (fp == null)
            { // Error happened!
              return "cannot load flat plan (old ANserver? old plan syntax?)";
            }

            if (topic != null)
            {
              // While the topic is in the flat plan editor, the freshly loaded plan is not stored
              // in Userdata or the topic data.
              boolean inFlatplanEditor = topic.inFlatplanEditor();
              if (!inFlatplanEditor)
              { ud.setFlatplan(fp);
                topic.topicData().setFlatplan(fp);
              }
              else
              {
                debug("ACTION_LEAFCLICKED ud.getTopic() == null!");
              }
            }
          }
          // On success the item list view is sent here and the method returns an empty string, so
          // doPost's sendResult adds nothing more to the body.
          result = topic.actualizeItemListViewForAll(true);
          sendResult(response, result);
          return "";
       }
       else
       { return "no accessable node found for id="+id;
       }
    }
    else
    { return "unknown action "+action;
    }
    return "";
  }

  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
  {
    String menuaction = request.getParameter("action");
    debug("###### GET ACTION=" + menuaction);

   // Any non-null action value gets the test output; a GET without one goes on to the base class.
   if (menuaction != null)
   {
      String result = resultTest(iters );
      iters += 10;
      debug("    getitemlist, sending result...");
      sendResult(response, result);
      return;
   }
   else
   {
      debug("    menuaction falsch");
   }
   super.doGet(request, response);
  }

  protected void doPost(HttpServletRequest request,
      HttpServletResponse response) throws ServletException, IOException
  { String mySection = "doPost";
    String msg = "";
    debug("########### TreeServlet:doPost() ############");

    // Parameter auslesen
    if (request.getCharacterEncoding() == null)
    { request.setCharacterEncoding("UTF-8");
    }
    String menuaction = request.getParameter("action");
    debug(mySection+"(), ACTION=" + menuaction);

    debug(mySection+"(), checking Http-Session...");
    HttpSession httpSession = request.getSession();
    if (httpSession == null)
    { actionOnInvalidSession(request, mySection+"(), httpSession is null", response);
      return;
    }
    debug("...done [Http-Session].");

    debug(mySection+"(), getting Userdata from session...");
    Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
    if (ud == null)
    { actionOnInvalidSession(request, mySection+"(), Userdata is null", response);
      return;
    }
    debug("...done [Userdata]");
    String sessionID = httpSession.getId();

    // Connection aus Session holen
    debug(mySection+"(), Connection to ANserver aus Session holen...");
    ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
    // A missing or disconnected server connection is handled the same way as a missing session.
    if ( srvConns == null || (srvConns != null && !srvConns.isConnected())  )
    { actionOnInvalidSession(request, mySection+"(), srvConns is null or isConnected is FALSE", response);
      return;
    }
    debug("...done [Connection to ANserver]");

    debug("processing node event...");
    String errorStr = processNodeEvent(ud, request, response, sessionID);
    // An error string from processNodeEvent becomes the response body; a null result is turned
    // into an empty body.
    if (errorStr == null)
    { errorStr = "";
    }
    sendResult(response, errorStr);
    return;
  }

}
