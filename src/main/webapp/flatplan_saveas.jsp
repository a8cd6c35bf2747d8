<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("flatplan_saveas.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("Userdata", "flatplan-file-saveas") %></title>
</head>
<body>
<form name="tordano" action="tordano" method="post">
<h2><%= Userdata.getMsgForJS("Userdata", "flatplan-file-saveas") %>: <%= base.LanguageBundle.escapeHtml(Userdata.getHtml_name()) %></h2>
<p><%= Userdata.getMsgForJS("Userdata", "html.nameplaceholder") %> <input type="text" name="newname" value="<%= base.LanguageBundle.escapeHtml(Userdata.getHtml_name()) %>"></p>
<input type="submit" name="rename" value="<%= Userdata.getMsgForJS("dradanix", "save") %>">
<input type="submit" name="close" value="<%= Userdata.getMsgForJS("dradanix", "cancel") %>">
</form>
</body>
</html>
