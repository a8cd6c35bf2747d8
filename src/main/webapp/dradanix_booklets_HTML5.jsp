<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("dradanix_booklets_HTML5.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("ANtopic", "booklets") %></title>
<script src="xmlhttp.js"></script>
</head>
<body>
<form name="dradanix_home" id="dradanix_home" action="dradanix_home" method="post">
<div id="sidebar"><%= Userdata.getHtml_prodbookletlist_sidebar() %></div>
<div id="titlebar"><%= Userdata.getHtml_prodbookletlist_titlebar() %></div>
<table><%= Userdata.getHtml_error_msg() %></table>
<%= Userdata.getHtml_booklet_table_HTML5() %>
</form>
<%@ include file="/WEB-INF/jspf/modals.jspf" %>
</body>
</html>
