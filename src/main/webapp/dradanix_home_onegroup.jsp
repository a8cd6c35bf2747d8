<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("dradanix_home_onegroup.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "topics") %></title>
<script src="xmlhttp.js"></script>
</head>
<body>
<jsp:include page="<%= Userdata.getCustomerLogoPage() %>"/>
<form name="dradanix_home" id="dradanix_home" action="dradanix_home" method="post">
<p><%= base.LanguageBundle.escapeHtml(Userdata.gethtml_username()) %> <%= Userdata.getHtml_serverinfoanddate() %></p>
<p><input type="submit" name="menu-selected-home" value="<%= Userdata.getMsgForJS("_ALL", "back") %>"></p>
<table><%= Userdata.getHtml_error_msg() %></table>
<%= Userdata.getHtml_order_list_onegroup() %>
</form>
</body>
</html>
