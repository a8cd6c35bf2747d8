<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("dradanix_prefer.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "menu.envset") %></title>
</head>
<body>
<form name="dradanix_home" action="dradanix_home" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "menu.envset") %></h2>
<%@ include file="/WEB-INF/jspf/pref_items.jspf" %>
<input type="submit" name="prefokay" value="<%= Userdata.getMsgForJS("dradanix", "save") %>">
<input type="submit" name="prefcancel" value="<%= Userdata.getMsgForJS("dradanix", "cancel") %>">
</form>
</body>
</html>
