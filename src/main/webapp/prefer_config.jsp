<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("prefer_config.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "pref.config") %></title>
</head>
<body>
<form name="prefer" action="prefer" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "pref.config") %></h2>
<%@ include file="/WEB-INF/jspf/pref_config.jspf" %>
<input type="submit" name="prefer-config-save" value="<%= Userdata.getMsgForJS("dradanix", "save") %>">
<input type="submit" name="prefer-cancel" value="<%= Userdata.getMsgForJS("dradanix", "cancel") %>">
</form>
</body>
</html>
