<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("", "msg.error") %></title>
</head>
<body>
<form name="dradanix_home" action="dradanix_home" method="post">
<h2><%= Userdata.getMsgForJS("", "msg.error") %></h2>
<p><%= Userdata.getMsgForJS("dradanix", "noPermission") %></p>
<input type="submit" name="back" value="<%= Userdata.getMsgForJS("", "msg.back") %>">
</form>
</body>
</html>
