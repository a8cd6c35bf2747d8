/*
 * Serves the page board at the "/pageboard" URL: an overview grid of a topic's pages, and a canvas
 * for drawing on one or two pages. A GET with doaction "startpageboard" builds a PageBoard from
 * the topic's items, stores it in the session's Userdata and forwards the grid data to
 * pageboard3.jsp. A GET with "loadfile" picks one or two page ids, optionally stepping back or
 * forward through the board, has the topic copy their overview and scribbling files into the pool
 * folder, and forwards to a single- or double-page canvas JSP. A POST with "savefiles" decodes the
 * drawn image and path text sent by the browser, writes them into the pool folder and hands them
 * to the topic to save. Each request first needs a session holding a "Userdata" attribute; GET
 * also needs a live server connection.
 */
package pageboard;

import dradanix.BaseHttpServlet;
import dradanix.Userdata;

import base.ANbase;
import base.ANencoding;
import base.BITSET;
import base.DirAcces;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;

/**
 * PageboardServlet handles the connection from the user-browser and the PageBoard functionality
 */
@WebServlet(name = "Pageboard", urlPatterns = { "/pageboard" })
public class PageboardServlet extends BaseHttpServlet
{
   // Section name handed to the base servlet, which uses it for this servlet's debug and error
   // output.
   private static final String sectionN = "PageboardServlet";
   
   /**
    * Konstruktor
    */
   public PageboardServlet()
   {
      super(sectionN);
   }

   /**
    * Erzeugt die notwendigen PageboardFiles roh erstmal, die im ANserver abgelegt werden.
    * 
    * @param ud Userdata
    * @param relPoolDir String
    * @param formnum int
    * @param groupdesc String
    * @param pgbrd PageBoard
    */
   private void preparePageBoardData(Userdata ud, String relPoolDir,
         int formnum, String groupdesc, PageBoard pgbrd)
   {
      // Without a topic nothing is prepared, and pgbrd stays as the caller created it.
      if ((ud != null) && (ud.getTopic() != null))
      {
         String destdir = ud.getTopic().getDataPool().getFullname();
         
         debug("preparePageBoardData: topicpath=" + destdir);
         debug("                      relatpath=" + ud.getTopic().getDataPool().getDirname());
         debug("                      relPoolDir =" + relPoolDir);
         debug("                      formnum  =" + formnum);
         debug("                      groupdesc=" + groupdesc);
         
         // formnum -1 and an empty groupdesc are what the "startpageboard" action passes in; the
         // topic turns them into the list of board items.
         ArrayList pgbrdlist = ud.getTopic().getPageboardItems(formnum, groupdesc);
         
         // Only the overview file kind is requested here, because the grid shows overviews;
         // scribbling files are fetched one page at a time in copyPageboardFile.
         BITSET fileKindSet = new BITSET();
         fileKindSet.INCL(1);  // Ovw
         int fileKindSetInt = fileKindSet.intValue();
         
         // The topic replaces the list with one whose items carry the copied file names, so the
         // returned list is kept and the input list is not reused.
         pgbrdlist = ud.getTopic().copyPageboardFiles(pgbrdlist, fileKindSetInt);
         
         String topicname = ud.getTopic().getTopicname();
         int topictype = ud.getTopic().getTopicType();
         String srcDir = ud.getApplicationRootDir();

         // The board is filled from the copied items, and destdir (the pool's full path) and
         // relPoolDir are passed so it can build both absolute and relative file names.
         pgbrd.preparePageBoard(topicname, topictype, srcDir, pgbrdlist, destdir, relPoolDir, ud.lang());
      }
   }

   /**
    * Liefert Pageboard-Object zu fileid/pbboardno wobei fileid auch ein Filename sein kann
    * 
    * @param pgbrd
    * @param fileid
    * @return PageboardFilesObject
    */
   private PageboardFilesObject searchObject(PageBoard pgbrd, String fileid)
   {
      PageboardFilesObject obj = null;
      if (pgbrd != null)
      {
         // Empty-page ids carry a number, so they are looked up by their position on the board
         // rather than by id.
         if (PageBoard.isEmptyPageId(fileid))
         {
            int inx = PageBoard.getNumFromEmptyPageId(fileid);
            obj = pgbrd.searchIndex(inx);
         }
         else
            obj = pgbrd.searchId(fileid);
      }
      
      // always return an object, even for unknown ids
      if (obj == null)
         obj = new PageboardFilesObject(fileid);

      // Never null: an unknown id, or a missing board, yields a bare object holding only the id,
      // so later steps can still report its error name.
      return obj;
   }


