<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("profile_newpass.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "changepassword") %></title>
</head>
<body>
<form name="prefer" action="prefer" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "changepassword") %></h2>
<%@ include file="/WEB-INF/jspf/newpw.jspf" %>
<input type="submit" name="profile-setnewpw" value="<%= Userdata.getMsgForJS("dradanix", "save") %>">
<input type="submit" name="profile-newpass-cancel" value="<%= Userdata.getMsgForJS("dradanix", "cancel") %>">
</form>
</body>
</html>
