<%@ page contentType="text/html; charset=UTF-8" import="java.util.List" %>
<%-- forwarded by PageboardServlet (startpageboard) with the pages of the topic as request attributes --%>
<%
  List files = (List) request.getAttribute("files");
  List ids = (List) request.getAttribute("ids");
  List dispnames = (List) request.getAttribute("dispnames");
  int cells = (Integer) request.getAttribute("cellsProRow");
%>
<!DOCTYPE html>
<html>
<head>
<title><%= request.getAttribute("title") %></title>
</head>
<body>
<h2><%= request.getAttribute("title") %></h2>
<table>
<tr>
<% for (int i = 0; i < files.size(); i++) { %>
<% if (i > 0 && i % cells == 0) { %></tr><tr><% } %>
<td><a href="pageboard?doaction=loadfile&amp;fileId1=<%= java.net.URLEncoder.encode(String.valueOf(ids.get(i)), "UTF-8") %>"><img src="<%= files.get(i) %>" width="120" alt=""><br><%= base.LanguageBundle.escapeHtml(String.valueOf(dispnames.get(i))) %></a></td>
<% } %>
</tr>
</table>
</body>
</html>
