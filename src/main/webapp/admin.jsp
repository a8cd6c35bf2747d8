<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<jsp:useBean id="AdminData" type="admin.AdminData" scope="session"/>
<% Userdata.setHtml_jspname("admin.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "admin") %></title>
</head>
<body>
<form name="admin" action="admin" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "admin") %></h2>
<% dradanix.ANserverConf conf = AdminData.getServerConf(); %>
<% if (conf == null || !conf.exist()) { %>
<p><input type="submit" name="startconf" value="<%= Userdata.getMsgForJS("dradanix", "admin.startconf") %>"></p>
<% } else { %>
<table>
<% for (dradanix.ANserverObj srv = conf.firstServer(); srv != null; srv = conf.nextServer()) {
     String name = base.LanguageBundle.escapeHtml(srv.getServerName()); %>
<tr><td><%= name %></td><td><%= base.LanguageBundle.escapeHtml(srv.getServerDesc()) %></td><td><%= base.LanguageBundle.escapeHtml(srv.getURL()) %></td>
<td><button type="submit" name="editserver" value="<%= name %>"><%= Userdata.getMsgForJS("dradanix", "admin.edit") %></button>
<button type="submit" name="deleteserver" value="<%= name %>"><%= Userdata.getMsgForJS("dradanix", "admin.delete") %></button></td></tr>
<% } %>
</table>
<p>
<input type="submit" name="addserver" value="<%= Userdata.getMsgForJS("dradanix", "admin.addserver") %>">
<input type="submit" name="editsmtp" value="<%= Userdata.getMsgForJS("dradanix", "admin.smtp") %>">
</p>
<% } %>
<p>
<input type="submit" name="menu-selected-userlist" value="<%= Userdata.getMsgForJS("AdminData", "table.userTitle") %>">
<input type="submit" name="menu-selected-info" value="<%= Userdata.getMsgForJS("dradanix", "admin.info") %>">
<input type="submit" name="menu-selected-logout" value="<%= Userdata.getMsgForJS("dradanix", "logout") %>">
</p>
<%@ include file="/WEB-INF/jspf/lang.jspf" %>
</form>
</body>
</html>
