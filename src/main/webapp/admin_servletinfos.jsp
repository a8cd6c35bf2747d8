<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("admin_servletinfos.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "admin.info") %></title>
</head>
<body>
<form name="admin" action="admin" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "admin.info") %></h2>
<table>
<tr><td><%= Userdata.getMsgForJS("Userdata", "about.version") %></td><td><%= Userdata.gethtml_version() %></td></tr>
<tr><td><%= Userdata.getLogin_release() %></td><td><%= Userdata.gethtml_release() %></td></tr>
<tr><td><%= Userdata.getMsgForJS("ANtopicObject", "server") %></td><td><%= base.LanguageBundle.escapeHtml(application.getServerInfo()) %></td></tr>
<tr><td>URL</td><td><%= base.LanguageBundle.escapeHtml(Userdata.getBaseURL()) %></td></tr>
<tr><td><%= Userdata.getMsgForJS("dradanix", "admin.root") %></td><td><%= base.LanguageBundle.escapeHtml(Userdata.getApplicationRootDir()) %></td></tr>
</table>
<input type="submit" name="menu-selected-home" value="<%= Userdata.getMsgForJS("", "msg.back") %>">
</form>
</body>
</html>