   // Collects the board objects for up to two ids, in the order fileid1 then fileid2, skipping
   // null or empty ids; returns null instead of an empty list when both are skipped.
   private ArrayList getItemsWithIds(PageBoard pgbrd, String fileid1, String fileid2)
   {
      ArrayList mylist = new ArrayList();
      
      debug("getItemsWithIds, fileid1=" + fileid1 + ", fileid2=" + fileid2);

      if (fileid1 != null && fileid1.length() > 0)
      {
         PageboardFilesObject obj = searchObject(pgbrd, fileid1);
         if (obj != null)
            mylist.add(obj);
      }
      if (fileid2 != null && fileid2.length() > 0)
      {
         PageboardFilesObject obj = searchObject(pgbrd, fileid2);
         if (obj != null)
            mylist.add(obj);
      }

      // A null list, not an empty one, is what callers get when there is nothing to copy.
      if (mylist.size() <= 0)
         mylist = null;

      return mylist;
   }


   /**
    * Hilfsmethode um eine PageboardFilesObject-ArrayList mit Files zu fuellen.
    * 
    * @param mylist
    * @param fileid
    * @param ovwFile
    * @param scibbledOvwFile
    * @param scribblingPathFile
    * @return ArrayList mit PageboardFilesObject
    */
   private ArrayList addItemsWithNames(ArrayList mylist, String fileid,
         String ovwFile, String scibbledOvwFile, String scribblingPathFile)
   {
      // An empty or null id adds nothing and the same list is returned, so callers can chain this
      // for optional second pages.
      if (fileid != null && fileid.length() > 0)
         mylist.add(new PageboardFilesObject(fileid, ovwFile, scibbledOvwFile, scribblingPathFile));

      return mylist;
   }


   /**
    * kopiert die PageBoard
    * Datenfiles vom ANserver passend zum Topic in die Pageboard-Struktur
    * 
    * 
    * @param ud Userdata
    * @param relPoolDir String : hold the relative pools-subfolder to the applicationfolder
    * @param forScribbling boolean
    * @param fileid1 String
    * @param fileid2 String
    * @return ArrayList
    */
   private ArrayList copyPageboardFile(Userdata ud, String relPoolDir,
         boolean forScribbling, String fileid1, String fileid2)
   {
      // Returns null without a topic; otherwise the list comes back from the topic's copy step,
      // which decides which items and files it holds.
      if ((ud != null) && (ud.getTopic() != null))
      {
         ud.getTopic().getDataPool().getFullname();
         
         BITSET fileKindSet = new BITSET();
         
         // Scribbling mode asks for the drawn overview and its path file; otherwise only the plain
         // overview is asked for.
         if (forScribbling)
         {
            fileKindSet.INCL(0); // scribbledOvwFile
            fileKindSet.INCL(2); // scribblingPathFile
         }
         else
            fileKindSet.INCL(1); // ovwFile

         int fileKindSetInt = fileKindSet.intValue();

         // The board stored by "startpageboard" is used for the lookup; if none is stored,
         // searchObject still builds bare objects from the ids.
         PageBoard pgbrd = ud.getPageBoard();
         ArrayList mylist = getItemsWithIds(pgbrd, fileid1, fileid2);
         // mylist may be null here when both ids were empty; what the topic does with that decides
         // the result.
         mylist = ud.getTopic().copyPageboardFiles(mylist, fileKindSetInt);
         
         return mylist;
      }
      else
         return null;
   }

   
   // Returns false when the session has no topic; otherwise returns the topic's own answer for
   // saving the listed files.
   private boolean savePageboardFile(Userdata ud, ArrayList list)
   {
      boolean okay = false;
      
      if ((ud != null) && (ud.getTopic() != null))
      {
         okay = ud.getTopic().savePageboardFiles(list);
      }

      return okay;
   }
   
   
   // Logs one debug line per board object, with null or empty file names shown as empty text; a
   // null list logs only the header and footer.
   private void dumpPBlist(ArrayList l)
   {
      debug("--- List of Pageboard-Filenames: ---");
      
      if (l != null)
      {
         for (int i=0; i<l.size(); i++)
         {
            PageboardFilesObject obj = (PageboardFilesObject)l.get(i);
            
            // Blank defaults keep the log line from printing "null" for files that were not set.
            String ovwfile = "", scribbledovwfile = "", scribblingpathfile = "";
            
            if (obj.getOvwFile() != null && obj.getOvwFile().length() > 0)
               ovwfile = obj.getOvwFile();

            if (obj.getScribbledOvwFile() != null && obj.getScribbledOvwFile().length() > 0)
               scribbledovwfile = obj.getScribbledOvwFile();

            if (obj.getScribblingPathFile() != null && obj.getScribblingPathFile().length() > 0)
               scribblingpathfile = obj.getScribblingPathFile();
            
            debug(i + ":[ id=" + obj.getId() + ", ovwFile=" + ovwfile + ", scribbledOvwFile=" + scribbledovwfile +
                  ", scribblingPathFile=" + scribblingpathfile + ", hasError=" + obj.hasError() + " ]");
         }
      }

      debug("--------------------------------------");
   }

   
   // Logs each entry of a list of plain strings under the given label; a null list prints just the
   // header and footer lines.
   private void dumpAl(ArrayList al, String label)
   {
      debug("--- List of Pageboard-Stringnames [" + label + "]: ---");
      
      if (al != null)
         for (int i=0; i<al.size(); i++)
         {
            String name = (String)al.get(i);
            debug(i + ":[" + name + "]");
         }

      debug("------------------------------------------------");
   }


