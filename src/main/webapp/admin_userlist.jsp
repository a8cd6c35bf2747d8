<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("admin_userlist.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("AdminData", "table.userTitle") %></title>
<script src="xmlhttp.js"></script>
</head>
<body>
<form name="admin" id="admin" action="admin" method="post">
<h2><%= Userdata.getMsgForJS("AdminData", "table.userTitle") %></h2>
<p><%= Userdata.getHtml_userlist_titlebar_midtext() %></p>
<%= Userdata.getHtml_userlist() %>
<input type="submit" name="menu-selected-home" value="<%= Userdata.getMsgForJS("", "msg.back") %>">
</form>
</body>
</html>
