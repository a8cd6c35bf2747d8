<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("prefer.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "menu.envset") %></title>
</head>
<body>
<form name="prefer" action="prefer" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "menu.envset") %></h2>
<p><input type="submit" name="prefview" value="<%= Userdata.getMsgForJS("dradanix", "pref.view") %>"></p>
<p><input type="submit" name="preflist" value="<%= Userdata.getMsgForJS("dradanix", "pref.lists") %>"></p>
<p><input type="submit" name="prefconfig" value="<%= Userdata.getMsgForJS("dradanix", "pref.config") %>"></p>
<p><input type="submit" name="profile" value="<%= Userdata.getMsgForJS("dradanix", "pref.profile") %>"></p>
<p><input type="submit" name="back" value="<%= Userdata.getMsgForJS("", "msg.back") %>">
<input type="submit" name="menu-selected-home" value="<%= Userdata.getMsgForJS("dradanix", "home") %>"></p>
<%@ include file="/WEB-INF/jspf/lang.jspf" %>
</form>
</body>
</html>
