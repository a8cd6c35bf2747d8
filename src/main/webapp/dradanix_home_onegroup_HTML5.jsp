<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("dradanix_home_onegroup_HTML5.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "topics") %></title>
<script src="xmlhttp.js"></script>
</head>
<body>
<form name="dradanix_home" id="dradanix_home" action="dradanix_home" method="post">
<div id="sidebar"><%= Userdata.getHtml_topics_onegroup_sidebar() %></div>
<div id="titlebar"><%= Userdata.getHtml_topics_onegroup_titlebar() %></div>
<table><%= Userdata.getHtml_error_msg() %></table>
<%= Userdata.getHtml_order_list_onegroup() %>
</form>
</body>
</html>
