<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<jsp:useBean id="Doublepagedata" class="dradanix.Doublepagedata" scope="session"/>
<% Userdata.setHtml_jspname("dradanix_doublepages_HTML5.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "pref.doublePages") %></title>
<script src="xmlhttp.js"></script>
</head>
<body>
<form name="doublepages" id="doublepages" action="doublepages" method="post">
<div id="sidebar"><%= Userdata.getHtml_doublepages_sidebar() %></div>
<div id="titlebar"><%= Userdata.getHtml_doublepages_titlebar() %></div>
<h3><%= Doublepagedata.getHtml_pagenames() %> (<%= Doublepagedata.getHtml_fromto() %>)</h3>
<%@ include file="/WEB-INF/jspf/doublepages_buttons.jspf" %>
<table>
<tr><td><%= Doublepagedata.getHtml_doublepage_left() %></td><td><%= Doublepagedata.getHtml_doublepage_right() %></td></tr>
<tr><td><%= Doublepagedata.getHtml_statusmenu_left() %></td><td><%= Doublepagedata.getHtml_statusmenu_right() %></td></tr>
</table>
</form>
</body>
</html>
