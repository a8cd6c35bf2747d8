<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<jsp:useBean id="AdminData" type="admin.AdminData" scope="session"/>
<% Userdata.setHtml_jspname("admin_addsmtp.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "admin.smtp") %></title>
</head>
<body>
<form name="admin" action="admin" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "admin.smtp") %></h2>
<p><input type="text" name="smtp" size="50" value="<%= base.LanguageBundle.escapeHtml(AdminData.getSMTP()) %>">
<input type="submit" name="smtptest" value="<%= Userdata.getMsgForJS("dradanix", "admin.test") %>"></p>
<input type="submit" name="smtpokay" value="<%= Userdata.getMsgForJS("dradanix", "save") %>">
<input type="submit" name="menu-selected-home" value="<%= Userdata.getMsgForJS("dradanix", "cancel") %>">
</form>
</body>
</html>
