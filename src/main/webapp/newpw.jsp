<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("newpw.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "changepassword") %></title>
</head>
<body>
<form name="admin" action="admin" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "changepassword") %></h2>
<%@ include file="/WEB-INF/jspf/newpw.jspf" %>
<input type="submit" name="NewPassword" value="<%= Userdata.getMsgForJS("dradanix", "save") %>">
<input type="submit" name="Cancel" value="<%= Userdata.getMsgForJS("dradanix", "cancel") %>">
</form>
</body>
</html>
