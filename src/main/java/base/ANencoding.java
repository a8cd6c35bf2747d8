package base;

import dradanix.Userdata;

import client_server.SReqObj;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
  Class for only static, more technological utilities which are necessary
  to manipulate and encode Texts (Strings)
  in order to have no problem when shuffeling around String-Data like a
  filenames or other Strings in HTML Forms and Anchors.
*/

public class ANencoding 
{
 private static final String sectionN = "ANencoding";

 private static void debug(String msg) { ANlogger.debug("ANencoding: "+msg);}
 private static void error(String msg) { ANlogger.error("ANencoding: "+msg);}


/**
  encodeSpecCharsForHTML
  *
  each special character is encoded as %xx where xx is the hex value of the character.
  replaces blanks in 'name' with '%20' characters.
  * @param name String
  * @param encoding String
  * @return String
 */
private static String encodeSpecCharsForHTML(String name, String encoding)
{
 if (name != null && ! name.equals(""))
 {   
  // we need a replacement for each space ?
  name = name.replace(" ", "-__-");

  try 
  {
   name = URLEncoder.encode(name, encoding);
  }
  catch(Exception e)
  { 
   debug("got Exception" + e.getStackTrace());
  }

  // space  to %20
  name = name.replace("-__-","%20"); 

  return name;
 }

 return name; 
}


/**
 Replace all codes in name by their special characters, keeping '+' as-is.
 * @param name String
 * @param encoding String
 * @return String
 */
private static String decodeSpecCharsFromHTML(String name, String encoding)
{
 if (name != null && ! name.equals(""))
 {   
  // we need a replacement for each +?
  name = name.replace("+", "-__-");

  try
  {
   name = URLDecoder.decode(name, encoding);
  }
  catch(Exception e) 
  { 
   debug("got Exception" + e.getStackTrace()); 
  }
  name = name.replace("-__-", "+");
 }
 return name; 
}

public static String encodeIDforHTML(String name)
{
 return encodeSpecCharsForHTML(name, "UTF-8");
}

public static String encodeURIforHTML(String name)
{
 return urlEscapeKeepingForwardSlashURI(name);
}

public static String decodeIDfromHTML(String name)
{
 return decodeSpecCharsFromHTML(name, "UTF-8");
}

public static String decodeURIfromHTML(String name)
{
 return decodeSpecCharsFromHTML(name, Userdata.getURIEncoding());
}


/**
 * urlEscapeKeepingForwardSlash
 * @param in String
 * @param encoding String
 * @return String
 */
private static String urlEscapeKeepingForwardSlash(String in, String encoding)
{
 String out = in;
 
 try
 {
  File f = new File(in);
  out = encodeSpecCharsForHTML(f.getName(), encoding);
  if (f.getParent() != null)
    out = urlEscapeKeepingForwardSlash(f.getParent(), encoding) + "/" + out;
 }
 catch(Exception e) { }

 return out;
} 

public static String urlEscapeKeepingForwardSlashID(String in)
{
 return urlEscapeKeepingForwardSlash(in, "UTF-8");
}  

public static String urlEscapeKeepingForwardSlashURI(String in)
{
 return urlEscapeKeepingForwardSlash(in, Userdata.getURIEncoding());
}



/**
 Try to decode a String which has come as request parameter.
 @param stringfromrequest String
 @return String
*/
public static String decodeRequestParameterString(String stringfromrequest)
{
 if (stringfromrequest == null) return null;
 
 String enc = Userdata.getURIEncoding();
 
 try
 {
  String str2 = decodeURIfromHTML(stringfromrequest);
// the following effect is implicitly done by (new String(stringfromrequest.getBytes(enc)), "UTF-8")
// Anyhow better to use this code instead, because a String can also be double URI-Encoded !?
  if (!stringfromrequest.equals(str2)) 
  { 
   stringfromrequest = str2;
   debug("decodeRequestParameterString, str is URI-Encoded (has % chars)!");
   return(stringfromrequest);
  }

// check should not fail, because input might be an UTF-8 String, if cookie decides
  if(Userdata.URIEncodingIsLATIN1())
  {
   stringfromrequest = new String(stringfromrequest.getBytes(enc),"UTF-8");
  }
  return stringfromrequest;
 }
 catch(UnsupportedEncodingException e) 
 { 
  error("decodeRequestParameterString: UnsupportedEncodingException " + enc); 
  e.printStackTrace(); 
  return stringfromrequest; 
 }
}

public static String escapeHtmlEntity(String input)
{
 return LanguageBundle.escapeHtml(input);
}

/**
 Check for HTML Entity characters and revert them back to regular
 character.
 @param input the String to decode
 @return the unescaped String
*/
public static String unescapeHtmlEntity(String input)
{
 return LanguageBundle.unescapeHtml(input);
}

public static String encodeStringNumHTMLCode(String s)   
{ 
 if (s==null || s.equals("")) return "";

 String str = "";
 int[] buf = new int[s.codePointCount(0, s.length())];
 for (int i=0, j=0;i<buf.length;j+=Character.charCount(buf[i++])) buf[i] = s.codePointAt(j);
 
 for (int i=0;i<buf.length;i++) str += "&#" + buf[i] + ";" ;
 return str;
} 




//*======================= complete unicode support
//*******************************************************************//

public static String char2Unicode(char c)
{   
  StringBuffer sb=new StringBuffer(Integer.toHexString(c));
  int len=sb.length();
  switch(len)
  {   // Convert to unicode
   case 0: sb.insert(0,"\\u0000");break;
   case 1: sb.insert(0,"\\u000");break;
   case 2: sb.insert(0,"\\u00");break;
   case 3: sb.insert(0,"\\u0");break;
   case 4: sb.insert(0,"\\u");break;
   default: // No Joke! It's a little security :-)
  }
  return sb.toString();
}
 
public static String encodeString2Unicode(String s) 
{
 if (s==null || s.equals("")) return "";

 StringBuffer str = new StringBuffer();
 char c;
 for(int i=0;i<s.length();i++)
 {  
  c = s.charAt(i);
  // non ascii, encode (ISO -> Unreadable in Latin-1)
  if (((int)c) > 127) 
  {
   str.append(char2Unicode(c));
  }
  else  
  {
   str.append(c+"");
  }
 }
 return str.toString();
}


public static String escapeString(String s)
{
 return SReqObj.escapeString(s);
}

public static String unescapeString(String s)
{
 return SReqObj.unescapeString(s);
}

 
public static String encodeString2HexHTMLCode(String s) 
{
 if (s==null || s.equals("")) return "";

 StringBuffer str = new StringBuffer();
 char c;
 for(int i=0;i<s.length();i++)
 {  
  c = s.charAt(i);
  // non ascii, encode (ISO -> Unreadable in Latin-1)
  if (((int)c) > 127) 
  {
   str.append("&#x" + SReqObj.char2Hex(c) + ";");
  }
  else  
  { 
   if (c=='<')   
     str.append("&#60;");
   else if (c=='>')   
     str.append("&#62;");
   else
     str.append(c+"");
  }
 }
 return str.toString();
}


/**
 Simply call <i>encodeString2HexHTMLCode</i>.
 null and empty String will return empty String.
 
 @param input String to escape
 @return escaped String
*/
public static String escapeHtml(String input)
{
 return encodeString2HexHTMLCode(input);
}//-escapeHtml

public static String obscure(String str)   
{
 if (str == null || str.equals("")) return "";
 
 int c = 0;
 char[] arr = str.toCharArray();
   for (int i = 0; i < arr.length; i++)
   {
    char chr = arr[i];

    if (chr >= 'a' && chr <= 'z') c = 'z' - chr + 'a';
    else if (chr >= 'A' && chr <= 'Z') c = 'Z' - chr + 'A';
    else if (chr >= '0' && chr <= '9') c = '9' - chr + '0';
    else c = chr;

    arr[i] = (char)c;
   }

  return new String(arr);
 }//-obscure
}
