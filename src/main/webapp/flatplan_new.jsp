<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("flatplan_new.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "flatplan.new") %></title>
</head>
<body>
<form name="tordano" action="tordano" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "flatplan.new") %> <%= base.LanguageBundle.escapeHtml(Userdata.getHtml_balloon_where()) %></h2>
<table>
<tr><td><%= Userdata.getMsgForJS("Userdata", "html.nameplaceholder") %></td><td><input type="text" name="name"></td></tr>
<tr><td><%= Userdata.getMsgForJS("Userdata", "html.pages_info2") %></td><td><input type="text" name="pages" size="6"></td></tr>
<tr><td><%= Userdata.getMsgForJS("Userdata", "html.pagerange") %></td><td><input type="text" name="pagerange"></td></tr>
</table>
<input type="submit" name="create" value="<%= Userdata.getMsgForJS("Userdata", "html.create") %>">
<input type="submit" name="close" value="<%= Userdata.getMsgForJS("dradanix", "cancel") %>">
</form>
</body>
</html>
