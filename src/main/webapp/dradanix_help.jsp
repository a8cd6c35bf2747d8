<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<%-- keeps the name of the page it was called from: the manuals menu is made for that page --%>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "help") %></title>
<script src="xmlhttp.js"></script>
</head>
<body>
<form name="dradanix_home" action="dradanix_home" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "help") %></h2>
<%= Userdata.getHtml_helpmenu() %>
<input type="submit" name="back" value="<%= Userdata.getMsgForJS("", "msg.back") %>">
</form>
</body>
</html>
