<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("dradanix_version.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "version") %></title>
</head>
<body>
<form name="dradanix_home" action="dradanix_home" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "version") %></h2>
<p><%= Userdata.gethtml_version() %></p>
<p><%= Userdata.getLogin_release() %>: <%= Userdata.gethtml_release() %></p>
<input type="submit" name="back" value="<%= Userdata.getMsgForJS("", "msg.back") %>">
</form>
</body>
</html>