   /**
    * Hilfsmethode um aus einem angegebenen File nbeim System den Inhalt in ein Byte-Array umzuwandeln
    * 
    * @param file
    * @return Byte[]
    */
   private byte[] readContentIntoByteArray(File file)
   {
      FileInputStream fileInputStream = null;
      byte[] bFile;
      debug("readContentIntoByteArray, file.length= " + file.length());
      // The buffer is sized from the file length cast to int, so a file over 2 GB would overflow
      // the size; a missing file gives length 0 and an empty array.
      bFile  = new byte[(int) file.length()];
      try
      {
         // convert file into array of bytes
         fileInputStream = new FileInputStream(file);
         // A single read call fills as much of the buffer as the stream delivers; the array is
         // returned even if the read failed, since the exception is only printed.
         fileInputStream.read(bFile);
         fileInputStream.close();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      
      debug("readContentIntoByteArray   ...read!");

      return bFile;
   }

   
   /**
    * Liest den Inhalt eines Textfiles zeilenweise ein.
    * 
    * @param filename
    * @return Inhalt des Files, oder "" wenn es nicht existiert
    */
   private String readFile(String filename)
   {
      InputStreamReader isr;
      BufferedReader br;
      // The empty string is the result for a missing file or a file that fails to open.
      String path1= "";
      File file = new File(filename);
      if(file.exists())
      {
         try
         {
            isr = new InputStreamReader(new FileInputStream(file));
            br=new BufferedReader(isr);
            // Reading stops once the reader has nothing ready, and each line gets a "\n" appended,
            // so a file with lines "a" and "b" yields "a\nb\n" even when the last line had no line
            // break.
            while(br.ready())
            {
               path1 += br.readLine()+"\n";
            }
            br.close();
         }
         catch (FileNotFoundException ex)
         {
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
      }

      return path1;
   }
   
   
   /**
    * Gibt die naechste Ids zur fileid2 bzw. fileid1 zurueck.
    * Ist die fileid2 (bzw. fileid1) bereits Letzte, wird deren Id erneut verwendet.
    * 
    * 
    * @param idlist ArrayList
    * @param fileid1 String
    * @param fileid2 String
    * @param prev boolean
    * @return String[]
    */
   private String[] getPrevNextId(ArrayList idlist, String fileid1, String fileid2, boolean prev)
   {
      // Starting from the given ids means the pair is returned unchanged when the list is null,
      // the anchor id is not found, or there is no page before or after it.
      String file1 = fileid1;
      String file2 = fileid2;
      
      if (idlist != null)
      {
         String fileTmp = "";
         
         // Going back anchors on the first page; going forward anchors on the second page, or on
         // the first when there is no second. For ids [a,b,c,d,e] and pair (b,c), "next" anchors
         // on c.
         if (prev)
            fileTmp = fileid1;
         else
            fileTmp = (fileid2 != null && !fileid2.equals("")) ? fileid2 : fileid1;  
         
         int idx = -1;
         
         // The first match wins, so a duplicate id in the list anchors on its earliest position.
         for (int i=0; i<idlist.size(); i++)
         {
            String myId = (String)idlist.get(i);
            if (myId != null && myId.equals(fileTmp))
            {
               idx = i;
               break;
            }
         }
         if (idx != -1)
         {
            if (prev)
            {
               // Backwards takes the two pages before the anchor when both exist, else the single
               // one before it. For [a,b,c,d,e]: (c,d) gives (a,b), (b,c) gives (a,null), and
               // (a,b) stays unchanged.
               if (idx-2 > -1)
               {
                  file1 = (String) idlist.get(idx-2);
                  file2 = (String) idlist.get(idx-1);
               }
               else if (idx-1 > -1)
               {
                  file1 = (String) idlist.get(idx-1);
                  file2 = null;
               }
            }
            else
            {
               // Forwards takes the two pages after the anchor when both exist, else the single
               // one after it. For [a,b,c,d,e]: (b,c) gives (d,e), (d,null) gives (e,null), and
               // (d,e) stays unchanged.
               if (idx+2 < idlist.size())
               {
                  file1 = (String) idlist.get(idx+1);
                  file2 = (String) idlist.get(idx+2);
               }
               else if (idx+1 < idlist.size())
               {
                  file1 = (String) idlist.get(idx+1);
                  file2 = null;
               }
            }
         }
      }

      // A null second entry tells doGet to show a single page.
      String[] gotoId = new String[]{file1, file2};
      
      return gotoId;
   }
   


   /**
    * doGet-Routine
    * 
    * @param request HttpServletRequest
    * @param response HttpServletResponse
    * @throws javax.servlet.ServletException
    * @throws java.io.IOException
    */
   @Override
   protected void doGet(HttpServletRequest request, HttpServletResponse response)
         throws ServletException, IOException
   {
      // Any exception below ends in a 500 reply, unless the response has already been committed by
      // a forward.
      try
      {
         debug("doGet(), checking Http-Session...");
   
         HttpSession httpSession = request.getSession();
   
         // Each missing piece (session, Userdata, server connection) is handed to the base class's
         // invalid-session handling, and the request stops there.
         if (httpSession == null)
         {
            actionOnInvalidSession(request, "doGet(), httpSession is null", response);
            return;
         }
         
         debug("...done [Http-Session].");
   
         debug("doGet(), getting Userdata from Session...");
         
         Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
   
         if (ud == null)
         {
            actionOnInvalidSession(request, "doGet(), Userdata is null", response);
            return;
         }
   
         debug("...done [Userdata]");
   
         httpSession.getId();
   
         debug("doGet(), Connection to ANserver aus Session holen...");
         
         // Both actions copy files through the topic, so a missing or closed server connection
         // ends the request before any action runs.
         if (ud.sd().srvConn() == null || ! ud.sd().srvConn().isConnected())
         {
            actionOnInvalidSession(request,
                  "doGet(), srvConns is null or isConnected is FALSE", response);
            return;
         }
   
         debug("...done [Connection to ANserver]");
   
         debugListRequestElements(request);
         
         
         boolean useOnlyLowResImages = false;
               
         // Relative pool folder, "pools" joined with the topic's data-pool directory name; it
         // prefixes every file URL sent to the JSPs. This line needs a topic in the Userdata.
         String relPoolDir = DirAcces.includePath("pools", ud.getTopic().getDataPool().getDirname());

         String doaction = request.getParameter("doaction");
         String param = null;

         // Any other doaction value, or none, falls through to the final return without writing a
         // response.
         if (doaction != null && doaction.equals("startpageboard"))
         {
            debug("doGet(), startpageboard button used...");
            
            int formnum = -1;
            int groupindex = -1;
            String groupdesc = "";
            
            // A fresh board replaces any earlier one, so each start reloads the topic's items; it
            // is kept in the Userdata for later "loadfile" requests.
            PageBoard pgbrd = new PageBoard(useOnlyLowResImages);
            
            preparePageBoardData(ud, relPoolDir, formnum, groupdesc, pgbrd);
            ud.setPageBoard(pgbrd);

            // The four lists handed to the JSP come from the same board and are expected to line
            // up index by index, one entry per page.
            ArrayList files = pgbrd.getFileNames(1);
            ArrayList ids = pgbrd.getFileIds();
            ArrayList dispnames = pgbrd.getDispNames(ud.lang());
            ArrayList pagenums = pgbrd.getPageNums();
            String title = ud.getHtml_topicpath();
            
            request.setAttribute("title", title);
            request.setAttribute("files", files); 
            request.setAttribute("ids", ids);
            request.setAttribute("dispnames", dispnames);
            request.setAttribute("pagenums", pagenums);
            
            // Grid width grows with the square root of the page count, widened by 1.5 and
            // truncated: 10 pages give 4 cells per row, 2 pages give 2, one page gives 1, and no
            // pages keep the default 1.
            int cellsProRow = 1;
            if (files.size() > 0)
               cellsProRow = (int)( Math.sqrt(files.size()) * 1.5);
            request.setAttribute("cellsProRow", cellsProRow);
            
            debug("doGet(), " + doaction + " starting pageboard3.jsp...");
            
            request.getRequestDispatcher("pageboard3.jsp").forward(request, response);
            return; 
         }
         else if (doaction != null && doaction.equals("loadfile"))
         {
            debug("doGet(), " + doaction + " action used...");
   
            String fileid1 = request.getParameter("fileId1");
            String fileid2 = request.getParameter("fileId2");
            
            // "prev" or "next" replaces the requested ids with the neighbouring pair from the
            // board order; other values leave the ids as sent.
            String gotoTmp = request.getParameter("goto");
            if (gotoTmp != null && (gotoTmp.equals("prev") || gotoTmp.equals("next")))
            {
               ArrayList pgbrdlist = null;
               
               PageBoard pgbrd = ud.getPageBoard();
               if (pgbrd != null)
                  pgbrdlist = pgbrd.getList();
               // Without a stored board list, the ids are read from the topic's items using the
               // same defaults as "startpageboard".
               if (pgbrdlist == null)
               {
                  int formnum = -1;
                  String groupdesc = "";
                  pgbrdlist = ud.getTopic().getPageboardItems(formnum, groupdesc);
               }
               
               ArrayList ids = pgbrd.getFileIds(pgbrdlist);
               
               // Starts as the ids sent, so a "goto" value that matched neither branch below
               // leaves them as they are.
               String[] gotoStr = new String[]{fileid1, fileid2};
               if (gotoTmp.equals("prev"))
                  gotoStr = getPrevNextId(ids, fileid1, fileid2, true);
               if (gotoTmp.equals("next"))
                  gotoStr = getPrevNextId(ids, fileid1, fileid2, false);

               fileid1 = gotoStr[0];
               fileid2 = gotoStr[1];
            }
            
   
            // A second page is shown whenever fileId2 was sent at all or a step produced one;
            // stepping to the end of the list can drop it and switch to the single canvas.
            boolean forDoublePage = (fileid2 != null);
            
            // Loading always asks for the scribbling files, so the canvas starts from the page's
            // saved drawing and path when they exist.
            boolean forScribbling = true;
            ArrayList files = copyPageboardFile(ud, relPoolDir, forScribbling, fileid1, fileid2);
            
            String paginas = "";
   
            if (files != null && files.size() > 0)
            {
               PageboardFilesObject obj = (PageboardFilesObject) files.get(0);
               if (obj != null)
               {
                  String path1= null;
                  
                  request.setAttribute("fileId1", fileid1);
                  
                  // A real page with an overview file gets its URL escaped with slashes kept, plus
                  // its saved path text if a path file exists; empty-page ids and missing
                  // overviews get the object's error name under the pool folder and an empty path.
                  if (! PageBoard.isEmptyPageId(fileid1) && ! ANbase.empty(obj.getOvwFile()))
                  {
                     request.setAttribute("file1",
                           ANencoding.urlEscapeKeepingForwardSlashURI(obj.getRelOvwFile(relPoolDir)));
   
                     if (ANbase.notEmpty(obj.getFullScribblingPathFile()))
                     {
                        path1 = readFile(obj.getFullScribblingPathFile());
                        request.setAttribute("path1", path1);
                     }
                  }
                  else
                  {
                     request.setAttribute("file1",
                           ANencoding.urlEscapeKeepingForwardSlashURI(DirAcces.includePath(relPoolDir, obj.getErrorName())));
                     request.setAttribute("path1", "");
                  }
                  
                  // Page numbers below 0 show as "??", so a pair reads like "12 - 13" or "12 -
                  // ??".
                  if (obj.getPageNum() > -1)
                     paginas += "" + obj.getPageNum();
                  else
                     paginas += "??";
   
                  // The second object is used only when two came back from the copy; with only
                  // one, the double canvas still opens without file2 attributes.
                  if (forDoublePage && files.size() > 1)
                  {
                     obj = (PageboardFilesObject) files.get(1);
                     if (obj != null)
                     {
                        String path2= null;
                        
                        request.setAttribute("fileId2", fileid2);
   
                        if (!PageBoard.isEmptyPageId(fileid2) &&
                              ! ANbase.empty(obj.getOvwFile()))
                        {
                           request.setAttribute("file2",
                                 ANencoding.urlEscapeKeepingForwardSlashURI(obj.getRelOvwFile(relPoolDir)));
                           
                           if (ANbase.notEmpty(obj.getFullScribblingPathFile()))
                           {
                              path2 = readFile(obj.getFullScribblingPathFile());
                              request.setAttribute("path2", path2);
                           }
                        }
                        else
                        {
                           request.setAttribute("file2",
                                 ANencoding.urlEscapeKeepingForwardSlashURI(DirAcces.includePath(relPoolDir, obj.getErrorName())));
                           request.setAttribute("path2", "");
                        }
   
                        if (paginas != null && paginas.length() > 0)
                        {
                           if (obj.getPageNum() > -1)
                              paginas += " - " + obj.getPageNum();
                           else
                              paginas += " - ??";
                        }
                        else
                        {
                           if (obj.getPageNum() > -1)
                              paginas += "" + obj.getPageNum();
                           else
                              paginas += "??";
                        }
                     }
                  }
               }
   
               request.setAttribute("paginas", paginas);
   
               
               // The JSP is chosen from forDoublePage, not from how many files were found.
               if (!forDoublePage)
               {
                  debug("doGet(), " + doaction + " starting canvas_single.jsp...");
                  
                  request.getRequestDispatcher("canvas_single.jsp").forward(request, response);
               }
               else
               {
                  debug("doGet(), " + doaction + " starting canvas_double.jsp...");
                  
                  request.getRequestDispatcher("canvas_double.jsp").forward(request, response);
               }
            }
            else
            {
               // When nothing came back from the copy, only an error is logged and no page is
               // forwarded.
               error("doGet(), " + doaction + " fileId not found or ANserver couldn't copy scribbling files!");
            }
            
            return;
         }
   
         return;
      }
      catch (Exception e)
      {
         error("doGet(), exception: " + e);
         e.printStackTrace();
         // A forward may already have committed the response, and sendError cannot be called then.
         if (!response.isCommitted())
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      }
   } // end doGet


   
   /**
    * Dekodiert das Bild (Base64) und die Pfaddaten eines Files, schreibt beide in den Pool-Ordner
    * und traegt sie in die savelist ein.
    * 
    * @param applroot
    * @param relPoolDir
    * @param fileId
    * @param filedata
    * @param pathdata
    * @param savelist
    * @return savelist
    * @throws IOException
    */
   private ArrayList decodeAndEnterScribblingFiles(String applroot, String relPoolDir,
         String fileId, String filedata, String pathdata, ArrayList savelist) throws ServletException, IOException
   {
      // the id becomes part of a file name: refuse anything that could leave the pool folder
      if (fileId != null && (fileId.contains("..") || fileId.contains("/") || fileId.contains("\\")))
         return savelist;

      // Files are written under the application root joined with the relative pool folder. For id
      // "p7" the names are "p7-scribbledOvw.jpg" and "p7-scribblingPath.path".
      FileOutputStream fos;
      String sfile = DirAcces.includePath(DirAcces.includePath(applroot, relPoolDir),
            fileId + "-scribbledOvw" + ".jpg");
      String spath = DirAcces.includePath(DirAcces.includePath(applroot, relPoolDir),
            fileId + "-scribblingPath" + ".path");
   
      // The browser sends the drawn image as Base64 text; the decoded bytes overwrite any earlier
      // drawing of the same page.
      byte[] img_decoded = Base64.decodeBase64(filedata);
      fos = new FileOutputStream(sfile);
      fos.write(img_decoded);
      fos.close();
   
      fos = new FileOutputStream(spath);
      // The path text is stored in the platform's default charset, and readFile in doGet reads it
      // back the same way.
      fos.write(pathdata.getBytes());
      fos.close();
   
      // The entry has no plain overview file, only the two scribbling files, so the topic saves
      // just what was drawn.
      savelist = addItemsWithNames(savelist, fileId, null, sfile, spath);
      return savelist;
   }
   

   /**
    * doPost-Routine speichert die Pageboard-Files (oder was auch immer an Files).
    * 
    * @param request HttpServletRequest
    * @param response HttpServletResponse
    * @throws javax.servlet.ServletException
    * @throws java.io.IOException
    */
   @Override
   protected void doPost(HttpServletRequest request, HttpServletResponse response)
         throws ServletException, IOException
   {
      try
      {
         debug("doPost(), checking Http-Session...");
   
         HttpSession httpSession = request.getSession();
   
         if (httpSession == null)
         {
            actionOnInvalidSession(request, "doPost(), httpSession is null", response);
            return;
         }
         
         debug("...done [Http-Session].");
   
         debug("doPost(), getting Userdata from Session...");
         
         Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
   
         if (ud == null)
         {
            actionOnInvalidSession(request, "doPost(), Userdata is null", response);
            return;
         }
   
         // Pool files are written on this server's disk, below the application root, before the
         // topic is asked to save them.
         String applroot = ud.getApplicationRootDir();
         String relPoolDir = DirAcces.includePath("pools", ud.getTopic().getDataPool().getDirname());
         
         String doaction = request.getParameter("doaction");
         if (doaction != null && doaction.equals("savefiles"))
         {
            debug("doPost(), " + doaction + " action used...");
   
            ArrayList savelist = new ArrayList();

            String fileId1 = request.getParameter("fileId1");
            String fileId2 = request.getParameter("fileId2");
            // Unlike doGet, an empty fileId2 counts as no second page here.
            boolean forDoublePage = fileId2 != null && fileId2.length() > 0;
            
            debug("doPost(), " + doaction + " fileId1=" + fileId1 + ", fileId2=" + fileId2);

            // Empty-page ids are skipped, so nothing is written for blank pages.
            if (!PageBoard.isEmptyPageId(fileId1))
            {
               String file1data = request.getParameter("file1");
               String path1data = request.getParameter("path1");
               savelist = decodeAndEnterScribblingFiles(applroot, relPoolDir, fileId1, file1data, path1data, savelist);
            }
            if (forDoublePage && !PageBoard.isEmptyPageId(fileId2))
            {
               String file2data = request.getParameter("file2");
               String path2data = request.getParameter("path2");
               savelist = decodeAndEnterScribblingFiles(applroot, relPoolDir, fileId2, file2data, path2data, savelist);
            }
            
            // An empty list is passed on as null, matching what getItemsWithIds does.
            if (savelist.size() <= 0)
               savelist = null;

            // Failure is only logged, with the list dumped to debug output; the browser gets no
            // error status for it.
            if (! savePageboardFile(ud, savelist))
            {
               error("doPost(), " + doaction + ": could't send scribbling files to ANserver!");
               dumpPBlist(savelist);
            }

            // No response body is written on success.
            return;
         }
      }
      catch (Exception e)
      {
         error("doPost(), exception: " + e);
         e.printStackTrace();
         if (!response.isCommitted())
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      }
   }
}
