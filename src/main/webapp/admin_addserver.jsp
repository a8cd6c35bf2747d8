<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("admin_addserver.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "admin.server") %></title>
</head>
<body>
<form name="admin" action="admin" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "admin.server") %></h2>
<table>
<tr><td><%= Userdata.getMsgForJS("ANtopicObject", "server") %></td><td><input type="text" name="server"></td></tr>
<tr><td><%= Userdata.getMsgForJS("dradanix", "admin.active") %></td><td><select name="active"><option value="1"><%= Userdata.getMsgForJS("", "msg.yes") %></option><option value="0"><%= Userdata.getMsgForJS("", "msg.no") %></option></select></td></tr>
<tr><td>URL</td><td><input type="text" name="url" size="50"></td></tr>
<tr><td><%= Userdata.getMsgForJS("dradanix", "admin.proxy") %></td><td><input type="text" name="proxy" size="50"></td></tr>
<tr><td><%= Userdata.getMsgForJS("dradanix", "sortByDesc") %></td><td><input type="text" name="desc" size="50"></td></tr>
<tr><td><%= Userdata.getMsgForJS("dradanix", "email") %></td><td><input type="text" name="email" size="50">
<input type="submit" name="mailtest" value="<%= Userdata.getMsgForJS("dradanix", "admin.test") %>"></td></tr>
<tr><td><%= Userdata.getMsgForJS("dradanix", "admin.port") %></td><td><input type="text" name="port" size="6" value="default">
<input type="submit" name="portdefault" value="<%= Userdata.getMsgForJS("dradanix", "admin.default") %>"></td></tr>
</table>
<input type="submit" name="okay" value="<%= Userdata.getMsgForJS("dradanix", "save") %>">
<input type="submit" name="renameserver" value="<%= Userdata.getMsgForJS("dradanix", "admin.rename") %>">
<input type="submit" name="menu-selected-home" value="<%= Userdata.getMsgForJS("dradanix", "cancel") %>">
</form>
</body>
</html>
