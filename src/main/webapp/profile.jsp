<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("profile.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "pref.profile") %></title>
</head>
<body>
<form name="prefer" action="prefer" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "pref.profile") %></h2>
<table>
<tr><td><%= Userdata.getMsgForJS("dradanix", "username") %></td><td><%= base.LanguageBundle.escapeHtml(Userdata.gethtml_username()) %></td></tr>
<tr><td><%= Userdata.getMsgForJS("dradanix", "email") %></td><td><%= base.LanguageBundle.escapeHtml(Userdata.getHtml_from()) %></td></tr>
</table>
<% if (Userdata.canChangePassword()) { %>
<input type="submit" name="prefnewpw" value="<%= Userdata.getMsgForJS("dradanix", "changepassword") %>">
<% } %>
<input type="submit" name="profile-cancel" value="<%= Userdata.getMsgForJS("", "msg.back") %>">
</form>
</body>
</html>
