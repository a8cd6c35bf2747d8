<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getyesno_title() %></title>
</head>
<body>
<form name="yesno" action="<%= Userdata.getyesno_formaction() %>" method="post">
<h2><img src="<%= Userdata.getyesno_icon() %>" alt=""> <%= Userdata.getyesno_title() %></h2>
<p><%= base.LanguageBundle.escapeHtml(Userdata.getyesno_msg()) %></p>
<input type="submit" name="<%= Userdata.getyesno_yesid() %>" value="<%= Userdata.getMsgForJS("", "msg.yes") %>">
<input type="submit" name="<%= Userdata.getyesno_noid() %>" value="<%= Userdata.getMsgForJS("", "msg.no") %>">
</form>
</body>
</html>
