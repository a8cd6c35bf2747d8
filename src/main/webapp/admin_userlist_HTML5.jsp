<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("admin_userlist_HTML5.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("AdminData", "table.userTitle") %></title>
<script src="xmlhttp.js"></script>
</head>
<body>
<form name="admin" id="admin" action="admin" method="post">
<div id="sidebar"><%= Userdata.getHtml_userlist_sidebar() %></div>
<div id="titlebar"><%= Userdata.getHtml_userlist_titlebar() %></div>
<%= Userdata.getHtml_userlist() %>
</form>
</body>
</html>
