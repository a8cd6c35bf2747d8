<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("prefer_lists.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "pref.lists") %></title>
</head>
<body>
<form name="prefer" action="prefer" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "pref.lists") %></h2>
<%@ include file="/WEB-INF/jspf/pref_lists.jspf" %>
<input type="submit" name="prefer-lists-save" value="<%= Userdata.getMsgForJS("dradanix", "save") %>">
<input type="submit" name="prefer-cancel" value="<%= Userdata.getMsgForJS("dradanix", "cancel") %>">
</form>
</body>
</html>
