<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("flatplan_change.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "flatplan.change") %></title>
</head>
<body>
<form name="tordano" action="tordano" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "flatplan.change") %>: <%= base.LanguageBundle.escapeHtml(Userdata.getHtml_name()) %></h2>
<p><%= Userdata.getMsgForJS("Userdata", "html.pagerange") %>: <%= Userdata.getHtml_pagerange() %></p>
<table>
<tr><td><%= Userdata.getMsgForJS("dradanix", "flatplan.newpagenum") %></td><td><input type="text" name="newpagenum" size="6"></td></tr>
<tr><td><%= Userdata.getMsgForJS("Userdata", "html.position") %></td><td><input type="text" name="newposition" size="6"></td></tr>
</table>
<input type="submit" name="change" value="<%= Userdata.getMsgForJS("dradanix", "save") %>">
<input type="submit" name="close" value="<%= Userdata.getMsgForJS("dradanix", "cancel") %>">
</form>
</body>
</html>
