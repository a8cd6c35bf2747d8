<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("dradanix_home_HTML5.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "topics") %></title>
<script src="xmlhttp.js"></script>
</head>
<body>
<form name="dradanix_home" id="dradanix_home" action="dradanix_home" method="post">
<div id="sidebar"><%= Userdata.getHtml_topics_sidebar() %></div>
<div id="titlebar"><%= Userdata.getHtml_topics_titlebar() %></div>
<table><%= Userdata.getHtml_error_msg() %></table>
<%= Userdata.getHtml_order_list() %>
<%= Userdata.getHtml_workflow_list() %>
<%= Userdata.getHtml_treefolder_list() %>
<%= Userdata.getHtml_i2kportalfolder_list() %>
</form>
</body>
</html>
