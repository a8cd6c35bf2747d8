<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<jsp:useBean id="Doublepagedata" class="dradanix.Doublepagedata" scope="session"/>
<% Userdata.setHtml_jspname("dradanix_doublepages.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "pref.doublePages") %></title>
</head>
<body>
<form name="doublepages" action="doublepages" method="post">
<h3><%= Doublepagedata.getHtml_pagenames() %> (<%= Doublepagedata.getHtml_fromto() %>)</h3>
<%@ include file="/WEB-INF/jspf/doublepages_buttons.jspf" %>
<%= Doublepagedata.getHtml_doublepages() %>
</form>
</body>
</html>
